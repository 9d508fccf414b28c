/*
 * Checks under Robolectric that DragSortListView, built with an empty attribute set and a plain
 * four-item ArrayAdapter, passes a moveItem call with no touch drag through to its DropListener
 * with the same from and to positions. The listener writes the two fields. They start at -1, so a
 * listener that is never reached fails both assertions.
 */
package com.music.star.player.view.dragsort;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSortListViewTest {

	private int droppedFrom = -1;
	private int droppedTo = -1;

	@Test
	public void dropReachesTheProjectDropListenerWithFromAndTo() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's empty attribute set takes the place of the XML attributes a layout would
		// supply.
		DragSortListView list = new DragSortListView(context, Robolectric.buildAttributeSet().build());
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("A", "B", "C", "D")));
		list.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				droppedFrom = from;
				droppedTo = to;
			}
		});

		// moveItem is the library's drop path without the touch drag in front of it.
		list.moveItem(1, 3);

		assertEquals(1, droppedFrom);
		assertEquals(3, droppedTo);
	}
}
