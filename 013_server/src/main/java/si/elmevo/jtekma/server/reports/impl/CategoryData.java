/*
 * Bundles everything gathered for one category into a single serializable object: its name, a flat
 * string table, nested tables keyed by round, match rows and placing rows each kept both as one
 * list and grouped by rank, and the tree, repassage, third-place and custom settings. Every setter
 * stores the reference it is given, and every getter returns that same reference. No copy is made,
 * so changes a caller makes to a returned list, map or array show through this object. toString
 * lists all eleven fields in declaration order.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;

public class CategoryData
        implements Serializable
{
    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 3550146961477453959L;
    private String categoryName;
    /**
     * Two-dimensional string array that stays null until setTableContent is called.
     */
    private String[][] tableContent;
    /**
     * Three levels of lookup, first by Round, then by Rank, then by an Integer key, each leaf
     * being a two-dimensional string array like tableContent; it stays null unless
     * setDuoTableContent is called, so readers must handle a missing map.
     */
    private Map<Round, Map<Rank, Map<Integer, String[][]>>> duoTableContent;
    private List<MatchData> matchDatas;
    /**
     * Holds MatchData grouped by Rank, set separately from matchDatas; nothing in this class keeps
     * the flat list and the grouped map consistent.
     */
    private Map<Rank, List<MatchData>> matchDataForRank;
    private List<PlacingData> placingDatas;
    /**
     * Holds PlacingData grouped by Rank, set separately from placingDatas, with the same lack of
     * any consistency check as the match fields.
     */
    private Map<Rank, List<PlacingData>> placingsForRanks;
    /**
     * Primitive flag that reads false when its setter is never called; custom behaves the same
     * way.
     */
    private boolean display3rdPlaceMatch;
    private TreeCategory.TreeType treeType;
    private TreeCategory.RepassageType repassageType;
    private boolean custom;

    public String getCategoryName()
    {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String[][] getTableContent()
    {
        return this.tableContent;
    }

    public void setTableContent(String[][] tableContent)
    {
        this.tableContent = tableContent;
    }

    public Map<Round, Map<Rank, Map<Integer, String[][]>>> getDuoTableContent()
    {
        return this.duoTableContent;
    }

    public void setDuoTableContent(Map<Round, Map<Rank, Map<Integer, String[][]>>> duoTableContent)
    {
        this.duoTableContent = duoTableContent;
    }

    public List<MatchData> getMatchDatas()
    {
        return this.matchDatas;
    }

    public void setMatchDatas(List<MatchData> matchDatas)
    {
        this.matchDatas = matchDatas;
    }

    public Map<Rank, List<MatchData>> getMatchDataForRank()
    {
        return this.matchDataForRank;
    }

    public void setMatchDataForRank(Map<Rank, List<MatchData>> matchDataForRank)
    {
        this.matchDataForRank = matchDataForRank;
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

    public boolean isDisplay3rdPlaceMatch()
    {
        return this.display3rdPlaceMatch;
    }

    public void setDisplay3rdPlaceMatch(boolean display3rdPlaceMatch)
    {
        this.display3rdPlaceMatch = display3rdPlaceMatch;
    }

    public TreeCategory.TreeType getTreeType()
    {
        return this.treeType;
    }

    public void setTreeType(TreeCategory.TreeType treeType)
    {
        this.treeType = treeType;
    }

    public TreeCategory.RepassageType getRepassageType()
    {
        return this.repassageType;
    }

    public void setRepassageType(TreeCategory.RepassageType repassageType)
    {
        this.repassageType = repassageType;
    }

    public boolean isCustom()
    {
        return this.custom;
    }

    public void setCustom(boolean custom)
    {
        this.custom = custom;
    }

    @Override
    public String toString()
    {
        // The arrays, maps and lists are handed to addProperty as they are, so how they appear in
        // the resulting text is decided by ObjectToString.
        return new ObjectToString(CategoryData.class).addProperty("categoryName", this.categoryName).addProperty("tableContent", this.tableContent)
                .addProperty("duoTableContent", this.duoTableContent).addProperty("matchDatas", this.matchDatas)
                .addProperty("matchDataForRank", this.matchDataForRank).addProperty("placingDatas", this.placingDatas)
                .addProperty("placingsForRanks", this.placingsForRanks).addProperty("display3rdPlaceMatch", this.display3rdPlaceMatch)
                .addProperty("treeType", this.treeType).addProperty("repassageType", this.repassageType)
                .addProperty("custom", this.custom).generateString();
    }
}
