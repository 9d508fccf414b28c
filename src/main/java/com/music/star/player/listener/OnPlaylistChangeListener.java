/*
 * Single no-argument callback signalling that a playlist has changed.
 */
package com.music.star.player.listener;

public interface OnPlaylistChangeListener 
{
	void changePlaylist();
}
