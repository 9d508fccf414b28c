/*
 * Shows a single album: its art, album and artist names, a like toggle, and a track list with a
 * shuffle header row. The album id comes from the "TID" argument. onCreateView builds the adapter
 * and then starts three AsyncTasks. AlbumInfoTask loads the metadata and art, AlbumLikeTask
 * decides the like icon, and SongLoadTask fills the adapter with the album's songs and the song
 * like keys. Each task writes to different views in its onPostExecute, so their completion order
 * does not matter. onStart runs AlbumInfoTask again when the application's tag-update flag is set,
 * and onDestroy recycles the displayed album bitmap.
 */
package com.music.star.player.fragment.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.song.SongBaseAdapter;
import com.music.star.player.adapter.song.SongListAdapter;
import com.music.star.player.common.task.like.TaskLikeAction;
import com.music.star.player.data.AlbumData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.MusicSongBaseFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Album 정보를 보여준다 ( Album 명, Artist 명...)
 * 
 */
public class AlbumInfoFragment extends MusicSongBaseFragment {

    /**
     * Album id from the "TID" argument, or 0 when there are no arguments; it is bound as a string
     * in the MediaStore selections and used as the like key.
     */
    protected long tId = 0;

    /**
     * Passed to both the like click handler and the adapter; AlbumLikeTask replaces this field
     * with the album like keys.
     */
    ArrayList<String> mLikeKeys = new ArrayList<String>();

    private ImageView iv_albuminfo;
    private ImageView iv_albuminfo_like;
    private TextView tv_albuminfo_albumname;
    private TextView tv_albuminfo_artistname;

    protected MyApplication myApp;

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_albuminfo, null);

        Bundle b = getArguments();
        if (b != null) {
            tId = b.getLong("TID", 0);

        }

        iv_albuminfo = (ImageView) v.findViewById(R.id.iv_albuminfo);
        iv_albuminfo_like = (ImageView) v.findViewById(R.id.iv_albuminfo_like);
        tv_albuminfo_albumname = (TextView) v.findViewById(R.id.tv_albuminfo_albumname);
        tv_albuminfo_artistname = (TextView) v.findViewById(R.id.tv_albuminfo_artistname);

        iv_albuminfo_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tapped view, the album id as a string, TYPE_ALBUM and the current mLikeKeys
                // are handed to TaskLikeAction, which does the like work asynchronously.
                TaskLikeAction asyncLikeAppend = new TaskLikeAction(getActivity(), (ImageView)v, tId + "", MusicLikeDB.TYPE_ALBUM, mLikeKeys, false);
                asyncLikeAppend.execute();
            }
        });

        // AlbumArt
        new AlbumInfoTask().execute();
        new AlbumLikeTask().execute();

        // SongList
        setListViewAdapter();

        // Set SongList
        SongLoadTask loadTask = new SongLoadTask();
        // This must follow setListViewAdapter, because SongLoadTask's onPostExecute casts and
        // updates the adapter created there.
        loadTask.execute();

        // Check Current Mode
        myApp = (MyApplication) getActivity().getApplicationContext();
        setViewCheckButton();

        return v;
    }

    private void setViewCheckButton() {
        try {
            // In queue mode, the check buttons are shown on the list rows; any exception is only
            // logged.
            if (isQueueMode()) {
                isViewCheckButton(true);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The flag is cleared before the reload, so one tag update triggers exactly one
            // refresh.
            if (myApp.isTagUpdate()) {
                myApp.setTagUpdate(false);
                AlbumInfoTask update = new AlbumInfoTask();
                update.execute();
            }

        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onDestroy() {
        try {
            // If the image view holds no drawable or a non-bitmap drawable, the resulting
            // exception is logged and destruction still continues.
            BitmapDrawable drawable = (BitmapDrawable) iv_albuminfo.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            bitmap.recycle();
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onDestroy();
    }

    @Override
    protected void setListViewAdapter() {
        listView = (ListView) v.findViewById(R.id.lv_albuminfo);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.header_songlist, null, false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_header_songlist);
        rl.setOnClickListener(mListener_shuffle);
        // Passing false makes the header row non-selectable; ListView still counts it as position
        // 0 in item click callbacks.
        listView.addHeaderView(view, null, false);

        // The adapter starts with the base class's songList and mLikeKeys; SongLoadTask later
        // replaces both its song list and its like keys.
        adapter = new SongListAdapter(getActivity(), R.layout.adapter_song, songList, SongListAdapter.TYPE_ALBUM, mLikeKeys, getActivity(), this);

        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listSelectorDrawable = listView.getSelector();

    }

    /**
     * Logs the album table's column count as "num colume = N", followed by one "index:name" line
     * per column.
     */
    void dumpQuery() {
        StringBuilder sb = new StringBuilder();

        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
        int numCols = cursor.getColumnCount();
        sb.append("num colume = " + numCols + "\n\n");

        for (int x = 0; x < numCols; x++) {
            sb.append(x);
            sb.append(":" + cursor.getColumnName(x) + "\n");
        }
        cursor.close();

        Logger.i("frzmind", sb.toString());

    }

    private class AlbumLikeTask extends AsyncTask<Void, Void, Void> {

        public AlbumLikeTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                MusicLikeDB db = new MusicLikeDB();
                // TYPE_ALBUM loads album likes; SongLoadTask uses TYPE_SONG for song likes. If this
                // throws, the previous list is kept.
                mLikeKeys = db.selectDb(getActivity(), MusicLikeDB.TYPE_ALBUM);
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The album counts as liked when its id string is in the keys. The icon comes from
                // a theme attribute, so it follows the active theme.
                if (mLikeKeys.contains(tId + "")) {
                    TypedValue tv = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, tv, true);
                    iv_albuminfo_like.setImageResource(tv.resourceId);
                } else {
                    TypedValue tv = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, tv, true);
                    iv_albuminfo_like.setImageResource(tv.resourceId);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            super.onPostExecute(result);
        }
    }

    @SuppressWarnings("deprecation")
    private class AlbumInfoTask extends AsyncTask<Void, Void, Bitmap> {

        private AlbumData mAlbumData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // The id is bound through the "?" placeholder rather than concatenated into the
            // selection.
            String selection = MediaStore.Audio.Albums._ID + "=?";
            String[] selectionArgs = { "" + tId };

            try {
                mAlbumData = MusicUtils.getAlbumInfoForDB(getActivity(), selection, selectionArgs, null);
                // The bitmap from MusicUtils.getAlbumBitmap is preferred; only when it is null is
                // the file at the album path decoded through Utils.decodeReduceFile, and a missing
                // file yields null.
                Bitmap bmAlbum = MusicUtils.getAlbumBitmap(getActivity(), tId);
                if (bmAlbum != null) {
                    return bmAlbum;
                }

                String album = MusicUtils.getAlbumPath(getActivity(), tId + "");
                File fileAlbum = new File(album);
                if (fileAlbum.exists()) {
                    return Utils.decodeReduceFile(fileAlbum, 250);
                } else {
                    return null;
                }
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // If the background query threw before mAlbumData was set, this line throws and
                // the catch skips the art as well, leaving the names and image unset.
                tv_albuminfo_albumname.setText(mAlbumData.getAlbum());
                tv_albuminfo_artistname.setText(mAlbumData.getArtist());

                // A null result falls back to the theme's base album drawable; both cases are
                // shown with corners rounded using a radius of 8.
                if (result == null) {
                    TypedValue tv = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.baseAlbumMiddleDrawable, tv, true);

                    Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), tv.resourceId);
                    /** set rounded corner image Bitmap */
                    iv_albuminfo.setImageBitmap(Utils.getRoundedCornerBitmap(bm, 8));
                } else {
                    iv_albuminfo.setImageBitmap(Utils.getRoundedCornerBitmap(result, 8));
                }

            } catch (Exception e) {
                Logger.error(e);

            }
            super.onPostExecute(result);
        }
    }

    private class SongLoadTask extends AsyncTask<Void, Void, ArrayList<SongData>> {

        ArrayList<String> likeKeys = new ArrayList<String>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected ArrayList<SongData> doInBackground(Void... arrayLists) {

            ArrayList<SongData> songList = new ArrayList<SongData>();
            try {
                // Selects only rows flagged as music that belong to this album, and the query
                // below sorts them by track number.
                String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.ALBUM_ID + "=?";

                String[] selectionArgs = { "" + tId };

                songList = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, MediaStore.Audio.Media.TRACK);
                mSongListName = "list_album";

                MusicLikeDB db = new MusicLikeDB();
                // Song likes are loaded into this task-local list, separate from the album likes
                // kept in mLikeKeys.
                likeKeys = db.selectDb(getActivity(), MusicLikeDB.TYPE_SONG);
            } catch (Exception e) {
                Logger.error(e);
            }

            return songList;

        }

        @Override
        protected void onPostExecute(ArrayList<SongData> result) {
            super.onPostExecute(result);
            // If loading threw, result is the empty list created at the start, so the adapter is
            // cleared rather than left stale; songList is then updated to the same list.
            SongBaseAdapter mAd = (SongBaseAdapter) adapter;
            mAd.setSongDataList(result);
            mAd.setLikeKeyList(likeKeys);
            adapter.notifyDataSetChanged();
            songList = result;
        }
    }
}
