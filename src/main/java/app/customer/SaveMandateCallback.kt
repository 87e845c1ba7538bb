package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Callback class used to deliver responses from the background executions to the coroutine.
 * Uses resume(response) to deliver the successful response
 *
 */
internal class SaveMandateCallback(private val continuation: Continuation<String>) : ResponseListener {
    /**
     * statusCode is ignored, so error responses also arrive as normal results. A continuation may
     * be resumed only once.
     */
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
