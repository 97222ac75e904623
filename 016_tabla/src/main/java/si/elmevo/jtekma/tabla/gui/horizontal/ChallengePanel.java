/*
 * Shows a challenge caption and a mark telling whether one competitor can still challenge, and
 * lets a left click on the panel ask the manager to show that competitor's challenge. A challenge
 * counts as available only when the availability flag is set and no challenge has been lost yet;
 * the click handler and redrawElements test this same condition. The competitor type fixed at
 * construction chooses which of the two sets of match-data values is read.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Challenge for a competitor
 */
public class ChallengePanel extends JPanel {

	/**
	 * Both mark strings are passed to getLanguageText as lookup keys rather than set on the label
	 * directly.
	 */
	private static final String AVAILABLE = "\u2713";
	private static final String NOT_AVAILABLE = "\u274C";

	private JLabel challengeLabel = new JLabel("Challenge");
	private JLabel availableLabel = new JLabel(AVAILABLE);
	private CompetitorType competitorType;
	private MatchData matchData;
	private TextSource textSource;
	private TablaManager tablaManager;

	public ChallengePanel(final CompetitorType competitorType) {
		this.competitorType = competitorType;

		setLayout(null);

		add(challengeLabel);
		add(availableLabel);

		// matchData and tablaManager are read at click time, so their setters must be called
		// before the panel receives clicks.
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (competitorType == CompetitorType.COMPETITOR1) {
						if (matchData.isChallengeAvailable1() && matchData.getChallengesLost1() == 0) {
							tablaManager.showChallenge(1);
						}
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						if (matchData.isChallengeAvailable2() && matchData.getChallengesLost2() == 0) {
							tablaManager.showChallenge(2);
						}
					}
				}
			}
		});
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTextSource(TextSource textSource) {
		this.textSource = textSource;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void redrawElements() {
		final int width = getWidth();
		final int height = getHeight();

		// The caption takes 80 percent of the width and the mark the rest; for a width of 250 that
		// is 200 and 50.
		final int challengeLabelWidth = (int)Math.floor(width * 0.80f);

		this.challengeLabel.setLocation(0, 0);
		this.challengeLabel.setSize(challengeLabelWidth, height);
		this.challengeLabel.setText(textSource.getLanguageText("text.challenge"));
		FontSizeUtil.refitFontSize(Constants.FONT, this.challengeLabel);

		this.availableLabel.setLocation(challengeLabelWidth, 0);
		this.availableLabel.setSize(width - challengeLabelWidth, height);
		// A competitor type other than the two handled leaves the mark text unchanged.
		if (competitorType == CompetitorType.COMPETITOR1) {
			if (matchData.isChallengeAvailable1() && matchData.getChallengesLost1() == 0) {
				this.availableLabel.setText(textSource.getLanguageText(AVAILABLE));
			} else {
				this.availableLabel.setText(textSource.getLanguageText(NOT_AVAILABLE));
			}
		} else if (competitorType == CompetitorType.COMPETITOR2) {
			if (matchData.isChallengeAvailable2() && matchData.getChallengesLost2() == 0) {
				this.availableLabel.setText(textSource.getLanguageText(AVAILABLE));
			} else {
				this.availableLabel.setText(textSource.getLanguageText(NOT_AVAILABLE));
			}
		}
		FontSizeUtil.refitFontSize(Constants.FONT, this.availableLabel);
	}

	public void setBackground(Color bg) {
		super.setBackground(bg);

		// Null checks cover calls made by the JPanel constructor before the label fields are
		// initialised.
		if (challengeLabel != null) {
			challengeLabel.setBackground(bg);
		}
		if (availableLabel != null) {
			availableLabel.setBackground(bg);
		}
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);

		if (challengeLabel != null) {
			challengeLabel.setForeground(fg);
		}
		if (availableLabel != null) {
			availableLabel.setForeground(fg);
		}
	}

}
