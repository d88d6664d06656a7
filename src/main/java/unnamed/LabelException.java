/*
 * ErrorMessage built from a message alone, passing 0 as its second argument.
 */
package unnamed;

public final class LabelException extends ErrorMessage {
    public LabelException(String message) {
        super(message, 0);
    }
}
