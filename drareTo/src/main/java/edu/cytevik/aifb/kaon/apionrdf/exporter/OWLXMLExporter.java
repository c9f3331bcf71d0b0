package edu.cytevik.aifb.kaon.apionrdf.exporter;

/**
 * Writes a model as OWL in RDF/XML: owl:Class, owl:ObjectProperty or owl:DatatypeProperty,
 * symmetric and transitive types, owl:inverseOf, typed individuals with values; the root concept
 * is owl:Thing.
 */
public class OWLXMLExporter extends KAONExporter {
    public OWLXMLExporter() {
        super(true);
    }
}
