/*
 * Checks that SongData.clone returns a separate object. Changes to the copy's order and title must
 * leave the original alone, while the copy keeps the original's id and play-queue id.
 */
package com.music.star.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class SongDataTest {

	@Test
	public void cloneIsAnIndependentCopy() {
		SongData song = new SongData();
		song.setId("42");
		song.setTitle("title");
		song.setNowplaylist_id(7);
		song.setOrder_num(3);

		// The copy is made after all four fields are set, so the asserts below compare it with the
		// full original.
		SongData copy = song.clone();
		// the shuffle list renumbers its copies; the queue entry must keep its own order
		copy.setOrder_num(0);
		copy.setTitle("other");

		assertNotSame(song, copy);
		assertEquals("42", copy.getId());
		assertEquals(7, copy.getNowplaylist_id());
		// The original still has 3 after the copy is set to 0, which shows the two do not share
		// that field.
		assertEquals(3, song.getOrder_num());
		assertEquals("title", song.getTitle());
	}
}
