/*
 * Bottom sheet that shows the user's tier name, an optional progress bar view, a link that opens
 * descriptionUrl with ACTION_VIEW, and one row per program tier with its lower point boundary. The
 * name and URL live in the arguments. The progress bar is a live view handed over by newInstance
 * and held only in a field. Once the view exists, a PointBalanceLoader supplies the tiers and
 * onDestroyView unbinds it.
 */
package com.ce.android.base.app.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.R
import com.ce.android.base.app.model.TireProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The tier details: the user's tier, their progress to the next one, the program's tiers from the
 * server with the user's marked, and a link to the page that describes them.
 */
class LoyaltyTierDetailsBottomSheet : BottomSheetDialogFragment() {

    // Kept in the arguments, so a sheet the system rebuilds still has them.
    private val currentLoyaltyTierName get() = requireArguments().getString("current_loyalty_tier_name", "")
    private val descriptionUrl get() = requireArguments().getString("description_url", "")
    /**
     * Set only by newInstance and not saved anywhere, so a sheet the system recreates has null
     * here and skips the progress section.
     */
    private var tireProgressBar: TireProgressBar? = null
    private var pointBalanceLoader: PointBalanceLoader? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_loyalty_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<TextView>(R.id.loyalty_sheet_title).text = currentLoyaltyTierName
        tireProgressBar?.let {
            (it.parent as ViewGroup?)?.removeView(it)
            view.requireViewById<FrameLayout>(R.id.loyalty_sheet_progress).addView(it)
            // Null parts are dropped before joining, so a null endText leaves just the description
            // and no trailing space.
            view.requireViewById<TextView>(R.id.loyalty_sheet_description).text = listOfNotNull(it.description, it.endText).joinToString(" ")
        }
        view.requireViewById<View>(R.id.loyalty_sheet_link).apply {
            visibility = View.VISIBLE
            // A missing argument yields an empty string, which Uri.parse still accepts.
            setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(descriptionUrl))) }
        }
        // The response may be null; orEmpty then makes the loop add no rows.
        pointBalanceLoader = PointBalanceLoader(this) { response ->
            val list = view.requireViewById<LinearLayout>(R.id.loyalty_sheet_list)
            for (tier in response?.loyaltyTiers.orEmpty()) {
                // Converted to Int because the plural lookup takes an int count.
                val boundary = tier.lowerBoundary.toInt()
                // The current tier is found by exact name equality with the argument; if no name
                // matches, no row is marked.
                val item = if (tier.name == currentLoyaltyTierName) R.string.loyalty_tier_current_item_text else R.string.loyalty_tier_item_text
                list.addView(TextView(requireContext()).apply {
                    text = getString(item, tier.name, resources.getQuantityString(R.plurals.point_count, boundary, boundary))
                    // setPadding takes pixels, not dp, so this spacing varies with screen density.
                    setPadding(0, 8, 0, 8)
                })
            }
        }
    }

    override fun onDestroyView() {
        // Safe-called because the loader is null if the view was never created.
        pointBalanceLoader?.unbind()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(currentLoyaltyTierName: String, descriptionUrl: String, tireProgressBar: TireProgressBar) =
            LoyaltyTierDetailsBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("current_loyalty_tier_name", currentLoyaltyTierName)
                    putString("description_url", descriptionUrl)
                }
                this.tireProgressBar = tireProgressBar
            }
    }
}
