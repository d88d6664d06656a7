/*
 * Abstract subtype of BaseType that adds one constant, NONE, equal to 0.
 */
package unnamed;

public abstract class ConstantsBase extends BaseType {

    public static final int NONE = 0;

}
