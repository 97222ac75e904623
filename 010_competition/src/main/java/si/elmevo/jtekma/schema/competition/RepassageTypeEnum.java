package si.elmevo.jtekma.schema.competition;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "RepassageTypeEnum")
@XmlEnum
public enum RepassageTypeEnum {

    /**
     * NONE is a real constant; a missing element in the XML still unmarshals to null, not NONE.
     */
    NONE,
    SINGLE,
    DOUBLE;

    public String value() {
        return name();
    }

    public static RepassageTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
