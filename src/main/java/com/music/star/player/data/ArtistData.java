/*
 * Holds one artist's id, name and album and track counts as plain fields. The name starts empty
 * and the numbers start at 0 until set.
 */
package com.music.star.player.data;

/**
 * One artist, as read from MediaStore.Audio.Artists.
 */
public class ArtistData {

	/** Artists._ID */
	private int id = 0;
	private String artist = "";
	/** NUMBER_OF_ALBUMS */
	private int numbersAlbum = 0;
	/** NUMBER_OF_TRACKS */
	private int numbersTrack = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setNumbersAlbum(int numbersAlbum) {
		this.numbersAlbum = numbersAlbum;
	}

	public void setNumbersTrack(int numbersTrack) {
		this.numbersTrack = numbersTrack;
	}
}
