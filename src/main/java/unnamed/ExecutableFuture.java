package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} that accepts a task to be run on the given executor.
 */
public interface ExecutableFuture extends Future {
  /**
   * The task is paired with the executor that is to run it.
   */
  void execute(Runnable task, Executor executor);
}
