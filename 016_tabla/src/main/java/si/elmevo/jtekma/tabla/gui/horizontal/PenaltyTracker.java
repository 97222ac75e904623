/*
 * Shows one competitor's penalties as a "Pen." caption in the left quarter and a row of round
 * marks filling the rest, with one mark per penalty point the current rules allow and the first N
 * marks drawn in the fill colour. The rules come from the Tabla manager, and the counts come from
 * the fight or newaza points that match the table type in the match data. Collaborators are passed
 * in through setters and must be set before redrawElements, which recomputes sizes, text, mark
 * count and colours on every call. Colour setters pass colours on to the child components.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Horizontal GUI penalty tracker component.
 */
public class PenaltyTracker extends JPanel {

	/**
	 * Caption; its text is replaced from the text source on each redraw, so this initial value
	 * only shows before the first redraw.
	 */
	private JLabel penalty = new JLabel("Pen.");
	private JPanel marksPanel = new JPanel();
	/**
	 * One label per allowed penalty point, in order. It starts empty, so the constructor's first
	 * rebuild has nothing to remove.
	 */
	private JLabel[] marks = new JLabel[0];

	/**
	 * Chooses whether competitor 1 or competitor 2 counts are read; any other value leaves the
	 * penalty count at zero.
	 */
	private CompetitorType competitorType;

	private FightPoints fightPoints;
	private NewazaPoints newazaPoints;
	private MatchData matchData;
	private TablaManager tablaManager;
	private TextSource textSource;

	/**
	 * Constructor.
	 * 
	 * @param competitorType Competitor type (left or right).
	 */
	public PenaltyTracker(final CompetitorType competitorType) {
		this.competitorType = competitorType;

		// Null layout: children are placed by hand in redrawElements from the panel's current
		// size, so nothing is positioned until that runs.
		this.setLayout(null);

		this.add(this.penalty);
		this.add(this.marksPanel);

		// Six empty marks show before any rules are known; redrawElements rebuilds the row
		// whenever the rules' maximum differs.
		this.setPenaltyMarkCount(6);
	}

	/**
	 * Set the fight points.
	 * 
	 * @param fightPoints Fight points.
	 */
	public void setFightPoints(final FightPoints fightPoints) {
		this.fightPoints = fightPoints;
	}

	/**
	 * Set the newaza points.
	 * 
	 * @param newazaPoints Newaza points.
	 */
	public void setNewazaPoints(final NewazaPoints newazaPoints) {
		this.newazaPoints = newazaPoints;
	}

	/**
	 * Set match data.
	 * 
	 * @param matchData Match data.
	 */
	public void setMatchData(final MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Set the main Tabla manager.
	 * 
	 * @param tablaManager Tabla manager.
	 */
	public void setTablaManager(final TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	/**
	 * Set text resource source.
	 * 
	 * @param textSource Text resource source.
	 */
	public void setTextSource(final TextSource textSource) {
		this.textSource = textSource;
	}

	/**
	 * Redraw all elements.
	 */
	public void redrawElements() {
		// tablaManager, matchData and textSource are dereferenced without null checks, so they
		// must be set first; a null fightPoints or newazaPoints only leaves zero marks.
		int width = this.getWidth();
		int height = this.getHeight();

		// size and location
		int penaltyWidth = (int) Math.floor(width * 0.25F);
		this.penalty.setLocation(0, 0);
		this.penalty.setSize(penaltyWidth, height);
		this.penalty.setText(this.textSource.getLanguageText("text.pen"));
		FontSizeUtil.refitFontSize(Constants.FONT, this.penalty);

		this.marksPanel.setLocation(penaltyWidth, 0);
		this.marksPanel.setSize(width - penaltyWidth, height);

		// Both stay 0 when the table type is neither FIGHT nor NEWAZA, when its points object is
		// null, or when no rules are loaded, and the row is then rebuilt with no marks.
		int maxPenalties = 0;
		int penalties = 0;
		CompetitionRules competitionRules = this.tablaManager.getCurrentCompetitionRules();

		// fight
		if (this.matchData.getTableType() == TableType.FIGHT && this.fightPoints != null) {
			if (competitionRules != null) {
				maxPenalties = competitionRules.getFightMaxPenaltyPoints();
			}

			if (this.competitorType == CompetitorType.COMPETITOR1) {
				// Hansokumake fills every mark whatever the shido or chui counts are.
				if (this.fightPoints.getHansokumake1() == 1) {
					penalties = maxPenalties;
				} else if (competitionRules != null) {
					// 2023 rules count shido and chui, each weighted by its wazari value from the
					// rules; e.g. if both values were 1, 2 shido and 1 chui would fill 3 marks.
					// Other rule sets count only chui.
					if (competitionRules instanceof CompetitionRules2023) {
						penalties = this.fightPoints.getShido1() * competitionRules.getShidoWazariValue()
								+ this.fightPoints.getChui1() * competitionRules.getChuiWazariValue();
					} else {
						penalties = this.fightPoints.getChui1() * competitionRules.getChuiWazariValue();
					}
				}
			} else if (this.competitorType == CompetitorType.COMPETITOR2) {
				if (this.fightPoints.getHansokumake2() == 1) {
					penalties = maxPenalties;
				} else if (competitionRules != null) {
					if (competitionRules instanceof CompetitionRules2023) {
						penalties = this.fightPoints.getShido2() * competitionRules.getShidoWazariValue()
								+ this.fightPoints.getChui2() * competitionRules.getChuiWazariValue();
					} else {
						penalties = this.fightPoints.getChui2() * competitionRules.getChuiWazariValue();
					}
				}
			}

		// newaza
		} else if (this.matchData.getTableType() == TableType.NEWAZA && this.newazaPoints != null) {
			// A fresh option object only carries the match's newaza hansokumake setting into the
			// rules' maximum calculation.
			AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
			ageCategoryOption.setNewazaPenaltyHansokumake(this.matchData.getNewazaPenaltyHansokumake());

			if (competitionRules != null) {
				maxPenalties = competitionRules.getNewazaMaxPenaltyPoints(ageCategoryOption);
			}

			if (this.competitorType == CompetitorType.COMPETITOR1) {
				if (this.newazaPoints.getHansokumake1() == 1) {
					penalties = maxPenalties;
				} else if (competitionRules != null) {
					// Newaza penalties are used as stored, without weighting.
					penalties = this.newazaPoints.getPenalty1();
				}
			} else if (this.competitorType == CompetitorType.COMPETITOR2) {
				if (this.newazaPoints.getHansokumake2() == 1) {
					penalties = maxPenalties;
				} else if (competitionRules != null) {
					penalties = this.newazaPoints.getPenalty2();
				}
			}
		}

		// redraw marks, if needed
		if (this.marks.length != maxPenalties) {
			this.setPenaltyMarkCount(maxPenalties);
		}

		// color in the penalties
		this.setPenaltyMarkFilled(penalties);

		for (JLabel mark : this.marks) {
			FontSizeUtil.refitFontSize(Constants.FONT, mark);
		}
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);

		if (this.penalty != null) {
			this.penalty.setBackground(bg);
		}

		if (this.marksPanel != null) {
			this.marksPanel.setBackground(bg);
		}

		if (this.marks != null) {
			for (JLabel mark : this.marks) {
				mark.setBackground(bg);
			}
		}
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);

		if (this.penalty != null) {
			this.penalty.setForeground(fg);
		}

		if (this.marksPanel != null) {
			this.marksPanel.setForeground(fg);
		}
	}

	/**
	 * Removes the current labels from the panel, then adds count new labels in a one-row grid, all
	 * in the empty colour; a count of 0 leaves an empty row.
	 */
	private void setPenaltyMarkCount(final int count) {
		// remove old marks and rebuild for the new count
		for (JLabel mark : this.marks) {
			this.marksPanel.remove(mark);
		}

		this.marks = new JLabel[count];
		this.marksPanel.setLayout(new GridLayout(1, this.marks.length));

		for (int i=0; i<this.marks.length; i++) {
			this.marks[i] = new JLabel("\u25CF");
			this.marks[i].setForeground(Constants.PENALTY_MARK_EMPTY_COLOR);
			this.marks[i].setHorizontalAlignment(SwingConstants.CENTER);
			this.marksPanel.add(this.marks[i]);
		}
	}

	/**
	 * Colours the first count marks as filled and the rest as empty; e.g. with 6 marks and count
	 * 2, marks 0 and 1 are filled and 2 to 5 are empty. Counts below 1 clear all marks, and counts
	 * at or above the mark total fill all of them.
	 */
	private void setPenaltyMarkFilled(final int count) {
		if (count < 1) {
			// empty
			for (JLabel mark : this.marks) {
				mark.setForeground(Constants.PENALTY_MARK_EMPTY_COLOR);
			}
		} else if (count >= this.marks.length) {
			// full
			for (JLabel mark : this.marks) {
				mark.setForeground(Constants.PENALTY_MARK_FILL_COLOR);
			}
		} else {
			// set to count
			for (int i=0; i<this.marks.length; i++) {
				if (i < count) {
					this.marks[i].setForeground(Constants.PENALTY_MARK_FILL_COLOR);
				} else {
					this.marks[i].setForeground(Constants.PENALTY_MARK_EMPTY_COLOR);
				}
			}
		}
	}

}
