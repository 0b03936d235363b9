/*
 * Holds one page of job-related persons, whether more pages follow, and the search word that
 * produced it.
 */
package com.galvonex.contact.jobtitle.entity

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.request.IProguardKeeper

data class JobOrgPersonsResult(val list: List<PersonDetail>, val hasMore: Boolean, val searchWord:String = ""): IProguardKeeper
