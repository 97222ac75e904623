/*
 * Builds one white Swing panel for a single scheduled item from a fight order: a match, a
 * free-text event or a duo presentation. These are checked in that order, so only the first
 * non-null one is shown, and an order with none stays empty. All labels share one font scaled from
 * a base size. Round, stage and level captions come from SemaphoreManager as localized texts.
 * Competitor rows carry a colored strip, red for the first competitor and blue for the second, and
 * read "short name/club short name".
 */
package si.elmevo.jtekma.semafor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchRound;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.semafor.fw.SemaphoreManager;

public class FightDisplay extends JPanel {
	private static final long serialVersionUID = -788963013363412500L;
	/**
	 * Base font size in points, multiplied by the constructor's fontScale.
	 */
	private static final int DEFAULT_FONT_SIZE = 35;
	private Font competitorNameFont;
	private SemaphoreManager semaphoreManager;
	private static final Color COMPETITOR_1_COLOR = Color.RED;
	private static final Color COMPETITOR_2_COLOR = Color.BLUE;

	public FightDisplay(SemaphoreManager semaphoreManager, FightOrder fightOrder, float fontScale) {
		this.semaphoreManager = semaphoreManager;
		// The size is rounded to whole points; with fontScale 1.5, 35 * 1.5 = 52.5, which rounds
		// to 53.
		competitorNameFont = new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(DEFAULT_FONT_SIZE * fontScale));

		setBackground(Color.WHITE);

		// Only the 140-pixel height is a real request here; the width is left to the parent
		// layout.
		setPreferredSize(new Dimension(0, 140));

		if (fightOrder.getMatch() != null) {
			displayMatch(fightOrder);
		} else if (fightOrder.getEvent() != null) {
			displayEvent(fightOrder.getEvent());
		} else if (fightOrder.getDuoPresentation() != null) {
			displayDuoPresentation(fightOrder);
		}
	}

	private void displayMatch(FightOrder fightOrder) {
		Match match = fightOrder.getMatch();

		// Three equal rows: category caption, first competitor, second competitor.
		setLayout(new GridLayout(3, 1));

		StringBuilder categoryText = new StringBuilder();
		// The match's category and its short name are required to build the caption.
		categoryText.append(match.getCategory().getShortName());
		String additionalText = getAdditionalText(fightOrder);
		if (StringUtil.isNotEmpty(additionalText)) {
			categoryText.append(", ");
			categoryText.append(additionalText);
		}
		JLabel categoryLabel = new JLabel(categoryText.toString());
		add(categoryLabel);
		categoryLabel.setFont(competitorNameFont);

		String competitor1Text = "";
		String competitor2Text = "";

		Competitor competitor1 = match.getCompetitor1();
		// A missing competitor leaves its row as an empty label, so the grid keeps three rows. A
		// competitor that is neither person nor couple shows just "/" followed by the club short
		// name, and the club must be non-null.
		if (competitor1 != null) {
			if (competitor1 instanceof PersonCompetitor) {
				competitor1Text = ((PersonCompetitor) competitor1).getShortName();
			}
			if (competitor1 instanceof CoupleCompetitor) {
				competitor1Text = ((CoupleCompetitor) competitor1).getShortName();
			}
			competitor1Text = competitor1Text + "/" + competitor1.getClub().getShortName();
		}

		Competitor competitor2 = match.getCompetitor2();
		if (competitor2 != null) {
			if (competitor2 instanceof PersonCompetitor) {
				competitor2Text = ((PersonCompetitor) competitor2).getShortName();
			}
			if (competitor2 instanceof CoupleCompetitor) {
				competitor2Text = ((CoupleCompetitor) competitor2).getShortName();
			}
			competitor2Text = competitor2Text + "/" + competitor2.getClub().getShortName();
		}

		JPanel competitor1panel = new JPanel(new BorderLayout());
		competitor1panel.setBackground(Color.WHITE);
		add(competitor1panel);
		JPanel colorPanel1 = new JPanel();
		colorPanel1.setBackground(COMPETITOR_1_COLOR);
		// Width 10 makes a thin color strip, and BorderLayout stretches a WEST component to the
		// row's full height.
		colorPanel1.setPreferredSize(new Dimension(10, 0));
		competitor1panel.add(colorPanel1, BorderLayout.WEST);
		JLabel competitor1label = new JLabel(competitor1Text);
		competitor1panel.add(competitor1label, BorderLayout.CENTER);
		competitor1label.setBorder(BorderFactory.createLineBorder(COMPETITOR_1_COLOR, 1));
		competitor1label.setBackground(Color.WHITE);
		// A JLabel is transparent by default, so setOpaque is needed for the white background to
		// paint inside the colored border.
		competitor1label.setOpaque(true);
		competitor1label.setFont(competitorNameFont);

		JPanel competitor2panel = new JPanel(new BorderLayout());
		competitor2panel.setBackground(Color.WHITE);
		add(competitor2panel);
		JPanel colorPanel2 = new JPanel();
		colorPanel2.setBackground(COMPETITOR_2_COLOR);
		colorPanel2.setPreferredSize(new Dimension(10, 0));
		competitor2panel.add(colorPanel2, BorderLayout.WEST);
		JLabel competitor2label = new JLabel(competitor2Text);
		competitor2panel.add(competitor2label, BorderLayout.CENTER);
		competitor2label.setBorder(BorderFactory.createLineBorder(COMPETITOR_2_COLOR, 1));
		competitor2label.setBackground(Color.WHITE);
		competitor2label.setOpaque(true);
		competitor2label.setFont(competitorNameFont);

	}

	private void displayEvent(Event event) {
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// Splitting on single spaces gives one label per word, which lets FlowLayout wrap between
		// words when the panel is narrow. Consecutive spaces yield empty labels.
		String[] words = event.getText().split(" ");
		for (String word : words) {
			JLabel wordLabel = new JLabel(word);
			wordLabel.setFont(competitorNameFont);
			add(wordLabel);
		}
	}

	private void displayDuoPresentation(FightOrder fightOrder) {
		DuoPresentation duoPresentation = fightOrder.getDuoPresentation();

		// Two rows: category caption and the single presenting competitor, which uses the first
		// competitor's red color.
		setLayout(new GridLayout(2, 1));

		StringBuilder categoryText = new StringBuilder();
		categoryText.append(duoPresentation.getCategory().getShortName());
		String additionalText = getAdditionalText(fightOrder);
		if (StringUtil.isNotEmpty(additionalText)) {
			categoryText.append(", ");
			categoryText.append(additionalText);
		}
		JLabel categoryLabel = new JLabel(categoryText.toString());
		add(categoryLabel);
		categoryLabel.setFont(competitorNameFont);

		String competitor1Text = "";

		Competitor competitor = duoPresentation.getCompetitor();
		if (competitor != null) {
			if (competitor instanceof PersonCompetitor) {
				competitor1Text = ((PersonCompetitor) competitor).getShortName();
			}
			if (competitor instanceof CoupleCompetitor) {
				competitor1Text = ((CoupleCompetitor) competitor).getShortName();
			}
			// Same "short name/club" format as in matches, and the same empty row when no
			// competitor is set.
			competitor1Text = competitor1Text + "/" + competitor.getClub().getShortName();
		}

		JPanel competitor1panel = new JPanel(new BorderLayout());
		competitor1panel.setBackground(Color.WHITE);
		add(competitor1panel);
		JPanel colorPanel1 = new JPanel();
		colorPanel1.setBackground(COMPETITOR_1_COLOR);
		colorPanel1.setPreferredSize(new Dimension(10, 0));
		competitor1panel.add(colorPanel1, BorderLayout.WEST);
		JLabel competitor1label = new JLabel(competitor1Text);
		competitor1panel.add(competitor1label, BorderLayout.CENTER);
		competitor1label.setBorder(BorderFactory.createLineBorder(COMPETITOR_1_COLOR, 1));
		competitor1label.setBackground(Color.WHITE);
		competitor1label.setOpaque(true);
		competitor1label.setFont(competitorNameFont);
	}

	/**
	 * Builds the stage caption appended after the category name; a set round takes precedence over
	 * the match round. A set round gives a possibly empty string, a listed match round gives its
	 * localized text, and anything else gives null. Example: round ROUND_5, match round
	 * FOR_3RD_PLACE and rank ADVANCED give the text.for3rdPlace and text.advancedLevel texts
	 * joined by ", ".
	 */
	private String getAdditionalText(FightOrder fightOrder) {
		StringBuilder additionalText = new StringBuilder();
		if (fightOrder.getRound() != null) {
			if (fightOrder.getRound() == Round.ROUND_1 || fightOrder.getRound() == Round.ROUND_2 || fightOrder.getRound() == Round.ROUND_3) {
				additionalText.append(semaphoreManager.getLanguageText("text.round"));
				additionalText.append(" ");
				// The number is the enum position plus one, so it depends on where ROUND_1 to
				// ROUND_3 sit in Round. If ROUND_2 is at position 1, the caption reads the round
				// text followed by 2.
				additionalText.append(fightOrder.getRound().ordinal() + 1);
			} else if (fightOrder.getRound() == Round.ROUND_4) {
				additionalText.append(semaphoreManager.getLanguageText("text.halfFinals"));
			} else if (fightOrder.getRound() == Round.ROUND_5) {
				if (fightOrder.getMatchRound() == MatchRound.FOR_3RD_PLACE) {
					additionalText.append(semaphoreManager.getLanguageText("text.for3rdPlace"));
				} else {
					additionalText.append(semaphoreManager.getLanguageText("text.finals"));
				}
			}
			// The level suffix is added only after a recognized round, so other round values give
			// an empty string with no level. A rank other than the three listed adds nothing.
			if (additionalText.length() > 0) {
				if (fightOrder.getRank() == Rank.WORLD_LEVEL) {
					additionalText.append(", ");
					additionalText.append(semaphoreManager.getLanguageText("text.worldLevel"));
				} else if (fightOrder.getRank() == Rank.ADVANCED) {
					additionalText.append(", ");
					additionalText.append(semaphoreManager.getLanguageText("text.advancedLevel"));
				} else if (fightOrder.getRank() == Rank.NOVICE) {
					additionalText.append(", ");
					additionalText.append(semaphoreManager.getLanguageText("text.noviceLevel"));
				}
			}
			return additionalText.toString();
		} else if (fightOrder.getMatchRound() != null) {
			if (fightOrder.getMatchRound() == MatchRound.FINALS) {
				return semaphoreManager.getLanguageText("text.finals");
			} else if (fightOrder.getMatchRound() == MatchRound.HALF_FINALS) {
				return semaphoreManager.getLanguageText("text.halfFinals");
			} else if (fightOrder.getMatchRound() == MatchRound.QUARTER_FINALS) {
				return semaphoreManager.getLanguageText("text.quarterFinals");
			} else if (fightOrder.getMatchRound() == MatchRound.EIGHTH_FINALS) {
				return semaphoreManager.getLanguageText("text.eightFinals"); 
			} else if (fightOrder.getMatchRound() == MatchRound.SIXTEEN_FINALS) {
				return semaphoreManager.getLanguageText("text.sixtinFinals");
			} else if (fightOrder.getMatchRound() == MatchRound.THIRTY_TWO_FINALS) {
				return semaphoreManager.getLanguageText("text.tirtytwoFinals");
			} else if (fightOrder.getMatchRound() == MatchRound.FOR_3RD_PLACE) {
				return semaphoreManager.getLanguageText("text.for3rdPlace");
			} else if (fightOrder.getMatchRound() == MatchRound.REPECHAGE) {
				return semaphoreManager.getLanguageText("text.repechage");
			}
		}
		return null;
	}

}
