package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes them without calling these setters; logic
 * added to a setter is skipped during unmarshalling. In the XML these elements follow the ones
 * inherited from CompetitorType, in propOrder sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoupleCompetitorType", propOrder = {"name1", "surname1", "name2", "surname2", "shortName", "yearOfBirth1", "yearOfBirth2"})
public class CoupleCompetitorType
    extends CompetitorType
{

    // Every bound field must appear in propOrder. Renaming a field without updating that list
    // makes JAXBContext creation fail. required = true only shapes the schema: an unmarshaller
    // without a schema still accepts a document lacking these elements and leaves the field null.
    @XmlElement(name = "Name1", required = true)
    protected String name1;
    @XmlElement(name = "Surname1", required = true)
    protected String surname1;
    @XmlElement(name = "Name2", required = true)
    protected String name2;
    @XmlElement(name = "Surname2", required = true)
    protected String surname2;
    @XmlElement(name = "ShortName", required = true)
    protected String shortName;
    // Primitive int, so a missing YearOfBirth element reads as 0 and cannot be told apart from an
    // explicit 0. Primitives are also always written on output.
    @XmlElement(name = "YearOfBirth1")
    protected int yearOfBirth1;
    @XmlElement(name = "YearOfBirth2")
    protected int yearOfBirth2;


    /**
     * Gets the value of the name1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName1() {
        return name1;
    }

    /**
     * Sets the value of the name1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName1(String value) {
        this.name1 = value;
    }

    /**
     * Gets the value of the surname1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSurname1() {
        return surname1;
    }

    /**
     * Sets the value of the surname1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSurname1(String value) {
        this.surname1 = value;
    }

    /**
     * Gets the value of the name2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName2() {
        return name2;
    }

    /**
     * Sets the value of the name2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName2(String value) {
        this.name2 = value;
    }

    /**
     * Gets the value of the surname2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSurname2() {
        return surname2;
    }

    /**
     * Sets the value of the surname2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSurname2(String value) {
        this.surname2 = value;
    }

    /**
     * Gets the value of the shortName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the yearOfBirth1 property.
     * 
     */
    public int getYearOfBirth1() {
        return yearOfBirth1;
    }

    /**
     * Sets the value of the yearOfBirth1 property.
     * 
     */
    public void setYearOfBirth1(int value) {
        this.yearOfBirth1 = value;
    }

    /**
     * Gets the value of the yearOfBirth2 property.
     * 
     */
    public int getYearOfBirth2() {
        return yearOfBirth2;
    }

    /**
     * Sets the value of the yearOfBirth2 property.
     * 
     */
    public void setYearOfBirth2(int value) {
        this.yearOfBirth2 = value;
    }

}
