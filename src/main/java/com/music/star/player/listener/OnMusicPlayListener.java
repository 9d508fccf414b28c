/*
 * Callback pair notified when playback starts and when it pauses.
 */
package com.music.star.player.listener;

public interface OnMusicPlayListener {

	public abstract void onStart();

	public abstract void onPause();

}
