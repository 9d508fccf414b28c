/*
 * Tests the popup menu on a bare Activity under a plain Application, so none of the player's own
 * start-up runs. menu() stores whatever item the listener reports in chosen. Each test adds items,
 * shows the menu and clicks a row in the popup window's content, then checks the reported id and
 * position and that the popup has closed.
 */
package com.music.star.player.quickaction.newpopupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupMenuTest {

	private MenuItem chosen;

	private static View anchor() {
		// setContentView attaches the anchor to the activity's window before a menu is shown
		// against it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		return anchor;
	}

	/** A menu on the anchor's screen whose choice is kept in {@link #chosen}. */
	private PopupMenu menu(View anchor) {
		PopupMenu menu = new PopupMenu(anchor.getContext());
		menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MenuItem item) {
				chosen = item;
			}
		});
		return menu;
	}

	@Test
	public void choosingARowReportsItsIdAndPositionAndCloses() {
		View anchor = anchor();
		PopupMenu menu = menu(anchor);
		// Arguments are item id, title string resource and position. Both items here share
		// position 7.
		menu.add(4, android.R.string.ok, 7);
		menu.add(3, android.R.string.cancel, 7);
		menu.show(anchor);

		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		// Rows keep the order of add, whatever their ids.
		rows.getChildAt(1).performClick();

		assertNotNull(chosen);
		assertEquals(3, chosen.getItemId());
		// The position is the value passed to add, not the row's index, which is 1.
		assertEquals(7, chosen.getPosition());
		assertFalse(popup.isShowing());
	}

	@Test
	public void itemAddedWithoutPositionReportsMinusOne() {
		View anchor = anchor();
		PopupMenu menu = menu(anchor);
		// The two-argument add has no position.
		menu.add(12, android.R.string.ok);
		// showForActionbar builds the same rows as show.
		menu.showForActionbar(anchor);

		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		rows.getChildAt(0).performClick();

		assertEquals(12, chosen.getItemId());
		assertEquals(-1, chosen.getPosition());
		assertFalse(popup.isShowing());
	}
}
