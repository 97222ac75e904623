package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

// The exporter writes no FightInfo entries and the importer only counts them, so no content is bound.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FightInfoType")
public class FightInfoType {

}
