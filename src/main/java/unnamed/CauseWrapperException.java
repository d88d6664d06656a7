/*
 * Unchecked exception that passes its message and cause unchanged to RuntimeException.
 */
package unnamed;

public final class CauseWrapperException extends RuntimeException {
    public CauseWrapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
