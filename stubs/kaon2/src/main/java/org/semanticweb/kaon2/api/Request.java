/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.LinkedHashSet;
import java.util.Set;

/** The axioms or entities of an ontology that are instances of one type. */
public class Request<T> {
    private final Iterable<?> m_source;
    private final Class<T> m_type;

    Request(Iterable<?> source, Class<T> type) {
        m_source = source;
        m_type = type;
    }

    public Set<T> get() throws KAON2Exception {
        Set<T> result = new LinkedHashSet<T>();
        for (Object o : m_source) if (m_type.isInstance(o)) result.add(m_type.cast(o));
        return result;
    }

    public Cursor<T> openCursor() throws KAON2Exception {
        return new Cursor<T>(get());
    }
}
