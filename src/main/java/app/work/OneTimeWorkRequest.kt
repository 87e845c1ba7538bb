/*
 * Builds a single-run work request. The builder sets an overwriting input merger, and on build it
 * rejects backoff criteria combined with a device-idle constraint on API 23 and up. A valid
 * builder then passes its id, spec and tags to WorkRequest.
 */
package app.work

import android.os.Build
import androidx.work.ListenableWorker
import androidx.work.OverwritingInputMerger

class OneTimeWorkRequest (
    builder: Builder
) : WorkRequest(builder.id, builder.workSpec, builder.tags) {

    class Builder (workerClass: Class<out ListenableWorker>) : WorkRequest.Builder<Builder, OneTimeWorkRequest> (workerClass) {

        init {
            // With OverwritingInputMerger, when several inputs share a key, a later value replaces
            // an earlier one.
            workSpec.inputMergerClassName = OverwritingInputMerger::class.java.name
        }

        /**
         * Lets the generic base builder's setters return this concrete Builder for chaining.
         */
        override fun getThis(): Builder = this

        override fun buildInternal(): OneTimeWorkRequest {
            if (isBackoffCriteriaSet() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                workSpec.constraints.requiresDeviceIdle()) {
                throw IllegalArgumentException(
                    "Cannot set backoff criteria on an idle mode job"
                )
            }
            return OneTimeWorkRequest(this)
        }

    }

    companion object {

        @JvmStatic
        fun create(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest = Builder(workerClass).build()

    }

}
