package com.music.star.player.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A FilterInputStream that patches its skipping method to guarantee to skip the
 * asked number of bytes unless the end of the stream is reached
 */
public class PatchInputStream extends FilterInputStream {
	/**
	 * Public constructor
	 * 
	 * @param in The underlying InputStream
	 */
	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long numBytes) throws IOException {
		long explicitlySkipped = 0;

		// A request of zero or fewer bytes returns 0 at once.
		while (explicitlySkipped < numBytes) {
			long skipped = in.skip(numBytes - explicitlySkipped);

			// A zero from in.skip can mean end of stream or just no progress. Reading one byte
			// tells the two apart, and a successful read counts as one skipped byte.
			if (skipped == 0) {
				// check whether we are at the end of the stream. If we are, then
				// we can't ask for more bytes! Thus, we don't throw.
				if (read() < 0) {
					return explicitlySkipped;
				}

				skipped = 1;
			}

			explicitlySkipped += skipped;
		}

		return explicitlySkipped;
	}
}
