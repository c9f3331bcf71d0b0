package edu.cytevik.aifb.kaon.datalog;

/**
 * Thrown when a program can't be compiled, rewritten or evaluated.
 */
public class DatalogException extends Exception {
    public DatalogException(String message) {
        super(message);
    }

    public DatalogException(String message, Throwable cause) {
        super(message, cause);
    }
}
