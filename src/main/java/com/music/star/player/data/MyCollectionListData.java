package com.music.star.player.data;

import java.util.ArrayList;

/**
 * マイリストフィールド
 */
public class MyCollectionListData extends MyCollectionData {

	/** リスト名 */
	private String strListTitle = null;
	/** リスト保存名 */
	private String stredited = null;
	/** リスト内部ID */
	private int nseqno = 0;
	/** リスト登録曲件数 */
	private int nSongCnt = 0;
	/** 画面表示順 */
	private int nOrderNo = 0;

	// Web版Song登録本数（未設定時は-1）
	private int webSongCount = -1;

	/**
	 * Starts as an empty list, but setKidsList can replace it with null or with a list the caller
	 * still holds.
	 */
	private ArrayList<String> nKidsList = new ArrayList<>();

	/**
	 * Untyped holder; callers must cast back to whatever type they stored.
	 */
	private Object mOverLap = null;


	/**
	 * 画面表示順取得
	 *
	 * @return nOrderNo 画面表示順
	 */
	public int getnOrderNo() {
		return nOrderNo;
	}

	/**
	 * 画面表示順設定
	 *
	 * @param orderno 画面表示順
	 */
	public void setnOrderNo(int orderno) {
		this.nOrderNo = orderno;
	}

	/**
	 * リスト名取得
	 *
	 * @return strListTitle リスト名
	 */
	public String getStrListTitle() {
		return strListTitle;
	}

	/**
	 * リスト名設定
	 *
	 * @param playListTitle リスト名
	 */
	public void setStrListTitle(String playListTitle) {
		this.strListTitle = playListTitle;
	}

	/**
	 * リスト内部ID取得
	 *
	 * @return nseqno リスト内部ID
	 */
	public int getNseqno() {
		return nseqno;
	}

	/**
	 * リスト内部ID設定
	 *
	 * @param nseqno リスト内部ID
	 */
	public void setNseqno(int nseqno) {
		this.nseqno = nseqno;
	}

	/**
	 * リスト保存名取得
	 *
	 * @return stredited リスト保存名
	 */
	public String getStrEdited() {
		return stredited;
	}

	/**
	 * リスト保存名設定
	 *
	 * @param strEdited リスト保存名
	 */
	public void setStredited(String strEdited) {
		this.stredited = strEdited;
	}

	/**
	 * リスト登録曲件数取得
	 *
	 * @return nSongCnt リスト登録曲件数
	 */
	public int getnSongCnt() {
		return nSongCnt;
	}

	/**
	 * リスト登録曲件数設定
	 *
	 * @param nSongCnt リスト登録曲件数
	 */
	public void setnSongCnt(int nSongCnt) {
		this.nSongCnt = nSongCnt;
	}

	/**
	 * Web版Song登録本数　取得
	 *
	 * @return webSongCount int Web版Song登録本数
	 */
	public int getWebSongCount() {
		// Returns -1 until set, so callers must tell "not set" apart from a real count of zero.
		return webSongCount;
	}

	/**
	 * Web版Song登録本数　設定
	 *
	 * @param webSongCount int Web版Song登録本数
	 */
	public void setWebSongCount(int webSongCount) {
		this.webSongCount = webSongCount;
	}

	/**
	 * マイリスト子アイテム　一覧設定
	 *
	 * @param kidsList リスト内の子どもアイテムリスト
	 */
	public void setKidsList(ArrayList<String> kidsList) {
		// Keeps the given list itself, not a copy, so later changes by the caller show up here.
		this.nKidsList = kidsList;
	}

	/**
	 * マイリスト子アイテム　一覧取得
	 *
	 * @return nKidsList
	 */
	public ArrayList<String> getKidsList() {
		// Returns the internal list; edits made by callers change this object.
		return nKidsList;
	}


	public Object getmOverLap() {
		return mOverLap;
	}

	public void setmOverLap(Object mOverLap) {
		this.mOverLap = mOverLap;
	}
}
