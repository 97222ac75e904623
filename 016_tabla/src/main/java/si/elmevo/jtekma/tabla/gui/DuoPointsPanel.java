/*
 * Operations of a points panel: resetting points, moving the field selection, and recalculating
 * round points.
 */
package si.elmevo.jtekma.tabla.gui;

public interface DuoPointsPanel {
  public void resetPoints();

  public void selectFirstField();
  
  public void selectPrevField();
  
  public void selectNextField();
  
  public void recalculateRoundPoints();
}
