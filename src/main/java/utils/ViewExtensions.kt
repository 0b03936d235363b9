package utils

import android.view.View

/** Runs the action when the view is tapped. */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Makes the view take taps itself, so they do not reach the views below it. */
fun View.prepareView() {
    isClickable = true
}
