/*
 * Searches persons within a job by keyword, one page at a time with a default page size of 20. It
 * parses the list field into PersonDetail objects. The result also carries the search word back,
 * so a listener can tell which query a page belongs to. The mutable fields are read both when
 * building the JSON and when computing hasMore.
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

class SearchJobPersonWithWordRequest(
        var word: String = "",
        var jobId: String = "",
        var page: Int = 1,
        var pageSize: Int = 20,
        listener: Response.Listener<JobOrgPersonsResult>? = null) :
    PureJSONRequest<JobOrgPersonsResult>(
        UrlUtils.buildUrl("/gateway/openorg/api/job/searchJobPersonWithWord"),
        listener) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("word", word)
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
            // A missing list field gives an empty page; a non-object element fails the whole
            // parse.
            obj.optJSONArray("list")?.let { jsonArray ->
                (0 until jsonArray.length()).forEach {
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
            // For example, page 3 with pageSize 20 and total 61 gives 61 > 60, so true; total 60
            // gives false, and a missing total counts as 0.
            val hasMore = obj.optInt("total") > page*pageSize
            // The word goes into searchWord rather than the empty default.
            return JobOrgPersonsResult(list.toList(), hasMore, word)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
