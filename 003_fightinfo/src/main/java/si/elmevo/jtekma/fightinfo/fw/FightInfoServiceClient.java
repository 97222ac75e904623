/*
 * Client-side FightInfoService that forwards each call to a remote HTTP proxy built by setup.
 * setup must run before any service call; until then, or after destroy, every call fails with a
 * "Not connected" RuntimeException. Both setup and destroy first destroy each registered bean,
 * ignoring their failures, and then drop the current proxy.
 */
package si.elmevo.jtekma.fightinfo.fw;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

import si.elmevo.common.remoting.HttpServiceProxyFactoryBean;
import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.services.FightInfoService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

public class FightInfoServiceClient implements FightInfoService, DisposableBean {

	private final static Logger LOGGER = LoggerFactory.getLogger(FightInfoServiceClient.class);

	private FightInfoService fightInfoService = null;
	private List<DisposableBean> beansToClose = new LinkedList<DisposableBean>();
	
	public FightInfoServiceClient() {
	}
	
	@Override
	public void destroy() throws Exception {
		// Failures are swallowed so that one bean failing to close does not stop the others from
		// closing.
		for (DisposableBean disposableBean : beansToClose) {
			try {
				disposableBean.destroy();
			} catch(Throwable t) {
				// we are closing, nothing to do
			}
		}
		beansToClose.clear();
		fightInfoService = null;
	}
	
	public void setup(String url) {
		for (DisposableBean disposableBean : beansToClose) {
			try {
				disposableBean.destroy();
			} catch(Throwable t) {
				// we are closing, nothing to do
			}
		}
		beansToClose.clear();
		// The old proxy is dropped before the URL is checked, so a rejected URL leaves the client
		// not connected.
		fightInfoService = null;
		
		if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			throw new RuntimeException("Unsupported protocol for URL " + url);
		}
		// else http or https ok
		
		LOGGER.debug("Setting up HTTP invoker");
		
		HttpServiceProxyFactoryBean factoryBean = new HttpServiceProxyFactoryBean();
		factoryBean.setEndpoint(url);
		factoryBean.setServiceName("FightInfoService");
		factoryBean.setServiceInterface(FightInfoService.class);
		// Endpoint, service name and interface are all set before afterPropertiesSet; getObject
		// then supplies the proxy that the three service methods delegate to.
		factoryBean.afterPropertiesSet();
		fightInfoService = (FightInfoService) factoryBean.getObject();
	}
	
	
	@Override
	public boolean checkLogin(Credentials credentials) throws ServiceException {
		if(fightInfoService == null) {
			throw new RuntimeException("Not connected");
		}
		return fightInfoService.checkLogin(credentials);
	}

	@Override
	public List<CurrentMatchInfo> getCurrentFightsInfo(Credentials credentials) throws ServiceException {
		if(fightInfoService == null) {
			throw new RuntimeException("Not connected");
		}
		return fightInfoService.getCurrentFightsInfo(credentials);
	}
	
	@Override
	public TatamiFightData getTatamiFightData(Credentials credentials) throws ServiceException {
		if(fightInfoService == null) {
			throw new RuntimeException("Not connected");
		}
		return fightInfoService.getTatamiFightData(credentials);
	}

}
