/*
 * Provides one shared OutputStream that gathers written bytes into text and sends each finished
 * line to the SLF4J logger at trace level.
 */
package si.elmevo.jtekma.utils.derby;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DerbyLogger {

	private static final Logger logger = LoggerFactory.getLogger(DerbyLogger.class);

	public static final OutputStream LOG = new OutputStream() {

		StringBuilder buffer = new StringBuilder();

		@Override
		public void write(int b) throws IOException {
			// A newline is not stored: it logs the buffered text and starts a fresh buffer, so
			// text after the last newline is never logged.
			if (b == (int) '\n') {
				logger.trace("Derby logger: {}", buffer.toString());
				buffer = new StringBuilder();
			} else {
				buffer.append((char) b);
			}
		}
	};

}
