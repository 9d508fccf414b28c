/*
 * A plain Dialog created with a theme resource; it adds nothing to Dialog beyond that constructor.
 */
package com.music.star.player.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog a {@link DialogBuilder} builds and dismisses.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
