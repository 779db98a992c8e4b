/*
 * Sets up the sheet's title, hides its progress and description, and then starts a
 * PointBalanceLoader. The loader's callback fills the list with one row per history entry. The
 * loader is kept in a field so that onDestroyView can unbind it.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * "View history" on the loyalty screens: the points the user earned, when and for what, from the
 * server.
 */
class CustomLoyaltyPunchesDetailsBottomSheetFragment : BottomSheetDialogFragment() {

    private var pointBalanceLoader: PointBalanceLoader? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_loyalty_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<TextView>(R.id.loyalty_sheet_title).setText(R.string.loyalty_history_title)
        view.requireViewById<View>(R.id.loyalty_sheet_progress).visibility = View.GONE
        view.requireViewById<View>(R.id.loyalty_sheet_description).visibility = View.GONE
        // A null response and an empty history both become an empty list through orEmpty, so
        // either one ends with the single "not loaded" row.
        pointBalanceLoader = PointBalanceLoader(this) { response ->
            val list = view.requireViewById<LinearLayout>(R.id.loyalty_sheet_list)
            val history = response?.pointHistory.orEmpty()
            for (entry in history) {
                list.addView(TextView(requireContext()).apply {
                    text = getString(R.string.loyalty_history_item_text, entry.date, entry.description, entry.points)
                    // These are raw pixels, not dp, so the gap between rows shrinks on denser
                    // screens.
                    setPadding(0, 8, 0, 8)
                })
            }
            if (history.isEmpty()) {
                list.addView(TextView(requireContext()).apply { setText(R.string.loyalty_not_loaded_text) })
            }
        }
    }

    override fun onDestroyView() {
        // The loader is unbound together with the view that its callback writes into.
        pointBalanceLoader?.unbind()
        super.onDestroyView()
    }
}
