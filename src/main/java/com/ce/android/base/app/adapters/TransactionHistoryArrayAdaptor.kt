/*
 * Binds a list of past orders to an expandable list. Each group row is one order header, and that
 * header's own layout also holds a detail area. The detail area is filled on every header bind and
 * shown or hidden by the expanded state, while the framework's single child is a one-pixel
 * placeholder. All amounts arrive in thousandths and are divided by 1000 for display. Clicks,
 * progress and reorder results go out through TransactionHistoryAdaptorListener. Copying an order
 * goes through the copy-order service held by ServiceConnectionsHolder, and a service-connection
 * callback retries the copy once the service binds.
 */
package com.ce.android.base.app.adapters

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ce.android.base.app.IncentivioAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomOrderHistoryTwoColTableRow
import com.ce.android.base.app.util.ServiceConnectionsHolder
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.swipe.CustomOrderHistoryTwoColTableRowOffer
import com.ce.sdk.services.order.CopyOrderListener
import com.ce.sdk.services.order.CopyOrderService
import com.incentivio.sdk.data.jackson.order.Order
import com.incentivio.sdk.data.jackson.order.OrderItem
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse
import com.incentivio.sdk.exceptions.IncentivioException

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Rows are inflated with a null parent, which is what the suppressed lint check warns about; the
 * list supplies layout params when it attaches each row.
 */
@SuppressLint("InflateParams")
class TransactionHistoryArrayAdaptor(private val context: AppCompatActivity, private var expandableListDetail: List<Order>?, private var listener: TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener?) : BaseExpandableListAdapter() {

    /**
     * Set through setTransactionHistoryAdaptorListener. The call button, copy flow and dialog
     * handlers dereference it with !!, so it must be set before any of those can run.
     */
    private var orderHistoryAdaptorListener: TransactionHistoryAdaptorListener? = null

    /**
     * Read only by the SHOW_LOCATIONS dialog branch. The render methods use their own
     * selectedOrder parameters or locals, not this field.
     */
    private var selectedOrder: Order? = null

    private var layoutInflater: LayoutInflater? = null

    /**
     * Passed as the position argument of onReorderButtonClicked on both the copy-success path and
     * the SHOW_LOCATIONS path.
     */
    private var position: Int = 0
    /**
     * Cached from ServiceConnectionsHolder, both when copyOrder finds the service connected and
     * when the connection callback fires.
     */
    private var copyOrderService: CopyOrderService? = null
    /**
     * The connection callback passes this id to copyOrder once the copy-order service binds, so a
     * copy requested before binding can continue.
     */
    private var orderId: String = ""
    /**
     * Read once at construction from the application cache under the "user_details_cache" key. The
     * safe cast leaves it null if the entry is missing or holds another type.
     */
    val userDetailsResponse: UserDetailsResponse? = IncentivioAplication.getIncentivioAplicationInstance().simpleCacheManager.get(
        "user_details_cache"
    ) as? UserDetailsResponse

    /**
     * The inflater obtained here is used by getGroupView for header rows. The detail helpers
     * inflate through the activity's own layoutInflater instead.
     */
    init {
        orderId = ""
        layoutInflater = context
                .getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
    }

    /**
     * Replaces any earlier listener. Passing null is allowed, but later !! uses would then throw.
     */
    fun setTransactionHistoryAdaptorListener(orderHistoryAdaptorListener: TransactionHistoryAdaptorListener?) {
        this.orderHistoryAdaptorListener = orderHistoryAdaptorListener
    }

    /**
     * Each group has exactly one child, so the child index is ignored and the group's order is
     * returned. A position past the list end throws, as does a null list.
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Order? {
        return expandableListDetail!![listPosition]
    }

    /**
     * Group ids are list positions, and the only child id is the constant 1, so ids stay stable
     * only while the list order does not change.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Every group has one child, so every child gets the same id.
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return 1
    }


    /**
     * The framework's child is deliberately empty: a plain View one pixel high at full width. The
     * real order details live inside the group view and are toggled there, so expanding a group
     * adds only this placeholder below it.
     */
    override fun getChildView(listPosition: Int, expandedListPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val dummyChild = View(this.context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        dummyChild.layoutParams = layoutParams
        return dummyChild
    }

    /**
     * Fills the detail area that sits inside a header row. It looks up the child_view container in
     * the given header view, builds a fresh ViewHolder for it, styles the views, then writes order
     * number, store, time, status, charges, payment and items. It returns the container so
     * getGroupView can set its visibility from isExpanded. It is called on every header bind, so
     * it rebuilds all dynamic rows each time.
     */
    private fun getChildView(selectedOrder: Order, convertView: View): View {

        val expandedListView = convertView.findViewById(R.id.child_view) as LinearLayout

        // This holder only fills the child-section fields. The header fields stay null and belong
        // to the separate holder stored on the header view.
        val viewHolder = ViewHolder().apply {
            orderItemsView = expandedListView.findViewById(R.id.order_item_view) as LinearLayout?
            orderSummary = expandedListView.findViewById(R.id.order_summary) as LinearLayout?
            paymentSummary = expandedListView.findViewById(R.id.order_payment) as LinearLayout?
            callButton = expandedListView.findViewById(R.id.order_history_call_button) as Button?

            orderNumberHolder = expandedListView.findViewById(R.id.order_id_block)
            orderNumberTextView = expandedListView.findViewById(R.id.order_id_label) as TextView?
            orderNumberValueTextView = expandedListView.findViewById(R.id.order_id_text) as TextView?

            storeNameHolder = expandedListView.findViewById(R.id.store_name_block)
            storeNameCaptionTextView = expandedListView.findViewById(R.id.store_name_label) as TextView?
            storeNameTextView = expandedListView.findViewById(R.id.store_name) as TextView?

            orderTimeHolder = expandedListView.findViewById(R.id.order_time_block)
            orderTimeCaptionTextView = expandedListView.findViewById(R.id.order_time_label) as TextView?
            orderTimeTextView = expandedListView.findViewById(R.id.order_time_text) as TextView?

            orderOptionTextView = expandedListView.findViewById(R.id.order_option) as TextView?

            contactUsButton = expandedListView.findViewById(R.id.transaction_history_contact_us_button) as Button?
        }

        // Styles are reapplied on every bind because the holder and lookups are recreated each
        // time.
        CommonUtils.setTextViewStyle(context, viewHolder.callButton, TextViewUtils.TextViewTypes.BUTTON)

        CommonUtils.setTextViewStyle(context, viewHolder.orderNumberTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, viewHolder.orderNumberValueTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        CommonUtils.setTextViewStyle(context, viewHolder.storeNameCaptionTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, viewHolder.storeNameTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        CommonUtils.setTextViewStyle(context, viewHolder.orderTimeCaptionTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, viewHolder.orderTimeTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        CommonUtils.setTextViewStyle(context, viewHolder.orderOptionTextView,
                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        CommonUtils.setTextViewStyle(context, viewHolder.contactUsButton, TextViewUtils.TextViewTypes.BUTTON)

        // Brand settings decide whether the call and contact-us buttons appear. Both buttons are
        // looked up above and dereferenced with !!, so the layout must contain them.
        if (!IncentivioAplication.getIncentivioAplicationInstance().brand.isCallStoreVisible) {
            viewHolder.callButton!!.visibility = View.GONE
        } else {
            viewHolder.callButton!!.visibility = View.VISIBLE
        }
        if (!IncentivioAplication.getIncentivioAplicationInstance().brand.isContactUsVisible) {
            viewHolder.contactUsButton!!.visibility = View.GONE
        } else {
            viewHolder.contactUsButton!!.visibility = View.VISIBLE
        }
        // The tag is set just before it is read back, so the let block below always runs with this
        // holder.
        expandedListView.tag = viewHolder


        // Each section below hides its holder or container when the data is missing, so a recycled
        // header never shows the previous order's values.
        expandedListView.getTag()?.let {
            val holder = it as ViewHolder

            // Order number
            if (null != selectedOrder.orderNumber) {
                holder.orderNumberHolder!!.visibility = View.VISIBLE
                holder.orderNumberValueTextView!!.text = selectedOrder.orderNumber
            } else {
                holder.orderNumberHolder!!.visibility = View.GONE
            }

            // Store Name
            if (null != selectedOrder.locationName) {
                holder.storeNameHolder!!.visibility = View.VISIBLE
                holder.storeNameTextView!!.text = selectedOrder.locationName
            } else {
                holder.storeNameHolder!!.visibility = View.GONE
            }

            // Order date time
            // If the orderFulfillTime is not present, show ASAP for API orders or the orderOpenDate for in-store orders
            // if tzId (txZoneId) present, convert it into TimeZone
            if (null != selectedOrder.orderFulfillTime) {
                // Fulfill time wins over open date. When txZoneId is non-empty the time is first
                // converted to that zone, otherwise it is formatted as received.
                holder.orderTimeHolder!!.visibility = View.VISIBLE

                if (null != selectedOrder.txZoneId && selectedOrder.txZoneId.isNotEmpty()) {
                    holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(
                        CommonUtils.getDateStringForGivenTimeZone(selectedOrder.orderFulfillTime, selectedOrder.txZoneId)
                    )
                } else {
                    holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(selectedOrder.orderFulfillTime)
                }

            } else if (selectedOrder.orderSource == "API") {
                // With no fulfill time, orders whose orderSource is exactly "API" show the ASAP
                // string instead of a time.
                holder.orderTimeHolder!!.visibility = View.VISIBLE
                holder.orderTimeTextView!!.text = context.getString(R.string.asap_text)

            } else if (selectedOrder.orderSource == "In Store") {
                // "In Store" orders fall back to orderOpenDate, with the same time-zone handling
                // as the fulfill time. Without an open date, or for any other source, the time
                // block is hidden.
                if (null != selectedOrder.orderOpenDate) {
                    holder.orderTimeHolder!!.visibility = View.VISIBLE

                    if (null != selectedOrder.txZoneId && selectedOrder.txZoneId.isNotEmpty()) {
                        holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(CommonUtils.getDateStringForGivenTimeZone(selectedOrder.orderOpenDate, selectedOrder.txZoneId))
                    } else {
                        holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(selectedOrder.orderOpenDate)
                    }

                } else {
                    holder.orderTimeHolder!!.visibility = View.GONE
                }

            } else {
                holder.orderTimeHolder!!.visibility = View.GONE
            }

            // Check status
            if (null != selectedOrder.checkStatus && selectedOrder.checkStatus.isNotEmpty()) {
                // A non-empty checkStatus is shown after CommonUtils.convertToCamelCase. A null or
                // empty status hides the text view.
                holder.orderOptionTextView!!.visibility = View.VISIBLE
                holder.orderOptionTextView!!.text = CommonUtils.convertToCamelCase(selectedOrder.checkStatus)
            } else {
                holder.orderOptionTextView!!.visibility = View.GONE
            }

            // The summary rows are added dynamically, so they are cleared first. Otherwise each
            // rebind of a recycled header would append a second set of rows.
            holder.orderSummary!!.removeAllViews()

            // Order Summary
            val orderTotal = selectedOrder.orderTotal
            if (null != orderTotal) {

                // Tax and charge rows use this pattern formatter. Subtotal, tip, savings and total
                // use String.format with "%.2f" and the same CommonUtils locale.
                val decimalFormat: NumberFormat = CommonUtils.getLocale("#0.00")

                val summaryTotal = CustomOrderHistoryTwoColTableRow(context)
                // Amounts are thousandths of the currency unit. For example, a subtotal of 12500
                // becomes 12.5 and displays as 12.50.
                summaryTotal.addRow(context.getString(R.string.text_transaction_subtotal), String.format(CommonUtils.getLocale(), "%.2f", orderTotal
                .subtotal / 1000.0))
                holder.orderSummary!!.addView(summaryTotal)

                // Charges or Gratuity
                if (orderTotal.tax > 0 || orderTotal?.chargeSummary?.charges?.isNotEmpty() == true ||
                        orderTotal.gratuity > 0) {
                    // A single "charges" caption row goes in front of the tax, charge and tip
                    // rows. It is added when there is any tax, any charge entry or any gratuity.
                    addChargesText(holder)
                }

                if (orderTotal.tax > 0) {
                    val tax = orderTotal.tax / 1000.0

                    val summaryRowTax = CustomOrderHistoryTwoColTableRow(context)
                    summaryRowTax.addRow(context.getString(R.string.text_transaction_taxes), decimalFormat.format(tax))
                    holder.orderSummary!!.addView(summaryRowTax)
                }

                // One row per charge, labelled with its description. An empty charges list adds no
                // rows here, and a zero applied charge still gets a row showing 0.00.
                if (null != orderTotal.chargeSummary && null != orderTotal.chargeSummary.charges) {
                    for (charge in orderTotal.chargeSummary.charges) {
                        // An applied charge of 1990 becomes 1.99.
                        val appliedCharge = charge.appliedCharge / 1000.0

                        val summaryRowCharge = CustomOrderHistoryTwoColTableRow(context)
                        summaryRowCharge.addRow(charge.chargeDescription,
                                decimalFormat.format(appliedCharge))
                        holder.orderSummary!!.addView(summaryRowCharge)
                    }
                }

                if (orderTotal.gratuity > 0) {
                    val gratuity = orderTotal.gratuity / 1000.0

                    val summaryRowGratuity = CustomOrderHistoryTwoColTableRow(context)
                    summaryRowGratuity.addRow(context.getString(R.string.text_transaction_tip), String.format(CommonUtils.getLocale(), "%.2f",
                            gratuity))
                    holder.orderSummary!!.addView(summaryRowGratuity)
                }

                // A discount total of 2000 becomes 2.00. Only positive totals get a row, and that
                // row uses the offer-styled row class rather than the plain two-column row.
                if (orderTotal.dicountTotal > 0) {
                    val savings = orderTotal.dicountTotal / 1000.0

                    val summaryRowSavings = CustomOrderHistoryTwoColTableRowOffer(context)
                    summaryRowSavings.addRow(context.getString(R.string.text_transaction_savings),
                            String.format(CommonUtils.getLocale(), "%.2f", savings))
                    holder.orderSummary!!.addView(summaryRowSavings)
                }

                // The total row is always added when orderTotal exists, even at zero; for example,
                // 34560 shows as 34.56.
                val total = orderTotal.total / 1000.0

                val summaryRowTotal = CustomOrderHistoryTwoColTableRow(context)
                summaryRowTotal.addRow(context.getString(R.string.text_transaction_order_total), String.format(CommonUtils.getLocale(), "%.2f", total))
                holder.orderSummary!!.addView(summaryRowTotal)

            }

            // Cleared for the same reason as the order summary: rows are appended on every bind.
            holder.paymentSummary!!.removeAllViews()

            // Payment Summary
            if (null != selectedOrder.checks && !selectedOrder.checks.isEmpty() && null != selectedOrder.checks.get(0)
                .payments && !selectedOrder.checks.get(0).payments.isEmpty() && null != selectedOrder.checks.get(0)
                .payments.get(0).cardType && null != selectedOrder.checks.get(0).payments.get(0).lastFour) {

                // Only the first payment of the first check is shown, and only when both its card
                // type and last four digits are present. Otherwise the whole payment block is
                // hidden.
                addPaymentText(holder)

                val summaryRowCardType = CustomOrderHistoryTwoColTableRow(context)
                summaryRowCardType.hidePriceMark()
                summaryRowCardType.addRow(context.getString(R.string.text_transaction_card_type),
                        selectedOrder.checks.get(0).payments.get(0).cardType)
                holder.paymentSummary!!.addView(summaryRowCardType)

                val summaryRowCardNumber = CustomOrderHistoryTwoColTableRow(context)
                summaryRowCardNumber.hidePriceMark()
                // The card number row shows three masked groups followed by the stored last four
                // digits.
                summaryRowCardNumber.addRow(context.getString(R.string.text_transaction_card_no),
                        "xxxx xxxx xxxx " + selectedOrder.checks.get(0).payments.get(0).lastFour)
                holder.paymentSummary!!.addView(summaryRowCardNumber)

                holder.paymentSummary!!.visibility = View.VISIBLE
            } else {
                holder.paymentSummary!!.visibility = View.GONE
            }

            // Order Items
            if (null != selectedOrder.orderItems) {
                // This cast assumes the items list is an ArrayList. Any other List implementation
                // throws a ClassCastException here.
                val orderItems = selectedOrder.orderItems as ArrayList<OrderItem>
                if (!orderItems.isEmpty()) {
                    // A new item adapter is built on every bind. Its rows are copied into the
                    // LinearLayout by generateOrderItemsView rather than shown in a nested
                    // scrolling list.
                    val transactionHistoryItemArrayAdapter = TransactionHistoryItemArrayAdapter(context, orderItems, listener, false, false)
                    generateOrderItemsView(transactionHistoryItemArrayAdapter, holder.orderItemsView!!)
                    holder.orderItemsView!!.visibility = View.VISIBLE

                } else {
                    holder.orderItemsView!!.visibility = View.GONE
                }
            } else {
                holder.orderItemsView!!.visibility = View.GONE
            }


            // The listener receives the order's locationId. The click handler is replaced on every
            // bind, so it always refers to the order currently bound to this row.
            holder.callButton!!.setOnClickListener {
                orderHistoryAdaptorListener!!.onCallButtonClicked(selectedOrder.locationId)
            }

            // Builds the email subject text by appending optional parts in a fixed order: date,
            // then location, then order number. Each part appears only if its brand flag is on and
            // the data exists.
            holder.contactUsButton!!.setOnClickListener {
                var message = ""
                // The date part follows the same fallback as the displayed time: fulfill time,
                // then open date for "In Store", then ASAP for "API". It is formatted in US
                // English as month name, two-digit day, year, then 12-hour time with AM/PM. Unlike
                // the on-screen time, no txZoneId conversion is applied here.
                if (IncentivioAplication.getIncentivioAplicationInstance().brand.isEnabledDateWithSubject) {
                    if (null != selectedOrder.orderFulfillTime) {
                        message += (context.getString(R.string.email_subject_with_date_text,
                                CommonUtilsKt.getDateTimeString(selectedOrder.orderFulfillTime, SimpleDateFormat("MMMM dd yyyy' at 'hh:mm a", Locale.US))))
                    } else if (null != selectedOrder.orderSource && selectedOrder.orderSource == "In Store") {
                        if (null != selectedOrder.orderOpenDate) {
                            message += (context.getString(R.string.email_subject_with_date_text,
                                    CommonUtilsKt.getDateTimeString(selectedOrder.orderOpenDate, SimpleDateFormat("MMMM dd yyyy' at 'hh:mm a", Locale.US))))
                        }
                    } else if (null != selectedOrder.orderSource && selectedOrder.orderSource == "API") {
                        message += (context.getString(R.string.email_subject_with_date_text, context.getString(R.string.asap_text)))
                    }
                }

                // The location part is added only when the flag is on and locationName is
                // non-null.
                if (IncentivioAplication.getIncentivioAplicationInstance().brand.isEnabledLocationWithSubject && null != selectedOrder.locationName) {
                    message += context.getString(R.string.email_subject_with_location_text, selectedOrder.locationName)
                }

                if (IncentivioAplication.getIncentivioAplicationInstance().brand.isEnabledOrderNumberWithSubject && null != selectedOrder.orderNumber) {
                    message += context.getString(R.string.email_subject_with_order_number_text, selectedOrder.orderNumber)
                }

                // The accumulated text may be empty if every flag is off or no data matched.
                // CommonUtilsKt.contactUsViaEmail receives it as is.
                CommonUtilsKt.contactUsViaEmail(context, message)
            }
        }
        return expandedListView
    }

    /**
     * Inflates a caption row with a null parent and appends it to the order summary. The text is
     * set to the charges string, then styled as a title, with upper case following the app-wide
     * setting.
     */
    private fun addChargesText(holder: ViewHolder) {
        val view = context.layoutInflater.inflate(R.layout.view_payment_text, null)
        val tvChargesText: TextView = view.findViewById(R.id.payment)
        tvChargesText.text = context.getString(R.string.charges_text)
        CommonUtils.setTextViewStyle(context, tvChargesText, TextViewUtils.TextViewTypes.TITLE)
        tvChargesText.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
        holder.orderSummary!!.addView(view)
    }

    /**
     * Same caption layout as addChargesText, but its text is not set here, so the row shows
     * whatever text the layout itself defines.
     */
    private fun addPaymentText(holder: ViewHolder) {
        val view = context.layoutInflater.inflate(R.layout.view_payment_text, null)
        val tvPaymentText: TextView = view.findViewById(R.id.payment)
        CommonUtils.setTextViewStyle(context, tvPaymentText, TextViewUtils.TextViewTypes.TITLE)
        tvPaymentText.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
        holder.paymentSummary!!.addView(view)
    }

    /**
     * Dereferences the list with !!, so a null list throws on any group access.
     */
    override fun getGroup(listPosition: Int): Order? {
        return expandableListDetail!![listPosition]
    }

    /**
     * The group id is the position, which is what hasStableIds promises for as long as the list
     * order is unchanged.
     */
    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    /**
     * Always one child per order; see the placeholder getChildView above.
     */
    override fun getChildrenCount(listPosition: Int): Int {
        return 1
    }

    /**
     * The list must be non-null before the adapter is attached, because this count is read with
     * !!.
     */
    override fun getGroupCount(): Int {
        return expandableListDetail!!.size
    }

    /**
     * Binds one order header. It inflates and styles a new header only when no view is recycled,
     * then sets indicator, title, price, store, date and order type. It fills and toggles the
     * detail area inside the same view and layers a border onto new headers. It also registers
     * this adapter's service-connection listener on every bind.
     */
    @SuppressLint("SetTextI18n")
    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        // Captured before inflation so that the border layering further down happens only once per
        // inflated view.
        val isNewHeader = convertView == null
        if (convertView == null) {
            convertView = layoutInflater!!.inflate(R.layout.order_transaction_item_header,
                    null)


            val viewHolder = ViewHolder().apply {
                orderTitle = convertView.findViewById(R.id.order_title) as TextView?
                orderPrice = convertView.findViewById(R.id.price) as TextView?
                orderDate = convertView.findViewById(R.id.date) as TextView?
                orderDateDivider = convertView.findViewById(R.id.date_divider) as TextView?
                storeName = convertView.findViewById(R.id.store_name_label) as TextView?
                orderType = convertView.findViewById(R.id.order_type) as TextView?
                headerParent = convertView.findViewById(R.id.header_parent) as LinearLayout?
                indicatorImageView = convertView.findViewById<View>(R.id.order_history_indicator) as ImageView?
            }

            CommonUtils.setTextViewStyle(context, viewHolder.orderTitle,
                    TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE)
            CommonUtils.setTextViewStyle(context, viewHolder.orderPrice,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
            CommonUtils.setTextViewStyle(context, viewHolder.orderDate,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
            CommonUtils.setTextViewStyle(context, viewHolder.orderType,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
            CommonUtils.setTextViewStyle(context, viewHolder.storeName,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

            // The header holder is stored once, and recycled views reuse it together with their
            // styling.
            convertView.tag = viewHolder
        }

        val selectedOrder = getGroup(listPosition)
        // The detail fill below replaces this tag with a child-section holder, so this cast relies
        // on the child_view container not being the header root itself.
        convertView!!.tag.let {
            val holder = it as ViewHolder

            if (isExpanded) {
                holder.indicatorImageView!!.setImageResource(R.drawable.indicator_up)
            } else {
                holder.indicatorImageView!!.setImageResource(R.drawable.indicator_down)
            }

            // For example, an order with three items, the first named Burger, gets the title
            // "Burger + 2 More", then camel-cased.
            holder.orderTitle!!.text = CommonUtils.convertToCamelCase(getHeaderTitle(selectedOrder!!))

            val orderTotal = selectedOrder.orderTotal
            if (null != orderTotal) {
                // The header total is also in thousandths and is shown with a "$" prefix and two
                // decimals. If orderTotal is null, the price text is cleared.
                val orderTotalPriceInDouble = orderTotal.total.toDouble() / 1000

                holder.orderPrice!!.text = "\$" + String.format(CommonUtils.getLocale(), "%.2f",
                        orderTotalPriceInDouble)
            } else {
                holder.orderPrice!!.text = ""
            }

            // The divider is shown here with the store name, but the date branch below runs later
            // and sets the divider again, so the final divider state follows the date.
            if (null != selectedOrder!!.locationName) {
                holder.storeName!!.text = CommonUtils.getFormattedText(selectedOrder!!.locationName)
                holder.storeName!!.visibility = View.VISIBLE
                holder.orderDateDivider!!.visibility = View.VISIBLE
            } else {
                holder.storeName!!.visibility = View.GONE
                holder.orderDateDivider!!.visibility = View.GONE
            }

            // Same fallback order as the detail time: fulfill time, ASAP for "API", open date for
            // "In Store", otherwise hidden. The header date uses getOrderDate, without time-zone
            // conversion.
            if (null != selectedOrder!!.orderFulfillTime) {
                holder.orderDate!!.text = getOrderDate(selectedOrder.orderFulfillTime)
                holder.orderDate!!.visibility = View.VISIBLE
                holder.orderDateDivider!!.visibility = View.VISIBLE
            } else if (selectedOrder!!.orderSource == "API") {
                holder.orderDate!!.text = context.getString(R.string.asap_text)
                holder.orderDate!!.visibility = View.VISIBLE
                holder.orderDateDivider!!.visibility = View.VISIBLE
            } else if (selectedOrder!!.orderSource == "In Store") {
                if (null != selectedOrder!!.orderOpenDate) {
                    holder.orderDate!!.text = getOrderDate(selectedOrder!!.orderOpenDate)
                    holder.orderDate!!.visibility = View.VISIBLE
                    holder.orderDateDivider!!.visibility = View.VISIBLE
                } else {
                    holder.orderDate!!.visibility = View.GONE
                    holder.orderDateDivider!!.visibility = View.GONE
                }
            } else {
                holder.orderDate!!.visibility = View.GONE
                holder.orderDateDivider!!.visibility = View.GONE
            }

            // With the brand hard-code flag on, "In Store" orders show a fixed string instead of
            // their option name. Every other case shows the camel-cased option name.
            if (null != selectedOrder!!.orderOptionName) {
                if (IncentivioAplication.getIncentivioAplicationInstance().brand.isTransactionHistoryOrderOptionNameHardCode) {
                    if (selectedOrder!!.orderSource == "In Store") {
                        holder.orderType!!.text = context.getString(R.string.in_store_orders_option_text)
                    } else {
                        holder.orderType!!.text = CommonUtils.convertToCamelCase(selectedOrder.orderOptionName)
                    }
                } else {
                    holder.orderType!!.text = CommonUtils.convertToCamelCase(selectedOrder.orderOptionName)
                }

                holder.orderType!!.visibility = View.VISIBLE
            } else {
                holder.orderType!!.visibility = View.GONE
            }

            // Fills the detail area on every header bind, whether expanded or not. It is then only
            // made visible when the group is expanded.
            val orderTransactionItemChild = getChildView(selectedOrder!!, convertView)

            if (isExpanded) {
                orderTransactionItemChild.visibility = View.VISIBLE
            } else {
                orderTransactionItemChild.visibility = View.GONE
            }

            // Puts the border drawable under the view's existing background. Doing this only for
            // freshly inflated views keeps recycled headers from stacking extra border layers.
            if (isNewHeader) {
                val shape = arrayOfNulls<Drawable>(2)
                shape[0] = context.resources.getDrawable(R.drawable.transaction_history_border)
                shape[1] = convertView!!.background
                val imageShape = LayerDrawable(shape)
                convertView!!.background = imageShape
            }

            // Registers the connection listener with the shared holder on each header bind, so
            // onServiceConnected reaches this adapter's copy flow.
            ServiceConnectionsHolder.getInstance()
                .setServiceConnectionsHolderListener(serviceConnectionsHolderListener)
        }

        return convertView
    }

    /**
     * Returns the first item's display name, with " + N More" when there are N further items. An
     * order with no items, or a null item list, gives an empty title.
     */
    private fun getHeaderTitle(selectedOrder: Order): String {
        val itemName: String
        if (selectedOrder!!.getOrderItems() != null && !selectedOrder.getOrderItems()
                .isEmpty()
        ) {
            itemName = if (selectedOrder!!.getOrderItems().size == 1) {
                selectedOrder!!.getOrderItems().get(0).displayName
            } else {
                selectedOrder!!.getOrderItems().get(0).displayName + " + " +
                        (selectedOrder!!.getOrderItems().size - 1) + " More"
            }
            return itemName
        } else {
            return ""
        }
    }

    /**
     * Children are not selectable. Clicks in the detail area go through its own button listeners.
     */
    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return false
    }

    /**
     * Parses the timestamp with CommonUtils.getDate and formats it as the full month name and
     * two-digit day, using the device locale and time zone. The year and time are left out.
     */
    private fun getOrderDate(closedTime: String): String {
        val dtCurrentDate = CommonUtils.getDate(closedTime)
        val orderDate = SimpleDateFormat("MMMM dd", Locale.getDefault())
        orderDate.timeZone = TimeZone.getDefault()
        return try {
            orderDate.format(dtCurrentDate)
        } catch (e: ParseException) {
            ""
        }

    }

    /**
     * Copies every row from the adapter into the LinearLayout by calling getView with no
     * convertView, so each row is freshly built. A null adapter leaves the layout untouched.
     */
    private fun generateOrderItemsView(listAdapter: ListAdapter?, orderItemView: LinearLayout) {

        if (null == listAdapter) {
            return
        }

        val N = listAdapter.count

        // Clears old item rows first so that a rebind replaces the items instead of appending to
        // them.
        orderItemView.removeAllViewsInLayout()
        for (i in 0 until N) {
            orderItemView.addView(listAdapter.getView(i, null, orderItemView))
        }
    }

    /**
     * Shows progress first, then copies the order if the copy-order service is already bound.
     * Otherwise it asks the application to bind it. The connection listener below
     * then calls this method again with the stored orderId. With no network it shows the
     * no-internet dialog instead.
     */
    private fun copyOrder(orderId: String?) {
        // Progress is shown before the connectivity check. The no-internet dialog path relies on
        // customAlertDialogListener to dismiss it.
        orderHistoryAdaptorListener!!.progressShow(context.getString(R.string.prog_title_copy_order))
        if (CommonUtils.isConnectionAvailable(context)) {
            if (ServiceConnectionsHolder.getInstance().isCopyOrderServiceConnected) {
                copyOrderService = ServiceConnectionsHolder.getInstance().copyOrderService
                if (copyOrderService != null && orderId != null) {
                    copyOrderService!!.setCopyOrderListener(copyOrderListener)
                    copyOrderService!!.copyOrder(orderId)
                }
            } else {
                IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.COPY_ORDER_SERVICE)
            }
        } else {
            CommonUtils.displayAlertDialog(context.supportFragmentManager, customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,  /* message */
                    null)
        }
    }

    /**
     * Shared by the no-internet, not-found and generic error dialogs. Events other than the ones
     * listed below are ignored.
     */
    private val customAlertDialogListener: CustomAlertDialog.CustomAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { buttonEvent, type ->  
        when (buttonEvent) {
            // Dismiss and OK both close the progress indicator and then go back in the activity.
            CustomAlertDialog.ButtonEvent.DISMISS, CustomAlertDialog.ButtonEvent.OK -> {
                orderHistoryAdaptorListener!!.progressDismiss()
                context.onBackPressed()
            }

            // Retry only closes the progress indicator. No copy is restarted from here.
            CustomAlertDialog.ButtonEvent.RETRY -> orderHistoryAdaptorListener!!.progressDismiss()

            // Forwards a reorder with fromAlert set to true, using the stored position and
            // selectedOrder field. The !! on selectedOrder throws if that field is still null.
            CustomAlertDialog.ButtonEvent.SHOW_LOCATIONS -> {
                if (null != orderHistoryAdaptorListener) {
                    orderHistoryAdaptorListener!!.onReorderButtonClicked(position,
                            selectedOrder!!,true)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Success closes progress and hands the copied order to the listener with fromAlert false. The
     * progress call dereferences the listener with !! before the null check below it runs.
     */
    private val copyOrderListener = object : CopyOrderListener {
        override fun onCopyOrderRequestServiceSuccess(copyOrder: Order) {
            orderHistoryAdaptorListener!!.progressDismiss()
            if (null != orderHistoryAdaptorListener) {
                orderHistoryAdaptorListener!!.onReorderButtonClicked(position, copyOrder, false)
            }
        }

        override fun onCopyOrderRequestServiceError(error: IncentivioException) {
            // A 404 status shows the not-found dialog with the item-unavailable message. Any other
            // status shows the generic error dialog. Progress is closed after the dialog is
            // requested in both cases.
            if (error.statusCode == 404) {
                CommonUtils.displayAlertDialog(
                        context.supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_ITEM_ERROR,
                        context.resources.getString(R.string.item_not_available_message))
            } else {
                CommonUtils.displayAlertDialog(
                        context.supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,  /* message */
                        null)
            }
            orderHistoryAdaptorListener!!.progressDismiss()
        }
    }

    /**
     * Only the copy-order service type is handled. When it connects, the adapter caches the
     * service, attaches copyOrderListener and calls copyOrder with the stored orderId.
     */
    private val serviceConnectionsHolderListener = object : ServiceConnectionsHolder.ServiceConnectionsHolderListener {

        // The copy-order service is the one copyOrder binds. On connect, the listener is
        // attached and the pending copy is retried.
        override fun onServiceConnected(serviceType: Int) {
            when (serviceType) {
                // copy order service
                ServiceConnectionsHolder.COPY_ORDER_SERVICE -> {
                    copyOrderService = ServiceConnectionsHolder.getInstance().copyOrderService
                    if (copyOrderService != null) {
                        copyOrderService!!.setCopyOrderListener(copyOrderListener)
                        copyOrder(orderId)
                    }
                }
            }
        }

        // Disconnects are ignored, so copyOrderService keeps its last reference until the next
        // connect or copy refreshes it.
        override fun onServiceDisconnected(serviceType: Int) {}
    }

    /**
     * Order history adaptor listener
     */
    interface TransactionHistoryAdaptorListener {
        /**
         * Callbacks to the hosting screen. progressShow and progressDismiss bracket the copy flow,
         * onReorderButtonClicked delivers copy results or alert choices, and onCallButtonClicked
         * receives the location id.
         */
        fun progressShow(msg: String)
        fun progressDismiss()
        fun onIamHereButtonRootLayout(button: FrameLayout)
        fun onReorderButtonClicked(position: Int, selectedOrder: Order, fromAlert:Boolean)
        fun onCallButtonClicked(storeId: String)
        fun onMarkImHere(orderId:String)
    }

    /**
     * One holder type serves two roles. The header holder sets only the header fields, and the
     * holder built for the detail area sets only the child fields.
     */
    private class ViewHolder {

        // Header
        var headerParent: LinearLayout? = null
        var orderTitle: TextView? = null
        var orderPrice: TextView? = null
        var storeName: TextView? = null
        var orderDate: TextView? = null
        var orderDateDivider: TextView? = null
        var orderType: TextView? = null
        var indicatorImageView: ImageView? = null

        // Child
        var orderItemsView: LinearLayout? = null
        var orderSummary: LinearLayout? = null
        var paymentSummary: LinearLayout? = null
        var callButton: Button? = null
        var contactUsButton: Button? = null

        var orderNumberHolder: View? = null
        var orderNumberTextView: TextView? = null
        var orderNumberValueTextView: TextView? = null

        var storeNameHolder: View? = null
        var storeNameCaptionTextView: TextView? = null
        var storeNameTextView: TextView? = null

        var orderTimeHolder: View? = null
        var orderTimeCaptionTextView: TextView? = null
        var orderTimeTextView: TextView? = null

        var orderOptionTextView: TextView? = null
    }
}
