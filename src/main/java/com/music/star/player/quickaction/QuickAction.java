/*
 * Builds a popup whose content is one LinearLayout track of text rows, optionally separated by
 * thin lines. addActionItem appends rows and numbers them from a counter that removeActionItem
 * resets. Each row's click handler closes the popup and passes the row's number and the
 * ActionItem's id to the listener set with setOnActionItemClickListener, so that listener must be
 * set before a row is tapped.
 */
package com.music.star.player.quickaction;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup window listing action items in the order they were added. A tap on an item closes the
 * popup and reports the item's place in the list and its action id.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	/**
	 * Extends the window's own dismiss listener, so the inherited setOnDismissListener takes it.
	 */
	public interface OnDismissListener extends PopupWindow.OnDismissListener {
	}

	/**
	 * Animation style that grows the popup from its centre.
	 */
	private static final int ANIM_GROW_FROM_CENTER = 3;

	/**
	 * Kept for creating the rows and for converting dp sizes.
	 */
	private final Context mContext;
	private final LinearLayout mTrack;
	/**
	 * Counts items, not track children: dividers are not counted, so after adding A with a divider
	 * and then B the positions are 0 and 1 while the track holds three views.
	 */
	private int mItemCount = 0;
	private OnActionItemClickListener mItemClickListener;

	/**
	 * The orientation is a LinearLayout one; callers pass 1, LinearLayout.VERTICAL.
	 */
	public QuickAction(Context context, int orientation) {
		super(context);
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input, and told about touches outside its window.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setAnimStyle(int animStyle) {
		// Any other value leaves the window's default animation.
		if (animStyle == ANIM_GROW_FROM_CENTER) {
			setAnimationStyle(android.R.style.Animation_Dialog);
		}
	}

	/**
	 * Type 1, the only one callers pass, is the plain list this class builds, so there is nothing
	 * to change.
	 */
	public void setPopupType(int popupType) {
	}

	/**
	 * Removes every item added so far.
	 */
	public void removeActionItem() {
		mTrack.removeAllViews();
		mItemCount = 0;
	}

	/**
	 * Appends the item, followed by a thin line when divider is true.
	 */
	public void addActionItem(final ActionItem action, boolean divider) {
		// Read before the increment, so the first item gets 0.
		final int pos = mItemCount++;
		int padding = dp(12);

		TextView tv = new TextView(mContext);
		tv.setText(action.getTitle());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(padding, padding, padding, padding);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener runs.
				dismiss();
				mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
			}
		});
		mTrack.addView(tv, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (divider) {
			View line = new View(mContext);
			line.setBackgroundColor(0x33808080);
			// One pixel high and as wide as the track.
			mTrack.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}
}
