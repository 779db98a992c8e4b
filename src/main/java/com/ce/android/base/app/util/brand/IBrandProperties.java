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
}
