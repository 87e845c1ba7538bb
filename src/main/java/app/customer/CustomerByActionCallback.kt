/*
 * Completes fetchCustomerByAction with the response text; a second resume on the same continuation
 * throws IllegalStateException.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CustomerByActionCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
