/*
 * onCreate builds the whole screen once. It styles the greeting and fills it from the cached user
 * details, then wires each home button. Tab buttons open FragmentHostActivity with the name of the
 * fragment to show. Three of them take a HomeScreenButtonType and are hidden unless CommonUtils
 * reports that button enabled. The PDF menu and brand menu buttons are shown or hidden by brand
 * settings and open their own activities, and every button gets the BUTTON text style.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties.HomeScreenButtonType;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;

/**
 * The home the screens return to: a greeting and an entry into each tab that
 * FragmentHostActivity hosts ("bottom_tab_navigation_fragment").
 */
public class MainActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView greeting = findViewById(R.id.main_greeting);
        CommonUtils.setTextViewStyle(this, greeting, TextViewUtils.TextViewTypes.HOME_SCREEN_SALUTATION);
        // When the cache holds no user details, the guest greeting is shown instead of the one
        // with the first name.
        UserDetailsResponse user = (UserDetailsResponse) IncentivioAplication.getIncentivioAplicationInstance()
                .getSimpleCacheManager().get("user_details_cache");
        greeting.setText(user == null ? getString(R.string.main_greeting_guest)
                : getString(R.string.main_greeting_user, user.getFirstName()));

        addTabEntry(R.id.main_tab_order, "StoresTabFragment");
        // An empty pdf_menu_path hides the PDF menu button.
        addBrandEntry(R.id.main_pdf_menu, !getString(R.string.pdf_menu_path).isEmpty(),
                new Intent(this, PDFMenuWebViewActivity.class));
        // The brand menu button is shown only when the brand reports no menu-order capability,
        // hence the negation.
        addBrandEntry(R.id.main_brand_menu, !IncentivioAplication.getIncentivioAplicationInstance().getBrand()
                .isApplicationHasMenuOrderCapability(), new Intent(this, BrandMenuGroupActivity.class)
                .putExtra("title", getString(R.string.app_name)));
        addTabEntry(R.id.main_tab_check_in, "CheckInFragment");
        addTabEntry(R.id.main_tab_loyalty, "LoyaltyFragment");
        addTabEntry(R.id.main_tab_messages, "MessagesFragment");
        addTabEntry(R.id.main_tab_orders, "OrdersHistoryFragment");
        addTabEntry(R.id.main_tab_settings, "SettingsFragment");
        // These three go through the filtered overload, which hides the button when the brand has
        // it switched off.
        addTabEntry(R.id.main_tab_offers, "HomeFragment", HomeScreenButtonType.OFFERS);
        addTabEntry(R.id.main_tab_loyalty_card, "LoyaltyCardFragment", HomeScreenButtonType.LOYALTY_CARD);
        addTabEntry(R.id.main_tab_your_impact, "LoyaltyYourImpactFragment", HomeScreenButtonType.YOUR_IMPACT);
    }

    /** An entry that the brand turns on in its home_screen_buttons. */
    private void addTabEntry(int buttonId, String fragment, HomeScreenButtonType type) {
        // A disabled button gets no click listener or style at all; it is only removed from the
        // layout.
        if (CommonUtils.isHomeButtonEnabled(type)) {
            addTabEntry(buttonId, fragment);
        } else {
            // GONE, unlike INVISIBLE, takes no space, so the remaining buttons close up the gap.
            findViewById(buttonId).setVisibility(View.GONE);
        }
    }

    /**
     * An entry into a screen the brand's settings turn on: the PDF menu (a pdf_menu_path is set)
     * and the brand's menu without a store (brands whose stores have no menu ordering).
     */
    private void addBrandEntry(int buttonId, boolean shown, final Intent intent) {
        Button button = findViewById(buttonId);
        // Visibility is set in both directions, so the layout's own default for these two buttons
        // does not matter.
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        CommonUtils.setTextViewStyle(this, button, TextViewUtils.TextViewTypes.BUTTON);
        button.setOnClickListener(v -> startActivity(intent));
    }

    /**
     * Leaves the button's visibility as the layout has it; only the three-argument overload hides
     * buttons.
     */
    private void addTabEntry(int buttonId, final String fragment) {
        Button button = findViewById(buttonId);
        CommonUtils.setTextViewStyle(this, button, TextViewUtils.TextViewTypes.BUTTON);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(this, FragmentHostActivity.class);
            intent.putExtra("bottom_tab_navigation_fragment", fragment);
            startActivity(intent);
            // The transition is applied right after startActivity so that it animates this launch.
            CommonUtils.makeScreenUpTransitionAnimation(this);
        });
    }
}
