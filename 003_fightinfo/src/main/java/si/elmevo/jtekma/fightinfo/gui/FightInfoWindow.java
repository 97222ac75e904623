/*
 * Main window of the fight info client, set up as a Spring bean: Spring injects settings and
 * managers through the setters, then afterPropertiesSet builds the menu and two tabs on the event
 * thread, and destroy disposes the frame. The Connect item collects credentials in a dialog and
 * passes them to FightInfoManager. On success changeConnectOptions(true) shows the tabs, while
 * Disconnect hides them and closes every mini window. The public update methods do nothing while
 * disconnected. updateFightLineTable refreshes the per-tatami line table, then makes the map of
 * mini windows, keyed by tatami id, match the lines whose display checkbox is ticked. That map is
 * read and changed only while holding its own monitor, and all Swing work on the mini windows is
 * queued with invokeLater.
 */
package si.elmevo.jtekma.fightinfo.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.core.io.ClassPathResource;

import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.fightinfo.common.FightWindowData;
import si.elmevo.jtekma.fightinfo.fw.FightInfoManager;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.utils.gui.CredentialsDialog;

/**
 * Spring calls the setters first, then afterPropertiesSet, and calls destroy at shutdown.
 */
public class FightInfoWindow extends JFrame  implements ApplicationContextAware, InitializingBean, DisposableBean {
    private static final long serialVersionUID = -8030908599445704172L;
    private static final Logger log = LoggerFactory.getLogger(FightInfoWindow.class);
    
    /**
     * Set by changeConnectOptions on the calling thread before any UI change is queued; the update
     * methods test it to drop incoming data while disconnected.
     */
    private boolean isConnected = false;
    private ApplicationContext applicationContext;
    /**
     * Passed to the credentials dialog as "defaultServiceUrl"; stays null if Spring never sets it.
     */
    private String defaultServiceUrl = null;
    private boolean broadcasterEnable = false;
    /**
     * Default port, sent to the dialog only when broadcasterEnable is true.
     */
    private int broadcasterPort = 12701;
    private FightInfoManager fightInfoManager;
    private RulesManager rulesManager;
    /**
     * Fixed at the JVM default when the frame is built; used for every message lookup here and
     * handed to FightLineTable.
     */
    private Locale locale = Locale.getDefault();
    
    
    private JMenuItem connectMenuItem;
    private JMenuItem disconnectMenuItem;
    
    private JTabbedPane mainTabbedPane;
    private FightLineTable fightLinePanelTable;
    private NextFightsPanel nextFightsPanel;
    
    
    /**
     * Tatami id to open mini window; every access synchronizes on this map.
     */
    private Map<Long, FightDataMiniWindow> fightDataMiniWindows = new HashMap<Long, FightDataMiniWindow>();
    
    
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
    
    public void setDefaultServiceUrl(String defaultServiceUrl) {
        this.defaultServiceUrl = defaultServiceUrl;
    }
    
    public void setBroadcasterEnable(boolean broadcasterEnable) {
        this.broadcasterEnable = broadcasterEnable;
    }
    
    public void setBroadcasterPort(int broadcasterPort) {
        this.broadcasterPort = broadcasterPort;
    }
    
    public void setFightInfoManager(FightInfoManager fightInfoManager) {
        this.fightInfoManager = fightInfoManager;
    }
    
    public void setRulesManager(RulesManager rulesManager) {
        this.rulesManager = rulesManager;
    }
    
    /**
     * Passes the key itself as the default message, so a missing key shows the key text instead of
     * throwing. Needs applicationContext to be set first.
     */
    public String getLanguageText(String key) {
        return applicationContext.getMessage(key, null, key, locale);
    }
    
    public FightInfoWindow() {
        // The close box neither hides nor disposes the frame; windowClosing sends it to
        // closeApplication, which asks for confirmation.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeApplication();
            }
        });
        
    }

    
    @Override
    public void afterPropertiesSet() throws Exception {

        // Inside the anonymous listeners "this" is the listener, so the frame is captured here to
        // serve as the dialog parent.
        final JFrame window = this;        
        EventQueue.invokeLater(new Runnable() { 
            
            @Override
            public void run() {
                setTitle("JTekma2 - " + getLanguageText("window.title"));
                
                setSize(1024, 768);
                
                setLocationByPlatform(true);
                
                JMenuBar menuBar = new JMenuBar();
                setJMenuBar(menuBar);
                
                JMenu connectionMenu = new JMenu(getLanguageText("menu.connection"));
                menuBar.add(connectionMenu);
                
                connectMenuItem = new JMenuItem(getLanguageText("menu.connect"));
                connectMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        
                        // Stays empty when git.properties is absent; a failed read is only logged
                        // at debug level.
                        String buildVersion = "";
                        final org.springframework.core.io.Resource gitFileResurce = new ClassPathResource("/git.properties");

                        if (gitFileResurce.exists()) {
                            try {
                                Properties properties = new Properties();
                                java.io.InputStream gitInputStream = gitFileResurce.getInputStream();
                                try {
                                    properties.load(gitInputStream);
                                } finally {
                                    gitInputStream.close();
                                }
                                // Becomes null when the properties file has no such key.
                                buildVersion = (String)properties.get("git.commit.id.describe");
                            } catch (Exception ex) {
                                log.debug("Error reading git build info", ex);
                            }
                        }
                        
                        
                        try {
                            // All labels, the build version and the default URL go to the dialog
                            // in one map.
                            Map<String, String> messages = new HashMap<String, String>();
                            messages.put("title", getLanguageText("login.title"));
                            messages.put("url", getLanguageText("login.url"));
                            messages.put("username", getLanguageText("login.username"));
                            messages.put("password", getLanguageText("login.password"));
                            messages.put("login", getLanguageText("login.login"));
                            messages.put("cancel", getLanguageText("login.cancel"));
                            messages.put("buildVersion", getLanguageText("login.version"));
                            messages.put("buildVersionDisplay", buildVersion);
                            messages.put("defaultServiceUrl", defaultServiceUrl);
                            // The port entry is added only when broadcasting is enabled.
                            if (broadcasterEnable) {
                                messages.put("broadcaster.port", String.valueOf(broadcasterPort));
                            }
                            Credentials credentials = CredentialsDialog.showDialog(window, messages);
                            // A null result is treated as a cancelled dialog, so no message is
                            // shown.
                            if (credentials != null) {
                                // connect runs on the event thread, so the window stays
                                // unresponsive until the call returns.
                                if (fightInfoManager.connect(credentials)) {
                                    
                                    // Shows the tabs and flips the menu items before the success
                                    // message is displayed.
                                    changeConnectOptions(true);
                                    JOptionPane.showMessageDialog(window, getLanguageText("login.loginSuccess"), getLanguageText("title.info"), JOptionPane.INFORMATION_MESSAGE);
                                } else {
                                    JOptionPane.showMessageDialog(window, getLanguageText("login.invalidCredentials"), getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE);
                                }
                            } 
                        } catch (Exception ex) {
                            // Any exception from the dialog or from connect ends up here and is
                            // reported as a connection error, not as bad credentials.
                            log.error("Error while cheking login", ex);
                            JOptionPane.showMessageDialog(window, getLanguageText("login.errorConnectionToServer"), getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE);
                        }
    
                    }
                });
                
                connectionMenu.add(connectMenuItem);
                
                disconnectMenuItem = new JMenuItem(getLanguageText("menu.disconnect"));
                disconnectMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        fightInfoManager.disconnect();
                        // The manager is disconnected first, then the window drops its tabs and
                        // mini windows.
                        changeConnectOptions(false);
                    }
                });
                
                connectionMenu.add(disconnectMenuItem);
                
                connectionMenu.addSeparator();
                
                JMenuItem closeMenuItem = new JMenuItem(getLanguageText("menu.exit"));
                connectionMenu.add(closeMenuItem);
                closeMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        closeApplication();
                    }
                });
                
                
                setLayout(new BorderLayout());
    
                
                // Created here but not added to the frame; changeConnectOptions(true) puts it in
                // CENTER and changeConnectOptions(false) removes it.
                mainTabbedPane = new JTabbedPane();
                
                
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
    
                
                fightLinePanelTable = new FightLineTable(applicationContext, locale);
                // In NORTH the table keeps its preferred height instead of stretching to fill the
                // scroll pane.
                panel.add(fightLinePanelTable, BorderLayout.NORTH);
                
    
    
                mainTabbedPane.add(getLanguageText("tabs.fightList"), new JScrollPane(panel));
    
                JPanel panel1 = new JPanel();
                panel1.setLayout(new BorderLayout());
    
                
                nextFightsPanel = new NextFightsPanel();
                panel1.add(nextFightsPanel, BorderLayout.NORTH);
                
                
                mainTabbedPane.add(getLanguageText("tabs.fightDataLines"), new JScrollPane(panel1));
                
    
    
                
                setVisible(true);
                // Sets the starting state: tabs hidden, Connect enabled, Disconnect disabled.
                changeConnectOptions(false);
                
            }
        });
        
    }
    @Override
    public void destroy() throws Exception {
        EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                setVisible(false);
                dispose();
            }
        });
        
    }
    
    /**
     * The process continues only if the user answers Yes. No, Cancel or closing the dialog leaves
     * everything running.
     */
    private void closeApplication() {
        final JFrame window = this;        
        EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                if (JOptionPane.showConfirmDialog(window, getLanguageText("closing.text"), getLanguageText("closing.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    // close application
                    
                    setVisible(false);
                    
                    // The context is closed on its own thread so the event thread stays free. This
                    // bean's destroy also queues work on that thread while beans are being shut
                    // down.
                    Thread closeThread = new Thread("Close thread") {

                        @Override
                        public void run() {
                            if (applicationContext instanceof AbstractApplicationContext) {
                                AbstractApplicationContext abstractApplicationContext = (AbstractApplicationContext)applicationContext;
                                abstractApplicationContext.close();
                            } else {
                                log.warn("Can't destroy application context. Stopping java proccess");
                            }
                            // Runs even when the context is not an AbstractApplicationContext, so
                            // the process ends either way.
                            System.exit(0);
                        }
                    
                    };
                    closeThread.start();
                }
            }
        });
    }
    
    /**
     * The flag changes at once, while the Swing changes run later on the event thread. Because the
     * tabbed pane is re-added on every connect, it must already exist, which means
     * afterPropertiesSet has to have run.
     */
    private void changeConnectOptions(final boolean connect) {
        isConnected = connect;
        if (connect) {
            EventQueue.invokeLater(new Runnable() {
                
                @Override
                public void run() {
                    add(mainTabbedPane, BorderLayout.CENTER);
                    
                    connectMenuItem.setEnabled(false);
                    disconnectMenuItem.setEnabled(true);
                    
                    revalidate();
                    repaint();
                }
            });
        } else {
            EventQueue.invokeLater(new Runnable() {
                
                @Override
                public void run() {
                    remove(mainTabbedPane);
                    
                    connectMenuItem.setEnabled(true);
                    disconnectMenuItem.setEnabled(false);
                    
                    revalidate();
                    repaint();
                }
            });
            
            // Each window's disposal is queued and the map is cleared while the lock is still
            // held, so later lookups find no windows.
            synchronized(fightDataMiniWindows) {
                for (final FightDataMiniWindow fightDataMiniWindow : fightDataMiniWindows.values()) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fightDataMiniWindow.setVisible(false);
                            fightDataMiniWindow.dispose();
                        }
                    });
                }
                fightDataMiniWindows.clear();
            }
            // isConnected is already false and the map is empty, so this call creates no windows
            // and disposes none.
            updateMiniWindowDispay();
        }
    }
    
    /**
     * The order matters. The table is updated first so that lines for new tatamis exist, then the
     * mini windows are matched to the ticked lines, and only then are match details pushed. For
     * example, with tatamis 1 and 2 in the list and only 2 ticked, only the window for tatami 2
     * receives content.
     */
    public void updateFightLineTable(List<CurrentMatchInfo> currentMatchInfoList) {
        if (!isConnected) {
            return;
        } 
        
        fightLinePanelTable.updateFightLineTable(currentMatchInfoList);
        
        updateMiniWindowDispay();
        
        for (CurrentMatchInfo currentMatchInfo : currentMatchInfoList) {
            MatchDetail matchDetail = currentMatchInfo.getMatchDetail();
            final FightDataMiniWindow fightDataMiniWindow;
            synchronized (fightDataMiniWindows) {
                // The lock is held only for the lookup; updateContent runs outside it.
                fightDataMiniWindow = fightDataMiniWindows.get(currentMatchInfo.getTatami().getTatamiId());
            }
            if (fightDataMiniWindow != null) {
                fightDataMiniWindow.updateContent(matchDetail, currentMatchInfo.getRules(), rulesManager);
            }
        }
    }
    
    public void updateMiniWindowDispay() {
        List<FightWindowData> fightWindowDatas = fightLinePanelTable.getFightWindowDatas();
        synchronized(fightDataMiniWindows) {
            
            // This is a copy taken before new windows are added, so a window created in this pass
            // is never in the set and is not disposed.
            Set<Long> unusedWindows = new HashSet<Long>(fightDataMiniWindows.keySet());
            
            if (isConnected) {
                for (FightWindowData fightWindowData : fightWindowDatas) {
                    Long tatamiId = fightWindowData.getTatami().getTatamiId(); 
                    if (fightWindowData.isDisplayWindow()) {
                        FightDataMiniWindow fightDataMiniWindow = fightDataMiniWindows.get(tatamiId);
                        
                        if (fightDataMiniWindow == null) {
                            fightDataMiniWindow = new FightDataMiniWindow();
                            fightDataMiniWindows.put(tatamiId, fightDataMiniWindow);
                        } else {
                            // Only ids that already had a window are in the set, so only those
                            // need removing.
                            unusedWindows.remove(tatamiId);
                        }
                        // Runs for new and existing windows alike, so edits to position, size or
                        // other settings reach an open window on the next refresh.
                        fightDataMiniWindow.updateLocationAndSize(fightWindowData);
                    }
                }
                
            }
            for (Long tatamiId : unusedWindows) {
                // The map entry is removed under the lock, while the Swing disposal is queued for
                // the event thread.
                final FightDataMiniWindow fightDataMiniWindow = fightDataMiniWindows.remove(tatamiId);
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        fightDataMiniWindow.setVisible(false);
                        fightDataMiniWindow.dispose();
                    }
                    
                });
            }
        }
    }
    
    /**
     * Next-fight data received while disconnected is dropped rather than queued.
     */
    public void updateTatamiNextFights(TatamiFightData tatamiFightData) {
        if (!isConnected) {
            return;
        } 
        
        nextFightsPanel.updateTatamiNextFights(tatamiFightData);
        
    }
    
}
