/*
 * Lays out the horizontal scoreboard's children and feeds them match data. Spring injects the five
 * child panels, MatchData and TextSource through setters. afterPropertiesSet then adds the
 * children and colours them, so it needs every panel set first. redrawElements also runs on each
 * resize. It queues an event-thread pass that sizes the children from the current panel size and
 * MatchData, copies names and clubs, and has each child redraw itself. The other MatchPanel
 * methods forward points and duo actions by competitor number, not by on-screen position, so a
 * flip does not change which panel they reach.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

import org.springframework.beans.factory.InitializingBean;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.gui.MatchPanel;
import si.elmevo.jtekma.tabla.gui.TextSource;

/**
 * Horizontal scoreboard: the info bar on top and one row per competitor below it, competitor 1
 * first unless the competitors are flipped. A DUO2023 row has the competitor's challenge beneath
 * it; a duo presentation, which has one competitor, gives both rows to competitor 1.
 */
@SuppressWarnings("serial")
public class HorizontalTablaPanel extends JPanel implements InitializingBean, MatchPanel {

	private InfoPanel infoPanel;
	private CompetitorPanel competitor1Panel;
	private CompetitorPanel competitor2Panel;
	private ChallengePanel challenge1Panel;
	private ChallengePanel challenge2Panel;
	/**
	 * Each redraw reads the table type, the flip flag, names and clubs from here, so it must be
	 * set before the first resize or redraw.
	 */
	private MatchData matchData;
	private TextSource textSource;

	public HorizontalTablaPanel() {
		// Null layout: redrawElements places the children from this panel's size, and again when
		// the size changes.
		setLayout(null);
		setBackground(Constants.INFO_BG_COLOR);
		// Every size change re-runs the layout, because with a null layout nothing else resizes
		// the children.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				redrawElements();
			}
		});
	}

	public void setInfoPanel(InfoPanel infoPanel) {
		this.infoPanel = infoPanel;
	}

	public void setCompetitor1Panel(CompetitorPanel competitor1Panel) {
		this.competitor1Panel = competitor1Panel;
	}

	public void setCompetitor2Panel(CompetitorPanel competitor2Panel) {
		this.competitor2Panel = competitor2Panel;
	}

	public void setChallenge1Panel(ChallengePanel challenge1Panel) {
		this.challenge1Panel = challenge1Panel;
	}

	public void setChallenge2Panel(ChallengePanel challenge2Panel) {
		this.challenge2Panel = challenge2Panel;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTextSource(TextSource textSource) {
		this.textSource = textSource;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// The children arrive through setters after the constructor has run, so they can only be
		// added here. They keep zero size until redrawElements gives them bounds.
		add(infoPanel);
		add(competitor1Panel);
		add(competitor2Panel);
		add(challenge1Panel);
		add(challenge2Panel);

		infoPanel.setBackground(Constants.INFO_BG_COLOR);
		infoPanel.setForeground(Constants.INFO_FG_COLOR);
		competitor1Panel.setBackground(Constants.COMPETITOR_1_BG_COLOR);
		competitor1Panel.setForeground(Constants.COMPETITOR_1_FG_COLOR);
		// Each challenge strip takes its own competitor's colours, so it matches the row it sits
		// under.
		challenge1Panel.setBackground(Constants.COMPETITOR_1_BG_COLOR);
		challenge1Panel.setForeground(Constants.COMPETITOR_1_FG_COLOR);
		competitor2Panel.setBackground(Constants.COMPETITOR_2_BG_COLOR);
		competitor2Panel.setForeground(Constants.COMPETITOR_2_FG_COLOR);
		challenge2Panel.setBackground(Constants.COMPETITOR_2_BG_COLOR);
		challenge2Panel.setForeground(Constants.COMPETITOR_2_FG_COLOR);
	}

	@Override
	public void redrawElements() {
		// The layout is deferred to the event thread, so callers on any thread may ask for it. The
		// size is read when the task runs, not when it was queued.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				int width = getWidth();
				int height = getHeight();

				// Example: 1000 x 750 gives an info bar 150 high and two rows of 300; a DUO2023 row
				// keeps 255 for the competitor and 45 for the challenge.
				int infoHeight = (int) Math.floor(height * 0.2f);
				// Integer division leaves any odd pixel to the second row, which takes whatever is
				// left. For a height of 751: the info bar is floor(150.2) = 150, the row is 601 /
				// 2 = 300, and the second row gets 751 - 150 - 300 = 301.
				int rowHeight = (height - infoHeight) / 2;
				// For every table type but DUO2023 this stays 0, so both challenge strips collapse
				// and the rows keep their full height.
				int challengeHeight = 0;
				if (matchData.getTableType() == TableType.DUO2023) {
					challengeHeight = (int) Math.floor(rowHeight * 0.15f);
				}

				infoPanel.setBounds(0, 0, width, infoHeight);

				CompetitorPanel first = competitor1Panel;
				CompetitorPanel second = competitor2Panel;
				ChallengePanel firstChallenge = challenge1Panel;
				ChallengePanel secondChallenge = challenge2Panel;
				// A flip swaps only the positions; each panel keeps its own colours, name and
				// club.
				if (matchData.isFlipCompetitors()) {
					first = competitor2Panel;
					second = competitor1Panel;
					firstChallenge = challenge2Panel;
					secondChallenge = challenge1Panel;
				}

				// A duo presentation ignores the flip. Competitor 1 fills everything below the
				// info bar, and competitor 2 shrinks to an empty rectangle. The challenge bounds
				// below still run, but challengeHeight is 0 here, so the strips are invisible.
				if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
					competitor1Panel.setBounds(0, infoHeight, width, height - infoHeight);
					competitor2Panel.setBounds(0, 0, 0, 0);
				} else {
					first.setBounds(0, infoHeight, width, rowHeight - challengeHeight);
					second.setBounds(0, infoHeight + rowHeight, width,
							height - infoHeight - rowHeight - challengeHeight);
				}
				// Each strip sits at the bottom of its row's slot. At 1000 x 750 with DUO2023, the
				// first strip starts at y = 150 + 300 - 45 = 405 and the second at y = 750 - 45 =
				// 705.
				firstChallenge.setBounds(0, infoHeight + rowHeight - challengeHeight, width, challengeHeight);
				secondChallenge.setBounds(0, height - challengeHeight, width, challengeHeight);

				// Names and clubs are copied again on every redraw, which also undoes the texts
				// written by setWinner1 and setWinner2.
				competitor1Panel.setCompetitorName(matchData.getName1());
				competitor1Panel.setCompetitorClub(matchData.getClub1());
				competitor2Panel.setCompetitorName(matchData.getName2());
				competitor2Panel.setCompetitorClub(matchData.getClub2());

				// The children redraw inside the same event task, after they have received their
				// new bounds.
				infoPanel.redrawElements();
				competitor1Panel.redrawElements();
				competitor2Panel.redrawElements();
				challenge1Panel.redrawElements();
				challenge2Panel.redrawElements();
				repaint();
			}
		});
	}

	@Override
	public void resetDuoPoints() {
		competitor1Panel.resetDuoPoints();
		competitor2Panel.resetDuoPoints();
	}

	@Override
	public void recalculateDuoPoints() {
		competitor1Panel.recalculateDuoPoints();
		competitor2Panel.recalculateDuoPoints();
	}

	@Override
	public void selectFirstDuoField() {
		// Only competitor 1's first duo field is selected, whatever the flip state.
		competitor1Panel.selectFirstDuoField();
	}

	@Override
	public void setPoints1(float points) {
		competitor1Panel.setPoints(points);
	}

	@Override
	public void setPoints2(float points) {
		competitor2Panel.setPoints(points);
	}

	/**
	 * The winner's name shows the winner text and the other names are cleared until the next
	 * redrawElements.
	 */
	@Override
	public void setWinner1() {
		competitor1Panel.setCompetitorName(textSource.getLanguageText("text.winner"));
		competitor1Panel.setCompetitorClub("");
		competitor2Panel.setCompetitorName("");
		competitor2Panel.setCompetitorClub("");
	}

	@Override
	public void setWinner2() {
		// Mirror of setWinner1, with the two competitors' roles swapped.
		competitor2Panel.setCompetitorName(textSource.getLanguageText("text.winner"));
		competitor2Panel.setCompetitorClub("");
		competitor1Panel.setCompetitorName("");
		competitor1Panel.setCompetitorClub("");
	}

}
