/*
 * Checks that MemoryCache stores a bitmap under its key, that a null put overwrites the entry, and
 * that clear empties the cache.
 */
package com.fedorvlasov.lazylist;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric is needed because Bitmap.createBitmap is an Android API that plain JVM tests cannot
 * run.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {

	@Test
	public void putAcceptsNullForAFailedLoad() {
		MemoryCache cache = new MemoryCache();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

		cache.put("1", bitmap);
		// assertSame checks identity, so the cache must hand back the very object stored, not a
		// copy.
		assertSame(bitmap, cache.get("1"));

		// the loader caches null when no image decodes
		cache.put("1", null);
		assertNull(cache.get("1"));

		cache.put("2", bitmap);
		// Key "2" was added after the null put, so clear must drop entries added at any time.
		cache.clear();
		assertNull(cache.get("2"));
	}
}
