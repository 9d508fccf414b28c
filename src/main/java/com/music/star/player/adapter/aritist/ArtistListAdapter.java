/*
 * Backs a list of artists where each row shows the artist name, a like star, an artist image and a
 * "more" button that opens a popup menu. getView binds a row, and the popup's selection returns
 * through onItemSelected, which passes the row position to an action. Each action queries the
 * artist's music tracks from the media database, then either plays them, adds them to the current
 * play queue held by the application object, or hands them to a playlist picker dialog. The play
 * and queue actions call the player service, so setService must be called before they run;
 * otherwise the call throws and the error is only logged on the worker thread.
 */
package com.music.star.player.adapter.aritist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ArtistListAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener{
	private Context mContext;
	private ImageLoaderNew imageLoaderLazyList;
	// 데이터셋
	private ArrayList<ArtistData> mArtistList = new ArrayList<ArtistData>();
	private int nResource;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	public Activity mActivity;
	/**
	 * Liked artist ids as strings; getView tests membership with id + "", and the same list object
	 * is handed to TaskLikeAction.
	 */
	private ArrayList<String> mLikeKeys = new ArrayList<String>();
	/**
	 * Null or empty means the name is shown plainly; any other value is highlighted inside the
	 * name.
	 */
	private String mKeyword = "";
	protected MyApplication myApp;
	// 타입구분
	private int list_artist_type = 0;
	private IMusicPlayer mService;
	
	/**
	 * Lists are kept by reference, not copied; any non-zero Type marks the image loader as an
	 * artist list, and Type 2 later hides row images altogether.
	 */
	public ArtistListAdapter(Context context, int resource, 
			ArrayList<ArtistData> artistlist, ArrayList<String> likePlayList, Activity activity, int Type) {
		mContext = context;
		mArtistList = artistlist;
		nResource = resource;
		mLikeKeys = likePlayList;
		mActivity = activity;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(Type==0){
			imageLoaderLazyList = new ImageLoaderNew(context, ImageLoaderNew.IMG_ARTIST);
		}else{
			imageLoaderLazyList = new ImageLoaderNew(context, ImageLoaderNew.IMG_ARTIST);
			imageLoaderLazyList.setIsArtistList(true);
		}
		myApp = (MyApplication)context.getApplicationContext();
		list_artist_type = Type;
	}

	public void setService(IMusicPlayer service){
		mService = service;
	}

	@Override
	public int getCount() {
		return mArtistList.size();
	}

	@Override
	public ArtistData getItem(int position) {
		return mArtistList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The artist id is used as the row id.
		return mArtistList.get(position).getId();
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setArtistList(ArrayList<ArtistData> artistlist){
		mArtistList = artistlist;
	}
	public void setKeyword(String text){
		mKeyword = text;
	}
	public void setLikeKeyList(ArrayList<String> likekeylist){
		mLikeKeys = likekeylist;
	}

	static final class ViewHolder {
		protected ImageView iv_adapter_artist;
		protected TextView tv_adapter_singername;
		protected ImageView iv_adapter_artist_like;
		protected RelativeLayout ll_song_adapter_more;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list view attaches returned rows itself.
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.tv_adapter_singername = (TextView) convertView.findViewById(R.id.tv_adapter_singername);
			mViewHolder.iv_adapter_artist = (ImageView) convertView.findViewById(R.id.iv_adapter_artist);
			mViewHolder.iv_adapter_artist_like = (ImageView) convertView.findViewById(R.id.iv_adapter_artist_like);
			mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView.findViewById(R.id.ll_song_adapter_more);

			// The holder is stored on the view so a recycled row skips the findViewById lookups in
			// the else branch.
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is logged and the row is still returned, possibly holding
		// the previous row's content.
		try{
			final ArtistData data = getItem(position);
			String viewdata = data.getArtist();
			if(mKeyword==null || "".equals(mKeyword)){
				mViewHolder.tv_adapter_singername.setText(viewdata);
			}else{
				PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_singername, viewdata, mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
			}

			//좋아요
			mViewHolder.iv_adapter_artist_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are reassigned on every bind, so a recycled row acts on the artist
					// it now shows rather than the one it was created for.
					new TaskLikeAction(mContext, (ImageView) v, data.getId() + "", 2, mLikeKeys, false).execute();
				}
			});
			//더보기 메뉴
			mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPopupClick(v, position);
				}
			});

			// The star drawable is resolved from a theme attribute so it follows the current
			// theme; the on or off attribute is chosen by whether this artist id is in the like
			// list.
			if (mLikeKeys.contains(data.getId() + "")) {
				TypedValue out = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, out, true);
				mViewHolder.iv_adapter_artist_like.setImageResource(out.resourceId);
			}else{
				TypedValue out = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, out, true);
				mViewHolder.iv_adapter_artist_like.setImageResource(out.resourceId);
			}

			//타입 2에서는 이미지 숨김
			if(list_artist_type==2){
				// All rows in one adapter share the type, so a recycled row never needs the image
				// made visible again.
				mViewHolder.iv_adapter_artist.setVisibility(View.GONE);
			}else{
				// Images are looked up by the artist id string.
				imageLoaderLazyList.DisplayImage(mContext, data.getId() + "", mViewHolder.iv_adapter_artist);
			}

		} catch (Exception e) {
			Logger.error(e);
		}
		return convertView;
	}

	@Override
	public void onItemSelected(MenuItem menuItem) {
		// Each menu item carries the row position passed as the third argument of popupMenu.add,
		// so the action knows which artist was picked.
		switch (menuItem.getItemId()) {
			case ID_ACTION_PLAY:
				doActionPlay(menuItem.getPosition());
				break;
			case ID_ACTION_SHUFFLE:
				doActionShufflePlay(menuItem.getPosition());
				break;
			case ID_ACTION_NOW_PLAYLIST_ADD:
				doActionNowPlaylistAdd(menuItem.getPosition());
				break;
			case ID_ACTION_PLAYLIST_ADD:
				doActionPlaylistAdd(menuItem.getPosition());
				break;
			default:
				break;
		}
	}

	public void onPopupClick(View view, int index) {
		// Shuffle is added first, so it appears at the top of the popup.
		PopupMenu popupMenu = new PopupMenu(mContext);
		popupMenu.setOnItemSelectedListener(this);

		popupMenu.add(ID_ACTION_SHUFFLE, R.string.action_shuffle, index).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));//액션-셔플바로실행
		popupMenu.add(ID_ACTION_PLAY, R.string.action_play, index).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		popupMenu.add(ID_ACTION_NOW_PLAYLIST_ADD, R.string.action_nowplaylist_add, index).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));//액션-지금설정된곡목록에 추가
		popupMenu.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add, index).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));//액션-내 플레이리스트에 추가
		popupMenu.show(view);
	}

	/**
	 * Runs on a new thread so the database query stays off the UI thread; the query keeps music
	 * rows of this artist, ordered by album id descending, then track.
	 */
	private void doActionShufflePlay(final int position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> songlist = new ArrayList<SongData>();
				try{
					String[] selectionArgs = new String[]{mArtistList.get(position).getId()+""};
					songlist = MusicUtils.getSongListForDB(mContext, "is_music=1 AND artist_id=?", selectionArgs,
							"album_id DESC, track ASC");
					int songCount = songlist.size();
					// An artist with no music tracks does nothing.
					if(songCount==0){
						return;
					}
					Random random = new Random();
					// A value in [0, songCount); with 5 songs it is 0 to 4, and it is passed with
					// the shuffled list to setAllPlayData.
					int startIndex = random.nextInt(songCount);

					// SongData List를 복사
					ArrayList<SongData> shuffledSongs = new ArrayList<SongData>();
					for (int i = 0; i < songCount; i++) {
						// Each song is cloned into a separate list, and only that list is
						// shuffled.
						SongData fdata = songlist.get(i).clone();
						shuffledSongs.add(fdata);
					}
					// shuffle
					long seed = System.nanoTime();
					// Seeded from the nanosecond clock, so repeated shuffles give different
					// orders.
					Collections.shuffle(shuffledSongs, new Random(seed));
					// 내부영역삽입
					myApp.setAllPlayData(shuffledSongs, startIndex);

					// Play starts at index 0 in both modes: under shuffle the drawn song leads the
					// shuffle list, otherwise the list shuffled here plays from its first song.
					mService.startListPlay(0);

				}catch (Exception e){
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Also on a worker thread; the songs go into the current queue at a position chosen by the
	 * "nowaddmode" setting.
	 */
	private void doActionPlay(final int position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> songlist = new ArrayList<SongData>();
				try{
					String[] selectionArgs = new String[]{mArtistList.get(position).getId()+""};
					songlist = MusicUtils.getSongListForDB(mContext, "is_music=1 AND artist_id=?", selectionArgs,
							"album_id DESC, track ASC");

					// The default position is the queue's end; e.g. with 10 queued songs and a
					// non-front mode, the artist's songs start at 10 and playback begins there.
					int nIndex = myApp.getSize();
					SharedPreferences mPrefs = mContext.getSharedPreferences("SETTING", 0);
					// The shuffle flag read below comes from the separate "MUSIC" preferences, not
					// "SETTING".
					int add_type = mPrefs.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);//추가방식-기본값 앞에추가
					if(add_type==MyApplication.NOW_ADDTYPE_FRONT){
						nIndex = 0;
					}

					// nowplaylist
					myApp.setCheckPlayData(songlist, nIndex, add_type);
					//추가된 위치부터 재생
					// Under shuffle the added song leads the shuffle list, so it plays at shuffle index 0.
					mService.startListPlay(mContext.getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0) == 1 ? 0 : nIndex);

				}catch (Exception e){
					Logger.error(e);
				}
			}
		}).start();
	}

	private void doActionNowPlaylistAdd(final int position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> songlist = new ArrayList<SongData>();
				try{
					String[] selectionArgs = new String[]{mArtistList.get(position).getId()+""};
					songlist = MusicUtils.getSongListForDB(mContext, "is_music=1 AND artist_id=?", selectionArgs,
							"album_id DESC, track ASC");

					// Starts from the index of the song now playing, so the queue changes without
					// restarting playback.
					int nIndex = mService.getIndex();
					SharedPreferences mPrefs = mContext.getSharedPreferences("SETTING", 0);
					int add_type = mPrefs.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);//추가방식-기본값 앞에추가
					if(add_type==MyApplication.NOW_ADDTYPE_FRONT){
						// Front mode adds the songs ahead, so the current index is moved past
						// them; e.g. index 3 with 5 songs added becomes 8.
						nIndex = (nIndex + songlist.size());
					}
					// nowplaylist
					myApp.setCheckPlayData(songlist, nIndex, add_type);
					
					// The service list is rebuilt before the index is restored, and the shuffle
					// index is reset to 0.
					mService.initListItem();

					//인덱스처리
					mService.setIndex(nIndex);
					mService.setIndexShuffle(0);

				}catch (Exception e){
					Logger.error(e);
				}
				// A separate try block, so the playlist refresh flag is set even when adding
				// failed; if the activity is not a MainActivity, the cast throws and is logged.
				try{
					((MainActivity)mActivity).setRefreshPlaylistOrder(true);
				}catch(Exception e){
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Runs on the calling thread because it shows a dialog; mContext must be a FragmentActivity,
	 * or the cast throws and is logged.
	 */
	private void doActionPlaylistAdd(int position){
		ArrayList<SongData> songlist = new ArrayList<SongData>();
		try{
			String[] selectionArgs = new String[]{mArtistList.get(position).getId()+""};
			songlist = MusicUtils.getSongListForDB(mContext, "is_music=1 AND artist_id=?", selectionArgs,
					"album_id DESC, track ASC");
			
			BaseDialogFragment dlg = BaseDialogFragment.newInstance();
			dlg.setType(BaseDialogFragment.PLAYLIST_SELECT);
			// The picker is limited to playlists and receives the artist's full song list to add.
			dlg.setOnlyPlaylist(true);
			dlg.setSongDataList(songlist);
			dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

		}catch(Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * First sends a search intent restricted to the YouTube app package; if starting it throws,
	 * for example because no such app is installed, it opens a web search with the URL-encoded
	 * artist name instead.
	 */
	private void doActionMovie(int position){
		String artistname = "";
		try{
			artistname = mArtistList.get(position).getArtist();
			//유투브 실행
			Intent youtube = new Intent(android.content.Intent.ACTION_SEARCH);
			youtube.setPackage("com.google.android.youtube");
			youtube.putExtra("query", artistname);
			// A new task flag is set so the app can be launched from a non-activity context.
			youtube.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(youtube);
		}catch(Exception e){
			//유투브앱이 없는 경우-검색
			Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query="+Uri.encode(artistname)));
			mContext.startActivity(youtube);
			Logger.error(e);
		}
	}

	/**
	 * Clears the image loader's cache; call it when the list is torn down.
	 */
	public void dispose(){
		if(imageLoaderLazyList!=null){
			imageLoaderLazyList.clearCache();
		}
	}
}
