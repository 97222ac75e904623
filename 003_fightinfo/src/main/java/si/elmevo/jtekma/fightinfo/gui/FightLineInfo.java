/*
 * One row of editing controls for a single tatami: a name label, a checkbox to show its mini
 * window, position, size, font size and a flip-sides checkbox. The components are created with the
 * fields, but they are placed in the panel later on the event thread. getFightWindowData turns the
 * current control values into a new FightWindowData each time it is called, and updateData
 * replaces the tatami while keeping whatever the user has entered.
 */
package si.elmevo.jtekma.fightinfo.gui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.fightinfo.common.FightWindowData;

public class FightLineInfo extends JPanel {
    private static final long serialVersionUID = -6931854924491054340L;
    
    /**
     * Replaced by updateData and returned by getTatami; FightLineTable uses it for sorting and id
     * lookup.
     */
    private Tatami tatami;
    private JLabel tatamiNameLabel = new JLabel();
    private JCheckBox displayWindowCheckbox = new JCheckBox();
    /**
     * Starting values for a new row: position 0 x 0, size 600 x 40, font size 12.
     */
    private JTextField positionXTextField = new JTextField("0");
    private JTextField positionYTextField = new JTextField("0");
    private JTextField widthTextField = new JTextField("600");
    private JTextField heightTextField = new JTextField("40");
    private JTextField fontSizeTextField = new JTextField("12");
    private JCheckBox flipSidesCheckbox = new JCheckBox();

    /**
     * The layout is queued, so the panel has no children until the event thread runs the task.
     * Those getMessage calls give no default text, so a missing key makes Spring throw there.
     */
    public FightLineInfo(final ApplicationContext applicationContext, final Locale locale, final Tatami tatami) {
        this.tatami = tatami;
        EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                setLayout(new FlowLayout(FlowLayout.LEFT));
                setMinimumSize(new Dimension(300, 30));
                tatamiNameLabel.setPreferredSize(new Dimension(140, 20));
                tatamiNameLabel.setText(tatami.getName());
                add(tatamiNameLabel);

                add(new JLabel("  |  "));

                displayWindowCheckbox.setText(applicationContext.getMessage("fightInfo.displayFightData", null, locale));
                add(displayWindowCheckbox);

                add(new JLabel("  |  "));

                //position
                add(new JLabel(applicationContext.getMessage("fightInfo.position", null, locale)));
                positionXTextField.setPreferredSize(new Dimension(60, 20));
                add(positionXTextField);
                add(new JLabel("x"));
                positionYTextField.setPreferredSize(new Dimension(60, 20));
                add(positionYTextField);

                add(new JLabel("  |  "));

                //size
                add(new JLabel(applicationContext.getMessage("fightInfo.size", null, locale)));
                widthTextField.setPreferredSize(new Dimension(60, 20));
                add(widthTextField);
                add(new JLabel("x"));
                heightTextField.setPreferredSize(new Dimension(60, 20));
                add(heightTextField);

                add(new JLabel("  |  "));

                add(new JLabel(applicationContext.getMessage("fightInfo.fontSize", null, locale)));
                fontSizeTextField.setPreferredSize(new Dimension(40, 20));
                add(fontSizeTextField);

                add(new JLabel("  |  "));

                flipSidesCheckbox.setText(applicationContext.getMessage("fightInfo.flipSides", null, locale));
                add(flipSidesCheckbox);

                revalidate();
                repaint();
            }
        });
    }


    public Tatami getTatami() {
        return tatami;
    }
    
    /**
     * The field is replaced at once, and only the label text change is queued; the user's entries
     * in the fields stay as they are.
     */
    public void updateData(final Tatami tatami) {
        this.tatami = tatami;
        EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                tatamiNameLabel.setText(tatami.getName());
            }
        });
        
    }
    

    /**
     * Position is stored in a Dimension, with x as width and y as height. A field that is not a
     * whole number becomes 0; for example, an empty width gives size 0 x 40.
     */
    public FightWindowData getFightWindowData() {
        FightWindowData fightWindowData = new FightWindowData();
        fightWindowData.setTatami(tatami);
        fightWindowData.setDisplayWindow(displayWindowCheckbox.isSelected());
        fightWindowData.setLocation(new Dimension(parseInteger(positionXTextField.getText()), parseInteger(positionYTextField.getText())));
        fightWindowData.setSize(new Dimension(parseInteger(widthTextField.getText()), parseInteger(heightTextField.getText())));
        fightWindowData.setFontSize(parseInteger(fontSizeTextField.getText()));
        fightWindowData.setFlipSides(flipSidesCheckbox.isSelected());
        
        return fightWindowData;
    }
    
    /**
     * Any failure returns 0, including null and surrounding spaces: " 12" throws in parseInt and
     * yields 0, while "12" yields 12.
     */
    private static int parseInteger(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
