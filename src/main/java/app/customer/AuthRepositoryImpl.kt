/*
 * Turns the callback-based ApiClient into suspend functions. Each method suspends, posts to
 * settings.idsUrl, and resumes with the raw response string when the matching ResponseListener
 * fires. The two calls differ only in request body and priority. Each callback object holds its
 * caller's continuation, so the result flows straight back.
 */
package app.customer

import android.util.Log
import app.network.ApiClient
import app.network.ResponseListener
import com.dorbetor.mobile.models.v2.LoginRequest
import com.dorbetor.mobile.util.entity.Settings
import api.RequestPriority
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AuthRepositoryImpl(
        private val settings: Settings,
        private val sslCommunicationManager: ApiClient) : AuthRepository {

    override suspend fun login(loginRequest: LoginRequest): String = suspendCoroutine { continuation ->
        val url = settings.idsUrl
        sslCommunicationManager.post(loginRequest, url,"",
                LoginCallback(continuation), RequestPriority.LOGIN_REQUEST)
    }

    override suspend fun fetchIdsUrl(): String = suspendCoroutine { continuation ->
        val url = settings.idsUrl
        sslCommunicationManager.post(Any(), url, "",
                IdsUrlCallback(continuation), RequestPriority.NO_TOKEN)
    }

    private class LoginCallback(private val continuation: Continuation<String>) : ResponseListener {
        override fun onResponse(s: String, transactionID: Int) {
            // A Continuation can be resumed only once, so a second onResponse for the same request
            // would throw IllegalStateException.
            continuation.resume(s)
        }
    }

    private class IdsUrlCallback(private val continuation: Continuation<String>) : ResponseListener {
        override fun onResponse(s: String, transactionID: Int) {
            continuation.resume(s)
            // Logs the response and transaction id after the caller has already been resumed.
            Log.e("WalletApp", "$s -- getWithoutLoginToken $transactionID")
        }
    }
}
