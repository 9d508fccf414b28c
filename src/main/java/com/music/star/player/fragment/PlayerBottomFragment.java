/*
 * Shows a mini player bar with the current track's title, artist, an optional album thumbnail and
 * a progress bar, plus play/pause, next and previous buttons and two taps that open
 * MusicPlayerActivity. Broadcasts and clicks are turned into integer codes posted through
 * runMessage to mHandler, which does the UI work on the thread that created the fragment. Code 1
 * is a tick that reschedules itself while mPlayMode is nonzero and isProgress is true. The tick is
 * started by startPlayback once onStartServiceConnection fires. onStart and onStop pair the
 * receiver registration and the isProgress gate. Service commands run on new background threads,
 * while the button icon and mPlayMode change at once without waiting for them.
 */
package com.music.star.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.R;
import com.music.star.player.music.TaskSmallImageLoad;
import com.music.star.player.utils.Logger;

/**
 * 
 * 하단에 Playing 곡 정보 보여주며 플레이 화면으로 넘어갈수 있는 PlayerBottomFragment
 * 
 */
public class PlayerBottomFragment extends BasicFragment implements View.OnClickListener {

	ProgressBar progressbar;
	RelativeLayout ll_player_area;
	ImageButton pause;
	ImageButton next;
	ImageButton prev;
	ImageButton iv_mini_player_area_list;
	TextView tv_player_area_title;
	TextView tv_player_area_artist;
	ImageView iv_mini_player_album;

	// 0 = stopped, 1 = playing
	int mPlayMode = 0;

	/**
	 * Read from the "SETTING" preferences key "bottom_img" with a default of 1. Only when it is 1
	 * is the album thumbnail found, shown and later loaded; any other value leaves
	 * iv_mini_player_album null, and updateUi then skips imageSmallLoad.
	 */
	private int mBottomImg = 1;

	private int mDuration;
	/**
	 * Cleared in onStop and set again in onStart, so a tick that arrives while stopped does
	 * nothing and does not reschedule, which ends the loop.
	 */
	private boolean isProgress = true;

	/**
	 * Codes: 1 is a position tick, 3 reloads track text and art, 5 resets the bar range, 8 toggles
	 * play, 6 is next and 7 is previous. Codes 1, 3 and 5 each catch their own exception, so a
	 * failing service call is logged instead of crashing the UI thread.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: // refresh progress position
				try {
					if (isProgress) {
						// The position is written first and the next tick scheduled second; when
						// isProgress is false neither happens, so the tick chain stops here.
						progressbar.setProgress(mService.getCurrentPosition());
						progressRefresh();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			case 3: // refresh track info
				try {
					updateUi();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			case 5: // refresh progress range
				try {

					updateProgress();
					progressRefresh();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			case 8:
				pausePlay();
				break;
			case 6:
				nextPlay();
				break;
			case 7:
				prevPlay();
				break;
			}
		}
	};

	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Check action just to be on the safe side.
			final String intentAction = intent.getAction();

			// Every branch below requires this extra to equal "VIEWUPDATE", so a broadcast with a
			// matching action but a different or missing callback is ignored.
			String intentValue = intent.getStringExtra("callback");

			if ("com.music.star.player.viewupdate".equals(intentAction) && "VIEWUPDATE".equals(intentValue))

			{
				runMessage(3);

			} else if ("com.music.star.player.playbackcomplete".equals(intentAction) && "VIEWUPDATE".equals(intentValue)) {
				Logger.d("treejsh", "PLAYBACK_COMPLETE_ACTION");
				// Only the icon changes here; mPlayMode keeps its value, unlike the pause
				// broadcast below.
				pause.setImageResource(R.drawable.ic_action_play_b);

			} else if ("com.music.star.player.changebuttonpause".equals(intentAction) && "VIEWUPDATE".equals(intentValue)) {

				pause.setImageResource(R.drawable.ic_action_play_b);
				// With mPlayMode at 0, the next progressRefresh does not reschedule, so the tick
				// loop ends after the pending tick.
				mPlayMode = 0;

			} else if ("com.music.star.player.changebuttonplay".equals(intentAction) && "VIEWUPDATE".equals(intentValue)) {

				pause.setImageResource(R.drawable.ic_action_pause_b);
				// The progressupdate that follows restarts the tick loop.
				mPlayMode = 1;

			} else if ("com.music.star.player.progressupdate".equals(intentAction) && "VIEWUPDATE".equals(intentValue)) {

				runMessage(5);

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.bottom_player_area, container, false);

		progressbar = (ProgressBar) v.findViewById(R.id.pb_player_bottom);
		progressbar.setProgress(0);
		ll_player_area = (RelativeLayout) v.findViewById(R.id.ll_player_area);
		pause = (ImageButton) v.findViewById(R.id.iv_mini_player_area_play);
		next = (ImageButton) v.findViewById(R.id.iv_mini_player_area_next);
		prev = (ImageButton) v.findViewById(R.id.iv_mini_player_area_prev);
		iv_mini_player_area_list = (ImageButton) v.findViewById(R.id.iv_mini_player_area_list);
		tv_player_area_title = (TextView) v.findViewById(R.id.tv_player_area_title);
		tv_player_area_artist = (TextView) v.findViewById(R.id.tv_player_area_artist);

		tv_player_area_title.setSelected(true);

		ll_player_area.setOnClickListener(this);
		pause.setOnClickListener(this);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		iv_mini_player_area_list.setOnClickListener(this);

		// The album thumbnail view is looked up only in this branch, so the setting must be read
		// before any code touches iv_mini_player_album.
		mBottomImg = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt("bottom_img", 1);
		if (mBottomImg == 1) {
			iv_mini_player_album = (ImageView) v.findViewById(R.id.iv_mini_player_album);
			iv_mini_player_album.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onStart() {
		isProgress = true;
		IntentFilter f = new IntentFilter();

		f.addAction("com.music.star.player.viewupdate");
		f.addAction("com.music.star.player.playbackcomplete");
		f.addAction("com.music.star.player.changebuttonpause");
		f.addAction("com.music.star.player.changebuttonplay");
		f.addAction("com.music.star.player.progressupdate");

		// Registration here and unregistration in onStop must stay paired, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(uiUpdateReceiver, f);
		super.onStart();
	}

	@Override
	public void onStop() {
		isProgress = false;
		getActivity().unregisterReceiver(uiUpdateReceiver);

		super.onStop();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Buttons never call the service directly; runMessage drops any pending message with the
		// same code first, so several taps queued before the handler runs collapse into one.
		if (v.getId() == R.id.iv_mini_player_area_play) {
			runMessage(8);
		} else if (v.getId() == R.id.iv_mini_player_area_next) {
			runMessage(6);
		} else if (v.getId() == R.id.iv_mini_player_area_prev) {
			runMessage(7);
		} else if (v.getId() == R.id.ll_player_area) {
			Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
			// The whole bar opens the player with PLAYER_UITYPE 0, and the list button opens it
			// with 1; both pass PLAYER_START 1 and use the same slide-up transition.
			intent.putExtra("PLAYER_UITYPE", 0);
			intent.putExtra("PLAYER_START", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.anim_activity_stay);

		} else if (v.getId() == R.id.iv_mini_player_area_list) {
			Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
			intent.putExtra("PLAYER_UITYPE", 1);
			intent.putExtra("PLAYER_START", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.anim_activity_stay);
		}

	}

	@Override
	public void onStartServiceConnection() {
		startPlayback();
	}

	private void updateUi() throws Exception {
		setText();
		if (mBottomImg == 1) {
			imageSmallLoad();
		}
	}

	private void setText() throws Exception {
		tv_player_area_title.setText(mService.getMusicName());
		tv_player_area_artist.setText(mService.getSinger());
	}

	/**
	 * When the album id is null or empty, no task is started and the thumbnail keeps whatever
	 * image it already shows.
	 */
	private void imageSmallLoad() throws Exception {
		if (mService.getAlbumId() == null || "".equals(mService.getAlbumId())) {
		} else {
			new TaskSmallImageLoad(getActivity(), mService.getAlbumId(), iv_mini_player_album).execute();
		}
	}

	/**
	 * Syncs the play button and track info with the service and starts progress updates
	 */
	private void startPlayback() {
		if (mService == null) {
			return;
		}
		try {
			if (mService.isPlaying()) {
				pause.setImageResource(R.drawable.ic_action_pause_b);
				mPlayMode = 1;
			} else {
				pause.setImageResource(R.drawable.ic_action_play_b);
				mPlayMode = 0;
			}

			updateTrackInfo();
		} catch (Exception e) {
			Logger.error(e);
		}

		// The first tick is scheduled 100 after the sync, and only when the service reported
		// playing; removing pending code 1 first keeps a single tick chain.
		if (mPlayMode != 0) {

			Message msg = mHandler.obtainMessage(1);
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, 100);
		}
	}

	private void updateTrackInfo() throws Exception {
		Logger.i("frzmind", "updateTrackInfo !!!!");
		updateUi();
		updateProgress();
	}

	/**
	 * Each tick schedules the next one 200 later while mPlayMode is nonzero, so during playback
	 * the bar is refreshed roughly five times per second.
	 */
	private void progressRefresh() {
		if (mPlayMode != 0) {
			Message msg = mHandler.obtainMessage(1);
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, 200);
		}
	}

	/**
	 * Sets the bar maximum to the duration. The position is written here only when not playing,
	 * because during playback the tick loop writes it; for example, a duration of 180000 and a
	 * paused position of 30000 leave the bar one-sixth full.
	 */
	private void updateProgress() throws Exception {
		if (mService == null)
			return;
		Logger.i("frzmind", "updateProgress !!!!");
		mDuration = mService.getDuration();
		progressbar.setMax(mDuration);

		if (!mService.isPlaying()) {

			Logger.i("frzmind", "updateProgress isPlaying !!!!");
			int played = mService.getCurrentPosition();
			progressbar.setProgress(played);
		}
	}

	/**
	 * Music Play Next
	 */
	private void nextPlay() {
		// The icon is switched to pause and the mode to playing before the service call, and
		// mService.next() runs on its own thread so the UI thread is not blocked.
		if (mPlayMode == 0) {
			pause.setImageResource(R.drawable.ic_action_pause_b);
			mPlayMode = 1;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mService.next();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();

	}

	/**
	 * Music Play prev
	 */
	private void prevPlay() {
		// Same sequence as nextPlay, but calls mService.prev().
		if (mPlayMode == 0) {
			pause.setImageResource(R.drawable.ic_action_pause_b);
			mPlayMode = 1;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mService.prev();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Toggles between play and pause
	 */
	private void pausePlay() {
		try {
			// isPlaying is read on the handler thread to choose the branch; the pause or play call
			// then runs on a new thread while the icon and mPlayMode flip immediately.
			if (mService.isPlaying()) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							mService.pause();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}).start();
				pause.setImageResource(R.drawable.ic_action_play_b);
				mPlayMode = 0;
			} else {

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// If the service has no track loaded yet, it opens the shuffle index
							// when shuffle mode is 1 and the plain index otherwise, then plays.
							if (!mService.isInitialized()) {

				            	if(mService.getShuffleMode() == 1) {
									mService.open(mService.getIndexShuffle(), true);
				            		
				            	}else {
									mService.open(mService.getIndex(), true);
				            	}
							}
							mService.play();
						} catch (Exception e) {
	  						Logger.error(e);

						}
					}
				}).start();

				pause.setImageResource(R.drawable.ic_action_pause_b);
				mPlayMode = 1;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Removing any pending message with the same code before sending ensures at most one of each
	 * code is queued at a time.
	 */
	void runMessage(int runOperation) {
		Message msg = mHandler.obtainMessage(runOperation);
		mHandler.removeMessages(runOperation);
		mHandler.sendMessage(msg);

	}

}
