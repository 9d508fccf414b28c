/*
 * Lists the folders that hold songs and opens a folder's song list when one is tapped.
 * onCreateView first binds an adapter holding an empty list, then FolderListLoadTask reads the
 * folder paths off the main thread and swaps them into the adapter. listView, adapter and mService
 * come from MusicFragment. Once the service connects, it is handed to the adapter, which
 * setListViewAdapter must already have created.
 */
package com.music.star.player.fragment.folder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.music.star.player.FrogActivity;
import com.music.star.player.R;
import com.music.star.player.adapter.folder.FolderListAdapter;
import com.music.star.player.fragment.MusicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class FolderListFragment extends MusicFragment implements AdapterView.OnItemClickListener {

	private ArrayList<String> mFolderList;
	private View rootView;

	public FolderListFragment() {
		mFolderList = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_folderlist, null);

		//ListView
		setListViewAdapter();

		//Data Load
		new FolderListLoadTask().execute();
		return rootView;
	}

	@Override
	protected void setListViewAdapter() {
		listView = (ListView)rootView.findViewById(R.id.lv_folderlist);
		// The adapter starts with an empty list; the load task fills it in later.
		adapter = new FolderListAdapter(getActivity(), R.layout.adapter_folderlist, mFolderList, getActivity());
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		setServiceForAdapter();
	}

	private void setServiceForAdapter() {
		((FolderListAdapter)adapter).setService(mService);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int location, long arg3) {
		String titleName = "";
		
		try {
			 // The title keeps the leading slash, e.g. "/sdcard/Music/Rock" gives "/Rock". A path
			 // with no slash makes substring(-1) throw, so the title stays "".
			 titleName = ((String)adapter.getItem(location)).substring(((String)adapter.getItem(location)).
					 lastIndexOf("/"));
		} catch (Exception e) {
			Logger.error(e);
		}
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", 1);
		// UI_TYPE 22 and FOLDER_NAME tell FrogActivity which screen to open and which folder path
		// to list.
		intent.putExtra("UI_TYPE", 22);
		intent.putExtra("FOLDER_NAME", (String)adapter.getItem(location));
		intent.putExtra("TITLE_NAME", titleName);
		getActivity().startActivity(intent);
	}
	
	private class FolderListLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> folderList = new ArrayList<String>();
			
			try {
				// On failure the error is logged and an empty list is returned, so the list stays
				// empty.
				folderList = MusicUtils.getSongDirListForDB(getActivity());
			} catch (Exception e) {
				Logger.error(e);
			}
			
			return folderList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			
			((FolderListAdapter)adapter).setFolderList(result);
			adapter.notifyDataSetChanged();
		}
	}
	
}
