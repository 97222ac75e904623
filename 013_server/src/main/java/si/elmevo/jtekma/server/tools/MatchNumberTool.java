/*
 * Converts match numbers between a fixed numbering that runs up to 124 and a compact numbering
 * that starts at 1 for smaller trees. It also walks a TreeAdvancment backwards to find where a
 * competitor entered a match. The two recursive lookups work on the fixed numbering. At each step
 * they ask the TreeAdvancment for the item that feeds one competitor slot of a match.
 */
package si.elmevo.jtekma.server.tools;

import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;

public class MatchNumberTool {
    
    /**
     * Each tree size keeps only some blocks of the fixed numbering and shifts them so they run on
     * from 1, block after block. Numbers outside a listed block come back unchanged. With
     * double3rdPlace set, 124 takes the same compact number as 123; otherwise it takes the next
     * one.
     */
    public static int getTransformedMatchNumber(TreeCategory.TreeType treeType, boolean double3rdPlace, int matchNumber) {
        int transformedMatchNumber = matchNumber;
        if (treeType == TreeCategory.TreeType.TABLE2 || treeType == TreeCategory.TreeType.TABLE3 || treeType == TreeCategory.TreeType.TABLE4 || treeType == TreeCategory.TreeType.TABLE5) {
            // za tabele ostane originalna stevilka
        } else if (treeType == TreeCategory.TreeType.TREE4) {
            // TREE4 maps 117-118 to 1-2, then 123 to 3 and 124 to 4, whatever double3rdPlace is.
            if (matchNumber >= 117 && matchNumber <= 118) {
                transformedMatchNumber = matchNumber - 117 + 1;                
            } else if (matchNumber == 123) {
                transformedMatchNumber = matchNumber - 123 + 3;                
            } else if (matchNumber == 124) {
                transformedMatchNumber = matchNumber - 124 + 4;                
            }
        } else if (treeType == TreeCategory.TreeType.TREE8){
            if (matchNumber >= 105 && matchNumber <= 108) {
                transformedMatchNumber = matchNumber - 105 + 1;                
            } else if (matchNumber >= 117 && matchNumber <= 122) {
                transformedMatchNumber = matchNumber - 117 + 5;                
            } else if (matchNumber == 123) {
                transformedMatchNumber = matchNumber - 123 + 11;                
            } else if (matchNumber == 124) {
                transformedMatchNumber = matchNumber - 124 + 11;                
                if (!double3rdPlace) {
                    transformedMatchNumber = matchNumber - 124 + 12;                
                }
            }
        } else if (treeType == TreeCategory.TreeType.TREE16){
            if (matchNumber >= 81 && matchNumber <= 88) {
                transformedMatchNumber = matchNumber - 81 + 1;                
            } else if (matchNumber >= 105 && matchNumber <= 122) {
                // Example: in TREE16, match 110 becomes 110 - 105 + 9 = 14, which follows the
                // numbers 1 to 8 taken by 81 to 88.
                transformedMatchNumber = matchNumber - 105 + 9;                
            } else if (matchNumber == 123) {
                transformedMatchNumber = matchNumber - 123 + 27;                
            } else if (matchNumber == 124) {
                transformedMatchNumber = matchNumber - 124 + 27;                
                if (!double3rdPlace) {
                    transformedMatchNumber = matchNumber - 124 + 28;                
                }
            }
        } else if (treeType == TreeCategory.TreeType.TREE32){
            if (matchNumber >= 33 && matchNumber <= 48) {
                transformedMatchNumber = matchNumber - 33 + 1;                
            } else if (matchNumber >= 81 && matchNumber <= 122) {
                transformedMatchNumber = matchNumber - 81 + 17;                
            } else if (matchNumber == 123) {
                transformedMatchNumber = matchNumber - 123 + 59;                
            } else if (matchNumber == 124) {
                // With TREE32, 124 becomes 59 (the same as 123) when double3rdPlace is true, and
                // 60 when it is false.
                transformedMatchNumber = matchNumber - 124 + 59;                
                if (!double3rdPlace) {
                    transformedMatchNumber = matchNumber - 124 + 60;                
                }
            }
        } else if (treeType == TreeCategory.TreeType.TREE64){
            // TREE64 leaves every number as it is except 124, which becomes 123 when
            // double3rdPlace is set.
            if (matchNumber == 124) {
                transformedMatchNumber = matchNumber - 124 + 123;                
                if (!double3rdPlace) {
                    transformedMatchNumber = matchNumber - 124 + 124;                
                }
            }
        }
        return transformedMatchNumber;
    }

    // ugotovi kaj je najnizje stevilo tekme, iz katere je bila uvrstitev zrebana
    // parameter matchNumber je treba ze prej pretvoriti v originalno stevilko tekem, in sicer v okviru drevesa, iz katerega imamo referenco na tekmo!
    public static int getLowestDrawNumber(int matchNumber, CompetitorType competitorType, TreeAdvancment treeAdvancment) {
        // Recursion stops only on a DRAW item. Any other item is followed through its fromMatch
        // into both competitor slots, and the smaller result of the two branches wins, so every
        // path must end in a DRAW item.
        TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(matchNumber, competitorType, TreeType.TREE);
        if (treeAdvancmentItem.getSelectType()==SelectType.DRAW) {
            return treeAdvancmentItem.getFromMatch();
        }
        int matchNum1 = getLowestDrawNumber(treeAdvancmentItem.getFromMatch(), CompetitorType.COMPETITOR1, treeAdvancment);
        int matchNum2 = getLowestDrawNumber(treeAdvancmentItem.getFromMatch(), CompetitorType.COMPETITOR2, treeAdvancment);
        return Math.min(matchNum1, matchNum2);
    }
        
    // ugotovi kaj je najvisje stevilo tekme, iz katere je bil tekmovalec poslan v LOSER polja (0, ce takega ni)
    // parameter matchNumber je treba ze prej pretvoriti v originalno stevilko tekem, in sicer v okviru drevesa, iz katerega imamo referenco na tekmo!
    public static int getRepasagueLooserMatchNum(int matchNumber, CompetitorType competitorType, TreeAdvancment treeAdvancment) {
        // A DRAW item ends its branch with 0, and a LOSER item ends it with its fromMatch. Other
        // items recurse into both slots of fromMatch and keep the larger result, so 0 comes back
        // only when no branch reaches a LOSER item. For example, branches returning 0 and 117 give
        // 117.
        TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(matchNumber, competitorType, TreeType.TREE);
        if (treeAdvancmentItem.getSelectType() == SelectType.DRAW) {
            return 0;
        }
        if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
            return treeAdvancmentItem.getFromMatch();
        }
        int matchNum1 = getRepasagueLooserMatchNum(treeAdvancmentItem.getFromMatch(), CompetitorType.COMPETITOR1, treeAdvancment);
        int matchNum2 = getRepasagueLooserMatchNum(treeAdvancmentItem.getFromMatch(), CompetitorType.COMPETITOR2, treeAdvancment);
        return Math.max(matchNum1, matchNum2);        
    }
}
