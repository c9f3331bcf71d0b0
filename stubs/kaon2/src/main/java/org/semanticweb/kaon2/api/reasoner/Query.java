/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.reasoner;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Bridge;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.owlapi.model.OWLNamedIndividual;

/** The tuples of a class predicate: its inferred named instances, one per tuple, by URI. */
public class Query {
    private final Reasoner m_reasoner;
    private final Predicate m_predicate;
    private List<Object[]> m_tuples = new ArrayList<Object[]>();
    private int m_position = 0;

    Query(Reasoner reasoner, Predicate predicate) {
        m_reasoner = reasoner;
        m_predicate = predicate;
    }

    public void open() throws KAON2Exception, InterruptedException {
        // Only class predicates are answered in this stub, and any other throws a KAON2Exception,
        // unlike KAON2, whose queries also take property predicates and give tuples of two.
        if (!(m_predicate instanceof OWLClass)) throw new KAON2Exception("Only class queries are supported: " + m_predicate);
        List<String> uris = new ArrayList<String>();
        try {
            for (OWLNamedIndividual i : m_reasoner.m_reasoner.getInstances(Bridge.toOWL((OWLClass) m_predicate), false).getFlattened())
                uris.add(i.getIRI().toString());
        } catch (RuntimeException e) {
            throw new KAON2Exception("Could not answer the query", e);
        }
        uris.sort(null);
        m_tuples = new ArrayList<Object[]>();
        for (String uri : uris) m_tuples.add(new Object[] { new Individual(uri) });
        m_position = 0;
    }

    public int getNumberOfTuples() {
        return m_tuples.size();
    }

    public boolean afterLast() {
        return m_position >= m_tuples.size();
    }

    public Object[] tupleBuffer() {
        return m_tuples.get(m_position);
    }

    public void next() {
        m_position++;
    }

    public void close() {
        m_tuples = new ArrayList<Object[]>();
    }

    public void dispose() {
    }
}
