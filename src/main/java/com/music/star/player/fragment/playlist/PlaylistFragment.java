/*
 * Lists the device's playlists under a header row that opens an "add playlist" dialog.
 * Long-pressing a playlist opens a delete dialog, and tapping one opens FrogActivity for that
 * playlist. The list is loaded off the UI thread by PlaylistLoadTask and applied to the adapter in
 * onPostExecute. Reloads are triggered by view creation, by every onResume after the first, by the
 * "refreshplaylist" broadcast while the fragment is started, by either dialog completing, and by
 * changePlaylist. The header takes list position 0, so click positions are reduced by one before
 * the adapter is indexed.
 */
package com.music.star.player.fragment.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.music.star.player.FrogActivity;
import com.music.star.player.R;
import com.music.star.player.adapter.playlist.PlaylistAdapter;
import com.music.star.player.data.PlayListData;
import com.music.star.player.fragment.MusicFragment;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.listener.OnPlaylistChangeListener;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class PlaylistFragment extends MusicFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnPlaylistChangeListener{
	private View v;

	/**
	 * Skips the first onResume, because onCreateView has already started a load. Later resumes
	 * reload the list.
	 */
	private boolean isLoad = false;

	/**
	 * The adapter starts with this empty list, and each finished load replaces it through
	 * setPlaylistList.
	 */
	ArrayList<PlayListData> mPlaylistList = new ArrayList<PlayListData>();

	//受信側
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.music.star.player.refreshplaylist".equals(intent.getAction())){
				refreshPlaylist();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_folderlist, null);
		// The adapter must exist before a load finishes, because onPostExecute casts and updates
		// it.
		setListViewAdapter();

		refreshPlaylist();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isLoad){
			refreshPlaylist();
		}
		isLoad = true;
	}

	@Override
	public void onStart() {
		// filterの作成
		IntentFilter intentFilter = new IntentFilter();
		// Registered in onStart and unregistered in onStop, so the broadcast triggers reloads only
		// while the fragment is started.
		intentFilter.addAction("com.music.star.player.refreshplaylist");
		// 登録
		getActivity().registerReceiver(uiUpdateReceiver, intentFilter);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 登録の削除
		getActivity().unregisterReceiver(uiUpdateReceiver);
		super.onStop();
	}

	@Override
	protected void setListViewAdapter(){
		listView = (ListView) v.findViewById(R.id.lv_folderlist);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View headerView = layoutInflater.inflate(R.layout.fragment_list_header, null, false);
		RelativeLayout ll = (RelativeLayout) headerView.findViewById(R.id.ll_playlist_add);
		ll.setOnClickListener(mListener_playlistAdd);
		// Adding the header shifts every playlist row down by one list position.
		listView.addHeaderView(headerView,null,true);
		
		adapter = new PlaylistAdapter(getActivity(), R.layout.adapter_folderlist, mPlaylistList, this, this, getActivity());
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * プレイリスト追加のイベント
	 */
	View.OnClickListener mListener_playlistAdd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseDialogFragment dd = BaseDialogFragment.newInstance();
			// PLAYLIST_ADD is used for the add dialog and PLAYLIST_DEL for the delete dialog,
			// matching the tags passed to show.
			dd.setType(BaseDialogFragment.PLAYLIST_ADD);
			dd.setListener(new PlaylistAddAndDelMessageListener());
			dd.show(getFragmentManager(), "playlist_add");
		}
	};

	/**
	 * Shared by the add and delete dialogs. Either one completing reloads the list.
	 */
	class PlaylistAddAndDelMessageListener implements BaseMessageListener.MessageListener{

		@Override
		public void loadCompleate() {
			refreshPlaylist();
		}

	}

	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		// Hands the connected service to the adapter, which must already have been created in
		// setListViewAdapter.
		setServiceForAdapter();
	}
	
	private void setServiceForAdapter(){
		PlaylistAdapter mAdapter = (PlaylistAdapter)adapter;
		mAdapter.setService(mService);
	}

	/**
	 * プレイリストの変更
	 */
	@Override
	public void changePlaylist(){
		refreshPlaylist();
	}

	/**
	 * プレイリストロングタップでの削除プレイリスト選択
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		BaseDialogFragment dd = BaseDialogFragment.newInstance();
		dd.setType(BaseDialogFragment.PLAYLIST_DEL);
		dd.setListener(new PlaylistAddAndDelMessageListener());
		// Subtracts one to skip the header. For example, a long press at list position 3 selects
		// adapter item 2, whose name and id go to the delete dialog.
		String name = ((PlaylistAdapter)adapter).getItem(position - 1).getName();
		dd.setPlaylistName(name);
		dd.setDeletePid(adapter.getItemId(position - 1));
		dd.show(getFragmentManager(), "playlist_delete");
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
		// Converts the list position to an adapter index, as in onItemLongClick.
		moveSongs(position - 1);
	}
	
	public void moveSongs(int position){ 
		Intent intent = new Intent(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", 1);
		// The playlist's adapter id and name travel as extras, along with flags marking this as a
		// playlist-songs screen.
		intent.putExtra("PARENT_ID", adapter.getItemId(position));
		intent.putExtra("UI_TYPE", 5);
		intent.putExtra("TITLE_NAME", ((PlayListData)adapter.getItem(position)).getName());
		intent.putExtra("IS_PLAYLIST_SONGS", true);
		getActivity().startActivity(intent);
	 }
	
	void refreshPlaylist(){
		// Each call starts a new task, and its result replaces the adapter's list on the UI
		// thread.
		new PlaylistLoadTask().execute();
	}
	
	/**
	 * Logs the column count and each column's index and name from the playlists provider.
	 */
	void dumpQuery() {
		   //プレイリストのContentURI
		   Uri uri = Uri.parse("content://media/external/audio/playlists/");
		   //プレイリストから値を取得
		   Cursor c = getActivity().getContentResolver().query(uri, null, null, null, null);
		   StringBuilder msg = new StringBuilder();
		   int cols = c.getColumnCount();
		   msg.append("num colume = " + cols + "\n\n");
		   //すべてのカラムをダンプ
		   for (int i = 0; i < cols; i++) {
		     msg.append(i);
		     msg.append(":" + c.getColumnName(i) + "\n");
		   }
		   
		   c.close();
		   Logger.i("frzmind",msg.toString());
		 }
	
	private class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<PlayListData>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<PlayListData> doInBackground(Void... params) {
			try{
				return MusicUtils.getPlayListForDB(getActivity(), null);
			}catch(Exception e){
				Logger.error(e);
			}
			// When the query throws, an empty list is returned, so the adapter is cleared instead
			// of keeping stale rows.
			return new ArrayList<PlayListData>();
		}

		@Override
		protected void onPostExecute(ArrayList<PlayListData> result) {
			super.onPostExecute(result);
			try{
				((PlaylistAdapter)adapter).setPlaylistList(result);
				// The new list is set before notifyDataSetChanged, so the ListView redraws from
				// the loaded data.
				adapter.notifyDataSetChanged();
			}catch(Exception e){
				Logger.error(e);
			}
		}
		
	}
	
}
