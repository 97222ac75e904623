/*
 * Orders categories by name: empty names come first, then names compare ignoring case, with '+'
 * sorted after letters and digits.
 */
package si.elmevo.jtekma.common.category;

import java.util.Comparator;

import si.elmevo.common.utils.StringUtil;

/**
 * Category name comparator.
 * 
 */
public class CategoryNameComparator implements Comparator<Category> {
        
    @Override
    public int compare(Category o1, Category o2) {

        return compareCategoryName(o1.getName(), o2.getName());
    }

    public static int compareCategoryName(String categoryName1, String categoryName2) {

        // Empty names sort before any non-empty name, and two empty names are equal.
        if (StringUtil.isEmpty(categoryName1) && StringUtil.isEmpty(categoryName2)) {

            return 0;
        }

        if (StringUtil.isEmpty(categoryName1)) {

            return -1;
        }

        if (StringUtil.isEmpty(categoryName2)) {

            return 1;
        }

        // '+' becomes '~' so that "+100" sorts after "-100", where plain text order would put it
        // first.
        categoryName1 = categoryName1.replace('+', '~');
        categoryName2 = categoryName2.replace('+', '~');

        int n = categoryName1.compareToIgnoreCase(categoryName2);
        // The difference is reduced to -1, 0 or 1.
        if (n < 0) {

            return -1;
        }

        if (n > 0) {

            return 1;
        }

        return 0;
    }
    
}
