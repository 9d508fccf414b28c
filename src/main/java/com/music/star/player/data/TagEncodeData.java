/*
 * Pairs a title string with a Charset. The charset defaults to UTF-8 and the title to an empty
 * string.
 */
package com.music.star.player.data;

import java.nio.charset.Charset;

/**
 * タグのエンコード用データ
 */
public class TagEncodeData {

	/**
	 * 文字コード
	 */
	Charset charSet = Charset.forName("UTF-8");

	/**
	 * title
	 */
	String title = "";

	public Charset getCharSet() {
		return charSet;
	}

	public void setCharSet(Charset charSet) {
		this.charSet = charSet;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
