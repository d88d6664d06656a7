/*
 * Future that combines a list of jy0 futures into one future whose value is a list of their
 * results in input order. The constructor fills results with one null slot per input, adds a ta
 * listener to the output future, and registers a b8 callback with each input on the given
 * executor. Results reach the output through callback, which handles the empty-input case
 * directly. cancel cancels every input and then the output, get waits on the inputs before reading
 * the output, and isDone, isCancelled and the timed get read only the output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class FutureCombiner implements jy0 {

    public final ei outputFuture;
    public bi callback;
    public ArrayList futures;
    public ArrayList results;
    public final boolean allMustSucceed;
    public final AtomicInteger remaining;

    public FutureCombiner(ArrayList allFutures, boolean allMustSucceed, u40 backgroundExecutor) {
        this.futures = allFutures;
        this.results = new ArrayList(allFutures.size());
        this.allMustSucceed = allMustSucceed;
        // remaining starts at the number of inputs, for example 3 for three futures.
        this.remaining = new AtomicInteger(allFutures.size());
        ei w = pl2.w(new u10(22, this));
        this.outputFuture = w;

        // The listener is added to the output before any input is subscribed and runs on the
        // executor from p11.s().
        this.a(new ta(12, this), p11.s());
        // With no inputs the output completes at once with an empty list passed to callback.b, and
        // no input listener is attached.
        if (allFutures.isEmpty()) {
            this.callback.b(new ArrayList(this.results));
            return;
        }
        // One null slot per input, for example [null, null, null] for three, gives each index
        // passed to b8 a slot in results.
        for (int i = 0; i < allFutures.size(); i++) {
            this.results.add(null);
        }
        List futures = allFutures;
        int index = 0;
        while (index < futures.size()) {
            jy0 future = (jy0) futures.get(index);
            // Each callback captures its input's index and the input future itself.
            final int i2 = index;
            future.a(new b8(this, i2, future), backgroundExecutor);
            index++;
        }
    }

    @Override
    public final void a(Runnable runnable, Executor executor) {
        this.outputFuture.P.a(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // A null futures list skips straight to cancelling the output.
        List futuresToCancel = futures;
        if (futuresToCancel != null) {
            Iterator iterator = futuresToCancel.iterator();
            while (iterator.hasNext()) {
                ((jy0) iterator.next()).cancel(mayInterruptIfRunning);
            }
        }
        // Returns the output's cancel result, whatever the inputs returned.
        return this.outputFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public final Object get() {
        try {
            List<jy0> futuresToWaitOn = futures;
            // Waiting on the inputs is skipped once the output is already done.
            if (futuresToWaitOn != null && !isDone()) {
                // Loop through all wrapped futures and wait for them to finish
                waiting:
                for (jy0 future : futuresToWaitOn) {
                    while (!future.isDone()) {
                        try {
                            future.get();
                        } catch (Error e) {
                            throw e;
                        } catch (InterruptedException e2) {
                            throw e2;
                        } catch (Throwable e3) {
                            // One failure already decides the combined result
                            if (allMustSucceed) {
                                break waiting;
                            }
                        }
                    }
                }
            }
            // The value always comes from the output future, and any failure from it is rethrown
            // unwrapped by sneakyThrow.
            return (List) outputFuture.P.get();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final boolean isCancelled() {
        return this.outputFuture.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.outputFuture.P.isDone();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // The timed get skips the wait on the inputs and waits on the output alone.
        return (List) outputFuture.P.get(timeout, unit);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception pass through a method that declares
        // none, and the method never returns normally.
        throw (T) thrown;
    }
}
