package com.ce.android.base.app.util

import android.content.Context

/**
 * Conversions between the screen's units.
 */
object DisplayUtils {

    /** Density-independent pixels in the screen's pixels, for example 200dp on a 2x screen gives 400. */
    fun pxFromDp(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}
