/*
 * Shows two competitors side by side in a Swing panel. Each side has a name and club over a large
 * points number, and a bottom strip places two points panels on either side of the info panel,
 * chosen by the match's table type. Spring injects the collaborators through setters and then
 * calls afterPropertiesSet, which starts the first redraw, so matchData, mainWindow, infoPanel and
 * all three panel arrays must be set by then. Every display update is queued on the Swing event
 * thread, and the stored flipped flag is compared with matchData to swap sides only when it
 * changes.
 */
package si.elmevo.jtekma.tabla.gui.vertical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.gui.InfoPanel;
import si.elmevo.jtekma.tabla.gui.MatchPanel;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class VerticalMatchPanel extends JPanel implements InitializingBean, ApplicationContextAware, MatchPanel {

	private static final long serialVersionUID = -1642637447560399339L;

	/**
	 * English symbols keep the decimal separator a dot whatever the default locale is, so 3.0f
	 * prints as "3" here and as "3.0" with the duo pattern.
	 */
	private static final NumberFormat fightPointsFormat = new DecimalFormat("0",
			new DecimalFormatSymbols(Locale.ENGLISH));
	private static final NumberFormat duoPointsFormat = new DecimalFormat("0.0",
			new DecimalFormatSymbols(Locale.ENGLISH));

	private JPanel competitorsPanel = new JPanel();
	private JPanel competitor1Panel = new JPanel();
	private JPanel competitor2Panel = new JPanel();

	private JLabel points1label = new JLabel();
	private JLabel points2label = new JLabel();

	private JPanel competitor1TopPanel = new JPanel();
	private JLabel name1label = new JLabel();
	private JLabel club1label = new JLabel();
	private JPanel competitor2TopPanel = new JPanel();
	private JLabel name2label = new JLabel();
	private JLabel club2label = new JLabel();

	private static final Font nameFont = new Font(Font.SERIF, Font.BOLD, 50);

	private static final Font pointsFont = new Font(Font.SERIF, Font.BOLD, 120);

	private JPanel bottomPanel = new JPanel();

	private InfoPanel infoPanel;
	/**
	 * Each of these arrays is read at indices 0 and 1, so it needs at least two elements; index 0
	 * goes on competitor 1's side of the bottom strip.
	 */
	private VerticalFightPointsPanel[] fightPointsPanel;
	private VerticalDuoPointsPanel[] duoPointsPanel;
	private VerticalNewazaPointsPanel[] newazaPointsPanels;

	private MatchData matchData;
	private JFrame mainWindow;

	/**
	 * Starts false to match the constructor, which adds competitor 1 first (left) and competitor 2
	 * second (right).
	 */
	boolean flipped = false;

	private ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setInfoPanel(InfoPanel infoPanel) {
		this.infoPanel = infoPanel;
	}

	public void setFightPointsPanel(VerticalFightPointsPanel[] fightPointsPanel) {
		this.fightPointsPanel = fightPointsPanel;
	}

	public void setDuoPointsPanel(VerticalDuoPointsPanel[] duoPointsPanel) {
		this.duoPointsPanel = duoPointsPanel;
	}

	public void setNewazaPointsPanels(VerticalNewazaPointsPanel[] newazaPointsPanels) {
		this.newazaPointsPanels = newazaPointsPanels;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setMainWindow(JFrame mainWindow) {
		this.mainWindow = mainWindow;
	}

	/**
	 * Passing the key as the default message makes a missing translation show the key itself
	 * instead of throwing; matchData must already be set.
	 */
	public String getLanguageText(String key) {
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	/**
	 * Builds only the fixed layout; bottomPanel stays empty until the first redraw fills it for
	 * the current table type.
	 */
	public VerticalMatchPanel() {
		setLayout(new BorderLayout());
		competitorsPanel.setLayout(new GridLayout(1, 2));
		add(competitorsPanel, BorderLayout.CENTER);

		competitorsPanel.add(competitor1Panel);
		competitor1Panel.setLayout(new BorderLayout());
		competitor1TopPanel.setLayout(new GridLayout(2, 1));
		competitor1TopPanel.add(name1label);
		competitor1TopPanel.add(club1label);
		competitor1Panel.add(competitor1TopPanel, BorderLayout.NORTH);
		competitor1Panel.add(points1label, BorderLayout.CENTER);

		competitorsPanel.add(competitor2Panel);
		competitor2Panel.setLayout(new BorderLayout());
		competitor2TopPanel.setLayout(new GridLayout(2, 1));
		competitor2TopPanel.add(name2label);
		competitor2TopPanel.add(club2label);
		competitor2Panel.add(competitor2TopPanel, BorderLayout.NORTH);
		competitor2Panel.add(points2label, BorderLayout.CENTER);

		bottomPanel.setLayout(new GridLayout(1, 3));
		add(bottomPanel, BorderLayout.SOUTH);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		redrawElements();
	}

	@Override
	public void redrawElements() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// changeSide must be computed before flipped is overwritten, otherwise a swap
				// would never be detected.
				boolean changeSide = (flipped != matchData.isFlipCompetitors());
				flipped = matchData.isFlipCompetitors();

				if (changeSide) {
					// GridLayout places children in insertion order, so both panels are removed
					// and re-added to change which side each one is on.
					competitorsPanel.remove(competitor1Panel);
					competitorsPanel.remove(competitor2Panel);
					if (flipped) {
						competitorsPanel.add(competitor2Panel);
						competitorsPanel.add(competitor1Panel);
					} else {
						competitorsPanel.add(competitor1Panel);
						competitorsPanel.add(competitor2Panel);
					}
				}

				points1label.setOpaque(true);
				points1label.setForeground(Constants.competitor1fgColor);
				points1label.setBackground(Constants.competitor1bgColor);
				points1label.setHorizontalAlignment(SwingConstants.CENTER);
				FontSizeUtil.refitFontSize(pointsFont, points1label);

				points2label.setOpaque(true);
				points2label.setForeground(Constants.competitor2fgColor);
				points2label.setBackground(Constants.competitor2bgColor);
				points2label.setHorizontalAlignment(SwingConstants.CENTER);
				FontSizeUtil.refitFontSize(pointsFont, points2label);

				// One eighth of the window height with a floor of 70: a 480 px window gives 60,
				// raised to 70, while 800 px gives 100. The width of 0 is left to the grid.
				int topHeight = mainWindow.getHeight() / 8;
				if (topHeight < 70) {
					topHeight = 70;
				}

				competitor1TopPanel.setBackground(Constants.competitor1bgColor);
				name1label.setPreferredSize(new Dimension(0, topHeight));
				name1label.setForeground(Constants.competitor1fgColor);
				name1label.setHorizontalAlignment(SwingConstants.CENTER);
				club1label.setPreferredSize(new Dimension(0, topHeight));
				club1label.setForeground(Constants.competitor1fgColor);
				club1label.setHorizontalAlignment(SwingConstants.CENTER);

				competitor2TopPanel.setBackground(Constants.competitor2bgColor);
				name2label.setPreferredSize(new Dimension(0, topHeight));
				name2label.setForeground(Constants.competitor2fgColor);
				name2label.setHorizontalAlignment(SwingConstants.CENTER);
				club2label.setPreferredSize(new Dimension(0, topHeight));
				club2label.setForeground(Constants.competitor2fgColor);
				club2label.setHorizontalAlignment(SwingConstants.CENTER);

				infoPanel.setPreferredSize(new Dimension(190, 0));

				name1label.setText(matchData.getName1());
				FontSizeUtil.refitFontSize(nameFont, name1label);

				club1label.setText(matchData.getClub1());
				FontSizeUtil.refitFontSize(nameFont, club1label);

				name2label.setText(matchData.getName2());
				FontSizeUtil.refitFontSize(nameFont, name2label);

				club2label.setText(matchData.getClub2());
				FontSizeUtil.refitFontSize(nameFont, club2label);

				// One third of the window height with a floor of 100: a 240 px window gives 80,
				// raised to 100, while 900 px gives 300.
				int bottomHeight = mainWindow.getHeight() / 3;
				if (bottomHeight < 100) {
					bottomHeight = 100;
				}

				bottomPanel.setPreferredSize(new Dimension(0, bottomHeight));

				// The background takes the color of whichever competitor is on the right:
				// competitor 2 normally, competitor 1 when flipped.
				if (flipped) {
					competitorsPanel.setBackground(Constants.competitor1bgColor);
					bottomPanel.setBackground(Constants.competitor1bgColor);
				} else {
					competitorsPanel.setBackground(Constants.competitor2bgColor);
					bottomPanel.setBackground(Constants.competitor2bgColor);
				}

				// The bottom strip is rebuilt only when it lacks this type's index-0 panel (table
				// type changed or first run) or when the sides swapped. Rebuilding puts the info
				// panel in the middle and keeps each competitor's panel under its own column.
				if (matchData.getTableType() == TableType.FIGHT) {
					boolean change = true;

					for (Component component : bottomPanel.getComponents()) {
						if (component == fightPointsPanel[0]) {
							change = false;
							break;
						}
					}

					if (change || changeSide) {
						bottomPanel.removeAll();

						if (flipped) {
							bottomPanel.add(fightPointsPanel[1], 0);
							bottomPanel.add(infoPanel, 1);
							bottomPanel.add(fightPointsPanel[0], 2);
						} else {
							bottomPanel.add(fightPointsPanel[0], 0);
							bottomPanel.add(infoPanel, 1);
							bottomPanel.add(fightPointsPanel[1], 2);
						}

						// After children are added or removed, revalidate and repaint are needed
						// so the new layout appears.
						revalidate();
						repaint();
						mainWindow.requestFocus();
					}
				} else if (matchData.getTableType() == TableType.DUO) {
					// Same check-and-rebuild as the FIGHT branch, with the duo panels; this branch
					// does not request focus for the main window.
					boolean change = true;

					for (Component component : bottomPanel.getComponents()) {
						if (component == duoPointsPanel[0]) {
							change = false;
							break;
						}
					}

					if (change || changeSide) {
						bottomPanel.removeAll();

						if (flipped) {
							bottomPanel.add(duoPointsPanel[1], 0);
							bottomPanel.add(infoPanel, 1);
							bottomPanel.add(duoPointsPanel[0], 2);
						} else {
							bottomPanel.add(duoPointsPanel[0], 0);
							bottomPanel.add(infoPanel, 1);
							bottomPanel.add(duoPointsPanel[1], 2);
						}

						revalidate();
						repaint();
					}
				} else if (matchData.getTableType() == TableType.NEWAZA) {
					// Same check-and-rebuild as the FIGHT branch, with the newaza panels.
					boolean change = true;

					for (Component component : bottomPanel.getComponents()) {
						if (component == newazaPointsPanels[0]) {
							change = false;
							break;
						}
					}

					if (change || changeSide) {
						bottomPanel.removeAll();

						if (flipped) {
							bottomPanel.add(newazaPointsPanels[1], 0);
							bottomPanel.add(infoPanel, 1);
							bottomPanel.add(newazaPointsPanels[0], 2);
						} else {
							bottomPanel.add(newazaPointsPanels[0], 0);
							bottomPanel.add(infoPanel, 1);
							bottomPanel.add(newazaPointsPanels[1], 2);
						}

						revalidate();
						repaint();
						mainWindow.requestFocus();
					}
				}

				// All six sub-panels and the info panel are redrawn on every pass, whether or not
				// they are in the bottom strip right now.
				fightPointsPanel[0].redrawElements();
				fightPointsPanel[1].redrawElements();

				duoPointsPanel[0].redrawElements();
				duoPointsPanel[1].redrawElements();

				newazaPointsPanels[0].redrawElements();
				newazaPointsPanels[1].redrawElements();

				infoPanel.redrawElements();
			}
		});
	}

	@Override
	public void setPoints1(float points) {
		// Formatting runs on the calling thread, and only the finished string is handed to the
		// event thread. FIGHT and NEWAZA show whole numbers; any other type shows one decimal, so
		// 4.5f becomes "4.5".
		String text;
		if (matchData.getTableType() == TableType.FIGHT || matchData.getTableType() == TableType.NEWAZA) {
			text = fightPointsFormat.format(points);
		} else {
			text = duoPointsFormat.format(points);
		}

		// The label text change and font refit both happen on the event thread, because Swing
		// components are updated there.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				points1label.setText(text);
				FontSizeUtil.refitFontSize(pointsFont, points1label);
			}
		});
	}

	@Override
	public void setPoints2(float points) {
		// Mirrors setPoints1 for competitor 2's label, with the same format choice by table type.
		String text;
		if (matchData.getTableType() == TableType.FIGHT || matchData.getTableType() == TableType.NEWAZA) {
			text = fightPointsFormat.format(points);
		} else {
			text = duoPointsFormat.format(points);
		}

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				points2label.setText(text);
				FontSizeUtil.refitFontSize(pointsFont, points2label);
			}
		});
	}

	/**
	 * Puts the localized winner text in competitor 1's name label and blanks the other three text
	 * labels; points stay as they are. The names and clubs come back on the next redrawElements,
	 * which reads them again from matchData.
	 */
	@Override
	public void setWinner1() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				name1label.setText(getLanguageText("text.winner"));
				FontSizeUtil.refitFontSize(nameFont, name1label);

				club1label.setText("");

				name2label.setText("");
				club2label.setText("");
			}
		});
	}

	/**
	 * Mirror of setWinner1: competitor 2's name label shows the winner text and the other three
	 * labels are cleared.
	 */
	@Override
	public void setWinner2() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				name2label.setText(getLanguageText("text.winner"));
				FontSizeUtil.refitFontSize(nameFont, name2label);

				name1label.setText("");
				club1label.setText("");

				club2label.setText("");
			}
		});
	}

}
