/*
 * Shows a loyalty progress layout for a tier name and a point count handed in as arguments.
 * newInstance packs the points, the tier name and the background flag into the fragment's
 * arguments, and onViewCreated reads them back once the layout is inflated. Without a tier name,
 * the title and status texts are left as the layout has them.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ce.android.base.app.R

/**
 * The user's loyalty tier and points.
 */
class TireFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_loyalty_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle.getInt gives 0 when the key is absent, so a fragment made without newInstance
        // shows 0 points.
        val points = requireArguments().getInt(POINTS)
        // When the gradient is not to be visible, the view gets the plain screen background colour
        // instead.
        if (!requireArguments().getBoolean(BACKGROUND_VISIBLE)) view.setBackgroundResource(R.color.screen_background_color)
        requireArguments().getString(TIER_NAME)?.let {
            view.requireViewById<TextView>(R.id.loyalty_progress_title).text = it
            // The quantity string picks the plural form for the point count and also fills the
            // count in, and the result goes into the member text after the tier name.
            view.requireViewById<TextView>(R.id.loyalty_progress_status).text = getString(R.string.tire_member_text, it,
                resources.getQuantityString(R.plurals.point_count, points, points))
        }
    }

    companion object {
        private const val POINTS = "points"
        private const val TIER_NAME = "tier_name"
        private const val BACKGROUND_VISIBLE = "is_background_gradient_visible"

        /**
         * Lets Java callers write TireFragment.newInstance(...) directly.
         */
        @JvmStatic
        fun newInstance(points: Int, tierName: String?, isBackgroundGradientVisible: Boolean) = TireFragment().apply {
            arguments = Bundle().apply {
                putInt(POINTS, points)
                putString(TIER_NAME, tierName)
                putBoolean(BACKGROUND_VISIBLE, isBackgroundGradientVisible)
            }
        }
    }
}
