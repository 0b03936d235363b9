/*
 * Fetches person records from PersonService and writes them to the local person DAO.
 * compensateBulkUpdate splits the ids into batches and loads each batch as external or internal
 * persons. It converts them with parserToPerson, bulk updates the DAO, and returns everything it
 * wrote. getPersonIdsByUserIds resolves user ids to person ids in one request, and isSyncEnabled
 * reads the flag from SyncConfig.
 */
package com.galvonex.contact.utils

import com.melvenix.android.dao.PersonDaoFactory
import com.dornemex.eas.eclite.model.ExtPersons
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.dornemex.eas.eclite.model.UserRelationList
import es.ApiResults
import fc.ClientConfigHolder
import iq.Logger
import org.json.JSONArray
import p9.SyncConfig
import xr.PersonService
import kotlin.jvm.JvmStatic

object SyncPersonUtils {

    /**
     * 补偿刷新人员
     */
    suspend fun compensateBulkUpdate(ids: List<String>, isExt: Boolean): List<PersonDetail> {
        val details = mutableListOf<PersonDetail>()
        // Requests go in batches of at most 50, so 120 ids make three calls of 50, 50 and 20.
        ids.chunked(50).forEach { subIds ->
            val persons = if (isExt) {
                ApiResults.dataOf<ExtPersons>(
                    PersonService.instance()
                        .getExtPersons(mapOf("extids" to JSONArray(subIds).toString()))
                )?.list
            } else {
                ApiResults.dataOf<List<PersonInfo>>(
                    PersonService.instance()
                        .getPersonsByIds(
                            mapOf(
                                "ids" to JSONArray(subIds).toString(),
                                "token" to ClientConfigHolder.instance().getToken()
                            )
                        )
                )
            }
            // A batch whose data comes back null is skipped, so the result can hold fewer entries
            // than ids.
            persons?.let {
                // The same converted list is written to the DAO and added to the result.
                it.map { person -> person.parserToPerson(null) }.also { r ->
                    PersonDaoFactory.getInstance().bulkUpdatePersonList(r, isExt)
                }.let { r -> details.addAll(r) }
            }
        }
        Logger.log("SyncPersonUtils", "compensation bulkUpdatePersonList :${details.size}")
        return details
    }

    suspend fun getPersonIdsByUserIds(extIds: List<String>): List<String>? {
        // Every "_ext" is removed from each id before joining, so ["u1_ext", "u2"] is sent as
        // "u1,u2". Relations with a null or empty personId are dropped, and the result is null
        // when the response has no data or list.
        val userRelationList = ApiResults.dataOf<UserRelationList>(
            PersonService.instance()
                .getUserRelations(mapOf("userIds" to extIds.joinToString(",") { it.replace("_ext", "") }))
        )?.list?.filterNot { it.personId.isNullOrEmpty() }?.map { it.personId!! }
        return userRelationList
    }

    @JvmStatic
    fun isSyncEnabled(): Boolean = SyncConfig.isPersonSyncEnabled()
}
