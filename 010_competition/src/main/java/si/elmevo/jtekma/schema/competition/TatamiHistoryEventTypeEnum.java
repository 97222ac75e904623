/*
 * Supplies the EventType of TatamiHistoryType, PULLMATCH or PUSHMATCH, with XML text equal to the
 * constant name and valueOf behind fromValue.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TatamiHistoryEventTypeEnum")
@XmlEnum
public enum TatamiHistoryEventTypeEnum {

    PULLMATCH,
    PUSHMATCH;

    public String value() {
        return name();
    }

    public static TatamiHistoryEventTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
