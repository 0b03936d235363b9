package viewext

import android.view.View

/** Sets the view's layout width (a size in pixels or a LayoutParams constant) and lays it out again. */
fun View.setLayoutSize(width: Int) {
    val params = layoutParams ?: return
    params.width = width
    layoutParams = params
}
