/*
 * Draws one tatami's queue of upcoming fights as a single column of rows and rebuilds the rows
 * from scratch on each updateFightOrder call. Each row shows its 1-based position and then one of
 * two things: both competitors with their clubs and the match category, or an event's text. The
 * lines list keeps the row panels it added, so the next update removes exactly those before adding
 * new ones.
 */
package si.elmevo.jtekma.fightinfo.gui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;

public class TatamiFightList extends JPanel {

    private static final long serialVersionUID = -7337132073769189208L;

    /**
     * Row panels now shown, in display order; cleared and refilled in step with this panel's
     * children on every update.
     */
    private List<JPanel> lines;

    public TatamiFightList() {
        super();
        this.lines = new LinkedList<JPanel>();
    }

    public void updateFightOrder(List<FightOrder> fightOrders) {

        // The whole rebuild holds the lock on lines, so two updates that take it cannot mix their
        // removes and adds.
        synchronized (lines) {
            for (JPanel panel : lines) {
                remove(panel);
            }
            lines.clear();

            // One column with one row per fight order, so the rows share the height evenly; an
            // empty list gives GridLayout(0, 1), which is valid and shows no rows.
            setLayout(new GridLayout(fightOrders.size(), 1));

            // Row counter: with three fight orders the rows read 1, 2 and 3.
            int num = 1;
            for (FightOrder fightOrder : fightOrders) {
                JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT));
                panel.add(new JLabel(String.valueOf(num++)));
                panel.add(new JLabel(" | "));
                if (fightOrder.getMatch() != null) {
                    Match match = fightOrder.getMatch();
                    // A missing competitor keeps the empty string, so the row reads like " - B/XY"
                    // for a match with only a second competitor.
                    String competitor1Text = "";
                    String competitor2Text = "";
                    Competitor competitor1 = match.getCompetitor1();
                    if (competitor1 != null) {
                        // The name comes from the subtype; a competitor that is neither subtype
                        // keeps an empty name, and its text is just "/" and the club short name.
                        if (competitor1 instanceof PersonCompetitor) {
                            PersonCompetitor personCompetitor = (PersonCompetitor) competitor1;
                            competitor1Text = personCompetitor.getShortName();
                        }
                        if (competitor1 instanceof CoupleCompetitor) {
                            CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor1;
                            competitor1Text = coupleCompetitor.getShortName();
                        }
                        // For example, short name "A" and club "XY" give "A/XY".
                        competitor1Text = competitor1Text + "/" + competitor1.getClub().getShortName();
                    }
                    Competitor competitor2 = match.getCompetitor2();
                    if (competitor2 != null) {
                        if (competitor2 instanceof PersonCompetitor) {
                            PersonCompetitor personCompetitor = (PersonCompetitor) competitor2;
                            competitor2Text = personCompetitor.getShortName();
                        }
                        if (competitor2 instanceof CoupleCompetitor) {
                            CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor2;
                            competitor2Text = coupleCompetitor.getShortName();
                        }
                        competitor2Text = competitor2Text + "/" + competitor2.getClub().getShortName();
                    }
                    panel.add(new JLabel(competitor1Text));
                    panel.add(new JLabel(" - "));
                    panel.add(new JLabel(competitor2Text));
                    panel.add(new JLabel(" | "));
                    panel.add(new JLabel(match.getCategory().getShortName()));
                } else if (fightOrder.getEvent() != null) {
                    Event event = fightOrder.getEvent();
                    panel.add(new JLabel(event.getText()));
                }
                // Added both to this panel and to lines, so the next update can find it and remove
                // it.
                add(panel);
                lines.add(panel);
            }

            // Children were replaced, so the grid is laid out again before repainting.
            revalidate();
            repaint();
        }

    }

}
