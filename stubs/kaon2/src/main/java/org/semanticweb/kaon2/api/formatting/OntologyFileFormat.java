/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.formatting;

/** OWL_RDF is RDF/XML, OWL_XML is OWL/XML, ABSTRACT_SYNTAX is OWL functional syntax. */
public enum OntologyFileFormat { OWL_RDF, OWL_XML, ABSTRACT_SYNTAX }
