// Replaces the maker's library si.elmevo.common (not served by any registry):
// collects query parameters as named placeholders and binds them to Hibernate queries; an id given for an
// entity-typed parameter (e.g. "set treeAdvancment=:p0") is bound as a reference to that entity.
package si.elmevo.common.dl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.query.BindableType;
import org.hibernate.query.Query;
import org.hibernate.query.spi.QueryImplementor;

import jakarta.persistence.Entity;

public class ParamsBinder {

	private final List<Object> values = new ArrayList<>();

	/**
	 * Registers the value and returns its placeholder for the HQL text.
	 */
	public String addParam(Object value) {
		values.add(value);
		return ":p" + (values.size() - 1);
	}

	public String addParam(Collection<?> values) {
		return addParam((Object) values);
	}

	public void bindParams(Query<?> query) {
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) instanceof Collection<?> collection) {
				query.setParameterList("p" + i, collection);
			} else {
				query.setParameter("p" + i, reference(query, "p" + i, values.get(i)));
			}
		}
	}

	private static Object reference(Query<?> query, String name, Object value) {
		BindableType<?> type = query.getParameterMetadata().getQueryParameter(name).getHibernateType();
		if (value == null || type == null || type.getBindableJavaType().isInstance(value) || !type.getBindableJavaType().isAnnotationPresent(Entity.class)) {
			return value;
		}
		return ((QueryImplementor<?>) query).getSession().asSessionImplementor().getReference(type.getBindableJavaType(), value);
	}
}
