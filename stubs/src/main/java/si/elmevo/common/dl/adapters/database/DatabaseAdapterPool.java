// Replaces the maker's library si.elmevo.common (not served by any registry): builds domain objects
// (Pojo) from database entities (Dto) and back by copying same-named bean properties.
package si.elmevo.common.dl.adapters.database;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.springframework.beans.BeanUtils;
import org.springframework.core.CollectionFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

import si.elmevo.common.dl.CollectionType;
import si.elmevo.common.dl.Dto;
import si.elmevo.common.dl.Pojo;

/**
 * The class of the other side is found by name: dtoPackage.sub.NameDTO is pojoPackage.sub.Name.
 * The runtime class of the source picks the target class, so subclasses map to subclasses. Nested
 * entities and domain objects are converted too, collections only when the target field carries
 * {@link CollectionType}; an object met twice in one call is converted once, so cycles are kept.
 * A reference not yet loaded becomes an object holding only its id, unless its entity has subclasses.
 */
public class DatabaseAdapterPool {

	private static final String DTO_SUFFIX = "DTO";

	private String dtoPackage;
	private String pojoPackage;
	private final Map<Class<?>, Optional<Class<?>>> counterparts = new ConcurrentHashMap<>();

	/**
	 * Builds objects of one class from objects of another.
	 */
	public interface Adapter<S, T> {

		T create(S source);
	}

	public void setDtoPackage(String dtoPackage) {
		this.dtoPackage = dtoPackage;
	}

	public void setPojoPackage(String pojoPackage) {
		this.pojoPackage = pojoPackage;
	}

	public <S, T> Adapter<S, T> getAdapter(Class<S> sourceClass, Class<T> targetClass) {
		return source -> create(targetClass, source);
	}

	/**
	 * A targetClass (or subclass) object made from source; null for a null source.
	 */
	public <T> T create(Class<T> targetClass, Object source) {
		return targetClass.cast(convert(source, targetClass, new IdentityHashMap<>()));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object convert(Object source, Class<?> type, Map<Object, Object> done) {
		LazyInitializer lazy = HibernateProxy.extractLazyInitializer(source);
		if (lazy != null) {
			// a proxy without a session (as merge leaves in a key of associations) gives its id too
			if (lazy.isUninitialized() && (lazy.getSession() == null || !lazy.getSession().getFactory().getMappingMetamodel()
					.getEntityDescriptor(lazy.getEntityName()).getEntityMetamodel().hasSubclasses())) {
				Object target = BeanUtils.instantiateClass(targetClass(lazy.getPersistentClass(), type));
				((Pojo) target).setId(lazy.getIdentifier());
				return target;
			}
			source = lazy.getImplementation();
		}
		if (!(source instanceof Dto || source instanceof Pojo)) {
			return source;
		}
		Object target = done.get(source);
		if (target == null) {
			target = BeanUtils.instantiateClass(targetClass(source.getClass(), type));
			done.put(source, target);
			copyProperties(source, target, done);
		}
		return target;
	}

	private Class<?> targetClass(Class<?> sourceClass, Class<?> type) {
		Class<?> counterpart = counterparts.computeIfAbsent(sourceClass, this::findCounterpart).orElse(null);
		return counterpart != null && type.isAssignableFrom(counterpart) ? counterpart : type;
	}

	private Optional<Class<?>> findCounterpart(Class<?> sourceClass) {
		String name = sourceClass.getName();
		String other = null;
		if (Dto.class.isAssignableFrom(sourceClass) && name.startsWith(dtoPackage + ".") && name.endsWith(DTO_SUFFIX)) {
			other = pojoPackage + name.substring(dtoPackage.length(), name.length() - DTO_SUFFIX.length());
		} else if (Pojo.class.isAssignableFrom(sourceClass) && name.startsWith(pojoPackage + ".")) {
			other = dtoPackage + name.substring(pojoPackage.length()) + DTO_SUFFIX;
		}
		return Optional.ofNullable(other != null && ClassUtils.isPresent(other, sourceClass.getClassLoader())
				? ClassUtils.resolveClassName(other, sourceClass.getClassLoader()) : null);
	}

	private void copyProperties(Object source, Object target, Map<Object, Object> done) {
		for (PropertyDescriptor to : BeanUtils.getPropertyDescriptors(target.getClass())) {
			PropertyDescriptor from = to.getWriteMethod() == null ? null : BeanUtils.getPropertyDescriptor(source.getClass(), to.getName());
			Object value = from == null || from.getReadMethod() == null ? null : ReflectionUtils.invokeMethod(from.getReadMethod(), source);
			if (value instanceof Collection<?> items) {
				Field field = ReflectionUtils.findField(target.getClass(), to.getName());
				CollectionType elementType = field == null ? null : field.getAnnotation(CollectionType.class);
				if (elementType == null) {
					continue;
				}
				Collection<Object> copy = CollectionFactory.createCollection(to.getPropertyType(), items.size());
				for (Object item : items) {
					copy.add(convert(item, elementType.value(), done));
				}
				value = copy;
			} else if (value != null) {
				value = convert(value, to.getPropertyType(), done);
			}
			if (value != null && ClassUtils.isAssignableValue(to.getPropertyType(), value)) {
				ReflectionUtils.invokeMethod(to.getWriteMethod(), target, value);
			}
		}
	}
}
