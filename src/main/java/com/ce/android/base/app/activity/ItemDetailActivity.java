/*
 * Shows the detail screen for one menu item taken from the launching Intent: title, descriptions,
 * price, image slider, up to five icons, an optional special-info link, and its option groups.
 * onCreate gathers the item's own option groups, plus the parent's when the item inherits them,
 * into optionGroups, then calls setItemDetails. That method builds the UI and then calls
 * replaceCustomizeOptionsView, showExpandCustomizeOptionsFragment and updateCustomizeButtonText,
 * in that order. The option groups become CustomizeOrderItem trees and are split into groups shown
 * inline on the page and the remaining groups, which are shown in a second embedded fragment and
 * in a dialog opened by the customize button. The split is computed lazily, once, and shared
 * through three fields.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ImageSliderAdapter;
import com.ce.android.base.app.fragment.CustomizeOrderFragment;
import com.ce.android.base.app.fragment.SpecialInfoFragment;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeOrderItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ItemDetailActivity extends AppCompatActivity {

	private TextView itemTitleTextView;
	private TextView itemLongDescriptionTextView;
	private TextView itemShortDescriptionTextView;
	private TextView itemPriceTextView;
	private ViewPager imageSliderViewPager;
	private CirclePageIndicator imageSliderCirclePageIndicator;
	/**
	 * Raw option groups for the item: its own groups first, then the parent's when the item
	 * inherits them. Stays null when the Intent carried no item. getCustomizeOrderGroups sorts
	 * this list in place by display rank.
	 */
	private List<SubGroup> optionGroups;
	/**
	 * Converted groups for the customize fragments; after getDetailPageOptions runs, it no longer
	 * holds the groups moved to the detail page.
	 */
	private List<CustomizeOrderItem> customizeOrderGroups;
	/**
	 * Groups shown inline on the page, built once by getDetailPageOptions; stays null while
	 * optionGroups is null or empty.
	 */
	private List<CustomizeOrderItem> customizeOrderGroupsDetailPage;
	private ScrollView scrollView;
	private LinearLayout loadingLinearLayout;
	private AutofitTextView customizeOrderButton;
	private TextView customizeOrderOrderContainerTitle;
	/**
	 * Checked for null in setItemDetails; when it is absent and images exist, the navigation
	 * buttons are hidden instead.
	 */
	private ImageView defaultImage;
	private RelativeLayout navigationButtonLayout;
	private RelativeLayout imageSliderLayout;
	private FrameLayout imageFrame;
	private LinearLayout itemDetailsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick it up.
		setTheme(R.style.AppThemeMaterialTranslucentStatus);
		setContentView(R.layout.view_item_layout_card);
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		CommonUtils.setTextViewStyle(getApplicationContext(), titleTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
		// getActionBar is the framework action bar and may be null under an AppCompat theme, hence
		// the guard; the screen uses its own action_bar layout instead.
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		// Lets the root layout be inset by system window areas such as the status bar under the
		// translucent-status theme.
		findViewById(R.id.view_item_detail_main_layout).setFitsSystemWindows(true);

		// May be null if the caller put no item under this key; later steps check for null before
		// using it.
		Item itemFromBundle = getIntent().getParcelableExtra("intent_extra_store_selected_group_item");
		itemTitleTextView = (TextView) findViewById(R.id.item_title);
		CommonUtils.setTextViewStyle(getApplicationContext(), itemTitleTextView, TextViewUtils.TextViewTypes.TITLE);
		itemTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
		ImageButton backImageButton = (ImageButton) findViewById(
				R.id.view_item_dialog_back_button);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageButton closeImageButton = (ImageButton) findViewById(
				R.id.view_item_dialog_close_button);
		// The close button returns to MainActivity, unlike the back button, which only finishes
		// this screen.
		closeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backToHome();
			}
		});
		itemLongDescriptionTextView = (TextView) findViewById(R.id.item_long_description);
		CommonUtils.setTextViewStyle(getApplicationContext(), itemLongDescriptionTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
		itemShortDescriptionTextView = (TextView) findViewById(R.id.item_short_description);
		CommonUtils.setTextViewStyle(getApplicationContext(), itemShortDescriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
		itemPriceTextView = (TextView) findViewById(R.id.item_price);
		if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTitleFontUsedForCheckOutPriceFont()) {
			CommonUtils.setTextViewStyle(getApplicationContext(), itemPriceTextView, TextViewUtils.TextViewTypes.TITLE);
		} else {
			CommonUtils.setTextViewStyle(getApplicationContext(), itemPriceTextView, TextViewUtils.TextViewTypes.PRICE);
		}
		imageSliderViewPager = (ViewPager) findViewById(R.id.view_item_layout_image_pager);
		imageSliderCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.view_item_layout_image_swipe_indicator);
		scrollView = (ScrollView) findViewById(R.id.add_order_scroll);
		loadingLinearLayout = (LinearLayout) findViewById(R.id.view_item_loading_layout);
		defaultImage = (ImageView) findViewById(R.id.image_default);
		navigationButtonLayout = (RelativeLayout) findViewById(R.id.navigation_buttons_layout);
		imageSliderLayout = (RelativeLayout)findViewById(R.id.item_detail_image_slider_layout);
		imageFrame = (FrameLayout)findViewById(R.id.item_detail_frame_layout);
		itemDetailsLayout = (LinearLayout) findViewById(R.id.item_detail_layout);

		customizeOrderButton = (AutofitTextView) findViewById(R.id.customize_order);
		// Hidden until updateCustomizeButtonText decides whether any option groups remain for the
		// customize dialog.
		customizeOrderButton.setVisibility(View.GONE);

		if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isIncludeFontPaddingEnabled()) {
			itemLongDescriptionTextView.setIncludeFontPadding(true);
		}

		// The special-info attribute key is localized by suffix: for a brand key K and a current
		// language code "ES" that differs from the default, the lookup key becomes "K_es"; in the
		// default language K is used as is.
		final String key = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getItemDetailSpecialInfoAttributeKey();
		String languageCode = IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode();
		String itemKey = key;
		if (!languageCode.equalsIgnoreCase(IncentivioAplication.getIncentivioAplicationInstance().getDefaultLanguageCode())) {
			itemKey += "_" + languageCode.toLowerCase();
		}
		// The special-info link is shown only when the item's extended attributes contain the
		// localized key; its value is passed on as the image URL of the info dialog.
		if (itemKey != null && itemFromBundle != null && itemFromBundle.getExtendedAttributes() != null && itemFromBundle.getExtendedAttributes().containsKey(itemKey)) {
			TextView specialInfoTextView = (TextView) findViewById(R.id.special_info_title);
			specialInfoTextView.setVisibility(View.VISIBLE);
			CommonUtils.setTextViewStyle(getApplicationContext(), specialInfoTextView, TextViewUtils.TextViewTypes.TITLE);
			final String finalItemKey = itemKey;
			specialInfoTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSpecialInfoFragment(itemFromBundle.getExtendedAttributes().get(finalItemKey));
				}
			});
		}

		// Option groups of the parent passed by the caller; they are added only when the item
		// itself is flagged to inherit parent options.
		List<SubGroup> itemOptions = getIntent().getParcelableArrayListExtra("intent_extra_store_selected_group_item_options");
		if (itemFromBundle != null) {
			// The null check keeps optionGroups non-null once an item exists, which the next block
			// relies on when it appends parent options.
			if (optionGroups == null) {
				optionGroups = new ArrayList<>();
			}
			if (itemFromBundle.getOptionGroups() != null && itemFromBundle.getOptionGroups().size() > 0) {
				optionGroups.addAll(itemFromBundle.getOptionGroups());
			}
		}
		// The item's own groups are added before the parent's, but getCustomizeOrderGroups
		// re-sorts the combined list by display rank, so this order matters only among equal
		// ranks.
		if (itemOptions != null && itemOptions.size() > 0 && itemFromBundle != null
				&& itemFromBundle.isInheritParentOptions()) {
			optionGroups.addAll(itemOptions);
		}
		if (itemFromBundle != null && itemFromBundle.getDisplayInfo() != null && !itemFromBundle.getDisplayInfo().isEmpty()) {
			if (itemFromBundle.getDisplayInfo().get(0) != null) {
				DisplayInfo displayInfo = itemFromBundle.getDisplayInfo().get(0);
				itemTitleTextView.setText(displayInfo.getTitle());
			}
		}
		// Builds the rest of the UI, including all option fragments, so optionGroups must be
		// complete before this call.
		setItemDetails(itemFromBundle);

		CommonUtils.setupSurface((LinearLayout) findViewById(R.id.view_item_layout_main), this);
	}

	private void setViewIconUI(Item item){
		// Each of the five icon keys is checked on its own: a present key shows its row and loads
		// the attribute value as an image URL into that row's ImageView, so any subset of the
		// icons can appear.
		if(item != null && item.getExtendedAttributes() != null && !item.getExtendedAttributes().isEmpty()) {
			// attribute_key = ViewItemIcon1, ViewItemIcon2, ViewItemIcon3, ViewItemIcon4 and  ViewItemIcon5.
			if(item.getExtendedAttributes().containsKey("ViewItemIcon1")){
				findViewById(R.id.ll_view_item_icon_1).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getExtendedAttributes().get("ViewItemIcon1"), (ImageView)findViewById(R.id.iv_view_item_icon_1));
			}
			if(item.getExtendedAttributes().containsKey("ViewItemIcon2")){
				findViewById(R.id.ll_view_item_icon_2).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getExtendedAttributes().get("ViewItemIcon2"), (ImageView)findViewById(R.id.iv_view_item_icon_2));
			}
			if(item.getExtendedAttributes().containsKey("ViewItemIcon3")){
				findViewById(R.id.ll_view_item_icon_3).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getExtendedAttributes().get("ViewItemIcon3"), (ImageView)findViewById(R.id.iv_view_item_icon_3));
			}
			if(item.getExtendedAttributes().containsKey("ViewItemIcon4")){
				findViewById(R.id.ll_view_item_icon_4).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getExtendedAttributes().get("ViewItemIcon4"), (ImageView)findViewById(R.id.iv_view_item_icon_4));
			}
			if(item.getExtendedAttributes().containsKey("ViewItemIcon5")){
				findViewById(R.id.ll_view_item_icon_5).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getExtendedAttributes().get("ViewItemIcon5"), (ImageView)findViewById(R.id.iv_view_item_icon_5));
			}
		}
	}

	private void updateCustomizeButtonText(){
		System.out.println("optionGroups : " + optionGroups + ", isCustomizeOptionsAvailable : " + isCustomizeOptionsAvailable() + ", isDetailPageOptionsAvailable : " +isDetailPageOptionsAvailable());
		// Three cases decide the button: no groups left for the dialog, some left alongside inline
		// groups, or only dialog groups.
		if (optionGroups == null || optionGroups.size() == 0 || !isCustomizeOptionsAvailable()) {
			// No groups are left for the dialog: hide the button if the page shows inline groups;
			// otherwise it is hidden if app config asks, or else only given the no-customization
			// text.
			if (isDetailPageOptionsAvailable()) {
				customizeOrderButton.setVisibility(View.GONE);
			}
			else {
				AppConfigResponse appConfigs = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
				if (appConfigs != null && appConfigs.isHideCustomization()) {
					customizeOrderButton.setVisibility(View.GONE);
				}
				else {
					customizeOrderButton.setText(R.string.order_customize_btn_text_no);
				}
			}
		} else {
			customizeOrderButton.setVisibility(View.VISIBLE);
			customizeOrderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCustomizeOptionsFragment();
				}
			});
			if (isDetailPageOptionsAvailable()) {
				// If every option group is shown inline, nothing remains for the dialog, so the
				// button is hidden; with 3 groups and 1 inline, it reads as "more customize"
				// instead.
				if (optionGroups.size() == customizeOrderGroupsDetailPage.size()) {
					customizeOrderButton.setVisibility(View.GONE);
				} else {
					customizeOrderButton.setText(R.string.order_more_customize_text);
				}
			} else {
				customizeOrderButton.setText(R.string.order_customize_text);
			}
		}
	}

	/**
	 * Embeds the inline option groups in options_container as a non-dialog fragment, with tile
	 * layout chosen by the brand's option-group view type.
	 */
	private void replaceCustomizeOptionsView() {
		// Computes the inline split, which also removes those groups from customizeOrderGroups
		// before showExpandCustomizeOptionsFragment runs next.
		getDetailPageOptions();
		if (isDetailPageOptionsAvailable()) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			CustomizeOrderFragment customizeOrderFragment = new CustomizeOrderFragment();
			customizeOrderFragment.setCustomizeOrderFragmentListener(null);
			customizeOrderFragment.setIsEditMode(false);
			customizeOrderFragment.setDialogMode(false);
			customizeOrderFragment.setTileViewEnabled(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW);
			customizeOrderFragment.setCustomizeOrderGroups(customizeOrderGroupsDetailPage);

			findViewById(R.id.options_container).setVisibility(View.VISIBLE);
			mFragmentManager.beginTransaction().replace(R.id.options_container, customizeOrderFragment
					, "customize_order_fragment_tag").commit();
		}
	}

	/**
	 * Also serves as the trigger that builds the inline list on first use; returns false when
	 * optionGroups is empty, because the list then stays null.
	 */
	private boolean isDetailPageOptionsAvailable(){
		getDetailPageOptions();
		if(customizeOrderGroupsDetailPage == null || customizeOrderGroupsDetailPage.size() <= 0){
			return false;
		}
		return true;
	}

	/**
	 * Runs its work only while customizeOrderGroupsDetailPage is null, so the split happens once.
	 * A group goes inline when it needs at least one selection or when its
	 * "display_in_item_detail_screen" attribute equals "true", ignoring case. With groups A (min
	 * 1), B (min 0, flag "TRUE") and C (min 0, no attributes), A and B go inline and only C stays
	 * in customizeOrderGroups.
	 */
	private void getDetailPageOptions() {
		if(customizeOrderGroupsDetailPage == null){
			if(optionGroups != null &&  optionGroups.size() > 0) {
				if (customizeOrderGroups == null) {
					customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
				}
				customizeOrderGroupsDetailPage = new ArrayList<>();
				for (CustomizeOrderItemHolder.CustomizeOrderItem groupItem : customizeOrderGroups) {
					if(groupItem.minItemSelections > 0)
                        customizeOrderGroupsDetailPage.add(groupItem);
					else {
                        if(groupItem.extendedAttributes != null && groupItem.extendedAttributes.size() > 0 && groupItem.extendedAttributes.containsKey("display_in_item_detail_screen") && groupItem.extendedAttributes.get("display_in_item_detail_screen") != null
                                && groupItem.extendedAttributes.get("display_in_item_detail_screen").equalsIgnoreCase("true")){
                            customizeOrderGroupsDetailPage.add(groupItem);
						}
					}
				}
				// The inline list holds the same instances taken from customizeOrderGroups, so
				// each remove call finds and drops that group.
				for(CustomizeOrderItem displayedItem : customizeOrderGroupsDetailPage){
					customizeOrderGroups.remove(displayedItem);
				}
			}
		}
	}

	private void setItemDetails(final Item item) {
		if (item != null) {
			String btnLabel = "";
			List<DisplayInfo> itemDisplayInfoList = item.getDisplayInfo();
			if (itemDisplayInfoList != null && item.getDisplayInfo().size() > 0
					&& item.getDisplayInfo().get(0) != null) {
				DisplayInfo displayInfo = item.getDisplayInfo().get(0);
				itemTitleTextView.setText(displayInfo.getTitle());
				// An empty short description is treated like a missing one and hides the view.
				if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().equals("")) {
					itemShortDescriptionTextView.setVisibility(View.VISIBLE);
					itemShortDescriptionTextView.setText(displayInfo.getShortDescription());
				} else {
					itemShortDescriptionTextView.setVisibility(View.GONE);
				}
				// The long description shows only when the brand enables it and the text is
				// non-empty.
				if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isShowLongDescriptionOnBrowseMenu()) {
					if (displayInfo.getLongDescription() != null && !displayInfo.getLongDescription().equals("")) {
						itemLongDescriptionTextView.setVisibility(View.VISIBLE);
						itemLongDescriptionTextView.setText(displayInfo.getLongDescription());
					} else {
						itemLongDescriptionTextView.setVisibility(View.GONE);
					}
				}else{
					itemLongDescriptionTextView.setVisibility(View.GONE);
				}
				// With images, the slider is shown and the details get the padding for the image
				// case; without images, the image frame and navigation buttons are hidden and the
				// plain action bar with its own back button is shown.
				if (displayInfo.getMediumImage() != null && displayInfo.getMediumImage().size() > 0) {
					if(defaultImage!=null){
						defaultImage.setVisibility(View.GONE);
						itemDetailsLayout.setPadding(0, (int)getResources().getDimension(R.dimen.item_details_layout_with_img), 0, 0);

					}else{
						navigationButtonLayout.setVisibility(View.GONE);
					}
					imageSliderLayout.setVisibility(View.VISIBLE);
					initializeImageSlider(displayInfo.getMediumImage());
				}  else {
					imageFrame.setVisibility(View.GONE);
					navigationButtonLayout.setVisibility(View.GONE);
					LinearLayout itemDetailView = (LinearLayout) findViewById(R.id.item_detail_view);
					itemDetailView.setPadding(0, (int)getResources().getDimension(R.dimen.item_top_padding), 0, 0);
					RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.action_bar);
					actionBar.setVisibility(View.VISIBLE);

					ImageButton backButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
					itemDetailsLayout.setPadding(0, (int)getResources().getDimension(R.dimen.item_details_layout_without_img), 0, 0);
					backButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
			// Prices are stored in thousandths: 12500 becomes 12.5 and shows as "$12.50", and 500
			// shows as "$0.50". A price of zero or less leaves the label empty.
			if (item.getPrice() > 0) {
				double price = item.getPrice() / 1000.0;
				DecimalFormat decimalFormat = new DecimalFormat("#0.00");
				btnLabel = "$" + decimalFormat.format(price);
			}
			itemPriceTextView.setText(btnLabel);
			// The scroll view takes focus before its children, so a focusable child does not take
			// focus on creation and scroll the page.
			scrollView.setFocusableInTouchMode(true);
			scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

			// Order matters: the inline split must exist before the expand fragment and the button
			// text are set, since both compare against it.
			replaceCustomizeOptionsView();
			showExpandCustomizeOptionsFragment();
			updateCustomizeButtonText();
			setViewIconUI(item);
		}
	}

	/**
	 * The argument is the attribute value for the localized special-info key, passed on as the
	 * image URL shown in the dialog.
	 */
	private void openSpecialInfoFragment(String key) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		SpecialInfoFragment specialInfoFragment = new SpecialInfoFragment();
		specialInfoFragment.setSelectedInfoImageUrl(key);
		specialInfoFragment.show(mFragmentManager, "special_info_tag");
	}

	private void openCustomizeOptionsFragment() {
		// Shows an error dialog instead of the customize dialog when no group is left for it,
		// either because none lacks the detail-screen flag or because all groups are already shown
		// inline.
		if (optionGroups == null || optionGroups.size() <= 0 || !isCustomizeOptionsAvailable()) {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
					CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.optionsGroup_not_available));
		} else if (customizeOrderGroupsDetailPage != null && (customizeOrderGroupsDetailPage.size() == optionGroups.size())) {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
					CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.optionsGroup_not_available));
		} else {
			// Normally already built by getDetailPageOptions; built here only if that never ran,
			// in which case no inline groups were removed.
			if (customizeOrderGroups == null) {
				customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
			}
			FragmentManager mFragmentManager = getSupportFragmentManager();
			CustomizeOrderFragment customizeOrderFragment = new CustomizeOrderFragment();
			customizeOrderFragment.setCustomizeOrderFragmentListener(null);
			customizeOrderFragment.setIsEditMode(false);
			customizeOrderFragment.setDialogMode(true);
			customizeOrderFragment.setTileViewEnabled(false);
			customizeOrderFragment.setCustomizeOrderGroups(customizeOrderGroups);
			customizeOrderFragment.show(mFragmentManager, "customize_order_fragment_tag");
		}
	}

	/**
	 * Uses the same condition as the customize button's enabled case and embeds the remaining
	 * groups in customize_order_container with auto-expand disabled.
	 */
	private void showExpandCustomizeOptionsFragment(){
		if (optionGroups != null && optionGroups.size() > 0 && isCustomizeOptionsAvailable() && !(customizeOrderGroupsDetailPage != null && (customizeOrderGroupsDetailPage.size() == optionGroups.size()))) {
			if (customizeOrderGroups == null) {
				customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
			}
			FragmentManager mFragmentManager = getSupportFragmentManager();
			CustomizeOrderFragment customizeOrderFragment = new CustomizeOrderFragment();
			customizeOrderFragment.setCustomizeOrderFragmentListener(null);
			customizeOrderFragment.setIsEditMode(false);
			customizeOrderFragment.setDialogMode(false);
			customizeOrderFragment.setAutoExpandDisabled(true);
			customizeOrderFragment.setCustomizeOrderGroups(customizeOrderGroups);
			findViewById(R.id.customize_order_container).setVisibility(View.VISIBLE);
			mFragmentManager.beginTransaction().replace(R.id.customize_order_container, customizeOrderFragment
				, "customize_order_fragment_tag").commit();
		}
	}

	/**
	 * Returns true as soon as one group lacks a "true" value for "display_in_item_detail_screen".
	 * It does not look at minimum selections, so a group that needs a selection but has no flag
	 * still counts. It builds a fresh conversion on each call, which also sorts optionGroups
	 * again.
	 */
	private boolean isCustomizeOptionsAvailable(){
		boolean isAvailable = false;
		if(optionGroups != null && optionGroups.size() > 0) {
			for (CustomizeOrderItemHolder.CustomizeOrderItem groupItem : getCustomizeOrderGroups(optionGroups)) {
				if(groupItem.extendedAttributes != null && groupItem.extendedAttributes.size() > 0 && groupItem.extendedAttributes.containsKey("display_in_item_detail_screen") && groupItem.extendedAttributes.get("display_in_item_detail_screen") != null
						&& groupItem.extendedAttributes.get("display_in_item_detail_screen").equalsIgnoreCase("true")){
					continue;
				}else {
					 isAvailable = true;
					 break;
				}
			}
		}
		return isAvailable;
	}

	/**
	 * Recursive conversion: each group becomes a group node whose children are item nodes, and
	 * each item node holds its own option groups converted the same way. A null or empty list
	 * gives an empty result. Group limits come from the option-group setting when present and not
	 * inherited; item limits come from the item.
	 */
	private List<CustomizeOrderItem> getCustomizeOrderGroups(List<SubGroup> optionGroups) {
		List<CustomizeOrderItem> groups = new ArrayList<>();
		// Sorts the caller's list in place, so optionGroups itself ends up in display-rank order.
		sortOptionGroups(optionGroups);
		if (optionGroups != null && optionGroups.size() > 0) {
			for (SubGroup subGroup : optionGroups) {
				CustomizeOrderItem groupItem = new CustomizeOrderItem();
				groupItem.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP;
				groupItem.displayInfo = subGroup.getDisplayInfo();
				groupItem.groupId = subGroup.getGroupId();
				groupItem.maxItemSelections = getMaxItemSelections(subGroup);
				groupItem.minItemSelections = getMinItemSelections(subGroup);
				groupItem.selectionMandatory = subGroup.isSelectionMandatory();
				groupItem.extendedAttributes = subGroup.getExtendedAttributes();
				List<CustomizeOrderItem> items = new ArrayList<>();
				for (Item item : subGroup.getItems()) {
					CustomizeOrderItem itemItem = new CustomizeOrderItem();
					itemItem.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM;
					itemItem.displayInfo = item.getDisplayInfo();
					itemItem.groupId = subGroup.getGroupId();
					itemItem.itemId = item.getItemId();
					itemItem.price = item.getPrice();
					itemItem.maxItemSelections = item.getMaxItemSelections();
					itemItem.minItemSelections = item.getMinItemSelections();
					List<SubGroup> subOptionGroups = item.getOptionGroups();
					List<CustomizeOrderItem> subOptionItems = getCustomizeOrderGroups(subOptionGroups);
					itemItem.customizeOrderSubItems = subOptionItems;
					items.add(itemItem);
				}
				groupItem.customizeOrderSubItems = items;

				groups.add(groupItem);
			}
		}
		return groups;
	}

	private void sortOptionGroups(List<SubGroup> optionGroups) {
		if (optionGroups == null) {
			return;
		}
		// Collections.sort is stable, so groups of equal rank keep their order from the input
		// list.
		Collections.sort(optionGroups, new Comparator<SubGroup>() {
			@Override
			public int compare(SubGroup lhs, SubGroup rhs) {
				if(lhs.getDisplayRank() < rhs.getDisplayRank()) {
					return -1;
				} else if(lhs.getDisplayRank() > rhs.getDisplayRank()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * A setting that is present and does not inherit overrides the group's own limit: a setting
	 * with max 2 gives 2, while a missing or inheriting setting falls back to the group's value. A
	 * null group gives 0.
	 */
	private int getMaxItemSelections(SubGroup subGroup) {
		int maxItemSelections = 0;
		if (subGroup != null) {
			if(subGroup.getOptionGroupSetting() != null && !subGroup.getOptionGroupSetting().isInheritGroupSettings()){
				maxItemSelections = subGroup.getOptionGroupSetting().getMaxItemSelections();
			}else{
				maxItemSelections = subGroup.getMaxItemSelections();
			}
		}
		return maxItemSelections;
	}

	/**
	 * Same rule as getMaxItemSelections; the result decides whether a group goes inline, since any
	 * value above 0 sends it to the detail page.
	 */
	private int getMinItemSelections(SubGroup subGroup) {
		int minItemSelections = 0;
		if (subGroup != null) {
			if(subGroup.getOptionGroupSetting() != null && !subGroup.getOptionGroupSetting().isInheritGroupSettings()){
				minItemSelections = subGroup.getOptionGroupSetting().getMinItemSelections();
			}else{
				minItemSelections = subGroup.getMinItemSelections();
			}
		}
		return minItemSelections;
	}

	private void initializeImageSlider(
			List<String> imgUrl) {
		// Displays Image in a Viewpager

		ImageSliderAdapter viewPagerAdapter = new ImageSliderAdapter(
				ItemDetailActivity.this, imgUrl);
		imageSliderViewPager.setAdapter(viewPagerAdapter);

		// The indicator radius is 5dp converted to pixels; at density 2.0 it is 10px.
		float density = getResources().getDisplayMetrics().density;

		imageSliderCirclePageIndicator.setRadius(5 * density);
		// A single image needs no page indicator, so it is hidden and left unbound from the pager.
		if(imgUrl.size()==1)
			imageSliderCirclePageIndicator.setVisibility(View.GONE);
		else {
			imageSliderCirclePageIndicator.setVisibility(View.VISIBLE);
			imageSliderCirclePageIndicator.setViewPager(imageSliderViewPager);
		}

		// Hide the loading overlay after a short delay
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingLinearLayout.setVisibility(View.GONE);
			}
		}, 2000);

	}

	private void backToHome() {
		Intent homeIntent = new Intent(ItemDetailActivity.this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the screens
		// above it, reusing that instance instead of creating a new one.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(homeIntent);
		finish();
	}

	@Override
	public void onBackPressed()  {
		// Routing back through finish makes the back key play the same exit transition as the
		// on-screen buttons.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so every exit path, back key, back buttons or close, plays the
		// back transition animation.
		CommonUtils.makeScreenBackTransitionAnimation(ItemDetailActivity.this);
	}
}
