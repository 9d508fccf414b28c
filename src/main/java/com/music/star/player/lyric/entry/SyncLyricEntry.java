/*
 * Holds the text of one lyric line. It is empty until set, and only code in this package can set
 * it, since the field is package-private and has no setter.
 */
package com.music.star.player.lyric.entry;

/**
 * One line of a synced lyric.
 */
public class SyncLyricEntry {

	String lyric = "";

	public String getLyric() {
		return lyric;
	}
}
