/*
 * Checked exception for this package; its constructors pass an optional message and cause to
 * Exception.
 */
package drareTo;

public class SWException extends Exception {
    public SWException() {
    }

    public SWException(String message) {
        super(message);
    }

    public SWException(Throwable cause) {
        super(cause);
    }

    public SWException(String message, Throwable cause) {
        super(message, cause);
    }
}
