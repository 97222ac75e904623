/*
 * Builds a complete competition in the domain model from a parsed competition document
 * (CompetitionData) and persists it through the managers inherited from CompetitionImporter. Data
 * moves in a fixed order: the competition and its settings, then age options, weight options, tree
 * advancement rules, clubs, competitors, and categories with their draws, matches, points and duo
 * presentations. After those come tatamis with their fight order and history, semaphores,
 * next-match uploads and category groups. Each stage stores what it persisted in inherited maps
 * keyed by the document's string ids, and later stages resolve references through those maps, so
 * the stages cannot be reordered freely. A CompetitionImport record carries the percentage done
 * while the import runs and is deleted at the end.
 */
package si.elmevo.jtekma.server.importers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competition.CompetitionImport;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.schema.competition.AgeCategoryOptionType;
import si.elmevo.jtekma.schema.competition.CategoryGroupType;
import si.elmevo.jtekma.schema.competition.CategoryType;
import si.elmevo.jtekma.schema.competition.ClubType;
import si.elmevo.jtekma.schema.competition.CompetitionData;
import si.elmevo.jtekma.schema.competition.CompetitionSettingType;
import si.elmevo.jtekma.schema.competition.CompetitionStatusEnum;
import si.elmevo.jtekma.schema.competition.CompetitorDrawType;
import si.elmevo.jtekma.schema.competition.CompetitorType;
import si.elmevo.jtekma.schema.competition.CoupleCompetitorType;
import si.elmevo.jtekma.schema.competition.Duo2023CategoryType;
import si.elmevo.jtekma.schema.competition.DuoCategoryType;
import si.elmevo.jtekma.schema.competition.DuoPresentationIdType;
import si.elmevo.jtekma.schema.competition.DuoPresentationPointType;
import si.elmevo.jtekma.schema.competition.DuoPresentationPointTypeEnum;
import si.elmevo.jtekma.schema.competition.DuoPresentationType;
import si.elmevo.jtekma.schema.competition.EventType;
import si.elmevo.jtekma.schema.competition.FightOrderType;
import si.elmevo.jtekma.schema.competition.FightingCategoryType;
import si.elmevo.jtekma.schema.competition.GenderTypeEnum;
import si.elmevo.jtekma.schema.competition.MatchIdType;
import si.elmevo.jtekma.schema.competition.MatchPointDetailType;
import si.elmevo.jtekma.schema.competition.MatchPointType;
import si.elmevo.jtekma.schema.competition.MatchType;
import si.elmevo.jtekma.schema.competition.MatchTypeEnum;
import si.elmevo.jtekma.schema.competition.NewazaCategoryType;
import si.elmevo.jtekma.schema.competition.NextMatchUploadType;
import si.elmevo.jtekma.schema.competition.PersonCompetitorType;
import si.elmevo.jtekma.schema.competition.PointDetailChangeTypeEnum;
import si.elmevo.jtekma.schema.competition.PointTypeEnum;
import si.elmevo.jtekma.schema.competition.RankEnum;
import si.elmevo.jtekma.schema.competition.RepassageTypeEnum;
import si.elmevo.jtekma.schema.competition.RoundEnum;
import si.elmevo.jtekma.schema.competition.SemaphoreType;
import si.elmevo.jtekma.schema.competition.SeriesEnum;
import si.elmevo.jtekma.schema.competition.SettingValueTypeEnum;
import si.elmevo.jtekma.schema.competition.TatamiHistoryType;
import si.elmevo.jtekma.schema.competition.TatamiOnSemaphoreType;
import si.elmevo.jtekma.schema.competition.TatamiType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentCompetitorTypeEnum;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentItemType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentSelectTypeEnum;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentTreeType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentType;
import si.elmevo.jtekma.schema.competition.TreeCategoryType;
import si.elmevo.jtekma.schema.competition.TreeTypeEnum;
import si.elmevo.jtekma.schema.competition.WeightCategoryOptionType;

/**
 * Keeps no fields of its own besides constants; its working state during an import is the set of
 * id-to-entity maps reached through inherited getters such as getClubs, getCompetitors and
 * getCategories, filled by one stage and read by the later ones.
 */
public class CompetitionV1Importer extends CompetitionImporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionV1Importer.class);

	/**
	 * Pattern for settings whose value type is DATE: date, time with milliseconds and a numeric
	 * zone offset such as +0200, separated by single spaces. Text in any other layout fails to
	 * parse.
	 */
	private static final String SETTINGS_DATE_FORMAT_TEXT = "yyyy-MM-dd HH:mm:ss.SSS Z";

	@Override
	public void importCompetition(final CompetitionData competitionData) {
		Competition competition = new Competition();
		competition.setName(competitionData.getCompetition().getName());
		competition.setCompetitonDate(toDate(competitionData.getCompetition().getDate()));
		competition.setDescription(competitionData.getCompetition().getDescription());
		competition.setRules(competitionData.getCompetition().getRules());
		// A missing status, or one the converter maps to null, makes the competition FINISHED.
		competition.setStatus(ObjectUtil.ifNull(toCompetitionStatus(competitionData.getCompetition().getStatus()),
				Competition.Status.FINISHED));

		// From here on the instance returned by the manager is used, so every later setCompetition
		// call attaches entities to the persisted competition.
		competition = getCompetitionManager().createCompetition(competition);

		// Progress record for this import: it starts at 0 percent with the current time as its
		// start date and is updated after each counted object.
		CompetitionImport competitionImport = new CompetitionImport();
		competitionImport.setCompetition(competition);
		competitionImport.setStartDate(Calendar.getInstance().getTime());
		competitionImport.setPrecentageDone(0);
		competitionImport = getCompetitionImportManager().createCompetitionImport(competitionImport);

		// Maps each setting key to a typed value. A key is stored even when its value could not be
		// produced, in which case it maps to null.
		final Map<String, Object> competitionSettings = new HashMap<>();
		for (final CompetitionSettingType competitionSettingType : competitionData.getCompetition().getCompetitionSettingList()
				.getCompetitionSetting()) {
			// Value stays null when the document gives no value, when the value type matches none
			// of the branches, or when parsing throws.
			Object value = null;
			if (competitionSettingType.getSettingValue() != null) {
				if (competitionSettingType.getValueType() == SettingValueTypeEnum.STRING) {
					value = competitionSettingType.getSettingValue();
				} else if (competitionSettingType.getValueType() == SettingValueTypeEnum.NUMBER) {
					try {
						// For example "12" becomes the Long 12, while "1.5" or "abc" throws
						// NumberFormatException, which is logged and leaves the value null.
						value = Long.parseLong(competitionSettingType.getSettingValue());
					} catch (final Exception e) {
						LOGGER.warn("Error parsing long", e);
					}
				} else if (competitionSettingType.getValueType() == SettingValueTypeEnum.DECIMAL) {
					try {
						value = Double.parseDouble(competitionSettingType.getSettingValue());
					} catch (final Exception e) {
						LOGGER.warn("Error parsing double", e);
					}
				} else if (competitionSettingType.getValueType() == SettingValueTypeEnum.DATE) {
					try {
						final DateFormat settingsDateFormat = new SimpleDateFormat(SETTINGS_DATE_FORMAT_TEXT);
						// parseObject yields a Date; text not matching SETTINGS_DATE_FORMAT_TEXT
						// throws ParseException, which is logged and leaves the value null.
						value = settingsDateFormat.parseObject(competitionSettingType.getSettingValue());
					} catch (final Exception e) {
						LOGGER.warn("Error parsing date", e);
					}
				} else if (competitionSettingType.getValueType() == SettingValueTypeEnum.BOOLEAN) {
					try {
						// parseBoolean does not throw on text: "TRUE" or "true" give true, and any
						// other text gives false.
						value = Boolean.parseBoolean(competitionSettingType.getSettingValue());
					} catch (final Exception e) {
						LOGGER.warn("Error parsing boolean", e);
					}
				}
			}
			competitionSettings.put(competitionSettingType.getSettingKey(), value);
		}
		getCompetitionManager().setCompetitionSettings(competition, competitionSettings, true);

		// importedObjects counts units finished so far and totalObjects the units expected; their
		// ratio drives the stored percentage.
		int importedObjects = 0;
		int totalObjects = 0;

		// The first eight lists are read without null checks, so the document must contain them,
		// even if empty. Example: 2 age options, 3 weight options, 0 advancements, 4 clubs, 20
		// competitors, 2 categories (100 units), 1 tatami and 1 semaphore give 131 units.
		totalObjects += competitionData.getAgeCategoryOptionList().getAgeCategoryOption().size();
		totalObjects += competitionData.getWeightCategoryOptionList().getWeightCategoryOption().size();
		totalObjects += competitionData.getTreeAdvancmentList().getTreeAdvancment().size();
		totalObjects += competitionData.getClubList().getClub().size();
		totalObjects += competitionData.getCompetitorList().getCompetitor().size();
		// each category weighs 50 objects in the progress estimate
		totalObjects += competitionData.getCategoryList().getCategory().size() * 50;
		totalObjects += competitionData.getTatamiList().getTatami().size();
		totalObjects += competitionData.getSemaphoreList().getSemaphore().size();
		// These three lists may be absent in the document, so each one is only counted when
		// present.
		if (competitionData.getFightInfoList() != null) {
			totalObjects += competitionData.getFightInfoList().getFightInfo().size();
		}
		if (competitionData.getNextMatchUploadList() != null) {
			totalObjects += competitionData.getNextMatchUploadList().getNextMatchUpload().size();
		}
		if (competitionData.getCategoryGroupList() != null) {
			totalObjects += competitionData.getCategoryGroupList().getCategoryGroup().size();
		}

		// Age options are shared across competitions. An active option with the same name is
		// reused, and a new one is created only when none exists. Either way the document id maps
		// to the option used.
		for (final AgeCategoryOptionType ageCategoryOptionType : competitionData.getAgeCategoryOptionList()
				.getAgeCategoryOption()) {
			AgeCategoryOption ageCategoryOption = toAgeCategoryOption(ageCategoryOptionType);

			final AgeCategoryOption existing = getAgeCategoryOptionManager()
					.getActiveAgeCategoryOptionByName(ageCategoryOption.getName());
			if (existing == null) {
				ageCategoryOption = getAgeCategoryOptionManager().createAgeCategoryOption(ageCategoryOption);
			} else {
				ageCategoryOption = existing;
			}
			getAgeCategories().put(ageCategoryOptionType.getId(), ageCategoryOption);

			importedObjects += 1;
			// The float cast avoids integer division, which would give 0 until the very end. With
			// 131 units, after the first object 1 / 131 * 100 is about 0.76, rounded to 1. When
			// totalObjects is 0, every list is empty, so no loop body runs and no division
			// happens.
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			// The updated record returned by the manager replaces the local one, so the next
			// update starts from the persisted state.
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);
		}

		for (final WeightCategoryOptionType weightCategoryOptionType : competitionData.getWeightCategoryOptionList()
				.getWeightCategoryOption()) {
			WeightCategoryOption weightCategoryOption = toWeightCategoryOption(weightCategoryOptionType);

			// Weight options are matched on weight, absolute flag and gender together instead of
			// on a name, so two options differing only in gender stay separate.
			final WeightCategoryOption existing = getWeightCategoryOptionManager().getActiveWeightCategory(
					weightCategoryOption.getWeight(), weightCategoryOption.getIsAbsolute(), weightCategoryOption.getGender());
			if (existing == null) {
				weightCategoryOption = getWeightCategoryOptionManager().createWeightCategoryOption(weightCategoryOption);
			} else {
				weightCategoryOption = existing;
			}
			getWeightCategories().put(weightCategoryOptionType.getId(), weightCategoryOption);

			importedObjects += 1;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);
		}

		// Advancement rules are reused by name like age options. This must run before categories,
		// because toCategory looks the rule up by the document id.
		for (final TreeAdvancmentType treeAdvancmentType : competitionData.getTreeAdvancmentList().getTreeAdvancment()) {
			TreeAdvancment treeAdvancment = toTreeAdvancment(treeAdvancmentType);

			final TreeAdvancment existing = getTreeAdvancmentManager().getActiveTreeAdvancmentByName(treeAdvancment.getName());
			if (existing == null) {
				treeAdvancment = getTreeAdvancmentManager().createTreeAvancment(treeAdvancment);
			} else {
				treeAdvancment = existing;
			}
			getTreeAdvancments().put(treeAdvancmentType.getId(), treeAdvancment);

			importedObjects += 1;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);
		}

		// Clubs are always created new and attached to this competition, with no lookup for
		// existing ones. They must exist before competitors, because toCompetitor reads getClubs.
		for (final ClubType clubType : competitionData.getClubList().getClub()) {
			Club club = toClub(clubType);
			club.setCompetition(competition);

			club = getClubManager().createClub(club);
			getClubs().put(clubType.getId(), club);

			importedObjects += 1;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);
		}

		// The competitor map filled here is read by category membership, draws, matches, duo
		// presentations and the tatami fight order.
		for (final CompetitorType competitorType : competitionData.getCompetitorList().getCompetitor()) {
			Competitor competitor = toCompetitor(competitorType);
			competitor.setCompetition(competition);
			competitor = getCompetitorManager().createCompetitor(competitor);
			getCompetitors().put(competitorType.getId(), competitor);

			importedObjects += 1;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);
		}

		// Each category counts as 50 units and is persisted before its competitors, draws and
		// matches are set, because those calls take the persisted category.
		for (final CategoryType categoryType : competitionData.getCategoryList().getCategory()) {
			Category category = toCategory(categoryType);
			category.setCompetition(competition);
			category = getCategoryManager().createCategory(category);
			getCategories().put(categoryType.getId(), category);

			importedObjects += 50;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);

			final List<Competitor> competitorsForCategory = new LinkedList<>();
			// Membership follows the order of ids in the document, with each id resolved through
			// the competitor map.
			for (final String competitorId : categoryType.getCompetitorIdList().getId()) {
				competitorsForCategory.add(getCompetitors().get(competitorId));
			}
			getCategoryManager().setCompetitorsForCategory(category, competitorsForCategory);

			if (categoryType instanceof TreeCategoryType) {
				final TreeCategoryType treeCategoryType = (TreeCategoryType) categoryType;
				final Map<Competitor, Integer> draw = new HashMap<>();
				for (final CompetitorDrawType competitorDrawType : treeCategoryType.getCompetitorDrawList().getCompetitorDraw()) {
					// Only positive draw numbers enter the map, so a competitor with draw number 0
					// is in the category but has no draw position.
					if (competitorDrawType.getDrawNumber() > 0) {
						draw.put(getCompetitors().get(competitorDrawType.getCompetitorId()), competitorDrawType.getDrawNumber());
					}
				}
				getCategoryManager().setDraw(category, draw);
			} else if (categoryType instanceof Duo2023CategoryType) {
				final Duo2023CategoryType duo2023CategoryType = (Duo2023CategoryType) categoryType;
				final Map<Competitor, GroupDraw> draw = new HashMap<>();
				for (final CompetitorDrawType competitorDrawType : duo2023CategoryType.getCompetitorDrawList()
						.getCompetitorDraw()) {
					final int drawNumber = competitorDrawType.getDrawNumber();
					// A missing draw group falls back to 0. A competitor needs both a positive
					// number and a positive group: number 3 with group 2 is kept, while number 3
					// with no group is dropped.
					final int drawGroup = ObjectUtil.ifNull(competitorDrawType.getDrawGroup(), 0);
					if (drawNumber > 0 && drawGroup > 0) {
						draw.put(getCompetitors().get(competitorDrawType.getCompetitorId()), new GroupDraw(drawNumber, drawGroup));
					}
				}
				getCategoryManager().setGroupDraw(category, draw);
			}

			// Only CUSTOM categories get their matches built directly from the document, in one
			// batch. For every other type, the loop below looks each match up by fight number and
			// creates it only when the lookup returns null.
			if (category.getType() == Category.Type.CUSTOM) {
				final List<Match> matches = new LinkedList<>();
				for (final MatchType matchType : categoryType.getMatches().getMatch()) {
					final Match match = new Match();
					match.setCategory(category);
					match.setFightNumber(matchType.getFightNumber());
					// The batch always starts with noWinner false; the following loop then
					// overwrites it with the document's value through updateMatch.
					match.setNoWinner(false);
					if (matchType.isFinished()) {
						match.setStatus(Match.Status.FINISHED);
					} else {
						match.setStatus(Match.Status.WAITING);
					}
					match.setType(toMatchType(matchType.getMatchType()));
					match.setNotNeeded(false);
					match.setMatchEmpty(false);
					match.setStartedAt(toDate(matchType.getStartedAt()));
					match.setFinishedAt(toDate(matchType.getFinishedAt()));
					match.setMatchDuration(matchType.getMatchDuration());
					match.setFightTimeLeft(matchType.getFightTimeLeft());
					match.setHosekomiTime(matchType.getHosekomiTime());
					match.setInjuryTime1(matchType.getInjuryTime1());
					match.setInjuryTime2(matchType.getInjuryTime2());
					match.setChallengesWon1(matchType.getChallengesWon1());
					match.setChallengesWon2(matchType.getChallengesWon2());
					match.setChallengesLost1(matchType.getChallengesLost1());
					match.setChallengesLost2(matchType.getChallengesLost2());
					// An empty or missing competitor id leaves that side of the match unset
					// instead of resolving it through the map.
					if (StringUtil.isNotEmpty(matchType.getCompetitor1Id())) {
						match.setCompetitor1(getCompetitors().get(matchType.getCompetitor1Id()));
					}
					if (StringUtil.isNotEmpty(matchType.getCompetitor2Id())) {
						match.setCompetitor2(getCompetitors().get(matchType.getCompetitor2Id()));
					}
					matches.add(match);
				}
				getMatchManager().createMatches(matches);
			}

			// This loop runs for every category type, including CUSTOM matches just created above.
			// Existing matches only receive the timing, counters and noWinner flag, while their
			// competitors, type and number are kept.
			for (final MatchType matchType : categoryType.getMatches().getMatch()) {
				Match match = getMatchManager().getMatchForCategory(category, matchType.getFightNumber());
				if (match == null) {
					match = new Match();
					match.setCategory(category);
					if (matchType.isFinished()) {
						match.setStatus(Match.Status.FINISHED);
					} else {
						match.setStatus(Match.Status.WAITING);
					}
					match.setType(toMatchType(matchType.getMatchType()));
					match.setFightNumber(matchType.getFightNumber());
					match.setNotNeeded(Boolean.FALSE);
					match.setMatchEmpty(Boolean.FALSE);
					match.setNoWinner(matchType.isNoWinner());
					match.setStartedAt(toDate(matchType.getStartedAt()));
					match.setFinishedAt(toDate(matchType.getFinishedAt()));
					match.setMatchDuration(matchType.getMatchDuration());
					match.setFightTimeLeft(matchType.getFightTimeLeft());
					match.setHosekomiTime(matchType.getHosekomiTime());
					match.setInjuryTime1(matchType.getInjuryTime1());
					match.setInjuryTime2(matchType.getInjuryTime2());
					match.setChallengesWon1(matchType.getChallengesWon1());
					match.setChallengesWon2(matchType.getChallengesWon2());
					match.setChallengesLost1(matchType.getChallengesLost1());
					match.setChallengesLost2(matchType.getChallengesLost2());
					// Reassigned so that points, details and status below are attached to the
					// persisted match.
					match = getMatchManager().createMatch(match);
				} else {
					match.setNoWinner(matchType.isNoWinner());
					match.setStartedAt(toDate(matchType.getStartedAt()));
					match.setFinishedAt(toDate(matchType.getFinishedAt()));
					match.setMatchDuration(matchType.getMatchDuration());
					match.setFightTimeLeft(matchType.getFightTimeLeft());
					match.setHosekomiTime(matchType.getHosekomiTime());
					match.setInjuryTime1(matchType.getInjuryTime1());
					match.setInjuryTime2(matchType.getInjuryTime2());
					match.setChallengesWon1(matchType.getChallengesWon1());
					match.setChallengesWon2(matchType.getChallengesWon2());
					match.setChallengesLost1(matchType.getChallengesLost1());
					match.setChallengesLost2(matchType.getChallengesLost2());
					getMatchManager().updateMatch(match);
				}

				// Points of both sides go into one set, each tagged with its side, and the set is
				// passed to setMatchPointsForMatch in a single call.
				final Set<MatchPoint> matchPoints = new HashSet<>();
				for (final MatchPointType matchPointType : matchType.getCompetitor1Points().getMatchPoint()) {
					final MatchPoint matchPoint = toMatchPoint(matchPointType);
					matchPoint.setCompetitor(si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1);
					matchPoints.add(matchPoint);
				}
				for (final MatchPointType matchPointType : matchType.getCompetitor2Points().getMatchPoint()) {
					final MatchPoint matchPoint = toMatchPoint(matchPointType);
					matchPoint.setCompetitor(si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2);
					matchPoints.add(matchPoint);
				}
				getMatchManager().setMatchPointsForMatch(match, matchPoints);

				// Point details are handled like points: both sides tagged and collected, then
				// passed together.
				final Set<PointDetail> pointDetails = new HashSet<>();
				for (final MatchPointDetailType matchPointDetailType : matchType.getCompetitor1PointDetails()
						.getMatchPointDetail()) {
					final PointDetail pointDetail = toPointDetail(matchPointDetailType);
					pointDetail.setCompetitor(si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1);
					pointDetails.add(pointDetail);
				}
				for (final MatchPointDetailType matchPointDetailType : matchType.getCompetitor2PointDetails()
						.getMatchPointDetail()) {
					final PointDetail pointDetail = toPointDetail(matchPointDetailType);
					pointDetail.setCompetitor(si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2);
					pointDetails.add(pointDetail);
				}
				getMatchManager().setMatchPointDetailsForMatch(match, pointDetails);

				// The finished status is applied last, after points and details are stored,
				// through setMatchStatus. Unfinished matches keep the status they already have.
				if (matchType.isFinished()) {
					match.setStatus(Match.Status.FINISHED);
					getMatchManager().setMatchStatus(match, match.getStatus());
				}
			}

			// Duo presentations are optional per category. Each one is identified by category,
			// round, rank and competitor, and created only when that lookup finds nothing.
			if (categoryType.getDuoPresentations() != null) {
				for (final DuoPresentationType duoPresentationType : categoryType.getDuoPresentations()
						.getDuoPresentation()) {
					final Competitor competitor = getCompetitors().get(duoPresentationType.getCompetitorId());
					final Round round = toRound(duoPresentationType.getRound());
					final Rank rank = toRank(duoPresentationType.getRank());
					DuoPresentation duoPresentation = getDuoPresentationManager().getDuoPresentationForCategory(category,
							round, rank, competitor);
					if (duoPresentation == null) {
						duoPresentation = new DuoPresentation();
						duoPresentation.setCompetitor(competitor);
						duoPresentation.setCategory(category);
						// New presentations start as WAITING, and FINISHED is applied below only
						// after their points are stored.
						duoPresentation.setStatus(DuoPresentation.Status.WAITING);
						duoPresentation.setRound(round);
						duoPresentation.setRank(rank);
						duoPresentation.setGroupNumber(duoPresentationType.getGroupNumber());
						duoPresentation.setGroupPosition(duoPresentationType.getGroupPosition());

						duoPresentation.setNotNeeded(Boolean.FALSE);
						duoPresentation = getDuoPresentationManager().createDuoPresentation(duoPresentation);
					} else {
						// An existing presentation only gets its group number and position from
						// the document.
						duoPresentation.setGroupNumber(duoPresentationType.getGroupNumber());
						duoPresentation.setGroupPosition(duoPresentationType.getGroupPosition());
						getDuoPresentationManager().updateDuoPresentation(duoPresentation);
					}

					// Points here carry no side tag, since each presentation belongs to a single
					// competitor.
					final Set<DuoPresentationPoint> duoPresentationPoints = new HashSet<>();
					for (final DuoPresentationPointType duoPresentationPointType : duoPresentationType
							.getDuoPresentationPoints().getDuoPresentationPoint()) {
						final DuoPresentationPoint duoPresentationPoint = toDuoPresentationPoint(duoPresentationPointType);
						duoPresentationPoints.add(duoPresentationPoint);
					}
					getDuoPresentationManager().setDuoPresentationPointsForDuoPresentation(duoPresentation,
							duoPresentationPoints);

					if (duoPresentationType.isFinished()) {
						duoPresentation.setStatus(DuoPresentation.Status.FINISHED);
						getDuoPresentationManager().setDuoPresentationStatus(duoPresentation, duoPresentation.getStatus());
					}
				}
			}
			// The tree update runs once per category of these four types, after all its matches
			// and presentations are stored; CUSTOM categories skip it.
			if (category.getType() == Category.Type.FIGHTING || category.getType() == Category.Type.DUO
					|| category.getType() == Category.Type.DUO_2023 || category.getType() == Category.Type.NEWAZA) {
				getCategoryTreeUpdateManager().updateCategory(category);
			}
		}

		for (final TatamiType tatamiType : competitionData.getTatamiList().getTatami()) {
			Tatami tatami = toTatami(tatamiType);
			tatami.setCompetition(competition);
			// Tatamis run after categories, because their category lists, fight order and history
			// resolve category, match and presentation references created above.
			tatami = getTatamiManager().createTatamiWithPassword(tatami);
			getTatamis().put(tatamiType.getId(), tatami);

			importedObjects += 1;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);

			// Category ids resolve through the category map; the HashSet collapses an id listed
			// twice into one entry.
			final Set<Category> categories = new HashSet<>();
			for (final String categoryId : tatamiType.getCategoryIdList().getCategoryId()) {
				final Category category = getCategories().get(categoryId);
				categories.add(category);
			}
			getTatamiManager().setCategoriesForTatami(tatami, categories);

			// A copy of the fight order is sorted by fight number, so entries reach the tatami in
			// ascending order whatever the document order. Fight numbers 3, 1, 2 are added as 1,
			// 2, 3, and equal numbers keep document order because Collections.sort is stable.
			final ArrayList<FightOrderType> fightOrderList = new ArrayList<>(tatamiType.getFightOrderList().getFightOrder());
			Collections.sort(fightOrderList, new Comparator<FightOrderType>() {
				@Override
				public int compare(final FightOrderType o1, final FightOrderType o2) {
					// Integer.compare orders the two numbers without the overflow that subtracting
					// them could produce.
					return Integer.compare(o1.getFightNumber(), o2.getFightNumber());
				}
			});

			for (final FightOrderType fightOrderType : fightOrderList) {
				// Each entry is treated as an event, a match or a duo presentation, checked in
				// that order, and only the first non-null one is used. References that cannot be
				// resolved cause the entry to be skipped without a message.
				if (fightOrderType.getEvent() != null) {
					final EventType eventType = fightOrderType.getEvent();
					final Event event = new Event();
					event.setText(eventType.getText());
					event.setAutoRemove(eventType.isAutoRemove());
					getTatamiFightsManager().addEventToTatami(event, tatami);
				} else if (fightOrderType.getMatch() != null) {
					final MatchIdType matchIdType = fightOrderType.getMatch();
					final Category category = getCategories().get(matchIdType.getCategoryId());
					if (category != null) {
						final Match match = getMatchManager().getMatchForCategory(category, matchIdType.getMatchNum());
						if (match != null) {
							getTatamiFightsManager().addMatchToTatami(match, tatami);
						}
					}
				} else if (fightOrderType.getDuoPresentation() != null) {
					final DuoPresentationIdType duoPresentationIdType = fightOrderType.getDuoPresentation();
					final Category category = getCategories().get(duoPresentationIdType.getCategoryId());
					final Competitor competitor = getCompetitors().get(duoPresentationIdType.getCompetitorId());
					if (category != null && competitor != null) {
						final Round round = toRound(duoPresentationIdType.getRound());
						final Rank rank = toRank(duoPresentationIdType.getRank());
						final DuoPresentation duoPresentation = getDuoPresentationManager()
								.getDuoPresentationForCategory(category, round, rank, competitor);
						if (duoPresentation != null) {
							getTatamiFightsManager().addDuoPresentationToTatami(duoPresentation, tatami);
						}
					}
				}
			}

			// History is optional; each entry is converted with its match or presentation resolved
			// and then attached to this tatami.
			if (tatamiType.getTatamiHistoryList() != null) {
				for (final TatamiHistoryType tatamiHistoryType : tatamiType.getTatamiHistoryList().getTatamiHistory()) {
					final TatamiHistory tatamiHistory = toTatamiHistory(tatamiHistoryType);
					tatamiHistory.setTatami(tatami);
					getTatamiHistoryManager().createTatamiHistory(tatamiHistory);
				}
			}
		}

		// Semaphores come after tatamis because their tatami list resolves ids through getTatamis.
		for (final SemaphoreType semaphoreType : competitionData.getSemaphoreList().getSemaphore()) {
			Semaphore semaphore = toSemaphore(semaphoreType);
			semaphore.setCompetition(competition);
			semaphore = getSemaphoreManager().createSemaphoreWithPassword(semaphore);
			getSemaphores().put(semaphoreType.getId(), semaphore);

			importedObjects += 1;
			competitionImport.setPrecentageDone(Math.round(importedObjects / (float) totalObjects * 100));
			competitionImport = getCompetitionImportManager().updateCompetitionImport(competitionImport);

			final Set<TatamiOnSemaphore> tatamiOnSemaphores = new HashSet<>();
			for (final TatamiOnSemaphoreType tatamiOnSemaphoreType : semaphoreType.getTatamiOnSemaphoreList()
					.getTatamiOnSemaphore()) {
				final TatamiOnSemaphore tatamiOnSemaphore = new TatamiOnSemaphore();
				tatamiOnSemaphore.setTatami(getTatamis().get(tatamiOnSemaphoreType.getTatamiId()));
				// The order number from the document is kept on each link, since the HashSet
				// itself keeps no order.
				tatamiOnSemaphore.setOrderNum(tatamiOnSemaphoreType.getOrder());
				tatamiOnSemaphores.add(tatamiOnSemaphore);
			}
			getSemaphoreManager().setTatamisForSemaphore(semaphore, tatamiOnSemaphores);
		}

		// Optional next-match upload settings, each attached to this competition. Here and in the
		// category-group loop the counter advances, but the stored percentage is not updated.
		if (competitionData.getNextMatchUploadList() != null) {
			for (final NextMatchUploadType nextMatchUploadType : competitionData.getNextMatchUploadList().getNextMatchUpload()) {
				NextMatchUpload nextMatchUpload = toNextMatchUpload(nextMatchUploadType);
				nextMatchUpload.setCompetition(competition);
				nextMatchUpload = getNextMatchUploadManager().createNextMatchUpload(nextMatchUpload);

				importedObjects += 1;
			}
		}
		// Category groups are optional. Category ids that do not resolve are dropped, so a group
		// can end up with fewer categories than the document lists.
		if (competitionData.getCategoryGroupList() != null) {
			for (final CategoryGroupType categoryGroupType : competitionData.getCategoryGroupList().getCategoryGroup()) {
				CategoryGroup categoryGroup = toCategoryGroup(categoryGroupType);
				categoryGroup.setCompetition(competition);
				categoryGroup = getCategoryGroupManager().createCategoryGroup(categoryGroup);

				final List<Category> categoriesForGroup = new LinkedList<>();
				for (final String categoryId : categoryGroupType.getCategoryIds().getId()) {
					final Category category = getCategories().get(categoryId);
					if (category != null) {
						categoriesForGroup.add(category);
					}
				}
				getCategoryGroupManager().setCategoriesForGroup(categoryGroup, categoriesForGroup);

				importedObjects += 1;
			}
		}
		// The progress record is removed only after every stage has run; an exception thrown
		// earlier leaves it in place with its last percentage.
		getCompetitionImportManager().deleteCompetitionImport(competitionImport);
	}

	/**
	 * Missing values default to age 18, fight time 180, hosekomi time 15 and newaza penalty 6. The
	 * option is always created ACTIVE so that the active-option lookups can find it.
	 */
	private AgeCategoryOption toAgeCategoryOption(final AgeCategoryOptionType ageCategoryOptionType) {
		final AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
		ageCategoryOption.setName(ageCategoryOptionType.getName());
		ageCategoryOption.setAge(ObjectUtil.ifNull(ageCategoryOptionType.getAge(), 18));
		ageCategoryOption.setFightTime(ObjectUtil.ifNull(ageCategoryOptionType.getFightTime(), 180));
		ageCategoryOption.setHosekomiTime(ObjectUtil.ifNull(ageCategoryOptionType.getHosekomiTime(), 15));
		ageCategoryOption.setNewazaPenaltyHansokumake(
				ObjectUtil.ifNull(ageCategoryOptionType.getNewazaPenaltyHansokumake(), 6));
		ageCategoryOption.setStatus(AgeCategoryOption.Status.ACTIVE);
		return ageCategoryOption;
	}

	/**
	 * Builds an ACTIVE weight option; its gender goes through toGender, so a missing gender stays
	 * null.
	 */
	private WeightCategoryOption toWeightCategoryOption(final WeightCategoryOptionType weightCategoryOptionType) {
		final WeightCategoryOption weightCategoryOption = new WeightCategoryOption();
		weightCategoryOption.setWeight(weightCategoryOptionType.getWeight());
		weightCategoryOption.setIsAbsolute(weightCategoryOptionType.isIsAbsolute());
		weightCategoryOption.setGender(toGender(weightCategoryOptionType.getGender()));
		weightCategoryOption.setStatus(WeightCategoryOption.Status.ACTIVE);
		return weightCategoryOption;
	}

	/**
	 * Returns null both for a missing gender and for any constant not listed.
	 */
	private Gender toGender(final GenderTypeEnum genderTypeEnum) {
		if (genderTypeEnum == null) {
			return null;
		}
		switch (genderTypeEnum) {
			case FEMALE:
				return Gender.FEMALE;
			case MALE:
				return Gender.MALE;
			case MIX:
				return Gender.MIX;
			default:
				return null;
		}
	}

	/**
	 * Clubs count for club placings unless the document says otherwise.
	 */
	private Club toClub(final ClubType clubType) {
		final Club club = new Club();
		club.setName(clubType.getName());
		club.setShortName(clubType.getShortName());
		club.setStatus(Club.Status.ACTIVE);
		club.setCountForClubPlacings(ObjectUtil.ifNull(clubType.isCountForClubPlacings(), Boolean.TRUE));
		return club;
	}

	/**
	 * Builds a person or a couple depending on the schema subtype. Both are ACTIVE and take their
	 * club from the club map, so clubs must already be imported.
	 */
	private Competitor toCompetitor(final CompetitorType competitorType) {
		Competitor competitor = null;
		if (competitorType instanceof PersonCompetitorType) {
			competitor = new PersonCompetitor();
			competitor.setType(Competitor.Type.COMPETITOR);
			final PersonCompetitorType personCompetitorType = (PersonCompetitorType) competitorType;
			final PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
			personCompetitor.setName(personCompetitorType.getName());
			personCompetitor.setSurname(personCompetitorType.getSurname());
			personCompetitor.setShortName(personCompetitorType.getShortName());
			personCompetitor.setYearOfBirth(personCompetitorType.getYearOfBirth());
			personCompetitor.setWeight(personCompetitorType.getWeight());
		} else if (competitorType instanceof CoupleCompetitorType) {
			competitor = new CoupleCompetitor();
			competitor.setType(Competitor.Type.COUPLE);
			final CoupleCompetitorType coupleCompetitorType = (CoupleCompetitorType) competitorType;
			final CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
			coupleCompetitor.setName1(coupleCompetitorType.getName1());
			coupleCompetitor.setSurname1(coupleCompetitorType.getSurname1());
			coupleCompetitor.setName2(coupleCompetitorType.getName2());
			coupleCompetitor.setSurname2(coupleCompetitorType.getSurname2());
			coupleCompetitor.setShortName(coupleCompetitorType.getShortName());
			coupleCompetitor.setYearOfBirth1(coupleCompetitorType.getYearOfBirth1());
			coupleCompetitor.setYearOfBirth2(coupleCompetitorType.getYearOfBirth2());
		}
		competitor.setStatus(Competitor.Status.ACTIVE);
		competitor.setClub(getClubs().get(competitorType.getClubId()));
		return competitor;
	}

	/**
	 * Builds an ACTIVE advancement rule with a fresh item set, filled with one converted item per
	 * document entry.
	 */
	private TreeAdvancment toTreeAdvancment(final TreeAdvancmentType treeAdvancmentType) {
		final TreeAdvancment treeAdvancment = new TreeAdvancment();
		treeAdvancment.setName(treeAdvancmentType.getName());
		treeAdvancment.setTreeAdvancmentItems(new HashSet<TreeAdvancmentItem>());
		treeAdvancment.setStatus(TreeAdvancment.Status.ACTIVE);
		for (final TreeAdvancmentItemType treeAdvancmentItemType : treeAdvancmentType.getTreeAdvancmentItemList()
				.getTreeAdvancmentItem()) {
			final TreeAdvancmentItem treeAdvancmentItem = toTreeAdvancmentItem(treeAdvancmentItemType);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
		}
		return treeAdvancment;
	}

	/**
	 * Copies the two match references and converts the three enums. Each enum must be present,
	 * since the converters switch on it directly.
	 */
	private TreeAdvancmentItem toTreeAdvancmentItem(final TreeAdvancmentItemType treeAdvancmentItemType) {
		final TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
		treeAdvancmentItem.setForMatch(treeAdvancmentItemType.getForMatch());
		treeAdvancmentItem.setCompetitorType(toCompetitorType(treeAdvancmentItemType.getCompetitorType()));
		treeAdvancmentItem.setFromMatch(treeAdvancmentItemType.getFromMatch());
		treeAdvancmentItem.setSelectType(toSelectType(treeAdvancmentItemType.getSelectType()));
		treeAdvancmentItem.setTreeType(toTreeAdvancmentTreeType(treeAdvancmentItemType.getTreeType()));
		return treeAdvancmentItem;
	}

	/**
	 * The argument must not be null, because a switch on a null enum throws NullPointerException;
	 * constants not listed map to null.
	 */
	private si.elmevo.jtekma.common.rules.CompetitorType toCompetitorType(
			final TreeAdvancmentCompetitorTypeEnum treeAdvancmentCompetitorTypeEnum) {
		switch (treeAdvancmentCompetitorTypeEnum) {
			case COMPETITOR_1:
				return si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1;
			case COMPETITOR_2:
				return si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2;
			default:
				return null;
		}
	}

	/**
	 * Same contract as toCompetitorType: a null argument throws and unlisted constants map to
	 * null.
	 */
	private SelectType toSelectType(final TreeAdvancmentSelectTypeEnum treeAdvancmentSelectTypeEnum) {
		switch (treeAdvancmentSelectTypeEnum) {
			case WINNER:
				return SelectType.WINNER;
			case LOSER:
				return SelectType.LOSER;
			case DRAW:
				return SelectType.DRAW;
			default:
				return null;
		}
	}

	/**
	 * Maps the advancement tree type. The same rules hold: null throws and unlisted constants give
	 * null.
	 */
	private TreeType toTreeAdvancmentTreeType(final TreeAdvancmentTreeType treeAdvancmentTreeType) {
		switch (treeAdvancmentTreeType) {
			case TREE:
				return TreeType.TREE;
			case TABLE:
				return TreeType.TABLE;
			default:
				return null;
		}
	}

	/**
	 * Picks the domain class from the schema subtype and fills its type-specific fields. Any other
	 * subtype becomes a plain Category of type CUSTOM. Weight, age and advancement references
	 * resolve through maps filled in earlier stages.
	 */
	private Category toCategory(final CategoryType categoryType) {
		Category category = null;
		if (categoryType instanceof FightingCategoryType) {
			final FightingCategoryType fightingCategoryType = (FightingCategoryType) categoryType;
			final FightingCategory fightingCategory = new FightingCategory();
			category = fightingCategory;
			fightingCategory.setType(Category.Type.FIGHTING);
			if (fightingCategoryType.getWeightCategoryOptionId() != null) {
				fightingCategory.setWeightCategoryOption(
						getWeightCategories().get(fightingCategoryType.getWeightCategoryOptionId()));
			}
			if (fightingCategoryType.getAgeCategoryOptionId() != null) {
				fightingCategory.setAgeCategoryOption(
						getAgeCategories().get(fightingCategoryType.getAgeCategoryOptionId()));
			}
		} else if (categoryType instanceof NewazaCategoryType) {
			final NewazaCategoryType newazaCategoryType = (NewazaCategoryType) categoryType;
			final NewazaCategory newazaCategory = new NewazaCategory();
			category = newazaCategory;
			newazaCategory.setType(Category.Type.NEWAZA);
			if (newazaCategoryType.getWeightCategoryOptionId() != null) {
				newazaCategory.setWeightCategoryOption(
						getWeightCategories().get(newazaCategoryType.getWeightCategoryOptionId()));
			}
			if (newazaCategoryType.getAgeCategoryOptionId() != null) {
				newazaCategory.setAgeCategoryOption(
						getAgeCategories().get(newazaCategoryType.getAgeCategoryOptionId()));
			}
		} else if (categoryType instanceof DuoCategoryType) {
			final DuoCategoryType duoCategoryType = (DuoCategoryType) categoryType;
			final DuoCategory duoCategory = new DuoCategory();
			category = duoCategory;
			duoCategory.setType(Category.Type.DUO);
			duoCategory.setGender(toGender(duoCategoryType.getGender()));
			if (duoCategoryType.getAgeCategoryOptionId() != null) {
				duoCategory.setAgeCategoryOption(getAgeCategories().get(duoCategoryType.getAgeCategoryOptionId()));
			}
		} else if (categoryType instanceof Duo2023CategoryType) {
			final Duo2023CategoryType duo2023CategoryType = (Duo2023CategoryType) categoryType;
			final Duo2023Category duo2023Category = new Duo2023Category();
			category = duo2023Category;
			duo2023Category.setType(Category.Type.DUO_2023);
			duo2023Category.setGender(toGender(duo2023CategoryType.getGender()));
			duo2023Category.setAdvancedLevel(duo2023CategoryType.isAdvancedLevel());
			duo2023Category.setNoviceLevel(duo2023CategoryType.isNoviceLevel());
			duo2023Category.setKnockoutStage(duo2023CategoryType.isKnockoutStage());
			duo2023Category.setDouble3rdPlace(duo2023CategoryType.isDouble3RdPlace());
			if (duo2023CategoryType.getAgeCategoryOptionId() != null) {
				duo2023Category
						.setAgeCategoryOption(getAgeCategories().get(duo2023CategoryType.getAgeCategoryOptionId()));
			}
		} else {
			category = new Category();
			category.setType(Category.Type.CUSTOM);
		}
		// The cast requires that the class built above for a tree schema type is a TreeCategory;
		// otherwise a ClassCastException is thrown. Tree type and repassage type must both be
		// present, since their converters switch on them directly.
		if (categoryType instanceof TreeCategoryType) {
			final TreeCategory treeCategory = (TreeCategory) category;
			final TreeCategoryType treeCategoryType = (TreeCategoryType) categoryType;
			treeCategory.setTreeType(toTreeType(treeCategoryType.getTreeType()));
			treeCategory.setRepassageType(toRepassageType(treeCategoryType.getRepassageType()));
			treeCategory.setDouble3rdPlace(treeCategoryType.isDouble3RdPlace());
			treeCategory.setRepassageFromRound(treeCategoryType.getRepassageFromRound());
			treeCategory.setTreeAdvancment(getTreeAdvancments().get(treeCategoryType.getTreeAdvancmentId()));
		}
		// These fields are common to all category types; status is always ACTIVE, and club
		// placings count unless the document says otherwise.
		category.setName(categoryType.getName());
		category.setShortName(categoryType.getShortName());
		category.setStatus(Category.Status.ACTIVE);
		category.setAutomationOrder(categoryType.getAutomationOrder());
		category.setCountForClubPlacings(ObjectUtil.ifNull(categoryType.isCountForClubPlacings(), Boolean.TRUE));
		return category;
	}

	/**
	 * Maps table, tree and best-of-three layouts one to one. A null argument throws, and unlisted
	 * constants give null.
	 */
	private TreeCategory.TreeType toTreeType(final TreeTypeEnum treeTypeEnum) {
		switch (treeTypeEnum) {
			case TABLE_2:
				return TreeCategory.TreeType.TABLE2;
			case TABLE_3:
				return TreeCategory.TreeType.TABLE3;
			case TABLE_4:
				return TreeCategory.TreeType.TABLE4;
			case TABLE_5:
				return TreeCategory.TreeType.TABLE5;
			case TREE_4:
				return TreeCategory.TreeType.TREE4;
			case TREE_8:
				return TreeCategory.TreeType.TREE8;
			case TREE_16:
				return TreeCategory.TreeType.TREE16;
			case TREE_32:
				return TreeCategory.TreeType.TREE32;
			case TREE_64:
				return TreeCategory.TreeType.TREE64;
			case BEST_OF_3:
				return TreeCategory.TreeType.BEST_OF_3;
			default:
				return null;
		}
	}

	/**
	 * Maps the repassage setting; null throws and unlisted constants give null.
	 */
	private TreeCategory.RepassageType toRepassageType(final RepassageTypeEnum repassageTypeEnum) {
		switch (repassageTypeEnum) {
			case NONE:
				return TreeCategory.RepassageType.NONE;
			case SINGLE:
				return TreeCategory.RepassageType.SINGLE;
			case DOUBLE:
				return TreeCategory.RepassageType.DOUBLE;
			default:
				return null;
		}
	}

	/**
	 * Converts score fields one to one. The side is left unset because the caller sets it
	 * depending on which point list the entry came from.
	 */
	private MatchPoint toMatchPoint(final MatchPointType matchPointType) {
		final MatchPoint matchPoint = new MatchPoint();
		matchPoint.setPointType(toPointType(matchPointType.getPointType()));
		matchPoint.setPoints(matchPointType.getPoints());
		matchPoint.setRound(matchPointType.getRound());
		matchPoint.setJudge(matchPointType.getJudge());
		matchPoint.setSeries(toSeries(matchPointType.getSeries()));
		matchPoint.setAttack(matchPointType.getAttack());
		matchPoint.setPart(matchPointType.getPart());
		return matchPoint;
	}

	/**
	 * One-to-one mapping of scoring constants. A null point type throws, and unlisted constants
	 * map to null.
	 */
	private PointType toPointType(final PointTypeEnum pointTypeEnum) {
		switch (pointTypeEnum) {
			case WAZARI:
				return PointType.WAZARI;
			case IPPON_1:
				return PointType.IPPON1;
			case IPPON_2:
				return PointType.IPPON2;
			case IPPON_3:
				return PointType.IPPON3;
			case IPPON_1_3_P:
				return PointType.IPPON1_3P;
			case IPPON_2_3_P:
				return PointType.IPPON2_3P;
			case IPPON_3_3_P:
				return PointType.IPPON3_3P;
			case IPPON_3_POINTS:
				return PointType.IPPON3POINTS;
			case SHIDO:
				return PointType.SHIDO;
			case CHUI:
				return PointType.CHUI;
			case HANSOKUMAKE:
				return PointType.HANSOKUMAKE;
			case JUDGE:
				return PointType.JUDGE;
			case VARIETY_SCORE_POINTS:
				return PointType.VARIETY_SCORE_POINTS;
			case POINT_1:
				return PointType.POINT1;
			case POINT_2:
				return PointType.POINT2;
			case POINT_3:
				return PointType.POINT3;
			case POINT_4:
				return PointType.POINT4;
			case POINT_5:
				return PointType.POINT5;
			case POINT_6:
				return PointType.POINT6;
			case POINT_7:
				return PointType.POINT7;
			case POINT_100:
				return PointType.POINT100;
			case ADVANTAGE:
				return PointType.ADVANTAGE;
			case FINISHINGMOVE:
				return PointType.FINISHINGMOVE;
			case PENALTY:
				return PointType.PENALTY;
			default:
				return null;
		}
	}

	/**
	 * Converts one point change; the caller sets the competitor side, as for points.
	 */
	private PointDetail toPointDetail(final MatchPointDetailType matchPointDetailType) {
		final PointDetail pointDetail = new PointDetail();
		pointDetail.setFightTime(matchPointDetailType.getFightTime());
		pointDetail.setPointType(toPointType(matchPointDetailType.getPointType()));
		pointDetail.setChangeType(toChangeType(matchPointDetailType.getChangeType()));
		return pointDetail;
	}

	/**
	 * Maps ADD and REMOVE; a null change type throws.
	 */
	private PointDetail.ChangeType toChangeType(final PointDetailChangeTypeEnum pointDetailChangeTypeEnum) {
		switch (pointDetailChangeTypeEnum) {
			case ADD:
				return PointDetail.ChangeType.ADD;
			case REMOVE:
				return PointDetail.ChangeType.REMOVE;
			default:
				return null;
		}
	}

	/**
	 * Used for both match creation paths. A null match type throws, and unlisted constants give
	 * null.
	 */
	private Match.Type toMatchType(final MatchTypeEnum matchTypeEnum) {
		switch (matchTypeEnum) {
			case FIGHT:
				return Match.Type.FIGHT;
			case DUO:
				return Match.Type.DUO;
			case DUO_2023:
				return Match.Type.DUO2023;
			case NEWAZA:
				return Match.Type.NEWAZA;
			default:
				return null;
		}
	}

	/**
	 * Converts one presentation score, with the series mapped null-safely through toSeries.
	 */
	private DuoPresentationPoint toDuoPresentationPoint(
			final DuoPresentationPointType duoPresentationPointType) {
		final DuoPresentationPoint duoPresentationPoint = new DuoPresentationPoint();
		duoPresentationPoint.setType(toDuoPresentationPointType(duoPresentationPointType.getType()));
		duoPresentationPoint.setPoints(duoPresentationPointType.getPoints());
		duoPresentationPoint.setJudge(duoPresentationPointType.getJudge());
		duoPresentationPoint.setSeries(toSeries(duoPresentationPointType.getSeries()));
		duoPresentationPoint.setAttack(duoPresentationPointType.getAttack());
		duoPresentationPoint.setPart(duoPresentationPointType.getPart());
		return duoPresentationPoint;
	}

	/**
	 * Maps the three presentation score kinds; a null argument throws.
	 */
	private DuoPresentationPoint.Type toDuoPresentationPointType(
			final DuoPresentationPointTypeEnum duoPresentationPointTypeEnum) {
		switch (duoPresentationPointTypeEnum) {
			case POINTS:
				return DuoPresentationPoint.Type.POINTS;
			case VARIETY_SCORE_POINTS:
				return DuoPresentationPoint.Type.VARIETY_SCORE_POINTS;
			case PENALTY:
				return DuoPresentationPoint.Type.PENALTY;
			default:
				return null;
		}
	}

	/**
	 * Copies name, password and display text; the caller persists the tatami through
	 * createTatamiWithPassword.
	 */
	private Tatami toTatami(final TatamiType tatamiType) {
		final Tatami tatami = new Tatami();
		tatami.setName(tatamiType.getName());
		tatami.setPassword(tatamiType.getPassword());
		tatami.setDisplayText(tatamiType.getDisplayText());
		return tatami;
	}

	/**
	 * The event type is mapped by constant name, so it must be present and must exist in both
	 * enums, or valueOf throws. Match or presentation references that cannot be resolved leave the
	 * history entry without them.
	 */
	private TatamiHistory toTatamiHistory(final TatamiHistoryType tatamiHistoryType) {
		final TatamiHistory tatamiHistory = new TatamiHistory();
		tatamiHistory.setEventType(TatamiHistory.EventType.valueOf(tatamiHistoryType.getEventType().name()));
		tatamiHistory.setEventDate(toDate(tatamiHistoryType.getEventDate()));
		if (tatamiHistoryType.getMatch() != null) {
			final MatchIdType matchIdType = tatamiHistoryType.getMatch();
			final Category category = getCategories().get(matchIdType.getCategoryId());
			if (category != null) {
				final Match match = getMatchManager().getMatchForCategory(category, matchIdType.getMatchNum());
				if (match != null) {
					tatamiHistory.setMatch(match);
				}
			}
		} else if (tatamiHistoryType.getDuoPresentation() != null) {
			final DuoPresentationIdType duoPresentationIdType = tatamiHistoryType.getDuoPresentation();
			final Category category = getCategories().get(duoPresentationIdType.getCategoryId());
			final Competitor competitor = getCompetitors().get(duoPresentationIdType.getCompetitorId());
			if (category != null && competitor != null) {
				final Round round = toRound(duoPresentationIdType.getRound());
				final Rank rank = toRank(duoPresentationIdType.getRank());
				final DuoPresentation duoPresentation = getDuoPresentationManager().getDuoPresentationForCategory(
						category, round, rank, competitor);
				if (duoPresentation != null) {
					tatamiHistory.setDuoPresentation(duoPresentation);
				}
			}
		}
		return tatamiHistory;
	}

	/**
	 * Copies name, password and row count; the caller persists it through
	 * createSemaphoreWithPassword and links its tatamis.
	 */
	private Semaphore toSemaphore(final SemaphoreType semaphoreType) {
		final Semaphore semaphore = new Semaphore();
		semaphore.setName(semaphoreType.getName());
		semaphore.setPassword(semaphoreType.getPassword());
		semaphore.setDisplayRows(semaphoreType.getDisplayRows());
		return semaphore;
	}

	/**
	 * Status and server type are mapped by constant name, so they must not be null and must exist
	 * in both enums.
	 */
	private NextMatchUpload toNextMatchUpload(final NextMatchUploadType nextMatchUploadType) {
		final NextMatchUpload nextMatchUpload = new NextMatchUpload();
		nextMatchUpload.setStatus(NextMatchUpload.Status.valueOf(nextMatchUploadType.getStatus().name()));
		nextMatchUpload.setServerType(NextMatchUpload.ServerType.valueOf(nextMatchUploadType.getServerType().name()));
		nextMatchUpload.setUploadDelay(nextMatchUploadType.getUploadDelay());
		nextMatchUpload.setHostname(nextMatchUploadType.getHostname());
		nextMatchUpload.setPort(nextMatchUploadType.getPort());
		nextMatchUpload.setUsername(nextMatchUploadType.getUsername());
		nextMatchUpload.setPassword(nextMatchUploadType.getPassword());
		nextMatchUpload.setFileDirectory(nextMatchUploadType.getFileDirectory());
		nextMatchUpload.setFileName(nextMatchUploadType.getFileName());
		nextMatchUpload.setPageTemplate(nextMatchUploadType.getPageTemplate());
		nextMatchUpload.setPageLocale(nextMatchUploadType.getPageLocale());
		return nextMatchUpload;
	}

	/**
	 * Only the name is copied; the caller attaches the competition and the resolved categories.
	 */
	private CategoryGroup toCategoryGroup(final CategoryGroupType categoryGroupType) {
		final CategoryGroup categoryGroup = new CategoryGroup();
		categoryGroup.setName(categoryGroupType.getName());
		return categoryGroup;
	}

	/**
	 * Null-safe, unlike most enum converters here: a missing series gives null.
	 */
	private Series toSeries(final SeriesEnum series) {
		if (series == null) {
			return null;
		}
		switch (series) {
			case A:
				return Series.A;
			case B:
				return Series.B;
			case C:
				return Series.C;
			default:
				return null;
		}
	}

	/**
	 * Null-safe: a missing rank gives null, which is then also used as a lookup key for duo
	 * presentations.
	 */
	private Rank toRank(final RankEnum rank) {
		if (rank == null) {
			return null;
		}
		switch (rank) {
			case WORLD_LEVEL:
				return Rank.WORLD_LEVEL;
			case ADVANCED:
				return Rank.ADVANCED;
			case NOVICE:
				return Rank.NOVICE;
			default:
				return null;
		}
	}

	/**
	 * Null-safe mapping of rounds 1 to 5, used with toRank to identify duo presentations.
	 */
	private Round toRound(final RoundEnum round) {
		if (round == null) {
			return null;
		}
		switch (round) {
			case ROUND_1:
				return Round.ROUND_1;
			case ROUND_2:
				return Round.ROUND_2;
			case ROUND_3:
				return Round.ROUND_3;
			case ROUND_4:
				return Round.ROUND_4;
			case ROUND_5:
				return Round.ROUND_5;
			default:
				return null;
		}
	}

	/**
	 * Converts through GregorianCalendar to a java.util.Date, so the XML value's time zone offset
	 * is applied to the instant. A missing value gives null.
	 */
	private Date toDate(final XMLGregorianCalendar calendar) {
		if (calendar == null) {
			return null;
		}
		return calendar.toGregorianCalendar().getTime();
	}

	/**
	 * Returns null for a missing or unlisted status; the caller supplies the fallback.
	 */
	private Competition.Status toCompetitionStatus(final CompetitionStatusEnum status) {
		if (status == null) {
			return null;
		}
		switch (status) {
			case ACTIVE:
				return Competition.Status.ACTIVE;
			case FINISHED:
				return Competition.Status.FINISHED;
			default:
				return null;
		}
	}
}
