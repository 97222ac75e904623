package si.elmevo.jtekma.tabla.common;

import java.awt.Color;

public class Constants {

	public static final Color competitor1fgColor = Color.WHITE;
	/**
	 * Packed RGB ints: 0xc00000 is red 192; 0x000000c0 is blue 192.
	 */
	public static final Color competitor1bgColor = new Color(0xc00000);
	public static final Color competitor2fgColor = Color.WHITE;
	public static final Color competitor2bgColor = new Color(0x000000c0);

}
