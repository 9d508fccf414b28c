/*
 * Backs a list of songs: it holds the song list, the set of checked rows, and turns a per-song
 * action picked from a popup menu or a quick action into a handler call. Both menus carry an
 * action id and a row position, and both route by id to the same doAction methods, which read the
 * song at that position from mSongList. Play and queue actions run on new threads and talk to the
 * IMusicPlayer service and MyApplication. Deletion goes through a confirmation dialog whose
 * listener deletes the file, then posts a Runnable that drops the row at adapterPosition and
 * refreshes the list. mService, mActivity and mFragment are set from outside, and the handlers
 * that use them catch and log exceptions instead of checking them.
 */
package com.music.star.player.adapter.song;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;

import com.music.star.player.FrogActivity;
import com.music.star.player.IMusicPlayer;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.TagModActivity;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.impl.SongAdapterImpl;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.quickaction.ActionItem;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.QuickAction;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongBaseAdapter extends ArrayAdapter<SongData> implements SongAdapterImpl,
		ActionItemCont, PopupMenu.OnItemSelectedListener {
	public Context mContext;
	public Activity mActivity;
	public Fragment mFragment;
	public IMusicPlayer mService;
	/**
	 * Replaced by a new instance on each setQuickAction call.
	 */
	public QuickAction quickAction = null;
	
	/**
	 * Target row for the quick action listener and for the delete flow. mRunRemoveLoad reads it
	 * after the dialog closes, so it must still name the row being deleted at that point.
	 */
	protected int adapterPosition = 0;
	protected boolean isCheckView = false; 
	protected boolean showAnimation = true;
	
	/**
	 * The constructor points this at the same list it hands to ArrayAdapter, so removing from it
	 * changes the adapter's rows. setSongDataList replaces only this field, not the list the
	 * superclass holds.
	 */
	public ArrayList<SongData> mSongList = new ArrayList<SongData>();
	public ArrayList<String> mLikeKeys = new ArrayList<String>();
	public String mKeyword = "";
	
	public boolean mIsOrderEdit = false;
	public boolean mIsSongFileName = false;
	public boolean mIsImgReload = false;
	
	/**
	 * Created during field initialisation, so it posts to the Looper of the thread that builds the
	 * adapter.
	 */
	public Handler mHandler = new Handler();
	
	/**
	 * Holds only true entries, because selectView deletes a position instead of storing false.
	 */
	protected SparseBooleanArray mSelectedItemsIds;
	
	protected MyApplication myApp;
	
	public SongBaseAdapter(Context context, int resource, ArrayList<SongData> objects) {
		super(context, resource, objects);
		mSelectedItemsIds = new SparseBooleanArray();
		mContext = context;
		mSongList = objects;
		// Throws ClassCastException unless the application object is a MyApplication.
		myApp = (MyApplication) context.getApplicationContext() ;
	}
	
	@Override
	public void setCheckView(boolean checkView) {
		isCheckView = checkView;
	}
	
	@Override
	public void setShowAnimation(boolean showAnimation) {
		this.showAnimation = showAnimation;
	}

	@Override
	public void toggleSelection(int position) {
		// get returns false for a missing key, so the first toggle selects. Example:
		// toggleSelection(3) twice does put(3, true), then delete(3).
		selectView(position, !mSelectedItemsIds.get(position));
	}

	@Override
	public void removeSelection() {
		// Swaps in a new array rather than clearing the old one, so an array returned earlier by
		// getSelectedIds keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
	}
	
	@Override
	public int getSelectedCount() {
		// Equals the number of checked rows, since unchecked positions are deleted rather than
		// stored as false.
		return mSelectedItemsIds.size();
	}

	@Override
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void setSongDataList(ArrayList<SongData> list) {
		mSongList = list;
	}
	
	public void setLikeKeyList(ArrayList<String> list) {
		mLikeKeys = list;
	}
	
	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}
	
	public void setIsOrderEdit(boolean isOrderEdit) {
		mIsOrderEdit = isOrderEdit;
	}
	
	public boolean isSongFileName() {
		return mIsSongFileName;
	}
	
	public void setIsSongFileName(boolean isSongFileName) {
		mIsSongFileName = isSongFileName;
	}
	
	/**
	 * 체크박스 
	 * @param position
	 * @param value
	 */
	public void selectView(int position, boolean value) {
		
		if (value)
			
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
	}
	
	public void setService(IMusicPlayer mService) {
		this.mService = mService;
	}
	
	public void setIsImgReload(boolean isImgReload) {
		this.mIsImgReload = isImgReload;
	}
	
	@Override
	public void onItemSelected(MenuItem item) {
		// The position was attached to the item as the third argument of pm.add when the menu was
		// built.
		int position = item.getPosition();
		
		// These ids are the first argument of pm.add in the popup builders. ID_ACTION_PLAY to
		// ID_ACTION_DELETE also match the ActionItem ids handled by the quick action, so they must
		// stay in sync.
		switch (item.getItemId()) {
		case ID_ACTION_PLAY:
			doActionPlay(position);
			break;
		case ID_ACTION_NOW_PLAYLIST_ADD:
			doActionNowPlaylistAdd(position);
			break;
		case ID_ACTION_PLAYLIST_ADD:
			doActionPlaylistAdd(position);
			break;
		case ID_ACTION_ARTIST_MOVE:
			doActionArtistMove(position);
			break;
		case ID_ACTION_ALBUM_MOVE:
			doActionAlbumMove(position);
			break;
		case ID_ACTION_DELETE:
			doActionRemovePopup(position);
			break;
		case ID_ACTION_TAG:
			doActionStarTag(position);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 리스트 
	 * @param view
	 * @param position
	 */
	public void onPopupClick(View view, int position) {
		// Builds a fresh menu on each call, with this adapter as listener, so a choice comes back
		// through onItemSelected.
		PopupMenu pm = new PopupMenu(mContext);
		pm.setOnItemSelectedListener(this);
		
		pm.add(ID_ACTION_PLAY, R.string.action_play, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		
		pm.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
		
		pm.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		// Album (ID_ACTION_ALBUM_MOVE) is added before artist (ID_ACTION_ARTIST_MOVE). Menu order
		// and id order differ, and only the id picks the action.
		pm.add(ID_ACTION_ALBUM_MOVE, R.string.action_album_move, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.add(ID_ACTION_ARTIST_MOVE, R.string.action_artist_move, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.add(ID_ACTION_TAG, R.string.action_tag, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.add(ID_ACTION_DELETE, R.string.action_remove, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.show(view);
	}
	
	/**
	 * 플레이어 하단 
	 * @param view
	 * @param position
	 */
	public void onPlayerPopupClick(View view, int position) {
		// Shows only the playlist, album and artist actions. They dispatch through the same
		// onItemSelected.
		PopupMenu pm = new PopupMenu(mContext);
		pm.setOnItemSelectedListener(this);
		
		pm.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.add(ID_ACTION_ALBUM_MOVE, R.string.action_album_move, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.add(ID_ACTION_ARTIST_MOVE, R.string.action_artist_move, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		
		pm.show(view);
	}
	
	 /**
     * 스타 태그 
     * @param position
     */
    private void doActionStarTag(int position){
    	try {
    		// When this returns true, the song is handed to an external editor by URI. Otherwise
    		// the store listing opens.
    		boolean isEdit = Utils.isStarTagEdit(mContext);
    		
    		if(isEdit) {
    			String path = mSongList.get(position).getData();
    			String id = mSongList.get(position).getId();
    			String title = mSongList.get(position).getTitle();
    			String album = mSongList.get(position).getAlbum();
    			String artist = mSongList.get(position).getArtist();
    			
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    		    intent.addCategory(Intent.CATEGORY_DEFAULT);
    		    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		    // Each value is encoded so that characters such as & or = in a title don't split
    		    // the query. Example: a title of A&B is sent as A%26B.
    		    intent.setData(Uri.parse("startag://edit?id="+Uri.encode(id)+"&title="+Uri.encode(title)+"&album="+Uri.encode(album)+"&artist="+Uri.encode(artist)+"&path="+Uri.encode(path)));
    		    mContext.startActivity(intent);
    		} else {
    			try {
    		        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
    		        Uri.parse("market://details?id=com.music.star.startag")));
    		    } catch (ActivityNotFoundException anfe) {
    		    	// Used when no app handles the market scheme. If this also fails, the outer
    		    	// catch logs it.
    		    	mContext.startActivity(new Intent(Intent.ACTION_VIEW,
    		        Uri.parse("http://play.google.com/store/apps/details?id=com.music.star.startag")));
    		    }
    		}
    		
		} catch (Exception e) {
			Logger.error(e);
		}
    }
    
	/**
	 * 태그 변경 
	 * @param position
	 */
	private void doActionTag(int position) {
		
		// A bad position throws IndexOutOfBoundsException here, which is caught, so no activity
		// opens.
		try {
			String path = mSongList.get(position).getData();
			String id = mSongList.get(position).getId();
			String title = mSongList.get(position).getTitle();
			String album = mSongList.get(position).getAlbum();
			String artist = mSongList.get(position).getArtist();
			
			Intent tagmodIntent = new Intent(mContext, TagModActivity.class);
			tagmodIntent.putExtra("TAG_MUSIC_PATH", path);
			tagmodIntent.putExtra("TAG_MUSIC_ID", id);
			tagmodIntent.putExtra("TAG_MUSIC_TITLE", title);
			tagmodIntent.putExtra("TAG_MUSIC_ALBUM", album);
			tagmodIntent.putExtra("TAG_MUSIC_ARTIST", artist);
			mContext.startActivity(tagmodIntent);
			
		} catch (Exception e) {
			Logger.error(e);
		}
		
	}
	
	/**
	 * 현재곡 재생 
	 * @param position
	 */
	private void doActionPlay(final int position) {
		
		// Runs off the calling thread. Any failure, such as a null mService or a bad position, is
		// only logged.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> list = new ArrayList<SongData>();
				try {
					list.add(mSongList.get(position));
					
					// Example: with 10 songs held by MyApplication, index is 10. In front mode it
					// becomes 0. The same index goes to setCheckPlayData and, when shuffle is off,
					// to startListPlay.
					int index = myApp.getSize();
					int addmode = mContext.getSharedPreferences("SETTING", 0).getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if(addmode == MyApplication.NOW_ADDTYPE_FRONT) {
						index = 0;
					}
					
					myApp.setCheckPlayData(list, index, addmode);
					
					// Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
					mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : index);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
		
	}
	
	/**
	 * 현재재생목록에 추가 
	 * @param position
	 */
	private void doActionNowPlaylistAdd(final int position) {
		
		new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> list = new ArrayList<SongData>();
				try {
					list.add(mSongList.get(position));
					
					// Example: current index 4 with one added song gives 5 in front mode. Other
					// modes keep 4. The service then re-inits its list, takes that index, and
					// resets its shuffle index to 0.
					int index = mService.getIndex();
					int addmode = mContext.getSharedPreferences("SETTING", 0).getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if(addmode == MyApplication.NOW_ADDTYPE_FRONT) {
						index = (index + list.size());
					}
					myApp.setCheckPlayData(list, index, addmode);
					
					mService.initListItem();
					mService.setIndex(index);
					mService.setIndexShuffle(0);
				} catch (Exception e) {
					Logger.error(e);
				}
				
				// A separate try lets the playlist-order refresh flag be set even if the service
				// step failed. A null or non-MainActivity mActivity is caught and logged here.
				try {
					MainActivity mMainActivity = (MainActivity) mActivity;
					mMainActivity.setRefreshPlaylistOrder(true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
		
	}
	
	/**
	 * 재생목록에 추가 
	 * @param position
	 */
	private void doActionPlaylistAdd(int position) {
		
		ArrayList<SongData> list = new ArrayList<SongData>();
		try {
			list.add(mSongList.get(position));
			
			BaseDialogFragment mDialog = BaseDialogFragment.newInstance();
			mDialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
			mDialog.setSongDataList(list);
			mDialog.setOnlyPlaylist(true);
			// Needs mContext to be a FragmentActivity. Otherwise the ClassCastException is caught
			// and no dialog shows.
			mDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "playlist_select");
			
		} catch (Exception e) {
			Logger.error(e);
		}
		
	}
	
	/**
	 * 아티스트 이동 
	 */
	private void doActionArtistMove(int position) {
		
		try {
			// parseLong throws NumberFormatException on a non-numeric artist id. That is caught,
			// so no screen opens.
			long pid = Long.parseLong((mSongList.get(position).getArtist_id()));
			String title = mSongList.get(position).getArtist();
			
			Intent intent = new Intent(mContext, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			// Sends UI_TYPE 9 with PARENT_ID, while album move sends UI_TYPE 3 with TID. The
			// target activity tells the two apart by these extras.
			intent.putExtra("UI_TYPE", 9);
			intent.putExtra("PARENT_ID", pid);
			intent.putExtra("TITLE_NAME", title);
			// The inner try makes LEFT_TYPE optional: a failed cast skips only this extra, and the
			// activity still starts.
			try {
				MainActivity mMainActivity = (MainActivity) mActivity;
				intent.putExtra("LEFT_TYPE", mMainActivity.getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(intent);
			
		} catch (Exception e) {
			Logger.error(e);
		}
		
	}
	
	/**
	 * 앨범 이동 
	 * @param position
	 */
	public void doActionAlbumMove(int position) {
		try {
			// Same rule as the artist id: a non-numeric album id aborts the move in the outer
			// catch.
			long tid  = Long.parseLong(mSongList.get(position).getAlbum_id());
			String title = mSongList.get(position).getAlbum();
			
			Intent intent = new Intent();
			intent.setClass(mContext, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("UI_TYPE", 3);
			intent.putExtra("TID", tid);
			intent.putExtra("TITLE_NAME", title);
			try {
				MainActivity mMainActivity = (MainActivity) mActivity;
				intent.putExtra("LEFT_TYPE", mMainActivity.getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(intent);
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * 삭제 
	 * @param position
	 */
	private void doActionRemovePopup(int position) {
		
    	try {
    		// Stored because the dialog answers later through SongDelMessageListener, and the row
    		// removal reads this field, not the parameter.
    		adapterPosition = position;
			BaseDialogFragment mDialog = BaseDialogFragment.newInstance();
			mDialog.setType(BaseDialogFragment.SONG_FILE_DEL);
			mDialog.setListener(new SongDelMessageListener());
			mDialog.setDeleteFileName(mSongList.get(adapterPosition).getTitle());
			mDialog.setDeleteFilePath(mSongList.get(adapterPosition).getData());
			// Uses mFragment's fragment manager, unlike playlist add, which uses the activity's. A
			// null mFragment is caught and logged.
			mDialog.show(mFragment.getFragmentManager(), "song_delete");
			
		} catch (Exception e) {
			Logger.error(e);
		}
    	
	}
	
	/**
	 * Only the overload that receives a path does anything. It starts the file removal for that
	 * path.
	 */
	class SongDelMessageListener implements BaseMessageListener.FileDeleteMessageListener {
		@Override
		public void loadCompleate() {
			
		}
		@Override
		public void loadCompleate(String path) {
			doActionRemove(path);
		}	
	}
	
	/**
	 * 파일 삭제 
	 * @param path
	 */
	private void doActionRemove(String path) {
		
		try {
			final File file = new File(path);
			
			// The media scanner entry is removed only when the file exists, is writable and delete
			// returns true.
			if (file.exists()) {
				if (file.canWrite()) {
					if (file.delete()) {
						MusicUtils.deleteFromMediaScanner(path, mContext);
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}
		
		// Outside the try, so the row is removed from the list whether or not the file was
		// deleted.
		mHandler.post(mRunRemoveLoad);
	}
	
	/**
	 * Runs on the Handler's thread, so the list change and notifyDataSetChanged happen there.
	 * remove takes the index held in adapterPosition.
	 */
	final Runnable mRunRemoveLoad = new Runnable() {
	    public void run() {
	    	mSongList.remove(adapterPosition);
	    	
			notifyDataSetChanged();
	    }
	};
	
	/**
	 * 영상 검색 
	 * @param position
	 */
	private void doActionMovie(int position) {
		// Starts empty so that the fallback URL can still be built if reading the title throws.
		String title = "";
		try {
			title = mSongList.get(position).getTitle();
		    Intent intent = new Intent(Intent.ACTION_SEARCH);
		    // Targets one package. If that app is missing, startActivity throws and the catch
		    // opens a web search for the encoded title instead.
		    intent.setPackage("com.google.android.youtube");
		    intent.putExtra("query", title);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(intent);
	    } catch (Exception e) {
	        Intent mIntent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://www.youtube.com/results?search_query="+Uri.encode(title)));
	        mContext.startActivity(mIntent);
	        Logger.error(e);
	    }
	}
	
	/**
	 * Builds six items with the same ids the quick action listener checks. There is no tag item
	 * here, unlike the list popup.
	 */
	private List<ActionItem> setActionItem() {
	    List<ActionItem> items = new ArrayList<ActionItem>();
	    
	    // 현재곡 재생 (아이디, 텍스트) 
	    ActionItem item1 = new ActionItem(ID_ACTION_PLAY, "현재곡 재생");
	    
	    // 현재 재생목록에 추가 
	    ActionItem item2 = new ActionItem(ID_ACTION_NOW_PLAYLIST_ADD, "현재 재생목록에 추가");
	    
	    // 재생목록에 추가
	    ActionItem item3 = new ActionItem(ID_ACTION_PLAYLIST_ADD, "재생목록에 추가");
	    
	    // 아티스트로 이동
	    ActionItem item4 = new ActionItem(ID_ACTION_ARTIST_MOVE, "아티스트로 이동");
	    
	    // 앨범으로 이동 
	    ActionItem item5 = new ActionItem(ID_ACTION_ALBUM_MOVE, "앨범으로 이동");
	    
	    // 삭제 
	    ActionItem item6 = new ActionItem(ID_ACTION_DELETE, "삭제");
	    
	    items.add(item1);
	    items.add(item2);
	    items.add(item3);
	    items.add(item4);
	    items.add(item5);
	    items.add(item6);
		
		return items;
	}

	/**
	 * 퀵메뉴 
	 * @param items
	 * @param context
	 * @return
	 */
	protected QuickAction setQuickAction(List<ActionItem> items, Context context) {
		
		// A new QuickAction each call, so items from an earlier call don't carry over.
		quickAction = new QuickAction(context, 1);
		quickAction.removeActionItem();
		
		for(int i = 0; i < items.size(); i ++) {
			// Draws a divider after every item but the last. Example: with 6 items, dividers
			// follow indexes 0 through 4.
			boolean divider = i != items.size() - 1;
			quickAction.addActionItem(items.get(i), divider);
		}
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) { 
				// Ignores pos and uses adapterPosition as it stands at click time to pick the
				// song.
				int position = adapterPosition;
				
				if (actionId == ID_ACTION_PLAY) {
					// "현재곡 재생"
					doActionPlay(position);
					
				} else if (actionId == ID_ACTION_NOW_PLAYLIST_ADD) {
					// "현재 재생목록에 추가"
					doActionNowPlaylistAdd(position);
					
				} else if (actionId == ID_ACTION_PLAYLIST_ADD) {
					// 재생목록에 추가
					doActionPlaylistAdd(position);
					
				} else if (actionId == ID_ACTION_ARTIST_MOVE) {
					doActionArtistMove(position);
					
				} else if (actionId == ID_ACTION_ALBUM_MOVE) {
					doActionAlbumMove(position);
					
				} else if (actionId == ID_ACTION_DELETE) {
					// 삭제
					doActionRemovePopup(position);
				}
			}
		});
		
		// Dismissing does nothing, so selection and adapterPosition stay as they were.
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
		
		return quickAction;
	}
	
}
