/*
 * Keeps one process-wide scale factor in a lazily created instance: InitGUIFrame sets it from the
 * display metrics, and Scale multiplies design sizes by it.
 */
package com.music.star.player.view.knob;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Scales sizes given for a 720 by 1280 pixel design screen to the real screen. InitGUIFrame must
 * run once an activity exists; before that Scale returns sizes unchanged.
 */
public class Singleton {

	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;

	private static Singleton sInstance;

	/**
	 * Stays 1 until InitGUIFrame runs.
	 */
	private float mScale = 1f;

	/**
	 * Synchronized, so two threads asking first still get the same instance.
	 */
	public static synchronized Singleton getInstance() {
		if (sInstance == null) {
			sInstance = new Singleton();
		}
		return sInstance;
	}

	/**
	 * Reads the screen size. The short side is matched to the design width and the long side to
	 * the design height, and the smaller ratio is kept, so the scale is the same in either
	 * orientation and a scaled size fits both ways.
	 */
	public void InitGUIFrame(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		// A 1080 by 2340 screen gives 1.5 and about 1.83, so 1.5 is kept and a scaled layout fits
		// the short side.
		mScale = Math.min(shortSide / DESIGN_WIDTH, longSide / DESIGN_HEIGHT);
	}

	/**
	 * Design pixels to screen pixels: 168 on a 1080 by 1920 screen gives 252.
	 */
	public int Scale(int designPx) {
		// The cast drops any fraction, so sizes round down: 100 at scale 1.5 gives 150, and 5
		// gives 7.
		return (int) (designPx * mScale);
	}
}
