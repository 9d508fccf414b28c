/*
 * Stacks two images of the same size centred in a RelativeLayout and feeds every touch to a
 * GestureDetector. A scroll turns the rotor to the finger's angle around the view's centre, as
 * angleAt works it out, and maps that angle to a percentage for the listener. A single tap flips
 * mState through SetState and reports it. SetState and setRotorPercentage change the look from
 * code without reaching the listener.
 */
package com.music.star.player.view.knob;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A round knob: a fixed back image with a rotor image on top that turns with the finger.
 * <p>
 * The rotor turns over a 300 degree arc, from 150 degrees left of straight up (0 percent) to 150
 * degrees right of it (100 percent); the gap at the bottom is dead. Turning reports the new
 * percentage to the listener, and a tap toggles the state, which picks the rotor-on or rotor-off
 * image.
 */
public class RoundKnobButton extends RelativeLayout {

	/**
	 * Turning the knob reports 0..100 through onRotate; a tap reports the toggled state through
	 * onStateChange.
	 */
	public interface RoundKnobButtonListener {
		public void onStateChange(boolean newstate);

		public void onRotate(int percentage);
	}

	/**
	 * Degrees from straight up to either end of the arc.
	 */
	private static final float HALF_ARC = 150f;

	/**
	 * The only part that turns; the back image stays still.
	 */
	private final ImageView ivRotor;
	private final int mRotorOnRes;
	private final int mRotorOffRes;
	private final GestureDetector mGestureDetector;

	/**
	 * Starts false, matching the rotor-off image set in the constructor.
	 */
	private boolean mState = false;
	private RoundKnobButtonListener mListener;

	/**
	 * Both images are drawn w by h pixels, the rotor centred over the back.
	 */
	public RoundKnobButton(Context context, int backRes, int rotorOnRes, int rotorOffRes, int w, int h) {
		super(context);
		mRotorOnRes = rotorOnRes;
		mRotorOffRes = rotorOffRes;

		ImageView ivBack = new ImageView(context);
		ivBack.setImageResource(backRes);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(w, h);
		backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(ivBack, backParams);

		ivRotor = new ImageView(context);
		ivRotor.setImageResource(rotorOffRes);
		RelativeLayout.LayoutParams rotorParams = new RelativeLayout.LayoutParams(w, h);
		rotorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(ivRotor, rotorParams);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Keeps a scrolling parent from taking the turn away.
				getParent().requestDisallowInterceptTouchEvent(true);
				// Returning true for the down event keeps the later moves and the tap coming to
				// the detector.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				SetState(!mState);
				if (mListener != null) {
					mListener.onStateChange(mState);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				float angle = angleAt(e2.getX(), e2.getY());
				// A finger in the dead gap leaves the rotor where it last was and reports nothing.
				if (angle >= -HALF_ARC && angle <= HALF_ARC) {
					ivRotor.setRotation(angle);
					if (mListener != null) {
						// An angle of -150 gives 0, 0 gives 50, 75 gives 225 * 100 / 300 = 75, and
						// 150 gives 100.
						mListener.onRotate(Math.round((angle + HALF_ARC) * 100 / (2 * HALF_ARC)));
					}
				}
				return true;
			}
		});
	}

	/**
	 * The clockwise angle in degrees of the point around the centre, 0 straight up, from -180 to
	 * 180.
	 */
	private float angleAt(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		// atan2 of dx against -dy, since screen y grows downwards: a point straight above the
		// centre gives 0 and one straight to the right gives 90.
		return (float) Math.toDegrees(Math.atan2(dx, -dy));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector, and its answer decides whether this view keeps the
		// gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	public void SetListener(RoundKnobButtonListener l) {
		mListener = l;
	}

	/**
	 * Shows the rotor-on image for true and the rotor-off image for false. The listener is not
	 * called.
	 */
	public void SetState(boolean state) {
		mState = state;
		ivRotor.setImageResource(state ? mRotorOnRes : mRotorOffRes);
	}

	/**
	 * Turns the rotor to the given 0..100 position without calling the listener.
	 */
	public void setRotorPercentage(int percentage) {
		// The inverse of the onRotate mapping: 25 gives 25 * 300 / 100 - 150 = -75 degrees.
		ivRotor.setRotation(percentage * (2 * HALF_ARC) / 100 - HALF_ARC);
	}
}
