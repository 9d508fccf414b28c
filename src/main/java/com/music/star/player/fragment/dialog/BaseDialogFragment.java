/*
 * Builds one of 25 kinds of dialog for the music player from a single DialogFragment, chosen by
 * the dialogType value set with setType. A caller creates an instance with newInstance, calls
 * setType, sets the inputs that type reads through the setters, sets a MessageListener and then
 * calls show(). onCreateDialog branches on dialogType and returns an AlertDialog whose buttons and
 * list rows do one of several things: change playlists through MusicUtils, read the "SETTING"
 * preferences, set the timer alarm, or start share, rate or email intents. Results go back through
 * msgListener, which many branches cast to a narrower listener interface, so the listener must
 * match the chosen type. The inputs live only in fields, so they must be set before show().
 */
package com.music.star.player.fragment.dialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.SettingRadioAdapter;
import com.music.star.player.adapter.playlist.PlaylistDialogAdapter;
import com.music.star.player.common.task.TaskGoogleImgAction;
import com.music.star.player.data.PlayListData;
import com.music.star.player.data.SettingData;
import com.music.star.player.data.SongData;
import com.music.star.player.listener.BaseMessageListener.AutoSearchMessageListener;
import com.music.star.player.listener.BaseMessageListener.FileDeleteMessageListener;
import com.music.star.player.listener.BaseMessageListener.MessageListener;
import com.music.star.player.listener.BaseMessageListener.PlaylistAddMessageListener;
import com.music.star.player.listener.BaseMessageListener.ThemeSelectMessageListener;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the four image slots of TAG_IMG_AUTOSEARCH_RESULT;
 * every other click in this class is handled by anonymous listeners created inside onCreateDialog.
 */
public class BaseDialogFragment extends DialogFragment implements android.view.View.OnClickListener {

	/**
	 * Picks the branch of onCreateDialog that runs; if setType is never called it stays 0, which
	 * builds the PLAYLIST_ADD dialog.
	 */
	private int dialogType;
	/**
	 * Values for setType, from 0 to 24; each is matched by one branch of onCreateDialog, and any
	 * other value makes onCreateDialog return null.
	 */
	public static final int PLAYLIST_ADD = 0;
	public static final int PLAYLIST_DEL = 1;
	public static final int PLAYLIST_SELECT = 2;
	public static final int PLAYLIST_SELECT_MAKE = 3;
	public static final int THEME_CHANGE = 4;
	public static final int PLAYMODE_CHANGE = 5;
	public static final int NOWADD_CHANGE = 6;
	public static final int REVIEW_SEND = 7;
	public static final int PLAYLIST_MOD = 8;
	public static final int SONG_FILE_DEL = 9;
	public static final int TAG_IMG_AUTOSEARCH = 10;
	public static final int TAG_IMG_AUTOSEARCH_RESULT = 11;
	public static final int FOLDER_SONGTITLE_SELECT = 12;
	public static final int TAG_HELP = 13;
	public static final int TIMER = 14;
	public static final int TRANSLATION = 15;
	public static final int TAG_SAVE_NOTI = 16;
	public static final int BOTTOM_IMG = 17;
	public static final int EQUALIZER_USE = 18;
	public static final int PLAYLIST_SORT = 19;
	public static final int PLAY_QUEUE_HELP = 20;
	public static final int FOLDER_SONG_SORT = 21;
	public static final int LIST_SONG_TYPE = 22;
	public static final int LIST_ALBUM_TYPE = 23;
	public static final int LIST_ARTIST_TYPE = 24;

	/**
	 * Songs added to a playlist by PLAYLIST_SELECT and PLAYLIST_SELECT_MAKE; when null, those
	 * handlers return without adding anything, though PLAYLIST_SELECT_MAKE has already created the
	 * new playlist by then.
	 */
	private ArrayList<SongData> arrSongData;
	
	/**
	 * Playlist id shared by PLAYLIST_DEL and PLAYLIST_MOD; -1 means unset, which PLAYLIST_DEL
	 * treats as nothing to delete, while PLAYLIST_MOD passes it to updatePlaylist as it is.
	 */
	private long deletePid = -1;
	/**
	 * Pre-fills the rename box in PLAYLIST_MOD and is formatted into the confirmation message of
	 * PLAYLIST_DEL.
	 */
	private String playlistName = "";
	/**
	 * Shown inside the SONG_FILE_DEL confirmation message; only display text, the deletion itself
	 * uses deleteFilePath.
	 */
	private String deleteFileName = "";
	/**
	 * Handed to FileDeleteMessageListener.loadCompleate when SONG_FILE_DEL is confirmed.
	 */
	private String deleteFilePath = "";
	/**
	 * The autoSearch values pre-fill the three boxes of TAG_IMG_AUTOSEARCH; autoSearchHint is used
	 * only as the album box's hint.
	 */
	private String autoSearchAlbum = "";
	private String autoSearchArtist = "";
	private String autoSearchHint = "";
	private String autoSearchTitle = "";
	/**
	 * Used as the title of the TAG_IMG_AUTOSEARCH dialog.
	 */
	private String tagSearchTitle = "";
	
	/**
	 * No-op default shared by every instance, so msgListener is non-null until setListener is
	 * given null; the branches that call loadCompleate without a null check depend on this.
	 */
	private static MessageListener listener = new MessageListener() {
		public void loadCompleate() {}
	};
	
	/**
	 * Receives every result. Several branches cast it to AutoSearchMessageListener,
	 * FileDeleteMessageListener, PlaylistAddMessageListener or ThemeSelectMessageListener, so
	 * those types need a matching listener from setListener or the cast throws ClassCastException.
	 */
	private MessageListener msgListener = listener;
	/**
	 * When false, PLAYLIST_SELECT puts a header row labelled action_nowplaylist_add at position 0,
	 * whose tap calls nowPlayligListAddComplete; when true there is no header and list positions
	 * equal adapter positions.
	 */
	private boolean isOnlyPlaylist = false;
	/**
	 * Strings handed to TaskGoogleImgAction in TAG_IMG_AUTOSEARCH_RESULT, one per image slot; null
	 * or an empty array starts no task.
	 */
	private String[] tagGoogleImg = null;

	/**
	 * Returns a bare instance with nothing passed through fragment arguments, so the caller must
	 * call setType and the setters the chosen type reads before show().
	 */
	public static BaseDialogFragment newInstance() {
        return new BaseDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost its type, inputs and listener, so it closes.
        if (savedInstanceState != null) {
            // With showsDialog false the restored fragment does not call onCreateDialog, which
            // would otherwise build a PLAYLIST_ADD dialog from the default field values.
            setShowsDialog(false);
            dismiss();
        }
    }
    
    /**
     * Builds the dialog for dialogType in one long if-else chain; each branch inflates its own
     * layout, wires its list or button listeners and returns builder.create(). The selection
     * branches share one pattern: read a key from "SETTING", mark the matching row in a
     * SettingRadioAdapter, and report the tapped row to ThemeSelectMessageListener.select.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
		LayoutInflater inflater = getActivity().getLayoutInflater();
        
		if(dialogType == PLAYLIST_ADD) {
			final View layout = inflater.inflate(R.layout.dialog_title, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_dialog_content);
			final EditText update = (EditText) layout.findViewById(R.id.tv_dialog_update);
			// dialog_title holds both a message view and an edit box; hiding the message and
			// showing the box turns it into an input dialog, and the rename and
			// new-playlist-with-songs branches do the same.
			content.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			update.setFocusable(true);
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.new_playlist));

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
			
	        builder.setPositiveButton(R.string.dialog_add, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try {
	            		// An empty name returns early, but an AlertDialog button still closes the
	            		// dialog, so the user has to reopen it to try again.
	            		if("".equals(update.getText().toString())) return;

	                	// loadCompleate runs only when createPlaylist returns a non-null Uri, so
	                	// the caller refreshes only after a playlist was made; an exception is
	                	// only logged.
	                	Uri uri = MusicUtils.createPlaylist(getActivity(), update.getText().toString());
	                	if(uri != null) {
	                		if(msgListener != null) msgListener.loadCompleate();
	                	}
	            	} catch(Exception e) {Logger.error(e);}
	            }
	        });
	        return builder.create();
		} else if(dialogType == PLAYLIST_MOD) {
			final View layout = inflater.inflate(R.layout.dialog_title, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_dialog_content);
			final EditText update = (EditText) layout.findViewById(R.id.tv_dialog_update);
			content.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			// Pre-fills the current name, set through setPlaylistName, so the user edits it
			// instead of retyping it.
			update.setText(playlistName);
			update.setFocusable(true);
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.rename_playlist));

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
	        builder.setPositiveButton(R.string.action_playlist_update, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try {
	            		if("".equals(update.getText().toString())) return;

	                	// Renames the playlist whose id is deletePid; a result above 0 counts as
	                	// success and triggers loadCompleate, while 0 or less closes the dialog
	                	// silently.
	                	int res = MusicUtils.updatePlaylist(getActivity(), update.getText().toString(), deletePid);
	                	if(res > 0) {
	                		if(msgListener != null) msgListener.loadCompleate();
	                	}
	            	} catch(Exception e) {Logger.error(e);}
	            }
	        });
			return builder.create();
		} else if(dialogType == PLAYLIST_DEL) {
			final View layout = inflater.inflate(R.layout.dialog_title, null);
			final TextView view = (TextView) layout.findViewById(R.id.tv_dialog_content);
			// The format call is wrapped so that a translated string whose format does not take
			// the name only logs and leaves the message unset instead of stopping the dialog from
			// being built.
			try{
				view.setText(String.format(getString(R.string.dialog_playlist_delete_content), playlistName));
			} catch(Exception e) {Logger.error(e);}
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_playlist_delete));

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
	        builder.setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try{
	            		// -1 is the unset marker, so the dialog closes without deleting anything.
	            		if(deletePid == -1) return;
	            
	            		int res = MusicUtils.deletePlayList(getActivity(), deletePid);
	            		Logger.i("frzmind", "deletePid : " + deletePid);
	            		if(res > 0) {
	        				// There is no null check here; a listener set to null would throw
	        				// inside the try and be logged, while the default no-op listener just
	        				// does nothing.
	        				msgListener.loadCompleate();
	            		}
	            	} catch(Exception e) {Logger.error(e);}
	            }
	        });
			return builder.create();
		} else if(dialogType == PLAYLIST_SELECT) {
			// Lists the playlists returned by MusicUtils.getPlayListForDB, optionally under a
			// header row, and adds arrSongData to the tapped one; the positive button opens a
			// dialog that creates a new playlist instead.
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			if(!isOnlyPlaylist) {
				// The header uses the same row layout as the adapter, and the theme attribute
				// playButtonDrawable is resolved to a resource id so the icon follows the current
				// theme.
				LayoutInflater inflater1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View headerView = inflater1.inflate(R.layout.adapter_list_dialog, null, false);
				((TextView) headerView.findViewById(R.id.tv_adapter_list_dialog_title)).setText(getString(R.string.action_nowplaylist_add));
				ImageView ivImg = (ImageView) headerView.findViewById(R.id.iv_adapter_list_dialog_icon);
				final TypedValue value = new TypedValue();
				getActivity().getTheme().resolveAttribute(R.attr.playButtonDrawable, value, true);
				ivImg.setImageResource(value.resourceId);
				// Added before setAdapter so the header holds position 0 and every playlist row
				// moves down by one position.
				lv.addHeaderView(headerView, null, true);
			}
			
			ArrayList<PlayListData> playlist = MusicUtils.getPlayListForDB(getActivity(), null);
			final PlaylistDialogAdapter adapter = new PlaylistDialogAdapter(getActivity(), R.layout.adapter_list_dialog, playlist);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Position 0 is the header only when isOnlyPlaylist is false; the listener
					// must then be a PlaylistAddMessageListener, and the cast is outside any try.
					if(!isOnlyPlaylist && position == 0) {
						((PlaylistAddMessageListener)msgListener).nowPlayligListAddComplete();
					} else {
						// A null song list returns before dismiss, so the dialog stays open.
						ArrayList<SongData> sd = getSongDataList();
						if(sd == null) return;
						int result = 0;
	            	
		            	try{
		            		// Maps a list position to an adapter index: with the header, position
		            		// 3 becomes adapter item 2; without it, position 3 stays 3. The id the
		            		// adapter reports for that item is the playlist id; an exception
		            		// leaves result at 0.
		            		result = MusicUtils.addSongsToPlaylist(adapter.getItemId(isOnlyPlaylist ? position : position-1), sd, getActivity());
		            	} catch(Exception e) {Logger.error(e);}
		            
		            	// Called even when adding failed, so the caller refreshes whatever the
		            	// outcome.
		            	msgListener.loadCompleate();
	            	
		            	// An empty list shows no_select_song; otherwise the count is shown, for
		            	// example "5 " followed by dialog_playlist_add_end when addSongsToPlaylist
		            	// returns 5.
		            	if(sd.size() == 0)
		            		Toast.makeText(getActivity(), getResources().getText(R.string.no_select_song), Toast.LENGTH_SHORT).show();
		            	else
		            		Toast.makeText(getActivity(), 
		            			result + " " + getResources().getText(R.string.dialog_playlist_add_end), Toast.LENGTH_SHORT).show();
					}
					// Reached on both the header path and the playlist path, so either tap closes
					// the dialog.
					dismiss();
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_playlist_select));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			// Opens a PLAYLIST_SELECT_MAKE dialog with the same songs and listener; this dialog
			// closes as AlertDialog buttons do, so the new one takes its place. isOnlyPlaylist is
			// not passed on because that type does not read it.
			builder.setPositiveButton(R.string.dialog_playlist_add, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	BaseDialogFragment dialogFrag = BaseDialogFragment.newInstance();
	    			dialogFrag.setType(PLAYLIST_SELECT_MAKE);
	    			dialogFrag.setSongDataList(arrSongData);
	    			dialogFrag.setListener(msgListener);
	    			// Shown through the activity's fragment manager, not this fragment's, so it
	    			// stays up after this dialog is dismissed.
	    			dialogFrag.show(getActivity().getSupportFragmentManager(), "playlist_make");
	            }
	        });
			
			return builder.create();
		} else if(dialogType == PLAYLIST_SELECT_MAKE) {
			final View layout = inflater.inflate(R.layout.dialog_title, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_dialog_content);
			final EditText update = (EditText) layout.findViewById(R.id.tv_dialog_update);
			content.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			update.setFocusable(true);
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.new_playlist));

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
			
	        builder.setPositiveButton(R.string.dialog_add, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try {
	            		// The name check comes first, so an empty name creates nothing, and the
	            		// button still closes the dialog.
	            		if("".equals(update.getText().toString())) return;

	        			Uri uri = MusicUtils.createPlaylist(getActivity(), update.getText().toString());
	        			// Songs are added only when creation returned a Uri and a listener is set;
	        			// if not, the new playlist may exist but stay empty.
	        			if(uri != null && msgListener != null) {
	        				ArrayList<SongData> sd = getSongDataList();
	    					if(sd == null) return;
	    					int result = 0;
	    	            	
	    	            	try {
	    	            		// Looks up the new playlist by its Uri to get the id
	    	            		// addSongsToPlaylist needs; if the lookup returns null, result
	    	            		// stays 0 and the toast reports 0.
	    	            		PlayListData data = MusicUtils.getPlayListDataForUri(getActivity(), uri);
	    	            		if(data != null)
	    	            			result = MusicUtils.addSongsToPlaylist(data.getId(), sd, getActivity());
	    	            	} catch(Exception e) {Logger.error(e);}
	    	            			        				
	    	            	// Sends the refresh action before loadCompleate, so any receiver
	    	            	// registered for it reloads its playlists as well as the caller.
	    	            	notifyBroadcast("com.music.star.player.refreshplaylist");
	    	            	msgListener.loadCompleate();
	    	            	
	    	            	// Same toast rule as PLAYLIST_SELECT: an empty list shows
	    	            	// no_select_song, otherwise the returned count is put in front of
	    	            	// dialog_playlist_add_end.
	    	            	if(sd.size() == 0)
	    	            		Toast.makeText(getActivity(), getResources().getText(R.string.no_select_song), Toast.LENGTH_SHORT).show();
	    	            	else
	    	            		Toast.makeText(getActivity(), 
	    	            			result + " " + getResources().getText(R.string.dialog_playlist_add_end), Toast.LENGTH_SHORT).show();
	        			}
	                } catch(Exception e) {Logger.error(e);}
	            }
	        });
	        return builder.create();
		} else if(dialogType == THEME_CHANGE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.setting_theme_array);
			// Only reads the setting; nothing in this branch writes "theme", so storing the choice
			// is left to the ThemeSelectMessageListener.
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "theme" defaults to 1 and its row is listed first: stored 1 marks row 0 and stored 0
			// marks row 1.
			int type = pref.getInt("theme", 1);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			d = new SettingData();
			d.setName(operator[1]);
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					// Mirrors the list order, so row 0 reports 1 and row 1 reports 0; dismiss is
					// requested before the listener is called.
					int selectType = 0;
					if(position == 0) selectType = 1;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_theme));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == PLAYMODE_CHANGE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.setting_playmode_array);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "playmode" defaults to 0; as in the theme list, stored values and row positions are
			// reversed.
			int type = pref.getInt("playmode", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 0) d.setSelect(true);
			
			SettingData d1 = new SettingData();
			d1.setName(operator[1]);
			if(type == 1) d1.setSelect(true);
			// the second entry is listed first, so position 0 selects mode 1
			operatorList.add(d1);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				// Unlike the other selection lists, this one calls the select overload that also
				// takes the activity; row 0 reports 1 and row 1 reports 0.
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					int selectType = 0;
					if(position == 0) selectType = 1;
					
					((ThemeSelectMessageListener)msgListener).select(getActivity(), selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_playmode));
			builder.setNegativeButton(getResources().getString(R.string.close), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == NOWADD_CHANGE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.setting_nowadd_array);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "nowaddmode" defaults to MyApplication.NOW_ADDTYPE_FRONT; a stored value that
			// matches neither constant marks no row.
			int type = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == MyApplication.NOW_ADDTYPE_FRONT) d.setSelect(true);
			operatorList.add(d);
			
			d = new SettingData();
			d.setName(operator[1]);
			if(type == MyApplication.NOW_ADDTYPE_BACK) d.setSelect(true);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					// The listener receives the FRONT or BACK constant, not the row position; row
					// 0 gives FRONT and any other row gives BACK.
					int selectType = MyApplication.NOW_ADDTYPE_FRONT;
					if(position == 0) selectType = MyApplication.NOW_ADDTYPE_FRONT;
					else selectType = MyApplication.NOW_ADDTYPE_BACK;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_nowadd));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == REVIEW_SEND) {
			final View layout = inflater.inflate(R.layout.dialog_title, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_dialog_content);
			// Shows a fixed message with three buttons: later, share and rate.
			content.setText(getString(R.string.dialog_review_cont));
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getString(R.string.dialog_review_title));
			builder.setIcon(R.drawable.ic_launcher_b);
			
			builder.setNegativeButton(R.string.dialog_review_button_later, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            	// Only this button calls loadCompleate; the share and rate buttons do not
	            	// notify the listener.
	            	msgListener.loadCompleate();
	            }
	        });
			builder.setNeutralButton(R.string.dialog_review_button_share, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// doActionRecommend opens the share chooser and stores review_new = 2; it
	            	// catches its own errors, so the thank-you toast shows even when sharing
	            	// failed.
	            	doActionRecommend();
	            	try {
	    				Toast.makeText(getActivity(), R.string.dialog_thank, Toast.LENGTH_SHORT).show();
	            	} catch(Exception e) {Logger.error(e);}
	            }
	        });
			builder.setPositiveButton(R.string.dialog_review_button_rate, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try{
	        			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
	        			SharedPreferences.Editor editPref = pref.edit();
	        			// Stores 2 under review_new before opening the store, the same value the
	        			// share path writes, so either action records the same state.
	        			editPref.putInt("review_new", 2);
	        			editPref.apply();
	        			
	        			String appname = getActivity().getPackageName();
	        			
	    				try{
	    					// Tries the store app's own scheme first; when no activity handles it,
	    					// ActivityNotFoundException falls back to the store's web page for the
	    					// same package name. If that also fails, the outer catch logs it and
	    					// the toast is skipped.
	    					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appname)));
	    				} catch(ActivityNotFoundException e){
	    					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appname)));
	    				}
	    				
	            		try {
	        				Toast.makeText(getActivity(), R.string.dialog_thank, Toast.LENGTH_SHORT).show();
	                	} catch(Exception e) {Logger.error(e);}
	            	} catch(Exception e) {Logger.error(e);}
	            }
	        });
			return builder.create();
		} else if(dialogType == SONG_FILE_DEL) {
			final View layout = inflater.inflate(R.layout.dialog_title, null);
			final TextView view = (TextView) layout.findViewById(R.id.tv_dialog_content);
			try{
				// Reuses the playlist-delete message format with the file name in place of the
				// playlist name.
				view.setText(String.format(getString(R.string.dialog_playlist_delete_content), deleteFileName));
			} catch(Exception e) {Logger.error(e);}
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_song_delete));

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
	        builder.setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// The listener runs on a new background thread with deleteFilePath, so the
	            	// work does not block the UI thread; any view update in the listener must be
	            	// posted back to the main thread, and exceptions there are only logged.
	            	new Thread(new Runnable() {
	        			public void run() {
	        				try{
	        					((FileDeleteMessageListener)msgListener).loadCompleate(deleteFilePath);
	        				} catch(Exception e) {
	        					Logger.error(e);
	        				}
	        			}
	        		}).start();
	            }
	        });
			return builder.create();
		
		} else if(dialogType == TAG_IMG_AUTOSEARCH) {
			final View layout = inflater.inflate(R.layout.dialog_tag_search, null);
			final EditText etArtist = (EditText) layout.findViewById(R.id.et_dia_tag_search_artist);
			final EditText etAlbum = (EditText) layout.findViewById(R.id.et_dia_tag_search_album);
			final EditText etTitle = (EditText) layout.findViewById(R.id.et_dia_tag_search_title);
			final CheckBox cb_dialog_tag_artist = (CheckBox) layout.findViewById(R.id.cb_dialog_tag_artist);
			final CheckBox cb_dialog_tag_album = (CheckBox) layout.findViewById(R.id.cb_dialog_tag_album);
			final CheckBox cb_dialog_tag_title = (CheckBox) layout.findViewById(R.id.cb_dialog_tag_title);
			// Pre-fills the three boxes from the setters; autoSearchHint shows in the album box
			// only while that box is empty.
			etArtist.setText(autoSearchArtist);
			etAlbum.setText(autoSearchAlbum);
			etAlbum.setHint(autoSearchHint);
			etTitle.setText(autoSearchTitle);
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(tagSearchTitle);

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
	        builder.setPositiveButton(R.string.title_search, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try{
	            		// Needs text in at least one box, checked without looking at the check
	            		// boxes; when all three are empty a toast asks for a keyword, and the
	            		// dialog still closes.
	            		if("".equals(etArtist.getText().toString()) && "".equals(etAlbum.getText().toString()) && "".equals(etTitle.getText().toString())) {
	            			Toast.makeText(getActivity(), R.string.no_keywork, Toast.LENGTH_LONG).show();
	            			return;
	            		}
	            		
	            		if(msgListener != null) {
	            			// A field counts only when its box is ticked, and an unticked field is
	            			// sent as an empty string: with artist "A" ticked and album "B" and
	            			// the title both unticked, search receives ("A", "", "").
	            			String artist = "";if(cb_dialog_tag_artist.isChecked()) artist = etArtist.getText().toString();
	            			String album = "";if(cb_dialog_tag_album.isChecked()) album = etAlbum.getText().toString();
	            			String title = "";if(cb_dialog_tag_title.isChecked()) title = etTitle.getText().toString();
	            			((AutoSearchMessageListener)msgListener).search(artist, album, title);
	            		}
	            	} catch(Exception e) {Logger.error(e);}
	            }
	        });
			return builder.create();
		
		} else if(dialogType == FOLDER_SONGTITLE_SELECT) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.setting_folder_songtitle);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "folder_song_title" defaults to 0; the rows map directly, row 0 to 0 and row 1 to 1.
			int type = pref.getInt("folder_song_title", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			
			d = new SettingData();
			d.setName(operator[1]);
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					int selectType = 0;
					if(position == 0) selectType = 0;
					else selectType = 1;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_folder_songtitle));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == TAG_IMG_AUTOSEARCH_RESULT) {
			// Four slots, each an image view, a base image view and a progress bar; slot n is
			// given tagGoogleImg[n-1].
			final View layout = inflater.inflate(R.layout.dialog_tag_search_result, null);
			final ImageView iv1 = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_1);	
			final ImageView iv2 = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_2);	
			final ImageView iv3 = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_3);	
			final ImageView iv4 = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_4);	
			
			final ImageView iv1_base = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_base_1);	
			final ImageView iv2_base = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_base_2);	
			final ImageView iv3_base = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_base_3);	
			final ImageView iv4_base = (ImageView) layout.findViewById(R.id.iv_tag_autosearch_base_4);	
			
			final ProgressBar pb1 = (ProgressBar) layout.findViewById(R.id.pb_tag_autosearch_1);	
			final ProgressBar pb2 = (ProgressBar) layout.findViewById(R.id.pb_tag_autosearch_2);	
			final ProgressBar pb3 = (ProgressBar) layout.findViewById(R.id.pb_tag_autosearch_3);	
			final ProgressBar pb4 = (ProgressBar) layout.findViewById(R.id.pb_tag_autosearch_4);	
			
			// Taps on the four images go to this fragment's onClick, which passes the chosen
			// bitmap to the listener and closes the dialog.
			iv1.setOnClickListener(this);
			iv2.setOnClickListener(this);
			iv3.setOnClickListener(this);
			iv4.setOnClickListener(this);
			
			if(tagGoogleImg != null) { 
				try{
					int size = tagGoogleImg.length;
					if(size > 0) {
						// Each entry up to index 3 starts its own TaskGoogleImgAction with that
						// slot's three views; with three strings the fourth slot gets no task, and
						// entries from index 4 on are skipped.
						for(int i=0; i<size; i++) {
							if(i == 0) {
								TaskGoogleImgAction action1 = new TaskGoogleImgAction(iv1, pb1, iv1_base);
								action1.execute(new String[] {tagGoogleImg[i]});
							} else if(i == 1) {
								TaskGoogleImgAction action2 = new TaskGoogleImgAction(iv2, pb2, iv2_base);
								action2.execute(new String[] {tagGoogleImg[i]});
							} else if(i == 2) {
								TaskGoogleImgAction action3 = new TaskGoogleImgAction(iv3, pb3, iv3_base);
								action3.execute(new String[] {tagGoogleImg[i]});
							} else if(i == 3) {
								TaskGoogleImgAction action4 = new TaskGoogleImgAction(iv4, pb4, iv4_base);
								action4.execute(new String[] {tagGoogleImg[i]});
							}
						}
					}
				} catch(Exception e) {Logger.error(e);}
			}
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getString(R.string.dialog_tag_choosetitle));
			
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
	        return builder.create();
		
		} else if(dialogType == TAG_HELP) {
			// A static help text with only a close button; nothing here reaches the listener.
			final View layout = inflater.inflate(R.layout.dialog_tag_help, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_tag_help_content);
			content.setText(getString(R.string.dialog_tag_help));
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getString(R.string.dialog_tag_help_title));
			
			builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
			return builder.create();
		} else if(dialogType == TIMER) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.timer_array);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "timer" stores the row position, not a duration, so it marks the current row
			// directly; the loop reads six entries, so timer_array must hold at least six.
			int type = pref.getInt("timer", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = null;
			
			for(int i=0; i<6; i++) {
				d = new SettingData();
				d.setName(operator[i]);
				if(i == type) d.setSelect(true);
				operatorList.add(d);
			}
			
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					int time = 0;
					
					// Row positions map to delays of 0, 15, 30, 60, 90 and 120 minutes in
					// milliseconds; row 2 gives 1000*60*30 = 1,800,000 ms, and the largest,
					// 7,200,000, fits in an int.
					if(position == 0) time = 0;
					else if(position == 1) time = 1000*60*15;
					else if(position == 2) time = 1000*60*30;
					else if(position == 3) time = 1000*60*60;
					else if(position == 4) time = 1000*60*90;
					else if(position == 5) time = 1000*60*120;
					
					try{
						// The PendingIntent is built the same way each time, with the same action
						// and request code 0, so cancel removes any timer armed earlier before a
						// new one is set.
						Intent intent = new Intent("com.music.star.player.receiver.TIMER");
						PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
						AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(sender);
						
						// Row 0 only cancels, which turns the timer off; other rows schedule the
						// broadcast at the current time plus the delay, with RTC_WAKEUP so it
						// fires even while the device sleeps.
						if(position != 0) 
							alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
						
						SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
						SharedPreferences.Editor editPref = pref.edit();
						// Saves the row position so the next opening marks it; this is the only
						// selection list in this class that writes its own preference.
						editPref.putInt("timer", position);
						editPref.apply();
					} catch(Exception e) {Logger.error(e);}
					
					// Runs after the try, so the dialog closes even when scheduling or saving
					// failed.
					dismiss();
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.action_timer));
			builder.setNegativeButton(getResources().getString(R.string.close), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == TRANSLATION) {
			final View layout = inflater.inflate(R.layout.dialog_tag_help, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_tag_help_content);
			// The body text and the invitation to help are joined with a blank line into one help
			// view.
			content.setText(getString(R.string.setting_translation_subtitle) + "\n\n" + getString(R.string.translation_people));
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.setting_title_translation));
			builder.setPositiveButton(R.string.dialog_join, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{
						// The device's language code heads the mail body, followed by empty name
						// and country lines and the label template from getTranslation.
						String langcode = getResources().getConfiguration().locale.getLanguage();
						String translstion = getTranslation();
						
						String body = "Locale language Code : " + langcode + "\n" +
									  "Your Name : " + "\n" +
									  "Country Name : " + "\n" +
									  "\n"+
									  translstion;
						Intent email = new Intent(Intent.ACTION_SEND);
						email.putExtra(Intent.EXTRA_EMAIL, new String[] { "translations@mail.example" });
						email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_email_title));
						email.putExtra(Intent.EXTRA_TEXT, body);
						// The chooser lets the user pick the app that sends the message, with the
						// recipient, subject and body already filled in through the extras.
						email.setType("plain/text");
						
						startActivity(Intent.createChooser(email, getString(R.string.select_email)));
					} catch(Exception e) {Logger.error(e);}
				}
			});
			
			builder.setNegativeButton(getResources().getString(R.string.close), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == TAG_SAVE_NOTI) {
			final View layout = inflater.inflate(R.layout.dialog_tag_help, null);
			final TextView content = (TextView) layout.findViewById(R.id.tv_tag_help_content);
			// Shows a notice before tags are saved; the caller goes ahead only through the
			// positive button.
			content.setText(getString(R.string.dialog_tag_save_noti));
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getString(R.string.dialog_tag_save_title));
			
			builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
			builder.setPositiveButton(R.string.dialog_tag_save_button, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// Only the save button calls loadCompleate; close just dismisses the dialog.
	            	dialog.dismiss();
	            	msgListener.loadCompleate();
	            }
	        });
			return builder.create();
		} else if(dialogType == BOTTOM_IMG) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "bottom_img" defaults to 0 with the hide row first, so stored 0 marks hide and 1
			// marks show; the labels come from two strings, not an array.
			int type = pref.getInt("bottom_img", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(getString(R.string.setting_bottom_img_hide));
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			d = new SettingData();
			d.setName(getString(R.string.setting_bottom_img_show));
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					// The tapped row position is reported as it is: 0 for hide, 1 for show.
					int selectType = 0;
					if(position == 0) selectType = 0;
					else selectType = 1;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_bottom_img));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == EQUALIZER_USE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.setting_eq_array);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "eq_use" defaults to 0; the two rows report positions 0 and 1 as they are.
			int type = pref.getInt("eq_use", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			d = new SettingData();
			d.setName(operator[1]);
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					int selectType = 0;
					if(position == 0) selectType = 0;
					else selectType = 1;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.setting_title_eq));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == PLAYLIST_SORT) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.playlist_sort);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// Four rows from playlist_sort; "sort_playlist" must be 0 to 3 to mark a row, and the
			// array must hold at least four entries.
			int type = pref.getInt("sort_playlist", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = null;
			
			for(int i=0; i<4; i++) {
				d = new SettingData();
				d.setName(operator[i]);
				if(i == type) d.setSelect(true);
				operatorList.add(d);
			}
			
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The raw position 0 to 3 is passed to select, so the order of playlist_sort
					// entries defines the sort codes.
					dismiss();
					((ThemeSelectMessageListener)msgListener).select(position);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_sort_playlist));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == PLAY_QUEUE_HELP) {
			// A fixed layout with only a close button, titled with the same string as the tag help
			// dialog.
			final View layout = inflater.inflate(R.layout.dialog_play_queue, null);
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_tag_help_title));
			builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        });
			return builder.create();
		} else if(dialogType == FOLDER_SONG_SORT) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.folder_song_sort);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// Same pattern as the playlist sort list, with "sort_folder_song" and the
			// folder_song_sort array.
			int type = pref.getInt("sort_folder_song", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = null;
			
			for(int i=0; i<4; i++) {
				d = new SettingData();
				d.setName(operator[i]);
				if(i == type) d.setSelect(true);
				operatorList.add(d);
			}
			
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					((ThemeSelectMessageListener)msgListener).select(position);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.dialog_sort_folder));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == LIST_SONG_TYPE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.list_song_type);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// "list_song_type" defaults to 0; the two rows report 0 and 1.
			int type = pref.getInt("list_song_type", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			d = new SettingData();
			d.setName(operator[1]);
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					int selectType = 0;
					if(position == 0) selectType = 0;
					else selectType = 1;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.setting_list_song));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == LIST_ALBUM_TYPE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.list_album_type);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// Three rows from list_album_type; "list_album_type" defaults to 0 and must be 0 to 2
			// to mark a row.
			int type = pref.getInt("list_album_type", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			d = new SettingData();
			d.setName(operator[1]);
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			
			d = new SettingData();
			d.setName(operator[2]);
			if(type == 2) d.setSelect(true);
			operatorList.add(d);
			
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					int selectType = 0;
					
					// The final else folds any position from 2 up into 2, so the three rows report
					// 0, 1 and 2.
					if(position == 0) selectType = 0;
					else if(position == 1) selectType = 1;
					else selectType = 2;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.setting_list_album));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		} else if(dialogType == LIST_ARTIST_TYPE) {
			final View layout = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lv = (ListView) layout.findViewById(R.id.lv_dialog_playlist);
			String[] operator = getResources().getStringArray(R.array.list_artist_type);
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			// Same three-row pattern as the album list, with "list_artist_type" and the
			// list_artist_type array.
			int type = pref.getInt("list_artist_type", 0);
			
			ArrayList<SettingData> operatorList = new ArrayList<SettingData>();
			SettingData d = new SettingData();
			d.setName(operator[0]);
			if(type == 0) d.setSelect(true);
			operatorList.add(d);
			d = new SettingData();
			d.setName(operator[1]);
			if(type == 1) d.setSelect(true);
			operatorList.add(d);
			
			d = new SettingData();
			d.setName(operator[2]);
			if(type == 2) d.setSelect(true);
			operatorList.add(d);
			
			final SettingRadioAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, operatorList);
			lv.setScrollingCacheEnabled(false);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					dismiss();
					int selectType = 0;
					
					if(position == 0) selectType = 0;
					else if(position == 1) selectType = 1;
					else selectType = 2;
					
					((ThemeSelectMessageListener)msgListener).select(selectType);
				}
			});
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(getResources().getString(R.string.setting_list_artist));
			builder.setNegativeButton(getResources().getString(R.string.cancel), 
	            new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.dismiss();
	            	}
	        });
			return builder.create();
		}
		// Reached only for a dialogType outside 0 to 24.
		return null;
	}
	
	// Builds the "key : " template sent with a translation offer; on failure the part built so far is returned
	private String getTranslation() {
		// Each label becomes "label : " on its own line, and an extra newline separates groups
		// such as titles, actions, settings, dialogs, widget texts and array entries.
		String result = "";
		try{
			result = getString(R.string.title_app_name) + " : " + "\n";
			result += getString(R.string.title_musichome) + " : " + "\n";
			result += getString(R.string.title_likemusic) + " : " + "\n";
			result += getString(R.string.title_folder) + " : " + "\n";
			result += getString(R.string.title_playlist) + " : " + "\n";
			result += getString(R.string.title_setting) + " : " + "\n";
			result += getString(R.string.title_search) + " : " + "\n";
			result += getString(R.string.title_theme) + " : " + "\n";
			result += getString(R.string.title_artist) + " : " + "\n";
			result += getString(R.string.title_album) + " : " + "\n";
			result += getString(R.string.title_song) + " : " + "\n";
			result += getString(R.string.title_genre) + " : " + "\n";
			result += getString(R.string.title_player) + " : " + "\n";
			result += getString(R.string.title_player_queue) + " : " + "\n";
			result += getString(R.string.title_calendar) + " : " + "\n";
			result += getString(R.string.title_tag) + " : " + "\n";
			result += getString(R.string.title_quick) + " : " + "\n";
			result += getString(R.string.title_quick_star) + " : " + "\n" + "\n";
			result += getString(R.string.action_play) + " : " + "\n";
			result += getString(R.string.action_nowplaylist_add) + " : " + "\n";
			result += getString(R.string.action_playlist_add) + " : " + "\n";
			result += getString(R.string.action_artist_move) + " : " + "\n";
			result += getString(R.string.action_album_move) + " : " + "\n";
			result += getString(R.string.action_remove) + " : " + "\n";
			result += getString(R.string.action_playlist_update) + " : " + "\n";
			result += getString(R.string.action_playlist_delete) + " : " + "\n";
			result += getString(R.string.action_movie) + " : " + "\n";
			result += getString(R.string.action_tag) + " : " + "\n";
			result += getString(R.string.action_timer) + " : " + "\n";
			result += getString(R.string.action_folder_title) + " : " + "\n";
			result += getString(R.string.share_title) + " : " + "\n" + "\n";
			result += getString(R.string.player_gotop) + " : " + "\n";
			result += getString(R.string.add_all) + " : " + "\n";
			result += getString(R.string.remove_all) + " : " + "\n";
			result += getString(R.string.lyrics_no) + " : " + "\n" + "\n";
			result += getString(R.string.nowadd_front) + " : " + "\n";
			result += getString(R.string.nowadd_back) + " : " + "\n";
			result += getString(R.string.setting_title_general) + " : " + "\n";
			result += getString(R.string.setting_title_playmode) + " : " + "\n";
			result += getString(R.string.setting_title_nowadd) + " : " + "\n";
			result += getString(R.string.setting_title_review) + " : " + "\n";
			result += getString(R.string.setting_title_application) + " : " + "\n";
			result += getString(R.string.setting_title_version) + " : " + "\n";
			result += getString(R.string.setting_title_suggestion) + " : " + "\n";
			result += getString(R.string.setting_title_translation) + " : " + "\n";
			result += getString(R.string.setting_title_lockscreen) + " : " + "\n";
			result += getString(R.string.setting_title_lockscreen_detail) + " : " + "\n";
			result += getString(R.string.select_email) + " : " + "\n";
			result += getString(R.string.setting_title_scan) + " : " + "\n";
			result += getString(R.string.setting_title_scan_detail) + " : " + "\n";
			result += getString(R.string.setting_scan_dialog_detail) + " : " + "\n";
			result += getString(R.string.setting_scan_toast_start) + " : " + "\n";
			result += getString(R.string.setting_scan_toast_finish) + " : " + "\n";
			result += getString(R.string.setting_title_recommend) + " : " + "\n";
			result += getString(R.string.setting_title_lockscreen_star) + " : " + "\n";
			result += getString(R.string.setting_title_lockscreen_ics) + " : " + "\n";
			result += getString(R.string.setting_title_eq) + " : " + "\n";
			result += getString(R.string.setting_bottom_img_show) + " : " + "\n";
			result += getString(R.string.setting_bottom_img_hide) + " : " + "\n";
			result += getString(R.string.setting_list_title) + " : " + "\n";
			result += getString(R.string.setting_list_song) + " : " + "\n";
			result += getString(R.string.setting_list_album) + " : " + "\n";
			result += getString(R.string.setting_list_artist) + " : " + "\n";
			result += getString(R.string.setting_title_headset) + " : " + "\n";
			result += getString(R.string.setting_title_headset_desc) + " : " + "\n" + "\n";
			result += getString(R.string.cancel) + " : " + "\n";
			result += getString(R.string.all_clear) + " : " + "\n";
			result += getString(R.string.add) + " : " + "\n";
			result += getString(R.string.close) + " : " + "\n";
			result += getString(R.string.no_select_song) + " : " + "\n";
			result += getString(R.string.new_playlist) + " : " + "\n";
			result += getString(R.string.rename_playlist) + " : " + "\n";
			result += getString(R.string.backpress_text) + " : " + "\n";
			result += getString(R.string.play_shuffle) + " : " + "\n";
			result += getString(R.string.no_result) + " : " + "\n";
			result += getString(R.string.no_support) + " : " + "\n" + "\n";
			result += getString(R.string.dialog_playlist_select) + " : " + "\n";
			result += getString(R.string.dialog_playlist_add) + " : " + "\n";
			result += getString(R.string.dialog_playlist_delete) + " : " + "\n";
			result += getString(R.string.dialog_add) + " : " + "\n";
			result += getString(R.string.dialog_create) + " : " + "\n";
			result += getString(R.string.dialog_delete) + " : " + "\n" + "\n";
			result += getString(R.string.dialog_theme) + " : " + "\n";
			result += getString(R.string.dialog_playmode) + " : " + "\n";
			result += getString(R.string.dialog_nowadd) + " : " + "\n";
			result += getString(R.string.dialog_playlist_add_end) + " : " + "\n";
			result += getString(R.string.dialog_playlist_delete_content) + " : " + "\n";
			result += getString(R.string.dialog_review_title) + " : " + "\n";
			result += getString(R.string.dialog_review_cont) + " : " + "\n";
			result += getString(R.string.dialog_review_button_later) + " : " + "\n";
			result += getString(R.string.dialog_review_button_rate) + " : " + "\n";
			result += getString(R.string.dialog_review_button_share) + " : " + "\n";
			result += getString(R.string.dialog_song_delete) + " : " + "\n";
			result += getString(R.string.dialog_join) + " : " + "\n";
			result += getString(R.string.dialog_thank) + " : " + "\n";
			result += getString(R.string.dialog_bottom_img) + " : " + "\n";
			result += getString(R.string.dialog_sort_playlist) + " : " + "\n";
			result += getString(R.string.dialog_sort_folder) + " : " + "\n";
			result += getString(R.string.dialog_playqueue_move_help) + " : " + "\n";
			result += getString(R.string.share_recommend_title) + " : " + "\n";
			result += getString(R.string.share_recommend_content) + " : " + "\n" + "\n";
			result += getString(R.string.widget_set_title) + " : " + "\n";
			result += getString(R.string.widget_set_default) + " : " + "\n";
			result += getString(R.string.widget_set_save) + " : " + "\n";
			result += getString(R.string.widget_set_transparency) + " : " + "\n";
			result += getString(R.string.widget_song_title) + " : " + "\n";
			result += getString(R.string.widget_song_artist) + " : " + "\n" + "\n";
			result += getString(R.string.setting_translation_subtitle) + " : " + "\n" + "\n";
			// Each array lookup reads fixed indices, so an array with fewer entries throws here
			// and the template ends at that point.
			result += getResources().getStringArray(R.array.left_menu_item_array)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.left_menu_item_array)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.setting_theme_array)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.setting_theme_array)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.setting_playmode_array)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.setting_playmode_array)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.setting_nowadd_array)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.setting_nowadd_array)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.setting_folder_songtitle)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.setting_folder_songtitle)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.setting_eq_array)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.setting_eq_array)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.playlist_sort)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.playlist_sort)[1] + " : " + "\n";
			result += getResources().getStringArray(R.array.playlist_sort)[2] + " : " + "\n";
			result += getResources().getStringArray(R.array.playlist_sort)[3] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.list_song_type)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.list_song_type)[1] + " : " + "\n" + "\n";
			result += getResources().getStringArray(R.array.list_album_type)[0] + " : " + "\n";
			result += getResources().getStringArray(R.array.list_album_type)[1] + " : " + "\n";
			result += getResources().getStringArray(R.array.list_album_type)[2] + " : " + "\n" + "\n";
			} catch(Exception e) {Logger.error(e);}
		return result;
	}

	/**
	 * Acts only on the four result images. The drawable is cast to BitmapDrawable, so a slot
	 * holding another kind of drawable, or none, throws; the exception is logged and the dialog
	 * still closes without a bitmap.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.iv_tag_autosearch_1 || 
			view.getId() == R.id.iv_tag_autosearch_2 || 
			view.getId() == R.id.iv_tag_autosearch_3 || 
			view.getId() == R.id.iv_tag_autosearch_4) {
			try{
				if(msgListener != null) {
					ImageView iv = (ImageView) view;
					BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();
					((AutoSearchMessageListener)msgListener).setBitmap(bitmapDrawable.getBitmap());
				}
			} catch(Exception e) {Logger.error(e);}
			
			// Outside the try, so any tap on a result image closes the dialog whether or not the
			// bitmap reached the listener.
			dismiss();
		}		
	}
	
    /**
     * Sends an implicit broadcast with the given action; it needs the fragment attached to an
     * activity, as it is while a button listener runs.
     */
    public void notifyBroadcast(String intentStr) {
		Intent intent = new Intent(intentStr);
		getActivity().sendBroadcast(intent);
	}
    
    /**
     * The preference write comes after startActivity, so when the chooser cannot start, review_new
     * keeps its value and the error is only logged.
     */
    private void doActionRecommend() {
		try{
			String share_msg = getString(R.string.share_recommend_content);
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_recommend_title));
			sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_recommend_title)));
			
			SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
			SharedPreferences.Editor editPref = pref.edit();
			editPref.putInt("review_new", 2);
			editPref.apply();
		} catch(Exception e) {Logger.error(e);}
	}

	/**
	 * Must be called before show(); onCreateDialog reads dialogType once when it builds the
	 * dialog, so later calls change nothing on screen.
	 */
	public void setType(int dialogType) {
		this.dialogType = dialogType;
	}

	/**
	 * The same id serves PLAYLIST_DEL as the playlist to remove and PLAYLIST_MOD as the playlist
	 * to rename.
	 */
	public void setDeletePid(long deletePid) {
		this.deletePid = deletePid;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}

	public void setDeleteFileName(String deleteFileName) {
		this.deleteFileName = deleteFileName;
	}

	public void setDeleteFilePath(String deleteFilePath) {
		this.deleteFilePath = deleteFilePath;
	}
	
	public void setAutoSearchAlbum(String albumName) {
		this.autoSearchAlbum = albumName;
	}
	
	public void setAutoSearchArtist(String artistName) {
		this.autoSearchArtist = artistName;
	}
	
	public void setAutoSearchTitle(String titleName) {
		this.autoSearchTitle = titleName;
	}
	
	public void setAutoSearchHint(String hintName) {
		this.autoSearchHint = hintName;
	}
	
	public void setTagSearchTitle(String title) {
		this.tagSearchTitle = title;
	}
	
	/**
	 * Pass a listener that implements the interface the chosen type casts to; null stops the
	 * callbacks behind null checks, while the branches without a check throw and, inside a try,
	 * only log.
	 */
	public void setListener(MessageListener listener) {
		msgListener = listener;
	}
	
	/**
	 * Keeps the caller's list reference; the list is read when a playlist is tapped or created,
	 * not when the dialog opens, so changes the caller makes before then are seen.
	 */
	public void setSongDataList(ArrayList<SongData> sd) {
		arrSongData = sd;
	}
	
	public ArrayList<SongData> getSongDataList() {
		return arrSongData;
	}
	
	/**
	 * Set true to drop the header row in PLAYLIST_SELECT so positions map straight to playlists.
	 */
	public void setOnlyPlaylist(boolean isOnly) {
		isOnlyPlaylist = isOnly;
	}
	
	/**
	 * Only the first four strings are loaded, one per image slot of TAG_IMG_AUTOSEARCH_RESULT.
	 */
	public void setTagGoogleImg(String[] arrStr) {
		tagGoogleImg = arrStr;
	}
}
