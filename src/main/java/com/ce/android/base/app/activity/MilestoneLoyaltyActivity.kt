/*
 * Shows the user's confirmed loyalty points in a custom action bar and hosts a milestone fragment
 * built from the point balance. onCreate opens a loading dialog and binds to PointService. Once
 * connected, the activity registers its listener and asks for the balance, and the listener's
 * callbacks fill in the points text, swap in the fragment and close the dialog. The brand's
 * gradient flag is stored before binding, so the fragment built later receives it. A history link
 * opens a bottom sheet, and leaving the screen always returns RESULT_OK.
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
import com.ce.android.base.app.databinding.ActivityMilestoneLoyaltyBinding
import com.ce.android.base.app.fragment.CustomLoyaltyPunchesDetailsBottomSheetFragment
import com.ce.android.base.app.fragment.MilestoneFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.services.point.PointBalanceListener
import com.ce.sdk.services.point.PointService
import com.ce.sdk.util.LocalBinder
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse
import com.incentivio.sdk.exceptions.IncentivioException

class MilestoneLoyaltyActivity : BaseActivity() {

    private lateinit var viewBinding : ActivityMilestoneLoyaltyBinding
    private var pointBalanceService : PointService? = null
    /**
     * Starts as true but is overwritten in initialization before the service is bound, so the
     * success callback passes the brand's value.
     */
    private var isBackgroundGradientVisible = true

    private val pointBalanceServiceConnection : ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(
            componentsName: ComponentName?,
            binder: IBinder?
        ) {
            // This assumes the service hands back a LocalBinder whose service is a PointService.
            // Any other binder makes the cast throw.
            pointBalanceService = (binder as LocalBinder<*>).service as PointService
            pointBalanceService?.run {
                // The listener is registered before the request so the balance callback has a
                // receiver.
                setPointBalanceListener(pointBalanceListener)
                getPointBalance(true)
            }
        }

        override fun onServiceDisconnected(componentsName: ComponentName?) {
            // Cleared only if the service connection drops unexpectedly. Unbinding in onDestroy
            // does not trigger this callback.
            pointBalanceService = null
        }
    }
    private val pointBalanceListener: PointBalanceListener = object : PointBalanceListener {
        override fun onPointBalanceServiceSuccess(response: PointBalanceResponse?) {
            // A null response leaves the views and fragment as they are.
            response?.let { pointBalanceResponse ->
                viewBinding.actionBarLayout.loyaltyPoints.text =
                    CommonUtils.getFormattedText(
                        resources.getQuantityString(
                            R.plurals.point_count,
                            pointBalanceResponse.confirmedPoints,
                            pointBalanceResponse.confirmedPoints
                        )
                    )
                // Stays null when the response has no tier id. Otherwise the id is camel-cased
                // before being passed to the fragment.
                val tierName : String? = pointBalanceResponse.loyaltyTierId?.let {
                    CommonUtils.convertToCamelCase(
                        it
                    )
                }
                val milestoneFragment =
                    MilestoneFragment.
                    newInstance(pointBalanceResponse.confirmedPoints,
                        tierName, isBackgroundGradientVisible)

                // replace swaps out any fragment already in the placeholder, so a repeated success
                // callback does not stack fragments.
                supportFragmentManager.beginTransaction().replace(R.id.FragmentPlaceholder, milestoneFragment, "Custom_Loyalty").commit()
                closeCustomProgressDialog()
            }
        }

        override fun onPointBalanceServiceError(exception: IncentivioException?) {
            // On failure the bar shows zero followed by the singular points caption.
            viewBinding.actionBarLayout.loyaltyPoints.text = CommonUtils.getFormattedText("0" + " " + getString(R.string.points_list_header_points_caption_one_point))
            closeCustomProgressDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMilestoneLoyaltyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
        onClickViewHistory()
    }

    private fun initActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR)
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.loyaltyHistoryTextView,
            TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS)
        // This assignment replaces all existing paint flags with the underline flag alone.
        viewBinding.actionBarLayout.loyaltyHistoryTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(this, viewBinding.actionBarLayout.loyaltyPoints,
            TextViewUtils.TextViewTypes.POINTS_NUMBER)
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.title_loyalty)
        if(CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }

        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            // Routed through onBackPressed so the on-screen back button sets the same result as
            // the system back.
            onBackPressed()
        }
    }

    private fun onClickViewHistory() {
        viewBinding.actionBarLayout.loyaltyHistoryTextView.setOnClickListener {
            val bottomSheet = CustomLoyaltyPunchesDetailsBottomSheetFragment()
            bottomSheet.show(supportFragmentManager, "pointsBottomSheetFragment")
        }
    }

    private fun initialization() {
        // The dialog is closed only from one of the point balance listener's callbacks.
        showCustomProgressDialog("Loading Loyalty Points")
        isBackgroundGradientVisible = IncentivioAplication.getIncentivioAplicationInstance().brand.showMilestoneLoyaltyBackground()
        if(isBackgroundGradientVisible) {
            viewBinding.backgroundGradientImageView.visibility = View.VISIBLE
        } else {
            viewBinding.backgroundGradientImageView.visibility = View.GONE
        }
        val pointBalanceServiceIntent = Intent(this, PointService::class.java)
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives asynchronously
        // after onCreate returns.
        bindService(pointBalanceServiceIntent, pointBalanceServiceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        // Bound in onCreate, so released when the screen goes.
        unbindService(pointBalanceServiceConnection)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result Intent carries no extras, so the caller learns only that the screen finished
        // with RESULT_OK.
        val intent = Intent()
        setResult(RESULT_OK, intent)
        finish()
    }
}
