/*
 * Three gender values, MALE, FEMALE and MIX, used by category types.
 */
package si.elmevo.jtekma.common;

/**
 * Gender enumeration.
 * 
 */
public enum Gender {    
    MALE,
    FEMALE,
    MIX,
}
