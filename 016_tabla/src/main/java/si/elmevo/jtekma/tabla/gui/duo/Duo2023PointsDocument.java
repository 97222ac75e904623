/*
 * Binds a single-digit text field (0 to 9) to one points cell of a Duo2023Points, chosen by
 * competitor, judge, row and part. Each accepted insert or removal writes the parsed value into
 * that cell and makes TablaManager recalculate. Edits are checked on a copy of the text first.
 * Non-numeric or too-long input is discarded without any message.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class Duo2023PointsDocument extends PlainDocument {

	private CompetitorType competitorType;

	private int judge;

	private int row;

	private int part;

	private Duo2023Points duo2023Points;

	private TablaManager tablaManager;

	public Duo2023PointsDocument(CompetitorType competitorType, int judge, int row, int part, Duo2023Points duo2023Points, TablaManager tablaManager) {
		super();

		this.competitorType = competitorType;
		this.judge = judge;
		this.row = row;
		this.part = part;
		this.duo2023Points = duo2023Points;
		this.tablaManager = tablaManager;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, str);
			// A field holding exactly "0" is overwritten by the typed text wherever the caret is.
			// With "0" present, typing "7" at offset 0 or 1 leaves "7". Any other existing digit
			// makes the proposed text two characters long, which is then rejected.
			if (buffer.length() > 1 && getText(0, getLength()).equals("0")) {
				super.remove(0, 1);
				buffer = new StringBuffer(str);
			}
			int newNum = Integer.parseInt(buffer.toString());

			// Once this passes, the document is empty, so the single digit goes in at offset 0.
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
			// Emptying the field writes 0 into this judge, row and part cell, so a cleared cell
			// never keeps its old score.
			if (buffer.length() == 0) {
				super.remove(offs, len);
				if (competitorType == CompetitorType.COMPETITOR1) {
					duo2023Points.setPoints1(judge, row, part, 0);
				} else if (competitorType == CompetitorType.COMPETITOR2) {
					duo2023Points.setPoints2(judge, row, part, 0);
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
	 * Reads the document after the edit, so the stored value always matches what is shown. A
	 * competitor type other than the two leaves the cell untouched.
	 */
	private void updatePoints() throws NumberFormatException, BadLocationException {
		if (competitorType == CompetitorType.COMPETITOR1) {
			duo2023Points.setPoints1(judge, row, part, Integer.parseInt(super.getText(0, super.getLength())));
		} else if (competitorType == CompetitorType.COMPETITOR2) {
			duo2023Points.setPoints2(judge, row, part, Integer.parseInt(super.getText(0, super.getLength())));
		}
	}
	
}
