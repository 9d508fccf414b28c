/*
 * Fixes the target size for album art and hands each file to Utils.decodeReduceFile, so every
 * image for the album pager is decoded against the same 500-pixel bound.
 */
package com.music.star.player.music;

import android.graphics.Bitmap;

import com.music.star.player.utils.Utils;

import java.io.File;

/**
 * Loads album art files for the player's album pager.
 */
public class MusicAlbumArtUtil {

	/** album art is scaled down while both sides stay at least this size */
	private static final int REQUIRED_SIZE = 500;

	/**
	 * Decodes an album art file scaled down by a power of two. Null when the file cannot be
	 * decoded.
	 */
	public static Bitmap decodeFile(File f) {
		return Utils.decodeReduceFile(f, REQUIRED_SIZE);
	}
}
