/*
 * Holds one entry of the now-playing list: a numeric ID, a song ID string that defaults to empty,
 * and an order number, each with a plain getter and setter.
 */
package com.music.star.player.data;

/**
 * 現在再生リストデータクラス
 */
public class NowPlayData {


	/**
	 * ID
	 */
	int nowPlayId = 0;

	/**
	 * songID
	 */
	String songId = "";

	/**
	 * 順番
	 */
	int orderNum = 0;

	public int getNowPlayId() {
		return nowPlayId;
	}

	public void setNowPlayId(int nowPlayId) {
		this.nowPlayId = nowPlayId;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
