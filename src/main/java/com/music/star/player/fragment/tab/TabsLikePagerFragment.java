/*
 * Presents song, album and artist tabs in the TabsPagerFragment pager and remembers the last open
 * one under the like_view key of the PREF_UI preferences. setListener saves the current page and
 * refreshes the tab fragments' action bar state on every scroll state change the strip reports.
 * viewCurr, which the base onCreateView calls, restores the saved page and runs the same refresh
 * after a delay. Both paths share changeActionBar.
 */
package com.music.star.player.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.music.star.player.R;
import com.music.star.player.fragment.MusicSongBaseFragment;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.artist.ArtistListFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.tab.OnPageChangeCompleteListener;
import com.music.star.player.tab.TabInfo;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TabsLikePagerFragment extends TabsPagerFragment {
    
    public static final TabsLikePagerFragment newInstance(){
        TabsLikePagerFragment mTabsLikePagerFragment = new TabsLikePagerFragment();
        return mTabsLikePagerFragment;
    }
    
    @Override
    public void setTabList(){
        tabList = new ArrayList<TabInfo>();
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(14),"song"));
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(15) , "album"));
        // Order sets positions: changeActionBar treats position 0, the song tab, as the one that
        // shows the check button in queue mode.
        tabList.add(new TabInfo(getString(R.string.title_artist), ArtistListFragment.class, getBundle(16) , "aritst"));
        setIsWeight(true);
    }
    
    @Override
    public void setPosion(int position) {
        // Overrides the base no-op so the open tab index is kept in preferences.
        SharedPreferences mPrefs = getActivity().getSharedPreferences("PREF_UI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("like_view", position);
        editor.apply(); 
    }
    
    @Override
    public void viewCurr() {
        SharedPreferences mPrefs = getActivity().getSharedPreferences("PREF_UI", Context.MODE_PRIVATE);
        // Defaults to 0, the song tab, when nothing has been saved yet.
        final int tap_pos = mPrefs.getInt("like_view",0);
        try{
            mViewPager.setCurrentItem(tap_pos);
        } catch (Exception e) {
            Logger.error(e);
        }
        // Update the action bar once the tab fragments have been created
        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    changeActionBar(tap_pos);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        };
        // If the fragment list still holds fewer than three entries after 500 ms, the loop guard
        // in changeActionBar makes it do nothing, so the refresh is skipped.
        mHandler.postDelayed(r , 500);
    }
    
    /**
     * Only the UI type, 14 to 16, is passed; no parent id or order goes to these tabs.
     */
    public Bundle getBundle(final int uiType){
        Bundle bundle= new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        return bundle;
    }
    
    @Override
    public List<TabInfo> getTabList() {
        return tabList;
    }

    @Override
    public void setTabList(List<TabInfo> tabList) {
        this.tabList = tabList;
    }
    
    @Override
    public void setListener() {
        tabs.setOnPageChangeCompleteListener(new OnPageChangeCompleteListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                try {
                    // Saving comes first, so the page is stored even if changeActionBar then
                    // throws and the catch logs it.
                    setPosion(mViewPager.getCurrentItem());
                    changeActionBar(mViewPager.getCurrentItem());
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }
    
    /**
     * Loops only while the fragment list is non-null and holds at least getCount entries, and this
     * is rechecked on every pass. In queue mode, position 0 shows the check button and any other
     * position shows the refresh button; for example, position 2 hides check and shows refresh.
     * While the check-mode bar is visible, each fragment re-initialises its action bar.
     */
    private void changeActionBar(int position) throws Exception {
        for (int i = 0; (i < mTabsAdapter.getCount() && mTabsAdapter.getFragmentList() != null
                && mTabsAdapter.getFragmentList().size() >= mTabsAdapter.getCount()); i++) {
            if (mTabsAdapter.getFragmentList().get(i) instanceof MusicSongBaseFragment) {
                MusicSongBaseFragment tempFragment = (MusicSongBaseFragment) mTabsAdapter.getFragmentList().get(i);
                if (tempFragment.isQueueMode()) {
                    if (position == 0) {
                        tempFragment.isViewCheckButton(true);
                        tempFragment.isViewRefreshButton(false);
                    } else {
                        tempFragment.isViewCheckButton(false);
                        tempFragment.isViewRefreshButton(true);
                    }
                }
                Logger.d("tabdebug", "getCurrentItem like : " + position);
                if (actionBarCheckLayout.getVisibility() == View.VISIBLE) {
                    tempFragment.initActionBar();
                    tempFragment.onCheckVisiable(true);
                }
            }
        }
    }
}
