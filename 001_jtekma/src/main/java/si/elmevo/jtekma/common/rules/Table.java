/*
 * Wraps the array of TableRow entries that CompetitionRules.setPlacingsInTable receives.
 */
package si.elmevo.jtekma.common.rules;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class Table implements Serializable {
    private static final long serialVersionUID = 8158202072979853560L;

    private TableRow[] rows;

    /**
     * Returns the array itself, so changing one of its elements changes this table.
     */
    public TableRow[] getRows() {
        return rows;
    }

    public void setRows(TableRow[] rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return new ObjectToString(Table.class)
                .addProperty("rows", rows)
                .generateString();
    }
}
