package com.ce.android.base.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.RecommendationFragmentBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * Cart screen. It routes child-screen results by request code, renders the pickup or delivery
 * label and time, and runs the gift card amount, payment and top-up flow.
 */
public class ViewOrderCart extends RootActivity implements
        CustomScrollView.OnBottomReachedListener,
        OrderViewListener,
        DeleteOrderItemListener,
        OrderOffersListener,
        OrderOfferApplyListener,
        OrderOfferRemoveListener,
        ApplyOffersFragment.ApplyOfferDoneListener,
        ApplyOffersFragment.RemoveAppliedOfferListener {

    private static final String TAG = ViewOrderCart.class.getSimpleName();
    private Store selectedStore;
    private boolean isTopUpGiftCard = false;
    private TextView lblPickUpTime;
    private TextView lblPickUp;
    private TextView lblDelivery;
    private EditText deliveryInstructionEditText;
    private TextView lblDeliveryInstruction;
    private TextView lblCustomDeliveryInstructions;
    private CardView deliveryCardView;
    private boolean showPurchaseAmountDialog;
    // Google reCaptcha handle
    private RecaptchaHandle recaptchaHandle;
    private GiftCardPurchaseService purchaseService;
    // Recommendation UI Fragment
    private RecommendationFragmentBottomSheet recommendationFragment;
    private GiftCardPurchaseRequest purchaseRequest;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code below is matched to one child screen; 5489 is the one started from the
        // gift card amount dialog in this class. For 5467, result code 1 only raises the
        // showPurchaseAmountDialog flag; the dialog itself is not opened here.
        if ((requestCode == 5467)) {
            if (resultCode == RESULT_OK) {
                Log.v(TAG, "Payment Success.");
                openOrderConfirmationActivity();
            } else if (resultCode == 1) {
                showPurchaseAmountDialog = true;
            }
        } else if (requestCode == 5489) {
            // The returned purchase request is read from the extras before topUpGiftCard uses it.
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                purchaseRequest = (GiftCardPurchaseRequest) data.getExtras().get("purchase_card_req_obj");
                topUpGiftCard();
            }
        } else if (requestCode == 8989) {
            // Any result other than a cancel, including custom result codes, reloads the order
            // offers.
            if (resultCode != RESULT_CANCELED) {
                getOrderOffers(false);
            }
        } else if (requestCode == 5468) {
            if (resultCode == RESULT_OK) {
                // Tip percentage and amount are cleared before the order is reloaded, so the
                // reloaded totals start with no tip.
                OrderManager.getOrderManagerInstance().setTipPercentage(0);
                OrderManager.getOrderManagerInstance().setTipAmount(0);
                getViewOrder();
                // A preset easy order in FIXED or TODAY date mode shows the requested fulfil time;
                // every other order shows the delivery or pickup time according to its order type.
                if (OrderManager.getOrderManagerInstance().isEasyOrder() && OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null
                        && (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode()
                        .equals("FIXED")
                        || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode()
                        .equals("TODAY"))) {
                    // The lower-case brand flag is checked first, so it wins when both the lower
                    // and upper-case flags are on. With neither flag, the title is camel-cased.
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null) {
                            Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                            // A requested time that getDate cannot turn into a Calendar is shown
                            // as the ASAP text, the same as no requested time at all.
                            if (calendar != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(calendar).toLowerCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                        }
                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null) {
                            Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                            if (calendar != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(calendar).toUpperCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                        }
                    } else {
                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null) {
                            Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                            if (calendar != null) {
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                                    // Camel-casing turns the meridiem into "Am" or "Pm", so it is
                                    // raised back, e.g. "Today 5:30 Pm" becomes "Today 5:30 PM".
                                    String text = CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)).replace("Am", "AM").replace("Pm", "PM");
                                    lblPickUpTime.setText(text);
                                } else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)));
                                }
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                        }
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                        if (appConfigResponse != null) {
                            if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                                // The label map is keyed by the app's language code. A missing
                                // config, an empty map, or no non-empty entry for the language
                                // each fall back to the bundled delivery label.
                                String orderTypeLabel = appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                                if (orderTypeLabel != null && !orderTypeLabel.isEmpty()) {
                                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toUpperCase());
                                        // The underline covers the whole label, from 0 to its full
                                        // length.
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toLowerCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else {
                                        // capitalize raises only the first character, e.g.
                                        // "delivery" becomes "Delivery"; the rest keeps its case.
                                        SpannableString spannableString = new SpannableString(StringUtils.capitalize(orderTypeLabel));
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    }
                                } else {
                                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                                }
                            } else {
                                lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                        }
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                            }
                        } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                            }
                        } else {
                            if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                                    String text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am", "AM").replace("Pm", "PM");
                                    lblPickUpTime.setText(text);
                                } else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                                }
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        }
                        // Delivery instructions show only when the app config enables them. The
                        // custom instructions label is only ever made visible here, never hidden,
                        // while that setting is on.
                        if (AppConfigs.isDeliveryInstructions()) {
                            lblDeliveryInstruction.setVisibility(View.VISIBLE);
                            CommonUtils.setTextViewStyle(getApplicationContext(), lblDeliveryInstruction, TextViewUtils.TextViewTypes.TITLE);
                            lblDeliveryInstruction.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
                            if (CommonUtils.isCustomDeliveryInstructionsEnabled()) {
                                lblCustomDeliveryInstructions.setVisibility(View.VISIBLE);
                            }
                            deliveryInstructionEditText.setVisibility(View.VISIBLE);
                        } else {
                            lblDeliveryInstruction.setVisibility(View.GONE);
                            lblCustomDeliveryInstructions.setVisibility(View.GONE);
                            deliveryInstructionEditText.setVisibility(View.GONE);
                            // Only this view is null-checked before use.
                            if (deliveryCardView != null) {
                                deliveryCardView.setVisibility(View.GONE);
                            }
                        }
                        CommonUtils.setTextViewStyle(getApplicationContext(), lblDelivery, TextViewUtils.TextViewTypes.TITLE);
                        lblDelivery.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
                    } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                        if (appConfigResponse != null) {
                            // Unlike delivery, pickup does not fall back to a bundled label when
                            // the config is null or the language entry is empty; lblPickUp keeps
                            // its current text in those cases.
                            if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getPickup() != null && !appConfigResponse.getOrderTypeLabels().getPickup().isEmpty()) {
                                String orderTypeLabel = appConfigResponse.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                                if (orderTypeLabel != null && !orderTypeLabel.isEmpty()) {
                                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toUpperCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toLowerCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else {
                                        SpannableString spannableString = new SpannableString(StringUtils.capitalize(orderTypeLabel));
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    }
                                }
                            } else {
                                lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                            }
                        }
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                            }
                        } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                            }
                        } else {
                            if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                                    String text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am", "AM").replace("Pm", "PM");
                                    lblPickUpTime.setText(text);
                                } else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                                }

                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 3242) {
            // The result is dropped when no recommendation sheet is held.
            if ((resultCode == RESULT_OK) && (recommendationFragment != null)) {
                // The quantity defaults to 1 when the extra is absent.
                int itemCount = data.getIntExtra("extras_add_item_quantity", 1);
                String itemName = data.getStringExtra("extras_add_item_title");
                recommendationFragment.setMessageData(itemName, itemCount);
            }
        }
    }

    /**
     * Tops up the default gift card with purchaseRequest, which must already be set. Nothing is
     * sent when offline; a no-internet alert is shown instead.
     */
    private void topUpGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (purchaseService != null) {
                showProgressDialog(getString(R.string.prog_title_topup_gift_card));
                // Overwrites whatever card identifier came back in the result with the default
                // gift card's instrument id, so the top-up always targets the default card.
                purchaseRequest.setCardIdentifier(OrderManager.getOrderManagerInstance().getDefaultGiftCard().getPaymentInstrumentId());
                purchaseService.setGiftCardPurchaseListener(giftCardPurchaseListener);
                if (recaptchaHandle != null) {
                    // The captcha token arrives asynchronously, so the purchase is sent from the
                    // callback rather than after this call returns.
                    CaptchaManager.getCaptchaToken(ViewOrderCart.this, recaptchaHandle, captchaToken -> {
                        try {
                            purchaseService.purchaseGiftCard(purchaseRequest, captchaToken);
                        } catch (IncentivioException e) {
                            stopProgressDialog();
                            Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                        }
                    });
                } else {
                    try {
                        purchaseService.purchaseGiftCard(purchaseRequest, null);
                    } catch (IncentivioException e) {
                        stopProgressDialog();
                        Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                    }
                }
            } else {
                // With no bound service yet, this call only binds it and sends no purchase; the
                // request stays in purchaseRequest.
                Intent intent = new Intent(ViewOrderCart.this,
                        GiftCardPurchaseService.class);
                bindService(intent, purchaseGiftCardConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment giftCardPurchaseFragment = new GiftCardPurchaseFragment();
        List<Integer> options = AppConfigs.getGiftCardValues();
        // Min and max come from the gift card section of the app config. requireNonNull makes a
        // missing app config throw here rather than inside the chain.
        giftCardPurchaseFragment.setData(
                Objects.requireNonNull(IncentivioAplication.getIncentivioAplicationInstance()
                        .getAppConfigs()).getGiftCard().getMinAmount(),
                IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(),
                getString(R.string.gift_card_dialog_message),
                options,
                amountValue -> {
                    // This local shadows the selectedStore field; the field is not touched.
                    Store selectedStore;
                    if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                        selectedStore = OrderManager.getOrderManagerInstance().getSelectedStore();
                    } else {
                        selectedStore = new Store();
                    }
                    // The store id is replaced with the gift card default location, even on a
                    // store already held by OrderManager, so that shared store object now carries
                    // the gift card location.
                    selectedStore.setStoreId(IncentivioAplication.getIncentivioAplicationInstance()
                            .getAppConfigs().getGiftCard().getDefaultLocation());
                    OrderManager.getOrderManagerInstance().setSelectedStore(selectedStore);
                    // Strips every dollar sign before parsing, e.g. "$25" becomes "25" and then
                    // 25.0.
                    String filteredValue = amountValue.replaceAll("\\$", "");
                    OrderTotal orderTotal = new OrderTotal();
                    orderTotal.setDisplayTotal(getDoubleAmount(filteredValue));
                    OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
                    OrderManager.getOrderManagerInstance().setMerchantId(IncentivioAplication.getIncentivioAplicationInstance()
                            .getAppConfigs().getGiftCard().getDefaultMerchant());
                    // Opens payment for the chosen amount; the result returns under 5489 and leads
                    // to topUpGiftCard.
                    Intent intent = new Intent(ViewOrderCart.this, OrderPaymentActivity.class);
                    intent.putExtra("extra_order_authentication_status", true);
                    intent.putExtra("is_from_gift_card", true);
                    startActivityForResult(intent, 5489);
                    isTopUpGiftCard = true;
                });
        // The amount dialog cannot be dismissed by back press or an outside tap.
        giftCardPurchaseFragment.setCancelable(false);
        giftCardPurchaseFragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    /**
     * Any text that is not a plain number yields 0 instead of throwing, e.g. "25 USD" gives 0.0.
     */
    private double getDoubleAmount(String amountValue) {
        try {
            return Double.parseDouble(amountValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finish activity and start confirmation activity.
     */
    private void openOrderConfirmationActivity() {
        // The cart is finished after the confirmation screen starts, so back from confirmation
        // does not return to it.
        startActivity(new Intent(ViewOrderCart.this, OrderConfirmationActivity.class));
        finish();
    }
}
