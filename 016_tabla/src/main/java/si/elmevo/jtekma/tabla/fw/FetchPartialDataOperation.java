/*
 * Pulls the latest partial scoring from the service for either the current match or the duo
 * presentation, then refreshes the local point model, the referee flags and the panel. execute
 * uses only what the setters put in place beforehand, and match takes precedence over
 * duoPresentation. A DUO2023 result drops part-1 judge points whose attack is marked invalid,
 * replaces the stored points and recalculates only when they changed. A presentation result always
 * replaces and recalculates.
 */
package si.elmevo.jtekma.tabla.fw;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.DuoPresentationValidAttack;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPartialData;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.MatchValidAttack;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.gui.MatchPanel;
import si.elmevo.jtekma.tabla.util.MatchPointUtil;

public class FetchPartialDataOperation {

	private final static Logger LOGGER = LoggerFactory.getLogger(FetchPartialDataOperation.class);

	private Credentials credentials;
	private Match match;
	private DuoPresentation duoPresentation;
	private TablaServiceClient tablaService;
	private Duo2023Points duo2023Points;
	private DuoPresentationPoints duoPresentationPoints;
	private TablaManager tablaManager;
	private MatchPanel matchPanel;
	private MatchData matchData;

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public void setDuoPresentation(DuoPresentation duoPresentation) {
		this.duoPresentation = duoPresentation;
	}

	public void setTablaService(TablaServiceClient tablaService) {
		this.tablaService = tablaService;
	}

	public void setDuo2023Points(Duo2023Points duo2023Points) {
		this.duo2023Points = duo2023Points;
	}

	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
		this.duoPresentationPoints = duoPresentationPoints;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void setMatchPanel(MatchPanel matchPanel) {
		this.matchPanel = matchPanel;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void execute() {
		LOGGER.debug("Fetching match partial data");

		try {
			MatchPartialData matchPartialData = null;
			// With neither match nor duoPresentation set, matchPartialData stays null and the
			// method does nothing.
			if (match != null) {
				matchPartialData = tablaService.getPartialData(credentials, match);
			} else if (duoPresentation != null) {
				matchPartialData = tablaService.getPartialData(credentials, duoPresentation);
			}

			if (matchPartialData != null) {
				if ((matchPartialData.getMatch() != null) && (matchPartialData.getMatchPoints() != null)) {
					// A match of any other type is ignored entirely, even when match points
					// arrived.
					if (matchPartialData.getMatch().getType() == Match.Type.DUO2023) {
						Set<MatchPoint> points = new LinkedHashSet<>();

						boolean referee1points = false;
						boolean referee2points = false;
						boolean referee3points = false;
						boolean vrRefereePoints = false;

						for (MatchPoint matchPoint : matchPartialData.getMatchPoints()) {
							if (matchPoint.getPointType() == PointType.JUDGE) {
								if (matchPoint.getPart() == 1) {
									boolean attackValid = true;
									// Looks up the validity record by series, attack and
									// competitor. The competitor enum counts from 0 while the
									// record counts from 1, so ordinal 0 matches competitor 1.
									// When no record is found, the point counts.
									MatchValidAttack matchValidAttack = matchPartialData.getMatchValidAttacks().stream()
											.filter(va -> (va.getSeries() == matchPoint.getSeries()) && (va.getAttack().equals(matchPoint.getAttack())) && va.getCompetitor().equals(matchPoint.getCompetitor().ordinal() + 1))
											.findFirst()
											.orElse(null);
									if (matchValidAttack != null) {
										// ifNull is given true as the fallback, so only an
										// explicit false flag drops the point.
										attackValid = (boolean)ObjectUtil.ifNull(matchValidAttack.getAttackValid(), true);
									}

									if (attackValid) {
										points.add(matchPoint);
									}
								} else {
									// Judge points outside part 1 are kept without any validity
									// check.
									points.add(matchPoint);
								}
							} else if ((matchPoint.getPointType() == PointType.PENALTY) || (matchPoint.getPointType() == PointType.VARIETY_SCORE_POINTS)) {
								// Points of any type other than judge, penalty or variety score
								// are dropped.
								points.add(matchPoint);
							}
						}

						// Keys 1 to 3 set the three referee flags and key 4 sets vrRefereePoints.
						// Other keys are ignored, and a missing key leaves its flag false.
						for (Map.Entry<Integer, Boolean> i : matchPartialData.getFinalResult().entrySet()) {
							if (i.getKey() == 1) {
								referee1points = i.getValue();
							} else if (i.getKey() == 2) {
								referee2points = i.getValue();
							} else if (i.getKey() == 3) {
								referee3points = i.getValue();
							} else if (i.getKey() == 4) {
								vrRefereePoints = i.getValue();
							}
						}

						Set<MatchPoint> currentPoints = duo2023Points.getMatchPoints();

						boolean noDataChange = true;
						// Recalculation and panel reset happen only on a real change. noDataChange
						// then tells the redraw whether anything moved.
						if (MatchPointUtil.haveMatchPointsChanged(currentPoints, points)) {
							duo2023Points.setMatchPoints(points);
							tablaManager.recalculatePoints();
							matchPanel.resetDuoPoints();
							
							noDataChange = false;
						}

						// The referee flags are applied on every fetch, whether or not the points
						// changed.
						matchData.setReferee1points(referee1points);
						matchData.setReferee2points(referee2points);
						matchData.setReferee3points(referee3points);
						matchData.setVrRefereePoints(vrRefereePoints);

						matchPanel.redrawElements(noDataChange);
					}
				} else if (matchPartialData.getDuoPresentationPoints() != null) {
					Set<DuoPresentationPoint> points = new LinkedHashSet<>();

					boolean referee1points = false;
					boolean referee2points = false;
					boolean referee3points = false;
					boolean vrRefereePoints = false;

					for (DuoPresentationPoint duoPresentationPoint : matchPartialData.getDuoPresentationPoints()) {
						if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.POINTS) {
							if (duoPresentationPoint.getPart() == 1) {
								boolean attackValid = true;
								// Unlike the match branch, this lookup matches on series and
								// attack only, without a competitor.
								DuoPresentationValidAttack duoPresentationValidAttack = matchPartialData.getDuoPresentationValidAttacks().stream()
										.filter(va -> (va.getSeries() == duoPresentationPoint.getSeries()) && (va.getAttack().equals(duoPresentationPoint.getAttack())))
										.findFirst()
										.orElse(null);
								if (duoPresentationValidAttack != null) {
									attackValid = (boolean)ObjectUtil.ifNull(duoPresentationValidAttack.getAttackValid(), true);
								}

								if (attackValid) {
									points.add(duoPresentationPoint);
								}
							} else {
								points.add(duoPresentationPoint);
							}
						} else if ((duoPresentationPoint.getType() == DuoPresentationPoint.Type.PENALTY)  || (duoPresentationPoint.getType() == DuoPresentationPoint.Type.VARIETY_SCORE_POINTS)) {
							points.add(duoPresentationPoint);
						}

					}

					for (Map.Entry<Integer, Boolean> i : matchPartialData.getFinalResult().entrySet()) {
						if (i.getKey() == 1) {
							referee1points = i.getValue();
						} else if (i.getKey() == 2) {
							referee2points = i.getValue();
						} else if (i.getKey() == 3) {
							referee3points = i.getValue();
						} else if (i.getKey() == 4) {
							vrRefereePoints = i.getValue();
						}
					}

					// This branch replaces the points and recalculates every time, with no change
					// check.
					duoPresentationPoints.setMatchPoints(points);
					matchData.setReferee1points(referee1points);
					matchData.setReferee2points(referee2points);
					matchData.setReferee3points(referee3points);
					matchData.setVrRefereePoints(vrRefereePoints);

					tablaManager.recalculatePoints();
					matchPanel.resetDuoPoints();

					matchPanel.redrawElements();
				}
			}
		} catch (Exception ex) {
			// A failure at any step is logged and not rethrown, so updates made before the failing
			// step stay in place.
			LOGGER.error("Error while sending partial data", ex);
		}
	}

}
