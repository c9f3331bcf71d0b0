/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.owlapi.io.StringDocumentSource;
import org.semanticweb.owlapi.model.IRI;

/** Axioms in memory; the entities, by URI, are the declared ones and those the axioms name. */
public class Ontology {
    private final String m_uri;
    final Set<Axiom> m_axioms = new LinkedHashSet<Axiom>();
    final Set<Entity> m_entities = new LinkedHashSet<Entity>();

    Ontology(String uri) {
        m_uri = uri;
    }

    public String getOntologyURI() {
        return m_uri;
    }

    public Request<Axiom> createAxiomRequest() {
        return createAxiomRequest(Axiom.class);
    }

    public <T extends Axiom> Request<T> createAxiomRequest(Class<T> type) {
        return new Request<T>(m_axioms, type);
    }

    public Request<Entity> createEntityRequest() {
        return createEntityRequest(Entity.class);
    }

    public <T extends Entity> Request<T> createEntityRequest(Class<T> type) {
        return new Request<T>(entities(), type);
    }

    Set<Entity> entities() {
        Set<Entity> result = new LinkedHashSet<Entity>(m_entities);
        for (Axiom a : m_axioms) collect(a, result);
        List<Entity> sorted = new ArrayList<Entity>(result);
        sorted.sort(Comparator.comparing(Entity::getURI));
        return new LinkedHashSet<Entity>(sorted);
    }

    private static void collect(Object part, Set<Entity> into) {
        if (part instanceof Entity) into.add((Entity) part);
        else if (part instanceof KAON2Object) collect(((KAON2Object) part).m_parts, into);
        else if (part instanceof Collection) for (Object p : (Collection<?>) part) collect(p, into);
        else if (part instanceof Object[]) for (Object p : (Object[]) part) collect(p, into);
    }

    /**
     * This stub ignores the includeImported flag and checks only this ontology's own axiom set,
     * since it keeps no list of imported ontologies; in KAON2 a true flag also searches the
     * ontologies that this one imports.
     */
    public boolean containsAxiom(Axiom axiom, boolean includeImported) throws KAON2Exception {
        return m_axioms.contains(axiom);
    }

    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
        for (OntologyChangeEvent c : changes)
            if (c.getChangeType() == OntologyChangeEvent.ChangeType.ADD) m_axioms.add(c.getAxiom());
            else m_axioms.remove(c.getAxiom());
    }

    /** Reads an ontology document and adds its axioms and entities to this ontology. */
    public void importContentsFrom(Reader reader, String baseURI, OntologyProgressListener listener) throws KAON2Exception, InterruptedException {
        String text = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
        Ontology read = Bridge.load(new StringDocumentSource(text, IRI.create(baseURI), null, null), baseURI);
        m_axioms.addAll(read.m_axioms);
        m_entities.addAll(read.m_entities);
        listener.axiomsRead(read.m_axioms.size());
    }

    public void saveOntology(OntologyFileFormat format, Writer writer, String encoding) throws KAON2Exception, IOException, InterruptedException {
        writer.write(Bridge.save(this, format));
        writer.flush();
    }

    public Reasoner createReasoner() throws KAON2Exception {
        return new Reasoner(this);
    }
}
