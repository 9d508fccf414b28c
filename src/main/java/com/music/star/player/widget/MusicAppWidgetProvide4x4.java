/*
 * Drives the 4x4 home-screen music widget: it paints a placeholder, fills it from a
 * MusicPlayerService's track and playback state, and wires its buttons to service commands and
 * activities. The system calls onUpdate, which shows the placeholder for the given ids and then
 * sends the service a command intent asking it to refresh them. notifyChange and performUpdate
 * take the service as their data source and rebuild a complete RemoteViews each time. Each build
 * is coloured from the "widget44" key of the "SETTING" preferences, has its buttons linked, and is
 * pushed to the listed ids, or to every instance when the list is null.
 * setWidgetBackgroundForActivity instead sends a partial update that touches only the background.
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

/**
 * 桌面控件4x4
 */
public class MusicAppWidgetProvide4x4 extends AppWidgetProvider {
	static final String TAG = "MusicAppWidgetProvider4x4";

	public static final String CMDAPPWIDGETUPDATE4X4 = "appwidgetupdate4x4";
	/**
	 * Shared instance for direct calls; the system still creates its own receiver object for each
	 * widget broadcast, so no state is kept here between calls.
	 */
	private static MusicAppWidgetProvide4x4 sInstance;

	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls still get one
	 * object.
	 */
	public static synchronized MusicAppWidgetProvide4x4 getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide4x4();
		}
		return sInstance;
	}

	/**
	 * 控件创建或更新时调用
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The placeholder goes up first so the widgets are not left blank while the service starts
		// and answers.
		defaultAppWidget(context, appWidgetIds);

		ComponentName thisWidget = new ComponentName(context, MusicPlayerService.class);
		// Explicit intent to MusicPlayerService; the command extra asks for a 4x4 refresh of
		// exactly these ids.
		Intent updateIntent = new Intent("com.music.star.player.musicservicecommand");
		updateIntent.setComponent(thisWidget);
		updateIntent.putExtra("command", CMDAPPWIDGETUPDATE4X4);
		updateIntent.putExtra("appWidgetIds", appWidgetIds);
		updateIntent.addFlags(1073741824);
		//Android8.0以后
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8.0 a service started this way is expected by the system to call
			// startForeground soon after.
			context.startForegroundService(updateIntent);
		} else {
			context.startService(updateIntent);
		}
	}

	public void startAppWidgetForActivity(Context context) {
		// Null ids make pushUpdate paint the placeholder on every instance of this provider, and
		// the service is sent a null id list too.
		defaultAppWidget(context, null);

		ComponentName thisWidget = new ComponentName(context, MusicPlayerService.class);
		Intent updateIntent = new Intent("com.music.star.player.musicservicecommand");
		updateIntent.setComponent(thisWidget);
		updateIntent.putExtra("command", CMDAPPWIDGETUPDATE4X4);
		updateIntent.putExtra("appWidgetIds", (int[]) null);
		updateIntent.addFlags(1073741824);
		//Android8.0以后
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(updateIntent);
		} else {
			context.startService(updateIntent);
		}
	}

	/**
	 * 默认桌面
	 */
	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		try {
			// A fresh RemoteViews replaces the whole widget, so every view it should show has to
			// be set here.
			RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.album_appwidget4x4);

			appWidgetView.setViewVisibility(R.id.title4x4, View.GONE);
			appWidgetView.setTextViewText(R.id.artist4x4, "Play queue is empty");
			appWidgetView.setImageViewResource(R.id.albumart4x4, R.drawable.defalt_album_l_light);

			setWidgetBackground(context, appWidgetView);

			// false links the widget body and album art to MainActivity rather than the player
			// screen.
			linkButtons(context, appWidgetView, false);
			pushUpdate(context, appWidgetIds, appWidgetView);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Check against {@link AppWidgetManager} if there are any instances of this widget.
	 * 检查此控件是否存在
	 */
	private boolean hasInstances(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidgetComponentName = new ComponentName(context, getClass());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
		// True when at least one widget of this provider is placed; getClass() means a subclass is
		// looked up under its own name.
		return (appWidgetIds.length > 0);
	}

	/**
	 * Reset control
	 */
	public void notifyChange(MusicPlayerService service, String what) {
		Logger.d("frzmind", "notifyChange 2");
		// With no placed widget nothing is built at all.
		if (hasInstances(service)) {
			// Only these five events change what the widget shows; any other value of what is
			// ignored.
			if ("com.music.star.player.playbackcomplete".equals(what)
					|| "com.music.star.player.viewupdate".equals(what)
					|| "com.music.star.player.changebuttonplay".equals(what)
					|| "com.music.star.player.playstatechanged".equals(what)
					|| "com.music.star.player.playmodechanged".equals(what)) {
				Logger.d("frzmind", "widget notifyChange " + what);
				// Null ids update every placed instance.
				performUpdate(service, null);
			}
		}
	}

	/**
	 * Update all active widget instances by pushing changes
	 */
	public void performUpdate(MusicPlayerService service, int[] appWidgetIds) {
		Logger.d("frzmind", "performUpdate " );
		service.getResources();
		RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), R.layout.album_appwidget4x4);

		String trackName = service.getMusicName();
		String artistName = service.getArtistName();
		String albumName = service.getAlbumName();
		String albumId = service.getAlbumId();
		Bitmap bitmap = null;
		String errorState = null;
		try {
			// Long.parseLong throws on a null or non-numeric album id; the catch leaves bitmap
			// null, so the default art is shown below.
			bitmap = MusicUtils.getAlbumBitmap(service, Long.parseLong(albumId));
		} catch (Exception e) {
			Logger.error(e);
		}

		// 检查SD卡
		String status = Environment.getExternalStorageState();
		// The order sets priority: a shared or unmounted card wins over a removed one, and both
		// win over an empty queue, so with no card and no track the text reads "There is no SD
		// card".
		if (status.equals(Environment.MEDIA_SHARED) || status.equals(Environment.MEDIA_UNMOUNTED)) {
			errorState = "SD card can not use";
		} else if (status.equals(Environment.MEDIA_REMOVED)) {
			errorState = "There is no SD card";
		} else if (trackName == null) {
			errorState = "Play queue is empty";
		}

		// On error the title is hidden and the message takes the artist line over the default art;
		// the play, repeat and shuffle icons and the button links below are still set.
		if (errorState != null) {
			// Display the error message
			appWidgetView.setViewVisibility(R.id.title4x4, View.GONE);
			appWidgetView.setTextViewText(R.id.artist4x4, errorState);
			appWidgetView.setImageViewResource(R.id.albumart4x4, R.drawable.defalt_album_l_light);
		} else {
			// Display the name of the album and artist
			appWidgetView.setViewVisibility(R.id.title4x4, View.VISIBLE);
			appWidgetView.setTextViewText(R.id.title4x4, trackName);
			// Example: artist "A" and album "B" show as "A - B".
			appWidgetView.setTextViewText(R.id.artist4x4, artistName + " - " + albumName);
			if (bitmap == null) {
				appWidgetView.setImageViewResource(R.id.albumart4x4, R.drawable.defalt_album_l_light);
				Logger.d("frzmind", "performUpdate 1");
			} else {
				appWidgetView.setImageViewBitmap(R.id.albumart4x4, bitmap);
				Logger.d("frzmind", "performUpdate 2");
			}
		}

		// This flag sets both the play/pause icon and where a tap on the widget body goes.
		boolean isPlaying = service.isPlaying();
		// Set correct drawable for pause state
		if (isPlaying) {
			appWidgetView.setImageViewResource(R.id.control_play4x4, R.drawable.ic_action_pause_b);
		} else {
			appWidgetView.setImageViewResource(R.id.control_play4x4, R.drawable.ic_action_play_b);
		}

		// The modes are applied on every build because the new RemoteViews starts from the
		// layout's icons.
		changeRepeatMode(service.getRepeatMode(), appWidgetView);
		changeShuffleMode(service.getShuffleMode(), appWidgetView);

		setWidgetBackground(service, appWidgetView);

		// Link actions buttons to intents
		linkButtons(service, appWidgetView, isPlaying);
		// Goes to the caller's ids, or to all instances when they are null.
		pushUpdate(service, appWidgetIds, appWidgetView);
	}

	/**
	 * 设置widget背景颜色
	 *
	 * @param context      上下文
	 * @param appWidgetView RemoteViews
	 */
	private void setWidgetBackground(Context context, RemoteViews appWidgetView) {
		try {
			// Stored as "alpha,red,green,blue"; the default "136,0,0,0" is black at alpha 136 of
			// 255, about 53% opaque.
			SharedPreferences mSettingPref = context.getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
			String ss_color_str = mSettingPref.getString("widget44"
					, "136,0,0,0");
			int[] ss_colors = Utils.getColorList(ss_color_str);
			// The colour is applied only when the string gives exactly four values; otherwise the
			// layout's own background stays.
			if (ss_colors != null && ss_colors.length == 4) {
				appWidgetView.setInt(R.id.ll_widget44,
						"setBackgroundColor",
						Color.argb(ss_colors[0], ss_colors[1], ss_colors[2], ss_colors[3]));
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * 在activity中设置widget背景颜色
	 *
	 * @param context      上下文
	 */
	public void setWidgetBackgroundForActivity(Context context) {
		try {
			RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.album_appwidget4x4);
			SharedPreferences mSettingPref = context.getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
			String ss_color_str = mSettingPref.getString("widget44"
					, "136,0,0,0");
			int[] ss_colors = Utils.getColorList(ss_color_str);
			if (ss_colors != null && ss_colors.length == 4) {
				appWidgetView.setInt(R.id.ll_widget44,
						"setBackgroundColor",
						Color.argb(ss_colors[0], ss_colors[1], ss_colors[2], ss_colors[3]));
			}

			// Only the background changes, so the texts, art and buttons stay.
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			// Targets every placed instance; because the update is partial, views not set in this
			// RemoteViews keep their content.
			gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(context, getClass())), appWidgetView);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Update a list of {@link AppWidgetManager} widgets. If the list is null, update all widgets for this
	 * provider.
	 */
	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		// Update specific list of appWidgetIds if given, otherwise default to
		// all
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
		try {
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views);
			} else {
				// Updating by ComponentName replaces the views of every instance of this provider.
				gm.updateAppWidget(new ComponentName(context, this.getClass()), views);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Link up various button actions using {@link PendingIntent}.
	 *
	 * @param isPlaying True if the player is playing, which means widget click will launch
	 *                  {@link MusicPlayerActivity}, otherwise we launch {@link MainActivity}.
	 */
	private void linkButtons(Context context, RemoteViews appWidgetView, boolean isPlaying) {
		ComponentName thisWidget = new ComponentName(context, MusicPlayerService.class);
		// Link actions buttons to intents
		Intent intent;
		PendingIntent pendingIntent;
		// Now playing
		if (isPlaying) {
			// Home
			intent = new Intent(context, MusicPlayerActivity.class);
			// The body and album-art intents are equal, so PendingIntent.getActivity returns the
			// same PendingIntent for both.
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			appWidgetView.setOnClickPendingIntent(R.id.album_appwidget4x4, pendingIntent);

			intent = new Intent(context, MusicPlayerActivity.class);
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			appWidgetView.setOnClickPendingIntent(R.id.albumart4x4, pendingIntent);
		} else {
			// Home
			intent = new Intent(context, MainActivity.class);
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			appWidgetView.setOnClickPendingIntent(R.id.album_appwidget4x4, pendingIntent);

			intent = new Intent(context, MainActivity.class);
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			appWidgetView.setOnClickPendingIntent(R.id.albumart4x4, pendingIntent);
		}

		// Play
		intent = new Intent("com.music.star.player.musicservicecommand.togglepause");
		// Each service intent is explicit and has its own action, so request code 0 and flags 0
		// still give five separate PendingIntents.
		intent.setComponent(thisWidget);
		pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		appWidgetView.setOnClickPendingIntent(R.id.control_play4x4, pendingIntent);

		// Skip forward
		intent = new Intent("com.music.star.player.musicservicecommand.next");
		intent.setComponent(thisWidget);
		pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		appWidgetView.setOnClickPendingIntent(R.id.control_next4x4, pendingIntent);

		// Skip back
		intent = new Intent("com.music.star.player.musicservicecommand.previous");
		intent.setComponent(thisWidget);
		pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		appWidgetView.setOnClickPendingIntent(R.id.control_prev4x4, pendingIntent);

		// Repeat
		intent = new Intent("com.music.star.player.musicservicecommand.repeat");
		intent.setComponent(thisWidget);
		pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		appWidgetView.setOnClickPendingIntent(R.id.control_repeat4x4, pendingIntent);

		// Shuffle
		intent = new Intent("com.music.star.player.musicservicecommand.shuffle");
		intent.setComponent(thisWidget);
		pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		appWidgetView.setOnClickPendingIntent(R.id.control_shuffle4x4, pendingIntent);

		// Widget设置
		intent = new Intent(context, WidgetSet44Activity.class);
		// The data string keeps this intent distinct and is read back with getDataString; the
		// settings activities shown here compare it with their widget size to tell a tap on this
		// button from a configuration launch.
		intent.setData(Uri.parse("4X4"));
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent but replaces its extras with this
		// intent's.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		appWidgetView.setOnClickPendingIntent(R.id.ib_control_setting4x4, pendingIntent);
	}

	/**
	 * REPEAT_NONE, REPEAT_CURRENT and REPEAT_ALL each get their own drawable; any other value
	 * keeps the layout's icon.
	 */
	private void changeRepeatMode(int repeatMode, RemoteViews appWidgetView) {
		if (repeatMode == MusicPlayerService.REPEAT_NONE) {
			appWidgetView.setImageViewResource(R.id.control_repeat4x4, R.drawable.player_btn_repeat);
		} else if (repeatMode == MusicPlayerService.REPEAT_ALL) {
			appWidgetView.setImageViewResource(R.id.control_repeat4x4, R.drawable.player_btn_repeat_p);
		} else if (repeatMode == MusicPlayerService.REPEAT_CURRENT) {
			appWidgetView.setImageViewResource(R.id.control_repeat4x4, R.drawable.player_btn_1repeat_p);
		}
	}

	/**
	 * Only SHUFFLE_NONE and SHUFFLE_NORMAL have an icon; other values keep the layout's icon.
	 */
	private void changeShuffleMode(int shuffleMode, RemoteViews appWidgetView) {
		if (shuffleMode == MusicPlayerService.SHUFFLE_NONE) {
			appWidgetView.setImageViewResource(R.id.control_shuffle4x4, R.drawable.player_btn_shuffle);
		} else if (shuffleMode == MusicPlayerService.SHUFFLE_NORMAL) {
			appWidgetView.setImageViewResource(R.id.control_shuffle4x4, R.drawable.player_btn_shuffle_p);
		}
	}

}
