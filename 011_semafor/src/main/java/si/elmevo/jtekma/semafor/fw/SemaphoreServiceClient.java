/*
 * Wraps a remote SemaphoreService proxy and forwards login checks and fight-data requests to it.
 * setup(url) discards the previous proxy and builds a new HTTP one with the configured timeouts.
 * Until setup succeeds, and again after destroy, both service calls throw "Not connected".
 */
package si.elmevo.jtekma.semafor.fw;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

import si.elmevo.common.remoting.HttpServiceProxyFactoryBean;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.services.SemaphoreService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

/**
 * Reusable invoker for Semaphore Service.
 * 
 */
public class SemaphoreServiceClient implements SemaphoreService, DisposableBean {
	private static final Logger LOGGER = LoggerFactory.getLogger(SemaphoreServiceClient.class);
	/**
	 * Timeouts are copied into the proxy factory only inside setup, so changing them affects the
	 * next setup call, not an existing proxy.
	 */
	private int connectTimeout = 10000; // 10 seconds
	private int readTimeout = 60000; // 60 seconds
	private SemaphoreService semaphoreService = null;
	private List<DisposableBean> beansToClose = new LinkedList<DisposableBean>();

	/** Timeout for connecting to the service, in ms. Defaults to 10 seconds. */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/** Timeout for reading from the service, in ms. Defaults to 60 seconds. */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public void destroy() throws Exception {
		// A failure destroying one bean is ignored, so the remaining beans are still destroyed.
		for (DisposableBean bean : beansToClose) {
			try {
				bean.destroy();
			} catch (Throwable t) {
				// do nothing
			}
		}
		beansToClose.clear();
		semaphoreService = null;
	}

	public void setup(String url) {
		// Releases whatever the earlier setup left before a new URL is used.
		for (DisposableBean bean : beansToClose) {
			try {
				bean.destroy();
			} catch (Throwable t) {
				// do nothing
			}
		}
		beansToClose.clear();
		semaphoreService = null;

		if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
			LOGGER.debug("Setting up HTTP invoker");
			HttpServiceProxyFactoryBean factoryBean = new HttpServiceProxyFactoryBean();
			factoryBean.setEndpoint(url);
			factoryBean.setServiceName("SemaphoreService");
			factoryBean.setServiceInterface(SemaphoreService.class);

			factoryBean.setConnectTimeout(connectTimeout);
			factoryBean.setReadTimeout(readTimeout);
			// Builds the proxy from the properties set above, so it must come after them and
			// before getObject.
			factoryBean.afterPropertiesSet();
			semaphoreService = (SemaphoreService) factoryBean.getObject();
		} else {
			throw new RuntimeException("Unsupported protocol for URL " + url);
		}
	}

	@Override
	public boolean checkLogin(Credentials credentials) throws ServiceException {
		if (semaphoreService == null) {
			throw new RuntimeException("Not connected");
		}
		return semaphoreService.checkLogin(credentials);
	}

	@Override
	public TatamiFightData getTatamiFightData(Credentials credentials) throws ServiceException {
		if (semaphoreService == null) {
			throw new RuntimeException("Not connected");
		}
		return semaphoreService.getTatamiFightData(credentials);
	}
}
