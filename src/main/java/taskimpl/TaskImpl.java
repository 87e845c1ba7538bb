/*
 * Holds a task's outcome under one lock and runs queued callbacks once that outcome is set. Each
 * setter marks the task complete inside the lock, then calls runPending outside it. The add
 * listener methods and continueWith wrap their callback in a Runnable, which whenComplete either
 * queues in pending or runs at once. A task completes at most once: a second setResult or
 * setException throws, while setCanceled just returns false.
 */
package taskimpl;

import java.util.ArrayList;
import java.util.List;

import tasks.Continuation;
import tasks.OnCanceledListener;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskExecutors;

/**
 * The one {@link Task} implementation, completed by {@link tasks.TaskCompletionSource} and
 * {@link TaskHelper}. Listeners run through {@link TaskExecutors#getDirectExecutor()}.
 */
public class TaskImpl<TResult> extends Task<TResult> {

    /**
     * Guards every field below. Listener code never runs while the lock is held, because
     * runPending and whenComplete execute actions only after leaving the block.
     */
    private final Object lock = new Object();
    /**
     * Actions waiting for completion. runPending empties the list, so each action runs once.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // A canceled task is also complete, so the extra checks are needed. A null result
            // still counts as success.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new IllegalStateException("Task was canceled");
            }
            if (exception != null) {
                // The failure arrives wrapped, so callers who need the original exception use
                // getException, or TaskHelper.getResult, which checks isSuccessful first.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            // Called first so that a second completion throws before the stored result is
            // overwritten.
            markComplete();
            this.result = result;
        }
        runPending();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            markComplete();
            this.exception = exception;
        }
        runPending();
    }

    /** Cancels the task unless it is already complete; returns whether it was canceled. */
    public boolean setCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            // Sets both flags together, so isComplete and isCanceled turn true at once, and any
            // later setResult or setException throws.
            complete = true;
            canceled = true;
        }
        runPending();
        return true;
    }

    private void markComplete() {
        // Every caller holds the lock, so this check and the set cannot interleave with another
        // completion.
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                // Fires only for a task completed by setException. A successful or canceled task
                // skips the listener without calling anything.
                if (!canceled && exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    @Override
    public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    listener.onCanceled();
                }
            }
        });
    }

    @Override
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                // Runs for every outcome. TaskHelper.whenAll counts completions through this path.
                listener.onComplete(TaskImpl.this);
            }
        });
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            final Continuation<TResult, TContinuationResult> continuation) {
        final TaskImpl<TContinuationResult> next = new TaskImpl<>();
        whenComplete(new Runnable() {
            @Override
            public void run() {
                try {
                    // The continuation receives this task whatever its outcome, so it must check
                    // isSuccessful before getResult, which throws on failure or cancel.
                    next.setResult(continuation.then(TaskImpl.this));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    /** Runs the action now if the task is complete, else once it completes. */
    private Task<TResult> whenComplete(Runnable action) {
        synchronized (lock) {
            // Checked under the same lock as the add, so an action cannot be queued after
            // runPending has already drained the list.
            if (!complete) {
                pending.add(action);
                return this;
            }
        }
        // The task is already complete here, so the action runs at once, outside the lock.
        TaskExecutors.getDirectExecutor().execute(action);
        return this;
    }

    private void runPending() {
        List<Runnable> actions;
        synchronized (lock) {
            // Copied and cleared under the lock, then run afterward. Actions added in the meantime
            // see the task complete and take whenComplete's immediate path.
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : actions) {
            TaskExecutors.getDirectExecutor().execute(action);
        }
    }
}
