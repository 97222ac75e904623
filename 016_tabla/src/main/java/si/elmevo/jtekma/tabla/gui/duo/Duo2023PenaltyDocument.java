/*
 * Limits a text field to a single digit from 0 to 9. Each accepted edit is copied into the first
 * or second competitor's penalty on the shared Duo2023Points, and then TablaManager recalculates.
 * Each edit is checked on a copy of the text before the document changes. Rejected or non-numeric
 * edits throw inside the try and are silently dropped.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class Duo2023PenaltyDocument extends PlainDocument {

	private CompetitorType competitorType;

	private Duo2023Points duo2023Points;

	private TablaManager tablaManager;

	public Duo2023PenaltyDocument(CompetitorType competitorType, Duo2023Points duo2023Points, TablaManager tablaManager) {
		super();

		this.competitorType = competitorType;
		this.duo2023Points = duo2023Points;
		this.tablaManager = tablaManager;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, str);
			// A leading zero is dropped only when typing after it. With "0" present, typing "5" at
			// offset 1 builds "05"; the zero is removed from the document and "5" is inserted.
			// Typing at offset 0 builds "50", which is rejected.
			if (buffer.length() > 1 && offs > 0 && buffer.charAt(0) == '0') {
				super.remove(0, 1);
				buffer.deleteCharAt(0);
			}
			int newNum = Integer.parseInt(buffer.toString());

			// The length check keeps the field at one digit. When an edit passes, the document is
			// empty, so inserting at offset 0 leaves the digit alone.
			if (buffer.length() == 1 && newNum >= 0 && newNum <= 9) {
				super.insertString(0, str, attributes);

				updatePoints();
				tablaManager.recalculatePoints();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.delete(offs, offs + len);
			// Clearing the field sets the penalty to 0 instead of keeping the last value.
			if (buffer.length() == 0) {
				super.remove(offs, len);
				if (competitorType == CompetitorType.COMPETITOR1) {
					duo2023Points.setPenalty1(0);
				} else if (competitorType == CompetitorType.COMPETITOR2) {
					duo2023Points.setPenalty2(0);
				}
				tablaManager.recalculatePoints();
			} else {
				int newNum = Integer.parseInt(buffer.toString());

				if (newNum >= 0 && newNum <= 9) {
					super.remove(offs, len);

					updatePoints();
					tablaManager.recalculatePoints();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Parses the whole document after super has applied the edit, so it must run afterwards. A
	 * competitor type other than the two records nothing.
	 */
	private void updatePoints() throws NumberFormatException, BadLocationException {
		if (competitorType == CompetitorType.COMPETITOR1) {
			duo2023Points.setPenalty1(Integer.parseInt(super.getText(0, super.getLength())));
		} else if (competitorType == CompetitorType.COMPETITOR2) {
			duo2023Points.setPenalty2(Integer.parseInt(super.getText(0, super.getLength())));
		}
	}
}
