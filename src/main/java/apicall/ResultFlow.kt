package apicall

import network.ApiResult
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs one Retrofit call and turns its outcome into an ApiResult: Success with the body of a
 * successful response, Error with the status (or the failure's message) otherwise.
 */
suspend fun <T> resultFlow(call: suspend () -> Response<T>): ApiResult<T> =
    try {
        val response = call()
        val body = response.body()
        if (response.isSuccessful && body != null) ApiResult.Success(body)
        else ApiResult.Error("HTTP " + response.code())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e.message.toString())
    }
