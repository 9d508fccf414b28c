/*
 * Pairs a genre's id and name; until they are set, the id is 0 and the name is empty.
 */
package com.music.star.player.data;

/**
 * One genre, as read from MediaStore.Audio.Genres.
 */
public class GenreData {

	/** Genres._ID, sent as the long extra PARENT_ID */
	private long id = 0;
	private String name = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
