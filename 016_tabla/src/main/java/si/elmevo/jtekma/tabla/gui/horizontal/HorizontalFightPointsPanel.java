/*
 * Shows and edits a judo-style score sheet for two competitors as two stacked rows of eight
 * clickable PointPanel cells: wazari, three ippon kinds, ippon by points, shido, chui and
 * hansokumake. Each mouse press changes a count in the shared FightPoints. It logs a PointDetail
 * stamped with the match time in whole seconds and then asks the TablaManager to recalculate.
 * Penalty cells also change the opponent's wazari. redrawElements copies the counts, labels and
 * colours into the cells on the Swing event thread. setFightPoints, setMatchData and
 * setTablaManager must all be called before the first press or redraw, because the handlers
 * dereference those fields directly.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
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
 * Keeps no counts of its own: every number shown or changed lives in fightPoints, and the cells
 * are only views and click targets.
 */
@Deprecated
public class HorizontalFightPointsPanel extends JPanel {
	private static final long serialVersionUID = -5390161330546723079L;

	/**
	 * Colours for the first competitor's row. They are assigned only here and read only in
	 * redrawElements, so changing a row's look means editing these initialisers or Constants.
	 */
	private Color competitor1fgColor = Color.WHITE;
	private Color competitor1bgColor = Constants.COMPETITOR_1_BG_COLOR;
	/**
	 * Colours for the second competitor's row. The second background also fills the outer panel in
	 * redrawElements.
	 */
	private Color competitor2fgColor = Color.WHITE;
	private Color competitor2bgColor = Constants.COMPETITOR_2_BG_COLOR;
	
	/**
	 * Top row container. Its cells go in left to right in the order the constructor adds them,
	 * which is also the order of the labels W, I1, I2, I3, P3, S, C, H set in redrawElements.
	 */
	private JPanel point1DetailPanel = new JPanel();
	private PointPanel wazari1 = new PointPanel();
	private PointPanel ippon1_1 = new PointPanel();
	private PointPanel ippon1_2 = new PointPanel();
	private PointPanel ippon1_3 = new PointPanel();
	private PointPanel ippon1_3p = new PointPanel();
	private PointPanel shido1 = new PointPanel();
	private PointPanel chui1 = new PointPanel();
	private PointPanel hansokumake1 = new PointPanel();

	/**
	 * Bottom row for the second competitor, with the same grid and the same cell order as the top
	 * row.
	 */
	private JPanel point2DetailPanel = new JPanel();
	private PointPanel wazari2 = new PointPanel();
	private PointPanel ippon2_1 = new PointPanel();
	private PointPanel ippon2_2 = new PointPanel();
	private PointPanel ippon2_3 = new PointPanel();
	private PointPanel ippon2_3p = new PointPanel();
	private PointPanel shido2 = new PointPanel();
	private PointPanel chui2 = new PointPanel();
	private PointPanel hansokumake2 = new PointPanel();
	
	/**
	 * Score model read and written by every listener and read by redrawElements. A press or redraw
	 * before it is set ends in a NullPointerException.
	 */
	private FightPoints fightPoints;
	/**
	 * Asked to recompute totals after every press, including presses that changed nothing because
	 * a count was already zero.
	 */
	private TablaManager tablaManager;
	/**
	 * Used only for its elapsed time, which stamps each logged PointDetail.
	 */
	private MatchData matchData;
	
	/**
	 * Listeners read this field at each press rather than capturing it, so a new model takes
	 * effect on the next click.
	 */
	public void setFightPoints(FightPoints fightPoints){
		this.fightPoints = fightPoints;
	}
	
	public void setTablaManager(TablaManager tablaManager){
		this.tablaManager = tablaManager;
	}	
	
	public void setMatchData(MatchData matchData){
		this.matchData = matchData;
	}	
	
    /**
     * Builds both rows and attaches one listener per cell. The listeners read their fields lazily,
     * so building the panel before the setters run is fine as long as no press happens in between.
     */
    public HorizontalFightPointsPanel() {
		// Two rows stacked vertically, each an eight-column grid that matches the eight cells
		// added per row below.
		setLayout(new GridLayout(2, 1));
		
		add(point1DetailPanel);
		point1DetailPanel.setLayout(new GridLayout(1, 8));
		point1DetailPanel.add(wazari1);
		point1DetailPanel.add(ippon1_1);
		point1DetailPanel.add(ippon1_2);
		point1DetailPanel.add(ippon1_3);
		point1DetailPanel.add(ippon1_3p);
		point1DetailPanel.add(shido1);
		point1DetailPanel.add(chui1);
		point1DetailPanel.add(hansokumake1);
		
		add(point2DetailPanel);
		point2DetailPanel.setLayout(new GridLayout(1, 8));
		point2DetailPanel.add(wazari2);
		point2DetailPanel.add(ippon2_1);
		point2DetailPanel.add(ippon2_2);
		point2DetailPanel.add(ippon2_3);
		point2DetailPanel.add(ippon2_3p);
		point2DetailPanel.add(shido2);
		point2DetailPanel.add(chui2);
		point2DetailPanel.add(hansokumake2);
		
		// A left button press adds one and logs an ADD. Any other button removes one and logs a
		// REMOVE, but only while the count is above zero, so repeated removals at zero neither go
		// negative nor log anything. The stamp uses integer division by 1000, so a time of 65400
		// becomes 65. The ippon and P3 cells below follow this same pattern.
		wazari1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getWazari1() + 1;
					fightPoints.setWazari1(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.WAZARI, CompetitorType.COMPETITOR1, ChangeType.ADD));
				} else {
					int p = fightPoints.getWazari1() - 1;
					if(p >= 0){
						fightPoints.setWazari1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.WAZARI, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
					}
				}
                // Runs after either branch, whether or not a count changed.
                tablaManager.recalculatePoints();
			}
		});
		
		ippon1_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon1_1() + 1;
					fightPoints.setIppon1_1(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON1, CompetitorType.COMPETITOR1, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon1_1() - 1;
					if(p >= 0){
						fightPoints.setIppon1_1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON1, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});

		ippon1_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon1_2() + 1;
					fightPoints.setIppon1_2(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON2, CompetitorType.COMPETITOR1, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon1_2() - 1;
					if(p >= 0){
						fightPoints.setIppon1_2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON2, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		ippon1_3.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon1_3() + 1;
					fightPoints.setIppon1_3(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3, CompetitorType.COMPETITOR1, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon1_3() - 1;
					if(p >= 0){
						fightPoints.setIppon1_3(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		// The P3 cell counts IPPON3POINTS and has no effect on the opponent.
		ippon1_3p.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon1_3p() + 1;
					fightPoints.setIppon1_3p(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3POINTS, CompetitorType.COMPETITOR1, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon1_3p() - 1;
					if(p >= 0){
						fightPoints.setIppon1_3p(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3POINTS, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		// A shido for the first competitor also adds one wazari to the second. Only the shido is
		// logged, so the opponent's extra wazari gets no PointDetail of its own.
		shido1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getShido1() + 1;
					fightPoints.setShido1(p);
					// a shido also gives the opponent one wazari
					p = fightPoints.getWazari2() + 1;
					fightPoints.setWazari2(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.SHIDO, CompetitorType.COMPETITOR1, ChangeType.ADD));
				} else {
					int p = fightPoints.getShido1() - 1;
					if(p >= 0){
						fightPoints.setShido1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.SHIDO, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
						// Removing a shido takes back the opponent's wazari only if they still
						// have one. At zero, the shido still drops and the opponent's wazari stays
						// at 0.
						p = fightPoints.getWazari2() - 1;
						if(p >= 0) fightPoints.setWazari2(p);
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		chui1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getChui1() + 1;
					// the first chui gives the opponent two wazari, a second one means hansokumake
					if(p<2) {
						fightPoints.setChui1(p);
						p = fightPoints.getWazari2() + 2;
						fightPoints.setWazari2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.CHUI, CompetitorType.COMPETITOR1, ChangeType.ADD));
					} else {
						fightPoints.setHansokumake1(1);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.HANSOKUMAKE, CompetitorType.COMPETITOR1, ChangeType.ADD));
					}
				} else {
					// Removing a chui takes back two wazari only when the opponent has at least
					// two. With exactly one, p becomes -1 and the opponent keeps that one. A
					// hansokumake set by a second chui is not cleared here.
					int p = fightPoints.getChui1() - 1;
					if(p >= 0){
						fightPoints.setChui1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.CHUI, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
						p = fightPoints.getWazari2() - 2;
						if(p >= 0) fightPoints.setWazari2(p);
					}
				}
                tablaManager.recalculatePoints();
			}
		});

		// Hansokumake is capped at 1. A left press when it is already 1 changes nothing and logs
		// nothing, though recalculatePoints still runs.
		hansokumake1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getHansokumake1() + 1;
					if(p<2) {
						fightPoints.setHansokumake1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.HANSOKUMAKE, CompetitorType.COMPETITOR1, ChangeType.ADD));
					}
				} else {
					int p = fightPoints.getHansokumake1() - 1;
					if(p >= 0){
						fightPoints.setHansokumake1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.HANSOKUMAKE, CompetitorType.COMPETITOR1, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});		
		
		// The second row's handlers mirror the first, with COMPETITOR2 in the log and the penalty
		// effects applied to the first competitor's wazari.
		wazari2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getWazari2() + 1;
					fightPoints.setWazari2(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.WAZARI, CompetitorType.COMPETITOR2, ChangeType.ADD));
				} else {
					int p = fightPoints.getWazari2() - 1;
					if(p >= 0){
						fightPoints.setWazari2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.WAZARI, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		ippon2_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon2_1() + 1;
					fightPoints.setIppon2_1(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON1, CompetitorType.COMPETITOR2, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon2_1() - 1;
					if(p >= 0){
						fightPoints.setIppon2_1(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON1, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});

		ippon2_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon2_2() + 1;
					fightPoints.setIppon2_2(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON2, CompetitorType.COMPETITOR2, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon2_2() - 1;
					if(p >= 0){
						fightPoints.setIppon2_2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON2, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		ippon2_3.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon2_3() + 1;
					fightPoints.setIppon2_3(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3, CompetitorType.COMPETITOR2, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon2_3() - 1;
					if(p >= 0){
						fightPoints.setIppon2_3(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		ippon2_3p.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getIppon2_3p() + 1;
					fightPoints.setIppon2_3p(p);
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3POINTS, CompetitorType.COMPETITOR2, ChangeType.ADD));
				} else {
					int p = fightPoints.getIppon2_3p() - 1;
					if(p >= 0){
						fightPoints.setIppon2_3p(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.IPPON3POINTS, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		shido2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getShido2() + 1;
					fightPoints.setShido2(p);
					// Here the shido is logged before the opponent's wazari rises, the reverse of
					// the first row's order. Both changes are done before recalculatePoints runs.
					fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.SHIDO, CompetitorType.COMPETITOR2, ChangeType.ADD));
					p = fightPoints.getWazari1() + 1;
					fightPoints.setWazari1(p);
				} else {
					int p = fightPoints.getShido2() - 1;
					if(p >= 0){
						fightPoints.setShido2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.SHIDO, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
						p = fightPoints.getWazari1() - 1;
						if(p >= 0) fightPoints.setWazari1(p);
					}
				}
                tablaManager.recalculatePoints();
			}
		});
		
		// A first chui adds two wazari to the first competitor. A second chui leaves chui2 at 1
		// and sets hansokumake2 to 1 instead.
		chui2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getChui2() + 1;
					if(p<2) {
						fightPoints.setChui2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.CHUI, CompetitorType.COMPETITOR2, ChangeType.ADD));
						p = fightPoints.getWazari1() + 2;
						fightPoints.setWazari1(p);
					} else {
						fightPoints.setHansokumake2(1);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.HANSOKUMAKE, CompetitorType.COMPETITOR2, ChangeType.ADD));
					}
				} else {
					int p = fightPoints.getChui2() - 1;
					if(p >= 0){
						fightPoints.setChui2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.CHUI, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
						p = fightPoints.getWazari1() - 2;
						if(p >= 0) fightPoints.setWazari1(p);
					}
				}
                tablaManager.recalculatePoints();
			}
		});

		// Capped at 1 in the same way as hansokumake1, and independent of the chui count when
		// removed.
		hansokumake2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
					int p = fightPoints.getHansokumake2() + 1;
					if(p<2) {
						fightPoints.setHansokumake2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.HANSOKUMAKE, CompetitorType.COMPETITOR2, ChangeType.ADD));
					}
				} else {
					int p = fightPoints.getHansokumake2() - 1;
					if(p >= 0){
						fightPoints.setHansokumake2(p);
						fightPoints.addPointDetail(new PointDetail((int) (matchData.getTimeFromStart() / 1000 ), PointType.HANSOKUMAKE, CompetitorType.COMPETITOR2, ChangeType.REMOVE));
					}
				}
                tablaManager.recalculatePoints();
			}
		});
    }
	
	/**
	 * The update is posted with EventQueue.invokeLater, so the method may be called from any
	 * thread. It returns before the cells change, and the runnable reads fightPoints when it runs,
	 * not when it is queued.
	 */
	public void redrawElements(){
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The outer panel takes the second competitor's background, while both row panels
				// are painted over it with their own colours.
				setBackground(competitor2bgColor);
				
				point1DetailPanel.setBackground(competitor1bgColor);
				wazari1.setBackground(competitor1bgColor);
				wazari1.setForeground(competitor1fgColor);
				// Each label pairs with the count set beside it: W wazari, I1 to I3 the three
				// ippon kinds, P3 ippon by points, S shido, C chui and H hansokumake.
				wazari1.setPointName("W");
				wazari1.setPoints(fightPoints.getWazari1());
				ippon1_1.setBackground(competitor1bgColor);
				ippon1_1.setForeground(competitor1fgColor);
				ippon1_1.setPointName("I1");
				ippon1_1.setPoints(fightPoints.getIppon1_1());
				ippon1_2.setBackground(competitor1bgColor);
				ippon1_2.setForeground(competitor1fgColor);
				ippon1_2.setPointName("I2");
				ippon1_2.setPoints(fightPoints.getIppon1_2());
				ippon1_3.setBackground(competitor1bgColor);
				ippon1_3.setForeground(competitor1fgColor);
				ippon1_3.setPointName("I3");
				ippon1_3.setPoints(fightPoints.getIppon1_3());
				ippon1_3p.setBackground(competitor1bgColor);
				ippon1_3p.setForeground(competitor1fgColor);
				ippon1_3p.setPointName("P3");
				ippon1_3p.setPoints(fightPoints.getIppon1_3p());
				shido1.setBackground(competitor1bgColor);
				shido1.setForeground(competitor1fgColor);
				shido1.setPointName("S");
				shido1.setPoints(fightPoints.getShido1());
				chui1.setBackground(competitor1bgColor);
				chui1.setForeground(competitor1fgColor);
				chui1.setPointName("C");
				chui1.setPoints(fightPoints.getChui1());
				hansokumake1.setBackground(competitor1bgColor);
				hansokumake1.setForeground(competitor1fgColor);
				hansokumake1.setPointName("H");
				hansokumake1.setPoints(fightPoints.getHansokumake1());
				
				// The bottom row uses the same labels in the same order; only the colours and the
				// counts read differ.
				point2DetailPanel.setBackground(competitor2bgColor);
				wazari2.setBackground(competitor2bgColor);
				wazari2.setForeground(competitor2fgColor);
				wazari2.setPointName("W");
				wazari2.setPoints(fightPoints.getWazari2());
				ippon2_1.setBackground(competitor2bgColor);
				ippon2_1.setForeground(competitor2fgColor);
				ippon2_1.setPointName("I1");
				ippon2_1.setPoints(fightPoints.getIppon2_1());
				ippon2_2.setBackground(competitor2bgColor);
				ippon2_2.setForeground(competitor2fgColor);
				ippon2_2.setPointName("I2");
				ippon2_2.setPoints(fightPoints.getIppon2_2());
				ippon2_3.setBackground(competitor2bgColor);
				ippon2_3.setForeground(competitor2fgColor);
				ippon2_3.setPointName("I3");
				ippon2_3.setPoints(fightPoints.getIppon2_3());
				ippon2_3p.setBackground(competitor2bgColor);
				ippon2_3p.setForeground(competitor2fgColor);
				ippon2_3p.setPointName("P3");
				ippon2_3p.setPoints(fightPoints.getIppon2_3p());
				shido2.setBackground(competitor2bgColor);
				shido2.setForeground(competitor2fgColor);
				shido2.setPointName("S");
				shido2.setPoints(fightPoints.getShido2());
				chui2.setBackground(competitor2bgColor);
				chui2.setForeground(competitor2fgColor);
				chui2.setPointName("C");
				chui2.setPoints(fightPoints.getChui2());
				hansokumake2.setBackground(competitor2bgColor);
				hansokumake2.setForeground(competitor2fgColor);
				hansokumake2.setPointName("H");
				hansokumake2.setPoints(fightPoints.getHansokumake2());
			}
		});
	}
}
