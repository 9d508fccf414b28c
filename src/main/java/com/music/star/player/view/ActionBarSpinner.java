/*
 * Spinner whose constructors pass straight to the superclass, with a measure step that ignores the
 * width given by the parent.
 */
package com.music.star.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner {

	public ActionBarSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ActionBarSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionBarSpinner(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The literal 100 is read as a MeasureSpec with zero mode bits, meaning UNSPECIFIED with
		// size 100, so the parent's width spec is discarded.
		super.onMeasure(100, heightMeasureSpec);
	}

	public ActionBarSpinner(Context context, int mode) {
		super(context, mode);
	}

	public ActionBarSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}

}
