/*
 * Drives a drill-down picker over a three-level tree: job titles under a root, organizations under
 * each job title, and paged person lists under each organization. loadNode either republishes a
 * node's cached children or sends one of three requests. Each callback builds child nodes,
 * attaches them to the parent node, makes that parent current and posts the list to
 * resultLiveData; on failure it posts null and shows a toast. selectedPersons and multiSelect are
 * read while nodes are built, so setSelectedPersons has to run before the loads it should affect.
 * navigateUp walks back through parents, and the two check-state methods walk the cached tree
 * recursively.
 */
package com.galvonex.contact.jobtitle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import util.ToastUtil
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.entity.JobTitleOrgEntity
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.reqeust.JobSelectPersonRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobBridgeRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobOrgPersonRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobOrgRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import log.Logger
import app.AppContext
import item.JobTitleOrgViewData
import item.JobTitleViewData
import item.LoadMoreViewData
import item.NodeViewData
import item.PersonViewData
import item.RootViewData
import item.SectionHeaderViewData

class JobTitleSelectionViewModel : ViewModel() {

    /**
     * Fixed root of the tree. loadNode and both tree walks default to it, and every job-title node
     * built by JobListCallback is parented to it.
     */
    val rootNode: NodeViewData<*> = RootViewData()

    /**
     * Persons chosen so far, matched by PersonDetail equality. PersonListCallback checks a new
     * person node when it is in this set, and syncPersonCheckState applies the set to person nodes
     * that already exist.
     */
    val selectedPersons = mutableSetOf<PersonDetail>()
    /**
     * Node whose children were last shown. While it is null, navigateUp returns false.
     */
    var currentNode: NodeViewData<*>? = null
    /**
     * Receives the child list to display, or null after any failed request.
     */
    val resultLiveData = MutableLiveData<List<Any>?>()
    /**
     * Copied onto each node as it is built, so changing it only affects nodes created afterwards.
     */
    var multiSelect = true
        private set

    /**
     * Children already attached to a node act as a cache: the node becomes current and its list is
     * republished without a request. Otherwise the node's type picks the request. In the first two
     * branches currentNode only moves when the callback succeeds.
     */
    fun loadNode(node: NodeViewData<*> = rootNode) {
        if (node.children() != null) {
            currentNode = node
            resultLiveData.value = node.children()
            Logger.e("jobselection", "load cache success.")
            return
        }
        when (node) {
            is RootViewData -> {
                // This same list object is filled by the callback and stored as the node's
                // children, so it becomes the cache.
                val list = mutableListOf<NodeViewData<*>>()
                val request = QueryJobBridgeRequest(JobListCallback(list, this))
                NetManager.getInstance().sendRequest(request)
            }

            is JobTitleViewData -> {
                val list = mutableListOf<NodeViewData<*>>()
                val request = QueryJobOrgRequest(
                    node.id(),
                    OrgListCallback(list, node, this)
                )
                NetManager.getInstance().sendRequest(request)
            }

            else -> {
                // The remaining nodes are either a load-more row, which fetches the next page for
                // its parent organization, or an organization node, which fetches page 1. Example:
                // a load-more row holding page 2 requests page 3 for the same organization.
                val page: Int
                val mTargetOrgViewData: JobTitleOrgViewData
                if (node is LoadMoreViewData) {
                    // Marks the row as busy; both outcomes of PersonListCallback clear the flag.
                    node.setLoading(true)
                    page = node.page + 1
                    //加载更多的父节点是orgNode
                    mTargetOrgViewData = node.parent() as JobTitleOrgViewData
                } else {
                    page = 1
                    mTargetOrgViewData = node as JobTitleOrgViewData
                }
                // Unlike the other branches, this is set before the request, so navigateUp during
                // this load goes from the organization up to its job title.
                currentNode = mTargetOrgViewData

                val orgId = mTargetOrgViewData.id()
                val orgName = mTargetOrgViewData.value().orgName
                val orgLongName = mTargetOrgViewData.value().orgLongName
                // An organization's parent is its job-title node, which supplies the job id and
                // name for the request.
                val jobViewData = mTargetOrgViewData.parent() as JobTitleViewData
                val jobId = jobViewData.id()
                val jobName = jobViewData.value().jobName
                Logger.e(
                    "jobselection",
                    "loadPersonList start. jobId=${jobId}; orgId=${orgId}; page=$page"
                )
                val list = mutableListOf<NodeViewData<*>>()
                // The callback receives the original node so that, on later pages, it can remove
                // that load-more row from the organization's children.
                val request = QueryJobOrgPersonRequest(
                    jobId, orgId, page, callback = PersonListCallback(
                        page,
                        list,
                        orgName,
                        orgLongName,
                        mTargetOrgViewData,
                        jobId,
                        orgId,
                        this,
                        node,
                        jobName
                    )
                )
                NetManager.getInstance().sendRequest(request)
            }
        }
    }

    /**
     * Returns false at the root, or when nothing is current, so the caller handles back itself.
     * Otherwise it reloads the parent, which uses that parent's cached children when present, and
     * returns true.
     */
    fun navigateUp(): Boolean {
        return when (currentNode) {
            null -> false
            is RootViewData -> false
            else -> {
                loadNode(currentNode!!.parent() as NodeViewData<*>)
                true
            }
        }
    }

    /**
     * A null list keeps the previous selection but still updates the mode. A non-null list
     * replaces the selection, so an empty list clears it.
     */
    fun setSelectedPersons(personList: List<PersonDetail>?, isMulti: Boolean) {
        if (personList != null) {
            selectedPersons.clear()
            selectedPersons.addAll(personList)
        }
        multiSelect = isMulti
    }

    /**
     * 遍历选中的岗位人员，如果有被删除的人员，则将其取消选中
     */
    fun uncheckDeletedPersons(deletePersons: List<PersonDetail>, node: NodeViewData<*> = rootNode) {
        // Walks the cached tree from node. It unchecks each job-title node whose jobId appears in
        // any deleted person's jobIds, and each organization node whose orgId appears in any
        // deleted person's orgIds; null id lists count as no match. The walk only descends into
        // job-title nodes, so organizations are reached through their job title and person nodes
        // are never touched.
        node.children()?.let {
            for (child in it) {
                if (child is JobTitleViewData) {
                    for (detail in deletePersons) {
                        val containsJob = detail.jobIds?.contains(child.value().jobId) ?: false
                        if (containsJob) {
                            child.setChecked(false)
                            // One match is enough, so the remaining deleted persons are skipped
                            // for this node.
                            break
                        }
                    }
                    // The walk descends whether or not this job title was unchecked.
                    uncheckDeletedPersons(deletePersons, child)
                } else if (child is JobTitleOrgViewData) {
                    for (detail in deletePersons) {
                        val containsOrg = detail.orgIds?.contains(child.value().orgId) ?: false
                        if (containsOrg) {
                            child.setChecked(false)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively makes each person node's check state match selectedPersons, calling check or
     * uncheck only when the two differ. Other nodes, such as headers and load-more rows, are
     * descended into, and their own check state is left alone.
     */
    fun syncPersonCheckState(node: NodeViewData<*> = rootNode) {
        node.children()?.let {
            for (child in it) {
                if (child is PersonViewData) {
                    val shouldChecked = selectedPersons.contains(child.value())
                    if (child.isChecked() != shouldChecked) {
                        if (shouldChecked) {
                            child.check()
                        } else {
                            child.uncheck()
                        }
                    }
                } else {
                    syncPersonCheckState(child)
                }
            }
        }
    }

    /**
     * Asks the server for the persons under the given job and organization ids. The caller gets
     * true with the list on success, or false with null on failure; selectedPersons is not changed
     * here.
     */
    fun selectPersons(
        jobId: String?,
        orgId: String?,
        callback: ((Boolean, List<PersonDetail>?) -> Unit)?
    ) {
        val request = JobSelectPersonRequest(callback = SelectPersonsCallback(callback))
        request.jobId = jobId
        request.orgId = orgId
        NetManager.getInstance().sendRequest(request)
    }

    class JobListCallback(
        private val list: MutableList<NodeViewData<*>>,
        private val model: JobTitleSelectionViewModel
    ) :
        Response.Callback<List<JobTitleEntity>>() {
        override fun onSuccess(body: List<JobTitleEntity>) {
            list.clear()
            body.forEachIndexed { index, job ->
                val jobNode = JobTitleViewData(
                    job,
                    parent = model.rootNode
                )
                jobNode.setMultiSelect(model.multiSelect)
                // Every row except the last shows a divider. For three jobs, indexes 0 and 1 show
                // one and index 2 does not.
                jobNode.setShowDivider(index != body.size - 1)
                list.add(jobNode)
            }
            // Attaching the list makes later loadNode calls on the root use the cache.
            model.rootNode.setChildren(list)
            model.currentNode = model.rootNode
            model.resultLiveData.value = list
            Logger.e("jobselection", "loadJobList success.")
        }

        override fun onError(exception: NetworkException) {
            Logger.e("jobselection", "loadJobList fail.")
            // Null tells the observer that the load failed. The root still has no children, so the
            // next loadNode sends the request again.
            model.resultLiveData.value = null
            ToastUtil.show(
                AppContext.get(),
                exception.errorMessage
            )
        }
    }

    class OrgListCallback(
        private val list: MutableList<NodeViewData<*>>,
        private val jobNode: JobTitleViewData,
        private val model: JobTitleSelectionViewModel
    ) :
        Response.Callback<List<JobTitleOrgEntity>>() {
        /**
         * An empty result still attaches an empty list, so the job title is cached as having no
         * organizations and is not requested again. Otherwise a header with the job name comes
         * first, followed by one node per organization.
         */
        override fun onSuccess(body: List<JobTitleOrgEntity>) {
            if (body.isNotEmpty()) {
                val headerNode = SectionHeaderViewData(
                    jobNode.value().jobName,
                    parent = jobNode
                )
                list.add(headerNode)
                body.forEachIndexed { index, org ->
                    val orgNode = JobTitleOrgViewData(org, jobNode)
                    orgNode.setMultiSelect(model.multiSelect)
                    // Each organization takes the job title's checked state at the moment it is
                    // built.
                    orgNode.setChecked(jobNode.isChecked())

                    orgNode.setShowDivider(index != body.size - 1)
                    list.add(orgNode)
                }
            }
            jobNode.setChildren(list)
            model.currentNode = jobNode
            model.resultLiveData.value = list
            Logger.e("jobselection", "loadOrgList success. jobId=${jobNode.id()};")
        }

        override fun onError(exception: NetworkException) {
            Logger.e("jobselection", "loadOrgList fail. jobId=${jobNode.id()};")
            model.resultLiveData.value = null
            ToastUtil.show(
                AppContext.get(),
                exception.errorMessage
            )
        }
    }

    class PersonListCallback(
        private val page: Int,
        private val list: MutableList<NodeViewData<*>>,
        private val orgName: String?,
        private val orgLongName: String?,
        private val orgNode: JobTitleOrgViewData,
        private val jobId: String?,
        private val orgId: String?,
        private val model: JobTitleSelectionViewModel,
        private val node: NodeViewData<*>,
        private val jobTitle: String?
    ) :
        Response.Callback<JobOrgPersonsResult>() {
        /**
         * Page 1 starts the organization's list with a header, while later pages add only persons.
         * Each person gets the job name, and is checked if the organization is checked or if the
         * person is in selectedPersons.
         */
        override fun onSuccess(result: JobOrgPersonsResult) {
            if (result.list.isNotEmpty()) {
                if (page == 1) {
                    //加载更多时不需要加上这个首节点
                    val headerNode =
                        SectionHeaderViewData(orgName, orgLongName ?: "", parent = orgNode)
                    list.add(headerNode)
                }
                result.list.forEachIndexed { index, personDetail ->
                    val personNode = PersonViewData(personDetail, orgNode)
                    personNode.value().jobTitle = jobTitle
                    personNode.setMultiSelect(model.multiSelect)
                    val personChecked =
                        if (orgNode.isChecked()) true
                        else model.selectedPersons.contains(personDetail)
                    personNode.setChecked(personChecked)
                    // A person row shows a divider unless it is the last row and no further page
                    // follows. With 20 persons and hasMore true, all 20 rows show one, and the
                    // load-more row comes after them.
                    personNode.setShowDivider(
                        index != result.list.size - 1 || result.hasMore
                    )
                    list.add(personNode)
                }
                // The new load-more row stores this page number, so loading it requests page + 1.
                if (result.hasMore) {
                    //下一页
                    list.add(LoadMoreViewData(page, parent = orgNode))
                }
            }
            // Page 1 replaces the organization's children. Later pages remove the load-more row
            // that was used and append the new rows after the existing ones.
            if (page == 1) {
                orgNode.setChildren(list)
            } else {
                val children = orgNode.children()
                children?.remove(node)
                children?.addAll(list)
                orgNode.setChildren(children)
            }
            Logger.e(
                "jobselection",
                "loadPersonList success. jobId=${jobId}; orgId=${orgId}; page=$page"
            )
            // The whole child list is published, not just the new page.
            model.currentNode = orgNode
            model.resultLiveData.value = orgNode.children()
            if (node is LoadMoreViewData) {
                node.setLoading(false)
            }
        }

        override fun onError(exception: NetworkException) {
            Logger.e(
                "jobselection",
                "loadPersonList fail. jobId=${jobId}; orgId=${orgId}; page=$page"
            )
            // Clearing the busy flag lets the row be used again; the organization's children stay
            // as they were.
            if (node is LoadMoreViewData) {
                node.setLoading(false)
            }
            model.resultLiveData.value = null
            ToastUtil.show(
                AppContext.get(),
                exception.errorMessage
            )
        }
    }

    /**
     * Passes the outcome straight to the optional caller callback, before logging and showing the
     * error toast.
     */
    class SelectPersonsCallback(private val callback: ((Boolean, List<PersonDetail>?) -> Unit)?) : Response.Callback<List<PersonDetail>>() {
        override fun onError(exception: NetworkException) {
            callback?.invoke(false, null)
            Logger.e("jobselection", "select fail.")
            ToastUtil.show(
                AppContext.get(),
                exception.errorMessage
            )
        }

        override fun onSuccess(result: List<PersonDetail>) {
            callback?.invoke(true, result)
            Logger.e("jobselection", "select success. size=${result.size};")
        }
    }
}
