/*
 * Shows a loyalty screen with the confirmed point balance, a progress bar from the current tier to
 * the next, and text saying what is still needed to reach it. onCreate styles the header, shows a
 * loading dialog and binds to PointService. Once the service connects, the connection registers
 * the listener and asks for the balance. The success callback fills the views, swaps a
 * TireFragment into the placeholder, and stores the tier name and a TireProgressBar, which the
 * next-status click handler later passes to a bottom sheet.
 */
package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Paint
import android.os.Bundle
import android.os.IBinder
import android.view.View
import com.ce.android.base.app.IncentivioAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityTireLoyaltyBinding
import com.ce.android.base.app.fragment.CustomLoyaltyPunchesDetailsBottomSheetFragment
import com.ce.android.base.app.fragment.LoyaltyTierDetailsBottomSheet
import com.ce.android.base.app.fragment.TireFragment
import com.ce.android.base.app.model.TireProgressBar
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.services.point.PointBalanceListener
import com.ce.sdk.services.point.PointService
import com.ce.sdk.util.LocalBinder
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse
import com.incentivio.sdk.exceptions.IncentivioException
import java.util.Locale

class TireLoyaltyActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityTireLoyaltyBinding
    /**
     * Set only while the service is bound, and cleared again on disconnect.
     */
    private var pointBalanceService: PointService? = null
    /**
     * Assigned only when a balance with a current tier arrives; being lateinit, any reader must
     * check isInitialized first.
     */
    private lateinit var tireProgressBar: TireProgressBar
    /**
     * Stays empty until a response with a current tier arrives; handed to the tier details bottom
     * sheet.
     */
    private var currentLoyaltyTierName = ""
    /**
     * Read from the brand in initialization and passed on to every TireFragment created later.
     */
    private var isBackgroundGradientVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and inflation so the inflated views use it.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTireLoyaltyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
        onClickViewHistory()
        onClickTireText()
    }

    private fun initActionBar() {
        // The system action bar is hidden because the layout's own header views take its place.
        supportActionBar?.hide()

        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR)
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.loyaltyHistoryTextView, TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS)
        // Assigning paintFlags replaces any flags the view had with underline alone.
        viewBinding.actionBarLayout.loyaltyHistoryTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.tireTextView, TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS)
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.nextStatusTextView, TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS)
        viewBinding.actionBarLayout.nextStatusTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.loyaltyPoints, TextViewUtils.TextViewTypes.POINTS_NUMBER)
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.title_loyalty)

        if (CommonUtils.isUpperCaseTitlesEnabled()) viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true

        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            onBackPressed()
        }

        viewBinding.actionBarLayout.tireProgressBar.setProgressBarFont(IncentivioAplication.getIncentivioAplicationInstance().brand.loyaltyMileStonesFontStyle)
    }

    private fun onClickViewHistory() {
        viewBinding.actionBarLayout.loyaltyHistoryTextView.setOnClickListener {
            CustomLoyaltyPunchesDetailsBottomSheetFragment().show(supportFragmentManager, "pointsBottomSheetFragment")
        }
    }

    private fun initialization() {
        // The dialog stays up until a listener callback closes it.
        showCustomProgressDialog("Loading Loyalty Points");
        isBackgroundGradientVisible = IncentivioAplication.getIncentivioAplicationInstance().brand.showMilestoneLoyaltyBackground()
        if (isBackgroundGradientVisible) {
            viewBinding.backgroundGradientImageView.visibility = View.VISIBLE
        } else {
            viewBinding.backgroundGradientImageView.visibility = View.GONE
        }
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // pointBalanceServiceConnection, not during this call.
        bindService(Intent(this, PointService::class.java),pointBalanceServiceConnection, BIND_AUTO_CREATE)
    }

    private fun onClickTireText(){
        viewBinding.actionBarLayout.nextStatusTextView.setOnClickListener {
            // If the brand gives no description URL, the click does nothing.
            val descriptionUrl = IncentivioAplication.getIncentivioAplicationInstance().brand.loyaltyMileStoneDescriptionURL()
            // The tier progress is only known once a point balance with tier data has arrived
            if (descriptionUrl != null && ::tireProgressBar.isInitialized) {
                LoyaltyTierDetailsBottomSheet.newInstance(currentLoyaltyTierName, descriptionUrl,tireProgressBar).show(supportFragmentManager, "tire_detail_fragment")
            }
        }
    }

    override fun onDestroy() {
        // Bound in onCreate, so released when the screen goes.
        unbindService(pointBalanceServiceConnection)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Both the system back action and the header back button end here, returning RESULT_OK
        // with an empty intent.
        setResult(RESULT_OK, Intent())
        finish()
    }

    private val pointBalanceServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Assumes the binder is a LocalBinder whose service is a PointService; any other
            // binder makes this cast throw.
            pointBalanceService = (service as LocalBinder<*>).service as PointService
            pointBalanceService?.apply {
                // The listener is registered before the request so the result has somewhere to go.
                setPointBalanceListener(pointBalanceListener)
                getPointBalance(true)
            }
        }
        override fun onServiceDisconnected(arg0: ComponentName?) {
            pointBalanceService = null
        }
    }

    private val pointBalanceListener = object : PointBalanceListener {
        override fun onPointBalanceServiceSuccess(pointBalanceResponse: PointBalanceResponse?) {
            // A null response changes no views and leaves the loading dialog open.
            pointBalanceResponse?.let { it ->
                viewBinding.actionBarLayout.loyaltyPoints.text = CommonUtils.getFormattedText(
                    resources.getQuantityString(R.plurals.point_count,
                        it.confirmedPoints,
                        it.confirmedPoints))

                // A null tier id stays null and is passed to TireFragment as such.
                val typeOfLoyalty: String? = it.loyaltyTierId?.let { typeOfLoyalty ->
                    CommonUtils.convertToCamelCase(typeOfLoyalty)
                }

                val loyalyTierFragment = TireFragment.newInstance(it.confirmedPoints, typeOfLoyalty,isBackgroundGradientVisible)
                // replace swaps out whatever fragment the previous response put in the
                // placeholder.
                supportFragmentManager.beginTransaction().replace(R.id.FragmentPlaceholder, loyalyTierFragment, "Custom_Loyalty").commit()

                if (it.currentLoyaltyTier != null) {
                    viewBinding.actionBarLayout.tireProgressBar.setProgressBarStartText(it.currentLoyaltyTier.name)
                }
                if (it.nextLoyaltyTier != null) {
                    viewBinding.actionBarLayout.tireProgressBar.setProgressBarEndText(it.nextLoyaltyTier.name)
                }
                if (it.currentLoyaltyTier != null) {
                    if (it.nextLoyaltyTier != null) {
                        // Points spanned between the two tier boundaries, e.g. current lower
                        // boundary 100 and next 500 give 400.
                        val mileStoneInterval = (it.nextLoyaltyTier.lowerBoundary - it.currentLoyaltyTier.lowerBoundary)
                        if (it.currentLoyaltyTierBasedValue == null) {
                            // With no tier-based value, it falls back to the current lower
                            // boundary, so for the example above confirmedPoints becomes 100 - 100
                            // = 0 and the bar starts empty.
                            it.currentLoyaltyTierBasedValue = it.currentLoyaltyTier.lowerBoundary
                        }
                        val confirmedPoints = it.currentLoyaltyTierBasedValue - it.currentLoyaltyTier.lowerBoundary
                        // The remaining amount is cut to an Int, so any fractional part is dropped
                        // from the text.
                        val pointsRemainingTillNextTier = it.numOfTypeRequiredForNextTier.toInt()
                        // Fraction of the way from the current tier boundary to the next one
                        var progressValue = ((confirmedPoints / mileStoneInterval) * 100).toFloat()
                        // Dividing by 100 undoes the percentage scaling, so setProgress and
                        // TireProgressBar receive a fraction, not a percentage.
                        progressValue /= 100
                        viewBinding.actionBarLayout.tireProgressBar.setProgress(progressValue)

                        // POINTS and ORDERS choose a plural form by the remaining count, and
                        // AMOUNT formats it as dollars. Any other type shows only the type in
                        // lowercase with no count, e.g. "VISITS" becomes "visits".
                        val mileStoneCountText = when (it.tierBasedOnType) {
                            "POINTS" -> resources.getQuantityString(R.plurals.point_count, pointsRemainingTillNextTier, pointsRemainingTillNextTier)
                            "ORDERS" -> resources.getQuantityString(R.plurals.orders_count, pointsRemainingTillNextTier, pointsRemainingTillNextTier)
                            "AMOUNT" -> resources.getString(R.string.dollar_count, pointsRemainingTillNextTier)
                            else -> it.tierBasedOnType.lowercase(Locale.getDefault())
                        }

                        val descriptionText = resources.getString(R.string.point_till_next_tire_text, mileStoneCountText)
                        viewBinding.actionBarLayout.tireTextView.text = descriptionText
                        currentLoyaltyTierName = it.currentLoyaltyTier.name
                        viewBinding.actionBarLayout.nextStatusTextView.text = it.nextLoyaltyTier.name
                        // Stored so the next-status click can open the details sheet with the same
                        // values shown here.
                        tireProgressBar  = TireProgressBar(it.currentLoyaltyTier.name, progressValue, descriptionText, it.nextLoyaltyTier.name)
                    } else {
                        // At the highest tier there is no interval: the bar is empty when the
                        // value sits exactly on the tier's lower boundary, and full otherwise.
                        val progressValue = if (it.currentLoyaltyTier.lowerBoundary == it.currentLoyaltyTierBasedValue) 0f else 1f
                        viewBinding.actionBarLayout.tireProgressBar.setProgress(progressValue)
                        viewBinding.actionBarLayout.tireTextView.text = getString(R.string.highest_tier_description_text)
                        viewBinding.actionBarLayout.nextStatusTextView.text = getString(R.string.highest_tier_text)
                        currentLoyaltyTierName = it.currentLoyaltyTier.name
                        // This constructor takes no next-tier name, since none exists; the
                        // description joins the two highest-tier strings with a space.
                        tireProgressBar = TireProgressBar(currentLoyaltyTierName,progressValue, getString(R.string.highest_tier_description_text) + " " + getString(R.string.highest_tier_text))
                    }
                } else {
                    // Without a current tier, the bar and detail text are hidden and
                    // tireProgressBar stays unset, so tapping next-status opens nothing.
                    viewBinding.actionBarLayout.tireProgressBar.visibility = View.GONE
                    viewBinding.actionBarLayout.tireDetailTextLayout.visibility = View.GONE
                }
                // The dialog is closed only after the fragment and tier views have been set.
                closeCustomProgressDialog()
            }
        }

        override fun onPointBalanceServiceError(incentivioException: IncentivioException?) {
            // On failure the balance reads as zero with the singular caption, and no TireFragment
            // is added.
            viewBinding.actionBarLayout.loyaltyPoints.text = CommonUtils.getFormattedText("0 " + getString(R.string.points_list_header_points_caption_one_point))
            closeCustomProgressDialog()
        }
    }
}
