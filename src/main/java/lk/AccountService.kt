/*
 * Wraps a POST to the account-deletability endpoint in a suspending call that resumes from the
 * request's listener with either a success or a failure.
 */
package lk

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.melvenix.android.util.UrlUtils
import es.ApiResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** The server's account calls, as suspending functions. */
class AccountService {

    /** Whether the signed-in account can be deleted; a failure carries the reason (1602003: it can't). */
    suspend fun checkAccountDeletable(): ApiResult<Unit> = suspendCancellableCoroutine { cont ->
        NetManager.getInstance().sendRequest(object : Request<Unit>(POST, UrlUtils.buildUrl("/openaccess/account/checkDeletable"),
            object : Response.Listener<Unit>() {
                override fun onSuccess(result: Unit) {
                    cont.resume(ApiResult.Success(result))
                }

                // A refusal, such as the 1602003 reason, arrives here as the failure's exception
                // rather than as a success.
                override fun onFail(error: NetworkException) {
                    cont.resume(ApiResult.Failure(error))
                }
            }) {
            // The reply body is ignored, so success carries no data and means only that the
            // request itself succeeded.
            override fun parse(data: String?) = Unit
        })
    }
}
