/*
 * Shows a genre's albums and songs as two tabs in the TabsPagerFragment pager and hands the genre
 * id and name to both. newInstance puts them in the arguments, and getBundle copies them, together
 * with the tab's UI type, into each tab's Bundle.
 */
package com.music.star.player.fragment.tab;

import android.os.Bundle;

import com.music.star.player.R;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.tab.TabInfo;

import java.util.ArrayList;

public class TabsGenrePagerFragment extends TabsPagerFragment {
    
    public static final TabsGenrePagerFragment newInstance(long genreId,String genreName){
        Bundle bundle= new Bundle();
        bundle.putLong("PARENT_ID", genreId);
        bundle.putString("TITLE_NAME", genreName);
        TabsGenrePagerFragment mTabsGenrePagerFragment = new TabsGenrePagerFragment();
        mTabsGenrePagerFragment.setArguments(bundle);
        return mTabsGenrePagerFragment;
    }
    
    @Override
    public void setTabList(){
        tabList = new ArrayList<TabInfo>();
        // UI type 12 marks the album tab and 13 the song tab.
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(12) , "genre_album"));
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(13) , "genre_song"));        
        setIsWeight(true);
    }
    
    public Bundle getBundle(final int uiType){
        
        Bundle mTempBundle = getArguments();
        long parentId = 0;
        String title = "";
        if(mTempBundle != null){
            parentId = mTempBundle.getLong("PARENT_ID",0);
            title = mTempBundle.getString("TITLE_NAME");
            // A missing TITLE_NAME makes getString return null, so it is replaced by an empty
            // string. With no arguments at all, the defaults 0 and "" are passed instead.
            title = title == null ? "" : title;
        }
        Bundle bundle= new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        bundle.putLong("PARENT_ID", parentId);
        bundle.putString("TITLE_NAME", title);
        return bundle;
    }
}
