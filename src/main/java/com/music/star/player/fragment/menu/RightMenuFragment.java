/*
 * Shows a side menu that lists every playlist from the media database as an expandable group, with
 * that playlist's songs as its children. When the view is created, setAdapterData loads the
 * playlists and then each playlist's songs, and binds them to the ExpandableListView through
 * RightMenuAdapter. The adapter reads the same mPlaylistList that the child-click listener
 * indexes. Tapping a song hands that playlist's songs and the tapped position to the application's
 * setAllPlayData, starts list play through mService, and then calls the host activity's runToggle.
 * The host activity must implement CallbackRightMenu, and onAttach enforces this.
 */
package com.music.star.player.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.PlayListData;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class RightMenuFragment extends BasicFragment  implements AdapterView.OnItemClickListener{
	/**
	 * Starts as the shared no-op callback, so runToggle has a target until onAttach replaces it
	 * with the activity.
	 */
	private CallbackRightMenu mCallback = callbacks;
	private View v;
	ListView listView;
	BaseAdapter adapter;
	
	RightMenuAdapter menuAdapter;
	ExpandableListView exListView;
	ArrayList<PlayListData> mPlaylistList;
	
	boolean isDbUpdate = false;
	protected Handler mHandler = new Handler();
	
	/**
	 * エクスパンダのリスナー
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
				final int childPosition, long id) {
			try{
				// The tapped playlist becomes the queue, and play starts at the tapped song (the head
				// of the shuffle list, where setAllPlayData puts it, when shuffle is on).
				((MyApplication) getActivity().getApplication()).setAllPlayData(mPlaylistList.get(groupPosition).getmSongList(), childPosition);
				// The start index depends on the "shufflemode" value stored in the "MUSIC"
				// preferences. For example, tapping the third song (childPosition 2) starts at 0
				// when shufflemode is 1 and at 2 otherwise.
				mService.startListPlay(getActivity().getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : childPosition);
			}catch(Exception e){
				Logger.error(e);
			}
			// This sits outside the try, so the menu is toggled even when starting playback threw
			// and was only logged.
			mCallback.runToggle();
			// Returning false reports the click as not consumed to the ExpandableListView.
			return false;
		}
	
	};
	/**
	 * 
	 * 右メニューのイベント
	 *
	 */
	public interface CallbackRightMenu {

		void runToggle();

	}

	/**
	 * Static default with an empty body, used only before an activity is attached.
	 */
	private static CallbackRightMenu callbacks = new CallbackRightMenu() {
		public void runToggle() {}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Attaching to an activity without CallbackRightMenu fails fast with IllegalStateException
		// rather than failing later at the first child tap.
		if (!(activity instanceof CallbackRightMenu)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallback = (CallbackRightMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout_ parameters are not applied here.
		// v is kept because setAdapterData looks up the list through it.
		v = inflater.inflate(R.layout.fragment_rightmenu, null);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_rightmenu);
		// Registering a listener makes the container clickable, so taps on its empty area are
		// consumed here instead of reaching the views beneath.
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 何もしない
			}
		});
		// Must run after v is assigned, because it finds lv_rightmenu through v.
		setAdapterData();
		return v;
	}
	
	/**
	 * Queries the playlists provider for all columns and logs the column count followed by one
	 * "index:name" line per column.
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
	
	/**
	 * Any exception while loading or binding is logged, which can leave the list without an
	 * adapter. One song query runs per playlist, so N playlists cost N + 1 queries on the calling
	 * thread.
	 */
	private void setAdapterData(){
		try{
			mPlaylistList = MusicUtils.getPlayListForDB(getActivity(), null);
			for(int i = 0; i < mPlaylistList.size(); i++){
				ArrayList<SongData> mSongList = MusicUtils.getSongListForPlaylistDB(getActivity(), null, mPlaylistList.get(i).getId());
				// Each PlayListData carries its own song list, which getChild and getChildrenCount
				// later read.
				mPlaylistList.get(i).setmSongList(mSongList);
			}
			exListView = (ExpandableListView)v.findViewById(R.id.lv_rightmenu);
			
			// The adapter keeps a reference to the same list, so the groupPosition values it
			// reports match mPlaylistList in onChildClick. Song rows use the adapter_song layout.
			menuAdapter = new RightMenuAdapter(getActivity(),R.layout.adapter_song, mPlaylistList);
			
			exListView.setAdapter(menuAdapter);
			exListView.setOnChildClickListener(onChildClickListener);
		}catch(Exception e){
			Logger.error(e);
		}
	}
	
	/**
	 * Group rows show the playlist name. Child rows show title, "artist | album" and album art,
	 * and are read straight from each playlist's song list.
	 */
	public class RightMenuAdapter extends BaseExpandableListAdapter{
		private Context mContext;
		private int nResource;
		private LayoutInflater mInflater;
		private ImageLoaderNew imageLoaderLazyList;
		
		private ArrayList<PlayListData> playlistList;
	
		/**
		 * A single holder field that getChildView reassigns on every call, from either a new row
		 * or the recycled row's tag.
		 */
		private ViewHolder mViewHolder;
		
		public RightMenuAdapter(Context context, int textViewResourceId, ArrayList<PlayListData> playlistList) {
			this.mContext = context;
			this.playlistList = playlistList;
            nResource = textViewResourceId;
			
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE );
            // Album images are loaded lazily by album id into each row's ImageView.
            imageLoaderLazyList=new ImageLoaderNew(context, ImageLoaderNew.IMG_ALBUM);
        }
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return playlistList.get(groupPosition).getmSongList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return playlistList.get(groupPosition).getmSongList().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// New rows are inflated and their views cached in a tag once. Recycled rows reuse the
			// tag so they skip the findViewById lookups.
			if(convertView == null){
				convertView = mInflater.inflate( nResource, parent, false );
				mViewHolder = new ViewHolder();
				mViewHolder.tv_song_adapter_singername = (TextView) convertView.findViewById(R.id.tv_song_adapter_singername);
				mViewHolder.tv_song_adapter_songname = (TextView) convertView.findViewById(R.id.tv_song_adapter_songname);
				mViewHolder.iv_song_adapter_album = (ImageView) convertView.findViewById(R.id.iv_song_adapter_album);
	            convertView.setTag( mViewHolder );
	        }else{
	        	mViewHolder = (ViewHolder) convertView.getTag();
	        }
			
			try{
				SongData mSong = (SongData) getChild(groupPosition, childPosition);
				mViewHolder.tv_song_adapter_songname.setText(mSong.getTitle());
				// An artist "A" on album "B" shows as "A | B".
				mViewHolder.tv_song_adapter_singername.setText(mSong.getArtist() + " | " + mSong.getAlbum());
				imageLoaderLazyList.DisplayImage(mContext, mSong.getAlbum_id(), mViewHolder.iv_song_adapter_album);
			}catch(Exception e){
				Logger.error(e);
			}
			
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			 return playlistList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return playlistList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled group view is reused as is, and only its name text is rewritten.
			if (convertView == null) {  convertView = getParentGenericView();   }  
			
			TextView group_Text = (TextView) convertView.findViewById(R.id.tv_adapter_playlist_group_name);
			PlayListData playlistData = (PlayListData) getGroup(groupPosition);
			
			group_Text.setText(playlistData.getName());  

			return convertView;  
		}

		public View getParentGenericView() {  
			return View.inflate(getActivity(),  R.layout.adapter_playlist_group, null);  
		}  
		
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	/**
	 * Caches the three child-row views that getChildView fills.
	 */
	static final class ViewHolder{
    	protected TextView tv_song_adapter_singername;
    	protected TextView tv_song_adapter_songname;
    	protected ImageView iv_song_adapter_album;
    }

	/**
	 * Forwards the clicked position to moveSongs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		moveSongs(position);
	}

	public void moveSongs(int position){ 
		
	}
}
