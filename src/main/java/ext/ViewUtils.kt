package ext

import android.view.View

/** Click handling on views. */
object ViewUtils {
    @JvmStatic
    fun onClick(view: View, action: (View) -> Unit) {
        view.setOnClickListener { action(it) }
    }
}

/** Runs the action when the view is clicked. */
fun View.onClick(action: (View) -> Unit) = ViewUtils.onClick(this, action)
