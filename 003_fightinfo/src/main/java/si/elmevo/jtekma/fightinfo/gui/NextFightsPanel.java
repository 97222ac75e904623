/*
 * Shows the upcoming fights of each tatami, with one tab per tatami keyed by tatami id.
 * updateTatamiNextFights takes a full snapshot of fight orders. On the Swing event thread it adds
 * a TatamiFightList tab for each tatami not seen before, refreshes the list of every tatami in the
 * snapshot, and drops the tabs of tatamis missing from it. The map and the tab pane are changed
 * together, so each tab has one map entry.
 */
package si.elmevo.jtekma.fightinfo.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.common.tatami.TatamiFightOrder;

public class NextFightsPanel extends JPanel {

    private static final long serialVersionUID = 9134935301950268402L;

    /**
     * Maps tatami id to the list shown in that tatami's tab; it is read and changed only inside
     * the queued Runnable below.
     */
    private Map<Long, TatamiFightList> tatamiFightLists = new HashMap<Long, TatamiFightList>();

    private JTabbedPane tatamiTabbedPane;

    public NextFightsPanel() {

        setLayout(new BorderLayout());

        tatamiTabbedPane = new JTabbedPane();
        add(tatamiTabbedPane, BorderLayout.CENTER);

    }

    /**
     * Any thread may call this, because the work is queued with invokeLater and the map and
     * components change only on the event dispatch thread. The data counts as complete, so a
     * tatami absent from it loses its tab.
     */
    public void updateTatamiNextFights(final TatamiFightData tatamiFightData) {

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {

                // start with all known tatamis; those still present get removed from this set
                Set<Long> unusedTatamis = new HashSet<Long>(tatamiFightLists.keySet());

                for (TatamiFightOrder tatamiFightOrder : tatamiFightData.getTatamiFightOrders()) {

                    Long tatamiId = tatamiFightOrder.getTatami().getTatamiId();

                    TatamiFightList tatamiFightList = tatamiFightLists.get(tatamiId);
                    // First sighting of this id: the tab title is the display text at this moment,
                    // and later updates never retitle it.
                    if (tatamiFightList == null) {
                        tatamiFightList = new TatamiFightList();
                        tatamiFightLists.put(tatamiId, tatamiFightList);
                        tatamiTabbedPane.add(tatamiFightOrder.getTatami().getDisplayText(), tatamiFightList);
                    } else {
                        // The tatami is still present, so it is kept; if one id appears twice in a
                        // snapshot, the later fight orders overwrite the earlier.
                        unusedTatamis.remove(tatamiId);
                    }

                    tatamiFightList.updateFightOrder(tatamiFightOrder.getFightOrders());

                }

                // remove unused tatamis
                for (Long tatamiId : unusedTatamis) {
                    // Map entry and tab are removed together, so a tatami that returns later gets
                    // a fresh tab.
                    TatamiFightList tatamiFightList = tatamiFightLists.remove(tatamiId);
                    tatamiTabbedPane.remove(tatamiFightList);
                }

                // Tabs may have been added or removed, so the layout is recomputed before
                // repainting.
                revalidate();
                repaint();

            }

        });

    }

}
