package com.ce.android.base.app.activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.stores.Store;
import java.util.Calendar;

import org.springframework.util.StringUtils;

/**
 * Cart screen activity. It receives order view, item delete and offer callbacks, and the apply and
 * remove callbacks from the offers fragment. Every launch from here slides up, and every close
 * slides back.
 */
public class ViewOrderCart extends RootActivity implements
        CustomScrollView.OnBottomReachedListener, OrderViewListener, DeleteOrderItemListener,
        OrderOffersListener,
        OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener,
        ApplyOffersFragment.RemoveAppliedOfferListener

{

    private Store store = null;
    private TextView lblPickUp, lblPickUpTime, lblStore;

    /**
     * Clearing this flag skips the slide-up animation for exactly one launch. The next
     * startActivity call sets it back to true instead of animating.
     */
    private boolean showTransitionAnim = true;

    @Override
    public void startActivity(Intent intent) {
        // The launch is issued first and the transition helper runs after it. The skip path only
        // resets the flag, so a later launch animates again.
        super.startActivity(intent);
        if (showTransitionAnim)
            CommonUtils.makeScreenUpTransitionAnimation(this);
        else
            showTransitionAnim = true;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same one-shot flag handling as startActivity, so a launch made for a result follows the
        // same animation rule.
        super.startActivityForResult(intent, requestCode);
        if (showTransitionAnim)
            CommonUtils.makeScreenUpTransitionAnimation(this);
        else
            showTransitionAnim = true;
    }

    @Override
    public void onBackPressed() {
        // Calls finish() instead of super, so the back press also goes through the slide-back
        // animation added in finish().
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the closing transition belongs to this activity's exit.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    /**
     * Does nothing while store is null. Otherwise it shows the title of the first display info
     * entry, underlined across its full length. An empty display info list throws here.
     */
    private void updateStoreName() {
        if (store != null) {
            // The lower-case flag is checked before the upper-case flag, so lower case wins when
            // both are on. With neither flag on, the title is camel-cased.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextLowerCaseEnabled()) {
                SpannableString formattedString = new SpannableString(store.getDisplayInfo().get(0).getTitle().toLowerCase());
                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                lblStore.setText(formattedString);
            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextUpperCaseEnabled()) {
                SpannableString formattedString = new SpannableString(store.getDisplayInfo().get(0).getTitle().toUpperCase());
                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                lblStore.setText(formattedString);
            } else {
                SpannableString formattedString = new SpannableString(CommonUtils.convertToCamelCase(store.getDisplayInfo().get(0).getTitle()));
                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                lblStore.setText(formattedString);
            }
        }
    }


    /**
     * On the CHANGE_STORE dialog, only the CANCEL event leads to the store list. Every other event
     * and dialog type is ignored.
     */
    private void showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {

            if (type.equals(CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE)) {
                switch (event) {
                    case CANCEL:
                        openStoreList();
                        break;
                }
            }
        }, CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false);

    }

    /**
     * Opens the stores tab as the root of a fresh task and then closes this screen. The launch
     * goes through the overridden startActivity, so it slides up unless the flag was cleared.
     */
    public void openStoreList() {
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");

        // Coordinates are passed only for delivery orders that already have a delivery location.
        // Pickup orders and deliveries without a location send no coordinates.
        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                && OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null) {
            // The extra keys must match the ones the stores screen reads, character for character,
            // including the space.
            intent.putExtra(
                    "store_delivery location_lat",
                    OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude);

            intent.putExtra(
                    "store_delivery location_log",
                    OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude);
        }

        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. With
        // both, every existing activity in the task is removed before the stores screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the time label and the order type label. Easy orders with a preset config in FIXED or
     * TODAY date mode show the requested fulfil time string. All other orders show the delivery or
     * pickup Calendar kept by OrderManager.
     */
    public void updateOrderPickupTime() {
        // Date modes are matched exactly and case-sensitively. Any other mode uses the regular
        // delivery or pickup time below.
        if (OrderManager.getOrderManagerInstance().isEasyOrder() && OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null &&
                (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("FIXED")
                        || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("TODAY"))) {
            // Casing order for the time text: the lower-case flag wins, then upper case, then
            // camel case. Each ASAP fallback uses the string resource whose casing matches the
            // chosen branch.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                // A null or empty requested time shows ASAP. So does a string that getDate cannot
                // turn into a Calendar.
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar selectedDateTime = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (selectedDateTime != null)
                        lblPickUpTime.setText(getDateHeaderTitle(selectedDateTime).toLowerCase());
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                }

            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar selectedDateTime = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (selectedDateTime != null)
                        lblPickUpTime.setText(getDateHeaderTitle(selectedDateTime).toUpperCase());
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                }
            } else {
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar selectedDateTime = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (selectedDateTime != null)
                    {
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                            // Raises only the exact tokens "Am" and "Pm", because String.replace
                            // is case-sensitive. For example, "Today 5:30 Pm" becomes "Today 5:30
                            // PM".
                            String amPmUpperCase = getDateHeaderTitle(selectedDateTime).replace("Am", "AM");
                            amPmUpperCase = amPmUpperCase.replace("Pm", "PM");
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase(amPmUpperCase));
                        } else
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(selectedDateTime)));
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }
            }

            // The order type label comes from the app config map for the current language. Upper
            // case is checked before lower case here, the reverse of the time text order. With
            // neither flag on, only the first character is capitalized.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    // Falls back to the delivery label resource when the app config, the label
                    // holder, the delivery map or the language entry is missing or empty.
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getDelivery() != null && !appConfig.getOrderTypeLabels().getDelivery().isEmpty())
                    {
                        // Looked up by the current language code. A code with no entry gives null
                        // and takes the fallback below.
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                // Spring's StringUtils.capitalize upper-cases only the first
                                // character and leaves the rest as is. For example, "delivery now"
                                // becomes "Delivery now".
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                        else
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                }
                else
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
            } else {
                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    // For pickup, the label resource is set here only when the pickup map itself
                    // is missing or empty.
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getPickup() != null && !appConfig.getOrderTypeLabels().getPickup().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                }
            }
        } else {
            // Regular orders use the Calendar stored for the order type. A null delivery or pickup
            // time shows ASAP text in the branch's casing.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getDeliveryTime()).toLowerCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getDeliveryTime()).toUpperCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                } else {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
                        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable())
                        {
                            // Camel-casing runs first and the Am/Pm replacement runs on its
                            // result. Moving the replacement before the conversion changes which
                            // tokens match.
                            String amPmUpperCase = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()));
                            amPmUpperCase = amPmUpperCase.replace("Am", "AM");
                            amPmUpperCase = amPmUpperCase.replace("Pm", "PM");
                            lblPickUpTime.setText(amPmUpperCase);
                        }
                        else
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase
                                (getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }

                // This repeats the delivery label logic of the preset branch. A change to one copy
                // must be made in the other, or the two order modes will label the same order type
                // differently.
                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getDelivery() != null && !appConfig.getOrderTypeLabels().getDelivery().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                        else
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                }
                else
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
            } else {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getPickupTime()).toLowerCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getPickupTime()).toUpperCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                } else {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
                        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable())
                        {
                            // Same order as the delivery branch: the time is camel-cased first,
                            // and then "Am" and "Pm" are raised to upper case.
                            String amPmUpperCase = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()));
                            amPmUpperCase = amPmUpperCase.replace("Am", "AM");
                            amPmUpperCase = amPmUpperCase.replace("Pm", "PM");
                            lblPickUpTime.setText(amPmUpperCase);
                        }
                        else
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase
                                (getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }

                // This repeats the pickup label logic of the preset branch and must be changed
                // together with it.
                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getPickup() != null && !appConfig.getOrderTypeLabels().getPickup().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                }
            }
        }
    }
}
