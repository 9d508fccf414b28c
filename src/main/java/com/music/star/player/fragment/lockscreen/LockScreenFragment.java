/*
 * Drives a lock-screen player view with the current track's title, artist, album, album art and a
 * blurred copy of it, play, previous and next buttons, repeat and shuffle buttons, and an overlay
 * of lyrics read from the audio file's tags. Initial state is read from mService in startPlayback.
 * Later changes arrive as broadcasts, which uiUpdateReceiver turns into handler messages or icon
 * changes while the fragment is started. Button taps are posted as message codes to mHandler,
 * whose handlers change the icon at once and call the service on a new thread. Repeat and shuffle
 * cycle locally and are announced to the service by broadcast.
 */
package com.music.star.player.fragment.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.lyric.entry.LyricEntry;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.Utils;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class LockScreenFragment extends BasicFragment implements View.OnClickListener {

	TextView tv_lockscreen_song;
	TextView tv_lockscreen_artist;
	TextView tv_lockscreen_album;
	ImageView iv_lockscreen_album;
	ImageView iv_lockscreen_blur;
	ImageButton ib_lockscreen_play;
	ImageButton ib_lockscreen_prev;
	ImageButton ib_lockscreen_next;
	ImageButton repeat;
	ImageButton shuffle;
	LinearLayout ll_view;
	RelativeLayout rl_lyric;
	TextView tv_lyric;
	RelativeLayout rl_lyric_event;
	ScrollView sv_lyric;
	// 0: 일시정지, 1: 재생 중
	int mPlayMode = 0;
	// 0: 반복 없음, 1: 한 곡 반복, 2: 전체 반복
	private int mRepeatMode = 2;
	// 0: 셔플 없음, 1: 셔플
	private int mShuffleMode = 0;
	// 가사를 표시한 노래의 ID를 저장한다
	private String mSongIdForLyric = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself;
		// container is used only for layout params.
		View view = inflater.inflate(R.layout.adapter_lockscreen, container,
				false);

		tv_lockscreen_song = (TextView) view
				.findViewById(R.id.tv_lockscreen_song);
		tv_lockscreen_artist = (TextView) view
				.findViewById(R.id.tv_lockscreen_artist);
		tv_lockscreen_album = (TextView) view
				.findViewById(R.id.tv_lockscreen_album);
		iv_lockscreen_album = (ImageView) view
				.findViewById(R.id.iv_lockscreen_album);
		iv_lockscreen_blur = (ImageView) view
				.findViewById(R.id.iv_lockscreen_blur);
		ib_lockscreen_play = (ImageButton) view
				.findViewById(R.id.ib_lockscreen_play);
		ib_lockscreen_prev = (ImageButton) view
				.findViewById(R.id.ib_lockscreen_prev);
		ib_lockscreen_next = (ImageButton) view
				.findViewById(R.id.ib_lockscreen_next);
		repeat = (ImageButton) view
				.findViewById(R.id.ib_repeat);
		shuffle = (ImageButton) view
				.findViewById(R.id.ib_shuffle);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		rl_lyric = (RelativeLayout) view.findViewById(R.id.relative_music_lyric);
		sv_lyric = (ScrollView) view.findViewById(R.id.scroll_music_lyric);
		tv_lyric = (TextView) view.findViewById(R.id.text_music_lyric);
		rl_lyric_event = (RelativeLayout) view.findViewById(R.id.relative_music_lyric_event);

		setLyricLayout();

		// Tapping the song-info area opens the lyrics overlay; see the ll_view branch of onClick.
		ll_view.setOnClickListener(this);

		ib_lockscreen_play.setOnClickListener(this);
		ib_lockscreen_prev.setOnClickListener(this);
		ib_lockscreen_next.setOnClickListener(this);
		repeat.setOnClickListener(this);
		shuffle.setOnClickListener(this);

		return view;
	}

	/**
	 * 가사 관련 레이아웃 설정
	 */
	private void setLyricLayout() {
		// 가사 영역 클릭 시 가사 페이지를 숨긴다
		rl_lyric_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Once the overlay is hidden, refreshLyric stops reloading lyrics, because it
				// checks isShown.
				rl_lyric.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 가사를 갱신한다
	 */
	private void refreshLyric() {
		// Reloads only while the overlay is visible and the playing song differs from the one last
		// loaded. For example, a viewupdate broadcast for the same song id leaves the lyrics text
		// as it is.
		if (rl_lyric.isShown()) {
			try {
				final String songId = mService
						.getSongId();
				if (!mSongIdForLyric.equals(songId)) {
					new TaskViewDBLyric().execute();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public void onStart() {
		IntentFilter f = new IntentFilter();
		f.addAction("com.music.star.player.viewupdate");
		f.addAction("com.music.star.player.playbackcomplete");
		f.addAction("com.music.star.player.changebuttonpause");
		f.addAction("com.music.star.player.changebuttonplay");
		// Registered here and unregistered in onStop, so broadcasts are handled only while the
		// fragment is started; this pairing must be kept, or unregisterReceiver throws
		// IllegalArgumentException.
		getActivity().registerReceiver(uiUpdateReceiver, f);
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(uiUpdateReceiver);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Frees the bitmaps of both image views. If a view has no drawable or a drawable that is
		// not a BitmapDrawable, the cast or call throws, the catch logs it, and any remaining
		// recycle is skipped.
		try {
			/* 無駄な場所の解放 メモリ対策 ここから */
			Bitmap bitmap;
			bitmap = ((BitmapDrawable) iv_lockscreen_album
					.getDrawable()).getBitmap();
			bitmap.recycle();
			bitmap = ((BitmapDrawable) iv_lockscreen_blur.getDrawable())
					.getBitmap();
			bitmap.recycle();
			/* 無駄な場所の解放 メモリ対策 ここまで */
		} catch (Exception e) {
			Logger.error(e);
		}
		super.onDestroy();
	}

	@Override
	public void onStartServiceConnection() {
		startPlayback();
	}

	/**
	 * Sets the play button and play modes from the service, then updates the track info.
	 */
	private void startPlayback() {
		// Returns early when no service is bound, leaving the default icons and modes in place.
		if (mService == null) {
			return;
		}
		try {
			// Sets mPlayMode from the service's real state, so later taps start from the right
			// icon.
			if (mService.isPlaying()) {
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
				mPlayMode = 1;
			} else {
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = 0;
			}
			mRepeatMode = mService.getRepeatMode();
			mShuffleMode = mService.getShuffleMode();
			updateUi();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Play, next and previous are posted as codes 8, 6 and 7, which mHandler maps to
		// pausePlay, nextPlay and prevPlay.
		if (v.getId() == R.id.ib_lockscreen_play) {
			runMessage(8);
		} else if (v.getId() == R.id.ib_lockscreen_next) {
			runMessage(6);
		} else if (v.getId() == R.id.ll_view) {
			// 노래명이 표시되고 있는 영역을 클릭할 경우 가사를 표시한다
			try {
				// Opens the overlay only for a non-empty album id. It scrolls to the top and
				// reloads the lyrics every time, unlike refreshLyric, which skips a reload for the
				// same song.
				if (mService.getAlbumId() != null && !"".equals(mService.getAlbumId())) {
					rl_lyric.setVisibility(View.VISIBLE);
					sv_lyric.scrollTo(0, 0);
					new TaskViewDBLyric().execute();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if (v.getId() == R.id.ib_repeat) {
			changeRepeat();
		} else if (v.getId() == R.id.ib_shuffle) {
			changeShuffle();
		} else if (v.getId() == R.id.ib_lockscreen_prev) {
			runMessage(7);
		}
	}

	private void updateModeUi() throws RemoteException {
		// Any mode value outside the listed cases leaves the current icon unchanged.
		switch (mRepeatMode) {
		case 2:
			repeat.setImageResource(R.drawable.player_btn_repeat_p);
			break;
		case 1:
			repeat.setImageResource(R.drawable.player_btn_1repeat_p);
			break;
		case 0:
			repeat.setImageResource(R.drawable.player_btn_repeat_light);
			break;
		default:
			break;
		}
		switch (mShuffleMode) {
		case 0:
			shuffle.setImageResource(R.drawable.player_btn_shuffle_light);
			break;
		case 1:
			shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
			break;
		default:
			break;
		}
	}

	/**
	 * 反復 設定 変換
	 */
	private void changeRepeat() {
		// Cycles 2 to 1 to 0 and back to 2, then broadcasts the repeat action. The intent carries
		// no extras, and a value outside 0 to 2 is left unchanged but is still broadcast.
		switch (mRepeatMode) {
		case 2:
			try {
				mRepeatMode = 1;
				repeat.setImageResource(R.drawable.player_btn_1repeat_p);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		case 1:
			try {
				mRepeatMode = 0;
				repeat.setImageResource(R.drawable.player_btn_repeat_light);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		case 0:
			try {
				mRepeatMode = 2;
				repeat.setImageResource(R.drawable.player_btn_repeat_p);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		default:
			break;
		}
		notifyBroadcast("com.music.star.player.musicservicecommand.repeat");
	}

	/**
	 * シャッフル 設定 変換
	 */
	private void changeShuffle() {
		// Toggles between 0 and 1 and then broadcasts the shuffle action with no extras; any other
		// value is left as it is.
		switch (mShuffleMode) {
		case 1:
			try {
				mShuffleMode = 0;
				shuffle.setImageResource(R.drawable.player_btn_shuffle_light);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		case 0:
			try {
				mShuffleMode = 1;
				shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		default:
			break;
		}
		notifyBroadcast("com.music.star.player.musicservicecommand.shuffle");
	}

	/**
	 * サービスに情報を伝達する
	 * 
	 * @param action
	 *            伝達するアクション名
	 */
	public void notifyBroadcast(String action) {
		// Sent through the hosting activity, so the fragment must be attached when this runs.
		Intent intent = new Intent(action);
		getActivity().sendBroadcast(intent);
	}

	private void nextPlay() {
		// The pause icon is shown before the service call runs on its own thread, so mPlayMode
		// reflects the expected state, not a confirmed one.
		if (mPlayMode == 0) {
			ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
			mPlayMode = 1;
		}
		// The service call runs off the main thread; a failure is only logged.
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

	private void prevPlay() {
		// Same pattern as nextPlay: the icon switches first, then prev runs on a new thread.
		if (mPlayMode == 0) {
			ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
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

	private void pausePlay() {
		try {
			// Branches on the service's state, not on mPlayMode. If the service is not
			// initialized, it first opens the track at the shuffled index when shuffle mode is 1,
			// otherwise at the plain index, and then plays.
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
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = 0;
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!mService.isInitialized()) {
								if (mService.getShuffleMode() == 1) {
									mService.open(mService.getIndexShuffle(),true);
								} else {
									mService.open(mService.getIndex(),true);
								}
							}
							mService.play();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}).start();
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
				mPlayMode = 1;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Text and mode icons are set on the calling thread; the album art loads in TaskImageLoad,
	 * using the album id read at this moment.
	 */
	private void updateUi() throws Exception {
		setText();
		updateModeUi();
		new TaskImageLoad(mService.getAlbumId()).execute();
	}

	private void setText() throws Exception {
		tv_lockscreen_song.setText(mService.getMusicName());
		tv_lockscreen_artist.setText(mService.getSinger());
		tv_lockscreen_album.setText(mService.getAlbumName());
	}

	/**
	 * Loads the art on the calling thread and falls back to the defalt_album_l resource. It passes
	 * 70 to fastblur, where TaskImageLoad passes 40.
	 */
	private void imageLoad() throws Exception {
		String albumId = mService.getAlbumId();
		Bitmap bitmap = null;
		try {
			bitmap = getBitmap(albumId);
		} catch (Exception e) {
			Logger.error(e);
		}
		if (bitmap != null) {
			iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap));
			iv_lockscreen_blur.setImageBitmap(Utils.fastblur(bitmap, 70));
		} else {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.defalt_album_l);
			iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(defaultBitmap));
			iv_lockscreen_blur.setImageBitmap(Utils.fastblur(defaultBitmap, 70));
		}
	}

	private Bitmap getBitmap(String albumId) throws Exception {
		// Long.parseLong throws NumberFormatException for a null, empty or non-numeric id;
		// imageLoad catches it and uses the default image.
		return MusicUtils.getAlbumBitmap(getActivity(), Long.parseLong(albumId));
	}

	/**
	 * UI管理
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 refreshes the text, icons, art and lyrics; 6, 7 and 8 run next, previous and
			// play/pause. Because the Handler was built with the no-argument constructor, it runs
			// on the looper of the thread that constructed the fragment.
			switch (msg.what) {
			case 3:
				try {
					updateUi();
					refreshLyric();
				} catch (Exception e) {
					Logger.error(e);
				}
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
			default:
				break;
			}
		}
	};

	void runMessage(int event) {
		// Drops any queued message with the same code before posting, so rapid repeated taps or
		// broadcasts collapse into a single pending run.
		Message msg = mHandler.obtainMessage(event);
		mHandler.removeMessages(event);
		mHandler.sendMessage(msg);
	}

	void runMessageDelayedForNextPlay(int event) {
		// Same deduplication as runMessage, but the message is delivered 200 ms later.
		Message msg = mHandler.obtainMessage(event);
		mHandler.removeMessages(event);
		mHandler.sendMessageDelayed(msg, 200L);
	}

	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every branch also requires the callback extra to equal VIEWUPDATE; broadcasts
			// without it are ignored.
			final String callback = intent.getStringExtra("callback");
			if ("com.music.star.player.viewupdate".equals(action)
					&& "VIEWUPDATE".equals(callback)) {
				runMessage(3);
			} else if ("com.music.star.player.playbackcomplete".equals(action)
					&& "VIEWUPDATE".equals(callback)) {
				// Both playbackcomplete and changebuttonpause show the play icon; only the icon
				// changes here, and mPlayMode keeps its value.
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
			} else if ("com.music.star.player.changebuttonpause".equals(action)
					&& "VIEWUPDATE".equals(callback)) {
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
			} else if ("com.music.star.player.changebuttonplay".equals(action)
					&& "VIEWUPDATE".equals(callback)) {
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
			}
		}
	};

	/**
	 * 引数のアルバムIDから画像を生成する
	 *
	 */
	class TaskImageLoad extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * The album id is captured when the task is created, so a track change during the load
		 * does not affect which art is shown.
		 */
		String mAlbumId = "";

		public TaskImageLoad(String albumId) {
			mAlbumId = albumId;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// Runs off the main thread. A parse or load failure is logged and yields null,
				// which onPostExecute handles with the theme's default images.
				bitmap = MusicUtils.getAlbumBitmap(getActivity(),Long.parseLong(mAlbumId));
			} catch (Exception e) {
				Logger.error(e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				// A loaded bitmap is shown rounded and blurred. Otherwise the two images are
				// resolved from theme attributes, with resolveRefs true so that resourceId points
				// at the drawable itself.
				if (result != null) {
					iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(result));
					iv_lockscreen_blur.setImageBitmap(Utils.fastblur(result, 40));
				} else {
					TypedValue raw = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.baseAlbumLargeDrawable, raw, true);
					iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(BitmapFactory
									.decodeResource(getResources(),raw.resourceId)));
					TypedValue raw1 = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, raw1, true);
					iv_lockscreen_blur.setImageBitmap(Utils.fastblur(BitmapFactory
									.decodeResource(getResources(),raw1.resourceId), 40));
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 歌詞ページ 歌詞を音楽ファイルのタグから取得して表示する
	 */
	class TaskViewDBLyric extends AsyncTask<Void, Void, LyricEntry> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the old text while the new lyrics load.
			tv_lyric.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(LyricEntry entry) {
			try {
				// An empty lyric shows the lyrics_no string instead; the text view is made visible
				// in both cases.
				if (!"".equals(entry.getLyric())) {
					tv_lyric.setText(entry.getLyric());
					tv_lyric.setVisibility(View.VISIBLE);
				} else {
					tv_lyric.setText(getString(R.string.lyrics_no));
					tv_lyric.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(entry);
		}

		@Override
		protected LyricEntry doInBackground(Void... params) {
			// A fresh entry is returned even when the path is empty or reading the tags fails, so
			// onPostExecute always gets an object.
			LyricEntry entry = new LyricEntry();
			try {
				String path = mService.getData();
				if (path != null && !"".equals(path)) {
					AudioFile read = AudioFileIO.read(new File(path));
					Tag tag = read.getTag();
					entry.setLyric(tag.getFirst(FieldKey.LYRICS));
				}
				// Runs after a successful read or when the path is empty. If reading throws, it is
				// skipped, the id stays unchanged, and refreshLyric will try again on the next
				// update.
				mSongIdForLyric = mService.getSongId();
			} catch (Exception e) {
				Logger.error(e);
			}
			return entry;
		}
	}
}
