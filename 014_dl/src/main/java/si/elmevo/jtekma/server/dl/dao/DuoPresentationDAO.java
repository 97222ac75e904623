/*
 * Reads and writes duo presentations and their scored points through Hibernate queries built as
 * HQL strings over DuoPresentationDTO and DuoPresentationPointDTO, turning each loaded DTO into a
 * common-model object through the adapter pool. Every method follows the same pattern: a
 * ParamsBinder hands out the placeholder text for each value as the string is built, the finished
 * string becomes a query, bindParams fills in the values, and the query runs before flush is
 * called. Reads that return a presentation fetch its competitor in the same row and attach it to
 * the model. Point writes replace rows by deleting first and then persisting fresh DTOs linked to
 * an id-only presentation DTO.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationDetail;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationDTO;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationPointDTO;

/**
 * The type arguments tie the Long key, the persisted DTO and the model class together; the
 * constructor passes the DTO and model classes on to ExtendedDao as class objects.
 */
public class DuoPresentationDAO extends ExtendedDao<Long, DuoPresentationDTO, DuoPresentation> {

	public DuoPresentationDAO() {
		super(DuoPresentationDTO.class, DuoPresentation.class);
	}

	// preslika ime polja v ime polja v poizvedbi
	@Override
	protected String getTableFieldName(String fieldName) {
		// Names match case-insensitively, so "ID" or "groupnumber" are accepted. Both "id" and
		// "duoPresentationId" lead to the entity id. Competitor and category resolve to their id
		// paths, so a filter on them compares ids rather than whole entities.
		if (fieldName.equalsIgnoreCase("id")) {
			return "id";
		} else if (fieldName.equalsIgnoreCase("duoPresentationId")) {
			return "id";
		} else if (fieldName.equalsIgnoreCase("competitor")) {
			return "competitor.id";
		} else if (fieldName.equalsIgnoreCase("category")) {
			return "category.id";
		} else if (fieldName.equalsIgnoreCase("status")) {
			return "status";
		} else if (fieldName.equalsIgnoreCase("round")) {
			return "round";
		} else if (fieldName.equalsIgnoreCase("rank")) {
			return "rank";
		} else if (fieldName.equalsIgnoreCase("groupNumber")) {
			return "groupNumber";
		} else if (fieldName.equalsIgnoreCase("groupPosition")) {
			return "groupPosition";
		} else if (fieldName.equalsIgnoreCase("notNeeded")) {
			return "notNeeded";
		} else if (fieldName.equalsIgnoreCase("startedAt")) {
			return "startedAt";
		} else if (fieldName.equalsIgnoreCase("finishedAt")) {
			return "finishedAt";
		} else if (fieldName.equalsIgnoreCase("matchDuration")) {
			return "matchDuration";
		}
		
		// Any name not listed fails here instead of reaching a query, so making a new field usable
		// needs a new branch above.
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}
	
	/**
	 * Loads one presentation by id together with its competitor; the left join keeps a
	 * presentation that has no competitor. Returns null when getSingleResult yields null, and then
	 * no adapter is created.
	 */
	@SuppressWarnings("unchecked")
	public DuoPresentation getByIdWithCompetitor(Long duoPresentationId) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("select\n  duoPresentation,\n"
	                + "  c\n"
	                + "from\n"
	                + "  DuoPresentationDTO duoPresentation\n"
	                + "left join duoPresentation.competitor c\n"
	                + "where\n"
	                + "  duoPresentation.id=\n");
		// The text from addParam stands where the value belongs; the value itself can only be
		// bound once the query object exists, so bindParams has to follow createQuery.
		sql.append(params.addParam(duoPresentationId));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		// The limit caps the result at one row before getSingleResult reads it.
		query.setMaxResults(1);
		Object[] parts = (Object[])getSingleResult(query);
		DuoPresentation duoPresentation = null;
		if (parts != null) {
			// parts[0] is the presentation DTO and parts[1] the joined competitor, in the order of
			// the select list; the competitor model is then set on the presentation explicitly.
			duoPresentation = (DuoPresentation)getAdapterPool().create(DuoPresentation.class, parts[0]);
			Competitor competitor = (Competitor)getAdapterPool().create(Competitor.class, parts[1]);
			duoPresentation.setCompetitor(competitor);
		}
		flush();
		return duoPresentation;
	}
	
	/**
	 * Returns every presentation with the category's id, each carrying its joined competitor, in
	 * the order the query returns them. Presentations without a competitor are kept by the left
	 * join, and a category with none gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<DuoPresentation> getDuoPresentationsForCategory(Category category) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append(
			"select\n  duoPresentation,\n"
			+ "  c\n"
			+ "from\n"
			+ "  DuoPresentationDTO duoPresentation\n"
            + "left join duoPresentation.competitor c\n"
			+ "where\n"
		    + "  duoPresentation.category.id=\n");
		sql.append(params.addParam(category.getCategoryId()));
		
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		List<?> list = query.getResultList();
		List<DuoPresentation> duoPresentations = new LinkedList<>();
		for (Object res : list) {
			Object[] parts = (Object[]) res;
			DuoPresentation duoPresentation = (DuoPresentation)getAdapterPool().create(DuoPresentation.class, parts[0]);
			Competitor competitor = (Competitor)getAdapterPool().create(Competitor.class, parts[1]);
			duoPresentation.setCompetitor(competitor);
			duoPresentations.add(duoPresentation);
		}
		flush();
		return duoPresentations;
	}
	
	/**
	 * Returns the single presentation for this category, round, rank and competitor, or null when
	 * getSingleResult yields null. The where clause compares the competitor's id, so only rows
	 * with a competitor can match despite the left join.
	 */
	public DuoPresentation getDuoPresentationForCategory(Category category, Round round, Rank rank, Competitor competitor) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append(
			"select\n  duoPresentation,\n"
			+ "  c\n"
            + "from\n"
			+ " DuoPresentationDTO as duoPresentation\n"
			+ "left join duoPresentation.competitor c\n"
			+ "where\n"
			+ "  duoPresentation.category.id=\n");
		sql.append(params.addParam(category.getCategoryId()));
		// Round and rank are bound as values of their own types, not as ids, and compared directly
		// with the presentation's fields.
		sql.append(" and duoPresentation.round = ");
		sql.append(params.addParam(round));
		sql.append(" and duoPresentation.rank = ");
		sql.append(params.addParam(rank));
		sql.append(" and duoPresentation.competitor.competitorId = ");
		sql.append(params.addParam(competitor.getCompetitorId()));
		
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		Object[] result = (Object[]) getSingleResult(query);
		DuoPresentation duoPresentation = null;
		if (result != null) {
			duoPresentation = (DuoPresentation) getAdapterPool().create(DuoPresentation.class, result[0]);
			Competitor c = (Competitor) getAdapterPool().create(Competitor.class, result[1]);
			duoPresentation.setCompetitor(c);
		}
		flush();
		return duoPresentation;
	}
	
	// spremeni stanje match
	public void setDuoPresentationStatus(DuoPresentation duoPresentation, DuoPresentation.Status status) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update DuoPresentationDTO set status=");
		sql.append(params.addParam(status));
        sql.append(" where duoPresentationId=");
        sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	// nastavi datum in uro zacetka match
	public void setDuoPresentationStartedAt(DuoPresentation duoPresentation) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update DuoPresentationDTO set startedAt=");
		sql.append(params.addParam(duoPresentation.getStartedAt()));
        sql.append(" where duoPresentationId=");
        sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	// nastavi datum in uro konca match
	public void setDuoPresentationFinishedAt(DuoPresentation duoPresentation) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update DuoPresentationDTO set finishedAt=");
		sql.append(params.addParam(duoPresentation.getFinishedAt()));
		sql.append(",matchDuration=");
		sql.append(params.addParam(duoPresentation.getMatchDuration()));
        sql.append(" where duoPresentationId=");
        sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}
	
	// nastavi polja za napredovanje
	public void updateDuoPresentationAdvancementData(Collection<DuoPresentation> duoPresentations) {
		for (DuoPresentation duoPresentation : duoPresentations) {
			ParamsBinder params = new ParamsBinder();
			StringBuilder sql = new StringBuilder();
			sql.append("update DuoPresentationDTO set groupNumber=");
			sql.append(params.addParam(duoPresentation.getGroupNumber()));
			sql.append(", groupPosition=");
			sql.append(params.addParam(duoPresentation.getGroupPosition()));
			sql.append(", notNeeded=");
			sql.append(params.addParam(duoPresentation.getNotNeeded()));
	        sql.append(" where duoPresentationId=");
	        sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
			Query<?> query = createQuery(sql.toString());
			params.bindParams(query);
			query.executeUpdate();
		}
		flush();
	}
	
	// vrne vse točke tekme
	@SuppressWarnings("unchecked")
	public Set<DuoPresentationPoint> getDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("select duoPresentationPoint from DuoPresentationPointDTO as duoPresentationPoint where duoPresentationPoint.duoPresentation.id=");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		List<?> list = query.getResultList();
		Set<DuoPresentationPoint> duoPresentationPoints = new HashSet<>();
		for (Object res : list) {
			DuoPresentationPoint duoPresentationPoint = (DuoPresentationPoint)getAdapterPool().create(DuoPresentationPoint.class, res);
			duoPresentationPoints.add(duoPresentationPoint);
		}
		flush();
		return duoPresentationPoints;
	}
	
	// vrne vse točke tekme za dane matchee
	@SuppressWarnings("unchecked")
	public Map<DuoPresentation, Set<DuoPresentationPoint>> getDuoPresentationPointsForDuoPresentations(Set<DuoPresentation> duoPresentations) {
		// An empty input returns at once, which also avoids building an in clause with no values.
		if (duoPresentations.isEmpty()) return new HashMap<>();
		Map<Long, DuoPresentation> duoPresentationMap = new HashMap<>();
		Map<DuoPresentation, Set<DuoPresentationPoint>> duoPresentationPoints = new HashMap<>(); 
		// Every input presentation gets an empty set up front, so presentations without points
		// still appear in the result. If two inputs share an id, the later one receives the points
		// and the earlier one keeps its empty set.
		for (DuoPresentation duoPresentation : duoPresentations) {
			duoPresentationMap.put(duoPresentation.getDuoPresentationId(), duoPresentation);
			duoPresentationPoints.put(duoPresentation, new HashSet<>());
		}
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		// The first select item carries the owning presentation id so each row can be routed back;
		// for example, a row (7, point) lands in the set of whichever input has id 7.
		sql.append("select duoPresentationPoint.duoPresentation.id, duoPresentationPoint from DuoPresentationPointDTO as duoPresentationPoint where duoPresentationPoint.duoPresentation.id in ");
		sql.append(params.addParam(duoPresentationMap.keySet()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		List<?> list = query.getResultList();
		for (Object res : list) {
			Object[] parts = (Object[]) res;
			Long duoPresentationId = (Long)parts[0];
			DuoPresentationPoint duoPresentationPoint = (DuoPresentationPoint)getAdapterPool().create(DuoPresentationPoint.class, parts[1]);
			duoPresentationPoints.get(duoPresentationMap.get(duoPresentationId)).add(duoPresentationPoint);
		}
		flush();
		return duoPresentationPoints;
	}
	
	// zapiše točke na tekmo
	public void setDuoPresentationPointsForDuoPresentation(
			DuoPresentation duoPresentation,
			Set<DuoPresentationPoint> duoPresentationPoints) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("delete from DuoPresentationPointDTO where duoPresentation.duoPresentationId=");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		// A DTO holding only the id is enough to link each point row to its presentation; no
		// presentation row is loaded for this.
		DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
		duoPresentationDTO.setDuoPresentationId(duoPresentation.getDuoPresentationId());
		for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
			DuoPresentationPointDTO duoPresentationPointDTO = (DuoPresentationPointDTO)getAdapterPool().create(DuoPresentationPointDTO.class, duoPresentationPoint);
			// a new row, also for a point read before (the scoreboard sends back the judges' points)
			duoPresentationPointDTO.setDuoPresentationPointId(null);
			duoPresentationPointDTO.setDuoPresentation(duoPresentationDTO);
			getCurrentSession().persist(duoPresentationPointDTO);
		}
		flush();
	}
	
	// zapiše točke danega sodnika na tekmo
	public void setDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation, int judgeNum, Set<DuoPresentationPoint> duoPresentationPoints) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("delete from DuoPresentationPointDTO where duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		sql.append(" and judge = ");
		sql.append(params.addParam(judgeNum));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
		duoPresentationDTO.setDuoPresentationId(duoPresentation.getDuoPresentationId());
		for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
			DuoPresentationPointDTO duoPresentationPointDTO = (DuoPresentationPointDTO)getAdapterPool().create(DuoPresentationPointDTO.class, duoPresentationPoint);
			duoPresentationPointDTO.setDuoPresentation(duoPresentationDTO);
			duoPresentationPointDTO.setJudge(judgeNum);
			getCurrentSession().persist(duoPresentationPointDTO);
		}
		flush();
	}
	
	/**
	 * Replaces only the rows of type VARIETY_SCORE_POINTS or PENALTY, so rows of other types are
	 * kept. The given points are persisted with their own types unchanged.
	 */
	public void setVRDuoPresentationPointsForDuoPresentation(
			DuoPresentation duoPresentation,
			Set<DuoPresentationPoint> duoPresentationPoints) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("delete from DuoPresentationPointDTO where duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		sql.append(" and type in ");
		sql.append(params.addParam(Arrays.asList(DuoPresentationPoint.Type.VARIETY_SCORE_POINTS, DuoPresentationPoint.Type.PENALTY)));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
		duoPresentationDTO.setDuoPresentationId(duoPresentation.getDuoPresentationId());
		for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
			DuoPresentationPointDTO duoPresentationPointDTO = (DuoPresentationPointDTO) getAdapterPool().create(DuoPresentationPointDTO.class, duoPresentationPoint);
			duoPresentationPointDTO.setDuoPresentation(duoPresentationDTO);
			getCurrentSession().persist(duoPresentationPointDTO);
		}
		flush();
	}
	
	// vrne vse končane tekme in točke tekme za dane tekmovalce
	@SuppressWarnings("unchecked")
	public Map<Competitor, Set<DuoPresentationDetail>> getDuoPresentationDetailsForCompetitors(Set<Competitor> competitors) {
		Map<Competitor, Set<DuoPresentationDetail>> duoPresentationDetails = new HashMap<>();
		if (competitors.isEmpty()) return duoPresentationDetails;
		Map<Long, Competitor> competitorsById = new HashMap<>();
		for (Competitor competitor : competitors) {
			competitorsById.put(competitor.getCompetitorId(), competitor);
			// Every competitor maps to a set that stays empty when it has no finished
			// presentation. The keys are the caller's Competitor instances, which rows reach
			// through their id.
			duoPresentationDetails.put(competitor, new HashSet<>());
		}
		Map<Long, DuoPresentationDetail> duoPresentationDetailsById = new HashMap<>();
		int competitorCount = 0;
		Set<Long> competitorIds = new HashSet<>();
		for (Competitor competitor : competitors) {
			competitorIds.add(competitor.getCompetitorId());
			competitorCount++;
			
			// A batch runs at every 800th id and once more at the last competitor; for example,
			// 1700 competitors give queries of 800, 800 and 100 ids.
			if (competitorCount % 800 == 0 || competitorCount == competitors.size()) {
				ParamsBinder params = new ParamsBinder();
				StringBuilder sql = new StringBuilder();
				sql.append("select dp, c from DuoPresentationDTO dp join dp.competitor c where dp.status = ");
				sql.append(params.addParam(DuoPresentation.Status.FINISHED));
				sql.append(" and (c.id in ");
				sql.append(params.addParam(competitorIds));
				sql.append(")");
				Query<?> query = createQuery(sql.toString());
				params.bindParams(query);
				List<Object[]> list = (List<Object[]>)query.getResultList();
				for (Object[] parts : list) {
					DuoPresentation duoPresentation = (DuoPresentation)getAdapterPool().create(DuoPresentation.class, parts[0]);
					duoPresentation.setCompetitor((Competitor)getAdapterPool().create(Competitor.class, parts[1]));
					DuoPresentationDetail duoPresentationDetail = new DuoPresentationDetail();
					duoPresentationDetail.setDuoPresentation(duoPresentation);
					duoPresentationDetail.setDuoPresentationPoints(new HashSet<>());
					// Presentations are indexed by id so that the second phase can attach points
					// to them.
					duoPresentationDetailsById.put(duoPresentation.getDuoPresentationId(), duoPresentationDetail);
					if (duoPresentation.getCompetitor() != null) {
						Set<DuoPresentationDetail> details = duoPresentationDetails.get(competitorsById.get(duoPresentation.getCompetitor().getCompetitorId()));
						if (details != null) {
							details.add(duoPresentationDetail);
						}
					}
				}
				// The id set is reused, so clearing it after each query keeps the batches from
				// overlapping.
				competitorIds.clear();
			}
		}
		flush();
		int matchCount = 0;
		Set<Long> duoPresentationIds = new HashSet<>();
		// Same batching over the collected presentation ids. With no finished presentations this
		// loop does not run and no point query is made.
		for (Long duoPresentationId : duoPresentationDetailsById.keySet()) {
			duoPresentationIds.add(duoPresentationId);
			matchCount++;
			
			if (matchCount % 800 == 0 || matchCount == duoPresentationDetailsById.size()) {
				ParamsBinder params = new ParamsBinder();
				StringBuilder sql = new StringBuilder();
				sql.append("select dp.duoPresentation.id, dp from DuoPresentationPointDTO dp where dp.duoPresentation.id in ");
				sql.append(params.addParam(duoPresentationIds));
				Query<?> query = createQuery(sql.toString());
				params.bindParams(query);
				List<Object[]> list = (List<Object[]>)query.getResultList();
				for (Object[] parts : list) {
					Long id = (Long)parts[0];
					DuoPresentationPoint duoPresentationPoint = (DuoPresentationPoint)getAdapterPool().create(DuoPresentationPoint.class, parts[1]);
					// Each point is added to the detail for its presentation id. That detail
					// object is the same one held in the competitor map, so the points show up
					// there too.
					duoPresentationDetailsById.get(id).getDuoPresentationPoints().add(duoPresentationPoint);
				}
				
				duoPresentationIds.clear();
			}
		}
		flush();
		return duoPresentationDetails;
	}
	
	// izbrise tekmo
	public void deleteDuoPresentation(DuoPresentation duoPresentation) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("delete from DuoPresentationPointDTO where duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		
		// A fresh binder and builder for each statement keep every query's placeholders and values
		// separate.
		params = new ParamsBinder();
		sql = new StringBuilder();
		sql.append("delete from FightOrderDTO where duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		
		params = new ParamsBinder();
		sql = new StringBuilder();
		sql.append("delete from DuoPresentationGradingDTO where duoPresentationGradingKey.duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		
		params = new ParamsBinder();
		sql = new StringBuilder();
		sql.append("delete from DuoPresentationValidAttackDTO where duoPresentationValidAttackKey.duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		
		params = new ParamsBinder();
		sql = new StringBuilder();
		sql.append("delete from DuoPresentationDTO where duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		
		flush();
	}

}
