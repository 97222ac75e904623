// Replaces the maker's library si.elmevo.common (not served by any registry): stream helpers.
package si.elmevo.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class StreamUtil {

	public static byte[] readData(InputStream stream) {
		try {
			return stream.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
