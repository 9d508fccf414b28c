/*
 * Runs the quick-access drawer with two tabs, saved playlists and starred songs, and stores the
 * chosen tab as quick_type in the PLAYLIST preferences. viewList swaps the tab colors and hides
 * the song list. After a 500 ms delay it either shows the playlist spinner and starts
 * PlaylistLoadTask, or starts SongListLoadTask for starred songs. On the playlist path, the saved
 * playlist id is restored in the spinner, and each spinner selection loads that playlist's songs.
 * Every SongListLoadTask result replaces songList and the adapter data and shows the list again; a
 * tapped row plays from songList on a background thread.
 */
package com.music.star.player.fragment.menu;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.menu.QuickMenuAdapter;
import com.music.star.player.adapter.menu.QuickSpinnerAdapter;
import com.music.star.player.data.PlayListData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

/**
 * 퀵메뉴
 */
public class QuickMenuFragment extends BasicFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View v;

    private LinearLayout ll_quick_playlist, ll_quick_star;
    private LinearLayout ll_quick_playlist_background, ll_quick_star_background;
    private TextView tv_quick_playlist, tv_quick_star;

    private Spinner sp_quick_playlist;
    private ListView lv_quickmenu_list;
    private ImageButton ib_quick_refresh;

    public MyApplication myApp;
    private SharedPreferences mPlaylistPref;

    private QuickMenuAdapter adapter;
    private QuickSpinnerAdapter spinnerAdapter;

    private int listType = 0; // 0 : 재생목록, 1 : 별표곡
    /**
     * Song display mode read from SETTING in onCreate and passed to the list adapter.
     */
    int song_list_type = 0;


    /**
     * Replaced wholesale by each finished SongListLoadTask. Playback reads whatever list is here
     * when a row is tapped.
     */
    protected ArrayList<SongData> songList = new ArrayList<SongData>();
    protected ArrayList<String> mLikeKeys = new ArrayList<>();
    /**
     * Reassigned by setSpinnerAdapter, PlaylistLoadTask and initSpinnerSelect. The spinner's
     * selection handler checks its size to ignore selections while it is empty.
     */
    protected ArrayList<PlayListData> mPlaylistData = new ArrayList<>();
    protected ArrayList<String> mSpinnerTxt = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreate runs before onCreateView, which hands song_list_type to the
        // adapter and relies on mPlaylistPref.
        myApp = (MyApplication) getActivity().getApplicationContext();
        mPlaylistPref = getActivity().getSharedPreferences("PLAYLIST", 0);
        song_list_type = getActivity().getSharedPreferences("SETTING", 0).getInt("list_song_type", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_quickmenu, container, false);

        // An empty listener makes the drawer clickable, so taps on blank space are consumed rather
        // than passed to views underneath.
        v.findViewById(R.id.quick_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ll_quick_playlist_background = (LinearLayout) v.findViewById(R.id.ll_quick_playlist_background);
        ll_quick_star_background = (LinearLayout) v.findViewById(R.id.ll_quick_star_background);

        tv_quick_playlist = (TextView) v.findViewById(R.id.tv_quick_playlist);
        tv_quick_star = (TextView) v.findViewById(R.id.tv_quick_star);

        ib_quick_refresh = (ImageButton) v.findViewById(R.id.ib_quick_refresh);
        ib_quick_refresh.setOnClickListener(this);

        ll_quick_playlist = (LinearLayout) v.findViewById(R.id.ll_quick_playlist);
        ll_quick_star = (LinearLayout) v.findViewById(R.id.ll_quick_star);
        ll_quick_playlist.setOnClickListener(this);
        ll_quick_star.setOnClickListener(this);

        sp_quick_playlist = (Spinner) v.findViewById(R.id.sp_quick_playlist);

        lv_quickmenu_list = (ListView) v.findViewById(R.id.lv_quickmenu_list);

        // Both adapters must exist before viewList, which touches the list and the spinner. The
        // saved tab type defaults to 0, the playlist tab.
        setListViewAdapter();
        setSpinnerAdapter();

        // 저장된 리스트 타입 가져오기
        listType = mPlaylistPref.getInt("quick_type", 0);

        viewList(listType);

        return v;
    }

    private void initSpinnerSelect() {

        // Queries the playlists again on the calling thread and replaces both mPlaylistData and
        // the adapter's data with the new result.
        mPlaylistData = MusicUtils.getPlayListForDB(getActivity(), null);
        spinnerAdapter.setPlaylist(mPlaylistData);

        // A saved id of -1, or an id not found among the playlists, leaves the spinner's selection
        // unchanged. A match selects that position and stops searching.
        long playlist_id = mPlaylistPref.getLong("playlistid", -1);


        if (playlist_id != -1) {
            int size = mPlaylistData.size();
            for (int i = 0; i < size; i++) {

                if (playlist_id == mPlaylistData.get(i).getId()) {
                    sp_quick_playlist.setSelection(i);
                    return;
                }

            }
        }



    }

    // 스피너
    private void setSpinnerAdapter() {

        // Each call starts with a fresh empty list and adapter, so the spinner stays empty until
        // PlaylistLoadTask fills it.
        mPlaylistData = new ArrayList<>();
        spinnerAdapter = new QuickSpinnerAdapter(getActivity(), R.layout.adapter_quick_spinner, mPlaylistData);
        sp_quick_playlist.setAdapter(spinnerAdapter);
        sp_quick_playlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 선택된 재생목록의 곡을 불러오고 선택값 저장
                try {
                    // Selections are ignored while no playlists are loaded. Otherwise the chosen
                    // playlist's songs load as type 5, and its id is stored so initSpinnerSelect
                    // can restore it later.
                    if (mPlaylistData.size() <= 0) return;
                    new SongListLoadTask(5, spinnerAdapter.getItem(position).getId()).execute();

                    SharedPreferences.Editor editor = mPlaylistPref.edit();
                    editor.putLong("playlistid", spinnerAdapter.getItem(position).getId());
                    editor.apply();

                } catch (Exception e) {
                    Logger.error(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // ListView
    protected void setListViewAdapter() {
        // The adapter starts with the current songList and mLikeKeys. Later loads replace its data
        // through setSongList and setSongLikes.
        adapter = new QuickMenuAdapter(getActivity(), R.layout.adapter_quickmenu, songList, mLikeKeys, song_list_type);
        lv_quickmenu_list.setAdapter(adapter);
        lv_quickmenu_list.setTextFilterEnabled(true);
        lv_quickmenu_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_quick_playlist) {
            // viewList runs before listType changes, but its delayed playlist runnable reads
            // listType 500 ms later and so sees the new value. Example: tapping playlist and then
            // star within 500 ms leaves listType at 1, so the playlist runnable returns early
            // while the star load still runs.
            viewList(0);
            listType = 0;
            SharedPreferences.Editor editor = mPlaylistPref.edit();
            editor.putInt("quick_type", 0);
            editor.apply();

        } else if (v.getId() == R.id.ll_quick_star) {
            viewList(1);
            listType = 1;
            SharedPreferences.Editor editor = mPlaylistPref.edit();
            editor.putInt("quick_type", 1);
            editor.apply();

        } else if (v.getId() == R.id.ib_quick_refresh) {

            // Refresh reruns the current tab's load without changing the stored type.
            viewList(listType);
        }

    }

    private void viewList(int type) {

        // Resolves the selected and unselected tab backgrounds and text colors from the theme. The
        // two tabs swap these pairs depending on type.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabSelBackgroundColor, typedValue, true);
        TypedValue typedValue2 = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabNotSelBackgroundColor, typedValue2, true);
        TypedValue typedValue3 = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabSelTextColor, typedValue3, true);
        TypedValue typedValue4 = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabNotSelTextColor, typedValue4, true);

        if (type == 0) {

            // The list stays invisible until SongListLoadTask finishes and shows it.
            lv_quickmenu_list.setVisibility(View.INVISIBLE);
            ll_quick_playlist_background.setBackgroundResource(typedValue.resourceId);
            ll_quick_star_background.setBackgroundResource(typedValue2.resourceId);

            tv_quick_playlist.setTextColor(getActivity().getResources().getColor(typedValue3.resourceId));
            tv_quick_star.setTextColor(getActivity().getResources().getColor(typedValue4.resourceId));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the load if the user switched to the star tab during the delay.
                    if (listType != 0) return;
                    setSpinnerAdapter();
                    sp_quick_playlist.setVisibility(View.VISIBLE);
                    new PlaylistLoadTask().execute();
                }
            }, 500);

        } else {// star

            lv_quickmenu_list.setVisibility(View.INVISIBLE);
            // The spinner hides at once. The starred-song load below has no listType check, so it
            // runs even if the tab changed during the delay.
            sp_quick_playlist.setVisibility(View.GONE);
            ll_quick_playlist_background.setBackgroundResource(typedValue2.resourceId);
            ll_quick_star_background.setBackgroundResource(typedValue.resourceId);

            tv_quick_playlist.setTextColor(getActivity().getResources().getColor(typedValue4.resourceId));
            tv_quick_star.setTextColor(getActivity().getResources().getColor(typedValue3.resourceId));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Type 14 loads starred songs and does not use the id argument.
                    new SongListLoadTask(14, -1).execute();
                }
            }, 500);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        runStartAllPlay(position);
    }

    /**
     * Playback setup runs off the main thread. With shufflemode 1 in the MUSIC preferences,
     * playback starts at index 0 instead of the tapped position; for example, tapping row 3 with
     * shuffle on calls startListPlay(0). Any exception is only logged.
     */
    public void runStartAllPlay(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // songList is read when the thread runs, so it holds the list loaded most
                    // recently.
                    myApp.setAllPlayData(songList, position);
                    SharedPreferences mPref = getActivity().getSharedPreferences("MUSIC", 0);
                    if (mPref.getInt("shufflemode", 0) == 1) {
                        mService.startListPlay(0);
                    } else {
                        mService.startListPlay(position);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }).start();
    }

    private class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<PlayListData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PlayListData> doInBackground(Void... params) {

            // Any failure returns this empty list, leaving the spinner empty.
            ArrayList<PlayListData> mPlaylistDB = new ArrayList<>();

            try {
                //재생목록 가져와서 배열에 담기
                mPlaylistDB = MusicUtils.getPlayListForDB(getActivity(), null);

            } catch (Exception e) {
                Logger.error(e);
            }

            return mPlaylistDB;
        }

        @Override
        protected void onPostExecute(ArrayList<PlayListData> result) {
            super.onPostExecute(result);
            try {

                // The result is applied first, then initSpinnerSelect queries the database again
                // and restores the saved playlist before the spinner redraws.
                spinnerAdapter.setPlaylist(result);
                mPlaylistData = result;
                initSpinnerSelect();
                spinnerAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    private class SongListLoadTask extends AsyncTask<Void, Void, ArrayList<SongData>> {


        /**
         * Stays empty for playlist loads; only type 14 fills it.
         */
        ArrayList<String> likeKeys = new ArrayList<String>();
        int songType = 5;
        long pId;

        public SongListLoadTask(int type, long id) {
            songType = type;
            pId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<SongData> doInBackground(Void... params) {

            ArrayList<SongData> songlist = new ArrayList<SongData>();

            try {

                // Type 5 loads the songs of playlist pId, and type 14 loads starred songs plus
                // their like keys. Any other type, or a failure, yields an empty list.
                if (songType == 5) {
                    songlist = MusicUtils.getSongListForPlaylistDB(getActivity(), null, pId);
                } else if (songType == 14) {
                    songlist = MusicUtils.getSongListForLikeDB(getActivity());
                    likeKeys = new MusicLikeDB().selectDb(getActivity(), MusicLikeDB.TYPE_SONG);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            return songlist;
        }

        @Override
        protected void onPostExecute(ArrayList<SongData> result) {
            super.onPostExecute(result);
            // Adapter data, like keys and type are updated together on the main thread. Then the
            // list is shown and songList is replaced, so row taps play the songs being displayed.
            adapter.setSongList(result);
            adapter.setSongLikes(likeKeys);
            adapter.setType(songType);

            adapter.notifyDataSetChanged();
            lv_quickmenu_list.setVisibility(View.VISIBLE);
            songList = result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }

}
