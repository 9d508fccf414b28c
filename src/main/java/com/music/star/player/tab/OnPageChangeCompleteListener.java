/*
 * Callback contract that passes a pager's scroll-state integer through one method.
 */
package com.music.star.player.tab;

public interface OnPageChangeCompleteListener {
	public void onPageScrollStateChanged(int state);
}
