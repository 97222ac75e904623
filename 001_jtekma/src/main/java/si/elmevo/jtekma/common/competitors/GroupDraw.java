/*
 * Pairs a draw number with a draw group for one competitor in a group competition. It has no
 * logic, and both fields stay null when the no-argument constructor is used.
 */
package si.elmevo.jtekma.common.competitors;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

/**
 * Draw of the competitor inside group in case of group competitions.
 *
 */
public class GroupDraw implements Serializable
    {
  
    private static final long serialVersionUID= 4777149421550103456L;
    
    private Integer drawNumber;
    private Integer drawGroup;

    public GroupDraw()
      {
      }

    /**
     * Both arguments are Integer, so swapping number and group still compiles; the order is number
     * first, then group, and neither value is checked.
     */
    public GroupDraw (Integer drawNumber, Integer drawGroup)
      {
      this.drawNumber= drawNumber;
      this.drawGroup= drawGroup;
      }
    
    
    
    
    
    public Integer getDrawNumber()
      {
      return drawNumber;
      }

    
    public void setDrawNumber(Integer drawNumber)
      {
      this.drawNumber= drawNumber;
      }

    
    public Integer getDrawGroup()
      {
      return drawGroup;
      }

    
    public void setDrawGroup(Integer drawGroup)
      {
      this.drawGroup= drawGroup;
      }

    @Override
    public String toString()
      {
      return new ObjectToString(GroupDraw.class).addProperty("drawNumber", drawNumber).addProperty("drawGroup", drawGroup)
          .generateString();
      }
    
    }
