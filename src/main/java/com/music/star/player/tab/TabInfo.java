/*
 * Carries the three values a tab pager needs to create one page and title it. All three are set
 * once in the constructor and are only read after that.
 */
package com.music.star.player.tab;

import android.os.Bundle;

/**
 * One page of a tab pager: the fragment class to create, its arguments and the title the pager
 * shows for it.
 */
public class TabInfo {

	/** page title */
	private String title;
	private Class<?> clss;
	private Bundle args;

	/**
	 * @param title page title
	 * @param clss  fragment class, created with Fragment.instantiate
	 * @param args  fragment arguments
	 * @param tag   short name of the tab ("song", "album", ...); nothing reads it
	 */
	public TabInfo(String title, Class<?> clss, Bundle args, String tag) {
		this.title = title;
		this.clss = clss;
		this.args = args;
	}

	/**
	 * The page title: the pager adapters return it from getPageTitle.
	 */
	public String getTag() {
		return title;
	}

	public Class<?> getClss() {
		return clss;
	}

	public Bundle getArgs() {
		return args;
	}
}
