package tasks;

/**
 * The result of an asynchronous operation. It completes once: with a result, with an exception or
 * canceled. Listeners added before completion run when it completes, on the thread that completes
 * it ({@link TaskExecutors#getDirectExecutor()}); listeners added after completion run at once.
 *
 * @param <TResult> the result type of the task.
 */
public abstract class Task<TResult> {

    /** True once the task has a result, an exception or was canceled. */
    public abstract boolean isComplete();

    /** True once the task completed with a result. */
    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /**
     * The task's result. Throws IllegalStateException while the task is running and a
     * RuntimeException holding the task's exception when it failed.
     */
    public abstract TResult getResult();

    /** The exception the task failed with, or null. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /**
     * Runs {@code continuation} once this task completes (however it completes) and returns a task
     * for the continuation's result; an exception thrown by the continuation fails that task.
     */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation);
}
