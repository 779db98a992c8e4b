package com.ce.android.base.app.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ViewOrderItemArrayAdapter;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.CustomTwoColTableRow;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.ce.sdk.services.order.ViewOrderService;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.order.Charge;
import com.incentivio.sdk.data.jackson.order.ChargeSummary;
import com.incentivio.sdk.data.jackson.order.DeliveryInfo;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderSubItem;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.Tax;
import com.incentivio.sdk.data.jackson.order.TaxSummary;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class ViewOrderCart.
 * Activity from where you can checkout or select offers
 */
@SuppressWarnings ("deprecation")
public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener,
    OrderViewListener, DeleteOrderItemListener, OrderOffersListener, OrderOfferApplyListener,
    OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {
    private static final String TAG = ViewOrderCart.class.getSimpleName();

    private TextView lblCharges;
    private LinearLayout orderSummary;
    private TextView valSubTotal;
    private TextView valDeliveryAddress;
    private Button buttonCheckout;

    private ListView orderItemListView;

    private List<OrderItem> orderItemList;

    private int appliedOfferCount;
    private ImageView imageViewOffer;

    private LinearLayout orderDiscountsLayout;
    private OrderDiscount orderDiscount;

    private LinearLayout offerSavingsLayout;

    private String orderID;
    private boolean isGetViewOrderError = false;

    private ViewOrderService viewOrderService = null;

    private TextView offerTextView;

    private LinearLayout deliveryAddressLayout;

    private TextView totalItemCount;
    private EditText totalEditText;
    private EditText deliveryInstructionEditText;
    private EditText orderNoteEditText;

    private CardView deliveryCardView;
    private CardView deliveryInstructionsCard;

    private int recommendationItemQuantityToAdd;
    private Item recommendationItemToAdd;

    private final NumberFormat formatter = CommonUtils.getLocale("#0.00");
    private OrderTotal orderTotal;
    private double orderSubTotal;
    private TextView valOfferSavings, valOfferSavingsPrice;
    private TextView orderDiscountsTitle;
    private TextView orderDiscountsPrice;

    private boolean isOrderLevelOfferApplied = false;

    private void setUiValues(Order theOrder) {

        if (theOrder.getDelivery() != null) {
            DeliveryInfo deliveryInfo = theOrder.getDelivery();
            // Non-empty instructions from the server win and are copied into OrderManager.
            // Otherwise the locally kept instructions are restored.
            if (deliveryInfo.getDeliveryInstructions() != null && deliveryInfo.getDeliveryInstructions().length() > 0) {
                deliveryInstructionEditText.setText(deliveryInfo.getDeliveryInstructions());
                OrderManager.getOrderManagerInstance().setDeliveryInstructions(deliveryInfo.getDeliveryInstructions());
            }
            else if (OrderManager.getOrderManagerInstance().getDeliveryInstructions() != null) {
                deliveryInstructionEditText.setText(OrderManager.getOrderManagerInstance().getDeliveryInstructions());
            }
            if (orderNoteEditText != null && OrderManager.getOrderManagerInstance().getOrderNote() != null) {
                orderNoteEditText.setText(OrderManager.getOrderManagerInstance().getOrderNote());
            }

            // For delivery orders, the address held by OrderManager is preferred over the order's
            // own address. A non-blank apartment or suite is put in front with ", ".
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                && OrderManager.getOrderManagerInstance().getFullAddress() != null) {
                deliveryAddressLayout.setVisibility(View.VISIBLE);
                if (OrderManager.getOrderManagerInstance().getAptSuite() != null && !OrderManager.getOrderManagerInstance().getAptSuite().trim().equalsIgnoreCase("")) {
                    valDeliveryAddress.setText(OrderManager.getOrderManagerInstance().getAptSuite() + ", " + OrderManager.getOrderManagerInstance().getFullAddress());
                }
                else {
                    valDeliveryAddress.setText(OrderManager.getOrderManagerInstance().getFullAddress());
                }
            }
            else {
                // If the order carries no address, the builder stays empty and the field is
                // cleared.
                Address orderDeliveryAddress = deliveryInfo.getDeliveryAddress();
                StringBuilder sb = new StringBuilder();
                if (orderDeliveryAddress != null) {
                    sb.append(orderDeliveryAddress.getStreet1());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getStreet2());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getCity());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getState());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getPostalCode());
                }
                valDeliveryAddress.setText(sb);
            }
        }

        // Pick-up orders hide every delivery view, whatever delivery info the order carries.
        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            deliveryAddressLayout.setVisibility(View.GONE);
            if (deliveryCardView != null) {
                deliveryCardView.setVisibility(View.GONE);
            }
            if (deliveryInstructionsCard != null) {
                deliveryInstructionsCard.setVisibility(View.GONE);
            }
        }

        // Update Models in storage

        orderTotal = theOrder.getOrderTotal();
        // Keeps OrderManager in step with the latest order from the server before the views read
        // from it.
        OrderManager.getOrderManagerInstance().setOrderTotal(theOrder.getOrderTotal());
        OrderManager.getOrderManagerInstance().setOrderItems(theOrder.getOrderItems());
        OrderManager.getOrderManagerInstance().setItemsCountDetails(theOrder.getItemsCountDetails());
        // Item-level discounts found below replace this value in OrderManager, so the stored
        // discounts reflect whichever level was shown.
        OrderManager.getOrderManagerInstance().setOrderDiscounts(theOrder.getOrderDiscounts());

        // This must come after setItemsCountDetails so the count reflects the order just received.
        totalItemCount.setText("(" + OrderManager.getOrderManagerInstance().getTotalItemCount() + ")");
        buttonCheckout.setText(CommonUtils.getCheckoutButtonText(this));

        orderItemList = theOrder.getOrderItems();
        OrderTotal orderTotal = theOrder.getOrderTotal();
        if (orderTotal != null) {
            orderSubTotal = orderTotal.getDisplaySubtotal();
            // The "#0.00" pattern always gives two decimals, so 5 shows as "$5.00" and 0.5 as
            // "$0.50".
            valSubTotal.setText("$" + formatter.format(orderSubTotal));
            totalEditText.setText("$" + formatter.format(orderTotal.getDisplayTotal()));

            // The count and flag are reset on every call, because this runs again each time the
            // order is reloaded. Only "greater than zero" matters at the check below.
            appliedOfferCount = 0;
            CommonUtils.setTextViewStyle(this, valOfferSavings, TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, valOfferSavingsPrice, TextViewUtils.TextViewTypes.LABELS);

            isOrderLevelOfferApplied = false;
            // Only the first order-level discount is read. When it exists, item and modifier
            // discounts are not scanned, and the adapter is told so through
            // isOrderLevelOfferApplied.
            if (theOrder.getOrderDiscounts() != null && !theOrder.getOrderDiscounts().isEmpty() && theOrder.getOrderDiscounts().get(0) != null) {
                appliedOfferCount += 1;

                orderDiscount = theOrder.getOrderDiscounts().get(0);
                if (OrderManager.getOrderManagerInstance().getAppliedOrderOfferImageLink() != null) {
                    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(OrderManager.getOrderManagerInstance().getAppliedOrderOfferImageLink()), imageViewOffer, new SimpleImageLoadingListener());
                }

                orderDiscountsTitle.setText(orderDiscount.getDescription());
                orderDiscountsPrice.setText("(-$" + formatter.format(orderTotal.getDisplayTotalDiscountApplied()) + ")");

                orderDiscountsLayout.setVisibility(View.VISIBLE);

                valOfferSavings.setText(theOrder.getOrderDiscounts().get(0).getDescription());
                valOfferSavingsPrice.setText("-$" + formatter.format(orderTotal.getDisplayTotalDiscountApplied()));
                isOrderLevelOfferApplied = true;
            }
            else {
                orderDiscountsLayout.setVisibility(View.GONE);
                for (int i = 0; i < orderItemList.size(); i++) {
                    OrderItem item = orderItemList.get(i);
                    if (item.getItemDiscounts() != null && !item.getItemDiscounts().isEmpty() && item.getItemDiscounts().get(0) != null) {
                        appliedOfferCount += 1;
                        // The applied discount is divided by 1000 before formatting, so 2500 shows
                        // as "-$2.50"; the sub-option and modifier paths use the same divisor.
                        double itemDiscountValue = item.getItemDiscounts().get(0).getAppliedDiscount() / 1000.00;
                        String itemDiscountString = formatter.format(itemDiscountValue);
                        valOfferSavings.setText(item.getItemDiscounts().get(0).getDescription());
                        valOfferSavingsPrice.setText("-$" + itemDiscountString);
                        OrderManager.getOrderManagerInstance().setOrderDiscounts(item.getItemDiscounts());
                        break;
                    }
                    ArrayList<OrderSubItem> subOptions = (ArrayList<OrderSubItem>) item.getOptions();
                    if (subOptions != null && !subOptions.isEmpty()) {
                        for (int j = 0; j < subOptions.size(); j++) {
                            OrderSubItem subItem = subOptions.get(j);
                            if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty() && subItem.getItemDiscounts().get(0) != null) {
                                appliedOfferCount += 1;
                                double subItemDiscountValue = subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.00;
                                String subItemDiscountString = formatter.format(subItemDiscountValue);
                                valOfferSavings.setText(subItem.getItemDiscounts().get(0).getDescription());
                                valOfferSavingsPrice.setText("-$" + subItemDiscountString);
                                OrderManager.getOrderManagerInstance().setOrderDiscounts(subItem.getItemDiscounts());
                                // This break leaves only the option loop, so later order items are
                                // still scanned and can overwrite the savings text and add to the
                                // count.
                                break;
                            }
                            else {
                                checkAllModifierLevelDiscounts(subItem);
                            }
                        }
                    }
                }
            }
            if (appliedOfferCount > 0) {
                offerSavingsLayout.setVisibility(View.VISIBLE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                    findViewById(R.id.ll_offer_savings_divider).setVisibility(View.VISIBLE);
                }
            }
            else {
                offerSavingsLayout.setVisibility(View.GONE);
                // The divider is hidden whenever there are no savings, but is shown only for the
                // FlyPie brand.
                findViewById(R.id.ll_offer_savings_divider).setVisibility(View.GONE);
                // The accessibility description is set only when the savings layout is hidden.
                setDescriptionForAccessibility();
            }

            // Clears the previous tax and charge rows so that a reload does not duplicate them.
            orderSummary.removeAllViews();
            boolean hasLines = false;
            TaxSummary taxSummary = orderTotal.getTaxSummary();
            double totalTaxWithoutFlyPie = 0.0d;
            if (taxSummary != null) {
                for (Tax tax : taxSummary.getTaxes()) {
                    CustomTwoColTableRow row = new CustomTwoColTableRow(this);
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTaxUpperCaseEnabled()) {
                        row.addRow(tax.getTaxDescription().toUpperCase(), formatter.format(tax.getDisplayTaxAmountApplied()));
                    }
                    else {
                        row.addRow(tax.getTaxDescription(), formatter.format(tax.getDisplayTaxAmountApplied()));
                    }
                    // setFocusable(int) exists only from API 26. Older devices keep the row's
                    // default focus behaviour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        row.setFocusable(View.FOCUSABLE);
                    }
                    orderSummary.addView(row);
                    totalTaxWithoutFlyPie += tax.getDisplayTaxAmountApplied();
                    hasLines = true;
                }
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTipCalculatedWithTax()) {
                    // This adds the taxes to the subtotal kept for tips only. With a subtotal of
                    // 20.00 and taxes of 1.60, orderSubTotal becomes 21.60 while valSubTotal still
                    // shows 20.00. It must happen before replaceTipsDialogView runs.
                    orderSubTotal += totalTaxWithoutFlyPie;
                }
            }

            replaceTipsDialogView();

            ChargeSummary chargeSummary = orderTotal.getChargeSummary();
            if (chargeSummary != null) {
                if (chargeSummary.getCharges() != null && chargeSummary.getCharges().size() > 0) {
                    for (Charge charge : chargeSummary.getCharges()) {
                        CustomTwoColTableRow row = new CustomTwoColTableRow(this);
                        row.addRow(charge.getChargeDescription(), formatter.format(charge.getDisplayChargeApplied()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            row.setFocusable(View.FOCUSABLE);
                        }
                        orderSummary.addView(row);
                        hasLines = true;
                    }
                }
            }
            // The charges label appears only when at least one tax or charge row was added and the
            // brand does not hide it.
            if (hasLines && !IncentivioAplication.getIncentivioAplicationInstance().getBrand().isChargesTextHidden()) {
                lblCharges.setVisibility(View.VISIBLE);
            }
            else {
                lblCharges.setVisibility(View.GONE);
            }
        }

        if (orderItemList != null) {
            ViewOrderItemArrayAdapter viewOrderItemArrayAdapter = new ViewOrderItemArrayAdapter(this, orderItemList, isOrderLevelOfferApplied);
            viewOrderItemArrayAdapter.setViewOrderItemAdapterListener(viewOrderItemAdapterListener);
            orderItemListView.setAdapter(viewOrderItemArrayAdapter);
            // Runs after setAdapter, because the sizing reads the adapter. The list is expanded to
            // full height so all rows show inside the outer scroll view.
            setListViewHeightBasedOnItems();
        }

        setTopHeaderNotificationUi();
        invalidateScrollView();
    }

    // Walks nested modifiers depth first and stops at the first one with a discount. The return
    // ends only the current level, so a caller one level up keeps looping over its remaining
    // modifiers.
    private void checkAllModifierLevelDiscounts(OrderSubItem subItem) {
        if (subItem.getOptions() != null && !subItem.getOptions().isEmpty()) {
            List<OrderSubItem> modifierOptions = subItem.getOptions();
            for (OrderSubItem modifier : modifierOptions) {
                if (modifier.getItemDiscounts() != null && !modifier.getItemDiscounts().isEmpty()) {
                    appliedOfferCount += 1;
                    double modifierDiscountValue = modifier.getItemDiscounts().get(0).getAppliedDiscount() / 1000.00;
                    String modifierDiscountString = formatter.format(modifierDiscountValue);
                    valOfferSavings.setText(modifier.getItemDiscounts().get(0).getDescription());
                    valOfferSavingsPrice.setText("-$" + modifierDiscountString);
                    OrderManager.getOrderManagerInstance().setOrderDiscounts(modifier.getItemDiscounts());
                    return;
                }
                else {
                    checkAllModifierLevelDiscounts(modifier);
                }
            }
        }
    }


    private void setDescriptionForAccessibility() {
        CommonUtils.setContentDescriptionForView(offerTextView, offerTextView.getText().toString(), this);
    }

    private void editOrderItem(OrderItem item) {
        Intent intent = new Intent(this, OrderItemDetailActivity.class);

        Bundle bundle = new Bundle();
        // The item being edited is handed to the detail screen as a parcelable extra.
        bundle.putParcelable("intent_extra_store_edit_order_item", item);
        intent.putExtras(bundle);

        this.startActivity(intent);
    }

    /**
     * Open item detail activity.
     */
    private void openItemDetailActivity() {
        // Needs recommendationItemToAdd and recommendationItemQuantityToAdd to be set first. The
        // result comes back under request code 3242.
        Intent intent = new Intent(this, OrderItemDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_extra_store_has_order_capability", true);

        bundle.putBoolean("is_coming_from_recommendation_page", true);
        bundle.putInt("intent_extra_order_item_quantity", recommendationItemQuantityToAdd);

        bundle.putString("intent_extra_store_selected_group_id", recommendationItemToAdd.getGroupId());
        bundle.putString("intent_extra_store_selected_item_id", recommendationItemToAdd.getItemId());

        ArrayList parentOptionGroupArrayList = new ArrayList<>();
        // Parent option groups are passed only when the item inherits them and has at least one.
        // Otherwise the extra is left out.
        if (recommendationItemToAdd.isInheritParentOptions() &&
            recommendationItemToAdd.getParentOptionGroups() != null && !recommendationItemToAdd.getParentOptionGroups().isEmpty()) {
            parentOptionGroupArrayList.addAll(recommendationItemToAdd.getParentOptionGroups());
        }

        if (parentOptionGroupArrayList.size() > 0) {
            bundle.putParcelableArrayList("intent_extra_store_selected_group_item_options", parentOptionGroupArrayList);
        }

        // The detail screen also gets the item through OrderManager, in addition to the ids in the
        // bundle.
        OrderManager.getOrderManagerInstance().setSelectedItem(recommendationItemToAdd);
        intent.putExtras(bundle);

        startActivityForResult(intent, 3242);
    }

    // Sizes the list to the sum of its row heights plus the dividers between rows. For 3 rows of
    // 120 px with a 2 px divider, that is 360 + 2 * 2 = 364.
    public void setListViewHeightBasedOnItems() {
        // Sizes the list view to the summed height of all its rows
        ListAdapter arrayAdapter = orderItemListView.getAdapter();

        if (arrayAdapter == null) {
            return;
        }

        int numberOfItems = arrayAdapter.getCount();

        int totalItemsHeight = 0;
        // Rows are measured against the list's current width, so a row can wrap to more lines and
        // grow taller.
        int width = View.MeasureSpec.makeMeasureSpec(orderItemListView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            // Passing a null convertView inflates a fresh view for every row just to measure it.
            View item = arrayAdapter.getView(itemPos, null, orderItemListView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalItemsHeight += item.getMeasuredHeight();
        }

        int totalDividersHeight = orderItemListView.getDividerHeight() * (numberOfItems - 1);
        ViewGroup.LayoutParams params = orderItemListView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight;
        orderItemListView.setLayoutParams(params);
        orderItemListView.requestLayout();
    }

    // Loads the order through the bound service. If the service is not bound yet, this call only
    // binds it and sends no request.
    public void getViewOrder() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (viewOrderService != null) {
                // The listener is set again on each call so the result comes back to this
                // activity.
                viewOrderService.setOrderViewListener(this);
                try {
                    showProgressDialog(getString(R.string.prog_title_get_view_order));
                    viewOrderService.viewOrder(orderID);
                }
                catch (IncentivioException e) {
                    // Only a synchronous failure closes the progress dialog here; otherwise it is
                    // left open for the response.
                    stopProgressDialog();
                    Log.e(TAG, e.getErrorMessage());
                }
            }
            else {
                bindService(new Intent(this, ViewOrderService.class), viewOrderServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        else {
            // Records that the load failed for lack of a connection before the no-internet alert
            // is shown.
            isGetViewOrderError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }
}
