package edu.cytevik.aifb.kaon.api;

/**
 * Thrown by the ontology API when an operation fails.
 */
public class KAONException extends Exception {
    public KAONException(String message) {
        super(message);
    }

    public KAONException(String message, Throwable cause) {
        super(message, cause);
    }
}
