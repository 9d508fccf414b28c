/*
 * Runs music playback in the background as a bound and started service. It keeps a sequential song
 * list and a shuffled copy taken from MyApplication, and drives a MediaPlayer wrapper through
 * open, play, pause, next and prev. It reports changes through app broadcasts, four widget
 * providers, a media session, a legacy remote-control client and a foreground notification.
 * Requests arrive through the AIDL stub, notification intents in onStartCommand, a runtime
 * broadcast receiver and media-session callbacks, and they end in the same few methods. Track
 * ends, errors and delayed work become messages on mMediaplayerHandler, next and prev run on
 * worker threads that take the service lock, and a one-minute idle timer stops the service once
 * nothing keeps it busy.
 */
package com.music.star.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.graphics.Palette;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.music.star.player.data.EqPresetsData;
import com.music.star.player.data.EqStateData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.EqualizerStateDB;
import com.music.star.player.lockscreen.StarLockScreen;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.widget.MusicAppWidgetProvide;
import com.music.star.player.widget.MusicAppWidgetProvide2x2;
import com.music.star.player.widget.MusicAppWidgetProvide4x3;
import com.music.star.player.widget.MusicAppWidgetProvide4x4;
import com.music.star.player.widget.remotecontrol.MediaButtonHelper;
import com.music.star.player.widget.remotecontrol.MusicIntentReceiver;
import com.music.star.player.widget.remotecontrol.RemoteControlClientCompat;
import com.music.star.player.widget.remotecontrol.RemoteControlHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The suppression covers the deprecated RemoteControlClient, stream-type and notification calls
 * that the code still makes for older API levels.
 */
@SuppressWarnings("deprecation")
public class MusicPlayerService extends Service implements IMusicPlayerServiceCont {


    /**
     * These audio effects are attached to the current MediaPlayer session. Each is null until
     * setEqualizer creates it, and null again after releaseEq.
     */
    protected Equalizer mEqualizer = null;
    protected BassBoost mBassBoost = null;
    protected Virtualizer mVirtual = null;
    protected MyApplication myApp;
    /**
     * These hold the band count and the level range in millibels as reported by the equalizer. The
     * defaults stay until getEqualizer reads the real values, and the stub hands them to clients
     * before any equalizer exists.
     */
    short numberOfBands = 5;
    short maxBandLevel = 1500;
    short minBandLevel = -1500;
    /**
     * mSession is the audio session of the most recent data source. The other three record which
     * session each effect was built for, so a new session makes getEqualizer, getBassBoost and
     * getVirtual rebuild that effect.
     */
    int mSession = 0;
    int mBassSession = 0;
    int mEqSession = 0;
    int mVirtualSession = 0;
    /**
     * Tag of the partial wake lock that onCreate creates.
     */
    protected static String WAKE_ID = "SP";
    protected static final int IDLE_DELAY = 60000;

    protected MusicPlayer mPlayer;

    /**
     * mSongList is the play order when shuffle is off, and mSongShuffleList is the order when it
     * is on. initSongListInfo replaces both with the lists held in MyApplication.
     */
    protected ArrayList<SongData> mSongList = new ArrayList<SongData>();
    protected ArrayList<SongData> mSongShuffleList = new ArrayList<SongData>();
    protected SongData mSongData = new SongData();

    protected int mRepeatMode = REPEAT_NONE;
    protected int mShuffleMode = SHUFFLE_NONE;
    protected int mLockScreen = 1;    // From lockscreen_ics. 0 : use the ICS remote-control client, 1 : do not
    protected int mLockScreen_star = 0;    // 0 : open the star lock screen when the screen turns off, 1 : do not
    /**
     * mPlayListLen is mSongList's size at the last sync, and next and prev use it to bound both
     * indexes. mIndex is a position in mSongList and mIndexShuffle a position in mSongShuffleList.
     * In shuffle mode, open keeps mIndex in step through findIndex.
     */
    protected int mPlayListLen = 0;
    protected int mIndex = 0;
    protected int mIndexShuffle = 0;

    /**
     * The wake lock is not reference-counted. It is held for a bounded time between the end of a
     * track and the start of the next one.
     */
    protected PowerManager.WakeLock mWakeLock;
    protected SharedPreferences mPreferences;
    protected SharedPreferences mSettingPref;

    /**
     * This is true between onBind or onRebind and onUnbind. While it is set, the idle timer does
     * not stop the service.
     */
    protected boolean mServiceInUse = false;
    /**
     * Holds the id of the latest onStartCommand. It is passed to stopSelf, which stops the service
     * only when no newer start request has arrived.
     */
    protected int mServiceStartId = -1;
    /**
     * This is the service's own notion of playing, which isPlaying returns. stop(false) leaves it
     * set, so it stays true while one song is swapped for the next.
     */
    protected boolean mIsSupposedToBePlaying = false;
    protected boolean mPausedByTransientLossOfFocus = false;
    /**
     * Holds the player volume during a fade-in, from 0.0 up to 1.0.
     */
    float mCurrentVolume = 1.0f;
    protected boolean mIsAliveClient = true;
    /**
     * Set when a call paused playback, so only that pause is undone when the call ends. It also
     * keeps the screen-off handler from opening the lock screen.
     */
    protected boolean mResumeAfterCall = false;

    /**
     * Set when unplugging a headset paused playback, so plugging a headset back in resumes
     * playback only in that case.
     */
    protected boolean isEarPhoneOut = false;

    protected AudioManager mAudioManager;
    ComponentName mMediaButtonReceiverComponent;
    RemoteControlClientCompat mRemoteControlClientCompat;
    private MediaSessionCompat mMediaSession;
    private NotificationManagerCompat mNotificationManager;

    /**
     * This is true while a foreground notification is posted. It keeps both the idle timer and
     * onUnbind from stopping the service.
     */
    boolean isViewNoti = false;

    // Bitmap
    Bitmap mDummyAlbumArt;

    /**
     * The handler is created while the service object is built on the main thread. Messages from
     * worker threads and player callbacks are therefore handled there, one at a time, in order.
     */
    protected Handler mMediaplayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRACK_ENDED: //재생이 끝났을 때
                    // 한곡 무한 반복재생 처리
                    if (mRepeatMode == REPEAT_CURRENT) {
                        // Restarts the same song from 0. The player is still prepared after it
                        // completes, so seek and play work without reopening. The wake lock from
                        // the completion callback is released at once because no song switch
                        // follows.
                        seek(0);
                        play(true);
                        mMediaplayerHandler.sendEmptyMessage(RELEASE_WAKELOCK);
                    } else {
                        // Any other repeat mode moves on with byUser false, so next finishes the
                        // list at its end when repeat is off.
                        runNextService(false);
                    }
                    break;
                // A skip takes the same path as a natural end, including stopping at the end of
                // the list when repeat is off.
                case TRACK_SKIP:
                    runNextService(false);
                    break;
                case FADEIN: // 볼륨을 서서히 올리며 재생
                    // First step: playback starts at volume 0. If the player has no source, the
                    // current song is prepared first, then started, and the next step is queued.
                    if (!isPlaying()) {
                        mCurrentVolume = 0.0f;
                        mPlayer.setVolume(mCurrentVolume);
                        if (!isInitialized()) {
                            // In shuffle mode the current position is the shuffle index, otherwise
                            // the sequential one. Passing true makes open reload both lists first.
                            open(mShuffleMode == SHUFFLE_NORMAL ? mIndexShuffle : mIndex, true);
                        }

                        play(true);

                        mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
                    } else {
                        // Later steps raise the volume by 0.01 every 10 ms, so a fade from 0 to
                        // full takes about 100 steps, roughly one second. The final step clamps
                        // the volume to 1.0 and stops queuing.
                        mCurrentVolume += .01f;
                        if (mCurrentVolume < 1.0f) {
                            // Schedules the next fade step in 10 ms.
                            mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
                        } else {
                            mCurrentVolume = 1.0f;
                        }

                        mPlayer.setVolume(mCurrentVolume);
                    }
                    break;

                // Ends the timed hold on the wake lock. One release is enough because the lock
                // does not count acquires.
                case RELEASE_WAKELOCK:
                    mWakeLock.release();
                    break;
                // NEXT_SERVICE passes byUser true, so it wraps to the first song at the end of the
                // list even when repeat is off.
                case NEXT_SERVICE:
                    runNextService(true);
                    break;
                case PREV_SERVICE:
                    runPrevService();
                    break;
                // Points mIndex at the saved last song and prepares it without starting playback.
                case INITDATA:
                    if (mPlayListLen != 0) {
                        mIndex = getLatelyMusic();
                        playPrepareMusic();
                    }
                    break;
                // Arrives two seconds after the media server died and the player was recreated. It
                // moves on to the next song only if playback was meant to be running.
                case SERVER_DIED:
                    if (isPlaying())
                        next(true);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    // 60초 후 자동으로 서비스 종료
    protected Handler mDelayedStopHandler = new Handler() {

        // 일정 시간 후에 서비스 자동 종료

        @Override
        public void handleMessage(Message msg) { // 재생 중이 아니고,, cleint에서 access 하지 않으면 service 종료

            Logger.i("frzmind", "mDelayedStopHandler 1");
            // Playing, a bound client, a track end still queued on the playback handler and a
            // posted notification each keep the service alive. The timer is not re-armed here.
            // onStartCommand, onUnbind and gotoIdleState post it again.
            if (isPlaying() || mPausedByTransientLossOfFocus || mServiceInUse || mMediaplayerHandler.hasMessages(TRACK_ENDED) || isViewNoti) {
                return;
            }

            Logger.i("frzmind", "mDelayedStopHandler 2");
            // A client that is still bound keeps the service running even after this call.
            stopSelf(mServiceStartId);
        }
    };

    // 전화 왔을때 재생 컨트롤
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            // Ringing and off-hook both pause, but only while playing, so a call that comes in
            // during a pause leaves nothing to resume.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        mResumeAfterCall = true;
                        pause();
                    }
                    break;
                // When the call ends, playback resumes with a fade-in rather than at full volume.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mResumeAfterCall) {
                        mResumeAfterCall = false;
                        startAndFadeIn();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // 오디오 포커스 컨트롤
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss pauses. Transient losses, with or without ducking, leave
            // playback running, and regaining focus does not resume anything.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        mPausedByTransientLossOfFocus = false;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                default:
                    Logger.e("TAG", "Unknown audio focus change code");
            }
        }
    };

    /**
     * Queues the first FADEIN step 10 ms from now. The handler then starts playback at zero volume
     * and ramps it up.
     */
    private void startAndFadeIn() {
        mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN,
                10);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("SERVICE_", "onCreate ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // Order matters here. The channel must exist before any foreground notification, the
        // preferences before initPlayMode, and the player before initList, which points it at the
        // last song.
        myApp = (MyApplication) getApplicationContext();
        mNotificationManager = NotificationManagerCompat.from(this);
        createNotificationChannel();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // MediaSessionCompat is set up only from Lollipop on, and every later use of mMediaSession
        // sits behind the same level check or a higher one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUpMediaSession();
        }

        // Registers the runtime receiver for the command actions, headset plugging and screen-off.
        // onDestroy unregisters it.
        regServiceReceiver();

        // MUSIC holds the play state (repeat, shuffle and the last song). SETTING holds the user
        // options (lock screens and effects).
        mPreferences = getSharedPreferences("MUSIC", 0);
        mSettingPref = getSharedPreferences("SETTING", 0);
        // Loads repeat, shuffle and the lock-screen options on a separate thread. The fields keep
        // their initial values until that thread has run.
        initPlayMode();

        // The player wrapper posts its completion and error messages to mMediaplayerHandler.
        mPlayer = new MusicPlayer();
        mPlayer.setHandler(mMediaplayerHandler);

        TelephonyManager tele = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Listens for call-state changes so playback can pause and resume around calls. onDestroy
        // stops the listening.
        tele.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Because the lock is not reference-counted, the timed acquire in the completion callback
        // and the release message pair up without any counting.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_ID);
        mWakeLock.setReferenceCounted(false);
        // If the service was idle, but got killed before it stopped itself, the
        // system will relaunch it. Make sure it gets stopped again in that case.
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);

        // Loads the song lists and prepares the last played song, so a client can show that song
        // and resume it right after binding.
        initList();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // This component is used to register for media buttons in runRemoteControl. Before
            // this API level it stays null.
            mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
        }
        Logger.d("frzmind", "#################### 2");
    }

    private void regServiceReceiver() {
        // The bare musicservicecommand action lets senders pass a command extra (next, previous,
        // togglepause, pause or stop), which the receiver reads.
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.music.star.player.musicservicecommand");
        iF.addAction("com.music.star.player.musicservicecommand.togglepause");
        iF.addAction("com.music.star.player.musicservicecommand.pause");
        iF.addAction("com.music.star.player.musicservicecommand.next");
        iF.addAction("com.music.star.player.musicservicecommand.previous");
        iF.addAction("com.music.star.player.musicservicecommand.shuffle");
        iF.addAction("com.music.star.player.musicservicecommand.repeat");
        iF.addAction("com.music.star.player.musicservicecommand.noticlose");
        iF.addAction(AudioManager.ACTION_HEADSET_PLUG);
        iF.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mIntentReceiver, iF);
    }

    private void setUpMediaSession() {
        // The session callbacks mirror the notification and widget commands, so media buttons and
        // system transport controls behave the same way.
        mMediaSession = new MediaSessionCompat(this, "Star");

        mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                pause();
                mPausedByTransientLossOfFocus = false;
            }

            @Override
            public void onPlay() {
                // onPlay acts as a toggle. When already playing it pauses, and when the player has
                // no source it opens the current song before playing.
                if (isPlaying()) {
                    pause();
                    mPausedByTransientLossOfFocus = false;
                    notifyChange("com.music.star.player.changebuttonpause");
                } else {
                    if (!isInitialized()) {
                        open(mShuffleMode == SHUFFLE_NORMAL ? mIndexShuffle : getIndex(), true);
                    }

                    play(true);
                }
            }

            @Override
            public void onSeekTo(long pos) {
                Logger.d("frzmind", "MediaSession callback seek : " + pos);
                seek(pos);
            }

            @Override
            public void onSkipToNext() {
                next(true);
            }

            @Override
            public void onSkipToPrevious() {
                // In the first five seconds of a song, previous goes to the previous song; later
                // it restarts the current one. An unprepared player reports -1, which counts as
                // under five seconds.
                if (getCurrentPosition() < 5000) {
                    prev();
                } else {
                    seek(0);
                    play(true);
                }
            }

            // Stop pauses and rewinds to 0 but keeps the prepared song, so a later play starts the
            // same song from its beginning.
            @Override
            public void onStop() {
                pause();
                mPausedByTransientLossOfFocus = false;
                seek(0);
                releaseServiceUiAndStop();
            }
        });

        // Asks the system to route media buttons and transport controls to the callback above.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }


    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("SERVICE_", "onBind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // Cancels any pending idle stop and marks the service in use. Every binding client gets
        // the same stub.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;

        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.d("SERVICE_", "onRebind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // onRebind follows an onUnbind that returned true, so it cancels the idle timer the same
        // way onBind does.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;
    }


    private void releaseServiceUiAndStop() {
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("SERVICE_", "onUnbind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // Every branch returns true, so the system calls onRebind for the next client that binds.
        mServiceInUse = false;

        // While playing or showing a notification, the service stays alive without arming the
        // timer. The notification's close action arms it later through gotoIdleState.
        if (isPlaying() || mPausedByTransientLossOfFocus || isViewNoti) {
            return true;
        }

        // When something is loaded or a track end is queued, the service stops only after the idle
        // delay, which gives a client time to bind again.
        if (mPlayListLen > 0 || mMediaplayerHandler.hasMessages(TRACK_ENDED)) {
            Message msg = mDelayedStopHandler.obtainMessage();
            mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
            return true;
        }

        Logger.d("SERVICE_", "onUnbind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~ end");

        // Nothing is loaded and nothing is pending, so the service stops at once.
        stopSelf(mServiceStartId);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.d("SERVICE_", "onStartCommand ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // Keeps this id so later stopSelf calls match this start. The pending idle stop is
        // cancelled while the command runs and posted again below.
        mServiceStartId = startId;
        mDelayedStopHandler.removeCallbacksAndMessages(null);

        if (intent != null) {
            final String action = intent.getAction();
            final String command = intent.getStringExtra("command");

            // The actions come from the notification buttons, whose PendingIntents name this
            // service. The command strings come from callers that start the service with a command
            // extra.
            if ("com.music.star.player.musicservicecommand.next".equals(action)) {
                next(true);
            } else if ("com.music.star.player.musicservicecommand.previous".equals(action)) {
                // Same five-second rule as the media session's previous: an early press goes back
                // a song, a later one restarts the current song.
                if (getCurrentPosition() < 5000) {
                    prev();
                } else {
                    seek(0);
                    play(true);
                }
            } else if ("com.music.star.player.musicservicecommand.togglepause".equals(action)) {
                if (isPlaying()) {
                    pause();
                    mPausedByTransientLossOfFocus = false;
                    notifyChange("com.music.star.player.changebuttonpause");
                } else {
                    // After a close or a failed load the player has no source, so the current song
                    // is reopened before playing.
                    if (!isInitialized()) {
                        open(mShuffleMode == SHUFFLE_NORMAL ? mIndexShuffle : getIndex(), true);
                    }
                    play(true);
                }
            } else if ("com.music.star.player.musicservicecommand.repeat".equals(action)) {

                changeRepeatMode();
            } else if ("com.music.star.player.musicservicecommand.shuffle".equals(action)) {
                changeShuffleMode();
            } else if ("pause".equals(command) || "com.music.star.player.musicservicecommand.pause".equals(action)) {
                pause();
                mPausedByTransientLossOfFocus = false;
            } else if ("com.music.star.player.musicservicecommand.noticlose".equals(action)) {

                // Closing from the notification stops playback fully and resets the player, then
                // removes the notification and starts the idle countdown. When already paused,
                // only the second part runs.
                if (isPlaying()) {
                    pause();
                    stop();
                    notifyChange("com.music.star.player.changebuttonpause");
                }
                gotoIdleState();

            } else if ("stop".equals(command)) {
                pause();
                mPausedByTransientLossOfFocus = false;
                seek(0);
            } else if ("appwidgetupdate".equals(command)) {
                // Each widget size has its own provider, and the ids list which of its instances
                // to redraw.
                final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                mAppWidgetProvider.performUpdate(MusicPlayerService.this, appWidgetIds);
            } else if ("appwidgetupdate2x2".equals(command)) {
                final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                mAppWidgetProvider2x2.performUpdate(MusicPlayerService.this, appWidgetIds);
            } else if ("appwidgetupdate4x3".equals(command)) {
                final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                mAppWidgetProvider4x3.performUpdate(MusicPlayerService.this, appWidgetIds);
            } else if ("appwidgetupdate4x4".equals(command)) {
                final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                mAppWidgetProvider4x4.performUpdate(MusicPlayerService.this, appWidgetIds);
            }
        }

        // The idle timer, sent again, stops the service when nothing plays and no screen is bound.
        mDelayedStopHandler.sendMessageDelayed(mDelayedStopHandler.obtainMessage(), IDLE_DELAY);

        int result;
        // Before O the service is sticky. If it is killed, the system restarts it, and the idle
        // timer stops it again when nothing plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = START_NOT_STICKY;
        } else {
            result = START_STICKY;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        Logger.d("SERVICE_", "onDestroy ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Logger.i("frzmind", "onDestroy 1");
        // Releasing the wrapper also releases its MediaPlayer. A failure is only logged, so the
        // rest of the teardown still runs.
        if (mPlayer != null) {
            try {
                mPlayer.release();
                mPlayer = null;
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // The three effects are released after the player whose session they were attached to.
        releaseEq();

        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        // Clears both queues so that no delayed stop, fade step or track change runs against a
        // destroyed service.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mMediaplayerHandler.removeCallbacksAndMessages(null);

        TelephonyManager tele = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tele.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        unregisterReceiver(mIntentReceiver);
        myApp = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mMediaSession.release();

        mWakeLock.release();
        Logger.i("frzmind", "onDestroy 2");
        super.onDestroy();
    }

    private void gotoIdleState() {
        // Restarts the idle countdown from now, then drops the foreground notification and clears
        // isViewNoti, so the timer may stop the service when it fires.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
        stopForeground(true);
        isViewNoti = false;
    }

    /**
     * 재생 곡 리스트 만들기( 목록 들고오기 )
     */
    private void initList() {
        try {
            // MyApplication builds its song list only when it is empty. The lists are then taken
            // over here.
            if (myApp.getSize() == 0) {
                myApp.initSongList();
            }

            initSongListInfo();

            // 마지막 재생곡부터 재생
            if (mPlayListLen != 0) {
                // The saved index is clamped. If the library has shrunk, for example a saved 12
                // with only 10 songs, the song at 0 is prepared instead.
                mIndex = getLatelyMusic();

                if (mIndex >= mPlayListLen) {
                    mIndex = 0;
                }

                playPrepareMusic();
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 곡을 재생 목록에 넣는것
     */
    private void initQueue() {
        try {
            // Called through the stub's initListItem to pick up a changed list. The current song
            // and the player are left alone.
            initSongListInfo();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initSongListInfo() {
        // mPlayListLen counts only the sequential list, and next and prev use that same length to
        // bound the shuffle index.
        this.mSongList = myApp.getSongList();
        this.mSongShuffleList = myApp.getSongListShuffle();
        this.mPlayListLen = mSongList.size();

    }

    /**
     * 선택한 곡을 재생
     *
     * @param position
     */
    public void startListPlay(int position) {
        // Stops without clearing the playing flag, then opens the chosen song with a list refresh
        // and starts it. When shuffle is on, open reads the position as a shuffle index.
        synchronized (this) {
            this.mIndex = position;

            stop(false);
            open(mIndex, true);
            play(true);
        }
    }

    /**
     * 선택한 곡 - 재생에는 안함
     *
     * @param position
     */
    public void startPlayForIndex(int position, boolean playState) {

        // Like startListPlay, but without reloading the lists. play starts the song whenever it
        // loaded; playState only chooses between the viewupdate and viewupdateblur broadcasts.
        synchronized (this) {
            this.mIndex = position;

            stop(false);
            open(mIndex, false);
            play(playState);
        }
    }

    /**
     * * 재생 중이던 곡에 대한 정보만 갱신함 ** player.start() 는 실행 안함
     *
     * @param position
     */
    public void open(int position, boolean refreshShuffleList) {
        synchronized (this) {
            // 새로 들어온 곡 리스트 불러오기
            if (refreshShuffleList)
                initSongListInfo();

            // In shuffle mode, position indexes mSongShuffleList and mIndex follows through
            // findIndex. For example, shuffle position 0 holding the song at sequential position 7
            // gives mIndexShuffle 0 and mIndex 7.
            if (mShuffleMode == SHUFFLE_NORMAL) {
                mIndexShuffle = position;
                mIndex = findIndex(mIndexShuffle);

            } else {
                mIndex = position;
            }
            // Points the player at the song and saves the sequential index as the last played
            // song.
            playPrepareMusic();
            setLatelyMusic(mIndex);
            // If the data source failed, stop(true) also clears the playing flag, so isPlaying
            // reports false.
            if (!mPlayer.isInitialized()) {
                stop(true);
            }
        }
    }

    // 재생 준비() - 정보만 갱신
    public void playPrepareMusic() {
        try {
            // Picks the song from the list the current mode uses and prepares the player
            // synchronously. An index out of range throws inside the try, which leaves mSongData
            // and the player as they were.
            if (mShuffleMode == SHUFFLE_NORMAL) {
                mSongData = mSongShuffleList.get(mIndexShuffle);
            } else {
                mSongData = mSongList.get(mIndex);
            }

            if (mSongData != null) {
                mPlayer.setDataSource(mSongData.getId());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * 재생 시작
     */
    public void play(boolean show) {
        // Nothing happens unless a source is prepared: no focus request, no broadcast and no
        // notification.
        if (mPlayer.isInitialized()) {
            mAudioManager.requestAudioFocus(mAudioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaSession.setActive(true);
            }

            // Registers for media buttons and, when enabled, updates the legacy lock-screen
            // controls before the sound starts.
            runRemoteControl();

            mPlayer.start();

            // The button, view and progress broadcasts go out on every call. playstatechanged goes
            // out only on a real change from not playing to playing.
            notifyChange("com.music.star.player.changebuttonplay");

            if (show)
                notifyChange("com.music.star.player.viewupdate");
            else
                notifyChange("com.music.star.player.viewupdateblur");

            // progressupdate also makes updateMediaSession publish the new song's metadata and
            // playback state to the session.
            notifyChange("com.music.star.player.progressupdate");
            // Puts the notification in the foreground with the pause icon showing.
            playNotification(true);


            if (!mIsSupposedToBePlaying) {
                mIsSupposedToBePlaying = true;
                notifyChange("com.music.star.player.playstatechanged");

            }
        }

    }

    private void runRemoteControl() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Media buttons are registered on every play. The legacy remote-control client is
                // used only when mLockScreen is 0.
                MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
                if (mLockScreen == 0) {
                    // The client is created once and kept for the life of the service. Later calls
                    // only update its state, flags and metadata.
                    if (mRemoteControlClientCompat == null) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        intent.setComponent(mMediaButtonReceiverComponent);
                        mRemoteControlClientCompat = new RemoteControlClientCompat(PendingIntent.getBroadcast(this, 0, intent,
                                0));
                        RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
                    }

                    mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    mRemoteControlClientCompat.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
                    // Update the remote controls
                    mDummyAlbumArt = null;
                    // Falls back to the bundled large album image when the album has no art or its
                    // id does not parse.
                    try {
                        mDummyAlbumArt = MusicUtils.getAlbumBitmap(this, Long.parseLong(getAlbumId()));
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                    if (mDummyAlbumArt == null) {
                        mDummyAlbumArt = BitmapFactory.decodeResource(getResources(),
                                R.drawable.defalt_album_l);
                    }

                    mRemoteControlClientCompat.editMetadata(true)
                            .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, getArtistName())
                            .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getAlbumName())
                            .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getMusicName())
                            .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getDuration())
                            .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, // artwork
                                    mDummyAlbumArt)
                            .apply();
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 정지 후 현재 위치 기억 후 다시 재생시 이어서 재생
     */
    public void pause() {
        synchronized (this) {
            // A fade-in step still pending would see the pause and start playback again.
            mMediaplayerHandler.removeMessages(FADEIN);
            // Otherwise a no-op unless the service thinks it is playing. The notification stays in
            // the foreground, switched to the play icon.
            if (isPlaying()) {
                mPlayer.pause();
                playNotification(false);
                mIsSupposedToBePlaying = false;

                notifyChange("com.music.star.player.playstatechanged");

                // If the legacy client exists, it is switched to paused so the lock screen shows
                // the play button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    if (mLockScreen == 0) {
                        if (mRemoteControlClientCompat != null)
                            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }
                }
            }
        }
    }

    /**
     * 곡 정지
     */
    public void stop() {
        stop(true);
    }

    public void stop(boolean remove_status_icon) {
        // Resets the player when it has a source. The playing flag is cleared only when
        // remove_status_icon is true. Song switches pass false, so the flag stays true across the
        // switch and play sends no second playstatechanged.
        if (mPlayer.isInitialized()) {
            mPlayer.stop();
        }

        if (remove_status_icon) {
            mIsSupposedToBePlaying = false;
        }
    }

    public void next(final boolean byUser) {

        synchronized (this) {

            // The body runs on the new thread and holds the service lock, so only one request
            // changes the song at a time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MusicPlayerService.this) {
                    // With an empty list the player is left untouched.
                    if (mPlayListLen <= 0) {
                        return;
                    }
                    int nextIndex = 0;
                    stop(false);
                    try {
                        // In shuffle mode the step moves along the shuffle list. At its end, an
                        // automatic advance with repeat off finishes playback. Repeat all or a
                        // user request rebuilds the order with the old first song still first,
                        // then wraps to shuffle position 0.
                        if (mShuffleMode == SHUFFLE_NORMAL) {
                            if ((mIndexShuffle + 1) < mPlayListLen) {
                                nextIndex = mIndexShuffle + 1;
                            } else {
                                // 마지막 곡이 끝나고 다시 재생
                                // 현재곡 다시 첫곡으로 섞어주는 부분
                                if (mRepeatMode == REPEAT_NONE && !byUser) {
                                    // 반복 재생이 아닐때 끝까지 재생후 이곡을 종료
                                    completeAction();
                                    return;
                                } else if (mRepeatMode == REPEAT_ALL || byUser) {
                                    findIndex(0);
                                    makeShuffleAtService(findIndex(0));
                                }
                                nextIndex = 0;
                            }
                        } else {
                            // Sequential example with 10 songs: mIndex 3 goes to 4. At mIndex 9,
                            // an automatic advance with repeat off finishes playback, and every
                            // other case wraps to 0.
                            if ((mIndex + 1) < mPlayListLen) {
                                nextIndex = mIndex + 1;
                            } else {
                                if (mRepeatMode == REPEAT_NONE && !byUser) {
                                    completeAction();
                                    return;
                                } else if (mRepeatMode == REPEAT_ALL) {
                                    nextIndex = 0;
                                }
                                nextIndex = 0;
                            }
                        }

                    } catch (Exception e) {
                        // If a step throws, the code falls back to a plain move: the next
                        // position, or 0 at the end, with no repeat rules.
                        if (mShuffleMode == SHUFFLE_NORMAL) {
                            if ((mIndexShuffle + 1) < mPlayListLen) {
                                nextIndex = mIndexShuffle + 1;
                            } else {
                                nextIndex = 0;
                            }
                        } else {

                            if (mIndex + 1 < mPlayListLen) {
                                nextIndex = mIndex + 1;
                            } else {
                                nextIndex = 0;
                            }
                        }

                        Logger.error(e);
                    }

                    // Passing false keeps the current lists. The wake lock from the completion
                    // callback is released through the handler once the new song has started.
                    open(nextIndex, false);
                    play(true);
                    mMediaplayerHandler.sendEmptyMessage(RELEASE_WAKELOCK);
                    }

                }
            }).start();

        }
    }

    public void prev() {

        synchronized (this) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MusicPlayerService.this) {
                    stop(false);

                    // Steps back one and wraps from the first song to the last. With 10 songs,
                    // index 3 opens 2, and index 0 sets currIndex to 10 and so opens 9.
                    int currIndex = 0;
                    try {
                        if (mShuffleMode == SHUFFLE_NORMAL) {
                            if (mIndexShuffle <= 0) {
                                currIndex = mPlayListLen;
                            } else {
                                currIndex = mIndexShuffle;
                            }
                        } else {
                            if (mIndex <= 0) {
                                currIndex = mPlayListLen;
                            } else {
                                currIndex = mIndex;
                            }
                        }

                    } catch (Exception e) {
                        if (mShuffleMode == SHUFFLE_NORMAL) {
                            if (mIndexShuffle <= 0) {
                                currIndex = mPlayListLen;
                            } else {
                                currIndex = mIndexShuffle;
                            }
                        } else {
                            if (mIndex <= 0) {
                                currIndex = mPlayListLen;
                            } else {
                                currIndex = mIndex;
                            }
                        }
                    }

                    open(currIndex - 1, false);
                    play(true);
                    }
                }
            }).start();

        }
    }

    /**
     * At the end of the list this resets the player, tells listeners playback completed, clears
     * the playing flag and leaves the notification showing a play icon. The indexes stay on the
     * last song.
     */
    private void completeAction() {
        stop(true);

        // 재생 완료 action 처리
        notifyChange("com.music.star.player.playbackcomplete");
        mIsSupposedToBePlaying = false;
        playNotification(false);
    }

    public void runMessage(int musicMsg) {
        Message msg = mMediaplayerHandler
                .obtainMessage(musicMsg);
        // Any pending copy of the same message is dropped before sending, so repeated requests
        // collapse into one.
        mMediaplayerHandler.removeMessages(musicMsg);
        mMediaplayerHandler.sendMessage(msg);
    }

    /**
     * Moves the call off the caller's thread. next then spawns the worker that takes the service
     * lock, so the playback handler and the player callbacks do not wait on that lock.
     */
    void runNextService(final boolean byUser) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                next(byUser);
            }
        }).start();

    }

    void runPrevService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                prev();
            }
        }).start();

    }

    private void changeShuffleMode() {
        switch (mShuffleMode) {
            case SHUFFLE_NONE:

                try {
                    // Turning shuffle on builds a new order with the current sequential song first
                    // and points mIndexShuffle at it, so the song playing now keeps playing.
                    mShuffleMode = SHUFFLE_NORMAL;
                    setShuffleMode(mShuffleMode);
                    //  make shuffle song list
                    makeShuffleAtService(mIndex);
                    mIndexShuffle = 0;
                } catch (Exception e) {
                    Logger.error(e);
                }

                break;
            case SHUFFLE_NORMAL:
                try {
                    // Turning shuffle off empties the shuffle list. mIndex already holds the
                    // sequential position because open keeps it in step.
                    mShuffleMode = SHUFFLE_NONE;

                    setShuffleMode(mShuffleMode);
                    // shuffle giving up
                    restoreSongListForShuffle();

                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
        }

        notifyChange("com.music.star.player.playmodechanged");
    }

    /**
     * Clears the shuffle list and hands the empty list to MyApplication as the shuffle order.
     */
    private void restoreSongListForShuffle() {
        try {
            mSongShuffleList.clear();
            myApp.setSongListShuffle(mSongShuffleList);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 현재곡을 첫곡으로 두고 나머지를 섞은 셔플 목록을 만듦
     *
     * @param index
     */
    public void makeShuffleAtService(int index) {
        // Example with the sequential list A B C D and index 2: the copy drops C, shuffles A B D
        // into, say, D A B, then puts C back in front, giving C D A B. The seed comes from the
        // clock, so each call gives a new order.
        try {

            // 순차적으로 저장
            mSongShuffleList.clear();
            final int len = mSongList.size();
            for (int i = 0; i < len; i++) {
                SongData song = mSongList.get(i).clone();
                mSongShuffleList.add(song);
            }

            // 현재곡 빼기
            SongData current = mSongShuffleList.remove(index);

            // 섞기
            final long seed = System.nanoTime();
            Collections.shuffle(mSongShuffleList, new Random(seed));

            // 현재곡 다시 첫곡으로 넣기
            mSongShuffleList.add(0, current);

            myApp.setSongListShuffle(mSongShuffleList);


        } catch (Exception e) {
            // An index out of range throws at the remove step. The list is then left as an
            // unshuffled copy, and MyApplication is not updated.
            Logger.error(e);
        }
    }

    // 일반 재생 목록 index 반환
    private int findIndex(int index) {
        // Finds the sequential position of a shuffle entry by matching now-playlist ids. No match,
        // or an index out of range, gives 0.
        try {
            int music_id = mSongShuffleList.get(index).getNowplaylist_id();
            final int len = mSongList.size();
            for (int i = 0; i < len; i++) {
                if (mSongList.get(i).getNowplaylist_id() == music_id) {
                    return i;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }

    public boolean isPlaying() {

        boolean result = false;
        try {
            // Reports the service flag, not MediaPlayer.isPlaying. It stays true during a song
            // switch and becomes false after a pause or a full stop.
            result = mIsSupposedToBePlaying;
        } catch (Exception e) {
            Logger.error(e);
        }


        return result;
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    public void setRepeatMode(int repeatmode) {
        // Saves the mode in MUSIC and updates only the widgets. changeRepeatMode adds the app-wide
        // broadcast.
        synchronized (this) {
            mRepeatMode = repeatmode;

            SharedPreferences.Editor ed = mPreferences.edit();
            ed.putInt("repeatmode", repeatmode);
            ed.apply();

            notifyWidget("com.music.star.player.playmodechanged");
        }
    }

    public int getShuffleMode() {
        return mShuffleMode;
    }

    /**
     * Changes only the flag. changeShuffleMode is the path that also rebuilds or clears the
     * shuffle list.
     */
    public void setShuffleMode(int shufflemode) {
        synchronized (this) {
            mShuffleMode = shufflemode;

            SharedPreferences.Editor ed = mPreferences.edit();
            ed.putInt("shufflemode", shufflemode);
            ed.apply();
            notifyWidget("com.music.star.player.playmodechanged");
        }

    }

    private void changeRepeatMode() {
        Logger.d("frzmind", "changeRepeatMode ");
        // Cycles ALL to CURRENT to NONE and back to ALL. Any other value is left unchanged, but
        // the broadcast below still goes out.
        switch (mRepeatMode) {
            case REPEAT_ALL:
                try {
                    mRepeatMode = REPEAT_CURRENT;
                    setRepeatMode(mRepeatMode);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case REPEAT_CURRENT:
                try {
                    mRepeatMode = REPEAT_NONE;
                    setRepeatMode(mRepeatMode);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case REPEAT_NONE:

                try {
                    mRepeatMode = REPEAT_ALL;
                    setRepeatMode(mRepeatMode);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
        }


        notifyChange("com.music.star.player.playmodechanged");
    }

    /**
     * Saves the sequential index in MUSIC as latelymusic, which initList and INITDATA restore.
     */
    public void setLatelyMusic(final int position) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SharedPreferences.Editor ed = mPreferences.edit();
                    ed.putInt("latelymusic", position);
                    ed.apply();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

        }).start();

    }

    public int getLatelyMusic() {
        // Returns 0 when nothing has been saved yet.
        return mPreferences.getInt("latelymusic", 0);
    }

    /**
     * Clamps the target into the song. With a 200000 ms song, -5 becomes 0 and 250000 becomes
     * 200000. Returns the clamped target, or -1 when nothing is prepared, and updates only the
     * session position.
     */
    public long seek(long position) {
        if (mPlayer.isInitialized()) {
            if (position < 0) {
                position = 0;
            }
            if (position > mPlayer.duration()) {
                position = mPlayer.duration();
            }
            long result = mPlayer.seek(position);
            notifyChange("com.music.star.player.musicservicecommand.positionchanged");
            return result;
        }
        return -1;
    }

    /**
     * Returns milliseconds, or -1 when nothing is prepared or the query throws.
     */
    public int getDuration() {
        int result = -1;
        try {
            if (mPlayer.isInitialized()) {
                result = mPlayer.duration();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * Returns -1 when nothing is prepared. Callers compare the result with 5000 to choose between
     * the previous song and a restart.
     */
    public int getCurrentPosition() {
        int result = -1;
        if (mPlayer.isInitialized()) {
            result = mPlayer.position();
        }
        return result;
    }

    public boolean isInitialized() {
        return mPlayer.isInitialized();
    }

    public int getIndexShuffle() {
        return mIndexShuffle;
    }

    /**
     * Sets the position only. Nothing is reopened or saved.
     */
    public void setIndexShuffle(int mIndexShuffle) {
        this.mIndexShuffle = mIndexShuffle;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Also saves the index as the last played song, but the player is not reopened.
     */
    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
        setLatelyMusic(mIndex);
    }

    /*현재 재생되는 노래 제목*/
    public String getMusicName() {

        // Returns an empty string while no song data is set, for example after setSongDataNull.
        String result = "";
        if (mSongData != null) {
            result = mSongData.getTitle();
        }

        return result;
    }

    /*현재 재생되는 노래의 앨범 이름*/
    public String getAlbumName() {

        String result = "";
        if (mSongData != null) {
            result = mSongData.getAlbum();
        }

        return result;
    }

    /*현재 재생되는 노래의 가수 이름*/
    public String getArtistName() {

        String result = "";
        if (mSongData != null) {
            result = mSongData.getArtist();
        }

        return result;
    }

    /*현재 재생되는 노래의 앨범 아이디*/
    public String getAlbumId() {
        // The id comes back as a string, and the callers here parse it with Long.parseLong for
        // album-art lookups.
        String result = "";
        if (mSongData != null) {
            result = mSongData.getAlbum_id();
        }

        return result;
    }

    public void setSongDataNull() {
        try {
            mSongData = null;
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Returns the field itself, which the stub reads for ids and paths.
     */
    public SongData getSongData() {

        return mSongData;
    }

    /**
     * The flag is set and read only through the stub. Nothing else in the service uses it.
     */
    public boolean isAliveClient() {
        return mIsAliveClient;
    }

    public void setAliveClient(boolean alive) {
        this.mIsAliveClient = alive;
    }

    /*리스트의 총 전체 곡 갯수*/
    public int getPlayTotalCount() {
        return mPlayListLen;
    }

    public int getSesstionId() {
        int result = -1;
        if (mPlayer.isInitialized()) {
            result = mPlayer.getSesstionId();
        }

        return result;
    }

    /**
     * Reselects mSongData from the current index of the active list without touching the player.
     */
    public void changeSongData() {
        try {
            if (mShuffleMode == SHUFFLE_NORMAL) {
                mSongData = mSongShuffleList.get(mIndexShuffle);
            } else {
                mSongData = mSongList.get(mIndex);
            }

            Logger.d("star", "service music name : " + mSongData.getTitle());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void setLockScreen(int index) {
        mLockScreen = index;

        // Takes effect now only while playing. Otherwise the next play() applies it through
        // runRemoteControl.
        if (isPlaying()) {

            if (mLockScreen == 0) {
                runRemoteControl();
            } else {
                // Switching away from the legacy client leaves it registered but reports it as
                // stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (mRemoteControlClientCompat != null)
                        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                }
            }

        }
    }

    /**
     * Takes effect at the next screen-off, and nothing else reads it.
     */
    public void setLockScreen_star(int index) {
        this.mLockScreen_star = index;
    }

    /**
     * 반복 재생, 셔플 모드 불러오기
     */
    private void initPlayMode() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The defaults are repeat all, shuffle off, the legacy lock-screen client off
                    // and the app lock screen on.
                    mRepeatMode = mPreferences.getInt("repeatmode", REPEAT_ALL);
                    mShuffleMode = mPreferences.getInt("shufflemode", SHUFFLE_NONE);
                    mLockScreen = mSettingPref.getInt("lockscreen_ics", 1);
                    mLockScreen_star = mSettingPref.getInt("lockscreen", 0);
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        }).start();

    }

    /**
     * 이거는 없으면.. Android os 8 이상에서 오류 발생 함
     */
    private void createNotificationChannel() {
        // The id star_music must match the builder in playNotification. Low importance keeps
        // updates silent, and the channel shows no badge and private lock-screen content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "star_music",
                    "Player",
                    NotificationManager.IMPORTANCE_LOW
            );
            serviceChannel.setShowBadge(false);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);

        }
    }

    /**
     * 재생 노티
     *
     * @param play
     */
    // mMediaSession 도 수동으로 넣어줌
    private void playNotification(boolean play) {

        Logger.d("frzmind", "playNotification start !!!!!!!!!!!!!!!!!!!!!!!!!!");

        // Album art for the notification, falling back to the medium default image.
        Bitmap bitmap = null;
        try {
            bitmap = MusicUtils.getAlbumBitmap(this, Long.parseLong(getAlbumId()));
        } catch (Exception e) {
            Logger.error(e);
        }

        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_album_m);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // All four buttons are explicit intents to this service, handled in onStartCommand. They
        // share request code 0 but differ by action, so each gets its own PendingIntent.
        ComponentName service = new ComponentName(this, MusicPlayerService.class);
        Intent toggle = new Intent("com.music.star.player.musicservicecommand.togglepause");
        Intent next = new Intent("com.music.star.player.musicservicecommand.next");
        Intent previous = new Intent("com.music.star.player.musicservicecommand.previous");
        Intent close = new Intent("com.music.star.player.musicservicecommand.noticlose");

        toggle.setComponent(service);
        next.setComponent(service);
        previous.setComponent(service);
        close.setComponent(service);

        PendingIntent ppToggle = PendingIntent.getService(this, 0, toggle,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent ppNext = PendingIntent.getService(this, 0, next,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent ppPrevious = PendingIntent.getService(this, 0, previous,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent ppClose = PendingIntent.getService(this, 0, close,PendingIntent.FLAG_UPDATE_CURRENT);

        // The collapsed custom layout, which is used only before Oreo.
        RemoteViews viewSmall = new RemoteViews(getPackageName(), R.layout.noti_player_small);
        if (bitmap != null) viewSmall.setImageViewBitmap(R.id.noti_player_small_thumb, bitmap);
        viewSmall.setTextViewText(R.id.tv_noti_player_title, getMusicName());
        viewSmall.setTextViewText(R.id.tv_noti_player_artist, getArtistName());

        // button to toggle play/pause
        viewSmall.setOnClickPendingIntent(R.id.ib_player_small_play, ppToggle);
        viewSmall.setOnClickPendingIntent(R.id.ib_player_small_prev, ppPrevious);
        viewSmall.setOnClickPendingIntent(R.id.ib_player_small_next, ppNext);
        viewSmall.setOnClickPendingIntent(R.id.noti_player_small_close, ppClose);
        // 플레이 모드 처리
        if (play) {
            viewSmall.setImageViewResource(R.id.ib_player_small_play, R.drawable.ic_action_pause_b);
        } else {
            viewSmall.setImageViewResource(R.id.ib_player_small_play, R.drawable.ic_action_play_b);
        }

        // Tapping the notification opens the playback screen through its action and reuses that
        // screen when it is already on top.
        Intent openIntent = new Intent("com.music.star.player.PLAYBACK_VIEWER");
        openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent ppIntent = PendingIntent.getActivity(this, 0, openIntent, 0);
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this, "star_music");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                RemoteViews viewExpand = new RemoteViews(getPackageName(), R.layout.noti_player_big);
                if (bitmap != null) viewExpand.setImageViewBitmap(R.id.noti_player_big_thumb, bitmap);
                viewExpand.setTextViewText(R.id.tv_noti_player_title, getMusicName());
                viewExpand.setTextViewText(R.id.tv_noti_player_artist, getArtistName());


                // button to toggle play/pause
                viewExpand.setOnClickPendingIntent(R.id.ib_player_big_play, ppToggle);
                viewExpand.setOnClickPendingIntent(R.id.ib_player_big_next, ppNext);
                viewExpand.setOnClickPendingIntent(R.id.ib_player_big_prev, ppPrevious);
                viewExpand.setOnClickPendingIntent(R.id.noti_player_big_close, ppClose);

                if (play) {
                    viewExpand.setImageViewResource(R.id.ib_player_big_play, R.drawable.ic_action_pause_b);
                } else {
                    viewExpand.setImageViewResource(R.id.ib_player_big_play, R.drawable.ic_action_play_b);

                }

                // From Oreo on, the MediaStyle template replaces the custom layouts. The compact
                // view shows actions 1, 2 and 3, which are play/pause, next and close.
                int pausePlay = play ? R.drawable.round_pause_white_36: R.drawable.round_play_arrow_white_36;
                builder.setSmallIcon(R.drawable.ic_launcher_b).setContentIntent(ppIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setLargeIcon(bitmap)
                            .setContentTitle(getMusicName())
                            .setContentText(getArtistName())
                            .addAction(R.drawable.round_skip_previous_white_36, "", ppPrevious)   // #0
                            .addAction(pausePlay , "", ppToggle)   // #1
                            .addAction(R.drawable.round_skip_next_white_36, "", ppNext)
                            .addAction(R.drawable.round_clear_white_24, "", ppClose)// #3
                    ;
                    // The colour is the album art's vibrant colour, with a fixed dark colour as
                    // the fallback.
                    builder.setColorized(true);
                    builder.setVisibility(android.support.v4.app.NotificationCompat.VISIBILITY_PUBLIC);
                    builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mMediaSession.getSessionToken())
                            .setShowActionsInCompactView(1, 2, 3));

                    // An ongoing notification cannot be swiped away, so it is removed only through
                    // stopForeground.
                    builder.setOngoing(true);
                    builder.setWhen(0);

                    if (null != bitmap) {
                        Palette palette = Palette
                                .from(bitmap).generate();
                        builder.setColor(palette.getVibrantColor(Color.parseColor("#403f4d")));
                    }
                    // Foreground id 1 is reused, so each call replaces the previous notification.
                    startForeground(1, builder.build());
                } else {
                    // Before Oreo, the collapsed view is the content and the expanded layout goes
                    // on bigContentView, with high priority.
                    builder.setContent(viewSmall);

                    // 빅 노티로 변경
                    builder.setStyle(inboxStyle);
                    Notification notification = builder.build();

                    notification.bigContentView = viewExpand;
                    notification.priority = Notification.PRIORITY_HIGH;
                    startForeground(1, notification);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            // Before Jelly Bean, only the collapsed layout is used.
            builder.setContent(viewSmall);
            builder.setSmallIcon(R.drawable.ic_launcher_b);
            builder.setContentIntent(ppIntent);
            startForeground(1, builder.build());
        }

        // Marks the notification as shown, so the idle timer and onUnbind leave the service
        // running.
        isViewNoti = true;

    }


    private void updateMediaSession(final String what) {
        // The session state comes from the service flag, not from the MediaPlayer.
        int playState = mIsSupposedToBePlaying ? android.media.session.PlaybackState.STATE_PLAYING
                : android.media.session.PlaybackState.STATE_PAUSED;

        // Only three events touch the session. playstatechanged and positionchanged update the
        // state and position. progressupdate, sent on each successful play, also pushes title,
        // album, artist, duration, track number, track count and art.
        if (what.equals("com.music.star.player.playstatechanged")
                || what.equals("com.music.star.player.musicservicecommand.positionchanged")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(playState, getCurrentPosition(), 1.0f)
                        .setActions(PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SEEK_TO
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build());
            }
        } else if (what.equals("com.music.star.player.progressupdate")) {

            Bitmap bitmap = null;

            try {
                bitmap = MusicUtils.getAlbumBitmap(this, Long.parseLong(getAlbumId()));
            } catch (Exception e) {
                Logger.error(e);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getArtistName())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getAlbumName())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getMusicName())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration())
                        .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mIndex)
                        .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, mPlayListLen)
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                        .build());

                mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(playState, getCurrentPosition(), 1.0f)
                        .setActions(PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SEEK_TO
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build());
            }

            Logger.d("frzmind", "media session : view update " + getCurrentPosition());
        }

    }

    /**
     * positionchanged only updates the session. Every other event is broadcast to the app with
     * callback VIEWUPDATE and passed to all four widget providers.
     */
    public void notifyChange(final String what) {
        updateMediaSession(what);

        if (what.equals("com.music.star.player.musicservicecommand.positionchanged")) {
            return;
        }

        Intent intent = new Intent(what);
        intent.putExtra("callback", "VIEWUPDATE");
        sendBroadcast(intent);
        Logger.d("frzmind", "notifyChange " + what);
        notifyWidget(what);

    }

    /**
     * Sends the event to the provider of each widget size.
     */
    private void notifyWidget(String what) {
        mAppWidgetProvider.notifyChange(this, what);
        mAppWidgetProvider2x2.notifyChange(this, what);
        mAppWidgetProvider4x3.notifyChange(this, what);
        mAppWidgetProvider4x4.notifyChange(this, what);
    }


    protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.d("frzmind", "onReceive ");
            if (intent == null) {
                return;
            }

            try {
                String action = intent.getAction();
                final String command = intent.getStringExtra("command");
                // Headset state 0 means unplugged and 1 means plugged. Unplugging pauses and
                // remembers it; plugging in fades back in only when that pause came from
                // unplugging.
                if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {

                    int state = intent.getExtras().getInt("state", -1);

                    switch (state) {
                        case 0:
                            if (isPlaying()) {
                                isEarPhoneOut = true;
                                pause();
                                notifyChange("com.music.star.player.changebuttonpause");
                            }
                            break;
                        case 1:
                            if (isEarPhoneOut) {
                                notifyChange("com.music.star.player.changebuttonplay");
                                isEarPhoneOut = false;
                                startAndFadeIn();
                            }
                            break;
                    }
                } else if ("next".equals(command) || "com.music.star.player.musicservicecommand.next".equals(action)) {
                    next(true);
                } else if ("previous".equals(command) || "com.music.star.player.musicservicecommand.previous".equals(action)) {
                    prev();
                } else if ("togglepause".equals(command) || "com.music.star.player.musicservicecommand.togglepause".equals(action)) {
                    if (isPlaying()) {
                        pause();
                        mPausedByTransientLossOfFocus = false;
                    } else {
                        play(true);
                    }
                } else if ("com.music.star.player.musicservicecommand.repeat".equals(action)) {
                    changeRepeatMode();
                } else if ("com.music.star.player.musicservicecommand.shuffle".equals(action)) {
                    changeShuffleMode();
                } else if ("pause".equals(command) || "com.music.star.player.musicservicecommand.pause".equals(action)) {
                    pause();
                    mPausedByTransientLossOfFocus = false;
                } else if ("stop".equals(command)) {
                    pause();
                    mPausedByTransientLossOfFocus = false;
                    seek(0);
                } else if ("com.music.star.player.musicservicecommand.noticlose".equals(action)) {
                    if (isPlaying()) {
                        pause();
                        stop();
                        notifyChange("com.music.star.player.changebuttonpause");
                    }
                    gotoIdleState();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (!mResumeAfterCall && isPlaying()) {
                        if (mLockScreen_star == 0) {
                            Intent i = new Intent(context, StarLockScreen.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    };

    /**
     * Singleton widget providers, used by onStartCommand for redraws and by notifyWidget for
     * events.
     */
    private MusicAppWidgetProvide mAppWidgetProvider = MusicAppWidgetProvide.getInstance();
    private MusicAppWidgetProvide2x2 mAppWidgetProvider2x2 = MusicAppWidgetProvide2x2.getInstance();
    private MusicAppWidgetProvide4x3 mAppWidgetProvider4x3 = MusicAppWidgetProvide4x3.getInstance();
    private MusicAppWidgetProvide4x4 mAppWidgetProvider4x4 = MusicAppWidgetProvide4x4.getInstance();

    /**
     * One stub per service, which onBind returns to every client.
     */
    private final IBinder mBinder = new ServiceStub(this);

    /**
     * Forwards each AIDL call to the service through a weak reference, so a binder held by a
     * client does not keep the service object reachable. Calls run on binder threads, while next
     * and prev go through the playback handler.
     */
    static class ServiceStub extends IMusicPlayer.Stub {
        WeakReference<MusicPlayerService> mService;

        ServiceStub(MusicPlayerService service) {
            mService = new WeakReference<MusicPlayerService>(service);
        }

        @Override
        public void open(int position, boolean refreshList) throws RemoteException {
            mService.get().open(position, refreshList);
        }

        @Override
        public void play() throws RemoteException {
            mService.get().play(true);
        }

        @Override
        public void stop() throws RemoteException {
            mService.get().stop();
        }

        @Override
        public void pause() throws RemoteException {
            mService.get().pause();
        }

        @Override
        public void next() throws RemoteException {
            mService.get().runMessage(NEXT_SERVICE);
        }

        @Override
        public void prev() throws RemoteException {
            mService.get().runMessage(PREV_SERVICE);
        }

        @Override
        public String getAlbumName() throws RemoteException {
            return mService.get().getAlbumName();
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return mService.get().getCurrentPosition();
        }

        @Override
        public int getDuration() throws RemoteException {
            return mService.get().getDuration();
        }

        @Override
        public String getMusicName() throws RemoteException {
            return mService.get().getMusicName();
        }

        @Override
        public String getSinger() throws RemoteException {

            return mService.get().getArtistName();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return mService.get().isPlaying();
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            mService.get().seek(position);
        }

        @Override
        public int getRepeatMode() throws RemoteException {
            return mService.get().getRepeatMode();
        }

        @Override
        public void setRepeatMode(int repeatmode) throws RemoteException {
            mService.get().setRepeatMode(repeatmode);
        }

        @Override
        public int getShuffleMode() throws RemoteException {
            return mService.get().getShuffleMode();
        }

        @Override
        public void setShuffleMode(int shuffle) throws RemoteException {
            mService.get().setShuffleMode(shuffle);
        }

        @Override
        public boolean isInitialized() throws RemoteException {
            return mService.get().isInitialized();
        }

        @Override
        public int getIndex() throws RemoteException {
            return mService.get().getIndex();
        }

        @Override
        public void setIndex(int pos) throws RemoteException {
            mService.get().setIndex(pos);
        }

        @Override
        public int getIndexShuffle() throws RemoteException {
            return mService.get().getIndexShuffle();
        }

        @Override
        public void setIndexShuffle(int pos) throws RemoteException {
            mService.get().setIndexShuffle(pos);
        }

        @Override
        public void initListItem() throws RemoteException {
            mService.get().initQueue();
        }

        @Override
        public void startListPlay(int pos) throws RemoteException {
            mService.get().startListPlay(pos);
        }

        @Override
        public void startPlayForIndex(int pos, boolean playState) throws RemoteException {
            mService.get().startPlayForIndex(pos, playState);
        }

        @Override
        public String getAlbumId() throws RemoteException {
            return mService.get().getAlbumId();
        }

        @Override
        public boolean isAliveClient() throws RemoteException {
            return mService.get().isAliveClient();
        }

        @Override
        public void setAliveClient(boolean alive) throws RemoteException {
            mService.get().setAliveClient(alive);
        }

        @Override
        public int getPlayTotalCount() throws RemoteException {
            return mService.get().getPlayTotalCount();
        }

        @Override
        public void setSongDataNull() throws RemoteException {
            mService.get().setSongDataNull();
        }

        @Override
        public int getNowPlayId() throws RemoteException {
            // Returns -1 when no song data is set.
            return mService.get().getSongData() != null ? mService.get().getSongData().getNowplaylist_id() : -1;
        }

        @Override
        public int getSesstionId() throws RemoteException {
            return mService.get().getSesstionId();
        }

        @Override
        public String getSongId() throws RemoteException {
            // Returns the MediaStore id as a string, or an empty string when no song data is set.
            return mService.get().getSongData() != null ? mService.get().getSongData().getId() : "";
        }

        @Override
        public void makeShuffleAtService(int index) throws RemoteException {
            mService.get().makeShuffleAtService(index);
        }

        @Override
        public String getData() throws RemoteException {
            return mService.get().getSongData() != null ? mService.get().getSongData().getData() : "";
        }

        @Override
        public void setLockScreen(int index) throws RemoteException {
            mService.get().setLockScreen(index);
        }

        @Override
        public void setLockScreen_star(int index) throws RemoteException {
            mService.get().setLockScreen_star(index);
        }

        @Override
        public void changeSongData() throws RemoteException {
            mService.get().changeSongData();
        }

        @Override
        public void setBandLevel(int band, int level) throws RemoteException {
            mService.get().setBandLevel(band, level);
        }

        @Override
        public void setEqEnable(boolean enable) throws RemoteException {
            mService.get().setEqEnable(enable);
        }

        @Override
        public void setBassEnable(boolean enable) throws RemoteException {
            mService.get().setBassEnable(enable);
        }

        @Override
        public void setBassStrength(int strength) throws RemoteException {
            mService.get().setBassStrength(strength);
        }

        @Override
        public void setVirtualEnable(boolean enable) throws RemoteException {
            mService.get().setVirtualEnable(enable);
        }

        @Override
        public void setVirtualStrength(int strength) throws RemoteException {
            mService.get().setVirtualStrength(strength);
        }


        @Override
        public int getMaxBandLevel() throws RemoteException {
            // The band info reflects the device equalizer once one has been created. Before that
            // it is the defaults of 5 bands and -1500 to 1500 millibels.
            return mService.get().maxBandLevel;
        }

        @Override
        public int getMinBandLevel() throws RemoteException {
            return mService.get().minBandLevel;
        }

        @Override
        public int getNumberOfBands() throws RemoteException {
            return mService.get().numberOfBands;
        }

        @Override
        public int getCenterFreq(int band) throws RemoteException {
            return mService.get().getCenterFreq(band);
        }

        @Override
        public void setDevicePreset() throws RemoteException {
            mService.get().setDevicePreset();
        }

        @Override
        public int getBandLevel(int band) throws RemoteException {
            return mService.get().getBandLevel(band);
        }

        @Override
        public void usePreset(int id) throws RemoteException {
            mService.get().usePreset(id);
        }

        @Override
        public void setUseEqualizer(boolean enable) throws RemoteException {
            mService.get().setUseEqualizer(enable);
        }

    }


    /**
     * Wraps one MediaPlayer that is reset for every song and replaced after an error.
     * mIsInitialized is true only between a successful prepare and the next stop, release or
     * error.
     */
    private class MusicPlayer {

        private MediaPlayer mMediaPlayer = new MediaPlayer();
        private Handler mHandler;
        private boolean mIsInitialized = false;
        private boolean isPlay = false;

        private static final int REFRESH = 1;

        public MusicPlayer() {
            // MediaPlayer holds a partial wake lock while it plays, so playback continues with the
            // screen off.
            mMediaPlayer.setWakeMode(MusicPlayerService.this,
                    PowerManager.PARTIAL_WAKE_LOCK);
        }

        public void setDataSource(String id) {
            try {
                // Reset returns the player to the idle state that a new data source needs.
                mMediaPlayer.reset();
                mMediaPlayer.setOnPreparedListener(null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                } else {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }

                // The song id is a MediaStore audio id. A value that is not a number throws
                // NumberFormatException, which is caught as an IllegalArgumentException.
                Uri song_file_uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                mMediaPlayer.setDataSource(getApplicationContext(), song_file_uri);
                // Effects are attached to the session before prepare. A MediaPlayer keeps its
                // session across resets, so the effects are rebuilt only after the player is
                // replaced.
                setEqualizer(mMediaPlayer.getAudioSessionId());
                // Prepare is synchronous, so the song is ready to start when it returns, which is
                // why mIsInitialized can be set right after.
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // On any failure the player stays unprepared and no listeners are attached.
                // Callers check isInitialized.
                mIsInitialized = false;
                Logger.error(e);
                return;
            } catch (IllegalArgumentException e) {
                mIsInitialized = false;
                Logger.error(e);

                return;
            } catch (Exception e) {
                mIsInitialized = false;
                Logger.error(e);
                return;
            }

            // Listeners are attached only after a successful prepare. The completion listener is
            // what turns the end of a song into the next step.
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnErrorListener(errorListener);
            mMediaPlayer.setOnBufferingUpdateListener(bufferListener);
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                @Override
                public void onPrepared(MediaPlayer mediaplayer) {
                }
            });
            mIsInitialized = true;

        }

        public boolean isInitialized() {
            return mIsInitialized;
        }

        /**
         * 음악 재생
         */
        public void start() {

            try {
                mMediaPlayer.start();
                isPlay = true;
            } catch (Exception e) {
                Logger.error(e);
            }

        }

        /**
         * 정지
         */
        public void stop() {
            // Uses reset rather than MediaPlayer.stop, so the next setDataSource starts from idle.
            // The prepared song is gone afterwards.
            mIsInitialized = false;
            isPlay = false;
            mMediaPlayer
                    .reset();

        }

        /**
         * 해제
         */
        public void release() {
            // After release this wrapper has no MediaPlayer, so it is used only in onDestroy.
            stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        /**
         * 일시 정지
         */
        public void pause() {
            // Keeps the position, so start resumes where playback stopped.
            mMediaPlayer.pause();
            isPlay = false;
        }

        // 플레이어 핸들러 연결
        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        public int getSesstionId() {
            int result = 0;

            try {
                result = mMediaPlayer.getAudioSessionId();
            } catch (Exception e) {
                Logger.error(e);
            }

            return result;
        }

        public int duration() {
            int result = -1;
            try {
                result = mMediaPlayer.getDuration();
            } catch (Exception e) {
                Logger.error(e);
            }

            return result;
        }

        public int position() {
            int result = 0;
            try {
                result = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Logger.error(e);
            }

            return result;
        }

        /**
         * Narrows the position to int milliseconds for seekTo and returns the requested position,
         * not the one the player reached.
         */
        public long seek(long whereto) {
            mMediaPlayer.seekTo((int) whereto);
            return whereto;
        }

        /**
         * 볼륨 조절
         *
         * @param vol
         */
        public void setVolume(float vol) {
            // Sets the same gain on both channels, from 0.0 for silence to 1.0 for full.
            mMediaPlayer.setVolume(vol, vol);
        }

        /* 메세지를 만드는 수행 시작 */
        MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                    // Keeps the CPU awake for up to 30 s while the main thread moves to the next
                    // song. Message 2 releases the lock early, once the next song has started.
                    mWakeLock.acquire(30000);
                    mHandler.sendEmptyMessage(REFRESH);

            }
        };

        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                switch (what) {
                    // A dead media server leaves the old player unusable, so it is released and
                    // replaced, and the service moves on two seconds later through SERVER_DIED.
                    // Returning true ends the error handling here.
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                        mIsInitialized = false;
                        mMediaPlayer.release();

                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setWakeMode(MusicPlayerService.this,
                                PowerManager.PARTIAL_WAKE_LOCK);
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(SERVER_DIED), 2000);
                        return true;
                    }
                }

                Log.d("SERVICE_50", "Error: " + what + "," + extra);

                // Any other error also replaces the player and then starts the next song as an
                // automatic advance.
                mIsInitialized = false;
                mMediaPlayer.release();

                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setWakeMode(MusicPlayerService.this,
                        PowerManager.PARTIAL_WAKE_LOCK);
                runNextService(false);

                return false;
            }
        };

        MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        };

    }


    /**
     * Builds a virtualizer at priority 0 on the session, replacing one made for an older session,
     * and keeps an existing one on the same session as it is. A failed creation is logged and
     * leaves mVirtual null, so the setters do nothing.
     */
    protected void getVirtual(int session) {
        if (mVirtual == null || session != mVirtualSession) {
            if (session != mVirtualSession && mVirtual != null) {
                mVirtual.release();
                mVirtual = null;
            }

            try {
                mVirtual = new Virtualizer(0, session);

                mVirtual.setEnabled(true);
                mVirtualSession = session;

                initVirtualStrength();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }


    /**
     * Setting virtual 1 applies the stored level times ten; for example, a stored 50 gives
     * strength 500 in the 0 to 1000 range. Otherwise the strength is 0.
     */
    protected void initVirtualStrength() throws Exception {
        int prefOn = mSettingPref.getInt("virtual", 0);

        if (prefOn == 1) {
            EqStateData eq = null;
            eq = EqualizerStateDB.getEqStateDb(this);
            int virtual = eq.getVirtual() * 10;
            setVirtualStrength(virtual);
        } else {
            setVirtualStrength(0);
        }
    }

    /**
     * The strength is set only when the device supports it.
     */
    protected void setVirtualStrength(int strength) {
        try {
            if (mVirtual != null) {
                if (mVirtual.getStrengthSupported()) {
                    mVirtual.setStrength((short) strength);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Enabling and disabling only change the strength, and the effect itself stays enabled.
     */
    protected void setVirtualEnable(boolean enable) {
        try {
            if (mVirtual != null) {
                if (enable) {
                    EqStateData eq = EqualizerStateDB.getEqStateDb(this);
                    int virtual = eq.getVirtual() * 10;
                    setVirtualStrength(virtual);

                } else {
                    setVirtualStrength(0);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * The bass boost follows the same lifecycle as the virtualizer in getVirtual.
     */
    protected void getBassBoost(int session) {
        if (mBassBoost == null || session != mBassSession) {

            if (session != mBassSession && mBassBoost != null) {
                mBassBoost.release();
                mBassBoost = null;
            }

            try {
                mBassBoost = new BassBoost(0, session);
                mBassBoost.setEnabled(true);
                mBassSession = session;

                initBassStrength();
            } catch (Exception e) {

                Logger.error(e);
            }
        }
    }


    /**
     * The bass setting follows the same rule, stored level times ten; for example, a stored 30
     * gives 300.
     */
    protected void initBassStrength() throws Exception {
        int prefOn = mSettingPref.getInt("bass", 0);

        if (prefOn == 1) {

            EqStateData eq = null;
            eq = EqualizerStateDB.getEqStateDb(this);
            int bass = eq.getBass() * 10;
            setBassStrength(bass);

        } else {
            setBassStrength(0);
        }
    }

    protected void setBassStrength(int strength) {
        try {
            if (mBassBoost != null) {
                if (mBassBoost.getStrengthSupported()) {
                    mBassBoost.setStrength((short) strength);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Like the virtualizer toggle, this only switches between the stored strength and 0.
     */
    protected void setBassEnable(boolean enable) {
        try {
            if (mBassBoost != null) {
                if (enable) {
                    EqStateData eq = EqualizerStateDB.getEqStateDb(this);
                    int bass = eq.getBass() * 10;
                    setBassStrength(bass);

                } else {
                    setBassStrength(0);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * After creation this reads the device's band count and level range, falling back to 5 bands
     * and -1500 to 1500 millibels if the query fails, then applies the saved levels.
     */
    protected void getEqualizer(int session) {
        if (mEqualizer == null || session != mEqSession) {
            if (session != mEqSession && mEqualizer != null) {
                mEqualizer.release();
                mEqualizer = null;
            }

            try {
                mEqualizer = new Equalizer(0, session);

                mEqualizer.setEnabled(true);
                mEqSession = session;

                try {
                    numberOfBands = mEqualizer.getNumberOfBands();
                    minBandLevel = mEqualizer.getBandLevelRange()[0];
                    maxBandLevel = mEqualizer.getBandLevelRange()[1];
                } catch (Exception e) {
                    numberOfBands = 5;
                    minBandLevel = -1500;
                    maxBandLevel = 1500;
                    Logger.error(e);
                }


                initEqBandLevel();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    /**
     * The session is remembered even when effects are off, so setUseEqualizer can attach them
     * later. SETTING is read afresh, and effects are built only when eq_use is 0 and equalizer is
     * 1.
     */
    protected void setEqualizer(int session) {
        mSession = session;

        SharedPreferences settingPref = getSharedPreferences("SETTING", 0);
        int eqUse = settingPref.getInt("eq_use", 0);
        int eqOn = settingPref.getInt("equalizer", 0);

        if (eqUse == 0) {
            if (eqOn == 1) {
                getEqualizer(session);
                getBassBoost(session);
                getVirtual(session);
            }
        }
    }

    /**
     * true attaches the effects to the last remembered session under the same settings. false
     * releases all three.
     */
    protected void setUseEqualizer(boolean useEqualizer) {
        if (useEqualizer) {
            setEqualizer(mSession);

        } else {
            releaseEq();
        }

    }


    /**
     * Stored levels are offsets from the minimum, and bands are stored from 1. With a range of
     * -1500 to 1500, a stored 1500 for band 1 sets band 0 to 0 millibels, a flat response. With
     * the equalizer off, every band is set to 0.
     */
    protected void initEqBandLevel() throws Exception {
        int eqOn = mSettingPref.getInt("equalizer", 0);

        if (eqOn == 1) {
            EqStateData eq = EqualizerStateDB.getEqStateDb(this);

            for (int i = 0; i < numberOfBands; i++) {
                int storedLevel = eq.getBands(i + 1);
                setBandLevel(i, storedLevel + minBandLevel);
            }
        } else {
            for (int i = 0; i < numberOfBands; i++) {
                setBandLevel(i, 0);
            }
        }

    }

    /**
     * Levels are in millibels, narrowed to short, and they are ignored until an equalizer exists.
     */
    protected void setBandLevel(int band, int level) {
        try {
            if (mEqualizer != null)
                mEqualizer.setBandLevel((short) band, (short) level);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Returns 0 when no equalizer exists or the query fails.
     */
    protected int getBandLevel(int band) {
        short result = 0;
        try {
            if (mEqualizer != null)
                result = mEqualizer.getBandLevel((short) band);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;

    }

    /**
     * Like the bass and virtual toggles, this flattens or restores the band levels rather than
     * disabling the effect.
     */
    protected void setEqEnable(boolean enable) {
        try {
            if (mEqualizer != null) {
                if (enable) {

                    EqStateData eq = EqualizerStateDB.getEqStateDb(this);
                    for (int i = 0; i < numberOfBands; i++) {
                        int storedLevel = eq.getBands(i + 1);
                        setBandLevel(i, storedLevel + minBandLevel);
                    }
                } else {
                    for (int i = 0; i < numberOfBands; i++) {
                        setBandLevel(i, 0);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }


    }

    /**
     * Collects the device's built-in presets, marked as not user-saved and keyed by their preset
     * index, and hands them to MyApplication.
     */
    protected void setDevicePreset() {
        try {
            if (mEqualizer != null) {
                ArrayList<EqPresetsData> arrPreset = new ArrayList<EqPresetsData>();
                int numberOfPresets = mEqualizer.getNumberOfPresets();

                for (short i = 0; i < numberOfPresets; i++) {
                    EqPresetsData presetsUnit = new EqPresetsData();
                    presetsUnit.setPresetName(mEqualizer.getPresetName(i));
                    presetsUnit.setUserSave(0);
                    presetsUnit.setDevicePresetId(i);
                    arrPreset.add(presetsUnit);
                }

                myApp.setDevicePreset(arrPreset);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Takes the index of a device preset, as listed by setDevicePreset.
     */
    protected void usePreset(int presetIndex) {
        try {
            if (mEqualizer != null) {
                mEqualizer.usePreset((short) presetIndex);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Returns the centre frequency in milliHertz, or 0 when it is unavailable.
     */
    protected int getCenterFreq(int band) {
        int result = 0;
        try {
            if (mEqualizer != null) {
                result = mEqualizer.getCenterFreq((short) band);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;

    }


    /**
     * Each effect is released in its own try, so a failure in one does not keep the others alive.
     * The session fields stay set, so a later setEqualizer rebuilds on the same session.
     */
    protected void releaseEq() {

        try {
            if (mEqualizer != null) {
                mEqualizer.release();
                mEqualizer = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            if (mBassBoost != null) {
                mBassBoost.release();
                mBassBoost = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            if (mVirtual != null) {
                mVirtual.release();
                mVirtual = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
