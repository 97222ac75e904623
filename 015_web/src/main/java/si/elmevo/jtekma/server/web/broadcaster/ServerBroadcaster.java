/*
 * Answers UDP discovery requests: each FindServer message gets a ServerInfo with the configured
 * address, sent back to the requester's host on the response port named in the request. The
 * setters must run before afterPropertiesSet, which starts a receiver and a daemon listener thread
 * only when enable is true. The receiver feeds the shared queue handler, and the thread takes
 * messages from it one at a time. Errors while answering are logged at debug level and the loop
 * keeps going. Calling destroy stops the receiver and clears the field the loop checks, which ends
 * the thread.
 */
package si.elmevo.jtekma.server.web.broadcaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import si.elmevo.common.network.NetworkMessage;
import si.elmevo.common.network.QueueNetworkMessageHandler;
import si.elmevo.common.network.udp.UdpMessageReceiver;
import si.elmevo.common.network.udp.UdpMessageSender;
import si.elmevo.jtekma.utils.broadcaster.FindServer;
import si.elmevo.jtekma.utils.broadcaster.ServerInfo;

public class ServerBroadcaster implements InitializingBean, DisposableBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerBroadcaster.class);

	private boolean enable = false;
	/**
	 * This is the listening port. It is read only in afterPropertiesSet, so setPort has no effect
	 * after startup.
	 */
	private int port = 12701;
	/**
	 * This is read anew for each reply. If it is never set, replies carry null.
	 */
	private String address;
	
	private UdpMessageReceiver udpMessageReceiver = null;
	/**
	 * The receiver puts incoming messages into this queue and the listener thread takes them out.
	 */
	private QueueNetworkMessageHandler messageHandler = new QueueNetworkMessageHandler();

    public void setEnable(boolean enable) { this.enable = enable; }

    public void setPort(int port) { this.port = port; }

    public void setAddress(String address) { this.address = address; }

    @Override public void afterPropertiesSet() throws Exception {
    	if(enable) {
	        udpMessageReceiver = new UdpMessageReceiver();
	        udpMessageReceiver.setPort(port);
	        udpMessageReceiver.setNetworkMessageHandler(messageHandler);
	        udpMessageReceiver.afterPropertiesSet();
	        
	        // Answers FindServer requests with this server's address until the receiver is destroyed
	        Thread thread = new Thread("Server broadcaster listener thread") {
				@Override
				public void run() {
					LOGGER.info("Starting JTekma server broadcast listener on port {}", port);
					while(udpMessageReceiver != null) {
					    UdpMessageSender udpMessageSender = null;
			            try { 
			                NetworkMessage networkMessage = messageHandler.receiveMessage();
			                Object data = networkMessage.getObject();
		                    if(data instanceof FindServer) {
					            FindServer findServer = (FindServer) data; 

                                ServerInfo serverInfo = new ServerInfo();
                                serverInfo.setAddress(address);

                                // A new sender is built for each reply and destroyed right after
                                // sending.
                                udpMessageSender = new UdpMessageSender();
                                udpMessageSender.setAddress(networkMessage.getSender().getHostAddress());
                                udpMessageSender.setPort(findServer.getResponsePort());
                                udpMessageSender.afterPropertiesSet();
                                udpMessageSender.sendMessage(serverInfo);
                                udpMessageSender.destroy();
		                    }
			            } catch(Exception e) {
	                        // The sender is still null if the failure came before it was built.
	                        // The inner catch swallows that, and any error from destroy.
	                        try { udpMessageSender.destroy(); } catch(Exception e1) {}
			            	LOGGER.debug("Error handling server broadcast message", e);
						}
					}
					LOGGER.info("Stopping JTekma server broadcast listener on port {}", port);
				}
			};
	        // Daemon, so this thread does not keep the JVM running.
	        thread.setDaemon(true);
	        thread.start();
    	}
    }

    @Override public void destroy() throws Exception {
    	// The receiver exists only if enable was true at startup.
    	if(udpMessageReceiver != null) udpMessageReceiver.destroy();
    	udpMessageReceiver = null;
    }
}
