/*
 * Builds a screen from its launching Intent: the theme, title and home-button kind come from
 * extras, and on a first create the content fragment made by FragmentFactory, both drawers and the
 * bottom player are placed in their frames. The action bar opens the left drawer or finishes,
 * opens search in FrogActivity, broadcasts a select-mode request, or saves a new list order and
 * restarts. Menu picks arrive through goLeftFragment, which brings the home screen back to the top
 * or starts FrogActivity with UI_TYPE, a title, a back button and the current LEFT_TYPE. Back
 * presses peel off drawers, edit mode and the review prompt in turn.
 */
package com.music.star.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.music.star.player.common.UIConstants;
import com.music.star.player.fragment.FragmentFactory;
import com.music.star.player.fragment.PlayerBottomFragment;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.fragment.menu.LeftMenuFragment;
import com.music.star.player.fragment.menu.QuickMenuFragment;
import com.music.star.player.listener.BaseMessageListener.MessageListener;
import com.music.star.player.listener.OnActionBarCheckListener;
import com.music.star.player.listener.OnBackPressedListener;
import com.music.star.player.utils.Logger;

/**
 * The launcher screen: the action bar, the content fragment chosen by UI_TYPE, the left menu and
 * quick menu drawers and the mini player. FrogActivity shows every other screen the same way.
 */
public class MainActivity extends BaseActivity implements LeftMenuFragment.CallbackLeftMenu, OnActionBarCheckListener {

	// 1 is the music home; FrogActivity sets 23 for the settings screens.
	protected int leftUiType = UIConstants.TYPE_MENU_HOME_TAB;
	/**
	 * Holds the START and END drawers that onBackPressed and goLeftFragment close; it is set in
	 * onCreate before any listener that uses it exists.
	 */
	protected DrawerLayout mDrawerLayout;
	/**
	 * The application object, cast once in onCreate; it is used to flag whether the home screen is
	 * alive and to rewrite the playlist order.
	 */
	protected MyApplication myApp;

	// Position of the highlighted left-menu row, handed on to child screens as LEFT_TYPE.
	private int leftIndiType = 0;
	// Set from worker threads; onPause writes the queue order back.
	private volatile boolean isRefreshPlaylistOrder = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MY_THEME 1 picks the light style, and this works only because setContentView comes after
		// it.
		if (MyApplication.MY_THEME == 1) {
			setTheme(R.style.appTheme_Light);
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);

		myApp = (MyApplication) getApplicationContext();
		// Only the exact MainActivity class flags the home screen as alive, so another screen
		// built on this class does not change the flag. onDestroy clears it under the same test.
		if (getClass() == MainActivity.class) {
			myApp.setMainAlive(true);
		}

		Intent intent = getIntent();
		// On a launcher start these extras are absent, so the home tab, the first left row and the
		// list-style home button are used.
		leftUiType = intent.getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_HOME_TAB);
		leftIndiType = intent.getIntExtra("LEFT_TYPE", 0);
		String title = intent.getStringExtra("TITLE_NAME");
		if (title != null) {
			((TextView) findViewById(R.id.tv_action_title)).setText(title);
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		setActionBarButtons(intent.getIntExtra("homebutton", UIConstants.HOMEBUTTON_LIST));

		// On recreation the fragment manager restores the four fragments itself, so adding them
		// again would stack duplicates in the frames.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new FragmentFactory().createFragment(intent, this))
					.replace(R.id.left_menu_frame, new LeftMenuFragment())
					.replace(R.id.right_menu_frame, new QuickMenuFragment())
					.replace(R.id.bottom_player_frame, new PlayerBottomFragment())
					.commit();
		}
	}

	/**
	 * homeButton is captured by the listener, so the home button keeps one role for the life of
	 * the screen.
	 */
	private void setActionBarButtons(final int homeButton) {
		findViewById(R.id.ib_actionbar_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0: the button opens the left menu, 1: it goes back.
				if (homeButton == UIConstants.HOMEBUTTON_LIST) {
					mDrawerLayout.openDrawer(Gravity.START);
				} else {
					finish();
				}
			}
		});
		findViewById(R.id.ib_actionbar_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFrog(UIConstants.TYPE_MENU_SEARCH, getString(R.string.title_search));
			}
		});
		findViewById(R.id.ib_actionbar_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out as a broadcast, so it reaches whatever component listens
				// for this action; nothing in this class receives it.
				Intent i = new Intent("com.music.star.player.selectmode");
				i.putExtra("callback", "SELECT_MODE_INTRO");
				sendBroadcast(i);
			}
		});

		// The home tabs read order_type once, so a new order starts the screen anew (a recreate would
		// restore the tab fragments with their old order).
		final SharedPreferences prefs = getSharedPreferences("PREF_UI", Context.MODE_PRIVATE);
		Spinner spinner = (Spinner) findViewById(R.id.sp_actionbar_order);
		ArrayAdapter<CharSequence> orderAdapter = ArrayAdapter.createFromResource(this,
				R.array.order_type_array, android.R.layout.simple_spinner_item);
		orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(orderAdapter);
		// The stored position is selected before the listener is attached, but the spinner may
		// still report that selection when it lays out. The equality test in the listener turns
		// that report into a no-op instead of a restart.
		spinner.setSelection(prefs.getInt("order_type", 0));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == prefs.getInt("order_type", 0)) return;
				prefs.edit().putInt("order_type", position).apply();
				// Restarting with the same Intent keeps the title, home button and UI type while
				// the new screen's tabs read the saved order.
				finish();
				startActivity(getIntent());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Every screen opened from here gets a back button instead of the menu button and inherits the
	 * highlighted left row as LEFT_TYPE.
	 */
	private void startFrog(int uiType, String title) {
		Intent i = new Intent(this, FrogActivity.class);
		i.putExtra("UI_TYPE", uiType);
		i.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
		i.putExtra("TITLE_NAME", title);
		i.putExtra("LEFT_TYPE", getLeftIndiType());
		startActivity(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared before the rewrite, so later pauses repeat it only if a worker sets
		// the flag again.
		if (isRefreshPlaylistOrder) {
			isRefreshPlaylistOrder = false;
			myApp.refreshPlaylistOrder();
		}
	}

	@Override
	protected void onDestroy() {
		if (getClass() == MainActivity.class) {
			myApp.setMainAlive(false);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Each press undoes one layer in this order: the left drawer, the end drawer, edit mode,
		// then the review prompt. Only when none of these applies does the normal back run.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.END);
		} else if (findViewById(R.id.action_bar_check_mode_layout).getVisibility() == View.VISIBLE) {
			// Leaves edit mode on the lists that show it.
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				// Only visible fragments are told, so hidden tabs keep their mode; a null entry in
				// the list fails instanceof and is skipped.
				if (f instanceof OnBackPressedListener && f.isVisible()) {
					((OnBackPressedListener) f).onBackPressed();
				}
			}
		} else if (getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt("review_new", 0) == 1) {
			// Leaving the app asks for a review first; "Later" leaves as the back press would.
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(BaseDialogFragment.REVIEW_SEND);
			dialog.setListener(new MessageListener() {
				public void loadCompleate() {
					// MainActivity.super calls the activity's default back behaviour directly, so
					// this override and its review prompt are not entered again.
					MainActivity.super.onBackPressed();
				}
			});
			dialog.show(getSupportFragmentManager(), "review_send");
		} else {
			super.onBackPressed();
		}
	}

	public void setRefreshPlaylistOrder(boolean isRefresh) {
		// Callable from any thread; the volatile field makes the new value visible to onPause on
		// the UI thread.
		isRefreshPlaylistOrder = isRefresh;
	}

	public int getLeftIndiType() {
		return leftIndiType;
	}

	public void setLeftIndiType(int leftIndiType) {
		// Changes only the value that later screens receive as LEFT_TYPE.
		this.leftIndiType = leftIndiType;
	}

	/**
	 * The no-ads row is hidden and the app has no billing: nothing is bought.
	 */
	public void onBuyNoads() {
		Logger.d("MainActivity", "no billing: the purchase stays unpaid");
	}

	@Override
	public void onCheckVisiable(boolean onOff) {
		// Only the check button changes here; the check-mode layout that onBackPressed tests is a
		// separate view.
		findViewById(R.id.ib_actionbar_check).setVisibility(onOff ? View.VISIBLE : View.GONE);
	}

	// 1: home, 100: settings
	@Override
	public int getUiType() {
		// Settings screens report 100 instead of their own type, and every other type passes
		// through unchanged; for example, 1 stays 1.
		return leftUiType == UIConstants.TYPE_MENU_SETTING ? 100 : leftUiType;
	}

	@Override
	public void goLeftFragment(int goLeftType) {
		// The drawer closes first so it is not left open under the screen that is started. Menu
		// ids other than the three below do nothing more.
		mDrawerLayout.closeDrawer(Gravity.START);
		if (goLeftType == UIConstants.TYPE_MENU_HOME_TAB) {
			// On the home screen itself, a home pick only closes the drawer.
			if (getClass() != MainActivity.class) {
				Intent i = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to the existing home instance and finishes the
				// screens above it, instead of creating another home.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("homebutton", UIConstants.HOMEBUTTON_LIST);
				startActivity(i);
			}
		} else if (goLeftType == UIConstants.TYPE_MENU_LIKE) {
			// The title is entry 1 of the left menu array, so the liked screen is titled with the
			// same text as its menu row.
			startFrog(UIConstants.TYPE_MENU_LIKE, getResources().getStringArray(R.array.left_menu_item_array)[1]);
		} else if (goLeftType == UIConstants.TYPE_MENU_SETTING) {
			startFrog(UIConstants.TYPE_MENU_SETTING, getString(R.string.title_setting));
		}
	}
}
