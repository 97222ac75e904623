/*
 * Moves the keyboard selection through the duo score fields of both competitors in a fixed
 * interleaved order, using each panel's current field number (1..25). It reads both panels and
 * tells one of them which field to select. The two CompetitorPanel references are its only state.
 * Both must be set before selectPrevField or selectNextField runs, because each method reads from
 * both panels.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

/**
 * Implements DuoPointsPanel for both competitors.
 * Handles selecting prev/next field.
 *
 */
public class DuoFieldSelector implements si.elmevo.jtekma.tabla.gui.DuoPointsPanel {

	private CompetitorPanel competitor1Panel;
	private CompetitorPanel competitor2Panel;

	public void setCompetitor1Panel(CompetitorPanel competitor1Panel) {
		this.competitor1Panel = competitor1Panel;
	}

	public void setCompetitor2Panel(CompetitorPanel competitor2Panel) {
		this.competitor2Panel = competitor2Panel;
	}

	@Override
	public void resetPoints() {
		// do nothing
	}

	@Override
	public void selectFirstField() {
		// do nothing
	}

	@Override
	public void selectPrevField() {
		// Walks the forward order backwards. Field 1 of competitor 1 is the start and stays
		// selected. Example: competitor 1 at field 6 goes back to competitor 2 field 10.
		int field1 = competitor1Panel.getSelectedDuoField();
		int field2 = competitor2Panel.getSelectedDuoField();
		
		// Branches are tested top to bottom, so if both panels report a value in a listed range,
		// the earlier branch wins. If neither does, as with 0, nothing changes.
		if(field1==1) {
			competitor1Panel.selectDuoField(1);
		}else if(field1>=2 && field1<=5) {
			competitor1Panel.selectDuoField(field1-1);			

		}else if(field2==1) {
			competitor1Panel.selectDuoField(5);
		}else if(field2>=2 && field2<=10) {
			competitor2Panel.selectDuoField(field2-1);

		}else if(field1==6) {
			competitor2Panel.selectDuoField(10);
		}else if(field1>=7 && field1<=15) {
			competitor1Panel.selectDuoField(field1-1);			

		}else if(field2==11) {
			competitor1Panel.selectDuoField(15);
		}else if(field2>=12 && field2<=20) {
			competitor2Panel.selectDuoField(field2-1);

		}else if(field1==16) {
			competitor2Panel.selectDuoField(20);
		}else if(field1>=17 && field1<=20) {
			competitor1Panel.selectDuoField(field1-1);			

		}else if(field1==21) {
			competitor2Panel.selectDuoField(25);
		}else if(field1>=22 && field1<=25) {
			competitor1Panel.selectDuoField(field1-1);			

		}else if(field2==21) {
			competitor1Panel.selectDuoField(25);
		}else if(field2>=22 && field2<=25) {
			competitor2Panel.selectDuoField(field2-1);			
		}
	}

	@Override
	public void selectNextField() {
		// Forward order: competitor 1 fields 1-5, competitor 2 fields 1-10, competitor 1 fields
		// 6-15, competitor 2 fields 11-20, competitor 1 fields 16-20. After that, fields 21-25
		// alternate in blocks of five between competitor 2 and competitor 1. Example: competitor 1
		// at 5 moves to competitor 2 at 1.
		int field1 = competitor1Panel.getSelectedDuoField();
		int field2 = competitor2Panel.getSelectedDuoField();
		
		if(field1>=1 && field1<=4) {
			competitor1Panel.selectDuoField(field1+1);
		}else if(field1==5) {
			competitor2Panel.selectDuoField(1);		
			
		}else if(field2>=1 && field2<=9) {
			competitor2Panel.selectDuoField(field2+1);
		}else if(field2==10) {
			competitor1Panel.selectDuoField(6);			
			
		}else if(field1>=6 && field1<=14) {
			competitor1Panel.selectDuoField(field1+1);
		}else if(field1==15) {
			competitor2Panel.selectDuoField(11);			

		}else if(field2>=11 && field2<=19) {
			competitor2Panel.selectDuoField(field2+1);
		}else if(field2==20) {
			competitor1Panel.selectDuoField(16);			

		}else if(field1>=16 && field1<=19) {
			competitor1Panel.selectDuoField(field1+1);
		}else if(field1==20) {
			competitor2Panel.selectDuoField(21);			

		}else if(field1>=21 && field1<=24) {
			competitor1Panel.selectDuoField(field1+1);
		}else if(field1==25) {
			competitor2Panel.selectDuoField(21);			

		}else if(field2>=21 && field2<=24) {
			competitor2Panel.selectDuoField(field2+1);
		}else if(field2==25) {
			competitor1Panel.selectDuoField(21);			
		}
	}

	@Override
	public void recalculateRoundPoints() {
		// do nothing
	}

}
