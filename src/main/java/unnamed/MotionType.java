/*
 * The single motion NetcatMotion.play knows how to run.
 */
package unnamed;

/** The cat's motions on the main screen. */
public enum MotionType {
    Pet
}
