package network

/**
 * The state of one backend call as a flow emits it: Loading first, then Success with the parsed
 * body or Error with the failure's message.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val message: String) : ApiResult<Nothing>()
    object Loading : ApiResult<Nothing>()
}
