/*
 * Base for transforms that alter a Path using a parent Matrix and their own.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class PathTransformer {

    public final Matrix matrix = new Matrix();

    public abstract void transformPath(Matrix parent, Path path);
}
