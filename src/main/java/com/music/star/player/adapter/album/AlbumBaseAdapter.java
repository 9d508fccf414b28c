/*
 * Supplies the row menu behaviour shared by album list adapters. A popup built for one row sends
 * the chosen action id to a handler. The handler looks up that row's album in albumDatas and loads
 * the album's music tracks from the media database, ordered by track number. It then plays or
 * shuffles them, queues them, offers them to a playlist dialog, or opens the artist screen. The
 * play and queue handlers run on new threads and pass the tracks to the application object and the
 * player service, so setService must be called before those actions are chosen. The plain adapter
 * methods return empty values, and subclasses fill albumDatas and build the rows.
 */
package com.music.star.player.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.data.AlbumData;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.quickaction.ActionItem;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.QuickAction;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AlbumBaseAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {

	/**
	 * Application object cast from the context; the play, shuffle and queue actions replace or
	 * extend the play data it holds.
	 */
	protected MyApplication myApp;
	public Context mContext;
	/**
	 * Player service, null until setService is called; the play and queue threads then throw on
	 * it, and the exception is only logged.
	 */
	public IMusicPlayer mService;

	public QuickAction quickAction = null;

	/**
	 * Every position passed to an action indexes this list, so the list must still match the rows
	 * when a menu item is chosen.
	 */
	public ArrayList<AlbumData> albumDatas = new ArrayList<AlbumData>();
	/**
	 * Row the QuickAction click listener acts on; it is read when an item is clicked, not when the
	 * menu is built.
	 */
	protected int adapterPosition = 0;
	public Activity mActivity;

	public AlbumBaseAdapter(Context context) {
		super();
		this.mContext = context;
		// The application context must be a MyApplication, or construction fails with a
		// ClassCastException.
		myApp = (MyApplication) mContext.getApplicationContext();
	}
	
	public void setService(IMusicPlayer mService) {
		this.mService = mService;
	}	

	@Override
	public void onItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case ID_ACTION_PLAY:
			doActionPlay(item.getPosition());
			break;
		case ID_ACTION_NOW_PLAYLIST_ADD:
			doActionNowPlaylistAdd(item.getPosition());
			break;
		case ID_ACTION_PLAYLIST_ADD:
			doActionPlaylistAdd(item.getPosition());
			break;
		case ID_ACTION_ARTIST_MOVE:
			doActionArtistMove(item.getPosition());
			break;
		case ID_ACTION_SHUFFLE:
			doActionShufflePlay(item.getPosition());
			break;
		default:
			break;
		}

	}
	/**
	 * A new menu is built on every click, and all five items are tagged with the same row
	 * position; shuffle is listed first.
	 */
	public void onPopupClick(View v, int position) {
		PopupMenu mMenu = new PopupMenu(mContext);
		mMenu.setOnItemSelectedListener(AlbumBaseAdapter.this);
		MenuItem item1 = mMenu.add(ID_ACTION_SHUFFLE, R.string.action_shuffle, position);
		item1.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		
		MenuItem item2 = mMenu.add(ID_ACTION_PLAY, R.string.action_play, position);
		item2.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		MenuItem item3 = mMenu.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add, position);
		item3.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
		MenuItem item4 = mMenu.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add, position);
		item4.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		MenuItem item6 = mMenu.add(ID_ACTION_ARTIST_MOVE, R.string.action_artist_move, position);
		item6.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		mMenu.show(v);

	}
	/**
	 * Each track is cloned, so the shuffled list shares no objects with the query result. The
	 * copies are shuffled with a nanoTime seed and replace all play data before play starts.
	 */
	private void doActionShufflePlay(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> shuffledSongs = new ArrayList<SongData>();
				try {
					
					String where = "is_music=1 AND album_id=?";
					String[] whereArgs = { "" + albumDatas.get(position).getId() };

					ArrayList<SongData> albumSongs = MusicUtils.getSongListForDB(mContext , where, whereArgs, MediaStore.Audio.Media.TRACK);
					
					int trackSize = albumSongs.size();
					// An album with no music tracks returns here, leaving the play data untouched;
					// nextInt would also throw on a bound of zero.
					if (trackSize == 0) return;

					Random mRand = new Random();
					// Picks a value in 0..trackSize-1, for example 0 to 4 for a five-track album,
					// and hands it to setAllPlayData with the shuffled list.
					int startIndex = mRand.nextInt(trackSize);
					
			        for (int i = 0; i < trackSize; i++)
			        {
			        	shuffledSongs.add(albumSongs.get(i).clone());
			        }
					long seed = System.nanoTime();
					Collections.shuffle(shuffledSongs, new Random(seed));

					myApp.setAllPlayData(shuffledSongs, startIndex);
					// Play starts at index 0 whatever "shufflemode" is, so the whole shuffled album
					// plays.
					mService.startListPlay(0);
					
				} catch (Exception e) {
					Logger.error(e);
				}

			}
		}).start();
	}

	/**
	 * The "nowaddmode" setting picks the index passed to setCheckPlayData: 0 in front mode,
	 * otherwise the current count from myApp.getSize(). For example, with 10 songs queued and a
	 * non-front mode, the album goes in at 10 and play starts at index 10.
	 */
	private void doActionPlay(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				ArrayList<SongData> databaseAll = new ArrayList<SongData>();
				try {
					long id = albumDatas.get(position).getId();
					String where = "is_music=1 AND album_id=?";
					String[] whereArgs = { "" + id };

					databaseAll = MusicUtils.getSongListForDB(mContext , where, whereArgs, MediaStore.Audio.Media.TRACK);
					int size = myApp.getSize();
					SharedPreferences prefs = mContext.getSharedPreferences("SETTING", 0);
					int type = prefs.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if (type == MyApplication.NOW_ADDTYPE_FRONT) {
						size = 0;
					}
					myApp.setCheckPlayData(databaseAll, size, type);

					// Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
					mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : size);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();

	}

	/**
	 * Queues the album without starting play. In front mode the service index moves forward by the
	 * album's track count: index 3 with a 12-track album becomes 15. In other modes the index is
	 * unchanged.
	 */
	private void doActionNowPlaylistAdd(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> databaseAll = new ArrayList<SongData>();
				try {


					String where = "is_music=1 AND album_id=?";
					String[] whereArgs = { "" + albumDatas.get(position).getId() };

					databaseAll = MusicUtils.getSongListForDB(mContext , where, whereArgs, MediaStore.Audio.Media.TRACK);


					int index = mService.getIndex();

					SharedPreferences prefs = mContext.getSharedPreferences("SETTING", 0);
					int type = prefs.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if (type == MyApplication.NOW_ADDTYPE_FRONT) {
						index = index + databaseAll.size();
					}

					myApp.setCheckPlayData(databaseAll, index, type);

					// The list is reinitialised before setIndex, so the index is applied to the
					// new list, and the shuffle position is reset to 0.
					mService.initListItem();
					mService.setIndex(index);
					mService.setIndexShuffle(0);

				} catch (Exception e) {
					Logger.error(e);
				}

				// This is a separate try, so the refresh flag is still set when the queueing above
				// fails. If mActivity is not a MainActivity, the cast error is only logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch (Exception e) {
					Logger.error(e);
				}

			}
		}).start();
	}

	/**
	 * Runs on the caller's thread, so the database query and the dialog happen on the UI thread.
	 * mContext must be a FragmentActivity for the dialog to show.
	 */
	private void doActionPlaylistAdd(final int position) {
		ArrayList<SongData> databaseAll = new ArrayList<SongData>();
		try {

			String where = "is_music=1 AND album_id=?";
			String[] whereArgs = { "" + albumDatas.get(position).getId() };

			databaseAll = MusicUtils.getSongListForDB(mContext , where, whereArgs, MediaStore.Audio.Media.TRACK);
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
			dialog.setSongDataList(databaseAll);
			dialog.setOnlyPlaylist(true);
			dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doActionArtistMove(final int position) {
		try {
			// The artist id is stored as a string; a non-numeric value throws
			// NumberFormatException, which is logged, and no screen opens.
			long artistId = Long.parseLong(albumDatas.get(position).getArtist_id());
			String artistName = albumDatas.get(position).getArtist();
			Intent target = new Intent(mContext, FrogActivity.class);

			target.putExtra("homebutton", 1);
			target.putExtra("UI_TYPE", 9);
			target.putExtra("PARENT_ID", artistId);
			target.putExtra("TITLE_NAME", artistName);
			try {
				// LEFT_TYPE is added only when mActivity is a MainActivity; otherwise the error is
				// logged and the activity still starts without it.
				target.putExtra("LEFT_TYPE", ((MainActivity) mActivity).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(target);

		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	private void doActionMovie(final int position) {

		String albumSearchString = "";
		try {
			albumSearchString = albumDatas.get(position).getAlbum();

			Intent intent = new Intent("android.intent.action.SEARCH");
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", albumSearchString);
			// Starts the YouTube app (named by setPackage above) in a new task
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mContext.startActivity(intent);
		} catch (Exception e) {
			// Fall back to the YouTube web search
			Intent httpIntent = new Intent ( Intent.ACTION_VIEW , Uri.parse( "http://www.youtube.com/results?search_query=" + Uri.encode(albumSearchString) ) );

			mContext.startActivity(httpIntent);
			Logger.error(e);
		}

	}

	private List<ActionItem> setActionItem() {
		List<ActionItem> actionList = new ArrayList<ActionItem>();
		ActionItem play = new ActionItem(ID_ACTION_PLAY, "현재곡 재생");
		ActionItem addNowPlaylist = new ActionItem(ID_ACTION_NOW_PLAYLIST_ADD, "현재 재생목록에 추가");
		ActionItem addPlaylist = new ActionItem(ID_ACTION_PLAYLIST_ADD, "재생목록에 추가");
		ActionItem moveArtist = new ActionItem(ID_ACTION_ARTIST_MOVE, "아티스트로 이동");
		
		actionList.add(play);
		actionList.add(addNowPlaylist);
		actionList.add(addPlaylist);
		actionList.add(moveArtist);
		
		return actionList;
	}

	/**
	 * Adds each item with a divider except the last; with four items, dividers follow the first
	 * three. Any items already on the new QuickAction are cleared first.
	 */
	protected QuickAction setQuickAction(List<ActionItem> actionList, Context context) {
		quickAction = new QuickAction(context, 1);
		quickAction.setAnimStyle(3);
		quickAction.removeActionItem();
		boolean divider = false;
		for (int i = 0; i < actionList.size(); i++) {
			if (i == actionList.size() - 1) {
				divider = false;
			} else {
				divider = true;
			}
			quickAction.addActionItem(actionList.get(i), divider);
		}

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
				// The row is copied once at click time, so the threads started below use that row
				// even if adapterPosition changes later.
				final int position = adapterPosition;
				if (actionId == ID_ACTION_PLAY) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ArrayList<SongData> songList = new ArrayList<SongData>();
							try {
								songList = MusicUtils.getSongListForDB(mContext , "is_music=1 AND album_id=?", new String[] { "" + albumDatas.get(position).getId() }, MediaStore.Audio.Media.TRACK);
								int size = myApp.getSize();
								SharedPreferences prefs = mContext.getSharedPreferences(
										"SETTING", 0);
								int type = prefs.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
								if (type == MyApplication.NOW_ADDTYPE_FRONT) {
									size = 0;
								}
								myApp.setCheckPlayData(songList, size, type);

								// Play starts at the insertion index without checking shuffle
								// mode, unlike doActionPlay.
								mService.startListPlay(size);
							} catch (Exception e) {
								Logger.error(e);
							}
							
							

						}
					}).start();
				} else if (actionId == ID_ACTION_NOW_PLAYLIST_ADD) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ArrayList<SongData> databaseAll = new ArrayList<SongData>();
							try {

								mService.initListItem();
							} catch (Exception e) {
								Logger.error(e);
							}

						}
					}).start();

				} else if (actionId == ID_ACTION_PLAYLIST_ADD) {
					ArrayList<SongData> databaseAll = new ArrayList<SongData>();
					try {
						databaseAll = MusicUtils.getSongListForDB(mContext , "is_music=1 AND album_id=?", new String[] { "" + albumDatas.get(position).getId() }, MediaStore.Audio.Media.TRACK);
						BaseDialogFragment dialog = BaseDialogFragment.newInstance();
						dialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
						dialog.setSongDataList(databaseAll);
						dialog.setOnlyPlaylist(true);
						dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

					} catch (Exception e) {
						Logger.error(e);
					}
				} else if (actionId == ID_ACTION_ARTIST_MOVE) {
					try {
						Intent target = new Intent(mContext, FrogActivity.class);

						target.putExtra("homebutton", 1);
						target.putExtra("UI_TYPE", 9);
						target.putExtra("PARENT_ID", Long.parseLong(albumDatas.get(position).getArtist_id()));
						target.putExtra("TITLE_NAME", albumDatas.get(position).getArtist());

						mContext.startActivity(target);

					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		return quickAction;
	}

	/**
	 * These four base methods report an empty list; subclasses override them to supply real rows.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
