package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;

/**
 * Text model for one judge's score of one competitor in one round. Each accepted edit is written
 * into DuoPoints and then triggers a recalculation. An edit that fails to parse or falls outside
 * the allowed range is dropped silently.
 */
public class DuoPointsDocument extends PlainDocument {
	private static final long serialVersionUID = 2943157098732026808L;
	
	private CompetitorType competitorType;
	private int round;
	private int judge;
	
	private DuoPoints duoPoints;
	
	private TablaManager tablaManager;
	
	public DuoPointsDocument(CompetitorType competitorType, int round,
			int judge, DuoPoints duoPoints, TablaManager tablaManager) {
		this.competitorType = competitorType;
		this.round = round;
		this.judge = judge;
		this.duoPoints = duoPoints;
		this.tablaManager = tablaManager;
	}

	/**
	 * The row itself locks the fields of judges 4 and 5 when only three judges score, so the document
	 * needs nothing from the match data.
	 */
	public DuoPointsDocument(CompetitorType competitorType, int round,
			int judge, DuoPoints duoPoints, MatchData matchData, TablaManager tablaManager) {
		this(competitorType, round, judge, duoPoints, tablaManager);
	}
	
	@Override
	public void insertString(int offs, String text, AttributeSet attributes)
			throws BadLocationException {
		try {
			// Recalculate new soring input value
			final StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, text);
			
			// Any parse failure, such as "." or "-", ends in the empty catch, so the keystroke is
			// refused.
			final float newNum = Float.parseFloat(buffer.toString());
			
			// Check if in proper numeric scoring range
			if (newNum >= 0 && newNum <= 10) {
				// value already in range
				super.insertString(offs, text, attributes);
				
				// Update internal scoring values
				updatePoints();

				// Recalculate points
				tablaManager.recalculatePoints();
				
			} else if (newNum > 10 && newNum <= 99) {
				// float - 2 digits
				if (text.length() == 1) {
					// A two-digit result is read as a decimal. With "8" in the field, typing "5"
					// gives 85, so ".5" is inserted and the field reads "8.5".
					text = "." + text.substring(0, 1);
				} else {
					// For multi-character text only its second character is kept after the point.
					text = "." + text.substring(1, 2);
				}
				
				// The rewritten text must still give a parseable value in range.
				final StringBuffer rewritten = new StringBuffer(getText(0, getLength()));
				rewritten.insert(offs, text);
				final float rewrittenNum = Float.parseFloat(rewritten.toString());
				if (rewrittenNum < 0 || rewrittenNum > 10) {
					return;
				}
				
				// The insert must come before updatePoints, which reads the document's full text.
				super.insertString(offs, text, attributes);
				
				// Update internal scoring values
				updatePoints();
				
				// Recalculate points
				tablaManager.recalculatePoints();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		try {
			// Recalculate new soring input value
			final StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.delete(offs, offs+len);
			
			// Clearing the field stores 0 instead of parsing, since empty text cannot be parsed.
			if (buffer.length() == 0) {
				// Remove string from swing element 
				super.remove(offs, len);
				
				// Reset internal scoring values
				if (competitorType == CompetitorType.COMPETITOR1) {
					duoPoints.setPoints1(round, judge, 0F);
				} else if (competitorType == CompetitorType.COMPETITOR2) {
					duoPoints.setPoints2(round, judge, 0F);
				}
				
				// Recalculate points
				tablaManager.recalculatePoints();
			} else {
				// A deletion that leaves unparseable text (e.g. "." from "8.") or a value above 10
				// is refused.
				final float newNum = Float.parseFloat(buffer.toString());
				
				// Check if in proper numeric scoring range
				if (newNum >= 0 && newNum <= 10) {
					// Remove string from swing element
					super.remove(offs, len);
					
					// Update internal scoring values
					updatePoints();
	
					// Recalculate points
					tablaManager.recalculatePoints();
		    	}
			}
			
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Stores the whole current field text as the score. Competitor types other than the two
	 * handled here store nothing.
	 */
	private void updatePoints() throws NumberFormatException, BadLocationException {
		if (competitorType == CompetitorType.COMPETITOR1) {
			duoPoints.setPoints1(round, judge, Float.parseFloat(super.getText(0, super.getLength())));
		} else if (competitorType == CompetitorType.COMPETITOR2) {
			duoPoints.setPoints2(round, judge, Float.parseFloat(super.getText(0, super.getLength())));
		}
	}
}
