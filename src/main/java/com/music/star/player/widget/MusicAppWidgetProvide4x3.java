/*
 * Draws the 4x3 home-screen widget with the 2x2 provider's code, overriding only the four hooks
 * that pick the layout, update command, colour key and settings screen. Every drawing path in the
 * parent calls these hooks and getClass(), so redraws and instance checks for this class touch
 * only 4x3 widgets.
 */
package com.music.star.player.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.music.star.player.R;

/**
 * Home screen widget 4x3: drawn as the 2x2 one, with its own layout, colour setting (widget43)
 * and settings screen.
 */
public class MusicAppWidgetProvide4x3 extends MusicAppWidgetProvide2x2 {

	/**
	 * Sent as the "command" extra, so the service redraws the 4x3 widgets for this request.
	 */
	public static final String CMDAPPWIDGETUPDATE4X3 = "appwidgetupdate4x3";
	/**
	 * A separate field from the parent's sInstance. Together with the getInstance below, which
	 * hides the parent's static method, it gives one shared object per widget size.
	 */
	private static MusicAppWidgetProvide4x3 sInstance;

	public static synchronized MusicAppWidgetProvide4x3 getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide4x3();
		}
		return sInstance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.album_appwidget4x3;
	}

	@Override
	protected String getUpdateCommand() {
		return CMDAPPWIDGETUPDATE4X3;
	}

	@Override
	protected String getColorKey() {
		return "widget43";
	}

	@Override
	protected Intent getSettingIntent(Context context) {
		Intent intent = new Intent(context, WidgetSet43Activity.class);
		// This different data string keeps the 4x3 settings PendingIntent apart from the 2x2 one
		// and from the player activity intents.
		intent.setData(Uri.parse("4X3"));
		return intent;
	}
}
