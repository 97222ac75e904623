package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

// Neither the exporter nor the importer handles judges, so no content is bound.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JudgeType")
public class JudgeType {

}
