package si.elmevo.jtekma.tabla.fw;

import com.hazelcast.core.HazelcastInstance;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractRefreshableApplicationContext;

import si.elmevo.common.hazelcast.HazelcastInstanceFactory;
import si.elmevo.common.remoting.HttpServiceProxyFactoryBean;
import si.elmevo.common.remoting.hazelcast.HazelcastServiceProxyFactoryBean;
import si.elmevo.common.remoting.hazelcast.ServiceRepository;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchPartialData;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.services.TablaService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

public class TablaServiceClient implements TablaService, ApplicationContextAware, DisposableBean {
  private static final Logger log = LoggerFactory.getLogger(TablaServiceClient.class);

  private AbstractRefreshableApplicationContext applicationContext;
  
  /**
   * Only the HTTP proxy uses these timeouts, and only when setup runs.
   */
  private int connectTimeout = 10000;
  private int readTimeout = 60000;

  private TablaService tablaService = null;
  private List<DisposableBean> beansToClose = new LinkedList<DisposableBean>();

  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    // The cast throws ClassCastException for any other context type; the refreshable type is
    // needed so the bean factory can resolve placeholders during setup.
    this.applicationContext = (AbstractRefreshableApplicationContext)applicationContext;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public void destroy() throws Exception {
    // Every bean is destroyed even if an earlier one fails, because any Throwable is swallowed.
    for (DisposableBean disposableBean : beansToClose) {
      try {
        disposableBean.destroy();
      } catch (Throwable t) {
        // ignored
      }
    }
    beansToClose.clear();
    tablaService = null;
  }

  public void setup(String url) {
    // Tears down the previous connection first, so repeated setup calls do not leave old Hazelcast
    // instances behind.
    for (DisposableBean disposableBean : beansToClose) {
      try {
        disposableBean.destroy();
      } catch (Throwable t) {
        // ignored
      }
    }
    beansToClose.clear();
    tablaService = null;
    
    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
      if (log.isDebugEnabled()) log.debug("Setting up HTTP invoker");
      HttpServiceProxyFactoryBean factoryBean = new HttpServiceProxyFactoryBean();
      factoryBean.setEndpoint(url);
      factoryBean.setServiceName("TablaService");
      factoryBean.setServiceInterface(TablaService.class);
      factoryBean.setConnectTimeout(connectTimeout);
      factoryBean.setReadTimeout(readTimeout);
      // Properties must be applied before getObject is asked for the proxy.
      factoryBean.afterPropertiesSet();
      
      tablaService = (TablaService)factoryBean.getObject();
    } else if (url.toLowerCase().startsWith("hc://")) {
      try {
        log.debug("Setting up hazelcast invoker");
        
        URI uri = new URI(url);
        String broadcastDomain = uri.getHost();
        
        HazelcastInstanceFactory hazelcastInstanceFactory = new HazelcastInstanceFactory();
        // The factory is registered before the instance is generated, so it is still destroyed
        // later if a following step throws.
        beansToClose.add(hazelcastInstanceFactory);
        // The same property supplies both the member port and the broadcast port. A non-numeric
        // value throws NumberFormatException, which is caught below.
        hazelcastInstanceFactory.setPort(Integer.parseInt(applicationContext.getBeanFactory().resolveEmbeddedValue("${jtekma.hazelcast.remoting.port}")));
        hazelcastInstanceFactory.setPortTryCount(5);
        hazelcastInstanceFactory.setBroadcastDomain(broadcastDomain);
        hazelcastInstanceFactory.setBroadcastPort(Integer.parseInt(applicationContext.getBeanFactory().resolveEmbeddedValue("${jtekma.hazelcast.remoting.port}")));
        hazelcastInstanceFactory.setBroadcastPortTryCount(5);
        HazelcastInstance hazelcastInstance = hazelcastInstanceFactory.generateHazelcastInstance();

        ServiceRepository serviceRepository = new ServiceRepository();
        beansToClose.add(serviceRepository);
        serviceRepository.setHazelcastInstance(hazelcastInstance);
        serviceRepository.afterPropertiesSet();

        
        HazelcastServiceProxyFactoryBean hazelcastServiceProxyFactoryBean = new HazelcastServiceProxyFactoryBean();
        hazelcastServiceProxyFactoryBean.setServiceRepository(serviceRepository);
        hazelcastServiceProxyFactoryBean.setServiceInterface(TablaService.class);
        hazelcastServiceProxyFactoryBean.setVersion("1");
        hazelcastServiceProxyFactoryBean.afterPropertiesSet();
        
        tablaService = (TablaService)hazelcastServiceProxyFactoryBean.getObject();
      } catch (Exception e) {
        log.error("Error conneting to hazelcast", e);
      }
    } else {
      // The previous connection has already been torn down, so the client is left unconnected.
      throw new RuntimeException("Unsupported protocol for URL " + url);
    }
  }

  public boolean checkLogin(Credentials credentials) throws ServiceException {
    // Each delegating method below repeats this guard before forwarding its arguments unchanged.
    if (tablaService == null) throw new RuntimeException("Not connected");
    return tablaService.checkLogin(credentials);
  }

  public NextMatchData getNextMatch(Credentials credentials) throws ServiceException {
    if (tablaService == null) throw new RuntimeException("Not connected");
    return tablaService.getNextMatch(credentials);
  }

  public void setPartialData(Credentials credentials, MatchPartialData partialData) {
    if (tablaService == null) throw new RuntimeException("Not connected");
    tablaService.setPartialData(credentials, partialData);
  }

  public MatchPartialData getPartialData(Credentials credentials, Match match) {
    if (tablaService == null) throw new RuntimeException("Not connected");
    return tablaService.getPartialData(credentials, match);
  }

  public MatchPartialData getPartialData(Credentials credentials, DuoPresentation duoPresentation) {
    if (tablaService == null) throw new RuntimeException("Not connected");
    return tablaService.getPartialData(credentials, duoPresentation);
  }

  public void finishMatch(Credentials credentials, MatchFinishData finish) throws ServiceException {
    if (tablaService == null) throw new RuntimeException("Not connected");
    tablaService.finishMatch(credentials, finish);
  }
}
