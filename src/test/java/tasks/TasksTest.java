package tasks;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import taskimpl.TaskImpl;

@RunWith(RobolectricTestRunner.class)
// No screen of the app is started here, so the plain Application is enough.
@Config(application = android.app.Application.class)
public class TasksTest {

    /** Runs on a worker thread, as await must; rethrows what the call threw. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get(10, SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void aBackgroundCallCompletesAndAwaitGivesItsResult() throws Exception {
        Task<Integer> task = Tasks.callInBackground(() -> 6 * 7);
        assertEquals(42, (int) offMain(() -> Tasks.await(task, 5, SECONDS)));
        assertTrue(task.isSuccessful());
    }

    @Test
    public void aFailedCallReachesFailureListenersAndAwait() throws Exception {
        Task<String> task = Tasks.callOnExecutor(TaskExecutors.getDirectExecutor(), () -> {
            throw new IOException("offline");
        });
        List<Exception> failures = new ArrayList<>();
        List<String> successes = new ArrayList<>();
        task.addOnSuccessListener(successes::add).addOnFailureListener(failures::add);

        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertTrue(successes.isEmpty());
        assertEquals("offline", failures.get(0).getMessage());
        ExecutionException e = assertThrows(ExecutionException.class, () -> offMain(() -> Tasks.await(task, 1, SECONDS)));
        assertEquals("offline", e.getCause().getMessage());
    }

    @Test
    public void awaitRefusesTheMainThreadAndGivesUpAfterTheTimeout() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        assertThrows(IllegalStateException.class, () -> Tasks.await(source.getTask(), 1, SECONDS));
        assertThrows(TimeoutException.class, () -> offMain(() -> Tasks.await(source.getTask(), 50, MILLISECONDS)));
    }

    @Test
    public void whenAllCompletesOnceEveryTaskHasEndedFailedOnesIncluded() {
        TaskCompletionSource<String> first = new TaskCompletionSource<>();
        TaskCompletionSource<String> second = new TaskCompletionSource<>();
        Task<List<Task<?>>> all = Tasks.whenAll(Arrays.asList(first.getTask(), second.getTask()));

        first.setResult("clipboard");
        assertFalse(all.isComplete());
        second.setException(new IOException("no market"));

        assertTrue(all.isSuccessful());
        assertEquals(Arrays.asList(first.getTask(), second.getTask()), all.getResult());
        assertTrue(Tasks.whenAll(new ArrayList<Task<?>>()).isSuccessful());
    }

    @Test
    public void continuationsRunOnCompletionAndTheirExceptionFailsTheNextTask() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<Integer> length = source.getTask().continueWith(task -> task.getResult().length());
        Task<Integer> broken = source.getTask().continueWith(task -> {
            throw new IllegalArgumentException("bad value");
        });
        assertFalse(length.isComplete());

        source.setResult("four");

        assertEquals(4, (int) length.getResult());
        assertEquals("bad value", broken.getException().getMessage());
        assertThrows(IllegalStateException.class, () -> source.setResult("again"));
    }

    @Test
    public void aCanceledTaskCallsOnlyItsCancelAndCompleteListeners() {
        TaskImpl<String> task = new TaskImpl<>();
        List<String> calls = new ArrayList<>();
        task.addOnCanceledListener(() -> calls.add("canceled"))
                .addOnSuccessListener(result -> calls.add("success"))
                .addOnFailureListener(e -> calls.add("failure"))
                .addOnCompleteListener(t -> calls.add("complete"));

        assertTrue(task.setCanceled());

        assertEquals(Arrays.asList("canceled", "complete"), calls);
        assertThrows(CancellationException.class, () -> offMain(() -> Tasks.await(task, 1, SECONDS)));
        assertFalse(task.setCanceled());
    }

    @Test
    public void aTaskCanceledWhileAwaitedEndsTheWaitWithTheCancel() throws Exception {
        TaskImpl<String> task = new TaskImpl<>();
        Executors.newSingleThreadScheduledExecutor().schedule(task::setCanceled, 100, MILLISECONDS);
        assertThrows(CancellationException.class, () -> offMain(() -> Tasks.await(task, 5, SECONDS)));
    }
}
