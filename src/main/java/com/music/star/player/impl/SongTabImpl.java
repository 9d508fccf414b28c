/*
 * Contract for an object that can be flagged as a tab and carry a string tag.
 */
package com.music.star.player.impl;

public interface SongTabImpl {
	boolean TAB_TRUE = true;
	boolean isTab();
	void setIsTab(boolean isTab);
	String getTabTag();
	void setTabTag(String tag);
}
