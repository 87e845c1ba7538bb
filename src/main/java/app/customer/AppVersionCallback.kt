/*
 * Hands the version-check body to checkAppVersion's suspended caller and drops the status code.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AppVersionCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
