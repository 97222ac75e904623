/*
 * Reads tree advancement rules in three ways: the one attached to a tree category, the active ones
 * used by a competition's categories, and an active one by name. Each query is assembled as HQL
 * text with ParamsBinder placeholders, bound and run. Each resulting TreeAdvancmentDTO is turned
 * into a TreeAdvancment through the adapter pool, and then the session is flushed.
 * getTableFieldName lets the generic base DAO map field names to entity properties.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.server.dl.dto.rules.TreeAdvancmentDTO;

public class TreeAdvancmentDAO extends ExtendedDao<Long, TreeAdvancmentDTO, TreeAdvancment> {
    public TreeAdvancmentDAO() {
        super(TreeAdvancmentDTO.class, TreeAdvancment.class);
    }

    /**
     * Both "id" and "treeAdvancmentId" map to the id property, and competition maps to
     * competition.id; unknown names throw IllegalArgumentException.
     */
    @Override
    protected String getTableFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("id"))
            return "id";
        if (fieldName.equalsIgnoreCase("treeAdvancmentId"))
            return "id";
        if (fieldName.equalsIgnoreCase("name"))
            return "name";
        if (fieldName.equalsIgnoreCase("competition"))
            return "competition.id";
        if (fieldName.equalsIgnoreCase("status"))
            return "status";
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    public TreeAdvancment getForCategory(TreeCategory treeCategory) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        // The query starts from TreeCategoryDTO and navigates its treeAdvancment association, so
        // the advancement is found through the category id rather than by its own id.
        sql.append("select treeCategory.treeAdvancment");
        sql.append(" from TreeCategoryDTO as treeCategory");
        sql.append(" where treeCategory.id=");
        sql.append(params.addParam(treeCategory.getCategoryId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        // Only the first row is requested; the null check below turns an absent DTO, such as for a
        // category without an advancement, into a null return.
        query.setMaxResults(1);

        TreeAdvancmentDTO treeAdvancmentDTO = getSingleResult(query);
        TreeAdvancment treeAdvancment = null;
        if (treeAdvancmentDTO != null)
            treeAdvancment = getAdapterPool().create(TreeAdvancment.class, treeAdvancmentDTO);

        flush();
        return treeAdvancment;
    }

    @SuppressWarnings("unchecked")
    public List<TreeAdvancment> getActiveTreeAdvancmentsForCompetitions(Competition competition) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select treeAdvancment");
        sql.append(" from TreeAdvancmentDTO as treeAdvancment");
        sql.append(" where treeAdvancment.status=");
        sql.append(params.addParam(TreeAdvancment.Status.ACTIVE));
        // The correlated count subquery keeps an advancement only when at least one tree category
        // of the given competition references it. Because rows come from TreeAdvancmentDTO, an
        // advancement shared by several categories still appears once.
        sql.append(" and (");
        sql.append("select count(*)");
        sql.append(" from TreeCategoryDTO as treeCategory");
        sql.append(" where treeCategory.treeAdvancment.id=treeAdvancment.id");
        sql.append(" and treeCategory.competition.id=");
        sql.append(params.addParam(competition.getCompetitionId()));
        sql.append(")>0");

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        List<TreeAdvancmentDTO> list = (List<TreeAdvancmentDTO>) query.getResultList();

        // Result order follows the query, which has no order by clause.
        List<TreeAdvancment> treeAdvancments = new LinkedList<>();
        for (TreeAdvancmentDTO treeAdvancmentDTO : list)
            treeAdvancments.add(getAdapterPool().create(TreeAdvancment.class, treeAdvancmentDTO));

        flush();
        return treeAdvancments;
    }

    public TreeAdvancment getActiveTreeAdvancmentByName(String name) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select treeAdvancment");
        sql.append(" from TreeAdvancmentDTO as treeAdvancment");
        sql.append(" where treeAdvancment.status=");
        // Only ACTIVE records match; if several active ones share the name, setMaxResults(1) keeps
        // just the first row the database yields.
        sql.append(params.addParam(TreeAdvancment.Status.ACTIVE));
        sql.append(" and treeAdvancment.name=");
        sql.append(params.addParam(name));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.setMaxResults(1);

        TreeAdvancmentDTO treeAdvancmentDTO = getSingleResult(query);
        TreeAdvancment treeAdvancment = null;
        if (treeAdvancmentDTO != null)
            treeAdvancment = getAdapterPool().create(TreeAdvancment.class, treeAdvancmentDTO);

        flush();
        return treeAdvancment;
    }
}
