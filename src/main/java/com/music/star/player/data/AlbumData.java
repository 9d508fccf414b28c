/*
 * Holds one album's MediaStore fields as its reader sets them. Every text field starts as an empty
 * string, so an unset column never reads as null. Only id, album, artist and artist_id have
 * getters; the rest are only set.
 */
package com.music.star.player.data;

/**
 * One album, as read from MediaStore.Audio.Albums.
 */
public class AlbumData {

	/** Albums._ID */
	private long id = 0;
	private String album = "";
	private String artist = "";
	/** numeric text */
	private String artist_id = "";
	private String album_art = "";
	private String artist_key = "";
	/**
	 * The years and the song count stay text; nothing here parses them.
	 */
	private String minyear = "";
	private String maxyear = "";
	private String numsongs = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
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

	public void setAlbum_art(String album_art) {
		this.album_art = album_art;
	}

	public void setArtist_key(String artist_key) {
		this.artist_key = artist_key;
	}

	public void setMinyear(String minyear) {
		this.minyear = minyear;
	}

	public void setMaxyear(String maxyear) {
		this.maxyear = maxyear;
	}

	public void setNumsongs(String numsongs) {
		this.numsongs = numsongs;
	}
}
