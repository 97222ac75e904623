/*
 * Undecorated, non-focusable score strip for one match: a white time label in the middle, between
 * a red panel on the left and a blue panel on the right, each holding a competitor name and
 * points. updateLocationAndSize places, sizes and colours it from FightWindowData and shows it;
 * updateContent fills in names, points and remaining time from a MatchDetail. All Swing work,
 * including the layout built in the constructor, is queued on the AWT event queue, so tasks run in
 * call order and a flipSides value set by one update is seen by content updates queued after it.
 */
package si.elmevo.jtekma.fightinfo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.fightinfo.common.FightWindowData;

public class FightDataMiniWindow extends JDialog {
	private static final long serialVersionUID = -473464939787329038L;
	
	/**
	 * Fight and newaza points are shown as whole numbers and duo points with one decimal; the
	 * English symbols keep the decimal separator a dot whatever the default locale is.
	 */
	private static final NumberFormat fightPointsFormat = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
	private static final NumberFormat duoPointsFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
	
	/**
	 * Competitor 1 is white on red and competitor 2 white on blue, unless flipSides swaps the
	 * panel backgrounds.
	 */
	private static final Color competitor1fgColor = Color.WHITE;
	private static final Color competitor1bgColor = new Color(0xc00000);
	
	private static final Color competitor2fgColor = Color.WHITE;
	private static final Color competitor2bgColor = new Color(0x0000c0);

	private JLabel timeLabel;
	private JPanel competitor1Panel;
	private JLabel competitor1Name;
	private JLabel competitor1Points;
	
	private JPanel competitor2Panel;
	private JLabel competitor2Name;
	private JLabel competitor2Points;
	
	/**
	 * Written by updateLocationAndSize and read by updateContent, both on the event queue; when
	 * true, the left panel shows competitor 2 and the right panel shows competitor 1.
	 */
	private boolean flipSides = false;
	
	public FightDataMiniWindow() {
		// Components are created before the layout task is queued, so tasks queued later never see
		// null fields.
		timeLabel = new JLabel();
		
		competitor1Panel = new JPanel();
		competitor1Name = new JLabel();
		competitor1Points = new JLabel();
		
		competitor2Panel = new JPanel();
		competitor2Name = new JLabel();
		competitor2Points = new JLabel();
		
		// Window-close requests are ignored, so the strip stays up.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setFocusable(false);
				setFocusableWindowState(false);
				// Undecorated is set in the first queued task, before updateLocationAndSize can
				// make the dialog visible, because Swing rejects this change on a displayable
				// window.
				setUndecorated(true);
		
				setLayout(new BorderLayout());
		
				timeLabel.setOpaque(true);
				timeLabel.setBackground(Color.WHITE);
				timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
				add(timeLabel, BorderLayout.CENTER);
				
				competitor1Panel.setLayout(new BorderLayout());
				add(competitor1Panel, BorderLayout.WEST);
				
				competitor1Name.setHorizontalAlignment(SwingConstants.RIGHT);
				competitor1Name.setBorder(new EmptyBorder(2,2,2,2));
				competitor1Name.setForeground(competitor1fgColor);
				// The name sits at the outer edge and the points in CENTER, so competitor 1's
				// points are next to the time label.
				competitor1Panel.add(competitor1Name, BorderLayout.WEST);
				
				competitor1Points.setHorizontalAlignment(SwingConstants.RIGHT);
				competitor1Points.setBorder(new EmptyBorder(2,2,2,2));
				competitor1Points.setForeground(competitor1fgColor);
				competitor1Panel.add(competitor1Points, BorderLayout.CENTER);
				
				competitor2Panel.setLayout(new BorderLayout());
				add(competitor2Panel, BorderLayout.EAST);
				
				competitor2Name.setHorizontalAlignment(SwingConstants.LEFT);
				competitor2Name.setBorder(new EmptyBorder(2,2,2,2));
				competitor2Name.setForeground(competitor2fgColor);
				// Mirrors the left panel: the name is at the outer east edge and the points are
				// toward the centre.
				competitor2Panel.add(competitor2Name, BorderLayout.EAST);
				
				competitor2Points.setHorizontalAlignment(SwingConstants.LEFT);
				competitor2Points.setBorder(new EmptyBorder(2,2,2,2));
				competitor2Points.setForeground(competitor2fgColor);
				competitor2Panel.add(competitor2Points, BorderLayout.CENTER);
			}
		});
	}
	
	public void updateLocationAndSize(FightWindowData fightWindowData) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The location's width and height are used as x and y.
				setLocation(fightWindowData.getLocation().width, fightWindowData.getLocation().height);
				setSize(fightWindowData.getSize().width, fightWindowData.getSize().height);
				
				// Widths are fractions of the window width. For a width of 1000, the time label
				// gets 100 and each competitor panel 450; inside a panel, the name gets 360 and
				// the points 90.
				timeLabel.setPreferredSize(new Dimension((int)(fightWindowData.getSize().width * 0.10), 0));
				timeLabel.setFont(new Font(java.awt.Font.SERIF, java.awt.Font.BOLD, fightWindowData.getFontSize()));
				
				int competitorPanelWidth = (int)(fightWindowData.getSize().width * 0.45);
				
				competitor1Panel.setPreferredSize(new Dimension(competitorPanelWidth, 0));
				competitor1Name.setPreferredSize(new Dimension((int)(competitorPanelWidth * 0.8), 0));
				competitor1Name.setFont(new Font(java.awt.Font.SERIF, java.awt.Font.BOLD, fightWindowData.getFontSize()));
				competitor1Points.setPreferredSize(new Dimension((int)(competitorPanelWidth * 0.2), 0));
				competitor1Points.setFont(new Font(java.awt.Font.SERIF, java.awt.Font.BOLD, fightWindowData.getFontSize()));
				
				competitor2Panel.setPreferredSize(new Dimension(competitorPanelWidth, 0));
				competitor2Name.setPreferredSize(new Dimension((int)(competitorPanelWidth * 0.8), 0));
				competitor2Name.setFont(new Font(java.awt.Font.SERIF, java.awt.Font.BOLD, fightWindowData.getFontSize()));
				competitor2Points.setPreferredSize(new Dimension((int)(competitorPanelWidth * 0.2), 0));
				competitor2Points.setFont(new Font(java.awt.Font.SERIF, java.awt.Font.BOLD, fightWindowData.getFontSize()));
				
				// Stored for updateContent, which swaps the texts the same way the backgrounds are
				// swapped here.
				flipSides = fightWindowData.isFlipSides();
				
				if(!flipSides) {
					competitor1Panel.setBackground(competitor1bgColor);
					competitor2Panel.setBackground(competitor2bgColor);
				} else {
					competitor1Panel.setBackground(competitor2bgColor);
					competitor2Panel.setBackground(competitor1bgColor);
				}
				
				// Called on every update, so applying settings also shows the window.
				setVisible(true);
			}
		});
	}
	
	public void updateContent(MatchDetail matchDetail, String rules, RulesManager rulesManager) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A missing match clears all five labels instead of leaving the previous match's
				// text.
				if(matchDetail == null || matchDetail.getMatch() == null) {
					timeLabel.setText("");
					competitor1Name.setText("");
					competitor1Points.setText("");
					competitor2Name.setText("");
					competitor2Points.setText("");
				} else {
					Match match = matchDetail.getMatch();

					String competitor1Text = "";
					String competitor2Text = "";
					
					Competitor competitor1 = match.getCompetitor1();
					// The text is the person's or couple's short name, then "/" and the club's
					// short name; any other competitor type yields only "/" and the club. A
					// missing competitor leaves an empty string.
					if(competitor1 != null) {
						if(competitor1 instanceof PersonCompetitor) {
							PersonCompetitor personCompetitor = (PersonCompetitor) competitor1;
							competitor1Text = personCompetitor.getShortName();
						}
						if(competitor1 instanceof CoupleCompetitor) {
							CoupleCompetitor coupleCompetitor= (CoupleCompetitor) competitor1;
							competitor1Text = coupleCompetitor.getShortName();
						}
						competitor1Text += "/" + competitor1.getClub().getShortName();
					}
					
					Competitor competitor2 = match.getCompetitor2();
					if(competitor2 != null) {
						if(competitor2 instanceof PersonCompetitor) {
							PersonCompetitor personCompetitor = (PersonCompetitor) competitor2;
							competitor2Text = personCompetitor.getShortName();
						}
						if(competitor2 instanceof CoupleCompetitor) {
							CoupleCompetitor coupleCompetitor= (CoupleCompetitor) competitor2;
							competitor2Text = coupleCompetitor.getShortName();
						}
						competitor2Text += "/" + competitor2.getClub().getShortName();
					}
					
					// With flipSides, each text goes to the opposite label, matching the swapped
					// panel colours.
					if(!flipSides) {
						competitor1Name.setText(competitor1Text);
						competitor2Name.setText(competitor2Text);
					} else {
						competitor1Name.setText(competitor2Text);
						competitor2Name.setText(competitor1Text);
					}
					
					String points1Text = "";
					String points2Text = "";
					
					// Rules are looked up by name, and unknown rules leave both points blank. The
					// rules compute points per competitor from the match points, and the result is
					// formatted by match type: 3.0 shows as "3" in a fight and 12.5 as "12.5" in a
					// duo. Other match types stay blank.
					CompetitionRules competitionRules = rulesManager.getCompetitionRules(rules);
					if(competitionRules != null) {
						float points1 = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, matchDetail.getMatchPoints());
						float points2 = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, matchDetail.getMatchPoints());
						if(match.getType() == Match.Type.FIGHT || match.getType() == Match.Type.NEWAZA) {
							points1Text = fightPointsFormat.format(points1);
							points2Text = fightPointsFormat.format(points2);
						} else if(match.getType() == Match.Type.DUO) {
							points1Text = duoPointsFormat.format(points1);
							points2Text = duoPointsFormat.format(points2);
						}
					}
					
					if(!flipSides) {
						competitor1Points.setText(points1Text);
						competitor2Points.setText(points2Text);
					} else {
						competitor1Points.setText(points2Text);
						competitor2Points.setText(points1Text);
					}
					
					String fightTimeLeftText = "";
					
					// Remaining time is formatted as m:ss. For example, 125 gives 2 minutes and 5
					// seconds, shown as "2:05"; null shows nothing.
					Integer fightTimeLeft = match.getFightTimeLeft();
					if(fightTimeLeft != null) {
						int minutes = fightTimeLeft / 60;
						int seconds = fightTimeLeft % 60;
						fightTimeLeftText = String.valueOf(minutes) + ":" + (seconds < 10 ? "0" : "") + String.valueOf(seconds);
					}
					
					timeLabel.setText(fightTimeLeftText);
				}
			}
		});
	}

}
