/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.KAON2Visitor;

public interface Term {
    Object accept(KAON2Visitor visitor);
}
