/*
 * Rotary knob image that turns in fixed steps as the user drags. getTheta converts each touch into
 * an angle around the view centre. On a move, the sign of the change from the previous angle picks
 * a direction of +1 or -1, the drawn angle moves 3 degrees that way, and the listener receives the
 * direction. onDraw rotates the canvas by the accumulated angle before the image is drawn.
 */
package com.music.star.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.music.star.player.R;

public class EqKnobView extends ImageView {

	private RotaryKnobListener listener;
	private float angle = 225;
	private float theta_old = 0;

	public EqKnobView(Context context) {
		super(context);
		initialize();
	}

	public EqKnobView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public EqKnobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public void setKnobListener(RotaryKnobListener listener) {
		this.listener = listener;
	}

	private float getTheta(float x, float y) {
		float delta_x = x - (getWidth() / 2f);
		float delta_y = y - (getHeight() / 2f);
		float length = (float) Math.sqrt((delta_x * delta_x) + (delta_y * delta_y));
		float normal_x = delta_x / length;
		float normal_y = delta_y / length;
		// 57.2957795 is 180/pi and turns atan2's radians into degrees; adding 360 to negative
		// results maps them into 0..360, so -90 becomes 270.
		float theta = (float) Math.atan2(normal_y, normal_x) * 57.2957795f;
		if (theta < 0) {
			theta += 360.0f;
		}
		return theta;
	}

	public void initialize() {
		setImageResource(R.drawable.jog);
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX(0);
				float y = event.getY(0);
				float theta = getTheta(x, y);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE:
					invalidate();
					float d_theta = theta - theta_old;
					int direction = 0;

					// Only the sign of the change is used, so each move event is one 3-degree step
					// whatever the drag speed, and a zero change counts as -1.
					theta_old = theta;
					if (d_theta > 0) {
						direction = 1;
					} else {
						direction = -1;
					}
					angle += direction * 3;
					notifyListener(direction);
					break;

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger going down resets the reference angle; a plain ACTION_DOWN
					// does not, so theta_old keeps the value from the last gesture.
					theta_old = theta;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
	}

	private void notifyListener(int direction) {
		if (listener != null) {
			listener.onKnobChanged(direction);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}

	public interface RotaryKnobListener {
		void onKnobChanged(int arg);
	}

}
