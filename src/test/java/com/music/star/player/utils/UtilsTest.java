/*
 * Tests static Utils helpers on their own: time text, the comma-separated colour parser, the
 * bitmap blur, and the check for the tag editor app through the shadow package manager.
 */
package com.music.star.player.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void stringForTimeShowsMinutesThenHours() {
		assertEquals("00:00", Utils.stringForTime(0));
		// 205999 ms is cut down to 205 s, which is 03:25, since the part below a second is
		// dropped.
		assertEquals("03:25", Utils.stringForTime(205999));
		assertEquals("59:59", Utils.stringForTime(3599000));
		// At 3600000 ms, one hour, the format changes to h:mm:ss. 3723000 ms is 3723 s, or 1 h 2
		// min 3 s.
		assertEquals("1:00:00", Utils.stringForTime(3600000));
		assertEquals("1:02:03", Utils.stringForTime(3723000));
	}

	@Test
	public void getColorListParsesArgbOrGivesNull() {
		// Exactly four integers, kept in the given order with alpha first.
		assertArrayEquals(new int[] { 136, 0, 0, 0 }, Utils.getColorList("136,0,0,0"));
		assertArrayEquals(new int[] { 255, 10, 20, 30 }, Utils.getColorList("255,10,20,30"));

		assertNull(Utils.getColorList(null));
		assertNull(Utils.getColorList(""));
		// Three or five fields give null, as do null, empty or non-numeric input.
		assertNull(Utils.getColorList("136,0,0"));
		assertNull(Utils.getColorList("136,0,0,0,0"));
		assertNull(Utils.getColorList("136,x,0,0"));
	}

	@Test
	public void fastblurReturnsBlurredCopyAndKeepsSource() {
		Bitmap src = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLACK);
		src.setPixel(4, 4, Color.WHITE);

		// Blurs with radius 2.
		Bitmap blurred = Utils.fastblur(src, 2);

		// A new bitmap of the same size comes back, and the source pixels stay untouched.
		assertNotSame(src, blurred);
		assertEquals(9, blurred.getWidth());
		assertEquals(9, blurred.getHeight());
		// the source is still sharp: album views show it next to the blurred copy
		assertEquals(Color.WHITE, src.getPixel(4, 4));
		assertEquals(Color.BLACK, src.getPixel(5, 4));
		// the white pixel spread to its neighbours and lost its peak
		assertNotEquals(Color.WHITE, blurred.getPixel(4, 4));
		assertNotEquals(Color.BLACK, blurred.getPixel(5, 4));
		// The corner is four pixels from the white centre on each axis, past the radius of 2, so
		// it stays black.
		assertEquals(Color.BLACK, blurred.getPixel(0, 0));
	}

	@Test
	public void isStarTagEditOnlyWhenTagAppTakesTheEditLink() {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing registered for the edit link, the check is false.
		assertFalse(Utils.isStarTagEdit(context));

		Intent edit = new Intent(Intent.ACTION_VIEW, Uri.parse("startag://edit"));
		edit.addCategory(Intent.CATEGORY_DEFAULT);
		edit.addCategory(Intent.CATEGORY_BROWSABLE);
		edit.setPackage("com.music.star.startag");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.music.star.startag";
		info.activityInfo.name = "com.music.star.startag.EditActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(edit, info);

		assertTrue(Utils.isStarTagEdit(context));
	}
}
