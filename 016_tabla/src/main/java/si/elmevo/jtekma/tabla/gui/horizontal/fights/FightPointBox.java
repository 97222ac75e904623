/*
 * Turns mouse presses on one cell of a fight points display into changes to a shared FightPoints
 * record, and shows the resulting counts. Each box is fixed at construction to one competitor and
 * one point type. A left press on the first value row calls increasePoint1, and any other button
 * calls decreasePoint1; ippon boxes also send their second value row to increasePoint2 and
 * decreasePoint2. Handlers change counters on fightPoints, log a PointDetail timed from matchData
 * and generally end with tablaManager.recalculatePoints, while redrawElements copies the counters
 * back into the labels. The three collaborators arrive through setters and must all be set before
 * the first press or redraw.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.fights;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * A panel laid out as a three-row grid: the name row, the first value row, and a third row that
 * holds either the second value label or an empty filler label.
 */
public class FightPointBox extends JPanel {
    /**
     * Which competitor's counters this box reads and changes; every handler branches on
     * COMPETITOR1 or COMPETITOR2 and changes no counter for any other value.
     */
    private CompetitorType competitorType;
    /**
     * Selects the handler branch and, in the constructor, whether the second value row is wired
     * up; only IPPON1, IPPON2 and IPPON3 use that row.
     */
    private PointType pointType;

    private JLabel pointNameLabel = new JLabel();
    /**
     * Both value labels start at "0" and show real counts only after redrawElements has run.
     */
    private JLabel pointValue1Label = new JLabel("0");
    private JLabel pointValue2Label = new JLabel("0");
    /**
     * Keeps a component in the third grid position when the second value label is not shown, so
     * redrawElements can swap the two and the row order stays name, value, third row.
     */
    private JLabel emptyLabel = new JLabel();

    /**
     * Counter record this box reads and mutates; the setter stores the given reference, so changes
     * made here are seen by any other holder of the same object.
     */
    private FightPoints fightPoints;

    /**
     * Used only for getTimeFromStart, which is divided by 1000 with integer truncation to stamp
     * each PointDetail; for example 65999 becomes 65.
     */
    private MatchData matchData;

    /**
     * Supplies the active CompetitionRules (penalty check, shido and chui wazari values, and the
     * rules class that picks layout and detail types) and receives recalculatePoints after
     * changes.
     */
    private TablaManager tablaManager;

    /**
     * Last colour set through the public setBackground; redrawElements falls back to it when an
     * ippon box has no points, after setBgColor may have painted the highlight colour.
     */
    private Color backgroundColor;

    /**
     * The mouse listeners created here read the fields at press time, so a press acts on whatever
     * fightPoints, matchData and tablaManager hold then, not at construction.
     */
    public FightPointBox(String pointName, CompetitorType competitorType, PointType pointType) {
        this.competitorType = competitorType;
        this.pointType = pointType;

        pointNameLabel.setText(pointName);
        pointNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pointValue1Label.setHorizontalAlignment(SwingConstants.CENTER);
        pointValue2Label.setHorizontalAlignment(SwingConstants.CENTER);

        // Three rows, one column: components fill the rows in add order, so the name is added
        // first and the value labels after it.
        setLayout(new GridLayout(3, 1));
        add(pointNameLabel);
        add(pointValue1Label);
        // Reacting to the press rather than a click means each press changes a count once, even if
        // the mouse moves before release.
        pointValue1Label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only the primary button adds; the middle, right or any other button goes to the
                // decreasing handler.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    increasePoint1();
                } else {
                    decreasePoint1();
                }
            }
        });

        // Only the three ippon types get the second counter row; for other types pointValue2Label
        // is never added or listened to, though later colour and font calls still touch it.
        if (pointType == PointType.IPPON1 || pointType == PointType.IPPON2 || pointType == PointType.IPPON3) {
            add(pointValue2Label);
            pointValue2Label.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        increasePoint2();
                    } else {
                        decreasePoint2();
                    }
                }
            });
        } else {
            // Non-ippon boxes get the filler so the third grid row is occupied.
            add(emptyLabel);
        }
    }

    /**
     * The three setters only store references; nothing is redrawn until redrawElements is called.
     */
    public void setFightPoints(FightPoints fightPoints) {
        this.fightPoints = fightPoints;
    }

    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }

    public void setTablaManager(TablaManager tablaManager) {
        this.tablaManager = tablaManager;
    }

    /**
     * Primary-press handler for the first value row. WAZARI and the ippon types add one to the
     * competitor's own counter. SHIDO and CHUI first ask the rules whether one more penalty would
     * disqualify; if so, hansokumake is set instead of the penalty count, otherwise the penalty
     * count rises and the opponent gains wazari. HANSOKUMAKE only moves the flag from 0 to 1. Each
     * change logs an ADD PointDetail.
     */
    private void increasePoint1() {
        if (pointType == PointType.WAZARI) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getWazari1();
                p += 1;
                this.fightPoints.setWazari1(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getWazari2();
                p += 1;
                this.fightPoints.setWazari2(p);
            }
            // Logged after either competitor branch, with the box's own point type and competitor.
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
        } else if (pointType == PointType.IPPON1) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_1();
                p += 1;
                this.fightPoints.setIppon1_1(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_1();
                p += 1;
                this.fightPoints.setIppon2_1(p);
            }
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
        } else if (pointType == PointType.IPPON2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_2();
                p += 1;
                this.fightPoints.setIppon1_2(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_2();
                p += 1;
                this.fightPoints.setIppon2_2(p);
            }
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
        } else if (pointType == PointType.IPPON3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_3();
                p += 1;
                this.fightPoints.setIppon1_3(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_3();
                p += 1;
                this.fightPoints.setIppon2_3(p);
            }
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
        } else if (pointType == PointType.SHIDO) {
            // A penalty on competitor 1 credits competitor 2 through wazari2, and the mirrored
            // branch below credits wazari1.
            if (competitorType == CompetitorType.COMPETITOR1) {
                // The set describes the penalties as they would be after this press, with shido
                // already incremented and chui unchanged, so the rules judge the new state.
                // Example: shido1 2 and chui1 0 give SHIDO 3 and CHUI 0 in the set.
                Set<MatchPoint> points = new HashSet<>();
                points.add(generateMatchPoint(PointType.SHIDO, this.fightPoints.getShido1() + 1, CompetitorType.COMPETITOR1));
                points.add(generateMatchPoint(PointType.CHUI, this.fightPoints.getChui1(), CompetitorType.COMPETITOR1));
                // Asks the current rules, for a FIGHT match, whether competitor 1 would be
                // disqualified by these penalties; the fourth argument is passed as null.
                boolean isHansokumake = this.tablaManager.getCurrentCompetitionRules()
                        .isDisqualificationByPenalties(Match.Type.FIGHT, CompetitorType.COMPETITOR1, points,
                                null);
                // Not disqualified: shido1 goes up by one and wazari2 by getShidoWazariValue, so
                // with a value of 1 and wazari2 at 0 the opponent now has 1.
                if (!isHansokumake) {
                    int s = this.fightPoints.getShido1();
                    s += 1;
                    this.fightPoints.setShido1(s);

                    int p = this.fightPoints.getWazari2();
                    p += this.tablaManager.getCurrentCompetitionRules().getShidoWazariValue();
                    this.fightPoints.setWazari2(p);

                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
                } else {
                    // Disqualified: shido1 and wazari2 stay as they were, hansokumake1 becomes 1,
                    // and the detail is logged as HANSOKUMAKE rather than SHIDO.
                    this.fightPoints.setHansokumake1(1);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.ADD));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                Set<MatchPoint> points = new HashSet<>();
                // Same check mirrored for competitor 2, whose penalties credit wazari1.
                points.add(generateMatchPoint(PointType.SHIDO, this.fightPoints.getShido2() + 1, CompetitorType.COMPETITOR2));
                points.add(generateMatchPoint(PointType.CHUI, this.fightPoints.getChui2(), CompetitorType.COMPETITOR2));
                boolean isHansokumake = this.tablaManager.getCurrentCompetitionRules()
                        .isDisqualificationByPenalties(Match.Type.FIGHT, CompetitorType.COMPETITOR2, points,
                                null);
                if (!isHansokumake) {
                    int s = this.fightPoints.getShido2();
                    s += 1;
                    this.fightPoints.setShido2(s);

                    int p = this.fightPoints.getWazari1();
                    p += this.tablaManager.getCurrentCompetitionRules().getShidoWazariValue();
                    this.fightPoints.setWazari1(p);

                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
                } else {
                    this.fightPoints.setHansokumake2(1);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.ADD));
                }
            }
        } else if (pointType == PointType.CHUI) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                Set<MatchPoint> points = new HashSet<>();
                // For a chui the shido count is passed unchanged and chui is the value incremented
                // in the checked set.
                points.add(generateMatchPoint(PointType.SHIDO, this.fightPoints.getShido1(), CompetitorType.COMPETITOR1));
                points.add(generateMatchPoint(PointType.CHUI, this.fightPoints.getChui1() + 1, CompetitorType.COMPETITOR1));
                boolean isHansokumake = this.tablaManager.getCurrentCompetitionRules()
                        .isDisqualificationByPenalties(Match.Type.FIGHT, CompetitorType.COMPETITOR1, points,
                                null);
                if (!isHansokumake) {
                    int s = this.fightPoints.getChui1();
                    s += 1;
                    this.fightPoints.setChui1(s);

                    // The chui credit uses getChuiWazariValue, which the rules supply separately
                    // from the shido value.
                    int p = this.fightPoints.getWazari2();
                    p += this.tablaManager.getCurrentCompetitionRules().getChuiWazariValue();
                    this.fightPoints.setWazari2(p);

                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
                } else {
                    this.fightPoints.setHansokumake1(1);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.ADD));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                Set<MatchPoint> points = new HashSet<>();
                points.add(generateMatchPoint(PointType.SHIDO, this.fightPoints.getShido2(), CompetitorType.COMPETITOR2));
                points.add(generateMatchPoint(PointType.CHUI, this.fightPoints.getChui2() + 1, CompetitorType.COMPETITOR2));
                boolean isHansokumake = this.tablaManager.getCurrentCompetitionRules()
                        .isDisqualificationByPenalties(Match.Type.FIGHT, CompetitorType.COMPETITOR2, points,
                                null);
                if (!isHansokumake) {
                    int s = this.fightPoints.getChui2();
                    s += 1;
                    this.fightPoints.setChui2(s);

                    int p = this.fightPoints.getWazari1();
                    p += this.tablaManager.getCurrentCompetitionRules().getChuiWazariValue();
                    this.fightPoints.setWazari1(p);

                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.ADD));
                } else {
                    this.fightPoints.setHansokumake2(1);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.ADD));
                }
            }
        } else if (pointType == PointType.HANSOKUMAKE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                // This guard keeps hansokumake a 0/1 flag: a press while it is already 1 changes
                // nothing and logs nothing.
                if (this.fightPoints.getHansokumake1() == 0) {
                    this.fightPoints.setHansokumake1(1);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.ADD));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                if (this.fightPoints.getHansokumake2() == 0) {
                    this.fightPoints.setHansokumake2(1);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.ADD));
                }
            }
        }
        // Runs after every branch, including presses that changed nothing.
        this.tablaManager.recalculatePoints();
    }

    /**
     * Counterpart of increasePoint1 for non-primary presses. Plain counters drop by one only if
     * the result stays at or above zero, and a REMOVE detail is logged only when a counter
     * changed. For SHIDO and CHUI an active hansokumake is cleared first; only when it is 0 does a
     * press remove one penalty and take back the opponent's wazari. HANSOKUMAKE clears the flag if
     * it is set.
     */
    private void decreasePoint1() {
        if (pointType == PointType.WAZARI) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getWazari1();
                p -= 1;
                // A counter already at zero is left alone and nothing is logged, so presses here
                // never take a count below zero.
                if (p >= 0) {
                    this.fightPoints.setWazari1(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getWazari2();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setWazari2(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            }
        } else if (pointType == PointType.IPPON1) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_1();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setIppon1_1(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_1();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setIppon2_1(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            }
        } else if (pointType == PointType.IPPON2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_2();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setIppon1_2(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_2();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setIppon2_2(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            }
        } else if (pointType == PointType.IPPON3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_3();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setIppon1_3(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_3();
                p -= 1;
                if (p >= 0) {
                    this.fightPoints.setIppon2_3(p);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            }
        } else if (pointType == PointType.SHIDO) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                // Undo order: after a penalty disqualification, the first press removes the
                // hansokumake, which replaced the extra shido, before any shido is taken away.
                // Example: shido1 2 and hansokumake1 1 give hansokumake1 0 with shido1 still 2,
                // and the next press gives shido1 1.
                if (this.fightPoints.getHansokumake1() == 1) {
                    this.fightPoints.setHansokumake1(0);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.REMOVE));
                } else {
                    // With shido1 already 0 nothing changes, so the opponent's wazari is not
                    // touched.
                    int s = this.fightPoints.getShido1();
                    s -= 1;
                    if (s >= 0) {
                        this.fightPoints.setShido1(s);

                        int p = this.fightPoints.getWazari2();
                        p -= this.tablaManager.getCurrentCompetitionRules().getShidoWazariValue();
                        // Clamped at zero because the opponent's wazari may have been lowered
                        // separately; for example, wazari2 0 minus a value of 1 gives -1, stored
                        // as 0.
                        if (p < 0)
                            p = 0;
                        this.fightPoints.setWazari2(p);

                        this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                    }
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                if (this.fightPoints.getHansokumake2() == 1) {
                    this.fightPoints.setHansokumake2(0);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.REMOVE));
                } else {
                    int s = this.fightPoints.getShido2();
                    s -= 1;
                    if (s >= 0) {
                        this.fightPoints.setShido2(s);

                        int p = this.fightPoints.getWazari1();
                        p -= this.tablaManager.getCurrentCompetitionRules().getShidoWazariValue();
                        if (p < 0)
                            p = 0;
                        this.fightPoints.setWazari1(p);

                        this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                    }
                }
            }
        } else if (pointType == PointType.CHUI) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                // Same hansokumake-first rule as for shido; the flag is shared, so a chui box can
                // clear a disqualification reached through the shido box and the reverse.
                if (this.fightPoints.getHansokumake1() == 1) {
                    this.fightPoints.setHansokumake1(0);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.REMOVE));
                } else {
                    int s = this.fightPoints.getChui1();
                    s -= 1;
                    if (s >= 0) {
                        this.fightPoints.setChui1(s);

                        int p = this.fightPoints.getWazari2();
                        p -= this.tablaManager.getCurrentCompetitionRules().getChuiWazariValue();
                        if (p < 0)
                            p = 0;
                        this.fightPoints.setWazari2(p);

                        this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                    }
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                if (this.fightPoints.getHansokumake2() == 1) {
                    this.fightPoints.setHansokumake2(0);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.REMOVE));
                } else {
                    int s = this.fightPoints.getChui2();
                    s -= 1;
                    if (s >= 0) {
                        this.fightPoints.setChui2(s);

                        int p = this.fightPoints.getWazari1();
                        p -= this.tablaManager.getCurrentCompetitionRules().getChuiWazariValue();
                        if (p < 0)
                            p = 0;
                        this.fightPoints.setWazari1(p);

                        this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), this.pointType, this.competitorType, PointDetail.ChangeType.REMOVE));
                    }
                }
            }
        } else if (pointType == PointType.HANSOKUMAKE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                // Only clears; a press when the flag is already 0 does nothing.
                if (this.fightPoints.getHansokumake1() == 1) {
                    this.fightPoints.setHansokumake1(0);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                if (this.fightPoints.getHansokumake2() == 1) {
                    this.fightPoints.setHansokumake2(0);
                    this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.HANSOKUMAKE, this.competitorType, PointDetail.ChangeType.REMOVE));
                }
            }
        }
        this.tablaManager.recalculatePoints();
    }

    /**
     * Primary-press handler for the second value row, which only ippon boxes wire up. It adds one
     * to the competitor's counter whose getter ends in _3p for this ippon and logs an ADD detail
     * with the matching second-row point type.
     */
    private void increasePoint2() {
        // Fetched once up front; only the IPPON3 branch uses it, to choose the logged point type.
        CompetitionRules competitionRules = this.tablaManager.getCurrentCompetitionRules();

        if (pointType == PointType.IPPON1) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_1_3p();
                p += 1;
                this.fightPoints.setIppon1_1_3p(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_1_3p();
                p += 1;
                this.fightPoints.setIppon2_1_3p(p);
            }
            // The logged type differs from the box's own pointType, so the log tells the second
            // row apart from the first.
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON1_3P, this.competitorType, PointDetail.ChangeType.ADD));
        } else if (pointType == PointType.IPPON2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_2_3p();
                p += 1;
                this.fightPoints.setIppon1_2_3p(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_2_3p();
                p += 1;
                this.fightPoints.setIppon2_2_3p(p);
            }
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON2_3P, this.competitorType, PointDetail.ChangeType.ADD));
        } else if (pointType == PointType.IPPON3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_3_3p();
                p += 1;
                this.fightPoints.setIppon1_3_3p(p);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_3_3p();
                p += 1;
                this.fightPoints.setIppon2_3_3p(p);
            }
            // Under CompetitionRules2023 the detail is IPPON3_3P; under any other rules class it
            // is IPPON3POINTS, while the counter incremented is the same in both cases.
            if (competitionRules instanceof CompetitionRules2023)
                this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON3_3P, this.competitorType, PointDetail.ChangeType.ADD));
            else
                this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON3POINTS, this.competitorType, PointDetail.ChangeType.ADD));
        }
        this.tablaManager.recalculatePoints();
    }

    /**
     * Mirror of increasePoint2: lowers the second-row counter by one and logs a REMOVE detail.
     */
    private void decreasePoint2() {
        CompetitionRules competitionRules = this.tablaManager.getCurrentCompetitionRules();

        if (pointType == PointType.IPPON1) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_1_3p();
                p -= 1;
                // At zero the method returns at once, so this press logs no detail and does not
                // call recalculatePoints, unlike decreasePoint1, which calls it on every press.
                if (p >= 0) this.fightPoints.setIppon1_1_3p(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_1_3p();
                p -= 1;
                if (p >= 0) this.fightPoints.setIppon2_1_3p(p); else return;
            }
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON1_3P, this.competitorType, PointDetail.ChangeType.REMOVE));
        } else if (pointType == PointType.IPPON2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_2_3p();
                p -= 1;
                if (p >= 0) this.fightPoints.setIppon1_2_3p(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_2_3p();
                p -= 1;
                if (p >= 0) this.fightPoints.setIppon2_2_3p(p); else return;
            }
            this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON2_3P, this.competitorType, PointDetail.ChangeType.REMOVE));
        } else if (pointType == PointType.IPPON3) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                int p = this.fightPoints.getIppon1_3_3p();
                p -= 1;
                if (p >= 0) this.fightPoints.setIppon1_3_3p(p); else return;
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                int p = this.fightPoints.getIppon2_3_3p();
                p -= 1;
                if (p >= 0) this.fightPoints.setIppon2_3_3p(p); else return;
            }
            // Same rules-class choice of detail type as in increasePoint2, so an ADD and its
            // REMOVE carry matching types while the rules class stays the same.
            if (competitionRules instanceof CompetitionRules2023)
                this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON3_3P, this.competitorType, PointDetail.ChangeType.REMOVE));
            else
                this.fightPoints.addPointDetail(new PointDetail((int) (this.matchData.getTimeFromStart() / 1000), PointType.IPPON3POINTS, this.competitorType, PointDetail.ChangeType.REMOVE));
        }
        this.tablaManager.recalculatePoints();
    }

    /**
     * Copies the current counters for this box's competitor and type into the labels, colours
     * ippon boxes, arranges the third row for IPPON1 and IPPON2 by rules class, refits fonts and
     * repaints. It only reads fightPoints, so changes show only once it is called.
     */
    public void redrawElements() {
        CompetitionRules competitionRules = this.tablaManager.getCurrentCompetitionRules();

        if (pointType == PointType.WAZARI) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getWazari1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getWazari2()));
            }
        } else if (pointType == PointType.IPPON1) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getIppon1_1()));
                pointValue2Label.setText(String.valueOf(this.fightPoints.getIppon1_1_3p()));
                // The ippon highlight stays while either row is above zero, and the box returns to
                // the stored backgroundColor only when both are zero. Example: ippon1_1 0 and
                // ippon1_1_3p 1 still highlights.
                if (this.fightPoints.getIppon1_1() <= 0 && this.fightPoints.getIppon1_1_3p() <= 0)
                    setBgColor(backgroundColor);
                else
                    setBgColor(Constants.COMPETITOR_1_BG_COLOR_IPPON);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getIppon2_1()));
                pointValue2Label.setText(String.valueOf(this.fightPoints.getIppon2_1_3p()));
                if (this.fightPoints.getIppon2_1() <= 0 && this.fightPoints.getIppon2_1_3p() <= 0)
                    setBgColor(backgroundColor);
                else
                    setBgColor(Constants.COMPETITOR_2_BG_COLOR_IPPON);
            }
            // Both candidates are removed and one is appended, which puts it back in the third
            // grid position; in AWT, removing a component that is not in the panel does nothing.
            remove(emptyLabel);
            remove(pointValue2Label);
            // Only CompetitionRules2023 shows the second counter for IPPON1 and IPPON2; under
            // other rules the filler takes the row, and the hidden label is still updated above.
            if (competitionRules instanceof CompetitionRules2023)
                add(pointValue2Label);
            else
                add(emptyLabel);
        } else if (pointType == PointType.IPPON2) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getIppon1_2()));
                pointValue2Label.setText(String.valueOf(this.fightPoints.getIppon1_2_3p()));
                if (this.fightPoints.getIppon1_2() <= 0 && this.fightPoints.getIppon1_2_3p() <= 0)
                    setBgColor(backgroundColor);
                else
                    setBgColor(Constants.COMPETITOR_1_BG_COLOR_IPPON);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getIppon2_2()));
                pointValue2Label.setText(String.valueOf(this.fightPoints.getIppon2_2_3p()));
                if (this.fightPoints.getIppon2_2() <= 0 && this.fightPoints.getIppon2_2_3p() <= 0)
                    setBgColor(backgroundColor);
                else
                    setBgColor(Constants.COMPETITOR_2_BG_COLOR_IPPON);
            }
            remove(emptyLabel);
            remove(pointValue2Label);
            if (competitionRules instanceof CompetitionRules2023)
                add(pointValue2Label);
            else
                add(emptyLabel);
        } else if (pointType == PointType.IPPON3) {
            // IPPON3 keeps whatever third row the constructor added and, unlike IPPON1 and IPPON2,
            // is not swapped by rules class.
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getIppon1_3()));
                pointValue2Label.setText(String.valueOf(this.fightPoints.getIppon1_3_3p()));
                if (this.fightPoints.getIppon1_3() <= 0 && this.fightPoints.getIppon1_3_3p() <= 0)
                    setBgColor(backgroundColor);
                else
                    setBgColor(Constants.COMPETITOR_1_BG_COLOR_IPPON);
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getIppon2_3()));
                pointValue2Label.setText(String.valueOf(this.fightPoints.getIppon2_3_3p()));
                if (this.fightPoints.getIppon2_3() <= 0 && this.fightPoints.getIppon2_3_3p() <= 0)
                    setBgColor(backgroundColor);
                else
                    setBgColor(Constants.COMPETITOR_2_BG_COLOR_IPPON);
            }
        } else if (pointType == PointType.SHIDO) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getShido1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getShido2()));
            }
        } else if (pointType == PointType.CHUI) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getChui1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getChui2()));
            }
        } else if (pointType == PointType.HANSOKUMAKE) {
            if (competitorType == CompetitorType.COMPETITOR1) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getHansokumake1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
                pointValue1Label.setText(String.valueOf(this.fightPoints.getHansokumake2()));
            }
        }

        // Each label is refitted against a fixed sample string, not its current text, so the same
        // sample is used on every redraw.
        FontSizeUtil.refitFontSize(Constants.FONT, pointNameLabel, "I3");
        FontSizeUtil.refitFontSize(Constants.FONT, pointValue1Label, "99");
        FontSizeUtil.refitFontSize(Constants.FONT, pointValue2Label, "99");

        repaint();
    }

    /**
     * Paints the panel and its three labels without touching backgroundColor, so redrawElements
     * can apply the highlight and still restore the colour last set from outside.
     */
    private void setBgColor(Color bg) {
        super.setBackground(bg);
        // The null checks cover calls made while the superclass constructor runs, before the label
        // field initializers have executed.
        if (pointNameLabel != null)
            pointNameLabel.setBackground(bg);
        if (pointValue1Label != null)
            pointValue1Label.setBackground(bg);
        if (pointValue2Label != null)
            pointValue2Label.setBackground(bg);
    }

    /**
     * Remembers the colour as the box's normal background, then applies it to the panel and
     * labels; calling this while the box is highlighted changes the colour restored when the ippon
     * counts reach zero.
     */
    @Override
    public void setBackground(Color bg) {
        this.backgroundColor = bg;
        setBgColor(bg);
    }

    /**
     * Pushes the text colour to all three labels, with the same null guards as setBgColor for
     * calls made during superclass construction.
     */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (pointNameLabel != null)
            pointNameLabel.setForeground(fg);
        if (pointValue1Label != null)
            pointValue1Label.setForeground(fg);
        if (pointValue2Label != null)
            pointValue2Label.setForeground(fg);
    }

    /**
     * Wraps a count into a MatchPoint for the penalty check; the int counts passed in widen to
     * float.
     */
    private MatchPoint generateMatchPoint(PointType pointType, float points, CompetitorType competitorType) {
        MatchPoint matchPoint = new MatchPoint();
        matchPoint.setPointType(pointType);
        matchPoint.setPoints(points);
        matchPoint.setCompetitor(competitorType);
        return matchPoint;
    }
}
