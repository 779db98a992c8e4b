package com.ce.android.base.app.util.brand;

/**
 * The brand's settings, as the app's screens read them.
 */
public interface IBrandProperties {

    /** How the check-in code tab draws the user's code. */
    enum CheckInCodeType {
        QR_CODE, BAR_CODE
    }

    CheckInCodeType getCheckInCodeType();

    /** Camel-cases action bar titles, turning their all-caps off. */
    boolean isCamelCaseInActionBarTextEnabled();

    /** Shows titles in all caps. */
    boolean isUpperCaseTitlesEnabled();

    /** The screens are tabs of the bottom menu (FragmentHostActivity) rather than above MainActivity. */
    boolean isBottomTabMenuEnabled();

    /** Reports the app's events to Heap (util.HeapEvents). */
    boolean isHeapAnalyticsEnabled();
    /** Lets Bluetooth turning on start the beacon detector. */
    boolean isBeaconEnabled();

    /** Leaving the use-offer screen deletes the offer, so a used offer can't be shown again. */
    boolean deleteOfferAfterRedeem();

    /** The languages the brand's content comes in (language codes, for example "en"). */
    String[] getLanguageCode();

    // Font asset paths that CustomFontAssetsManager reads (relative to assets/, for example
    // "fonts/KumbhSans-Bold.ttf"); null or empty lets it fall back to another setting or to the
    // asset its code names.
    String getBottomSheetShareTextTitleFontStyle();
    String getTitleTextFontStyle();
    String getRecommendationScreenItemTitleFontStyle();
    String getBobaTimeLoyaltyScreenDescriptionFontStyle();
    String getPunchScreenBottomSheetViewDetailsTitlesFontStyle();
    String getApplyOffersNoThanksFontStyle();
    String getGroupItemTitleFontStyle();
    String getMenuGroupItemTitleFontStyle();
    String getTimePickerCellItemFontStyle();
    String getApplicableOffersTitleTextFontStyle();
    String getStoreTitleFontStyle();
    String getApplyOffersTitleFontStyle();
    String getOrderConfirmationDetailsFontStyle();
    String getOrderCartOrderSummaryFontStyle();
    String getOrderScreenPickupLocationFontStyle();
    String getHomeScreenSalutationFontStyle();
    String getHomeScreenPersonalizedMessageGreetingTextFontStyle();
    String getInboxCountTextFontStyle();
    String getHomeScreenPersonalizedMessageUserNameTextFontStyle();
    String getHomeScreenLoyaltyTitleFontStyle();
    String getShortDescriptionTextFontStyle();
    String getOrderConfirmationDetailsTitleFontsStyle();
    String getGroupItemShortDiscriptionFontsStyle();
    String getStoreCellShortDiscriptionFontsStyle();
    String getMessageShortDescriptionTextFontStyle();
    String getLongDescriptionTextFontStyle();
    String getRedeemOfferButtonFontStyle();
    String getDrawerMenuAuthButtonFontStyle();
    String getNavigationDrawerFontStyle();
    String getNavigationDrawerHeaderFontStyle();
    String getLabelsFontStyleOfBottomTabMenu();
    String getLabelsFontStyle();
    String getPunchScreenDetailsDescriptionFontStyle();
    String getSettingsScreenAddressesTitleFontStyle();
    String getSettingsScreenAddressesDeleteBtnFontStyle();
    String getSettingsScreenAddressesDetailsFontStyle();
    String getOrderScreenDetailTitleFontStyle();
    String getMessageRecivedTimeTextFontStyle();
    String getApplyAvailableOffersTextViewFontsStyle();
    String getLoyaltyScreenViewDetailsFontsStyle();
    String getOrderScreenVehicleDetailsFontStyle();
    String getBottomSheetShareTextMsgFontStyle();
    String getOfferBannerFontStyle();
    String getOfferDisscountFontStyle();
    String getLoyaltyBottomSheetFontStyle();
    boolean showMilestoneLoyaltyBackground();
    String getLoyaltyMileStonesFontStyle();
    String loyaltyMileStoneDescriptionURL();
    String getEditTextFontStyle();
    String getSettingsPageToggleButtonsFontStyle();
    String getCreditCardDeleteBottomSheetHeaderFontStyle();
    String getOrderScreenOptionFontStyle();
    String getTabNavigationFontStyle();
    String getAddItemSuccessBottomSheetTitleFontStyle();
    String getAddItemSuccessBottomSheetHederFontStyle();
    String getCreditCardTitleFontStyle();
    String getSettingsPaymentMethodTitleFontStyle();
    String getSpecialInfoEditTextFontStyle();
    String getButtonTextFontStyle();
    String getOptionCustomizeButtonTextFontStyle();
    String getOrderFlowBottomSheetApplyButtonFontStyle();
    String getSettingsChangePasswordFontStyle();
    String getCreditCardOptionFontStyle();
    String getAddItemSuccessBottomSheetContinueOrderingFontStyle();
    String getTabButtonTextFontStyle();
    String getLinksTextFontStyle();
    String getPriceTextFontStyle();
    String getSpecialInstructionsTitleFontStyle();
    String getSectionHeadingTitleTextFontStyle();
    String getTopMenuFontStyle();
    String getSectionHeadingBodyTextFontStyle();
    String getOrderItemOptionsTitleFontStyle();
    String getOrderItemOptionsHeaderFontStyle();
    String getOrderScreenOrderOptionTitleFontStyle();
    String getMoreCustomizationTextFontStyle();
    String getOrderItemOptionsHeaderDetailPageFontStyle();
    String getPastOrdersHeaderItemsFontStyle();
    String getCustomCheckoutLayoutFontStyle();
    String getLabelsItalicFontStyle();
    String getLoyaltyCardTitleFont();
    String getTitleAlternateFont();
    String getOfferDetailActionsFontStyle();
    String getShareMsgDetailActionsFontStyle();
    String getPointCardTitlesFont();
    String getCustomButtonFont();
    String getGiftCardLabelFont();
    String getGiftCardEditFont();
    String getPointsNumberFont();
    String getPunchNumberFont();
    String getCustomPointsDescriptionFont();
    String getCustomDialogDescriptionFont();
    String getCustomButtonBodyFont();
    String getOrderReadyTimeLabelFont();
    String getHomeScreenLoyaltyPointsFontStyle();
    String getActionBarFontStyle();

    /** The Places key; empty leaves Places uninitialized. */
    String getPlacesApiKey();

    /** The URL of the brand's PDF menu. */
    String getPDFMenuUrl();

    boolean isEmailSubscribeRequired();

    boolean isSMSMessagingTermsOfUseEnabled();

    /** The terms of use come from a web page instead of the bundled asset. */
    boolean loadWebPageInTermsOfUse();

    boolean isTermsOfUseActionBarCustomColorPropertyEnabled();
    /** The card gateways a brand takes cards through. */
    enum PaymentMethod {
        HEARTLAND, MONERIS, VANTIV, CLOVER, STRIPE
    }

    /** Asks for the card's ZIP code on Moneris payments, whatever the card type. */
    boolean isZipCodeAuthEnabledOnPayment();

    /** Shows the warning of the card types the brand takes on the add-card screen. */
    boolean isShowSupportCardTypeWarning();

    String getStripePublishableProductionKey();

    String getStripePublishableDevelopmentKey();

    /** Shows gift card screen titles in lower case. */
    boolean isGiftCardTitleLowerCaseEnabled();

    /** Without a session: DEFAULT sends the user to sign in; HOME_SCREEN_FIRST keeps the screens open. */
    enum LoginFlow {
        DEFAULT, HOME_SCREEN_FIRST
    }

    LoginFlow getLoginFlow();

    /** The brand's web site, the link shared with an offer or message. */
    String getBrandUrl();

    String getTwitterConsumerKey();

    String getTwitterConsumerSecret();

    /** Message and offer titles in all caps. */
    boolean isMessagesTitleUpperCase();

    /** Offer and message detail screens offer to save (favorite) and to delete. */
    boolean isOfferMessageFavoriteButtonEnable();

    boolean isOfferMessageDeleteButtonEnable();

    /** Hides the offer detail's redeem button. */
    boolean hideRedeemOfferButton();

    /** Reports the app's events to Segment (util.SegmentEvents). */
    boolean isSegmentEventsTrackEnabled();

    /** How the option groups of an item are drawn on its detail page. */
    enum OptionsGroupsViewType {
        LIST_VIEW, TILE_VIEW
    }

    OptionsGroupsViewType getOptionGroupViewType();

    /** The item attribute that holds the special info (its image URL) of the item detail page. */
    String getItemDetailSpecialInfoAttributeKey();

    boolean isTitleFontUsedForCheckOutPriceFont();

    boolean isIncludeFontPaddingEnabled();

    boolean isShowLongDescriptionOnBrowseMenu();

    /** The product catalog grid: group titles shown, items counted in sections, columns. */
    boolean isProductCatalogTitleVisible();

    boolean productHasCatalogGroups();

    int getNumberOfColumns();

    /** Shows gift card screen titles in upper case. */
    boolean isGiftCardTitleUpperCaseEnabled();

    /** The gift card screen's header in the title font rather than the labels'. */
    boolean isGiftCardScreenHeaderInTitleFont();

    /** The web page where a gift card is sent by e-mail. */
    String getSendGiftCardUrl();

    /** The brand's icon, shown in place of a gift card's code under scan to pay. */
    int appBrandIcon();

    /** The loading icon of the payment processing screen: the progress bar or a GIF. */
    enum ProgressIconType {
        DEFAULT, APP_GIF, BRAND_GIF
    }

    ProgressIconType getProgressIconType();

    /** Hides the other gift card button of the payment selection sheet. */
    boolean hideOtherGiftCardButtonFromPaymentSelection();

    boolean isFacebookEventManagerEnabled();

    /** How the loyalty card tab shows the member card. */
    enum MemberCardMode {
        LOYALTY_MODE_CARD_ID, LOYALTY_MODE_CARD_ID_WITHOUT_EDIT, LOYALTY_MODE_CARD_ID_POINTS
    }

    MemberCardMode getMemberCardMode();

    /** The loyalty program the loyalty tab shows. */
    enum LoyaltyMode {
        LOYALTY_MODE_PUNCH, LOYALTY_MODE_POINT, CUSTOM_LOYALTY_PUNCH, MILESTONE_LOYALTY, TIER_LOYALTY
    }

    LoyaltyMode getLoyaltyMode();

    /** The address search of the store list (the app config chooses one, AppConfigs.getPlaceClientType()). */
    enum PlaceClientType {
        GOOGLE_GEO_CODE, MAP_BOX
    }

    /** Which order history the orders tab shows: past orders, transactions, or both in tabs. */
    enum OrderHistoryType {
        PASS_ORDERS, TRANSACTION_HISTORY, TRANSACTION_HISTORY_AND_PASS_ORDERS
    }

    OrderHistoryType getOrderHistoryType();

    enum ScreenTransitionAnimType {
        BOTTOM_TO_TOP, LEFT_TO_RIGHT
    }

    ScreenTransitionAnimType getTransitionAnimType();

    /** The home screen's buttons that a brand may turn on. */
    enum HomeScreenButtonType {
        CATERING, OFFERS, LOYALTY_CARD, YOUR_IMPACT
    }

    /** Choosing a store opens its menu (StoresTabFragment MENU mode) rather than only its location. */
    boolean isApplicationHasMenuOrderCapability();

    /** The catering store list takes its title from the app config's order type labels. */
    boolean isCateringScreenActionBarBackEndTextEnabled();

    /** The Mapbox geocoding endpoint and token of the address search (MAP_BOX). */
    String getMapBoxGeocodingBaseUrl();

    String getMapBoxAccessToken();

    /** Shows the call-store button on a past order. */
    boolean isCallStoreVisible();

    /** Shows the contact-us button on a past order. */
    boolean isContactUsVisible();

    /** Puts the order's date in the contact-us e-mail subject. */
    boolean isEnabledDateWithSubject();

    /** Puts the order's store in the contact-us e-mail subject. */
    boolean isEnabledLocationWithSubject();

    /** Puts the order number in the contact-us e-mail subject. */
    boolean isEnabledOrderNumberWithSubject();

    /** Styles past orders' labels as the FlyPie UI does. */
    boolean isFlyPieUIEnabled();

    /** Lets the lower-case time picker setting decide an order item title's all-caps. */
    boolean isGroupAndItemTitleAllCaps();

    /** Shows the order number on a past order. */
    boolean isOrderIdShowInHistory();

    /** Shows the reorder button on past orders. */
    boolean isReorderButtonInPastOrderEnabled();

    /** Shows the store name on a past order. */
    boolean isStoreNameShowInHistory();

    /** Shows tab texts in all caps. */
    boolean isTabTextUpperCase();

    /** Shows tax names in lower case. */
    boolean isTaxLowerCaseEnabled();

    /** Shows tax names in upper case. */
    boolean isTaxUpperCaseEnabled();

    /** Shows a fixed option label on in-store transactions. */
    boolean isTransactionHistoryOrderOptionNameHardCode();

    /** Shows the time picker's texts in lower case. */
    boolean isLowerCaseTimePickerEnabled();

    /** Lets the user browse locations only, without ordering. */
    boolean isOnlyLocationViewEnabled();

    /** Shows a popup when an item is added to the order. */
    boolean isAddItemSuccessPopupRequired();

    /** The add-item popup's title in upper case. */
    boolean isAddItemSuccessPopupTitleUpperCase();

    /** Shows the allergen notice above a group's items. */
    boolean isAllergenNoticeRequiredForItemsScreen();

    /** Draws the cart's scroll indicator as a gradient. */
    boolean isAppSupportGradient();

    /** Menus come from the catalog cache (DatabaseHelper) rather than a fresh request. */
    boolean isApplicationUseCachedCatalogServices();

    /** Hides the charges label of the cart's totals. */
    boolean isChargesTextHidden();

    /** The cart's checkout button shows the brand's own text. */
    boolean isCheckoutScreenBottomCheckoutButtonCustomTextEnabled();

    /** The add-item popup offers to continue ordering. */
    boolean isContinueOrderingButtonEnabled();

    /** The cart's dialogs' description in the brand's font. */
    boolean isCustomDialogDescriptionFontEnabled();

    /** The item customize options open expanded. */
    boolean isCustomizedOrderItemsAutoExpandEnabled();

    /** Underlines the cart's promo code button. */
    boolean isEnterPromoCodeUnderlineEnabled();

    /** Joins an item's chosen options without the extra space. */
    boolean isExtraSpaceRemovedFromSubItems();

    /** Leaves the beers catalog out of the ordering menus. */
    boolean isHideBeersCatalogInOrderingFlow();

    /** The item customize options' headers in upper case. */
    boolean isItemCustomizeOptionsHeadersUpperCase();

    /** An order may be placed only with an offer applied. */
    boolean isOfferRequiredForOrdering();

    /** The cart's delivery title in all caps. */
    boolean isOrderCartDeliveryTitleTextAllCapsEnabled();

    /** Letter case of the order details container (store name, texts, AM/PM, the underlined pickup and delivery texts). */
    boolean isOrderDetailsContainerStoreNameTextLowerCaseEnabled();
    boolean isOrderDetailsContainerStoreNameTextUpperCaseEnabled();
    boolean isOrderDetailsContainerTextLowerCaseEnabled();
    boolean isOrderDetailsContainerTextUpperCaseEnabled();
    boolean isOrderDetailsContainerTimeAmPmUpperCaseEnable();
    boolean isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled();
    boolean isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled();
    boolean isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled();
    boolean isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled();

    /** Shows the cart's header notice (see viewOrderHeaderNotificationMaxOrderAmount). */
    boolean isShowViewOrderHeaderNotification();

    /** Shows the note of the item's special instructions. */
    boolean isSpecialInstructionNoteShow();

    /** The store name in the menu's action bar in all caps. */
    boolean isStoreNameAllCapsInActionBar();

    /** The add-item popup closes by itself. */
    boolean isSuccessPopUpAutoCollapseEnabled();

    /** Pickup orders ask for a table number. */
    boolean isTableNumberRequired();

    /** The tip is reckoned on the total with tax. */
    boolean isTipCalculatedWithTax();

    /** Shows the additional note of the special instructions. */
    boolean showAdditionalNoteInSpecialInstructions();

    /** The actions of the app's own intent filters (the manifest's, package name first). */
    enum IntentAction {
        ACTION_OPEN_ORDERS_TAB
    }

    String getIntentAction(IntentAction action);

    /** How a group's items are laid out: a list, or a grid with full-width headers. */
    enum ViewType {
        LIST, GRID
    }

    ViewType getItemViewType();

    /** The order method a new order takes when none is chosen. */
    com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType getDefaultOrderMethod();

    /** The tip percentages the cart offers for pickup and for delivery. */
    int[] getPickupTipPercentageOption();

    int[] getDeliveryTipPercentageOption();

    /** The screen the product detail's action button opens. */
    Class<?> getProductActionActivityClass();

    /** A positive amount shows the cart's header notice only on pickup orders above it. */
    int viewOrderHeaderNotificationMaxOrderAmount();

    /** The cart shows the custom delivery instructions label. */
    boolean isCustomDeliveryInstructionsEnabled();
}
