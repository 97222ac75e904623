/*
 * Restricts a text field to a single digit from 0 to 9 and copies its value into the variety score
 * for part 3 or part 4 of the shared duo presentation points. Each accepted insert or removal
 * changes the text, then stores the score, then asks the manager to recalculate, so totals use the
 * value just stored. Edits that would not leave one digit, or that fail to parse, are dropped
 * silently.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class DuoPresentationVarietyDocument extends PlainDocument {

	private DuoPresentationPoints duoPresentationPoints;
	private TablaManager tablaManager;
	private int part;

	public DuoPresentationVarietyDocument(DuoPresentationPoints duoPresentationPoints, int part,
				TablaManager tablaManager) {
		this.duoPresentationPoints = duoPresentationPoints;
		this.tablaManager = tablaManager;
		this.part = part;
	}

	public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, text);
			// A lone "0" is dropped before the value is checked, so typing 5 into "0" gives 5.
			if (buffer.length() > 1 && getText(0, getLength()).equals("0")) {
				super.remove(0, 1);
				buffer = new StringBuffer(text);
			}
			// Non-digit input makes parseInt throw and the empty catch swallows it, so the edit is
			// ignored; "12" parses but fails the length check.
			int newNum = Integer.parseInt(buffer.toString());
			if (buffer.length() == 1 && newNum >= 0 && newNum <= 9) {
				// Offset 0 is used because the document is empty here: either it was empty before,
				// or its lone zero was just removed.
				super.insertString(0, text, attributes);
				updatePoints();
				tablaManager.recalculatePoints();
			}
		} catch (Exception e) {
		}
	}

	public void remove(int offs, int len) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.delete(offs, offs + len);
			// Clearing the field stores a score of 0 instead of keeping the last digit.
			if (buffer.length() == 0) {
				super.remove(offs, len);
				if (part == 3) {
					duoPresentationPoints.setVariety3(0);
				} else if (part == 4) {
					duoPresentationPoints.setVariety4(0);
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
		} catch (Exception e) {
		}
	}

	private void updatePoints() throws NumberFormatException, BadLocationException {
		if (part == 3) {
			duoPresentationPoints.setVariety3(Integer.parseInt(super.getText(0, super.getLength())));
		} else if (part == 4) {
			duoPresentationPoints.setVariety4(Integer.parseInt(super.getText(0, super.getLength())));
		}
	}

}
