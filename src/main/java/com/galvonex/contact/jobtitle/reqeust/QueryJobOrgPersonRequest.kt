/*
 * Requests one page of persons holding a job within one org, sending jobId, orgId, page and
 * pageSize. It parses the reply's list field into PersonDetail objects. The same page and pageSize
 * values are reused in parse to decide whether another page exists, so they must match what was
 * sent.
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

class QueryJobOrgPersonRequest(private val jobId: String,
                               private val orgId: String,
                               private val page: Int,
                               private val pageSize: Int = 50,
                               listener: Response.Listener<JobOrgPersonsResult>?)
    : PureJSONRequest<JobOrgPersonsResult>(UrlUtils.buildUrl("/gateway/openorg/api/job/queryOrgPerson"), listener) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("jobId", jobId)
        json.put("orgId", orgId)
        json.put("page", page)
        json.put("pageSize", pageSize)
        return json.toString()
    }

    @Throws(ParseException::class)
    protected override fun parse(result: String): JobOrgPersonsResult {
        try {
            val obj = JSONObject(result)
            val list = mutableListOf<PersonDetail>()
            // A missing list field yields an empty page instead of an error.
            obj.optJSONArray("list")?.let { jsonArray ->
                (0 until jsonArray.length()).forEach {
                    // getJSONObject throws on a non-object element, which fails the whole parse
                    // with a ParseException.
                    val jsonObj = jsonArray.getJSONObject(it)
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
            // hasMore compares total with the rows covered so far, which treats page as 1-based.
            // For example, page 2 with pageSize 50 and total 120 gives 120 > 100, so true; total
            // 100 gives false. A missing total reads as 0, so no more pages.
            return JobOrgPersonsResult(list.toList(), obj.optInt("total") > page*pageSize)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
