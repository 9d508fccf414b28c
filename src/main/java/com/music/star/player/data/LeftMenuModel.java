/*
 * Describes one left-menu row: its title, icon resource, the menu id a tap sends, whether it is a
 * section row, and whether it is highlighted. Every field starts empty, 0 or false until the code
 * that builds the menu sets it.
 */
package com.music.star.player.data;

/**
 * One row of the left menu.
 */
public class LeftMenuModel {

	private String title = "";
	/** icon drawable resource */
	private int iconRes = 0;
	/** menu id passed to goLeftFragment (1: home, 17: liked); -1 does nothing */
	private int rowId = 0;
	/** true for a section row, shown without an icon */
	private boolean expand = false;
	private boolean selected = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
