/*
 * Builds Retrofit services that share one base URL and Gson conversion but differ in their OkHttp
 * client. createAuthApi and createApi use the BearerInterceptor client. createUserApi adds the
 * stored access token to each request and a TokenAuthenticator that refreshes the token through a
 * separate TokenApi. Settings is the shared state: the authenticator writes the tokens there and
 * the user client reads them back on each request.
 */
package auth

import android.content.Context
import com.dorbetor.mobile.util.entity.Settings
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.Response
import retrofit2.Retrofit

class ApiClientFactory(private val context: Context) {

    private var settings: Settings = Settings(context)

    /**
     * This is computed once when the factory is constructed, so a later change to the stored base
     * URL does not reach it. TokenApi's path starts with a slash, so Retrofit resolves it from the
     * host root and gives "/apis/token", not "/apis/apis/token".
     */
    private var baseUrl = settings.enBaseUrl + "/apis/"


    /**
     * Uses the user client without an authenticator, so the refresh call carries no Authorization
     * header and a failed refresh cannot start another refresh.
     */
    private fun createTokenApi(): TokenApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createUserClient())
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(TokenApi::class.java)

    }

    private fun createTokenClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        return OkHttpClient.Builder()
            .addInterceptor(BearerInterceptor("token", "Bearer"))
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Adds an Accept json header to every request; the stored access token and the authenticator
     * are added only when an authenticator is given (not to the refresh call).
     */
    private fun createUserClient(authenticator: Authenticator? = null): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val userRequest = chain.request().newBuilder()
                    userRequest.addHeader("Accept", "application/json")
                    // The token is read at send time, so later requests pick up a token that the
                    // authenticator has just saved.
                    authenticator?.let { userRequest.addHeader("Authorization", "Bearer ${settings.accessToken}") }
                    return chain.proceed(userRequest.build())

                }
            })
        authenticator?.let {
            builder.authenticator(it)
        }
        return builder.build()
    }

    fun <AuthApiService> createAuthApi(authApi: Class<AuthApiService>): AuthApiService {

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(createTokenClient())
            .build()
            .create(authApi)
    }

    fun <ApiService> createApi(api: Class<ApiService>): ApiService {

         return Retrofit.Builder()
              .baseUrl(baseUrl)
              .addConverterFactory(GsonConverterFactory.create())
              .client(createTokenClient())
              .build()
              .create(api)
    }

    fun <UserApiService> createUserApi(api: Class<UserApiService>): UserApiService {
        val authenticator = TokenAuthenticator(settings, createTokenApi())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(createUserClient(authenticator))
            .build()
            .create(api)
    }


}
