/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.HashMap;
import java.util.Map;

/** Maps ontology URIs to the locations they are read from. */
public class DefaultOntologyResolver {
    private final Map<String, String> m_replacements = new HashMap<String, String>();

    public void registerReplacement(String ontologyURI, String physicalURI) {
        m_replacements.put(ontologyURI, physicalURI);
    }

    public String resolve(String uri) {
        return m_replacements.getOrDefault(uri, uri);
    }
}
