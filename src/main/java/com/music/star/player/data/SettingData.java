/*
 * Pairs a label with whether it is the checked choice; a new row starts unchecked with an empty
 * name.
 */
package com.music.star.player.data;

/**
 * One row of a radio-button setting list.
 */
public class SettingData {

	private String name = "";
	/** the checked row */
	private boolean select = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
