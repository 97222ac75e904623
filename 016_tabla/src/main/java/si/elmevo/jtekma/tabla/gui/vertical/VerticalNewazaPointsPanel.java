/*
 * Shows and edits one competitor's newaza scoring counters as eleven clickable tiles. Each tile's
 * mouse handler reads a counter from the shared NewazaPoints object and picks the competitor-1 or
 * competitor-2 field by competitorType. It writes the changed value back, appends a PointDetail
 * with the point type, competitor, change type and a time value, and then asks the TablaManager to
 * recalculate. redrawElements later copies the current counters and the competitor's colours onto
 * the tiles on the event dispatch thread. All four setters must be called before the first press
 * or redraw, because both paths dereference the injected objects without checks.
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
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.PointPanel;

/**
 * A primary-button press adds one to a tile's counter and any other button takes one away. A
 * removal at zero leaves the counter as is and logs nothing.
 */
public class VerticalNewazaPointsPanel extends JPanel {
	private static final long serialVersionUID = -2386216812623330955L;

	/**
	 * Seven tiles for the numbered point counters. Tile N shows and edits getPoint1_N or
	 * getPoint2_N of NewazaPoints, depending on competitorType.
	 */
	private PointPanel point1 = new PointPanel();
	private PointPanel point2 = new PointPanel();
	private PointPanel point3 = new PointPanel();
	private PointPanel point4 = new PointPanel();
	private PointPanel point5 = new PointPanel();
	private PointPanel point6 = new PointPanel();
	private PointPanel point7 = new PointPanel();
	/**
	 * Four tiles for the remaining counters, declared in the same order they are added to the grid
	 * after the seven point tiles.
	 */
	private PointPanel advantage = new PointPanel();
	private PointPanel finishingMove = new PointPanel();
	private PointPanel shido = new PointPanel();
	private PointPanel hansokumake = new PointPanel();
	
	/**
	 * Counter store that every handler reads and writes and that redrawElements displays. It is
	 * never created here, so it must be injected before any tile is pressed or redrawn.
	 */
	private NewazaPoints newazaPoints;
	public void setNewazaPoints(NewazaPoints newazaPoints) {
		this.newazaPoints = newazaPoints;
	}

	/**
	 * Receives recalculatePoints() after each handled change, once both the counter and the detail
	 * log have been updated.
	 */
	private TablaManager tablaManager;
	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	/**
	 * Supplies the time value stamped into each PointDetail. It is read at the moment of the
	 * press, not when the listener is registered.
	 */
	private MatchData matchData;
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Selects whose fields the panel edits and shows. Handlers test only COMPETITOR1 and
	 * COMPETITOR2, while redrawElements treats every value other than COMPETITOR1 as competitor 2.
	 */
	private CompetitorType competitorType;
	public void setCompetitorType(CompetitorType competitorType) {
		this.competitorType = competitorType;
	}

	/**
	 * Create the panel.
	 */
	public VerticalNewazaPointsPanel() {
		// With two rows and eleven children, GridLayout works out (11 + 2 - 1) / 2 = 6 columns.
		// point1 to point6 fill the top row, and point7, advantage, finishingMove, shido and
		// hansokumake fill the bottom row, leaving the twelfth cell empty.
		setLayout(new GridLayout(2, 6));
		
		// The add order fixes each tile's grid position, so reordering these calls moves tiles on
		// screen.
		add(point1);
		add(point2);
		add(point3);
		add(point4);
		add(point5);
		add(point6);
		add(point7);
		
		add(advantage);
		add(finishingMove);
		add(shido);
		add(hansokumake);

		// Listeners are attached once, here. They read competitorType and newazaPoints at press
		// time, so replacing those fields later redirects the same tiles without registering new
		// listeners.
		point1.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// BUTTON1 is normally the left button. Right, middle and any other button all fall
				// into the removal branch.
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_1();
						newazaPoints.setPoint1_1(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_1();
						newazaPoints.setPoint2_1(p + 1);
					}
					// The time is getTimeFromStart() divided by 1000 with integer division before
					// the int cast, so 65432 becomes 65 and 999 becomes 0.
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT1, competitorType, ChangeType.ADD));
					// Recalculation comes last, so it sees both the new counter and the new detail
					// entry.
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_1();
						// Removal never takes a counter below 0. At 0 the counter is left as is and
						// the handler returns.
						if (p - 1 >= 0) newazaPoints.setPoint1_1(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_1();
						if (p - 1 >= 0) newazaPoints.setPoint2_1(p - 1); else return;
					}
					// The REMOVE detail is logged only when the clamp above let the counter change,
					// so the logged details match the net counter change.
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT1, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});

		// point2 to point7 follow the point1 handler step for step, differing only in the
		// NewazaPoints getter and setter and the PointType they use.
		point2.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_2();
						newazaPoints.setPoint1_2(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_2();
						newazaPoints.setPoint2_2(p + 1);
					}
					// Same time stamp as in point1: whole thousands of getTimeFromStart(),
					// truncated toward zero.
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.POINT2, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_2();
						if (p - 1 >= 0) newazaPoints.setPoint1_2(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_2();
						if (p - 1 >= 0) newazaPoints.setPoint2_2(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT2, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Edits getPoint1_3 or getPoint2_3 and logs PointType.POINT3.
		point3.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_3();
						newazaPoints.setPoint1_3(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_3();
						newazaPoints.setPoint2_3(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.POINT3, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_3();
						if (p - 1 >= 0) newazaPoints.setPoint1_3(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_3();
						if (p - 1 >= 0) newazaPoints.setPoint2_3(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT3, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Edits getPoint1_4 or getPoint2_4 and logs PointType.POINT4.
		point4.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_4();
						newazaPoints.setPoint1_4(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_4();
						newazaPoints.setPoint2_4(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.POINT4, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_4();
						if (p - 1 >= 0) newazaPoints.setPoint1_4(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_4();
						if (p - 1 >= 0) newazaPoints.setPoint2_4(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT4, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Edits getPoint1_5 or getPoint2_5 and logs PointType.POINT5.
		point5.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_5();
						newazaPoints.setPoint1_5(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_5();
						newazaPoints.setPoint2_5(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.POINT5, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_5();
						if (p - 1 >= 0) newazaPoints.setPoint1_5(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_5();
						if (p - 1 >= 0) newazaPoints.setPoint2_5(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT5, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Edits getPoint1_6 or getPoint2_6 and logs PointType.POINT6.
		point6.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_6();
						newazaPoints.setPoint1_6(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_6();
						newazaPoints.setPoint2_6(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.POINT6, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_6();
						if (p - 1 >= 0) newazaPoints.setPoint1_6(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_6();
						if (p - 1 >= 0) newazaPoints.setPoint2_6(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT6, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Edits getPoint1_7 or getPoint2_7 and logs PointType.POINT7.
		point7.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_7();
						newazaPoints.setPoint1_7(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_7();
						newazaPoints.setPoint2_7(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.POINT7, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getPoint1_7();
						if (p - 1 >= 0) newazaPoints.setPoint1_7(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getPoint2_7();
						if (p - 1 >= 0) newazaPoints.setPoint2_7(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.POINT7, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Advantage counters use the same unbounded add and zero-clamped remove as the numbered
		// points. Only the field pair and PointType.ADVANTAGE differ.
		advantage.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getAdvantage1();
						newazaPoints.setAdvantage1(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getAdvantage2();
						newazaPoints.setAdvantage2(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.ADVANTAGE, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getAdvantage1();
						if (p - 1 >= 0) newazaPoints.setAdvantage1(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getAdvantage2();
						if (p - 1 >= 0) newazaPoints.setAdvantage2(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.ADVANTAGE, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		
		// The finishing-move counter is held to 0 or 1 when added. A press at 0 raises it to 1,
		// but at 1 the test p + 1 < 2 fails and the value stays 1.
		finishingMove.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getFinishingMove1();
						if (p + 1 < 2) newazaPoints.setFinishingMove1(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getFinishingMove2();
						if (p + 1 < 2) newazaPoints.setFinishingMove2(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.FINISHINGMOVE, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getFinishingMove1();
						// Removal uses the same zero clamp as the point tiles. A press at 0
						// returns before any detail is logged.
						if (p - 1 >= 0) newazaPoints.setFinishingMove1(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getFinishingMove2();
						if (p - 1 >= 0) newazaPoints.setFinishingMove2(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.FINISHINGMOVE, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// A shido against this competitor also gives the opponent one point2. The counter raised
		// is the other competitor's point field, not this competitor's.
		shido.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getShido1();
						// Up to three shidos are counted. At shido 2, a press gives shido 3 and
						// raises the opponent's point2 by one. At shido 3, p + 1 = 4 fails the
						// test, so the count stays 3, hansokumake is set to 1 instead, and the
						// opponent gets no extra point.
						if (p + 1 < 4) {
							newazaPoints.setShido1(p + 1);
							p = newazaPoints.getPoint2_2();
							newazaPoints.setPoint2_2(p + 1);
							// The detail is filed under this competitor with type SHIDO, although
							// the point it carries went into the opponent's counter.
							newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.SHIDO, competitorType, ChangeType.ADD));
						} else {
							// Hansokumake is set to 1 outright rather than incremented, so
							// repeated presses at shido 3 keep it at 1.
							newazaPoints.setHansokumake1(1);
							// In this branch the logged type is HANSOKUMAKE, matching the counter
							// that actually changed.
							newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.HANSOKUMAKE, competitorType, ChangeType.ADD));
						}
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getShido2();
						if (p + 1 < 4) {
							newazaPoints.setShido2(p + 1);
							p = newazaPoints.getPoint1_2();
							newazaPoints.setPoint1_2(p + 1);
							newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.SHIDO, competitorType, ChangeType.ADD));
						} else {
							newazaPoints.setHansokumake2(1);
							newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.HANSOKUMAKE, competitorType, ChangeType.ADD));
						}
					}
					// Recalculation runs once for either outcome, after whichever detail was
					// logged.
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						// Taking back a shido reverses both halves of the award. This competitor's
						// shido drops by one, and so does the opponent's point2.
						p = newazaPoints.getShido1();
						if (p - 1 >= 0) {
							newazaPoints.setShido1(p - 1);
							p = newazaPoints.getPoint2_2();
							// The opponent's point2 has its own zero clamp. If it is already 0,
							// only the shido count falls, and the handler still logs and
							// recalculates.
							if (p - 1 >= 0) newazaPoints.setPoint2_2(p - 1);
						} else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getShido2();
						if (p - 1 >= 0) {
							newazaPoints.setShido2(p - 1);
							p = newazaPoints.getPoint1_2();
							if (p - 1 >= 0) newazaPoints.setPoint1_2(p - 1);
						} else return;
					}
					// The REMOVE detail is logged only when a shido was taken back. At a shido
					// count of 0 the handler has already returned.
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.SHIDO, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
		// Like finishingMove, hansokumake is held to 0 or 1 on a primary press. The shido tile can
		// also set it to 1 on a fourth shido.
		hansokumake.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getHansokumake1();
						if (p + 1 < 2) newazaPoints.setHansokumake1(p + 1);
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getHansokumake2();
						if (p + 1 < 2) newazaPoints.setHansokumake2(p + 1);
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart()/1000), PointType.HANSOKUMAKE, competitorType, ChangeType.ADD));
					tablaManager.recalculatePoints();
				} else {
					int p;
					if (competitorType == CompetitorType.COMPETITOR1) {
						p = newazaPoints.getHansokumake1();
						// The zero clamp returns early, so nothing is logged or recalculated when
						// there is nothing to remove.
						if (p - 1 >= 0) newazaPoints.setHansokumake1(p - 1); else return;
					} else if (competitorType == CompetitorType.COMPETITOR2) {
						p = newazaPoints.getHansokumake2();
						if (p - 1 >= 0) newazaPoints.setHansokumake2(p - 1); else return;
					}
					newazaPoints.addPointDetail(new PointDetail((int)(matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, competitorType, ChangeType.REMOVE));
					tablaManager.recalculatePoints();
				}
			}
		});
	}

	/**
	 * Can be called from any thread, since all Swing updates are queued onto the event dispatch
	 * thread with EventQueue.invokeLater.
	 */
	public void redrawElements() {
		 // Inside the anonymous Runnable, this refers to the Runnable, so the panel is captured in
		 // a final local for use there.
		 final JPanel panel = this;
		 // Counters are read when the queued task runs, not when redrawElements is called. Several
		 // quick changes before it runs all show up in a single refresh.
		 EventQueue.invokeLater(new Runnable() {
			 public void run() {
				 // The panel takes the competitor's background too, so the empty twelfth grid cell
				 // matches the tiles.
				 if (competitorType == CompetitorType.COMPETITOR1) {
					 panel.setBackground(Constants.competitor1bgColor);
				 } else panel.setBackground(Constants.competitor2bgColor);

				 // Each tile gets the competitor's background and foreground colours from
				 // Constants and the matching counter. Any value other than COMPETITOR1, including
				 // null, selects the competitor-2 colours and fields.
				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point1.setBackground(Constants.competitor1bgColor);
					 point1.setForeground(Constants.competitor1fgColor);
					 point1.setPoints(newazaPoints.getPoint1_1());
				 } else {
					 point1.setBackground(Constants.competitor2bgColor);
					 point1.setForeground(Constants.competitor2fgColor);
					 point1.setPoints(newazaPoints.getPoint2_1());
				 }
				 // The short label is reassigned on every redraw. P1 to P7 match the numbered
				 // counters in grid order.
				 point1.setPointName("P1");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point2.setBackground(Constants.competitor1bgColor);
					 point2.setForeground(Constants.competitor1fgColor);
					 point2.setPoints(newazaPoints.getPoint1_2());
				 } else {
					 point2.setBackground(Constants.competitor2bgColor);
					 point2.setForeground(Constants.competitor2fgColor);
					 point2.setPoints(newazaPoints.getPoint2_2());
				 }
				 point2.setPointName("P2");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point3.setBackground(Constants.competitor1bgColor);
					 point3.setForeground(Constants.competitor1fgColor);
					 point3.setPoints(newazaPoints.getPoint1_3());
				 } else {
					 point3.setBackground(Constants.competitor2bgColor);
					 point3.setForeground(Constants.competitor2fgColor);
					 point3.setPoints(newazaPoints.getPoint2_3());
				 }
				 point3.setPointName("P3");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point4.setBackground(Constants.competitor1bgColor);
					 point4.setForeground(Constants.competitor1fgColor);
					 point4.setPoints(newazaPoints.getPoint1_4());
				 } else {
					 point4.setBackground(Constants.competitor2bgColor);
					 point4.setForeground(Constants.competitor2fgColor);
					 point4.setPoints(newazaPoints.getPoint2_4());
				 }
				 point4.setPointName("P4");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point5.setBackground(Constants.competitor1bgColor);
					 point5.setForeground(Constants.competitor1fgColor);
					 point5.setPoints(newazaPoints.getPoint1_5());
				 } else {
					 point5.setBackground(Constants.competitor2bgColor);
					 point5.setForeground(Constants.competitor2fgColor);
					 point5.setPoints(newazaPoints.getPoint2_5());
				 }
				 point5.setPointName("P5");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point6.setBackground(Constants.competitor1bgColor);
					 point6.setForeground(Constants.competitor1fgColor);
					 point6.setPoints(newazaPoints.getPoint1_6());
				 } else {
					 point6.setBackground(Constants.competitor2bgColor);
					 point6.setForeground(Constants.competitor2fgColor);
					 point6.setPoints(newazaPoints.getPoint2_6());
				 }
				 point6.setPointName("P6");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 point7.setBackground(Constants.competitor1bgColor);
					 point7.setForeground(Constants.competitor1fgColor);
					 point7.setPoints(newazaPoints.getPoint1_7());
				 } else {
					 point7.setBackground(Constants.competitor2bgColor);
					 point7.setForeground(Constants.competitor2fgColor);
					 point7.setPoints(newazaPoints.getPoint2_7());
				 }
				 point7.setPointName("P7");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 advantage.setBackground(Constants.competitor1bgColor);
					 advantage.setForeground(Constants.competitor1fgColor);
					 advantage.setPoints(newazaPoints.getAdvantage1());
				 } else {
					 advantage.setBackground(Constants.competitor2bgColor);
					 advantage.setForeground(Constants.competitor2fgColor);
					 advantage.setPoints(newazaPoints.getAdvantage2());
				 }
				 // A, F, S and H label the advantage, finishing-move, shido and hansokumake tiles.
				 advantage.setPointName("A");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 finishingMove.setBackground(Constants.competitor1bgColor);
					 finishingMove.setForeground(Constants.competitor1fgColor);
					 finishingMove.setPoints(newazaPoints.getFinishingMove1());
				 } else {
					 finishingMove.setBackground(Constants.competitor2bgColor);
					 finishingMove.setForeground(Constants.competitor2fgColor);
					 finishingMove.setPoints(newazaPoints.getFinishingMove2());
				 }
				 finishingMove.setPointName("F");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 shido.setBackground(Constants.competitor1bgColor);
					 shido.setForeground(Constants.competitor1fgColor);
					 // The shido tile shows the raw count, which this panel's handlers keep
					 // between 0 and 3.
					 shido.setPoints(newazaPoints.getShido1());
				 } else {
					 shido.setBackground(Constants.competitor2bgColor);
					 shido.setForeground(Constants.competitor2fgColor);
					 shido.setPoints(newazaPoints.getShido2());
				 }
				 shido.setPointName("S");

				 if (competitorType == CompetitorType.COMPETITOR1) {
					 hansokumake.setBackground(Constants.competitor1bgColor);
					 hansokumake.setForeground(Constants.competitor1fgColor);
					 // As far as this panel's handlers change it, hansokumake shows 0 or 1.
					 hansokumake.setPoints(newazaPoints.getHansokumake1());
				 } else {
					 hansokumake.setBackground(Constants.competitor2bgColor);
					 hansokumake.setForeground(Constants.competitor2fgColor);
					 hansokumake.setPoints(newazaPoints.getHansokumake2());
				 }
				 // This is the last tile updated; the panel and all eleven tiles are refreshed
				 // inside a single queued task.
				 hansokumake.setPointName("H");
			 }
		 });
	}
}
