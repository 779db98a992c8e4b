/*
 * Shows each order item of a transaction as one list row: quantity, title, unit price, line total,
 * a nested list of modifiers and the item's first discount. getView builds or reuses a row and
 * fills it. getModifiersView walks the options tree depth-first, adding one row per option and per
 * option discount, indented three spaces per level. Each row comes from getSingleModifierView,
 * which uses the inflater that getView stores. Most amounts are integers divided by 1000 before
 * formatting, and isOrdersHistory decides which price fields are read.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ce.android.base.app.IncentivioAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.incentivio.sdk.data.jackson.order.OrderItem
import com.incentivio.sdk.data.jackson.order.OrderSubItem

/**
 * isOrdersHistory switches between display subtotals and raw totals. isOrderLevelOfferApplied
 * makes history rows prefer the pre-discount subtotal.
 */
class TransactionHistoryItemArrayAdapter(private var context: Context?, private var orderItems: List<OrderItem>?,
                                         private var listener: TransactionItemAdapterListener?, private var isOrdersHistory: Boolean, private var isOrderLevelOfferApplied: Boolean) : BaseAdapter() {
    private var layoutInflater: LayoutInflater? = null

    override fun getView(position: Int, convertView1: View?, parent: ViewGroup): View {
        var convertView = convertView1
        if (convertView == null) {
            // The inflater is stored in a field because getSingleModifierView needs it. It is
            // assigned only when a new row is inflated, and the first call of a list always has a
            // null convertView, so it is set before any modifier row is built.
            layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater!!.inflate(R.layout.order_transaction_item, null)
        }

        // orderItems must be non-null, and position must be within getCount.
        val item = orderItems!![position]

        val itemQuantity = convertView!!.findViewById<TextView>(R.id.item_quantity)
        val expandableLayout: ConstraintLayout = convertView.findViewById(R.id.item_total_expand)
        val itemTitle = convertView.findViewById<TextView>(R.id.item_title)
        val itemSubtitle = convertView.findViewById<TextView>(R.id.item_price)
        val itemTotal = convertView.findViewById<TextView>(R.id.item_total_price)
        val totalPriceText = convertView.findViewById<TextView>(R.id.item_total_text)
        val lblInstructions = convertView.findViewById<ImageView>(R.id.lbl_instructions)
        // The instructions icon appears only for non-empty instructions, and tapping it passes
        // this item to the listener.
        if(item.itemInstructions != null){
            if(item.itemInstructions!!.isNotEmpty()){
                lblInstructions.visibility = (View.VISIBLE)
                lblInstructions.setOnClickListener {
                    listener?.onInstructionsClicked(item)
                }
            }else{
                lblInstructions.visibility = (View.GONE)
            }
        } else{
            lblInstructions.visibility = (View.GONE)
        }

        CommonUtils.setTextViewStyle(context, itemQuantity, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        itemQuantity.text = item.quantity.toString() + "x"


        val modifiers:LinearLayout = convertView.findViewById(R.id.modifiers)
        // Rows are reused, so modifier rows added for an earlier item must be removed first or
        // they would pile up.
        if(modifiers.childCount > 0){
            modifiers.removeAllViews()
        }
        if(item.options != null && item.options.isNotEmpty()){
            // Top-level options start with no indent.
            getModifiersView(modifiers, item.options, "")
            modifiers.visibility = View.VISIBLE
        }else{
            modifiers.visibility = View.GONE
        }

        CommonUtils.setTextViewStyle(context, itemTitle, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        // When the brand flag is set, caps follow CommonUtils.isLowerCaseTimePickerEnabled().
        // Otherwise the view keeps its current caps setting.
        if(IncentivioAplication.getIncentivioAplicationInstance().brand.isGroupAndItemTitleAllCaps){
            itemTitle.isAllCaps = CommonUtils.isLowerCaseTimePickerEnabled()
        }
        // The title uses displayName first, then displayInfoTitle, then an empty string.
        if(item.displayName != null){
            itemTitle.text = CommonUtils.convertToCamelCase(item.displayName!!)
        } else if(item.displayInfoTitle != null){
            itemTitle.text = CommonUtils.convertToCamelCase(item.displayInfoTitle!!)
        } else {
            itemTitle.text = ""
        }
        // For example, a unitPrice of 12500 gives 12.5, which is shown as "$12.50".
        var unitPrice = item.unitPrice.toDouble() / 1000
        CommonUtils.setTextViewStyle(context, itemSubtitle, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        itemSubtitle.text = "$" + String.format(CommonUtils.getLocale(), "%.2f", unitPrice)

        // In history mode the display subtotals are formatted as they are, without dividing by
        // 1000. If neither subtotal is positive, the total is left blank.
        if(isOrdersHistory){
            if(isOrderLevelOfferApplied && item.itemTotal.displayPreDiscountSubtotal > 0){
                itemTotal.text = " $" + String.format(CommonUtils.getLocale(), "%.2f", item.itemTotal.displayPreDiscountSubtotal)
            }else if(item.itemTotal.displaySubtotal > 0){
                itemTotal.text = " $" + String.format(CommonUtils.getLocale(), "%.2f", item.itemTotal.displaySubtotal)
            }else{
                itemTotal.text = ""
            }
        }else{
            // Outside history mode the total comes from item.total, then
            // itemTotal.preDiscountSubtotal, and otherwise stays at the unit price. For example,
            // total 0 and preDiscountSubtotal 25000 give " $25.00".
            if(item.total > 0){
                unitPrice = item.total.toDouble() / 1000
            }else if(item.itemTotal != null && item.itemTotal.preDiscountSubtotal > 0){
                unitPrice = item.itemTotal.preDiscountSubtotal.toDouble() / 1000
            }
            itemTotal.text = " $" + String.format(CommonUtils.getLocale(), "%.2f", unitPrice)
        }

        CommonUtils.setTextViewStyle(context, totalPriceText, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, itemTotal, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        // Applied offer layout
        val appliedOfferLayout: ConstraintLayout = convertView.findViewById(R.id.applied_offer_layout)
        val itemOfferTitle: TextView = convertView.findViewById(R.id.applied_offer_item_title)
        CommonUtils.setTextViewStyle(context, itemOfferTitle, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        val itemReducedPrice: TextView = convertView.findViewById(R.id.reduced_price)
        CommonUtils.setTextViewStyle(context, itemReducedPrice,  TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        // Only the first discount is shown. An appliedDiscount of 1500 gives "(-$1.50)".
        if(item.itemDiscounts != null && item.itemDiscounts.isNotEmpty() && item.itemDiscounts[0] != null){
            itemOfferTitle.text = "[" + item.itemDiscounts[0].description + "]"
            val reducedPrise = item.itemDiscounts[0].appliedDiscount/1000.0
            val df = CommonUtils.getLocale("#0.00")
            itemReducedPrice.text = "(-$" + df.format(reducedPrise) + ")"
            appliedOfferLayout.visibility = View.VISIBLE
        }else{
            appliedOfferLayout.visibility = View.GONE
        }

        return convertView
    }

    /**
     * Appends rows to rootView in depth-first order. whiteSpace is the indent for this level, and
     * each nested level adds three more spaces.
     */
    private fun getModifiersView(rootView: LinearLayout, options: List<OrderSubItem>, whiteSpace: String){
        for (i in options.indices){
            var price = 0.0
            // History rows price an option by its basePrice, and other rows by its
            // itemTotal.total. If the chosen value is not positive, the price stays 0.
            if(isOrdersHistory){
                if(options[i].basePrice > 0){
                    price = options[i].basePrice.toDouble() / 1000
                }
            }else{
                if(options[i].itemTotal != null && options[i].itemTotal.total > 0){
                    price = options[i].itemTotal.total.toDouble() / 1000
                }
            }
            var quantityInfo: String = ""
            // A quantity of 1 or more adds a prefix, so 2 becomes "(2x) ".
            if(options[i].quantity >= 1){
                quantityInfo = "("+ options[i].quantity +"x) "
            }
            // The option title uses displayInfoTitle, then itemName. If both are null or empty,
            // only the quantity prefix is shown.
            var title: String = quantityInfo
            if(options[i].displayInfoTitle!=null && options[i].displayInfoTitle!!.isNotEmpty()){
                title = quantityInfo + options[i].displayInfoTitle
            } else if(options[i].itemName!=null && options[i].itemName!!.isNotEmpty()){
                title = quantityInfo + options[i].itemName
            }

            var price1: String = ""
            // Prices of 0.009 or less show no price text. For example, 500 becomes 0.5, which is
            // shown as "(+$0.50)".
            if(price > 0.009){
                val df = CommonUtils.getLocale( "#0.00" )
                price1 = "(+$" + df.format(price) + ")"
            }
            rootView.addView(getSingleModifierView(title, price1, whiteSpace, false))

            // The option's first discount is added as a coloured row, indented one level deeper
            // than the option itself.
            if(options[i].itemDiscounts != null && options[i].itemDiscounts.isNotEmpty()){
                val itemReducedPrice = options[i].itemDiscounts[0].appliedDiscount.toDouble()/1000
                val df = CommonUtils.getLocale( "#0.00" )
                val price1 = "(-$" + df.format(itemReducedPrice) + ")"
                rootView.addView(getSingleModifierView("["+ options[i].itemDiscounts[0].description +"]", price1, "$whiteSpace   ", true))
            }
            // Sub-options come straight after their parent and its discount row, so the tree order
            // is kept in the flat LinearLayout.
            if(options[i].options != null && options[i].options.isNotEmpty()){
                getModifiersView(rootView, options[i].options, "$whiteSpace   ")
            }
        }
    }

    /**
     * Builds a single modifier or discount row. The indent is added as leading spaces in the title
     * text, and the price string may be empty.
     */
    private fun getSingleModifierView(title: String, price: String, whiteSpace: String, isDiscountView: Boolean): View {
        val modifierView = layoutInflater!!.inflate(R.layout.order_transaction_item_option_layout, null)
        val itemOfferTitle = modifierView.findViewById<TextView>(R.id.offer_title)
        CommonUtils.setTextViewStyle(context, itemOfferTitle, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        itemOfferTitle.text = whiteSpace + title
        val offerPrice: TextView = modifierView.findViewById(R.id.offer_price)
        CommonUtils.setTextViewStyle(context, offerPrice, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        offerPrice.text = price

        // Each row is freshly inflated, so rows that are not discounts keep the layout's default
        // colours.
        if(isDiscountView){
            itemOfferTitle.setTextColor(context!!.resources.getColor(R.color.val_offer_savings_text_color))
            offerPrice.setTextColor(context!!.resources.getColor(R.color.val_offer_savings_text_color))
        }
        return modifierView
    }

    override fun getCount(): Int {
        // orderItems must be non-null here as well.
        return orderItems!!.size
    }

    override fun getItem(position: Int): OrderItem {
        return orderItems!![position]
    }

    override fun getItemId(position: Int): Long {
        // Item ids are just list positions, which is why hasStableIds returns false.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Implemented by the host screen to react when the instructions icon of a row is tapped.
     */
    interface TransactionItemAdapterListener {
        fun onInstructionsClicked(orderItem: OrderItem)
    }
}
