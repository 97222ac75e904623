/*
 * Shows a modal dialog with one coloured half per competitor, where mouse clicks on a heading and
 * on won/lost counters edit the challenge counts kept in the shared MatchData. The primary button
 * (button 1) adds or marks, and any other button removes or clears. Every click re-reads MatchData
 * to rebuild the label text, then refits its font. Hiding the dialog always calls
 * TablaManager.recalculatePoints so scores follow the edited counts. MatchData, TablaManager and
 * the ApplicationContext must be injected through the setters before the dialog is shown or
 * clicked, because the listeners, setVisible and the text lookup all dereference them.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Dialog for recording won and lost challenges of both competitors.
 */
public class ChallengeDialog extends JDialog implements ApplicationContextAware {

	/**
	 * Owner window whose size and position set this dialog's size and location each time it is
	 * shown.
	 */
	private TablaWindow tablaWindow;
	private MatchData matchData;
	private ApplicationContext applicationContext;
	private TablaManager tablaManager;
	
	private JPanel competitor1panel = new JPanel();
	private JLabel competitor1label = new JLabel();
	private JLabel competitor1wonLabel = new JLabel();
	private JLabel competitor1lostLabel = new JLabel();

	private JPanel competitor2panel = new JPanel();
	private JLabel competitor2label = new JLabel();
	private JLabel competitor2wonLabel = new JLabel();
	private JLabel competitor2lostLabel = new JLabel();
	
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	public ChallengeDialog(TablaWindow owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.tablaWindow = owner;
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		// Two cells side by side; the competitor 2 panel is added first, so it fills the left cell
		// and competitor 1 the right.
		setLayout(new GridLayout(1, 2));
		
		competitor2panel.setBackground(Constants.COMPETITOR_2_BG_COLOR);
		// Three rows per side: heading, won counter, lost counter, in the order they are added
		// below.
		competitor2panel.setLayout(new GridLayout(3, 1));
		add(competitor2panel);

		competitor1panel.setBackground(Constants.COMPETITOR_1_BG_COLOR);
		competitor1panel.setLayout(new GridLayout(3, 1));
		add(competitor1panel);
		
		competitor1panel.add(competitor1label);
		competitor1label.setHorizontalAlignment(JLabel.CENTER);
		competitor1label.setForeground(Constants.COMPETITOR_1_FG_COLOR);
		competitor1label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// When no challenge is available, the heading keeps the "not available" text set
				// by resetData and no click changes anything.
				if (!matchData.isChallengeAvailable1()) {
					return;
				}
				
				// Once a lost challenge is recorded, the heading can only be cleared, never set
				// again, until the lost count goes back to 0.
				if(matchData.getChallengesLost1() > 0) {
					competitor1label.setText("");
					return;
				}
				
				// Button 1 marks a pending challenge by showing the challenge text, and any other
				// button clears it.
				if(e.getButton() == 1) {
					competitor1label.setText(getLanguageText("text.challenge"));
				} else {
					competitor1label.setText("");
				}
				
				FontSizeUtil.refitFontSize(Constants.FONT,  competitor1label);
			}
		});

		competitor1panel.add(competitor1wonLabel);
		competitor1wonLabel.setForeground(Constants.COMPETITOR_1_FG_COLOR);
		competitor1wonLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!matchData.isChallengeAvailable1()) {
					return;
				}
				
				// The won counter is frozen while a lost challenge is recorded.
				if(matchData.getChallengesLost1() > 0) {
					return;
				}
				
				// Left click adds one; other buttons subtract one but never below zero, e.g. won 0
				// and a right click stays 0. Recording a win also clears the pending challenge
				// heading.
				if(e.getButton() == 1) {
					competitor1label.setText("");
					matchData.setChallengesWon1(matchData.getChallengesWon1()+1);
				} else if(matchData.getChallengesWon1() > 0) {
					matchData.setChallengesWon1(matchData.getChallengesWon1()-1);
				}
				
				competitor1wonLabel.setText(getLanguageText("text.won") + ": " + matchData.getChallengesWon1());
				FontSizeUtil.refitFontSize(Constants.FONT, competitor1wonLabel);
			}
		});

		competitor1panel.add(competitor1lostLabel);
		competitor1lostLabel.setForeground(Constants.COMPETITOR_1_FG_COLOR);
		competitor1lostLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!matchData.isChallengeAvailable1()) {
					return;
				}
				
				// The lost count is capped at 1: a left click only raises it from 0 to 1, and a
				// right click from 1 back to 0 unfreezes the won counter and heading.
				if(e.getButton() == 1) {
					if(matchData.getChallengesLost1() == 0) {
						competitor1label.setText("");
						matchData.setChallengesLost1(matchData.getChallengesLost1()+1);
					}
				} else if(matchData.getChallengesLost1() > 0) {
					matchData.setChallengesLost1(matchData.getChallengesLost1()-1);
				}
				
				competitor1lostLabel.setText(getLanguageText("text.lost") + ": " + matchData.getChallengesLost1());
				FontSizeUtil.refitFontSize(Constants.FONT, competitor1lostLabel);
			}
		});

		competitor2panel.add(competitor2label);
		competitor2label.setHorizontalAlignment(JLabel.CENTER);
		competitor2label.setForeground(Constants.COMPETITOR_2_FG_COLOR);
		// Competitor 2's three listeners mirror competitor 1's, using the counts and availability
		// flag ending in 2.
		competitor2label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!matchData.isChallengeAvailable2()) {
					return;
				}
				
				if(matchData.getChallengesLost2() > 0) {
					competitor2label.setText("");
					return;
				}
				
				if(e.getButton() == 1) {
					competitor2label.setText(getLanguageText("text.challenge"));
				} else {
					competitor2label.setText("");
				}
				
				FontSizeUtil.refitFontSize(Constants.FONT, competitor2label);
			}
		});

		competitor2panel.add(competitor2wonLabel);
		competitor2wonLabel.setForeground(Constants.COMPETITOR_2_FG_COLOR);
		competitor2wonLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!matchData.isChallengeAvailable2()) {
					return;
				}
				
				if(matchData.getChallengesLost2() > 0) {
					return;
				}
				
				if(e.getButton() == 1) {
					competitor2label.setText("");
					matchData.setChallengesWon2(matchData.getChallengesWon2()+1);
				} else if(matchData.getChallengesWon2() > 0) {
					matchData.setChallengesWon2(matchData.getChallengesWon2()-1);
				}
				
				competitor2wonLabel.setText(getLanguageText("text.won") + ": " + matchData.getChallengesWon2());
				FontSizeUtil.refitFontSize(Constants.FONT, competitor2wonLabel);
			}
		});

		competitor2panel.add(competitor2lostLabel);
		competitor2lostLabel.setForeground(Constants.COMPETITOR_2_FG_COLOR);
		competitor2lostLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!matchData.isChallengeAvailable2()) {
					return;
				}
				
				if(e.getButton() == 1) {
					if(matchData.getChallengesLost2() == 0) {
						competitor2label.setText("");
						matchData.setChallengesLost2(matchData.getChallengesLost2()+1);
					} 
				} else if(matchData.getChallengesLost2() > 0) {
					matchData.setChallengesLost2(matchData.getChallengesLost2()-1);
				}
				
				competitor2lostLabel.setText(getLanguageText("text.lost") + ": " + matchData.getChallengesLost2());
				FontSizeUtil.refitFontSize(Constants.FONT, competitor2lostLabel);
			}
		});

		// Font size depends on label size, so every resize refits all labels.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				redrawElements();
			}
		});

		// The title bar close first runs this listener and then hides the dialog through the
		// overridden setVisible (HIDE_ON_CLOSE). Escape hides the dialog without this listener, so
		// the heading text is kept.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (matchData.isChallengeAvailable1()) {
					competitor1label.setText("");
				}

				if (matchData.isChallengeAvailable2()) {
					competitor2label.setText("");			
				}
			}
		});
		
		// Escape goes through the overridden setVisible, so points are still recalculated.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
				}
			}
		});
	}

	/**
	 * Before showing, the dialog is sized to 80% of the owner's width and 60% of its height. For
	 * example, an owner of 1000×800 gives 800×480, centred on the owner. After hiding, points are
	 * recalculated from the edited counts.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			int width = (int)(tablaWindow.getWidth() * 0.8f);
			int height = (int)(tablaWindow.getHeight() * 0.6f);
			setSize(width, height);
			setLocationRelativeTo(tablaWindow);
			
			redrawElements();
		}
		
		super.setVisible(visible);
		
		if(!visible) {
			tablaManager.recalculatePoints();
		}
	}

	public String getLanguageText(String key) {
		// The key itself is the default, so a missing message shows the raw key instead of
		// failing.
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	/**
	 * Sets each heading on the event thread: "not available" text when that competitor has no
	 * challenge, otherwise empty.
	 */
	public void resetData() {
		if(!matchData.isChallengeAvailable1()) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					competitor1label.setText(getLanguageText("text.notAvailable"));
				}
			});
			
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					competitor1label.setText("");
				}
			});
		}

		if(!matchData.isChallengeAvailable2()) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					competitor2label.setText(getLanguageText("text.notAvailable"));
				}
			});
			
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					competitor2label.setText("");
				}
			});
		}		
	}

	/**
	 * Queued on the event thread. Counter texts are rebuilt from MatchData first, because the font
	 * refit measures the current text. Then all six labels are refitted and the layout is
	 * refreshed.
	 */
	private void redrawElements() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				competitor1wonLabel.setText(getLanguageText("text.won") + ": " + matchData.getChallengesWon1());
				competitor1lostLabel.setText(getLanguageText("text.lost") + ": " + matchData.getChallengesLost1());
				
				competitor2wonLabel.setText(getLanguageText("text.won") + ": " + matchData.getChallengesWon2());
				competitor2lostLabel.setText(getLanguageText("text.lost") + ": " + matchData.getChallengesLost2());

				FontSizeUtil.refitFontSize(Constants.FONT, competitor1label);
				FontSizeUtil.refitFontSize(Constants.FONT, competitor1wonLabel);
				FontSizeUtil.refitFontSize(Constants.FONT, competitor1lostLabel);

				FontSizeUtil.refitFontSize(Constants.FONT, competitor2label);
				FontSizeUtil.refitFontSize(Constants.FONT, competitor2wonLabel);
				FontSizeUtil.refitFontSize(Constants.FONT, competitor2lostLabel);
				
				invalidate();
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * Pre-fills competitor 1's challenge heading and shows the dialog from the event thread.
	 * Because the dialog is modal, this runnable stays in setVisible until the dialog is hidden.
	 */
	public void setShowChallenge1() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				competitor1label.setText(getLanguageText("text.challenge"));
				setVisible(true);
			}
		});
	}

	public void setShowChallenge2() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				competitor2label.setText(getLanguageText("text.challenge"));
				setVisible(true);
			}
		});
	}

	
}
