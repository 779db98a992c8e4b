package com.ce.android.base.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.NumberTextWatcher;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.google.android.flexbox.FlexboxLayout;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.stores.Store;

/**
 * This screen shows the cart before checkout. It lists the order items, pickup or delivery
 * details, notes, offers and totals, and it acts as the listener for the order, item-delete and
 * offer service calls.
 */
public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener, OrderViewListener, DeleteOrderItemListener, OrderOffersListener, OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {


    private static final String TAG;

    private ListView orderItemListView;
    private LinearLayout orderDiscountsLayout;
    private TextView orderDiscountsTitle;
    private ImageView imageViewOffer;
    private TextView offerTextView;
    private CardView deliveryInstructionsCard;
    private EditText deliveryInstructionEditText;
    private TextView lblDeliveryInstruction;
    private TextView lblCustomDeliveryInstructions;
    private TextView lblPickUpTime;
    private TextView lblPickUp;
    private TextView lblStore;
    private TextView lblCharges;
    private EditText totalEditText;
    private EditText orderNoteEditText;
    private TextView headerNotification;
    private TextView lblDelivery;
    private CustomScrollView mainScrollView;
    private Button buttonCheckout;
    private RelativeLayout offerLayoutButton;
    private EditText tableNumberEditText;

    /**
     * The global layout listener in initUi keeps this up to date on every layout pass.
     */
    private boolean isKeyBordShowing;

    /**
     * This flag picks which views initUi binds and whether the order details container is shown.
     * It also travels with the add-item intent.
     */
    private boolean isStoreHasOrderCapability;
    /**
     * This holds the id of the offer applied to the order, and null means none is applied.
     * Checkout, offer removal and the promo code screen all depend on it.
     */
    private String appliedOrderId;

    private ImageView scrollIndicator;
    private LinearLayout orderSummary;

    private ProgressBar availableOfferCountProgress;
    private ImageView availableOfferIcon;
    private ImageView appliedOfferIcon;
    private LinearLayout offerSavingsLayout;
    private TextView valOfferSavings;
    private TextView valOfferSavingsPrice;
    private TextView valSubTotal;
    private TextView orderDiscountsPrice;
    private TextView valDeliveryAddress;
    private LinearLayout deliveryAddressLayout;
    private CardView deliveryCardView;

    /**
     * The order type is read once, when the activity is built. Some later checks read OrderManager
     * again. If the order type changes while this activity is alive, those checks and this field
     * can disagree.
     */
    private final OrdersBaseFragment.OrderType orderType = OrderManager.getOrderManagerInstance().getOrderType();
    /**
     * The store stays null until it is assigned elsewhere. It is handed to the product listing
     * exactly as held.
     */
    private Store store = null;

    /**
     * initUi binds and styles the views and sets visibility from brand and config flags. It wires
     * the click handlers. isStoreHasOrderCapability must already hold its final value when this
     * runs.
     */
    private void initUi() {

        final FrameLayout activityRootView = findViewById(R.id.activity_root);
        // This runs on every layout pass. If the window's root view is more than 250dp taller than
        // the activity root, the gap is taken to be the soft keyboard. The 250dp is converted to
        // pixels for the current screen before the compare.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            if (heightDiff > CommonUtils.dpToPx(250, ViewOrderCart.this)) {
                Log.d(TAG, "keyboard opened " + heightDiff);
                isKeyBordShowing = true;
            } else {
                Log.d(TAG, "keyboard closed " + heightDiff);
                isKeyBordShowing = false;
            }
        });

        availableOfferIcon = findViewById(R.id.available_offer_icon);
        appliedOfferIcon = findViewById(R.id.applied_offer_icon);

        valDeliveryAddress = findViewById(R.id.val_delivery_address);

        scrollIndicator = findViewById(R.id.iv_scroll_indicator);

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAppSupportGradient())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                scrollIndicator.setColorFilter(ContextCompat.getColor(this, R.color.scroll_indicator_gradient_end_color));
            else {
                // This cast only works if the indicator's drawable is a BitmapDrawable. Any other
                // drawable type throws ClassCastException here. The gradient bitmap is only built
                // below API 28. On newer versions, and whenever gradients are off, a plain color
                // filter is applied.
                Bitmap bitmap = addGradient(((BitmapDrawable) scrollIndicator.getDrawable()).getBitmap());
                scrollIndicator.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        else
            scrollIndicator.setColorFilter(ContextCompat.getColor(this, R.color.scroll_indicator_gradient_end_color));

        CommonUtils.setTextViewStyle(this, valDeliveryAddress, TextViewTypes.LABELS);
        deliveryInstructionEditText = findViewById(R.id.order_cart_layout_delivery_instruction);
        CommonUtils.setTextViewStyle(this, deliveryInstructionEditText, TextViewTypes.EDIT_TEXT);
        totalEditText = findViewById(R.id.edit_text_order_cart_card_total);
        offerTextView = findViewById(R.id.offer_text_view);
        CommonUtils.setTextViewStyle(this, offerTextView, TextViewTypes.APPLY_AVAILABLE_OFFERS_TEXT_VIEW);
        LinearLayout promoCodeLayout = findViewById(R.id.promo_code_layout);
        TextView orderDiscountsTextView = findViewById(R.id.label_discount);
        TextView promoCodeTextView = findViewById(R.id.promo_code_button);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isEnterPromoCodeUnderlineEnabled())
            promoCodeTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        offerLayoutButton = findViewById(R.id.offer_layout);

        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        // A missing app config hides the promo code entry, the same as a config with entry codes
        // turned off.
        if (appConfigResponse != null && appConfigResponse.isEnterCode()) {
            promoCodeLayout.setVisibility(View.VISIBLE);
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }

        // Read as a DecimalFormat pattern, this shows 1234.5 as $1,234.50, with a literal dollar
        // prefix, grouping by thousands and two fixed decimals. The change callback does nothing,
        // so the watcher only formats.
        final NumberTextWatcher pwt = new NumberTextWatcher(totalEditText, "$,##0.00", text -> {
        });
        totalEditText.addTextChangedListener(pwt);

        FlexboxLayout orderDetailsContainer = findViewById(R.id.order_details_container_layout);

        // The pickup-time, store and pickup labels are only looked up inside this branch, so they
        // stay null when the store has no order capability. Any code that touches them must first
        // check the same flag. The flag must also be set before initUi runs, because it decides
        // which views get bound.
        if (isStoreHasOrderCapability) {
            orderDetailsContainer.setVisibility(View.VISIBLE);

            lblPickUp = findViewById(R.id.tv_pick_up);
            lblPickUp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            lblStore = findViewById(R.id.tv_store_text);
            ImageView ivEditIcon = findViewById(R.id.ll_pickup_details_container_edit_icon);
            TextView tvHyphenText = findViewById(R.id.tv_hyphen_text);
            TextView tvAtText = findViewById(R.id.tv_at_text);
            lblPickUpTime = findViewById(R.id.tv_pick_up_time);

            // Disabled views do not deliver clicks. The listeners attached below therefore stay
            // inert for an order that cannot be edited.
            if (!isOrderEditable()) {
                lblPickUp.setEnabled(false);
                lblStore.setEnabled(false);
                lblPickUpTime.setEnabled(false);
                ivEditIcon.setEnabled(false);
            }

            // These calls set the initial texts. The casing branches below then overwrite the time
            // label whenever a pickup or delivery time exists. Pickup time wins over delivery
            // time. When both are null, the text from updateOrderPickupTime stays.
            updateOrderPickupTime();
            updateStoreName();

            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
                }
            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
                    lblPickUpTime.setAllCaps(true);
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
                    lblPickUpTime.setAllCaps(true);
                }

            } else {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                        // After camel-casing, the meridiem comes out as Am or Pm, and it is raised
                        // back to AM or PM. String.replace changes every match in the text, not
                        // only the first one.
                        String amPmUpper = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am", "AM").replace("Pm", "PM");
                        lblPickUpTime.setText(amPmUpper);
                    } else {
                        lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                    }
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                        String amPmUpper = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am", "AM").replace("Pm", "PM");
                        lblPickUpTime.setText(amPmUpper);
                    } else {
                        lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                    }
                }
            }

            lblPickUp.setOnClickListener(v -> openOrderMethodScreen());
            ivEditIcon.setOnClickListener(v -> openOrderMethodScreen());
            lblStore.setOnClickListener(v -> {
                // A cart with items asks for confirmation before the store list opens. An empty
                // cart goes straight to the list.
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                    showLocationChangeAlert();
                } else {
                    openStoreList();
                }
            });

            // for setting the styles
            CommonUtils.setTextViewStyle(this, lblPickUp, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, tvAtText, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, lblPickUpTime, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, lblStore, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, tvHyphenText, TextViewTypes.LABELS);

        } else {
            orderDetailsContainer.setVisibility(View.GONE);
        }

        TextView orderSummaryTextView = findViewById(R.id.lbl_order_summary);
        CommonUtils.setTextViewStyle(this, orderSummaryTextView, TextViewTypes.LABELS);
        orderSummaryTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        TextView yourOrderTextView = findViewById(R.id.text_view_order_cart_card_your_order);
        CommonUtils.setTextViewStyle(this, yourOrderTextView, TextViewTypes.LABELS);

        TextView lblEdit = findViewById(R.id.lbl_edit);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled())
            CommonUtils.setTextViewStyle(this, lblEdit, TextViewTypes.TITLE);
        // Edit label is hidden for now
        lblEdit.setVisibility(View.GONE);
        if (lblEdit.getVisibility() == View.VISIBLE)
            lblEdit.setOnClickListener(v -> Toast.makeText(ViewOrderCart.this, getString(R.string.toast_edit_clicked_message), Toast.LENGTH_SHORT).show());

        lblDelivery = findViewById(R.id.lbl_delivery);
        lblDeliveryInstruction = findViewById(R.id.lbl_delivery_inc);
        lblCustomDeliveryInstructions = findViewById(R.id.custom_delivery_inc);
        CommonUtils.setTextViewStyle(this, lblCustomDeliveryInstructions, TextViewTypes.EDIT_TEXT);

        TextView subTotalTextView = findViewById(R.id.lbl_sub_total);
        CommonUtils.setTextViewStyle(this, subTotalTextView, TextViewTypes.LABELS);

        valSubTotal = findViewById(R.id.val_sub_total);
        orderDiscountsPrice = findViewById(R.id.tv_order_discounts_price);

        TextView offerRemove = findViewById(R.id.text_view_order_cart_card_offer_remove);
        CommonUtils.setTextViewStyle(this, offerRemove, TextViewTypes.TITLE);
        offerRemove.setOnClickListener(v -> {
            // Removing an offer only does something while an applied offer id is held.
            if (appliedOrderId != null)
                removeOrderOffer(null, 0, 0);
        });

        TextView totalTextView = findViewById(R.id.text_view_order_cart_card_total);
        CommonUtils.setTextViewStyle(this, totalEditText, TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(this, orderDiscountsPrice, TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(this, valSubTotal, TextViewTypes.LABELS);
        valOfferSavings = findViewById(R.id.val_offer_savings);
        valOfferSavingsPrice = findViewById(R.id.val_offer_savings_price);
        offerSavingsLayout = findViewById(R.id.ll_offer_savings);
        CommonUtils.setTextViewStyle(this, (TextView) findViewById(R.id.val_loyalty_savings), TextViewTypes.LABELS);

        lblCharges = findViewById(R.id.lbl_charges);
        CommonUtils.setTextViewStyle(this, lblCharges, TextViewTypes.TITLE);
        lblCharges.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        CommonUtils.setTextViewStyle(this, totalTextView, TextViewTypes.TITLE);
        orderItemListView = findViewById(R.id.order_item_list);
        orderSummary = findViewById(R.id.order_summary);
        deliveryAddressLayout = findViewById(R.id.delivery_address_layout);
        deliveryCardView = findViewById(R.id.delivery_card_view);
        deliveryInstructionsCard = findViewById(R.id.delivery_inc_card);
        headerNotification = findViewById(R.id.dont_forget_to_tip_notification);
        CommonUtils.setTextViewStyle(getApplicationContext(), headerNotification, TextViewTypes.SHORT_DESCRIPTION);

        View orderNoteCard = (View) findViewById(R.id.order_note_card);
        TextView orderNoteTextView = findViewById(R.id.lbl_order_note);
        orderNoteEditText = findViewById(R.id.order_cart_layout_order_note);
        CommonUtils.setTextViewStyle(this, orderNoteEditText, TextViewTypes.EDIT_TEXT);

        Button addAnotherItemButton = findViewById(R.id.add_another_item);
        CommonUtils.setTextViewStyle(this, addAnotherItemButton, TextViewTypes.BUTTON);
        addAnotherItemButton.setOnClickListener(v -> {
            final Intent productListingIntent = new Intent(ViewOrderCart.this, GroupListingActivity.class);
            // CLEAR_TOP finishes every activity above an existing GroupListingActivity in the
            // task, including this one. The store may still be null and is passed as it is.
            productListingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
            bundle.putParcelable("location.store", store);
            productListingIntent.putExtras(bundle);
            startActivity(productListingIntent);
        });

        CommonUtils.setTextViewStyle(this, orderDiscountsTextView, TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(this, promoCodeTextView, TextViewTypes.TITLE);
        promoCodeTextView.setOnClickListener(v -> {
            // The offer request and the applied offer id are handed over through OrderManager, not
            // through intent extras. The screen opened next reads them from there.
            OrderManager.getOrderManagerInstance().setOrderOfferRequest(getOrderOfferRequest());
            OrderManager.getOrderManagerInstance().setAppliedOfferId(appliedOrderId);

            Intent myIntent = new Intent(ViewOrderCart.this, FragmentHostActivity.class);
            myIntent.putExtra("is_coming_from_checkout", true);
            myIntent.putExtra("bottom_tab_navigation_fragment", "CheckInFragment");
            startActivity(myIntent);
        });

        offerLayoutButton.setOnClickListener(v ->
                getOrderOffers(false));

        buttonCheckout = findViewById(R.id.button_layout_checkout);
        CommonUtils.setTextViewStyle(this, buttonCheckout, TextViewTypes.BUTTON);
        // The checks run in a fixed order, and the first failing one shows its alert and stops.
        // The order is: cart has items, min/max validation, offer required but none applied, offer
        // required but balance above zero, then table number for pickup. The zero-balance check
        // sits after the applied-offer check, so it only fires once an offer is on the order.
        buttonCheckout.setOnClickListener(v -> {
            CommonUtils.vibrateTheDevice(this);
            if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                String alertMessage = getMinMaxValidationMessage();
                if (alertMessage == null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOfferRequiredForOrdering() && appliedOrderId == null) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.offer_required_for_ordering_alert));
                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOfferRequiredForOrdering() && OrderManager.getOrderManagerInstance().getTotalAmount() > 0) {
                        // here we are adding both below alert also have isOfferRequiredForOrdering after that only we check zero balance
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.zero_balance_required_for_ordering_alert));
                    } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTableNumberRequired()) {
                        // This field is only bound when the table-number section is shown, so the
                        // null check covers the case where it was never assigned. Text that is
                        // empty shows the table-number alert. Otherwise the text is saved to
                        // OrderManager before checkout or recommendations run, so later screens
                        // can read it.
                        if (tableNumberEditText != null && tableNumberEditText.getText() != null && !tableNumberEditText.getText().toString().isEmpty()) {
                            OrderManager.getOrderManagerInstance().setTableNumber(tableNumberEditText.getText().toString());

                            // check if Recommendations popup enable according to the config and if there is products set for that group
                            if (AppConfigs.isRecommendationEnabledForThisClient() && OrderManager.getOrderManagerInstance().isShouldShowRecommendationsAlert())
                                getRecommendations();
                            else
                                proceedToCheckout();
                        } else {
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.table_number_required_alert));
                        }
                    } else {
                        // check if Recommendations popup enable according to the config and if there is products set for that group
                        if (AppConfigs.isRecommendationEnabledForThisClient() && OrderManager.getOrderManagerInstance().isShouldShowRecommendationsAlert())
                            getRecommendations();
                        else
                            proceedToCheckout();
                    }
                } else {
                    // The min/max message only informs, so it gets no dialog listener.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, alertMessage);
                }
            } else {
                Toast.makeText(ViewOrderCart.this, getResources().getText(R.string.order_authentication_no_orders), Toast.LENGTH_SHORT).show();
            }
        });

        setTopHeaderNotificationUi();

        mainScrollView = findViewById(R.id.order_cart_layout_scroll_view);
        CommonUtils.setupSurface(mainScrollView, this);
        mainScrollView.setFocusable(true);
        mainScrollView.setFocusableInTouchMode(true);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            mainScrollView.requestFocus();

        mainScrollView.setOnBottomReachedListener(this);
        // The scroll is posted so it runs after any pending layout. fullScroll(FOCUS_DOWN) then
        // jumps to the bottom of the content.
        scrollIndicator.setOnClickListener(v -> mainScrollView.post(() -> mainScrollView.fullScroll(View.FOCUS_DOWN)));

        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            lblDeliveryInstruction.setVisibility(View.GONE);
            lblCustomDeliveryInstructions.setVisibility(View.GONE);
            deliveryInstructionEditText.setVisibility(View.GONE);
            // findViewById returns null when the inflated layout has no view with this id, so the
            // card is checked before it is hidden.
            if (deliveryCardView != null)
                deliveryCardView.setVisibility(View.GONE);
        } else {
            if (AppConfigs.isDeliveryInstructions()) {
                lblDeliveryInstruction.setVisibility(View.VISIBLE);
                // here we are getting the text delivery from the orderTypeLabels which is available in AppConfig
                if (appConfigResponse != null && appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                    String value = (String) appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                    if (value != null && !value.isEmpty()) {
                        lblDeliveryInstruction.setText(getResources().getString(R.string.delivery_instructions_config, value));
                    }
                }
                CommonUtils.setTextViewStyle(getApplicationContext(), lblDeliveryInstruction, TextViewTypes.TITLE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderCartDeliveryTitleTextAllCapsEnabled())
                    lblDeliveryInstruction.setAllCaps(true);
                if (CommonUtils.isCustomDeliveryInstructionsEnabled())
                    lblCustomDeliveryInstructions.setVisibility(View.VISIBLE);
                deliveryInstructionEditText.setVisibility(View.VISIBLE);
                if (appConfigResponse != null && appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                    String value = (String) appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                    if (value != null && !value.isEmpty()) {
                        deliveryInstructionEditText.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getResources().getString(R.string.delivery_instructions_edit_text_hint_config, value)));
                    }
                }
            } else {
                lblDeliveryInstruction.setVisibility(View.GONE);
                lblCustomDeliveryInstructions.setVisibility(View.GONE);
                deliveryInstructionEditText.setVisibility(View.GONE);
                if (deliveryCardView != null)
                    deliveryCardView.setVisibility(View.GONE);
            }
            CommonUtils.setTextViewStyle(getApplicationContext(), lblDelivery, TextViewTypes.TITLE);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderCartDeliveryTitleTextAllCapsEnabled())
                lblDelivery.setAllCaps(true);
            if (appConfigResponse != null && appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                String value = (String) appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                if (value != null && !value.isEmpty()) {
                    lblDelivery.setText(value);
                }
            }
        }

        // order note
        if (AppConfigs.showOrderNote()) {
            CommonUtils.setTextViewStyle(getApplicationContext(), orderNoteTextView, TextViewTypes.TITLE);
            orderNoteTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
            orderNoteTextView.setVisibility(View.VISIBLE);
            orderNoteEditText.setVisibility(View.VISIBLE);
            if (OrderManager.getOrderManagerInstance().getOrderNote() != null)
                orderNoteEditText.setText(OrderManager.getOrderManagerInstance().getOrderNote());
            orderNoteEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    OrderManager.getOrderManagerInstance().setOrderNote(s.toString());
                }
            });
        } else {
            // The card is hidden as well as its label and field, so no empty card is left in the
            // layout.
            orderNoteCard.setVisibility(View.GONE);
            orderNoteTextView.setVisibility(View.GONE);
            orderNoteEditText.setVisibility(View.GONE);
        }
        orderDiscountsLayout = findViewById(R.id.ll_order_discounts);
        orderDiscountsTitle = findViewById(R.id.tv_order_discounts_title);
        imageViewOffer = findViewById(R.id.image_view_order_cart_card_offer);
        CommonUtils.setTextViewStyle(this, orderDiscountsTitle, TextViewTypes.TITLE);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isGroupAndItemTitleAllCaps())
            orderDiscountsTitle.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        availableOfferCountProgress = findViewById(R.id.pb_get_offers_count);

        // The table-number section only appears for pickup orders when the brand requires a table
        // number. The same pair of conditions guards the checkout branch that reads
        // tableNumberEditText.
        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTableNumberRequired()) {
            findViewById(R.id.table_number_layout).setVisibility(View.VISIBLE);
            tableNumberEditText = findViewById(R.id.order_cart_layout_add_table_number_edit_text);
            CommonUtils.setTextViewStyle(this, tableNumberEditText, TextViewTypes.EDIT_TEXT);
            TextView lblTableNumberTitle = findViewById(R.id.order_cart_layout_add_table_number_text_view);
            CommonUtils.setTextViewStyle(this, lblTableNumberTitle, TextViewTypes.TITLE);
        }
    }

}
