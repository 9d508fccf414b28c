/*
 * Shows albums from the device media store in a grid or a list, chosen by the saved
 * "list_album_type" setting, and opens an album screen when one is tapped. onCreate reads the
 * setting, and onCreateView inflates the matching layout, reads the arguments, builds the adapter
 * and starts LocalAlbumLoadTask. That task's query depends on the UI_TYPE argument: artist albums,
 * genre albums, liked albums, a keyword search or all albums. The loaded list and the album like
 * keys reach the inherited adapter on the main thread. For an artist's albums (type 7), the
 * activity's star button is shown and lit from the artist likes, and each later onStart reloads
 * only the album like keys.
 */
package com.music.star.player.fragment.album;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.music.star.player.FrogActivity;
import com.music.star.player.MainActivity;
import com.music.star.player.R;
import com.music.star.player.adapter.album.AlbumBaseAdapter;
import com.music.star.player.adapter.album.AlbumListAdapter;
import com.music.star.player.common.task.like.TaskLikeActionbarAction;
import com.music.star.player.data.AlbumData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.MusicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class AlbumListFragment extends MusicFragment implements AdapterView.OnItemClickListener {
	private View v;
	private GridView gridView = null;
	
	/**
	 * LocalAlbumLoadTask never adds to this list; it hands its result to the adapter through
	 * setAlbumList.
	 */
	public ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
	
	/**
	 * UI_TYPE argument that selects the query in LocalAlbumLoadTask: 7 gives an artist's albums,
	 * 12 a genre's albums, 15 liked albums and 21 a keyword search. Any other value lists all
	 * albums sorted by orderType.
	 */
	protected int type = 0;
	int orderType = 0;
	/**
	 * PARENT_ID argument: the artist id for type 7, also compared against the artist like keys,
	 * and the genre id for type 12.
	 */
	protected long pId = 0;
	protected String mGenreName = "";
	ArrayList<String> mLikeArtistKeys;
	
	String mKeyword = "";
	
	public ImageButton ib_top_star;
	
	/**
	 * False until the first onStart. This skips the reload on the start right after onCreateView,
	 * where LocalAlbumLoadTask already reads the like keys.
	 */
	private boolean isOnStartLikeLoad = false;
	
	int album_list_type = 0;//0:그리드 ,1:리스트
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout choice is read once here, so a changed setting only applies when the fragment
		// is created again.
		SharedPreferences prefs = getActivity().getSharedPreferences("SETTING", 0);
		album_list_type = prefs.getInt("list_album_type", 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(album_list_type == 0){//그리드 
			v = inflater.inflate(R.layout.fragment_albumlist, null);
		}else{//리스트 
			v = inflater.inflate(R.layout.fragment_albumlist_list, null);
		}
		
		// Arguments are read before setListViewAdapter and the load task, which depend on type,
		// pId, orderType and mKeyword. Missing numeric keys give 0, and getString gives null for a
		// missing TITLE_NAME or SEARCH_KEYWORD.
		Bundle b = this.getArguments();
		if(b!=null){
			pId = b.getLong("PARENT_ID", 0);
			type = b.getInt("UI_TYPE", 0);
			orderType = b.getInt("ORDER_TYPE", 0);
			mGenreName = b.getString("TITLE_NAME");
			mKeyword = b.getString("SEARCH_KEYWORD");
		}
		
		// The adapter must exist before the task starts, because onPostExecute casts it and fills
		// it.
		setListViewAdapter();
		new LocalAlbumLoadTask().execute();
		// 아티스트의 앨범 목록
		if(type == 7){
			// Only the artist album screen uses the star button. Artist likes are loaded here,
			// apart from the album likes that LocalAlbumLoadTask reads.
			setStarLayout();
			new TaskArtistLikeReload().execute();
		}
		
		return v;
	}
	
	private void setStarLayout(){
		// Looked up in the activity's layout rather than in v, so the button belongs to the host
		// screen.
		ib_top_star = (ImageButton) getActivity().findViewById(R.id.ib_top_star);
		ib_top_star.setVisibility(View.VISIBLE);
		
		ib_top_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TYPE_ARTIST is artist likes, the same kind that TaskArtistLikeReload reads.
				// mLikeArtistKeys stays null until that task finishes.
				TaskLikeActionbarAction task = new TaskLikeActionbarAction(getActivity(), (ImageButton) v, ""+pId, MusicLikeDB.TYPE_ARTIST, mLikeArtistKeys, false);
				task.execute();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		{
			// Example: the first start after creation skips the reload and sets the flag. Each
			// later start, such as after returning from the activity opened by onItemClick,
			// re-reads the album likes into the adapter.
			if(isOnStartLikeLoad){
				new AdapterAlbumLikeRelodaTask().execute();
			}
			isOnStartLikeLoad = true;
		}
	}
	
	@Override
	protected void setListViewAdapter() {
		if(album_list_type == 0){//그리드 
			gridView = (GridView) v.findViewById(R.id.gv_chart);
			gridView.setScrollingCacheEnabled(false);
			gridView.setOnItemClickListener(this);
			// Grid and list share the adapter class and albumData. Only the view id, the row
			// layout and the album_list_type flag given to the adapter differ.
			adapter = new AlbumListAdapter(getActivity(), R.layout.adapter_albumlist, albumData, mLikeKeys, getActivity(), album_list_type);
			gridView.setAdapter(adapter);
		}else{//리스트 
			listView = (ListView) v.findViewById(R.id.lv_album_list);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(this);
			adapter = new AlbumListAdapter(getActivity(), R.layout.adapter_albumlist_list, albumData, mLikeKeys, getActivity(), album_list_type);
			
			listView.setAdapter(adapter);
		}
		
	}
	
	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		// Passes mService to the adapter once the base class reports the service connection.
		setServiceForAdapter();
	}
	
	private void setServiceForAdapter(){
		((AlbumBaseAdapter)adapter).setService(mService);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", 1);
		intent.putExtra("UI_TYPE", 3);
		// TID is the adapter's row id for the tapped position and TITLE_NAME is the album title.
		intent.putExtra("TID", adapter.getItemId(position));
		AlbumData entry = (AlbumData) adapter.getItem(position);
		intent.putExtra("TITLE_NAME", entry.getAlbum());
		
  	  	try{
  	  		// Only a MainActivity host supplies LEFT_TYPE. With any other host the cast throws and
  	  		// is logged, and the activity is still started without that extra.
  	  		intent.putExtra("LEFT_TYPE", ((MainActivity)getActivity()).getLeftIndiType());
  	  	}catch(Exception e){
  	  		Logger.error(e);
  	  	}
		getActivity().startActivity(intent);
	}
	
	private class TaskArtistLikeReload extends AsyncTask<Void, Void, Void>{
		public TaskArtistLikeReload() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				MusicLikeDB likeDb = new MusicLikeDB();
				mLikeArtistKeys = likeDb.selectDb(getActivity(), MusicLikeDB.TYPE_ARTIST);
			}catch(Exception e){
				Logger.error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
		    	// Example: pId 42 is looked up as the string "42", the same form the click
		    	// listener passes. If the id is absent, the icon is left as the layout set it.
		    	if(mLikeArtistKeys != null && mLikeArtistKeys.contains("" + pId)){
		    		TypedValue typedValue = new TypedValue();
		            Resources.Theme theme = getActivity().getTheme();
		            // The lit drawable is resolved from a theme attribute, so the icon follows the
		            // current theme.
		            theme.resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
		            ib_top_star.setImageResource(typedValue.resourceId);
				}
			}catch(Exception e){
				Logger.error(e);
			}
			super.onPostExecute(result);
		}
	}
	
	private class LocalAlbumLoadTask extends AsyncTask<Void, Void, ArrayList<AlbumData>> {
		ArrayList<String> likeKeys = new ArrayList<String>();
		public LocalAlbumLoadTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<AlbumData> doInBackground(Void... params) {
			ArrayList<AlbumData> albumList = new ArrayList<AlbumData>();
			try{
				if(type == 7){
					// Both branches sort by newest album id first; only the column name in the
					// sort differs by API level.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){// SDK 28 이상
						albumList = MusicUtils.getAlbumListForArtistDB(getActivity(), null, null, "album_id" + " DESC", pId);
					}else{
						albumList = MusicUtils.getAlbumListForArtistDB(getActivity(), null, null, MediaStore.Audio.Albums._ID + " DESC", pId);
					}
				}else if(type == 12){
					String [] args = new String[] { ""+pId };// 장르 ID
					// Example: genre id 5 binds ? to "5". The subquery collects the album_id of
					// every audio row mapped to that genre, and the outer filter keeps the albums
					// whose _id is in that set, sorted by title.
					String sel = "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.genre_id=? AND audio_genres_map.audio_id=audio_meta._id)";
					String sortOrder = MediaStore.Audio.AlbumColumns.ALBUM;
					albumList = MusicUtils.getAlbumListForDB(getActivity(), sel, args, sortOrder);
				}else if(type == 15){
					albumList = MusicUtils.getAlbumListForLikeDB(getActivity());
				}else if(type == 21){
					// A null or blank keyword returns an empty list at once and skips the like
					// read, so likeKeys stays empty.
					if(mKeyword == null || "".equals(mKeyword.trim())){
						return albumList;
					}else{
						String sort = MediaStore.Audio.AlbumColumns.ALBUM + " ASC";
						String filter = MediaStore.Audio.Media.ALBUM + " LIKE ?";
						// Example: the keyword "love" is bound as "%love%", which matches albums
						// whose title contains it anywhere.
						String[] filterArgs = new String[] { "%" + mKeyword + "%" };
						albumList = MusicUtils.getAlbumListForDB(getActivity(), filter, filterArgs, sort);
					}
				}else{
					// Any orderType outside 0 to 3 keeps this default title sort.
					String sort = MediaStore.Audio.AlbumColumns.ALBUM;
					if(orderType == 0){// 0: 앨범 제목 ASC
						sort = MediaStore.Audio.AlbumColumns.ALBUM;
					}else if(orderType == 1){// 1: 앨범 ID DESC
						sort = MediaStore.Audio.Albums._ID + " DESC";
					}else if(orderType == 2){// 2: 앨범 제목 DESC
						sort = MediaStore.Audio.AlbumColumns.ALBUM + " DESC";
					}else if(orderType == 3){// 3: 앨범 ID ASC
						sort = MediaStore.Audio.Albums._ID + " ASC";
					}
					albumList = MusicUtils.getAlbumListForDB(getActivity(), null, null, sort);
				}
				MusicLikeDB likeDb = new MusicLikeDB();
				// Album likes are read after every branch that did not return early. If an
				// exception is thrown above, the list and likeKeys keep the values they had when
				// it was thrown.
				likeKeys = likeDb.selectDb(getActivity(), MusicLikeDB.TYPE_ALBUM);
			}catch(Exception e){
				Logger.error(e);
			}
			return albumList;
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumData> result) {
			super.onPostExecute(result);
			AlbumListAdapter listAdapter = (AlbumListAdapter) adapter;
			// This runs on the main thread, so the adapter is changed only here, and one
			// notifyDataSetChanged then redraws the grid or list.
			listAdapter.setAlbumList(result);
			listAdapter.setLikeKeyList(likeKeys);
			listAdapter.setKeyword(mKeyword);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private class AdapterAlbumLikeRelodaTask extends AsyncTask<Void, Void, Void> {
		ArrayList<String> likeKeys = new ArrayList<String>();
		public AdapterAlbumLikeRelodaTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the album like keys (TYPE_ALBUM) are reloaded, and the list itself stays as it is.
			if(adapter != null){
				try{
					MusicLikeDB likeDb = new MusicLikeDB();
					likeKeys = likeDb.selectDb(getActivity(), MusicLikeDB.TYPE_ALBUM);
				}catch(Exception e){
					Logger.error(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				if(adapter != null){
					((AlbumListAdapter)adapter).setLikeKeyList(likeKeys);
					adapter.notifyDataSetChanged();
				}
			}catch(Exception e){
				Logger.error(e);
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onDestroy() {
		// Disposes the adapter after the base class teardown.
		super.onDestroy();
		((AlbumListAdapter) adapter).dispose();
	}
	
}
