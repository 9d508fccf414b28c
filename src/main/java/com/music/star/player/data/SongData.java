/*
 * Carries one song through the app's lists, the play queue and playlists: the MediaStore columns
 * as text, plus the queue row id and position and the playlist ids and order. clone gives a
 * field-for-field copy, so one song can sit in several lists, each with its own queue numbers.
 * Text fields start empty and numbers start at 0, so an unset column never reads as null.
 */
package com.music.star.player.data;

import com.music.star.player.utils.Logger;

/**
 * One song, as read from MediaStore.Audio.Media (or a playlist member row). Every MediaStore
 * column is kept as the String the cursor returns; the ids are numeric text.
 */
public class SongData implements Cloneable {

	/** MediaStore.Audio.Media._ID */
	private String id = "";
	private String album = "";
	private String album_id = "";
	private String artist = "";
	private String artist_id = "";
	private String artist_key = "";
	private String title = "";
	/** MediaStore TRACK, e.g. "2005" (disc * 1000 + track) */
	private String track = "";
	private String year = "";
	/** file path (_data) */
	private String data = "";
	/** seconds since the epoch, or "yyyy-MM-dd" for the calendar lists */
	private String date_added = "";
	private String date_modified = "";
	/** last segment of the path */
	private String file_name = "";

	/** _id of the nowplaylist table row */
	private int nowplaylist_id = 0;
	/** position in the queue */
	private int order_num = 0;
	/** Playlists.Members.PLAY_ORDER */
	private int playlist_order = 0;
	/**
	 * The playlist this row was read from; it stays 0 unless a playlist reader sets it.
	 */
	private long playlist_id = 0;
	/** Playlists.Members._ID, the member row id, not the audio id */
	private long playlist_song_id = 0;

	/**
	 * Shallow copy, so a queue entry can be reordered or renumbered (shuffle list, nowplaylist)
	 * without touching the entry of the list it came from.
	 */
	@Override
	public SongData clone() {
		try {
			// Object.clone copies every field. The Strings are shared but cannot change, so
			// calling a setter on the copy never alters the source.
			return (SongData) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cloneable is implemented, so this is not reached.
			Logger.error(e);
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}

	public void setArtist_key(String artist_key) {
		this.artist_key = artist_key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returned as stored. For example, "2005" must be parsed and taken modulo 1000 to give track
	 * 5, and divided by 1000 to give disc 2.
	 */
	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDate_added() {
		return date_added;
	}

	/**
	 * Either form is accepted without checking, so a reader must know which list the song came
	 * from before parsing the value.
	 */
	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public void setDate_modified(String date_modified) {
		this.date_modified = date_modified;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public int getNowplaylist_id() {
		return nowplaylist_id;
	}

	public void setNowplaylist_id(int nowplaylist_id) {
		this.nowplaylist_id = nowplaylist_id;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public void setPlaylist_order(int playlist_order) {
		this.playlist_order = playlist_order;
	}

	public long getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(long playlist_id) {
		this.playlist_id = playlist_id;
	}

	public long getPlaylist_song_id() {
		return playlist_song_id;
	}

	public void setPlaylist_song_id(long playlist_song_id) {
		this.playlist_song_id = playlist_song_id;
	}
}
