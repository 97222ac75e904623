/*
 * Serializable pairing of a category name with its placings, kept either as one flat PlacingData
 * list or as lists grouped by Rank. Each convenience constructor fills only one of the two forms
 * and leaves the other null, so a reader has to check which one is present. The setters can fill
 * either form, or both, afterwards.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Rank;

public class CategoryPlacingData
        implements Serializable
{
    private static final long serialVersionUID = 7874899666072450471L;
    private String categoryName;
    private List<PlacingData> placingDatas;
    private Map<Rank, List<PlacingData>> placingsForRanks;

    /**
     * Leaves all three fields null, for code that fills the object through the setters.
     */
    public CategoryPlacingData()
    {
    }

    /**
     * Flat form: placingsForRanks stays null.
     */
    public CategoryPlacingData(String categoryName, List<PlacingData> placingDatas)
    {
        this.categoryName = categoryName;
        this.placingDatas = placingDatas;
    }

    /**
     * Grouped form: placingDatas stays null.
     */
    public CategoryPlacingData(String categoryName, Map<Rank, List<PlacingData>> placingsForRanks)
    {
        this.categoryName = categoryName;
        this.placingsForRanks = placingsForRanks;
    }

    public String getCategoryName()
    {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public List<PlacingData> getPlacingDatas()
    {
        return this.placingDatas;
    }

    public void setPlacingDatas(List<PlacingData> placingDatas)
    {
        this.placingDatas = placingDatas;
    }

    public Map<Rank, List<PlacingData>> getPlacingsForRanks()
    {
        return this.placingsForRanks;
    }

    public void setPlacingsForRanks(Map<Rank, List<PlacingData>> placingsForRanks)
    {
        this.placingsForRanks = placingsForRanks;
    }

    @Override
    public String toString()
    {
        return new ObjectToString(CategoryPlacingData.class).addProperty("categoryName", this.categoryName).addProperty("placingDatas", this.placingDatas)
                .addProperty("placingsForRanks", this.placingsForRanks).generateString();
    }
}
