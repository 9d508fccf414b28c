/*
 * Plain holder for three strings read and written through accessors; each starts empty, so getters
 * return an empty string rather than null until set.
 */
package com.music.star.player.lyric.entry;

public class LyricEntry {

	String kid = "";
	String lyric = "";
	String syncLyric = "";

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getSyncLyric() {
		return syncLyric;
	}

	public void setSyncLyric(String syncLyric) {
		this.syncLyric = syncLyric;
	}

}
