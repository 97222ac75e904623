/*
 * Limits a text field to one digit from 0 to 9 and mirrors it into the penalty of a
 * DuoPresentationPoints. Each accepted insert or removal also triggers
 * TablaManager.recalculatePoints. Edits are checked on a copy of the text first. Non-numeric or
 * multi-digit input is dropped by the empty catch.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class DuoPresentationPenaltyDocument extends PlainDocument {

	private DuoPresentationPoints duoPresentationPoints;

	private TablaManager tablaManager;

	public DuoPresentationPenaltyDocument(DuoPresentationPoints duoPresentationPoints, TablaManager tablaManager) {
		super();

		this.duoPresentationPoints = duoPresentationPoints;
		this.tablaManager = tablaManager;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, str);
			// A field holding exactly "0" is replaced by the typed text at any offset. With "0"
			// present, typing "4" gives "4". With any other digit present, the result would be two
			// characters long and is rejected.
			if (buffer.length() > 1 && getText(0, getLength()).equals("0")) {
				super.remove(0, 1);
				buffer = new StringBuffer(str);
			}
			int newNum = Integer.parseInt(buffer.toString());

			// When this check passes, the document is empty, so inserting at offset 0 gives the
			// single digit.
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
			// Clearing the field resets the penalty to 0, so an empty field never keeps the last
			// penalty.
			if (buffer.length() == 0) {
				super.remove(offs, len);
				duoPresentationPoints.setPenalty(0);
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
	 * Parses the document after super has applied the edit, so callers must invoke it after the
	 * change.
	 */
	private void updatePoints() throws NumberFormatException, BadLocationException {
		duoPresentationPoints.setPenalty(Integer.parseInt(super.getText(0, super.getLength())));
	}
}
