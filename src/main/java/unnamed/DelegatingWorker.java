/*
 * Worker whose execute forwards the continuation to the inherited awaitResult. The constructor
 * passes both of its arguments to BaseWorker.
 */
package unnamed;

public class DelegatingWorker extends BaseWorker implements WorkerInterface {
    @Override
    public final Object execute(Continuation continuation) {
        return this.awaitResult(continuation);
    }

    public DelegatingWorker(CoroutineDispatcherBase coroutineDispatcherBase, boolean bl) {
        super(coroutineDispatcherBase, bl);
    }
}
