/*
 * Shows a list of songs from the device media store, choosing the query from the "UI_TYPE"
 * argument: all songs, a playlist, an album, an artist, a genre, liked songs, a title search, a
 * folder or an added-on date. onCreateView reads the arguments, builds the list view and adapter,
 * then starts SongListLoadTask. That task queries in the background and hands the songs and the
 * liked-song keys to the adapter on the main thread. For playlists a drag-sort list reorders or
 * removes entries, writing each change to the media store playlist and repeating it on songList.
 * Sort modes come from the "SETTING" preferences read in onCreate, and the doActionSort methods
 * re-run the load with them.
 */
package com.music.star.player.fragment.song;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.song.SongBaseAdapter;
import com.music.star.player.adapter.song.SongListAdapter;
import com.music.star.player.common.StarConfig;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.MusicSongBaseFragment;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.view.dragsort.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * [화면] 곡 정보 리스트 Fragment
 * 
 */
public class SongListFragment extends MusicSongBaseFragment {

	/**
	 * Selects the query branch in SongListLoadTask; 0 (all songs) is also the value when no
	 * arguments arrive.
	 */
	int songType = 0;
	int orderType = 0;
	/**
	 * Parent id whose meaning depends on songType: playlist id for 5, album id for 3, artist id
	 * for 8, genre id for 13.
	 */
	long pId = 0;
	String mKeyword = "";
	String mFolder = "";
	String mCalDate = "";
	private SharedPreferences mSettingPref;
	/**
	 * Playlist display order from "sort_playlist": 0 is reversed insertion order, 1 is insertion
	 * order, and 2 or 3 are name orders that turn drag editing off.
	 */
	int playlistSort = 0;
	int folderSongSort = 0;
	int song_list_type = 0;

	private View v;

	protected MyApplication myApp;

	/**
	 * Stays false until the first onStart, so the like reload is skipped while the initial load
	 * task already fetches the keys.
	 */
	private boolean isOnStartLikeLoad = false;
	boolean isPause = false;

	final Handler mHandler = new Handler();

	// 드래그 편집 listener
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		// Positions are rows in the shown list, so the store position must be mapped back from the
		// display order before moving.
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				try {
					int listSize = songList.size() - 1;

					// With 5 songs listSize is 4, so a drag from row 0 to row 2 moves store items
					// 4 to 2. Other sort values change only the in-memory list.
					if (playlistSort == 0) { // 역순 보기이므로 위치를 뒤집어서 이동
						android.provider.MediaStore.Audio.Playlists.Members.moveItem(getActivity()
								.getContentResolver(), pId, listSize - from, listSize - to);
					} else if (playlistSort == 1) {
						// 곡의 현재 위치, 행선지
						android.provider.MediaStore.Audio.Playlists.Members.moveItem(getActivity()
								.getContentResolver(), pId, from, to);
					}

					// Remove-then-insert keeps songList in step with the new store order without
					// reloading the whole list.
					SongData item = songList.remove(from);
					songList.add(to, item);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	};

	// 드래그 삭제 listener
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {

			// The item's own playlist_id and playlist_song_id are used rather than pId. The store
			// delete runs first, so if it throws, the row stays in the list.
			try {
				// 플레이리스트 곡 삭제
				MusicUtils.removeSongFromPlaylist(getActivity(), songList.get(which).getPlaylist_id(),
						songList.get(which).getPlaylist_song_id());

				songList.remove(which);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Logger.error(e);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires the application class to be MyApplication; the tag-update flag in onStart is
		// read from it.
		myApp = (MyApplication) getActivity().getApplicationContext();

		mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);

		// 플레이리스트 보기 모드
		playlistSort = mSettingPref.getInt("sort_playlist", 0);
		// Stored sort and list-type choices must be read here, before onCreateView builds the
		// adapter that depends on song_list_type.
		folderSongSort = mSettingPref.getInt("sort_folder_song", 0);
		song_list_type = mSettingPref.getInt("list_song_type", 0);
	}

	@Override
	public void onStart() {
		super.onStart();

		// 좋아요 목록을 리로드
		if (isOnStartLikeLoad) {
			new AdapterLikeRelodaTask().execute();
		}
		// Set after the check, so only the second and later starts reload likes.
		isOnStartLikeLoad = true;

		// 수정된 태그가 있으면 화면리로드함
		try {
			if (myApp.isTagUpdate()) {
				// The flag is cleared before the reload starts so one tag edit triggers one
				// reload, even across fragments sharing the application.
				myApp.setTagUpdate(false);
				new SongListLoadTask(true).execute();
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Only true when returning from a pause, so the tab tag is not rewritten on first display.
		if (isPause) {
			// 화면 새로운 홈 화면 띄울 때 탭 정보 저장함!
			StarConfig.curruntTabTag = getTabTag();

			isPause = false;
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		isPause = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Logs instead of crashing when the adapter is missing or is not a SongListAdapter.
		try {
			((SongListAdapter) adapter).dispose();
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 프래그먼트 XML 분리
		if (isPlaylistSongs) {
			v = inflater.inflate(R.layout.fragment_playlist_songlist, null);
		} else {
			v = inflater.inflate(R.layout.fragment_musiclist, null);
		}

		Bundle bundle = this.getArguments();

		// Without arguments the defaults stay in place. getString returns null for absent keys,
		// and the load task checks the three strings for null.
		if (bundle != null) {
			pId = bundle.getLong("PARENT_ID", 0);
			songType = bundle.getInt("UI_TYPE", 0);
			orderType = bundle.getInt("ORDER_TYPE", 0);
			mKeyword = bundle.getString("SEARCH_KEYWORD");
			mFolder = bundle.getString("FOLDER_NAME");
			mCalDate = bundle.getString("CAL_DATE");
		}

		// 리스트뷰 설정
		setListViewAdapter();

		// 곡 정보 로드
		new SongListLoadTask(false).execute();

		// 초기 설정 값 저장
		initPopup();

		// Posted so the dialog is shown after view creation finishes; setting "playlist_help" to 1
		// makes it appear only once.
		if (isPlaylistSongs) {

			// 플레이리스트 편집 도움말 팝업
			Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					SharedPreferences settingPref = getActivity().getSharedPreferences(
							"SETTING", Context.MODE_PRIVATE);

					if (settingPref.getInt("playlist_help", 0) == 0) {
						BaseDialogFragment dialog = BaseDialogFragment.newInstance();
						dialog.setType(BaseDialogFragment.PLAY_QUEUE_HELP);
						dialog.show(getActivity().getSupportFragmentManager(), "playlist_help");

						SharedPreferences.Editor editor = settingPref.edit();
						editor.putInt("playlist_help", 1);
						editor.apply();
					}
				}
			});
		}

		if (isQueueMode()) {
			// The check button is hidden for all songs (0) and liked songs (14) even in queue
			// mode.
			if (songType != 0 && songType != 14) {
				isViewCheckButton(true);
			}
		}

		return v;
	}

	// 폴더 곡 정보 다시 로드
	@Override
	public void folderSongLoad() {
		// 곡 정보 로드
		new SongListLoadTask(false).execute();

	}

	// 최초 실행 시 기본 설정 값 저장
	private void initPopup() {
		// Runs once per install: "initplaymode" guards the block and is set to true first. Each
		// default is written with its own editor, and setPlaymode(1) matches the stored
		// "playmode".
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					SharedPreferences settingPref = getActivity().getSharedPreferences(
							"SETTING", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor;
					if (!settingPref.getBoolean("initplaymode", false)) {
						editor = settingPref.edit();
						editor.putBoolean("initplaymode", true);
						editor.apply();

						editor = settingPref.edit();
						editor.putBoolean("tag_view", false);
						editor.apply();

						editor = settingPref.edit();
						editor.putInt("playmode", 1);
						editor.apply();

						editor = settingPref.edit();
						editor.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK);
						editor.apply();

						editor = settingPref.edit();
						editor.putInt("review_new", 1);
						editor.apply();

						editor = settingPref.edit();
						editor.putInt("folder_song_title", 1);
						editor.apply();

						editor = settingPref.edit();
						editor.putInt("bottom_img", 1);
						editor.apply();

						setPlaymode(1);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
	}

	// 리스트뷰 설정
	@Override
	protected void setListViewAdapter() {
		// 플레이리스트 곡 선택 처리를 위해 DragSortListView 사용함
		if (isPlaylistSongs) {
			// The playlist layout must hold a DragSortListView under android.R.id.list; the other
			// layout uses R.id.lv_chart.
			listView = (DragSortListView) v.findViewById(android.R.id.list); // 곡 리스트
			// 순서 편집 모드로 사용
			((DragSortListView) listView).setDropListener(onDrop);
			((DragSortListView) listView).setRemoveListener(onRemove);
		} else {
			listView = (ListView) v.findViewById(R.id.lv_chart); // 곡 리스트
			listView.setTextFilterEnabled(true);
		}

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.header_songlist, null, false);

		// 셔플 재생 헤더
		RelativeLayout rlHeader = (RelativeLayout) header.findViewById(R.id.rl_header_songlist);
		rlHeader.setOnClickListener(mListener_shuffle);
		// The header is added before setAdapter and is not selectable, so row positions reported
		// by the list include it as position 0.
		listView.addHeaderView(header, null, false);

		// Adapter mode TYPE_SONG_NO_IMG is used only for the non-playlist list when
		// "list_song_type" is 1. Playlists always use mode TYPE_SONG.
		if (song_list_type == 1 && !isPlaylistSongs) {
			// The image-less row mode applies only to non-playlist lists when "list_song_type" is
			// 1.
			adapter = new SongListAdapter(getActivity(), R.layout.adapter_song, songList, SongListAdapter.TYPE_SONG_NO_IMG, mLikeKeys, getActivity(),
					SongListFragment.this);
		} else {
			adapter = new SongListAdapter(getActivity(), R.layout.adapter_song, songList, SongListAdapter.TYPE_SONG, mLikeKeys, getActivity(),
					SongListFragment.this);
		}
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// The original selector is kept so other code can restore it after changing it.
		listSelectorDrawable = listView.getSelector();

	}

	// 순서 편집 모드로 변경해줌
	@Override
	public void changeOrderAdapter(boolean isOrder) {
		((SongListAdapter) adapter).setIsOrderEdit(isOrder);
		// Redraw so rows switch to or from order-edit mode at once.
		adapter.notifyDataSetChanged();
	}

	// 환경 설정에서 플레이리스트 표시 순서를 재설정 할 경우 처리함!
	@Override
	public void doActionSortPlaylist() {
		// Re-read because the preference was changed outside this fragment; true requests an image
		// reload.
		playlistSort = mSettingPref.getInt("sort_playlist", 0);
		new SongListLoadTask(true).execute();

	}

	// 환경 설정에서 폴더 선곡 표시 순서를 재설정 할 경우 처리함!
	@Override
	public void doActionSortFolderSong(int folderSongSort) {
		this.folderSongSort = folderSongSort;
		new SongListLoadTask(true).execute();

	}

	// 파일명 내림차순
	static class NameDescCompare implements Comparator<SongData> {
		@Override
		public int compare(SongData first, SongData second) {
			// Arguments are swapped for descending order. String.compareTo is case-sensitive, so
			// "Zed" sorts before "apple" in ascending order.
			return second.getFile_name().compareTo(first.getFile_name());
		}
	}

	// 파일명 오름차순
	static class NameAscCompare implements Comparator<SongData> {
		@Override
		public int compare(SongData first, SongData second) {
			return first.getFile_name().compareTo(second.getFile_name());
		}
	}

	/**
	 * Loads songs for the current songType off the main thread, then replaces the adapter data and
	 * songList on the main thread.
	 */
	private class SongListLoadTask extends AsyncTask<Void, Void, ArrayList<SongData>> {

		/**
		 * Filled in doInBackground and read in onPostExecute; stays empty when the query returns
		 * early.
		 */
		ArrayList<String> likeKeys = new ArrayList<String>();
		/**
		 * Asks the adapter to reload cover images on the next redraw; cleared again 500 ms after
		 * delivery.
		 */
		boolean isImgReload = false;

		public SongListLoadTask(boolean isImgReload) {
			this.isImgReload = isImgReload;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected ArrayList<SongData> doInBackground(Void... params) {

			ArrayList<SongData> sdArray = new ArrayList<SongData>();

			try {
				if (songType == 0) { // 전곡 보기

					// This ascending added-date order survives only for orderType 3; every other
					// value overwrites it.
					String order = MediaStore.Audio.Media.DATE_ADDED + " ASC";
					if (orderType == 0) {
						order = MediaStore.Audio.Media.TITLE;
						mSongListName = "list_all_name";
					} else if (orderType == 1) {
						mSongListName = "list_all_add";
						order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
					} else if (orderType == 2) { // 역순
						mSongListName = "list_all_name_desc";
						order = MediaStore.Audio.Media.TITLE + " DESC";
					} else if (orderType == 3) { // 추가된 순
						mSongListName = "list_all_add_asc";
					} else {
						if (orderType == 4) { // 읽을 수 없는 태그
							mSongListName = "list_all_unknown";
						}
						// Values of 4 and above get an empty order string, and only 4 sets a list
						// name, so other values keep the previous mSongListName.
						order = "";
					}

					// IS_MUSIC=1 limits every branch to files the media store marks as music.
					String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";

					sdArray = MusicUtils.getSongListForDB(getActivity(), selection, null, order);

				} else if (songType == 5) { // 플레이리스트선곡

					sdArray = MusicUtils.getSongListForPlaylistDB(getActivity(), null, pId);
					mSongListName = "list_playlist";

				} else if (songType == 3) { // 앨범별

					// 앨범별 보기 디테일 선곡
					String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND "
							+ MediaStore.Audio.Media.ALBUM_ID + "=?";
					// The id is passed as a bound argument for the "?" placeholder, not
					// concatenated.
					String[] selectionArgs = { pId + "" };

					String order = MediaStore.Audio.Media.TRACK + " ASC";

					sdArray = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, order);
					mSongListName = "list_album";

				} else if (songType == 8) { // 아티스트별

					String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND "
							+ MediaStore.Audio.Media.ARTIST_ID + "=?";
					String[] selectionArgs = { pId + "" };

					// Groups songs by album with higher album ids first, then by track number
					// within each album.
					String order = MediaStore.Audio.Media.ALBUM_ID + " DESC, " + MediaStore.Audio.Media.TRACK + " ASC";

					sdArray = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, order);
					mSongListName = "list_artist";

				} else if (songType == 13) { // 장르 선곡

					String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
					String order = MediaStore.Audio.Genres.Members.ALBUM + " ASC, "
							+ MediaStore.Audio.Genres.Members.TRACK + " ASC";

					sdArray = MusicUtils.getSongListForGenreDB(getActivity(), selection, null, order, pId);
					mSongListName = "list_genre";

				} else if (songType == 14) { // 좋아요 선곡

					sdArray = MusicUtils.getSongListForLikeDB(getActivity());

					mSongListName = "list_like";

				} else if (songType == 20) { // 검색결과 처리

					// A blank or null keyword returns an empty list without loading like keys.
					if (mKeyword != null && !"".equals(mKeyword.trim())) {

						String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND "
								+ MediaStore.Audio.Media.TITLE + " LIKE ?";
						// Wrapped in % so the title only has to contain the keyword; % or _ typed
						// by the user also act as wildcards.
						String[] selectionArgs = { "%" + mKeyword + "%" };

						String order = MediaStore.Audio.Media.TITLE + " ASC";

						sdArray = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, order);
						mSongListName = "list_search";
					} else {
						// 검색 결과가 없다고 표시하고 뒤로 가야함!
						return sdArray;
					}
				} else if (songType == 22) {
					// A blank or null folder returns an empty list. Sort values beyond 3 keep the
					// title ascending default.
					if (mFolder != null && !"".equals(mFolder.trim())) {

						String order = MediaStore.Audio.Media.TITLE + " ASC";
						if (folderSongSort == 0) { // 곡명 오름차순(A-Z)
							order = MediaStore.Audio.Media.TITLE + " ASC";
						} else if (folderSongSort == 1) { // 곡명 내림차순(Z-A)
							order = MediaStore.Audio.Media.TITLE + " DESC";
						} else if (folderSongSort == 2) { // 추가일 내림차순
							order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
						} else if (folderSongSort == 3) { // 추가일 오름차순
							order = MediaStore.Audio.Media.DATE_ADDED + " ASC";
						}

						// 폴더명에 포함된 작은따옴표를 SQL 리터럴용으로 이스케이프
						String selection = MediaStore.Audio.Media.DATA + " LIKE '%" + mFolder.replace("'", "''")
								+ "%' AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";

						sdArray = MusicUtils.getSongListForFolderDB(getActivity(), selection, null, order,
								mFolder);
						mSongListName = "list_folder";
					} else {
						// 검색 결과가 없다고 표시하고 뒤로 가야함!
						return sdArray;
					}

				} else if (songType == 24) {
					// Set before the date check, so even an empty result reports the calendar list
					// name.
					mSongListName = "list_calendar";
					if (mCalDate != null && !"".equals(mCalDate.trim())) {
						String order = MediaStore.Audio.Media.DATE_ADDED + " DESC";

						// DATE_ADDED seconds are turned into a local yyyy-mm-dd string and matched
						// as a substring, so a shorter value such as a year-month matches every
						// day within it.
						String selection = "strftime('%Y-%m-%d', date(" + MediaStore.Audio.AudioColumns.DATE_ADDED
								+ ", 'unixepoch','localtime')) LIKE '%" + mCalDate + "%' AND "
								+ MediaStore.Audio.Media.IS_MUSIC + "=1";

						sdArray = MusicUtils.getCalendarSongListForDB(getActivity(), selection, null, order);
					} else {
						// 검색 결과가 없다고 표시하고 뒤로 가야함!
						return sdArray;
					}

				} else {

					// Any other songType shows all music, newest first.
					String order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
					String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";

					sdArray = MusicUtils.getSongListForDB(getActivity(), selection, null, order);

					mSongListName = "list_etc";

				}

				// Like keys load only after a query branch finishes without an early return or
				// exception.
				MusicLikeDB musicLikeDB = new MusicLikeDB();
				likeKeys = musicLikeDB.selectDb(getActivity(), MusicLikeDB.TYPE_SONG);

			} catch (Exception e) {
				Logger.error(e);
			}

			// On an exception the list built so far is returned, which is the empty list unless
			// the query itself completed.
			return sdArray;
		}

		@Override
		protected void onPostExecute(ArrayList<SongData> songArray) {
			super.onPostExecute(songArray);

			// The adapter gets the new list, likes, keyword and reload flag before
			// notifyDataSetChanged redraws it.
			SongBaseAdapter adapter2 = (SongBaseAdapter) adapter;

			adapter2.setSongDataList(songArray);
			adapter2.setLikeKeyList(likeKeys);
			adapter2.setKeyword(mKeyword);
			adapter2.setIsImgReload(this.isImgReload);

			if (isPlaylistSongs) {
				// Name-sorted playlists cannot be dragged, since a manual order would not match
				// the sort; values 0, 1 and any other value enable editing.
				if (playlistSort == 2 || playlistSort == 3) {
					adapter2.setIsOrderEdit(false); // 곡명 오름 차순 | 곡명 내림 차순
				} else {
					adapter2.setIsOrderEdit(true); // 선곡 오름 차순 | 선곡 내림 차순 
				}
			}

			try {
				if (songType == 22) {

					SharedPreferences settingPref = getActivity().getSharedPreferences(
							"SETTING", Context.MODE_PRIVATE);

					// When 0, rows show file names, so the title-sorted query result is re-sorted
					// by file name for modes 0 and 1. Modes 2 and 3 keep the query's date order.
					// initPopup stores 1 on first run.
					int folderSongTitle = settingPref.getInt("folder_song_title", 0);
					if (folderSongTitle == 0) {
						adapter2.setIsSongFileName(true);
						if (folderSongSort == 0) { // 곡명 오름차순(A-Z)
							Collections.sort(songArray, new NameAscCompare());
						} else if (folderSongSort == 1) { // 곡명 내림차순(Z-A)
							Collections.sort(songArray, new NameDescCompare());
						} else if (folderSongSort == 2) { // 추가일 내림차순
						} else if (folderSongSort == 3) { // 추가일 오름차순
						} else { // default
							Collections.sort(songArray, new NameAscCompare());
						}
					} else {
						adapter2.setIsSongFileName(false);
					}

				}
			} catch (Exception e) {
				Logger.error(e);
			}

			adapter.notifyDataSetChanged();
			// Assigned after the adapter already holds songArray, so the drag listeners edit the
			// same list the adapter shows.
			songList = songArray;

			// 이미지 재 로드를 위한 사용자 UI업데이트 지연
			if (isImgReload) {
				// The reload flag is dropped after 500 ms so images reload on one redraw instead
				// of on every scroll.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((SongBaseAdapter) adapter).setIsImgReload(false);
						adapter.notifyDataSetChanged();
					}
				}, 500);

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	// 좋아요 목록을 다시 읽어오는 비동기 처리
	private class AdapterLikeRelodaTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Refreshes only the liked-song keys, not the songs, and redraws the list so like marks
		 * update.
		 */
		ArrayList<String> likeKeys = new ArrayList<String>();

		public AdapterLikeRelodaTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// If the like query throws, the empty list is still delivered, clearing all like
			// marks.
			if (adapter != null) {
				try {
					// 좋아요 정보 가저오기
					MusicLikeDB musicLikeDB = new MusicLikeDB();
					likeKeys = musicLikeDB.selectDb(getActivity(), MusicLikeDB.TYPE_SONG);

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
					((SongListAdapter) adapter).setLikeKeyList(likeKeys);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Receives the play-mode choice from a selection dialog; the other two callbacks do nothing.
	 */
	public class PlaymodeListMessageListener implements BaseMessageListener.ThemeSelectMessageListener {
		@Override
		public void loadCompleate() {
		}

		@Override
		public void select(int select) {
		}

		@Override
		public void select(Context context, int select) {
			SharedPreferences settingPref = context.getSharedPreferences("SETTING",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor;

			setPlaymode(select);
			// Only 0 is stored as 0; any other selection is stored as 1 under "playmode".
			if (select == 0) {
				editor = settingPref.edit();
				editor.putInt("playmode", 0);
				editor.apply();

			} else {

				editor = settingPref.edit();
				editor.putInt("playmode", 1);
				editor.apply();

			}
		}
	}
}
