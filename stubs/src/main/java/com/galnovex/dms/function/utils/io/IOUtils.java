// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

	private IOUtils() {
	}

	/** Closes the stream, if any, ignoring a failure to close. */
	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			// nothing left to do with a stream that will not close
		}
	}
}
