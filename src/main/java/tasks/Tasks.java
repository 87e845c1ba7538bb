package tasks;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import taskimpl.TaskHelper;

/**
 * Helper methods for creating and working with {@link Task}s.
 */

public class Tasks {

    /**
     * One shared helper serves every callInBackground and callOnExecutor call.
     */
    private static TaskHelper completionSource = new TaskHelper();

    /**
     * Returns an aggregated {@link Task} for the passed in tasks.
     *
     * @param tasks the tasks to wait for.
     * @return the aggregated {@link Task}.
     */
    public static Task<List<Task<?>>> whenAll(
            Collection<? extends Task<?>> tasks) {
        return TaskHelper.whenAll(tasks);
    }


    /**
     * Blocks the current thread and waits for task completion with a timeout. Must not be
     * called on the UI thread.
     *
     * @param task        the task that needs to be waited on.
     * @param timeout     the maximum time to wait.
     * @param timeUnit    the time unit of the timeout argument.
     * @param <TResult>   the result type of the task.
     * @return the result of the task.
     * @throws ExecutionException if task completed exceptionally.
     * @throws InterruptedException    if the current thread was interrupted while waiting.
     * @throws TimeoutException    if waiting for result timed out based on passed in params.
     */
    public static <TResult> TResult await(
            Task<TResult> task, long timeout, TimeUnit timeUnit)
            throws ExecutionException, InterruptedException, TimeoutException {
        // Blocking on the UI thread would freeze it until the task finishes or the timeout
        // expires.
        TaskHelper.checkNotMainThread("await must not be called on the UI thread");

        // An already complete task skips the latch and returns or throws at once, even with a zero
        // timeout.
        if (!task.isComplete()) {
            TaskHelper.AwaitListener listener = new TaskHelper.AwaitListener();

            // Block until the listener signals completion or the timeout elapses.
            task.addOnSuccessListener(listener).addOnFailureListener(listener).addOnCanceledListener(listener);
            // A false return means the time ran out with no success, failure or cancel signal; the task
            // itself keeps running.
            if (!listener.latch.await(timeout, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }

        // Reached only once the task is complete; a failed task surfaces here rather than through
        // the latch.
        return TaskHelper.getResult(task);
    }


    /**
     * Runs the given function on the {@link TaskExecutors#getBackgroundExecutor()} and returns a
     * {@link Task} to the result.
     */
    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        // The background executor is package-private, so outside callers reach it only through
        // this method.
        return completionSource.call(TaskExecutors.getBackgroundExecutor(), callable);
    }

    /**
     * Runs the given function on the {@link Executor} and returns a {@link Task} to the
     * result.
     */
    public static <TResult> Task<TResult> callOnExecutor(Executor executor, Callable<TResult> callable) {
        return completionSource.call(executor, callable);
    }
}
