/*
 * Completes a Completer from a callback, with behavior chosen by caseIndex. In case 0 a successful
 * List is copied into a new ArrayList before completing. In case 0 a timeout failure passes on as
 * an exception. Every other case passes values and failures through unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class CallbackAdapter implements Callback {

    public final Completer completer;
    public final int caseIndex;

    public CallbackAdapter(Completer completer, int caseIndex) {
        this.caseIndex = caseIndex;
        this.completer = completer;
    }

    @Override
    public void onSuccess(Object value) {
        int i = this.caseIndex;
        Completer completer = this.completer;
        if (i == 0) {
            List list = (List) value;
            // Calling getClass() throws NullPointerException on a null value before any copy is
            // made.
            list.getClass();
            completer.set(new ArrayList<>(list));
            return;
        }
        try {
            // If set throws, the same completer is completed with that throwable instead.
            completer.set(value);
        } catch (Throwable exception) {
            completer.setException(exception);
        }
    }

    @Override
    public void onFailure(Throwable th) {
        switch (caseIndex) {
            case 0:
                // A timeout is reported as a failure; any other error yields an empty result.
                if (th instanceof TimeoutException) {
                    completer.setException(th);
                    return;
                } else {
                    completer.set(Collections.emptyList());
                    return;
                }
            default:
                completer.setException(th);
                return;
        }
    }
}
