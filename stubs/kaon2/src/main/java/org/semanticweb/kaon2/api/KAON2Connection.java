/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.Map;

import org.semanticweb.owlapi.io.IRIDocumentSource;
import org.semanticweb.owlapi.model.IRI;

/** Opens ontologies from their locations (after the resolver) and creates empty ones. */
public class KAON2Connection {
    private DefaultOntologyResolver m_resolver = new DefaultOntologyResolver();

    public void setOntologyResolver(DefaultOntologyResolver resolver) {
        m_resolver = resolver;
    }

    public Ontology openOntology(String uri, Map<String, Object> parameters) throws KAON2Exception, InterruptedException {
        return Bridge.load(new IRIDocumentSource(IRI.create(m_resolver.resolve(uri))), uri);
    }

    public Ontology createOntology(String uri, Map<String, Object> parameters) throws KAON2Exception {
        return new Ontology(uri);
    }

    /** Ontologies keep their own content, so there is nothing to release. */
    public void close() throws KAON2Exception {
    }
}
