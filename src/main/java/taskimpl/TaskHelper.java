package taskimpl;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.OnCanceledListener;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;

/**
 * The work behind {@link tasks.Tasks}: running a callable on an executor, joining tasks and
 * reading a finished task's outcome.
 */
public final class TaskHelper {

    /** Runs {@code callable} on {@code executor}; the task gets its result or its exception. */
    public <TResult> Task<TResult> call(Executor executor, final Callable<TResult> callable) {
        final TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TResult result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                task.setResult(result);
            }
        });
        return task;
    }

    /**
     * A task that succeeds with the given tasks, in their order, once every one of them is
     * complete, whether it succeeded, failed or was canceled.
     */
    public static Task<List<Task<?>>> whenAll(Collection<? extends Task<?>> tasks) {
        final TaskImpl<List<Task<?>>> all = new TaskImpl<>();
        final List<Task<?>> list = new ArrayList<Task<?>>(tasks);
        if (list.isEmpty()) {
            all.setResult(list);
            return all;
        }
        final AtomicInteger remaining = new AtomicInteger(list.size());
        for (Task<?> task : list) {
            addCompleteListener(task, new Runnable() {
                @Override
                public void run() {
                    if (remaining.decrementAndGet() == 0) {
                        all.setResult(list);
                    }
                }
            });
        }
        return all;
    }

    private static <T> void addCompleteListener(Task<T> task, final Runnable onComplete) {
        task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> completed) {
                onComplete.run();
            }
        });
    }

    public static void checkNotMainThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** The result of a complete task; its exception as an ExecutionException when it failed. */
    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /** Opens its latch when the awaited task succeeds, fails or is canceled. */
    public static final class AwaitListener implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {

        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(Object result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            latch.countDown();
        }

        @Override
        public void onCanceled() {
            latch.countDown();
        }
    }
}
