/*
 * Shows a two-competitor scoreboard: a right-hand column with each competitor's points, the
 * competitors' names (with club) above and below, and between them an info panel plus a points
 * panel chosen by table type. Spring injects the info, fight and duo panels and the match data
 * through setters, then calls afterPropertiesSet, which places the info panel and triggers the
 * first redraw. redrawElements restyles everything and swaps the right points panel into the
 * center on the Swing event thread, while the MatchPanel methods prepare text on the caller's
 * thread and hand label updates to that thread.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;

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

@Deprecated
public class HorizontalMatchPanel extends JPanel implements InitializingBean, ApplicationContextAware, MatchPanel {

	private static final long serialVersionUID = -1513176730832548486L;
	
	/* GUI ELEMENTS */
	private NumberFormat fightPointsFormat = new DecimalFormat("0");
	/**
	 * Duo scores keep one decimal, so 7.3 shows as "7.3" and 21 as "21.0"; fight scores use the
	 * pattern above and show no decimals.
	 */
	private NumberFormat duoPointsFormat = new DecimalFormat("0.0");
	private Color competitor1fgColor = Color.WHITE;
	private Color competitor1bgColor = Constants.COMPETITOR_1_BG_COLOR; // dark red
	private Color competitor2fgColor = Color.WHITE;
	private Color competitor2bgColor = Constants.COMPETITOR_2_BG_COLOR; // dark blue
	private JPanel pointsPanel = new JPanel();
	private JLabel points1label = new JLabel();
	private JLabel points2label = new JLabel();
	private JPanel competitorName1panel = new JPanel();
	private JLabel name1label = new JLabel();
	private JPanel competitorName2panel = new JPanel();
	private JLabel name2label = new JLabel();
	/**
	 * Base sizes for the name and points labels, passed to FontSizeUtil.refitFontSize with the
	 * label each time its text changes.
	 */
	private Font nameFont = new Font("Serif", Font.BOLD, 50);
	private Font pointsFont = new Font("Serif", Font.BOLD, 120);
	/**
	 * Holds the info panel on its west side and, in its center, whichever of the fight or duo
	 * points panels matches the current table type.
	 */
	private JPanel centerPointsPanel = new JPanel();
	
	/* SPRING DEPENDENCIES */
	private InfoPanel infoPanel;
	private HorizontalFightPointsPanel fightPointsPanel; 
	private HorizontalDuoPointsPanel duoPointsPanel;
	
	/* LOCAL DEPENDENCIES */
	private MatchData matchData;

	/* SPRING BEANS SETTERS */
	public void setInfoPanel(InfoPanel infoPanel) { this.infoPanel = infoPanel; }
	public void setFightPointsPanel(HorizontalFightPointsPanel fightPointsPanel) { this.fightPointsPanel = fightPointsPanel; }
	public void setDuoPointsPanel(HorizontalDuoPointsPanel duoPointsPanel) { this.duoPointsPanel = duoPointsPanel; }
	public void setMatchData(MatchData matchData) { this.matchData = matchData; }

	/* SPRING CONTEXT */
	private ApplicationContext applicationContext;
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	/**
	 * Looks up a message for the match's locale and falls back to the key itself, so a missing
	 * entry shows the raw key instead of failing.
	 */
	public String getLanguageText(String key) {
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}
	
	/**
	 * Builds only the fixed layout; the injected panels are not set yet when the constructor runs,
	 * so they are attached in afterPropertiesSet and redrawElements.
	 */
	public HorizontalMatchPanel() {
		setLayout(new BorderLayout());
		
		add(pointsPanel, BorderLayout.EAST);
		pointsPanel.setLayout(new GridLayout(2, 1));
		pointsPanel.add(points1label);
		pointsPanel.add(points2label);
		points1label.setFont(pointsFont);
		points2label.setFont(pointsFont);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		add(centerPanel, BorderLayout.CENTER);
		competitorName1panel.setLayout(new BorderLayout());
		centerPanel.add(competitorName1panel, BorderLayout.NORTH);
		competitorName1panel.add(name1label, BorderLayout.CENTER);
		competitorName2panel.setLayout(new BorderLayout());
		centerPanel.add(competitorName2panel, BorderLayout.SOUTH);
		competitorName2panel.add(name2label, BorderLayout.CENTER);
		name1label.setFont(nameFont);
		name2label.setFont(nameFont);
		
		centerPointsPanel.setLayout(new BorderLayout());
		centerPanel.add(centerPointsPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Runs after Spring has called every setter, so infoPanel, both points panels and matchData
	 * are available for the first redraw.
	 */
	public void afterPropertiesSet() throws Exception {
		centerPointsPanel.add(infoPanel, BorderLayout.WEST);
		redrawElements();
	}
	
	public void redrawElements() {
		
		// Swing components should be changed only on the event dispatch thread, and this method
		// can be reached from other threads.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				pointsPanel.setPreferredSize(new Dimension(350, 0));
				pointsPanel.setBackground(competitor2bgColor);
				points1label.setOpaque(true);
				points1label.setForeground(competitor1fgColor);
				points1label.setBackground(competitor1bgColor);
				points1label.setHorizontalAlignment(SwingConstants.CENTER);
				points2label.setOpaque(true);
				points2label.setForeground(competitor2fgColor);
				points2label.setBackground(competitor2bgColor);
				points2label.setHorizontalAlignment(SwingConstants.CENTER);
				
				competitorName1panel.setPreferredSize(new Dimension(0, 200));
				name1label.setBackground(competitor1bgColor);
				name1label.setForeground(competitor1fgColor);
				name1label.setOpaque(true);
				name1label.setHorizontalAlignment(SwingConstants.CENTER);
				
				competitorName2panel.setPreferredSize(new Dimension(0, 200));
				name2label.setBackground(competitor2bgColor);
				name2label.setForeground(competitor2fgColor);
				name2label.setOpaque(true);
				name2label.setHorizontalAlignment(SwingConstants.CENTER);
				
				infoPanel.setPreferredSize(new Dimension(190, 0));
				
				// Joins name and club with " / " only when both are present: name "N" with club
				// "C" gives "N / C", an empty name gives "C", an empty club leaves "N".
				String competitor1 = matchData.getName1();
				if (!matchData.getClub1().isEmpty()) {
					if (!competitor1.isEmpty())
						competitor1 += " / ";
					competitor1 += matchData.getClub1();
				}
				name1label.setText(competitor1);
				FontSizeUtil.refitFontSize(nameFont, name1label);
				String competitor2 = matchData.getName2();
				if (!matchData.getClub2().isEmpty()) {
					if (!competitor2.isEmpty())
						competitor2 += " / ";
					competitor2 += matchData.getClub2();
				}
				name2label.setText(competitor2);
				FontSizeUtil.refitFontSize(nameFont, name2label);
				
				if (matchData.getTableType() == TableType.FIGHT) {
					
					boolean change = true;
					// One scan of the center panel: finding the wanted panel means nothing
					// changes, finding the other one removes it so the wanted one can take the
					// center slot, and the info panel matches neither.
					for (Component component : centerPointsPanel.getComponents()) {
						if (component == fightPointsPanel) {
							change = false;
							break;
						} else if (component == duoPointsPanel) {
							centerPointsPanel.remove(component);
							break;
						}
					}
					if (change) {
						centerPointsPanel.add(fightPointsPanel, BorderLayout.CENTER);
						// Revalidating after swapping children lays out the newly added panel;
						// without it the panel would not appear until some other layout pass.
						revalidate();
						repaint();
						fightPointsPanel.redrawElements();
					}
					
				} else {
					
					boolean change = true;
					for (Component component : centerPointsPanel.getComponents()) {
						if (component == duoPointsPanel) {
							change = false;
							break;
						} else if (component == fightPointsPanel) {
							centerPointsPanel.remove(component);
							break;
						}
					}
					if (change) {
						centerPointsPanel.add(duoPointsPanel, BorderLayout.CENTER);
						revalidate();
						repaint();
						duoPointsPanel.redrawElements();
					}
				}
			}
		});
		
		// The child panels are redrawn on every call, not only after a swap, and these calls run
		// on the calling thread right after the task above is queued.
		fightPointsPanel.redrawElements();
		duoPointsPanel.redrawElements();
		infoPanel.redrawElements();
	}

	/* MATCHPANEL INTERFACE IMPLEMENTATION */

	public void setPoints1(float points) {
		// The format follows the table type at call time: FIGHT gives whole numbers, so 3.6 shows
		// as "4", and other types show one decimal.
		String text;
		if (matchData.getTableType() == TableType.FIGHT)
			text = fightPointsFormat.format(points);
		else
			text = duoPointsFormat.format(points);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				points1label.setText(text);
				FontSizeUtil.refitFontSize(pointsFont, points1label);
			}
		});
	}
	public void setPoints2(float points) {
		String text;
		if (matchData.getTableType() == TableType.FIGHT)
			text = fightPointsFormat.format(points);
		else
			text = duoPointsFormat.format(points);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				points2label.setText(text);
				FontSizeUtil.refitFontSize(pointsFont, points2label);
			}
		});
	}
	/**
	 * Replaces competitor 1's name row with the localized "text.winner" message and blanks the
	 * other name; names return only when redrawElements rebuilds them from matchData.
	 */
	public void setWinner1() { 
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				name1label.setText(getLanguageText("text.winner"));
				FontSizeUtil.refitFontSize(nameFont, name1label);
				name2label.setText("");
			}
		});
	}
	public void setWinner2() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				name2label.setText(getLanguageText("text.winner"));
				FontSizeUtil.refitFontSize(nameFont, name2label);
				name1label.setText("");
			}
		});
	}
}
