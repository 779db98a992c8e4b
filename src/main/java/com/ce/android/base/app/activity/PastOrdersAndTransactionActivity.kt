/*
 * Shows a past-orders screen with two fixed tabs, online orders and in-store orders, each backed
 * by a fragment in a view pager that cannot be swiped, so only tab taps change the page. onCreate
 * applies the theme, inflates the binding, styles a custom action bar, then builds the tabs,
 * pager, tab text views and selection listener in that order. Each tab shows a custom TextView
 * whose colour switches between a selected and a deselected colour. Leaving through back always
 * returns RESULT_OK with an empty intent.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.ce.android.base.app.IncentivioAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.ViewPagerAdapter
import com.ce.android.base.app.databinding.ActivityPassOrdersAndTransactionBinding
import com.ce.android.base.app.fragment.OrdersHistoryFragment
import com.ce.android.base.app.fragment.TransactionHistoryFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.material.tabs.TabLayout

import java.util.Objects

class PastOrdersAndTransactionActivity : BaseActivity() {
    /**
     * Assigned in onCreate; any access before that throws because it is lateinit.
     */
    private lateinit var viewBinding: ActivityPassOrdersAndTransactionBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and the inflated views use it.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPassOrdersAndTransactionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
    }

    private fun initActionBar() {
        // The platform action bar is hidden and the layout's own title row and back button are
        // used instead.
        supportActionBar?.hide()
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.actionBarLayout.actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR)
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.past_orders_title)
        if (CommonUtils.isUpperCaseTitlesEnabled()) viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener { onBackPressed() }
    }

    private fun initialization() {
        viewBinding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        viewBinding.tabLayout.tabMode = TabLayout.MODE_FIXED
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.online_orders_tab_text))
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.in_store_orders_tab_text))
        // The list order must match the tab order, because onTabSelected maps tab.position
        // straight to the pager item: 0 is orders history for the online tab and 1 is transaction
        // history for the in-store tab.
        val orderHistoryFragment = OrdersHistoryFragment()
        val transactionHistoryFragment = TransactionHistoryFragment()
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(orderHistoryFragment)
        fragmentList.add(transactionHistoryFragment)
        val adapter = ViewPagerAdapter(this, fragmentList)
        viewBinding.viewPager.adapter = adapter
        // With swiping off, the page changes only through the tab listener, so tab and page cannot
        // drift apart.
        viewBinding.viewPager.isUserInputEnabled = false
        changeTabFontStyle()
        tabSelectListener()
        viewBinding.tabLayout.selectTab(viewBinding.tabLayout.getTabAt(0))
    }

    private fun changeTabFontStyle() {
        for (i in 0 until viewBinding.tabLayout.tabCount) {
            // Every tab starts in the deselected colour, and the listener recolours the tab that
            // becomes selected.
            val textView = LayoutInflater.from(this).inflate(R.layout.tab_text, null) as TextView
            if (IncentivioAplication.getIncentivioAplicationInstance().brand.isTabTextUpperCase)  textView.isAllCaps=true
            CommonUtils.setTextViewStyle(
                this,
                textView,
                TextViewUtils.TextViewTypes.TAB_NAVIGATION
            )
            textView.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.scan_to_pay_tab_item_deselected_color
                )
            )
            // The index comes from tabCount, so getTabAt does not return null here.
            Objects.requireNonNull(viewBinding.tabLayout.getTabAt(i))!!.customView = textView
        }
    }

    private fun tabSelectListener() {
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a real selection moves the pager. A reselection just restyles the tab.
                viewBinding.viewPager.currentItem = tab.position
                tabTextStyleChange(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab, true)
            }
        })
    }

    private fun tabTextStyleChange(tab: TabLayout.Tab, isSelected: Boolean) {
        // A tab without a custom view is left unchanged.
        val tabTextView = tab.customView as TextView?
        if (tabTextView != null) {
            if (isSelected) {
                CommonUtils.setTextViewStyle(this, tabTextView, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                tabTextView.setTextColor(ContextCompat.getColor(this, R.color.time_picker_tab_item_selected_color))
                Objects.requireNonNull(viewBinding.tabLayout.getTabAt(tab.position))!!.customView = tabTextView
            } else {
                CommonUtils.setTextViewStyle(this, tabTextView, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                tabTextView.setTextColor(ContextCompat.getColor(this, R.color.scan_to_pay_tab_item_deselected_color))
                Objects.requireNonNull(viewBinding.tabLayout.getTabAt(tab.position))!!.customView = tabTextView
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val result = Intent()
        setResult(RESULT_OK, result)
        finish()
    }
}
