/*
 * Lock-screen activity that binds to the music service and shows the current song's title, artist,
 * album art and play, previous and next buttons on the middle page of a three-page pager, closing
 * when the user drags to a blank side page. The service binding and a receiver for four player
 * broadcasts exist only between onStart and onStop. On connect and on each view-update broadcast,
 * startPlayback reads the current song and playing state into the adapter, and
 * notifyDataSetChanged rebuilds every page. Button taps are posted to mHandler as message codes,
 * and the next, previous and play/pause codes each start a new thread to run the remote call.
 */
package com.music.star.player.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.R;
import com.music.star.player.data.SongData;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.ServiceUtil;
import com.music.star.player.utils.Utils;

public class StarLockScreenOld extends Activity{

	ImageView iv_lockscreen_homealbum;
	IMusicPlayer mService;
	private ServiceUtil.ServiceToken mToken;
	LockScreenPagerAdapter adapter;
	ViewPager mPager;
	/**
	 * Set by startPlayback to 1 while the service is playing and 0 otherwise.
	 */
	int mPlayMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		iv_lockscreen_homealbum = (ImageView) findViewById(R.id.iv_lockscreen_homealbum);
		iv_lockscreen_homealbum.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
		// Starts with a newly constructed SongData, replaced by the current song once
		// startPlayback runs.
		adapter = new LockScreenPagerAdapter(this, new SongData());
		mPager = (ViewPager) findViewById(R.id.lockscreen_pager);
		mPager.setAdapter(adapter);
		mPager.addOnPageChangeListener(mPageChangeListener);
		mPager.setCurrentItem(1);
	}

	@Override
	protected void onStart() {
		// Binding here and unbinding in onStop pairs with the receiver registration, so the screen
		// listens only while started.
		mToken = ServiceUtil.bindToService(this, srvConn);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.music.star.player.viewupdate");
		iFilter.addAction("com.music.star.player.playbackcomplete");
		iFilter.addAction("com.music.star.player.changebuttonpause");
		iFilter.addAction("com.music.star.player.changebuttonplay");
		registerReceiver(uiUpdateReceiver, iFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		ServiceUtil.unbindFromService(mToken);
		// Cleared at once because onServiceDisconnected is not called for a deliberate unbind;
		// startPlayback then returns early instead of using the old binder.
		mService = null;
		unregisterReceiver(uiUpdateReceiver);
		super.onStop();
	}

	/**
	 * Reads the playing state on the calling thread, then runs pause or play on a new thread;
	 * before play, a service that is not initialized is first opened at the shuffle index when
	 * shuffle mode is 1, else at the plain index.
	 */
	protected void pausePlay(){
		try {
			if(mService.isPlaying()){
				Thread aThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mService.pause();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				});
				aThread.start();

			}else{
				Thread aThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							if (!mService.isInitialized()) {
								 if(mService.getShuffleMode() == 1){
									 mService.open(mService.getIndexShuffle(), true);
								 }else{
									 mService.open(mService.getIndex(), true);
								}
							}
							mService.play();
						}catch (Exception e) {
							Logger.error(e);
						}
					}
				});
				aThread.start();
			}
		} catch (Exception e1) {
			Logger.error(e1);
		}
	}

	/**
	 * Runs mService.next() on a new thread and only logs a failure; prevPlay below does the same
	 * with prev().
	 */
	protected void nextPlay(){
		Thread aThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.next();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
		aThread.start();
	}

	protected void prevPlay(){
		Thread aThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.prev();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
		aThread.start();
	}

	// 3: refresh view, 6: next, 7: previous, 8: toggle play/pause
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				startPlayback();
				break;
			case 6:
				nextPlay();
				break;
			case 7:
				prevPlay();
				break;
			case 8:
				pausePlay();
				break;
			}
		}		
	};

	/**
	 * Drops any message with the same code still waiting in the queue, so only the newest request
	 * of that code stays pending.
	 */
	void runMessage(int what){
		Message message = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessage(message);
	}
	
	/**
	 * Like runMessage but delayed 300 ms, so play/pause taps close together collapse: taps 100 ms
	 * apart leave one message, due 300 ms after the second, and toggle once.
	 */
	void runMessageDelayedForNextPlay(int what){
		Message message = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessageDelayed(message, 300);
	}
	
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An action is handled only when the callback extra equals VIEWUPDATE; other
			// broadcasts with these actions are ignored.
			String action = intent.getAction();
			String callback = intent.getStringExtra("callback");
			if ("com.music.star.player.viewupdate".equals(action) && "VIEWUPDATE".equals(callback)) {
				// Routed through the handler as code 3, which calls startPlayback to reload the
				// song and playing state.
				runMessage(3);
			}else if ("com.music.star.player.playbackcomplete".equals(action) && "VIEWUPDATE".equals(callback)) {
				Logger.d("treejsh", "PLAYBACK_COMPLETE_ACTION");
				try{
					// Playback complete and pause both show the play icon; notifyDataSetChanged
					// rebuilds the middle page because getItemPosition returns POSITION_NONE.
					adapter.setIsPlay(false);
					adapter.notifyDataSetChanged();
				}catch (Exception e) {
					Logger.error(e);
				}
			} else if ("com.music.star.player.changebuttonpause".equals(action) && "VIEWUPDATE".equals(callback)) {
				try {
					adapter.setIsPlay(false);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.error(e);
				}
			} else if ("com.music.star.player.changebuttonplay".equals(action) && "VIEWUPDATE".equals(callback)) {
				try {
					adapter.setIsPlay(true);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.error(e);
				}
			} 
		}
	};
	
	ServiceConnection srvConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The adapter is filled from the service as soon as it is bound, without waiting for a
			// broadcast.
			mService = IMusicPlayer.Stub.asInterface(service);
			startPlayback();
		}
	};
	
	/**
	 * Returns until the service is bound; otherwise looks up the current song in the database by
	 * the service's song id, records the playing state in the adapter and mPlayMode, and redraws.
	 * A remote or lookup failure is logged and leaves the previous display.
	 */
	private void startPlayback() {
		if(mService == null){
			return;
		}
		try {
			SongData songData = MusicUtils.getSongDataForDB(this, mService.getSongId());
			if(mService.isPlaying()){
				adapter.setIsPlay(true);
				mPlayMode = 1;
			}else{
				adapter.setIsPlay(false);
				mPlayMode = 0;
			}
			adapter.setSongData(songData);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Reloads only the song details, leaving the play state untouched.
	 */
	void changeAdapter(){
		try {
			SongData songData = MusicUtils.getSongDataForDB(this, mService.getSongId());
			adapter.setSongData(songData);
			adapter.notifyDataSetChanged();
			Logger.i("star", "changeAdapter  " + songData.getTitle());
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Builds its pages by hand: index 1 inflates the song view with controls and indexes 0 and 2
	 * an empty layout; each page's view is also its key object, hence the identity check in
	 * isViewFromObject.
	 */
	private class LockScreenPagerAdapter extends PagerAdapter{
		private LayoutInflater mInflater;
		private SongData mSongData;
		private Context mContext;
		private boolean isPlay = false;
		Handler handler = new Handler();
		public LockScreenPagerAdapter(Context context, SongData songData) {
			mInflater = LayoutInflater.from(context);
			mSongData = songData;
			mContext = context;
		}
		public void setSongData(SongData songData){
			mSongData = songData;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View viewPager, final int position) {
			View view = null;
			Bitmap albumBitmap = null;
			if (position == 1){//center view
				view = mInflater.inflate(R.layout.adapter_lockscreen, null);
				TextView tv_lockscreen_song = (TextView) view.findViewById(R.id.tv_lockscreen_song);
				TextView tv_lockscreen_artist = (TextView) view.findViewById(R.id.tv_lockscreen_artist);
				TextView tv_lockscreen_album = (TextView) view.findViewById(R.id.tv_lockscreen_album);
				final ImageView iv_lockscreen_album = (ImageView) view.findViewById(R.id.iv_lockscreen_album);
				final ImageView iv_lockscreen_blur = (ImageView) view.findViewById(R.id.iv_lockscreen_blur);
				ImageButton ib_lockscreen_play = (ImageButton) view.findViewById(R.id.ib_lockscreen_play);
				ImageButton ib_lockscreen_prev = (ImageButton) view.findViewById(R.id.ib_lockscreen_prev);
				ImageButton ib_lockscreen_next= (ImageButton) view.findViewById(R.id.ib_lockscreen_next);
				
				tv_lockscreen_song.setText(mSongData.getTitle());
				tv_lockscreen_song.setSelected(true);
				tv_lockscreen_artist.setText(mSongData.getArtist());
				tv_lockscreen_album.setText(mSongData.getAlbum());
				// getBitmap parses this id as a long; a null or non-numeric id throws, is logged,
				// and leaves albumBitmap null so the default art is used.
				final String albumid = mSongData.getAlbum_id();
				try {
					albumBitmap = getBitmap(albumid);
				}catch (Exception e) {
					Logger.error(e);
				}
				try{
					if(albumBitmap != null){
						iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(albumBitmap));
						// One source bitmap feeds both the rounded cover and the blurred
						// background, with 70 passed to fastblur.
						iv_lockscreen_blur.setImageBitmap(Utils.fastblur(albumBitmap, 70));
					}else{
						Bitmap defaltBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_album_l);
						iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(defaltBitmap));
						iv_lockscreen_blur.setImageBitmap(Utils.fastblur(defaltBitmap, 70));
					}
				}catch (Exception e) {
					Logger.error(e);
				}
				// Reflects isPlay as last set by startPlayback or a broadcast, showing pause while
				// playing.
				if(isPlay){
					ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
				}else{
					ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
				}
				// set listener
				ib_lockscreen_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// The icon flips at once from the service's current state, before the
							// delayed toggle sent as code 8 runs.
							if(mService.isPlaying()){
								((ImageButton)view).setImageResource(R.drawable.ic_action_play_l);
							}else{
								((ImageButton)view).setImageResource(R.drawable.ic_action_pause_l);
							}
						} catch (Exception e) {
							Logger.error(e);
						}
						runMessageDelayedForNextPlay(8);
					} 
				});
				
				ib_lockscreen_prev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						runMessage(7);
					} 
				});
				
				ib_lockscreen_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						runMessage(6);
					} 
				});
				Logger.i("star", mSongData.getTitle());
			}else if(position == 0 || position == 2){
				view = mInflater.inflate(R.layout.adapter_lockscreen_blank, null);
			}
			((ViewPager)viewPager).addView(view, 0);
			return view;	
		}
		
		@Override
		public void destroyItem(View collection, int arg1, Object view) {
			View container = (View) view;
			((ViewPager) collection).removeView(container);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
			// re-create all pages, which is how new song text, art and play icon reach the screen.
			return POSITION_NONE;
		}

		private Bitmap getBitmap(String albumid) throws Exception{
			return MusicUtils.getAlbumBitmap(mContext, Long.parseLong(albumid));
		}
		
		public void setIsPlay(boolean isPlay){
			this.isPlay = isPlay;
		}
	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		// Only IDLE or DRAGGING is stored, so after a user drag the value stays DRAGGING through
		// settling and the selected page closes the screen; the default 0 equals IDLE, so
		// setCurrentItem(1) in onCreate does not.
		int pageScrollState;
		@Override
		public void onPageSelected(int pos) {
			// a page change started by the user's drag closes the lock screen
			if(pageScrollState == ViewPager.SCROLL_STATE_DRAGGING){
				Logger.i("star", "finish~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				finish();	        	
	        }
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING){
	        	pageScrollState = state;	        	
	        }
		}
	};
}
