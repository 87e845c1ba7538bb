package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.ExecutorProvider;

/** Helper class for providing executors for running tasks. */
public final class TaskExecutors {
  /**
   * Created eagerly at class load, so all three executors exist before the first getter call.
   */
  private static final TaskExecutors instance = new TaskExecutors();

  private final ExecutorService backgroundExecutor;
  private final Executor directExecutor;
  private final Executor blockingExecutor;

  /**
   * Returns the background executor used for running {@link Task}s.
   */
  static ExecutorService getBackgroundExecutor() {
    return instance.backgroundExecutor;
  }

  /**
   * Returns a direct executor to be used for handling continuations.
   */
  public static Executor getDirectExecutor() {
    return instance.directExecutor;
  }

  /**
   * Returns the blocking executor.
   */
  public static Executor getBlockingExecutor() {
    return instance.blockingExecutor;
  }

  private TaskExecutors() {
    backgroundExecutor = ExecutorProvider.backgroundExecutor();
    // Runs continuations inline on whatever thread completed the task, so listeners must not
    // block.
    directExecutor = new DirectExecutor();
    blockingExecutor = ExecutorProvider.blockingExecutor();
  }

  /** An {@link Executor} that just runs the runnable on the calling thread. */
  static final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable r) {
      // Runs synchronously; any exception from r propagates to the caller of execute.
      r.run();
    }
  }
}
