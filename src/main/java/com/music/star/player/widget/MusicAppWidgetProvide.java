/*
 * Drives a 4x1 home-screen music widget built from RemoteViews. onUpdate and
 * startAppWidgetForActivity first push a placeholder layout that says the queue is empty. They
 * then send an appwidgetupdate command to MusicPlayerService, starting it as a foreground service
 * from Android O on. The service later calls notifyChange or performUpdate, which read the current
 * track, play state, repeat mode and shuffle mode from it and push a full layout. Each full push
 * reapplies the saved background colour and rebinds every click target, because a full update
 * replaces what the widget showed.
 */
package com.music.star.player.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.music.star.player.MainActivity;
import com.music.star.player.MusicPlayerActivity;
import com.music.star.player.MusicPlayerService;
import com.music.star.player.R;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.Utils;

public class MusicAppWidgetProvide extends AppWidgetProvider {
	public static final String CMDAPPWIDGETUPDATE = "appwidgetupdate";
	static final String TAG = "MusicAppWidgetProvider";
	private static MusicAppWidgetProvide sInstance;

	/**
	 * Lazily creates one shared instance, with synchronized so that concurrent first calls still
	 * get the same object; instances the system creates for widget broadcasts are separate
	 * objects.
	 */
	public static synchronized MusicAppWidgetProvide getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide();
		}
		return sInstance;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The placeholder goes out first so the widget has content while the service is starting
		// and preparing its own update.
		defaultAppWidget(context, appWidgetIds);

		ComponentName thisApp = new ComponentName(context, MusicPlayerService.class);
		Intent intent = new Intent("com.music.star.player.musicservicecommand");
		intent.setComponent(thisApp);
		intent.putExtra("command", "appwidgetupdate");
		intent.putExtra("appWidgetIds", appWidgetIds);
		intent.addFlags(1073741824);
		// From Android O, a service started from the background must use startForegroundService,
		// which obliges the service to call startForeground soon after.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	public void startAppWidgetForActivity(Context context) {
		// A null id array makes pushUpdate address every instance of this provider by component
		// name, and the service also receives null appWidgetIds.
		defaultAppWidget(context, null);
		ComponentName thisApp = new ComponentName(context, MusicPlayerService.class);
		Intent intent = new Intent("com.music.star.player.musicservicecommand");
		intent.setComponent(thisApp);
		intent.putExtra("command", "appwidgetupdate");
		intent.putExtra("appWidgetIds", (int[]) null);
		intent.addFlags(1073741824);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		try {
			// The empty-queue state hides the title, shows a fixed message and default art, and
			// links the buttons as if paused; any failure is logged and the widget keeps what it
			// had.
			RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.album_appwidget4x1);

			appWidgetView.setViewVisibility(R.id.title, View.GONE);
			appWidgetView.setTextViewText(R.id.artist, "Play queue is empty.");
			appWidgetView.setImageViewResource(R.id.albumart, R.drawable.defalt_album_m_light);

			setWidgetBackground(context, appWidgetView);
			linkButtons(context, appWidgetView, false);
			pushUpdate(context, appWidgetIds, appWidgetView);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * With ids, only those widgets are updated; with null, all instances registered for this
	 * provider class are updated. Exceptions from the manager are logged and swallowed.
	 */
	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		try {
			if (appWidgetIds != null) {
				appWidgetManager.updateAppWidget(appWidgetIds, views);
			} else {
				appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * True when at least one widget of this provider is placed, which lets notifyChange skip
	 * building views when there is none.
	 */
	private boolean hasInstances(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidgetComponentName = new ComponentName(context, getClass());
		int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
		return mAppWidgetIds.length > 0;
	}

	public void notifyChange(MusicPlayerService service, String action) {
		Logger.d("frzmind", "notifyChange 2");
		// Only the five listed actions trigger a redraw, and that redraw always targets every
		// instance because the ids passed are null; other actions are ignored.
		if (hasInstances(service)) {
			if (("com.music.star.player.playbackcomplete".equals(action))
					|| ("com.music.star.player.viewupdate".equals(action))
					|| ("com.music.star.player.changebuttonplay".equals(action))
					|| ("com.music.star.player.playstatechanged".equals(action))
					|| ("com.music.star.player.playmodechanged".equals(action))) {
				Logger.d("frzmind", "widget notifyChange " + action);
				performUpdate(service, null);
			}
		}
	}

	public void performUpdate(MusicPlayerService service, int[] appWidgetIds) {
		Logger.d("frzmind", "performUpdate ");
		service.getResources();
		RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), R.layout.album_appwidget4x1);
		String artistName = null;
		String title = null;
		String albumName = null;
		String albumid = null;
		String errorMsg = null;
		Bitmap bmAlbum = null;

		title = service.getMusicName();
		artistName = service.getArtistName();
		albumName = service.getAlbumName();
		albumid = service.getAlbumId();
		// A null or non-numeric album id makes parseLong throw; the error is logged, bmAlbum stays
		// null, and the default art is used further down.
		try {
			bmAlbum = MusicUtils.getAlbumBitmap(service, Long.parseLong(albumid));
		} catch (Exception e) {
			Logger.error(e);
		}
		String sdstatus = Environment.getExternalStorageState();
		// Storage state is checked before the title: shared or unmounted first, then removed. A
		// null title gives the empty-queue message only when storage is usable. Any error hides
		// the title row and shows the message in the artist field.
		if ((sdstatus.equals("shared")) || (sdstatus.equals("unmounted"))) {
			errorMsg = "SD card can not use";
		} else if (sdstatus.equals("removed")) {
			errorMsg = "There is no SD card";
		} else if (title == null) {
			errorMsg = "Play queue is empty";
		}

		if (errorMsg != null) {
			appWidgetView.setViewVisibility(R.id.title, View.GONE);
			appWidgetView.setTextViewText(R.id.artist, errorMsg);
			appWidgetView.setImageViewResource(R.id.albumart, R.drawable.defalt_album_m_light);
		} else {
			appWidgetView.setViewVisibility(R.id.title, View.VISIBLE);
			appWidgetView.setTextViewText(R.id.title, title);
			appWidgetView.setTextViewText(R.id.artist, artistName + " - " + albumName);
			if (bmAlbum == null) {
				Logger.d("frzmind", "performUpdate 1");
				appWidgetView.setImageViewResource(R.id.albumart, R.drawable.defalt_album_m_light);
			} else {
				Logger.d("frzmind", "performUpdate 2");
				appWidgetView.setImageViewBitmap(R.id.albumart, bmAlbum);
			}
		}
		boolean mIsPlaying = service.isPlaying();
		// The play button shows pause while playing and play otherwise; the same flag later picks
		// where a tap on the art leads in linkButtons.
		if (mIsPlaying) {
			appWidgetView.setImageViewResource(R.id.control_play, R.drawable.ic_action_pause_b);
		} else {
			appWidgetView.setImageViewResource(R.id.control_play, R.drawable.ic_action_play_b);
		}

		changeRepeatMode(service.getRepeatMode(), appWidgetView);
		changeShuffleMode(service.getShuffleMode(), appWidgetView);

		// Background and button links are applied on every full push because the new RemoteViews
		// replaces everything the widget held.
		setWidgetBackground(service, appWidgetView);

		linkButtons(service, appWidgetView, mIsPlaying);
		pushUpdate(service, appWidgetIds, appWidgetView);
	}

	/**
	 * Reads "widget41" from the SETTING preferences, with default "136,0,0,0", and parses it with
	 * Utils.getColorList. It applies the result only when exactly four values come back, taken as
	 * alpha, red, green and blue for Color.argb; the default gives alpha 136 over black. Any other
	 * length leaves the layout's own background.
	 */
	private void setWidgetBackground(Context context, RemoteViews appWidgetView) {
		try {
			SharedPreferences pref = context.getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
			String widget41ColorData = pref.getString("widget41", "136,0,0,0");
			int[] widget41Colors = Utils.getColorList(widget41ColorData);
			if (widget41Colors != null) {
				if (widget41Colors.length == 4) {
					appWidgetView.setInt(R.id.ll_widget41, "setBackgroundColor", Color.argb(widget41Colors[0], widget41Colors[1], widget41Colors[2],
							widget41Colors[3]));
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Parses the colour the same way as setWidgetBackground but sends only the background
	 * operation to every placed instance of this provider.
	 */
	public void setWidgetBackgroundForActivity(Context context) {
		try {
			RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.album_appwidget4x1);

			SharedPreferences pref = context.getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
			String widget41ColorData = pref.getString("widget41", "136,0,0,0");
			int[] widget41Colors = Utils.getColorList(widget41ColorData);
			if (widget41Colors != null) {
				if (widget41Colors.length == 4) {
					appWidgetView.setInt(R.id.ll_widget41, "setBackgroundColor", Color.argb(widget41Colors[0], widget41Colors[1], widget41Colors[2],
							widget41Colors[3]));
				}
			}
			// Only the background changes, so the texts, art and buttons stay.
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(context, getClass())), appWidgetView);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void linkButtons(Context context, RemoteViews views, boolean isPlaying) {
		ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);

		// While playing, tapping the widget body or the art opens MusicPlayerActivity; otherwise
		// it opens MainActivity.
		if (isPlaying) {
			Intent albumappwidget = new Intent(context, MusicPlayerActivity.class);
			PendingIntent pAlbumIntent = PendingIntent.getActivity(context, 0, albumappwidget, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pAlbumIntent);
			views.setOnClickPendingIntent(R.id.albumart, pAlbumIntent);
		} else {
			Intent albumappwidget = new Intent(context, MainActivity.class);
			PendingIntent pAlbumIntent = PendingIntent.getActivity(context, 0, albumappwidget, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pAlbumIntent);
			views.setOnClickPendingIntent(R.id.albumart, pAlbumIntent);
		}

		// Each control sends its own action to MusicPlayerService; because the actions differ, the
		// PendingIntents stay distinct even though all use request code 0.
		Intent playAction = new Intent("com.music.star.player.musicservicecommand.togglepause");
		playAction.setComponent(serviceName);
		PendingIntent pplayIntent = PendingIntent.getService(context, 0, playAction, 0);
		views.setOnClickPendingIntent(R.id.control_play, pplayIntent);

		Intent nextAction = new Intent("com.music.star.player.musicservicecommand.next");
		nextAction.setComponent(serviceName);
		PendingIntent pnextIntent = PendingIntent.getService(context, 0, nextAction, 0);
		views.setOnClickPendingIntent(R.id.control_next, pnextIntent);

		Intent previousAction = new Intent("com.music.star.player.musicservicecommand.previous");
		previousAction.setComponent(serviceName);
		PendingIntent ppreviousIntent = PendingIntent.getService(context, 0, previousAction, 0);
		views.setOnClickPendingIntent(R.id.control_prev, ppreviousIntent);

		Intent intent = new Intent("com.music.star.player.musicservicecommand.repeat");
		intent.setComponent(serviceName);
		PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.control_repeat, pintent);
		Intent shuffleIntent = new Intent("com.music.star.player.musicservicecommand.shuffle");
		shuffleIntent.setComponent(serviceName);
		PendingIntent pshuffleIntent = PendingIntent.getService(context, 0, shuffleIntent, 0);
		views.setOnClickPendingIntent(R.id.control_shuffle, pshuffleIntent);

		Intent settingIntent = new Intent(context, WidgetSetActivity.class);
		// The intent carries "4X1" as its data; FLAG_UPDATE_CURRENT reuses a matching
		// PendingIntent and replaces its extras.
		settingIntent.setData(Uri.parse("4X1"));
		PendingIntent settingpIntent = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.ib_control_setting, settingpIntent);
	}

	/**
	 * REPEAT_NONE shows player_btn_repeat, REPEAT_CURRENT the 1repeat icon and REPEAT_ALL the
	 * repeat_p icon. Any other value leaves the icon unchanged.
	 */
	private void changeRepeatMode(int repeat, RemoteViews views) {
		if (repeat == MusicPlayerService.REPEAT_NONE) {
			views.setImageViewResource(R.id.control_repeat, R.drawable.player_btn_repeat);
		} else if (repeat == MusicPlayerService.REPEAT_ALL) {
			views.setImageViewResource(R.id.control_repeat, R.drawable.player_btn_repeat_p);
		} else if (repeat == MusicPlayerService.REPEAT_CURRENT) {
			views.setImageViewResource(R.id.control_repeat, R.drawable.player_btn_1repeat_p);
		}
	}

	/**
	 * Only SHUFFLE_NONE and SHUFFLE_NORMAL are mapped; any other value leaves the icon unchanged.
	 */
	private void changeShuffleMode(int shuffle, RemoteViews views) {
		if (shuffle == MusicPlayerService.SHUFFLE_NONE) {
			views.setImageViewResource(R.id.control_shuffle, R.drawable.player_btn_shuffle);
		} else if (shuffle == MusicPlayerService.SHUFFLE_NORMAL) {
			views.setImageViewResource(R.id.control_shuffle, R.drawable.player_btn_shuffle_p);
		}
	}
}
