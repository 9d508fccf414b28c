/*
 * Shows the genre list from MusicUtils.getGenreForDB in a ListView and opens FrogActivity for the
 * genre the user taps. onCreateView inflates the layout, reads PARENT_ID and UI_TYPE from the
 * arguments into pId and type, then loads the list and builds the adapter. That order matters,
 * because setListViewAdapter wraps whatever list mGenreDataList refers to at that moment.
 */
package com.music.star.player.fragment.genre;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.music.star.player.FrogActivity;
import com.music.star.player.R;
import com.music.star.player.adapter.genre.GenreListAdapter;
import com.music.star.player.data.GenreData;
import com.music.star.player.fragment.MusicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

/**
 * 장르 리스트를 가지고 있는 프래그먼트
 *
 */
public class GenreListFragment extends MusicFragment implements AdapterView.OnItemClickListener {

    private ListView           mListView      = null;
    /**
     * Starts as an empty list so the field is never null before onCreateView; setGenreList
     * replaces the reference rather than filling this list.
     */
    private ArrayList<GenreData> mGenreDataList  = new ArrayList<GenreData>();
    private GenreListAdapter   adapter;
    private View              v = null;
    protected int              type           = 0;
    protected long             pId            = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_folderlist, null);
        mListView = (ListView) v.findViewById(R.id.lv_folderlist);
        
        final Bundle args = getArguments();
        // With no arguments, pId and type keep their default of 0, and each getter also falls back
        // to 0 when its key is absent.
        if (args != null) {
            pId = args.getLong("PARENT_ID", 0);
            type = args.getInt("UI_TYPE", 0);
        }
        // Must run before setListViewAdapter, since an adapter built first would keep the old
        // empty list.
        setGenreList();
        setListViewAdapter();
        return v;
    }

    private void setGenreList() {
    	mGenreDataList = MusicUtils.getGenreForDB(getActivity(), null);
    }

    /**
     * Logs the column names of a genre members query.
     */
    void dumpQuery() {
        // Queries with a null projection, so the cursor holds every column; only the column count
        // and the index and name of each column are logged, and no rows are read.
        StringBuilder sbuf = new StringBuilder();
        Uri uri = Uri.parse("content://media/external/audio/genres/15/members");
        Cursor c = getActivity().getContentResolver().query(uri, null, null, null,
                null);

        int colCount = c.getColumnCount();
        sbuf.append("num colume = " + colCount + "\n\n");

        for (int j = 0; j < colCount; j++) {
            sbuf.append(j + ":" + c.getColumnName(j) + "\n");
        }

        c.close();
        Logger.i("devuser", sbuf.toString());
    }

    @Override
    protected void setListViewAdapter() {
        // The adapter wraps mGenreDataList, so onItemClick reads genres through adapter.getItem
        // rather than from the field.
        adapter = new GenreListAdapter(getActivity(), R.layout.adapter_folderlist, mGenreDataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * ジャンルクリック時のイベント
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// Id and name come from the tapped position in the adapter; UI_TYPE is fixed at 11 here,
    	// independent of this fragment's own type field.
    	Intent i = new Intent();
        i.setClass(getActivity(), FrogActivity.class);
        i.putExtra("homebutton", 1);
        i.putExtra("UI_TYPE", 11);
        i.putExtra("PARENT_ID", adapter.getItem(position).getId());
        i.putExtra("TITLE_NAME", adapter.getItem(position).getName());
        getActivity().startActivity(i);
    }

}
