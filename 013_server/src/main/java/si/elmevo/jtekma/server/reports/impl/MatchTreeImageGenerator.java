/*
 * Renders tournament brackets and match lists as raster images, one public method per bracket
 * layout, for use in reports. Every public method follows the same steps: create an RGB image of
 * fixed size, paint it white, set black text with GASP antialiasing and the shared 9-point font,
 * then place each match with drawMatch at a computed pixel position, and dispose of the graphics.
 * Each method reads matches by fixed indexes into one flat list, so several methods can draw
 * different slices of the same list. drawMatch draws the grid, and writeText clips each label to
 * its cell, which is why every caller resets the clip to the full image after each match. Only
 * generateMatchRowFights checks the list size.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Holds no instance state, so one generator can be reused for any number of images; all layout
 * comes from the static constants and the literal offsets in each method.
 */
public class MatchTreeImageGenerator {
	/**
	 * Chooses where writeText places a string inside its cell: flush left, centred, or flush right
	 * against the cell's right edge.
	 */
	public enum HorizontalAlignment {
		LEFT, CENTER, RIGHT
	}

	/**
	 * Also used by getTextSize for measuring, so measured widths match what is drawn only while
	 * every method sets this same font on the graphics before drawing.
	 */
	private final static Font FONT = new Font("Serif", Font.PLAIN, 9);
	/**
	 * Column left of the grid that holds the right-aligned source label of each competitor; the
	 * grid itself starts this many pixels right of the match's x.
	 */
	private final static int SOURCE_FIELD_WIDTH = 28;
	/**
	 * Width of the match-number cell placed just past the points column.
	 */
	private final static int MATCH_NUMBER_FIELD_WIDTH = 20;
	/**
	 * Name cell width; names get 3 pixels less than this because they start 2 pixels inside the
	 * cell.
	 */
	private final static int NAME_FIELD_WIDTH = 120;
	/**
	 * Height of one competitor row; a match is two rows, 28 pixels tall.
	 */
	private final static int NAME_FIELD_HEIGHT = 14;
	private final static int POINTS_FIELD_WIDTH = 35;
	/**
	 * Horizontal step between bracket columns. Drawn content reaches 28 + 120 + 35 + 2 + 20 = 205
	 * pixels, so a match-number label can spill 2 pixels past this step into the next column.
	 */
	private final static int TOTAL_MATCH_WIDTH = 203;
	private final static int VERTICAL_SPACE = 4;
	private final static int HORIZONTAL_SPACE = 0;
	/**
	 * Vertical step between stacked matches: 2 * 14 + 4 = 32, so 4 blank pixels separate adjacent
	 * matches.
	 */
	private final static int MATCH_SIZE = 2 * NAME_FIELD_HEIGHT + VERTICAL_SPACE;
	/**
	 * 64 pixels; used to space matches whose successor round sits halfway between each pair.
	 */
	private final static int DOUBLE_MATCH_SIZE = 2 * MATCH_SIZE;

	/**
	 * Draws three matches from list indexes 0 to 2, stacked in one column at y = 0, 32 and 64; the
	 * list needs at least three entries.
	 */
	public BufferedImage generateBestOf3Fights(List<MatchData> matchDatas) {
		// A new TYPE_INT_RGB image starts with all pixels zero, which is black, hence the white
		// fill below before anything is drawn.
		BufferedImage image = new BufferedImage(620, 130, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// The third match ends at 64 + 28 = 92, inside the 130-pixel height.
		for (int i = 0; i < 3; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			// writeText leaves the clip set to the last text cell; without this reset the grid
			// lines of the next match would be clipped away.
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws ten matches as two columns of five: indexes 0 to 4 at x = 0 and indexes 5 to 9 at x =
	 * 203, each column stepping by 32 pixels; the list needs at least ten entries.
	 */
	public BufferedImage generateTableFights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(620, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		for (int i = 0; i < 5; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Second column uses the same row positions as the first, offset by one column width.
		for (int i = 0; i < 5; i++) {
			MatchData matchData = matchDatas.get(5 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws a four-competitor bracket: two first-round matches, a final between them in the next
	 * column, and optionally the third-place match below the final.
	 */
	public BufferedImage generateTree4Fights(List<MatchData> matchDatas, boolean display3rdPlaceMatch) {
		BufferedImage image = new BufferedImage(620, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// The final is read from index 3 and placed at y = 16, halfway between the first-round
		// matches at y = 0 and 32, so index 3 must exist even when the third-place match is
		// hidden.
		MatchData matchData = matchDatas.get(3);
		drawMatch(graphics, TOTAL_MATCH_WIDTH, MATCH_SIZE / 2, matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		// Index 2 is placed at y = 64 + 16 = 80 in the same column as the final; it ends at 108,
		// within the 120-pixel height.
		if (display3rdPlaceMatch) {
			MatchData matchData1 = matchDatas.get(2);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, DOUBLE_MATCH_SIZE + MATCH_SIZE / 2, matchData1);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws an eight-competitor bracket: four first-round matches, two semi-finals, a final, and
	 * optionally a lower block of repassage matches with a third-place match.
	 */
	public BufferedImage generateTree8Fights(List<MatchData> matchDatas, boolean displayRepassage,
			boolean display3rdPlaceMatch) {
		BufferedImage image = new BufferedImage(620, 440, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// First round at y = 0, 64, 128 and 192, leaving a 64-pixel step so later rounds can sit
		// between pairs.
		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 4 and 5 go at x = 101, a half-column step, at y = 32 and 32 + 128 = 160; these
		// fall in the vertical gaps between first-round matches, so the boxes overlap horizontally
		// without touching.
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(4 + i);
			drawMatch(graphics, 101, MATCH_SIZE
					+ i * DOUBLE_MATCH_SIZE * 2, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// The final comes from index 11, not 6, because indexes 6 to 10 are used by the repassage
		// block; it sits at x = 202, y = 64 + 32 = 96, midway between the semi-finals.
		MatchData matchData = matchDatas.get(11);
		drawMatch(graphics, 2 * 101, DOUBLE_MATCH_SIZE + MATCH_SIZE, matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		if (displayRepassage) {
			// Fixed start of the repassage block below the main tree, whose lowest match ends at
			// 192 + 28 = 220.
			int topOffset = 264;

			// Indexes 6 and 7 at x = 0, y = 264 and 328.
			for (int i = 0; i < 2; i++) {
				MatchData matchData1 = matchDatas.get(6 + i);
				drawMatch(graphics, 0, topOffset + i * DOUBLE_MATCH_SIZE, matchData1);
				graphics.setClip(0, 0, image.getWidth(), image.getHeight());
			}
			// Indexes 8 and 9 in the second column at the same heights as 6 and 7.
			for (int i = 0; i < 2; i++) {
				MatchData matchData1 = matchDatas.get(8 + i);
				drawMatch(graphics, TOTAL_MATCH_WIDTH, topOffset + i * DOUBLE_MATCH_SIZE, matchData1);
				graphics.setClip(0, 0, image.getWidth(), image.getHeight());
			}
			// Only drawn when repassage is shown as well; index 10 goes at x = 271, y = 264 + 32 =
			// 296, and the lowest repassage match ends at 328 + 28 = 356, within the 440-pixel
			// height.
			if (display3rdPlaceMatch) {
				MatchData matchData1 = matchDatas.get(10);
				drawMatch(graphics, 271, topOffset
						+ MATCH_SIZE, matchData1);
				graphics.setClip(0, 0, image.getWidth(), image.getHeight());
			}
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws a sixteen-competitor tree from indexes 0 to 7, 8 to 11, 20 to 21 and 27; the gaps in
	 * between are the slots drawn by generateTree16RepassageFights, so the list needs at least 28
	 * entries.
	 */
	public BufferedImage generateTree16Fights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(620, 260, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// Eight first-round matches packed at 32-pixel steps, y = 0 to 224, ending at 252 inside
		// the 260-pixel height.
		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Each second-round match at y = 16 + 64i sits halfway between first-round matches 2i and
		// 2i + 1, for example i = 1 gives 80, between 64 and 96.
		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(8 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, MATCH_SIZE / 2 + i * DOUBLE_MATCH_SIZE,
					matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Semi-finals at x = 101 + 203 = 304 and y = (int) 48.0 + 128i, giving 48 and 176, each
		// midway between two second-round matches (16 and 80, 144 and 208).
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(20 + i);
			drawMatch(graphics, 101 + TOTAL_MATCH_WIDTH, (int) (0.75 * DOUBLE_MATCH_SIZE) + i * 2
					* DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Final from index 27 at x = 406, y = (int) (1.75 * 64) = 112, midway between the
		// semi-finals at 48 and 176.
		MatchData matchData = matchDatas.get(27);
		drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH, (int) (1.75 * DOUBLE_MATCH_SIZE), matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the repassage part of a sixteen-competitor draw from indexes 12 to 19 and 22 to 26,
	 * the slots left unused by generateTree16Fights.
	 */
	public BufferedImage generateTree16RepassageFights(List<MatchData> matchDatas, boolean display3rdPlaceMatch) {
		BufferedImage image = new BufferedImage(620, 260, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// Indexes 12 to 15 at x = 0, y = 0, 64, 128 and 192.
		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(12 + i);
			drawMatch(graphics, 0, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 16 to 19 in the next column at the same heights, so each pairs row by row with
		// the column on its left.
		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(16 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 22 and 23 at x = 208 and y = 32 + 128i, giving 32 and 160; shifted 5 pixels
		// right and placed in the vertical gaps of the column at x = 203.
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(22 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 24 and 25 one column further right at x = 411, at the same heights as 22 and 23.
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(24 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Index 26 at x = 416, y = 3 * 64 / 2 = 96, midway between 32 and 160.
		if (display3rdPlaceMatch) {
			MatchData matchData = matchDatas.get(26);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 10, 3
					* DOUBLE_MATCH_SIZE / 2, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws a 32-competitor tree from indexes 0 to 23, 40 to 43, 52 to 53 and 59; the gaps are the
	 * slots drawn by generateTree32RepassageFights, so the list needs at least 60 entries.
	 */
	public BufferedImage generateTree32Fights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(620, 520, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// Sixteen first-round matches at 32-pixel steps, y = 0 to 480, ending at 508 inside the
		// 520-pixel height.
		for (int i = 0; i < 16; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(16 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, MATCH_SIZE / 2 + i * DOUBLE_MATCH_SIZE,
					matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Third round at x = 203 + Math.round(203 / 2.2f) = 203 + 92 = 295 and y = 48 + 128i, each
		// midway between two second-round matches.
		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(40 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + Math.round(TOTAL_MATCH_WIDTH / 2.2f),
					(int) (0.75 * DOUBLE_MATCH_SIZE) + i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Semi-finals at x = 203 + Math.round(203 / 1.3f) = 203 + 156 = 359 and y = 112 + 256i,
		// giving 112 and 368.
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(52 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + Math.round(TOTAL_MATCH_WIDTH / 1.3f),
					(int) (1.75 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Final from index 59 at x = 406, y = (int) (3.75 * 64) = 240, midway between 112 and 368.
		MatchData matchData = matchDatas.get(59);
		drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH, (int) (3.75 * DOUBLE_MATCH_SIZE), matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the 32-competitor repassage block from indexes 24 to 39, 44 to 51, 54 to 57 and
	 * optionally 58, on a wider 840-pixel image because it spans four columns plus offsets.
	 */
	public BufferedImage generateTree32RepassageFights(List<MatchData> matchDatas, boolean display3rdPlaceMatch) {
		BufferedImage image = new BufferedImage(840, 520, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// Indexes 24 to 31 at x = 0 and y = 64i, so the lowest ends at 448 + 28 = 476.
		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(24 + i);
			drawMatch(graphics, 0, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(32 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 44 to 47 at x = 208, y = 32 + 128i, in the gaps of the column at x = 203.
		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(44 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(48 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 54 and 55 at x = 416, y = 96 + 256i, giving 96 and 352, midway between pairs of
		// the previous column.
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(54 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 10,
					(int) (1.5 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Indexes 56 and 57 at x = 3 * 203 + 10 = 619, at the same heights as 54 and 55.
		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(56 + i);
			drawMatch(graphics, 3 * TOTAL_MATCH_WIDTH + 10,
					(int) (1.5 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Index 58 at x = 624, y = (int) (3.5 * 64) = 224, midway between 96 and 352; its drawn
		// content reaches 624 + 205 = 829, inside the 840-pixel width.
		if (display3rdPlaceMatch) {
			MatchData matchData = matchDatas.get(58);
			drawMatch(graphics, 3 * TOTAL_MATCH_WIDTH + 15,
					(int) (3.5 * DOUBLE_MATCH_SIZE), matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the first half of a 64-competitor tree with the same layout as generateTree32Fights,
	 * reading indexes 0 to 15, 32 to 39, 80 to 83, 104 to 105 and 116.
	 */
	public BufferedImage generateTree64_1Fights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(620, 520, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// Only the first 16 of the first-round slots; slots 16 to 31 belong to the second half.
		for (int i = 0; i < 16; i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(32 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, MATCH_SIZE / 2 + i * DOUBLE_MATCH_SIZE,
					matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(80 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + Math.round(TOTAL_MATCH_WIDTH / 2.2f),
					(int) (0.75 * DOUBLE_MATCH_SIZE) + i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(104 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + Math.round(TOTAL_MATCH_WIDTH / 1.3f),
					(int) (1.75 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		MatchData matchData = matchDatas.get(116);
		drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH, (int) (3.75 * DOUBLE_MATCH_SIZE), matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the second half of the 64-competitor tree with the same positions as the first half,
	 * reading indexes 16 to 31, 40 to 47, 84 to 87, 106 to 107 and 117.
	 */
	public BufferedImage generateTree64_2Fights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(620, 520, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		for (int i = 0; i < 16; i++) {
			// The offset 16 maps each row i to the slot after those drawn by
			// generateTree64_1Fights.
			MatchData matchData = matchDatas.get(i + 16);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(40 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, MATCH_SIZE / 2 + i * DOUBLE_MATCH_SIZE,
					matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(84 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + Math.round(TOTAL_MATCH_WIDTH / 2.2f),
					(int) (0.75 * DOUBLE_MATCH_SIZE) + i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(106 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + Math.round(TOTAL_MATCH_WIDTH / 1.3f),
					(int) (1.75 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		MatchData matchData = matchDatas.get(117);
		drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH, (int) (3.75 * DOUBLE_MATCH_SIZE), matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the repassage block for the first half of a 64-competitor draw, with the same
	 * positions as generateTree32RepassageFights; unlike that method, the last match at index 118
	 * is always drawn.
	 */
	public BufferedImage generateTree64_1RepassageFights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(840, 520, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(48 + i);
			drawMatch(graphics, 0, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(64 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(88 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(96 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(108 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 10,
					(int) (1.5 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(112 + i);
			drawMatch(graphics, 3 * TOTAL_MATCH_WIDTH + 10,
					(int) (1.5 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		MatchData matchData = matchDatas.get(118);
		drawMatch(graphics, 3 * TOTAL_MATCH_WIDTH + 15, (int) (3.5 * DOUBLE_MATCH_SIZE),
				matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the repassage block for the second half of a 64-competitor draw: each group reads the
	 * slots following those read by generateTree64_1RepassageFights (56 to 63 after 48 to 55, and
	 * so on), with the same positions.
	 */
	public BufferedImage generateTree64_2RepassageFights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(840, 520, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(56 + i);
			drawMatch(graphics, 0, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 8; i++) {
			MatchData matchData = matchDatas.get(72 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, i * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(92 + i);
			drawMatch(graphics, TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 4; i++) {
			MatchData matchData = matchDatas.get(100 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 5, (int) (0.5 * DOUBLE_MATCH_SIZE)
					+ i * 2 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(110 + i);
			drawMatch(graphics, 2 * TOTAL_MATCH_WIDTH + 10,
					(int) (1.5 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(114 + i);
			drawMatch(graphics, 3 * TOTAL_MATCH_WIDTH + 10,
					(int) (1.5 * DOUBLE_MATCH_SIZE) + i * 4 * DOUBLE_MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		MatchData matchData = matchDatas.get(119);
		drawMatch(graphics, 3 * TOTAL_MATCH_WIDTH + 15, (int) (3.5 * DOUBLE_MATCH_SIZE),
				matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws the single match at index 123 on a 210 by 40 image, wide enough for the 205 pixels one
	 * match can occupy; the list needs at least 124 entries.
	 */
	public BufferedImage generateTree64FinalsFights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(210, 40,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		MatchData matchData = matchDatas.get(123);
		drawMatch(graphics, 0, 0, matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		graphics.dispose();
		return image;
	}

	/**
	 * Draws indexes 120 and 121 stacked at y = 0 and 32, and optionally index 122 at x = 203, y =
	 * 16 between them.
	 */
	public BufferedImage generateTree64ForThirdFights(List<MatchData> matchDatas, boolean display3rdPlaceMatch) {
		BufferedImage image = new BufferedImage(420, 70,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(120 + i);
			drawMatch(graphics, 0, i * MATCH_SIZE, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		if (display3rdPlaceMatch) {
			MatchData matchData = matchDatas.get(122);
			drawMatch(graphics, TOTAL_MATCH_WIDTH, MATCH_SIZE / 2, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws an eight-slot knockout with the tree8 positions but without repassage: optional
	 * quarter-finals from indexes 0 to 3, semi-finals 4 and 5, final 7, optional third place 6.
	 */
	public BufferedImage generateDuoKnockoutMatches(List<MatchData> matchDatas, boolean displayQuarterFinals,
			boolean display3rdPlaceMatch) {
		BufferedImage image = new BufferedImage(620, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// When hidden, the semi-finals keep the same positions, so the left area stays blank.
		if (displayQuarterFinals) {
			for (int i = 0; i < 4; i++) {
				MatchData matchData = matchDatas.get(i);
				drawMatch(graphics, 0, i * DOUBLE_MATCH_SIZE, matchData);
				graphics.setClip(0, 0, image.getWidth(), image.getHeight());
			}
		}

		for (int i = 0; i < 2; i++) {
			MatchData matchData = matchDatas.get(4 + i);
			drawMatch(graphics, 101, MATCH_SIZE
					+ i * DOUBLE_MATCH_SIZE * 2, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		// Index 7 is read even when the third-place flag is off, so the list must always hold at
		// least eight entries.
		MatchData matchData = matchDatas.get(7);
		drawMatch(graphics, 2 * 101, DOUBLE_MATCH_SIZE + MATCH_SIZE, matchData);
		graphics.setClip(0, 0, image.getWidth(), image.getHeight());

		if (display3rdPlaceMatch) {
			// Same fixed offset as the tree8 repassage block, putting the third-place match at x =
			// 271, y = 296, ending at 324 within the 400-pixel height.
			int topOffset = 264;

			MatchData matchData1 = matchDatas.get(6);
			drawMatch(graphics, 271, topOffset
					+ MATCH_SIZE, matchData1);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws up to three matches side by side in one row, at x = 0, 203 and 406.
	 */
	public BufferedImage generateMatchRowFights(List<MatchData> matchDatas) {
		BufferedImage image = new BufferedImage(620, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);

		graphics.setFont(FONT);

		// Bounding by size makes this the only method that accepts short lists: zero entries give
		// a blank white image.
		for (int i = 0; i < 3 && i < matchDatas.size(); i++) {
			MatchData matchData = matchDatas.get(i);
			drawMatch(graphics, i * TOTAL_MATCH_WIDTH, 0, matchData);
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
		}

		graphics.dispose();
		return image;
	}

	/**
	 * Draws one match with its top-left corner at (x, y): a two-row grid, the source label left of
	 * each row, names and points inside, and the match number to the right. Text cells are drawn
	 * through writeText, which changes the clip, so callers must reset the clip afterwards.
	 */
	private static void drawMatch(Graphics2D graphics, int x, int y, MatchData matchData) {
		// lines
		graphics.drawLine(x + SOURCE_FIELD_WIDTH, y, x + SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH
				+ POINTS_FIELD_WIDTH, y);
		// Middle rule at y + 14 splits the two competitor rows; the rules above and below close
		// the box at y and y + 28.
		graphics.drawLine(x + SOURCE_FIELD_WIDTH, y + NAME_FIELD_HEIGHT, x + SOURCE_FIELD_WIDTH
				+ NAME_FIELD_WIDTH + POINTS_FIELD_WIDTH, y + NAME_FIELD_HEIGHT);
		graphics.drawLine(x + SOURCE_FIELD_WIDTH, y + 2 * NAME_FIELD_HEIGHT, x + SOURCE_FIELD_WIDTH
				+ NAME_FIELD_WIDTH + POINTS_FIELD_WIDTH, y + 2 * NAME_FIELD_HEIGHT);
		// Vertical rules at x + 28, x + 148 and x + 183 bound the name column and the points
		// column; the source column has no frame.
		graphics.drawLine(x + SOURCE_FIELD_WIDTH, y, x + SOURCE_FIELD_WIDTH, y + 2 * NAME_FIELD_HEIGHT);
		graphics.drawLine(x + SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH, y, x + SOURCE_FIELD_WIDTH
				+ NAME_FIELD_WIDTH, y + 2 * NAME_FIELD_HEIGHT);
		graphics.drawLine(x + SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH + POINTS_FIELD_WIDTH, y, x
				+ SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH + POINTS_FIELD_WIDTH, y + 2 * NAME_FIELD_HEIGHT);

		// Source labels and the match number are drawn only when non-null; competitors and points
		// are passed to writeText without a check.
		if (matchData.getSourceCompetitor1() != null)
			writeText(graphics, matchData.getSourceCompetitor1(), x, y, SOURCE_FIELD_WIDTH,
					NAME_FIELD_HEIGHT, HorizontalAlignment.RIGHT);

		// The 2-pixel start offset keeps names off the left rule, and the width 120 - 3 = 117
		// clips them before the points rule.
		writeText(graphics, matchData.getCompetitor1(), x + SOURCE_FIELD_WIDTH + 2, y, NAME_FIELD_WIDTH - 3,
				NAME_FIELD_HEIGHT, HorizontalAlignment.LEFT);

		// Points cells start at x + 148 and span the 35-pixel column, centred horizontally.
		writeText(graphics, matchData.getPoints1(), x + SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH, y,
				POINTS_FIELD_WIDTH, NAME_FIELD_HEIGHT, HorizontalAlignment.CENTER);

		if (matchData.getSourceCompetitor2() != null)
			writeText(graphics, matchData.getSourceCompetitor2(), x, y + NAME_FIELD_HEIGHT,
					SOURCE_FIELD_WIDTH, NAME_FIELD_HEIGHT, HorizontalAlignment.RIGHT);

		writeText(graphics, matchData.getCompetitor2(), x + SOURCE_FIELD_WIDTH + 2, y + NAME_FIELD_HEIGHT,
				NAME_FIELD_WIDTH - 3, NAME_FIELD_HEIGHT, HorizontalAlignment.LEFT);

		writeText(graphics, matchData.getPoints2(), x + SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH, y
				+ NAME_FIELD_HEIGHT, POINTS_FIELD_WIDTH, NAME_FIELD_HEIGHT, HorizontalAlignment.CENTER);

		// Placed at y + 7, so its 14-pixel cell straddles the middle rule and the number appears
		// between the two rows; x is 28 + 120 + 35 + 2 = 185 pixels from the match origin.
		if (matchData.getMatchNumber() != null)
			writeText(graphics, matchData.getMatchNumber(), x + SOURCE_FIELD_WIDTH + NAME_FIELD_WIDTH
					+ POINTS_FIELD_WIDTH + 1 + 1, y + NAME_FIELD_HEIGHT / 2, MATCH_NUMBER_FIELD_WIDTH,
					NAME_FIELD_HEIGHT, HorizontalAlignment.LEFT);
	}

	/**
	 * Draws one string within the cell (x, y, width, height), clipping it so overlong text is cut
	 * at the cell edge instead of running into neighbouring cells; the clip stays set on return.
	 */
	private static void writeText(Graphics2D graphics, String text, int x, int y, int width, int height,
			HorizontalAlignment alignment) {
		Dimension textSize = getTextSize(graphics, text);
		int poxX, posY;

		// Sets the clip rather than intersecting with the current one, so earlier clip state does
		// not matter here.
		graphics.setClip(x, y, width, height);

		// Baseline at the cell middle plus half the font height: with a cell height of 14 and a
		// measured height of 12, posY = round(y + 26 / 2) = y + 13.
		posY = Math.round(y + (height + (float) textSize.getHeight()) / 2);

		// Centring example: a 35-pixel points cell with text 11 pixels wide starts at x + round(24
		// / 2) = x + 12; for right alignment in a 28-pixel cell, text 20 pixels wide starts at x +
		// 8, and wider text gets a start left of the cell and is clipped on its left.
		if (alignment == HorizontalAlignment.CENTER)
			poxX = x + Math.round((width - (float) textSize.getWidth()) / 2);
		else if (alignment == HorizontalAlignment.RIGHT)
			poxX = x + width - (int) textSize.getWidth();
		else
			poxX = x;

		graphics.drawString(text, poxX, posY);
	}

	/**
	 * Measures with the metrics of FONT, not the font currently set on the graphics; height is the
	 * font's line height, the same for any string.
	 */
	private static Dimension getTextSize(Graphics2D graphics, String text) {
		FontMetrics fontMetrics = graphics.getFontMetrics(FONT);
		int height = fontMetrics.getHeight(), width = fontMetrics.stringWidth(text);
		return new Dimension(width, height);
	}
}
