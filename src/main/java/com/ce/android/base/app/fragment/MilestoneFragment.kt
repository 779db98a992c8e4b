/*
 * Shows a title from the arguments and, once PointBalanceLoader answers, a status text and one row
 * per milestone. The milestones and their reached flags come from the loaded response. The points
 * used for the "still needed" figure come from the arguments given to newInstance. The loader is
 * unbound in onDestroyView.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ce.android.base.app.R

/**
 * The milestones of the loyalty program from the server, the ones the user reached marked, the
 * last one reached and the points still needed for the next.
 */
class MilestoneFragment : Fragment() {

    private var pointBalanceLoader: PointBalanceLoader? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_loyalty_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val points = requireArguments().getInt(POINTS)
        // The plain screen background is applied only when the gradient flag is false; otherwise
        // the view keeps the layout's own background.
        if (!requireArguments().getBoolean(BACKGROUND_VISIBLE)) view.setBackgroundResource(R.color.screen_background_color)
        view.requireViewById<TextView>(R.id.loyalty_progress_title).text = requireArguments().getString(TIER_NAME)
        pointBalanceLoader = PointBalanceLoader(this) { response ->
            val milestones = response?.milestones.orEmpty()
            val status = view.requireViewById<TextView>(R.id.loyalty_progress_status)
            val list = view.requireViewById<LinearLayout>(R.id.loyalty_progress_list)
            // The last reached milestone in list order names the status, and the first unreached
            // one is the next goal. For example, A at 100 points (reached), B at 250 (not reached)
            // and 180 argument points give the status for A and 70 points still needed for B.
            val reached = milestones.lastOrNull { it.isReached }
            status.text = if (reached != null) getString(R.string.milestone_reached_text, reached.name)
                else getString(R.string.milestone_none_reached_text)
            milestones.firstOrNull { !it.isReached }?.let {
                // The argument points and the server's reached flags come from different places.
                // The remaining figure can therefore be zero or negative, and it is passed to the
                // plural lookup unchanged.
                val remaining = it.points - points
                status.append("\n" + getString(R.string.milestone_next_text,
                    resources.getQuantityString(R.plurals.point_count, remaining, remaining), it.name))
            }
            for (milestone in milestones) {
                list.addView(TextView(requireContext()).apply {
                    // Each row is a check mark for reached or an open circle otherwise, then the
                    // name, a middle dot and the milestone's points.
                    text = (if (milestone.isReached) "\u2713 " else "\u25CB ") + milestone.name + " \u00B7 " +
                            resources.getQuantityString(R.plurals.point_count, milestone.points, milestone.points)
                    setPadding(0, 8, 0, 8)
                })
            }
        }
    }

    override fun onDestroyView() {
        pointBalanceLoader?.unbind()
        super.onDestroyView()
    }

    companion object {
        private const val POINTS = "points"
        private const val TIER_NAME = "tier_name"
        private const val BACKGROUND_VISIBLE = "is_background_gradient_visible"

        @JvmStatic
        fun newInstance(points: Int, tierName: String?, isBackgroundGradientVisible: Boolean) = MilestoneFragment().apply {
            arguments = Bundle().apply {
                putInt(POINTS, points)
                putString(TIER_NAME, tierName)
                putBoolean(BACKGROUND_VISIBLE, isBackgroundGradientVisible)
            }
        }
    }
}
