/*
 * Shows one competitor's side of the board: a name panel on the left and, on the right, the points
 * panel for the current table type. All five points panels are built and added once, and the
 * setters pass configuration and data down to them. The table type read from the shared MatchData
 * decides which panel gets points, field selection, layout and redraws. setMatchData must run
 * before setPoints, the duo field methods and redrawElements, because each of them reads the table
 * type. The layout is absolute, so nothing has a usable size until redrawElements runs.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JPanel;

import si.elmevo.common.threads.ThreadUtil;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.horizontal.duo.DuoFieldSelector;
import si.elmevo.jtekma.tabla.gui.horizontal.duo.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.horizontal.duo2023.Duo2023FieldSelector;
import si.elmevo.jtekma.tabla.gui.horizontal.duo2023.Duo2023PointsPanel;
import si.elmevo.jtekma.tabla.gui.horizontal.duopresentation.DuoPresentationPointsPanel;
import si.elmevo.jtekma.tabla.gui.horizontal.fights.FightPointsPanel;
import si.elmevo.jtekma.tabla.gui.horizontal.newaza.NewazaPointsPanel;

public class CompetitorPanel extends JPanel {

	private NamePanel namePanel;

	private FightPointsPanel fightPointsPanel;
	private DuoPointsPanel duoPointsPanel;
	private Duo2023PointsPanel duo2023PointsPanel;
	private NewazaPointsPanel newazaPointsPanel;
	private DuoPresentationPointsPanel duoPresentationPointsPanel;

	/**
	 * Assigned only by setMatchData. Until then it is null, and every table-type check below would
	 * throw a NullPointerException.
	 */
	private MatchData matchData;

	/**
	 * competitorType goes to four of the points panels. The presentation panel is built without
	 * it.
	 */
	public CompetitorPanel(final CompetitorType competitorType) {
		namePanel = new NamePanel();

		fightPointsPanel = new FightPointsPanel(competitorType);
		duoPointsPanel = new DuoPointsPanel(competitorType);
		duo2023PointsPanel = new Duo2023PointsPanel(competitorType);
		newazaPointsPanel = new NewazaPointsPanel(competitorType);
		duoPresentationPointsPanel = new DuoPresentationPointsPanel();

		// With a null layout, children keep only the bounds set in redrawElements. Before that
		// call they stay at their default zero size.
		setLayout(null);

		add(namePanel);

		add(fightPointsPanel);
		add(duoPointsPanel);
		add(duo2023PointsPanel);
		add(newazaPointsPanel);
		add(duoPresentationPointsPanel);
	}

	public void setFightPoints(FightPoints fightPoints) {
		fightPointsPanel.setFightPoints(fightPoints);
	}

	public void setDuoPoints(DuoPoints duoPoints) {
		duoPointsPanel.setDuoPoints(duoPoints);
	}

	public void setDuo2023Points(Duo2023Points duo2023Points) {
		duo2023PointsPanel.setDuo2023Points(duo2023Points);
	}

	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
		duoPresentationPointsPanel.setDuoPresentationPoints(duoPresentationPoints);
	}

	public void setNewazaPoints(NewazaPoints newazaPoints) {
		newazaPointsPanel.setNewazaPoints(newazaPoints);
	}

	/**
	 * Kept here for the table-type checks and also handed to all five points panels.
	 */
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
		fightPointsPanel.setMatchData(matchData);
		duoPointsPanel.setMatchData(matchData);
		newazaPointsPanel.setMatchData(matchData);
		duo2023PointsPanel.setMatchData(matchData);
		duoPresentationPointsPanel.setMatchData(matchData);
	}

	public void setTablaManager(TablaManager tablaManager) {
		fightPointsPanel.setTablaManager(tablaManager);
		newazaPointsPanel.setTablaManager(tablaManager);
		duoPointsPanel.setTablaManager(tablaManager);
		duo2023PointsPanel.setTablaManager(tablaManager);
		duoPresentationPointsPanel.setTablaManager(tablaManager);
	}

	/**
	 * Only the three duo-style panels take the key listener. The fight and newaza panels are not
	 * given it.
	 */
	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		duoPointsPanel.setWindowKeyListener(windowKeyListener);
		duo2023PointsPanel.setWindowKeyListener(windowKeyListener);
		duoPresentationPointsPanel.setWindowKeyListener(windowKeyListener);
	}

	/**
	 * The presentation panel's setter takes no argument, so the given selector reaches only the
	 * DUO panel.
	 */
	public void setDuoFieldSelector(DuoFieldSelector duoFieldSelector) {
		duoPointsPanel.setDuoFieldSelector(duoFieldSelector);
		duoPresentationPointsPanel.setDuoFieldSelector();
	}

	public void setDuo2023FieldSelector(Duo2023FieldSelector duo2023FieldSelector) {
		duo2023PointsPanel.setDuoFieldSelector(duo2023FieldSelector);
	}

	/**
	 * Only the fight and newaza panels take a text source.
	 */
	public void setTextSource(TextSource textSource) {
		fightPointsPanel.setTextSource(textSource);
		newazaPointsPanel.setTextSource(textSource);
	}

	public void setCompetitorName(final String name) {
		namePanel.setCompetitorName(name);
	}

	public void setCompetitorClub(final String club) {
		namePanel.setCompetitorClub(club);
	}

	/**
	 * Routes the value to the one panel matching the table type. A type outside these five matches
	 * no branch, and the value is dropped.
	 */
	public void setPoints(float points) {
		if (matchData.getTableType() == TableType.FIGHT) {
			fightPointsPanel.setPoints(points);
		} else if (matchData.getTableType() == TableType.DUO) {
			duoPointsPanel.setPoints(points);
		} else if (matchData.getTableType() == TableType.DUO2023) {
			duo2023PointsPanel.setPoints(points);
		} else if (matchData.getTableType() == TableType.NEWAZA) {
			newazaPointsPanel.setPoints(points);
		} else if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
			duoPresentationPointsPanel.setPoints(points);
		}
	}

	/**
	 * Resets all three duo-style panels whatever the current table type is.
	 */
	public void resetDuoPoints() {
		duoPointsPanel.resetPoints();
		duo2023PointsPanel.resetPoints();
		duoPresentationPointsPanel.resetPoints();
	}

	public void recalculateDuoPoints() {
		duoPointsPanel.recalculateRoundPoints();
	}

	public void selectFirstDuoField() {
		if (matchData.getTableType() == TableType.DUO) {
			duoPointsPanel.selectFirstField();
		} else if (matchData.getTableType() == TableType.DUO2023) {
			duo2023PointsPanel.selectFirstField();
		} else if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
			duoPresentationPointsPanel.selectFirstField();
		}
	}

	/**
	 * DUO_PRESENTATION has no branch here, so the index is ignored for it, unlike in
	 * selectFirstDuoField.
	 */
	public void selectDuoField(int index) {
		if (matchData.getTableType() == TableType.DUO) {
			duoPointsPanel.selectField(index);
		} else if (matchData.getTableType() == TableType.DUO2023) {
			duo2023PointsPanel.selectField(index);
		}
	}

	/**
	 * Returns 0 for FIGHT, NEWAZA and DUO_PRESENTATION, so a 0 result on its own does not show
	 * that a duo field is selected.
	 */
	public int getSelectedDuoField() {
		if (matchData.getTableType() == TableType.DUO) {
			return duoPointsPanel.getSelectedField();
		} else if (matchData.getTableType() == TableType.DUO2023) {
			return duo2023PointsPanel.getSelectedField();
		} else {
			return 0;
		}
	}

	public void redrawElements() {
		int width = getWidth();
		int height = getHeight();

		// Top gap is 5% of the height, rounded. A height of 200 gives 10, leaving 190 for the
		// children.
		int offsetTop = (int) Math.round((float) height * 0.05);

		int namePanelWidth = (int) Math.floor(width * 0.6f);
		namePanel.setLocation(0, offsetTop);
		namePanel.setSize(namePanelWidth, height-offsetTop);

		int pointsPanelWidth = width - namePanelWidth;
		// The active points panel takes the right-hand area. Every other points panel is moved to
		// the origin and set to 0x0, so it takes no space and paints nothing.
		if (matchData.getTableType() == TableType.FIGHT) {
			fightPointsPanel.setLocation(namePanelWidth, offsetTop);
			fightPointsPanel.setSize(pointsPanelWidth, height - offsetTop);
			newazaPointsPanel.setLocation(0, 0);
			newazaPointsPanel.setSize(0, 0);
			duoPointsPanel.setLocation(0, 0);
			duoPointsPanel.setSize(0, 0);
			duo2023PointsPanel.setLocation(0, 0);
			duo2023PointsPanel.setSize(0, 0);
			duoPresentationPointsPanel.setLocation(0, 0);
			duoPresentationPointsPanel.setSize(0, 0);
		} else if (matchData.getTableType() == TableType.DUO) {
			duoPointsPanel.setLocation(namePanelWidth, offsetTop);
			duoPointsPanel.setSize(pointsPanelWidth, height - offsetTop);
			fightPointsPanel.setLocation(0, 0);
			fightPointsPanel.setSize(0, 0);
			newazaPointsPanel.setLocation(0, 0);
			newazaPointsPanel.setSize(0, 0);
			duo2023PointsPanel.setLocation(0, 0);
			duo2023PointsPanel.setSize(0, 0);
			duoPresentationPointsPanel.setLocation(0, 0);
			duoPresentationPointsPanel.setSize(0, 0);
		} else if (matchData.getTableType() == TableType.NEWAZA) {
			newazaPointsPanel.setLocation(namePanelWidth, offsetTop);
			newazaPointsPanel.setSize(pointsPanelWidth, height - offsetTop);
			fightPointsPanel.setLocation(0, 0);
			fightPointsPanel.setSize(0, 0);
			duoPointsPanel.setLocation(0, 0);
			duoPointsPanel.setSize(0, 0);
			duo2023PointsPanel.setLocation(0, 0);
			duo2023PointsPanel.setSize(0, 0);
			duoPresentationPointsPanel.setLocation(0, 0);
			duoPresentationPointsPanel.setSize(0, 0);
		} else if (matchData.getTableType() == TableType.DUO2023) {
			duo2023PointsPanel.setLocation(namePanelWidth, offsetTop);
			duo2023PointsPanel.setSize(pointsPanelWidth, height - offsetTop);
			newazaPointsPanel.setLocation(0, 0);
			newazaPointsPanel.setSize(0, 0);
			fightPointsPanel.setLocation(0, 0);
			fightPointsPanel.setSize(0, 0);
			duoPointsPanel.setLocation(0, 0);
			duoPointsPanel.setSize(0, 0);
			duoPresentationPointsPanel.setLocation(0, 0);
			duoPresentationPointsPanel.setSize(0, 0);
		} else if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
			duoPresentationPointsPanel.setLocation(namePanelWidth, offsetTop);
			duoPresentationPointsPanel.setSize(pointsPanelWidth, height - offsetTop);
			newazaPointsPanel.setLocation(0, 0);
			newazaPointsPanel.setSize(0, 0);
			fightPointsPanel.setLocation(0, 0);
			fightPointsPanel.setSize(0, 0);
			duoPointsPanel.setLocation(0, 0);
			duoPointsPanel.setSize(0, 0);
			duo2023PointsPanel.setLocation(0, 0);
			duo2023PointsPanel.setSize(0, 0);
		}

		// The children lay themselves out from their own getWidth and getHeight (see
		// NamePanel.redrawElements), so their bounds must be set before these calls.
		namePanel.redrawElements();

		if (matchData.getTableType() == TableType.FIGHT) {
			fightPointsPanel.redrawElements();
		} else if (matchData.getTableType() == TableType.DUO) {
			duoPointsPanel.redrawElements();
		} else if (matchData.getTableType() == TableType.DUO2023) {
			duo2023PointsPanel.redrawElements();
		} else if (matchData.getTableType() == TableType.NEWAZA) {
			newazaPointsPanel.redrawElements();
		} else if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
			duoPresentationPointsPanel.redrawElements();
		}

		// Runs a second redraw pass about 100 ms later. The sleep happens on a background thread
		// so the event thread is not blocked. The redraw itself is queued with
		// EventQueue.invokeLater so Swing components are touched only on the event thread.
		ThreadUtil.runInBackground(new Runnable() {
			public void run() {
				// If the sleep is interrupted, the exception is swallowed and the delayed redraw
				// still runs, just earlier.
				try {
					Thread.sleep(100);
				} catch(InterruptedException e) {
				}

				EventQueue.invokeLater(new Runnable() {
					public void run() {
						namePanel.redrawElements();

						// The table type is read again when the delayed pass runs. If matchData
						// changed in the meantime, the panel for the newer type is redrawn, even
						// though the bounds came from the older type.
						if (matchData.getTableType() == TableType.FIGHT) {
							fightPointsPanel.redrawElements();
						} else if (matchData.getTableType() == TableType.DUO) {
							duoPointsPanel.redrawElements();
						} else if (matchData.getTableType() == TableType.DUO2023) {
							duo2023PointsPanel.redrawElements();
						} else if (matchData.getTableType() == TableType.NEWAZA) {
							newazaPointsPanel.redrawElements();
						} else if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
							duoPresentationPointsPanel.redrawElements();
						}

						repaint();
					}
				});
			}
		});

		// Repaints right away for the first pass. The delayed pass issues its own repaint.
		repaint();
	}

	/**
	 * The null checks are needed because the JPanel constructor can call this override before the
	 * child fields are assigned.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (namePanel != null) {
			namePanel.setBackground(bg);
		}
		if (fightPointsPanel != null) {
			fightPointsPanel.setBackground(bg);
		}
		if (duoPointsPanel != null) {
			duoPointsPanel.setBackground(bg);
		}
		if (duo2023PointsPanel != null) {
			duo2023PointsPanel.setBackground(bg);
		}
		if (newazaPointsPanel != null) {
			newazaPointsPanel.setBackground(bg);
		}
		if (duoPresentationPointsPanel != null) {
			duoPresentationPointsPanel.setBackground(bg);
		}
	}

	/**
	 * Passes the colour to each child that exists. The null checks serve the same
	 * construction-order reason as in setBackground.
	 */
	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (namePanel != null) {
			namePanel.setForeground(fg);
		}
		if (fightPointsPanel != null) {
			fightPointsPanel.setForeground(fg);
		}
		if (duoPointsPanel != null) {
			duoPointsPanel.setForeground(fg);
		}
		if (duo2023PointsPanel != null) {
			duo2023PointsPanel.setForeground(fg);
		}
		if (newazaPointsPanel != null) {
			newazaPointsPanel.setForeground(fg);
		}
		if (duoPresentationPointsPanel != null) {
			duoPresentationPointsPanel.setForeground(fg);
		}
	}
}
