package si.elmevo.jtekma.common;

/**
 * Constants used in JTEKMA application.
 * 
 */
public final class Constants {

    /**
     * JTEKMA version.
     */
    public static final String VERSION = "3.1.1";
    
    /**
     * The private constructor stops this constants holder from being instantiated.
     */
    private Constants() {}
    
}
