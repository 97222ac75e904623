/*
 * Always-on-top, fixed-size help dialog with 24 single-line rows. Its title and rows are looked up
 * from the application context's messages in the match locale each time it is shown. Escape hides
 * it, and destroy hides and disposes it on the event thread.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.tabla.common.MatchData;

public class HelpDialog extends JDialog implements ApplicationContextAware, DisposableBean {
  
  private static final long serialVersionUID = 7121301823716407257L;

  private ApplicationContext applicationContext;
  
  private MatchData matchData;

  private JFrame tablaWindow;
  
  /**
   * Row i shows the message key "help." + i, so the keys run from help.0 to help.23.
   */
  private JLabel[] labels = new JLabel[24];

  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  public void setMatchData(MatchData matchData) {
    this.matchData = matchData;
  }
  
  public void setTablaWindow(JFrame tablaWindow) {
    this.tablaWindow = tablaWindow;
  }

  public String getLanguageText(String key) {
    // The key itself is the default message, so a missing translation shows its key instead of
    // failing.
    return applicationContext.getMessage(key, null, key, matchData.getLocale());
  }
  
  public void destroy() throws Exception {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        HelpDialog.this.setVisible(false);
        HelpDialog.this.dispose();
      }
    });
  }
  
  public HelpDialog() {
    setAlwaysOnTop(true);
    setSize(300, 500);
    setResizable(false);
    setLayout(new GridLayout(labels.length, 1));
    for (int i = 0; i < labels.length; i++) {
      labels[i] = new JLabel();
      add(labels[i]);
    }
    addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          setVisible(false);
        }
      }
    });
  }
  
  /**
   * Texts are reloaded on every show so that a locale change takes effect. Hiding skips the
   * lookups entirely.
   */
  public void setVisible(boolean b) {
    if (b) {
      // Centers the dialog over the table window.
      setLocationRelativeTo(tablaWindow);
      setTitle(getLanguageText("title.help"));
      for (int i = 0; i < labels.length; i++) {
        labels[i].setText(getLanguageText("help." + i));
      }
    }
    super.setVisible(b);
  }
}
