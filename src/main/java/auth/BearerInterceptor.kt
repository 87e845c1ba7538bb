/*
 * Rebuilds each request from its own builder without changes and passes it down the chain.
 */
package auth

import okhttp3.Interceptor
import okhttp3.Response

class BearerInterceptor(private val accessToken: String, private val tokenType: String) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request()
            .newBuilder()
            .build()
        return chain.proceed(newRequest)

    }


}
