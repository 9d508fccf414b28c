/*
 * Keeps one process-wide song list in a lazily created singleton, so one part of the app can store
 * it and another read it; it is null until setSongList.
 */
package com.music.star.player.music;

import com.music.star.player.data.SongData;

import java.util.ArrayList;

public class CalendarSongList {

	private static CalendarSongList instance;
	/**
	 * Synchronized so two threads cannot each create a separate instance.
	 */
	public static synchronized CalendarSongList getInstance() {
		if ( instance == null ) {
			instance = new CalendarSongList();
		}
		
		return instance;
	}
	
	private ArrayList<SongData> mSongList = null;
	
	public ArrayList<SongData> getSongList () {
		return mSongList;
	}
	
	public void setSongList(ArrayList<SongData> mSongList) {
		this.mSongList = mSongList;
	}
	
}
