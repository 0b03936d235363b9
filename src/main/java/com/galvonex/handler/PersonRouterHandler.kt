/*
 * Answers Flutter person API calls, routed by the api segment of the router URI. Both handled APIs
 * take a userId parameter holding a URL-encoded JSON array of ids. Each replies with a list of the
 * toFlutterJson strings of the persons it finds. queryPersonDetail resolves ids synchronously from
 * the cache and local storage. queryNetPersonDetail hands the ids to IPersonService and replies
 * from its callback.
 */
package com.galvonex.handler

import android.net.Uri
import common.CollectionUtils2
import vt.ServiceLocator
import com.didi.drouter.annotation.Router
import com.melvenix.android.dao.PersonDao
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.service.IPersonService
import org.json.JSONArray
import yt.ApiCall
import yt.ApiResult
import yt.ApiRouteHandler

@Router(uri = "cloudhub://person/api/<api>", hold = true, thread = 1)
class PersonRouterHandler : ApiRouteHandler() {

    override fun onApiCall(apiCall: ApiCall, result: ApiResult) {
        when (apiCall.getApi()) {
            "queryPersonDetail" -> {
                val personIds = ArrayList<String>()
                apiCall.getParam("userId")?.let {
                    val encodedStr = Uri.decode(it)
                    // A value that does not parse as a JSON array makes JSONArray throw, with no
                    // catch here; a missing userId skips the loop and gives an empty list.
                    val arr = JSONArray(encodedStr)
                    for (i in 0 until arr.length()) {
                        val pid = arr.optString(i)
                        if (pid.isNotEmpty()) {
                            // Cache first, then the local store, then the fallback lookup
                            var person: PersonDetail? = Cache.getPersonDetail(pid)
                            if (person == null) {
                                person = PersonDao.getInstance().getPersonDetail(pid, false)
                                if (person == null) {
                                    person = PersonDao.getInstance().getPersonDetail(pid, true)
                                }
                            }
                            // Ids found nowhere are dropped, so for ids a, b and c with b unknown
                            // the reply has two entries, in input order.
                            person?.let {
                                personIds.add(it.toFlutterJson().toString())
                            }
                        }
                    }
                }
                result.onSuccess(personIds)
            }

            "queryNetPersonDetail" -> {
                val people = ArrayList<String>()
                val personIds: MutableList<String> = mutableListOf<String>()
                apiCall.getParam("userId")?.let {
                    val encodedStr = Uri.decode(it)
                    val arr = JSONArray(encodedStr)
                    for (i in 0 until arr.length()) {
                        val pid = arr.optString(i)
                        if (pid.isNotEmpty()) {
                            personIds.add(pid)
                        }
                    }
                }
                // Local function captured by the service callback; when the service exists only
                // this replies, so the reply waits for that callback.
                fun onSearched(list: List<PersonDetail>) {
                    if (!CollectionUtils2.isEmpty(list)) {
                        list.forEach { person ->
                            people.add(person.toFlutterJson().toString())
                        }
                    }
                    result.onSuccess(people)
                }
                val service = ServiceLocator.of(IPersonService::class.java).get() as IPersonService?
                if (service != null) {
                    service.queryNetPersonDetails(personIds) { onSearched(it) }
                } else {
                    // A missing service gives an empty list rather than an error.
                    result.onSuccess(people)
                }
            }

            else -> {
                // Any other api name gets notImplemented.
                result.notImplemented()
            }
        }
    }
}
