/*
 * Shows and edits one newaza score counter as a two-row panel with a caption above the value. The
 * counter is picked by the competitor and point type given at construction. A mouse press on the
 * value label raises the counter with the primary button and lowers it with any other button. The
 * change is written into the shared NewazaPoints object, point and hansokumake changes are logged
 * as PointDetail entries stamped from MatchData, and TablaManager is then asked to recalculate.
 * Penalties also award the opponent, and the current competition rules decide whether a penalty
 * counts or disqualifies. The three setters must be called before the first click, since the
 * handlers dereference all three objects.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.newaza;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Model of one point input box
 */
public class NewazaPointBox extends JPanel {

    /**
     * Together with pointType, this selects which of the NewazaPoints counters this box reads and
     * writes. A value other than COMPETITOR1 or COMPETITOR2 matches no branch, so no counter is
     * touched.
     */
    private CompetitorType competitorType;
    private PointType pointType;

    private JLabel pointNameLabel = new JLabel();
    private JLabel pointValueLabel = new JLabel("0");

    /**
     * Score model that the click handlers change in place. It is null until setNewazaPoints is
     * called, and a click before then fails with a NullPointerException.
     */
    private NewazaPoints newazaPoints;
    /**
     * Supplies the elapsed time used to stamp each PointDetail, and the newaza hansokumake setting
     * passed to the disqualification check.
     */
    private MatchData matchData;
    /**
     * Supplies the current competition rules for the penalty check, and performs the recalculation
     * after every handled press.
     */
    private TablaManager tablaManager;

    private Color backgroundColor;

    /**
     * pointName is used only as the caption. All behaviour depends on competitorType and
     * pointType.
     */
    public NewazaPointBox(String pointName, CompetitorType competitorType, PointType pointType) {
        super();
        this.competitorType = competitorType;
        this.pointType = pointType;

        this.pointNameLabel.setText(pointName);
        this.pointNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.pointValueLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // set grid layout
        this.setLayout(new GridLayout(2, 1));
        this.add(pointNameLabel);
        this.add(pointValueLabel);

        // The listener sits on the value label, not the panel, so presses on the caption row do
        // nothing. Any button other than BUTTON1, the middle button included, counts as a
        // decrease.
        pointValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    increasePoint();
                } else {
                    decreasePoint();
                }
            }
        });
    }

    public void setNewazaPoints(NewazaPoints newazaPoints) {
        this.newazaPoints = newazaPoints;
    }

    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }

    public void setTablaManager(TablaManager tablaManager) {
        this.tablaManager = tablaManager;
    }

    /**
     * Raises the selected counter by one, with no upper bound. For the point and advantage types
     * it then logs an ADD detail whose time is the elapsed value divided by 1000 and truncated, so
     * 65432 gives 65. That detail is logged even when competitorType matched no branch. Penalty
     * and hansokumake follow their own rules below.
     */
    private void increasePoint() {
        if (pointType == PointType.POINT2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_2() + 1;
                newazaPoints.setPoint1_2(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_2() + 1;
                newazaPoints.setPoint2_2(p);
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.ADD
            ));
        } else if (pointType == PointType.POINT3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_3() + 1;
                newazaPoints.setPoint1_3(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_3() + 1;
                newazaPoints.setPoint2_3(p);
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.ADD
            ));
        } else if (pointType == PointType.POINT4) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_4() + 1;
                newazaPoints.setPoint1_4(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_4() + 1;
                newazaPoints.setPoint2_4(p);
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.ADD
            ));
        } else if (pointType == PointType.POINT100) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_100() + 1;
                newazaPoints.setPoint1_100(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_100() + 1;
                newazaPoints.setPoint2_100(p);
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.ADD
            ));
        } else if (pointType == PointType.ADVANTAGE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getAdvantage1() + 1;
                newazaPoints.setAdvantage1(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getAdvantage2() + 1;
                newazaPoints.setAdvantage2(p);
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.ADD
            ));
        } else if (pointType == PointType.PENALTY) {
            // The rules are asked about the penalty count this press would produce, wrapped as a
            // single MatchPoint, using the match's newaza hansokumake setting. If that count does
            // not disqualify, the penalty is stored and the opponent is awarded. Example: penalty1
            // is 2, a press gives candidate 3, which does not disqualify, so penalty1 becomes 3
            // and point2_2 rises by one. No PointDetail is logged for the penalty or for the
            // opponent's award.
            if (competitorType == CompetitorType.COMPETITOR1) {
                // test if hansokumake
                Set<MatchPoint> points = new HashSet<>();
                points.add(generateMatchPoint(PointType.PENALTY, newazaPoints.getPenalty1() + 1, CompetitorType.COMPETITOR1));
                AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
                ageCategoryOption.setNewazaPenaltyHansokumake(matchData.getNewazaPenaltyHansokumake());
                boolean isHansokumake = tablaManager.getCurrentCompetitionRules().isDisqualificationByPenalties(
                        Match.Type.NEWAZA, CompetitorType.COMPETITOR1, points, ageCategoryOption);

                if (!isHansokumake) {
                    int p = newazaPoints.getPenalty1() + 1;
                    newazaPoints.setPenalty1(p);
                    // p is the new count, so the == 2 case fires once on the way up, and the >= 3
                    // case fires on every later penalty.
                    if (p == 2) {
                        int adv = newazaPoints.getAdvantage2() + 1;
                        newazaPoints.setAdvantage2(adv);
                    } else if (p >= 3) {
                        int pn = newazaPoints.getPoint2_2() + 1;
                        newazaPoints.setPoint2_2(pn);
                    }
                } else {
                    // When the candidate count disqualifies, the penalty counter keeps its old
                    // value and only hansokumake1 is set, with a HANSOKUMAKE ADD detail. This path
                    // does not check whether the flag is already 1, so each further press logs
                    // another detail.
                    newazaPoints.setHansokumake1(1);
                    newazaPoints.addPointDetail(new PointDetail(
                            (int) (matchData.getTimeFromStart() / 1000),
                            PointType.HANSOKUMAKE,
                            competitorType,
                            PointDetail.ChangeType.ADD
                    ));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                // test if hansokumake
                Set<MatchPoint> points = new HashSet<>();
                // Mirrors the COMPETITOR1 branch with the sides swapped: this competitor's
                // penalties award advantage1 and point1_2.
                points.add(generateMatchPoint(PointType.PENALTY, newazaPoints.getPenalty2() + 1, CompetitorType.COMPETITOR2));
                AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
                ageCategoryOption.setNewazaPenaltyHansokumake(matchData.getNewazaPenaltyHansokumake());
                boolean isHansokumake = tablaManager.getCurrentCompetitionRules().isDisqualificationByPenalties(
                        Match.Type.NEWAZA, CompetitorType.COMPETITOR2, points, ageCategoryOption);

                if (!isHansokumake) {
                    int p = newazaPoints.getPenalty2() + 1;
                    newazaPoints.setPenalty2(p);
                    if (p == 2) {
                        int adv = newazaPoints.getAdvantage1() + 1;
                        newazaPoints.setAdvantage1(adv);
                    } else if (p >= 3) {
                        int pn = newazaPoints.getPoint1_2() + 1;
                        newazaPoints.setPoint1_2(pn);
                    }
                } else {
                    newazaPoints.setHansokumake2(1);
                    newazaPoints.addPointDetail(new PointDetail(
                            (int) (matchData.getTimeFromStart() / 1000),
                            PointType.HANSOKUMAKE,
                            competitorType,
                            PointDetail.ChangeType.ADD
                    ));
                }
            }
        } else if (pointType == PointType.HANSOKUMAKE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                // The flag is treated as 0 or 1. A press while it is already set changes nothing
                // and logs nothing, though recalculation still runs.
                if (newazaPoints.getHansokumake1() == 0) {
                    newazaPoints.setHansokumake1(1);
                    newazaPoints.addPointDetail(new PointDetail(
                            (int) (matchData.getTimeFromStart() / 1000),
                            PointType.HANSOKUMAKE,
                            competitorType,
                            PointDetail.ChangeType.ADD
                    ));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                if (newazaPoints.getHansokumake2() == 0) {
                    newazaPoints.setHansokumake2(1);
                    newazaPoints.addPointDetail(new PointDetail(
                            (int) (matchData.getTimeFromStart() / 1000),
                            PointType.HANSOKUMAKE,
                            competitorType,
                            PointDetail.ChangeType.ADD
                    ));
                }
            }
        }

        // Runs after every increase, including presses that changed nothing, such as hansokumake
        // already set.
        tablaManager.recalculatePoints();
    }

    /**
     * Lowers the selected counter by one, never below zero. For the point and advantage types, a
     * change is followed by a REMOVE detail with the same time stamping as increases.
     */
    private void decreasePoint() {
        if (pointType == PointType.POINT2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_2() - 1;
                if (p >= 0) newazaPoints.setPoint1_2(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_2() - 1;
                if (p >= 0) newazaPoints.setPoint2_2(p); else return;
            }
            // This REMOVE entry is only reached when the counter actually changed. At 0 the clamp
            // above returns first.
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.REMOVE
            ));
        } else if (pointType == PointType.POINT3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_3() - 1;
                if (p >= 0) newazaPoints.setPoint1_3(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_3() - 1;
                if (p >= 0) newazaPoints.setPoint2_3(p); else return;
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.REMOVE
            ));
        } else if (pointType == PointType.POINT4) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_4() - 1;
                if (p >= 0) newazaPoints.setPoint1_4(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_4() - 1;
                if (p >= 0) newazaPoints.setPoint2_4(p); else return;
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.REMOVE
            ));
        } else if (pointType == PointType.POINT100) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPoint1_100() - 1;
                if (p >= 0) newazaPoints.setPoint1_100(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getPoint2_100() - 1;
                if (p >= 0) newazaPoints.setPoint2_100(p); else return;
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.REMOVE
            ));
        } else if (pointType == PointType.ADVANTAGE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getAdvantage1() - 1;
                if (p >= 0) newazaPoints.setAdvantage1(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = newazaPoints.getAdvantage2() - 1;
                if (p >= 0) newazaPoints.setAdvantage2(p); else return;
            }
            newazaPoints.addPointDetail(new PointDetail(
                    (int) (matchData.getTimeFromStart() / 1000),
                    pointType,
                    competitorType,
                    PointDetail.ChangeType.REMOVE
            ));
        } else if (pointType == PointType.PENALTY) {
            // Undoes the opponent award that increasePoint made at the count being removed. Going
            // from 2 to 1 takes one advantage back, and going from 3 or more takes one POINT2
            // back, each clamped at zero. Example: penalty1 is 3, a press gives p 2, so penalty1
            // becomes 2 and point2_2 drops by one. A hansokumake set by the penalty path is not
            // cleared here, and no detail is logged.
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = newazaPoints.getPenalty1() - 1;
                if (p >= 0) {
                    newazaPoints.setPenalty1(p);
                    // p is the new count: 1 means the second penalty was removed, and 2 or more
                    // means a penalty from the third on was removed.
                    if (p == 1) {
                        int adv = newazaPoints.getAdvantage2() - 1;
                        if (adv >= 0)
                            newazaPoints.setAdvantage2(adv);
                    } else if (p >= 2) {
                        int pn = newazaPoints.getPoint2_2() - 1;
                        if (pn >= 0)
                            newazaPoints.setPoint2_2(pn);
                    }
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                // Here the award checks sit outside the p >= 0 guard. Since p == 1 and p >= 2 both
                // need p to be non-negative, a press at zero changes nothing, as in the
                // COMPETITOR1 branch.
                int p = newazaPoints.getPenalty2() - 1;
                if (p >= 0)
                    newazaPoints.setPenalty2(p);

                if (p == 1) {
                    int adv = newazaPoints.getAdvantage1() - 1;
                    if (adv >= 0)
                        newazaPoints.setAdvantage1(adv);
                } else if (p >= 2) {
                    int pn = newazaPoints.getPoint1_2() - 1;
                    if (pn >= 0)
                        newazaPoints.setPoint1_2(pn);
                }
            }
        } else if (pointType == PointType.HANSOKUMAKE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                // Only clears a flag that is set. A press with the flag at 0 logs nothing.
                if (newazaPoints.getHansokumake1() == 1) {
                    newazaPoints.setHansokumake1(0);
                    newazaPoints.addPointDetail(new PointDetail(
                            (int) (matchData.getTimeFromStart() / 1000),
                            PointType.HANSOKUMAKE,
                            competitorType,
                            PointDetail.ChangeType.REMOVE
                    ));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                if (newazaPoints.getHansokumake2() == 1) {
                    newazaPoints.setHansokumake2(0);
                    newazaPoints.addPointDetail(new PointDetail(
                            (int) (matchData.getTimeFromStart() / 1000),
                            PointType.HANSOKUMAKE,
                            competitorType,
                            PointDetail.ChangeType.REMOVE
                    ));
                }
            }
        }

        // Runs after every press except a point or advantage removal at zero, which returns
        // early. It still runs when a penalty or hansokumake removal changed nothing.
        tablaManager.recalculatePoints();
    }

    /**
     * Copies the selected counter into the value label. The click handlers never set the label
     * text, so a change shows only after this runs. A pointType with no branch leaves the text as
     * it was, initially 0.
     */
    public void redrawElements() {
        if (pointType == PointType.POINT2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint1_2()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint2_2()));
            }
        } else if (pointType == PointType.POINT3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint1_3()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint2_3()));
            }
        } else if (pointType == PointType.POINT4) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint1_4()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint2_4()));
            }
        } else if (pointType == PointType.POINT100) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint1_100()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPoint2_100()));
            }
        } else if (pointType == PointType.ADVANTAGE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getAdvantage1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getAdvantage2()));
            }
        } else if (pointType == PointType.PENALTY) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPenalty1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getPenalty2()));
            }
        } else if (pointType == PointType.HANSOKUMAKE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getHansokumake1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValueLabel.setText(String.valueOf(newazaPoints.getHansokumake2()));
            }
        }

        // The same sample string is passed for both labels, so the sizing input does not change
        // with the current caption or digits.
        FontSizeUtil.refitFontSize(Constants.FONT, pointNameLabel, "P100");
        FontSizeUtil.refitFontSize(Constants.FONT, pointValueLabel, "P100");

        this.repaint();
    }

    @Override
    public void setBackground(Color bg) {
        // The labels are null-checked because the superclass constructor can call this override
        // before the field initializers have assigned them. The colour is also pushed to both
        // labels.
        super.setBackground(bg);
        backgroundColor = bg;
        if (pointNameLabel != null)
            pointNameLabel.setBackground(bg);
        if (pointValueLabel != null)
            pointValueLabel.setBackground(bg);
    }

    @Override
    public void setForeground(Color fg) {
        // Uses the same early-call guard as setBackground. The colour is forwarded so the caption
        // and value draw in the panel's text colour.
        super.setForeground(fg);
        if (pointNameLabel != null)
            pointNameLabel.setForeground(fg);
        if (pointValueLabel != null)
            pointValueLabel.setForeground(fg);
    }

    /**
     * Builds the single candidate entry for the rules check. The int penalty count widens to
     * float, so 3 becomes 3.0.
     */
    private MatchPoint generateMatchPoint(PointType pointType, float points, CompetitorType competitorType) {
        MatchPoint matchPoint = new MatchPoint();
        matchPoint.setPointType(pointType);
        matchPoint.setPoints(points);
        matchPoint.setCompetitor(competitorType);
        return matchPoint;
    }
}
