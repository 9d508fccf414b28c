/*
 * Backs a list of artist search results: each row shows the artist name with the search keyword
 * highlighted, a like toggle and a "more" button that opens a popup of playback actions. Callers
 * supply the artist list, like keys and keyword through the constructor and setters, and must
 * refresh the list themselves. The path from a tap runs from getView to onPopupClick, the
 * PopupMenu, onItemSelected and one doAction method. Each action queries the artist's songs by
 * artist_id, hands them to the MyApplication play data and then drives IMusicPlayer, which
 * setService must supply before any play action runs.
 */
package com.music.star.player.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.common.task.like.TaskLikeAction;
import com.music.star.player.common.util.PlayerStringUtil;
import com.music.star.player.data.ArtistData;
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

/**
 * The ID_ACTION_* constants used below are not declared in this class, so they resolve through the
 * implemented interfaces.
 */
public class SearchArtistAdapter extends BaseAdapter implements
		ActionItemCont, PopupMenu.OnItemSelectedListener {

	private Context mContext;
	private int nResource;
	/**
	 * One holder field is reassigned on every getView call; the click listeners capture the row's
	 * data and position, not this field, so reuse does not mix rows.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	protected MyApplication myApp;
	private IMusicPlayer mService;
	public Activity mActivity;
	private ArrayList<ArtistData> mArtistList = new ArrayList<ArtistData>();
	/**
	 * Artist ids are kept as decimal strings, so artist 42 is matched as "42"; getView also
	 * tolerates a null list here.
	 */
	private ArrayList<String> mLikeKeys = new ArrayList<String>();
	private String mKeyword = "";

	/**
	 * The Handler binds to the thread that built the adapter; the two Runnables below can be
	 * posted to it so the progress dialog is opened and closed on that thread.
	 */
	public Handler mHandler = new Handler();
	public StarProgressDialog mDialog = null;

	public SearchArtistAdapter(Context context, int resource,
			ArrayList<ArtistData> artistList, ArrayList<String> likeKeys, Activity activitiy) {
		this.mArtistList = artistList;
		this.nResource = resource;
		this.mLikeKeys = likeKeys;
		this.mContext = context;
		this.mActivity = activitiy;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myApp = (MyApplication) mContext.getApplicationContext();
		this.mDialog = new StarProgressDialog(mContext);
	}

	public void setService(IMusicPlayer service) {
		mService = service;
	}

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

	public int getCount() {
		return mArtistList.size();
	}

	public ArtistData getItem(int position) {
		return mArtistList.get(position);
	}

	public long getItemId(int position) {
		return mArtistList.get(position).getId();
	}

	/**
	 * リスト更新用
	 */
	public void setArtistList(ArrayList<ArtistData> artistList) {
		this.mArtistList = artistList;
	}

	public void setLikeKeyList(ArrayList<String> likeKeyList) {
		this.mLikeKeys = likeKeyList;
	}

	public void setKeyword(String query) {
		this.mKeyword = query;
	}

	/**
	 * Inflates a row only when no recycled view is given, and stores the holder as the view's tag
	 * so a recycled row can skip the findViewById lookups.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = mInflater.inflate(nResource, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_search_artistname = (TextView) view
					.findViewById(R.id.tv_adapter_search_artistname);
			mViewHolder.ll_adapter_search_artist_more = (RelativeLayout) view
					.findViewById(R.id.ll_adapter_search_artist_more);
			mViewHolder.iv_adapter_search_artist_like = (ImageView) view
					.findViewById(R.id.iv_adapter_search_artist_like);
			view.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) view.getTag();

		}

		// Any failure while binding is logged and the row is still returned, possibly holding
		// values from its previous use.
		try {

			final ArtistData data = getItem(position);

			String name = data.getArtist();

			// The full artist name is shown with occurrences of mKeyword drawn in the theme's blue
			// item colour.
			PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_search_artistname, name,
					mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));

			mViewHolder.iv_adapter_search_artist_like
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The task gets the tapped image view, the artist id as a string, type
							// 2 and the same like-key list instance this adapter reads in getView.
							TaskLikeAction task = new TaskLikeAction(mContext,
									(ImageView) v, "" + data.getId(),
									2, mLikeKeys, false);
							task.execute();
						}
					});

			mViewHolder.ll_adapter_search_artist_more
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPopupClick(v, position);
						}
					});

			// The icon is chosen per bind, because a recycled row may have held a liked artist.
			// Theme attributes are resolved each time so the drawable follows the current theme.
			if (mLikeKeys != null && mLikeKeys.contains("" + data.getId())) {
				TypedValue typedValue = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable,
						typedValue, true);
				mViewHolder.iv_adapter_search_artist_like
						.setImageResource(typedValue.resourceId);
			} else {
				TypedValue typedValue = new TypedValue();
				mContext.getTheme().resolveAttribute(
						R.attr.starListOffSelectorDrawable, typedValue, true);
				mViewHolder.iv_adapter_search_artist_like
						.setImageResource(typedValue.resourceId);
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		return view;
	}

	@Override
	public void onItemSelected(MenuItem item) {

		// getPosition returns the row index that onPopupClick stored with each item; ids not
		// listed in the switch are ignored.
		switch (item.getItemId()) {
		case ID_ACTION_PLAY:
			doActionPlay(item.getPosition());
			break;

		case ID_ACTION_NOW_PLAYLIST_ADD:
			doActionNowPlaylistAdd(item.getPosition());
			break;

		case ID_ACTION_PLAYLIST_ADD:
			doActionPlaylistAdd(item.getPosition());
			break;

		case ID_ACTION_SHUFFLE:
			doActionShufflePlay(item.getPosition());
			break;

		}

	}

	/**
	 * Builds a new menu per tap, and every entry carries the row position as its third argument so
	 * onItemSelected knows which artist to act on.
	 */
	public void onPopupClick(View v, int position) {
		PopupMenu actionSheet = new PopupMenu(mContext);

		actionSheet.setOnItemSelectedListener(this);

		// Shuffle is added first so it heads the menu; its id ID_ACTION_SHUFFLE is what
		// onItemSelected dispatches on.
		actionSheet.add(ID_ACTION_SHUFFLE, R.string.action_shuffle, position)
				.setIcon(
						mContext.getResources().getDrawable(
								R.drawable.ic_context_menu_play_normal));
		actionSheet.add(ID_ACTION_PLAY, R.string.action_play, position).setIcon(
				mContext.getResources().getDrawable(
						R.drawable.ic_context_menu_play_normal));
		actionSheet
				.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add,
						position)
				.setIcon(
						mContext.getResources().getDrawable(
								R.drawable.ic_context_menu_add_to_playlist_normal));
		actionSheet.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add,
				position).setIcon(
				mContext.getResources().getDrawable(
						R.drawable.ic_context_menu_search_normal));

		actionSheet.show(v);
	}

	@SuppressWarnings("deprecation")
	private void doActionShufflePlay(final int position) {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> mySongDataList = new ArrayList<SongData>();
				try {
					// 部分的に楽曲データを取得
					final String[] selectionKeysTrack = { "" + mArtistList.get(position).getId() };
					mySongDataList = MusicUtils.getSongListForDB(mContext,
							"is_music=1 AND artist_id=?", selectionKeysTrack,
							"album_id DESC, track ASC");

					int size = mySongDataList.size();
					// With no music tracks for the artist, the method returns before the shared
					// play data or the service is touched.
					if (size == 0) {
						return;
					}

					Random rand = new Random();
					// The start index is drawn uniformly from 0 to size-1; for 5 songs it is one
					// of 0 to 4.
					int nPlayPos = rand.nextInt(size);

					// Each song is cloned, so the shuffled list holds its own SongData objects
					// rather than the ones returned by the query.
					ArrayList<SongData> shuffleSongDataList = new ArrayList<SongData>();
					for(int i = 0; i < size; i++){
						//内容変更しない前提
						shuffleSongDataList.add(mySongDataList.get(i).clone());
					}
					
					// 2.リストを順序をシャッフルする.
					long seed = System.nanoTime();
					// The generator is seeded from System.nanoTime, so each call produces a
					// different order.
					Collections.shuffle(shuffleSongDataList, new Random(seed));
					// 3.シャッフル楽曲リストを共有前提データにセット
					myApp.setAllPlayData(shuffleSongDataList, nPlayPos);
					
					// The player starts at the head of the shuffled list in every mode, so no song
					// of the artist is skipped.
					mService.startListPlay(0);
					
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private void doActionPlay(final int position) {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> mySongDataList = new ArrayList<SongData>();
				try {

					// ★こちらはアーティストを見て一旦全て取得してからチェック外す方式じゃなくて初めからSQLで絞り込んじゃう

					long artistId = mArtistList.get(position).getId();

					// 部分的に楽曲データを取得
					final String[] selectionKeysTrack = { artistId + "" };
					mySongDataList = MusicUtils.getSongListForDB(mContext,
							"is_music=1 AND artist_id=?", selectionKeysTrack,
							"album_id DESC, track ASC");

					// The start index depends on the "nowaddmode" setting in the "SETTING"
					// preferences, which defaults to front mode. In front mode play starts at 0.
					// Otherwise it starts at the old queue size; with 12 songs already queued it
					// starts at index 12.
					int size = myApp.getSize();
					SharedPreferences settings = mContext.getSharedPreferences("SETTING",
							android.content.Context.MODE_PRIVATE);
					int addType = settings.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					int playPosition = 0;
					if (addType == MyApplication.NOW_ADDTYPE_FRONT) {
						playPosition = 0;
					} else {
						playPosition = size;
					}
					// The start index sent to the service comes from the "shufflemode" value in
					// the "MUSIC" preferences: 1 selects index 0, and any other value uses
					// playPosition.
					myApp.setCheckPlayData(mySongDataList, playPosition, addType);
					// Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
					mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : playPosition);

				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private void doActionNowPlaylistAdd(final int position) {
		// Like the play action, this queries on a background thread; unlike it, it does not start
		// playback but only moves the service's index.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> mySongDataList = new ArrayList<SongData>();
				try {
					// 部分的に楽曲データを取得
					final String[] selectionKeysTrack = { "" + mArtistList.get(position).getId() };
					mySongDataList = MusicUtils.getSongListForDB(mContext,
							"is_music=1 AND artist_id=?", selectionKeysTrack,
							"album_id DESC, track ASC");

					// 現在の再生位置を取得
					int currentIndex = mService.getIndex();

					SharedPreferences settings = mContext.getSharedPreferences("SETTING",
							android.content.Context.MODE_PRIVATE);

					// 追加方式を取得
					int addType = settings.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					// In front mode the index is shifted past the inserted songs; with current
					// index 3 and 4 songs it becomes 7. Otherwise it stays at 3.
					int playPosition = 0;
					if (addType == MyApplication.NOW_ADDTYPE_FRONT) {
						playPosition = currentIndex + mySongDataList.size();
					} else {
						playPosition = currentIndex;
					}
					myApp.setCheckPlayData(mySongDataList, playPosition, addType);

					// 楽曲リスト再取得
					mService.initListItem();

					// These calls come after setCheckPlayData and initListItem, so the service has
					// reloaded the list before its index is set; the shuffle index is reset to 0.
					mService.setIndex(playPosition);
					mService.setIndexShuffle(0);

				} catch (Exception e) {
					Logger.error(e);
				}

				// A separate try sets the refresh flag even if adding failed; the hosting activity
				// must be a MainActivity, or the cast fails and is only logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Unlike the other actions, this one runs on the calling thread, including the database query.
	 * It needs mContext to be a FragmentActivity to show the playlist picker dialog.
	 */
	private void doActionPlaylistAdd(int position) {
		ArrayList<SongData> mySongDataList = new ArrayList<SongData>();
		try {
			// 部分的に楽曲データを取得
			final String[] selectionKeysTrack = { "" + mArtistList.get(position).getId() };
			mySongDataList = MusicUtils.getSongListForDB(mContext,
					"is_music=1 AND artist_id=?", selectionKeysTrack,
					"album_id DESC, track ASC");

			BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
			dialogFragment.setType(BaseDialogFragment.PLAYLIST_SELECT);
			dialogFragment.setOnlyPlaylist(true);
			dialogFragment.setSongDataList(mySongDataList);
			dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Tries a search intent aimed at the YouTube app. If starting it throws, it opens a web search
	 * URL built from the artist name instead.
	 */
	private void doActionMovie(int position) {
		String artistName = "";
		try {

			artistName = mArtistList.get(position).getArtist();

			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", artistName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/results?search_query="
							+ artistName));
			mContext.startActivity(intent);
			Logger.error(e);
		}

	}

	/**
	 * Both methods delegate to StarProgressDialog and are what mRunCloseDialog and mRunOpenDialog
	 * call.
	 */
	public void closeDialog() {
		mDialog.closeDialog();
	}

	public void openDialog() {
		mDialog.viewDialog();
	}

	/**
	 * ViewHolder
	 */
	final static class ViewHolder {

		protected TextView tv_adapter_search_artistname;
		protected RelativeLayout ll_adapter_search_artist_more;
		protected ImageView iv_adapter_search_artist_like;

	}

}
