/*
 * Builds a jobId and orgId query for the select-person endpoint and parses the reply into
 * PersonDetail objects, each with its jobIds and orgIds lists filled. The reply is a top-level
 * JSON array, not an object. jobId and orgId are mutable vars, so they can be set after
 * construction; getPureJSON reads their values at the time it builds the JSON.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JobSelectPersonRequest(var jobId: String? = null,
                             var orgId: String? = null,
                             listener : Response.Listener<List<PersonDetail>>? = null)
    : PureJSONRequest<List<PersonDetail>>(UrlUtils.buildUrl("/gateway/openorg/api/job/selectPerson"),
        @Suppress("UNCHECKED_CAST") (listener as Response.Listener<List<PersonDetail>>?)) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        // With org.json, putting a null value removes the key, so a null jobId sends no jobId
        // field at all.
        json.put("jobId", jobId)
        orgId?.let {
            json.put("orgId", it)
        }
        return json.toString()
    }

    @Throws(ParseException::class)
    protected override fun parse(result: String): List<PersonDetail> {
        try {
            val jsonArray = JSONArray(result)
            val list = mutableListOf<PersonDetail>()
            for (i in 0 until jsonArray.length()) {
                // A non-object element throws, and the catch turns the whole reply into a
                // ParseException instead of skipping that element.
                val jsonObj = jsonArray.getJSONObject(i)
                val person = PersonDetail()
                // optString gives an empty string for a missing field, so persons get empty rather
                // than null ids and names.
                person.id = jsonObj.optString("personId")
                person.oid = jsonObj.optString("oid")
                person.photoUrl = jsonObj.optString("photoUrl")
                person.name = jsonObj.optString("userName")
                person.department = jsonObj.optString("orgName")

                // Each person gets a fresh list, and a missing jobIds array leaves it empty rather
                // than null; orgIds below follow the same rule.
                person.jobIds = arrayListOf()
                jsonObj.optJSONArray("jobIds")?.let {
                    for (index in 0 until it.length()) {
                        person.jobIds.add(it.optString(index))
                    }
                }

                person.orgIds = arrayListOf()
                jsonObj.optJSONArray("orgIds")?.let {
                    for (index in 0 until it.length()) {
                        person.orgIds.add(it.optString(index))
                    }
                }
                list.add(person)
            }

            // Returns a read-only copy of the collected persons.
            return list.toList()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
