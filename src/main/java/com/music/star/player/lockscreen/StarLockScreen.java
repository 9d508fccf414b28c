/*
 * Activity shown over the keyguard that puts the device wallpaper behind a three-page pager, with
 * LockScreenFragment on the middle page and BlankFragment on both outer pages. onCreate chooses
 * the light theme when MyApplication.MY_THEME is 1, applies the lock-screen window settings for
 * the running API level, then opens the pager on the middle page. A user drag that lands on either
 * blank page finishes the activity.
 */
package com.music.star.player.lockscreen;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.fragment.BlankFragment;
import com.music.star.player.fragment.lockscreen.LockScreenFragment;

public class StarLockScreen extends FragmentActivity {

    ImageView iv_lockscreen_homealbum;
    LockPagerAdapter lockPagerAdapter;
    ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme runs before setContentView so the inflated layout picks up the light style.
		if(MyApplication.MY_THEME == 1){
			this.setTheme(R.style.appTheme_Light);
		}
		setContentView(R.layout.activity_lockscreen);
		
		// From API 27 the show-when-locked and dismiss-keyguard window flags give way to
		// setShowWhenLocked and requestDismissKeyguard; older versions get the equivalent flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setShowWhenLocked(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
		
		iv_lockscreen_homealbum = (ImageView) findViewById(R.id.iv_lockscreen_homealbum);
		iv_lockscreen_homealbum.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
		
		lockPagerAdapter = new LockPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.lockscreen_pager);
		mPager.setAdapter(lockPagerAdapter);
		mPager.addOnPageChangeListener(mPageChangeListener);
		// Starting at index 1 leaves a blank page on each side, so a swipe in either direction can
		// reach one.
		mPager.setCurrentItem(1);
	}
	
	private class LockPagerAdapter extends FragmentStatePagerAdapter{

		public LockPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			if (index == 1) {
				fragment = new LockScreenFragment();

			} else {
				fragment = new BlankFragment();
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return 3;
		}
	}
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		// Only DRAGGING or IDLE is stored, so the value stays DRAGGING through the settle after a
		// drag, when the new page is selected; its default 0 equals IDLE, so setCurrentItem(1) in
		// onCreate does not finish.
		int pageScrollState;
		@Override
		public void onPageSelected(int pos) {
			// a page change started by the user's drag closes the lock screen
			if(pageScrollState == ViewPager.SCROLL_STATE_DRAGGING){
	        	finish();	        	
	        }
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE)
			{
				pageScrollState = state;
			}
		}
	};
}
