/*
 * Adapts a coroutine Job into a Guava ListenableFuture backed by a SettableFuture, to which all
 * future methods delegate. The caller must call setResult before the job ends normally. When the
 * job completes, a handler checks that a result was set, cancels the future if the job was
 * cancelled, or fails it with the error's cause when one exists, else the error itself.
 */
package app.work

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class JobListenableFuture <R : Any> (
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {

    init {
        job.invokeOnCompletion(JobCompletionHandler())
    }

    private inner class JobCompletionHandler: (Throwable?) -> Unit {

        override fun invoke(throwable: Throwable?) = onJobCompleted(throwable)

        private fun onJobCompleted(e: Throwable?) {
            if (e == null) {
                // Ensure that the underlying SettableFuture is set.
                require(underlying.isDone)
            } else {
                if (e is CancellationException) {
                    underlying.cancel(true)
                } else {
                    // Unwraps one level, so a job failing with a wrapper whose cause is an
                    // IOException fails the future with that IOException.
                    underlying.setException(e.cause ?: e)
                }
            }
        }

    }

    override fun addListener(runnable: Runnable, executor: Executor) {
        underlying.addListener(runnable, executor)
    }

    fun setResult(result: R) {
        underlying.set(result)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // Cancels only the backing future; this method does not touch the job.
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone
    }

}
