// Replaces the maker's library si.elmevo.common (not served by any registry): one call of a remote
// service method, sent by Java serialization.
package si.elmevo.common.remoting;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public record ServiceInvocation(String methodName, Class<?>[] parameterTypes, Object[] arguments) implements Serializable {

	/** Calls the method of the service interface on the service; the method's own exception is thrown as it is. */
	public Object invoke(Object service, Class<?> serviceInterface) throws Exception {
		try {
			return serviceInterface.getMethod(methodName, parameterTypes).invoke(service, arguments);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof Error error) {
				throw error;
			}
			throw (Exception) e.getTargetException();
		}
	}
}
