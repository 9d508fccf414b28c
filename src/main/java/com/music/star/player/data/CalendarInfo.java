/*
 * Groups the songs of one year and month with a count. The count is stored apart and is not
 * updated from the list.
 */
package com.music.star.player.data;

import java.util.ArrayList;

/**
 * One month of the calendar view: the songs added in that month.
 */
public class CalendarInfo {

	private int year = 0;
	/** 1 to 12 */
	private int month = 0;
	/** number of songs */
	private int num = 0;
	/**
	 * Stays null until a list is set. The getter returns this same list, so changes made through
	 * it show here.
	 */
	private ArrayList<SongData> songList = null;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<SongData> getSongList() {
		return songList;
	}

	public void setSongList(ArrayList<SongData> songList) {
		this.songList = songList;
	}
}
