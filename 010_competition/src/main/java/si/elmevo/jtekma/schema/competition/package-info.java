/**
 * Sets the XML namespace for the schema types declared in this package.
 */
@XmlSchema(namespace = "http://schema.jtekma.example/Competition")
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlSchema;
