/*
 * Holds one playlist's id, name, path and date as text, plus its songs once a caller has loaded
 * them.
 */
package com.music.star.player.data;

import java.util.ArrayList;

/**
 * One playlist, as read from MediaStore.Audio.Playlists.
 */
public class PlayListData {

	/** Playlists._ID */
	private long id = 0;
	private String name = "";
	private String data = "";
	private String date_added = "";
	/** songs of the playlist, when loaded */
	private ArrayList<SongData> mSongList = null;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	/**
	 * Returns null until setmSongList is called, so callers must test for null before iterating.
	 */
	public ArrayList<SongData> getmSongList() {
		return mSongList;
	}

	public void setmSongList(ArrayList<SongData> mSongList) {
		this.mSongList = mSongList;
	}
}
