/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

public class KAON2Exception extends Exception {
    public KAON2Exception(String message) {
        super(message);
    }

    public KAON2Exception(String message, Throwable cause) {
        super(message + ": " + cause, cause);
    }
}
