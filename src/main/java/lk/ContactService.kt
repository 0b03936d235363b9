/*
 * Turns network requests into suspending calls. send supplies a listener that resumes the
 * coroutine with an ApiResult success or failure, and each call builds its own request around that
 * listener, giving its parameters and parser.
 */
package lk

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.melvenix.android.util.UrlUtils
import es.ApiResult
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/** The server's contact calls, as suspending functions. */
class ContactService {

    /** The server's answer to a change: whether it took it. */
    class ChangeResult(val success: Boolean)

    /** Sets the signed-in user's remark on a colleague ("" clears it). */
    suspend fun updateRemark(id: String, remark: String): ApiResult<ChangeResult> = send { listener ->
        object : Request<ChangeResult>(POST, UrlUtils.buildUrl("/openaccess/contact/remark/update"), listener) {
            // Both values go as POST form parameters; an empty remark is sent as it is.
            override fun getParams(): Map<String, String> = mapOf("id" to id, "remark" to remark)

            // A reply without a success field gives false, so it reads as a change the server did
            // not take.
            override fun parse(data: String): ChangeResult = ChangeResult(JSONObject(data).optBoolean("success"))
        }
    }

    /**
     * The build function gets the listener and must pass it into the request it returns, or the
     * coroutine is never resumed.
     */
    private suspend fun <T> send(build: (Response.Listener<T>) -> Request<T>): ApiResult<T> =
        suspendCancellableCoroutine { cont ->
            NetManager.getInstance().sendRequest(build(object : Response.Listener<T>() {
                override fun onSuccess(result: T) {
                    cont.resume(ApiResult.Success(result))
                }

                override fun onFail(error: NetworkException) {
                    cont.resume(ApiResult.Failure(error))
                }
            }))
        }
}
