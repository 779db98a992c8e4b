/*
 * Looks up the Typeface and the letter spacing for a text role named by a TextViewTypes value,
 * loading each one lazily and caching it on the one shared instance. getTypeface reads a font
 * asset path from the application's brand. If that path is null or empty it falls back to another
 * brand path or to a bundled file under fonts/, builds the Typeface from the Context's assets and
 * stores it in that role's field. getSpacing reads an integer resource for the role, stores it as
 * a float and uses -1 to mean not yet loaded. The two methods share no state, and callers get the
 * instance from getInstance first.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;

/**
 * All cached values live on a single object. A Typeface first built from one Context's assets, or
 * a spacing first read from one Context's resources, is handed back to later callers whatever
 * Context they pass.
 */
public class CustomFontAssetsManager {

    /**
     * The single instance. It is set on the first getInstance call and returned unchanged after
     * that.
     */
    private static CustomFontAssetsManager instance = null;
    /**
     * Each Typeface field caches one text role, and null means it has not been created yet. The
     * first getTypeface call for the role loads the asset, and later calls return the same object.
     * Nothing here clears a field once it is set, so a brand font path that changes afterwards
     * does not reach a role that has already been loaded on this instance.
     */
    private Typeface actionBarTypeface = null;
    private Typeface titleTypeface = null;
    private Typeface sectionHeadingTitleTypeface = null;
    private Typeface sectionHeadingBodyTypeface = null;
    private Typeface shortDescriptionTypeface = null;
    private Typeface longDescriptionTypeface = null;
    private Typeface navigationDrawerTypeface = null;
    private Typeface navigationDrawerHeaderTypeface = null;
    /**
     * Loaded from the bottom-tab brand path or, when that is null or empty, through
     * getLabelsFontStyle. That helper builds a fresh Typeface from the labels path instead of
     * reusing labelTypeface, so the two fields can hold equal faces as different objects.
     */
    private Typeface bottomTabMenuTypeface = null;
    private Typeface labelTypeface = null;
    private Typeface editTextTypeface = null;
    /**
     * Filled by a three-step chain: the special-info path, then the edit text path, then the
     * common bold fallback. With no special-info path it shows the same face as EDIT_TEXT, but as
     * a separately created object.
     */
    private Typeface editTextSpecialInfoTypeface = null;
    private Typeface buttonTypeface = null;
    private Typeface buttonOptionCustomizeTypeface = null;
    /**
     * Filled from the tab button path, then the general button text path, then the common bold
     * fallback. It never reads buttonTypeface, even when that field is already loaded.
     */
    private Typeface tabButtonTextTypeface = null;
    private Typeface linksTypeface = null;
    /**
     * Filled from the price path, falling back to the title path and then the common bold
     * fallback, so a brand that only sets a title font also changes prices.
     */
    private Typeface priceTypeface = null;
    private Typeface specialInstructionsTypeface = null;
    private Typeface orderItemOptionsHeaderTypeface = null;
    private Typeface orderItemOptionsTitleTypeface = null;
    private Typeface orderItemOptionsHeaderdetailPageTypeface = null;
    /**
     * Falls back to getLabelsFontStyle when the past-orders header path is null or empty, so its
     * second choice is the labels path rather than a bundled asset.
     */
    private Typeface pastOrderHeaderTypeface = null;
    private Typeface checkoutLayoutTypeface = null;
    private Typeface italicLabelTypeface = null;
    private Typeface loyaltyCardTitleTypeface = null;
    private Typeface titleAlternateTypeface = null;
    private Typeface offerDetailsActionTypeface = null;
    private Typeface shareMsgDetailActionsTypeface = null;
    private Typeface drawerMenuAuthButtonTypeface = null;
    private Typeface homeScreenSalutationTypeface = null;
    private Typeface settingsChangePasswordTypeface = null;
    private Typeface applyOffersNoThanksTypeface = null;
    private Typeface creditCardDeleteBottomSheetHeaderTypeface = null;
    private Typeface orderScreenVehicleDetailsTypeface = null;
    private Typeface orderScreenDetailTitleTypeface = null;
    private Typeface orderScreenOrderOptionTitleTypeface = null;
    private Typeface homeScreenLoyaltyTitleTypeface = null;
    /**
     * Falls back to getLabelsFontStyle, so with no inbox-count path it uses the labels path, or
     * the regular fallback when that is also missing.
     */
    private Typeface inboxCountTypeface = null;
    private Typeface homeScreenPersonalizedMessageGreetingTypeface = null;
    private Typeface homeScreenPersonalizedMessageUserNameTypeface = null;
    private Typeface timePickerCellItemTypeface = null;
    private Typeface menuGroupItemTitleTypeface = null;
    private Typeface orderFlowBottomSheetApplyButtonTypeface = null;
    private Typeface redeemOfferButtonTypeface = null;

    private Typeface creditCardOptionTypeface = null;

    private Typeface groupItemTitleTypeface = null;
    private Typeface storeTitleTypeface = null;
    private Typeface applyOffersTitleTypeface = null;
    private Typeface orderConfirmationDetailsTypeface = null;
    private Typeface orderCartOrderSummaryTypeface = null;
    private Typeface orderScreenOptionTypeface = null;
    private Typeface orderScreenPickupLocationTypeface = null;
    private Typeface tabNavigationTypeface = null;
    private Typeface topMenuFontStyleTypeface = null;
    private Typeface addItemSuccessBottomSheetTitleTypeface = null;
    private Typeface addItemSuccessBottomSheetContinueOrderingTypeface = null;
    private Typeface addItemSuccessBottomSheetHeaderTypeface = null;
    private Typeface offersBannerTypeface = null;
    private Typeface offerDisscountTypeface = null;
    private Typeface loyaltyBottomSheetTypeface = null;
    private Typeface creditCardTitleTypeface = null;
    private Typeface settingsPaymentMethodTitleTypeface = null;
    private Typeface pointCardTitlesTypeface = null;
    private Typeface customButtonTypeface = null;
    private Typeface customButtonBodyTypeface = null;
    private Typeface giftCardLabelTypeface = null;
    private Typeface giftCardEditTypeface = null;
    private Typeface pointsNumberTypeface = null;
    private Typeface punchNumberTypeface = null;
    private Typeface customPointsDescriptionTypeface = null;
    private Typeface customDialogDescriptionTypeface = null;
    private Typeface orderReadyTimeTypeFace = null;
    private Typeface settingsPageToggleButtonsTypeFace = null;
    private Typeface bottomSheetShareTextTitleTypeFace = null;
    private Typeface bottomSheetShareTextMsgTypeFace = null;
    private Typeface loyaltyScreenViewDetailsTypeFace = null;
    private Typeface applicableOffersTitleTextTypeFace = null;
    private Typeface moreCustomizationTextTypeFace = null;
    private Typeface applyAvailableOffersTextViewTypeFace = null;
    private Typeface storeCellShortDiscriptionTypeFace = null;
    private Typeface groupItemShortDiscriptionTypeFace = null;
    private Typeface orderConfirmationDetailsTitleTypeFace = null;
    private Typeface messageShortDescriptionTextTypeFace = null;
    private Typeface messageRecivedTimeTextTypeFace = null;
    /**
     * Loaded from the labels brand path, the same source as LABELS, but cached in its own field.
     * Setting a labels font therefore changes both roles.
     */
    private Typeface editTextHeaderTextTypeFace = null;
    private Typeface bobaTimeLoyaltyScreenDescriptionTypeFace = null;
    private Typeface punchScreenDetailsDescriptionTypeFace = null;
    private Typeface punchScreenBottomSheetViewDetailsTitlesTypeFace = null;
    private Typeface settingsPageAddressesTitleTypeFace = null;
    private Typeface settingsPageAddressesDeleteBtnTypeFace = null;
    private Typeface settingsPageAddressesDetailsTypeFace = null;
    private Typeface recommendationScreenItemTitleTypeFace = null;
    /**
     * Loaded from one fixed asset without any brand lookup. The Apple field on the next line loads
     * the same file into a separate object.
     */
    private Typeface googleButtonTypeFace = null;
    private Typeface appleButtonTypeFace = null;
    private Typeface homeScreenLoyaltyPointsTypeFace = null;

    /**
     * Each spacing field caches one role's letter spacing, and -1 means not yet loaded. A resource
     * whose value is -1 therefore never sticks: the field stays -1, the resource is read again on
     * every call, and getSpacing returns letter_spacing_normal instead.
     */
    private float actionBarSpace = -1;
    private float titleSpace = -1;
    private float sectionHeadingTitleSpace = -1;
    private float sectionHeadingBodySpace = -1;
    private float shortDescriptionSpace = -1;
    private float longDescriptionSpace = -1;
    private float navigationDrawerSpace = -1;
    private float navigationDrawerHeaderSpace = -1;
    private float bottomTabMenuSpace = -1;
    private float labelSpace = -1;
    private float editTextSpace = -1;
    private float buttonSpace = -1;
    private float buttonOptionCustomizeSpace = -1;
    private float tabButtonSpace = -1;
    private float linksSpace = -1;
    private float priceSpace = -1;
    private float specialInstructionsSpace = -1;
    private float orderItemOptionsHeaderSpace = -1;
    private float pastOrderHeaderSpace = -1;
    private float checkoutLayoutSpace = -1;
    private float italicLabelSpace = -1;
    private float loyaltyCardTitleSpace = -1;
    private float titleAlternateSpace = -1;
    private float offerDetailsActionSpace = -1;
    private float shareMsgDetailActionSpace = -1;
    private float homeScreenSalutationSpace = -1;
    private float settingsChangePasswordSpace = -1;
    private float applyOffersNoThanksSpace = -1;
    private float creditCardDeleteBottomSheetHeaderSpace = -1;
    private float orderScreenVehicleDetailsSpace = -1;
    private float orderScreenDetailTitleSpace = -1;
    private float orderScreenOrderOptionTitleSpace = -1;
    private float homeScreenLoyaltyTitleSpace = -1;
    /**
     * Serves the INBOX_COUNT_TEXT role in getSpacing.
     */
    private float inboxCountTitleSpace = -1;
    private float homeScreenPersonalizedMessageGreetingSpace = -1;
    private float homeScreenPersonalizedMessageUserNameSpace = -1;
    private float timePickerCellItemSpace = -1;
    private float menuGroupItemTitleSpace = -1;
    private float orderFlowBottomSheetApplyButtonSpace = -1;
    private float redeemOfferButtonSpace = -1;
    private float creditCardOptionSpace = -1;
    private float groupItemTitleSpace = -1;
    private float storeTitleSpace = -1;
    private float applyOffersTitleSpace = -1;
    private float orderConfirmationDetailsSpace = -1;
    private float orderCartOrderSummarySpace = -1;
    private float orderScreenOptionSpace = -1;
    private float orderScreenPickupLocationSpace = -1;
    private float tabNavigationSpace = -1;
    private float topMenuFontStyleSpace = -1;
    private float drawerMenuAuthButtonSpace = -1;
    private float addItemSuccessBottomSheetTitleSpace = -1;
    private float addItemSuccessBottomSheetContinueOrderingSpace = -1;
    private float addItemSuccessBottomSheetHeaderSpace = -1;
    private float offersBannerSpace = -1;
    private float offerDisscountSpace = -1;
    private float loyaltyBottomSheetSpace = -1;
    private float creditCardTitleSpace = -1;
    private float settingsPaymentMethodTitleSpace = -1;
    private float pointCardTitlesSpace = -1;
    /**
     * Serves the CUSTOM_BUTTON role in getSpacing.
     */
    private float customButtonTitlesSpace = -1;
    private float giftCardLabelTitlesSpace = -1;
    private float giftCardEditTitlesSpace = -1;
    private float settingsPageToggleButtonsSpace = -1;
    private float bottomSheetShareTextTitleSpace = -1;
    private float bottomSheetShareTextMsgSpace = -1;
    private float loyaltyScreenViewDetailsSpace = -1;
    private float applicableOffersTitleTextSpace = -1;
    private float moreCustomizationTextSpace = -1;
    private float applyAvailableOffersTextViewSpace = -1;
    private float storeCellShortDiscriptionSpace = -1;
    private float groupItemShortDiscriptionSpace = -1;
    private float orderConfirmationDetailsTitleSpace = -1;
    private float messageShortDescriptionTextSpace = -1;
    private float messageRecivedTimeTextSpace = -1;
    private float editTextHeaderTextSpace = -1;
    private float bobaTimeLoyaltyScreenDescriptionSpace = -1;
    private float punchScreenDetailsDescriptionSpace = -1;
    private float punchScreenBottomSheetViewDetailsTitlesSpace = -1;
    private float settingsPageAddressesTitleSpace = -1;
    private float settingsPageAddressesDeleteBtnSpace = -1;
    private float settingsPageAddressesDetailsSpace = -1;
    private float recommendationScreenItemTitleSpace = -1;

    /**
     * Private, so the rest of the program can only obtain the object through getInstance.
     */
    private CustomFontAssetsManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all cached typefaces and spacings are shared across callers.
     */
    public static CustomFontAssetsManager getInstance() {
        if (instance == null) {
            instance = new CustomFontAssetsManager();
        }
        return instance;
    }

    /**
     * Returns the Typeface for a role. On the first request the role's case reads a brand font
     * path and checks it for null and empty. If it is usable, the case passes it to
     * Typeface.createFromAsset; otherwise it tries a second brand path or a bundled file. The
     * result is cached and returned. The context is used only for its AssetManager. The
     * application instance and its brand must be non-null when a role is first requested, because
     * the getters are chained without checks. If a load throws, nothing is stored, so the next
     * call tries again.
     */
    public Typeface getTypeface(Context context, TextViewUtils.TextViewTypes textViewTypes) {
        // Stays null for any TextViewTypes constant that no case below handles, which lets the
        // check after the switch supply a face.
        Typeface resultTypeface = null;
        // A null textViewTypes makes this enum switch throw NullPointerException before any brand
        // lookup or asset load happens.
        switch (textViewTypes) {
            // Share-sheet title role: the brand's share-title path, otherwise the common bold
            // fallback. For example, a brand path of fonts/A.ttf is loaded once, and a second call
            // returns the cached object without calling the brand again.
            case BOTTOM_SHEET_SHARE_TEXT_TITLE:
                if (bottomSheetShareTextTitleTypeFace == null) {
                    // Read only while the field is null, so after a successful load the brand
                    // getter is not consulted again for this role.
                    String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBottomSheetShareTextTitleFontStyle();
                    if (fontName != null && !fontName.isEmpty()) {
                        bottomSheetShareTextTitleTypeFace = Typeface.createFromAsset(context.getAssets(), fontName);
                    } else {
                        bottomSheetShareTextTitleTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = bottomSheetShareTextTitleTypeFace;
                break;
            // Main title role: the title path, otherwise the common bold fallback. The same title
            // path is the second choice for PRICE, SPECIAL_INSTRUCTIONS_TITLE,
            // SECTION_HEADING_TITLE, TITLE_TOP_MENU, ORDER_ITEM_OPTIONS_HEADER,
            // ORDER_SCREEN_ORDER_OPTIONS_TITLE, MORE_CUSTOMIZATION_TEXT and
            // ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE. Those cases load it into their own fields and
            // do not read titleTypeface.
            case TITLE:
                if (titleTypeface == null) {
                    String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                    if (fontName != null && !fontName.isEmpty()) {
                        titleTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                    } else {
                        titleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = titleTypeface;
                break;
            // Recommendation item title: its own brand path, otherwise the common bold fallback.
            // Its spacing comes from a dedicated resource rather than the shared title spacing.
            case RECOMMENDATION_ITEM_TITLE:
                if (recommendationScreenItemTitleTypeFace == null) {
                    String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getRecommendationScreenItemTitleFontStyle();
                    if (fontName != null && !fontName.isEmpty()) {
                        recommendationScreenItemTitleTypeFace = Typeface.createFromAsset(context.getAssets(), fontName);
                    } else {
                        recommendationScreenItemTitleTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = recommendationScreenItemTitleTypeFace;
                break;
            // Loyalty description role: its own brand path, otherwise the common bold fallback
            // rather than the regular one used by most description roles below.
            case BOBA_TIME_LOYALTY_DESCRIPTION:
                if (bobaTimeLoyaltyScreenDescriptionTypeFace == null) {
                    String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBobaTimeLoyaltyScreenDescriptionFontStyle();
                    if (fontName != null && !fontName.isEmpty()) {
                        bobaTimeLoyaltyScreenDescriptionTypeFace = Typeface.createFromAsset(context.getAssets(), fontName);
                    } else {
                        bobaTimeLoyaltyScreenDescriptionTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = bobaTimeLoyaltyScreenDescriptionTypeFace;
                break;
            // Punch-card bottom sheet detail titles: its own brand path, otherwise the common bold
            // fallback.
            case PUNCH_SCREEN_BOTTOM_SHEET_VIEW_DETAILS_TITLES:
                if (punchScreenBottomSheetViewDetailsTitlesTypeFace == null) {
                    String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPunchScreenBottomSheetViewDetailsTitlesFontStyle();
                    if (fontName != null && !fontName.isEmpty()) {
                        punchScreenBottomSheetViewDetailsTitlesTypeFace = Typeface.createFromAsset(context.getAssets(), fontName);
                    } else {
                        punchScreenBottomSheetViewDetailsTitlesTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = punchScreenBottomSheetViewDetailsTitlesTypeFace;
                break;
            // Apply-offers decline role: its own brand path, otherwise the common bold fallback.
            // Here the local is named after the getter instead of the generic fontName used by the
            // cases above, which does not change behavior.
            case APPLY_OFFERS_NO_THANKS:
                if (applyOffersNoThanksTypeface == null) {
                    String applyOffersNoThanksFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getApplyOffersNoThanksFontStyle();
                    if (applyOffersNoThanksFontStyle != null && !applyOffersNoThanksFontStyle.isEmpty()) {
                        applyOffersNoThanksTypeface = Typeface.createFromAsset(context.getAssets(), applyOffersNoThanksFontStyle);
                    } else {
                        applyOffersNoThanksTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = applyOffersNoThanksTypeface;
                break;
            // Group item title: its own brand path, otherwise the common bold fallback. Its
            // spacing reuses letter_spacing_title, but its face does not fall back to the title
            // path.
            case GROUP_ITEM_TITLE:
                if (groupItemTitleTypeface == null) {
                    String groupItemTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getGroupItemTitleFontStyle();
                    if (groupItemTitleFontStyle != null && !groupItemTitleFontStyle.isEmpty()) {
                        groupItemTitleTypeface = Typeface.createFromAsset(context.getAssets(), groupItemTitleFontStyle);
                    } else {
                        groupItemTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = groupItemTitleTypeface;
                break;
            // Menu group item title: its own brand path, otherwise the common bold fallback. Like
            // GROUP_ITEM_TITLE it has a separate cache field, so the two may differ when the brand
            // sets only one path.
            case MENU_GROUP_ITEM_TITLE:
                if (menuGroupItemTitleTypeface == null) {
                    String menuGroupItemTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getMenuGroupItemTitleFontStyle();
                    if (menuGroupItemTitleFontStyle != null && !menuGroupItemTitleFontStyle.isEmpty()) {
                        menuGroupItemTitleTypeface = Typeface.createFromAsset(context.getAssets(), menuGroupItemTitleFontStyle);
                    } else {
                        menuGroupItemTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = menuGroupItemTitleTypeface;
                break;
            // Time picker cell role: its own brand path, otherwise the common bold fallback.
            case TIME_PICKER_CELL_ITEM:
                if (timePickerCellItemTypeface == null) {
                    String timePickerCellItemFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTimePickerCellItemFontStyle();
                    if (timePickerCellItemFontStyle != null && !timePickerCellItemFontStyle.isEmpty()) {
                        timePickerCellItemTypeface = Typeface.createFromAsset(context.getAssets(), timePickerCellItemFontStyle);
                    } else {
                        timePickerCellItemTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = timePickerCellItemTypeface;
                break;
            // Applicable-offers title: its own brand path, otherwise the common bold fallback.
            case APPLICABLE_OFFERS_TITLE_TEXT:
                if (applicableOffersTitleTextTypeFace == null) {
                    String applicableOffersTitleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getApplicableOffersTitleTextFontStyle();
                    if (applicableOffersTitleTextFontStyle != null && !applicableOffersTitleTextFontStyle.isEmpty()) {
                        applicableOffersTitleTextTypeFace = Typeface.createFromAsset(context.getAssets(), applicableOffersTitleTextFontStyle);
                    } else {
                        applicableOffersTitleTextTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = applicableOffersTitleTextTypeFace;
                break;
            // Store title: its own brand path, otherwise the common bold fallback. Spacing for
            // this role uses the shared title resource.
            case STORE_TITLE:
                if (storeTitleTypeface == null) {
                    String storeTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getStoreTitleFontStyle();
                    if (storeTitleFontStyle != null && !storeTitleFontStyle.isEmpty()) {
                        storeTitleTypeface = Typeface.createFromAsset(context.getAssets(), storeTitleFontStyle);
                    } else {
                        storeTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = storeTitleTypeface;
                break;
            // Apply-offers title: its own brand path, otherwise the common bold fallback.
            case APPLY_OFFERS_TITLE:
                if (applyOffersTitleTypeface == null) {
                    String applyOffersTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getApplyOffersTitleFontStyle();
                    if (applyOffersTitleFontStyle != null && !applyOffersTitleFontStyle.isEmpty()) {
                        applyOffersTitleTypeface = Typeface.createFromAsset(context.getAssets(), applyOffersTitleFontStyle);
                    } else {
                        applyOffersTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = applyOffersTitleTypeface;
                break;
            // Order confirmation details: its own brand path, otherwise the common bold fallback.
            // Its title counterpart, ORDER_CONFIRMATION_DETAILS_TITLE, uses the regular fallback
            // instead.
            case ORDER_CONFIRMATION_DETAILS:
                if (orderConfirmationDetailsTypeface == null) {
                    String orderConfirmationDetailsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderConfirmationDetailsFontStyle();
                    if (orderConfirmationDetailsFontStyle != null && !orderConfirmationDetailsFontStyle.isEmpty()) {
                        orderConfirmationDetailsTypeface = Typeface.createFromAsset(context.getAssets(), orderConfirmationDetailsFontStyle);
                    } else {
                        orderConfirmationDetailsTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = orderConfirmationDetailsTypeface;
                break;
            // Cart order summary: its own brand path, otherwise the common bold fallback.
            case ORDER_CART_ORDER_SUMMARY:
                if (orderCartOrderSummaryTypeface == null) {
                    String orderCartOrderSummaryFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderCartOrderSummaryFontStyle();
                    if (orderCartOrderSummaryFontStyle != null && !orderCartOrderSummaryFontStyle.isEmpty()) {
                        orderCartOrderSummaryTypeface = Typeface.createFromAsset(context.getAssets(), orderCartOrderSummaryFontStyle);
                    } else {
                        orderCartOrderSummaryTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = orderCartOrderSummaryTypeface;
                break;
            // Pickup location text on the order screen: its own brand path, otherwise the common
            // bold fallback.
            case ORDER_SCREEN_PICKUP_LOCATION:
                if (orderScreenPickupLocationTypeface == null) {
                    String orderScreenPickupLocationFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderScreenPickupLocationFontStyle();
                    if (orderScreenPickupLocationFontStyle != null && !orderScreenPickupLocationFontStyle.isEmpty()) {
                        orderScreenPickupLocationTypeface = Typeface.createFromAsset(context.getAssets(), orderScreenPickupLocationFontStyle);
                    } else {
                        orderScreenPickupLocationTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = orderScreenPickupLocationTypeface;
                break;
            // Home screen salutation: its own brand path, otherwise the common bold fallback.
            case HOME_SCREEN_SALUTATION:
                if (homeScreenSalutationTypeface == null) {
                    String homeScreenSalutationFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getHomeScreenSalutationFontStyle();
                    if (homeScreenSalutationFontStyle != null && !homeScreenSalutationFontStyle.isEmpty()) {
                        homeScreenSalutationTypeface = Typeface.createFromAsset(context.getAssets(), homeScreenSalutationFontStyle);
                    } else {
                        homeScreenSalutationTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = homeScreenSalutationTypeface;
                break;
            // Personalized greeting on the home screen: its own brand path, otherwise the common
            // bold fallback. The user name role a few cases below follows the same rule from a
            // separate path.
            case HOME_SCREEN_PERSONALIZED_GREETING:
                if (homeScreenPersonalizedMessageGreetingTypeface == null) {
                    String homeScreenPersonalizedMessageGreetingTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getHomeScreenPersonalizedMessageGreetingTextFontStyle();
                    if (homeScreenPersonalizedMessageGreetingTextFontStyle != null && !homeScreenPersonalizedMessageGreetingTextFontStyle.isEmpty()) {
                        homeScreenPersonalizedMessageGreetingTypeface = Typeface.createFromAsset(context.getAssets(), homeScreenPersonalizedMessageGreetingTextFontStyle);
                    } else {
                        homeScreenPersonalizedMessageGreetingTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = homeScreenPersonalizedMessageGreetingTypeface;
                break;
            // Inbox count role. It has a two-level fallback through getLabelsFontStyle: inbox
            // path, then labels path, then the regular fallback. For example, a null inbox path
            // with a labels path of fonts/L.ttf yields fonts/L.ttf.
            case INBOX_COUNT_TEXT:
                if (inboxCountTypeface == null) {
                    String inboxCountTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getInboxCountTextFontStyle();
                    // equalsIgnoreCase("") is true only for a zero-length string, so this tests
                    // the same thing as the isEmpty checks above. A path made only of spaces
                    // passes and is handed to createFromAsset.
                    if (inboxCountTextFontStyle != null && !inboxCountTextFontStyle.equalsIgnoreCase("")) {
                        inboxCountTypeface = Typeface.createFromAsset(context.getAssets(), inboxCountTextFontStyle);
                    } else {
                        inboxCountTypeface = getLabelsFontStyle(context);
                    }
                }
                resultTypeface = inboxCountTypeface;
                break;
            // Personalized user name on the home screen: its own brand path, otherwise the common
            // bold fallback.
            case HOME_SCREEN_PERSONALIZED_MESSAGE_USER_NAME:
                if (homeScreenPersonalizedMessageUserNameTypeface == null) {
                    String homeScreenPersonalizedMessageUserNameTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getHomeScreenPersonalizedMessageUserNameTextFontStyle();
                    if (homeScreenPersonalizedMessageUserNameTextFontStyle != null && !homeScreenPersonalizedMessageUserNameTextFontStyle.isEmpty()) {
                        homeScreenPersonalizedMessageUserNameTypeface = Typeface.createFromAsset(context.getAssets(), homeScreenPersonalizedMessageUserNameTextFontStyle);
                    } else {
                        homeScreenPersonalizedMessageUserNameTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = homeScreenPersonalizedMessageUserNameTypeface;
                break;
            // Home screen loyalty title: its own brand path, otherwise the common bold fallback.
            // The loyalty points role near the end uses the closing bold fallback file instead.
            case HOME_SCREEN_LOYALTY_TITLE:
                if (homeScreenLoyaltyTitleTypeface == null) {
                    String homeScreenLoyaltyTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getHomeScreenLoyaltyTitleFontStyle();
                    if (homeScreenLoyaltyTitleFontStyle != null && !homeScreenLoyaltyTitleFontStyle.isEmpty()) {
                        homeScreenLoyaltyTitleTypeface = Typeface.createFromAsset(context.getAssets(), homeScreenLoyaltyTitleFontStyle);
                    } else {
                        homeScreenLoyaltyTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = homeScreenLoyaltyTitleTypeface;
                break;
            // Short description: its own brand path, otherwise the regular fallback. The same
            // short-description path is the second choice for SECTION_HEADING_BODY and
            // ORDER_ITEM_OPTIONS_TITLE, which load it into their own fields.
            case SHORT_DESCRIPTION:
                if (shortDescriptionTypeface == null) {
                    String shortDescriptionTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getShortDescriptionTextFontStyle();
                    if (shortDescriptionTextFontStyle != null && !shortDescriptionTextFontStyle.equalsIgnoreCase("")) {
                        shortDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), shortDescriptionTextFontStyle);
                    } else {
                        shortDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = shortDescriptionTypeface;
                break;
            // Order confirmation details title: its own brand path, otherwise the regular
            // fallback.
            case ORDER_CONFIRMATION_DETAILS_TITLE:
                if (orderConfirmationDetailsTitleTypeFace == null) {
                    String orderConfirmationDetailsTitleFontsStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderConfirmationDetailsTitleFontsStyle();
                    if (orderConfirmationDetailsTitleFontsStyle != null && !orderConfirmationDetailsTitleFontsStyle.equalsIgnoreCase("")) {
                        orderConfirmationDetailsTitleTypeFace = Typeface.createFromAsset(context.getAssets(), orderConfirmationDetailsTitleFontsStyle);
                    } else {
                        orderConfirmationDetailsTitleTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = orderConfirmationDetailsTitleTypeFace;
                break;
            // Short description under a group item: its own brand path, otherwise the regular
            // fallback. It does not consult the general short-description path.
            case GROUP_ITEM_SHORT_DESCRIPTION:
                if (groupItemShortDiscriptionTypeFace == null) {
                    String groupItemShortDiscriptionFontsStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getGroupItemShortDiscriptionFontsStyle();
                    if (groupItemShortDiscriptionFontsStyle != null && !groupItemShortDiscriptionFontsStyle.equalsIgnoreCase("")) {
                        groupItemShortDiscriptionTypeFace = Typeface.createFromAsset(context.getAssets(), groupItemShortDiscriptionFontsStyle);
                    } else {
                        groupItemShortDiscriptionTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = groupItemShortDiscriptionTypeFace;
                break;
            // Store cell short description: its own brand path, otherwise the regular fallback.
            // Like the group variant, it ignores the general short-description path.
            case STORE_CELL_SHORT_DESCRIPTION:
                if (storeCellShortDiscriptionTypeFace == null) {
                    String storeCellShortDiscriptionFontsStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getStoreCellShortDiscriptionFontsStyle();
                    if (storeCellShortDiscriptionFontsStyle != null && !storeCellShortDiscriptionFontsStyle.equalsIgnoreCase("")) {
                        storeCellShortDiscriptionTypeFace = Typeface.createFromAsset(context.getAssets(), storeCellShortDiscriptionFontsStyle);
                    } else {
                        storeCellShortDiscriptionTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = storeCellShortDiscriptionTypeFace;
                break;
            // Message short description: its own brand path, otherwise the regular fallback.
            case MESSAGE_SHORT_DESCRIPTION:
                if (messageShortDescriptionTextTypeFace == null) {
                    String messageShortDescriptionTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getMessageShortDescriptionTextFontStyle();
                    if (messageShortDescriptionTextFontStyle != null && !messageShortDescriptionTextFontStyle.equalsIgnoreCase("")) {
                        messageShortDescriptionTextTypeFace = Typeface.createFromAsset(context.getAssets(), messageShortDescriptionTextFontStyle);
                    } else {
                        messageShortDescriptionTextTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = messageShortDescriptionTextTypeFace;
                break;
            // Long description: its own brand path, otherwise the regular fallback.
            case LONG_DESCRIPTION:
                if (longDescriptionTypeface == null) {
                    String longDescriptionTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLongDescriptionTextFontStyle();
                    if (longDescriptionTextFontStyle != null && !longDescriptionTextFontStyle.equalsIgnoreCase("")) {
                        longDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), longDescriptionTextFontStyle);
                    } else {
                        longDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = longDescriptionTypeface;
                break;
            // Redeem offer button: its own brand path, otherwise the regular fallback rather than
            // the button path or the common bold file.
            case REDEEM_OFFER_BUTTON:
                if (redeemOfferButtonTypeface == null) {
                    String redeemOfferButtonFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getRedeemOfferButtonFontStyle();
                    if (redeemOfferButtonFontStyle != null && !redeemOfferButtonFontStyle.equalsIgnoreCase("")) {
                        redeemOfferButtonTypeface = Typeface.createFromAsset(context.getAssets(), redeemOfferButtonFontStyle);
                    } else {
                        redeemOfferButtonTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = redeemOfferButtonTypeface;
                break;
            // Auth button in the navigation drawer: its own brand path, otherwise the regular
            // fallback.
            case NAVIGATION_DRAWER_AUTH_BUTTON:
                if (drawerMenuAuthButtonTypeface == null) {
                    String drawerMenuAuthButtonFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getDrawerMenuAuthButtonFontStyle();
                    if (drawerMenuAuthButtonFontStyle != null && !drawerMenuAuthButtonFontStyle.equalsIgnoreCase("")) {
                        drawerMenuAuthButtonTypeface = Typeface.createFromAsset(context.getAssets(), drawerMenuAuthButtonFontStyle);
                    } else {
                        drawerMenuAuthButtonTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = drawerMenuAuthButtonTypeface;
                break;
            // Navigation drawer items: its own brand path, otherwise the regular fallback. The
            // drawer header in the next case falls back to the common bold file instead.
            case NAVIGATION_DRAWER:
                if (navigationDrawerTypeface == null) {
                    String navigationDrawerFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getNavigationDrawerFontStyle();
                    if (navigationDrawerFontStyle != null && !navigationDrawerFontStyle.equalsIgnoreCase("")) {
                        navigationDrawerTypeface = Typeface.createFromAsset(context.getAssets(), navigationDrawerFontStyle);
                    } else {
                        navigationDrawerTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = navigationDrawerTypeface;
                break;
            // Navigation drawer header: its own brand path, otherwise the common bold fallback.
            case NAVIGATION_DRAWER_HEADER:
                if (navigationDrawerHeaderTypeface == null) {
                    String navigationDrawerHeaderFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getNavigationDrawerHeaderFontStyle();
                    if (navigationDrawerHeaderFontStyle != null && !navigationDrawerHeaderFontStyle.equalsIgnoreCase("")) {
                        navigationDrawerHeaderTypeface = Typeface.createFromAsset(context.getAssets(), navigationDrawerHeaderFontStyle);
                    } else {
                        navigationDrawerHeaderTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = navigationDrawerHeaderTypeface;
                break;
            // Bottom tab menu. When its path is null or empty it delegates to getLabelsFontStyle,
            // so the outcome follows the labels path, then the regular fallback.
            case BOTTOM_TAB_MENU:
                if (bottomTabMenuTypeface == null) {
                    String labelsFontStyleOfBottomTabMenu = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLabelsFontStyleOfBottomTabMenu();
                    if (labelsFontStyleOfBottomTabMenu != null && !labelsFontStyleOfBottomTabMenu.equalsIgnoreCase("")) {
                        bottomTabMenuTypeface = Typeface.createFromAsset(context.getAssets(), labelsFontStyleOfBottomTabMenu);
                    } else {
                        bottomTabMenuTypeface = getLabelsFontStyle(context);
                    }
                }
                resultTypeface = bottomTabMenuTypeface;
                break;
            // Labels: the labels path, otherwise the regular fallback. getLabelsFontStyle applies
            // the same rule but without caching.
            case LABELS:
                if (labelTypeface == null) {
                    String labelsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLabelsFontStyle();
                    if (labelsFontStyle != null && !labelsFontStyle.equalsIgnoreCase("")) {
                        labelTypeface = Typeface.createFromAsset(context.getAssets(), labelsFontStyle);
                    } else {
                        labelTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = labelTypeface;
                break;
            // Edit text header reads the labels getter, not a header-specific one. Its face
            // therefore tracks LABELS, while its spacing uses the separate
            // letter_spacing_edit_text_header_text resource.
            case EDIT_TEXT_HEADER_TEXT:
                if (editTextHeaderTextTypeFace == null) {
                    String labelsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLabelsFontStyle();
                    if (labelsFontStyle != null && !labelsFontStyle.equalsIgnoreCase("")) {
                        editTextHeaderTextTypeFace = Typeface.createFromAsset(context.getAssets(), labelsFontStyle);
                    } else {
                        editTextHeaderTextTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = editTextHeaderTextTypeFace;
                break;
            // Punch-card details description: its own brand path, otherwise the regular fallback.
            case PUNCH_SCREEN_DETAILS_DESCRIPTION:
                if (punchScreenDetailsDescriptionTypeFace == null) {
                    String punchScreenDetailsDescriptionFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPunchScreenDetailsDescriptionFontStyle();
                    if (punchScreenDetailsDescriptionFontStyle != null && !punchScreenDetailsDescriptionFontStyle.equalsIgnoreCase("")) {
                        punchScreenDetailsDescriptionTypeFace = Typeface.createFromAsset(context.getAssets(), punchScreenDetailsDescriptionFontStyle);
                    } else {
                        punchScreenDetailsDescriptionTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = punchScreenDetailsDescriptionTypeFace;
                break;
            // Settings address title: its own brand path, otherwise the common bold fallback. The
            // delete button and details roles that follow use the same fallback, and all three
            // share letter_spacing_labels for spacing.
            case SETTINGS_ADDRESSES_TITLE:
                if (settingsPageAddressesTitleTypeFace == null) {
                    String settingsScreenAddressesTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSettingsScreenAddressesTitleFontStyle();
                    if (settingsScreenAddressesTitleFontStyle != null && !settingsScreenAddressesTitleFontStyle.equalsIgnoreCase("")) {
                        settingsPageAddressesTitleTypeFace = Typeface.createFromAsset(context.getAssets(), settingsScreenAddressesTitleFontStyle);
                    } else {
                        settingsPageAddressesTitleTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = settingsPageAddressesTitleTypeFace;
                break;
            // Settings address delete button: its own brand path, otherwise the common bold
            // fallback.
            case SETTINGS_ADDRESSES_DELETE_BTN:
                if (settingsPageAddressesDeleteBtnTypeFace == null) {
                    String settingsScreenAddressesDeleteBtnFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSettingsScreenAddressesDeleteBtnFontStyle();
                    if (settingsScreenAddressesDeleteBtnFontStyle != null && !settingsScreenAddressesDeleteBtnFontStyle.equalsIgnoreCase("")) {
                        settingsPageAddressesDeleteBtnTypeFace = Typeface.createFromAsset(context.getAssets(), settingsScreenAddressesDeleteBtnFontStyle);
                    } else {
                        settingsPageAddressesDeleteBtnTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = settingsPageAddressesDeleteBtnTypeFace;
                break;
            // Settings address details: its own brand path, otherwise the common bold fallback.
            case SETTINGS_ADDRESSES_DETAILS:
                if (settingsPageAddressesDetailsTypeFace == null) {
                    String settingsScreenAddressesDetailsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSettingsScreenAddressesDetailsFontStyle();
                    if (settingsScreenAddressesDetailsFontStyle != null && !settingsScreenAddressesDetailsFontStyle.equalsIgnoreCase("")) {
                        settingsPageAddressesDetailsTypeFace = Typeface.createFromAsset(context.getAssets(), settingsScreenAddressesDetailsFontStyle);
                    } else {
                        settingsPageAddressesDetailsTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = settingsPageAddressesDetailsTypeFace;
                break;
            // Order screen detail title: its own brand path, otherwise the regular fallback.
            case ORDER_SCREEN_DETAIL_TITLE:
                if (orderScreenDetailTitleTypeface == null) {
                    String orderScreenDetailTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderScreenDetailTitleFontStyle();
                    if (orderScreenDetailTitleFontStyle != null && !orderScreenDetailTitleFontStyle.equalsIgnoreCase("")) {
                        orderScreenDetailTitleTypeface = Typeface.createFromAsset(context.getAssets(), orderScreenDetailTitleFontStyle);
                    } else {
                        orderScreenDetailTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = orderScreenDetailTitleTypeface;
                break;
            // Message received time: its own brand path, otherwise the regular fallback.
            case MESSAGE_RECIVED_TIME:
                if (messageRecivedTimeTextTypeFace == null) {
                    String messageRecivedTimeTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getMessageRecivedTimeTextFontStyle();
                    if (messageRecivedTimeTextFontStyle != null && !messageRecivedTimeTextFontStyle.equalsIgnoreCase("")) {
                        messageRecivedTimeTextTypeFace = Typeface.createFromAsset(context.getAssets(), messageRecivedTimeTextFontStyle);
                    } else {
                        messageRecivedTimeTextTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = messageRecivedTimeTextTypeFace;
                break;
            // Apply available offers text: its own brand path, otherwise the regular fallback.
            case APPLY_AVAILABLE_OFFERS_TEXT_VIEW:
                if (applyAvailableOffersTextViewTypeFace == null) {
                    String applyAvailableOffersTextViewFontsStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getApplyAvailableOffersTextViewFontsStyle();
                    if (applyAvailableOffersTextViewFontsStyle != null && !applyAvailableOffersTextViewFontsStyle.equalsIgnoreCase("")) {
                        applyAvailableOffersTextViewTypeFace = Typeface.createFromAsset(context.getAssets(), applyAvailableOffersTextViewFontsStyle);
                    } else {
                        applyAvailableOffersTextViewTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = applyAvailableOffersTextViewTypeFace;
                break;
            // Loyalty screen view details: its own brand path, otherwise the regular fallback.
            case LOYALTY_SCREEN_VIEW_DETAILS:
                if (loyaltyScreenViewDetailsTypeFace == null) {
                    String loyaltyScreenViewDetailsFontsStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoyaltyScreenViewDetailsFontsStyle();
                    if (loyaltyScreenViewDetailsFontsStyle != null && !loyaltyScreenViewDetailsFontsStyle.equalsIgnoreCase("")) {
                        loyaltyScreenViewDetailsTypeFace = Typeface.createFromAsset(context.getAssets(), loyaltyScreenViewDetailsFontsStyle);
                    } else {
                        loyaltyScreenViewDetailsTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = loyaltyScreenViewDetailsTypeFace;
                break;
            // Vehicle details on the order screen: its own brand path, otherwise the regular
            // fallback.
            case ORDER_SCREEN_VEHICLE_DETAILS:
                if (orderScreenVehicleDetailsTypeface == null) {
                    String orderScreenVehicleDetailsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderScreenVehicleDetailsFontStyle();
                    if (orderScreenVehicleDetailsFontStyle != null && !orderScreenVehicleDetailsFontStyle.equalsIgnoreCase("")) {
                        orderScreenVehicleDetailsTypeface = Typeface.createFromAsset(context.getAssets(), orderScreenVehicleDetailsFontStyle);
                    } else {
                        orderScreenVehicleDetailsTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = orderScreenVehicleDetailsTypeface;
                break;
            // Share-sheet message body: its own brand path, otherwise the regular fallback, unlike
            // the share-sheet title role, which falls back to the common bold file.
            case BOTTOM_SHEET_SHARE_TEXT_MSG:
                if (bottomSheetShareTextMsgTypeFace == null) {
                    String bottomSheetShareTextMsgFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBottomSheetShareTextMsgFontStyle();
                    if (bottomSheetShareTextMsgFontStyle != null && !bottomSheetShareTextMsgFontStyle.equalsIgnoreCase("")) {
                        bottomSheetShareTextMsgTypeFace = Typeface.createFromAsset(context.getAssets(), bottomSheetShareTextMsgFontStyle);
                    } else {
                        bottomSheetShareTextMsgTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = bottomSheetShareTextMsgTypeFace;
                break;
            // Offers banner: the brand's offer banner path, otherwise the regular fallback.
            case OFFERS_BANNER:
                if (offersBannerTypeface == null) {
                    String offerBannerFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOfferBannerFontStyle();
                    if (offerBannerFontStyle != null && !offerBannerFontStyle.equalsIgnoreCase("")) {
                        offersBannerTypeface = Typeface.createFromAsset(context.getAssets(), offerBannerFontStyle);
                    } else {
                        offersBannerTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = offersBannerTypeface;
                break;
            // Offer discount: its own brand path, otherwise the regular fallback.
            case OFFER_DISCOUNT:
                if (offerDisscountTypeface == null) {
                    String offerDisscountFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOfferDisscountFontStyle();
                    if (offerDisscountFontStyle != null && !offerDisscountFontStyle.equalsIgnoreCase("")) {
                        offerDisscountTypeface = Typeface.createFromAsset(context.getAssets(), offerDisscountFontStyle);
                    } else {
                        offerDisscountTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = offerDisscountTypeface;
                break;
            // Loyalty bottom sheet: its own brand path, otherwise the regular fallback.
            case LOYALTY_BOTTOM_SHEET:
                if (loyaltyBottomSheetTypeface == null) {
                    String loyaltyBottomSheetFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoyaltyBottomSheetFontStyle();
                    if (loyaltyBottomSheetFontStyle != null && !loyaltyBottomSheetFontStyle.equalsIgnoreCase("")) {
                        loyaltyBottomSheetTypeface = Typeface.createFromAsset(context.getAssets(), loyaltyBottomSheetFontStyle);
                    } else {
                        loyaltyBottomSheetTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = loyaltyBottomSheetTypeface;
                break;
            // Edit text: its own path, otherwise the common bold fallback. The edit text path is
            // also the second choice for SPECIAL_INFO_EDIT_TEXT.
            case EDIT_TEXT:
                if (editTextTypeface == null) {
                    String editTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getEditTextFontStyle();
                    if (editTextFontStyle != null && !editTextFontStyle.equalsIgnoreCase("")) {
                        editTextTypeface = Typeface.createFromAsset(context.getAssets(), editTextFontStyle);
                    } else {
                        editTextTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = editTextTypeface;
                break;
            // Settings toggle buttons: their own brand path, otherwise the common bold fallback.
            case TOGGLE_BUTTONS_TEXT:
                if (settingsPageToggleButtonsTypeFace == null) {
                    String settingsPageToggleButtonsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSettingsPageToggleButtonsFontStyle();
                    if (settingsPageToggleButtonsFontStyle != null && !settingsPageToggleButtonsFontStyle.equalsIgnoreCase("")) {
                        settingsPageToggleButtonsTypeFace = Typeface.createFromAsset(context.getAssets(), settingsPageToggleButtonsFontStyle);
                    } else {
                        settingsPageToggleButtonsTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = settingsPageToggleButtonsTypeFace;
                break;
            // Credit card delete sheet header: its own brand path, otherwise the common bold
            // fallback.
            case CREDIT_CARD_DELETE_BOTTOM_SHEET_HEADER:
                if (creditCardDeleteBottomSheetHeaderTypeface == null) {
                    String creditCardDeleteBottomSheetHeaderFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCreditCardDeleteBottomSheetHeaderFontStyle();
                    if (creditCardDeleteBottomSheetHeaderFontStyle != null && !creditCardDeleteBottomSheetHeaderFontStyle.equalsIgnoreCase("")) {
                        creditCardDeleteBottomSheetHeaderTypeface = Typeface.createFromAsset(context.getAssets(), creditCardDeleteBottomSheetHeaderFontStyle);
                    } else {
                        creditCardDeleteBottomSheetHeaderTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = creditCardDeleteBottomSheetHeaderTypeface;
                break;
            // Order screen options: its own brand path, otherwise the common bold fallback.
            case ORDER_SCREEN_OPTIONS:
                if (orderScreenOptionTypeface == null) {
                    String orderScreenOptionFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderScreenOptionFontStyle();
                    if (orderScreenOptionFontStyle != null && !orderScreenOptionFontStyle.equalsIgnoreCase("")) {
                        orderScreenOptionTypeface = Typeface.createFromAsset(context.getAssets(), orderScreenOptionFontStyle);
                    } else {
                        orderScreenOptionTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = orderScreenOptionTypeface;
                break;
            // Tab navigation: its own brand path, otherwise the common bold fallback. It is
            // separate from TAB_BUTTON, which falls back through the button path.
            case TAB_NAVIGATION:
                if (tabNavigationTypeface == null) {
                    String tabNavigationFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTabNavigationFontStyle();
                    if (tabNavigationFontStyle != null && !tabNavigationFontStyle.equalsIgnoreCase("")) {
                        tabNavigationTypeface = Typeface.createFromAsset(context.getAssets(), tabNavigationFontStyle);
                    } else {
                        tabNavigationTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = tabNavigationTypeface;
                break;
            // Add-item success sheet title: its own brand path, otherwise the common bold
            // fallback. getSpacing has no case for this role, so its spacing comes from
            // letter_spacing_normal.
            case ADD_ITEM_SUCCESS_TITLE:
                if (addItemSuccessBottomSheetTitleTypeface == null) {
                    String addItemSuccessBottomSheetTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getAddItemSuccessBottomSheetTitleFontStyle();
                    if (addItemSuccessBottomSheetTitleFontStyle != null && !addItemSuccessBottomSheetTitleFontStyle.equalsIgnoreCase("")) {
                        addItemSuccessBottomSheetTitleTypeface = Typeface.createFromAsset(context.getAssets(), addItemSuccessBottomSheetTitleFontStyle);
                    } else {
                        addItemSuccessBottomSheetTitleTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = addItemSuccessBottomSheetTitleTypeface;
                break;
            // Add-item success sheet header: the brand getter here is spelled Heder, and its
            // result feeds the header field. Otherwise the common bold fallback applies.
            case ADD_ITEM_SUCCESS_HEADER:
                if (addItemSuccessBottomSheetHeaderTypeface == null) {
                    String addItemSuccessBottomSheetHederFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getAddItemSuccessBottomSheetHederFontStyle();
                    if (addItemSuccessBottomSheetHederFontStyle != null && !addItemSuccessBottomSheetHederFontStyle.equalsIgnoreCase("")) {
                        addItemSuccessBottomSheetHeaderTypeface = Typeface.createFromAsset(context.getAssets(), addItemSuccessBottomSheetHederFontStyle);
                    } else {
                        addItemSuccessBottomSheetHeaderTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = addItemSuccessBottomSheetHeaderTypeface;
                break;
            // Credit card title: its own brand path, otherwise the common bold fallback.
            case CREDIT_CARD_TITLE:
                if (creditCardTitleTypeface == null) {
                    String creditCardTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCreditCardTitleFontStyle();
                    if (creditCardTitleFontStyle != null && !creditCardTitleFontStyle.equalsIgnoreCase("")) {
                        creditCardTitleTypeface = Typeface.createFromAsset(context.getAssets(), creditCardTitleFontStyle);
                    } else {
                        creditCardTitleTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = creditCardTitleTypeface;
                break;
            // Payment method title in settings: its own brand path, otherwise the common bold
            // fallback.
            case SETTINGS_PAYMENT_TITLE:
                if (settingsPaymentMethodTitleTypeface == null) {
                    String settingsPaymentMethodTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSettingsPaymentMethodTitleFontStyle();
                    if (settingsPaymentMethodTitleFontStyle != null && !settingsPaymentMethodTitleFontStyle.equalsIgnoreCase("")) {
                        settingsPaymentMethodTitleTypeface = Typeface.createFromAsset(context.getAssets(), settingsPaymentMethodTitleFontStyle);
                    } else {
                        settingsPaymentMethodTitleTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = settingsPaymentMethodTitleTypeface;
                break;
            // Special-info edit text uses a three-step chain. Example: special-info path null and
            // edit text path fonts/E.ttf gives fonts/E.ttf. With both null or empty, the common
            // bold fallback is used. editTextTypeface is not reused even when it is already
            // loaded.
            case SPECIAL_INFO_EDIT_TEXT:
                if (editTextSpecialInfoTypeface == null) {
                    String specialInfoEditTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSpecialInfoEditTextFontStyle();
                    if (specialInfoEditTextFontStyle != null && !specialInfoEditTextFontStyle.equalsIgnoreCase("")) {
                        editTextSpecialInfoTypeface = Typeface.createFromAsset(context.getAssets(), specialInfoEditTextFontStyle);
                    } else {
                        String editTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getEditTextFontStyle();
                        if (editTextFontStyle != null && !editTextFontStyle.equalsIgnoreCase("")) {
                            editTextSpecialInfoTypeface = Typeface.createFromAsset(context.getAssets(), editTextFontStyle);
                        } else {
                            editTextSpecialInfoTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = editTextSpecialInfoTypeface;
                break;
            // General button text: its own path, otherwise the common bold fallback. The button
            // path is the middle step for TAB_BUTTON.
            case BUTTON:
                if (buttonTypeface == null) {
                    String buttonTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getButtonTextFontStyle();
                    if (buttonTextFontStyle != null && !buttonTextFontStyle.equalsIgnoreCase("")) {
                        buttonTypeface = Typeface.createFromAsset(context.getAssets(), buttonTextFontStyle);
                    } else {
                        buttonTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = buttonTypeface;
                break;
            // Option customize button: its own brand path, otherwise the common bold fallback.
            case BUTTON_OPTION_CUSTOMIZE:
                if (buttonOptionCustomizeTypeface == null) {
                    String optionCustomizeButtonTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionCustomizeButtonTextFontStyle();
                    if (optionCustomizeButtonTextFontStyle != null && !optionCustomizeButtonTextFontStyle.equalsIgnoreCase("")) {
                        buttonOptionCustomizeTypeface = Typeface.createFromAsset(context.getAssets(), optionCustomizeButtonTextFontStyle);
                    } else {
                        buttonOptionCustomizeTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = buttonOptionCustomizeTypeface;
                break;
            // Apply button in the order flow bottom sheet: its own brand path, otherwise the
            // common bold fallback.
            case ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON:
                if (orderFlowBottomSheetApplyButtonTypeface == null) {
                    String orderFlowBottomSheetApplyButtonFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderFlowBottomSheetApplyButtonFontStyle();
                    if (orderFlowBottomSheetApplyButtonFontStyle != null && !orderFlowBottomSheetApplyButtonFontStyle.equalsIgnoreCase("")) {
                        orderFlowBottomSheetApplyButtonTypeface = Typeface.createFromAsset(context.getAssets(), orderFlowBottomSheetApplyButtonFontStyle);
                    } else {
                        orderFlowBottomSheetApplyButtonTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = orderFlowBottomSheetApplyButtonTypeface;
                break;
            // Change password action in settings: its own brand path, otherwise the common bold
            // fallback.
            case SETTINGS_CHANGE_PASSWORD:
                if (settingsChangePasswordTypeface == null) {
                    String settingsChangePasswordFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSettingsChangePasswordFontStyle();
                    if (settingsChangePasswordFontStyle != null && !settingsChangePasswordFontStyle.equalsIgnoreCase("")) {
                        settingsChangePasswordTypeface = Typeface.createFromAsset(context.getAssets(), settingsChangePasswordFontStyle);
                    } else {
                        settingsChangePasswordTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = settingsChangePasswordTypeface;
                break;
            // Credit card option: its own brand path, otherwise the common bold fallback.
            case CREDIT_CARD_OPTION:
                if (creditCardOptionTypeface == null) {
                    String creditCardOptionFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCreditCardOptionFontStyle();
                    if (creditCardOptionFontStyle != null && !creditCardOptionFontStyle.equalsIgnoreCase("")) {
                        creditCardOptionTypeface = Typeface.createFromAsset(context.getAssets(), creditCardOptionFontStyle);
                    } else {
                        creditCardOptionTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = creditCardOptionTypeface;
                break;
            // Continue-ordering action on the add-item success sheet: its own brand path,
            // otherwise the common bold fallback.
            case ADD_ITEM_SUCCESS_CONTINUE_ORDERING:
                if (addItemSuccessBottomSheetContinueOrderingTypeface == null) {
                    String addItemSuccessBottomSheetContinueOrderingFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getAddItemSuccessBottomSheetContinueOrderingFontStyle();
                    if (addItemSuccessBottomSheetContinueOrderingFontStyle != null && !addItemSuccessBottomSheetContinueOrderingFontStyle.equalsIgnoreCase("")) {
                        addItemSuccessBottomSheetContinueOrderingTypeface = Typeface.createFromAsset(context.getAssets(), addItemSuccessBottomSheetContinueOrderingFontStyle);
                    } else {
                        addItemSuccessBottomSheetContinueOrderingTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = addItemSuccessBottomSheetContinueOrderingTypeface;
                break;
            // Tab button: the tab button path, then the general button path, then the common bold
            // fallback. For example, an empty tab path with a button path of fonts/B.ttf loads
            // fonts/B.ttf into tabButtonTextTypeface.
            case TAB_BUTTON:
                if (tabButtonTextTypeface == null) {
                    String tabButtonTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTabButtonTextFontStyle();
                    if (tabButtonTextFontStyle != null && !tabButtonTextFontStyle.equalsIgnoreCase("")) {
                        tabButtonTextTypeface = Typeface.createFromAsset(context.getAssets(), tabButtonTextFontStyle);
                    } else {
                        String buttonTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getButtonTextFontStyle();
                        if (buttonTextFontStyle != null && !buttonTextFontStyle.equalsIgnoreCase("")) {
                            tabButtonTextTypeface = Typeface.createFromAsset(context.getAssets(), buttonTextFontStyle);
                        } else {
                            tabButtonTextTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = tabButtonTextTypeface;
                break;
            // Links: their own brand path, otherwise the regular fallback.
            case LINKS:
                if (linksTypeface == null) {
                    String linksTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLinksTextFontStyle();
                    if (linksTextFontStyle != null && !linksTextFontStyle.equalsIgnoreCase("")) {
                        linksTypeface = Typeface.createFromAsset(context.getAssets(), linksTextFontStyle);
                    } else{
                        linksTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = linksTypeface;
                break;
            // Price: the price path, then the title path, then the common bold fallback. For
            // example, price null and title fonts/T.ttf gives fonts/T.ttf. Both empty gives the
            // common bold file.
            case PRICE:
                if (priceTypeface == null) {
                    String priceTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPriceTextFontStyle();
                    if (priceTextFontStyle != null && !priceTextFontStyle.equalsIgnoreCase("")) {
                        priceTypeface = Typeface.createFromAsset(context.getAssets(), priceTextFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            priceTypeface = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            priceTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = priceTypeface;
                break;
            // Special instructions title uses the same chain as PRICE: its own path, then the
            // title path, then the common bold fallback.
            case SPECIAL_INSTRUCTIONS_TITLE:
                if (specialInstructionsTypeface == null) {
                    String specialInstructionsTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSpecialInstructionsTitleFontStyle();
                    if (specialInstructionsTitleFontStyle != null && !specialInstructionsTitleFontStyle.equalsIgnoreCase("")) {
                        specialInstructionsTypeface = Typeface.createFromAsset(context.getAssets(), specialInstructionsTitleFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            specialInstructionsTypeface = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            specialInstructionsTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = specialInstructionsTypeface;
                break;
            // Section heading title: its own path, then the title path, then the common bold
            // fallback.
            case SECTION_HEADING_TITLE:
                if (sectionHeadingTitleTypeface == null) {
                    String sectionHeadingTitleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSectionHeadingTitleTextFontStyle();
                    if (sectionHeadingTitleTextFontStyle != null && !sectionHeadingTitleTextFontStyle.equalsIgnoreCase("")) {
                        sectionHeadingTitleTypeface = Typeface.createFromAsset(context.getAssets(), sectionHeadingTitleTextFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            sectionHeadingTitleTypeface = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            sectionHeadingTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = sectionHeadingTitleTypeface;
                break;
            // Top menu title: the top menu path, then the title path, then the common bold
            // fallback. Its spacing shares the section heading title resource.
            case TITLE_TOP_MENU:
                if (topMenuFontStyleTypeface == null) {
                    String topMenuFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTopMenuFontStyle();
                    if (topMenuFontStyle != null && !topMenuFontStyle.equalsIgnoreCase("")) {
                        topMenuFontStyleTypeface = Typeface.createFromAsset(context.getAssets(), topMenuFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            topMenuFontStyleTypeface = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            topMenuFontStyleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = topMenuFontStyleTypeface;
                break;
            // Section heading body: its own path, then the short description path, then the
            // regular fallback, so it mirrors body text rather than titles.
            case SECTION_HEADING_BODY:
                if (sectionHeadingBodyTypeface == null) {
                    String sectionHeadingBodyTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getSectionHeadingBodyTextFontStyle();
                    if (sectionHeadingBodyTextFontStyle != null && !sectionHeadingBodyTextFontStyle.equalsIgnoreCase("")) {
                        sectionHeadingBodyTypeface = Typeface.createFromAsset(context.getAssets(), sectionHeadingBodyTextFontStyle);
                    } else {
                        String shortDescriptionTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getShortDescriptionTextFontStyle();
                        if (shortDescriptionTextFontStyle != null && !shortDescriptionTextFontStyle.equalsIgnoreCase("")) {
                            sectionHeadingBodyTypeface = Typeface.createFromAsset(context.getAssets(), shortDescriptionTextFontStyle);
                        } else {
                            sectionHeadingBodyTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                        }
                    }
                }
                resultTypeface = sectionHeadingBodyTypeface;
                break;
            // Order item options title follows the same chain as SECTION_HEADING_BODY: its own
            // path, then the short description path, then the regular fallback. getSpacing has no
            // case for it.
            case ORDER_ITEM_OPTIONS_TITLE:
                if (orderItemOptionsTitleTypeface == null) {
                    String orderItemOptionsTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderItemOptionsTitleFontStyle();
                    if (orderItemOptionsTitleFontStyle != null && !orderItemOptionsTitleFontStyle.equalsIgnoreCase("")) {
                        orderItemOptionsTitleTypeface = Typeface.createFromAsset(context.getAssets(), orderItemOptionsTitleFontStyle);
                    } else {
                        String shortDescriptionTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getShortDescriptionTextFontStyle();
                        if (shortDescriptionTextFontStyle != null && !shortDescriptionTextFontStyle.equalsIgnoreCase("")) {
                            orderItemOptionsTitleTypeface = Typeface.createFromAsset(context.getAssets(), shortDescriptionTextFontStyle);
                        } else {
                            orderItemOptionsTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                        }
                    }
                }
                resultTypeface = orderItemOptionsTitleTypeface;
                break;
            // Order item options header: its own path, then the title path, then the common bold
            // fallback.
            case ORDER_ITEM_OPTIONS_HEADER:
                if (orderItemOptionsHeaderTypeface == null) {
                    String orderItemOptionsHeaderFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderItemOptionsHeaderFontStyle();
                    if (orderItemOptionsHeaderFontStyle != null && !orderItemOptionsHeaderFontStyle.equalsIgnoreCase("")) {
                        orderItemOptionsHeaderTypeface = Typeface.createFromAsset(context.getAssets(), orderItemOptionsHeaderFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            orderItemOptionsHeaderTypeface = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            orderItemOptionsHeaderTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = orderItemOptionsHeaderTypeface;
                break;

            // Order option titles on the order screen: its own path, then the title path, then the
            // common bold fallback.
            case ORDER_SCREEN_ORDER_OPTIONS_TITLE:
                if (orderScreenOrderOptionTitleTypeface == null) {
                    String orderScreenOrderOptionTitleFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderScreenOrderOptionTitleFontStyle();
                    if (orderScreenOrderOptionTitleFontStyle != null && !orderScreenOrderOptionTitleFontStyle.equalsIgnoreCase("")) {
                        orderScreenOrderOptionTitleTypeface = Typeface.createFromAsset(context.getAssets(), orderScreenOrderOptionTitleFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            orderScreenOrderOptionTitleTypeface = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            orderScreenOrderOptionTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = orderScreenOrderOptionTitleTypeface;
                break;
            // More customization text: its own path, then the title path, then the common bold
            // fallback.
            case MORE_CUSTOMIZATION_TEXT:
                if (moreCustomizationTextTypeFace == null) {
                    String moreCustomizationTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getMoreCustomizationTextFontStyle();
                    if (moreCustomizationTextFontStyle != null && !moreCustomizationTextFontStyle.equalsIgnoreCase("")) {
                        moreCustomizationTextTypeFace = Typeface.createFromAsset(context.getAssets(), moreCustomizationTextFontStyle);
                    } else {
                        String titleTextFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                        if (titleTextFontStyle != null && !titleTextFontStyle.equalsIgnoreCase("")) {
                            moreCustomizationTextTypeFace = Typeface.createFromAsset(context.getAssets(), titleTextFontStyle);
                        } else {
                            moreCustomizationTextTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                        }
                    }
                }
                resultTypeface = moreCustomizationTextTypeFace;
                break;
            // Detail-page options header. It replaces the local with the title path when its own
            // path is null or empty, then runs a single check. This gives the same three outcomes
            // as the nested chains above: own path, title path, or the common bold fallback.
            case ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE:
                if (orderItemOptionsHeaderdetailPageTypeface == null) {
                    String orderItemOptionsHeaderDetailPageFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderItemOptionsHeaderDetailPageFontStyle();
                    if (orderItemOptionsHeaderDetailPageFontStyle == null || orderItemOptionsHeaderDetailPageFontStyle.equalsIgnoreCase("")) {
                        orderItemOptionsHeaderDetailPageFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleTextFontStyle();
                    }
                    if (orderItemOptionsHeaderDetailPageFontStyle != null && !orderItemOptionsHeaderDetailPageFontStyle.equalsIgnoreCase("")) {
                        orderItemOptionsHeaderdetailPageTypeface = Typeface.createFromAsset(context.getAssets(), orderItemOptionsHeaderDetailPageFontStyle);
                    } else {
                        orderItemOptionsHeaderdetailPageTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = orderItemOptionsHeaderdetailPageTypeface;
                break;
            // Past orders header: its own path, otherwise getLabelsFontStyle, meaning the labels
            // path, then the regular fallback.
            case PAST_ORDER_HEADER:
                if (pastOrderHeaderTypeface == null) {
                    String pastOrdersHeaderItemsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPastOrdersHeaderItemsFontStyle();
                    if (pastOrdersHeaderItemsFontStyle != null && !pastOrdersHeaderItemsFontStyle.equalsIgnoreCase("")) {
                        pastOrderHeaderTypeface = Typeface.createFromAsset(context.getAssets(), pastOrdersHeaderItemsFontStyle);
                    } else {
                        pastOrderHeaderTypeface = getLabelsFontStyle(context);
                    }
                }
                resultTypeface = pastOrderHeaderTypeface;
                break;
            // Checkout layout: the brand's custom checkout path, otherwise the common bold
            // fallback.
            case CHECKOUT_LAYOUT:
                if (checkoutLayoutTypeface == null) {
                    String customCheckoutLayoutFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCustomCheckoutLayoutFontStyle();
                    if (customCheckoutLayoutFontStyle != null && !customCheckoutLayoutFontStyle.equalsIgnoreCase("")) {
                        checkoutLayoutTypeface = Typeface.createFromAsset(context.getAssets(), customCheckoutLayoutFontStyle);
                    } else {
                        checkoutLayoutTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = checkoutLayoutTypeface;
                break;
            // Italic labels: their own brand path, otherwise the regular fallback file loaded as
            // is, with no style passed to createFromAsset.
            case LABELS_ITALIC:
                if (italicLabelTypeface == null) {
                    String labelsItalicFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLabelsItalicFontStyle();
                    if (labelsItalicFontStyle != null && !labelsItalicFontStyle.equalsIgnoreCase("")) {
                        italicLabelTypeface = Typeface.createFromAsset(context.getAssets(), labelsItalicFontStyle);
                    } else {
                        italicLabelTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = italicLabelTypeface;
                break;
            // Loyalty card ID title: the brand's loyalty card title font, otherwise the common
            // bold fallback. Its spacing uses the shared title resource.
            case LOYALTY_CARD_ID_TITLE:
                if (loyaltyCardTitleTypeface == null) {
                    String loyaltyCardTitleFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoyaltyCardTitleFont();
                    if (loyaltyCardTitleFont != null && !loyaltyCardTitleFont.equalsIgnoreCase("")) {
                        loyaltyCardTitleTypeface = Typeface.createFromAsset(context.getAssets(), loyaltyCardTitleFont);
                    } else {
                        loyaltyCardTitleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = loyaltyCardTitleTypeface;
                break;
            // Alternate title: its own brand path, otherwise the common bold fallback.
            case TITLE_ALTERNATE:
                if (titleAlternateTypeface == null) {
                    String titleAlternateFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTitleAlternateFont();
                    if (titleAlternateFont != null && !titleAlternateFont.equalsIgnoreCase("")) {
                        titleAlternateTypeface = Typeface.createFromAsset(context.getAssets(), titleAlternateFont);
                    } else {
                        titleAlternateTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = titleAlternateTypeface;
                break;
            // Offer detail actions fall back to the black-weight asset rather than the common bold
            // file.
            case OFFER_DETAILS_ACTIONS:
                if (offerDetailsActionTypeface == null) {
                    String offerDetailActionsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOfferDetailActionsFontStyle();
                    if (offerDetailActionsFontStyle != null && !offerDetailActionsFontStyle.equalsIgnoreCase("")) {
                        offerDetailsActionTypeface = Typeface.createFromAsset(context.getAssets(), offerDetailActionsFontStyle);
                    } else {
                        offerDetailsActionTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Black.ttf");
                    }
                }
                resultTypeface = offerDetailsActionTypeface;
                break;
            // Share message detail actions also fall back to the black-weight asset. Their spacing
            // reuses the offer detail actions resource.
            case SHARE_MSG_DETAILS_ACTIONS:
                if (shareMsgDetailActionsTypeface == null) {
                    String shareMsgDetailActionsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getShareMsgDetailActionsFontStyle();
                    if (shareMsgDetailActionsFontStyle != null && !shareMsgDetailActionsFontStyle.equalsIgnoreCase("")) {
                        shareMsgDetailActionsTypeface = Typeface.createFromAsset(
                                context.getAssets(), shareMsgDetailActionsFontStyle);
                    } else {
                        shareMsgDetailActionsTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Black.ttf");
                    }
                }
                resultTypeface = shareMsgDetailActionsTypeface;
                break;
            // Point card titles: their own brand path, otherwise the regular fallback, although
            // their spacing uses the title resource.
            case POINT_CARD_TITLES:
                if (pointCardTitlesTypeface == null) {
                    String pointCardTitlesFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPointCardTitlesFont();
                    if (pointCardTitlesFont != null && !pointCardTitlesFont.equalsIgnoreCase("")) {
                        pointCardTitlesTypeface = Typeface.createFromAsset(context.getAssets(), pointCardTitlesFont);
                    } else {
                        pointCardTitlesTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = pointCardTitlesTypeface;
                break;
            // Custom button: its own brand path, otherwise the common bold fallback.
            // CUSTOM_BUTTON_BODY further down uses a separate path and field.
            case CUSTOM_BUTTON:
                if (customButtonTypeface == null) {
                    String customButtonFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCustomButtonFont();
                    if (customButtonFont != null && !customButtonFont.equalsIgnoreCase("")) {
                        customButtonTypeface = Typeface.createFromAsset(context.getAssets(), customButtonFont);
                    } else {
                        customButtonTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = customButtonTypeface;
                break;
            // Gift card label: its own brand path, otherwise the regular fallback.
            case GIFT_CARD_LABEL:
                if (giftCardLabelTypeface == null) {
                    String giftCardLabelFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getGiftCardLabelFont();
                    if (giftCardLabelFont != null && !giftCardLabelFont.equalsIgnoreCase("")) {
                        giftCardLabelTypeface = Typeface.createFromAsset(context.getAssets(), giftCardLabelFont);
                    } else {
                        giftCardLabelTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/SourceSans3-Regular.ttf");
                    }
                }
                resultTypeface = giftCardLabelTypeface;
                break;
            // Gift card edit field: its own brand path, otherwise the common bold fallback.
            case GIFT_CARD_EDIT:
                if (giftCardEditTypeface == null) {
                    String giftCardEditFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getGiftCardEditFont();
                    if (giftCardEditFont != null && !giftCardEditFont.equalsIgnoreCase("")) {
                        giftCardEditTypeface = Typeface.createFromAsset(context.getAssets(), giftCardEditFont);
                    } else {
                        giftCardEditTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = giftCardEditTypeface;
                break;
            // Points number falls back to the same bold file as the closing fallback after the
            // switch, not to the common bold file.
            case POINTS_NUMBER:
                if (pointsNumberTypeface == null) {
                    String pointsNumberFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPointsNumberFont();
                    if (pointsNumberFont != null && !pointsNumberFont.isEmpty()) {
                        pointsNumberTypeface = Typeface.createFromAsset(context.getAssets(), pointsNumberFont);
                    } else {
                        pointsNumberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Bold.ttf");
                    }
                }
                resultTypeface = pointsNumberTypeface;
                break;
            // Punch number: its own brand path, otherwise the common bold fallback.
            case PUNCH_NUMBER:
                if (punchNumberTypeface == null) {
                    String punchNumberFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPunchNumberFont();
                    if (punchNumberFont != null && !punchNumberFont.isEmpty()) {
                        punchNumberTypeface = Typeface.createFromAsset(context.getAssets(), punchNumberFont);
                    } else {
                        punchNumberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = punchNumberTypeface;
                break;
            // Custom points description: its own brand path, otherwise the common bold fallback.
            case CUSTOM_POINTS_DESCRIPTION:
                if (customPointsDescriptionTypeface == null) {
                    String customPointsDescriptionFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCustomPointsDescriptionFont();
                    if (customPointsDescriptionFont != null && !customPointsDescriptionFont.isEmpty()) {
                        customPointsDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), customPointsDescriptionFont);
                    } else {
                        customPointsDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = customPointsDescriptionTypeface;
                break;
            // Custom dialog description: its own brand path, otherwise the common bold fallback.
            case CUSTOM_DIALOG_DESCRIPTION:
                if (customDialogDescriptionTypeface == null) {
                    String customDialogDescriptionFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCustomDialogDescriptionFont();
                    if (customDialogDescriptionFont != null && !customDialogDescriptionFont.isEmpty()) {
                        customDialogDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), customDialogDescriptionFont);
                    } else {
                        customDialogDescriptionTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = customDialogDescriptionTypeface;
                break;
            // Custom button body: its own brand path, otherwise the common bold fallback.
            // getSpacing has no case for it, so it gets letter_spacing_normal.
            case CUSTOM_BUTTON_BODY:
                if (customButtonBodyTypeface == null) {
                    String customButtonBodyFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCustomButtonBodyFont();
                    if (customButtonBodyFont != null && !customButtonBodyFont.equalsIgnoreCase("")) {
                        customButtonBodyTypeface = Typeface.createFromAsset(context.getAssets(), customButtonBodyFont);
                    } else {
                        customButtonBodyTypeface = Typeface.createFromAsset(
                                context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = customButtonBodyTypeface;
                break;
            // Order ready time label falls back to the same bold file that the closing fallback
            // uses.
            case ORDER_READY_TIME_LABEL:
                if (orderReadyTimeTypeFace == null) {
                    String orderReadyTimeLabelFont = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOrderReadyTimeLabelFont();
                    if (orderReadyTimeLabelFont != null && !orderReadyTimeLabelFont.isEmpty()) {
                        orderReadyTimeTypeFace = Typeface.createFromAsset(context.getAssets(), orderReadyTimeLabelFont);
                    } else {
                        orderReadyTimeTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Bold.ttf");
                    }
                }
                resultTypeface = orderReadyTimeTypeFace;
                break;
            // Google button: the brand is never consulted. The fixed medium asset is loaded once
            // and cached.
            case BUTTON_GOOGLE:
                if (googleButtonTypeFace == null) {
                    googleButtonTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
                }
                resultTypeface = googleButtonTypeFace;
                break;
            // Apple button: the same fixed asset as BUTTON_GOOGLE, loaded into its own field, so
            // the two roles hold separate Typeface objects.
            case BUTTON_APPLE:
                if (appleButtonTypeFace == null) {
                    appleButtonTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
                }
                resultTypeface = appleButtonTypeFace;
                break;
            // Home screen loyalty points: its own brand path, otherwise the same bold file as the
            // closing fallback.
            case HOME_SCREEN_LOYALTY_POINTS:
                if (homeScreenLoyaltyPointsTypeFace == null) {
                    String homeScreenLoyaltyPointsFontStyle = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getHomeScreenLoyaltyPointsFontStyle();
                    if (homeScreenLoyaltyPointsFontStyle != null && !homeScreenLoyaltyPointsFontStyle.isEmpty()) {
                        homeScreenLoyaltyPointsTypeFace = Typeface.createFromAsset(context.getAssets(), homeScreenLoyaltyPointsFontStyle);
                    } else {
                        homeScreenLoyaltyPointsTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Bold.ttf");
                    }
                }
                resultTypeface = homeScreenLoyaltyPointsTypeFace;
                break;
            // Action bar: its own brand path, otherwise the common bold fallback.
            case ACTION_BAR:
                if (actionBarTypeface == null) {
                    String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getActionBarFontStyle();
                    if (fontName != null && !fontName.isEmpty()) {
                        actionBarTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                    } else {
                        actionBarTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KumbhSans-Bold.ttf");
                    }
                }
                resultTypeface = actionBarTypeface;
                break;
        }
        // Reached with null only for a role that no case handles. That face is built fresh on each
        // such call and is not cached.
        if (resultTypeface == null) {
            resultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Bold.ttf");
        }

        return resultTypeface;
    }

    /**
     * Builds a new Typeface from the labels brand path, or from the regular fallback when the path
     * is null or empty. Nothing is cached here; INBOX_COUNT_TEXT, BOTTOM_TAB_MENU and
     * PAST_ORDER_HEADER store the result in their own fields instead.
     */
    private Typeface getLabelsFontStyle(Context context) {
        String fontName = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLabelsFontStyle();
        if (fontName != null && !fontName.equalsIgnoreCase("")) {
            return Typeface.createFromAsset(context.getAssets(), fontName);
        } else {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SourceSans3-Regular.ttf");
        }
    }

    /**
     * Returns the letter spacing for a role. On the first request the role's case reads an integer
     * resource and widens it to float, so results are whole numbers, for example 2 becomes 2.0f.
     * The value is cached in the role's field. A role without a case, or a cached value still
     * equal to -1, gets letter_spacing_normal. The context supplies only Resources, and getInteger
     * on a missing resource id throws.
     */
    public float getSpacing(Context context, TextViewUtils.TextViewTypes textViewTypes) {
        // -1 is the same "not loaded" sentinel used by the fields, so the closing check can treat
        // it as "no value for this role".
        float resultSpace = -1;
        // A null textViewTypes throws NullPointerException here, as in getTypeface.
        switch (textViewTypes) {
            // Share-sheet title spacing comes from its own resource, separate from the share
            // message body spacing.
            case BOTTOM_SHEET_SHARE_TEXT_TITLE:
                // Comparing a float to the int -1 is exact, so only a field that still holds the
                // sentinel reloads.
                if (bottomSheetShareTextTitleSpace == -1) {
                    bottomSheetShareTextTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_share_title);
                }
                resultSpace = bottomSheetShareTextTitleSpace;
                break;
            // Title spacing resource. The same resource also feeds GROUP_ITEM_TITLE,
            // MENU_GROUP_ITEM_TITLE, STORE_TITLE, APPLY_OFFERS_TITLE, ORDER_CONFIRMATION_DETAILS,
            // ORDER_CART_ORDER_SUMMARY, ORDER_SCREEN_PICKUP_LOCATION, LOYALTY_CARD_ID_TITLE and
            // POINT_CARD_TITLES, each of which caches its own copy.
            case TITLE:
                if (titleSpace == -1) {
                    titleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = titleSpace;
                break;
            // Recommendation item title uses a dedicated resource rather than the shared title
            // spacing.
            case RECOMMENDATION_ITEM_TITLE:
                if (recommendationScreenItemTitleSpace == -1) {
                    recommendationScreenItemTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_recommendation_screen_item_title);
                }
                resultSpace = recommendationScreenItemTitleSpace;
                break;
            // Loyalty description spacing has its own resource.
            case BOBA_TIME_LOYALTY_DESCRIPTION:
                if (bobaTimeLoyaltyScreenDescriptionSpace == -1) {
                    bobaTimeLoyaltyScreenDescriptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_boba_time_loyalty_description);
                }
                resultSpace = bobaTimeLoyaltyScreenDescriptionSpace;
                break;
            // Punch-card bottom sheet detail titles have their own resource.
            case PUNCH_SCREEN_BOTTOM_SHEET_VIEW_DETAILS_TITLES:
                if (punchScreenBottomSheetViewDetailsTitlesSpace == -1) {
                    punchScreenBottomSheetViewDetailsTitlesSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_punch_screen_view_details_titles);
                }
                resultSpace = punchScreenBottomSheetViewDetailsTitlesSpace;
                break;
            // Apply-offers decline spacing has its own resource.
            case APPLY_OFFERS_NO_THANKS:
                if (applyOffersNoThanksSpace == -1) {
                    applyOffersNoThanksSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_apply_offers_no_thanks);
                }
                resultSpace = applyOffersNoThanksSpace;
                break;
            // Group item title takes the shared title spacing.
            case GROUP_ITEM_TITLE:
                if (groupItemTitleSpace == -1) {
                    groupItemTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = groupItemTitleSpace;
                break;
            // Menu group item title takes the shared title spacing.
            case MENU_GROUP_ITEM_TITLE:
                if (menuGroupItemTitleSpace == -1) {
                    menuGroupItemTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = menuGroupItemTitleSpace;
                break;
            // Time picker cell spacing has its own resource.
            case TIME_PICKER_CELL_ITEM:
                if (timePickerCellItemSpace == -1) {
                    timePickerCellItemSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_time_picker_cell_item);
                }
                resultSpace = timePickerCellItemSpace;
                break;
            // Applicable-offers title spacing has its own resource.
            case APPLICABLE_OFFERS_TITLE_TEXT:
                if (applicableOffersTitleTextSpace == -1) {
                    applicableOffersTitleTextSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_applicable_offers_title);
                }
                resultSpace = applicableOffersTitleTextSpace;
                break;
            // Store title takes the shared title spacing.
            case STORE_TITLE:
                if (storeTitleSpace == -1) {
                    storeTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = storeTitleSpace;
                break;
            // Apply-offers title takes the shared title spacing.
            case APPLY_OFFERS_TITLE:
                if (applyOffersTitleSpace == -1) {
                    applyOffersTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = applyOffersTitleSpace;
                break;
            // Order confirmation details take the shared title spacing, while the details title
            // role below has its own resource.
            case ORDER_CONFIRMATION_DETAILS:
                if (orderConfirmationDetailsSpace == -1) {
                    orderConfirmationDetailsSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = orderConfirmationDetailsSpace;
                break;
            // Cart order summary takes the shared title spacing.
            case ORDER_CART_ORDER_SUMMARY:
                if (orderCartOrderSummarySpace == -1) {
                    orderCartOrderSummarySpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = orderCartOrderSummarySpace;
                break;
            // Pickup location takes the shared title spacing.
            case ORDER_SCREEN_PICKUP_LOCATION:
                if (orderScreenPickupLocationSpace == -1) {
                    orderScreenPickupLocationSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = orderScreenPickupLocationSpace;
                break;
            // Home screen salutation spacing has its own resource.
            case HOME_SCREEN_SALUTATION:
                if (homeScreenSalutationSpace == -1) {
                    homeScreenSalutationSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_home_screen_salutation);
                }
                resultSpace = homeScreenSalutationSpace;
                break;
            // Personalized greeting spacing has its own resource.
            case HOME_SCREEN_PERSONALIZED_GREETING:
                if (homeScreenPersonalizedMessageGreetingSpace == -1) {
                    homeScreenPersonalizedMessageGreetingSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_home_screen_personalized_message_greeting);
                }
                resultSpace = homeScreenPersonalizedMessageGreetingSpace;
                break;
            // Inbox count spacing is cached in inboxCountTitleSpace, which comes from its own
            // resource.
            case INBOX_COUNT_TEXT:
                if (inboxCountTitleSpace == -1) {
                    inboxCountTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_inbox_count_text);
                }
                resultSpace = inboxCountTitleSpace;
                break;
            // Personalized user name spacing has its own resource.
            case HOME_SCREEN_PERSONALIZED_MESSAGE_USER_NAME:
                if (homeScreenPersonalizedMessageUserNameSpace == -1) {
                    homeScreenPersonalizedMessageUserNameSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_home_screen_personalized_message_user_name);
                }
                resultSpace = homeScreenPersonalizedMessageUserNameSpace;
                break;
            // Home screen loyalty title spacing has its own resource. The loyalty points role has
            // no case here and gets letter_spacing_normal.
            case HOME_SCREEN_LOYALTY_TITLE:
                if (homeScreenLoyaltyTitleSpace == -1) {
                    homeScreenLoyaltyTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_home_screen_loyalty_title);
                }
                resultSpace = homeScreenLoyaltyTitleSpace;
                break;
            // Short description spacing resource. The same resource is reused by
            // GROUP_ITEM_SHORT_DESCRIPTION, STORE_CELL_SHORT_DESCRIPTION and
            // MESSAGE_SHORT_DESCRIPTION, although their faces come from separate brand paths.
            case SHORT_DESCRIPTION:
                if (shortDescriptionSpace == -1) {
                    shortDescriptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_short_description);
                }
                resultSpace = shortDescriptionSpace;
                break;
            // Order confirmation details title spacing has its own resource.
            case ORDER_CONFIRMATION_DETAILS_TITLE:
                if (orderConfirmationDetailsTitleSpace == -1) {
                    orderConfirmationDetailsTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_order_confirmation_details_title);
                }
                resultSpace = orderConfirmationDetailsTitleSpace;
                break;
            // Group item short description takes the shared short description spacing.
            case GROUP_ITEM_SHORT_DESCRIPTION:
                if (groupItemShortDiscriptionSpace == -1) {
                    groupItemShortDiscriptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_short_description);
                }
                resultSpace = groupItemShortDiscriptionSpace;
                break;
            // Store cell short description takes the shared short description spacing.
            case STORE_CELL_SHORT_DESCRIPTION:
                if (storeCellShortDiscriptionSpace == -1) {
                    storeCellShortDiscriptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_short_description);
                }
                resultSpace = storeCellShortDiscriptionSpace;
                break;
            // Message short description takes the shared short description spacing.
            case MESSAGE_SHORT_DESCRIPTION:
                if (messageShortDescriptionTextSpace == -1) {
                    messageShortDescriptionTextSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_short_description);
                }
                resultSpace = messageShortDescriptionTextSpace;
                break;
            // Long description spacing has its own resource.
            case LONG_DESCRIPTION:
                if (longDescriptionSpace == -1) {
                    longDescriptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_long_description);
                }
                resultSpace = longDescriptionSpace;
                break;
            // Redeem offer button spacing has its own resource, not the shared button spacing.
            case REDEEM_OFFER_BUTTON:
                if (redeemOfferButtonSpace == -1) {
                    redeemOfferButtonSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_redeem_offer_button);
                }
                resultSpace = redeemOfferButtonSpace;
                break;
            // Drawer auth button spacing has its own resource.
            case NAVIGATION_DRAWER_AUTH_BUTTON:
                if (drawerMenuAuthButtonSpace == -1) {
                    drawerMenuAuthButtonSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_navigation_drawer_auth_button);
                }
                resultSpace = drawerMenuAuthButtonSpace;
                break;
            // Navigation drawer spacing has its own resource.
            case NAVIGATION_DRAWER:
                if (navigationDrawerSpace == -1) {
                    navigationDrawerSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_navigation_drawer);
                }
                resultSpace = navigationDrawerSpace;
                break;
            // Navigation drawer header spacing has its own resource.
            case NAVIGATION_DRAWER_HEADER:
                if (navigationDrawerHeaderSpace == -1) {
                    navigationDrawerHeaderSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_navigation_drawer_header);
                }
                resultSpace = navigationDrawerHeaderSpace;
                break;
            // Bottom tab menu spacing has its own resource, even though its face can fall back to
            // the labels path.
            case BOTTOM_TAB_MENU:
                if (bottomTabMenuSpace == -1) {
                    bottomTabMenuSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_bottom_tab_menu);
                }
                resultSpace = bottomTabMenuSpace;
                break;
            // Labels spacing resource. It is also used by the three settings address roles,
            // OFFERS_BANNER, LOYALTY_BOTTOM_SHEET and GIFT_CARD_LABEL.
            case LABELS:
                if (labelSpace == -1) {
                    labelSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = labelSpace;
                break;
            // Edit text header spacing has its own resource, while its face comes from the labels
            // path.
            case EDIT_TEXT_HEADER_TEXT:
                if (editTextHeaderTextSpace == -1) {
                    editTextHeaderTextSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text_header_text);
                }
                resultSpace = editTextHeaderTextSpace;
                break;
            // Punch-card details description spacing has its own resource.
            case PUNCH_SCREEN_DETAILS_DESCRIPTION:
                if (punchScreenDetailsDescriptionSpace == -1) {
                    punchScreenDetailsDescriptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_punch_screen_details_description);
                }
                resultSpace = punchScreenDetailsDescriptionSpace;
                break;
            // Settings address title takes the labels spacing.
            case SETTINGS_ADDRESSES_TITLE:
                if (settingsPageAddressesTitleSpace == -1) {
                    settingsPageAddressesTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = settingsPageAddressesTitleSpace;
                break;
            // Settings address delete button takes the labels spacing.
            case SETTINGS_ADDRESSES_DELETE_BTN:
                if (settingsPageAddressesDeleteBtnSpace == -1) {
                    settingsPageAddressesDeleteBtnSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = settingsPageAddressesDeleteBtnSpace;
                break;
            // Settings address details take the labels spacing.
            case SETTINGS_ADDRESSES_DETAILS:
                if (settingsPageAddressesDetailsSpace == -1) {
                    settingsPageAddressesDetailsSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = settingsPageAddressesDetailsSpace;
                break;
            // Order screen detail title spacing has its own resource.
            case ORDER_SCREEN_DETAIL_TITLE:
                if (orderScreenDetailTitleSpace == -1) {
                    orderScreenDetailTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_order_screen_detail_title);
                }
                resultSpace = orderScreenDetailTitleSpace;
                break;
            // Message received time spacing has its own resource.
            case MESSAGE_RECIVED_TIME:
                if (messageRecivedTimeTextSpace == -1) {
                    messageRecivedTimeTextSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_message_recived_time);
                }
                resultSpace = messageRecivedTimeTextSpace;
                break;
            // Apply available offers text spacing has its own resource.
            case APPLY_AVAILABLE_OFFERS_TEXT_VIEW:
                if (applyAvailableOffersTextViewSpace == -1) {
                    applyAvailableOffersTextViewSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_apply_available_offers_text_view);
                }
                resultSpace = applyAvailableOffersTextViewSpace;
                break;
            // Loyalty screen view details spacing has its own resource.
            case LOYALTY_SCREEN_VIEW_DETAILS:
                if (loyaltyScreenViewDetailsSpace == -1) {
                    loyaltyScreenViewDetailsSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_loyalty_screen_view_details_text);
                }
                resultSpace = loyaltyScreenViewDetailsSpace;
                break;
            // Vehicle details read a resource whose name lacks the letter_spacing_ prefix. It is
            // still read with getInteger and cached the same way.
            case ORDER_SCREEN_VEHICLE_DETAILS:
                if (orderScreenVehicleDetailsSpace == -1) {
                    orderScreenVehicleDetailsSpace = (float) context.getResources().getInteger(R.integer.order_screen_vehicle_details);
                }
                resultSpace = orderScreenVehicleDetailsSpace;
                break;
            // Share-sheet message spacing has its own resource.
            case BOTTOM_SHEET_SHARE_TEXT_MSG:
                if (bottomSheetShareTextMsgSpace == -1) {
                    bottomSheetShareTextMsgSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_share_text_msg);
                }
                resultSpace = bottomSheetShareTextMsgSpace;
                break;
            // Offers banner takes the labels spacing.
            case OFFERS_BANNER:
                if (offersBannerSpace == -1) {
                    offersBannerSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = offersBannerSpace;
                break;
            // Offer discount reads a resource without the letter_spacing_ prefix, handled like the
            // others.
            case OFFER_DISCOUNT:
                if (offerDisscountSpace == -1) {
                    offerDisscountSpace = (float) context.getResources().getInteger(R.integer.offer_discount);
                }
                resultSpace = offerDisscountSpace;
                break;
            // Loyalty bottom sheet takes the labels spacing.
            case LOYALTY_BOTTOM_SHEET:
                if (loyaltyBottomSheetSpace == -1) {
                    loyaltyBottomSheetSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = loyaltyBottomSheetSpace;
                break;
            // Edit text spacing resource. It is shared with ORDER_SCREEN_OPTIONS, TAB_NAVIGATION,
            // ADD_ITEM_SUCCESS_HEADER, CREDIT_CARD_TITLE, SETTINGS_PAYMENT_TITLE and
            // GIFT_CARD_EDIT.
            case EDIT_TEXT:
                if (editTextSpace == -1) {
                    editTextSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = editTextSpace;
                break;
            // Settings toggle buttons spacing has its own resource.
            case TOGGLE_BUTTONS_TEXT:
                if (settingsPageToggleButtonsSpace == -1) {
                    settingsPageToggleButtonsSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_toggle_buttons_text);
                }
                resultSpace = settingsPageToggleButtonsSpace;
                break;
            // Credit card delete header reads a resource without the letter_spacing_ prefix,
            // cached like the rest.
            case CREDIT_CARD_DELETE_BOTTOM_SHEET_HEADER:
                if (creditCardDeleteBottomSheetHeaderSpace == -1) {
                    creditCardDeleteBottomSheetHeaderSpace = (float) context.getResources().getInteger(R.integer.credit_card_delete_bottomsheet_header);
                }
                resultSpace = creditCardDeleteBottomSheetHeaderSpace;
                break;
            // Order screen options take the edit text spacing.
            case ORDER_SCREEN_OPTIONS:
                if (orderScreenOptionSpace == -1) {
                    orderScreenOptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = orderScreenOptionSpace;
                break;
            // Tab navigation takes the edit text spacing.
            case TAB_NAVIGATION:
                if (tabNavigationSpace == -1) {
                    tabNavigationSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = tabNavigationSpace;
                break;
            // Add-item success header takes the edit text spacing. The add-item success title has
            // no case here and gets letter_spacing_normal.
            case ADD_ITEM_SUCCESS_HEADER:
                if (addItemSuccessBottomSheetHeaderSpace == -1) {
                    addItemSuccessBottomSheetHeaderSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = addItemSuccessBottomSheetHeaderSpace;
                break;
            // Credit card title takes the edit text spacing.
            case CREDIT_CARD_TITLE:
                if (creditCardTitleSpace == -1) {
                    creditCardTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = creditCardTitleSpace;
                break;
            // Payment method title in settings takes the edit text spacing.
            case SETTINGS_PAYMENT_TITLE:
                if (settingsPaymentMethodTitleSpace == -1) {
                    settingsPaymentMethodTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = settingsPaymentMethodTitleSpace;
                break;
            // Button spacing resource. It is shared with ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON,
            // CREDIT_CARD_OPTION and ADD_ITEM_SUCCESS_CONTINUE_ORDERING.
            case BUTTON:
                if (buttonSpace == -1) {
                    buttonSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_buttons);
                }
                resultSpace = buttonSpace;
                break;
            // Option customize button spacing has its own resource.
            case BUTTON_OPTION_CUSTOMIZE:
                if (buttonOptionCustomizeSpace == -1) {
                    buttonOptionCustomizeSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_buttons_option_customize);
                }
                resultSpace = buttonOptionCustomizeSpace;
                break;
            // Order flow apply button takes the button spacing.
            case ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON:
                if (orderFlowBottomSheetApplyButtonSpace == -1) {
                    orderFlowBottomSheetApplyButtonSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_buttons);
                }
                resultSpace = orderFlowBottomSheetApplyButtonSpace;
                break;
            // Change password spacing has its own resource.
            case SETTINGS_CHANGE_PASSWORD:
                if (settingsChangePasswordSpace == -1) {
                    settingsChangePasswordSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_settings_change_password);
                }
                resultSpace = settingsChangePasswordSpace;
                break;
            // Credit card option takes the button spacing.
            case CREDIT_CARD_OPTION:
                if (creditCardOptionSpace == -1) {
                    creditCardOptionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_buttons);
                }
                resultSpace = creditCardOptionSpace;
                break;
            // Continue-ordering action takes the button spacing.
            case ADD_ITEM_SUCCESS_CONTINUE_ORDERING:
                if (addItemSuccessBottomSheetContinueOrderingSpace == -1) {
                    addItemSuccessBottomSheetContinueOrderingSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_buttons);
                }
                resultSpace = addItemSuccessBottomSheetContinueOrderingSpace;
                break;
            // Tab button spacing has its own resource, even though its face can fall back to the
            // button path.
            case TAB_BUTTON:
                if (tabButtonSpace == -1) {
                    tabButtonSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_tab_buttons);
                }
                resultSpace = tabButtonSpace;
                break;
            // Links spacing has its own resource.
            case LINKS:
                if (linksSpace == -1) {
                    linksSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_links);
                }
                resultSpace = linksSpace;
                break;
            // Price spacing has its own resource, while its face falls back to the title path.
            case PRICE:
                if (priceSpace == -1) {
                    priceSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_price);
                }
                resultSpace = priceSpace;
                break;
            // Special instructions title spacing has its own resource.
            case SPECIAL_INSTRUCTIONS_TITLE:
                if (specialInstructionsSpace == -1) {
                    specialInstructionsSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_special_instructions_title);
                }
                resultSpace = specialInstructionsSpace;
                break;
            // Section heading title spacing resource, also reused by TITLE_TOP_MENU.
            case SECTION_HEADING_TITLE:
                if (sectionHeadingTitleSpace == -1) {
                    sectionHeadingTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_section_heading_title);
                }
                resultSpace = sectionHeadingTitleSpace;
                break;
            // Top menu title takes the section heading title spacing.
            case TITLE_TOP_MENU:
                if (topMenuFontStyleSpace == -1) {
                    topMenuFontStyleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_section_heading_title);
                }
                resultSpace = topMenuFontStyleSpace;
                break;
            // Section heading body spacing has its own resource.
            case SECTION_HEADING_BODY:
                if (sectionHeadingBodySpace == -1) {
                    sectionHeadingBodySpace = (float) context.getResources().getInteger(R.integer.letter_spacing_section_heading_body);
                }
                resultSpace = sectionHeadingBodySpace;
                break;
            // Order item options header spacing has its own resource. The options title and
            // detail-page header roles have no case here and get letter_spacing_normal.
            case ORDER_ITEM_OPTIONS_HEADER:
                if (orderItemOptionsHeaderSpace == -1) {
                    orderItemOptionsHeaderSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_order_item_options_header);
                }
                resultSpace = orderItemOptionsHeaderSpace;
                break;
            // Order option titles on the order screen have their own resource.
            case ORDER_SCREEN_ORDER_OPTIONS_TITLE:
                if (orderScreenOrderOptionTitleSpace == -1) {
                    orderScreenOrderOptionTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_order_screen_order_options_title);
                }
                resultSpace = orderScreenOrderOptionTitleSpace;
                break;
            // More customization text spacing has its own resource.
            case MORE_CUSTOMIZATION_TEXT:
                if (moreCustomizationTextSpace == -1) {
                    moreCustomizationTextSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_more_customization_text);
                }
                resultSpace = moreCustomizationTextSpace;
                break;
            // Past orders header spacing has its own resource.
            case PAST_ORDER_HEADER:
                if (pastOrderHeaderSpace == -1) {
                    pastOrderHeaderSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_past_orders_header);
                }
                resultSpace = pastOrderHeaderSpace;
                break;
            // Checkout layout spacing has its own resource.
            case CHECKOUT_LAYOUT:
                if (checkoutLayoutSpace == -1) {
                    checkoutLayoutSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_checkout_layout);
                }
                resultSpace = checkoutLayoutSpace;
                break;
            // Italic labels spacing has its own resource.
            case LABELS_ITALIC:
                if (italicLabelSpace == -1) {
                    italicLabelSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels_italic);
                }
                resultSpace = italicLabelSpace;
                break;
            // Loyalty card ID title takes the shared title spacing.
            case LOYALTY_CARD_ID_TITLE:
                if (loyaltyCardTitleSpace == -1) {
                    loyaltyCardTitleSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = loyaltyCardTitleSpace;
                break;
            // Alternate title spacing has its own resource.
            case TITLE_ALTERNATE:
                if (titleAlternateSpace == -1) {
                    titleAlternateSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title_alternate);
                }
                resultSpace = titleAlternateSpace;
                break;
            // Offer detail actions spacing resource, also reused by SHARE_MSG_DETAILS_ACTIONS.
            case OFFER_DETAILS_ACTIONS:
                if (offerDetailsActionSpace == -1) {
                    offerDetailsActionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_offer_detais_actions);
                }
                resultSpace = offerDetailsActionSpace;
                break;
            // Share message actions take the offer detail actions spacing.
            case SHARE_MSG_DETAILS_ACTIONS:
                if (shareMsgDetailActionSpace == -1) {
                    shareMsgDetailActionSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_offer_detais_actions);
                }
                resultSpace = shareMsgDetailActionSpace;
                break;
            // Point card titles take the shared title spacing.
            case POINT_CARD_TITLES:
                if (pointCardTitlesSpace == -1) {
                    pointCardTitlesSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_title);
                }
                resultSpace = pointCardTitlesSpace;
                break;
            // Custom button spacing is cached in customButtonTitlesSpace. CUSTOM_BUTTON_BODY is
            // not handled here.
            case CUSTOM_BUTTON:
                if (customButtonTitlesSpace == -1) {
                    customButtonTitlesSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_custom_button);
                }
                resultSpace = customButtonTitlesSpace;
                break;
            // Gift card label takes the labels spacing.
            case GIFT_CARD_LABEL:
                if (giftCardLabelTitlesSpace == -1) {
                    giftCardLabelTitlesSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_labels);
                }
                resultSpace = giftCardLabelTitlesSpace;
                break;
            // Gift card edit takes the edit text spacing.
            case GIFT_CARD_EDIT:
                if (giftCardEditTitlesSpace == -1) {
                    giftCardEditTitlesSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_edit_text);
                }
                resultSpace = giftCardEditTitlesSpace;
                break;
            // Action bar spacing has its own resource.
            case ACTION_BAR:
                if (actionBarSpace == -1) {
                    actionBarSpace = (float) context.getResources().getInteger(R.integer.letter_spacing_action_bar);
                }
                resultSpace = actionBarSpace;
                break;
            // Catches roles with no case of their own, for example POINTS_NUMBER, PUNCH_NUMBER,
            // BUTTON_GOOGLE, BUTTON_APPLE and SPECIAL_INFO_EDIT_TEXT. The -1 makes the check below
            // supply the normal spacing.
            default:
                resultSpace = -1;
                break;
        }
        // Also true when a role's resource itself holds -1, so that role gets the normal spacing
        // on every call instead of -1.
        if (resultSpace == -1) {
            // The int from getInteger widens to float on assignment. This value is not cached, so
            // the resource is read on each call that reaches here.
            resultSpace = context.getResources().getInteger(R.integer.letter_spacing_normal);
        }
        // Either a cached role value or the normal spacing. It can be -1 only if
        // letter_spacing_normal itself is -1.
        return resultSpace;
    }
}
