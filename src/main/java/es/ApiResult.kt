package es

import com.galvonex.networksdk.exception.NetworkException

/** The outcome of a service call: its data, or the request's failure. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure(val exception: NetworkException) : ApiResult<Nothing>()
}
