/*
 * Collects MenuItems with add and turns them into a PopupWindow each time the menu is shown.
 * createPopup builds one TextView row per item in a vertical list inside a ScrollView, styled from
 * the theme's popup background and selectable item background. It keeps the new window in
 * mPopupWindow so a row's click handler can close it before handing the item to the listener.
 * Items added after a show appear from the next show on, and the listener must be set before a row
 * is tapped.
 */
package com.music.star.player.quickaction.newpopupmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of menu rows, shown in insertion order. Choosing a row closes the menu and passes
 * the row's {@link MenuItem} to the listener, which tells the actions apart by getItemId.
 */
public class PopupMenu {

	public interface OnItemSelectedListener {
		public void onItemSelected(MenuItem item);
	}

	private final Context mContext;
	/**
	 * Items in the order added; the list is never cleared, so every row stays for all later shows.
	 */
	private final List<MenuItem> mItems = new ArrayList<MenuItem>();
	private OnItemSelectedListener mListener;
	/**
	 * Replaced by every show, so it always refers to the latest window, the one the rows close.
	 */
	private PopupWindow mPopupWindow;

	public PopupMenu(Context context) {
		mContext = context;
	}

	/**
	 * Adds an item without a list position; its getPosition returns -1.
	 */
	public MenuItem add(int itemId, int titleRes) {
		return add(itemId, titleRes, -1);
	}

	/**
	 * Adds an item for the list row at position, which the chosen item gives back through
	 * getPosition.
	 */
	public MenuItem add(int itemId, int titleRes, int position) {
		MenuItem item = new MenuItem(itemId, titleRes, position);
		mItems.add(item);
		return item;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Opens the menu below the anchor, left edges lined up; it opens above when there is no room
	 * below.
	 */
	public void show(View anchor) {
		createPopup().showAsDropDown(anchor);
	}

	/**
	 * Opens the menu below an action-bar button at the right, right edges lined up.
	 */
	public void showForActionbar(View anchor) {
		PopupWindow popup = createPopup();
		View content = popup.getContentView();
		// Measures the list at its natural size, since it has not been laid out before being
		// shown.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A negative x offset moves the menu left: with an anchor 100 pixels wide and a menu 360
		// pixels wide the offset is -260, so both right edges meet.
		popup.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}

	private PopupWindow createPopup() {
		// Index 0 is the popup background and index 1 the row background, following the order of
		// this array.
		TypedArray a = mContext.obtainStyledAttributes(new int[] {
				android.R.attr.popupBackground, android.R.attr.selectableItemBackground });

		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final MenuItem item : mItems) {
			TextView row = new TextView(mContext);
			row.setText(item.getTitleRes());
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Rows are at least 180 dp wide, so short titles still give a wide enough menu.
			row.setMinWidth(dp(180));
			row.setPadding(dp(16), dp(12), dp(16), dp(12));
			row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			row.setCompoundDrawablePadding(dp(12));
			// The theme's pressed and focused highlight for each row.
			row.setBackgroundDrawable(a.getDrawable(1));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					mListener.onItemSelected(item);
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Scrolls when the menu is taller than the room on screen.
		ScrollView scroll = new ScrollView(mContext);
		scroll.addView(list);

		// The last argument makes the window focusable.
		mPopupWindow = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background set, a touch outside or the back key closes the menu.
		mPopupWindow.setBackgroundDrawable(a.getDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		// Recycled only after the last read of both drawables.
		a.recycle();
		return mPopupWindow;
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}
}
