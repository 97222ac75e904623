/*
 * Keeps a text field holding a value from 0 to 9 and stores it as one competitor's variety score
 * for part 3 or 4 on Duo2023Points. TablaManager recalculates after each accepted change. Unlike
 * the other digit documents, inserts are checked by numeric value rather than text length, and the
 * whole text is rewritten. Any part number other than 3 or 4 stores nothing, though recalculation
 * still runs.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class Duo2023VarietyDocument extends PlainDocument {

	private CompetitorType competitorType;

	private Duo2023Points duo2023Points;

	private TablaManager tablaManager;

	private int part;

	public Duo2023VarietyDocument(CompetitorType competitorType, Duo2023Points duo2023Points, int part, TablaManager tablaManager) {
		super();

		this.competitorType = competitorType;
		this.duo2023Points = duo2023Points;
		this.tablaManager = tablaManager;
		this.part = part;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
		try {
			StringBuffer buffer = new StringBuffer(getText(0, getLength()));
			buffer.insert(offs, str);
			// One leading zero is stripped whatever the insert offset. Typing "7" after "0" gives
			// "07", which becomes "7" and is accepted. Typing "7" before "0" gives "70", which is
			// 70 and rejected.
			if (buffer.length() > 1 && buffer.charAt(0) == '0') {
				super.remove(0, 1);
				buffer.deleteCharAt(0);
			}
			int newNum = Integer.parseInt(buffer.toString());

			// Only the parsed value is range-checked, not the length. The document is then cleared
			// and replaced with the whole checked text instead of inserting str at offs.
			if (newNum >= 0 && newNum <= 9) {
				super.remove(0, getLength());
				super.insertString(0, buffer.toString(), attributes);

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
			if (buffer.length() == 0) {
				super.remove(offs, len);
				// Part 3 and part 4 map to separate setters per competitor, so clearing resets
				// exactly one of the four variety values to 0.
				if (competitorType == CompetitorType.COMPETITOR1) {
					if (part == 3) {
						duo2023Points.setVariety13(0);
					} else if (part == 4) {
						duo2023Points.setVariety14(0);
					}
				} else if (competitorType == CompetitorType.COMPETITOR2) {
					if (part == 3) {
						duo2023Points.setVariety23(0);
					} else if (part == 4) {
						duo2023Points.setVariety24(0);
					}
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
	 * Parses the full document text after super has changed it. The competitor type and part pick
	 * one of four setters, and any other combination writes nothing.
	 */
	private void updatePoints() throws NumberFormatException, BadLocationException {
		if (competitorType == CompetitorType.COMPETITOR1) {
			if (part == 3) {
				duo2023Points.setVariety13(Integer.parseInt(super.getText(0, super.getLength())));
			} else if (part == 4) {
				duo2023Points.setVariety14(Integer.parseInt(super.getText(0, super.getLength())));
			}
		} else if (competitorType == CompetitorType.COMPETITOR2) {
			if (part == 3) {
				duo2023Points.setVariety23(Integer.parseInt(super.getText(0, super.getLength())));
			} else if (part == 4) {
				duo2023Points.setVariety24(Integer.parseInt(super.getText(0, super.getLength())));
			}
		}
	}

}
