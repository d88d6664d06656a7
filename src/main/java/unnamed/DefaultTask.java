/*
 * A final subclass of BaseContextElement that adds no members of its own.
 */
package unnamed;

public final class DefaultTask extends BaseContextElement {
}
