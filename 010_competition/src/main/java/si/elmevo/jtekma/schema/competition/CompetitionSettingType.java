package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitionSettingType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitionSettingType", propOrder = {
    "settingKey",
    "valueType",
    "settingValue"
})
public class CompetitionSettingType {

    // SettingKey is required, but nothing here prevents two settings in one list from sharing the
    // same key.
    @XmlElement(name = "SettingKey", required = true)
    protected String settingKey;
    // The value is always kept as a String whatever ValueType holds. Converting it is left to the
    // caller.
    @XmlElement(name = "ValueType", required = true)
    protected SettingValueTypeEnum valueType;
    // Optional, so a setting without SettingValue leaves this null, which is distinct from an
    // empty string.
    @XmlElement(name = "SettingValue")
    protected String settingValue;

    /**
     * Gets the value of the settingKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSettingKey() {
        return settingKey;
    }

    /**
     * Sets the value of the settingKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSettingKey(String value) {
        this.settingKey = value;
    }

    /**
     * Gets the value of the valueType property.
     * 
     * @return
     *     possible object is
     *     {@link SettingValueTypeEnum }
     *     
     */
    public SettingValueTypeEnum getValueType() {
        return valueType;
    }

    /**
     * Sets the value of the valueType property.
     * 
     * @param value
     *     allowed object is
     *     {@link SettingValueTypeEnum }
     *     
     */
    public void setValueType(SettingValueTypeEnum value) {
        this.valueType = value;
    }

    /**
     * Gets the value of the settingValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSettingValue() {
        // Returns null for an absent value, so check before parsing it.
        return settingValue;
    }

    /**
     * Sets the value of the settingValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSettingValue(String value) {
        this.settingValue = value;
    }

}
