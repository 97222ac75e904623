/*
 * Regroups per-tatami lists of fight orders into numbered rows across tatamis. It passes the rows,
 * the list of tatamis and the row count to a TextRenderer, which fills the given template. The
 * renderer comes in through the setter and must be set before generateHtml is called.
 */
package si.elmevo.jtekma.server.htmlgenerator;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import si.elmevo.common.textrenderer.TextRenderer;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiFightOrder;

public class NextFightHtmlGeneratorImpl implements NextFightHtmlGenerator {

    private TextRenderer textRenderer;

    public void setTextRenderer(TextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    /**
     * Row n holds the n-th fight of each tatami that has at least n fights, keyed by tatami id.
     * For example, tatami A with 3 fights and B with 1 gives rows 1 to 3: row 1 holds A and B,
     * rows 2 and 3 hold only A, and totalRows is 3. An empty input list renders with no tatamis,
     * no rows and totalRows 0.
     */
    public String generateHtml(String templatePage, Locale locale, List<TatamiFightOrder> tatamiFightOrders) {
        List<Tatami> tatamis = new LinkedList<Tatami>();
        // LinkedHashMap keeps rows in ascending order, because row 1 is always created first, and
        // keeps tatamis within a row in input order. A repeated tatami id overwrites its earlier
        // entry in each row.
        Map<Integer, Map<Long, FightOrder>> fightOrders = new LinkedHashMap<Integer, Map<Long, FightOrder>>();
        int totalRows = 0;

        for (TatamiFightOrder tatamiFightOrder : tatamiFightOrders) {
            tatamis.add(tatamiFightOrder.getTatami());
            int currentRow = 0;

            for (FightOrder fightOrder : tatamiFightOrder.getFightOrders()) {
                currentRow++;
                if (currentRow > totalRows) {
                    totalRows = currentRow;
                }

                Map<Long, FightOrder> fightOrdersForRow = fightOrders.get(currentRow);
                if (fightOrdersForRow == null) {
                    fightOrdersForRow = new LinkedHashMap<Long, FightOrder>();
                    fightOrders.put(currentRow, fightOrdersForRow);
                }

                fightOrdersForRow.put(tatamiFightOrder.getTatami().getTatamiId(), fightOrder);
            }
        }

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("tatamis", tatamis);
        data.put("fightOrders", fightOrders);
        data.put("totalRows", totalRows);

        return textRenderer.renderText(templatePage, data, locale);
    }

}
