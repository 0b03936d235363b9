/*
 * Sends a keyword to the job search endpoint and uses Gson with a TypeToken to read the reply as a
 * JSON array of JobTitleEntity.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class SearchJobWithWordRequest(
    private val word: String,
    listener: Response.Listener<List<JobTitleEntity>>? = null
) :
    PureJSONRequest<List<JobTitleEntity>>(
        UrlUtils.buildUrl("/gateway/openorg/api/job/searchJobWithWord"),
        @Suppress("UNCHECKED_CAST") (listener as Response.Listener<List<JobTitleEntity>>?)) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject().apply {
            put("word", word)
        }
        return json.toString()
    }

    @Throws(ParseException::class)
    protected override fun parse(result: String): List<JobTitleEntity> {
        // The TypeToken keeps the generic element type, which a plain class literal would lose.
        val type = object : TypeToken<List<JobTitleEntity>>() {}.type
        val list: List<JobTitleEntity>? = try {
            Gson().fromJson(result, type)
        } catch (e: JsonParseException) {
            // Only Gson parse errors are converted here, keeping their message; any other
            // exception passes through unchanged.
            throw ParseException(e.message)
        }
        // Gson returns null for an empty body, and that becomes a ParseException instead of a null
        // list.
        return list ?: throw ParseException("empty job title response")
    }

}
