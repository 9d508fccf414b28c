/*
 * Subclasses the library's drag-sort list only to give it a project class name and project-named
 * copies of its two listener interfaces; all drag, drop and remove behaviour is inherited.
 */
package com.music.star.player.view.dragsort;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag-sort list of the asia.ivity.android:drag-sort-listview library under the project's own
 * name. Drag handles, remove mode and the other options come from the library's XML attributes.
 * <p>
 * The nested listeners extend the library's, so the inherited setDropListener and
 * setRemoveListener accept them.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	/**
	 * The constructor used when the view is inflated from XML, with attrs carrying the library's
	 * options.
	 */
	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called once when a dragged row is dropped. Both positions index the adapter data, and 'to'
	 * is counted after the row is taken out: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
	 */
	public interface DropListener extends com.mobeta.android.dslv.DragSortListView.DropListener {
	}

	/**
	 * Called with the adapter position of a row the user flung or click-removed.
	 */
	public interface RemoveListener extends com.mobeta.android.dslv.DragSortListView.RemoveListener {
	}
}
