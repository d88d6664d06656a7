/*
 * Runs background work on a fixed pool of four threads and creates Handlers for a given Looper,
 * preferring asynchronous ones. On API 28 and later HandlerFactory builds them, and older releases
 * use the hidden constructor by reflection. mainHandler is volatile, so a value written on one
 * thread is seen by others.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppTaskRunner extends ActionBarHelper {
    public final Object lock;
    public final ExecutorService executor;
    public volatile Handler mainHandler;

    public static Handler createHandler(final Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerFactory.createAsync(looper);
        }
        // Use the hidden async Handler constructor on older releases
        try {
            final var headers2 = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            return (Handler) headers2.newInstance(looper, null, true);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ex2) {
            // Any reflective failure, including one thrown inside the constructor itself, yields
            // an ordinary synchronous Handler instead.
            return new Handler(looper);
        } catch (InvocationTargetException ex) {
            return new Handler(looper);
        }
    }


    public AppTaskRunner() {
        this.lock = new Object();
        this.executor = Executors.newFixedThreadPool(4, new NamedThreadFactory(1));
    }
}
