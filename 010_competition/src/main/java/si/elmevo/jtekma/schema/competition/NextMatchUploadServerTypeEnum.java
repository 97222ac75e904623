package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NextMatchUploadServerTypeEnum.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="NextMatchUploadServerTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FTP"/>
 *     &lt;enumeration value="FTPS"/>
 *     &lt;enumeration value="SFTP"/>
 *     &lt;enumeration value="SCP"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "NextMatchUploadServerTypeEnum")
@XmlEnum
public enum NextMatchUploadServerTypeEnum {

    /**
     * The XML text is each constant's name, so renaming a constant changes which values are
     * written and accepted.
     */
    FTP,
    FTPS,
    SFTP,
    SCP;

    public String value() {
        return name();
    }

    public static NextMatchUploadServerTypeEnum fromValue(String v) {
        // Case-sensitive: text such as lowercase ftp throws IllegalArgumentException, and null
        // throws NullPointerException.
        return valueOf(v);
    }

}
