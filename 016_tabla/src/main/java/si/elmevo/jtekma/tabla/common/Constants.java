/*
 * Holds static final display settings: the text and background colors for each competitor's side,
 * with separate background variants for ippon, colors for the info area, the running clock and
 * penalty marks, a base font, and the number formats for fight points, duo points and seconds.
 */
package si.elmevo.jtekma.tabla.common;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Constants {

	public static final Color competitor1fgColor = Color.WHITE;
	public static final Color competitor1bgColor = new Color(0xc00000);
	public static final Color competitor2fgColor = Color.WHITE;
	public static final Color competitor2bgColor = new Color(0x000000c0);

	/**
	 * The upper-case names point at the same Color objects as the lower-case fields above, so
	 * either name gives an identical value.
	 */
	public static final Color COMPETITOR_1_FG_COLOR = competitor1fgColor;
	public static final Color COMPETITOR_1_BG_COLOR = competitor1bgColor;
	public static final Color COMPETITOR_2_FG_COLOR = competitor2fgColor;
	public static final Color COMPETITOR_2_BG_COLOR = competitor2bgColor;
	public static final Color COMPETITOR_1_BG_COLOR_IPPON = new Color(0xff0000);
	public static final Color COMPETITOR_2_BG_COLOR_IPPON = new Color(0x0000ff);
	public static final Color INFO_FG_COLOR = Color.BLACK;
	public static final Color INFO_BG_COLOR = Color.WHITE;
	public static final Color TIME_RUNNING_FG_COLOR = Color.BLACK;
	public static final Color TIME_RUNNING_BG_COLOR = new Color(0xFFFF73);
	public static final Color PENALTY_MARK_EMPTY_COLOR = Color.GRAY;
	public static final Color PENALTY_MARK_FILL_COLOR = Color.YELLOW;

	/** Base font; labels refit its size to their bounds. */
	public static final Font FONT = new Font("Serif", Font.BOLD, 24);
	public static final NumberFormat FIGHT_POINTS_FORMAT = new DecimalFormat("0");
	public static final NumberFormat DUO_POINTS_FORMAT = new DecimalFormat("0.0");
	/**
	 * Pads to at least two digits, so 7 prints as "07" and 42 as "42".
	 */
	public static final NumberFormat SECONDS_NUMBER_FORMAT = new DecimalFormat("00");

}
