package si.elmevo.jtekma.server.dataimport;

public class ImportUtil {

	/**
	 * Trims the text and joins inner runs of whitespace into one space; null stays null.
	 */
	public static String formatName(final String text) {
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	public static Integer parseInt(final String text, final int defaultValue) {
		try {
			return Integer.valueOf(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

}
