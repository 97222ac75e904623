/*
 * Keeps one FightLineInfo per tatami id and matches that set to each incoming match list by adding
 * new tatamis, renaming known ones and dropping absent ones. When the set changes, the panel is
 * rebuilt on the event thread as a one-column grid sorted by tatami name. getFightWindowDatas
 * returns the current settings of every line for the mini windows. Access to the line map
 * synchronizes on the map itself.
 */
package si.elmevo.jtekma.fightinfo.gui;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.fightinfo.common.FightWindowData;

public class FightLineTable extends JPanel {
    private static final long serialVersionUID = -7638442882899532259L;
    
    
    private ApplicationContext applicationContext;
    private Locale locale;
            
    /**
     * Insertion order only decides the order of getFightWindowDatas; the on-screen order comes
     * from the sort in reloadLines.
     */
    private Map<Long, FightLineInfo> lines = new LinkedHashMap<Long, FightLineInfo>();
    

    public FightLineTable(ApplicationContext applicationContext, Locale locale) {
        this.applicationContext = applicationContext;
        this.locale = locale;
    }
    
    public void updateFightLineTable(List<CurrentMatchInfo> currentMatchInfoList) {
        boolean changed = false;
        
        synchronized (lines) {
            Set<Long> unused = new HashSet<Long>(lines.keySet());
            
            for (CurrentMatchInfo currentMatchInfo : currentMatchInfoList) {
                Tatami tatami = currentMatchInfo.getTatami();
                FightLineInfo fightLineInfo = lines.get(tatami.getTatamiId());
                if (fightLineInfo == null) {
                    fightLineInfo = new FightLineInfo(applicationContext, locale, tatami);
                    lines.put(tatami.getTatamiId(), fightLineInfo);
                    changed = true;
                } else {
                    unused.remove(tatami.getTatamiId());
                    fightLineInfo.updateData(tatami);
                }
            }
            
            if (!unused.isEmpty()) {
                changed = true;
                for (Long tatamiId : unused) {
                    lines.remove(tatamiId);
                }
            }
        }
        if (changed) {
            // Called after the lock is released.
            reloadLines();
        }
        
    }
    
    private void reloadLines() {
        // The map is copied so the queued task works on a snapshot rather than the live map.
        final Map<Long, FightLineInfo> currentLines = new LinkedHashMap<Long, FightLineInfo>(lines);
        EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                
                // With no lines the row count is 0, which GridLayout reads as any number of rows.
                setLayout(new GridLayout(currentLines.size(), 1));
                
                // also drops lines of tatamis that are no longer present
                removeAll();
                List<Tatami> tatamis = new ArrayList<Tatami>(currentLines.size());
                for (FightLineInfo fightLineInfo : currentLines.values()) {
                    tatamis.add(fightLineInfo.getTatami());
                }
                
                // sort tatami list
                Collections.sort(tatamis, new Comparator<Tatami>() {

                    @Override
                    public int compare(Tatami o1, Tatami o2) {
                        // Names are compared ignoring case, and Collections.sort is stable, so
                        // equal names keep their map order.
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });
                
                for (Tatami tatami : tatamis) {
                    FightLineInfo fightLineInfo = currentLines.get(tatami.getTatamiId());
                    add(fightLineInfo);
                    
                }
                
                
                
                revalidate();
                repaint();
            }
        });
    }
    
    /**
     * Returns a new list on each call, in map insertion order rather than the sorted display
     * order.
     */
    public List<FightWindowData> getFightWindowDatas() {
        List<FightWindowData> fightWindowDataList;
        synchronized(lines) {
            fightWindowDataList = new LinkedList<FightWindowData>();
            for (FightLineInfo fightLineInfo : lines.values()) {
                fightWindowDataList.add(fightLineInfo.getFightWindowData());
            }
            
        }
        return fightWindowDataList;
    }

}
