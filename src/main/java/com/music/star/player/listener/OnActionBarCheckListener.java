/*
 * Callback for turning a check display on or off through one flag.
 */
package com.music.star.player.listener;

public interface OnActionBarCheckListener {
	public void onCheckVisiable(boolean onOff);
}
