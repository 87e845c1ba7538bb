/*
 * Resumes completeRegistration with the response body, whatever the status code.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RegistrationCompleteInfoCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
