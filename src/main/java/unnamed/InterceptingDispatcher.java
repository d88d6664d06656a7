/*
 * Abstract dispatcher registered under the key pp1.Q and found through two final lookup methods: C
 * returns this for pp1.Q and resolves vw keys, while K returns q80.O exactly where C would find a
 * non-null element and returns this otherwise. Subclasses supply dispatch; safeDispatch,
 * isDispatchNeeded and limitedParallelism are overridable defaults.
 */
package unnamed;

public abstract class InterceptingDispatcher extends u implements rw {
    public static final vw KEY = new vw(pp1.Q, new KeyCaster(0));

    public InterceptingDispatcher() {
        super(pp1.Q);
    }

    @Override
    public final rw C(sw key) {
        if (key instanceof vw) {
            vw interceptorKey = (vw) key;
            // A vw key matches when its O field equals this dispatcher's O, or its P field does;
            // the key's O function is then applied to this, and a null result counts as not found.
            if (this.O == interceptorKey || interceptorKey.P == this.O) {
                rw interceptor = (rw) interceptorKey.O.h(this);
                if (interceptor != null) {
                    return interceptor;
                }
                return null;
            }
            return null;
        }
        if (pp1.Q == key) {
            return this;
        }
        return null;
    }

    public abstract void dispatch(tw context, Runnable block);

    @Override
    public final tw K(sw key) {
        if (key instanceof vw) {
            vw interceptorKey = (vw) key;
            if (this.O != interceptorKey && interceptorKey.P != this.O) {
                return this;
            }
            if (((rw) interceptorKey.O.h(this)) != null) {
                return q80.O;
            }
            return this;
        } else if (pp1.Q == key) {
            return q80.O;
        } else {
            return this;
        }
    }

    public void safeDispatch(tw context, Runnable block) {
        a50.b(this, context, block);
    }

    public boolean isDispatchNeeded(tw context) {
        return !(this instanceof sa2);
    }

    public InterceptingDispatcher limitedParallelism(int parallelism) {
        o11.o(parallelism);
        return new sw0(this, parallelism);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + b00.L(this);
    }
}
