/*
 * Holds one menu row's values. The ids and the position are fixed when PopupMenu.add creates the
 * item, while the icon may be set later and is read when the menu is next shown, since the rows
 * are built at show time.
 */
package com.music.star.player.quickaction.newpopupmenu;

import android.graphics.drawable.Drawable;

/**
 * One row of a {@link PopupMenu}: the id that picks the action, the title string resource, an
 * optional icon, and the list position the menu was opened for.
 */
public class MenuItem {

	private final int itemId;
	private final int titleRes;
	private final int position;
	/**
	 * Null unless setIcon is called, which leaves the row without an icon.
	 */
	private Drawable icon;

	MenuItem(int itemId, int titleRes, int position) {
		this.itemId = itemId;
		this.titleRes = titleRes;
		this.position = position;
	}

	/**
	 * Returns this item, so the call can follow add.
	 */
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	public int getItemId() {
		return itemId;
	}

	/**
	 * The third argument of PopupMenu.add, or -1 for an item added without one.
	 */
	public int getPosition() {
		return position;
	}

	int getTitleRes() {
		return titleRes;
	}

	Drawable getIcon() {
		return icon;
	}
}
