/*
 * Shared integer codes: the ID_ACTION values run 0 to 14, while a second set of three restarts at
 * 0, so the same number means different things in each set.
 */
package com.music.star.player.quickaction;

public interface ActionItemCont {
	int ID_ACTION_PLAY = 0;
	int ID_ACTION_NOW_PLAYLIST_ADD = 1;
	int ID_ACTION_PLAYLIST_ADD = 2;
	int ID_ACTION_ARTIST_MOVE = 3;
	int ID_ACTION_ALBUM_MOVE = 4;
	int ID_ACTION_DELETE = 5;
	int ID_ACTION_PLAYLIST_UPDATE = 6;
	int ID_ACTION_PLAYLIST_DELETE = 7;
	int ID_ACTION_RINGTONE = 8;
	int ID_ACTION_MOVIE = 9;

	int ID_ACTION_SHARE = 10;
	int ID_ACTION_SHUFFLE = 11;
	int ID_ACTION_TAG = 12;
	int ID_ACTION_FOLDER_TITLE = 13;
	int ID_ACTION_TIMER = 14;

	final int PLAY_SELECTION = 0;
	final int ADD_TO_PLAYLIST = 1;
	final int SEARCH = 2;
}
