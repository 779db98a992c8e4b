/*
 * Answers the brand's settings by reading resources through the stored Context at the moment of
 * each call, with nothing cached, so every answer follows the resource qualifiers of the context's
 * current configuration. Most getters return a boolean, integer, string or array resource
 * unchanged. A few turn a string into something more: an enum constant by exact name, a Class by
 * fully qualified name, a URL prefixed with the SDK's base URL, or an intent action prefixed with
 * the package name. Nothing here checks that a font-style string names a real font or that a key
 * or URL is well formed.
 */
package com.ce.android.base.app.util.brand;

import android.content.Context;

import com.ce.android.base.app.R;
import com.incentivio.sdk.configs.SDKContext;

/**
 * The brand's settings, read from the app's resources (res/values/brand.xml).
 */
public class BrandProperties implements IBrandProperties {

    /**
     * Every getter except appBrandIcon resolves through this context. It is held for the object's
     * whole life, and its resources decide which qualified variant of each value comes back.
     */
    private final Context context;

    public BrandProperties(Context context) {
        this.context = context;
    }

    /**
     * valueOf needs the resource string to equal a constant's name exactly, case included. A
     * lower-case or padded spelling throws IllegalArgumentException, and it does so on every call,
     * since nothing is cached.
     */
    @Override
    public CheckInCodeType getCheckInCodeType() {
        return CheckInCodeType.valueOf(context.getString(R.string.check_in_code_type));
    }

    @Override
    public boolean isCamelCaseInActionBarTextEnabled() {
        // Each flag getter resolves its bool against the configuration the context's resources
        // hold at call time. A value placed in a qualified folder, such as a night or tablet
        // variant, wins over the default when that qualifier matches.
        return context.getResources().getBoolean(R.bool.camel_case_in_action_bar_text_enabled);
    }

    @Override
    public boolean deleteOfferAfterRedeem() {
        // This only reports the flag; no offer is touched by this call.
        return context.getResources().getBoolean(R.bool.delete_offer_after_redeem);
    }

    @Override
    public String[] getLanguageCode() {
        // Returns the whole string array in the order the resource lists it. An empty array
        // resource gives a zero-length array, not null.
        return context.getResources().getStringArray(R.array.brand_language_codes);
    }

    @Override
    public boolean isUpperCaseTitlesEnabled() {
        // Upper-case titles and camel case in the action bar are separate resources. Each is
        // returned as stored, and this class does not make the two agree.
        return context.getResources().getBoolean(R.bool.upper_case_titles_enabled);
    }

    @Override
    public boolean isBottomTabMenuEnabled() {
        // Returned on its own, with no link to isApplicationHasMenuOrderCapability or any other
        // flag here.
        return context.getResources().getBoolean(R.bool.bottom_tab_menu_enabled);
    }

    @Override
    public boolean isHeapAnalyticsEnabled() {
        // This only reports the setting; no analytics code runs in this class.
        return context.getResources().getBoolean(R.bool.heap_analytics_enabled);
    }

    @Override
    public boolean isBeaconEnabled() {
        // A read-only flag; this call starts and stops nothing.
        return context.getResources().getBoolean(R.bool.beacon_enabled);
    }

    @Override
    public String getBottomSheetShareTextTitleFontStyle() {
        // Font-style getters return the string resource exactly as stored. Nothing checks that it
        // names a font the app has, so a misspelt style shows up only where a caller applies it.
        return context.getString(R.string.bottom_sheet_share_text_title_font_style);
    }

    @Override
    public String getTitleTextFontStyle() {
        // Title style. getTitleAlternateFont reads a separate resource and does not fall back to
        // this one.
        return context.getString(R.string.title_text_font_style);
    }

    @Override
    public String getRecommendationScreenItemTitleFontStyle() {
        return context.getString(R.string.recommendation_screen_item_title_font_style);
    }

    @Override
    public String getBobaTimeLoyaltyScreenDescriptionFontStyle() {
        // The resource name follows the getter's name, and the string is neither trimmed nor
        // case-folded before it is returned.
        return context.getString(R.string.boba_time_loyalty_screen_description_font_style);
    }

    @Override
    public String getPunchScreenBottomSheetViewDetailsTitlesFontStyle() {
        return context.getString(R.string.punch_screen_bottom_sheet_view_details_titles_font_style);
    }

    @Override
    public String getApplyOffersNoThanksFontStyle() {
        return context.getString(R.string.apply_offers_no_thanks_font_style);
    }

    @Override
    public String getGroupItemTitleFontStyle() {
        // Group items and menu group items have separate style resources, so a brand can set them
        // differently.
        return context.getString(R.string.group_item_title_font_style);
    }

    @Override
    public String getMenuGroupItemTitleFontStyle() {
        return context.getString(R.string.menu_group_item_title_font_style);
    }

    @Override
    public String getTimePickerCellItemFontStyle() {
        return context.getString(R.string.time_picker_cell_item_font_style);
    }

    @Override
    public String getApplicableOffersTitleTextFontStyle() {
        return context.getString(R.string.applicable_offers_title_text_font_style);
    }

    @Override
    public String getStoreTitleFontStyle() {
        // Store title style, kept apart from getStoreCellShortDiscriptionFontsStyle, which styles
        // a different text.
        return context.getString(R.string.store_title_font_style);
    }

    @Override
    public String getApplyOffersTitleFontStyle() {
        return context.getString(R.string.apply_offers_title_font_style);
    }

    @Override
    public String getOrderConfirmationDetailsFontStyle() {
        return context.getString(R.string.order_confirmation_details_font_style);
    }

    @Override
    public String getOrderCartOrderSummaryFontStyle() {
        return context.getString(R.string.order_cart_order_summary_font_style);
    }

    @Override
    public String getOrderScreenPickupLocationFontStyle() {
        return context.getString(R.string.order_screen_pickup_location_font_style);
    }

    @Override
    public String getHomeScreenSalutationFontStyle() {
        // The salutation and the personalized-message greeting and user name (the next getters)
        // each read their own resource.
        return context.getString(R.string.home_screen_salutation_font_style);
    }

    @Override
    public String getHomeScreenPersonalizedMessageGreetingTextFontStyle() {
        return context.getString(R.string.home_screen_personalized_message_greeting_text_font_style);
    }

    @Override
    public String getInboxCountTextFontStyle() {
        return context.getString(R.string.inbox_count_text_font_style);
    }

    @Override
    public String getHomeScreenPersonalizedMessageUserNameTextFontStyle() {
        return context.getString(R.string.home_screen_personalized_message_user_name_text_font_style);
    }

    @Override
    public String getHomeScreenLoyaltyTitleFontStyle() {
        return context.getString(R.string.home_screen_loyalty_title_font_style);
    }

    @Override
    public String getShortDescriptionTextFontStyle() {
        return context.getString(R.string.short_description_text_font_style);
    }

    @Override
    public String getOrderConfirmationDetailsTitleFontsStyle() {
        // R.string fields are generated from resource names, so renaming this resource also means
        // changing this reference; otherwise the build fails.
        return context.getString(R.string.order_confirmation_details_title_fonts_style);
    }

    @Override
    public String getGroupItemShortDiscriptionFontsStyle() {
        return context.getString(R.string.group_item_short_discription_fonts_style);
    }

    @Override
    public String getStoreCellShortDiscriptionFontsStyle() {
        return context.getString(R.string.store_cell_short_discription_fonts_style);
    }

    @Override
    public String getMessageShortDescriptionTextFontStyle() {
        return context.getString(R.string.message_short_description_text_font_style);
    }

    @Override
    public String getLongDescriptionTextFontStyle() {
        return context.getString(R.string.long_description_text_font_style);
    }

    @Override
    public String getRedeemOfferButtonFontStyle() {
        return context.getString(R.string.redeem_offer_button_font_style);
    }

    @Override
    public String getDrawerMenuAuthButtonFontStyle() {
        return context.getString(R.string.drawer_menu_auth_button_font_style);
    }

    @Override
    public String getNavigationDrawerFontStyle() {
        return context.getString(R.string.navigation_drawer_font_style);
    }

    @Override
    public String getNavigationDrawerHeaderFontStyle() {
        return context.getString(R.string.navigation_drawer_header_font_style);
    }

    @Override
    public String getLabelsFontStyleOfBottomTabMenu() {
        // Bottom-tab labels have their own style, separate from getLabelsFontStyle read just
        // below.
        return context.getString(R.string.labels_font_style_of_bottom_tab_menu);
    }

    @Override
    public String getLabelsFontStyle() {
        return context.getString(R.string.labels_font_style);
    }

    @Override
    public String getPunchScreenDetailsDescriptionFontStyle() {
        return context.getString(R.string.punch_screen_details_description_font_style);
    }

    @Override
    public String getSettingsScreenAddressesTitleFontStyle() {
        // The three address styles (title, delete button, details) are independent strings with no
        // shared fallback.
        return context.getString(R.string.settings_screen_addresses_title_font_style);
    }

    @Override
    public String getSettingsScreenAddressesDeleteBtnFontStyle() {
        return context.getString(R.string.settings_screen_addresses_delete_btn_font_style);
    }

    @Override
    public String getSettingsScreenAddressesDetailsFontStyle() {
        return context.getString(R.string.settings_screen_addresses_details_font_style);
    }

    @Override
    public String getOrderScreenDetailTitleFontStyle() {
        return context.getString(R.string.order_screen_detail_title_font_style);
    }

    @Override
    public String getMessageRecivedTimeTextFontStyle() {
        return context.getString(R.string.message_recived_time_text_font_style);
    }

    @Override
    public String getApplyAvailableOffersTextViewFontsStyle() {
        return context.getString(R.string.apply_available_offers_text_view_fonts_style);
    }

    @Override
    public String getLoyaltyScreenViewDetailsFontsStyle() {
        return context.getString(R.string.loyalty_screen_view_details_fonts_style);
    }

    @Override
    public String getOrderScreenVehicleDetailsFontStyle() {
        return context.getString(R.string.order_screen_vehicle_details_font_style);
    }

    @Override
    public String getBottomSheetShareTextMsgFontStyle() {
        return context.getString(R.string.bottom_sheet_share_text_msg_font_style);
    }

    @Override
    public String getOfferBannerFontStyle() {
        return context.getString(R.string.offer_banner_font_style);
    }

    @Override
    public String getOfferDisscountFontStyle() {
        return context.getString(R.string.offer_disscount_font_style);
    }

    @Override
    public String getLoyaltyBottomSheetFontStyle() {
        return context.getString(R.string.loyalty_bottom_sheet_font_style);
    }

    @Override
    public boolean showMilestoneLoyaltyBackground() {
        // One of the few flags among the style getters; it is read through getResources() like the
        // others.
        return context.getResources().getBoolean(R.bool.show_milestone_loyalty_background);
    }

    @Override
    public String getLoyaltyMileStonesFontStyle() {
        return context.getString(R.string.loyalty_mile_stones_font_style);
    }

    @Override
    public String loyaltyMileStoneDescriptionURL() {
        // Returned as stored and not joined to any base URL, unlike getPDFMenuUrl, so the resource
        // must hold a complete address.
        return context.getString(R.string.loyalty_mile_stone_description_url);
    }

    @Override
    public String getEditTextFontStyle() {
        return context.getString(R.string.edit_text_font_style);
    }

    @Override
    public String getSettingsPageToggleButtonsFontStyle() {
        return context.getString(R.string.settings_page_toggle_buttons_font_style);
    }

    @Override
    public String getCreditCardDeleteBottomSheetHeaderFontStyle() {
        // Another pass-through style string, looked up anew on every call.
        return context.getString(R.string.credit_card_delete_bottom_sheet_header_font_style);
    }

    @Override
    public String getOrderScreenOptionFontStyle() {
        return context.getString(R.string.order_screen_option_font_style);
    }

    @Override
    public String getTabNavigationFontStyle() {
        return context.getString(R.string.tab_navigation_font_style);
    }

    @Override
    public String getAddItemSuccessBottomSheetTitleFontStyle() {
        return context.getString(R.string.add_item_success_bottom_sheet_title_font_style);
    }

    @Override
    public String getAddItemSuccessBottomSheetHederFontStyle() {
        return context.getString(R.string.add_item_success_bottom_sheet_heder_font_style);
    }

    @Override
    public String getCreditCardTitleFontStyle() {
        return context.getString(R.string.credit_card_title_font_style);
    }

    @Override
    public String getSettingsPaymentMethodTitleFontStyle() {
        return context.getString(R.string.settings_payment_method_title_font_style);
    }

    @Override
    public String getSpecialInfoEditTextFontStyle() {
        return context.getString(R.string.special_info_edit_text_font_style);
    }

    @Override
    public String getButtonTextFontStyle() {
        // General button style. getCustomButtonFont and getCustomButtonBodyFont further down read
        // resources of their own.
        return context.getString(R.string.button_text_font_style);
    }

    @Override
    public String getOptionCustomizeButtonTextFontStyle() {
        return context.getString(R.string.option_customize_button_text_font_style);
    }

    @Override
    public String getOrderFlowBottomSheetApplyButtonFontStyle() {
        return context.getString(R.string.order_flow_bottom_sheet_apply_button_font_style);
    }

    @Override
    public String getSettingsChangePasswordFontStyle() {
        return context.getString(R.string.settings_change_password_font_style);
    }

    @Override
    public String getCreditCardOptionFontStyle() {
        return context.getString(R.string.credit_card_option_font_style);
    }

    @Override
    public String getAddItemSuccessBottomSheetContinueOrderingFontStyle() {
        return context.getString(R.string.add_item_success_bottom_sheet_continue_ordering_font_style);
    }

    @Override
    public String getTabButtonTextFontStyle() {
        return context.getString(R.string.tab_button_text_font_style);
    }

    @Override
    public String getLinksTextFontStyle() {
        return context.getString(R.string.links_text_font_style);
    }

    @Override
    public String getPriceTextFontStyle() {
        return context.getString(R.string.price_text_font_style);
    }

    @Override
    public String getSpecialInstructionsTitleFontStyle() {
        return context.getString(R.string.special_instructions_title_font_style);
    }

    @Override
    public String getSectionHeadingTitleTextFontStyle() {
        return context.getString(R.string.section_heading_title_text_font_style);
    }

    @Override
    public String getTopMenuFontStyle() {
        // Top-menu style, independent of getTabNavigationFontStyle and getTabButtonTextFontStyle.
        return context.getString(R.string.top_menu_font_style);
    }

    @Override
    public String getSectionHeadingBodyTextFontStyle() {
        return context.getString(R.string.section_heading_body_text_font_style);
    }

    @Override
    public String getOrderItemOptionsTitleFontStyle() {
        return context.getString(R.string.order_item_options_title_font_style);
    }

    @Override
    public String getOrderItemOptionsHeaderFontStyle() {
        return context.getString(R.string.order_item_options_header_font_style);
    }

    @Override
    public String getOrderScreenOrderOptionTitleFontStyle() {
        return context.getString(R.string.order_screen_order_option_title_font_style);
    }

    @Override
    public String getMoreCustomizationTextFontStyle() {
        return context.getString(R.string.more_customization_text_font_style);
    }

    @Override
    public String getOrderItemOptionsHeaderDetailPageFontStyle() {
        return context.getString(R.string.order_item_options_header_detail_page_font_style);
    }

    @Override
    public String getPastOrdersHeaderItemsFontStyle() {
        return context.getString(R.string.past_orders_header_items_font_style);
    }

    @Override
    public String getCustomCheckoutLayoutFontStyle() {
        return context.getString(R.string.custom_checkout_layout_font_style);
    }

    @Override
    public String getLabelsItalicFontStyle() {
        // Italic labels get their own resource rather than being derived from getLabelsFontStyle.
        return context.getString(R.string.labels_italic_font_style);
    }

    @Override
    public String getLoyaltyCardTitleFont() {
        // The getters named ...Font from here through getOrderReadyTimeLabelFont each read a
        // separate resource; none is derived from a ...FontStyle value.
        return context.getString(R.string.loyalty_card_title_font);
    }

    @Override
    public String getTitleAlternateFont() {
        return context.getString(R.string.title_alternate_font);
    }

    @Override
    public String getOfferDetailActionsFontStyle() {
        return context.getString(R.string.offer_detail_actions_font_style);
    }

    @Override
    public String getShareMsgDetailActionsFontStyle() {
        return context.getString(R.string.share_msg_detail_actions_font_style);
    }

    @Override
    public String getPointCardTitlesFont() {
        return context.getString(R.string.point_card_titles_font);
    }

    @Override
    public String getCustomButtonFont() {
        return context.getString(R.string.custom_button_font);
    }

    @Override
    public String getGiftCardLabelFont() {
        return context.getString(R.string.gift_card_label_font);
    }

    @Override
    public String getGiftCardEditFont() {
        return context.getString(R.string.gift_card_edit_font);
    }

    @Override
    public String getPointsNumberFont() {
        return context.getString(R.string.points_number_font);
    }

    @Override
    public String getPunchNumberFont() {
        return context.getString(R.string.punch_number_font);
    }

    @Override
    public String getCustomPointsDescriptionFont() {
        return context.getString(R.string.custom_points_description_font);
    }

    @Override
    public String getCustomDialogDescriptionFont() {
        return context.getString(R.string.custom_dialog_description_font);
    }

    @Override
    public String getCustomButtonBodyFont() {
        return context.getString(R.string.custom_button_body_font);
    }

    @Override
    public String getOrderReadyTimeLabelFont() {
        return context.getString(R.string.order_ready_time_label_font);
    }

    @Override
    public String getHomeScreenLoyaltyPointsFontStyle() {
        return context.getString(R.string.home_screen_loyalty_points_font_style);
    }

    @Override
    public String getActionBarFontStyle() {
        // The action-bar style is a separate resource from the action-bar flags read elsewhere in
        // this class.
        return context.getString(R.string.action_bar_font_style);
    }

    @Override
    public String getPlacesApiKey() {
        // The key is passed through raw; this class neither validates it nor keeps a copy.
        return context.getString(R.string.places_api_key);
    }

    /**
     * The setting is the menu's path on the backend of the environment in use.
     */
    @Override
    public String getPDFMenuUrl() {
        // The base URL and the path are joined with no separator, so exactly one of them must
        // carry the slash. A base ending in "/" with a path like "menu.pdf" joins cleanly; if both
        // have the slash or neither does, the result gets two or none.
        return SDKContext.getContextInstance().getBaseUrl() + context.getString(R.string.pdf_menu_path);
    }

    @Override
    public boolean isEmailSubscribeRequired() {
        // A resource flag. Making it required or optional on the form is up to the caller.
        return context.getResources().getBoolean(R.bool.email_subscribe_required);
    }

    @Override
    public boolean isSMSMessagingTermsOfUseEnabled() {
        return context.getResources().getBoolean(R.bool.sms_messaging_terms_of_use_enabled);
    }

    @Override
    public boolean loadWebPageInTermsOfUse() {
        // Only chooses between modes by reporting a flag; no page is loaded here.
        return context.getResources().getBoolean(R.bool.load_web_page_in_terms_of_use);
    }

    @Override
    public boolean isTermsOfUseActionBarCustomColorPropertyEnabled() {
        return context.getResources().getBoolean(R.bool.terms_of_use_action_bar_custom_color_property_enabled);
    }

    public boolean isZipCodeAuthEnabledOnPayment() {
        // Unlike its neighbours this getter has no @Override, though it reads its bool the same
        // way.
        return context.getResources().getBoolean(R.bool.zip_code_auth_enabled_on_payment);
    }

    @Override
    public boolean isShowSupportCardTypeWarning() {
        // Reports only whether the warning is wanted, not which card types are supported.
        return context.getResources().getBoolean(R.bool.show_support_card_type_warning);
    }

    @Override
    public String getStripePublishableProductionKey() {
        // Both Stripe keys are always readable here; this class does not pick one by environment.
        return context.getString(R.string.stripe_publishable_production_key);
    }

    @Override
    public String getStripePublishableDevelopmentKey() {
        return context.getString(R.string.stripe_publishable_development_key);
    }

    @Override
    public boolean isGiftCardTitleLowerCaseEnabled() {
        // The lower-case and upper-case gift-card title flags (isGiftCardTitleUpperCaseEnabled)
        // are separate resources. Both can be true at once, and this class does not resolve that.
        return context.getResources().getBoolean(R.bool.gift_card_title_lower_case_enabled);
    }

    @Override
    public LoginFlow getLoginFlow() {
        // Same exact-name rule as getCheckInCodeType, so the string must match a LoginFlow
        // constant letter for letter.
        return LoginFlow.valueOf(context.getString(R.string.login_flow));
    }

    @Override
    public String getBrandUrl() {
        // The brand URL comes back as stored, with no base URL prefixed as in getPDFMenuUrl.
        return context.getString(R.string.brand_url);
    }

    @Override
    public String getTwitterConsumerKey() {
        // Key and secret are separate resources read independently; nothing here checks that both
        // are set.
        return context.getString(R.string.twitter_consumer_key);
    }

    @Override
    public String getTwitterConsumerSecret() {
        return context.getString(R.string.twitter_consumer_secret);
    }

    @Override
    public boolean isMessagesTitleUpperCase() {
        return context.getResources().getBoolean(R.bool.messages_title_upper_case);
    }

    @Override
    public boolean isOfferMessageFavoriteButtonEnable() {
        // The favorite and delete buttons (the next getter) are switched by independent flags.
        return context.getResources().getBoolean(R.bool.offer_message_favorite_button_enabled);
    }

    @Override
    public boolean isOfferMessageDeleteButtonEnable() {
        return context.getResources().getBoolean(R.bool.offer_message_delete_button_enabled);
    }

    @Override
    public boolean hideRedeemOfferButton() {
        return context.getResources().getBoolean(R.bool.hide_redeem_offer_button);
    }

    @Override
    public boolean isSegmentEventsTrackEnabled() {
        return context.getResources().getBoolean(R.bool.segment_events_track_enabled);
    }

    @Override
    public OptionsGroupsViewType getOptionGroupViewType() {
        // An OptionsGroupsViewType is chosen by exact constant name; a mismatch throws
        // IllegalArgumentException instead of falling back.
        return OptionsGroupsViewType.valueOf(context.getString(R.string.option_group_view_type));
    }

    @Override
    public String getItemDetailSpecialInfoAttributeKey() {
        // The attribute key is returned as is; how it is matched against an item's attributes is
        // left to the caller.
        return context.getString(R.string.item_detail_special_info_attribute_key);
    }

    @Override
    public boolean isTitleFontUsedForCheckOutPriceFont() {
        // Lets the checkout price reuse the title font, decided by this single flag.
        return context.getResources().getBoolean(R.bool.title_font_used_for_check_out_price_font);
    }

    @Override
    public boolean isIncludeFontPaddingEnabled() {
        return context.getResources().getBoolean(R.bool.include_font_padding_enabled);
    }

    @Override
    public boolean isShowLongDescriptionOnBrowseMenu() {
        return context.getResources().getBoolean(R.bool.show_long_description_on_browse_menu);
    }

    @Override
    public boolean isProductCatalogTitleVisible() {
        return context.getResources().getBoolean(R.bool.product_catalog_title_visible);
    }

    @Override
    public boolean productHasCatalogGroups() {
        return context.getResources().getBoolean(R.bool.product_has_catalog_groups);
    }

    @Override
    public int getNumberOfColumns() {
        // getInteger returns the int resource as stored, with no check that it is at least one.
        return context.getResources().getInteger(R.integer.number_of_columns);
    }

    @Override
    public boolean isGiftCardTitleUpperCaseEnabled() {
        return context.getResources().getBoolean(R.bool.gift_card_title_upper_case_enabled);
    }

    @Override
    public boolean isGiftCardScreenHeaderInTitleFont() {
        // Independent of the gift-card case flags above; it only concerns which font the header
        // uses.
        return context.getResources().getBoolean(R.bool.gift_card_screen_header_in_title_font);
    }

    @Override
    public String getSendGiftCardUrl() {
        return context.getString(R.string.send_gift_card_url);
    }

    @Override
    public int appBrandIcon() {
        // The only getter that ignores the context: it returns the compiled drawable ID directly,
        // so the launcher icon of this module is always the answer.
        return R.drawable.ic_launcher;
    }

    @Override
    public ProgressIconType getProgressIconType() {
        // Enum by exact name again; a trailing space in the resource makes valueOf throw, since
        // nothing trims the string.
        return ProgressIconType.valueOf(context.getString(R.string.progress_icon_type));
    }

    @Override
    public boolean hideOtherGiftCardButtonFromPaymentSelection() {
        return context.getResources().getBoolean(R.bool.hide_other_gift_card_button_from_payment_selection);
    }

    @Override
    public boolean isFacebookEventManagerEnabled() {
        // Reported only; event logging itself does not happen here.
        return context.getResources().getBoolean(R.bool.facebook_event_manager_enabled);
    }

    @Override
    public MemberCardMode getMemberCardMode() {
        // Parsed with valueOf on each call, so a bad value fails every time this is asked, not
        // once at startup.
        return MemberCardMode.valueOf(context.getString(R.string.member_card_mode));
    }

    @Override
    public LoyaltyMode getLoyaltyMode() {
        // The same exact-match rule picks a LoyaltyMode constant.
        return LoyaltyMode.valueOf(context.getString(R.string.loyalty_mode));
    }

    @Override
    public OrderHistoryType getOrderHistoryType() {
        // The same exact-match rule picks an OrderHistoryType constant.
        return OrderHistoryType.valueOf(context.getString(R.string.order_history_type));
    }

    @Override
    public ScreenTransitionAnimType getTransitionAnimType() {
        // The same exact-match rule picks a ScreenTransitionAnimType constant; an unknown name
        // throws.
        return ScreenTransitionAnimType.valueOf(context.getString(R.string.transition_anim_type));
    }

    @Override
    public boolean isApplicationHasMenuOrderCapability() {
        // A global capability flag, read like the others and not combined with anything here.
        return context.getResources().getBoolean(R.bool.application_has_menu_order_capability);
    }

    @Override
    public boolean isCateringScreenActionBarBackEndTextEnabled() {
        return context.getResources().getBoolean(R.bool.catering_screen_action_bar_back_end_text_enabled);
    }

    @Override
    public String getMapBoxGeocodingBaseUrl() {
        // The geocoding base URL and the access token (next getter) are separate resources; any
        // joining is done by the caller.
        return context.getString(R.string.mapbox_geocoding_base_url);
    }

    @Override
    public String getMapBoxAccessToken() {
        return context.getString(R.string.mapbox_access_token);
    }

    @Override
    public boolean isCallStoreVisible() {
        // Call-store and contact-us visibility are independent flags.
        return context.getResources().getBoolean(R.bool.call_store_visible);
    }

    @Override
    public boolean isContactUsVisible() {
        return context.getResources().getBoolean(R.bool.contact_us_visible);
    }

    @Override
    public boolean isEnabledDateWithSubject() {
        // Date, location and order number each have their own flag, so any mix of the three can be
        // on.
        return context.getResources().getBoolean(R.bool.enabled_date_with_subject);
    }

    @Override
    public boolean isEnabledLocationWithSubject() {
        return context.getResources().getBoolean(R.bool.enabled_location_with_subject);
    }

    @Override
    public boolean isEnabledOrderNumberWithSubject() {
        return context.getResources().getBoolean(R.bool.enabled_order_number_with_subject);
    }

    @Override
    public boolean isFlyPieUIEnabled() {
        return context.getResources().getBoolean(R.bool.fly_pie_ui_enabled);
    }

    @Override
    public boolean isGroupAndItemTitleAllCaps() {
        // Read fresh each time, like every flag here.
        return context.getResources().getBoolean(R.bool.group_and_item_title_all_caps);
    }

    @Override
    public boolean isOrderIdShowInHistory() {
        return context.getResources().getBoolean(R.bool.order_id_show_in_history);
    }

    @Override
    public boolean isReorderButtonInPastOrderEnabled() {
        return context.getResources().getBoolean(R.bool.reorder_button_in_past_order_enabled);
    }

    @Override
    public boolean isStoreNameShowInHistory() {
        // The order ID, reorder button and store name in history are three independent flags.
        return context.getResources().getBoolean(R.bool.store_name_show_in_history);
    }

    @Override
    public boolean isTabTextUpperCase() {
        return context.getResources().getBoolean(R.bool.tab_text_upper_case);
    }

    @Override
    public boolean isTaxLowerCaseEnabled() {
        // Tax lower case and tax upper case (next getter) are separate resources that can both be
        // true; this class returns each unchanged.
        return context.getResources().getBoolean(R.bool.tax_lower_case_enabled);
    }

    @Override
    public boolean isTaxUpperCaseEnabled() {
        return context.getResources().getBoolean(R.bool.tax_upper_case_enabled);
    }

    @Override
    public boolean isTransactionHistoryOrderOptionNameHardCode() {
        return context.getResources().getBoolean(R.bool.transaction_history_order_option_name_hard_code);
    }

    @Override
    public boolean isLowerCaseTimePickerEnabled() {
        return context.getResources().getBoolean(R.bool.lower_case_time_picker_enabled);
    }

    @Override
    public boolean isOnlyLocationViewEnabled() {
        return context.getResources().getBoolean(R.bool.only_location_view_enabled);
    }

    @Override
    public boolean isAddItemSuccessPopupRequired() {
        // Whether the popup appears and whether its title is upper case (next getter) are set
        // apart.
        return context.getResources().getBoolean(R.bool.add_item_success_popup_required);
    }

    @Override
    public boolean isAddItemSuccessPopupTitleUpperCase() {
        return context.getResources().getBoolean(R.bool.add_item_success_popup_title_upper_case);
    }

    @Override
    public boolean isAllergenNoticeRequiredForItemsScreen() {
        return context.getResources().getBoolean(R.bool.allergen_notice_required_for_items_screen);
    }

    @Override
    public boolean isAppSupportGradient() {
        return context.getResources().getBoolean(R.bool.app_support_gradient);
    }

    @Override
    public boolean isApplicationUseCachedCatalogServices() {
        // Only reports the choice; no catalog request is made or cached here.
        return context.getResources().getBoolean(R.bool.application_use_cached_catalog_services);
    }

    @Override
    public boolean isChargesTextHidden() {
        return context.getResources().getBoolean(R.bool.charges_text_hidden);
    }

    @Override
    public boolean isCheckoutScreenBottomCheckoutButtonCustomTextEnabled() {
        return context.getResources().getBoolean(R.bool.checkout_screen_bottom_checkout_button_custom_text_enabled);
    }

    @Override
    public boolean isContinueOrderingButtonEnabled() {
        return context.getResources().getBoolean(R.bool.continue_ordering_button_enabled);
    }

    @Override
    public boolean isCustomDialogDescriptionFontEnabled() {
        return context.getResources().getBoolean(R.bool.custom_dialog_description_font_enabled);
    }

    @Override
    public boolean isCustomizedOrderItemsAutoExpandEnabled() {
        return context.getResources().getBoolean(R.bool.customized_order_items_auto_expand_enabled);
    }

    @Override
    public boolean isEnterPromoCodeUnderlineEnabled() {
        return context.getResources().getBoolean(R.bool.enter_promo_code_underline_enabled);
    }

    @Override
    public boolean isExtraSpaceRemovedFromSubItems() {
        return context.getResources().getBoolean(R.bool.extra_space_removed_from_sub_items);
    }

    @Override
    public boolean isHideBeersCatalogInOrderingFlow() {
        return context.getResources().getBoolean(R.bool.hide_beers_catalog_in_ordering_flow);
    }

    @Override
    public boolean isItemCustomizeOptionsHeadersUpperCase() {
        return context.getResources().getBoolean(R.bool.item_customize_options_headers_upper_case);
    }

    @Override
    public boolean isOfferRequiredForOrdering() {
        // A brand-wide flag returned as stored; enforcing it during ordering happens outside this
        // class.
        return context.getResources().getBoolean(R.bool.offer_required_for_ordering);
    }

    @Override
    public boolean isOrderCartDeliveryTitleTextAllCapsEnabled() {
        return context.getResources().getBoolean(R.bool.order_cart_delivery_title_text_all_caps_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerStoreNameTextLowerCaseEnabled() {
        // The order-details container has lower/upper-case pairs for store name, text, underlined
        // delivery and underlined pick-up text. In every pair each side is its own resource, and
        // nothing here stops both from being true.
        return context.getResources().getBoolean(R.bool.order_details_container_store_name_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerStoreNameTextUpperCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_store_name_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerTextLowerCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerTextUpperCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerTimeAmPmUpperCaseEnable() {
        // A single flag for the AM/PM part of the time, with no lower-case counterpart.
        return context.getResources().getBoolean(R.bool.order_details_container_time_am_pm_upper_case_enable);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_underlined_delivery_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_underlined_delivery_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_underlined_pick_up_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled() {
        return context.getResources().getBoolean(R.bool.order_details_container_underlined_pick_up_text_upper_case_enabled);
    }

    @Override
    public boolean isShowViewOrderHeaderNotification() {
        return context.getResources().getBoolean(R.bool.show_view_order_header_notification);
    }

    @Override
    public boolean isSpecialInstructionNoteShow() {
        return context.getResources().getBoolean(R.bool.special_instruction_note_show);
    }

    @Override
    public boolean isStoreNameAllCapsInActionBar() {
        return context.getResources().getBoolean(R.bool.store_name_all_caps_in_action_bar);
    }

    @Override
    public boolean isSuccessPopUpAutoCollapseEnabled() {
        return context.getResources().getBoolean(R.bool.success_pop_up_auto_collapse_enabled);
    }

    @Override
    public boolean isTableNumberRequired() {
        // Reports only whether the field is required; validation happens elsewhere.
        return context.getResources().getBoolean(R.bool.table_number_required);
    }

    @Override
    public boolean isTipCalculatedWithTax() {
        // Only a flag; no tip arithmetic is done here.
        return context.getResources().getBoolean(R.bool.tip_calculated_with_tax);
    }

    @Override
    public boolean showAdditionalNoteInSpecialInstructions() {
        return context.getResources().getBoolean(R.bool.show_additional_note_in_special_instructions);
    }

    @Override
    public String getIntentAction(IntentAction action) {
        // The package name is joined to the enum constant's name with a dot, so package a.b and
        // constant FOO give "a.b.FOO". Actions built this way differ between apps with different
        // package names.
        return context.getPackageName() + "." + action.name();
    }

    @Override
    public ViewType getItemViewType() {
        // The item view type comes from an exact constant name, under the same rule as the other
        // enum getters.
        return ViewType.valueOf(context.getString(R.string.item_view_type));
    }

    @Override
    public com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType getDefaultOrderMethod() {
        // The constant is taken from the order-type enum nested in OrdersBaseFragment, so the
        // resource must spell one of its names exactly.
        return com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType.valueOf(context.getString(R.string.default_order_method));
    }

    @Override
    public int[] getPickupTipPercentageOption() {
        // Percentages come back as an int array in resource order; nothing sorts them or removes
        // duplicates.
        return context.getResources().getIntArray(R.array.pickup_tip_percentage_options);
    }

    @Override
    public int[] getDeliveryTipPercentageOption() {
        // Delivery options are a separate array, so they can differ in count and values from the
        // pickup ones.
        return context.getResources().getIntArray(R.array.delivery_tip_percentage_options);
    }

    @Override
    public Class<?> getProductActionActivityClass() {
        try {
            // Class.forName loads and initializes the class by its binary name, so the resource
            // must hold a fully qualified name; a nested class needs the $ form.
            return Class.forName(context.getString(R.string.product_action_activity_class));
        } catch (ClassNotFoundException e) {
            // Wrapping in the unchecked IllegalStateException keeps the interface method free of a
            // throws clause while keeping the original exception as its cause. A wrong name fails
            // on every call.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int viewOrderHeaderNotificationMaxOrderAmount() {
        // The integer resource is returned as stored; no range is enforced here.
        return context.getResources().getInteger(R.integer.view_order_header_notification_max_order_amount);
    }

    @Override
    public boolean isCustomDeliveryInstructionsEnabled() {
        // The last flag, read the same way as the rest.
        return context.getResources().getBoolean(R.bool.custom_delivery_instructions_enabled);
    }
}
