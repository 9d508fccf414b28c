/*
 * Holds one home tab's id, name, display position and visibility flag. The flag keeps the integer
 * form of its table column instead of a boolean.
 */
package com.music.star.player.data;

/**
 * One tab of the home screen: a row of tabs_order.
 */
public class TabSetData {

	/** _id */
	private int id = 0;
	private String name = "";
	/** display order (0 to 6) */
	private int order = 0;
	/** 0: shown */
	private int isView = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getIsView() {
		return isView;
	}

	public void setIsView(int isView) {
		this.isView = isView;
	}
}
