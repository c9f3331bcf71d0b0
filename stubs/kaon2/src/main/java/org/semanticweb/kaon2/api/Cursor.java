/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** Walks a copy of a request's result, so the ontology may change meanwhile. */
public class Cursor<T> {
    private final Iterator<T> m_iterator;

    Cursor(Collection<T> items) {
        m_iterator = new ArrayList<T>(items).iterator();
    }

    public boolean hasNext() {
        return m_iterator.hasNext();
    }

    public T next() {
        return m_iterator.next();
    }

    public void close() {
    }
}
