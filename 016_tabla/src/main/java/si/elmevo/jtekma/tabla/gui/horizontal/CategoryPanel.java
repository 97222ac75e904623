/*
 * Lays out a centred category label above an optional second line naming the round, stage or
 * level, and fills both from the shared match data. redrawElements reads the panel size and builds
 * the second line on the calling thread, then queues the label bounds, texts and font refits onto
 * the Swing event thread. The second line's wording depends on the table type: duo tables combine
 * a round or stage with a rank level, other tables name only the elimination stage. setMatchData
 * and setTablaManager must both be called before the first redraw, since both are dereferenced
 * without checks.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.matches.MatchRound;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Category and additional text on top of the "tabla" (the "board")
 */
public class CategoryPanel extends JPanel {

	private JLabel categoryNameLabel = new JLabel();
	private JLabel additionalTextLabel = new JLabel();
	private MatchData matchData;
	private TablaManager tablaManager;

	public CategoryPanel() {
		setLayout(null);

		add(categoryNameLabel);
		add(additionalTextLabel);

		this.categoryNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.additionalTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void redrawElements() {
		final int width = getWidth();
		final int height = getHeight();

		// Worked example for a height of 100 with a second line: offsetTop is 5, the category
		// label spans 5 to 75 and the second line spans 70 to 100.
		final int offsetTop = (int)Math.round(height * 0.05);

		final String additionalText = getAdditionalText();

		final int categoryNameHeight;
		if (StringUtil.isEmpty(additionalText)) {
			categoryNameHeight = height;
		} else {
			categoryNameHeight = (int)Math.floor(height * 0.70F);
		}

		// Width, height and the second line are captured now, but the category name is read only
		// when the queued task runs.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				categoryNameLabel.setLocation(0, offsetTop);
				categoryNameLabel.setSize(width, categoryNameHeight);

				if (StringUtil.isEmpty(additionalText)) {
					additionalTextLabel.setLocation(0, 0);
					additionalTextLabel.setSize(0, 0);
				} else {
					additionalTextLabel.setLocation(0, categoryNameHeight);
					additionalTextLabel.setSize(width, height - categoryNameHeight);

					// The second line is blanked when there is no category, so it never appears on
					// its own.
					if (StringUtil.isNotEmpty(matchData.getCategory())) {
						additionalTextLabel.setText(additionalText);
					} else {
						additionalTextLabel.setText("");
					}
					FontSizeUtil.refitFontSize(Constants.FONT, additionalTextLabel);
				}
				categoryNameLabel.setText(matchData.getCategory());
				FontSizeUtil.refitFontSize(Constants.FONT, categoryNameLabel);
			}
		});
	}

	private String getAdditionalText() {
		// Duo tables report rounds 1 to 3 by number, round 4 as half finals and round 5 as the
		// third-place match or the finals; any other round leaves the text empty.
		if (matchData.getTableType() == TableType.DUO2023 || matchData.getTableType() == TableType.DUO_PRESENTATION) {
			StringBuilder additionalText = new StringBuilder();
			if (matchData.getRound() == Round.ROUND_1 || matchData.getRound() == Round.ROUND_2||
					matchData.getRound() == Round.ROUND_3) {
				additionalText.append(tablaManager.getLanguageText("text.round"));
				additionalText.append(" ");
				// The number is the constant's declaration position plus one, so the enum order
				// must follow the round numbering.
				int roundNo = matchData.getRound().ordinal() + 1;
				additionalText.append(roundNo);
			} else if (matchData.getRound() == Round.ROUND_4) {
				additionalText.append(tablaManager.getLanguageText("text.halfFinals"));
			} else if (matchData.getRound() == Round.ROUND_5) {
				if (matchData.getMatchRound() == MatchRound.FOR_3RD_PLACE) {
					additionalText.append(tablaManager.getLanguageText("text.for3rdPlace"));
				} else {
					additionalText.append(tablaManager.getLanguageText("text.finals"));
				}
			}
			// The rank level is appended only after a round text, joined by a comma and a space.
			if (additionalText.length() > 0) {
				if (matchData.getRank() == Rank.WORLD_LEVEL) {
					additionalText.append(", ");
					additionalText.append(tablaManager.getLanguageText("text.worldLevel"));
				} else if (matchData.getRank() == Rank.ADVANCED) {
					additionalText.append(", ");
					additionalText.append(tablaManager.getLanguageText("text.advancedLevel"));
				} else if (matchData.getRank() == Rank.NOVICE) {
					additionalText.append(", ");
					additionalText.append(tablaManager.getLanguageText("text.noviceLevel"));
				}
			}
			// Duo tables return an empty string, not null, when no round matched.
			return additionalText.toString();
		} else {
			if (matchData.getMatchRound() == MatchRound.FINALS) {
				return tablaManager.getLanguageText("text.finals");
			} else if (matchData.getMatchRound() == MatchRound.HALF_FINALS) {
				return tablaManager.getLanguageText("text.halfFinals");
			} else if (matchData.getMatchRound() == MatchRound.QUARTER_FINALS) {
				return tablaManager.getLanguageText("text.quarterFinals");
			} else if (matchData.getMatchRound() == MatchRound.EIGHTH_FINALS) {
				return tablaManager.getLanguageText("text.eightFinals");
			} else if (matchData.getMatchRound() == MatchRound.SIXTEEN_FINALS) {
				return tablaManager.getLanguageText("text.sixtinFinals");
			} else if (matchData.getMatchRound() == MatchRound.THIRTY_TWO_FINALS) {
				return tablaManager.getLanguageText("text.tirtytwoFinals");
			} else if (matchData.getMatchRound() == MatchRound.FOR_3RD_PLACE) {
				return tablaManager.getLanguageText("text.for3rdPlace");
			} else if (matchData.getMatchRound() == MatchRound.REPECHAGE) {
				return tablaManager.getLanguageText("text.repechage");
			}
		}

		// Non-duo tables with no matching stage, including a null stage, reach here and get null.
		return null;
	}

	public void setBackground(Color bg) {
		super.setBackground(bg);

		if (categoryNameLabel != null) {
			categoryNameLabel.setBackground(bg);
		}
		if (additionalTextLabel != null) {
			additionalTextLabel.setBackground(bg);
		}
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);

		if (categoryNameLabel != null) {
			categoryNameLabel.setForeground(fg);
		}
		if (additionalTextLabel != null) {
			additionalTextLabel.setForeground(fg);
		}
	}

}
