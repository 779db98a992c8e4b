/*
 * Binds the fragment_payment_selection_bottom_sheet layout: a CardView root plus eight required
 * children, namely five MaterialButtons, a PayButton, a TextView and an ImageView. inflate builds
 * the tree and delegates to bind, which looks up each child by id in a fixed order. It either
 * returns a binding with all eight filled or throws naming the first id it could not find. The
 * public fields are final and set once in the constructor, so a binding never changes which views
 * it points to.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.gms.wallet.button.PayButton;
import com.google.android.material.button.MaterialButton;

public final class FragmentPaymentSelectionBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnCreditOrDebitCard;

  @NonNull
  public final MaterialButton btnGuestGiftCard;

  @NonNull
  public final MaterialButton btnMyCard;

  @NonNull
  public final MaterialButton btnOtherCard;

  @NonNull
  public final MaterialButton btnPayLater;

  @NonNull
  public final PayButton googlePayButton;

  @NonNull
  public final TextView lblHeadingChoosePaymentMethodTitle;

  @NonNull
  public final ImageView topMoveView;

  /**
   * Private, so every instance comes from bind, which has already confirmed each argument is
   * non-null.
   */
  private FragmentPaymentSelectionBottomSheetBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnCreditOrDebitCard, @NonNull MaterialButton btnGuestGiftCard,
      @NonNull MaterialButton btnMyCard, @NonNull MaterialButton btnOtherCard,
      @NonNull MaterialButton btnPayLater, @NonNull PayButton googlePayButton,
      @NonNull TextView lblHeadingChoosePaymentMethodTitle, @NonNull ImageView topMoveView) {
    this.rootView = rootView;
    this.btnCreditOrDebitCard = btnCreditOrDebitCard;
    this.btnGuestGiftCard = btnGuestGiftCard;
    this.btnMyCard = btnMyCard;
    this.btnOtherCard = btnOtherCard;
    this.btnPayLater = btnPayLater;
    this.googlePayButton = googlePayButton;
    this.lblHeadingChoosePaymentMethodTitle = lblHeadingChoosePaymentMethodTitle;
    this.topMoveView = topMoveView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentSelectionBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentSelectionBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root afterwards when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_selection_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentSelectionBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, on a null result, the code after the block
      // can report exactly that id.
      id = R.id.btn_credit_or_debit_card;
      // A null result means no view under rootView has this id; the result takes the local
      // variable's type, so a view of another class under this id fails with ClassCastException.
      MaterialButton btnCreditOrDebitCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditOrDebitCard == null) {
        break missingId;
      }

      id = R.id.btn_guest_gift_card;
      MaterialButton btnGuestGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (btnGuestGiftCard == null) {
        break missingId;
      }

      id = R.id.btn_my_card;
      MaterialButton btnMyCard = ViewBindings.findChildViewById(rootView, id);
      if (btnMyCard == null) {
        break missingId;
      }

      id = R.id.btn_other_card;
      MaterialButton btnOtherCard = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherCard == null) {
        break missingId;
      }

      id = R.id.btn_pay_later;
      MaterialButton btnPayLater = ViewBindings.findChildViewById(rootView, id);
      if (btnPayLater == null) {
        break missingId;
      }

      id = R.id.google_pay_button;
      PayButton googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }

      id = R.id.lbl_heading_choose_payment_method_title;
      TextView lblHeadingChoosePaymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblHeadingChoosePaymentMethodTitle == null) {
        break missingId;
      }

      id = R.id.top_move_view;
      ImageView topMoveView = ViewBindings.findChildViewById(rootView, id);
      if (topMoveView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root cast fails if the layout's top
      // view is not a CardView.
      return new FragmentPaymentSelectionBottomSheetBinding((CardView) rootView,
          btnCreditOrDebitCard, btnGuestGiftCard, btnMyCard, btnOtherCard, btnPayLater,
          googlePayButton, lblHeadingChoosePaymentMethodTitle, topMoveView);
    }
    // For example, with btn_my_card absent the block exits after two successful lookups, id still
    // holds R.id.btn_my_card, and getResourceName turns it into a readable package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
