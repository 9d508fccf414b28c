/*
 * Turns the platform SeekBar upright by swapping width and height when measuring and sizing,
 * rotating the canvas when drawing, and handling touches itself. A touch maps its height to a
 * progress with progressAt and applies it through setProgressAndThumb, which also moves the thumb.
 * The start and end of a drag go to the listener kept in mListener.
 */
package com.music.star.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out, drawn and touched upright: the bottom is 0 and the top is the maximum.
 * <p>
 * The bar is measured and sized with width and height swapped and drawn turned by -90 degrees.
 * Because the thumb position is worked out from that swapped size, a progress set from code
 * must go through setProgressAndThumb, or the thumb stays where it was.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Kept here too, because the touch handling below reports the start and end of a drag
		// itself.
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs go in swapped, so the bar measures as if lying flat, and the result is swapped
		// back for the parent.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class lays out its track for a flat bar whose length is this view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// After the rotation the bar would lie above the view; shifting by the height brings it
		// back with its start at the bottom.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/**
	 * Sets the progress and moves the thumb to it. The listener, if set, gets onProgressChanged
	 * as for any progress change.
	 */
	public void setProgressAndThumb(int progress) {
		setProgress(progress);
		// Lays the track and thumb out again for the upright size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returns false, so a disabled bar passes the touch on.
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (mListener != null) {
				// Reported before the first progress change of the drag.
				mListener.onStartTrackingTouch(this);
			}
			setProgressAndThumb(progressAt(event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressAndThumb(progressAt(event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			setProgressAndThumb(progressAt(event.getY()));
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled touch keeps the last progress and sets none from the event.
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * The bottom edge gives 0 and the top edge the maximum; setProgress keeps the value in range
	 * when the finger leaves the bar.
	 */
	private int progressAt(float y) {
		// With maximum 100 and a height of 400, a touch at y 100 gives 100 - 25 = 75, and one at y
		// 400 gives 0.
		return getMax() - (int) (getMax() * y / getHeight());
	}
}
