/*
 * Shows one competitor's scoreboard counters in a two-by-four grid of eight PointPanel cells and
 * lets an operator change them with the mouse. A left-button press adds to the clicked counter and
 * any other button removes from it. Each change writes to the shared FightPoints, appends a
 * PointDetail stamped with the match time, and then calls TablaManager.recalculatePoints. All four
 * setters must be called before the first click or redraw, because the handlers and redrawElements
 * read those fields directly. Which side's counters a cell touches is decided from competitorType
 * at event time, so one class serves either competitor.
 */
package si.elmevo.jtekma.tabla.gui.vertical;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointDetail.ChangeType;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.PointPanel;

/**
 * One instance is bound to one side through setCompetitorType. The handlers and redrawElements
 * read that field on every call rather than caching it, so changing it later retargets all eight
 * cells.
 */
public class VerticalFightPointsPanel extends JPanel {

	private static final long serialVersionUID = -5390161330546723079L;

	/**
	 * The eight cells. Their add order in the constructor fixes their grid positions, and
	 * redrawElements gives each one its label and count.
	 */
	private PointPanel wazari = new PointPanel();
	private PointPanel ippon1 = new PointPanel();
	private PointPanel ippon2 = new PointPanel();
	private PointPanel ippon3 = new PointPanel();
	private PointPanel ippon3p = new PointPanel();
	private PointPanel shido = new PointPanel();
	private PointPanel chui = new PointPanel();
	private PointPanel hansokumake = new PointPanel();

	/**
	 * Score state shared with the rest of the program, written by the mouse handlers and read by
	 * redrawElements. None of these four fields is initialised here, so a click before the setters
	 * run dereferences null.
	 */
	private FightPoints fightPoints;
	private TablaManager tablaManager;
	private MatchData matchData;
	/**
	 * Selects the side. The handlers change counters only for COMPETITOR1 or COMPETITOR2, while
	 * redrawElements treats any other value, including null, like COMPETITOR2.
	 */
	private CompetitorType competitorType;

	public void setFightPoints(FightPoints fightPoints) {
		this.fightPoints = fightPoints;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setCompetitorType(CompetitorType competitorType) {
		this.competitorType = competitorType;
	}

	public VerticalFightPointsPanel() {
		// GridLayout fills row by row, so the adds below give a top row W, I1, I2, I3 and a bottom
		// row P3, S, C, H.
		setLayout(new GridLayout(2, 4));

		add(wazari);
		add(ippon1);
		add(ippon2);
		add(ippon3);
		add(ippon3p);
		add(shido);
		add(chui);
		add(hansokumake);

		wazari.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// BUTTON1 is the left button. Any other button, including the middle one, takes
				// the remove path.
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					// If competitorType is neither value, no counter changes, but the ADD entry is
					// still logged and recalculation still runs.
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getWazari1() + 1;
						fightPoints.setWazari1(p);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getWazari2() + 1;
						fightPoints.setWazari2(p);
					}
					// The entry's time is the match time divided by 1000 and truncated to int, so
					// 125400 becomes 125. recalculatePoints is called only after both the counter
					// and the log have changed.
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.WAZARI, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getWazari1() - 1;
						// Counters are never set below 0; a remove at 0 leaves the value
						// unchanged and returns without logging or recalculating.
						if (p >= 0) {
							fightPoints.setWazari1(p);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getWazari2() - 1;
						if (p >= 0) {
							fightPoints.setWazari2(p);
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.WAZARI, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Same add and remove pattern as the wazari cell, applied to the chosen side's first ippon
		// counter and logged as IPPON1.
		ippon1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_1() + 1;
						fightPoints.setIppon1_1(p);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_1() + 1;
						fightPoints.setIppon2_1(p);
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON1, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_1() - 1;
						if (p >= 0) {
							fightPoints.setIppon1_1(p);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_1() - 1;
						if (p >= 0) {
							fightPoints.setIppon2_1(p);
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON1, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Same pattern for the second ippon counter, logged as IPPON2.
		ippon2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_2() + 1;
						fightPoints.setIppon1_2(p);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_2() + 1;
						fightPoints.setIppon2_2(p);
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON2, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_2() - 1;
						if (p >= 0) {
							fightPoints.setIppon1_2(p);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_2() - 1;
						if (p >= 0) {
							fightPoints.setIppon2_2(p);
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON2, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Same pattern for the third ippon counter, logged as IPPON3.
		ippon3.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_3() + 1;
						fightPoints.setIppon1_3(p);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_3() + 1;
						fightPoints.setIppon2_3(p);
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON3, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_3() - 1;
						if (p >= 0) {
							fightPoints.setIppon1_3(p);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_3() - 1;
						if (p >= 0) {
							fightPoints.setIppon2_3(p);
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON3, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Same pattern for the ippon3p counter, logged as IPPON3POINTS.
		ippon3p.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_3p() + 1;
						fightPoints.setIppon1_3p(p);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_3p() + 1;
						fightPoints.setIppon2_3p(p);
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON3POINTS, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getIppon1_3p() - 1;
						if (p >= 0) {
							fightPoints.setIppon1_3p(p);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getIppon2_3p() - 1;
						if (p >= 0) {
							fightPoints.setIppon2_3p(p);
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.IPPON3POINTS, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// A shido is also scored for the opponent. Adding one to COMPETITOR1 raises Wazari2, and
		// adding one to COMPETITOR2 raises Wazari1, both by one.
		shido.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getShido1() + 1;
						fightPoints.setShido1(p);
						p = fightPoints.getWazari2() + 1;
						fightPoints.setWazari2(p);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getShido2() + 1;
						fightPoints.setShido2(p);
						p = fightPoints.getWazari1() + 1;
						fightPoints.setWazari1(p);
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.SHIDO, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getShido1() - 1;
						if (p >= 0) {
							fightPoints.setShido1(p);
							// The opponent's wazari is lowered only if it stays at or above 0. If
							// it is already 0, the shido still drops and the REMOVE is still
							// logged. For example, shido 1 with opponent wazari 0 ends as shido 0,
							// wazari 0.
							p = fightPoints.getWazari2() - 1;
							if (p >= 0) {
								fightPoints.setWazari2(p);
							}
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getShido2() - 1;
						if (p >= 0) {
							fightPoints.setShido2(p);
							p = fightPoints.getWazari1() - 1;
							if (p >= 0) {
								fightPoints.setWazari1(p);
							}
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.SHIDO, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		chui.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						// For a chui add, a count of 0 becomes 1 and the opponent gains two
						// wazari. If the count is already 1 or more, it is left as it is,
						// hansokumake is set to 1, and the entry is logged as HANSOKUMAKE instead
						// of CHUI.
						p = fightPoints.getChui1() + 1;
						if (p < 2) {
							fightPoints.setChui1(p);
							// For example, chui 0 with opponent wazari 1 ends as chui 1 and wazari
							// 3.
							p = fightPoints.getWazari2() + 2;
							fightPoints.setWazari2(p);
							fightPoints.addPointDetail(new PointDetail(((int)(matchData.getTimeFromStart()/1000)), PointType.CHUI,
									competitorType, ChangeType.ADD));
						} else {
							// This sets rather than increments, so repeated presses keep
							// hansokumake at 1 while each press still logs a HANSOKUMAKE ADD.
							fightPoints.setHansokumake1(1);
							fightPoints.addPointDetail(new PointDetail(((int)(matchData.getTimeFromStart()/1000)), PointType.HANSOKUMAKE,
									competitorType, ChangeType.ADD));
						}
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getChui2() + 1;
						if (p < 2) {
							fightPoints.setChui2(p);
							p = fightPoints.getWazari1() + 2;
							fightPoints.setWazari1(p);
							fightPoints.addPointDetail(new PointDetail(((int)(matchData.getTimeFromStart()/1000)), PointType.CHUI,
									competitorType, ChangeType.ADD));
						} else {
							fightPoints.setHansokumake2(1);
							fightPoints.addPointDetail(new PointDetail(((int)(matchData.getTimeFromStart()/1000)), PointType.HANSOKUMAKE,
									competitorType, ChangeType.ADD));
						}
					}
					// This runs for both chui outcomes, after whichever log entry was written.
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = fightPoints.getChui1() - 1;
						if (p >= 0) {
							fightPoints.setChui1(p);
							// The two wazari are taken back only when the opponent has at least
							// two. With wazari 1, the chui drops to 0 but wazari stays 1, and the
							// CHUI REMOVE is still logged.
							p = fightPoints.getWazari2() - 2;
							if (p >= 0) {
								fightPoints.setWazari2(p);
							}
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getChui2() - 1;
						if (p >= 0) {
							fightPoints.setChui2(p);
							p = fightPoints.getWazari1() - 2;
							if (p >= 0) {
								fightPoints.setWazari1(p);
							}
						} else return;
					}
					fightPoints.addPointDetail(
							new PointDetail(((int)(matchData.getTimeFromStart()/1000)), PointType.CHUI, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		hansokumake.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) { // ADD point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						// Hansokumake is capped at 1: from 0 it becomes 1 and from 1 it stays 1.
						// In both cases the ADD is logged and the points are recalculated.
						p = fightPoints.getHansokumake1() + 1;
						if (p < 2) {
							fightPoints.setHansokumake1(p);
						}
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getHansokumake2() + 1;
						if (p < 2) {
							fightPoints.setHansokumake2(p);
						}
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.HANSOKUMAKE, competitorType,
							ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else { // REMOVE point
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						// Removal follows the same rule as the other counters: at 0 nothing
						// changes, nothing is logged and no recalculation runs.
						p = fightPoints.getHansokumake1() - 1;
						if (p >= 0) {
							fightPoints.setHansokumake1(p);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = fightPoints.getHansokumake2() - 1;
						if (p >= 0) {
							fightPoints.setHansokumake2(p);
						} else return;
					}
					fightPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.HANSOKUMAKE, competitorType,
							ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});

	}

	/**
	 * Refreshes every cell from the current counters of the chosen side. The work is queued with
	 * EventQueue.invokeLater so it runs on the event dispatch thread, which lets callers on other
	 * threads use this method. The counters are read when the task runs, not when it is queued.
	 */
	public void redrawElements() {
		// This captures the outer panel, because inside the anonymous Runnable the keyword this
		// refers to the Runnable.
		final JPanel panel = this;
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// set correct background colors
				if (competitorType == CompetitorType.COMPETITOR1)
					panel.setBackground(Constants.competitor1bgColor);
				else
					panel.setBackground(Constants.competitor2bgColor);

				// wazari
				if (competitorType == CompetitorType.COMPETITOR1) {
					// Each cell gets the side's background and foreground colours, its counter and
					// a short label. The same pattern repeats for the seven cells below.
					wazari.setBackground(Constants.competitor1bgColor);
					wazari.setForeground(Constants.competitor1fgColor);
					// Only this side's own counter is shown. Wazari earned through the opponent's
					// shido or chui are stored in this side's counter and appear here, while
					// wazari this side's penalties give away do not.
					wazari.setPoints(fightPoints.getWazari1());
				} else {
					wazari.setBackground(Constants.competitor2bgColor);
					wazari.setForeground(Constants.competitor2fgColor);
					wazari.setPoints(fightPoints.getWazari2());
				}
				wazari.setPointName("W");
				// ippon1
				if (competitorType == CompetitorType.COMPETITOR1) {
					ippon1.setBackground(Constants.competitor1bgColor);
					ippon1.setForeground(Constants.competitor1fgColor);
					ippon1.setPoints(fightPoints.getIppon1_1());
				} else {
					ippon1.setBackground(Constants.competitor2bgColor);
					ippon1.setForeground(Constants.competitor2fgColor);
					ippon1.setPoints(fightPoints.getIppon2_1());
				}
				ippon1.setPointName("I1");
				// ippon2
				if (competitorType == CompetitorType.COMPETITOR1) {
					ippon2.setBackground(Constants.competitor1bgColor);
					ippon2.setForeground(Constants.competitor1fgColor);
					ippon2.setPoints(fightPoints.getIppon1_2());
				} else {
					ippon2.setBackground(Constants.competitor2bgColor);
					ippon2.setForeground(Constants.competitor2fgColor);
					ippon2.setPoints(fightPoints.getIppon2_2());
				}
				ippon2.setPointName("I2");
				// ippon3
				if (competitorType == CompetitorType.COMPETITOR1) {
					ippon3.setBackground(Constants.competitor1bgColor);
					ippon3.setForeground(Constants.competitor1fgColor);
					ippon3.setPoints(fightPoints.getIppon1_3());
				} else {
					ippon3.setBackground(Constants.competitor2bgColor);
					ippon3.setForeground(Constants.competitor2fgColor);
					ippon3.setPoints(fightPoints.getIppon2_3());
				}
				ippon3.setPointName("I3");
				// ippon3p
				if (competitorType == CompetitorType.COMPETITOR1) {
					ippon3p.setBackground(Constants.competitor1bgColor);
					ippon3p.setForeground(Constants.competitor1fgColor);
					ippon3p.setPoints(fightPoints.getIppon1_3p());
				} else {
					ippon3p.setBackground(Constants.competitor2bgColor);
					ippon3p.setForeground(Constants.competitor2fgColor);
					ippon3p.setPoints(fightPoints.getIppon2_3p());
				}
				// The ippon3p cell is labelled P3, not I3, which separates it from the ippon3
				// cell.
				ippon3p.setPointName("P3");
				// shido
				if (competitorType == CompetitorType.COMPETITOR1) {
					shido.setBackground(Constants.competitor1bgColor);
					shido.setForeground(Constants.competitor1fgColor);
					// This shows the shido count itself, not the wazari the shido handler gave the
					// opponent.
					shido.setPoints(fightPoints.getShido1());
				} else {
					shido.setBackground(Constants.competitor2bgColor);
					shido.setForeground(Constants.competitor2fgColor);
					shido.setPoints(fightPoints.getShido2());
				}
				shido.setPointName("S");
				// chui
				if (competitorType == CompetitorType.COMPETITOR1) {
					chui.setBackground(Constants.competitor1bgColor);
					chui.setForeground(Constants.competitor1fgColor);
					// The add handler never raises the chui count above 1. A further chui raises
					// hansokumake instead of this value.
					chui.setPoints(fightPoints.getChui1());
				} else {
					chui.setBackground(Constants.competitor2bgColor);
					chui.setForeground(Constants.competitor2fgColor);
					chui.setPoints(fightPoints.getChui2());
				}
				chui.setPointName("C");
				// hansokumake
				if (competitorType == CompetitorType.COMPETITOR1) {
					hansokumake.setBackground(Constants.competitor1bgColor);
					hansokumake.setForeground(Constants.competitor1fgColor);
					// Both the chui and hansokumake add paths cap this counter at 1. When it is
					// changed only through this panel, it shows 0 or 1.
					hansokumake.setPoints(fightPoints.getHansokumake1());
				} else {
					hansokumake.setBackground(Constants.competitor2bgColor);
					hansokumake.setForeground(Constants.competitor2fgColor);
					hansokumake.setPoints(fightPoints.getHansokumake2());
				}
				hansokumake.setPointName("H");
			}
		});
	}

}
