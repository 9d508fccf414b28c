/*
 * Callback for entering or leaving edit mode and reporting the selected count.
 */
package com.music.star.player.listener;

public interface OnActionBarEditModeListener {
	public void onChangeEditMode(boolean changeMode);
	public void onSetSelectNum(int num);
}
