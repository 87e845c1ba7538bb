package taskimpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Makes the executors of {@link tasks.TaskExecutors}. Their threads are daemons. */
public final class ExecutorProvider {

    private ExecutorProvider() {
    }

    /** A pool, one thread per processor, for tasks started with Tasks.callInBackground. */
    public static ExecutorService backgroundExecutor() {
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), daemons("task-background"));
    }

    /** A pool that grows as needed, for work that blocks. */
    public static Executor blockingExecutor() {
        return Executors.newCachedThreadPool(daemons("task-blocking"));
    }

    private static ThreadFactory daemons(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
