/*
 * Runs initialization work on a background thread and builds a dependency graph from a stored
 * context. initialize hands a DispatchRunnable to an executor that has at most one thread.
 * buildComponent first creates context-bound factories and providers, then shares them among the
 * SchedulerFactory, WorkerDependencies and WorkFactory that feed the runtime provider. The context
 * must be set before buildComponent is called.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements BackgroundLoader {

    public Context context;

    public EmojiInitializer(Context context, int mode) {
        // Mode 2 keeps the given context; any other mode uses the application context.
        switch (mode) {
            case 2:
                this.context = context;
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    /**
     * Leaves context null, so buildComponent throws unless context is assigned first.
     */
    public EmojiInitializer() { }

    /**
     * Starts loading on a single background thread that stops when idle.
     */
    @Override
    public void initialize(final OptionsLookup optionsLookup) {
        // With zero core threads and an unbounded queue, the first execute starts one worker, and
        // later tasks wait in the queue instead of adding threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                1,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                new NamedThreadFactory("EmojiCompatInitializer"));
        executor.allowCoreThreadTimeOut(true);
        // The task receives this loader, the lookup and the executor it runs on.
        executor.execute(new DispatchRunnable(this, optionsLookup, executor, 8));
    }

    public RuntimeComponent buildComponent() {
        final Context applicationContext = context;
        // Fails fast here rather than passing a null context into the providers below.
        if (applicationContext == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }


        RuntimeComponent daggerSystemTestInjector = new RuntimeComponent();

        daggerSystemTestInjector.sharedProvider =
                CachedProvider.of(ResultUtils.defaultFactory);

        // Every context-based factory below reads the context through this one holder.
        daggerSystemTestInjector.contextProvider = new InstanceHolder(applicationContext);


        InstanceHolder sharedPreferencesProvider = daggerSystemTestInjector.contextProvider;

        ContextBoundFactory secureStorage = new ContextBoundFactory(28, sharedPreferencesProvider);

        daggerSystemTestInjector.helperProvider =
                CachedProvider.of(
                        new EditTextHelper(20,

                                sharedPreferencesProvider,
                                secureStorage));

        // The same factory type is built twice, with 1 and 0 as its second argument; the first is
        // kept on the component, and the second only feeds storeProvider.
        daggerSystemTestInjector.contextFactory = new ContextValueFactory(sharedPreferencesProvider, 1);

        ValueProvider daggerSystemTestProvider =
                CachedProvider.of(new ContextValueFactory(sharedPreferencesProvider, 0));

        ContextValueFactory anotherTestProvider = daggerSystemTestInjector.contextFactory;

        daggerSystemTestInjector.storeProvider =
                CachedProvider.of(
                        new CombinedFactory(3, anotherTestProvider, daggerSystemTestProvider));


        ConstantFactory aiProvider = new ConstantFactory(27);

        // Depends on storeProvider, so that field must be assigned before this line.
        ShareIntentFallback userRepoProvider = new ShareIntentFallback(daggerSystemTestInjector.contextProvider, daggerSystemTestInjector.storeProvider, aiProvider, 28);

        // storeProvider fills two separate constructor parameters here.
        SchedulerFactory profileUseCaseProvider = new SchedulerFactory(daggerSystemTestInjector.sharedProvider, daggerSystemTestInjector.helperProvider, userRepoProvider, daggerSystemTestInjector.storeProvider, daggerSystemTestInjector.storeProvider);

        // Filled field by field; lockProvider and metricsProvider both point at storeProvider.
        WorkerDependencies profileViewModelProvider = new WorkerDependencies();
        profileViewModelProvider.contextProvider = daggerSystemTestInjector.contextProvider;
        profileViewModelProvider.helperProvider = daggerSystemTestInjector.helperProvider;
        profileViewModelProvider.storeProvider = daggerSystemTestInjector.storeProvider;
        profileViewModelProvider.fallbackProvider = userRepoProvider;
        profileViewModelProvider.sharedProvider = daggerSystemTestInjector.sharedProvider;
        profileViewModelProvider.lockProvider = daggerSystemTestInjector.storeProvider;
        profileViewModelProvider.metricsProvider = daggerSystemTestInjector.storeProvider;

        WorkFactory authViewModelProvider = new WorkFactory(
                daggerSystemTestInjector.sharedProvider,
                daggerSystemTestInjector.storeProvider,
                userRepoProvider,
                daggerSystemTestInjector.storeProvider,
                23
        );

        // Assigned last because it needs all three factories built above.
        daggerSystemTestInjector.runtimeProvider =
                CachedProvider.of(
                        new RuntimeFactory(profileUseCaseProvider, profileViewModelProvider, authViewModelProvider));

        // The returned component carries the context, shared, helper, store and runtime providers
        // plus contextFactory.
        return daggerSystemTestInjector;
    }
}
