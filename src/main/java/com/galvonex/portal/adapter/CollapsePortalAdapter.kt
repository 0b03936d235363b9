/*
 * Shows a tree of portal beans as a flat, indented RecyclerView list in which each row is a
 * CollapseItem carrying a bean, its depth level and an expand flag. Callers store beans and ids
 * with updatePortalBeans or setSelectedId, then call rebuildItems to flatten the tree with the
 * selected bean's ancestors opened and to scroll to it. Tapping an arrow splices a row's children
 * into or out of the shown list in place. Tapping a row reports the first permitted bean down its
 * first-child chain, and every rebuild or toggle reports the new row count.
 */
package com.galvonex.portal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wens.galvonex.client.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.portal.js.PortalBean
import portalcollapse.CollapseItem

class CollapsePortalAdapter(
    context: Context,
    private val layoutManager: LinearLayoutManager,
    private val onChangedListener: CollapseChangeListener
) :
    CommonAdapter<CollapseItem>(
        context,
        R.layout.item_portal_collapse,
        arrayListOf()
    ) {

    /**
     * find tells whether the selected id lies in the searched list or below it, results holds the
     * flattened rows for that list, and finalIndex is the selected row's position within results.
     */
    private data class FindResult(
        val find: Boolean = false,
        val results: MutableList<CollapseItem> = arrayListOf(),
        val finalIndex: Int = 0
    )

    interface CollapseChangeListener {
        fun onItemCountChanged(size: Int)
        fun onPortalSelected(portalBean: PortalBean)
    }

    /**
     * selectedId decides which row is highlighted. When it equals pendingId, findPathToSelected
     * skips the search and rebuildItems shows only the top-level rows.
     */
    private var selectedId: String? = null
    private var pendingId: String? = null

    /**
     * Root list for rebuildItems; datas, the rows actually shown, is rebuilt from it only there.
     */
    private val portalBeans: MutableList<PortalBean> = mutableListOf()
    private val tag = CollapsePortalAdapter::class.java.simpleName

    // Walks down the first children until a bean the user has permission for is found
    private fun resolvePermittedBean(portalBean: PortalBean): PortalBean? {
        // Example: root A is not permitted, its first child B is not permitted, and B's first
        // child C is, so the result is C. Siblings are never tried, and a chain that ends without
        // a permitted bean gives null, so the click does nothing.
        return if (portalBean.isHasPermission) portalBean
        else {
            val firstChild = portalBean.items.getOrNull(0)
            if (firstChild != null) {
                resolvePermittedBean(firstChild)
            } else {
                null
            }
        }
    }

    private val itemClickListener: MultiItemTypeAdapter.SimpleOnItemClickListener =
        object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, i: Int) {
                super.onItemClick(view, holder, i)
                // i indexes the current flat list, expanded children included, not portalBeans.
                val collapsePortalBean = datas[i]
                resolvePermittedBean(collapsePortalBean.portalBean)?.also(onChangedListener::onPortalSelected)
            }
        }

    init {
        setOnItemClickListener(itemClickListener)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updatePortalBeans(portalBeans: List<PortalBean>, selectedId: String?, pendingId: String?) {
        // Only stores the new state without notifying; the shown list changes after rebuildItems.
        this.selectedId = selectedId
        this.pendingId = pendingId
        this.portalBeans.clear()
        this.portalBeans.addAll(portalBeans)
    }

    override fun convert(holder: ViewHolder, collapsePortalBean: CollapseItem, i: Int) {
        val ivChild = holder.getView(R.id.item_portal_collapse_child) as ImageView
        if (collapsePortalBean.level == 0) {
            ivChild.visibility = View.GONE
        } else {
            ivChild.visibility = View.VISIBLE
            // Level 1 gets a zero start margin and each deeper level adds one dimension step, so
            // level 3 gets two steps. Layout params are reassigned only when the margin differs,
            // so an unchanged recycled row does not request layout again.
            val margin =
                (collapsePortalBean.level - 1) * context.resources.getDimensionPixelSize(R.dimen.v10_spacing_dz6)
            (ivChild.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.takeIf { it.marginStart != margin }
                ?.let {
                    it.marginStart = margin
                    ivChild.layoutParams = it
                }
        }
        holder.setText(R.id.item_portal_collapse_name, collapsePortalBean.portalBean.showTitle)
        // TextUtils.equals treats two nulls as equal, so a null selectedId matches a bean whose id
        // is null.
        if (TextUtils.equals(selectedId, collapsePortalBean.portalBean.id)) {
            holder.setTextColorRes(R.id.item_portal_collapse_name, R.color.theme_fc18)
                .setVisible(R.id.item_portal_collapse_selected, true)
        } else {
            holder.setTextColorRes(R.id.item_portal_collapse_name, R.color.fc1)
                .setVisible(R.id.item_portal_collapse_selected, false)
        }
        val ivArrow = holder.getView(R.id.item_portal_collapse_arrow) as ImageView
        if (collapsePortalBean.portalBean.hasChild()) {
            ivArrow.visibility = View.VISIBLE
            ivArrow.rotation = if (collapsePortalBean.expand) 180f else 0f
            // The holder goes on the tag so the shared listener reads the row's position at tap
            // time, not the index from bind time, which shifts after inserts or removals.
            ivArrow.tag = holder
            ivArrow.setOnClickListener(arrowClickListener)
        } else {
            ivArrow.visibility = View.GONE
        }
    }

    private val arrowClickListener = View.OnClickListener { view ->
        onArrowClick(view)
    }

    private fun onArrowClick(view: View) {
        val holder = view.tag as? ViewHolder ?: return
        // NO_POSITION means the row is no longer bound to a stable position, so the tap is
        // ignored.
        val index = holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
        // 收起或展开子项数据
        val collapse = datas[index]
        if (collapse.expand) {
            collapse.expand = false
            (holder.getView(R.id.item_portal_collapse_arrow) as ImageView).animate().rotation(0f).start()
            val removeList = mutableListOf<CollapseItem>()
            val startIndex = index + 1
            // Collapsing removes the contiguous run of deeper rows, which includes the rows of
            // expanded grandchildren, and stops at the first row of the same or a shallower level.
            // Example: for rows [A0, B1, C2, D1, E0], collapsing A removes B, C and D, which is
            // three rows starting at index 1.
            for (i in startIndex until datas.size) {
                if (datas[i].level > collapse.level) {
                    val child = datas[i]
                    removeList.add(child)
                } else {
                    break
                }
            }
            datas.removeAll(removeList)
            onChangedListener.onItemCountChanged(datas.size)
            notifyItemRangeRemoved(startIndex, removeList.size)
        } else {
            collapse.expand = true
            (holder.getView(R.id.item_portal_collapse_arrow) as ImageView).animate().rotation(180f)
                .start()
            // Only direct children are inserted, one level deeper than this row.
            val addList =
                collapse.portalBean.items.map { CollapseItem(it, collapse.level + 1) }
            datas.addAll(index + 1, addList)
            onChangedListener.onItemCountChanged(datas.size)
            notifyItemRangeInserted(index + 1, addList.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun rebuildItems() {
        // If the selected bean is not found or the search is skipped, the top-level beans are
        // shown at level 0 and the list scrolls to position 0.
        val findResult = findPathToSelected(portalBeans,0).takeIf { it.find }
        val result = findResult?.results ?: portalBeans.map { CollapseItem(it, 0) }.toMutableList()
        val finalIndex = findResult?.finalIndex ?: 0
        datas.clear()
        datas.addAll(result)
        notifyDataSetChanged()
        onChangedListener.onItemCountChanged(datas.size)
        layoutManager.scrollToPosition(finalIndex)
    }

    // Builds the flattened list with every ancestor of the selected bean expanded
    private fun findPathToSelected(
        loopPortalBeans: List<PortalBean>,
        location: Int
    ): FindResult {
        // When both ids are equal, and this includes both being null, the search is skipped at
        // every level.
        if (TextUtils.equals(selectedId, pendingId)) return FindResult()
        if (loopPortalBeans.isEmpty()) return FindResult()
        val index =
            loopPortalBeans.indexOfFirst { TextUtils.equals(it.id, selectedId) }.takeIf { it >= 0 }
        if (index != null) {
            // A match at this level returns all of its siblings unexpanded, with the match's own
            // index.
            return FindResult(true, loopPortalBeans.map { CollapseItem(it, location) }.toMutableList(), index)
        }
        // Otherwise the search goes depth-first through each bean's children, and the first match
        // wins.
        loopPortalBeans.forEachIndexed { i, parentBean ->
            val items = parentBean.items
            val findResult = findPathToSelected(items, location + 1)
            if (findResult.find) {
                // Example: for roots [A, B], with selected y at index 1 of B's children [x, y],
                // the recursion returns [x, y] with finalIndex 1. Here i is 1, so the result is
                // [A, B expanded, x, y], and finalIndex is 1 + 1 + 1 = 3, which is y's position.
                return FindResult(
                    true,
                    loopPortalBeans.map { CollapseItem(it, location) }.toMutableList()
                        .apply { this[i].expand = true }
                        .apply { addAll(i + 1, findResult.results) },
                    i + findResult.finalIndex + 1
                )
            }
        }
        return FindResult()
    }

    /**
     * Stores the id only; rows change colour after a rebuild or a rebind.
     */
    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
    }
}
