/*
 * Presents the main music library as seven tabs in the TabsPagerFragment pager and remembers the
 * open tab under main_view in the PREF_UI preferences. Each tab's Bundle carries its UI type plus
 * the order_type preference as read when the tabs are built. setListener saves the page and
 * updates every tab fragment's action bar on each scroll state change. viewCurr, run from the base
 * onCreateView, restores the saved page and applies the same update after a delay through
 * changeActionBar.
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
import com.music.star.player.fragment.date.CalendarFragment;
import com.music.star.player.fragment.folder.FolderListFragment;
import com.music.star.player.fragment.genre.GenreListFragment;
import com.music.star.player.fragment.playlist.PlaylistFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.tab.OnPageChangeCompleteListener;
import com.music.star.player.tab.TabInfo;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class TabsMusicHomePagerFragment extends TabsPagerFragment {
    
    public static final TabsMusicHomePagerFragment newInstance(){
        TabsMusicHomePagerFragment mTabsMusicHomePagerFragment = new TabsMusicHomePagerFragment();
        return mTabsMusicHomePagerFragment;
    }
    
    @Override
    public void setTabList(){
        tabList = new ArrayList<TabInfo>();        
        // Tab order fixes the positions changeActionBar tests: 1 is songs, 4 albums and 5 artists.
        tabList.add(new TabInfo(getString(R.string.title_calendar), CalendarFragment.class, getBundle(0),"cal"));
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(0),"song"));
        tabList.add(new TabInfo(getString(R.string.title_playlist), PlaylistFragment.class, getBundle(4) , "playlist"));
        tabList.add(new TabInfo(getString(R.string.title_folder), FolderListFragment.class, getBundle(6) , "folder"));
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(2), "album"));      
        tabList.add(new TabInfo(getString(R.string.title_artist), ArtistListFragment.class, getBundle(6), "aritst"));        
        tabList.add(new TabInfo(getString(R.string.title_genre), GenreListFragment.class, getBundle(10) , "genre"));        
        setIsWeight(false);
    }
    
    public Bundle getBundle(final int uiType){
        
        SharedPreferences mPrefs = getActivity().getSharedPreferences("PREF_UI", Context.MODE_PRIVATE);
        // Read on every getBundle call during setTabList, so all seven tabs get the order saved at
        // that moment. A later change to order_type does not reach Bundles already built.
        int orderType = mPrefs.getInt("order_type", 0);

        Bundle bundle= new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        bundle.putInt("ORDER_TYPE", orderType);
        
        return bundle;
    }
    
    @Override
    public void setPosion(int position) {
        SharedPreferences mPrefs = getActivity().getSharedPreferences("PREF_UI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("main_view", position);
        editor.apply(); 
    }
    
    @Override
    public void viewCurr() {
        SharedPreferences mPrefs = getActivity().getSharedPreferences("PREF_UI", Context.MODE_PRIVATE);
        // Defaults to 1, so a first launch opens on the song tab rather than the calendar.
        final int tap_pos = mPrefs.getInt("main_view",1);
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
        // If the adapter's fragment list still has fewer than seven entries after 500 ms, the loop
        // guard in changeActionBar skips the update.
        mHandler.postDelayed(r , 500);
    }
    
    @Override
    public void setListener() {  
        tabs.setOnPageChangeCompleteListener(new OnPageChangeCompleteListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                try {
                    // Saving comes first, so the position is stored even when changeActionBar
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
     * Loops only while the fragment list is non-null and at least getCount long, and this is
     * rechecked on each pass.
     */
    private void changeActionBar(int position) throws Exception{
        for (int i = 0; (i < mTabsAdapter.getCount() && mTabsAdapter.getFragmentList() != null
                && mTabsAdapter.getFragmentList().size() >= mTabsAdapter.getCount()); i++) {
            if (mTabsAdapter.getFragmentList().get(i) instanceof MusicSongBaseFragment) {
                MusicSongBaseFragment tempFragment = (MusicSongBaseFragment)mTabsAdapter.getFragmentList().get(i);
                // The spinner shows on the song, album and artist tabs. For example, position 3,
                // the folder tab, hides it in every fragment.
                if (position == 1 || position == 4 || position == 5) {
                    tempFragment.isViewMusicHomeSpinner(true);
                } else {
                    tempFragment.isViewMusicHomeSpinner(false);
                }
                // In queue mode, position 1 shows the check button and any other position shows
                // the refresh button.
                if (tempFragment.isQueueMode()) {
                    if (position == 1) {
                        tempFragment.isViewCheckButton(true);
                        tempFragment.isViewRefreshButton(false);
                    } else {
                        tempFragment.isViewCheckButton(false);
                        tempFragment.isViewRefreshButton(true);
                    }
                }
                // While the check-mode bar is visible, each fragment rebuilds its action bar and
                // receives onCheckVisiable(true).
                if (actionBarCheckLayout.getVisibility() == View.VISIBLE) {
                    tempFragment.initActionBar();
                    tempFragment.onCheckVisiable(true);
                }
            }
        }
    }
}
