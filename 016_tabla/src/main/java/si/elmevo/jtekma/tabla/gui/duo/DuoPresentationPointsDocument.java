/*
 * Restricts a text field to a single digit from 0 to 9 and mirrors it into one presentation score
 * on DuoPresentationPoints, addressed by judge, row and part. Every accepted edit is followed by
 * TablaManager.recalculatePoints. Each edit is checked on a copy of the current text before the
 * document changes.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class DuoPresentationPointsDocument extends PlainDocument {

	private int judge;

	private int row;

	private int part;

	private DuoPresentationPoints duoPresentationPoints;

	private TablaManager tablaManager;

	public DuoPresentationPointsDocument(int judge, int row, int part, DuoPresentationPoints duoPresentationPoints, TablaManager tablaManager) {
		super();

		this.judge = judge;
		this.row = row;
		this.part = part;
		this.duoPresentationPoints = duoPresentationPoints;
		this.tablaManager = tablaManager;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, str);
			// Only a field holding exactly "0" is overwritten; the proposed text is rebuilt from
			// str alone. With "0" present, typing "8" at offset 0 or 1 leaves "8".
			if (buffer.length() > 1 && getText(0, getLength()).equals("0")) {
				super.remove(0, 1);
				buffer = new StringBuffer(str);
			}
			int newNum = Integer.parseInt(buffer.toString());

			// A second digit fails the length check and is rejected; non-numeric input ends in
			// the empty catch.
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
			// An emptied field stores 0 for this judge, row and part, so a cleared cell never
			// keeps its previous score.
			if (buffer.length() == 0) {
				super.remove(offs, len);
				duoPresentationPoints.setPoints(judge, row, part, 0);
				tablaManager.recalculatePoints();
			} else {
				int newNum = Integer.parseInt(buffer.toString());

				if (newNum >= 0 && newNum <= 9) {
					super.remove(offs, len);
					
					updatePoints();
					tablaManager.recalculatePoints();
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Parses the whole document after super has changed it, so the stored score always equals the
	 * displayed digit.
	 */
	private void updatePoints() throws NumberFormatException, BadLocationException {
		duoPresentationPoints.setPoints(judge, row, part, Integer.parseInt(super.getText(0, super.getLength())));
	}
	
}
