/*
 * Resumes verifySelfUnlockOtp's suspended caller with the response text for any status code.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SelfUnlockVerifyCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
