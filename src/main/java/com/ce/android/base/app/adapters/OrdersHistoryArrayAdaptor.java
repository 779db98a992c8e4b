package com.ce.android.base.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomOrderHistoryTwoColTableRow;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.swipe.CustomOrderHistoryTwoColTableRowOffer;
import com.ce.sdk.services.order.CopyOrderListener;
import com.ce.sdk.services.order.CopyOrderService;
import com.incentivio.sdk.data.jackson.order.Charge;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.Tax;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The context must be an AppCompatActivity because the adapter uses its support fragment manager
 * for dialogs, its layout inflater for heading views, and onBackPressed after error dialogs.
 */
public class OrdersHistoryArrayAdaptor extends BaseExpandableListAdapter {

    /**
     * The hosting activity is used to inflate and style views, resolve strings and drawables,
     * start the tracking intent and show alert dialogs.
     */
    private AppCompatActivity context;
    /**
     * Backs both the groups and the children, indexed by groupPosition. The adapter keeps this
     * reference as given, so any change the caller makes to the list shows up on the next bind.
     */
    private List<Order> expandableListDetail;

    private LayoutInflater layoutInflater;

    /**
     * The order id taken from the last reorder tap. It starts empty, and the service-connect
     * callback passes it to copyOrder, so the value from the latest tap is what gets copied once
     * binding finishes.
     */
    private String orderId = "";
    /**
     * The group position of the last reorder tap, handed back to the host by both the success path
     * and the SHOW_LOCATIONS dialog path.
     */
    private int position = 0;

    /**
     * The order whose reorder button was last tapped. Only the SHOW_LOCATIONS dialog path returns
     * it; the success path returns the order the service sends back instead.
     */
    private Order selectedOrder;

    /**
     * Passed unchanged to every per-card TransactionHistoryItemArrayAdapter, which builds the item
     * rows.
     */
    private TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener orderHistoryItemAdapterListener;

    /**
     * Null until setOrderHistoryAdaptorListener is called. Most callbacks below call it without a
     * null check, so set it before any view is bound or clicked.
     */
    private OrderHistoryAdaptorListener orderHistoryAdaptorListener = null;

    /**
     * Refreshed from ServiceConnectionsHolder on each copyOrder call and on each service connect,
     * then given copyOrderListener before use.
     */
    private CopyOrderService copyOrderService = null;

    public void setOrderHistoryAdaptorListener(OrderHistoryAdaptorListener orderHistoryAdaptorListener) {
        this.orderHistoryAdaptorListener = orderHistoryAdaptorListener;
    }

    /**
     * Callbacks to the host screen for button actions, progress display and the reorder hand-off.
     */
    public interface OrderHistoryAdaptorListener {
        public void onimHereButtonRootLayout(FrameLayout imHereButtonRootLayout);
        public void onCallButtonClicked(String locationid);
        public void progressShow(String message);
        public void progressDismiss();

        /**
         * isFromErrorDialog is true when the call comes from the SHOW_LOCATIONS dialog button with
         * selectedOrder, and false when it follows a successful copy with the returned order.
         */
        public void onReorderButtonClicked(int position, Order selectedOrder, boolean isFromErrorDialog);

        public void onMarkImHere(String orderId);
    }

    /**
     * Takes the inflater from the system service once, and uses it for both header and card
     * layouts.
     */
    public OrdersHistoryArrayAdaptor(AppCompatActivity context, List<Order> expandableListDetail, TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener orderHistoryItemAdapterListener) {
        this.context = context;
        this.expandableListDetail = expandableListDetail;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.orderHistoryItemAdapterListener = orderHistoryItemAdapterListener;
    }

    @Override
    public Object getChild( int groupPosition, int childPosititon) {
        // Each group has exactly one child, the detail card of the same order, so the child object
        // is simply the group's Order.
        return this.expandableListDetail.get( groupPosition );
    }

    @Override
    public long getChildId( int groupPosition, int childPosition) {
        // A constant id works here because getChildrenCount always reports one child per group.
        return 1;
    }

    @Override
    public View getChildView( int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Only a new card is inflated and set up. The call and contact buttons are hidden by brand
        // flags at this point and keep that state when the view is recycled.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.order_history_exp_child_card, null);
            final ViewHolder holder = new ViewHolder();
            holder.orderItemsView = (LinearLayout) convertView.findViewById(R.id.order_item_view);
            holder.orderSummary = (LinearLayout) convertView.findViewById(R.id.order_summary);
            holder.paymentSummary = (LinearLayout) convertView.findViewById(R.id.order_payment);
            holder.callButton = (Button) convertView.findViewById(R.id.order_history_call_button);
            holder.contactUsButton = (Button) convertView.findViewById(R.id.order_history_contact_us_button);
            holder.orderOptionNameTextView = (TextView) convertView.findViewById(R.id.order_option_name_textView);
            holder.imHereButtonRootLayout =  (FrameLayout) convertView.findViewById(R.id.imHereButtonRootLayout);
            holder.trackOrderButton = (Button) convertView.findViewById(R.id.track_order_button);
            CommonUtils.setTextViewStyle(context, holder.trackOrderButton, TextViewUtils.TextViewTypes.BUTTON);
            holder.imHereButtonLayout = (LinearLayout) convertView.findViewById(R.id.imHereButtonLayout);
            holder.imHereButton = (Button) convertView.findViewById(R.id.order_history_im_here);
            CommonUtils.setTextViewStyle(context, holder.imHereButton, TextViewUtils.TextViewTypes.BUTTON);
            if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCallStoreVisible()) {
                holder.callButton.setVisibility(View.GONE);
            }

            CommonUtils.setTextViewStyle(
                    context,
                    holder.callButton,
                    TextViewUtils.TextViewTypes.BUTTON
            );

            if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isContactUsVisible()) {
                holder.contactUsButton.setVisibility(View.GONE);
            }

            CommonUtils.setTextViewStyle(
                    context,
                    holder.contactUsButton,
                    TextViewUtils.TextViewTypes.BUTTON
            );

            convertView.setTag( holder );
        }

        final Order order = this.expandableListDetail.get( groupPosition );
        // Recycled or new, the card's holder always comes from the tag set at inflation.
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();

        CommonUtils.setTextViewStyle(
                context,
                finalHolder.orderOptionNameTextView,
                TextViewUtils.TextViewTypes.LABELS
        );

        if(order.getOrderOptionName() != null) {
            finalHolder.orderOptionNameTextView.setText(CommonUtils.convertToCamelCase(order.getOrderOptionName()));
            finalHolder.orderOptionNameTextView.setVisibility(View.VISIBLE);
        } else {
            finalHolder.orderOptionNameTextView.setVisibility(View.GONE);
        }

        //im here button
        if(order.isDisplayImHereButton()){
            // The click listener is set again on each bind so that the captured order is the one
            // now shown, not the one from a recycled view's previous order.
            finalHolder.imHereButtonRootLayout.setVisibility(View.VISIBLE);
            finalHolder.imHereButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    //hide button
                    orderHistoryAdaptorListener.onimHereButtonRootLayout(finalHolder.imHereButtonRootLayout);
                    // The host first gets the layout to hide it, then gets the order id to mark.
                    orderHistoryAdaptorListener.onMarkImHere(order.getOrderId());
                }
            });
            // Animation
            Animation anim = CommonUtils.getButtonBlinkAnimation();
            // The blink animation restarts on every bind while the button is visible.
            finalHolder.imHereButtonLayout.startAnimation(anim);
        }else {
            finalHolder.imHereButtonRootLayout.setVisibility(View.GONE);
        }


        /*
        * Order Tracking Url
        * */
        if(order.getTrackingUrl() != null){
            finalHolder.trackOrderButton.setVisibility(View.VISIBLE);
            finalHolder.trackOrderButton.setOnClickListener(v -> {
                // Opens the tracking URL with ACTION_VIEW, so whatever app handles that URI shows
                // it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(order.getTrackingUrl()));
                context.startActivity(i);
            });
        } else {
            finalHolder.trackOrderButton.setVisibility(View.GONE);
        }

        // Rows are appended on every bind, so clearing first stops a recycled card from collecting
        // rows from earlier orders.
        finalHolder.orderSummary.removeAllViews();
        OrderTotal transTotalDetails = order.getOrderTotal();

        // Tax and charge amounts use this "#0.00" formatter, while the subtotal, tip, discount and
        // total rows use String.format with "%.2f" in CommonUtils' locale.
        NumberFormat formatDollas = CommonUtils.getLocale("#0.00");


        // Every block from the subtotal down to the fulfil time is inside this check. Without a
        // total, none of those views is touched in this bind.
        if(transTotalDetails != null) {

            CustomOrderHistoryTwoColTableRow subtotalRowNo = new CustomOrderHistoryTwoColTableRow(context);
            // "%.2f" gives two decimals, so a subtotal of 12.5 shows as 12.50.
            subtotalRowNo.addRow(context.getString(R.string.text_subtotal), String.format(CommonUtils.getLocale(), "%.2f", transTotalDetails.getDisplaySubtotal()));
            finalHolder.orderSummary.addView(subtotalRowNo);

            // The charges heading sits after the subtotal row and before the tax and charge rows.
            addChargesText(finalHolder);

            if(transTotalDetails.getTaxSummary() != null) {
                // One row per tax. If both case flags are set, the lower-case flag wins because it
                // is checked first.
                for(Tax taxDetails : transTotalDetails.getTaxSummary().getTaxes()) {
                    CustomOrderHistoryTwoColTableRow taxRow = new CustomOrderHistoryTwoColTableRow(context);
                    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTaxLowerCaseEnabled()) {
                        taxRow.addRow(taxDetails.getTaxDescription().toLowerCase(), formatDollas.format(taxDetails.getDisplayTaxAmountApplied()));
                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTaxUpperCaseEnabled()) {
                        taxRow.addRow(taxDetails.getTaxDescription().toUpperCase(), formatDollas.format(taxDetails.getDisplayTaxAmountApplied()));
                    } else {
                        taxRow.addRow(taxDetails.getTaxDescription(), formatDollas.format(taxDetails.getDisplayTaxAmountApplied()));
                    }
                    finalHolder.orderSummary.addView(taxRow);
                }
            }

            if(transTotalDetails.getChargeSummary() != null) {
                // One row per charge, each with its own description and amount.
                for(Charge transChargeDetails : transTotalDetails.getChargeSummary().getCharges()) {
                    CustomOrderHistoryTwoColTableRow tableChargeRow = new CustomOrderHistoryTwoColTableRow(this.context);
                    tableChargeRow.addRow(transChargeDetails.getChargeDescription(), formatDollas.format(transChargeDetails.getDisplayChargeApplied()));
                    finalHolder.orderSummary.addView(tableChargeRow);
                }
            }


            double totalgratuity = transTotalDetails.getDisplayGratuity();

            CustomOrderHistoryTwoColTableRow tipTableRow = new CustomOrderHistoryTwoColTableRow(this.context);

            // The tip row is always built but added only when the gratuity is above zero, so a tip
            // of 0 adds no row.
            tipTableRow.addRow(context.getString(R.string.order_cart_tip_label_text), String.format(CommonUtils.getLocale(), "%.2f", totalgratuity));

            if(totalgratuity > 0) {
                finalHolder.orderSummary.addView(tipTableRow);
            }

            double totalOffer = transTotalDetails.getDisplayTotalDiscountApplied();
            CustomOrderHistoryTwoColTableRowOffer discounTableRow = new CustomOrderHistoryTwoColTableRowOffer(this.context);
            // The discount uses the Offer row type and, like the tip, is added only when greater
            // than zero.
            discounTableRow.addRow(context.getString(R.string.order_cart_offer_label_text), String.format(CommonUtils.getLocale(), "%.2f",  totalOffer));
            if(totalOffer > 0) {
                finalHolder.orderSummary.addView(discounTableRow);
            }

            CustomOrderHistoryTwoColTableRow totalTableRow = new CustomOrderHistoryTwoColTableRow(this.context);
            // The order total row is always added whenever a total exists.
            totalTableRow.addRow(context.getString(R.string.text_ordertotal), String.format(CommonUtils.getLocale(), "%.2f", transTotalDetails.getDisplayTotal()));
            finalHolder.orderSummary.addView(totalTableRow);

            // With the brand flag off, the order id block is neither shown nor hidden here, so it
            // keeps its layout default or its recycled state.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderIdShowInHistory()) {
                finalHolder.orderIdHolder = (View)convertView.findViewById(R.id.order_id_block);
                if(order.getOrderNumber() != null) {
                    finalHolder.orderIdHolder.setVisibility(View.VISIBLE);
                    finalHolder.orderIdCaptionTextView = (TextView) convertView.findViewById(R.id.order_id_label);
                    if(finalHolder.orderIdCaptionTextView != null) {
                        // Captions use LABELS style unless the FlyPie flag is set, which switches
                        // them to PAST_ORDER_HEADER. The store and time blocks below follow the
                        // same rule.
                        if (!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                            CommonUtils.setTextViewStyle(
                                    context,
                                    finalHolder.orderIdCaptionTextView,
                                    TextViewUtils.TextViewTypes.LABELS
                            );
                        } else {
                            CommonUtils.setTextViewStyle(
                                    context,
                                    finalHolder.orderIdCaptionTextView,
                                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
                            );
                        }
                    }
                    finalHolder.orderIdTextView = (TextView) convertView.findViewById(R.id.order_id_text);
                    if(finalHolder.orderIdTextView != null) {
                        // The order number uses PRICE styling in both UI modes.
                        CommonUtils.setTextViewStyle(context, finalHolder.orderIdTextView, TextViewUtils.TextViewTypes.PRICE);
                        finalHolder.orderIdTextView.setText(order.getOrderNumber());
                    }
                } else {
                    finalHolder.orderIdHolder.setVisibility(View.GONE);
                }
            }

            finalHolder.orderOptionInfoTextView = (TextView) convertView.findViewById(R.id.order_option_info);
            // Instructions are shown only when non-null and non-empty; otherwise the view is
            // hidden.
            if(order.getOrderOptionInstructions() != null && !(order.getOrderOptionInstructions().isEmpty())) {

                if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                    CommonUtils.setTextViewStyle(
                            context,
                            finalHolder.orderOptionInfoTextView,
                            TextViewUtils.TextViewTypes.LABELS
                    );
                } else {
                    CommonUtils.setTextViewStyle(
                            context,
                            finalHolder.orderOptionInfoTextView,
                            TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
                    );
                }

                finalHolder.orderOptionInfoTextView.setText(order.getOrderOptionInstructions());
                finalHolder.orderOptionInfoTextView.setVisibility(View.VISIBLE);
            } else {
                finalHolder.orderOptionInfoTextView.setVisibility(View.GONE);
            }

            finalHolder.storeNameHolder = (View)convertView.findViewById(R.id.store_name_block);
            // The store block shows only when the brand flag is set and the order has a location
            // name; either missing hides it.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isStoreNameShowInHistory()) {
                if(order.getLocationName() != null) {

                    finalHolder.storeNameHolder.setVisibility(View.VISIBLE);

                    finalHolder.storeNameCaptionTextView = (TextView) convertView.findViewById(R.id.store_name_label);
                    if(finalHolder.storeNameCaptionTextView != null) {
                        if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                            CommonUtils.setTextViewStyle(
                                    context,
                                    finalHolder.storeNameCaptionTextView,
                                    TextViewUtils.TextViewTypes.LABELS
                            );
                        } else {
                            CommonUtils.setTextViewStyle(
                                    context,
                                    finalHolder.storeNameCaptionTextView,
                                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
                            );
                        }
                    }
                    finalHolder.storeNameTextView = (TextView) convertView.findViewById(R.id.store_name);
                    // This stores the same holder object that the tag already points to.
                    convertView.setTag( finalHolder );
                    if(finalHolder.storeNameTextView != null) {
                        if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                            CommonUtils.setTextViewStyle(context, finalHolder.storeNameTextView, TextViewUtils.TextViewTypes.PRICE);
                        } else {
                            CommonUtils.setTextViewStyle(context, finalHolder.storeNameTextView, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER);
                        }
                        finalHolder.storeNameTextView.setText(order.getLocationName());
                    }
                } else {
                    finalHolder.storeNameHolder.setVisibility(View.GONE);
                }
            }else {
                finalHolder.storeNameHolder.setVisibility(View.GONE);
            }

            finalHolder.orderTimeHolder = (View)convertView.findViewById(R.id.order_time_block);
            // The time block is shown only when the order has a fulfil time, formatted by
            // CommonUtils' past-order formatter.
            if(order.getOrderFulfillTime() != null) {
                finalHolder.orderTimeCaptionTextView = (TextView) convertView.findViewById(R.id.order_time_label);
                if(finalHolder.orderTimeCaptionTextView != null) {
                    if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                        CommonUtils.setTextViewStyle(
                                context,
                                finalHolder.orderTimeCaptionTextView,
                                TextViewUtils.TextViewTypes.LABELS
                        );
                    } else {
                        CommonUtils.setTextViewStyle(
                                context,
                                finalHolder.orderTimeCaptionTextView,
                                TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
                        );
                    }
                }
                finalHolder.orderTimeHolder.setVisibility(View.VISIBLE);
                finalHolder.orderTimeTextView = (TextView) convertView.findViewById(R.id.order_time_text);
                if(finalHolder.orderTimeTextView != null) {
                    if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                        CommonUtils.setTextViewStyle(context, finalHolder.orderTimeTextView, TextViewUtils.TextViewTypes.PRICE);
                    } else {
                        CommonUtils.setTextViewStyle(context, finalHolder.orderTimeTextView, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER);
                    }
                    finalHolder.orderTimeTextView.setText(CommonUtils.formatterRequestDateTimeForPassOrders(order.getOrderFulfillTime()));
                }
            } else {
                finalHolder.orderTimeHolder.setVisibility(View.GONE);
            }
        }


        // Cleared for the same reason as orderSummary: payment rows are appended on every bind.
        finalHolder.paymentSummary.removeAllViews();


        // Only the first check's payments are listed, even when the order has more checks.
        if(order.getChecks() != null && !(order.getChecks().isEmpty())) {

            if(order.getChecks().get(0).getPayments() != null && !(order.getChecks().get(0).getPayments().isEmpty())) {

                finalHolder.paymentSummary.setVisibility(View.VISIBLE);

                // The payment heading is added before any rows, once the first check has at least
                // one payment.
                addPaymentText(finalHolder);

                for(int i = 0; i < order.getChecks().get(0).getPayments().size(); i++) {


                    // A payment with both a card type and last four digits adds two rows, with the
                    // number masked: last four 1234 shows as "xxxx xxxx xxxx 1234". A payment
                    // missing either value hides the whole section, and a later complete payment
                    // does not show it again because VISIBLE is set only before the loop.
                    if((order.getChecks().get(0).getPayments().get(i).getCardType() != null)
                            && (order.getChecks().get(0).getPayments().get(i).getLastFour() != null)) {
                        CustomOrderHistoryTwoColTableRow paymentRow = new CustomOrderHistoryTwoColTableRow(context);
                        // The price mark is hidden because these values are card details, not
                        // amounts.
                        paymentRow.hidePriceMark();
                        paymentRow.addRow(context.getString(R.string.order_histrory_crad_type), order.getChecks().get(0).getPayments().get(i).getCardType());
                        finalHolder.paymentSummary.addView(paymentRow);

                        CustomOrderHistoryTwoColTableRow paymentRow2 = new CustomOrderHistoryTwoColTableRow(context);
                        paymentRow2.hidePriceMark();
                        paymentRow2.addRow(context.getString(R.string.order_histrory_crad_no), "xxxx xxxx xxxx " + order.getChecks().get(0).getPayments().get(i).getLastFour());
                        finalHolder.paymentSummary.addView(paymentRow2);

                    } else {
                        finalHolder.paymentSummary.setVisibility(View.GONE);
                    }


                }

            } else {
                finalHolder.paymentSummary.setVisibility(View.GONE);
            }
        }else {
            finalHolder.paymentSummary.setVisibility(View.GONE);
        }



        // These instruction views are looked up on every bind rather than cached at inflation.
        finalHolder.specialInstructionLayout = (LinearLayout) convertView.findViewById(R.id.specialInstructionLayout);
        finalHolder.specialInstructionTitleTextView = (TextView) convertView.findViewById(R.id.specialInstructionTitleTextView);
        finalHolder.specialInstructionDetailTextView = (TextView) convertView.findViewById(R.id.specialInstructionDetailTextView);

        // The special instruction shows only when both the information title and the user's
        // response are non-empty.
        if(order.getOrderOptionInformation() != null && !(order.getOrderOptionInformation().isEmpty()) && order.getOrderOptionUserResponse() != null && (!order.getOrderOptionUserResponse().isEmpty())) {
            finalHolder.specialInstructionTitleTextView.setText(order.getOrderOptionInformation());
            finalHolder.specialInstructionDetailTextView.setText(order.getOrderOptionUserResponse());
            finalHolder.specialInstructionLayout.setVisibility(View.VISIBLE);
        } else {
            finalHolder.specialInstructionLayout.setVisibility(View.GONE);
        }

        finalHolder.orderInstructionLayout = (LinearLayout) convertView.findViewById(R.id.orderInstructionLayout);
        finalHolder.orderInstructionDetailTextView = (TextView) convertView.findViewById(R.id.orderInstructionDetailTextView);

        if(order.getOrderInstructions() != null && !(order.getOrderInstructions().isEmpty())) {
            finalHolder.orderInstructionLayout.setVisibility(View.VISIBLE);
            finalHolder.orderInstructionDetailTextView.setText(order.getOrderInstructions());
        } else {
            finalHolder.orderInstructionLayout.setVisibility(View.GONE);
        }

        finalHolder.deliveryInstructionLayout = (LinearLayout) convertView.findViewById(R.id.deliveryInstructionLayout);
        finalHolder.deliveryInstructionDetailTextView = (TextView) convertView.findViewById(R.id.deliveryInstructionDetailTextView);

        if(order.getDeliveryInstructions() != null && !(order.getDeliveryInstructions().isEmpty())) {
            finalHolder.deliveryInstructionLayout.setVisibility(View.VISIBLE);
            finalHolder.deliveryInstructionDetailTextView.setText(order.getDeliveryInstructions());
        } else {
            finalHolder.deliveryInstructionLayout.setVisibility(View.GONE);
        }

        boolean isDiscountsApplied = false;

        // Discounts count as applied when the first entry is non-null. The item adapter receives
        // this flag for every item row.
        if(order.getOrderDiscounts() != null && !order.getOrderDiscounts().isEmpty()) {
            if(order.getOrderDiscounts().get(0) != null) {
                isDiscountsApplied = true;
            }

        }

        // The cast requires getOrderItems to return an ArrayList or null.
        final ArrayList<OrderItem> orderItems = (ArrayList<OrderItem>) order.getOrderItems();

        if(orderItems != null) {
            finalHolder.orderItemsView.setVisibility(View.VISIBLE);
            // A new item adapter is created on each bind for this order's items, then expanded
            // into plain views.
            finalHolder.orderHistoryItemArrayAdapter = new TransactionHistoryItemArrayAdapter(this.context, orderItems, orderHistoryItemAdapterListener, true, isDiscountsApplied);
            generateOrderItemsView(finalHolder.orderHistoryItemArrayAdapter, finalHolder.orderItemsView);
        } else {
            finalHolder.orderItemsView.setVisibility(View.GONE);
        }

        // The call listener is replaced on each bind so that it reports this order's location id.
        finalHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                orderHistoryAdaptorListener.onCallButtonClicked(order.getLocationId());
            }
        });


        finalHolder.contactUsButton.setOnClickListener(v -> {

            // The subject is built from up to three parts, in this order: date, location, order
            // number. Each part is added only when its brand flag is on and the order has the
            // value; with none, the subject stays empty.
            String subject = "";

            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isEnabledDateWithSubject() && order.getOrderFulfillTime() != null) {
                // The fulfil time is formatted in US locale with a literal " at ", for example
                // month name, day, year, then twelve-hour time with AM/PM, and "UTC" is passed to
                // the helper as the time zone.
                subject = subject + context.getString(  R.string.email_subject_with_date_text,CommonUtilsKt.INSTANCE.getDateTimeString(order.getOrderFulfillTime(), new SimpleDateFormat("MMMM dd yyyy' at 'hh:mm a", Locale.US),"UTC"));
            }
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isEnabledLocationWithSubject() && order.getLocationName() != null) {
                subject = subject + context.getString(  R.string.email_subject_with_location_text, order.getLocationName());
            }
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isEnabledOrderNumberWithSubject() && order.getOrderNumber() != null) {
                subject = subject + context.getString(  R.string.email_subject_with_order_number_text, order.getOrderNumber());
            }
            CommonUtilsKt.INSTANCE.contactUsViaEmail(context, subject);


        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one so that every order expands to a single detail card.
        return 1;
    }

    @Override
    public Order getGroup(int groupPosition) {
        // Returns the typed Order; getGroupView uses it as the header's model.
        return this.expandableListDetail.get( groupPosition );
    }

    @Override
    public int getGroupCount() {
        return this.expandableListDetail.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id comes from the order id, so it follows the order when the list changes.
        String groupOrderId = this.expandableListDetail.get(groupPosition).getOrderId();
        return groupOrderId != null ? groupOrderId.hashCode() : groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_history_exp_header_card, null);
            ViewHolder holder = new ViewHolder();
            holder.orderItem  = (TextView) convertView.findViewById(R.id.order_id);
            holder.orderPrice = (TextView) convertView.findViewById(R.id.price);
            holder.orderDate  = (TextView) convertView.findViewById(R.id.date);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.status);
            holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            holder.devideroneTextView = (TextView) convertView.findViewById(R.id.divider_one) ;
            holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.main_container);
            holder.spaceView = (FrameLayout) convertView.findViewById(R.id.space_view);

            CommonUtils.setTextViewStyle(
                    context,
                    holder.orderPrice,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
            );

            CommonUtils.setTextViewStyle(
                    context,
                    holder.orderDate,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
            );

            CommonUtils.setTextViewStyle(
                    context,
                    holder.orderStatus,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
            );

            CommonUtils.setTextViewStyle(
                    context,
                    holder.storeName,
                    TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
            );

            CommonUtils.setTextViewStyle(
                    context,
                    holder.orderItem,
                    TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE
            );

            holder.indicatorImageView = (ImageView) convertView.findViewById(R.id.order_history_indicator);

            holder.reorderButton = (Button)convertView.findViewById(R.id.reorder_button);

            // The reorder button is hidden at inflation when the brand disables it or when only
            // the location view is enabled, and it stays hidden on recycle.
            if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isReorderButtonInPastOrderEnabled() || CommonUtils.isOnlyLocationViewEnabled()) {
                holder.reorderButton.setVisibility(View.GONE);
            }

            CommonUtils.setTextViewStyle(
                    context,
                    holder.reorderButton,
                    TextViewUtils.TextViewTypes.BUTTON
            );
            convertView.setTag( holder );
        }
        Order transactionModel = getGroup(groupPosition);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        Drawable drawable;
        // An expanded header uses the expanded background and hides the spacer so that it joins
        // the card below it. A collapsed header keeps the spacer between cards.
        if(isExpanded){
            drawable =  ResourcesCompat.getDrawable(context.getResources(), R.drawable.expandable_list_view_parent_background_expaned, null);
            holder.spaceView.setVisibility(View.GONE);
        } else {
            drawable =  ResourcesCompat.getDrawable(context.getResources(), R.drawable.expandable_list_view_parent_background, null);
            holder.spaceView.setVisibility(View.VISIBLE);
        }
        holder.mainContainer.setBackground(drawable);


        holder.indicatorImageView.setImageResource( isExpanded ? R.drawable.indicator_up :  R.drawable.indicator_down);

        // The header title is the first item's title plus a count of the rest. With 3 items it
        // shows the title, then "+ 2 ", then the text_more string. With a missing or empty item
        // list the title is cleared.
        if(transactionModel.getOrderItems() != null && !transactionModel.getOrderItems().isEmpty() && transactionModel.getOrderItems().get(0) != null) {
            String displayTitle = transactionModel.getOrderItems().get(0).getDisplayInfoTitle();
            // Counting through the stream includes null entries after the first, so they add to
            // the "+ n" figure.
            long extraItemCount = transactionModel.getOrderItems().stream().count()-1;
            if(extraItemCount == 0) {

                holder.orderItem.setText(CommonUtils.getFormattedText(displayTitle));

            } else {
                String extraItemDisplay = displayTitle + " + " + extraItemCount + " " + context.getString(R.string.text_more);
                holder.orderItem.setText(CommonUtils.getFormattedText(extraItemDisplay));
            }
        } else {
            holder.orderItem.setText("");
        }

        OrderTotal transTotalDetails = transactionModel.getOrderTotal();

        if(transTotalDetails != null) {
            // The currency sign is a fixed "$" before "%.2f", so a total of 25 shows as $25.00.
            String price = "$" + String.format(CommonUtils.getLocale(), "%.2f",  transTotalDetails.getDisplayTotal());
            holder.orderPrice.setText(price);
        } else {
            holder.orderPrice.setText("");
        }

        if(transactionModel.getOrderType() != null) {
            holder.orderStatus.setText(CommonUtils.convertToCamelCase(transactionModel.getOrderType()));
            holder.orderStatus.setVisibility(View.VISIBLE);
        } else {
            holder.orderStatus.setVisibility(View.GONE);
        }


        if(transactionModel.getLocationName() != null) {
            holder.storeName.setText(CommonUtils.getFormattedText(transactionModel.getLocationName()));
            holder.storeName.setVisibility(View.VISIBLE);
            holder.devideroneTextView.setVisibility(View.VISIBLE);
        } else {
            holder.storeName.setVisibility(View.GONE);
            holder.devideroneTextView.setVisibility(View.GONE);
        }

        String closedTime = transactionModel.getClosedTime();

        // The closed time is shown as month and day only; see getClosedDate.
        holder.orderDate.setText(getClosedDate(closedTime));

        // copy order
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);

        // The order and position are tagged on the button, and the click handler reads them back
        // from the tapped view, so it always works on the order this header shows now.
        holder.reorderButton.setTag(R.string.view_tag_key_order, transactionModel);
        holder.reorderButton.setTag(R.string.view_tag_key_position, groupPosition);
        holder.reorderButton.setOnClickListener(v -> {
            Order taggedOrder = (Order) v.getTag(R.string.view_tag_key_order);
            // These go into fields because the copy result and any error dialog arrive later, in
            // callbacks that have no access to the view.
            position = (int) v.getTag(R.string.view_tag_key_position);

            selectedOrder = taggedOrder;
            orderId = taggedOrder.getOrderId();
            // Listens again, so that the service's connect resumes this copy and not the
            // transaction adapter's, whose order id is never set.
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            // The copy either starts at once or waits for the service to bind; see copyOrder.
            copyOrder(orderId);
        });

        return convertView;
    }

    /**
     * Inflates a summary heading and appends it to orderSummary. It uses TITLE style, or
     * CUSTOM_POINTS_DESCRIPTION under FlyPie, with caps following CommonUtils' upper-case title
     * setting.
     */
    private void addOrderSummeryText(final ViewHolder finalHolder) {
        LayoutInflater inflater = context.getLayoutInflater();
        View cardView = (View)inflater.inflate(R.layout.view_order_summery_text, null);
        TextView labelImageView = (TextView)cardView.findViewById(R.id.order_summery_text);
        if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
            CommonUtils.setTextViewStyle(
                    context,
                    labelImageView,
                    TextViewUtils.TextViewTypes.TITLE
            );
        } else {
            CommonUtils.setTextViewStyle(
                    context,
                    labelImageView,
                    TextViewUtils.TextViewTypes.CUSTOM_POINTS_DESCRIPTION
            );
        }
        labelImageView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        finalHolder.orderSummary.addView(cardView);
    }

    /**
     * Reuses the payment heading layout with the charges text. It always uses TITLE style,
     * whatever the FlyPie flag.
     */
    private void addChargesText(final ViewHolder finalHolder) {
        LayoutInflater inflater = context.getLayoutInflater();
        View cardView = inflater.inflate(R.layout.view_payment_text, null, false);
        TextView labelImageView = (TextView)cardView.findViewById(R.id.payment);
        labelImageView.setText(context.getString(  R.string.charges_text));
        CommonUtils.setTextViewStyle(
                context,
                labelImageView,
                TextViewUtils.TextViewTypes.TITLE
        );
        labelImageView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        finalHolder.orderSummary.addView(cardView);
    }

    /**
     * Appends the payment heading, keeping the layout's own text, to paymentSummary. Its style
     * depends on the FlyPie flag, like the summary heading.
     */
    private void addPaymentText(final ViewHolder finalHolder) {
        LayoutInflater inflater = context.getLayoutInflater();
        View cardView = inflater.inflate(R.layout.view_payment_text, null, false);
        TextView labelImageView = (TextView)cardView.findViewById(R.id.payment);

        if(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
            CommonUtils.setTextViewStyle(
                    context,
                    labelImageView,
                    TextViewUtils.TextViewTypes.TITLE
            );
        } else {
            CommonUtils.setTextViewStyle(
                    context,
                    labelImageView,
                    TextViewUtils.TextViewTypes.CUSTOM_POINTS_DESCRIPTION
            );
        }
        labelImageView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        finalHolder.paymentSummary.addView(cardView);
    }

    /**
     * One holder type serves both header and card layouts. Each layout fills only its own fields,
     * and the rest stay null for that view.
     */
    private static class ViewHolder {
        TextView orderItem;
        TextView orderPrice;
        TextView orderDate;
        TextView storeName;
        TextView devideroneTextView;
        TextView orderStatus;
        TextView specialInstructionTitleTextView;
        TextView specialInstructionDetailTextView;
        TextView orderInstructionDetailTextView;
        TextView deliveryInstructionDetailTextView;
        TextView orderIdCaptionTextView;
        TextView orderIdTextView;
        TextView orderTimeCaptionTextView;
        TextView orderTimeTextView;
        TextView storeNameCaptionTextView;
        TextView storeNameTextView;
        TextView orderOptionNameTextView;
        TextView orderOptionInfoTextView;
        View orderIdHolder;
        View orderTimeHolder;
        View storeNameHolder;

        Button callButton;
        Button contactUsButton;

        LinearLayout imHereButtonLayout;
        Button imHereButton;

        LinearLayout mainContainer;

        ImageView  indicatorImageView;
        LinearLayout orderItemsView;
        LinearLayout orderSummary;
        LinearLayout paymentSummary;
        LinearLayout specialInstructionLayout;
        LinearLayout orderInstructionLayout;
        LinearLayout deliveryInstructionLayout;

        /**
         * Replaced on each card bind, and kept only so the item adapter stays tied to the card
         * showing it.
         */
        TransactionHistoryItemArrayAdapter  orderHistoryItemArrayAdapter;
        FrameLayout imHereButtonRootLayout;
        Button trackOrderButton;
        Button reorderButton;

        FrameLayout spaceView;

    }

    @Override
    public boolean hasStableIds() {
        // Stable ids rely on getGroupId's order-id hash. Two distinct order ids with equal hash
        // codes would share an id.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail cards are not selectable; all interaction on them goes through their buttons.
        return false;
    }

    /**
     * Parses the string through CommonUtils.getDate, then formats it as full month name and
     * two-digit day, using the device's default locale and time zone.
     */
    private String getClosedDate(final String closedTime){
        String date = "";
        Date closedDate = CommonUtils.getDate(closedTime);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        String time = sdf.format(closedDate);

        date = time;

        return  date;
    }

    /**
     * Item views are added straight into a LinearLayout instead of a nested list, so every item is
     * built at once with no recycling. Old children are removed first so that rebinding does not
     * duplicate them.
     */
    private void generateOrderItemsView(ListAdapter mAdapter, LinearLayout listView) {
        if(mAdapter != null){
            int count = mAdapter.getCount();
            listView.removeAllViewsInLayout();
            for (int i = 0; i < count; i++) {
                listView.addView(mAdapter.getView(i, null, listView));
            }
        }
    }


    // copy re-order

    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType customType) {
            // Maps the dialog buttons of copy-order errors, and of the no-internet alert, to host
            // actions.
            switch (buttonEvent) {
                // RETRY only dismisses the progress display; it does not call copyOrder again.
                case RETRY:
                    orderHistoryAdaptorListener.progressDismiss();
                    break;
                case OK:
                // OK and DISMISS both dismiss progress and then leave the screen through the
                // activity's back handling.
                case DISMISS:
                    orderHistoryAdaptorListener.progressDismiss();
                    context.onBackPressed();
                    break;
                // Hands the stored position and selectedOrder to the host with isFromErrorDialog
                // set to true.
                case SHOW_LOCATIONS:
                    if(orderHistoryAdaptorListener!=null){
                        orderHistoryAdaptorListener.onReorderButtonClicked(position,selectedOrder,true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the result of copyOrderService.copyOrder. It is attached to the service before each
     * call and on each connect.
     */
    private CopyOrderListener copyOrderListener = new CopyOrderListener() {
        @Override
        public void onCopyOrderRequestServiceSuccess(Order order) {
            orderHistoryAdaptorListener.progressDismiss();
            if(orderHistoryAdaptorListener!=null){
                // The host gets the order returned by the service, not selectedOrder, along with
                // the stored position.
                orderHistoryAdaptorListener.onReorderButtonClicked(position,order,false);
            }
        }

        @Override
        public void onCopyOrderRequestServiceError(IncentivioException e) {
            // A 404 status shows the item-not-available dialog. Any other status, or a null
            // exception, shows the generic error dialog.
            if (e != null && e.getStatusCode() == 404) {
                CommonUtils.displayAlertDialog(context.getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_ITEM_ERROR, context.getResources().getString(R.string.item_not_available_message));
            } else {
                CommonUtils.displayAlertDialog(context.getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
            orderHistoryAdaptorListener.progressDismiss();
        }
    };

    /**
     * ServiceConnectionsHolder keeps one listener. getGroupView registers this one on every header
     * bind and again on each reorder tap, so a later registration elsewhere would take over
     * connect events.
     */
    private ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
        @Override
        public void onServiceConnected(int serviceID) {
            // The copy-order service is the one copyOrder binds. On connect, the pending copy
            // resumes with the orderId stored by the last reorder tap.
            switch (serviceID) {
                // copy order service
                case ServiceConnectionsHolder.COPY_ORDER_SERVICE:
                    // The service is fetched from the holder again because it only becomes
                    // available once the bind completes.
                    copyOrderService = ServiceConnectionsHolder.getInstance().getCopyOrderService();
                    if (copyOrderService != null) {
                        copyOrderService.setCopyOrderListener(copyOrderListener);
                        copyOrder(orderId);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(int serviceID) {
        }
    };


    /**
     * Progress is shown first and stays up until a result, an error dialog button or the connect
     * retry takes over. Without a network connection it shows the no-internet dialog. If the
     * service is already connected, it copies right away and sends a thrown exception to the error
     * callback. Otherwise it binds the service, and onServiceConnected calls this method again. A
     * null service or null orderId leads to no call, and progress stays showing.
     */
    private void copyOrder(String orderId){
        orderHistoryAdaptorListener.progressShow(context.getString(R.string.prog_title_copy_order));
        if (!CommonUtils.isConnectionAvailable(context)) {
            CommonUtils.displayAlertDialog(context.getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        } else {
            if (ServiceConnectionsHolder.getInstance().isCopyOrderServiceConnected()) {
                copyOrderService = ServiceConnectionsHolder.getInstance().getCopyOrderService();
                if (copyOrderService != null) {
                    if(orderId != null){
                        copyOrderService.setCopyOrderListener(copyOrderListener);
                        try {
                            // On success the service reports through copyOrderListener, which was
                            // attached just before this call.
                            copyOrderService.copyOrder(orderId);
                        } catch (IncentivioException e) {
                            copyOrderListener.onCopyOrderRequestServiceError(e);
                        }
                    }
                }
            } else {
                // bind the copy order service
                IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.COPY_ORDER_SERVICE);
            }
        }
    }



}
