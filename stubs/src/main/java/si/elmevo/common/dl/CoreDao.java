// Replaces the maker's library si.elmevo.common (not served by any registry):
// base of the DAOs, working on the current Hibernate session of the Spring transaction.
package si.elmevo.common.dl;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;

public abstract class CoreDao {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	protected Session getCurrentSession() {
		return sessionFactory.getCurrentSession();
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	protected <T> Query<T> createQuery(String hql) {
		return getCurrentSession().createQuery(hql);
	}

	/**
	 * The first row, or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getSingleResult(Query<?> query) {
		List<?> list = query.getResultList();
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/**
	 * Writes pending changes and empties the session, so later reads see what bulk HQL updates
	 * wrote; the DAOs hand out copies, never the entities.
	 */
	protected void flush() {
		getCurrentSession().flush();
		getCurrentSession().clear();
	}

	/**
	 * Inserts or updates; returns the managed instance.
	 */
	protected <T> T saveInstance(T entity) {
		return getCurrentSession().merge(entity);
	}

	protected <T> T createInstance(T entity) {
		getCurrentSession().persist(entity);
		return entity;
	}

	protected <T> T getInstance(Class<T> type, Object id) {
		return getCurrentSession().get(type, id);
	}

	/**
	 * Deletes the row with the key of the given, possibly detached, entity.
	 */
	protected void deleteInstance(Object entity) {
		Object id = sessionFactory.getPersistenceUnitUtil().getIdentifier(entity);
		Object stored = getCurrentSession().get(entity.getClass(), id);
		if (stored != null) {
			getCurrentSession().remove(stored);
		}
	}
}
