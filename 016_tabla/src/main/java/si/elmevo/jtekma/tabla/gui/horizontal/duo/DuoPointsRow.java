/*
 * Shows one round's scoring line for one competitor: a round label, five editable judge scores and
 * their trimmed total. The fields get their DuoPointsDocument only once match data, duo points and
 * the manager have all been set, in any order. After that, resetPoints copies the stored scores
 * into the fields and recalculateRoundPoints rebuilds the total. Every change to the widgets is
 * queued onto the Swing event thread.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.DuoPointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoTextFieldKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class DuoPointsRow extends JPanel {

	private JLabel numberLabel = new JLabel();
	/**
	 * Holds one field per judge: index 0 is judge 1 and index 4 is judge 5, so the other methods
	 * convert with judge - 1.
	 */
	private JTextField[] points = new JTextField[5];
	private JLabel pointsSum = new JLabel("0.0"); //$NON-NLS-1$
	private int round;
	private MatchData matchData;
	private DuoPoints duoPoints;
	private TablaManager tablaManager;
	private CompetitorType competitorType;
	/**
	 * Set on the first successful document setup; later setter calls store their new value but
	 * leave the documents built with the first references.
	 */
	private boolean documentForFieldsSet = false;
	private DuoTextFieldKeyListener duoTextFieldKeyListener;

	public DuoPointsRow(final CompetitorType competitorType, final int round) {
		super();
		this.competitorType = competitorType;
		this.round = round;
		setLayout(new GridLayout(1, 7));
		numberLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Rounds 1 to 4 show their number, and any higher round shows "E".
		if (round <= 4) 
			numberLabel.setText(String.valueOf(round));
		else
			numberLabel.setText("E"); //$NON-NLS-1$
		add(numberLabel);
		for (int i = 0; i < points.length; i++) {
			points[i] = new JTextField("0.0"); //$NON-NLS-1$
			points[i].setHorizontalAlignment(SwingConstants.CENTER);
			add(points[i]);
		}
		pointsSum.setHorizontalAlignment(SwingConstants.CENTER);
		add(pointsSum);
		// This one listener instance is shared by all five fields, so each field reports to the
		// same selector.
		duoTextFieldKeyListener = new DuoTextFieldKeyListener();
	}

	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		for (JTextField pointField : points) {
			pointField.addKeyListener(windowKeyListener);
		}
	}
	
	public void setMatchData(final MatchData matchData) {
		this.matchData = matchData;
		setDocumentForFields();
	}

	public void setDuoPoints(final DuoPoints duoPoints) {
		this.duoPoints = duoPoints;
		setDocumentForFields();
	}

	public void setTablaManager(final TablaManager tablaManager) {
		this.tablaManager = tablaManager;
		setDocumentForFields();
	}

	public void setDuoFieldSelector(final DuoFieldSelector duoFieldSelector) {
		for (JTextField pointField : points) {
			duoTextFieldKeyListener.setDuoPointsPanel(duoFieldSelector);
			pointField.addKeyListener(duoTextFieldKeyListener);
		}
	}

	/**
	 * Returns early until all three dependencies are present, which is why each of the three
	 * setters calls it.
	 */
	private void setDocumentForFields() {
		if (duoPoints==null || tablaManager==null || matchData==null) return;
		if (documentForFieldsSet) return;
		documentForFieldsSet = true;
		for (int i = 0; i < points.length; i++)
			points[i].setDocument(new DuoPointsDocument(competitorType, round, i + 1, duoPoints, matchData, tablaManager));
	}

	/**
	 * Takes the judge number from 1 to 5, focuses that field and selects its whole text so typing
	 * replaces the value.
	 */
	public void selectField(final int index) {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				points[index - 1].requestFocus();
				points[index - 1].setSelectionStart(0);
				points[index - 1].setSelectionEnd(points[index - 1].getText().length());
			}
		});
	}

	/**
	 * Returns the judge number of the focused field, or 0 when none of the five has focus.
	 */
	public int getSelectedField() {
		for (int judge = 1; judge <= 5; judge++)
			if (points[judge - 1].hasFocus())
				return judge;
		return 0;
	}

	/**
	 * Reads the stored points for this row's competitor and round when the event thread runs the
	 * task, then recomputes the total.
	 */
	public void resetPoints() {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				for (int judge = 1; judge <= 5; judge++) {
					if (competitorType == CompetitorType.COMPETITOR1)
						points[judge - 1].setText(Constants.DUO_POINTS_FORMAT.format(duoPoints.getPoints1(round, judge)));
					else if (competitorType == CompetitorType.COMPETITOR2)
						points[judge - 1].setText(Constants.DUO_POINTS_FORMAT.format(duoPoints.getPoints2(round, judge)));
					FontSizeUtil.refitFontSize(Constants.FONT, points[judge - 1]);
				}
				recalculateRoundPoints();
			}
		});
	}

	/**
	 * Drops the highest and lowest of the five stored scores and sums the other three; a type
	 * other than the two competitors counts every score as 0.
	 */
	public void recalculateRoundPoints() {
		float sum = 0;
		float min = Integer.MAX_VALUE;
		float max = Integer.MIN_VALUE;
		for (int judge = 1; judge <= 5; judge++) {
			float points = 0;
			if (competitorType == CompetitorType.COMPETITOR1)
				points = duoPoints.getPoints1(round, judge);
			else if (competitorType == CompetitorType.COMPETITOR2)
				points = duoPoints.getPoints2(round, judge);
			sum += points;
			min = Math.min(min, points);
			max = Math.max(max, points);
		}
		// For scores 7.0, 7.5, 8.0, 8.5 and 9.0 the sum 40.0 minus 7.0 and 9.0 leaves 24.0.
		sum -= (min + max);
		// Rounds to one decimal; for example 23.96 becomes 240 tenths and shows as 24.0.
		sum = Math.round(sum * 10) / 10f;
		final float t = sum;
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				pointsSum.setText(Constants.DUO_POINTS_FORMAT.format(t));
				FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
			}
		});
	}

	public void redrawElements() {
		// The judge count is read on the calling thread, and the queued task uses that captured
		// value.
		final int judges = matchData.getDuoJudges();
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				// With three judges, fields 4 and 5 are fixed at "0" and "10" and locked. If the
				// stored scores match these values, the min and max trimming removes exactly those
				// two.
				if (judges==3) {
					if (!points[3].getText().equals("0")) //$NON-NLS-1$
						points[3].setText("0"); //$NON-NLS-1$
					points[3].setEnabled(false);
					if (!points[4].getText().equals("10")) //$NON-NLS-1$
						points[4].setText("10"); //$NON-NLS-1$
					points[4].setEnabled(false);
				} else {
					points[3].setEnabled(true);
					points[4].setEnabled(true);
				}
				FontSizeUtil.refitFontSize(Constants.FONT, numberLabel, "E"); //$NON-NLS-1$
				for (JTextField pointField : points)
					FontSizeUtil.refitFontSize(Constants.FONT, pointField);
				FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
			}
		});
	}

	@Override
	public void setBackground(final Color bg) {
		// The superclass constructor can call this override before the field initializers run, so
		// the labels may still be null here.
		super.setBackground(bg);
		if (numberLabel!=null)
			numberLabel.setBackground(bg);
		if (pointsSum!=null)
			pointsSum.setBackground(bg);
	}

	@Override
	public void setForeground(final Color fg) {
		super.setForeground(fg);
		if (numberLabel!=null)
			numberLabel.setForeground(fg);
		if (pointsSum!=null)
			pointsSum.setForeground(fg);
	}

}
