/*
 * Callbacks pairing a complete and a finish event, first for search text and then for an array of
 * search results.
 */
package com.music.star.player.listener;

public interface OnActionBarSearchListener {	
	public void onSearchComplete(String searchTxt);
	public void onSearchFinish();
	public void onResultSearchComplete(String[] searchResult);
	public void onResultSearchFinish();	
}
