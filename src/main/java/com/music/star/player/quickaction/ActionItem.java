/*
 * Holds the two values of one popup entry, both fixed at construction and read only by QuickAction
 * in the same package.
 */
package com.music.star.player.quickaction;

/**
 * One entry of a {@link QuickAction}: the id handed to the click listener and the text shown.
 */
public class ActionItem {

	private final int actionId;
	private final String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	int getActionId() {
		return actionId;
	}

	String getTitle() {
		return title;
	}
}
