/*
 * Shows the device's artists in a grid or a list, chosen by the saved "list_artist_type" setting,
 * and opens an artist screen when one is tapped. onCreate reads the arguments and the setting, and
 * onCreateView inflates the album layouts, builds the adapter and starts ArtistLoadTask. That task
 * picks liked artists, a keyword search or all artists sorted by orderType, and it also reads the
 * artist like keys. The results reach the inherited adapter in onPostExecute on the main thread.
 * Each onStart after the first re-reads only the artist like keys.
 */
package com.music.star.player.fragment.artist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.music.star.player.FrogActivity;
import com.music.star.player.MainActivity;
import com.music.star.player.R;
import com.music.star.player.adapter.aritist.ArtistListAdapter;
import com.music.star.player.data.ArtistData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.MusicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class ArtistListFragment extends MusicFragment implements AdapterView.OnItemClickListener {
	private View v;
	private GridView gridView = null;

	/**
	 * UI_TYPE argument: 16 loads liked artists, 19 runs a keyword search, and any other value
	 * lists all artists.
	 */
	protected int mType = 0;
	int orderType = 0;
	protected String mKeyword = "";
	/**
	 * Skips the reload on the first start, where ArtistLoadTask already reads the like keys. Later
	 * starts refresh them.
	 */
	private boolean isOnStartLikeLoad = false;

	ArrayList<ArtistData> mArtistList = new ArrayList<ArtistData>();
	
	int artist_list_type = 0;// 0:그리드 ,1:리스트

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = this.getArguments();
		if (b != null) {
			mType = b.getInt("UI_TYPE", 0);
			orderType = b.getInt("ORDER_TYPE", 0);
			// A missing SEARCH_KEYWORD leaves mKeyword null, which ArtistLoadTask treats like a
			// blank keyword for type 19.
			mKeyword = b.getString("SEARCH_KEYWORD");
		}
		SharedPreferences prefs = getActivity().getSharedPreferences("SETTING", 0);
		artist_list_type = prefs.getInt("list_artist_type", 0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		{
			if (isOnStartLikeLoad) {
				new AdapterArtistLikeRelodaTask().execute();
			}
			isOnStartLikeLoad = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The cast sits inside the try, so a failed cast or dispose is logged instead of leaving
		// onDestroy with an exception.
		try {
			((ArtistListAdapter) adapter).dispose();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (artist_list_type == 0) {// 그리드
			// Reuses the album layouts, so setListViewAdapter looks the views up by the ids
			// gv_chart and lv_album_list.
			v = inflater.inflate(R.layout.fragment_albumlist, null);
		} else {// 리스트
			v = inflater.inflate(R.layout.fragment_albumlist_list, null);
		}

		setListViewAdapter();

		// Started after setListViewAdapter, because onPostExecute fills the adapter created there.
		new ArtistLoadTask().execute();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		setServiceForAdapter();
	}

	private void setServiceForAdapter() {
		((ArtistListAdapter) adapter).setService(mService);
	}

	@Override
	protected void setListViewAdapter() {
		if (artist_list_type == 0) {// 그리드
			gridView = (GridView) v.findViewById(R.id.gv_chart);
			gridView.setScrollingCacheEnabled(false);
			gridView.setOnItemClickListener(this);
			adapter = new ArtistListAdapter(getActivity(), R.layout.adapter_artist_list, mArtistList, mLikeKeys, getActivity(), artist_list_type);
			gridView.setAdapter(adapter);
		} else {// 리스트
			listView = (ListView) v.findViewById(R.id.lv_album_list);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(this);
			adapter = new ArtistListAdapter(getActivity(), R.layout.adapter_artist_list_list, mArtistList, mLikeKeys, getActivity(), artist_list_type);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		moveArtistTab(position);
	}
	
	public void moveArtistTab(int position){
		Intent intent = new Intent(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", 1);
		intent.putExtra("UI_TYPE", 9);
		// The adapter's row id for the position is sent as PARENT_ID and the artist name as
		// TITLE_NAME.
		intent.putExtra("PARENT_ID", adapter.getItemId(position));
		ArtistData entry = (ArtistData) adapter.getItem(position);
		intent.putExtra("TITLE_NAME", entry.getArtist());

		try {
			// Only a MainActivity host supplies LEFT_TYPE. Otherwise the cast failure is logged
			// and the screen still opens.
			intent.putExtra("LEFT_TYPE", ((MainActivity) getActivity()).getLeftIndiType());
		} catch (Exception e) {
			Logger.error(e);
		}
		getActivity().startActivity(intent);
	}

	private class ArtistLoadTask extends AsyncTask<Void, Void, ArrayList<ArtistData>> {
		ArrayList<String> likeKeys = new ArrayList<String>();
		public ArtistLoadTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ArtistData> doInBackground(Void... params) {
			ArrayList<ArtistData> artistList = new ArrayList<ArtistData>();
			try {
				if(mType == 16){
					artistList = MusicUtils.getArtistListForLikeDB(getActivity());
				}else if(mType == 19){
					// A null or blank keyword returns the empty list before the like read, so
					// likeKeys stays empty.
					if(mKeyword == null || "".equals(mKeyword.trim())){
						return artistList;
					}else{
						// Example: the keyword O'Neil becomes the condition artist LIKE
						// '%O''Neil%', where the doubled quote keeps the string literal whole.
						// Results are sorted by artist name, ascending.
						String sort = MediaStore.Audio.ArtistColumns.ARTIST + " ASC";
						// 작은따옴표를 이스케이프하여 조건식에 넣음
						artistList = MusicUtils.getArtistListForDB(getActivity(), MediaStore.Audio.ArtistColumns.ARTIST + " LIKE '%"+mKeyword.replace("'", "''") +"%'", sort);
					}
				}else{
					// Any orderType outside 0 to 3 keeps this default name sort. For example, 1
					// gives the newest id first.
					String sort = MediaStore.Audio.ArtistColumns.ARTIST;
					if(orderType == 0){// 0: 아티스트 제목 ASC
						sort = MediaStore.Audio.ArtistColumns.ARTIST;
					}else if(orderType == 1){// 1: 아티스트 ID DESC
						sort = MediaStore.Audio.Artists._ID + " DESC";
					}else if(orderType == 2){// 2: 아티스트 제목 DESC
						sort = MediaStore.Audio.ArtistColumns.ARTIST + " DESC";
					}else if(orderType == 3){// 3: 아티스트 ID ASC
						sort = MediaStore.Audio.Artists._ID + " ASC";
					}
					artistList = MusicUtils.getArtistListForDB(getActivity(), null, sort);
				}
				MusicLikeDB likeDb = new MusicLikeDB();
				// TYPE_ARTIST is artist likes, the same kind the album screen's star button writes.
				likeKeys = likeDb.selectDb(getActivity(), MusicLikeDB.TYPE_ARTIST);
			} catch (Exception e) {
				Logger.error(e);
			}
			// If an exception was thrown, this returns whatever was assigned before it, which is
			// the empty list if the query itself failed.
			return artistList;
		}

		@Override
		protected void onPostExecute(ArrayList<ArtistData> result) {
			super.onPostExecute(result);
			ArtistListAdapter listAdapter = (ArtistListAdapter) adapter;
			// The list, like keys and keyword all replace the adapter's data before a single
			// notifyDataSetChanged.
			listAdapter.setArtistList(result);
			listAdapter.setLikeKeyList(likeKeys);
			listAdapter.setKeyword(mKeyword);
			adapter.notifyDataSetChanged();
		}
	}

	private class AdapterArtistLikeRelodaTask extends AsyncTask<Void, Void, Void> {
		ArrayList<String> likeKeys = new ArrayList<String>();
		public AdapterArtistLikeRelodaTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no adapter the read is skipped and onPostExecute changes nothing.
			if (adapter != null) {
				try {
					MusicLikeDB likeDb = new MusicLikeDB();
					likeKeys = likeDb.selectDb(getActivity(), MusicLikeDB.TYPE_ARTIST);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (adapter != null) {
					((ArtistListAdapter) adapter).setLikeKeyList(likeKeys);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 덤프
	 */
	void dumpQuery() {
		StringBuilder msg = new StringBuilder();

		Uri uri = Uri.parse("content://media/external/audio/playlists/");
		// The query passes no projection, so the cursor reports every column of the playlists URI.
		// The loop then appends the column count followed by one "index:name" line per column.
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

		int colCount = cursor.getColumnCount();

		msg.append("num colume = " + colCount +"\n\n");

		for (int i = 0; i < colCount; i++) {
			msg.append(i);
			msg.append(":"+cursor.getColumnName(i)+"\n");
		}

		cursor.close();
	}
}
