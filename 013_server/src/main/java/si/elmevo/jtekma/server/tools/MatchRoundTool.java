/*
 * Maps a fight number in a tree category to the round it belongs to. The 4- to 64-competitor
 * bracket trees share one fixed numbering, and the six-competitor tree has its own short
 * numbering. Numbers outside the known ranges and tree types not listed give null.
 */
package si.elmevo.jtekma.server.tools;

import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.matches.MatchRound;

/**
 * Class providing MatchRound determination tools. 
 */
public final class MatchRoundTool {
    
    /**
     * The private constructor prevents instances, so getMatchRound is called statically.
     */
    private MatchRoundTool() {
    }
    
    /**
     * Gets current MatchRound tree of {@link si.elmevo.jtekma.common.competitors.Competitor} depending on competitor group and tree type
     * 
     * @param matchNumber
     *            matchNumber of match
     * @param treeCategory
     *            category
     * @return MatchRound of {@link si.elmevo.jtekma.common.competitors.Competitor}
     */
    public static MatchRound getMatchRound(int matchNumber, TreeCategory treeCategory) {
        // TODO: add other tree supports
        
        if(treeCategory.getTreeType() == TreeCategory.TreeType.TREE4 || treeCategory.getTreeType() == TreeCategory.TreeType.TREE8 || treeCategory.getTreeType() == TreeCategory.TreeType.TREE16 ||
                treeCategory.getTreeType() == TreeCategory.TreeType.TREE32 || treeCategory.getTreeType() == TreeCategory.TreeType.TREE64) {
            // Bracket fights run from 1 to 124 whatever the tree size, with main-draw rounds and
            // repechage blocks alternating. For example, fight 100 falls in 97-104 and is
            // repechage, while fight 106 falls in 105-108 and is a quarter final.
            if (matchNumber >= 1 && matchNumber <= 32)
                return MatchRound.THIRTY_TWO_FINALS;
            else if (matchNumber >= 33 && matchNumber <= 48)
                return MatchRound.SIXTEEN_FINALS;
            else if (matchNumber >= 49 && matchNumber <= 64)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 65 && matchNumber <= 80)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 81 && matchNumber <= 88)
                return MatchRound.EIGHTH_FINALS;
            else if (matchNumber >= 89 && matchNumber <= 96)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 97 && matchNumber <= 104)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 105 && matchNumber <= 108)
                return MatchRound.QUARTER_FINALS;
            else if (matchNumber >= 109 && matchNumber <= 112)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 113 && matchNumber <= 116)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 117 && matchNumber <= 118)
                return MatchRound.HALF_FINALS;
            else if (matchNumber >= 119 && matchNumber <= 120)
                return MatchRound.REPECHAGE;
            else if (matchNumber >= 121 && matchNumber <= 122) {
                // Fights 121 and 122 are third-place fights only when the category has a double
                // third place, and otherwise count as repechage; fight 123 is always a third-place
                // fight.
                if (treeCategory.getDouble3rdPlace())
                    return MatchRound.FOR_3RD_PLACE;
                return MatchRound.REPECHAGE;
            } else if (matchNumber == 123)
                return MatchRound.FOR_3RD_PLACE;
            else if (matchNumber == 124)
                return MatchRound.FINALS;
            
        } else if(treeCategory.getTreeType() == TreeCategory.TreeType.TREE6) {
            // In the six-competitor tree, fights 1 to 6 are the group fights the table calculator
            // uses and get null here. Fights 7 and 8 are semi-finals, 9 decides third place and 10
            // is the final.
            if (matchNumber >= 7 && matchNumber <= 8)
                return MatchRound.HALF_FINALS;
            else if (matchNumber == 9)
                return MatchRound.FOR_3RD_PLACE;
            else if (matchNumber == 10)
                return MatchRound.FINALS;
        }

        // Reached for unlisted tree types, for numbers outside the listed ranges such as 0 or 125,
        // and for TREE6 fights below 7.
        return null;
    }
}
