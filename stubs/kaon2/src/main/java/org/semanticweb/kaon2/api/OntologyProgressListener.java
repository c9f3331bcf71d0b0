/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

/** Told how many axioms were read when an import finishes. */
public interface OntologyProgressListener {
    void axiomsRead(int count);
}
