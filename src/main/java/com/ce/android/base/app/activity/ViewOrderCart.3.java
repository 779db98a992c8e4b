package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddTipFragment;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.stores.Store;

import java.text.NumberFormat;

public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener, OrderViewListener,
        DeleteOrderItemListener, OrderOffersListener, OrderOfferApplyListener, OrderOfferRemoveListener,
        ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {
    private double orderSubTotal;
    /**
     * Amounts always get two decimals, so 5 shows as "5.00" and 0.5 as "0.50".
     */
    private final NumberFormat formatter = CommonUtils.getLocale("#0.00");
    private boolean isFirstTime;
    private String orderID;
    /**
     * This is a snapshot taken when the activity is constructed. onResume writes it back to
     * OrderManager after a gift card top-up.
     */
    private final OrdersBaseFragment.OrderType orderType = OrderManager.getOrderManagerInstance().getOrderType();
    private TextView totalItemCount;
    private String merchantId;
    private boolean isStoreHasOrderCapability;
    private EditText totalEditText;
    private Button buttonCheckout;
    private Store store = null;
    private OrderTotal orderTotal;
    private boolean isTopUpGiftCard = false;
    private boolean isReorder = false;

    /**
     * store must be non-null here. It is read only from the launching intent's "location.store"
     * extra.
     */
    private void replaceTipsDialogView() {
        if (!store.isDisableTipping()) {
            if (AppConfigs.isTipDisplay() && isTipDisplayBasedOnPercentages()) {
                findViewById(R.id.expand_tip_container).setVisibility(View.VISIBLE);

                // An empty cart drops any tip left from earlier, so a stale amount is not carried
                // into the new total.
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() == 0) {
                    OrderManager.getOrderManagerInstance().setTipAmount(0);
                    OrderManager.getOrderManagerInstance().setTipPercentage(0);
                }

                final AddTipFragment addTipFragment = new AddTipFragment();
                // Pickup orders take the brand's pickup percentage options. Every other order type
                // falls back to the delivery options.
                if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                    addTipFragment.setTipPercentageOptions(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPickupTipPercentageOption());
                } else {
                    addTipFragment.setTipPercentageOptions(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getDeliveryTipPercentageOption());
                }

                // commitAllowingStateLoss lets the swap run even after the activity state was
                // saved, at the cost of losing it on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.expand_tip_container, addTipFragment,
                        "add_tip_fragment_tag").commitAllowingStateLoss();

                // Each tip change refreshes the checkout label, the displayed total and the header
                // notice, then re-applies item-level coupons.
                addTipFragment.setData(orderSubTotal, () -> {
                    buttonCheckout.setText(CommonUtils.getCheckoutButtonText(ViewOrderCart.this));
                    totalEditText.setText("$" + formatter.format(OrderManager.getOrderManagerInstance()
                            .getDisplayTotalAmount()));
                    setTopHeaderNotificationUi();
                    callItemLevelCouponApply();
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().
                            isSegmentEventsTrackEnabled()) {
                        SegmentEvents.getInstance().callTipApply(getApplicationContext(),
                                String.valueOf(OrderManager.getOrderManagerInstance().getTipAmount() * 0.001));
                    }

                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                        HeapEvents.getInstance().callTipApply(String.valueOf(OrderManager.getOrderManagerInstance().
                                getTipAmount() * 0.001));
                        callHeapCartView();
                    }
                });
            } else {
                findViewById(R.id.expand_tip_container).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.expand_tip_container).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only when the config exists, the current order type has its own list, that
     * list has exactly 5 entries, and they sum to zero. For example, {0,0,0,0,0} hides tips, while
     * {0,0,0,0,10}, a 4-entry all-zero list, or a missing config still shows them.
     */
    private boolean isTipDisplayBasedOnPercentages() {
        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        if (appConfigResponse != null && appConfigResponse.getTipPercentages() != null) {
            Integer[] option = null;

            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                    && appConfigResponse.getTipPercentages().getPickup() != null) {
                option = appConfigResponse.getTipPercentages().getPickup().getValues();
            } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                    && appConfigResponse.getTipPercentages().getDelivery() != null) {
                option = appConfigResponse.getTipPercentages().getDelivery().getValues();
            }

            if (option != null) {
                if (option.length == 5) {
                    int count = 0;
                    for (int i : option) {
                        count += i;
                    }

                    if (count == 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public void redirectToSignIn() {
        Intent intent = new Intent(this, OrderAuthenticationActivity.class);
        intent.putExtra("extra_order_authentication_status", false);
        intent.putExtra("extra_order_redirect_type", 1);
        // Sign-in and sign-up share request code 8989. The redirect type extra (1 or 2) is the
        // only difference.
        startActivityForResult(intent, 8989);
    }

    public void redirectToSignUp() {
        Intent intent = new Intent(this, OrderAuthenticationActivity.class);
        intent.putExtra("extra_order_authentication_status", false);
        intent.putExtra("extra_order_redirect_type", 2);
        startActivityForResult(intent, 8989);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the inflated layout picks it up.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_cart_card);
        initActionBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isStoreHasOrderCapability = bundle.getBoolean("intent_extra_store_has_order_capability",
                    false);
            // Without extras, store stays null and order capability stays false.
            store = (Store) bundle.getParcelable("location.store");
            isReorder = getIntent().getBooleanExtra("intent_extra_store_is_reorder",
                    false);

            if (isReorder && IncentivioAplication.getIncentivioAplicationInstance().
                    getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callOrderUpdateCheckoutCompleted(
                        getApplicationContext(), "Reorder");
            }
        }

        initUi();

        initRecaptcha();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        CommonUtils.announceScreensAccessibility(this,
                getString(R.string.accessbility_announcement_order_list));
    }

    /*
     * Set up the view for the action bar
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            // The platform bar is hidden because the layout draws its own title and back button.
            getSupportActionBar().hide();
        }
        TextView title = (TextView) findViewById(R.id.action_bar_title);
        totalItemCount = (TextView) findViewById(R.id.order_cart_item_count);
        CommonUtils.setTextViewStyle(getApplicationContext(), title, TextViewUtils.TextViewTypes.ACTION_BAR);
        CommonUtils.setTextViewStyle(getApplicationContext(), totalItemCount, TextViewUtils.TextViewTypes.ACTION_BAR);

        totalItemCount.setVisibility(View.VISIBLE);
        // The count is shown in parentheses, for example "(3)".
        totalItemCount.setText("(" + OrderManager.getOrderManagerInstance().getTotalItemCount() + ")");
        title.setText(CommonUtils.getFormattedText(this.getString(R.string.your_order)));

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            title.setAllCaps(true);
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending payment-selection sheet short-circuits the cart refresh below.
        if (IncentivioAplication.getIncentivioAplicationInstance().isPerformPaymentSelectionBottomSheet()) {
            openPaymentActivity();
        } else {
            // This is reset on every resume, not only the first one.
            isFirstTime = true;

            orderID = OrderManager.getOrderManagerInstance().getOrderID();

            // The order is fetched only for stores that can take orders.
            if (isStoreHasOrderCapability) {
                getViewOrder();
                updateOrderPickupTime();
            }

            // The flag is cleared first, so the saved order context is restored once per top-up
            // round trip.
            if (isTopUpGiftCard) {
                isTopUpGiftCard = false;
                OrderManager.getOrderManagerInstance().setSelectedStore(store);
                OrderManager.getOrderManagerInstance().setOrderType(orderType);
                OrderManager.getOrderManagerInstance().setMerchantId(merchantId);
                OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
            }
            updateStoreName();
        }
    }

    private TextView headerNotification;

    private void setTopHeaderNotificationUi() {
        // headerNotification may not be bound yet, and in that case nothing changes.
        if (headerNotification != null) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isShowViewOrderHeaderNotification()) {
                // A positive limit shows the notice only for pickup orders above it. For example,
                // with a limit of 100, a pickup total of 120 shows it and a delivery total of 120
                // does not. A limit of zero or less shows it whenever the feature is on.
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().viewOrderHeaderNotificationMaxOrderAmount() > 0) {
                    if (OrderManager.getOrderManagerInstance().getDisplayTotalAmount() > IncentivioAplication.getIncentivioAplicationInstance()
                            .getBrand().viewOrderHeaderNotificationMaxOrderAmount() && OrderManager.getOrderManagerInstance()
                            .getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                        headerNotification.setVisibility(View.VISIBLE);
                    } else {
                        headerNotification.setVisibility(View.GONE);
                    }
                } else {
                    headerNotification.setVisibility(View.VISIBLE);
                }
            } else {
                headerNotification.setVisibility(View.GONE);
            }
        }
    }
}
