/*
 * Turns an Intent into the Fragment to show by reading its integer UI_TYPE extra and dispatching
 * to one private builder per screen. Builders copy selected extras such as PARENT_ID, TITLE_NAME
 * or SEARCH_KEYWORD into a fresh argument Bundle and attach it to a new fragment, while some
 * return a fragment with no arguments at all. For UI types 5, 9, 10, 11 and 17 the factory first
 * calls onCheckVisiable on MainActivity, so the Context passed for those types must be a
 * MainActivity or the cast throws ClassCastException. Building the music home tab also writes the
 * shared StarConfig.curruntTabTag.
 */
package com.music.star.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.music.star.player.MainActivity;
import com.music.star.player.common.StarConfig;
import com.music.star.player.fragment.album.AlbumInfoFragment;
import com.music.star.player.fragment.album.AlbumListFragment;
import com.music.star.player.fragment.artist.ArtistListFragment;
import com.music.star.player.fragment.genre.GenreListFragment;
import com.music.star.player.fragment.playlist.PlaylistFragment;
import com.music.star.player.fragment.search.SearchFragment;
import com.music.star.player.fragment.setting.SettingFragment;
import com.music.star.player.fragment.setting.SettingHeadsetFragment;
import com.music.star.player.fragment.setting.SettingLockScreenFragment;
import com.music.star.player.fragment.setting.SettingTabsFragment;
import com.music.star.player.fragment.song.SongListFragment;
import com.music.star.player.fragment.tab.TabsArtistPagerFragment;
import com.music.star.player.fragment.tab.TabsGenrePagerFragment;
import com.music.star.player.fragment.tab.TabsLikePagerFragment;
import com.music.star.player.fragment.tab.TabsMusicHomePagerFragment;
import com.music.star.player.fragment.webview.StarWebviewFragment;

public class FragmentFactory {
    public Fragment createFragment(Intent intent, Context context) {
        Fragment fragment = null;
        // A missing UI_TYPE falls back to 1, the music home tab, so the builders below that read
        // UI_TYPE are only reached when the extra is present.
        int uiType = intent.getIntExtra("UI_TYPE", 1);

        // Unknown values, for example 8 or 12 through 16, reach the final else and also get the
        // music home tab. Types 5, 22 and 24 share the song list builder, and types 2 and 7 share
        // the album list builder; those builders tell them apart only by the UI_TYPE they copy
        // into the arguments.
        if (uiType == 1)
            fragment = getMusicHomeTab(intent);
        else if (uiType == 6)
            fragment = getArtistFragment(intent);
        else if (uiType == 4)
            fragment = getPlaylistFragment(intent);
        else if (uiType == 5) {
            ((MainActivity) context).onCheckVisiable(false);
            // The onCheckVisiable call above runs before the fragment is built; it passes false
            // here and for 9, 10 and 11, and true for 17.
            fragment = getSongList(intent);
        } else if (uiType == 3)
            fragment = getAlbumInfoFragment(intent);
        else if (uiType == 2 || uiType == 7)
            fragment = getAlbumList(intent);
        else if (uiType == 9) {
            ((MainActivity) context).onCheckVisiable(false);
            fragment = getArtistTab(intent);
        } else if (uiType == 10) {
            ((MainActivity) context).onCheckVisiable(false);
            fragment = getGenreList(intent);
        } else if (uiType == 11) {
            ((MainActivity) context).onCheckVisiable(false);
            fragment = getGenreTab(intent);
        } else if (uiType == 17) {
            ((MainActivity) context).onCheckVisiable(true);
            fragment = getLikeTab(intent);
        } else if (uiType == 18)
            fragment = getSearchFragment(intent);
        else if (uiType == 19)
            fragment = getSearchArtistsFragment(intent);
        else if (uiType == 20)
            fragment = getSearchSongsFragment(intent);
        else if (uiType == 21)
            fragment = getSearchAlbumsFragment(intent);
        else if (uiType == 22)
            fragment = getSongList(intent);
        else if (uiType == 23)
            fragment = getSettingFragment(intent);
        else if (uiType == 24)
            fragment = getSongList(intent);
        else if (uiType == 25)
            fragment = getWebviewFragment(intent);
        else if (uiType == 26)
            fragment = getSettingLockscreenFragment(intent);
        else if (uiType == 27)
            fragment = getSettingHeadsetFragment(intent);
        else if (uiType == 28)
            fragment = getSettingTabsFragment(intent);
        else
            fragment = getMusicHomeTab(intent);
        return fragment;
    }

    private Fragment getMusicHomeTab(Intent intent) {
        // This is static shared state, and every path that builds the home tab resets the current
        // tab tag, including the fallback.
        StarConfig.curruntTabTag = "real";
        return TabsMusicHomePagerFragment.newInstance();
    }

    private Fragment getSongList(Intent intent) {
        // Example: UI_TYPE 22 with PARENT_ID 42 yields the arguments PARENT_ID 42 and UI_TYPE 22.
        // Absent TITLE_NAME, FOLDER_NAME and CAL_DATE are stored as null, and IS_PLAYLIST_SONGS as
        // false. A missing PARENT_ID becomes 0.
        long mId = intent.getLongExtra("PARENT_ID", 0);
        int uiType = intent.getIntExtra("UI_TYPE", 0);
        String titleName = intent.getStringExtra("TITLE_NAME");
        String folderName = intent.getStringExtra("FOLDER_NAME");
        String calDate = intent.getStringExtra("CAL_DATE");
        boolean isPlaylistSongs = intent.getBooleanExtra("IS_PLAYLIST_SONGS", false);
        Bundle args = new Bundle();
        args.putLong("PARENT_ID", mId);
        args.putInt("UI_TYPE", uiType);
        args.putString("FOLDER_NAME", folderName);
        args.putString("TITLE_NAME", titleName);
        args.putBoolean("IS_PLAYLIST_SONGS", isPlaylistSongs);
        args.putString("CAL_DATE", calDate);
        Fragment frag = new SongListFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getAlbumList(Intent intent) {
        long mId = intent.getLongExtra("PARENT_ID", 0);
        int uiType = intent.getIntExtra("UI_TYPE", 0);
        Bundle args = new Bundle();
        args.putLong("PARENT_ID", mId);
        args.putInt("UI_TYPE", uiType);
        Fragment frag = new AlbumListFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getArtistFragment(Intent intent) {
        // ArtistListFragment gets no arguments here, unlike the search path for UI type 19, which
        // passes UI_TYPE and SEARCH_KEYWORD.
        return new ArtistListFragment();
    }

    private Fragment getArtistTab(Intent intent) {
        long mId = intent.getLongExtra("PARENT_ID", 0);
        // The parent id goes to the pager's newInstance rather than into a Bundle built here, and
        // it is 0 when the extra is absent.
        return TabsArtistPagerFragment.newInstance(mId);
    }

    private Fragment getGenreList(Intent intent) {
        return new GenreListFragment();
    }

    private Fragment getGenreTab(Intent intent) {
        long mId = intent.getLongExtra("PARENT_ID", 0);
        String name = intent.getStringExtra("TITLE_NAME");
        return TabsGenrePagerFragment.newInstance(mId, name);
    }

    private Fragment getLikeTab(Intent intent) {
        // Built without arguments and the Intent is ignored, as in the genre list, playlist and
        // artist list builders.
        return new TabsLikePagerFragment();
    }

    private Fragment getPlaylistFragment(Intent intent) {
        return new PlaylistFragment();
    }

    private Fragment getSearchFragment(Intent intent) {
        Bundle args = new Bundle();
        // The only argument is a fixed flag; nothing from the Intent is passed on, including any
        // SEARCH_KEYWORD.
        args.putBoolean("IS_SEARCH_UI", true);
        Fragment frag = new SearchFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSearchArtistsFragment(Intent intent) {
        // The three search builders differ only in the fragment class they create. Each forwards
        // UI_TYPE (19, 20 or 21) and SEARCH_KEYWORD, which is null when absent.
        int uiType = intent.getIntExtra("UI_TYPE", 0);
        String query = intent.getStringExtra("SEARCH_KEYWORD");
        Bundle args = new Bundle();
        args.putInt("UI_TYPE", uiType);
        args.putString("SEARCH_KEYWORD", query);
        Fragment frag = new ArtistListFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSearchSongsFragment(Intent intent) {
        int uiType = intent.getIntExtra("UI_TYPE", 0);
        String query = intent.getStringExtra("SEARCH_KEYWORD");
        Bundle args = new Bundle();
        args.putInt("UI_TYPE", uiType);
        args.putString("SEARCH_KEYWORD", query);
        Fragment frag = new SongListFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSearchAlbumsFragment(Intent intent) {
        int uiType = intent.getIntExtra("UI_TYPE", 0);
        String query = intent.getStringExtra("SEARCH_KEYWORD");
        Bundle args = new Bundle();
        args.putInt("UI_TYPE", uiType);
        args.putString("SEARCH_KEYWORD", query);
        Fragment frag = new AlbumListFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getAlbumInfoFragment(Intent intent) {
        // Album info reads its id from TID, not PARENT_ID, so callers for UI type 3 must set that
        // extra; otherwise 0 is stored.
        long mId = intent.getLongExtra("TID", 0);
        Bundle args = new Bundle();
        args.putLong("TID", mId);
        Fragment frag = new AlbumInfoFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSettingFragment(Intent intent) {
        // The settings and web view builders attach an empty Bundle, so getArguments on these
        // fragments is non-null but holds no keys.
        Bundle args = new Bundle();
        Fragment frag = new SettingFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSettingLockscreenFragment(Intent intent) {
        Bundle args = new Bundle();
        Fragment frag = new SettingLockScreenFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSettingHeadsetFragment(Intent intent) {
        Bundle args = new Bundle();
        Fragment frag = new SettingHeadsetFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getSettingTabsFragment(Intent intent) {
        Bundle args = new Bundle();
        Fragment frag = new SettingTabsFragment();
        frag.setArguments(args);
        return frag;
    }

    private Fragment getWebviewFragment(Intent intent) {
        Bundle args = new Bundle();
        Fragment frag = new StarWebviewFragment();
        frag.setArguments(args);
        return frag;
    }
}
