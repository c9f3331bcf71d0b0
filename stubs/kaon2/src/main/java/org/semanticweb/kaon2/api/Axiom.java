/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

public abstract class Axiom extends KAON2Object {
    protected Axiom(Object... parts) {
        super(parts);
    }
}
