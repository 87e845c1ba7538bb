package app.work

import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import java.util.UUID

/**
 * Base of the app's work requests: an id, the WorkSpec that describes the work, and its tags.
 * Builder subclasses give themselves (getThis) and make the concrete request (buildInternal).
 */
abstract class WorkRequest(val id: UUID, val workSpec: WorkSpec, val tags: Set<String>) {

    abstract class Builder<B : Builder<B, W>, W : WorkRequest>(workerClass: Class<out ListenableWorker>) {

        private var backoffCriteriaSet = false
        val id: UUID = UUID.randomUUID()
        val workSpec: WorkSpec = WorkSpec(id.toString(), workerClass.name)
        val tags: MutableSet<String> = mutableSetOf(workerClass.name)

        fun isBackoffCriteriaSet(): Boolean = backoffCriteriaSet

        abstract fun getThis(): B

        abstract fun buildInternal(): W

        fun build(): W = buildInternal()
    }
}
