/*
 * A clearable model that owns an ObjectBuffer and expects it to be empty when onCleared runs. An
 * empty buffer is reset to size zero, and a non-empty one goes to Invariants.fail.
 */
package unnamed;

public class PooledBuffer extends ClearableModel {
    public static final ObjectPool sharedPool = new ObjectPool(1);
    public final ObjectBuffer buffer = new ObjectBuffer();

    @Override
    public final void onCleared() {
        ObjectBuffer objectBuffer = this.buffer;
        int i = objectBuffer.size;
        Object[] objArr = objectBuffer.elements;
        if (i <= 0) {
            for (int i2 = 0; i2 < i; i2++) {
                objArr[i2] = null;
            }
            objectBuffer.size = 0;
        } else {
            objArr[0].getClass();
            Invariants.fail();
        }
    }
}
