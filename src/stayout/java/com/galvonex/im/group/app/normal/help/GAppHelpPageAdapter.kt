/*
 * Supplies ViewPager2 pages that each show one image from resIds. The item count of Int.MAX_VALUE
 * combined with a modulo index makes the pages wrap around without end. For example, with two
 * resources, position 5 shows the second image, because 5 % 2 = 1.
 */
package com.galvonex.im.group.app.normal.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.wens.galvonex.client.R

class GAppHelpPageAdapter(
    private val context: Context,
    private val resIds: List<Int>
) : RecyclerView.Adapter<GAppHelpPageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.im_gapp_pop_help_page, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Pages repeat endlessly over the resource list
        holder.imageView.setImageResource(
            resIds[position % resIds.size]
        )
    }

    /**
     * This huge count lets the window keep advancing by currentItem + 1 without ever reaching the
     * end.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.im_gapp_pop_help_page_iv)
    }

}
