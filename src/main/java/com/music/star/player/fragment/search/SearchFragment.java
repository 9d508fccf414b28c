/*
 * Shows search results for a keyword in three sections: artists, songs and albums. Each section
 * has a header, a total count and a preview of up to five matches. doSearchMusic stores the
 * keyword and starts SearchLoadTask, which queries the media data off the UI thread. Its
 * onPostExecute then fills the adapters, shows or hides each section and stretches each ListView
 * to the height of all its rows. Tapping a row or a section header starts FrogActivity, with
 * UI_TYPE and id or keyword extras that pick the screen to show. onStart reloads the like state on
 * every start after the first, and reruns the search when the application's tag update flag is
 * set.
 */
package com.music.star.player.fragment.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.music.star.player.FrogActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.search.SearchAlbumAdapter;
import com.music.star.player.adapter.search.SearchArtistAdapter;
import com.music.star.player.adapter.song.SongBaseAdapter;
import com.music.star.player.adapter.song.SongListAdapter;
import com.music.star.player.data.AlbumData;
import com.music.star.player.data.ArtistData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.MusicSongBaseFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

public class SearchFragment extends MusicSongBaseFragment implements View.OnClickListener {

	/**
	 * Artist and album previews get their own lists, while songs use the inherited listView, so
	 * the base class's click handling applies to songs only.
	 */
	ListView lv_search_artist;
	ListView lv_search_album;

	SearchArtistAdapter artistAdapter = null;
	SearchAlbumAdapter albumAdapter = null;

	RelativeLayout rl_search_artist_header;

	RelativeLayout rl_search_song_Header;

	RelativeLayout rl_search_album_Header;

	TextView tv_search_artist_count;

	TextView tv_search_song_count;

	TextView tv_search_album_count;

	/**
	 * The total match count for the artist filter. SearchLoadTask writes it on the background
	 * thread, and only when the preview list is non-empty, so an empty result keeps the previous
	 * count while its section is hidden. It is read for the header text and the full-list title.
	 */
	int mArtistsCount;

	int mSongsCount;

	int mAlbumCount;

	/**
	 * Holds the keyword from the last doSearchMusic call. Because it starts empty, an onStart
	 * reload before any search gives empty results and hides all three sections.
	 */
	String mKeyword = "";

	ScrollView sv_search;

	LinearLayout ll_search_result;

	private View v;

	protected MyApplication myApp;

	/**
	 * Stays false until the first onStart completes, so the like reload runs only on later starts,
	 * when the adapters may already show stale like marks.
	 */
	private boolean isOnStartLikeLoad = false;

	int song_list_type = 0;
	/**
	 * Passed unchanged into the SearchAlbumAdapter constructor in setListViewAdapter.
	 */
	int album_list_type = 0;
	final Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_search, null);

		sv_search = (ScrollView) v.findViewById(R.id.sv_search);

		ll_search_result = (LinearLayout) v.findViewById(R.id.ll_search_result);

		// 歌手
		rl_search_artist_header = (RelativeLayout) v
				.findViewById(R.id.rl_search_artist_header);

		tv_search_artist_count = (TextView) v
				.findViewById(R.id.tv_search_artist_count);

		// ListView
		lv_search_artist = (ListView) v.findViewById(R.id.lv_search_artist);

		// 歌名
		rl_search_song_Header = (RelativeLayout) v
				.findViewById(R.id.rl_search_song_Header);

		tv_search_song_count = (TextView) v
				.findViewById(R.id.tv_search_song_count);

		// The inherited listView becomes the song list, and the fragment itself is registered
		// below as its click and long-click handler.
		listView = (ListView) v.findViewById(R.id.lv_search_songs);

		// 专辑
		rl_search_album_Header = (RelativeLayout) v
				.findViewById(R.id.rl_search_album_Header);
		tv_search_album_count = (TextView) v
				.findViewById(R.id.tv_search_album_count);
		// ListView
		lv_search_album = (ListView) v.findViewById(R.id.lv_search_album);

		lv_search_artist.setScrollingCacheEnabled(false);

		lv_search_artist.setFooterDividersEnabled(false);

		rl_search_artist_header.setOnClickListener(this);
		rl_search_song_Header.setOnClickListener(this);
		rl_search_album_Header.setOnClickListener(this);

		lv_search_artist.setOnItemClickListener(artistListener);
		lv_search_album.setOnItemClickListener(albumListener);

		listView.setScrollingCacheEnabled(false);

		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);


		lv_search_album.setScrollingCacheEnabled(false);
		lv_search_album.setFooterDividersEnabled(false);

		// Runs after all views are inflated, so every non-EditText view in the tree gets the
		// keyboard-hiding touch listener.
		setupUI(v);

		setExistHeader(false);
		// Creates the three adapters. It must run before setServiceForAdapter or any
		// SearchLoadTask result, because those dereference the adapters.
		setListViewAdapter();
		// myApp is set here and read in onStart, which the fragment lifecycle calls after
		// onCreateView.
		myApp = (MyApplication) getActivity().getApplicationContext();
		return this.v;
	}

	/**
	 * Hands the same service to all three adapters. It would throw if called before
	 * setListViewAdapter has created them.
	 */
	@Override
	public void setServiceForAdapter() {
		((SongBaseAdapter) this.adapter).setService(this.mService);
		this.artistAdapter.setService(this.mService);
		this.albumAdapter.setService(this.mService);
	}

	/**
	 * An artist row opens FrogActivity with UI_TYPE 9, passing the adapter's item id as PARENT_ID
	 * and the artist name as the title.
	 */
	AdapterView.OnItemClickListener artistListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("PARENT_ID",
					SearchFragment.this.artistAdapter.getItemId(position));
			intent.putExtra("UI_TYPE", 9);
			intent.putExtra("TITLE_NAME", SearchFragment.this.artistAdapter
					.getItem(position).getArtist());
			getActivity().startActivity(
					intent);
		}
	};

	/**
	 * An album row opens FrogActivity with UI_TYPE 3, passing the album's item id as TID and the
	 * album name as the title.
	 */
	AdapterView.OnItemClickListener albumListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent inListFull = new Intent();
			inListFull.setClass(getActivity(),
					FrogActivity.class);
			inListFull.putExtra("homebutton", 1);
			inListFull.putExtra("UI_TYPE", 3);
			inListFull.putExtra("TID", SearchFragment.this.albumAdapter.getItemId(position));
			inListFull.putExtra("TITLE_NAME", SearchFragment.this.albumAdapter.getItem(position).getAlbum());
			getActivity().startActivity(inListFull);
		}
	};

	/**
	 * 在onStart时的匹配点赞
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Skipped on the first start, because onCreateView has just built adapters whose data
		// arrives with likes from SearchLoadTask anyway.
		if (isOnStartLikeLoad) {
			// 匹配点赞
			new AdapterLikeRelodaTask().execute();
		}
		isOnStartLikeLoad = true;
		try {
			// The flag is cleared before the reload starts, so one update triggers one reload. The
			// true argument asks the song adapter to reload images. Any exception is logged so
			// that onStart still completes.
			if (myApp.isTagUpdate()) {
				myApp.setTagUpdate(false);
				new SearchLoadTask(SearchFragment.this.mKeyword, true).execute();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Both dispose calls share one try block, so if the album adapter throws, the song
			// adapter is not disposed.
			this.albumAdapter.dispose();
			((SongListAdapter) this.adapter).dispose();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * 设定listView的Adapter
	 */
	@Override
	protected void setListViewAdapter() {
		// All adapters start with empty lists. SearchLoadTask.onPostExecute later swaps in the
		// real rows and like keys.
		this.artistAdapter = new SearchArtistAdapter(getActivity(),
				R.layout.adapter_search_artist, new ArrayList<ArtistData>(),
				null, getActivity());

		this.adapter = new SongListAdapter(getActivity(),
				R.layout.adapter_song, new ArrayList<SongData>(),SongListAdapter.TYPE_SONG,
				null, getActivity(),this);

		this.albumAdapter = new SearchAlbumAdapter(getActivity(),
				R.layout.adapter_search_album, new ArrayList<AlbumData>(), null,
				getActivity(), this.album_list_type);


		this.listView.setAdapter(this.adapter);
		lv_search_artist.setAdapter(this.artistAdapter);
		lv_search_album.setAdapter(this.albumAdapter);
	}

	@Override
	public void doSearchMusic(String keyword) {
		// The keyword is stored before the task starts, so header taps and the onStart reload use
		// the latest search. Each call starts a new task.
		this.mKeyword = keyword;
		new SearchLoadTask(this.mKeyword, false).execute();
	}

	@Override
	public void onClick(View view) {
		// Header taps open the full result list: UI_TYPE 19 for artists, 20 for songs and 21 for
		// albums. The title is built from the keyword and the stored count; for example, keyword
		// "love" with 12 songs gives "Songs. love(12)".
		if (view.getId() == R.id.rl_search_artist_header) {
			Intent inArtistFull = new Intent(getActivity(),
					FrogActivity.class);
			inArtistFull.putExtra("homebutton", 1);
			inArtistFull.putExtra("UI_TYPE", 19);
			inArtistFull.putExtra("SEARCH_KEYWORD", this.mKeyword);
			inArtistFull.putExtra("TITLE_NAME", "Artists. " + mKeyword + "("
					+ this.mArtistsCount + ")");
			getActivity().startActivity(inArtistFull);
			return;
		}
		if (view.getId() == R.id.rl_search_song_Header) {
			Intent inListFull = new Intent(getActivity(),
					FrogActivity.class);
			inListFull.putExtra("homebutton", 1);
			inListFull.putExtra("UI_TYPE", 20);
			inListFull.putExtra("SEARCH_KEYWORD", this.mKeyword);
			inListFull.putExtra("TITLE_NAME", "Songs. " + mKeyword + "("
					+ this.mSongsCount + ")");
			getActivity().startActivity(inListFull);
			return;
		}
		if (view.getId() == R.id.rl_search_album_Header){
			Intent inListFull = new Intent(getActivity(),
					FrogActivity.class);
			inListFull.putExtra("homebutton", 1);
			inListFull.putExtra("UI_TYPE", 21);
			inListFull.putExtra("SEARCH_KEYWORD", this.mKeyword);
			inListFull.putExtra("TITLE_NAME", "Albums. " + mKeyword + "("
					+ this.mAlbumCount + ")");
			getActivity().startActivity(inListFull);
		}
	}

	/**
	 * Sets the list's height to the sum of its measured rows, plus one divider between each pair
	 * of rows, plus 30 px. For example, 3 rows of 60 px with 2 px dividers give 180 + 4 + 30 =
	 * 214. An empty adapter gives 30 minus one divider height. The list can then show every row
	 * without scrolling itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter localListAdapter = listView.getAdapter();
		if (localListAdapter == null)
			return;
		// The height spec passed to measure is 0, which encodes UNSPECIFIED, so each row reports
		// the height it wants at the list's current width.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int i = 0;
		View itemView = null;
		for (i = 0; i < localListAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so the adapter may reuse one
			// view for every measurement.
			itemView = localListAdapter.getView(i, itemView, listView);
			if (i == 0) {
				itemView.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			itemView.measure(widthMeasureSpec, 0);
			totalHeight += itemView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = totalHeight
				+ (listView.getDividerHeight() * (localListAdapter.getCount() - 1))
				+ 30;
		listView.setLayoutParams(layoutParams);
		listView.requestLayout();
	}

	/**
	 * Recursively walks the view tree. The listener hides the keyboard and returns false, so the
	 * touch still reaches normal handling. It replaces any touch listener already set on these
	 * views.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					doKeyboardDown();
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/************************************************************
	 * 自定义的Task
	 ***********************************************************/
	private class AdapterLikeRelodaTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The lists start empty rather than null, so a failed database read still leaves the
		 * adapters a list to use.
		 */
		ArrayList<String> likeKeyArtist = new ArrayList<String>();
		ArrayList<String> likeKeySong = new ArrayList<String>();
		ArrayList<String> likeKeyAlbum = new ArrayList<String>();

		/**
		 * Each like type is read in its own try block, so a failure for one type leaves the other
		 * types' keys intact.
		 */
		@Override
		protected Void doInBackground(Void... v) {

			// 匹配点赞 歌手
			if (SearchFragment.this.artistAdapter != null) {
				try {
					this.likeKeyArtist = new MusicLikeDB()
							.selectDb(getActivity(), MusicLikeDB.TYPE_ARTIST);
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			// 匹配点赞 歌曲
			if (adapter != null) {
				try {
					this.likeKeySong = new MusicLikeDB().selectDb(
							getActivity(), MusicLikeDB.TYPE_SONG);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			//匹配点赞 专辑
			if (SearchFragment.this.albumAdapter != null) {
				try {
					this.likeKeyAlbum = new MusicLikeDB().selectDb(
							getActivity(), MusicLikeDB.TYPE_ALBUM);
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A single try block covers all three updates, so an exception in an earlier adapter
			// skips the refresh of the later ones.
			try {
				if (SearchFragment.this.artistAdapter != null) {
					SearchFragment.this.artistAdapter
							.setLikeKeyList(this.likeKeyArtist);
					SearchFragment.this.artistAdapter.notifyDataSetChanged();
				}

				if (adapter != null) {
					((SongListAdapter) adapter)
							.setLikeKeyList(this.likeKeySong);
					adapter.notifyDataSetChanged();
				}

				if (SearchFragment.this.albumAdapter != null) {
					SearchFragment.this.albumAdapter.setLikeKeyList(this.likeKeyAlbum);
					SearchFragment.this.albumAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(result);
		}
	}

	private class SearchLoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The keyword is copied at construction, so a later doSearchMusic call does not change
		 * what this task queries or highlights.
		 */
		String keyword = "";
		boolean isImgReload = false;

		ArrayList<ArtistData> artistList = new ArrayList<ArtistData>();
		ArrayList<SongData> arrSongList = new ArrayList<SongData>();
		ArrayList<AlbumData> albumList = new ArrayList<AlbumData>();
		ArrayList<String> likeKeyArtist = new ArrayList<String>();
		ArrayList<String> likeKeySong = new ArrayList<String>();
		ArrayList<String> likeKeyAlbum = new ArrayList<String>();

		public SearchLoadTask(String keyword, boolean isImgReload) {
			this.keyword = keyword;
			this.isImgReload = isImgReload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... v) {

			try {
				// A null or blank keyword sets all three result lists to null. onPostExecute then
				// hides every section, and no database query runs.
				if (this.keyword == null || "".equals(this.keyword.trim())) {
					this.artistList = null;
					this.arrSongList = null;
					this.albumList = null;
					return null;
				}
				// Escape single quotes so the keyword stays inside the SQL string literal
				String escapedKeyword = this.keyword.replace("'", "''");
				// LIMIT 5 is appended to the sort order, so only five rows load for the preview.
				// The full count comes from a separate query with the same filter.
				this.artistList = MusicUtils.getArtistListForDB(getActivity(),
						"artist LIKE '%"
								+ escapedKeyword
								+ "%'", "artist ASC LIMIT 5");
				if (this.artistList != null && this.artistList.size() > 0) {
					SearchFragment.this.mArtistsCount = MusicUtils
							.getArtistCountForDB(getActivity(),
									"artist LIKE '%"
											+ escapedKeyword + "%'", null);
				}

				// The is_music=1 condition keeps only music entries before the title match.
				this.arrSongList = MusicUtils.getSongListForDB(
						getActivity(), "is_music=1 AND title LIKE '%"
						+ escapedKeyword + "%'", null, "title ASC LIMIT 5");
				if (this.arrSongList != null && this.arrSongList.size() > 0) {
					SearchFragment.this.mSongsCount = MusicUtils
							.getSongCountForDB(getActivity(),
									"is_music=1 AND title LIKE '%" + escapedKeyword + "%'",
									null, null);
				}

				this.albumList = MusicUtils.getAlbumListForDB(getActivity(),
						"album LIKE '%"
								+ escapedKeyword + "%'", null, "album ASC LIMIT 5");
				if (this.albumList != null && this.albumList.size() > 0) {
					SearchFragment.this.mAlbumCount = MusicUtils
							.getAlbumCountForDB(getActivity(),
									"album LIKE '%"
											+ escapedKeyword + "%'", null, null);
				}
				//歌手点赞
				this.likeKeyArtist = new MusicLikeDB().selectDb(getActivity(), MusicLikeDB.TYPE_ARTIST);
				//歌曲点赞
				this.likeKeySong = new MusicLikeDB().selectDb(getActivity(), MusicLikeDB.TYPE_SONG);
				//专辑点赞
				this.likeKeyAlbum = new MusicLikeDB().selectDb(getActivity(), MusicLikeDB.TYPE_ALBUM);

			} catch (Exception e) {
				// If a query throws, lists fetched earlier keep their results. Later result lists
				// keep their initial empty values, so their sections are hidden, and unread like
				// lists stay empty.
				Logger.error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Each section follows the same steps: when it has rows, show the header and list,
			// load the adapter, write the count as "(n)" and resize the list; otherwise set both
			// to GONE.
			if (this.artistList != null && this.artistList.size() > 0) {
				SearchFragment.this.rl_search_artist_header
						.setVisibility(View.VISIBLE);
				SearchFragment.this.lv_search_artist
						.setVisibility(View.VISIBLE);
				if (SearchFragment.this.artistAdapter != null) {
					SearchFragment.this.artistAdapter
							.setArtistList(this.artistList);
					SearchFragment.this.artistAdapter
							.setKeyword(this.keyword);
					SearchFragment.this.artistAdapter
							.setLikeKeyList(this.likeKeyArtist);
					SearchFragment.this.artistAdapter.notifyDataSetChanged();
				}
				SearchFragment.this.tv_search_artist_count.setText("("
						+ SearchFragment.this.mArtistsCount + ")");
				SearchFragment
						.setListViewHeightBasedOnChildren(SearchFragment.this.lv_search_artist);

			} else {
				SearchFragment.this.rl_search_artist_header.setVisibility(View
						.GONE);
				SearchFragment.this.lv_search_artist.setVisibility(View.GONE);
			}

			if (this.arrSongList != null && this.arrSongList.size() > 0) {
				SearchFragment.this.rl_search_song_Header
						.setVisibility(View.VISIBLE);
				SearchFragment.this.listView.setVisibility(View.VISIBLE);
				if (adapter != null) {
					((SongBaseAdapter) adapter)
							.setSongDataList(this.arrSongList);
					((SongBaseAdapter) adapter).setKeyword(this.keyword);
					((SongBaseAdapter) adapter)
							.setLikeKeyList(this.likeKeySong);
					((SongBaseAdapter) adapter)
							.setIsImgReload(this.isImgReload);
					adapter.notifyDataSetChanged();

					// The inherited songList follows the displayed song rows, but it is updated
					// only when the adapter exists.
					SearchFragment.this.songList = this.arrSongList;
				}
				SearchFragment.this.tv_search_song_count.setText("("
						+ SearchFragment.this.mSongsCount + ")");
				SearchFragment
						.setListViewHeightBasedOnChildren(SearchFragment.this.listView);
			} else {
				SearchFragment.this.rl_search_song_Header.setVisibility(View.GONE);
				SearchFragment.this.listView.setVisibility(View.GONE);
			}

			if (this.albumList != null && this.albumList.size() > 0) {
				SearchFragment.this.rl_search_album_Header.setVisibility(View.VISIBLE);
				SearchFragment.this.lv_search_album.setVisibility(View.VISIBLE);
				if (SearchFragment.this.albumAdapter != null) {
					SearchFragment.this.albumAdapter
							.setAlbumList(this.albumList);
					SearchFragment.this.albumAdapter.setKeyword(this.keyword);
					SearchFragment.this.albumAdapter.setLikeKeyList(this.likeKeyAlbum);
					SearchFragment.this.albumAdapter.notifyDataSetChanged();
				}
				// The count shown is the full match total, which can exceed the five preview rows
				// in the list below.
				SearchFragment.this.tv_search_album_count.setText("(" + SearchFragment.this.mAlbumCount + ")");
				SearchFragment.setListViewHeightBasedOnChildren(SearchFragment.this.lv_search_album);
			} else {
				SearchFragment.this.rl_search_album_Header.setVisibility(View.GONE);
				SearchFragment.this.lv_search_album.setVisibility(View.GONE);
			}
		}
	}


}
