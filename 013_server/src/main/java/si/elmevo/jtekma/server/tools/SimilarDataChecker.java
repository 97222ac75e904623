/*
 * Flags two club or category names as probable near-duplicates: the names must differ when case is
 * ignored, yet be close by Levenshtein distance after uppercasing.
 */
package si.elmevo.jtekma.server.tools;

import si.elmevo.common.utils.StringUtil;

public class SimilarDataChecker {
    public static boolean areClubsSimilar(String clubName1, String clubName2) {
        int dist = StringUtil.computeLevenshteinDistance(clubName1.toUpperCase(), clubName2.toUpperCase());
        return (!clubName1.equalsIgnoreCase(clubName2) && dist < 7);
    }
    
    public static boolean areCategoriesSimilar(String categoryName1, String categoryName2) {
        // odstraniti iz imena kategorij npr " M -34" ali " Ž -52"
        String cat1name = categoryName1.replaceAll("\\x20[MFW\u017d]\\x20*[\\x2B\\x2D]\\x20*\\d{2}", "");
        String cat2name = categoryName2.replaceAll("\\x20[MFW\u017d]\\x20*[\\x2B\\x2D]\\x20*\\d{2}", "");
        // The distance uses the full uppercased names, while the equality test uses the stripped
        // names. The result is true only when the stripped names differ and the full names are at
        // most one edit apart.
        int dist = StringUtil.computeLevenshteinDistance(categoryName1.toUpperCase(), categoryName2.toUpperCase());
        return (!cat1name.equalsIgnoreCase(cat2name) && dist < 2);        
    }
}
