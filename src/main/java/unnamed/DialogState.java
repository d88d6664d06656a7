/*
 * Holds the sign-in dialog's mode in one mutable flag; it starts false, meaning sign in.
 */
package unnamed;

/** The sign-in dialog's mode: register (with the confirmation) or sign in. */
public final class DialogState {
    public boolean registerMode;
}
