/*
 * Refreshes the access token when OkHttp reports an authentication challenge. On success it saves
 * both new tokens to Settings and returns the failed request with a replacement Bearer header for
 * OkHttp to retry. On any other result it logs the result and returns null, and OkHttp then gives
 * up and returns the original response.
 */
package auth

import android.util.Log
import apicall.resultFlow
import network.ApiResult
import com.dorbetor.mobile.models.v2.LoginToken
import com.dorbetor.mobile.util.entity.Settings
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val settings: Settings,
    private val authApi: TokenApi
) : Authenticator {

    private suspend fun updateToken() = resultFlow {
        Log.e("refresh_token", "Refreshing access token")
        authApi.requestToken(
            "refresh_token",
            settings.refreshToken,
            settings.clientId,
            settings.secret

        )
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // synchronized makes concurrent refreshes run one at a time, and runBlocking lets this
        // synchronous OkHttp callback wait for the suspend refresh.
        return synchronized(this) { runBlocking {
            when (val updated = updateToken()) {
                is ApiResult.Success -> {
                    val newToken = updated.data as LoginToken
                    settings.setAccessToken(newToken.access_token)
                    settings.setRefreshToken(newToken.refresh_token)
                    response.request.newBuilder()
                        .header(
                            "Authorization", "Bearer ${newToken.access_token}"
                        ).build()
                }
                else -> {
                    Log.e("Authenticate", updated.toString())
                    null
                }
            }
        } }
    }
}
