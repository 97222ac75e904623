/*
 * Displays a name above its value in two rows, refitting each label to Constants.FONT whenever its
 * text is set.
 */
package si.elmevo.jtekma.tabla.gui.vertical;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class PointPanel extends JPanel {
    
    private JLabel nameLabel = new JLabel();
    private JLabel pointLabel = new JLabel();

    public PointPanel() {
        setLayout(new GridLayout(2,1));
        
        add(nameLabel);
        add(pointLabel);
        
        nameLabel.setHorizontalAlignment(JLabel.CENTER);
        pointLabel.setHorizontalAlignment(JLabel.CENTER);
    }
    
    public void setPointName(String name) {
        nameLabel.setText(name);
        FontSizeUtil.refitFontSize(Constants.FONT, nameLabel);
    }
    
    public void setPoints(int points) {
        pointLabel.setText(String.valueOf(points));
        FontSizeUtil.refitFontSize(Constants.FONT, pointLabel);
    }
    
    /**
     * The null checks cover calls made from the JPanel constructor before the label fields exist;
     * the colour is passed on to both labels.
     */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        
        if (nameLabel != null) nameLabel.setForeground(fg);
        if (pointLabel != null) pointLabel.setForeground(fg);
    }
    
    /**
     * Same null guarding as setForeground; the font is copied to both labels, though setPointName
     * and setPoints later refit their sizes.
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        
        if (nameLabel != null) nameLabel.setFont(font);
        if (pointLabel != null) pointLabel.setFont(font);
    }
}
