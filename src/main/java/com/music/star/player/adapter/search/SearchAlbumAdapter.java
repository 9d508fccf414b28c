/*
 * Backs a list of album search results: each row shows the album name with the search keyword
 * highlighted, the artist, cover art loaded by album id, and a like toggle whose state comes from
 * a shared list of liked id strings. A row's more button opens a popup, and onItemSelected sends
 * the chosen action id to a handler. Each handler first loads the album's music tracks from the
 * media store, ordered by track number. Play, shuffle and now-playing run on a new thread, hand
 * the tracks to the application's play data and then drive the player service, so setService must
 * be called before any of them.
 */
package com.music.star.player.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.common.task.like.TaskLikeAction;
import com.music.star.player.common.util.PlayerStringUtil;
import com.music.star.player.data.AlbumData;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.StarProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class SearchAlbumAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {
	public IMusicPlayer mService;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so it only
	 * describes the row within a single getView.
	 */
	private ViewHolder mViewHolder;
	private int nResource;
	/**
	 * Backing rows, replaced by reference through setAlbumList; when null, getCount reports 0.
	 */
	private ArrayList<AlbumData> albumDatas = new ArrayList<AlbumData>();
	private ImageLoaderNew imageLoaderLazyList;
	private Context mContext;
	protected MyApplication myApp;
	/**
	 * Liked album ids as decimal strings; the row icon is picked by membership, and the like task
	 * is handed this same list object.
	 */
	public ArrayList<String> mLikeKeys = new ArrayList<String>();
	/**
	 * Text highlighted inside album names; empty until setKeyword is called.
	 */
	private String mKeyword = "";
	private int album_list_type = 0;
	public Activity mActivity;
	/**
	 * Created on the thread that builds the adapter, so runnables posted to it run on that thread.
	 */
	public Handler mHandler = new Handler();
	public StarProgressDialog mDialog = null;
	/**
	 * Wraps openDialog so it can be posted to mHandler from a worker thread; mRunCloseDialog does
	 * the same for closeDialog.
	 */
	final Runnable mRunOpenDialog = new Runnable() {
		public void run() {
			openDialog();
		}
	};
	final Runnable mRunCloseDialog = new Runnable() {
		public void run() {
			closeDialog();
		}
	};

	/**
	 * The application context is cast to MyApplication. The context itself is later cast to
	 * FragmentActivity for the playlist picker, and the activity is cast to MainActivity for the
	 * playlist refresh and the artist page.
	 */
	public SearchAlbumAdapter(Context context, int resource, ArrayList<AlbumData> albumDatas, ArrayList<String> likeKeys, Activity activity, int type) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nResource = resource;
		this.albumDatas = albumDatas;
		this.mContext = context;
		this.mLikeKeys = likeKeys;
		this.mActivity = activity;
		imageLoaderLazyList = new ImageLoaderNew(mContext, 2);
		myApp = (MyApplication) context.getApplicationContext();
		mDialog = new StarProgressDialog(mContext);
		album_list_type = type;
	}

	public void setService(IMusicPlayer paramService) {
		this.mService = paramService;
	}

	@Override
	public int getCount() {
		if (albumDatas != null) {
			return albumDatas.size();
		} else {
			return 0;
		}
	}

	@Override
	public AlbumData getItem(int position) {
		return albumDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return albumDatas.get(position).getId();
	}

	/**
	 * Only swaps the reference; the list redraws only when the owner notifies the adapter of the
	 * change.
	 */
	public void setAlbumList(ArrayList<AlbumData> albumList) {
		albumDatas = albumList;
	}

	public void setKeyword(String key) {
		mKeyword = key;
	}

	public void setLikeKeyList(ArrayList<String> likeKeys) {
		mLikeKeys = likeKeys;
	}

	/**
	 * Child views are looked up only when no recycled view is given; a recycled row carries its
	 * holder as its tag. Listeners are set again on every bind so they capture this row's position
	 * and data rather than those of the item the view last showed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_search_album_albumname = (TextView) convertView.findViewById(R.id.tv_adapter_search_album_albumname);
			mViewHolder.tv_adapter_search_album_artistname = (TextView) convertView.findViewById(R.id.tv_adapter_search_album_artistname);
			mViewHolder.iv_adapter_search_album = (ImageView) convertView.findViewById(R.id.iv_adapter_search_album);
			mViewHolder.ll_adapter_search_album_more = (RelativeLayout) convertView.findViewById(R.id.ll_adapter_search_album_more);
			mViewHolder.iv_adapter_search_album_like = (ImageView) convertView.findViewById(R.id.iv_adapter_search_album_like);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Any failure while binding is printed and the view returned as is, possibly still showing
		// the previous item's content.
		try {
			final AlbumData data = getItem(position);
			String album = data.getAlbum();
			PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_search_album_albumname, album, mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
			mViewHolder.ll_adapter_search_album_more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onPopupClick(v, position);
				}
			});
			mViewHolder.tv_adapter_search_album_artistname.setText(data.getArtist());

			mViewHolder.iv_adapter_search_album_like.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The id string and the shared liked list go to the task, which receives the
					// clicked icon view.
					new TaskLikeAction(mContext, (ImageView) v, data.getId() + "", 1, mLikeKeys, false).execute(new String[0]);
				}
			});

			// Resolves the theme attribute to its drawable so the on and off icons follow the
			// current theme.
			if (mLikeKeys != null && mLikeKeys.contains(data.getId() + "")) {
				TypedValue tv = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, tv, true);
				mViewHolder.iv_adapter_search_album_like.setImageResource(tv.resourceId);
			} else {
				TypedValue tv = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, tv, true);
				mViewHolder.iv_adapter_search_album_like.setImageResource(tv.resourceId);
			}

			// Cover art is requested by the album id string, the same key used for likes.
			imageLoaderLazyList.DisplayImage(mContext, data.getId() + "", mViewHolder.iv_adapter_search_album);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case ID_ACTION_SHUFFLE: {
				doActionShufflePlay(item.getPosition());
				break;
			}
			case ID_ACTION_PLAY: {
				doActionPlay(item.getPosition());
				break;
			}
			case ID_ACTION_NOW_PLAYLIST_ADD: {
				doActionNowPlaylistAdd(item.getPosition());
				break;
			}
			case ID_ACTION_PLAYLIST_ADD: {
				doActionPlaylistAdd(item.getPosition());
				break;
			}
			case ID_ACTION_ARTIST_MOVE: {
				doActionArtistMove(item.getPosition());
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds the five-entry menu and stores pos in every item, anchoring the popup on the clicked
	 * view.
	 */
	public void onPopupClick(View v, int pos) {
		PopupMenu pop = new PopupMenu(mContext);
		pop.setOnItemSelectedListener(this);
		pop.add(ID_ACTION_SHUFFLE, R.string.action_shuffle, pos).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		pop.add(ID_ACTION_PLAY, R.string.action_play, pos).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		pop.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add, pos).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
		pop.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add, pos).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		pop.add(ID_ACTION_ARTIST_MOVE, R.string.action_artist_move, pos).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		pop.show(v);
	}

	/**
	 * Shuffles clones of the queried tracks with a seed taken from nanoTime, so repeated shuffles
	 * of one album give different orders. An album with no music tracks returns before playback is
	 * touched.
	 */
	private void doActionShufflePlay(final int pos) {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> arrayList = new ArrayList<SongData>();
				try {
					// Selects only rows flagged as music in this album; the id is bound as a
					// selection argument, and rows are sorted by the track column.
					String where = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND album_id=?";
					String albid = albumDatas.get(pos).getId() + "";
					String[] wherval = { albid };
					String orderBy = "track";
					arrayList = MusicUtils.getSongListForDB(mContext, where, wherval, orderBy);
					int size = arrayList.size();
					if (size == 0)
						return;
					Random rand = new Random();
					// Chosen from the unshuffled size, so for a 10-track album startIndex falls in
					// 0..9 and is always a valid index into calcLists.
					int startIndex = rand.nextInt(size);
					ArrayList<SongData> calcLists = new ArrayList<SongData>();
					for (int i = 0; i < size; i++) {
						calcLists.add(arrayList.get(i).clone());
					}
					long seed = System.nanoTime();
					Collections.shuffle(calcLists, new Random(seed));

					myApp.setAllPlayData(calcLists, startIndex);
					// Playback starts at the head of the shuffled list whatever shufflemode is, so
					// the whole album plays.
					mService.startListPlay(0);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void doActionPlay(final int pos) {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> arrayList = new ArrayList<SongData>();
				try {
					String where = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND album_id=?";
					long albid = albumDatas.get(pos).getId();
					String[] wherval = { albid + "" };
					String orderBy = "track";
					arrayList = MusicUtils.getSongListForDB(mContext, where, wherval, orderBy);

					// Front add mode puts the album at index 0. Otherwise start is the current
					// list size, for example 12 with 12 songs queued, which is the index just past
					// the existing songs.
					int start = myApp.getSize();
					int addtype = mContext.getSharedPreferences("SETTING", 0).getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if (addtype == MyApplication.NOW_ADDTYPE_FRONT) {
						start = 0;
					}
					myApp.setCheckPlayData(arrayList, start, addtype);

					// Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
					mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : start);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Adds the album to the now-playing list without starting playback.
	 */
	private void doActionNowPlaylistAdd(final int pos) {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> arrayList = new ArrayList<SongData>();
				try {
					String where = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND album_id=?";
					long albid = albumDatas.get(pos).getId();
					String[] wherval = { albid + "" };
					String orderBy = "track";
					arrayList = MusicUtils.getSongListForDB(mContext, where, wherval, orderBy);

					// In front mode the current index is shifted by the album's track count. For
					// example, index 3 with an 8-track album gives 11, and that value is set on
					// the service after initListItem rebuilds its list.
					int start = mService.getIndex();
					int addtype = mContext.getSharedPreferences("SETTING", 0).getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if (addtype == MyApplication.NOW_ADDTYPE_FRONT) {
						start += arrayList.size();
					}
					myApp.setCheckPlayData(arrayList, start, addtype);
					mService.initListItem();
					mService.setIndex(start);
					// The shuffle position is reset to the start after the list changes.
					mService.setIndexShuffle(0);
				} catch (Exception e) {
					Logger.error(e);
				}
				// A separate try, so the playlist order refresh is still requested when adding
				// fails. If the activity is not a MainActivity, the cast error is only logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Unlike the play actions, this runs the query on the calling thread, since it must show a
	 * dialog afterwards. It requires mContext to be a FragmentActivity.
	 */
	private void doActionPlaylistAdd(int pos) {
		ArrayList<SongData> arrayList = new ArrayList<SongData>();
		try {
			String where = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND album_id=?";
			String albid = albumDatas.get(pos).getId() + "";
			String[] wherval = { albid };
			String orderBy = "track";
			arrayList = MusicUtils.getSongListForDB(mContext, where, wherval, orderBy);

			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
			dialog.setOnlyPlaylist(true);
			dialog.setSongDataList(arrayList);
			dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * The artist id is stored as a string and parsed here; a non-numeric id throws, which is
	 * logged, and no screen opens.
	 */
	private void doActionArtistMove(int pos) {
		try {
			long ArtistId = Long.parseLong(albumDatas.get(pos).getArtist_id());
			String strArtistName = albumDatas.get(pos).getArtist();
			Intent intent = new Intent(mContext, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("UI_TYPE", 9);
			intent.putExtra("PARENT_ID", ArtistId);
			intent.putExtra("TITLE_NAME", strArtistName);
			// Inner try, so a failure to read the left indicator type only drops that extra and
			// the artist screen still opens.
			try {
				intent.putExtra("LEFT_TYPE", ((MainActivity) mActivity).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doActionMovie(int pos) {
		String strSearch = "";
		try {
			strSearch = albumDatas.get(pos).getAlbum();

			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", strSearch);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		} catch (Exception e) {
			// Fall back to a browser search when the YouTube app is unavailable
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(strSearch)));
			mContext.startActivity(intent);
			Logger.error(e);
		}
	}

	/**
	 * Clears the image loader's cache; call it when the list is torn down.
	 */
	public void dispose() {
		if (imageLoaderLazyList != null) {
			imageLoaderLazyList.clearCache();
		}
	}

	/**
	 * Row child views cached as the convertView tag, so recycled rows skip findViewById.
	 */
	protected static final class ViewHolder {
		protected TextView tv_adapter_search_album_albumname;
		protected TextView tv_adapter_search_album_artistname;
		protected ImageView iv_adapter_search_album;
		protected RelativeLayout ll_adapter_search_album_more;
		protected ImageView iv_adapter_search_album_like;
	}

	/**
	 * Delegates to the progress dialog created in the constructor; call it on the UI thread, for
	 * example through mRunCloseDialog posted to mHandler.
	 */
	public void closeDialog() {
		mDialog.closeDialog();
	}

	public void openDialog() {
		mDialog.viewDialog();
	}
}
