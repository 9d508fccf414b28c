/*
 * Shows and edits the app's settings, stored as ints in the "SETTING" shared preferences, on one
 * screen. setViews reads each stored value once to choose each row's detail text and registers the
 * rows and buttons with onClick. onClick either flips a value in place, opens a BaseDialogFragment
 * with one of the inner listener classes, or starts another activity. Most listeners reread the
 * stored value, return early when it is unchanged, and otherwise write it and either update the
 * row text or restart MainActivity through changeThemeActivity. The media scan row uses a
 * MediaScannerConnection built in onCreateView, a worker thread that queues files, and
 * startCount/endCount to decide on the main handler when to close the progress dialog.
 */
package com.music.star.player.fragment.setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.star.player.FrogActivity;
import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Handles clicks for every view it registers; onClick dispatches on view id, so a new row needs
 * both a setOnClickListener call in setViews and a matching branch in onClick.
 */
public class SettingFragment extends BasicFragment implements View.OnClickListener{

	/**
	 * Clickable rows found in setViews and registered with this fragment; the blog row is
	 * registered only when the locale language is Korean.
	 */
	private RelativeLayout rl_setting_theme;
	private RelativeLayout rl_setting_playmode;
	private RelativeLayout rl_setting_nowadd;
	private RelativeLayout rl_setting_recommend;
	private RelativeLayout rl_setting_review;
	private RelativeLayout rl_setting_suggestion;
	private RelativeLayout rl_setting_scan;
	private RelativeLayout rl_setting_folder_song;
	private RelativeLayout rl_setting_lockscreen_new;
	private RelativeLayout rl_setting_blog;
	private RelativeLayout rl_setting_bottom_img;
	private RelativeLayout rl_setting_eq;
	private RelativeLayout rl_setting_list_song;
	private RelativeLayout rl_setting_list_album;
	private RelativeLayout rl_setting_list_artist;
	private RelativeLayout rl_setting_headset;
	private RelativeLayout rl_setting_tabs;
	private RelativeLayout rl_setting_translation;
	
	/**
	 * Buttons flip a value in place, while the detail TextViews show the current choice and are
	 * rewritten by onClick and by the dialog listeners.
	 */
	private Button bt_setting_theme;
	private TextView tv_setting_theme_detail;	
	private Button bt_setting_play_mode;	
	private TextView tv_setting_playmode_detail;
	private Button bt_setting_now_add;
	private TextView tv_setting_nowadd_detail;
	private TextView tv_version_info;
	private TextView tv_setting_folder_song_detail;
	private TextView tv_setting_bottom_img_detail;
	private TextView tv_setting_eq_detail;
	private TextView tv_setting_list_song_detail;
	private TextView tv_setting_list_album_detail;
	private TextView tv_setting_list_artist_detail;
	
	/**
	 * Root view from onCreateView; setViews finds every child through it, so it must be set before
	 * setViews runs. The onClick parameter of the same name hides this field inside onClick.
	 */
	private View v;
	/**
	 * Opened in onCreate, so it exists before onCreateView calls setViews, which reads every
	 * stored value from it.
	 */
	private SharedPreferences mSettingPref;
	
	/**
	 * mPlayMode, mNowAddMode and mTheme are flipped by the button branches in onClick, which pick
	 * the new value from these fields rather than from the preferences, so they must stay in step
	 * with what is stored.
	 */
	private int mPlayMode;
	private int mNowAddMode;
	private int mTheme;
	private int mBottomImg;
	private int mLockScreen;
	private int mEqUse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE; the listeners reopen the same "SETTING" file by name, so every
		// path here reads and writes one shared set of values.
		mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no container layout params are applied to the root.
		v = inflater.inflate(R.layout.fragment_setting, null);
		setViews();	
		
		// Built here but only connected when the scan row is clicked; mScanClient receives its
		// connect and per-file completion callbacks.
		msc =  new MediaScannerConnection(getActivity(), mScanClient);
		
		return v;
	}
	
	/**
	 * For each setting, finds its views, registers clicks, reads the stored int with its default
	 * and picks the detail text; a value outside the known ones falls into the last branch of its
	 * check.
	 */
	private void setViews(){
		rl_setting_theme = (RelativeLayout) v.findViewById(R.id.rl_setting_theme);
		rl_setting_theme.setOnClickListener(this);		
		bt_setting_theme = (Button) v.findViewById(R.id.bt_setting_theme);	
		tv_setting_theme_detail = (TextView) v.findViewById(R.id.tv_setting_theme_detail);
		bt_setting_theme.setOnClickListener(this);		
		
		// Default 1, so a fresh install shows the light text; any value other than 0 also shows
		// light.
		mTheme = mSettingPref.getInt("theme", 1);
		if(mTheme == 0){
			tv_setting_theme_detail.setText(R.string.theme_dark);
		} else{
			tv_setting_theme_detail.setText(R.string.theme_light);
		}
		
		rl_setting_playmode = (RelativeLayout) v.findViewById(R.id.rl_setting_playmode);
		rl_setting_playmode.setOnClickListener(this);	
		tv_setting_playmode_detail = (TextView) v.findViewById(R.id.tv_setting_playmode_detail);		
		bt_setting_play_mode = (Button) v.findViewById(R.id.bt_setting_play_mode);		
		bt_setting_play_mode.setOnClickListener(this);
		
		// Default 0 shows the select text; any non-zero value shows the queue text.
		mPlayMode = mSettingPref.getInt("playmode", 0);
		if(mPlayMode == 0){
			tv_setting_playmode_detail.setText(R.string.playmode_select);
		} else{
			tv_setting_playmode_detail.setText(R.string.playmode_queue);
		}
		
		rl_setting_nowadd = (RelativeLayout) v.findViewById(R.id.rl_setting_nowadd);
		rl_setting_nowadd.setOnClickListener(this);	
		tv_setting_nowadd_detail = (TextView) v.findViewById(R.id.tv_setting_nowadd_detail);
		bt_setting_now_add = (Button) v.findViewById(R.id.bt_setting_now_add);
		bt_setting_now_add.setOnClickListener(this);
		
		// Anything other than NOW_ADDTYPE_FRONT, including a value that is neither constant, is
		// shown as the back option.
		mNowAddMode = mSettingPref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
		if(mNowAddMode == MyApplication.NOW_ADDTYPE_FRONT){
			tv_setting_nowadd_detail.setText(R.string.nowadd_front);
		} else{
			tv_setting_nowadd_detail.setText(R.string.nowadd_back);
		}
			
		rl_setting_review = (RelativeLayout) v.findViewById(R.id.rl_setting_review);
		rl_setting_review.setOnClickListener(this);
		
		tv_version_info = (TextView) v.findViewById(R.id.tv_version_info);
		String version = null;
		// A failed package lookup is only logged, leaving the version text as the layout set it.
		try {
			PackageInfo i = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = i.versionName;
			tv_version_info.setText("v" + version);
		} catch (Exception e) {
			Logger.error(e);
		}
		
		rl_setting_suggestion = (RelativeLayout) v.findViewById(R.id.rl_setting_suggestion);
		rl_setting_suggestion.setOnClickListener(this);
		
		rl_setting_translation = (RelativeLayout) v.findViewById(R.id.rl_setting_translation);
		rl_setting_translation.setOnClickListener(this);
		
		rl_setting_scan = (RelativeLayout) v.findViewById(R.id.rl_setting_scan);
		rl_setting_scan.setOnClickListener(this);
		
		rl_setting_recommend = (RelativeLayout) v.findViewById(R.id.rl_setting_recommend);
		rl_setting_recommend.setOnClickListener(this);
		
		rl_setting_folder_song = (RelativeLayout) v.findViewById(R.id.rl_setting_folder_song);
		tv_setting_folder_song_detail = (TextView) v.findViewById(R.id.tv_setting_folder_song_detail);
		rl_setting_folder_song.setOnClickListener(this);
		
		int songTitleInt = mSettingPref.getInt("folder_song_title", 0);
		String[] songTitleStr = getResources().getStringArray(R.array.setting_folder_songtitle);
		
		// Stored 0 picks entry 0 and any other value entry 1; if the array had fewer than two
		// entries the index would throw and be logged, leaving the text unchanged.
		try {				
			if(songTitleInt == 0){
				tv_setting_folder_song_detail.setText(songTitleStr[0]);
			} else{
				tv_setting_folder_song_detail.setText(songTitleStr[1]);				
			}
		} catch (Exception e) {
			Logger.error(e);
		}	
		
		rl_setting_lockscreen_new = (RelativeLayout) v.findViewById(R.id.rl_setting_lockscreen_new);
		rl_setting_lockscreen_new.setOnClickListener(this);
		
		rl_setting_blog = (RelativeLayout) v.findViewById(R.id.rl_setting_blog);
		// Only for the Korean language code is the blog row made visible and clickable; for any
		// other language it keeps its layout visibility and no click listener.
		String strLocal = this.getResources().getConfiguration().locale.getLanguage();
		Logger.i("locale", "strLocal : " + strLocal);
		if("ko".equals(strLocal)){
			rl_setting_blog.setVisibility(View.VISIBLE);
			rl_setting_blog.setOnClickListener(this);
		}
		
		rl_setting_bottom_img = (RelativeLayout) v.findViewById(R.id.rl_setting_bottom_img);
		rl_setting_bottom_img.setOnClickListener(this);
		
		tv_setting_bottom_img_detail = (TextView) v.findViewById(R.id.tv_setting_bottom_img_detail);
		// Default 0 shows the hide text; any non-zero value shows the show text.
		mBottomImg = mSettingPref.getInt("bottom_img", 0);
		if(mBottomImg == 0){
			tv_setting_bottom_img_detail.setText(getString(R.string.setting_bottom_img_hide));
		} else{
			tv_setting_bottom_img_detail.setText(getString(R.string.setting_bottom_img_show));
		}
		
		rl_setting_eq = (RelativeLayout) v.findViewById(R.id.rl_setting_eq);
		rl_setting_eq.setOnClickListener(this);
		
		tv_setting_eq_detail = (TextView) v.findViewById(R.id.tv_setting_eq_detail);

		// Stored 0 shows eqArray[0], which matches EqUseMessageListener turning the equalizer on
		// for position 0.
		mEqUse = mSettingPref.getInt("eq_use", 0);
		String[] eqArray = getResources().getStringArray(R.array.setting_eq_array);
		
		try {				
			if(mEqUse == 0){
				tv_setting_eq_detail.setText(eqArray[0]);
			} else{
				tv_setting_eq_detail.setText(eqArray[1]);				
			}
		} catch (Exception e) {
			Logger.error(e);
		}	
		
		rl_setting_list_song = (RelativeLayout) v.findViewById(R.id.rl_setting_list_song);
		rl_setting_list_album = (RelativeLayout) v.findViewById(R.id.rl_setting_list_album);
		rl_setting_list_artist = (RelativeLayout) v.findViewById(R.id.rl_setting_list_artist);
		
		tv_setting_list_song_detail = (TextView) v.findViewById(R.id.tv_setting_list_song_detail);		
		tv_setting_list_album_detail = (TextView) v.findViewById(R.id.tv_setting_list_album_detail);		
		tv_setting_list_artist_detail = (TextView) v.findViewById(R.id.tv_setting_list_artist_detail);
		
		rl_setting_list_song.setOnClickListener(this);
		rl_setting_list_album.setOnClickListener(this);
		rl_setting_list_artist.setOnClickListener(this);
		
		// All three list types default to 0 when never stored.
		int listSongType = mSettingPref.getInt("list_song_type", 0);
		int listAlbumType = mSettingPref.getInt("list_album_type", 0);
		int listArtistType = mSettingPref.getInt("list_artist_type", 0);
		
		String[] listSongArray = getResources().getStringArray(R.array.list_song_type);
		try {
			if(listSongType == 0){
				tv_setting_list_song_detail.setText(listSongArray[0]);
			} else{
				tv_setting_list_song_detail.setText(listSongArray[1]);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
		// Three-way choice: 0 and 1 map to their own entries and any other value, for example 2 or
		// a stray 5, shows entry 2.
		String[] listAlbumArray = getResources().getStringArray(R.array.list_album_type);
		try {
			if(listAlbumType == 0){
				tv_setting_list_album_detail.setText(listAlbumArray[0]);
			} else if(listAlbumType == 1){
				tv_setting_list_album_detail.setText(listAlbumArray[1]);
			} else{
				tv_setting_list_album_detail.setText(listAlbumArray[2]);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
		String[] listArtistArray = getResources().getStringArray(R.array.list_artist_type);
		try {
			if(listArtistType == 0){
				tv_setting_list_artist_detail.setText(listArtistArray[0]);
			} else if(listArtistType == 1){
				tv_setting_list_artist_detail.setText(listArtistArray[1]);
			} else{
				tv_setting_list_artist_detail.setText(listArtistArray[2]);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
		rl_setting_headset = (RelativeLayout) v.findViewById(R.id.rl_setting_headset);
		rl_setting_headset.setOnClickListener(this);
		
		rl_setting_tabs = (RelativeLayout) v.findViewById(R.id.rl_setting_tabs);
		rl_setting_tabs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bt_setting_now_add){
			// Field, text and preference change together; apply writes to disk asynchronously but
			// the in-memory preferences are updated at once, so a following read sees the new
			// mode.
			if(mNowAddMode == MyApplication.NOW_ADDTYPE_FRONT){
				mNowAddMode = MyApplication.NOW_ADDTYPE_BACK;
				tv_setting_nowadd_detail.setText(R.string.nowadd_back);
				SharedPreferences.Editor ed;
				ed = mSettingPref.edit();
				ed.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK);
				ed.apply();
			} else{
				mNowAddMode = MyApplication.NOW_ADDTYPE_FRONT;
				tv_setting_nowadd_detail.setText(R.string.nowadd_front);
				SharedPreferences.Editor ed;
				ed = mSettingPref.edit();
				ed.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
				ed.apply();
			}
		} else if(v.getId() == R.id.bt_setting_theme){
			// Sets both the static MyApplication.MY_THEME and the stored theme before
			// changeThemeActivity starts MainActivity again, so both hold the new value at that
			// point.
			if(mTheme == 0){
				mTheme = 1;
				MyApplication.MY_THEME = 1;				
				tv_setting_theme_detail.setText(R.string.theme_light);
				SharedPreferences.Editor ed;
				ed = mSettingPref.edit();
				ed.putInt("theme", 1);
				ed.apply();
				changeThemeActivity();
			} else{	
				mTheme = 0;
				MyApplication.MY_THEME = 0;
				tv_setting_theme_detail.setText(R.string.theme_dark);
				SharedPreferences.Editor ed;
				ed = mSettingPref.edit();
				ed.putInt("theme", 0);
				ed.apply();
				changeThemeActivity();
			}
		} else if(v.getId() == R.id.bt_setting_play_mode){ 
			if(mPlayMode == 0){
				mPlayMode = 1;
				tv_setting_playmode_detail.setText(R.string.playmode_queue);
				SharedPreferences.Editor ed;
				ed = mSettingPref.edit();
				ed.putInt("playmode", 1);
				ed.apply();
			} else{
				mPlayMode = 0;
				tv_setting_playmode_detail.setText(R.string.playmode_select);
				SharedPreferences.Editor ed;
				ed = mSettingPref.edit();
				ed.putInt("playmode", 0);
				ed.apply();
			}
		} else if(v.getId() == R.id.rl_setting_theme){
			// The dialog gets its type and a listener instance; the listener applies the chosen
			// value later, and the tag names the fragment in the fragment manager.
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.THEME_CHANGE);
			ddf.setListener(new ThemeMessageListener());
			ddf.show(getFragmentManager(), "theme");
		} else if(v.getId() == R.id.rl_setting_playmode){
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.PLAYMODE_CHANGE);
			ddf.setListener(new PlaymodeSetMessageListener());
			ddf.show(getFragmentManager(), "playmode");
		} else if(v.getId() == R.id.rl_setting_nowadd){
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.NOWADD_CHANGE);
			ddf.setListener(new NowaddMessageListener());
			ddf.show(getFragmentManager(), "nowadd");
		} else if(v.getId() == R.id.rl_setting_review){
			// Tries the store app's market scheme first; if no activity handles it, the
			// ActivityNotFoundException branch opens the store's web page for the same package id
			// instead.
			String appPackageName = getActivity().getPackageName();
			try {
				startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"http://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		}  else if(v.getId() == R.id.rl_setting_suggestion){
			try {
				// A failure to build or start the email chooser is only logged.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggestion_email_title));
				i.setType("plain/text");
				startActivity(Intent.createChooser(i, getString(R.string.select_email)));
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if(v.getId() == R.id.rl_setting_translation){
			try {
				BaseDialogFragment ddf = BaseDialogFragment.newInstance();
				// No listener is set, so this dialog reports no choice back to this fragment.
				ddf.setType(BaseDialogFragment.TRANSLATION);
				ddf.show(getFragmentManager(), "translation");
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if(v.getId() == R.id.rl_setting_scan){
			// Both counters are reset before each scan so the check in onScanCompleted counts only
			// files from this run.
			startCount = 0;
			endCount = 0;
			
			// The dialog is posted at once and the connect one second later on the same handler,
			// so the dialog is opened before any completion callback can post the close.
			diaHandler.post(mRunOpenDialog);				

			diaHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// A connection left from an earlier scan is dropped first, so connect
						// starts a fresh session and onMediaScannerConnected runs again for this
						// run.
						if(msc.isConnected()){
							msc.disconnect();
						}				
						msc.connect();
					} catch (Exception e) {
						Logger.error(e);
					}							
				}
			}, 1000);
		} else if(v.getId() == R.id.rl_setting_recommend){
			doActionRecommend();
		} else if(v.getId() == R.id.rl_setting_folder_song){
			doActionFolderTitle();
		} else if(v.getId() == R.id.rl_setting_lockscreen_new){

			// Opens FrogActivity with a UI_TYPE code and a title; LEFT_TYPE is added only when the
			// host is a MainActivity, since otherwise the cast throws and is just logged, and the
			// activity starts either way.
			Intent i = new Intent();
			i.setClass(getActivity(), FrogActivity.class);
			i.putExtra("homebutton", 1);
			i.putExtra("UI_TYPE", 26);
			i.putExtra("TITLE_NAME", getString(R.string.setting_title_lockscreen));
			try {
				i.putExtra("LEFT_TYPE", ((MainActivity) getActivity()).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			getActivity().startActivity(i);
		} else if(v.getId() == R.id.rl_setting_blog){
			// Opens the blog page in whatever app handles ACTION_VIEW for that address.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://blog.example/"));
			startActivity(i);
		} else if(v.getId() == R.id.rl_setting_bottom_img){
			// The bottom image, equalizer and list type rows all follow the same dialog pattern,
			// each with its own listener and fragment tag.
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.BOTTOM_IMG);
			ddf.setListener(new BottomImgMessageListener());
			ddf.show(getFragmentManager(), "bottom_img");
		} else if(v.getId() == R.id.rl_setting_eq){
			doActionEqUse();
		} else if(v.getId() == R.id.rl_setting_list_song){
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.LIST_SONG_TYPE);
			ddf.setListener(new ListSongMessageListener());
			ddf.show(getFragmentManager(), "list_song_type");
		} else if(v.getId() == R.id.rl_setting_list_album){
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.LIST_ALBUM_TYPE);
			ddf.setListener(new ListAlbumMessageListener());
			ddf.show(getFragmentManager(), "list_album_type");
		} else if(v.getId() == R.id.rl_setting_list_artist){
			BaseDialogFragment ddf = BaseDialogFragment.newInstance();
			ddf.setType(BaseDialogFragment.LIST_ARTIST_TYPE);
			ddf.setListener(new ListArtistMessageListener());
			ddf.show(getFragmentManager(), "list_artist_type");
		} else if(v.getId() == R.id.rl_setting_headset){
			Intent i = new Intent();
			i.setClass(getActivity(), FrogActivity.class);
			i.putExtra("homebutton", 1);
			i.putExtra("UI_TYPE", 27);
			i.putExtra("TITLE_NAME", getString(R.string.setting_title_headset));
			try {
				i.putExtra("LEFT_TYPE", ((MainActivity) getActivity()).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			getActivity().startActivity(i);
		} else if(v.getId() == R.id.rl_setting_tabs){
			// Same launch pattern as the lockscreen and headset rows, but the title is a fixed
			// text rather than a string resource.
			Intent i = new Intent();
			i.setClass(getActivity(), FrogActivity.class);
			i.putExtra("homebutton", 1);
			i.putExtra("UI_TYPE", 28);
			i.putExtra("TITLE_NAME", "탭 설정");
			try {
				i.putExtra("LEFT_TYPE", ((MainActivity) getActivity()).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			getActivity().startActivity(i);
		}
	}
	
	/**
	 * The dialog passes the theme value, not the row position. Theme 0 chooses dark (0) and any
	 * other value chooses light (1). Picking the current theme returns early, so the activity is
	 * not restarted for no change.
	 */
	class ThemeMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(int theme) {
			// Rereads the stored theme instead of using mTheme, so the early return compares with
			// what was last written by any path.
			SharedPreferences thememPref = getActivity().getSharedPreferences("SETTING", 0);
			int currentTheme = thememPref.getInt("theme", 1);
			if(theme == 0){
				if(currentTheme == 0){
					return;
				} else{		
					// mTheme and the detail text are not touched here; changeThemeActivity
					// finishes the activity right after the write.
					MyApplication.MY_THEME = 0;
					SharedPreferences.Editor ed = thememPref.edit();
					ed.putInt("theme", 0);
					ed.apply();	
					changeThemeActivity();	
					
				}
			} else{
				if(currentTheme == 1){
					return;
				} else{					
					MyApplication.MY_THEME = 1;
					SharedPreferences.Editor ed = thememPref.edit();
					ed.putInt("theme", 1);
					ed.apply();	
					changeThemeActivity();												
				}
			}
		}
		/**
		 * The interface has three callbacks; each listener here acts on only one of them and
		 * leaves the other two empty.
		 */
		@Override
		public void loadCompleate() {}
		@Override
		public void select(Context c, int position) {}
	}
	
	/**
	 * Calls finish first; finish only schedules the teardown, so getActivity() is still usable to
	 * build and start the intent. CLEAR_TOP and homebutton 0 start MainActivity again, and the
	 * theme, bottom image and list type changes all go through here.
	 */
	private void changeThemeActivity(){
		getActivity().finish();
		Intent i = new Intent(getActivity(), MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("homebutton", 0);
		startActivity(i);
	}
	
	/**
	 * Only the Context overload does work here, so the dialog must call select(Context, int). It
	 * writes the value without comparing it to the current one, and keeps mPlayMode in step.
	 */
	class PlaymodeSetMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(Context c, int position) {
			// Uses the Context passed in by the dialog rather than getActivity(), then updates the
			// field and text so the play mode button toggle flips from the chosen value.
			SharedPreferences ps = c.getSharedPreferences("SETTING", 0);
			if(position == 0){
				SharedPreferences.Editor ed = ps.edit();
				ed.putInt("playmode", 0);
				ed.apply();
				mPlayMode = 0;
				tv_setting_playmode_detail.setText(R.string.playmode_select);
			} else{
				SharedPreferences.Editor ed = ps.edit();
				ed.putInt("playmode", 1);
				ed.apply();
				mPlayMode = 1;
				tv_setting_playmode_detail.setText(R.string.playmode_queue);
			}		
		}

		@Override
		public void select(int position) {}
		@Override
		public void loadCompleate() {}
	}
	
	/**
	 * Compares the dialog position with NOW_ADDTYPE_FRONT, so the dialog's row order must match
	 * that constant's value; any other position is treated as back.
	 */
	class NowaddMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences ps = getActivity().getSharedPreferences("SETTING", 0);
			int nowaddmode = ps.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
			if(position == MyApplication.NOW_ADDTYPE_FRONT){
				if(nowaddmode == MyApplication.NOW_ADDTYPE_FRONT){
					return;
				} else{
					SharedPreferences.Editor ed = ps.edit();
					ed.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					ed.apply();
					mNowAddMode = MyApplication.NOW_ADDTYPE_FRONT;
					tv_setting_nowadd_detail.setText(R.string.nowadd_front);
				}				
			}else{
				if(nowaddmode == MyApplication.NOW_ADDTYPE_BACK){
					return;
				} else{
					SharedPreferences.Editor ed = ps.edit();
					ed.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK);
					ed.apply();
					mNowAddMode = MyApplication.NOW_ADDTYPE_BACK;
					tv_setting_nowadd_detail.setText(R.string.nowadd_back);
				}							
			}					
		}
		
		@Override
		public void select(Context c, int position) {}
		@Override
		public void loadCompleate() {}
	}
	
	/**
	 * Builds a plain text share intent with a subject and body from string resources and shows a
	 * chooser; any failure is only logged.
	 */
	private void doActionRecommend(){
		try {
			String sharetext = getString(R.string.share_recommend_content);
			Intent  shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_recommend_title));
			shareIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
			shareIntent.setType("text/plain");
			startActivity( Intent.createChooser(shareIntent, getString(R.string.share_recommend_title)));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Created in onCreateView; each scan click disconnects it if needed and connects it again.
	 */
	MediaScannerConnection msc;
	/**
	 * Set by mRunOpenDialog and dismissed by mRunColseDialog; null until the first scan opens it.
	 */
	ProgressDialog dialog = null;
	/**
	 * startCount rises on the worker thread as files are queued and endCount rises in
	 * onScanCompleted; when they are equal the close is posted.
	 */
	int startCount = 0;
	int endCount = 0;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment; scanner callbacks reach the UI only by posting here.
	 */
	Handler diaHandler = new Handler();
	
	final Runnable mRunOpenDialog = new Runnable() {
		@Override
		public void run() {
			try {
				Toast.makeText(getActivity(), getString(R.string.setting_scan_toast_start), Toast.LENGTH_SHORT).show();
				// Indeterminate and not cancelable, so only mRunColseDialog removes it.
				dialog = ProgressDialog.show(getActivity(), getString(R.string.setting_title_scan), getString(R.string.setting_scan_dialog_detail), true, false);
			} catch (Exception e) {
				Logger.error(e);
			}			
		}
	};
	
	final Runnable mRunColseDialog = new Runnable() {
		@Override
		public void run() {
			try {
				// The dialog is null if opening failed or no scan has run yet; the finish toast
				// still shows in that case.
				if(dialog != null){										
					dialog.dismiss();
				}
				Toast.makeText(getActivity(), getString(R.string.setting_scan_toast_finish), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Logger.error(e);
			}			
		}
	};	
	
	private MediaScannerConnection.MediaScannerConnectionClient mScanClient = new MediaScannerConnection.MediaScannerConnectionClient() {
		
		@Override
		public void onMediaScannerConnected() {
			Thread t = new Thread(new Runnable() {			
				@Override
				public void run() {
					Logger.i("scanner", "onMediaScannerConnected");
					ArrayList<String> listItems = new ArrayList<String>();
					
					try {
						// A null or empty directory list leaves startCount at 0, which makes the
						// code below post the close.
						ArrayList<String> dirNames = MusicUtils.getSongDirListForDB(getActivity());
						if(dirNames != null){
							if(dirNames.size() > 0){
								
								int listSize = dirNames.size();
								for(int i = 0 ; i < listSize; i ++){
									File file = new File(dirNames.get(i));
									// Missing paths and paths that are not directories are skipped
									// without logging.
									if(file.exists()){
										if(file.isDirectory()){
											// only .mp3 and .flac files are scanned
											File[] listName = file.listFiles(new FilenameFilter() {
												@Override
												public boolean accept(File dir, String name) {
													return name.endsWith(".mp3") || name.endsWith(".flac");
												}
											});
											// listFiles returns null when the directory cannot be
											// read, which skips that directory.
											if(listName != null){
												for(int j = 0; j < listName.length; j ++){
													// startCount counts the files requested,
													// before the request, as its onScanCompleted
													// may come at once on the scanner's thread.
													startCount ++;
													//-- scan
													msc.scanFile(listName[j].getAbsolutePath(), null);
												}
											}
										}
									}
								}		
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					Logger.i("scanner", "onMediaScannerConnected end :: " + startCount);
					// nothing to scan, so no completion callback will close the dialog
					if(startCount == 0){
						diaHandler.post(mRunColseDialog);
					}
				}
			});		
			t.start();
		}
		
		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Runs once per scanned file. Example: three files queued give startCount 3, and the
			// third callback raises endCount to 3 and posts the close.
			endCount++;
			Logger.i("scanner", endCount + " onScanCompleted(" + path + ", " + uri + ")");
			
			if(startCount == endCount){
				diaHandler.post(mRunColseDialog);
			}			
		}
	};
	
	/**
	 * Opens the folder song title dialog; FolderSongMessageListener applies the choice.
	 */
	private void doActionFolderTitle(){
		BaseDialogFragment ddf = BaseDialogFragment.newInstance();
		ddf.setType(BaseDialogFragment.FOLDER_SONGTITLE_SELECT);
		ddf.setListener(new FolderSongMessageListener());
		ddf.show(getFragmentManager(), "folder_song");
	}
	
	/**
	 * Position 0 stores 0 and any other position stores 1; only the row text changes, with no
	 * restart, and a repeat of the stored value returns early.
	 */
	class FolderSongMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			int fType = pref.getInt("folder_song_title", 0);
			if(position == 0){
				if(fType == 0){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("folder_song_title", 0);
					ed.apply();
					// The string array is looked up again at selection time instead of being kept
					// from setViews.
					String[] songTitleStr = getResources().getStringArray(R.array.setting_folder_songtitle);
					
					try {
						
						tv_setting_folder_song_detail.setText(songTitleStr[0]);
						
					} catch (Exception e) {
						Logger.error(e);
					}								
				}
			} else{
				if(fType == 1){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("folder_song_title", 1);
					ed.apply();
					String[] songTitleStr = getResources().getStringArray(R.array.setting_folder_songtitle);
					
					try {

						tv_setting_folder_song_detail.setText(songTitleStr[1]);
						
					} catch (Exception e) {
						Logger.error(e);
					}							
				}
			}
		}

		@Override
		public void select(Context c, int position) {}

		@Override
		public void loadCompleate() {}		
	}
	
	/**
	 * Opens the equalizer dialog; EqUseMessageListener stores the choice and tells the service.
	 */
	private void doActionEqUse(){
		BaseDialogFragment ddf = BaseDialogFragment.newInstance();
		ddf.setType(BaseDialogFragment.EQUALIZER_USE);
		ddf.setListener(new EqUseMessageListener());
		ddf.show(getFragmentManager(), "eq_use");
	}
	
	/**
	 * Position 0 stores 0 and calls setUseEqualizer(true); any other position stores 1 and calls
	 * it with false.
	 */
	class EqUseMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			int fType = pref.getInt("eq_use", 0);
			if(position == 0){
				if(fType == 0){
					return;
				} else{
					// The preference is written before the try, so if the text update or the
					// service call throws, the stored value stays changed and the error is only
					// logged.
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("eq_use", 0);
					ed.apply();
					String[] eqArray = getResources().getStringArray(R.array.setting_eq_array);
					
					try {
						
						tv_setting_eq_detail.setText(eqArray[0]);
						mService.setUseEqualizer(true);
						
					} catch (Exception e) {
						Logger.error(e);
					}								
				}
			} else{
				if(fType == 1){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("eq_use", 1);
					ed.apply();
					String[] eqArray = getResources().getStringArray(R.array.setting_eq_array);
					
					try {

						tv_setting_eq_detail.setText(eqArray[1]);
						mService.setUseEqualizer(false);
						
					} catch (Exception e) {
						Logger.error(e);
					}							
				}
			}
		}

		@Override
		public void select(Context c, int position) {}

		@Override
		public void loadCompleate() {}		
	}
	
	/**
	 * Stores 0 or 1 and then restarts through changeThemeActivity, leaving mBottomImg and the row
	 * text as they were.
	 */
	class BottomImgMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			int fType = pref.getInt("bottom_img", 0);
			if(position == 0){
				if(fType == 0){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("bottom_img", 0);
					ed.apply();
					changeThemeActivity();	
				}
			} else{
				if(fType == 1){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("bottom_img", 1);
					ed.apply();
					changeThemeActivity();	
				}
			}
		}

		@Override
		public void select(Context c, int position) {}

		@Override
		public void loadCompleate() {}		
	}
	
	/**
	 * Two-valued: position 0 stores 0 and any other position stores 1, then the activity is
	 * restarted; an unchanged value returns without a restart.
	 */
	class ListSongMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			int fType = pref.getInt("list_song_type", 0);
			if(position == 0){
				if(fType == 0){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_song_type", 0);
					ed.apply();
					changeThemeActivity();	
				}
			} else{
				if(fType == 1){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_song_type", 1);
					ed.apply();
					changeThemeActivity();	
				}
			}
		}

		@Override
		public void select(Context c, int position) {}

		@Override
		public void loadCompleate() {}		
	}
	
	/**
	 * Three-valued: positions 0 and 1 store themselves and any other position stores 2, which
	 * matches the three-way display in setViews.
	 */
	class ListAlbumMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			int fType = pref.getInt("list_album_type", 0);
			if(position == 0){
				if(fType == 0){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_album_type", 0);
					ed.apply();
					changeThemeActivity();	
				}
			} else if(position == 1){
				if(fType == 1){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_album_type", 1);
					ed.apply();
					changeThemeActivity();	
				}
			} else{
				if(fType == 2){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_album_type", 2);
					ed.apply();
					changeThemeActivity();	
				}
			}
		}

		@Override
		public void select(Context c, int position) {}

		@Override
		public void loadCompleate() {}		
	}
	
	/**
	 * Same three-way mapping as the album listener but for the list_artist_type key; each real
	 * change restarts the activity.
	 */
	class ListArtistMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

		@Override
		public void select(int position) {
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			int fType = pref.getInt("list_artist_type", 0);
			if(position == 0){
				if(fType == 0){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_artist_type", 0);
					ed.apply();
					changeThemeActivity();	
				}
			} else if(position == 1){
				if(fType == 1){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_artist_type", 1);
					ed.apply();
					changeThemeActivity();	
				}
			} else{
				if(fType == 2){
					return;
				} else{
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("list_artist_type", 2);
					ed.apply();
					changeThemeActivity();	
				}
			}
		}

		@Override
		public void select(Context c, int position) {}

		@Override
		public void loadCompleate() {}		
	}
}
