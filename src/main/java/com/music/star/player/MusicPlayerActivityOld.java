/*
 * Runs the full-screen playback screen. It binds to the IMusicPlayer service, copies the service's
 * state into the views (current track, position, play or pause, repeat and shuffle modes) and
 * sends user actions back to it. Service broadcasts reach uiUpdateReceiver, which posts message
 * codes to mHandler; the handler then refreshes the text, the seek bar and the pager or list. The
 * screen has two modes: an album-art ViewPager with a lyric overlay, and a drag-sortable queue
 * list with a check mode for bulk actions. Playback calls mostly run on short-lived threads, and
 * queue edits go to MyApplication's song list and now-playing database.
 */
package com.music.star.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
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
import android.widget.AdapterView;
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

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class MusicPlayerActivityOld extends FragmentActivity implements View.OnClickListener, ActionItemCont, AdapterView.OnItemClickListener, PopupMenu.OnItemSelectedListener {

	public static final String MUSIC_PLAYBACK_VIEWER = "com.music.star.player.PLAYBACK_VIEWER";

	/**
	 * Values of mSeekbarMode. PLAY shows the play, previous and next buttons; SEEK hides them and
	 * shows the volume bar in their place.
	 */
	public static final int SEEKBAR_PLAY = 0;
	public static final int SEEKBAR_SEEK = 1;

	/**
	 * Message "what" codes handled by mHandler. REFRESH reschedules itself every 200 ms while
	 * playing to move the seek bar. The other codes turn broadcasts and button taps into handler
	 * work on the main thread.
	 */
	public static final int REFRESH = 1;
	public static final int QUIT = 2;
	public static final int CHANGEVIEW = 3;
	public static final int CHANGEVIEW_NOTSONGINFO = 4;
	public static final int CHANGEPROGRESS = 5;
	public static final int NEXT = 6;
	public static final int PREV = 7;
	public static final int PLAY = 8;
	public static final int PLAY_NEXT_CLICK = 10;

	/**
	 * Delayed message that switches the control row back from the volume bar to the transport
	 * buttons. Its value 12 differs from every public code above, so the handler switch can tell
	 * it apart.
	 */
	private static final int SEEKBAR_CONTROL = 12;

	/**
	 * Request code for the tag editor. onActivityResult matches it, together with RESULT_OK, to
	 * set isTagUpdate.
	 */
	static final int TAG_UPDATE = 1;

	/**
	 * Local copy of whether the service is playing. Button taps and broadcasts set it, and REFRESH
	 * stops rescheduling once it is PAUSE.
	 */
	public static final int PLAYMODE_PAUSE = 0;
	public static final int PLAYMODE_PLAY = 1;

	private int mDuration;
	/**
	 * Cycled by changeRepeat as 2 → 1 → 0 → 2. A value of 2 shows the repeat icon, 1 the one-song
	 * repeat icon and 0 the theme's not-repeat icon. onServiceConnected replaces these starting
	 * values with the service's own.
	 */
	private int mRepeatMode = 2;
	/**
	 * 1 means shuffle is on. While it is on, mNowIndex and the pager refer to the shuffled list
	 * instead of the plain queue.
	 */
	private int mShuffleMode = 0;

	/**
	 * Position of the current song in the list the pager is showing: MyApplication's song list
	 * when mShuffleMode is 0, its shuffle list when it is 1.
	 */
	protected int mNowIndex = 0;
	/**
	 * Set by a drag reorder or a row removal. onPause then asks MyApplication once to persist the
	 * queue order and clears the flag.
	 */
	public boolean isRefreshPlaylistOrder = false;
	
	LinearLayout ll_player_seekbar;
	ImageButton pause,prev,next,repeat,shuffle,ib_actionbar_overflow,player_top_list,player_top_eq,player_top_star;
	Button ib_player_list_selected_alldel,ib_player_list_selected_add;
	SeekBar mSeekBar,mVolumSeekBar;
	ImageButton mVolumImageButton;
	TextView tv_player_currtime;
	TextView tv_player_totaltime;
	TextView tv_action_back_title,tv_player_albumname_middle,tv_player_musicname_middle,tv_player_artist_middle;
	LinearLayout ll_action_back = null;

	LinearLayout rl_player_album_name_area;
	AudioManager audioManager = null;

	/**
	 * Starts in PLAY mode; changeSeekControl and the SEEKBAR_CONTROL message switch it.
	 */
	int mSeekbarMode = SEEKBAR_PLAY;

	ArrayList<String> mSongIdOrder = new ArrayList<String>();

	protected MyApplication myApp;

	/**
	 * mIsListMode is true while the queue list replaces the album pager. mIsListCheckMode is true
	 * while rows show check boxes. onBackPressed leaves check mode first, then list mode, and only
	 * then the screen.
	 */
	boolean mIsListMode = false;
	boolean mIsListCheckMode = false;
	/**
	 * Makes a PLAYER_UITYPE of 1 open the list only on the first service connection. Later rebinds
	 * from onStart do not reopen it.
	 */
	boolean isViewListFirst = false;

	ListView lv_player_list;
	RelativeLayout rl_player_list_footer;
	/**
	 * Created in setInitListAdapter once the service is connected. The code casts it to
	 * PlayerListAdapter, SongBaseAdapter and SongAdapterImpl, so the adapter must be all three.
	 */
	BaseAdapter listAdapter;

	ImageView iv_player_album;
	RelativeLayout rl_player_album_area;

	ViewPager mPager;
	PlayerPagerAdapter mPlayerPagerAdapter;

	private OnMusicPlayListener onMusicPlayListener = null;

	//lyric
	RelativeLayout rl_lyric;
	ProgressBar pg_lyric;
	ScrollView sv_lyric;
	RelativeLayout rl_lyric_event;
	TextView tv_lyric;
	ListView lv_lyric;
	private LyricAdapter adapter;

	String mKidForLyric = "";

	boolean isSyncLyric = false;
	/**
	 * Emptied again by initLyric.
	 */
	private ArrayList<SyncLyricEntry> syncLyricEntries = new ArrayList<SyncLyricEntry>();


	int mPlayMode = PLAYMODE_PAUSE;

	/**
	 * Binder proxy. It is set in onServiceConnected and nulled in onStop or on disconnect. Many
	 * callers use it without a null check and rely on their catch blocks.
	 */
	IMusicPlayer mService;
	private ServiceUtil.ServiceToken mToken;

	/**
	 * Cleared in onStop so a REFRESH message still in the queue does not poll the service or move
	 * the seek bar.
	 */
	private boolean isProgress = true;

	Bitmap mAlbumLargeBitmap = null;
	Bitmap mAlbumLargeBitmapBlur = null;
	Bitmap mAlbumLargeBitmapRound = null;
	boolean isExistBlurFile = false;
	boolean isExistImgFile = false;

	Intent facebookIntent;
	ImageButton postFacebook;
	String shortURL = "";

	/**
	 * Ids of liked songs, loaded by TaskLikeReload and handed to the star action task.
	 */
	ArrayList<String> mLikeKeys;

	/**
	 * Set when the tag editor returns OK. Opening that activity stops this one, so the rebind in
	 * onStart reaches onServiceConnected, which reloads the song data and clears the flag.
	 */
	boolean isTagUpdate = false;


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The theme has to be applied before setContentView so the layout inflates with the light
		// theme's attributes.
		if (MyApplication.MY_THEME == 1) {
			setTheme(R.style.appTheme_Light);
		}

		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.audio_player);

		myApp = (MyApplication)getApplicationContext();

		createViews();

		getIntent().getIntExtra("PLAYER_UITYPE", 0);

	}

	@Override
	protected void onStart(){

		isProgress = true;

		// Binding is asynchronous, so everything that needs the service waits for
		// srvConn.onServiceConnected. A null token means the bind failed, and QUIT shows a toast
		// and closes the screen.
		mToken = ServiceUtil.bindToService(this, srvConn);
		if (mToken == null) {
			mHandler.sendEmptyMessage(QUIT);
		}


		// The receiver is registered only between onStart and onStop, matching the
		// unregisterReceiver call in onStop.
		IntentFilter f = new IntentFilter();
		f.addAction("com.music.star.player.viewupdate");
		f.addAction("com.music.star.player.notsonginfoviewupdate");
		f.addAction("com.music.star.player.progressupdate");
		f.addAction("com.music.star.player.playbackcomplete");
		f.addAction("com.music.star.player.palybacknetworkout");
		f.addAction("com.music.star.player.changebuttonpause");
		f.addAction("com.music.star.player.changebuttonplay");
		registerReceiver(uiUpdateReceiver, f);


		super.onStart();

	}

	@Override
	protected void onStop(){

		// Removing pending REFRESH messages, clearing isProgress and nulling mService together
		// stop position polling against a service that is about to be unbound.
		mHandler.removeMessages(REFRESH);

		unregisterReceiver(uiUpdateReceiver);

		isProgress = false;
		ServiceUtil.unbindFromService(mToken);
		mService = null;

		super.onStop();

	}

	@Override
	protected void onPause(){
		super.onPause();

		// Persists a changed queue order once per pause, instead of on every drag or removal.
		if(isRefreshPlaylistOrder){
			isRefreshPlaylistOrder = false;
			myApp.refreshPlaylistOrder();
		}

	}

	@Override
	protected void onDestroy(){

		mAlbumLargeBitmap = null;
		mAlbumLargeBitmapBlur = null;
		mAlbumLargeBitmapRound = null;

		// listAdapter is null if the service never connected. The resulting exception is only
		// logged.
		try{
			((PlayerListAdapter)listAdapter).dispose();
		}catch(Exception e){
			Logger.error(e);
		}

		super.onDestroy();

	}

	@Override
	public void finish(){
		super.finish();
		try{
			Intent intent = getIntent();
			// When the screen was opened with PLAYER_START set to 1, it leaves with a slide-down
			// animation. overridePendingTransition applies to this exit because it runs right
			// after super.finish().
			int startmode = intent.getIntExtra("PLAYER_START", 0);
			if(startmode == 1)
				overridePendingTransition(0, R.anim.slide_out_to_bottom);
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Looks up every view and attaches listeners; it must run after setContentView. The list and
	 * pager adapters need the service, so they are attached later in onServiceConnected.
	 */
	private void createViews(){

		// Defining ViewPager object
		mPager = (ViewPager)findViewById(R.id.player_pager);

		ll_action_back = (LinearLayout)findViewById(R.id.ll_action_back);
		tv_action_back_title = (TextView)findViewById(R.id.tv_action_back_title);

		rl_player_album_name_area = (LinearLayout)findViewById(R.id.rl_player_album_name_area);

		ll_player_seekbar = (LinearLayout)findViewById(R.id.ll_player_seekbar);

		pause = (ImageButton)findViewById(R.id.ib_pause);
		prev = (ImageButton)findViewById(R.id.ib_prev);
		next = (ImageButton)findViewById(R.id.ib_next);

		repeat = (ImageButton)findViewById(R.id.ib_repeat);
		shuffle = (ImageButton)findViewById(R.id.ib_shuffle);

		tv_player_currtime = (TextView)findViewById(R.id.tv_player_currtime);
		tv_player_totaltime = (TextView)findViewById(R.id.tv_player_totaltime);

		tv_player_albumname_middle = (TextView)findViewById(R.id.tv_player_albumname_middle);
		tv_player_musicname_middle = (TextView)findViewById(R.id.tv_player_musicname_middle);
		tv_player_artist_middle = (TextView)findViewById(R.id.tv_player_artist_middle);

		//marquee effect
		tv_player_albumname_middle.setSelected(true);
		tv_player_musicname_middle.setSelected(true);
		tv_player_artist_middle.setSelected(true);

		// Uses the framework progress id. updateProgress sets its max to the track duration in
		// milliseconds, so progress values are positions in milliseconds.
		mSeekBar = (SeekBar) findViewById(android.R.id.progress);
		mSeekBar.setProgress(0);
		
		mVolumSeekBar = (SeekBar) findViewById(R.id.seekbar_volum);
		mVolumImageButton = (ImageButton) findViewById(R.id.ib_volum);

		//Lyric view
		rl_lyric = (RelativeLayout)findViewById(R.id.relative_music_lyric);
		pg_lyric = (ProgressBar)findViewById(R.id.progress_music_lyric);
		sv_lyric = (ScrollView)findViewById(R.id.scroll_music_lyric);
		rl_lyric_event = (RelativeLayout)findViewById(R.id.relative_music_lyric_event);
		tv_lyric = (TextView)findViewById(R.id.text_music_lyric);

		lv_lyric = (ListView)findViewById(R.id.list_music_lyric);
		setLyricLayout();

		//List view
		lv_player_list = (DragSortListView)findViewById(R.id.lv_player_list);

		((DragSortListView) lv_player_list).setDropListener(onDrop);
		((DragSortListView) lv_player_list).setRemoveListener(onRemove);

		// The drag listeners reorder or remove queue rows. The footer is added here, before
		// setInitListAdapter sets the adapter, and tapping it scrolls the list back to the first
		// row.
		setListFooterView();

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



		// The volume bar ranges from 0 to the stream's maximum. Each change writes the new volume
		// straight to the stream and restarts the 4-second timer that hides the bar.
		try{
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mVolumSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			mVolumSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));		
			mVolumSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){			
				@Override
				public void onProgressChanged(SeekBar arg0,int progress, boolean arg2) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					runMessageSeekbarDelayed(SEEKBAR_CONTROL);
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}			
			});
		}catch(Exception e){
			e.printStackTrace();
		}

		//list mode layout
		setListModeLayout();

	}


	/**
	 * Routes taps by view id. Play, previous and next go through runMessage, so quick repeated
	 * taps collapse into one pending handler message.
	 */
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.ll_action_back){

			playerFinish();

		}else if(v.getId() == R.id.ib_pause){
			runMessage(PLAY);
		}else if(v.getId() == R.id.ib_prev){
			runMessage(PREV);
		}else if(v.getId() == R.id.ib_next){
			runMessage(NEXT);
		}else if(v.getId() == R.id.ib_repeat){
			changeRepeat();
		}else if(v.getId() == R.id.ib_shuffle){
			changeShuffle();
		}else if(v.getId() == R.id.rl_player_list_footer){
			lv_player_list.setSelection(0);
		}else if(v.getId() == R.id.ib_volum){
			changeSeekControl();
		}

	}



	
	
	/**
	 * Toggles the control row between the transport buttons and the volume bar. Opening the bar
	 * first syncs it with the current stream volume, which the hardware keys may have changed, and
	 * arms the auto-hide timer.
	 */
	private void changeSeekControl(){
		if(mSeekbarMode == SEEKBAR_PLAY){
			mSeekbarMode = SEEKBAR_SEEK;
			
			pause.setVisibility(View.GONE);
			prev.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			
			mVolumSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			mVolumSeekBar.setVisibility(View.VISIBLE);			
			runMessageSeekbarDelayed(SEEKBAR_CONTROL);
		}else if(mSeekbarMode == SEEKBAR_SEEK){
			mSeekbarMode = SEEKBAR_PLAY;
			
			pause.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			
			mVolumSeekBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Each call cancels the pending message of that type and schedules a new one 4000 ms out. For
	 * example, volume changes at 1 s and 3 s hide the bar at 7 s. The message is obtained before
	 * removeMessages, and obtaining does not enqueue it, so the removal cannot cancel it.
	 */
	void runMessageSeekbarDelayed(int messageType){
		Message msg = mHandler.obtainMessage(messageType);
		mHandler.removeMessages(messageType);
		mHandler.sendMessageDelayed(msg, 4000);
	}

	@Override
	public void onBackPressed() {


		if(isListMode()){
			if(isListCheckMode()){
				doAllCheckList(false);
				changeListCheckModeLayout(false);
				setIsListCheckMode(false);
			}else{
				changeListModeLayout(false);
				setIsListMode(false);
			}
		}else{
			playerFinish();
			super.onBackPressed();
		}

	}

	/**
	 * Closes the screen. If the main activity is not alive, it also starts it with CLEAR_TOP and
	 * SINGLE_TOP so the user lands back in the app.
	 */
	private void playerFinish(){
		finish();
		try{			
			if (!myApp.isMainAlive()) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}

	public void notifyBroadcast(String action){
		Logger.i("TAG", "notifyChange :::::::::::::::::::::::::::::: 1 : " + action);
		sendBroadcast(new Intent(action));
	}

	/**
	 * Wires the top-bar buttons (queue list, equalizer, like star, overflow menu) and the two bulk
	 * buttons of the list mode.
	 */
	private void setListModeLayout(){

		player_top_list = (ImageButton)findViewById(R.id.player_top_list);
		player_top_eq = (ImageButton)findViewById(R.id.player_top_eq);
		player_top_star = (ImageButton)findViewById(R.id.player_top_star);

		ib_actionbar_overflow = (ImageButton)findViewById(R.id.ib_actionbar_overflow);

		ib_player_list_selected_alldel = (Button)findViewById(R.id.ib_player_list_selected_alldel);
		ib_player_list_selected_add = (Button)findViewById(R.id.ib_player_list_selected_add);

		// The list button toggles between the pager and the queue. Leaving the queue also turns
		// off check boxes and check mode.
		player_top_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isListMode()){
					viewListMode();
				}else{
					setAdapterCheckView(false);
					changeListModeLayout(false);
					setIsListMode(false);
					setIsListCheckMode(false);
				}

			}

		});

		//List select mode
		ib_player_list_selected_alldel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAllDeletePlayList();
			}

		});

		ib_player_list_selected_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAllAddPlayList();
			}
		});

		//now play start Star store
		player_top_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mService may be null or fail here; the catch only logs, so nothing changes on
				// screen.
				try{
					new 
					TaskLikeActionbarAction(MusicPlayerActivityOld.this, player_top_star, mService.getSongId()
							, MusicLikeDB.TYPE_SONG, mLikeKeys, false).execute();
				}catch (Exception e) {
					Logger.error(e);
				}
			}
		});

		//equalizer
		player_top_eq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Passes the service's audio session id so the system equalizer panel attaches
					// to this playback session.
					Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
					i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mService.getSesstionId());                    
					startActivityForResult(i, 333);
				}catch (Exception e) {
					Logger.error(e);
				}
			}
		});

		//Over flow menu
		ib_actionbar_overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new popup with five items on every tap. The selection comes back
				// through onItemSelected.
				PopupMenu popupMenu = new PopupMenu(MusicPlayerActivityOld.this);
				popupMenu.setOnItemSelectedListener(MusicPlayerActivityOld.this);

				popupMenu
				.add(ID_ACTION_PLAYLIST_ADD, R.string.action_playlist_add)
				.setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				popupMenu
				.add(ID_ACTION_ALBUM_MOVE, R.string.action_album_move)
				.setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				popupMenu
				.add(ID_ACTION_ARTIST_MOVE, R.string.action_artist_move)
				.setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				popupMenu.add(ID_ACTION_TAG, R.string.action_tag)
				.setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				popupMenu.add(ID_ACTION_SHARE, R.string.share_title)
				.setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				popupMenu.showForActionbar(v);

			}
		});


	}
	/**
	 * Dispatches a popup selection by item id to the matching action.
	 */
	@Override
	public void onItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch(id)
		{
		case ID_ACTION_PLAYLIST_ADD:
			doActionPlaylistAdd();
			break;

		case ID_ACTION_ALBUM_MOVE:
			doActionAlbumMove();
			break;

		case ID_ACTION_ARTIST_MOVE:
			doActionArtistMove();
			break;

		case ID_ACTION_TAG:
			doActionTag();
			break;
		case ID_ACTION_RINGTONE:
			doActionRingtone();
			break;
		case ID_ACTION_SHARE:
			doActionShare();
			break;


		}
	}
	
	/**
	 * Opens the tag editor with the current file path, song id and names. The result returns under
	 * TAG_UPDATE.
	 */
	private void doActionTag(){
		try{
			Intent intent = new Intent(this, TagModActivity.class);				
			intent.putExtra("TAG_MUSIC_PATH",mService.getData());
			intent.putExtra("TAG_MUSIC_ID",mService.getSongId());
			intent.putExtra("TAG_MUSIC_TITLE",mService.getMusicName());
			intent.putExtra("TAG_MUSIC_ALBUM",mService.getAlbumName());
			intent.putExtra("TAG_MUSIC_ARTIST",mService.getSinger());
			startActivityForResult(intent, TAG_UPDATE);
		}catch (Exception e) {
			Logger.error(e);
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
        // Only raises a flag. The reload happens when this activity rebinds to the service after
        // the editor closes.
        if(resultCode == RESULT_OK && requestCode == TAG_UPDATE){
        	try{        		
        		isTagUpdate = true;
        	}catch (Exception e) {
				Logger.error(e);
			}
        }
    }
	/**
	 * The share_content format string receives the title first, then the artist, and the text goes
	 * to a chooser.
	 */
	private void doActionShare(){
		try{
			String title = mService.getMusicName();
			String artist = mService.getSinger();
			String share_message = String.format(getString(R.string.share_content), title, artist);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
			intent.putExtra(Intent.EXTRA_TEXT, share_message);
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
		}catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Registers the current file in MediaStore as a ringtone and makes it the default. Any
	 * existing row with the same path is deleted first so the insert adds one fresh row, whose uri
	 * becomes the default. On any exception it shows a failure toast and returns before the
	 * success toast.
	 */
	private void doActionRingtone(){
		try{
			String data = mService.getData();
			String title = mService.getMusicName();
			String artist = mService.getSinger();
			File file = new File(data);
	
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
	
			// getContentUriForPath chooses the internal or external audio table from the file
			// path.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
			Uri soundUri = getApplicationContext().getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, soundUri);
		}catch (Exception e) {
			Logger.error(e);
			Toast.makeText(getApplicationContext(), "벨소리 설정에 실패했습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "벨소리 설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
	
	}
	/**
	 * Searches the current song name in the YouTube app. If that launch throws, it opens a web
	 * search with the URL-encoded name instead; the name is still empty if getMusicName itself
	 * threw.
	 */
	private void doActionMovie(int id){
		String music_tag = "";
		try{

			music_tag = mService.getMusicName();

			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", music_tag);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);						
		}catch(Exception e){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query="+Uri.encode(music_tag)));
			startActivity(intent);			
			Logger.error(e);
		}


	}

	/**
	 * Wraps the current song in a one-item list for the playlist picker. The song comes from
	 * mService.getIndex() in the plain queue, not the shuffled one.
	 */
	private void doActionPlaylistAdd(){
		ArrayList<SongData> songDataList = new ArrayList<SongData>(); 
		try{
			songDataList.add(myApp.getSongList().get(mService.getIndex()));

			BaseDialogFragment playlistSelectDialog = BaseDialogFragment.newInstance();
			playlistSelectDialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
			playlistSelectDialog.setSongDataList(songDataList);
			playlistSelectDialog.setOnlyPlaylist(true);
			playlistSelectDialog.show(getSupportFragmentManager(), "playlist_select");

		}catch(Exception e){
			Logger.error(e);
		}

	}



	/**
	 * Opens the artist page: UI_TYPE 9 with the artist id in PARENT_ID. A non-numeric id throws in
	 * parseLong and is only logged.
	 */
	private void doActionArtistMove(){
		try{
			long id = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getArtist_id());
			String name = myApp.getSongList().get(mService.getIndex()).getArtist();
			Intent intent = new Intent(this, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("UI_TYPE",9);
			intent.putExtra("PARENT_ID", id);
			intent.putExtra("TITLE_NAME", name);
			startActivity(intent);
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Opens the album page: UI_TYPE 3 with the album id in TID. A non-numeric id is logged and
	 * nothing opens.
	 */
	private void doActionAlbumMove(){
		try{
			long id = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getAlbum_id());
			String name = myApp.getSongList().get(mService.getIndex()).getAlbum();
			Intent intent = new Intent();
			intent.setClass(this, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("UI_TYPE",3);
			intent.putExtra("TID", id);
			intent.putExtra("TITLE_NAME", name);
			startActivity(intent);

		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Offers the whole current queue to the playlist picker.
	 */
	private void doAllAddPlayList(){
		try{
        	BaseDialogFragment playlistSelectDialog = BaseDialogFragment.newInstance();
			playlistSelectDialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
			playlistSelectDialog.setSongDataList(myApp.getSongList());
			playlistSelectDialog.setListener(new PlaylistSongsAddMessageListener());
			playlistSelectDialog.setOnlyPlaylist(true);
			playlistSelectDialog.show(getSupportFragmentManager(), "playlist_select");
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Empties the queue in memory, in the database on a thread and, when shuffle is on, in the
	 * shuffle list, then refreshes the list, the pager and the song text. Stopping the service and
	 * clearing its song data run on another thread so binder calls do not hold up the UI.
	 */
	private void doAllDeletePlayList(){
		try{
			
			myApp.clearSongList();
			deleteAppPlayListDb();
			if(mShuffleMode == 1){
				myApp.clearSongListShuffle();
			}
			refreshListAdapter();
			refreshAlbumPagerAdapter();
			setTextEmpty();

			new Thread(new Runnable() {
				@Override
				public void run(){
					try{
						if(mService.isPlaying()){
							mService.stop();
						}					
						mService.setSongDataNull();
					}catch(Exception e){
						Logger.error(e);
					}
				}
			}).start();
			
		}catch(Exception e){
			Logger.error(e);
		}

	}

	/**
	 * Database removal runs on its own thread; errors are logged and the in-memory queue is
	 * already cleared by the caller.
	 */
	private void deleteAppPlayListDb(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					myApp.deleteAllNowPlayListDb();
				}catch(Exception e){
					Logger.error(e);
				}

			}
		}).start();


	}

	/**
	 * Reloads the list data before switching the layout, so the list opens on the current queue
	 * and playing row.
	 */
	private void viewListMode(){
		refreshListAdapter();
		changeListModeLayout(true);
		setIsListMode(true);
		setIsListCheckMode(false);
	}

	/**
	 * true hides the pager, song info and lyric overlay and shows the queue; false does the
	 * reverse. The 50 ms delay lets the list lay out before scrolling. The row above the playing
	 * song goes to the top: playing index 5 selects row 4, and index 0 clamps to 0.
	 */
	private void changeListModeLayout(boolean listModeOn){

		if(listModeOn){
			player_top_eq.setVisibility(View.GONE);
			player_top_star.setVisibility(View.GONE);

			//player area Hide
			rl_player_album_name_area.setVisibility(View.GONE);
			mPager.setVisibility(View.GONE);

			//lyric hide
			rl_lyric.setVisibility(View.GONE);

			tv_action_back_title.setText(getString(R.string.title_player_queue));

			//List show
			lv_player_list.setVisibility(View.VISIBLE);
			ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
			ib_player_list_selected_add.setVisibility(View.VISIBLE);

			mHandler.postDelayed(new Runnable() {
				public void run() {
					try{
						listAdapter.notifyDataSetChanged();

						int index = mService.getIndex()-1;
						if(index < 0)
							index = 0;
						lv_player_list.setSelection(index);
					}catch(Exception e){
						Logger.error(e);
					}
				}
			}, 50);
		}else{
			tv_action_back_title.setText(getString(R.string.title_player));
			//List hide
			lv_player_list.setVisibility(View.GONE);
			ib_player_list_selected_alldel.setVisibility(View.GONE);
			ib_player_list_selected_add.setVisibility(View.GONE);

			//player area show
			player_top_eq.setVisibility(View.VISIBLE);
			player_top_star.setVisibility(View.VISIBLE);

			rl_player_album_name_area.setVisibility(View.VISIBLE);

			// Re-centres the pager on mNowIndex before showing it, since the song may have changed
			// while the list was visible.
			changeIndexAlbumPagerAdapter();
			mPager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * true shows check boxes with only the add button; false shows the delete-all button. The
	 * list's choice mode is set to multiple in both cases.
	 */
	public void changeListCheckModeLayout(boolean setVisible){
		if(setVisible){
			tv_action_back_title.setText(getString(R.string.title_player_queue));
			ib_player_list_selected_alldel.setVisibility(View.GONE);
			ib_player_list_selected_add.setVisibility(View.VISIBLE);
			setAdapterCheckView(true);
		}else{
			tv_action_back_title.setText(getString(R.string.title_player));
			ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
			ib_player_list_selected_add.setVisibility(View.GONE);
			setAdapterCheckView(false);
		}
		lv_player_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	

	/**
	 * Needs mService, so it is called from onServiceConnected. The adapter shares MyApplication's
	 * song list.
	 */
	private void setInitListAdapter(){

		listAdapter = new PlayerListAdapter(this, R.layout.adapter_song, myApp.getSongList(), mService);

		lv_player_list.setAdapter(listAdapter);

	}

	/**
	 * Only moves the playing-row highlight while the list is visible. Otherwise the update waits
	 * for refreshListAdapter when the list opens.
	 */
	private void changeIndexListAdapter(){
		try{
			if(isListMode()){
				((PlayerListAdapter)listAdapter).setPlayingSongIndex(mService.getIndex());
				listAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}
	
	/**
	 * Rebinds the adapter to MyApplication's current list, which may have been replaced, and
	 * resets the highlight to the service's index.
	 */
	private void refreshListAdapter(){
		try{
			if(listAdapter != null){
				((SongBaseAdapter)listAdapter).setSongDataList(myApp.getSongList());
				((PlayerListAdapter)listAdapter).setPlayingSongIndex(mService.getIndex());
				listAdapter.notifyDataSetChanged();
			}
		}catch (Exception e) {
			Logger.error(e);
		}
		
	}

	/**
	 * In check mode a tap toggles that row's selection; otherwise it starts playback at that queue
	 * position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if(isListCheckMode()){
			((SongAdapterImpl)listAdapter).toggleSelection(position);
			listAdapter.notifyDataSetChanged();
		}else{
			startListAdapterPlay(position);
		}
	}
	private void setListFooterView(){

		//list footer
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.footer_player_list, null, false);
		rl_player_list_footer = (RelativeLayout)v.findViewById(R.id.rl_player_list_footer);

		rl_player_list_footer.setOnClickListener(this);

		lv_player_list.addFooterView(v);
	}

	private void setIsListMode(boolean isListMode){
		mIsListMode = isListMode;
	}
	private void setIsListCheckMode(boolean isCheckMode){
		mIsListCheckMode = isCheckMode;
	}
	private boolean isListMode(){
		return mIsListMode;
	}
	private boolean isListCheckMode(){
		return mIsListCheckMode;
	}

	/**
	 * Clears the adapter's selection, then sets each row from 0 to size-1 checked or unchecked in
	 * the ListView. When isSelect is true, each row is also selected in the adapter. A null song
	 * list returns right after the clear.
	 */
	protected void doAllCheckList(boolean isSelect)
	{
		SongAdapterImpl sai = ((SongAdapterImpl)listAdapter);

		sai.removeSelection();
		if(myApp.getSongList() == null){
			return;
		}
		int len = myApp.getSongList().size();

		for (int position=0; position<len;position++) {

			lv_player_list.setItemChecked(position, isSelect);

			if(isSelect){
				sai.toggleSelection(position);
			}
		}

		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches check boxes on or off in the adapter with row animation disabled. Errors, such as a
	 * null adapter, are logged.
	 */
	public void setAdapterCheckView(boolean isCheckView){

		try{
			SongAdapterImpl sai = ((SongAdapterImpl)listAdapter);
			sai.setCheckView(isCheckView);
			sai.setShowAnimation(false);
			listAdapter.notifyDataSetChanged();
		}catch(Exception e){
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
	 * Reads the lyrics tag of the current file with jaudiotagger, off the main thread. A missing
	 * path or a read error leaves the entry as newly created. onPostExecute shows the lyric when
	 * it is not empty and the no-lyrics string otherwise.
	 */
	class TaskViewDBLyric extends AsyncTask<Void,Void,LyricEntry>{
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
			if(!"".equals(result.getLyric())){
				tv_lyric.setText(result.getLyric());
				tv_lyric.setVisibility(View.VISIBLE);
			}else{
				tv_lyric.setText(getString(R.string.lyrics_no));
				tv_lyric.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected LyricEntry doInBackground(Void... params) {

			LyricEntry entry = new LyricEntry();

			try {
				String path = mService.getData();
				if(path != null && !"".equals(path)){
					File file = new File(path);
					String lyric = AudioFileIO.read(file).getTag().getFirst(FieldKey.LYRICS);
					entry.setLyric(lyric);
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			return entry;
		}
	}

	/**
	 * Resets the synced-lyric state and hides the overlay.
	 */
	private void initLyric(){
		isSyncLyric = false;
		syncLyricEntries = new ArrayList<SyncLyricEntry>();
		rl_lyric.setVisibility(View.GONE);
	}

	/**
	 * A tap on the overlay background or on any lyric row closes the overlay.
	 */
	private void setLyricLayout(){
		rl_lyric_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_lyric.setVisibility(View.GONE);
			}
		});

		lv_lyric.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				rl_lyric.setVisibility(View.GONE);

			}
		});
	}
	/**
	 * Sends a message of the given type to the handler. Any pending message
	 * with the same "what" field is removed first, so queued messages due to
	 * user interaction don't pile up and introduce lag.
	 * 
	 * @param messageType
	 *            The "what" of the message to send to the handler.
	 */
	void runMessage(int messageType) {
		Message msg = mHandler.obtainMessage(messageType);
		mHandler.removeMessages(messageType);
		mHandler.sendMessage(msg);
	}

	/**
	 * Same collapse-then-send pattern as runMessage, but it carries performIndex in arg1 and fires
	 * after 200 ms.
	 */
	void runMessageDelayed(int messageType, int performIndex){
		Message msg = mHandler.obtainMessage(messageType);
		mHandler.removeMessages(messageType);
		msg.arg1 = performIndex;
		mHandler.sendMessageDelayed(msg, 200);
	}

	/**
	 * Used for PLAY_NEXT_CLICK, so quick taps only move the UI and the service starts the last
	 * chosen song once. For example, three next taps 100 ms apart from index 2 move the UI to 5
	 * and play index 5 once.
	 */
	void runMessageDelayedForNextPlay(int messageType){
		Message msg = mHandler.obtainMessage(messageType);
		mHandler.removeMessages(messageType);
		mHandler.sendMessageDelayed(msg, 300);
	}

	/**
	 * Created as a field on the main thread, so it runs on the main looper. All view updates from
	 * background threads come back through it.
	 */
	protected final Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			// Shows the service position, then reschedules through progressRefresh. This forms a
			// 200 ms loop that ends when mPlayMode becomes PAUSE or isProgress is cleared.
			case REFRESH: {
				try{
					if(isProgress){
						int pos = mService.getCurrentPosition();
						mSeekBar.setProgress(pos);
						tv_player_currtime.setText(Utils.stringForTime(pos));
						progressRefresh();
					}
				}catch(Exception e){
					Logger.error(e);
				}
			}
			break;
			case QUIT:
				Toast.makeText(MusicPlayerActivityOld.this, "service failed..",
						Toast.LENGTH_LONG).show();
				finish();
				break;

			case CHANGEVIEW:
				changeView();
				break; 
			// Resets the seek bar and the list highlight without reloading the song text.
			case CHANGEVIEW_NOTSONGINFO:{
				try{
					mSeekBar.setProgress(0);
					changeIndexListAdapter();
				}catch(Exception e){
					Logger.error(e);
				}
			}
			break;
			// Reloads duration and max, restarts polling and reloads the liked ids, because the
			// track may have changed.
			case CHANGEPROGRESS:
				try{
					updateProgress();
					progressRefresh();
					new TaskLikeReload().execute();		
				}catch(Exception e){
					Logger.error(e);
				}
				break;
			case NEXT:		
				nextPlay();
				break;
			case PREV:
				prevPlay();
				break;
			case PLAY:
				pausePlay();
				break;
			// Passes false for isSongInfoUpdate because changeNextUIForEvent or the pager has
			// already shown the new song's text.
			case PLAY_NEXT_CLICK:
				startPlayForIndex(mNowIndex, false);
				break;
			// Auto-hide for the volume bar; it does nothing if the user already switched back to
			// play mode.
			case SEEKBAR_CONTROL:
				if(mSeekbarMode == SEEKBAR_SEEK){
					mSeekbarMode = SEEKBAR_PLAY;
					
					pause.setVisibility(View.VISIBLE);
					prev.setVisibility(View.VISIBLE);
					next.setVisibility(View.VISIBLE);
					
					mVolumSeekBar.setVisibility(View.GONE);
				}
				break;
			}

		}

	};

	/**
	 * Full refresh after the service reports a new track. The index is read from the service's
	 * shuffled or plain position to match mShuffleMode, then the text, pager and list are updated.
	 */
	private void changeView(){
		try{

			if(mShuffleMode == 1){
				mNowIndex = mService.getIndexShuffle();
			}else{
				mNowIndex = mService.getIndex();
			}

			updateUi();

			//In shuffle mode at index 0, swap the pager data to the shuffled list.
			if(mShuffleMode == 1 && mNowIndex == 0){
				mPlayerPagerAdapter.setSongList(myApp.getSongListShuffle());
				mPlayerPagerAdapter.notifyDataSetChanged();
			}

			changeIndexAlbumPagerAdapter();
			changeIndexListAdapter();

		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Keeps REFRESH alive only while playing; a single pending copy is kept, due in 200 ms.
	 */
	private void progressRefresh(){

		if(mPlayMode != PLAYMODE_PAUSE){
			Message msg = mHandler.obtainMessage(REFRESH);
			mHandler.removeMessages(REFRESH);
			mHandler.sendMessageDelayed(msg, 200);
		}
	}

	/**
	 * Refreshes text, then the mode icons, then the duration and position. Any binder failure
	 * propagates to the caller.
	 */
	private void updateTrackInfo() throws Exception {


		updateUi();
		updateModeUi();

		updateProgress();

	}

	/**
	 * Updates the song info text of the current track.
	 */
	private void updateUi() throws RemoteException {

		if (mService == null) {
			return;
		}
		setText();
	}

	/**
	 * The seek bar max is the duration in milliseconds. Position is set here only when paused,
	 * because REFRESH keeps it moving while playing.
	 */
	private void updateProgress() throws Exception {
		if (mService == null) {
			return;
		}

		mDuration = mService.getDuration();



		tv_player_totaltime.setText(Utils.stringForTime(mDuration));
		mSeekBar.setMax(mDuration);

		if (!mService.isPlaying()) {
			int pos = mService.getCurrentPosition();

			mSeekBar.setProgress(pos);
			tv_player_currtime.setText(Utils.stringForTime(pos));

		}

	}

	/**
	 * Maps the mode values to icons: repeat 2, 1 and 0 and shuffle 1 and 0. The "not" states use
	 * theme attributes, so the icon follows the light or dark theme.
	 */
	private void updateModeUi() throws RemoteException{

		switch(mRepeatMode){
		case 2:{
			repeat.setImageResource(R.drawable.player_btn_repeat_p);
		}break;
		case 1:{
			repeat.setImageResource(R.drawable.player_btn_1repeat_p);
		}break;
		case 0:{
			TypedValue outValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.repeatNotDrawable, outValue, true);
			repeat.setImageResource(outValue.resourceId);
		}break;
		}

		switch(mShuffleMode){
		case 1:{
			shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
		}break;
		case 0:{
			TypedValue outValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.shuffleNotDrawable, outValue, true);
			shuffle.setImageResource(outValue.resourceId);
		}break;
		}
	}

	/**
	 * Reads the current song's names straight from the service. Compare setTextForSongList, which
	 * reads them from the app's lists.
	 */
	private void setText() throws RemoteException {

		Logger.d("treejsh","music name : " + mService.getMusicName());
		tv_player_musicname_middle.setText(mService.getMusicName());
		tv_player_artist_middle.setText(mService.getSinger());
		tv_player_albumname_middle.setText(mService.getAlbumName());

		
	}

	/**
	 * Blanks the three name fields after the queue is emptied.
	 */
	private void setTextEmpty() throws RemoteException {
		tv_player_musicname_middle.setText("");
		tv_player_artist_middle.setText("");
		tv_player_albumname_middle.setText("");
	}

	/**
	 * Shows a song's names before the service has switched to it. In plain mode the bounds check
	 * keeps index below the size: with 3 songs, index 3 gives null and returns, leaving the old
	 * text.
	 */
	private void setTextForSongList(int index){
		try{
			SongData songData = null;
			if(mShuffleMode == 1){
				songData = myApp.getSongDataShuffle(index);
			}else{
				if(myApp.getSongList().size() >= (index+1))
					songData = myApp.getSongList().get(index);
			}
			if(songData == null) return;

			tv_player_musicname_middle.setText(songData.getTitle());
			tv_player_artist_middle.setText(songData.getArtist());
			tv_player_albumname_middle.setText(songData.getAlbum());
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Seeks only when the finger lifts, to the last user-set progress. Programmatic setProgress
	 * calls from REFRESH have fromuser false, so they do not change lProgress.
	 * onStartTrackingTouch captures the current progress, so a tap without a drag seeks there.
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		int lProgress = 0;
		public void onStartTrackingTouch(SeekBar bar) {
			lProgress = bar.getProgress();
		}

		public void onStopTrackingTouch(SeekBar bar) {
			try{
				mService.seekTo(lProgress);
			}catch(Exception e){
				Logger.error(e);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress,boolean fromuser) {
			if (fromuser ){
				if (mService == null) {
					return;
				}
				lProgress = progress;
			}
		}
	};

	/**
	 * Moves through the cycle 2 → 1 → 0 → 2. The local value and icon change at once, while the
	 * service update runs on a background thread.
	 */
	private void changeRepeat() {
		switch (mRepeatMode) {
		case 1:{
			try {
				mRepeatMode = 0;
				changeServiceRepeatMode(mRepeatMode);
				
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.repeatNotDrawable,outValue, true);
				repeat.setImageResource(outValue.resourceId);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		break;
		case 0:{
			try {
				mRepeatMode = 2;
				changeServiceRepeatMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_repeat_p);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		break;
		case 2:{
			try {
				mRepeatMode = 1;
				changeServiceRepeatMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_1repeat_p);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		break;
		}

	}

	/**
	 * Binder call kept off the main thread; a failure is only logged, so the service may keep its
	 * old mode.
	 */
	private void changeServiceRepeatMode(final int mode){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.setRepeatMode(mode);
				} catch (Exception e) {
					Logger.error(e);				
				}
			}
		}).start();
	}

	/**
	 * Turning shuffle off restores the plain queue in the pager. Turning it on builds a shuffle
	 * from the current song. The service is told on a background thread, while the list change
	 * happens here.
	 */
	private void changeShuffle(){
		switch(mShuffleMode){
		case 1:{
			try {
				mShuffleMode = 0;
				changeServiceShuffleMode(mShuffleMode);
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.shuffleNotDrawable, outValue, true);
				shuffle.setImageResource(outValue.resourceId);				
				restoreSongListForShuffle();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		break;
		case 0:{
			try {
				mShuffleMode = 1;
				changeServiceShuffleMode(mShuffleMode);
				shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
				makeShuffleSongList();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		break;
		}

	}

	/**
	 * Takes the plain-queue index from the service, empties the shuffle list and rebuilds the
	 * pager. mShuffleMode is already 0, so setAlbumPagerAdapter picks the plain list.
	 */
	private void restoreSongListForShuffle(){
		try{

			mNowIndex = mService.getIndex();
			myApp.clearSongListShuffle();
			setAlbumPagerAdapter();
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Asks the service to build the shuffle order from mNowIndex, then points mNowIndex and the
	 * service's shuffle index at 0 and rebuilds the pager over the new list.
	 */
	private void makeShuffleSongList(){
		try{
			mService.makeShuffleAtService(mNowIndex);
			mNowIndex = 0;
			mService.setIndexShuffle(mNowIndex);
			setAlbumPagerAdapter();
		}catch(Exception e){
			Logger.error(e);
		}
	}

	private void changeServiceShuffleMode(final int mode){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.setShuffleMode(mode);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();

	}

	/**
	 * i is a position in the plain queue. In shuffle mode the shuffle is rebuilt from it and
	 * mNowIndex becomes 0. The thread reads mNowIndex when it runs, so it sees that value.
	 */
	public void startListAdapterPlay(int i){
		mNowIndex = i;
		if(mShuffleMode == 1){
			makeShuffleSongList();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.startPlayForIndex(mNowIndex, true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Sets the button from the state before toggling, then toggles on a background thread. If the
	 * service has no opened track, it opens mNowIndex first. The listener hears onPause or onStart
	 * right away, not after the service acts.
	 */
	private void pausePlay(){
		try{
			setPauseButtonImage();
			if(mService.isPlaying()){
				new Thread(new Runnable() {
					@Override
					public void run(){
						try{
							mService.pause();
						}catch(Exception e){
							Logger.error(e);
						}
					}
				}).start();
				if(onMusicPlayListener != null){
					onMusicPlayListener.onPause();
				}
			}else{
				new Thread(new Runnable() {
					@Override
					public void run(){
						try{
							if(!mService.isInitialized()){
								mService.open(mNowIndex, true);
							}
							mService.play();
						}catch(Exception e){
							Logger.error(e);
						}
					}
				}).start();
				if(onMusicPlayListener != null){
					onMusicPlayListener.onStart();
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Shows the icon for the state after a toggle. If the service is playing now, it shows the
	 * play icon and records PAUSE, and the reverse when it is not playing.
	 */
	private void setPauseButtonImage(){
		try{
			if(mService.isPlaying()){
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.playButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);

				mPlayMode = PLAYMODE_PAUSE;
			}else{
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.pauseButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);

				mPlayMode = PLAYMODE_PLAY;

			}
		}catch(Exception e){
			Logger.error(e);
		}
	}


	/**
	 * A next tap starts playback, so a paused button is flipped to the playing state first. The UI
	 * moves immediately and the service follows 300 ms after the last tap.
	 */
	private void nextPlay(){
		synchronized(this){
			if(mPlayMode == PLAYMODE_PAUSE){
				setPauseButtonImage();
			}
			changeNextUIForEvent(true);
			runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
		}
	}

	/**
	 * Within the first 4000 ms of a track it moves to the previous song, like next. Later it
	 * restarts the current song with seekTo(0), resuming first if paused. For example, at 3.5 s it
	 * goes back one song and at 10 s it restarts.
	 */
	private void prevPlay(){
		synchronized(this){
			try{
				if(mPlayMode == PLAYMODE_PAUSE)
					setPauseButtonImage();
				//within the first 4 seconds, move to the previous song
				if(mService.getCurrentPosition() <= 4000){

					changeNextUIForEvent(false);

					runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
				}else{
					//재생이 멈춰되 있어도 무조건 새로 갱신해줌
					if(!mService.isPlaying()){
						pausePlay();
					}
					mService.seekTo(0);

				}

			}catch(Exception e){
				Logger.error(e);
			}
		}
	}

	/**
	 * Next wraps from the last index to 0. Previous from 0 goes to size-1. With 5 songs, next from
	 * 4 gives 0 and previous from 0 gives 4. An empty list gives -1, clamped to 0. The result is
	 * also stored in mNowIndex.
	 */
	private void changeNextUIForEvent(boolean isNext){

		try{
			int nowIndex = mNowIndex;
			if(isNext){
				if(nowIndex < myApp.getSongList().size() -1){
					nowIndex = nowIndex +1;
				}else{
					nowIndex = 0;
				}
			}else{
				
				int max_index = nowIndex;
				if( max_index == 0)
					max_index = myApp.getSongList().size();
				
				nowIndex = max_index -1;
				if(nowIndex < 0)
					nowIndex = 0;
			}
			mNowIndex = nowIndex;
			
			// In shuffle mode, wrapping past the end reshuffles. mNowIndex becomes the plain-queue
			// position of the shuffle list's first song, and makeShuffleSongList rebuilds from it
			// and resets to 0. In other cases the pager only scrolls while it is visible.
			if(isNext && nowIndex == 0 && mShuffleMode == 1){
				mNowIndex = findShuffleBaseIndex(0);
				makeShuffleSongList();	
			}else{
				if(!isListMode())
					mPager.setCurrentItem(nowIndex,true);
			}

			setTextForSongList(nowIndex);

			// Stops polling so the old track's position does not overwrite the zeroed bar before
			// the new song starts.
			mHandler.removeMessages(REFRESH);

			mSeekBar.setProgress(0);
			tv_player_currtime.setText(Utils.stringForTime(0));

		}catch(Exception e){
			Logger.error(e);
		}

	}

	/**
	 * Finds the plain-queue position of the shuffled song at index by matching nowplaylist_id. It
	 * returns 0 when there is no match or on any error.
	 */
	private int findShuffleBaseIndex(int index){

		try{
			SongData songData = myApp.getSongDataShuffle(index);
			int nowplaylist_id = songData.getNowplaylist_id();

			ArrayList<SongData> songDataList = myApp.getSongList();
			int size = songDataList.size();
			for(int i=0; i<size; i++){
				songData = songDataList.get(i);
				if(songData.getNowplaylist_id() == nowplaylist_id){
					return i;
				}
			}
		}catch (Exception e) {
			Logger.error(e);
		}
		return 0;
	}
	/**
	 * Pager-swipe variant of changeNextUIForEvent: the page position becomes the index, the text
	 * and bar reset, and the service starts after the usual 300 ms.
	 */
	void changeNextUIForPager(int posistion){
		try{
			mNowIndex = posistion;
			setTextForSongList(mNowIndex);
			mHandler.removeMessages(REFRESH);
			mSeekBar.setProgress(0);
			tv_player_currtime.setText(Utils.stringForTime(0));
			runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * The service call runs on a thread. The list highlight is then updated on the main thread
	 * even if the call failed.
	 */
	private void startPlayForIndex(final int index, final boolean isSongInfoUpdate){

		new Thread(new Runnable() {
			@Override
			public void run(){
				try{
					mService.startPlayForIndex(index, isSongInfoUpdate);
				}catch(Exception e){
					Logger.error(e);
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						changeIndexListAdapter();
					}
				});


			}
		}).start();
	}

	/**
	 * Only DRAGGING and IDLE are stored, so a swipe stays DRAGGING through SETTLING.
	 * onPageSelected therefore starts a song for user swipes, but not for setCurrentItem calls
	 * made from code while idle.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		int pageScrollState;

		public void onPageSelected(int position) {

			if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				changeNextUIForPager(position);
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {

				pageScrollState = state;
			}
		}
	};


	/**
	 * Syncs the button and mPlayMode with the service, refreshes track info and, if playing,
	 * starts the REFRESH loop after 100 ms. It returns early if the service is not bound.
	 */
	private void startBackgroundSet(){

		if(mService == null){
			return;
		}

		try{
			if(mService.isPlaying()){
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.pauseButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);
				
				mPlayMode = PLAYMODE_PLAY;
			}else{
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.playButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);
				
				mPlayMode = PLAYMODE_PAUSE;
			}
			updateTrackInfo();
		}catch(Exception e){
			Logger.error(e);
		}

		if(mPlayMode != PLAYMODE_PAUSE){
			Message msg = mHandler.obtainMessage(REFRESH);
			mHandler.removeMessages(REFRESH);
			mHandler.sendMessageDelayed(msg, 100);
		}

	}

	/**
	 * Creates a new pager adapter over the plain or shuffled list, depending on mShuffleMode,
	 * attaches the page listener and centres on mNowIndex. A null list leaves the old adapter in
	 * place.
	 */
	private void setAlbumPagerAdapter(){

		try{
			ArrayList<SongData> songDataList = null;

			if(mShuffleMode == 0){
				songDataList = myApp.getSongList();
			}else{
				songDataList = myApp.getSongListShuffle();
			}

			if(songDataList != null){

				mPlayerPagerAdapter = new PlayerPagerAdapter(this,songDataList);

				mPager.setAdapter(mPlayerPagerAdapter);
				mPager.addOnPageChangeListener(mPageChangeListener);

				changeIndexAlbumPagerAdapter();
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Like setAlbumPagerAdapter, but swaps the list into the existing adapter. It needs
	 * setAlbumPagerAdapter to have run once, or the null adapter is caught and logged.
	 */
	private void refreshAlbumPagerAdapter(){

		try{
			ArrayList<SongData> songDataList = null;

			if(mShuffleMode == 0){
				songDataList = myApp.getSongList();
			}else{
				songDataList = myApp.getSongListShuffle();
			}

			if(songDataList != null){
				mPlayerPagerAdapter.setSongList(songDataList);
				mPlayerPagerAdapter.notifyDataSetChanged();
				changeIndexAlbumPagerAdapter();
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * Animates to mNowIndex; an out-of-range index is clamped by the ViewPager.
	 */
	private void changeIndexAlbumPagerAdapter(){
		try{
			mPager.setCurrentItem(mNowIndex,true);
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/**
	 * One page per song in the list it holds. getItemPosition returns POSITION_NONE, so every
	 * notifyDataSetChanged rebuilds all pages and a swapped list redraws.
	 */
	private class PlayerPagerAdapter extends PagerAdapter{

		private ArrayList<SongData> songDataList = null;

		private LayoutInflater mInflater;

		public PlayerPagerAdapter(Context context, ArrayList<SongData> songDatas){

			this.songDataList = songDatas;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return songDataList.size();
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {


			return pager == obj;
		}

		/**
		 * Inflates a page and loads its album art on a thread, posting the bitmap back through
		 * mHandler. A tap on the art opens the lyric overlay, but only when the service reports a
		 * non-empty album id.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {

			final int pos = position;
			View v = mInflater.inflate(R.layout.adapter_player_pager, null);

			final ImageView iv_player_album = (ImageView)v.findViewById(R.id.iv_player_album);
			iv_player_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
						try{
							if(mService.getAlbumId() != null && !"".equals(mService.getAlbumId())){
									rl_lyric.setVisibility(View.VISIBLE);
									sv_lyric.scrollTo(0, 0);
									new TaskViewDBLyric().execute();
							}
						}catch(Exception e){
							Logger.error(e);
						}
			    }							
				
			});
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						// The album id is looked up per song id. A non-numeric id makes parseLong
						// in getNewBitmap throw, which is logged and leaves the page without art.
						String albumId = MusicUtils.getAlbumId(MusicPlayerActivityOld.this, songDataList.get(pos).getId());
						final Bitmap albumBitmap;
						albumBitmap = getNewBitmap(albumId);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(albumBitmap != null){
									iv_player_album.setImageBitmap(albumBitmap);
								}

							}
						});
					} catch (Exception e1) {
						Logger.error(e1);
					}

				}
			}).start();
			
			
			((ViewPager)pager).addView(v,0);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {

			View v = (View)view;

			((ViewPager)pager).removeView(v);

		}

		public void setSongList(ArrayList<SongData> songList){
			songDataList = songList;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

		}

		/**
		 * Resolves the album-art file path and decodes it; a null path returns null instead of
		 * throwing.
		 */
		private Bitmap getBitmap(String albumId) throws Exception{			
			String path = MusicUtils.getAlbumPath(MusicPlayerActivityOld.this, albumId);
			if(path == null) return null;
			return MusicAlbumArtUtil.decodeFile(new File(path));
		}

		private Bitmap getNewBitmap(String albumId) throws Exception{
			return MusicUtils.getAlbumBitmap(MusicPlayerActivityOld.this, Long.parseLong(albumId));
		}


		@Override
		public int getItemPosition(Object object){

			return POSITION_NONE;
			
		}

	}

	/**
	 * Each action is acted on only when the callback extra equals "VIEWUPDATE". Three actions are
	 * posted to mHandler as messages; three set the play button and mPlayMode directly. Playback
	 * complete and change-to-pause both show the play icon.
	 */
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			String callback = intent
					.getStringExtra("callback");
			if ("com.music.star.player.viewupdate".equals(action)
					&& "VIEWUPDATE"
					.equals(callback)) {

				runMessage(CHANGEVIEW);

			} else if ("com.music.star.player.notsonginfoviewupdate".equals(action)
					&& "VIEWUPDATE"
					.equals(callback)) {

				runMessage(CHANGEVIEW_NOTSONGINFO);

			} else if ("com.music.star.player.progressupdate".equals(action)
					&& "VIEWUPDATE"
					.equals(callback)) {

				runMessage(CHANGEPROGRESS);

			} else if ("com.music.star.player.playbackcomplete".equals(action)
					&& "VIEWUPDATE"
					.equals(callback)) {

				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.playButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);
				
				mPlayMode = PLAYMODE_PAUSE;

			} else if ("com.music.star.player.changebuttonpause".equals(action)
					&& "VIEWUPDATE"
					.equals(callback)) {
				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.playButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);
				
				mPlayMode = PLAYMODE_PAUSE;
			} else if ("com.music.star.player.changebuttonplay".equals(action)
					&& "VIEWUPDATE"
					.equals(callback)) {

				TypedValue outValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.pauseButtonLargeDrawable, outValue, true);
				pause.setImageResource(outValue.resourceId);
				
				mPlayMode = PLAYMODE_PLAY;
			}

		}
	};


	/**
	 * Joins the nowplaylist ids of the checked positions with commas and deletes them on a thread.
	 * For example, positions "0" and "2" with ids 11 and 13 give "11,13". Positions that fail to
	 * parse or are out of range are skipped, and an empty checkList does nothing.
	 */
	private void deletePlaylistForSelete(final ArrayList<String> checkList){
		ArrayList<SongData> songDataList = myApp.getSongList();
		int len = checkList.size();
		if(len > 0)
		{
			String ids = "";
			for(int i=0; i<len; i++)
			{
				try{

					if("".equals(ids)){
						ids = ""+songDataList.get(Integer.parseInt(checkList.get(i))).getNowplaylist_id();
					}else{
						ids = ids+","+songDataList.get(Integer.parseInt(checkList.get(i))).getNowplaylist_id();
					}
				}catch(Exception e){
					Logger.error(e);
				}
			}

			final String id = ids;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.i("frzmind", "ids~~~~~~~~~~~" + id);
					try{
						myApp.deleteNowPlayListDb(id);
					}catch(Exception e){
						Logger.error(e);
					}
				}
			}).start();

		}
	}

	/**
	 * Returns the last position in checkList whose text equals index, or -1 when there is none.
	 */
	private int getIndexOfCheckList(ArrayList<String> checkList, int index){
		int len = checkList.size();
		int result = -1;
		for(int i=0; i<len; i++){
			if(checkList.get(i).equals(""+index)){
				result = i;
			}
		}
		return result;
	}

	/**
	 * Clamps an index past the end of the queue to 0: with 4 songs, index 4 gives 0 and index 3
	 * stays 3.
	 */
	private int getIndexOfInputIndexForRemoved(int index){
		return index >= myApp.getSongList().size() ? 0 : index;
	}

	/**
	 * Returns the selected positions as strings in ascending order, checking only positions below
	 * the queue size. It returns an empty list when nothing is selected or the adapter fails.
	 */
	private ArrayList<String> getCheckedIdList(){
		ArrayList<String> checkedList = new ArrayList<String>();
		try{
			SparseBooleanArray checked = ((SongAdapterImpl)listAdapter).getSelectedIds();
			int len = checked.size();
			if (len != 0) {
				int songCount = myApp.getSongList().size();
				for (int i=0; i<songCount; i++) {

					if (checked.get(i) == true) {
						checkedList.add("" + i);
					}
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
		return checkedList;
	}

	/**
	 * Maps each position string to its SongData. If a position is bad, the songs gathered before
	 * it are returned.
	 */
	private ArrayList<SongData> getCheckSongList(ArrayList<String> checkList){

		ArrayList<SongData> removeCheckList = new ArrayList<SongData>();
		try{

			int len = checkList.size();
			ArrayList<SongData> songDataList = myApp.getSongList();
			for(int i=0; i<len; i++)
			{
				removeCheckList.add(songDataList.get(Integer.parseInt(checkList.get(i))));
			}

		}catch (Exception e) {
			Logger.error(e);
		}

		return removeCheckList;
	}

	/**
	 * Returns the queue's songs whose position is not in checkList, in queue order.
	 */
	private ArrayList<SongData> getUnCheckSongList(ArrayList<String> checkList){

		ArrayList<SongData> removeCheckList = new ArrayList<SongData>();
		try{

			ArrayList<SongData> songDataList = myApp.getSongList();
			int len = songDataList.size();

			for(int i=0; i<len; i++)
			{
				if(!checkList.contains(""+i)){
					removeCheckList.add(songDataList.get(i));
				}
			}

		}catch (Exception e) {
			Logger.error(e);
		}

		return removeCheckList;
	}

	/**
	 * Runs the setup that needs the service, in order: reload after a tag edit, then read the
	 * modes and index, sync the button and text, build the pager and list, load likes and, when
	 * PLAYER_UITYPE is 1, open the list once.
	 */
	ServiceConnection srvConn = new ServiceConnection() {
		@SuppressWarnings("deprecation")
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			mService = IMusicPlayer.Stub.asInterface(obj);
			try{

				// A failure in the tag reload is ignored here, and the rest of the setup still
				// runs.
				if(isTagUpdate){
					isTagUpdate = false;
					mService.initListItem();
					mService.changeSongData();
				}
				
			}catch(Exception e){}

			try {
				mRepeatMode = mService.getRepeatMode();
				mShuffleMode  = mService.getShuffleMode();

				if(mShuffleMode == 0){
					mNowIndex = mService.getIndex();
				}else{
					mNowIndex = mService.getIndexShuffle();
				}


			} catch (Exception e) {
				Logger.error(e);
			}
			startBackgroundSet();
			setAlbumPagerAdapter();

			setInitListAdapter();
			changeIndexListAdapter();
			
			new TaskLikeReload().execute();


			Intent intent = getIntent();
			int uiType = intent.getIntExtra("PLAYER_UITYPE", 0);

			if(uiType == 1 && !isViewListFirst){
				isViewListFirst = true;
				viewListMode();
			}

		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**
	 * Moves the song in the shared list and fixes the service's playing index. With the playing
	 * index 3: moving 1 to 5 gives 2, moving 5 to 2 gives 4, and moving 3 itself follows it to the
	 * new position. In shuffle mode the shuffle is rebuilt from the new index.
	 */
	@SuppressWarnings("deprecation")
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if  (from != to) {
				try{
					isRefreshPlaylistOrder = true;
					ArrayList<SongData> songDataList = myApp.getSongList();
					SongData item = songDataList.remove(from);
					songDataList.add(to, item);

					int nowIndex = mService.getIndex();
					int changeIndex = mService.getIndex();
					if (from < nowIndex) {
						if (to >= nowIndex) {
							changeIndex = --changeIndex;
						}
					} else if (from > nowIndex) {
						if (to <= nowIndex) {
							changeIndex = ++changeIndex;
						}
					} else if (from == nowIndex) {
						changeIndex = to;
					}

					if (changeIndex != nowIndex) {
						mService.setIndex(changeIndex);
						((PlayerListAdapter)listAdapter).setPlayingSongIndex(changeIndex);
					}

					myApp.setSongList(songDataList);
					mNowIndex = changeIndex;
					if(mShuffleMode == 1){
						makeShuffleSongList();
					}
					listAdapter.notifyDataSetChanged();

				}catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	};

	/**
	 * Removing the last song clears the whole queue and broadcasts a close command. In other cases
	 * the database row is removed on a thread and the playing index adjusted. A row before it
	 * shifts the index down by one; removing the playing last row wraps to 0: with 4 songs,
	 * removing index 3 while it plays leaves 3 songs and index 0.
	 */
	@SuppressWarnings("deprecation")
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			try{
				ArrayList<SongData> songDataList = myApp.getSongList();
				if(songDataList.size() == 1){
					doAllDeletePlayList();
					notifyBroadcast("com.music.star.player.musicservicecommand.noticlose");
					return;
				}
				isRefreshPlaylistOrder = true;
				final int removeId = songDataList.get(which).getNowplaylist_id();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							myApp.deleteNowPlayListDb(""+removeId);
						}catch(Exception e){
							Logger.error(e);
						}
					}
				}).start();
				songDataList.remove(which);
				myApp.setSongList(songDataList);

				int nowIndex = mService.getIndex();
				int changeIndex = mService.getIndex();
				
				if(which < nowIndex)
					changeIndex = --changeIndex;
				
				if(which == nowIndex && which > songDataList.size()-1)
					changeIndex = 0;
				
				
				mNowIndex = changeIndex;
				if(mShuffleMode == 1){
					mService.setIndex(mNowIndex);
					mService.makeShuffleAtService(mNowIndex);

					mNowIndex = 0;
					mService.setIndexShuffle(mNowIndex);
				}

				//현재 선택된 노래와 같으면서 자신재생 중일 때
				if(which == nowIndex){									
					// When the removed row was the playing song, the song now at mNowIndex takes
					// over. It starts playing if playback was on; otherwise it is only opened and
					// its info shown.
					if(mService.isPlaying()){
						startPlayForIndex(mNowIndex, true);
					}else{
						mService.open(mNowIndex, true);		
						updateTrackInfo();
					}			
				}
				
				((PlayerListAdapter)listAdapter).setSongDataList(songDataList);

				if (changeIndex != nowIndex) {
					mService.setIndex(changeIndex);
					((PlayerListAdapter)listAdapter).setPlayingSongIndex(changeIndex);
				}
				listAdapter.notifyDataSetChanged();
				refreshAlbumPagerAdapter();

			}catch(Exception e){
				Logger.error(e);
			}
		}
	};

	/**
	 * Loads the liked song ids off the main thread, then sets the star for the current song and
	 * passes the ids to the list adapter. If loading fails, mLikeKeys keeps its old value and the
	 * star shows as not liked when it is null.
	 */
	private class TaskLikeReload extends AsyncTask<Void,Void,Void>{
		public TaskLikeReload(){}

		@Override
		protected Void doInBackground(Void... params) {

			try{
				mLikeKeys = new MusicLikeDB().selectDb(MusicPlayerActivityOld.this, MusicLikeDB.TYPE_SONG);
			}catch(Exception e){
				Logger.error(e);
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try{
				String song_id = mService.getSongId();
				if(mLikeKeys != null && mLikeKeys.contains(song_id)){
					TypedValue outValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, outValue, true);
					player_top_star.setImageResource(outValue.resourceId);
				}else{
					TypedValue outValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, outValue, true);
					player_top_star.setImageResource(outValue.resourceId);
				}
				if(mLikeKeys != null){
					((PlayerListAdapter)listAdapter).setLikeKeyList(mLikeKeys);
					listAdapter.notifyDataSetChanged();
				}
			}catch(Exception e){
				Logger.error(e);
			}

			super.onPostExecute(result);
		}
	}   

	/**
	 * Listener for the add-all playlist dialog; both callbacks do nothing.
	 */
	class PlaylistSongsAddMessageListener implements BaseMessageListener.PlaylistAddMessageListener {
		@Override
		public void nowPlayligListAddComplete() {}

		@Override
		public void loadCompleate() {}
	}

}
