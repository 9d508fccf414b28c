/*
 * Backs a list of playlists, showing each one's name with a "more" button that opens a popup of
 * actions for that row. Each popup item carries the row position, so onItemSelected can route the
 * chosen action back to the playlist at that position. Play, shuffle and queue-add load the
 * playlist's songs from the database on a background thread, hand them to MyApplication and then
 * drive the player through the IMusicPlayer that setService supplies. Rename and delete open
 * dialogs whose completion calls the change listener so the owner can reload.
 */
package com.music.star.player.adapter.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.PlayListData;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.listener.OnPlaylistChangeListener;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlaylistAdapter extends BaseAdapter implements ActionItemCont,
		PopupMenu.OnItemSelectedListener {
	/**
	 * Notified after a rename or delete dialog completes; when null, completion is ignored.
	 */
	private OnPlaylistChangeListener onPlaylistChangeListener = null;

	private Context mContext = null;

	private ArrayList<PlayListData> mPlaylistList = null;
	private int nResource = 0;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it is only
	 * meaningful within one getView call.
	 */
	private ViewHolder mViewHolder = null;
	private Fragment mFragment = null;
	private Activity mActivity = null;

	private MyApplication myApp = null;
	/**
	 * Null until setService is called; the action threads use it inside try blocks, so a missing
	 * service ends in a logged exception rather than a crash.
	 */
	private IMusicPlayer mService;

	public PlaylistAdapter(Context context, int resource,
			ArrayList<PlayListData> aList,
			OnPlaylistChangeListener onPlaylistChangeListener,
			Fragment fragment, Activity act) {
		mPlaylistList = aList;
		nResource = resource;
		mContext = context;
		this.onPlaylistChangeListener = onPlaylistChangeListener;
		mFragment = fragment;
		mActivity = act;
		// Application object that holds the play queue the actions rewrite.
		myApp = (MyApplication) mContext.getApplicationContext();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPlaylistList.size();
	}

	@Override
	public PlayListData getItem(int position) {
		return mPlaylistList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mPlaylistList.get(position).getId();
	}

	/**
	 * Replaces the backing list without notifying; the caller must call notifyDataSetChanged for
	 * the list to redraw.
	 */
	public void setPlaylistList(ArrayList<PlayListData> playlistData) {
		mPlaylistList = playlistData;
	}

	public void setService(IMusicPlayer mService) {
		this.mService = mService;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 最初は inflate でLayout を パース
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.ll_folder_adapter_more = (LinearLayout) convertView
					.findViewById(R.id.ll_folder_adapter_more);
			mViewHolder.tv_folder_adapter_name = (TextView) convertView
					.findViewById(R.id.tv_folder_adapter_name);
			convertView.setTag(mViewHolder);
		} else {
			// Holderを使って再利用
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Any failure while binding this row is logged, and the view is returned as it stands.
		try {
			final PlayListData data = getItem(position);

			mViewHolder.tv_folder_adapter_name.setText(data.getName());

			mViewHolder.ll_folder_adapter_more.setVisibility(View.VISIBLE);
			// The listener is reattached on each bind so a recycled row opens the menu for its
			// current position, not the one it was first created for.
			mViewHolder.ll_folder_adapter_more
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPopupClick(v, position);
						}
					});
		} catch (Exception e) {
			Logger.error(e);
		}

		return convertView;
	}

	/**
	 * Dispatches on the action id; pos is the row position stored in the item by onPopupClick, and
	 * ids not listed do nothing.
	 */
	@Override
	public void onItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		final int pos = item.getPosition();

		switch (itemId) {
		case ID_ACTION_NOW_PLAYLIST_ADD:
			doActionNowPlaylistAdd(pos);
			break;
		case ID_ACTION_PLAY:
			doActionPlay(pos);
			break;
		case ID_ACTION_SHUFFLE:
			doActionShufflePlay(pos);
			break;
		case ID_ACTION_PLAYLIST_UPDATE:
			doActionRename(pos);
			break;
		case ID_ACTION_PLAYLIST_DELETE:
			doActionDelete(pos);
			break;
		}
	}

	/**
	 * Builds a fresh menu on each click; every item carries the same row position, which comes
	 * back through MenuItem.getPosition.
	 */
	public void onPopupClick(View v, int position) {
		PopupMenu popup = new PopupMenu(mContext);
		popup.setOnItemSelectedListener(this);

		popup.add(ID_ACTION_SHUFFLE, R.string.action_shuffle, position).setIcon(
				mContext.getResources().getDrawable(
						R.drawable.ic_context_menu_play_normal));
		popup.add(ID_ACTION_PLAY, R.string.action_play, position).setIcon(
				mContext.getResources().getDrawable(
						R.drawable.ic_context_menu_play_normal));
		popup.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add, position)
				.setIcon(
						mContext.getResources().getDrawable(
								R.drawable.ic_context_menu_add_to_playlist_normal));
		popup.add(ID_ACTION_PLAYLIST_UPDATE, R.string.action_playlist_update, position)
				.setIcon(
						mContext.getResources().getDrawable(
								R.drawable.ic_context_menu_play_normal));
		popup.add(ID_ACTION_PLAYLIST_DELETE, R.string.action_playlist_delete, position)
				.setIcon(
						mContext.getResources().getDrawable(
								R.drawable.ic_context_menu_add_to_playlist_normal));

		popup.show(v);
	}

	private void doActionShufflePlay(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<SongData> allDatas = new ArrayList<SongData>();
				try {
					// プレイリストデータ取り出し
					final long playlistid = mPlaylistList.get(position)
							.getId();
					allDatas = MusicUtils.getSongListForPlaylistDB(mContext,
							null, playlistid);

					final int size = allDatas.size();
					// An empty playlist queues and plays nothing.
					if (size == 0) {
						return;
					}
					Random rnd = new Random();
					// Random start in the range 0 to size minus one, e.g. 0 to 9 for ten songs,
					// passed to setAllPlayData along with the shuffled list.
					int startIndex = rnd.nextInt(size);

					ArrayList<SongData> shuffledPlay = new ArrayList<SongData>();
					for (int i = 0; i < size; i++) {
						// Each song is cloned, so the queue holds its own SongData objects rather
						// than those from the database query.
						shuffledPlay.add(allDatas.get(i).clone());
					}
					// Seeding from nanoTime gives a different order on each call.
					final long seed = System.nanoTime();
					Collections.shuffle(shuffledPlay, new Random(seed));
					myApp.setAllPlayData(shuffledPlay, startIndex);

					// Play starts at index 0 in every shuffle mode, so the whole playlist plays.
					mService.startListPlay(0);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Plays the playlist by inserting it into the current queue at the place the "nowaddmode"
	 * setting selects.
	 */
	private void doActionPlay(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<SongData> allDatas = new ArrayList<SongData>();
				try {
					// プレイリストデータ取り出し
					final long playlistid = mPlaylistList.get(position)
							.getId();
					allDatas = MusicUtils.getSongListForPlaylistDB(mContext,
							null, playlistid);

					// Read before setCheckPlayData, so it is the queue size before insertion.
					final int size = myApp.getSize();

					final SharedPreferences settings = mContext
							.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
					final int nowaddmode = settings.getInt(
							"nowaddmode",
							MyApplication.NOW_ADDTYPE_FRONT);

					int startIndex = 0;
					// Front mode inserts at index 0; otherwise the songs are appended, so a 5-song
					// queue puts the playlist's first song at index 5.
					if (nowaddmode == MyApplication.NOW_ADDTYPE_FRONT) {
						startIndex = 0;
					} else {
						startIndex = size;
					}

					myApp.setCheckPlayData(allDatas, startIndex, nowaddmode);

					// Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
					mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : startIndex);

				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Adds the playlist to the queue while keeping the current song selected.
	 */
	private void doActionNowPlaylistAdd(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> allDatas = new ArrayList<SongData>();
				try {
					// プレイリストデータ取り出し
					final long playlistid = mPlaylistList.get(position)
							.getId();
					allDatas = MusicUtils.getSongListForPlaylistDB(mContext,
							null, playlistid);

					// 今の状態退避
					int playIndex = mService.getIndex();

					SharedPreferences settings = mContext.getSharedPreferences(
							"SETTING", Context.MODE_PRIVATE);
					final int nowaddmode = settings.getInt(
							"nowaddmode",
							MyApplication.NOW_ADDTYPE_FRONT);

					// In front mode the new songs land before the current one, so its index moves
					// by the number added: playing index 3 with a 4-song playlist becomes 7.
					if (nowaddmode == MyApplication.NOW_ADDTYPE_FRONT) {
						playIndex += allDatas.size();
					}

					myApp.setCheckPlayData(allDatas, playIndex, nowaddmode);
					// Order matters here: the service list is rebuilt first, then the saved index
					// is restored and the shuffle position reset to 0.
					mService.initListItem();

					// 復元
					mService.setIndex(playIndex);
					mService.setIndexShuffle(0);

				} catch (Exception e) {
					Logger.error(e);
				}

				// Kept in its own try so the refresh flag is still set on MainActivity when adding
				// failed; if the activity is not a MainActivity the cast throws and is logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Opens the rename dialog prefilled with the current name, shown through the fragment's
	 * FragmentManager.
	 */
	private void doActionRename(int position) {
		PlayListData data = getItem(position);

		BaseDialogFragment editNameDialog = BaseDialogFragment.newInstance();
		// PLAYLIST_MOD is the rename dialog; it gets the playlist id through setDeletePid, the same
		// as the delete dialog.
		editNameDialog.setType(BaseDialogFragment.PLAYLIST_MOD);
		editNameDialog.setListener(new PlaylistAddAndDelMessageListener());
		editNameDialog.setPlaylistName(data.getName());
		editNameDialog.setDeletePid(data.getId());
		editNameDialog.show(mFragment.getFragmentManager(), "playlist_rename");
	}

	private void doActionDelete(int position) {
		PlayListData data = getItem(position);

		BaseDialogFragment deleteSongDialog = BaseDialogFragment.newInstance();
		// PLAYLIST_DEL is the delete confirmation dialog for this playlist.
		deleteSongDialog.setType(BaseDialogFragment.PLAYLIST_DEL);
		// Rename and delete get the same listener type, so either one finishing triggers
		// changePlaylist.
		deleteSongDialog.setListener(new PlaylistAddAndDelMessageListener());
		deleteSongDialog.setPlaylistName(data.getName());
		deleteSongDialog.setDeletePid(data.getId());
		deleteSongDialog.show(mFragment.getFragmentManager(), "playlist_delete");

	}

	/**
	 * Bridges dialog completion to the change listener; the misspelled loadCompleate is the
	 * interface's method name.
	 */
	class PlaylistAddAndDelMessageListener implements BaseMessageListener.MessageListener {
		@Override
		public void loadCompleate() {
			if (onPlaylistChangeListener != null) {
				onPlaylistChangeListener.changePlaylist();
			}
		}
	}

	/**
	 * 一覧の各行
	 */
	static final class ViewHolder {
		protected LinearLayout ll_folder_adapter_more;
		protected TextView tv_folder_adapter_name;
	}
}
