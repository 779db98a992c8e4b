/*
 * Binds the views of the sign_up_card layout to typed fields, so calling code reaches each control
 * without its own id lookups and casts. Control runs from inflate to bind to the private
 * constructor. inflate builds the view tree from R.layout.sign_up_card and passes its root to
 * bind. bind searches that tree for each required id in a fixed order and calls the constructor
 * only once all of them are found. The first absent id ends the search and is reported as a
 * NullPointerException that names it, so a binding object never exists with an unfilled field.
 * Each call creates a new binding, and no state is shared between bindings.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.masked_edit_text.MaskedEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Each public field refers to one view of the tree and is final, set once by the constructor, so
 * the views a binding points at cannot change after bind returns. Implementing ViewBinding lets
 * code written against that interface reach the root through getRoot without knowing this class.
 */
public final class SignUpCardBinding implements ViewBinding {
  /**
   * The top view handed to bind, cast to LinearLayout there and returned by getRoot; it is the
   * view a caller adds to a container or window. It is a different object from signUpRootView and
   * signUpMainLinearLayout, which are found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * accessCodeLbl is the first view bind searches for, so a tree missing it fails before any other
   * id is checked.
   */
  @NonNull
  public final TextView accessCodeLbl;

  /**
   * Typed as MaterialCheckBox, so the layout must place a MaterialCheckBox or a subclass at
   * R.id.accountAgreementCheckBox; a plain CheckBox there is found but makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final MaterialCheckBox accountAgreementCheckBox;

  @NonNull
  public final TextView accountAgreementLabel;

  @NonNull
  public final LinearLayout accountAgreementLayout;

  @NonNull
  public final TextView addressLbl;

  @NonNull
  public final TextView aptSuiteLbl;

  /**
   * Typed as the platform CheckBox, so any CheckBox subclass at this id binds, including a
   * MaterialCheckBox; callers needing subclass methods must cast it themselves.
   */
  @NonNull
  public final CheckBox barDisplayCheckBox;

  @NonNull
  public final TextView barDisplayCheckBoxYesLable;

  @NonNull
  public final TextView barDisplayLable;

  /**
   * Bound from R.id.bbq_club_option_checkBox; the field name is the id with its underscores
   * removed and the letter after each one capitalised, so bbq_club_option_checkBox becomes
   * bbqClubOptionCheckBox. Every other field whose id contains underscores follows the same
   * pattern, which is how to find a field's id in the layout.
   */
  @NonNull
  public final MaterialCheckBox bbqClubOptionCheckBox;

  @NonNull
  public final LinearLayout bbqClubOptionLayout;

  @NonNull
  public final TextView bbqClubOptionText;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final TextView brandLevelText;

  /**
   * confirmPassword, confirmPasswordLbl and confirmPasswordToggleImage are bound as separate
   * fields from separate ids; the binding holds no link between them, so code that relates the
   * input to its label or image must do so itself.
   */
  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final TextView confirmPasswordLbl;

  @NonNull
  public final ImageView confirmPasswordToggleImage;

  /**
   * dob and dobMonth come from R.id.dob and R.id.dob_month and are both required, so any layout
   * bound with this class has to contain both ids or bind fails.
   */
  @NonNull
  public final EditText dob;

  @NonNull
  public final TextView dobLbl;

  @NonNull
  public final LinearLayout dobLinearLayout;

  @NonNull
  public final EditText dobMonth;

  @NonNull
  public final LinearLayout dobMonthLayout;

  @NonNull
  public final TextView dobMonthLbl;

  /**
   * editAllergies and editDietary each come with their own label, layout and dropdown layout
   * fields; together with txtAllergiesDietaryHeader these nine views are all required by bind.
   */
  @NonNull
  public final EditText editAllergies;

  @NonNull
  public final EditText editDietary;

  @NonNull
  public final EditText editTextFragmentSignUpCardBusinessAccount;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView emailLbl;

  @NonNull
  public final MaterialCheckBox emailSubscribeCheckBox;

  @NonNull
  public final TextView emailSubscribeLable;

  @NonNull
  public final EditText favoriteLocation;

  @NonNull
  public final LinearLayout favoriteLocationLayout;

  @NonNull
  public final TextView favoriteLocationLbl;

  @NonNull
  public final TextView favouriteMovieQuoteLbl;

  @NonNull
  public final TextView favouriteMovieValueLbl;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final TextView firstNameLbl;

  @NonNull
  public final TextView forRewardsProgramTitle;

  @NonNull
  public final LinearLayout fragmentSignUpAdditionalOrderItemsLayout;

  @NonNull
  public final EditText fragmentSignUpAddressEditText;

  @NonNull
  public final EditText fragmentSignUpAptSuiteEditText;

  /**
   * Typed as MaskedEditText from the app's own util package rather than EditText, so callers can
   * use that class's methods without casting, and the layout must declare that class or a subclass
   * at this id.
   */
  @NonNull
  public final MaskedEditText fragmentSignUpPhoneNumberMaskedEditText;

  /**
   * Typed as the platform android.widget.Switch, so a switch class at R.id.gender that does not
   * extend it is found but fails the cast in bind.
   */
  @NonNull
  public final Switch gender;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final TextView genderLbl;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final TextView lastNameLbl;

  @NonNull
  public final LinearLayout layoutAllergies;

  @NonNull
  public final LinearLayout layoutDietary;

  @NonNull
  public final LinearLayout layoutDropdownAllergies;

  @NonNull
  public final LinearLayout layoutDropdownDietary;

  /**
   * layoutFragmentSignUpCardBusinessAccount, textViewFragmentSignUpCardBusinessAccount and
   * editTextFragmentSignUpCardBusinessAccount are each looked up on their own under the root; bind
   * does not check that the label or input sits inside this layout, only that each id exists.
   */
  @NonNull
  public final LinearLayout layoutFragmentSignUpCardBusinessAccount;

  /**
   * Bound from R.id.layout_signup_pref; because signup has no underscore inside it, the field
   * reads layoutSignupPref, whereas ids written sign_up_ give fields that start with signUp.
   */
  @NonNull
  public final LinearLayout layoutSignupPref;

  @NonNull
  public final TextView lblAllergies;

  @NonNull
  public final TextView lblDietary;

  @NonNull
  public final Button loginInWithFbButton;

  @NonNull
  public final LinearLayout orLayout;

  @NonNull
  public final TextView orLbl;

  /**
   * password and confirmPassword are both plain EditText; the binding only hands out the views,
   * and reading or comparing their text is done by whatever code holds the binding.
   */
  @NonNull
  public final EditText password;

  @NonNull
  public final TextView passwordLbl;

  @NonNull
  public final ImageView passwordToggleImage;

  @NonNull
  public final TextView phoneNumberLabel;

  @NonNull
  public final LinearLayout phoneNumberLayout;

  @NonNull
  public final TextView postalCodeLbl;

  @NonNull
  public final TextView referralLbl;

  /**
   * Bound from R.id.rewards_program_LinearLayout; the id segment that is already capitalised keeps
   * its case, giving rewardsProgramLinearLayout.
   */
  @NonNull
  public final LinearLayout rewardsProgramLinearLayout;

  /**
   * Typed as plain Button, so a MaterialButton at R.id.sighUpButton also binds, since
   * MaterialButton extends Button; callers then see only Button methods unless they cast.
   */
  @NonNull
  public final Button sighUpButton;

  @NonNull
  public final EditText signUpAccessCodeValue;

  /**
   * Typed as MaterialButton rather than Button, so the layout must place a MaterialButton or
   * subclass at this id, and callers get its Material methods such as icon and stroke setters
   * without a cast.
   */
  @NonNull
  public final MaterialButton signUpButtonApple;

  @NonNull
  public final MaterialButton signUpButtonGoogle;

  @NonNull
  public final LinearLayout signUpFavoriteMovie;

  @NonNull
  public final LinearLayout signUpFavoriteMovieQuote;

  @NonNull
  public final EditText signUpFavoriteMovieQuoteValue;

  @NonNull
  public final EditText signUpFavoriteMovieValue;

  @NonNull
  public final EditText signUpFragmentEditTextGender;

  @NonNull
  public final LinearLayout signUpFragmentGenderLayout;

  @NonNull
  public final LinearLayout signUpLayoutAccessCode;

  @NonNull
  public final LinearLayout signUpLayoutConfirmPassword;

  @NonNull
  public final LinearLayout signUpLayoutEmail;

  @NonNull
  public final LinearLayout signUpLayoutOptionCategoryList;

  @NonNull
  public final LinearLayout signUpLayoutOptionOne;

  @NonNull
  public final TextView signUpLayoutOptionOneLabel;

  @NonNull
  public final EditText signUpLayoutOptionOneValue;

  @NonNull
  public final LinearLayout signUpLayoutPassword;

  @NonNull
  public final LinearLayout signUpLayoutPostalCode;

  @NonNull
  public final LinearLayout signUpLayoutReferralCode;

  @NonNull
  public final TextView signUpLinkToSignIn;

  /**
   * A LinearLayout below the root, distinct from rootView even though both are LinearLayouts;
   * getRoot never returns it.
   */
  @NonNull
  public final LinearLayout signUpMainLinearLayout;

  @NonNull
  public final TextView signUpOptionCategoryListLabel;

  /**
   * The five option category list checkboxes are separate fields rather than an array, so code
   * that treats them as a group has to gather them itself.
   */
  @NonNull
  public final CheckBox signUpOptionCategoryListOptionFive;

  @NonNull
  public final CheckBox signUpOptionCategoryListOptionFour;

  @NonNull
  public final CheckBox signUpOptionCategoryListOptionOne;

  @NonNull
  public final CheckBox signUpOptionCategoryListOptionThree;

  @NonNull
  public final CheckBox signUpOptionCategoryListOptionTwo;

  @NonNull
  public final TextView signUpOrText;

  /**
   * A view set to GONE in the layout is still part of the tree and satisfies the lookup in bind;
   * only removing its id makes bind fail, so this error text must exist in the layout whether or
   * not it is visible.
   */
  @NonNull
  public final TextView signUpPasswordValidationErrorText;

  @NonNull
  public final EditText signUpPostalCodeValue;

  @NonNull
  public final EditText signUpReferralCodeValue;

  /**
   * A ScrollView found below the root LinearLayout; the scrolling container is this field, not
   * getRoot(), so scroll position calls go here.
   */
  @NonNull
  public final ScrollView signUpRootView;

  @NonNull
  public final TextView termOfUse;

  @NonNull
  public final MaterialCheckBox termsAndCondition;

  @NonNull
  public final TextView textViewFragmentSignUpCardBusinessAccount;

  @NonNull
  public final TextView txtAllergiesDietaryHeader;

  /**
   * Typed as MaterialCheckBox like bbqClubOptionCheckBox and termsAndCondition; each of these
   * needs a MaterialCheckBox or subclass at its id.
   */
  @NonNull
  public final MaterialCheckBox whiskeyClubOptionCheckBox;

  @NonNull
  public final LinearLayout whiskeyClubOptionLayout;

  @NonNull
  public final TextView whiskeyClubOptionText;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   * Parameters are listed in field order and bind passes its locals in the same order; since many
   * share a type, such as TextView, EditText or LinearLayout, swapping two of one type would still
   * compile yet bind the wrong view to a field.
   */
  private SignUpCardBinding(@NonNull LinearLayout rootView, @NonNull TextView accessCodeLbl,
      @NonNull MaterialCheckBox accountAgreementCheckBox,
      @NonNull TextView accountAgreementLabel, @NonNull LinearLayout accountAgreementLayout,
      @NonNull TextView addressLbl, @NonNull TextView aptSuiteLbl,
      @NonNull CheckBox barDisplayCheckBox, @NonNull TextView barDisplayCheckBoxYesLable,
      @NonNull TextView barDisplayLable, @NonNull MaterialCheckBox bbqClubOptionCheckBox,
      @NonNull LinearLayout bbqClubOptionLayout, @NonNull TextView bbqClubOptionText,
      @NonNull LinearLayout bottomRow, @NonNull TextView brandLevelText,
      @NonNull EditText confirmPassword, @NonNull TextView confirmPasswordLbl,
      @NonNull ImageView confirmPasswordToggleImage, @NonNull EditText dob,
      @NonNull TextView dobLbl, @NonNull LinearLayout dobLinearLayout, @NonNull EditText dobMonth,
      @NonNull LinearLayout dobMonthLayout, @NonNull TextView dobMonthLbl,
      @NonNull EditText editAllergies, @NonNull EditText editDietary,
      @NonNull EditText editTextFragmentSignUpCardBusinessAccount, @NonNull EditText email,
      @NonNull TextView emailLbl, @NonNull MaterialCheckBox emailSubscribeCheckBox,
      @NonNull TextView emailSubscribeLable, @NonNull EditText favoriteLocation,
      @NonNull LinearLayout favoriteLocationLayout, @NonNull TextView favoriteLocationLbl,
      @NonNull TextView favouriteMovieQuoteLbl, @NonNull TextView favouriteMovieValueLbl,
      @NonNull EditText firstName, @NonNull TextView firstNameLbl,
      @NonNull TextView forRewardsProgramTitle,
      @NonNull LinearLayout fragmentSignUpAdditionalOrderItemsLayout,
      @NonNull EditText fragmentSignUpAddressEditText,
      @NonNull EditText fragmentSignUpAptSuiteEditText,
      @NonNull MaskedEditText fragmentSignUpPhoneNumberMaskedEditText, @NonNull Switch gender,
      @NonNull LinearLayout genderLayout, @NonNull TextView genderLbl, @NonNull EditText lastName,
      @NonNull TextView lastNameLbl, @NonNull LinearLayout layoutAllergies,
      @NonNull LinearLayout layoutDietary, @NonNull LinearLayout layoutDropdownAllergies,
      @NonNull LinearLayout layoutDropdownDietary,
      @NonNull LinearLayout layoutFragmentSignUpCardBusinessAccount,
      @NonNull LinearLayout layoutSignupPref, @NonNull TextView lblAllergies,
      @NonNull TextView lblDietary, @NonNull Button loginInWithFbButton,
      @NonNull LinearLayout orLayout, @NonNull TextView orLbl, @NonNull EditText password,
      @NonNull TextView passwordLbl, @NonNull ImageView passwordToggleImage,
      @NonNull TextView phoneNumberLabel, @NonNull LinearLayout phoneNumberLayout,
      @NonNull TextView postalCodeLbl, @NonNull TextView referralLbl,
      @NonNull LinearLayout rewardsProgramLinearLayout, @NonNull Button sighUpButton,
      @NonNull EditText signUpAccessCodeValue, @NonNull MaterialButton signUpButtonApple,
      @NonNull MaterialButton signUpButtonGoogle, @NonNull LinearLayout signUpFavoriteMovie,
      @NonNull LinearLayout signUpFavoriteMovieQuote,
      @NonNull EditText signUpFavoriteMovieQuoteValue,
      @NonNull EditText signUpFavoriteMovieValue,
      @NonNull EditText signUpFragmentEditTextGender,
      @NonNull LinearLayout signUpFragmentGenderLayout,
      @NonNull LinearLayout signUpLayoutAccessCode,
      @NonNull LinearLayout signUpLayoutConfirmPassword, @NonNull LinearLayout signUpLayoutEmail,
      @NonNull LinearLayout signUpLayoutOptionCategoryList,
      @NonNull LinearLayout signUpLayoutOptionOne, @NonNull TextView signUpLayoutOptionOneLabel,
      @NonNull EditText signUpLayoutOptionOneValue, @NonNull LinearLayout signUpLayoutPassword,
      @NonNull LinearLayout signUpLayoutPostalCode, @NonNull LinearLayout signUpLayoutReferralCode,
      @NonNull TextView signUpLinkToSignIn, @NonNull LinearLayout signUpMainLinearLayout,
      @NonNull TextView signUpOptionCategoryListLabel,
      @NonNull CheckBox signUpOptionCategoryListOptionFive,
      @NonNull CheckBox signUpOptionCategoryListOptionFour,
      @NonNull CheckBox signUpOptionCategoryListOptionOne,
      @NonNull CheckBox signUpOptionCategoryListOptionThree,
      @NonNull CheckBox signUpOptionCategoryListOptionTwo, @NonNull TextView signUpOrText,
      @NonNull TextView signUpPasswordValidationErrorText,
      @NonNull EditText signUpPostalCodeValue, @NonNull EditText signUpReferralCodeValue,
      @NonNull ScrollView signUpRootView, @NonNull TextView termOfUse,
      @NonNull MaterialCheckBox termsAndCondition,
      @NonNull TextView textViewFragmentSignUpCardBusinessAccount,
      @NonNull TextView txtAllergiesDietaryHeader,
      @NonNull MaterialCheckBox whiskeyClubOptionCheckBox,
      @NonNull LinearLayout whiskeyClubOptionLayout, @NonNull TextView whiskeyClubOptionText) {
    // Plain assignments with no checks; the non-null promise of the @NonNull fields rests on bind,
    // not on this constructor.
    this.rootView = rootView;
    this.accessCodeLbl = accessCodeLbl;
    this.accountAgreementCheckBox = accountAgreementCheckBox;
    this.accountAgreementLabel = accountAgreementLabel;
    this.accountAgreementLayout = accountAgreementLayout;
    this.addressLbl = addressLbl;
    this.aptSuiteLbl = aptSuiteLbl;
    this.barDisplayCheckBox = barDisplayCheckBox;
    this.barDisplayCheckBoxYesLable = barDisplayCheckBoxYesLable;
    this.barDisplayLable = barDisplayLable;
    this.bbqClubOptionCheckBox = bbqClubOptionCheckBox;
    this.bbqClubOptionLayout = bbqClubOptionLayout;
    this.bbqClubOptionText = bbqClubOptionText;
    this.bottomRow = bottomRow;
    this.brandLevelText = brandLevelText;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordLbl = confirmPasswordLbl;
    this.confirmPasswordToggleImage = confirmPasswordToggleImage;
    this.dob = dob;
    this.dobLbl = dobLbl;
    this.dobLinearLayout = dobLinearLayout;
    this.dobMonth = dobMonth;
    this.dobMonthLayout = dobMonthLayout;
    this.dobMonthLbl = dobMonthLbl;
    this.editAllergies = editAllergies;
    this.editDietary = editDietary;
    this.editTextFragmentSignUpCardBusinessAccount = editTextFragmentSignUpCardBusinessAccount;
    this.email = email;
    this.emailLbl = emailLbl;
    this.emailSubscribeCheckBox = emailSubscribeCheckBox;
    this.emailSubscribeLable = emailSubscribeLable;
    this.favoriteLocation = favoriteLocation;
    this.favoriteLocationLayout = favoriteLocationLayout;
    this.favoriteLocationLbl = favoriteLocationLbl;
    this.favouriteMovieQuoteLbl = favouriteMovieQuoteLbl;
    this.favouriteMovieValueLbl = favouriteMovieValueLbl;
    this.firstName = firstName;
    this.firstNameLbl = firstNameLbl;
    this.forRewardsProgramTitle = forRewardsProgramTitle;
    this.fragmentSignUpAdditionalOrderItemsLayout = fragmentSignUpAdditionalOrderItemsLayout;
    this.fragmentSignUpAddressEditText = fragmentSignUpAddressEditText;
    this.fragmentSignUpAptSuiteEditText = fragmentSignUpAptSuiteEditText;
    this.fragmentSignUpPhoneNumberMaskedEditText = fragmentSignUpPhoneNumberMaskedEditText;
    this.gender = gender;
    this.genderLayout = genderLayout;
    this.genderLbl = genderLbl;
    this.lastName = lastName;
    this.lastNameLbl = lastNameLbl;
    this.layoutAllergies = layoutAllergies;
    this.layoutDietary = layoutDietary;
    this.layoutDropdownAllergies = layoutDropdownAllergies;
    this.layoutDropdownDietary = layoutDropdownDietary;
    this.layoutFragmentSignUpCardBusinessAccount = layoutFragmentSignUpCardBusinessAccount;
    this.layoutSignupPref = layoutSignupPref;
    this.lblAllergies = lblAllergies;
    this.lblDietary = lblDietary;
    this.loginInWithFbButton = loginInWithFbButton;
    this.orLayout = orLayout;
    this.orLbl = orLbl;
    this.password = password;
    this.passwordLbl = passwordLbl;
    this.passwordToggleImage = passwordToggleImage;
    this.phoneNumberLabel = phoneNumberLabel;
    this.phoneNumberLayout = phoneNumberLayout;
    this.postalCodeLbl = postalCodeLbl;
    this.referralLbl = referralLbl;
    this.rewardsProgramLinearLayout = rewardsProgramLinearLayout;
    this.sighUpButton = sighUpButton;
    this.signUpAccessCodeValue = signUpAccessCodeValue;
    this.signUpButtonApple = signUpButtonApple;
    this.signUpButtonGoogle = signUpButtonGoogle;
    this.signUpFavoriteMovie = signUpFavoriteMovie;
    this.signUpFavoriteMovieQuote = signUpFavoriteMovieQuote;
    this.signUpFavoriteMovieQuoteValue = signUpFavoriteMovieQuoteValue;
    this.signUpFavoriteMovieValue = signUpFavoriteMovieValue;
    this.signUpFragmentEditTextGender = signUpFragmentEditTextGender;
    this.signUpFragmentGenderLayout = signUpFragmentGenderLayout;
    this.signUpLayoutAccessCode = signUpLayoutAccessCode;
    this.signUpLayoutConfirmPassword = signUpLayoutConfirmPassword;
    this.signUpLayoutEmail = signUpLayoutEmail;
    this.signUpLayoutOptionCategoryList = signUpLayoutOptionCategoryList;
    this.signUpLayoutOptionOne = signUpLayoutOptionOne;
    this.signUpLayoutOptionOneLabel = signUpLayoutOptionOneLabel;
    this.signUpLayoutOptionOneValue = signUpLayoutOptionOneValue;
    this.signUpLayoutPassword = signUpLayoutPassword;
    this.signUpLayoutPostalCode = signUpLayoutPostalCode;
    this.signUpLayoutReferralCode = signUpLayoutReferralCode;
    this.signUpLinkToSignIn = signUpLinkToSignIn;
    this.signUpMainLinearLayout = signUpMainLinearLayout;
    this.signUpOptionCategoryListLabel = signUpOptionCategoryListLabel;
    this.signUpOptionCategoryListOptionFive = signUpOptionCategoryListOptionFive;
    this.signUpOptionCategoryListOptionFour = signUpOptionCategoryListOptionFour;
    this.signUpOptionCategoryListOptionOne = signUpOptionCategoryListOptionOne;
    this.signUpOptionCategoryListOptionThree = signUpOptionCategoryListOptionThree;
    this.signUpOptionCategoryListOptionTwo = signUpOptionCategoryListOptionTwo;
    this.signUpOrText = signUpOrText;
    this.signUpPasswordValidationErrorText = signUpPasswordValidationErrorText;
    this.signUpPostalCodeValue = signUpPostalCodeValue;
    this.signUpReferralCodeValue = signUpReferralCodeValue;
    this.signUpRootView = signUpRootView;
    this.termOfUse = termOfUse;
    this.termsAndCondition = termsAndCondition;
    this.textViewFragmentSignUpCardBusinessAccount = textViewFragmentSignUpCardBusinessAccount;
    this.txtAllergiesDietaryHeader = txtAllergiesDietaryHeader;
    this.whiskeyClubOptionCheckBox = whiskeyClubOptionCheckBox;
    this.whiskeyClubOptionLayout = whiskeyClubOptionLayout;
    this.whiskeyClubOptionText = whiskeyClubOptionText;
  }

  /**
   * The interface declares View as the return type; narrowing it to LinearLayout is a legal
   * covariant override and spares callers a cast. The same object is returned on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's layout parameters from. The
   * root's layout_ attributes therefore take effect only once a caller adds it with parameters of
   * its own.
   */
  @NonNull
  public static SignUpCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the addView branch is skipped and no
    // container is touched.
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false; with true and a null parent,
   * parent.addView throws NullPointerException before bind runs.
   */
  @NonNull
  public static SignUpCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, because inflating with
    // true would return parent instead of the new root, and bind would then search and cast the
    // container. Passing parent still lets the inflater build the root's layout parameters from
    // it.
    View root = inflater.inflate(R.layout.sign_up_card, parent, false);
    if (attachToParent) {
      // Adding by hand keeps root pointing at the inflated layout. Example: inflate(inflater,
      // container, true) makes the new LinearLayout the last child of container and returns a
      // binding whose getRoot() is that same child.
      parent.addView(root);
    }
    // bind runs after any addView, so if a required id is absent the exception is thrown while the
    // inflated root is already a child of parent.
    return bind(root);
  }

  /**
   * Works on a tree from any source, not only one from inflate, provided the tree contains each id
   * below and its root is a LinearLayout. Each found view is cast to the type of its local
   * variable, so a view with the right id but the wrong class fails with ClassCastException at its
   * own line rather than with the missing-view message.
   */
  @NonNull
  public static SignUpCardBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives a break; each step writes the
    // id before searching, so after a break it holds exactly the id whose lookup returned null.
    int id;
    // The labelled block is a single exit for failures: a null result jumps past the return to the
    // error code after the block. The block ends in a return, so the code after it runs only
    // through a break. Lookups run in the listed order and stop at the first gap, so one call
    // reports only one missing id even when several are absent.
    missingId: {
      id = R.id.accessCodeLbl;
      // findChildViewById searches the tree under rootView and returns null when no view there has
      // the id; its generic result takes its type from the variable it is assigned to.
      TextView accessCodeLbl = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeLbl == null) {
        break missingId;
      }

      id = R.id.accountAgreementCheckBox;
      MaterialCheckBox accountAgreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (accountAgreementCheckBox == null) {
        break missingId;
      }

      id = R.id.accountAgreementLabel;
      TextView accountAgreementLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountAgreementLabel == null) {
        break missingId;
      }

      id = R.id.accountAgreementLayout;
      LinearLayout accountAgreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountAgreementLayout == null) {
        break missingId;
      }

      id = R.id.addressLbl;
      TextView addressLbl = ViewBindings.findChildViewById(rootView, id);
      if (addressLbl == null) {
        break missingId;
      }

      id = R.id.aptSuiteLbl;
      TextView aptSuiteLbl = ViewBindings.findChildViewById(rootView, id);
      if (aptSuiteLbl == null) {
        break missingId;
      }

      id = R.id.barDisplayCheckBox;
      CheckBox barDisplayCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (barDisplayCheckBox == null) {
        break missingId;
      }

      id = R.id.barDisplayCheckBoxYesLable;
      TextView barDisplayCheckBoxYesLable = ViewBindings.findChildViewById(rootView, id);
      if (barDisplayCheckBoxYesLable == null) {
        break missingId;
      }

      id = R.id.barDisplayLable;
      TextView barDisplayLable = ViewBindings.findChildViewById(rootView, id);
      if (barDisplayLable == null) {
        break missingId;
      }

      id = R.id.bbq_club_option_checkBox;
      MaterialCheckBox bbqClubOptionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (bbqClubOptionCheckBox == null) {
        break missingId;
      }

      id = R.id.bbq_club_option_layout;
      LinearLayout bbqClubOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (bbqClubOptionLayout == null) {
        break missingId;
      }

      id = R.id.bbq_club_option_text;
      TextView bbqClubOptionText = ViewBindings.findChildViewById(rootView, id);
      if (bbqClubOptionText == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.brand_level_text;
      TextView brandLevelText = ViewBindings.findChildViewById(rootView, id);
      if (brandLevelText == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      EditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordLbl;
      TextView confirmPasswordLbl = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLbl == null) {
        break missingId;
      }

      id = R.id.confirm_password_toggle_image;
      ImageView confirmPasswordToggleImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordToggleImage == null) {
        break missingId;
      }

      // Worked case: with R.id.dob absent, every lookup from accessCodeLbl through
      // confirmPasswordToggleImage has already succeeded. The break leaves id equal to R.id.dob,
      // so the message names dob, and dobLbl and all later ids are never searched.
      id = R.id.dob;
      EditText dob = ViewBindings.findChildViewById(rootView, id);
      if (dob == null) {
        break missingId;
      }

      id = R.id.dobLbl;
      TextView dobLbl = ViewBindings.findChildViewById(rootView, id);
      if (dobLbl == null) {
        break missingId;
      }

      id = R.id.dobLinearLayout;
      LinearLayout dobLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dobLinearLayout == null) {
        break missingId;
      }

      id = R.id.dob_month;
      EditText dobMonth = ViewBindings.findChildViewById(rootView, id);
      if (dobMonth == null) {
        break missingId;
      }

      id = R.id.dob_month_layout;
      LinearLayout dobMonthLayout = ViewBindings.findChildViewById(rootView, id);
      if (dobMonthLayout == null) {
        break missingId;
      }

      id = R.id.dobMonthLbl;
      TextView dobMonthLbl = ViewBindings.findChildViewById(rootView, id);
      if (dobMonthLbl == null) {
        break missingId;
      }

      id = R.id.edit_allergies;
      EditText editAllergies = ViewBindings.findChildViewById(rootView, id);
      if (editAllergies == null) {
        break missingId;
      }

      id = R.id.edit_dietary;
      EditText editDietary = ViewBindings.findChildViewById(rootView, id);
      if (editDietary == null) {
        break missingId;
      }

      id = R.id.edit_text_fragment_sign_up_card_business_account;
      EditText editTextFragmentSignUpCardBusinessAccount = ViewBindings.findChildViewById(rootView, id);
      if (editTextFragmentSignUpCardBusinessAccount == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailLbl;
      TextView emailLbl = ViewBindings.findChildViewById(rootView, id);
      if (emailLbl == null) {
        break missingId;
      }

      id = R.id.emailSubscribeCheckBox;
      MaterialCheckBox emailSubscribeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (emailSubscribeCheckBox == null) {
        break missingId;
      }

      id = R.id.emailSubscribeLable;
      TextView emailSubscribeLable = ViewBindings.findChildViewById(rootView, id);
      if (emailSubscribeLable == null) {
        break missingId;
      }

      id = R.id.favorite_location;
      EditText favoriteLocation = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocation == null) {
        break missingId;
      }

      id = R.id.favorite_location_layout;
      LinearLayout favoriteLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationLayout == null) {
        break missingId;
      }

      id = R.id.favorite_location_lbl;
      TextView favoriteLocationLbl = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationLbl == null) {
        break missingId;
      }

      id = R.id.favouriteMovieQuoteLbl;
      TextView favouriteMovieQuoteLbl = ViewBindings.findChildViewById(rootView, id);
      if (favouriteMovieQuoteLbl == null) {
        break missingId;
      }

      id = R.id.favouriteMovieValueLbl;
      TextView favouriteMovieValueLbl = ViewBindings.findChildViewById(rootView, id);
      if (favouriteMovieValueLbl == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameLbl;
      TextView firstNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLbl == null) {
        break missingId;
      }

      id = R.id.for_rewards_program_title;
      TextView forRewardsProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (forRewardsProgramTitle == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_additional_order_items_layout;
      LinearLayout fragmentSignUpAdditionalOrderItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpAdditionalOrderItemsLayout == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_address_edit_text;
      EditText fragmentSignUpAddressEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpAddressEditText == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_apt_suite_edit_text;
      EditText fragmentSignUpAptSuiteEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpAptSuiteEditText == null) {
        break missingId;
      }

      // A plain EditText at this id is found but fails the cast to MaskedEditText on this line, so
      // the error is a ClassCastException, not the missing-view message.
      id = R.id.fragment_sign_up_phone_number_masked_edit_text;
      MaskedEditText fragmentSignUpPhoneNumberMaskedEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpPhoneNumberMaskedEditText == null) {
        break missingId;
      }

      id = R.id.gender;
      Switch gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.gender_lbl;
      TextView genderLbl = ViewBindings.findChildViewById(rootView, id);
      if (genderLbl == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameLbl;
      TextView lastNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLbl == null) {
        break missingId;
      }

      id = R.id.layout_allergies;
      LinearLayout layoutAllergies = ViewBindings.findChildViewById(rootView, id);
      if (layoutAllergies == null) {
        break missingId;
      }

      id = R.id.layout_dietary;
      LinearLayout layoutDietary = ViewBindings.findChildViewById(rootView, id);
      if (layoutDietary == null) {
        break missingId;
      }

      id = R.id.layout_dropdown_allergies;
      LinearLayout layoutDropdownAllergies = ViewBindings.findChildViewById(rootView, id);
      if (layoutDropdownAllergies == null) {
        break missingId;
      }

      id = R.id.layout_dropdown_dietary;
      LinearLayout layoutDropdownDietary = ViewBindings.findChildViewById(rootView, id);
      if (layoutDropdownDietary == null) {
        break missingId;
      }

      id = R.id.layout_fragment_sign_up_card_business_account;
      LinearLayout layoutFragmentSignUpCardBusinessAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragmentSignUpCardBusinessAccount == null) {
        break missingId;
      }

      id = R.id.layout_signup_pref;
      LinearLayout layoutSignupPref = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignupPref == null) {
        break missingId;
      }

      id = R.id.lbl_allergies;
      TextView lblAllergies = ViewBindings.findChildViewById(rootView, id);
      if (lblAllergies == null) {
        break missingId;
      }

      id = R.id.lbl_dietary;
      TextView lblDietary = ViewBindings.findChildViewById(rootView, id);
      if (lblDietary == null) {
        break missingId;
      }

      id = R.id.loginInWithFbButton;
      Button loginInWithFbButton = ViewBindings.findChildViewById(rootView, id);
      if (loginInWithFbButton == null) {
        break missingId;
      }

      id = R.id.or_layout;
      LinearLayout orLayout = ViewBindings.findChildViewById(rootView, id);
      if (orLayout == null) {
        break missingId;
      }

      id = R.id.orLbl;
      TextView orLbl = ViewBindings.findChildViewById(rootView, id);
      if (orLbl == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordLbl;
      TextView passwordLbl = ViewBindings.findChildViewById(rootView, id);
      if (passwordLbl == null) {
        break missingId;
      }

      id = R.id.password_toggle_image;
      ImageView passwordToggleImage = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggleImage == null) {
        break missingId;
      }

      id = R.id.phone_number_label;
      TextView phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.phone_number_layout;
      LinearLayout phoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.postalCodeLbl;
      TextView postalCodeLbl = ViewBindings.findChildViewById(rootView, id);
      if (postalCodeLbl == null) {
        break missingId;
      }

      id = R.id.referralLbl;
      TextView referralLbl = ViewBindings.findChildViewById(rootView, id);
      if (referralLbl == null) {
        break missingId;
      }

      id = R.id.rewards_program_LinearLayout;
      LinearLayout rewardsProgramLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardsProgramLinearLayout == null) {
        break missingId;
      }

      id = R.id.sighUpButton;
      Button sighUpButton = ViewBindings.findChildViewById(rootView, id);
      if (sighUpButton == null) {
        break missingId;
      }

      id = R.id.sign_up_access_code_value;
      EditText signUpAccessCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (signUpAccessCodeValue == null) {
        break missingId;
      }

      id = R.id.sign_up_button_apple;
      MaterialButton signUpButtonApple = ViewBindings.findChildViewById(rootView, id);
      if (signUpButtonApple == null) {
        break missingId;
      }

      id = R.id.sign_up_button_google;
      MaterialButton signUpButtonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signUpButtonGoogle == null) {
        break missingId;
      }

      id = R.id.sign_up_favorite_movie;
      LinearLayout signUpFavoriteMovie = ViewBindings.findChildViewById(rootView, id);
      if (signUpFavoriteMovie == null) {
        break missingId;
      }

      id = R.id.sign_up_favorite_movie_quote;
      LinearLayout signUpFavoriteMovieQuote = ViewBindings.findChildViewById(rootView, id);
      if (signUpFavoriteMovieQuote == null) {
        break missingId;
      }

      id = R.id.sign_up_favorite_movie_quote_value;
      EditText signUpFavoriteMovieQuoteValue = ViewBindings.findChildViewById(rootView, id);
      if (signUpFavoriteMovieQuoteValue == null) {
        break missingId;
      }

      id = R.id.sign_up_favorite_movie_value;
      EditText signUpFavoriteMovieValue = ViewBindings.findChildViewById(rootView, id);
      if (signUpFavoriteMovieValue == null) {
        break missingId;
      }

      // Both this EditText and the Switch at R.id.gender are required; a layout holding only one
      // of them fails with the id of the other.
      id = R.id.sign_up_fragment_edit_text_gender;
      EditText signUpFragmentEditTextGender = ViewBindings.findChildViewById(rootView, id);
      if (signUpFragmentEditTextGender == null) {
        break missingId;
      }

      id = R.id.sign_up_fragment_gender_layout;
      LinearLayout signUpFragmentGenderLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpFragmentGenderLayout == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_access_code;
      LinearLayout signUpLayoutAccessCode = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutAccessCode == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_confirm_password;
      LinearLayout signUpLayoutConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutConfirmPassword == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_email;
      LinearLayout signUpLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutEmail == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_option_category_list;
      LinearLayout signUpLayoutOptionCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutOptionCategoryList == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_option_one;
      LinearLayout signUpLayoutOptionOne = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutOptionOne == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_option_one_label;
      TextView signUpLayoutOptionOneLabel = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutOptionOneLabel == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_option_one_value;
      EditText signUpLayoutOptionOneValue = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutOptionOneValue == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_password;
      LinearLayout signUpLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutPassword == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_postal_code;
      LinearLayout signUpLayoutPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutPostalCode == null) {
        break missingId;
      }

      id = R.id.sign_up_layout_referral_code;
      LinearLayout signUpLayoutReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayoutReferralCode == null) {
        break missingId;
      }

      id = R.id.sign_up_link_to_sign_in;
      TextView signUpLinkToSignIn = ViewBindings.findChildViewById(rootView, id);
      if (signUpLinkToSignIn == null) {
        break missingId;
      }

      id = R.id.sign_up_main_linear_layout;
      LinearLayout signUpMainLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpMainLinearLayout == null) {
        break missingId;
      }

      id = R.id.sign_up_option_category_list_label;
      TextView signUpOptionCategoryListLabel = ViewBindings.findChildViewById(rootView, id);
      if (signUpOptionCategoryListLabel == null) {
        break missingId;
      }

      // The five option checkboxes are searched in name order, Five, Four, One, Three, Two, so if
      // all five are absent the message names sign_up_option_category_list_option_five.
      id = R.id.sign_up_option_category_list_option_five;
      CheckBox signUpOptionCategoryListOptionFive = ViewBindings.findChildViewById(rootView, id);
      if (signUpOptionCategoryListOptionFive == null) {
        break missingId;
      }

      id = R.id.sign_up_option_category_list_option_four;
      CheckBox signUpOptionCategoryListOptionFour = ViewBindings.findChildViewById(rootView, id);
      if (signUpOptionCategoryListOptionFour == null) {
        break missingId;
      }

      id = R.id.sign_up_option_category_list_option_one;
      CheckBox signUpOptionCategoryListOptionOne = ViewBindings.findChildViewById(rootView, id);
      if (signUpOptionCategoryListOptionOne == null) {
        break missingId;
      }

      id = R.id.sign_up_option_category_list_option_three;
      CheckBox signUpOptionCategoryListOptionThree = ViewBindings.findChildViewById(rootView, id);
      if (signUpOptionCategoryListOptionThree == null) {
        break missingId;
      }

      id = R.id.sign_up_option_category_list_option_two;
      CheckBox signUpOptionCategoryListOptionTwo = ViewBindings.findChildViewById(rootView, id);
      if (signUpOptionCategoryListOptionTwo == null) {
        break missingId;
      }

      id = R.id.sign_up_or_text;
      TextView signUpOrText = ViewBindings.findChildViewById(rootView, id);
      if (signUpOrText == null) {
        break missingId;
      }

      id = R.id.sign_up_password_validation_error_text;
      TextView signUpPasswordValidationErrorText = ViewBindings.findChildViewById(rootView, id);
      if (signUpPasswordValidationErrorText == null) {
        break missingId;
      }

      id = R.id.sign_up_postal_code_value;
      EditText signUpPostalCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (signUpPostalCodeValue == null) {
        break missingId;
      }

      id = R.id.sign_up_referral_code_value;
      EditText signUpReferralCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (signUpReferralCodeValue == null) {
        break missingId;
      }

      // Searched like any other child; being a ScrollView below the root, it has no effect on the
      // LinearLayout cast of rootView at the end.
      id = R.id.signUpRootView;
      ScrollView signUpRootView = ViewBindings.findChildViewById(rootView, id);
      if (signUpRootView == null) {
        break missingId;
      }

      id = R.id.termOfUse;
      TextView termOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termOfUse == null) {
        break missingId;
      }

      id = R.id.termsAndCondition;
      MaterialCheckBox termsAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (termsAndCondition == null) {
        break missingId;
      }

      id = R.id.text_view_fragment_sign_up_card_business_account;
      TextView textViewFragmentSignUpCardBusinessAccount = ViewBindings.findChildViewById(rootView, id);
      if (textViewFragmentSignUpCardBusinessAccount == null) {
        break missingId;
      }

      id = R.id.txt_allergies_dietary_header;
      TextView txtAllergiesDietaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtAllergiesDietaryHeader == null) {
        break missingId;
      }

      id = R.id.whiskey_club_option_checkBox;
      MaterialCheckBox whiskeyClubOptionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (whiskeyClubOptionCheckBox == null) {
        break missingId;
      }

      id = R.id.whiskey_club_option_layout;
      LinearLayout whiskeyClubOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (whiskeyClubOptionLayout == null) {
        break missingId;
      }

      // Last lookup; getting past it means every earlier lookup found a view, so this id is
      // reported missing only when all ids before it were found.
      id = R.id.whiskey_club_option_text;
      TextView whiskeyClubOptionText = ViewBindings.findChildViewById(rootView, id);
      if (whiskeyClubOptionText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after every child was found, so a tree whose
      // root is some other class fails with ClassCastException instead of the missing-view message
      // even if all ids are present. Arguments are passed in the constructor's parameter order.
      return new SignUpCardBinding((LinearLayout) rootView, accessCodeLbl, accountAgreementCheckBox,
          accountAgreementLabel, accountAgreementLayout, addressLbl, aptSuiteLbl,
          barDisplayCheckBox, barDisplayCheckBoxYesLable, barDisplayLable, bbqClubOptionCheckBox,
          bbqClubOptionLayout, bbqClubOptionText, bottomRow, brandLevelText, confirmPassword,
          confirmPasswordLbl, confirmPasswordToggleImage, dob, dobLbl, dobLinearLayout, dobMonth,
          dobMonthLayout, dobMonthLbl, editAllergies, editDietary,
          editTextFragmentSignUpCardBusinessAccount, email, emailLbl, emailSubscribeCheckBox,
          emailSubscribeLable, favoriteLocation, favoriteLocationLayout, favoriteLocationLbl,
          favouriteMovieQuoteLbl, favouriteMovieValueLbl, firstName, firstNameLbl,
          forRewardsProgramTitle, fragmentSignUpAdditionalOrderItemsLayout,
          fragmentSignUpAddressEditText, fragmentSignUpAptSuiteEditText,
          fragmentSignUpPhoneNumberMaskedEditText, gender, genderLayout, genderLbl, lastName,
          lastNameLbl, layoutAllergies, layoutDietary, layoutDropdownAllergies,
          layoutDropdownDietary, layoutFragmentSignUpCardBusinessAccount, layoutSignupPref,
          lblAllergies, lblDietary, loginInWithFbButton, orLayout, orLbl, password, passwordLbl,
          passwordToggleImage, phoneNumberLabel, phoneNumberLayout, postalCodeLbl, referralLbl,
          rewardsProgramLinearLayout, sighUpButton, signUpAccessCodeValue, signUpButtonApple,
          signUpButtonGoogle, signUpFavoriteMovie, signUpFavoriteMovieQuote,
          signUpFavoriteMovieQuoteValue, signUpFavoriteMovieValue, signUpFragmentEditTextGender,
          signUpFragmentGenderLayout, signUpLayoutAccessCode, signUpLayoutConfirmPassword,
          signUpLayoutEmail, signUpLayoutOptionCategoryList, signUpLayoutOptionOne,
          signUpLayoutOptionOneLabel, signUpLayoutOptionOneValue, signUpLayoutPassword,
          signUpLayoutPostalCode, signUpLayoutReferralCode, signUpLinkToSignIn,
          signUpMainLinearLayout, signUpOptionCategoryListLabel, signUpOptionCategoryListOptionFive,
          signUpOptionCategoryListOptionFour, signUpOptionCategoryListOptionOne,
          signUpOptionCategoryListOptionThree, signUpOptionCategoryListOptionTwo, signUpOrText,
          signUpPasswordValidationErrorText, signUpPostalCodeValue, signUpReferralCodeValue,
          signUpRootView, termOfUse, termsAndCondition, textViewFragmentSignUpCardBusinessAccount,
          txtAllergiesDietaryHeader, whiskeyClubOptionCheckBox, whiskeyClubOptionLayout,
          whiskeyClubOptionText);
    }
    // Reached only through a break. getResourceName turns the numeric id back into its
    // package:type/entry name, for example one ending in :id/dob for R.id.dob, so the message
    // shows the layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull return: a caller never receives null or a partly filled
    // binding, and the views found before the gap are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
