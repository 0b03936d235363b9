package care

import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Layout params of a view in care mode (the enlarged screens for older users). Care mode is not
 * part of this build, so the params go back as they came.
 */
fun assistGenerateCareLayoutParams(attrs: AttributeSet?, params: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
    return params
}
