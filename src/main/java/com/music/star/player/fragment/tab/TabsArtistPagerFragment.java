/*
 * Shows an artist's albums and songs as two tabs inside the TabsPagerFragment pager. newInstance
 * stores the artist id under PARENT_ID. The base onCreate then calls setTabList, which builds each
 * TabInfo with a Bundle from getBundle; that Bundle carries the tab's UI type and the artist id on
 * to its list fragment.
 */
package com.music.star.player.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.star.player.R;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.tab.TabInfo;

import java.util.ArrayList;

public class TabsArtistPagerFragment extends TabsPagerFragment {
    
    public static final TabsArtistPagerFragment newInstance(long artistId){
        Bundle bundle= new Bundle();
        bundle.putLong("PARENT_ID", artistId);
        TabsArtistPagerFragment mTabsArtistPagerFragment = new TabsArtistPagerFragment();
        mTabsArtistPagerFragment.setArguments(bundle);
        return mTabsArtistPagerFragment;
    }
    
    @Override
    public void setTabList(){
        tabList = new ArrayList<TabInfo>();
        // The album tab gets UI type 7 and the song tab 8; each getBundle call returns a new
        // Bundle.
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(7),"artist_album"));
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(8) , "artist_song"));
        // Set here so the flag is in place before the base onCreateView passes it to the tab
        // strip.
        setIsWeight(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    public Bundle getBundle(final int uiType){
        Bundle mTempBundle = getArguments();
        // Stays 0 when no arguments were set, so an instance not made by newInstance gives both
        // tabs PARENT_ID 0.
        long parentId = 0;
        if(mTempBundle != null){
            parentId = mTempBundle.getLong("PARENT_ID",0);
        }
        Bundle bundle= new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        bundle.putLong("PARENT_ID", parentId);
        return bundle;
    }
        
}
