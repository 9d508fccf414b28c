/*
 * Full-screen player that binds to the playback service and mirrors its state: a pager of album
 * art, title labels, a seek bar, repeat and shuffle buttons, a volume bar, a lyric panel, an A-B
 * range strip and a reorderable queue list. Button clicks and service broadcasts both become
 * mHandler messages, so view updates run on the main thread and read fresh values from mService.
 * Calls that change playback run on short-lived threads, and their effects come back through
 * broadcasts or mHandler.post. The queue lives in the application object's song list, so drag,
 * delete and shuffle edits change that list and then update the service and both adapters.
 * mService is set only between onServiceConnected and onStop, and most methods catch the
 * exceptions a null or remote service throws.
 */
package com.music.star.player;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.music.star.player.adapter.PlayerListAdapter;
import com.music.star.player.adapter.song.SongBaseAdapter;
import com.music.star.player.audiofx.EqualizerActivity;
import com.music.star.player.common.StarConfig;
import com.music.star.player.common.task.like.TaskLikeActionbarAction;
import com.music.star.player.data.SongData;
import com.music.star.player.database.MusicLikeDB;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.impl.SongAdapterImpl;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.listener.OnMusicPlayListener;
import com.music.star.player.lyric.LyricAdapter;
import com.music.star.player.lyric.entry.LyricEntry;
import com.music.star.player.lyric.entry.SyncLyricEntry;
import com.music.star.player.music.MusicAlbumArtUtil;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.ServiceUtil;
import com.music.star.player.utils.Utils;
import com.music.star.player.view.dragsort.DragSortListView;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class MusicPlayerActivity extends FragmentActivity implements
        OnClickListener, ActionItemCont, OnItemClickListener,
        PopupMenu.OnItemSelectedListener {

    /**
     * Application object that owns the shared song list, its shuffled copy and the now-playing
     * database; obtained in onCreate and used by every queue edit.
     */
    protected MyApplication myApp;

    /**
     * Message codes handled by mHandler. They must stay distinct, because runMessage and its
     * variants remove any pending message with the same code before sending a new one.
     */
    public static final int REFRESH = 1;                                                        //프로그래스 시작 업데이트
    public static final int QUIT = 2;
    public static final int CHANGEVIEW = 3;
    public static final int CHANGEVIEW_NOTSONGINFO = 4;
    public static final int CHANGEPROGRESS = 5;
    public static final int NEXT = 6;
    public static final int PREV = 7;
    public static final int PLAY = 8;
    public static final int PLAY_NEXT_CLICK = 10;
    public static final int CHANGEVIEW_BLUR = 13;
    private static final int SEEKBAR_CONTROL = 12;
    public static final int FILE_DELETE = 14;


    /**
     * Local record of what the pause button shows; progressRefresh stops rescheduling REFRESH
     * while this is PLAYMODE_PAUSE, which ends the progress tick loop.
     */
    public static final int PLAYMODE_PAUSE = 0;
    public static final int PLAYMODE_PLAY = 1;

    /**
     * Whether the transport row shows the play buttons (SEEKBAR_PLAY) or the volume bar
     * (SEEKBAR_SEEK); changeSeekControl toggles it and the delayed SEEKBAR_CONTROL message resets
     * it.
     */
    public static final int SEEKBAR_PLAY = 0;
    public static final int SEEKBAR_SEEK = 1;


    public static final String MUSIC_PLAYBACK_VIEWER = "com.music.star.player.PLAYBACK_VIEWER";

    /**
     * Cached repeat mode, copied from the service on connect; changeRepeat cycles it 0 to 2 to 1
     * and back to 0, and updateModeUi picks an icon for each value.
     */
    private int mRepeatMode = 2;

    /**
     * Cached shuffle mode, 0 off or 1 on; it decides whether mNowIndex indexes the plain song list
     * or the shuffled copy.
     */
    private int mShuffleMode = 0;

    /**
     * Binder proxy to the playback service; null before onServiceConnected and after onStop or a
     * disconnect.
     */
    IMusicPlayer mService;

    private ServiceUtil.ServiceToken mToken;

    /**
     * Track length in the same units as getCurrentPosition; used as the seek bar maximum and as
     * the end of the A-B range.
     */
    private int mDuration;

    LinearLayout ll_player_seekbar;

    ImageButton pause;

    ImageButton prev;

    ImageButton next;

    ImageButton repeat;

    ImageButton shuffle;

    TextView tv_player_currtime;

    TextView tv_player_totaltime;

    ProgressBar pg_lyric;

    SeekBar mSeekBar;

    /**
     * Position of the current song in the list the pager shows: the shuffled list when
     * mShuffleMode is 1, otherwise the plain song list.
     */
    protected int mNowIndex = 0;

    /**
     * Set when the queue order changes by a drag or a removal; onPause then calls
     * refreshPlaylistOrder once and clears the flag.
     */
    public boolean isRefreshPlaylistOrder = false;

    LinearLayout ll_action_back = null;

    RelativeLayout rl_player_album_area;

    LinearLayout rl_player_album_name_area;

    ListView lv_player_list;

    TextView tv_action_back_title;

	ImageButton mVolumImageButton;

    SeekBar mVolumSeekBar;

    AudioManager audioManager = null;

    int mSeekbarMode = SEEKBAR_PLAY;

    private LinearLayout ll_seek_anchor;

    private LinearLayout ll_ab_buttons;

    private Button bt_ab_a;

    private Button bt_ab_b;

    private Button bt_ab_refresh;

    RelativeLayout rl_lyric;

    RelativeLayout rl_lyric_event;

    ScrollView sv_lyric;

    TextView tv_lyric;

    ListView lv_lyric;

    Button ib_player_list_selected_add;

    Button ib_player_list_selected_alldel;

    String mKidForLyric = "";

    boolean isSyncLyric = false;

    private ArrayList<SyncLyricEntry> syncLyricEntries = new ArrayList<SyncLyricEntry>();

    private LyricAdapter adapter;

    /**
     * Song id whose lyric was last loaded; refreshLyric skips the reload while the service still
     * reports this id.
     */
    private String mSongIdForLyric = "";

    int mPlayMode = PLAYMODE_PAUSE;

    ImageView iv_player_album;

    ImageView iv_player_blur;

    Bitmap mAlbumLargeBitmap = null;

    Bitmap mAlbumLargeBitmapBlur = null;

    Bitmap mAlbumLargeBitmapRound = null;

    TextView tv_player_albumname_middle;

    TextView tv_player_musicname_middle;

    TextView tv_player_artist_middle;

    boolean isExistBlurFile = false;

    boolean isExistImgFile = false;

    ImageButton player_top_list;

    ImageButton player_top_eq;

    ImageButton player_top_star;

    private Button player_top_ab;

    ImageButton ib_actionbar_overflow;

    ViewPager mPager;

    PlayerPagerAdapter mPlayerPagerAdapter;

    ImageButton postFacebook;

    /**
     * Queue list adapter, created in setInitListAdapter as a PlayerListAdapter and cast to that,
     * SongBaseAdapter or SongAdapterImpl depending on the call.
     */
    BaseAdapter listAdapter;

    RelativeLayout rl_player_list_footer;

    Intent facebookIntent;

    String shortURL = "";

    /**
     * Liked song ids loaded by TaskLikeReload; they are handed to the star button task and to the
     * list adapter.
     */
    ArrayList<String> mLikeKeys;

    /**
     * Set by onActivityResult after a tag edit; the next onServiceConnected asks the service to
     * reload its list items and song data, then clears it.
     */
    boolean isTagUpdate = false;

    /**
     * Request code for the tag editor started by doActionTag and matched in onActivityResult.
     */
    static final int TAG_UPDATE = 1;

    ArrayList<String> mSongIdOrder = new ArrayList<String>();

    /**
     * True while the queue list replaces the album pager; onBackPressed, changeIndexListAdapter
     * and the next/prev path check it.
     */
    boolean mIsListMode = false;

    /**
     * True while queue rows act as checkboxes; in this mode onItemClick toggles a row instead of
     * playing it.
     */
    boolean mIsListCheckMode = false;

    /**
     * Makes the PLAYER_UITYPE 1 request open the queue only on the first service connection, since
     * onStart rebinds each time the screen returns.
     */
    boolean isViewListFirst = false;

    private View v_seek_anchor_1;

    private View v_seek_anchor_2;

    /**
     * Three weighted spacers under the seek bar; setABViewWeight sizes them to the spans before A,
     * between A and B, and after B.
     */
    private View v_seek_blank_1;

    private View v_seek_blank_2;

    private View v_seek_blank_3;

    /**
     * Optional callback told by pausePlay when playback is started or paused.
     */
    private OnMusicPlayListener onMusicPlayListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the inflated views pick up the light
        // theme's attributes.
        if (MyApplication.MY_THEME == 1) {
            setTheme(R.style.appTheme_Light);
        }

        // Hardware volume keys then adjust the music stream while this screen is in front, the
        // same stream the volume bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.audio_player);

        myApp = (MyApplication) getApplicationContext();

        // createViews looks views up in the inflated layout, so it has to follow setContentView;
        // the service is not bound yet at this point.
        createViews();

        getIntent().getIntExtra("PLAYER_UITYPE", 0);

    }

    @Override
    protected void onStart() {
        // Binding happens on every start. If it fails, QUIT shows a toast and finishes. Setting
        // isProgress again lets REFRESH ticks update the seek bar after onStop disabled them.
        isProgress = true;
        mToken = ServiceUtil.bindToService(this, srvConn);
        if (mToken == null) {
            mHandler.sendEmptyMessage(QUIT);
        }

        // Service broadcasts that drive view updates; the receiver acts on each only when its
        // callback extra is VIEWUPDATE.
        IntentFilter f = new IntentFilter();
        f.addAction("com.music.star.player.viewupdate"); // 아래 리시버 정의

        f.addAction("com.music.star.player.viewupdateblur");
        f.addAction("com.music.star.player.notsonginfoviewupdate"); // 아래 리시버 정의
        f.addAction("com.music.star.player.progressupdate");
        f.addAction("com.music.star.player.playbackcomplete");
        f.addAction("com.music.star.player.palybacknetworkout");
        f.addAction("com.music.star.player.changebuttonpause");
        f.addAction("com.music.star.player.changebuttonplay");

        registerReceiver(uiUpdateReceiver, f);

        super.onStart();
    }

    @Override
    protected void onStop() {
        // The REFRESH tick is removed and isProgress cleared so the progress loop ends before the
        // binding goes away; mService is nulled because the proxy is no longer valid.
        mHandler.removeMessages(REFRESH);
        unregisterReceiver(uiUpdateReceiver);
        isProgress = false;
        ServiceUtil.unbindFromService(mToken);
        mService = null;
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Queue order edits are persisted once, when leaving the screen, instead of on every drag.
        if (isRefreshPlaylistOrder) {
            isRefreshPlaylistOrder = false;
            myApp.refreshPlaylistOrder();
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmap references are dropped and the list adapter is asked to release its resources; if
        // the adapter was never created, the call throws and the exception is logged.
        mAlbumLargeBitmap = null;
        mAlbumLargeBitmapBlur = null;
        mAlbumLargeBitmapRound = null;
        try {
            ((PlayerListAdapter) listAdapter).dispose();
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onDestroy();
    }

    /**
     * Main-thread dispatcher for every view update code. Broadcasts, clicks and timers post here
     * so that service reads and view changes happen on one thread in order.
     */
    protected final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // One progress tick: the service position is copied into the seek bar and time
                // label, then progressRefresh schedules the next tick 200 ms later. The loop stops
                // when mPlayMode is paused or isProgress is false.
                case REFRESH: {

                    try {
                        if (isProgress) {

                            int pos = mService.getCurrentPosition();
                            mSeekBar.setProgress(pos);
                            tv_player_currtime.setText(Utils.stringForTime(pos));

                            progressRefresh();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                }

                // Sent when binding to the service fails; the screen cannot work without it.
                case QUIT: {
                    Toast.makeText(MusicPlayerActivity.this, "service failed..",
                            Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }

                // Track changed: the index, texts, blur, pager and list are re-read from the
                // service, and the lyric reloads if its panel is open.
                case CHANGEVIEW: {
                    changeView();
                    refreshLyric();
                    break;
                }

                case CHANGEVIEW_BLUR: {
                    try {
                        updateBlurImage();
                        refreshLyric();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                }

                // The queue index changed without new song info: progress is reset and the list
                // highlight moves to the service's index.
                case CHANGEVIEW_NOTSONGINFO: {
                    try {
                        mSeekBar.setProgress(0);
                        changeIndexListAdapter();

                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                }

                // Progress broadcast: duration and position are refreshed, the tick loop restarts,
                // and like state is reloaded for the star button.
                case CHANGEPROGRESS: {
                    try {
                        updateProgress();
                        progressRefresh();

                        new TaskLikeReload().execute();

                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                }
                // NEXT, PREV and PLAY come from the transport buttons through runMessage.
                case NEXT: {
                    nextPlay();
                    break;
                }
                case PREV: {
                    prevPlay();
                    break;
                }

                case PLAY: {
                    pausePlay();
                    break;
                }

                // Fires 300 ms after the last next, prev or pager swipe. Earlier pending copies
                // are removed by runMessageDelayedForNextPlay, so rapid taps start only the final
                // index.
                case PLAY_NEXT_CLICK: {
                    startPlayForIndex(mNowIndex, false);
                    break;
                }

                // After a file is deleted from disk, the service's current row is removed from the
                // queue and the app's tag-update flag is set.
                case FILE_DELETE: {
                    try {
                        removeListForIndex(mService.getIndex());
                        myApp.setTagUpdate(true);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                }

                // Volume bar timeout: four seconds after the last volume change or toggle, the
                // play buttons come back if the volume bar is still showing.
                case SEEKBAR_CONTROL: {
                    if (mSeekbarMode == SEEKBAR_SEEK) {
                        mSeekbarMode = SEEKBAR_PLAY;
                        pause.setVisibility(View.VISIBLE);
                        prev.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                        mVolumSeekBar.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Guards REFRESH so progress ticks do nothing between onStop and the next onStart.
     */
    private boolean isProgress = true;


    /**
     * Restarts a 4000 ms timer for the given code. Removing pending copies first means each call
     * pushes the deadline back instead of queueing extra messages.
     */
    void runMessageSeekbarDelayed(int num) {
        Message msg = mHandler.obtainMessage(num);
        mHandler.removeMessages(num);
        mHandler.sendMessageDelayed(msg, 4000);
    }

    /**
     * Sends a bare broadcast with the given action and no extras; used after the last queue entry
     * is removed.
     */
    public void notifyBroadcast(String action) {
        Logger.i("TAG",
                "notifyChange :::::::::::::::::::::::::::::: 1 : " + action);
        Intent i = new Intent(action);
        sendBroadcast(i);

    }

    // 스레드 음악 큐 인덱스 변경 후 view 업데이트 되는 곳
    private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        // Turns each service broadcast into a handler message, or, for the three play and pause
        // button broadcasts, sets the icon and mPlayMode directly. runMessage collapses repeated
        // broadcasts of one kind that arrive before the handler runs.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String whatCall = intent.getStringExtra("callback"); // VIEWUPDATE
            // 값을 수신.

            // 뷰 업데이트 부분.
            if ("com.music.star.player.viewupdate".equals(action) && "VIEWUPDATE".equals(whatCall)) {
                runMessage(CHANGEVIEW);
            } else if ("com.music.star.player.viewupdateblur".equals(action) && "VIEWUPDATE".equals(whatCall)) {
                runMessage(CHANGEVIEW_BLUR);
            }
            // 곡 정보 없이 뷰 업데이트
            else if ("com.music.star.player.notsonginfoviewupdate".equals(action)
                    && "VIEWUPDATE".equals(whatCall)) {
                runMessage(CHANGEVIEW_NOTSONGINFO);
            }
            // 뷰 프로그레스 업데이트 부분.
            else if ("com.music.star.player.progressupdate".equals(action)
                    && "VIEWUPDATE".equals(whatCall)) {
                runMessage(CHANGEPROGRESS);
            } else if ("com.music.star.player.playbackcomplete".equals(action)
                    && "VIEWUPDATE".equals(whatCall)) {
                // Playback finished: the play icon is shown, and PLAYMODE_PAUSE also stops
                // progressRefresh from rescheduling.
                pause.setImageResource(R.drawable.ic_action_play_l);
                mPlayMode = PLAYMODE_PAUSE;
            } else if ("com.music.star.player.changebuttonpause".equals(action)
                    && "VIEWUPDATE".equals(whatCall)) {
                pause.setImageResource(R.drawable.ic_action_play_l);
                mPlayMode = PLAYMODE_PAUSE;
            } else if ("com.music.star.player.changebuttonplay".equals(action)
                    && "VIEWUPDATE".equals(whatCall)) {
                pause.setImageResource(R.drawable.ic_action_pause_l);
                mPlayMode = PLAYMODE_PLAY;
            }
        }
    };


    /**
     * Binding callback. The whole screen is filled from service state here, because mService is
     * null before this point.
     */
    ServiceConnection srvConn = new ServiceConnection() {

        // 서비스 바인딩 완료 시 화면 초기화
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            mService = IMusicPlayer.Stub.asInterface(obj);
            try {
                // A tag edit returned while the screen was away; the service reloads its list and
                // song data before anything is read, so the labels show the new tags. Failures
                // here are ignored.
                if (isTagUpdate) {
                    isTagUpdate = false;
                    mService.initListItem();
                    mService.changeSongData();
                }
            } catch (Exception e) {

            }
            try {
                mRepeatMode = mService.getRepeatMode();
                mShuffleMode = mService.getShuffleMode();
                // The index must come from the list that matches shuffle mode, because the pager
                // shows the shuffled list when shuffle is on.
                if (mShuffleMode == 0) {
                    mNowIndex = mService.getIndex();
                } else {
                    mNowIndex = mService.getIndexShuffle();
                }
            } catch (Exception e1) {
                Logger.error(e1);
            }
            // Order matters: startBackgroundSet fills texts, art and progress (and so mDuration),
            // then the pager and list adapters are built and moved to mNowIndex.
            startBackgroundSet();
            setAlbumPagerAdapter();
            setInitListAdapter();
            changeIndexListAdapter();

            new TaskLikeReload().execute();

            /**List로 시작했는지 여부 판단*/
            int ui_type = getIntent().getIntExtra("PLAYER_UITYPE", 0);
            // 0 = 일반적인  다른메뉴 플레이 시작//
            if (ui_type == 1 && !isViewListFirst) {
                // PLAYER_UITYPE 1 asks to open on the queue; isViewListFirst makes that happen
                // only on the first connection.
                isViewListFirst = true;
                viewListMode();
            }

            try{
                // The equalizer button is hidden when the service has no track loaded or when the
                // eq_use setting is 1.
                if (!mService.isInitialized()) {
                    player_top_eq.setVisibility(View.GONE);

                }
                SharedPreferences preferences = getSharedPreferences("SETTING",
                        MODE_PRIVATE);
                if (preferences.getInt("eq_use", 0) == 1) {
                    player_top_eq.setVisibility(View.GONE);

                }
            } catch (Exception e3) {
                Logger.error(e3);
            }

            // Restores the A-B strip from StarConfig, whose static points outlive this activity;
            // it runs after updateProgress has set mDuration.
            setABView();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }

    };

    /**
     * Shows the A-B strip only when A-B mode is on, and sizes it from the saved points and the
     * current duration.
     */
    private void setABView() {

        if (StarConfig.ISABMODE) {
            ll_ab_buttons.setVisibility(View.VISIBLE);
            ll_seek_anchor.setVisibility(View.VISIBLE);

            try {
                setABViewWeight(StarConfig.AB_START, StarConfig.AB_END - StarConfig.AB_START, mDuration - StarConfig.AB_END);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * The weights are raw positions, so the spacers split the seek bar width in proportion to
     * time. Example: duration 200000, A at 50000 and B at 150000 give weights 50000, 100000 and
     * 50000, that is a quarter, a half and a quarter of the width.
     */
    private void setABViewWeight(int intAbBlankWeight1, int intAbBlankWeight2, int intAbBlankWeight3) {

        LinearLayout.LayoutParams blankParam1 = (LinearLayout.LayoutParams) v_seek_blank_1.getLayoutParams();
        blankParam1.weight = intAbBlankWeight1;
        v_seek_blank_1.setLayoutParams(blankParam1);

        LinearLayout.LayoutParams blankParam2 = (LinearLayout.LayoutParams) v_seek_blank_2.getLayoutParams();
        blankParam2.weight = intAbBlankWeight2;
        v_seek_blank_2.setLayoutParams(blankParam2);

        LinearLayout.LayoutParams blankParam3 = (LinearLayout.LayoutParams) v_seek_blank_3.getLayoutParams();
        blankParam3.weight = intAbBlankWeight3;
        v_seek_blank_3.setLayoutParams(blankParam3);

    }

    /**
     * Re-reads the index from the list that matches shuffle mode, then refreshes texts and blur,
     * the pager and the list highlight; any service failure is logged.
     */
    private void changeView() {
        try {
            if (mShuffleMode == 1) {
                mNowIndex = mService.getIndexShuffle();
            } else {
                mNowIndex = mService.getIndex();
            }
            updateUi();

            // /// 새로고침시 0번째 곡으로 이동할때 섞인 노래 리스트도 뒤죽박죽이므로
            if (mShuffleMode == 1 && mNowIndex == 0) {
                // Shuffle mode at index 0 can follow a reshuffle, so the pager gets the current
                // shuffled list before it is moved.
                mPlayerPagerAdapter.setSongList(myApp.getSongListShuffle());
                mPlayerPagerAdapter.notifyDataSetChanged();
            }
            changeIndexAlbumPagerAdapter();
            changeIndexListAdapter();

        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    /**
     * Looks up and wires every view. Nothing here reads playback state, because the service is
     * bound later in onStart.
     */
    private void createViews(){

        mPager = (ViewPager) findViewById(R.id.player_pager);

        iv_player_blur = (ImageView) findViewById(R.id.iv_player_blur);
        ll_action_back = (LinearLayout) findViewById(R.id.ll_action_back);
        tv_action_back_title = (TextView) findViewById(R.id.tv_action_back_title);
        rl_player_album_name_area = (LinearLayout) findViewById(R.id.rl_player_album_name_area);
        ll_player_seekbar = (LinearLayout) findViewById(R.id.ll_player_seekbar);

        pause = (ImageButton) findViewById(R.id.ib_pause);
        prev = (ImageButton) findViewById(R.id.ib_prev);
        next = (ImageButton) findViewById(R.id.ib_next);
        repeat = (ImageButton) findViewById(R.id.ib_repeat);
        shuffle = (ImageButton) findViewById(R.id.ib_shuffle);

        tv_player_currtime = (TextView) findViewById(R.id.tv_player_currtime);
        tv_player_totaltime = (TextView) findViewById(R.id.tv_player_totaltime);

        tv_player_albumname_middle = (TextView) findViewById(R.id.tv_player_albumname_middle);
        tv_player_musicname_middle = (TextView) findViewById(R.id.tv_player_musicname_middle);
        tv_player_artist_middle = (TextView) findViewById(R.id.tv_player_artist_middle);

        // setSelected lets these labels scroll long text as a marquee when the layout asks for it.
        tv_player_albumname_middle.setSelected(true);
        tv_player_musicname_middle.setSelected(true);
        tv_player_artist_middle.setSelected(true);

        // The seek bar uses the platform progress id; its maximum is set later from the track
        // duration.
        mSeekBar = (SeekBar) findViewById(android.R.id.progress);
        mSeekBar.setProgress(0);

        mVolumSeekBar = (SeekBar) findViewById(R.id.seekbar_volum);
        mVolumImageButton = (ImageButton) findViewById(R.id.ib_volum);
		
		/*lyric*/

        rl_lyric = (RelativeLayout) findViewById(R.id.relative_music_lyric);
        pg_lyric = (ProgressBar) findViewById(R.id.progress_music_lyric);
        sv_lyric = (ScrollView) findViewById(R.id.scroll_music_lyric);
        rl_lyric_event = (RelativeLayout) findViewById(R.id.relative_music_lyric_event);

        tv_lyric = (TextView) findViewById(R.id.text_music_lyric);
        lv_lyric = (ListView) findViewById(R.id.list_music_lyric);

        setLyricLayout();
		
		/*list*/

        lv_player_list = (DragSortListView) findViewById(R.id.lv_player_list);

        ((DragSortListView) lv_player_list).setDropListener(onDrop);
        ((DragSortListView) lv_player_list).setRemoveListener(onRemove);

        // The header and footer are added here, before setInitListAdapter sets the adapter. The
        // header shifts every song row down by one position, which onItemClick corrects.
        setListFooterView();

        player_top_ab = (Button) findViewById(R.id.player_top_ab);

        ll_seek_anchor = (LinearLayout) findViewById(R.id.ll_seek_anchor);
        ll_ab_buttons = (LinearLayout) findViewById(R.id.ll_ab_buttons);
        bt_ab_a = (Button) findViewById(R.id.bt_ab_a);
        bt_ab_b = (Button) findViewById(R.id.bt_ab_b);
        bt_ab_refresh = (Button) findViewById(R.id.bt_ab_refresh);

        v_seek_anchor_1 = findViewById(R.id.v_seek_anchor_1);
        v_seek_anchor_2 = findViewById(R.id.v_seek_anchor_2);

        v_seek_blank_1 = findViewById(R.id.v_seek_blank_1);
        v_seek_blank_2 = findViewById(R.id.v_seek_blank_2);
        v_seek_blank_3 = findViewById(R.id.v_seek_blank_3);

        player_top_ab.setOnClickListener(this);


        player_top_ab.setVisibility(View.GONE);

        bt_ab_a.setOnClickListener(this);
        bt_ab_b.setOnClickListener(this);
        bt_ab_refresh.setOnClickListener(this);

        lv_player_list.setScrollingCacheEnabled(false);
        lv_player_list.setOnItemClickListener(this);

        ll_action_back.setOnClickListener(this);

        pause.setOnClickListener(this);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        repeat.setOnClickListener(this);
        shuffle.setOnClickListener(this);
        mVolumImageButton.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(seekListener);
        //볼륨조절
        try {
            // The volume bar covers the music stream's full range. Each move sets the volume
            // directly with flags 0, so no system volume panel appears, and restarts the
            // four-second timer that swaps back to the play buttons.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            mVolumSeekBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mVolumSeekBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            mVolumSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(
                                SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(
                                SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(
                                SeekBar seekBar, int progress,
                                boolean fromUser) {
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress,
                                    0);
                            runMessageSeekbarDelayed(SEEKBAR_CONTROL);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListModeLayout();

    }


	/*lyric*/

    private void setLyricLayout() {

        // Tapping the lyric overlay or any lyric line hides the lyric panel.
        rl_lyric_event.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_lyric.setVisibility(View.GONE);
            }
        });

        lv_lyric.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rl_lyric.setVisibility(View.GONE);
            }
        });

    }

    private void initLyric() {
        isSyncLyric = false;
        syncLyricEntries = new ArrayList<SyncLyricEntry>();
        rl_lyric.setVisibility(View.GONE);
    }

    /**
     * Reloads lyrics only while the panel is visible and the service's song differs from the one
     * last loaded, so track changes with the panel closed start no task. Opening the panel from
     * the album art always loads.
     */
    private void refreshLyric() {
        if (rl_lyric.isShown()) {
            try {
                String songId = mService.getSongId();
                if (!mSongIdForLyric.equals(songId)) {
                    new TaskViewDBLyric().execute();
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    /**
     * Reads the LYRICS tag from the current file with jaudiotagger on a background thread, showing
     * the spinner meanwhile, then shows the text or a no-lyrics message.
     */
    class TaskViewDBLyric extends AsyncTask<Void, Void, LyricEntry> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg_lyric.setVisibility(View.VISIBLE);
            tv_lyric.setVisibility(View.GONE);
            lv_lyric.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(LyricEntry result) {
            pg_lyric.setVisibility(View.GONE);

            try {
                String resultLyric = result.getLyric();

                // Empty lyric text shows the no-lyrics string instead of a blank panel.
                if (!"".equals(resultLyric)) {
                    tv_lyric.setText(result.getLyric());
                    tv_lyric.setVisibility(View.VISIBLE);
                } else {
                    tv_lyric.setText(getString(R.string.lyrics_no));
                    tv_lyric.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            super.onPostExecute(result);
        }

        @Override
        protected LyricEntry doInBackground(Void... params) {
            LyricEntry entry = new LyricEntry();

            String filepath = "";
            try {

                filepath = mService.getData();

                // An empty or null path skips the tag read, leaving the entry at its defaults; a
                // read failure is logged and the entry is returned as it is.
                if (filepath != null && !"".equals(filepath)) {
                    File mSong = new File(filepath);

                    AudioFile f = AudioFileIO.read(mSong);
                    Tag tag = f.getTag();

                    entry.setLyric(tag.getFirst(FieldKey.LYRICS));
                }

                // Recorded only after the tag read, so if the read throws, the id stays old and
                // the next refreshLyric tries again.
                mSongIdForLyric = mService.getSongId();

            } catch (Exception e) {
                Logger.error(e);
            }

            return entry;
        }

    }


    /**
     * Applies one A-B action at the current position and redraws the strip. Mode 0 sets A, 1 sets
     * B, 2 resets the range to the whole track, and 3 also resets it and toggles A-B mode with the
     * strip's visibility. Example: duration 180000, B at 120000, setting A at 30000 gives weights
     * 30000, 90000 and 60000.
     */
    private void runAB(int mode) {

        if (mService == null) {
            return;
        }

        try {

            int intCurrentPosition = mService.getCurrentPosition();

            int intAbBlankWeight1 = 0;
            int intAbBlankWeight2 = 0;
            int intAbBlankWeight3 = 0;

            switch (mode) {

                case 0:
                    // A set

                    StarConfig.AB_START = intCurrentPosition;

                    intAbBlankWeight1 = intCurrentPosition;
                    intAbBlankWeight2 = StarConfig.AB_END - StarConfig.AB_START;
                    intAbBlankWeight3 = mDuration - StarConfig.AB_END;
                    break;

                case 1:
                    // B set

                    StarConfig.AB_END = intCurrentPosition;

                    intAbBlankWeight1 = StarConfig.AB_START;
                    intAbBlankWeight2 = StarConfig.AB_END - StarConfig.AB_START;
                    intAbBlankWeight3 = mDuration - StarConfig.AB_END;

                    break;

                case 2:
                    // refresh
                    intAbBlankWeight1 = 0;

                    StarConfig.AB_START = 0;
                    // A reset spans the whole track, with A at 0 and B at mDuration, so only the
                    // middle spacer has weight.
                    intAbBlankWeight2 = StarConfig.AB_END = mDuration;
                    intAbBlankWeight3 = 0;
                    break;

                case 3:
                    //OnOff
                    intAbBlankWeight1 = 0;

                    StarConfig.AB_START = 0;
                    intAbBlankWeight2 = StarConfig.AB_END = mDuration;
                    intAbBlankWeight3 = 0;

                    if (StarConfig.ISABMODE) {
                        StarConfig.ISABMODE = false;
                        ll_ab_buttons.setVisibility(View.GONE);
                        ll_seek_anchor.setVisibility(View.GONE);

                    } else {
                        StarConfig.ISABMODE = true;
                        ll_ab_buttons.setVisibility(View.VISIBLE);
                        ll_seek_anchor.setVisibility(View.VISIBLE);

                    }
                    break;

            }

            setABViewWeight(intAbBlankWeight1, intAbBlankWeight2, intAbBlankWeight3);

            Logger.d("frzmind", "position = " + intCurrentPosition + " duratinon = " + mDuration);
            Logger.d("frzmind", "intAbBlankWeight1 = " + intAbBlankWeight1 + " intAbBlankWeight2 = " + intAbBlankWeight2 + " intAbBlankWeight3 = " + intAbBlankWeight3);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dispatches clicks from views registered with this activity; the transport buttons go through
     * runMessage so they share the handler's code paths.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_action_back) {
            playerFinish();

        } else if (v.getId() == R.id.ib_pause) {
            runMessage(PLAY);
        } else if (v.getId() == R.id.ib_prev) {
            runMessage(PREV);
        } else if (v.getId() == R.id.ib_next) {
            runMessage(NEXT);
        } else if (v.getId() == R.id.ib_repeat) {
            changeRepeat();
        } else if (v.getId() == R.id.ib_shuffle) {
            changeShuffle();
        }
        /**리스트 클릭*/
        else if (v.getId() == R.id.rl_player_list_footer) {
            // A footer tap scrolls the queue back to the top.
            lv_player_list.setSelection(0);
        }
        /**음량조절*/
        else if (v.getId() == R.id.ib_volum) {
            changeSeekControl();
        } else if (v.getId() == R.id.player_top_ab) {
            runAB(3);
        } else if (v.getId() == R.id.bt_ab_a) {
            runAB(0);

        } else if (v.getId() == R.id.bt_ab_b) {
            runAB(1);
        } else if (v.getId() == R.id.bt_ab_refresh) {
            runAB(2);
        }
    }

    /**
     * Swaps the prev, pause and next row for the volume bar and back. Opening the bar syncs it to
     * the current stream volume, since hardware keys may have changed it, and starts the
     * four-second auto-close.
     */
    private void changeSeekControl() {
        if (mSeekbarMode == SEEKBAR_PLAY) {
            mSeekbarMode = SEEKBAR_SEEK;

            pause.setVisibility(View.GONE);
            prev.setVisibility(View.GONE);
            next.setVisibility(View.GONE);

            mVolumSeekBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            mVolumSeekBar.setVisibility(View.VISIBLE);

            // 자동으로 재생 버튼으로 바꾸기
            runMessageSeekbarDelayed(SEEKBAR_CONTROL);

        } else if (mSeekbarMode == SEEKBAR_SEEK) {
            mSeekbarMode = SEEKBAR_PLAY;

            pause.setVisibility(View.VISIBLE);
            prev.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            mVolumSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Back steps out one level at a time: check mode first (clearing all checks), then list mode,
     * and only then leaves the player.
     */
    @Override
    public void onBackPressed() {

        if (isListMode()) {

            if (isListCheckMode()) {
                // 취소
                doAllCheckList(false);
                changeListCheckModeLayout(false);
                setIsListCheckMode(false);

            } else {
                changeListModeLayout(false);
                setIsListMode(false);
            }

        } else {
            playerFinish();
            super.onBackPressed();
        }

    }

    /**
     * Closes the player and, when the main screen is not alive, starts MainActivity with CLEAR_TOP
     * and SINGLE_TOP.
     */
    private void playerFinish() {
        finish();
        try {
            // 메인 화면이 없으면 새로 띄운다
            if (!myApp.isMainAlive()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * When the intent carries PLAYER_START 1, closing slides the screen out to the bottom;
     * overridePendingTransition takes effect when called right after finish.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            int type = getIntent().getIntExtra("PLAYER_START", 0);
            if (type == 1) {
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Moves a queue row and keeps the playing index on the same song. Example with playing index
     * 5: moving 2 to 7 shifts it to 4, moving 8 to 3 shifts it to 6, moving 5 to 1 makes it 1, and
     * moving 1 to 3 leaves it at 5.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from == to) {
                return;
            }

            try {
                isRefreshPlaylistOrder = true;
                ArrayList<SongData> songList = myApp.getSongList();
                // Removing first and then inserting at to places the row at its target index in
                // the shortened list.
                songList.add(to, songList.remove(from));

                // Both start from the service's plain-list index; oldIndex stays fixed for the
                // comparisons while playingIndex is adjusted.
                int oldIndex = mService.getIndex();
                int playingIndex = mService.getIndex();

                if (from < oldIndex) {
                    if (to >= oldIndex) {
                        playingIndex -= 1;
                    }
                } else if (from > oldIndex) {
                    if (to <= oldIndex) {
                        playingIndex += 1;
                    }
                } else if (from == oldIndex) {
                    playingIndex = to;
                }

                if (playingIndex != oldIndex) {
                    mService.setIndex(playingIndex);
                    ((PlayerListAdapter) listAdapter)
                            .setPlayingSongIndex(playingIndex);
                }


                myApp.setSongList(songList);

                mNowIndex = playingIndex;

                // In shuffle mode the shuffled list is rebuilt from the new mNowIndex, and
                // makeShuffleSongList resets mNowIndex to 0.
                if (mShuffleMode == 1) {
                    makeShuffleSongList();
                }

                listAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            removeListForIndex(which);
        }
    };

    /**
     * Removes one queue row while keeping playback consistent. When only one song remains, the
     * whole queue is emptied instead. Otherwise the row's database entry is deleted on a thread,
     * the list shrinks, the service reloads it, and the playing index is shifted to follow.
     */
    private void removeListForIndex(int which) {
        try {

            ArrayList<SongData> songList = myApp.getSongList();
            // The last remaining song empties the queue through the same path as delete-all, then
            // a broadcast is sent.
            if (songList.size() == 1) {
                // 마지막 곡 삭제시

                doAllDeletePlayList();
				/* 그냥 이 리스트 아닌 리스트에서 삭제한것과 동일처리만 해주자*/
                notifyBroadcast("com.music.star.player.musicservicecommand.noticlose");

                return;
            }

            isRefreshPlaylistOrder = true;

            // The database id is read before the row is removed from the list.
            int nowplaylist_id = songList.get(which).getNowplaylist_id();

            // DB 삭제
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        myApp.deleteNowPlayListDb("" + nowplaylist_id);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            };
            new Thread(runnable).start();

            songList.remove(which);
            myApp.setSongList(songList);
            // The service reads the shorter queue, so next and prev stay inside it.
            mService.initListItem();

            // Example with 6 songs: playing 3 and removing 1 gives 2; removing 3 keeps 3, which
            // now holds the following song; playing 5 and removing 5 gives 0, since 5 is past the
            // new last index 4.
            int oldIndex = mService.getIndex();
            int playingIndex = mService.getIndex();

            if (which < oldIndex) {
                playingIndex -= 1;
            }
            // 삭제 된 인덱스가 현재 플레이중이면서 더 뒤인덱스일때 처리
            if (which == oldIndex && which > songList.size() - 1) {
                playingIndex = 0;
            }

            mNowIndex = playingIndex;

            // In shuffle mode the service reshuffles from the adjusted index and the shuffled
            // position restarts at 0, so mNowIndex then indexes the new shuffled list.
            if (mShuffleMode == 1) {
                // 셔플이면 현재 곡 기준으로 다시 섞기
                mService.setIndex(mNowIndex);
                mService.makeShuffleAtService(mNowIndex);
                mNowIndex = 0;
                mService.setIndexShuffle(mNowIndex);

            }

            // When the playing row was removed: if the service is playing, the song now at that
            // index starts; otherwise it is only loaded and the labels and progress are refreshed.
            if (which == oldIndex) {
                // 현재 플레이중 삭제인경우
                if (mService.isPlaying()) {
                    // 여기서 바로 재생//
                    startPlayForIndex(mNowIndex, true);
                } else {
                    // 재생중이 아닐때는 열기만 한다.
                    mService.open(mNowIndex, true);
                    updateTrackInfo();
                }
            }

            ((PlayerListAdapter) listAdapter).setSongDataList(songList);

            // The service and the adapter are told only when the index moved; this includes the
            // wrap to 0.
            if (playingIndex != oldIndex) {
                mService.setIndex(playingIndex);

                ((PlayerListAdapter) listAdapter)
                        .setPlayingSongIndex(playingIndex);

            }

            listAdapter.notifyDataSetChanged();
            refreshAlbumPagerAdapter();

        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    /**
     * Looks up the action bar and queue buttons and wires their clicks, including the overflow
     * menu whose item ids are handled in onItemSelected.
     */
    private void setListModeLayout() {

        // 이벤트들 변경되어야되는 뷰들은 여기서부터 정의
        player_top_list = (ImageButton) findViewById(R.id.player_top_list);
        player_top_eq = (ImageButton) findViewById(R.id.player_top_eq);
        player_top_star = (ImageButton) findViewById(R.id.player_top_star);
        ib_actionbar_overflow = (ImageButton) findViewById(R.id.ib_actionbar_overflow);

        ib_player_list_selected_alldel = (Button) findViewById(R.id.ib_player_list_selected_alldel);
        ib_player_list_selected_add = (Button) findViewById(R.id.ib_player_list_selected_add);


        // The list button toggles the queue; closing it also turns off check mode and the row
        // checkboxes.
        player_top_list.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isListMode()) {
                    viewListMode();

                } else {
                    setAdapterCheckView(false);
                    changeListModeLayout(false);
                    setIsListMode(false);
                    setIsListCheckMode(false);
                }
            }
        });

        ib_player_list_selected_alldel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doAllDeletePlayList();
            }
        });

        ib_player_list_selected_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doAllAddPlayList();
            }
        });

        // player_top_star
        player_top_star.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    new TaskLikeActionbarAction(MusicPlayerActivity.this,
                            player_top_star, mService.getSongId(),
                            MusicLikeDB.TYPE_SONG, mLikeKeys, true).execute();
                } catch (Exception e) {
                    Logger.error(e);
                }


            }
        });

        player_top_eq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MusicPlayerActivity.this, EqualizerActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });

        ib_actionbar_overflow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The menu is built fresh on each tap and anchored to the overflow button.
                PopupMenu popup = new PopupMenu(MusicPlayerActivity.this);
                popup.setOnItemSelectedListener(MusicPlayerActivity.this);

                popup.add(ID_ACTION_PLAYLIST_ADD,
                        R.string.action_playlist_add)
                        .setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
                popup.add(ID_ACTION_ALBUM_MOVE,
                        R.string.action_album_move)
                        .setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
                popup.add(ID_ACTION_ARTIST_MOVE,
                        R.string.action_artist_move)
                        .setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));

                popup.add(ID_ACTION_TAG,                                                    //아이템 ID값
                        R.string.action_tag)                                                //액션 이름
                        .setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));

                popup.add(ID_ACTION_TIMER,
                        R.string.action_timer)
                        .setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));

                popup.add(ID_ACTION_SHARE,
                        R.string.share_title)
                        .setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));

                popup.add(ID_ACTION_DELETE,
                        R.string.action_remove);
                popup.showForActionbar(v);
            }
        });

        /*************************************
         * 더보기 팝업 설정 끝
         *************************************/

    }

    // ////// 팝업 더보기 처리
    @Override
    public void onItemSelected(MenuItem item) {

        // Each menu action works on the song the service reports as current.
        switch (item.getItemId()) {
            case ID_ACTION_PLAYLIST_ADD:
                doActionPlaylistAdd();
                break;

            case ID_ACTION_ALBUM_MOVE:
                doActionAlbumMove();
                break;

            case ID_ACTION_TAG:
                doActionStarTag();
                break;

            case ID_ACTION_ARTIST_MOVE:
                doActionArtistMove();
                break;

            case ID_ACTION_DELETE:
                doActionFileDeletePopup();
                break;

            case ID_ACTION_RINGTONE:
                doActionRingtone();
                break;

            case ID_ACTION_SHARE:
                doActionShare();
                break;

            case ID_ACTION_TIMER:
                doActionTimer();
                break;
        }

    }

    /**
     * Shows a confirmation dialog with the current title and path; SongDelMessageListener receives
     * the path back and performs the delete.
     */
    private void doActionFileDeletePopup() {
        try {
            BaseDialogFragment deleteDialog = BaseDialogFragment.newInstance();
            deleteDialog.setType(BaseDialogFragment.SONG_FILE_DEL);
            SongDelMessageListener listener = new SongDelMessageListener();
            deleteDialog.setListener(listener);
            deleteDialog.setDeleteFileName(mService.getMusicName());
            deleteDialog.setDeleteFilePath(mService.getData());

            deleteDialog.show(getSupportFragmentManager(), "song_delete");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    class SongDelMessageListener implements BaseMessageListener.FileDeleteMessageListener {

        @Override
        public void loadCompleate(String filePath) {
            doActionFileDelete(filePath);
        }

        @Override
        public void loadCompleate() {
        }
    }

    /**
     * The file is deleted only if it exists and is writable, and it is removed from the media
     * scanner only when the delete succeeds. FILE_DELETE is sent whether or not the file was
     * removed.
     */
    private void doActionFileDelete(String filePath) {
        try {
            File singlefile = new File(filePath);
            if (singlefile.exists()) {
                if (singlefile.canWrite()) {
                    if (singlefile.delete()) {
                        MusicUtils.deleteFromMediaScanner(filePath, this);
                    }
                }
            }
            runMessage(FILE_DELETE);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    private void doActionTimer() {
        BaseDialogFragment timer = BaseDialogFragment.newInstance();
        timer.setType(BaseDialogFragment.TIMER);
        timer.show(getSupportFragmentManager(), "timer");

    }

    private void doActionStarTag() {
        try {
            if (Utils.isStarTagEdit(MusicPlayerActivity.this)) {

                String path = mService.getData();
                String id = mService.getSongId();
                String title = mService.getMusicName();
                String album = mService.getAlbumName();
                String artist = mService.getSinger();

                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                // Uri.encode keeps spaces, ampersands and equals signs in names from breaking the
                // query string.
                intent2.setData(Uri.parse("startag://edit?path=" + Uri.encode(path)
                        + "&title=" + Uri.encode(title) + "&album=" + Uri.encode(album) + "&artist="
                        + Uri.encode(artist) + "&id=" + Uri.encode(id)));
                startActivity(intent2);
                MusicUtils.invalidateImageForPath(MusicPlayerActivity.this, path, mService.getAlbumId());
            } else {
                try {
                    Intent marketLaunch = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.music.star.startag"));
                    startActivity(marketLaunch);
                } catch (ActivityNotFoundException e) {
                    Intent marketLaunch = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.music.star.startag"));
                    startActivity(marketLaunch);
                }
            }
        } catch (Exception e2) {
            Logger.error(e2);
        }

    }

    /**
     * Opens TagModActivity for the current song; a RESULT_OK return sets isTagUpdate so the
     * service reloads on the next bind.
     */
    private void doActionTag() {
        try {
            Intent intent = new Intent(MusicPlayerActivity.this, TagModActivity.class);
            intent.putExtra("TAG_MUSIC_PATH", mService.getData());
            intent.putExtra("TAG_MUSIC_ID", mService.getSongId());
            intent.putExtra("TAG_MUSIC_TITLE", mService.getMusicName());
            intent.putExtra("TAG_MUSIC_ALBUM", mService.getAlbumName());
            intent.putExtra("TAG_MUSIC_ARTIST", mService.getSinger());
            startActivityForResult(intent, TAG_UPDATE);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only a flag is set here; onServiceConnected applies it with the service calls when the
     * binding completes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case TAG_UPDATE:
                    try {
                        isTagUpdate = true;
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;

            }
        }
    }

    /**
     * Shares title and artist as plain text through a chooser, formatted with the share_content
     * string.
     */
    private void doActionShare() {
        try {
            String title = mService.getMusicName();
            String artist = mService.getSinger();
            String tempContent = String.format(
                    getString(R.string.share_content), title, artist);
            Intent it = new Intent(Intent.ACTION_SEND);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
            it.putExtra(Intent.EXTRA_TEXT, tempContent);
            it.setType("text/plain");
            startActivity(Intent.createChooser(it, getString(R.string.share_title)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Registers the current file in MediaStore as a ringtone and makes it the default ringtone. A
     * failure shows the error toast and returns before the success toast.
     */
    private void doActionRingtone() {
        try {

            String path = mService.getData();
            String title = mService.getMusicName();
            String singer = mService.getSinger();

            File sourceFile = new File(path);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, singer);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // getContentUriForPath picks the internal or external audio table from the path; the
            // existing row for the same path is deleted so the insert does not add a second one.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
            // Delete the old entry (if present)
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{sourceFile.getAbsolutePath()});
            // Insert it into the database
            Uri insertedUri = getApplicationContext().getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, insertedUri);

        } catch (Exception e) {
            Logger.error(e);
            Toast.makeText(getApplicationContext(), "벨소리 설정에 실패했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(getApplicationContext(), "벨소리 설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Searches the current title in the YouTube app. If starting it throws, the web search opens
     * with the encoded title instead.
     */
    private void doActionMovie(int type) {
        String query = "";
        try {

            query = mService.getMusicName();

            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra("query", query);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception exception) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(query)));
            startActivity(intent);
            Logger.error(exception);
        }
    }

    /**
     * Offers the single current song, looked up by the service's plain-list index, to the playlist
     * picker.
     */
    private void doActionPlaylistAdd() {
        ArrayList<SongData> songDataList = new ArrayList<SongData>();
        try {
            songDataList.add(myApp.getSongList().get(mService.getIndex()));

            BaseDialogFragment dialog = BaseDialogFragment.newInstance();
            dialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
            dialog.setSongDataList(songDataList);
            dialog.setOnlyPlaylist(true);
            dialog.show(getSupportFragmentManager(), "playlist_select");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Opens FrogActivity for the current song's artist; a non-numeric artist id makes parseLong
     * throw, the exception is logged and nothing opens.
     */
    private void doActionArtistMove() {
        try {
            long artist_id = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getArtist_id());
            String artist = myApp.getSongList().get(mService.getIndex()).getArtist();

            Intent intent = new Intent(this, FrogActivity.class);
            intent.putExtra("homebutton", 1);
            intent.putExtra("UI_TYPE", 9);
            intent.putExtra("PARENT_ID", artist_id);
            intent.putExtra("TITLE_NAME", artist);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Opens FrogActivity for the current song's album; as with the artist, a non-numeric id is
     * logged and nothing opens.
     */
    private void doActionAlbumMove() {
        try {

            long album_id = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getAlbum_id());
            String album = myApp.getSongList().get(mService.getIndex()).getAlbum();

            Intent intent = new Intent();
            intent.setClass(this, FrogActivity.class);
            intent.putExtra("homebutton", 1);
            intent.putExtra("UI_TYPE", 3);
            intent.putExtra("TID", album_id);
            intent.putExtra("TITLE_NAME", album);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Listener for the playlist picker; both callbacks do nothing here.
     */
    class PlaylistSongsAddMessageListener implements BaseMessageListener.PlaylistAddMessageListener {

        @Override
        public void loadCompleate() {
        }

        @Override
        public void nowPlayligListAddComplete() {

        }
    }

    /**
     * Offers the whole queue to the playlist picker.
     */
    private void doAllAddPlayList() {
        try {

            BaseDialogFragment dialog = BaseDialogFragment.newInstance();
            dialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
            dialog.setSongDataList(myApp.getSongList());
            BaseMessageListener.PlaylistAddMessageListener listener = new PlaylistSongsAddMessageListener();
            dialog.setListener(listener);
            dialog.setOnlyPlaylist(true);
            dialog.show(getSupportFragmentManager(), "playlist_select");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Empties the queue. The in-memory lists, adapters and labels are cleared first on the main
     * thread, then the database rows and the service are cleared on background threads.
     */
    private void doAllDeletePlayList() {
        try {
            myApp.clearSongList();
            deleteAppPlayListDb();
            if (mShuffleMode == 1) {
                myApp.clearSongListShuffle();
            }
            refreshListAdapter();
            refreshAlbumPagerAdapter();

            // view 변경 동작
            setTextEmpty();

            // The service is stopped before its song data is cleared and its list reloaded.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {

                        if (mService.isPlaying()) {
                            mService.stop();
                        }
                        mService.setSongDataNull();
                        mService.initListItem();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            };

            Thread mThread = new Thread(run);
            mThread.start();

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void deleteAppPlayListDb() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    myApp.deleteAllNowPlayListDb();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Refreshes and shows the queue. The first time ever, it also shows the queue help dialog; the
     * play_queue_help value in SETTING makes that one-shot.
     */
    private void viewListMode() {
        refreshListAdapter();
        changeListModeLayout(true);
        setIsListMode(true);
        setIsListCheckMode(false);

        // Posting defers the dialog until the current click or connect callback has returned.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                SharedPreferences mPref = getSharedPreferences("SETTING", MODE_PRIVATE);
                int mValue = mPref.getInt("play_queue_help", 0);

                if (mValue == 0) {

                    BaseDialogFragment dialog = BaseDialogFragment.newInstance();
                    dialog.setType(BaseDialogFragment.PLAY_QUEUE_HELP);
                    dialog.show(getSupportFragmentManager(), "playqueue_help");

                    SharedPreferences.Editor editor = mPref.edit();

                    editor.putInt("play_queue_help", 1);

                    editor.apply();
                }

            }
        });
    }

    /**
     * true hides the pager, titles, lyric panel and equalizer and star buttons and shows the
     * queue; false does the reverse and moves the pager back to mNowIndex.
     */
    private void changeListModeLayout(boolean flag) {
        if (flag) {
            // 플레이 뷰 안보임, 리스트 뷰 보임

            player_top_eq.setVisibility(View.GONE);
            player_top_star.setVisibility(View.GONE);

            rl_player_album_name_area.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);

            rl_lyric.setVisibility(View.GONE);

            tv_action_back_title.setText(getString(R.string.title_player_queue));
            lv_player_list.setVisibility(View.VISIBLE);

            ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
            ib_player_list_selected_add.setVisibility(View.VISIBLE);

            // After 50 ms the list scrolls near the playing row. setSelection counts the header
            // row, so playing index 4 selects position 3, which is song 2, leaving the playing row
            // two rows below the top; index 0 puts the header at the top.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        listAdapter.notifyDataSetChanged();
                        int index = mService.getIndex() - 1;
                        if (index < 0) {
                            index = 0;
                        }
                        lv_player_list.setSelection(index);

                    } catch (Exception e) {
                        Logger.error(e);
                    }

                }
            }, 50);

        } else {
            tv_action_back_title.setText(getString(R.string.title_player));
            lv_player_list.setVisibility(View.GONE);

            ib_player_list_selected_alldel.setVisibility(View.GONE);
            ib_player_list_selected_add.setVisibility(View.GONE);


            player_top_eq.setVisibility(View.VISIBLE);
            player_top_star.setVisibility(View.VISIBLE);
            rl_player_album_name_area.setVisibility(View.VISIBLE);

            changeIndexAlbumPagerAdapter();
            mPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 리스트 체크 모드 레이아웃 변경
     *
     * @param flag
     */
    public void changeListCheckModeLayout(boolean flag) {
        // In check mode the add button replaces delete-all and rows show checkboxes; multiple
        // choice mode is set in both cases.
        if (flag) {
            tv_action_back_title.setText(getString(R.string.title_player_queue));

            ib_player_list_selected_alldel.setVisibility(View.GONE);
            ib_player_list_selected_add.setVisibility(View.VISIBLE);

            setAdapterCheckView(true);

        } else {
            tv_action_back_title.setText(getString(R.string.title_player));

            ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
            ib_player_list_selected_add.setVisibility(View.GONE);

            setAdapterCheckView(false);

        }
        lv_player_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }


    /**
     * The adapter reads myApp's song list and the service, so it is created only in
     * onServiceConnected.
     */
    private void setInitListAdapter() {
        listAdapter = new PlayerListAdapter(this, R.layout.adapter_song,
                myApp.getSongList(), mService);
        lv_player_list.setAdapter(listAdapter);

    }

    /**
     * The highlight is skipped outside list mode; viewListMode refreshes it when the queue opens.
     */
    private void changeIndexListAdapter() {
        try {
            if (isListMode()) {
                ((PlayerListAdapter) listAdapter).setPlayingSongIndex(mService
                        .getIndex());
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Rebinds the adapter to the app's current song list and the service's playing index; does
     * nothing before the adapter exists.
     */
    private void refreshListAdapter() {
        try {

            if (listAdapter != null) {
                ((SongBaseAdapter) listAdapter)
                        .setSongDataList(myApp.getSongList());
                ((PlayerListAdapter) listAdapter).setPlayingSongIndex(mService
                        .getIndex());
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In check mode a tap toggles the row; otherwise it plays the tapped song. The position
        // counts the header, so list position 1 plays song 0.
        if (isListCheckMode()) {
            ((SongAdapterImpl) listAdapter).toggleSelection(position);
            listAdapter.notifyDataSetChanged();
        } else {
            // 여기서 리스트중 하나 선택할때 (헤더 뷰 만큼 보정)
            startListAdapterPlay(position - 1);

        }
    }

    /**
     * Plays a song by queue index. In shuffle mode the shuffled list is first rebuilt from that
     * song, which sets mNowIndex to 0, so the thread starts shuffled position 0.
     */
    public void startListAdapterPlay(int position) {
        mNowIndex = position;

        if (mShuffleMode == 1) {
            makeShuffleSongList();
        }


        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    mService.startPlayForIndex(mNowIndex, true);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        };

        Thread mThread = new Thread(run);
        mThread.start();


    }

    /**
     * Adds the footer, which scrolls to the top when tapped, and a header view; both inflate
     * without a parent.
     */
    private void setListFooterView() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.footer_player_list, null,
                false);

        rl_player_list_footer = (RelativeLayout) footer
                .findViewById(R.id.rl_player_list_footer);
        rl_player_list_footer.setOnClickListener(this);

        lv_player_list.addFooterView(footer);

        LayoutInflater inflater2 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater2.inflate(R.layout.header_player_list, null,
                false);
        lv_player_list.addHeaderView(header);

    }


    private void setIsListMode(boolean mIsListMode) {
        this.mIsListMode = mIsListMode;
    }

    private void setIsListCheckMode(boolean mIsListCheckMode) {
        this.mIsListCheckMode = mIsListCheckMode;
    }

    private boolean isListMode() {
        return this.mIsListMode;
    }

    private boolean isListCheckMode() {
        return this.mIsListCheckMode;
    }

    /**
     * Clears the adapter selection, then for each song index marks it checked in the ListView, and
     * when flag is true also selects it in the adapter. A null song list stops after the clear.
     */
    protected void doAllCheckList(final boolean flag) {
        final SongAdapterImpl adapter = (SongAdapterImpl) listAdapter;
        adapter.removeSelection();

        if (myApp.getSongList() == null) {
            return;
        }

        int count = myApp.getSongList().size();
        for (int i = 0; i < count; i++) {
            lv_player_list.setItemChecked(i, flag);
            if (flag) {
                adapter.toggleSelection(i);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 셋 체크 리스트 뷰
     */
    public void setAdapterCheckView(boolean flag) {
        // Switches row checkboxes on or off with animation disabled and redraws the rows.
        try {
            SongAdapterImpl adapter = (SongAdapterImpl) listAdapter;
            adapter.setCheckView(flag);
            adapter.setShowAnimation(false);
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    public OnMusicPlayListener getOnMusicPlayListener() {
        return onMusicPlayListener;
    }

    public void setOnMusicPlayListener(OnMusicPlayListener onMusicPlayListener) {
        this.onMusicPlayListener = onMusicPlayListener;
    }

    /**
     * Returns the selected queue indices as decimal strings in ascending order; selected indices
     * at or past the list size are ignored, and an empty selection returns an empty list.
     */
    private ArrayList<String> getCheckedIdList() {
        ArrayList<String> checkIds = new ArrayList<String>();
        try {
            SongAdapterImpl adapter = (SongAdapterImpl) listAdapter;
            SparseBooleanArray checkedItems = adapter.getSelectedIds();

            if (checkedItems.size() == 0) {
                return checkIds;
            }

            ArrayList<SongData> songDataList = myApp.getSongList();
            int count = songDataList.size();

            for (int k = 0; k < count; k++) {
                if (checkedItems.get(k)) {
                    checkIds.add(k + "");
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return checkIds;
    }

    /**
     * Maps index strings back to songs; a bad index throws, which stops the loop and returns the
     * songs gathered so far.
     */
    private ArrayList<SongData> getCheckSongList(ArrayList<String> checkIds) {
        ArrayList<SongData> checkSongList = new ArrayList<SongData>();
        int count = 0;
        try {
            count = checkIds.size();
            ArrayList<SongData> songDataList = myApp.getSongList();
            for (int i = 0; i < count; i++) {
                checkSongList.add(songDataList.get(Integer.parseInt(checkIds
                        .get(i))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return checkSongList;
    }

    /**
     * The complement: songs whose index string is not in checkIds, in queue order.
     */
    private ArrayList<SongData> getUnCheckSongList(ArrayList<String> checkIds) {
        ArrayList<SongData> checkSongList = new ArrayList<SongData>();
        int count = 0;
        try {
            ArrayList<SongData> songDataList = myApp.getSongList();
            count = songDataList.size();
            for (int i = 0; i < count; i++) {
                if (!checkIds.contains(i + "")) {
                    checkSongList.add(songDataList.get(i));
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return checkSongList;
    }

    /**
     * Replaces any queued message with the same code, so a burst of identical broadcasts causes
     * one update.
     */
    void runMessage(int num) {
        Message msg = mHandler.obtainMessage(num);
        mHandler.removeMessages(num);
        mHandler.sendMessage(msg);
    }

    /**
     * Same replacement as runMessage, but delayed 200 ms and carrying increment in arg1.
     */
    void runMessageDelayed(int num, int increment) {
        Message msg = mHandler.obtainMessage(num);
        mHandler.removeMessages(num);
        msg.arg1 = increment;
        mHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * 300 ms debounce for PLAY_NEXT_CLICK: each new call cancels the pending start and waits
     * again.
     */
    void runMessageDelayedForNextPlay(int num) {
        Message msg = mHandler.obtainMessage(num);
        mHandler.removeMessages(num);
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Sets the icon and mode to the state the toggle will produce: while the service plays it
     * shows the play icon and marks paused. pausePlay and the next and prev paths call it before
     * asking the service to change.
     */
    private void setPauseButtonImage() {
        try {
            if (mService.isPlaying()) {
                pause.setImageResource(R.drawable.ic_action_play_l);
                mPlayMode = PLAYMODE_PAUSE;
            } else {
                pause.setImageResource(R.drawable.ic_action_pause_l);
                mPlayMode = PLAYMODE_PLAY;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Schedules the next REFRESH tick 200 ms ahead unless paused; removing the pending one first
     * keeps a single tick loop however often callers restart it.
     */
    private void progressRefresh() {
        if (mPlayMode == PLAYMODE_PAUSE) {
            return;
        }
        Message msg = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Full refresh of the current track: labels and blur, then the mode icons, then duration and
     * position.
     */
    private void updateTrackInfo() throws Exception {


        updateUi();

        updateModeUi();

        updateProgress();
    }

    /**
     * Does nothing without a service; otherwise fills the labels and starts the blur load.
     */
    private void updateUi() throws RemoteException {

        if (mService == null) {
            return;
        }

        setText();
        updateBlurImage();
    }

    /**
     * The blur is built by TaskPlayerBlurImageLoad off the main thread for the album id the
     * service reports now.
     */
    private void updateBlurImage() throws RemoteException {
        new TaskPlayerBlurImageLoad(mService.getAlbumId()).execute();
    }

    /**
     * The seek bar maximum becomes the duration, so progress values are positions directly.
     */
    private void updateProgress() throws Exception {


        if (mService == null) {
            return;
        }

        mDuration = mService.getDuration();
        tv_player_totaltime.setText(Utils.stringForTime(mDuration));

        mSeekBar.setMax(mDuration);
        // The position is copied only while stopped; while playing, the REFRESH loop keeps it
        // current.
        if (!mService.isPlaying()) {
            int pos = mService.getCurrentPosition();
            mSeekBar.setProgress(pos);
            tv_player_currtime.setText(Utils.stringForTime(pos));
        }
    }

    /**
     * Repeat 0 uses player_btn_repeat_light, 2 player_btn_repeat_p and 1 player_btn_1repeat_p;
     * shuffle 0 and 1 get the light and pressed icons. Other values leave the icons unchanged.
     */
    private void updateModeUi() throws RemoteException {

        switch (mRepeatMode) {
            case 0:
                repeat.setImageResource(R.drawable.player_btn_repeat_light);
                break;
            case 2:
                repeat.setImageResource(R.drawable.player_btn_repeat_p);
                break;
            case 1:
                repeat.setImageResource(R.drawable.player_btn_1repeat_p);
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
     * Labels come straight from the service's current song.
     */
    private void setText() throws RemoteException {
        tv_player_musicname_middle.setText(mService.getMusicName());
        tv_player_artist_middle.setText(mService.getSinger());
        tv_player_albumname_middle.setText(mService.getAlbumName());
    }

    private void setTextEmpty() throws RemoteException {
        tv_player_musicname_middle.setText("");
        tv_player_artist_middle.setText("");
        tv_player_albumname_middle.setText("");

    }

    /**
     * Fills the labels from the app's lists for a position the service may not have started yet.
     * Shuffle mode reads the shuffled copy; otherwise a position past the end leaves the labels
     * unchanged.
     */
    private void setTextForSongList(int position) {
        try {

            SongData data = null;
            if (mShuffleMode == 1) {

                data = myApp.getSongDataShuffle(position);

            } else {
                if (myApp.getSongList().size() >= position + 1) {
                    data = myApp.getSongList().get(position);
                }
            }
            if (data == null) {
                return;
            }

            tv_player_musicname_middle.setText(data.getTitle());
            tv_player_artist_middle.setText(data.getArtist());
            tv_player_albumname_middle.setText(data.getAlbum());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Cycles 0 to 2 to 1 and back to 0; the icon changes at once while the service call runs on a
     * thread.
     */
    private void changeRepeat() {
        switch (mRepeatMode) {
            case 0:
                try {
                    mRepeatMode = 2;
                    changeServiceRepeatMode(mRepeatMode);
                    repeat.setImageResource(R.drawable.player_btn_repeat_p);
                } catch (Exception e) {
                    Logger.error(e);
                }

                break;
            case 1:
                try {
                    mRepeatMode = 0;
                    changeServiceRepeatMode(mRepeatMode);
                    repeat.setImageResource(R.drawable.player_btn_repeat_light);

                } catch (Exception e) {
                    Logger.error(e);
                }

                break;
            case 2:
                try {
                    mRepeatMode = 1;
                    changeServiceRepeatMode(mRepeatMode);
                    repeat.setImageResource(R.drawable.player_btn_1repeat_p);
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The service setter runs on a new thread so the click handler returns at once.
     */
    private void changeServiceRepeatMode(final int mode) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    mService.setRepeatMode(mode);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        };

        Thread mThread = new Thread(run);
        mThread.start();
    }

    /**
     * Turning shuffle on builds the shuffled list from the current song; turning it off clears it
     * and takes the plain index back from the service.
     */
    private void changeShuffle() {
        switch (mShuffleMode) {
            case 0:
                try {
                    mShuffleMode = 1;
                    changeServiceShuffleMode(mShuffleMode);
                    shuffle.setImageResource(R.drawable.player_btn_shuffle_p);

                    makeShuffleSongList();

                } catch (Exception e) {
                    Logger.error(e);
                }


                break;
            case 1:
                try {
                    mShuffleMode = 0;
                    changeServiceShuffleMode(mShuffleMode);
                    shuffle.setImageResource(R.drawable.player_btn_shuffle_light);

                    restoreSongListForShuffle();

                } catch (Exception e) {
                    Logger.error(e);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 셔플 해제시 원래 노래 리스트로 변경하는 메소드
     */
    private void restoreSongListForShuffle() {
        // The plain index comes back from the service, the shuffled copy is cleared, and the pager
        // is rebuilt over the plain list.
        try {

            mNowIndex = mService.getIndex();

            // 섞여있던 노래 리스트 초기화
            myApp.clearSongListShuffle();
            setAlbumPagerAdapter();

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 셔플 모드 선택시 섞여진 노래 리스트를 만드는 메소드
     */
    private void makeShuffleSongList() {
        // The service shuffles starting from mNowIndex, and the shuffled position is reset to 0
        // both here and in the service before the pager is rebuilt over the new list.
        try {
            mService.makeShuffleAtService(mNowIndex);
            mNowIndex = 0;
            mService.setIndexShuffle(mNowIndex);
            setAlbumPagerAdapter();

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The service setter runs on a new thread so the click handler returns at once.
     */
    private void changeServiceShuffleMode(final int shuffleMode) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    mService.setShuffleMode(shuffleMode);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        };

        Thread mThread = new Thread(run);
        mThread.start();

    }

    /**
     * Seeks only when the finger lifts, to the last position the user dragged to.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        int lProgress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                mService.seekTo(lProgress);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // lProgress starts at the current progress, so a touch with no movement seeks to where
            // the song already is.
            lProgress = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromuser) {
            // Only user drags are recorded; setProgress calls from REFRESH arrive with fromuser
            // false and leave lProgress alone.
            if (fromuser && (mService != null)) {
                lProgress = progress;
            }
        }
    };

    /**
     * Toggles playback. The icon and mode flip first on the main thread, the service call runs on
     * a thread, and if nothing is loaded the song at mNowIndex is opened before play. The listener
     * is told right away, before the service acts.
     */
    private void pausePlay() {
        try {

            setPauseButtonImage();

            if (mService.isPlaying()) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mService.pause();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                };

                Thread mThread = new Thread(run);
                mThread.start();

                if (onMusicPlayListener != null) {
                    onMusicPlayListener.onPause();

                }

            } else {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!mService.isInitialized()) {
                                mService.open(mNowIndex, true);
                            }
                            mService.play();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                };

                Thread mThread = new Thread(run);
                mThread.start();

                if (onMusicPlayListener != null) {
                    onMusicPlayListener.onStart();
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Moves the UI to the next song at once and starts it after the 300 ms debounce. When paused,
     * the icon flips to playing because the next song will start.
     */
    private void nextPlay() {
        synchronized (this) {

            if (mPlayMode == PLAYMODE_PAUSE) {
                setPauseButtonImage();
            }
            changeNextUIForEvent(true);

            runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);

        }
    }

    /**
     * Up to position 4000 it goes to the previous song; beyond that it restarts the current song,
     * resuming it first if stopped. Example: at 3000 it steps back a song, at 10000 it seeks to 0.
     */
    private void prevPlay() {
        synchronized (this) {
            try {
                if (mPlayMode == PLAYMODE_PAUSE) {
                    setPauseButtonImage();
                }

                // The previous song is chosen in the UI now and started after the same 300 ms
                // debounce as next.
                if (mService.getCurrentPosition() <= 4000) {
                    changeNextUIForEvent(false);
                    runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
                } else {

                    if (!mService.isPlaying()) {
                        pausePlay();
                    }

                    mService.seekTo(0);
                }

            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Computes the target with wrap-around over the plain list size. Example with 5 songs: next
     * from 4 gives 0, prev from 0 gives 4, prev from 3 gives 2. An empty list gives 0 both ways.
     */
    private void changeNextUIForEvent(boolean isNext) {
        try {
            int targetIndex = 0;

            if (isNext) {
                if (mNowIndex < myApp.getSongList().size() - 1) {
                    targetIndex = mNowIndex + 1;

                } else {
                    targetIndex = 0;
                }

            } else {
                targetIndex = (mNowIndex == 0) ? myApp.getSongList().size()
                        : mNowIndex;

                targetIndex -= 1;

                if (targetIndex < 0) {
                    targetIndex = 0;
                }
            }

            mNowIndex = targetIndex;
            // Wrapping forward in shuffle mode starts a new shuffle: it finds where shuffled song
            // 0 sits in the plain list and reshuffles from there, leaving mNowIndex at 0.
            // Otherwise the pager moves, except in list mode where it is hidden.
            if (isNext && mNowIndex == 0
                    && mShuffleMode == 1) {

                mNowIndex = findShuffleBaseIndex(0);
                makeShuffleSongList();

            } else {
                if (!isListMode()) {
                    mPager.setCurrentItem(targetIndex, true);
                }
            }
            setTextForSongList(targetIndex);

            // The progress loop stops and the bar and time reset so the old song's position does
            // not stay on screen.
            mHandler.removeMessages(REFRESH);
            mSeekBar.setProgress(0);
            tv_player_currtime.setText(Utils.stringForTime(0));
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Finds the plain-list index of the shuffled entry at position by matching now-playlist ids;
     * returns 0 when nothing matches or a lookup fails.
     */
    private int findShuffleBaseIndex(int position) {
        try {
            int playlist_id = myApp.getSongDataShuffle(position)
                    .getNowplaylist_id();

            ArrayList<SongData> songDataList = myApp.getSongList();
            int count = songDataList.size();

            for (int i = 0; i < count; i++) {
                if (songDataList.get(i).getNowplaylist_id() == playlist_id) {
                    return i;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return 0;
    }

    /**
     * Only swipes start a song: a user drag leaves pageScrollState at DRAGGING when onPageSelected
     * fires, while setCurrentItem from code runs with it at IDLE.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        int pageScrollState;

        @Override
        public void onPageSelected(int position) {
            // 사용자가 직접 넘긴 경우에만 곡 변경
            if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                changeNextUIForPager(position);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // SETTLING is not stored, so the DRAGGING state from a swipe survives until the page
            // is selected.
            if (state == ViewPager.SCROLL_STATE_DRAGGING
                    || state == ViewPager.SCROLL_STATE_IDLE) {
                pageScrollState = state;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


    };

    /**
     * 뷰 페이져에서 다음 곡으로 넘어갈때;
     *
     * @param position
     */
    void changeNextUIForPager(int position) {
        // A swipe updates the index and labels at once and resets progress; the song starts after
        // the 300 ms debounce.
        try {
            mNowIndex = position;
            setTextForSongList(position);

            mHandler.removeMessages(REFRESH);
            mSeekBar.setProgress(0);
            tv_player_currtime.setText(Utils.stringForTime(0));

            runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
        } catch (Exception e) {
            Logger.error(e);
        }


    }

    /**
     * Starts a song on a thread, then posts back to the main thread to move the list highlight,
     * since adapter changes must run there.
     */
    private void startPlayForIndex(final int index, final boolean isSongInfoUpdate) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    mService.startPlayForIndex(index, isSongInfoUpdate);
                } catch (Exception e) {
                    Logger.error(e);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeIndexListAdapter();
                    }
                });
            }
        };

        Thread mThread = new Thread(run);
        mThread.start();
    }

    /**
     * Initial sync on connect: the button follows the service's real playing state, the labels,
     * art and progress are filled, and when playing the tick loop starts after 100 ms.
     */
    private void startBackgroundSet() {

        if (mService == null) {
            return;
        }

        try {
            if (mService.isPlaying()) {
                pause.setImageResource(R.drawable.ic_action_pause_l);
                mPlayMode = PLAYMODE_PLAY;
            } else {
                pause.setImageResource(R.drawable.ic_action_play_l);
                mPlayMode = PLAYMODE_PAUSE;
            }
            updateTrackInfo();
        } catch (Exception e) {
            Logger.error(e);
        }

        if (mPlayMode == PLAYMODE_PAUSE) {
            return;
        }
        Message msg = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Builds a new pager adapter over the list that matches shuffle mode and moves it to
     * mNowIndex; a null list leaves the old adapter in place.
     */
    private void setAlbumPagerAdapter() {
        try {
            ArrayList<SongData> songDataList = null;
            if (mShuffleMode == 0) {
                songDataList = myApp.getSongList();
            } else {
                songDataList = myApp.getSongListShuffle();
            }


            if (songDataList != null) {
                mPlayerPagerAdapter = new PlayerPagerAdapter(this, songDataList);
                mPager.setAdapter(mPlayerPagerAdapter);
                mPager.addOnPageChangeListener(mPageChangeListener);
                changeIndexAlbumPagerAdapter();
            }
        } catch (Exception e) {
            Logger.error(e);
        }


    }

    /**
     * Swaps the list into the existing adapter; because getItemPosition returns POSITION_NONE,
     * every page is rebuilt before moving to mNowIndex.
     */
    private void refreshAlbumPagerAdapter() {
        try {
            ArrayList<SongData> songDataList = null;
            if (mShuffleMode == 0) {
                songDataList = myApp.getSongList();
            } else {
                songDataList = myApp.getSongListShuffle();
            }

            if (songDataList != null) {
                mPlayerPagerAdapter.setSongList(songDataList);
                mPlayerPagerAdapter.notifyDataSetChanged();
                changeIndexAlbumPagerAdapter();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Smoothly scrolls the pager to mNowIndex; an index past the page count is clamped by
     * ViewPager.
     */
    private void changeIndexAlbumPagerAdapter() {
        try {
            mPager.setCurrentItem(mNowIndex, true);
        } catch (Exception e) {
            Logger.error(e);
        }

    }


    /**
     * One page per song showing its album art; tapping the art opens the lyric panel.
     */
    private class PlayerPagerAdapter extends PagerAdapter {
        private ArrayList<SongData> songDataList = null;
        private LayoutInflater mInflater;

        public PlayerPagerAdapter(Context context,
                                  ArrayList<SongData> songDataList) {

            super();
            this.songDataList = songDataList;
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return songDataList.size();
        }

        /**
         * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
         * so a reordered or reshuffled list shows the right art.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View pager, final int pos) {
            final View v = mInflater.inflate(R.layout.adapter_player_pager, null);

            final ImageView albumImage = (ImageView) v.findViewById(R.id.iv_player_album);


            // Tapping the art opens the lyric panel for the song the service is playing; nothing
            // opens when the service reports no album id.
            albumImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    try {

                        String albumId = mService.getAlbumId();
                        if (albumId != null && !"".equals(albumId)) {
                            rl_lyric.setVisibility(View.VISIBLE);
                            sv_lyric.scrollTo(0, 0);
                            new TaskViewDBLyric().execute();
                        }

                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });

            // The album id and bitmap are looked up on a thread per page and set on the main
            // thread; a null bitmap keeps the layout's default image.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String albumId = MusicUtils.getAlbumId(MusicPlayerActivity.this, songDataList.get(pos).getId());
                        final Bitmap album = getNewBitmap(albumId);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (album != null) {
                                    albumImage.setImageBitmap(album);
                                }

                            }
                        });
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }).start();

            ((ViewPager) pager).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            View v = (View) view;
            ((ViewPager) pager).removeView(v);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // Pages are their inflated root views, so identity comparison matches them.
            return pager == obj;
        }

        public void setSongList(ArrayList<SongData> songDataList) {
            this.songDataList = songDataList;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Decodes art from the album's file path, or returns null when the album has none.
         */
        private Bitmap getBitmap(String albumId) throws Exception {

            String albumPath = MusicUtils.getAlbumPath(
                    MusicPlayerActivity.this, albumId);
            if (albumPath == null) {
                return null;
            } else {
                return MusicAlbumArtUtil.decodeFile(new File(albumPath));
            }
        }

        /**
         * Loads art by numeric album id; a non-numeric id makes parseLong throw.
         */
        private Bitmap getNewBitmap(String albumId) throws Exception {
            return MusicUtils.getAlbumBitmap(MusicPlayerActivity.this, Long.parseLong(albumId));
        }
    }

    /**
     * Loads a small copy of the album art and shows it blurred behind the player, falling back to
     * the theme's default album drawable when no art loads.
     */
    class TaskPlayerBlurImageLoad extends AsyncTask<Void, Void, Bitmap> {

        String mAlbumId = "";

        public TaskPlayerBlurImageLoad(String albumId) {
            mAlbumId = albumId;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap bitmap = null;
            try {
                String albumPath = MusicUtils.getAlbumPath(MusicPlayerActivity.this, mAlbumId);
                // Without a file path, art comes from MusicUtils by id; with one, the file is
                // decoded reduced with 200 passed as the size, since the image is only shown
                // blurred.
                if (albumPath == null || "".equals(albumPath)) {
                    bitmap = MusicUtils.getAlbumBitmap(MusicPlayerActivity.this, Long.parseLong(mAlbumId));
                    return bitmap;
                } else {
                    // 이미지 사이즈를 줄여서 로드
                    bitmap = Utils.decodeReduceFile(new File(albumPath), 200);
                    return bitmap;
                }

            } catch (Exception e) {
                Logger.error(e);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                if (result != null) {
                    // The same blur radius of 40 is used for the fallback image.
                    iv_player_blur.setImageBitmap(Utils.fastblur(result, 40));

                } else {
                    // The fallback is resolved through the baseAlbumSmallDrawable theme attribute,
                    // so each theme supplies its own image.
                    TypedValue typedValue2 = new TypedValue();
                    MusicPlayerActivity.this.getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, typedValue2, true);
                    Bitmap result_ = BitmapFactory.decodeResource(MusicPlayerActivity.this.getResources(), typedValue2.resourceId);
                    iv_player_blur.setImageBitmap(Utils.fastblur(result_, 40));

                }

            } catch (Exception e) {
                Logger.error(e);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * 체크된 곡들을 재생 목록 DB에서 삭제
     *
     * @param checkIds
     */
    private void deletePlaylistForSelete(ArrayList<String> checkIds) {
        // Joins the now-playlist ids of the checked rows into a comma list and deletes them on a
        // thread. Example: checked indices 1 and 3 with ids 7 and 9 give 7,9. An index that fails
        // is logged and left out.
        ArrayList<SongData> songDataList = myApp.getSongList();

        int count = checkIds.size();
        if (count > 0) {
            String ids = "";
            for (int check = 0; check < count; check++) {
                try {
                    if ("".equals(ids)) {
                        ids = songDataList.get(Integer
                                .parseInt(checkIds.get(check))).getNowplaylist_id()
                                + "";
                    } else {
                        ids = ids
                                + ","
                                + songDataList.get(
                                Integer.parseInt(checkIds.get(check))).getNowplaylist_id();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            final String id = ids;
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    Logger.i("frzmind", "ids~~~~~~~~~~~" + id);
                    try {
                        myApp.deleteNowPlayListDb(id);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            };
            new Thread(runnable).start();
        }
    }

    /**
     * Returns the position in checkIds of the given index string, the last one if it appears more
     * than once, or -1 when absent.
     */
    private int getIndexOfCheckList(ArrayList<String> checkIds, int deleteIndex) {
        int count = checkIds.size();
        int result = -1;
        for (int i = 0; i < count; i++) {
            if (checkIds.get(i).equals(deleteIndex + "")) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Clamps an index at or past the queue end to 0; for example, 5 in a 5-song list gives 0.
     */
    private int getIndexOfInputIndexForRemoved(int index) {
        int size = myApp.getSongList().size();

        if (index >= size) {
            return 0;
        } else {
            return index;
        }
    }

    /**
     * Reloads liked song ids from the database off the main thread, then sets the star icon for
     * the current song and hands the keys to the list adapter. If the load throws, mLikeKeys keeps
     * its previous value.
     */
    private class TaskLikeReload extends AsyncTask<Void, Void, Void> {

        public TaskLikeReload() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                mLikeKeys = new MusicLikeDB().selectDb(
                        MusicPlayerActivity.this, MusicLikeDB.TYPE_SONG);
            } catch (Exception ex) {
                Logger.error(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                String songid = mService.getSongId();
                // A null key list shows the star as off and leaves the adapter's keys unchanged.
                if (mLikeKeys != null && mLikeKeys.contains(songid)) {
                    player_top_star.setImageResource(R.drawable.xml_selector_star_on_list_dark);
                } else {
                    player_top_star.setImageResource(R.drawable.xml_selector_star_off_list_dark);
                }

                if (mLikeKeys != null) {
                    ((PlayerListAdapter) listAdapter).setLikeKeyList(mLikeKeys);
                    listAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                Logger.error(e);
            }
            super.onPostExecute(result);
        }

    }
}
