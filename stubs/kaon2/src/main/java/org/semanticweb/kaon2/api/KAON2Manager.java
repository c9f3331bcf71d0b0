/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

public class KAON2Manager {
    private static final KAON2Factory FACTORY = new KAON2Factory();

    public static KAON2Connection newConnection() throws KAON2Exception {
        return new KAON2Connection();
    }

    public static KAON2Factory factory() {
        return FACTORY;
    }
}
