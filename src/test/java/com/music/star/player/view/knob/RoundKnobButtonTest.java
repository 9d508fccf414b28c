/*
 * Drives RoundKnobButton under Robolectric with synthetic touch events and records every callback
 * its listener receives. setUp builds the knob, attaches it to a FrameLayout, and measures and
 * lays it out at 200 by 200, so touches land around a known centre at (100, 100). The listener
 * appends each rotation and state change to its list, and the tests read those lists after
 * dispatching events. touch keeps the time of the last ACTION_DOWN, so the later events of one
 * gesture share it as a real gesture's events do.
 */
package com.music.star.player.view.knob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoundKnobButtonTest {

	private RoundKnobButton knob;
	private final List<Integer> rotations = new ArrayList<Integer>();
	private final List<Boolean> states = new ArrayList<Boolean>();
	/**
	 * Set only by ACTION_DOWN in touch; MOVE and UP events reuse it, so touch must start each
	 * gesture with a DOWN.
	 */
	private long downTime;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		knob = new RoundKnobButton(context, android.R.drawable.btn_default,
				android.R.drawable.btn_star, android.R.drawable.btn_star, 200, 200);
		FrameLayout parent = new FrameLayout(context);
		parent.addView(knob);
		// EXACTLY specs force the 200 by 200 size whatever the knob would ask for, which the
		// centre (100, 100) used by the tests depends on.
		knob.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		knob.layout(0, 0, 200, 200);
		knob.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
			@Override
			public void onStateChange(boolean newstate) {
				states.add(newstate);
			}

			@Override
			public void onRotate(int percentage) {
				rotations.add(percentage);
			}
		});
	}

	@Test
	public void turningReportsPercentOfTheArc() {
		// The centre is (100, 100); straight up is the middle of the arc.
		touch(MotionEvent.ACTION_DOWN, 100, 10);
		touch(MotionEvent.ACTION_MOVE, 190, 100);
		// 90 degrees right of up: (90 + 150) / 300 = 80 percent.
		assertEquals(Integer.valueOf(80), last(rotations));

		touch(MotionEvent.ACTION_MOVE, 30, 170);
		// 135 degrees left of up: (150 - 135) / 300 = 5 percent.
		assertEquals(Integer.valueOf(5), last(rotations));

		int reported = rotations.size();
		// Straight down is in the dead gap between 0 and 100, so nothing is reported.
		touch(MotionEvent.ACTION_MOVE, 100, 190);
		touch(MotionEvent.ACTION_UP, 100, 190);
		assertEquals(reported, rotations.size());
		// Even with the last touches in the gap, every value reported during the whole gesture
		// must lie within 0..100.
		for (int percent : rotations) {
			assertTrue(percent >= 0 && percent <= 100);
		}
	}

	@Test
	public void tapTogglesTheState() {
		// Starting from true, one tap without movement must give exactly one state change, to
		// false, and no rotation.
		knob.SetState(true);
		touch(MotionEvent.ACTION_DOWN, 100, 30);
		touch(MotionEvent.ACTION_UP, 100, 30);

		assertEquals(1, states.size());
		assertFalse(states.get(0));
		assertEquals(0, rotations.size());
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// The last argument is the meta state; 0 means no modifier keys are held.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		knob.dispatchTouchEvent(event);
		// The event goes back to MotionEvent's pool right after dispatch, so each call gets a
		// fresh one.
		event.recycle();
	}

	private static <T> T last(List<T> list) {
		// On an empty list this throws IndexOutOfBoundsException, which fails the test when no
		// rotation was reported.
		return list.get(list.size() - 1);
	}
}
