/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

/** A named thing; toString writes the owl, rdf, rdfs and xsd namespaces as prefixes. */
public abstract class Entity extends KAON2Object {
    static final String[][] PREFIXES = {
        {"owl:", "http://www.w3.org/2002/07/owl#"}, {"rdf:", "http://www.w3.org/1999/02/22-rdf-syntax-ns#"},
        {"rdfs:", "http://www.w3.org/2000/01/rdf-schema#"}, {"xsd:", "http://www.w3.org/2001/XMLSchema#"}};

    protected Entity(String uri) {
        super(uri);
    }

    public String getURI() {
        return (String) m_parts[0];
    }

    public static String abbreviate(String uri) {
        for (String[] p : PREFIXES) if (uri.startsWith(p[1])) return p[0] + uri.substring(p[1].length());
        return uri;
    }

    public String toString() {
        return abbreviate(getURI());
    }
}
