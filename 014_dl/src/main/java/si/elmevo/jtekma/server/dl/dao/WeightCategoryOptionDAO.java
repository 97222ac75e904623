/*
 * Looks up weight category options in three ways: the one linked to a fighting or newaza category,
 * an active option matching weight, absolute flag and gender, and the active options used by a
 * competition. Each method writes HQL with ParamsBinder placeholders, binds them and runs the
 * query. It converts each WeightCategoryOptionDTO to a WeightCategoryOption through the adapter
 * pool and then flushes. The two getForCategory overloads differ only in the category entity they
 * start from.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dl.dto.category.WeightCategoryOptionDTO;

public class WeightCategoryOptionDAO extends ExtendedDao<Long, WeightCategoryOptionDTO, WeightCategoryOption> {
    public WeightCategoryOptionDAO() {
        super(WeightCategoryOptionDTO.class, WeightCategoryOption.class);
    }

    /**
     * Case is ignored, and both "id" and "weightCategoryOptionId" map to id; names outside this
     * list throw IllegalArgumentException.
     */
    @Override
    protected String getTableFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("id"))
            return "id";
        if (fieldName.equalsIgnoreCase("weightCategoryOptionId"))
            return "id";
        if (fieldName.equalsIgnoreCase("weight"))
            return "weight";
        if (fieldName.equalsIgnoreCase("isAbsolute"))
            return "isAbsolute";
        if (fieldName.equalsIgnoreCase("gender"))
            return "gender";
        if (fieldName.equalsIgnoreCase("status"))
            return "status";
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    public WeightCategoryOption getForCategory(FightingCategory fightingCategory) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        // The option is reached through the category's weightCategoryOption association, so the
        // category id is the only condition.
        sql.append("select fightingCategory.weightCategoryOption");
        sql.append(" from FightingCategoryDTO as fightingCategory");
        sql.append(" where fightingCategory.id=");
        sql.append(params.addParam(fightingCategory.getCategoryId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.setMaxResults(1);

        // With setMaxResults(1) at most one DTO is read; for a category with no option, the null
        // check returns null.
        WeightCategoryOptionDTO weightCategoryOptionDTO = getSingleResult(query);
        WeightCategoryOption weightCategoryOption = null;
        if (weightCategoryOptionDTO != null)
            weightCategoryOption = getAdapterPool().create(WeightCategoryOption.class, weightCategoryOptionDTO);

        flush();
        return weightCategoryOption;
    }

    public WeightCategoryOption getForCategory(NewazaCategory newazaCategory) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        // Same lookup as the fighting overload but starting from NewazaCategoryDTO; which overload
        // runs is fixed at compile time by the declared type of the argument.
        sql.append("select newazaCategory.weightCategoryOption");
        sql.append(" from NewazaCategoryDTO as newazaCategory");
        sql.append(" where newazaCategory.id=");
        sql.append(params.addParam(newazaCategory.getCategoryId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.setMaxResults(1);

        WeightCategoryOptionDTO weightCategoryOptionDTO = getSingleResult(query);
        WeightCategoryOption weightCategoryOption = null;
        if (weightCategoryOptionDTO != null)
            weightCategoryOption = getAdapterPool().create(WeightCategoryOption.class, weightCategoryOptionDTO);

        flush();
        return weightCategoryOption;
    }

    /**
     * Every condition is an equality joined by and, so an option matches only if weight,
     * isAbsolute and gender all equal the arguments and its status is ACTIVE. For example, weight
     * 60 with isAbsolute true does not match an option stored as 60 with isAbsolute false.
     */
    public WeightCategoryOption getActiveWeightCategory(Integer weight, Boolean isAbsolute, Gender gender) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select weightCategoryOption");
        sql.append(" from WeightCategoryOptionDTO as weightCategoryOption");
        sql.append(" where weightCategoryOption.weight=");
        sql.append(params.addParam(weight));
        sql.append(" and weightCategoryOption.isAbsolute=");
        sql.append(params.addParam(isAbsolute));
        sql.append(" and weightCategoryOption.gender=");
        sql.append(params.addParam(gender));
        sql.append(" and weightCategoryOption.status=");
        sql.append(params.addParam(WeightCategoryOption.Status.ACTIVE));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        // If several active options share these values, only the first row returned is used.
        query.setMaxResults(1);

        WeightCategoryOptionDTO weightCategoryOptionDTO = getSingleResult(query);
        WeightCategoryOption weightCategoryOption = null;
        if (weightCategoryOptionDTO != null)
            weightCategoryOption = getAdapterPool().create(WeightCategoryOption.class, weightCategoryOptionDTO);

        flush();
        return weightCategoryOption;
    }

    @SuppressWarnings("unchecked")
    public List<WeightCategoryOption> getActiveWeightCategoriesForCompetitions(Competition competition) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select weightCategoryOption");
        sql.append(" from WeightCategoryOptionDTO as weightCategoryOption");
        sql.append(" where weightCategoryOption.status=");
        sql.append(params.addParam(WeightCategoryOption.Status.ACTIVE));
        // The option is kept when either count subquery finds a category of this competition
        // referencing it: fighting categories in the first, newaza categories in the second.
        sql.append(" and (");
        sql.append("(");
        sql.append("select count(*)");
        sql.append(" from FightingCategoryDTO as fightingCategory");
        sql.append(" where fightingCategory.weightCategoryOption.id=weightCategoryOption.id");
        sql.append(" and fightingCategory.competition.id=");
        sql.append(params.addParam(competition.getCompetitionId()));
        sql.append(")>0");
        sql.append(" or (");
        sql.append("select count(*)");
        sql.append(" from NewazaCategoryDTO as newazaCategory");
        sql.append(" where newazaCategory.weightCategoryOption.id=weightCategoryOption.id");
        sql.append(" and newazaCategory.competition.id=");
        // The competition id is added a second time because each subquery has its own placeholder,
        // and bindParams must supply both.
        sql.append(params.addParam(competition.getCompetitionId()));
        // This closing parenthesis ends both the second subquery and the or group, so the ACTIVE
        // status condition applies to both branches.
        sql.append(")>0)");

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        List<WeightCategoryOptionDTO> list = (List<WeightCategoryOptionDTO>) query.getResultList();

        // An option used by both a fighting and a newaza category still appears once, since rows
        // come from WeightCategoryOptionDTO and the subqueries only filter.
        List<WeightCategoryOption> weightCategoryOptions = new LinkedList<>();
        for (WeightCategoryOptionDTO weightCategoryOptionDTO : list)
            weightCategoryOptions.add(getAdapterPool().create(WeightCategoryOption.class, weightCategoryOptionDTO));

        flush();
        return weightCategoryOptions;
    }
}
