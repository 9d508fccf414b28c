/*
 * Keeps decoded bitmaps in memory by id, in access order, and keeps a running byte total beside
 * the map. put corrects the total for the bitmap it replaces and the one it adds, then trims from
 * the least recently used end until the total is back within a quarter of the maximum heap. clear
 * empties the map and resets the total together, so the two never disagree.
 */
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps of ImageLoaderNew by id, least recently used first. When the bitmaps together pass a
 * quarter of the heap, the least recently used ones are dropped. Pool threads put and the UI
 * thread gets, so every method is synchronized.
 */
public class MemoryCache {

	/** access order: get moves an entry to the end */
	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
	/** bytes of the bitmaps held */
	private long size = 0;
	/**
	 * Computed once per instance; for example, a 256 MB maximum heap gives a limit of 64 MB.
	 */
	private final long limit = Runtime.getRuntime().maxMemory() / 4;

	/**
	 * Null when id is not cached (or was cached as null).
	 */
	public synchronized Bitmap get(String id) {
		return cache.get(id);
	}

	/**
	 * bitmap may be null: a failed load is cached as null and counts no bytes.
	 */
	public synchronized void put(String id, Bitmap bitmap) {
		Bitmap old = cache.put(id, bitmap);
		// Subtracting the replaced bitmap first keeps size equal to the sum of the held bitmaps
		// when the same id is put twice.
		size -= sizeOf(old);
		size += sizeOf(bitmap);
		trim();
	}

	public synchronized void clear() {
		cache.clear();
		size = 0;
	}

	private void trim() {
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		// The iterator starts at the least recently used entry, so trimming stops as soon as size
		// fits. A newly put entry sits at the end, so it is removed only if everything before it
		// is gone and it alone still exceeds the limit.
		while (size > limit && it.hasNext()) {
			Map.Entry<String, Bitmap> eldest = it.next();
			size -= sizeOf(eldest.getValue());
			it.remove();
		}
	}

	private static long sizeOf(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		// The product is taken in long so a large bitmap cannot overflow int; for example, rows of
		// 4000 bytes (1000 ARGB_8888 pixels) times 500 rows gives 2,000,000 bytes.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
