/*
 * Requests one page of persons holding a job, with no org filter, and parses the list field into
 * PersonDetail objects plus a more-pages flag. The fields are mutable vars with defaults, so a
 * caller can set jobId and page after construction. Both getPureJSON and parse read their current
 * values.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class QueryJobPersonRequest(var jobId: String = "",
                            var page: Int = 1,
                            var pageSize: Int = 50,
                            listener: Response.Listener<JobOrgPersonsResult>? = null)
    : PureJSONRequest<JobOrgPersonsResult>(UrlUtils.buildUrl("/gateway/openorg/api/job/queryPerson"), listener) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("jobId", jobId)
        json.put("page", page)
        json.put("pageSize", pageSize)
        return json.toString()
    }

    @Throws(ParseException::class)
    protected override fun parse(result: String): JobOrgPersonsResult {
        try {
            val obj = JSONObject(result)
            val list = mutableListOf<PersonDetail>()
            // A missing list field gives an empty page rather than an error.
            obj.optJSONArray("list")?.let { jsonArray ->
                for (i in 0 until jsonArray.length()) {
                    // A non-object element throws, and the catch turns that into a ParseException
                    // for the whole reply.
                    val jsonObj = jsonArray.getJSONObject(i)
                    jsonObj?.let {
                        val person = PersonDetail()
                        person.id = jsonObj.optString("personId")
                        person.oid = jsonObj.optString("oid")
                        person.photoUrl = jsonObj.optString("photoUrl")
                        person.name = jsonObj.optString("userName")
                        person.department = jsonObj.optString("orgName")
                        list.add(person)
                    }
                }

            }
            // For example, page 1 with pageSize 50 and total 50 gives false, while total 51 gives
            // true. Because page is a var, changing it between sending and parsing would skew this
            // check.
            return JobOrgPersonsResult(list.toList(), obj.optInt("total") > page*pageSize)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
