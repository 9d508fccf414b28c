/*
 * Lists folder paths in a ListView and turns each row's "more" button into a popup of playback
 * actions for the music under that folder. getView binds each path and attaches a click that calls
 * onPopupClick with the row position. The popup stores that position in every item, and
 * onItemSelected routes it to one of four doAction methods. Each action queries the media database
 * again for the folder's songs, then hands them to the MyApplication play queue and to the
 * IMusicPlayer service given through setService. Three actions do this on a new background thread;
 * the playlist action runs on the calling thread because it opens a dialog.
 */
package com.music.star.player.adapter.folder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Shows one row per folder path. Each row's "more" button opens a popup whose item ids
 * ID_ACTION_SHUFFLE, ID_ACTION_PLAY, ID_ACTION_NOW_PLAYLIST_ADD and ID_ACTION_PLAYLIST_ADD map to
 * shuffle, play, add to now-playing and add to a playlist.
 */
public class FolderListAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {

    /**
     * Used only to reach MainActivity after a now-playing add; it is cast there, so any other
     * Activity ends in an exception that is caught and logged.
     */
    private Activity mActivity;
    /**
     * Row layout id inflated by getView; it must contain ll_folder_adapter_more,
     * tv_folder_adapter_name and tv_folder_adapter_singername.
     */
    private int nResource;
    /**
     * Holder of the row most recently bound; it is reassigned on every getView call, so it only
     * has meaning inside that call.
     */
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays null until setService is called; an action that reaches the service before then throws
     * inside its try, and the error is only logged.
     */
    private IMusicPlayer mService;
    /**
     * Full folder paths, one per row; the adapter reads this list by reference.
     */
    private ArrayList<String> mFolderList;
    /**
     * Application object that holds the play queue the actions replace or extend.
     */
    private MyApplication myApp;

    public FolderListAdapter(Context context, int nResource, ArrayList<String> FolderList, Activity activity) {

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nResource = nResource;
        this.mContext = context;
        this.mFolderList = FolderList;
        this.mActivity = activity;
        this.myApp = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty ListView instead of failing.
        if (mFolderList != null) {
            return mFolderList.size();
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        // There is no bounds or null check here; ListView only asks for positions below getCount.
        return mFolderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the backing list without notifying; the ListView shows the new rows only after
     * notifyDataSetChanged.
     */
    public void setFolderList(ArrayList<String> FolderList) {
        this.mFolderList = FolderList;
    }

    public void setService(IMusicPlayer service) {
        this.mService = service;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its three views are looked up once; a recycled row reads them
        // back from its tag.
        if (convertView == null) {

        	convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();
            
            mViewHolder.ll_folder_adapter_more = (LinearLayout) convertView.findViewById(R.id.ll_folder_adapter_more);
            mViewHolder.tv_folder_adapter_name = (TextView) convertView.findViewById(R.id.tv_folder_adapter_name);
            mViewHolder.tv_folder_adapter_singername = (TextView) convertView.findViewById(R.id.tv_folder_adapter_singername);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // ListView에 사용할 datum 얻기

            String data = getItem(position);

            // The full path goes in the secondary line, made visible on every bind because a
            // recycled row keeps whatever visibility it had before.
            mViewHolder.tv_folder_adapter_singername.setVisibility(View.VISIBLE);
            mViewHolder.tv_folder_adapter_singername.setText(data);
            
            // Keeps the last slash and what follows it, so "/storage/music/rock" shows as "/rock".
            // A path with no slash gives lastIndexOf -1, substring throws, and the catch below
            // logs it with the row only partly bound.
            mViewHolder.tv_folder_adapter_name.setText(data.substring(data.lastIndexOf("/")));

            mViewHolder.ll_folder_adapter_more.setVisibility(View.VISIBLE);
            // A new listener on each bind captures this call's position, so a recycled row never
            // opens the popup for the folder it showed before.
            mViewHolder.ll_folder_adapter_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupClick(v, position);
                }
            });

        } catch (Exception e) {
            Logger.error(e);
        }
        return convertView;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // item.getPosition() is the row position stored when onPopupClick built the item, so the
        // action targets the folder that was tapped.
        switch (item.getItemId()) {
            case ID_ACTION_SHUFFLE:
                doActionShufflePlay(item.getPosition());
                break;
            case ID_ACTION_PLAY:
                doActionPlay(item.getPosition());
                break;
            case ID_ACTION_NOW_PLAYLIST_ADD:
                doActionNowPlaylistAdd(item.getPosition());
                break;
            case ID_ACTION_PLAYLIST_ADD:
                doActionPlaylistAdd(item.getPosition());
                break;
            default:
                break;
        }
    }

    public void onPopupClick(View v, final int position) {

        // A new popup is built for every click; this adapter receives the selection, and each item
        // stores the position passed as its third argument.
        PopupMenu popup = new PopupMenu(mContext);
        popup.setOnItemSelectedListener(this);

        popup.add(ID_ACTION_SHUFFLE, R.string.action_shuffle, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));

        popup.add(ID_ACTION_PLAY, R.string.action_play, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));

        popup.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));

        popup.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));

        popup.show(v);

    }

    /*
     * 섞기 재생
     */

    private void doActionShufflePlay(final int position) {

        // Runs on a new thread, so the click returns before the query finishes; any failure inside
        // is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<SongData> songsList = new ArrayList<SongData>();

                try {

                    String folderPath = getItem(position);

                    // Selects rows whose _data contains the folder path anywhere, so files in
                    // subfolders match too. Single quotes are doubled, so a path like /a'b stays
                    // inside the SQL literal as /a''b. Results are sorted by _data, ascending.
                    songsList = MusicUtils.getSongListForFolderDB(mContext, "_data"+" LIKE '%" + folderPath.replace("'", "''") + "%' AND is_music=1",
                            null, "_data" + " ASC", folderPath);

                    int musicSize = songsList.size();
                    // An empty folder leaves both the queue and playback unchanged.
                    if (musicSize == 0) {
                        return;
                    }

                    Random r = new Random();
                    // Random index from 0 to musicSize-1; for 5 songs it is 0 to 4, and it is
                    // passed to setAllPlayData together with the new list.
                    int index = r.nextInt(musicSize);

                    ArrayList<SongData> mNewPlayDatas = new ArrayList<SongData>();
                    // Each song is cloned, so the shuffled queue does not share objects with the
                    // query result.
                    for (int z = 0; z < musicSize; z++) {
                        mNewPlayDatas.add(songsList.get(z).clone());
                    }

                    long seed = System.nanoTime();
                    Collections.shuffle(mNewPlayDatas, new Random(seed));

                    // Replaces the whole queue instead of adding to it.
                    myApp.setAllPlayData(mNewPlayDatas, index);

                    // Playback starts at slot 0 whatever the stored shuffle mode is, so the whole
                    // folder plays.
                    mService.startListPlay(0);

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }).start();
    }

    /*
     * 재생
     */

    private void doActionPlay(final int position) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<SongData> songsList = new ArrayList<SongData>();

                try {

                    String folderPath = getItem(position);

                    songsList = MusicUtils.getSongListForFolderDB(mContext, "_data"+" LIKE '%" + folderPath.replace("'", "''") + "%' AND is_music=1",
                            null, "_data" + " ASC", folderPath);
                    
                    // Starts from the current queue size. With 10 songs queued and a non-front add
                    // mode, 10 is both the index given to setCheckPlayData and the index played.
                    int musicSize = myApp.getSize();

                    // The "nowaddmode" setting defaults to front. In front mode the index drops to
                    // 0, and 0 is used for setCheckPlayData and, unless shuffle is on, for
                    // playback.
                    SharedPreferences mPref2 = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
                    int type = mPref2.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
                    if (type == MyApplication.NOW_ADDTYPE_FRONT) {
                        musicSize = 0;
                    }

                    int playIndex = musicSize;

                    myApp.setCheckPlayData(songsList, musicSize, type);

                    // Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
                    mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : playIndex);

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }).start();
    }

    private void doActionNowPlaylistAdd(final int position) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<SongData> songsList = new ArrayList<SongData>();

                try {

                    String folderPath = getItem(position);

                    songsList = MusicUtils.getSongListForFolderDB(mContext, "_data"+" LIKE '%" + folderPath.replace("'", "''") + "%' AND is_music=1",
                            null, "_data" + " ASC", folderPath);
                    
                    // Starts from the service's current index. In front mode the folder's song
                    // count is added: a current index of 3 with 5 folder songs gives 8; in any
                    // other mode it stays 3.
                    int playIndex = mService.getIndex();

                    SharedPreferences mPref2 = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
                    int type = mPref2.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
                    if (type == MyApplication.NOW_ADDTYPE_FRONT) {
                        playIndex += songsList.size();
                    }

                    myApp.setCheckPlayData(songsList, playIndex, type);

                    // After the queue changes, the service rebuilds its list items, takes the
                    // computed index and resets the shuffle position to 0, in that order.
                    mService.initListItem();
                    mService.setIndex(playIndex);
                    mService.setIndexShuffle(0);

                } catch (Exception e) {
                    Logger.error(e);
                }
                
                // This is a separate try, so the playlist screen is asked to refresh even when the
                // add above failed; mActivity must be a MainActivity, or the cast throws and the
                // error is logged.
                try {
                    ((MainActivity) mActivity).setRefreshPlaylistOrder(true);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }).start();
    }

    /**
     * Unlike the other actions, this runs on the calling thread, since it shows a dialog through
     * the fragment manager.
     */
    private void doActionPlaylistAdd(int position) {

        ArrayList<SongData> mSongList = new ArrayList<SongData>();

        try {

            String folderPath = getItem(position);

            // Same folder query as the other actions, sorted by path.
            mSongList = MusicUtils.getSongListForFolderDB(mContext, "_data"+" LIKE '%" + folderPath.replace("'", "''") + "%' AND is_music=1",
                    null, "_data" + " ASC", folderPath);

            BaseDialogFragment bdf = BaseDialogFragment.newInstance();
            bdf.setType(BaseDialogFragment.PLAYLIST_SELECT);
            bdf.setSongDataList(mSongList);
            bdf.setOnlyPlaylist(true);
            // mContext must be a FragmentActivity; any other Context makes the cast throw, the
            // catch logs it, and no dialog appears.
            bdf.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Caches the three row views found at inflate time; it is stored as the row's tag.
     */
    protected static final class ViewHolder {
    	protected LinearLayout ll_folder_adapter_more;
    	protected TextView tv_folder_adapter_name;
        protected TextView tv_folder_adapter_singername;

    }
}
