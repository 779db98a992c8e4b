/*
 * View binding for the bottom_sheet_guest_gift_card layout, exposing its ConstraintLayout root and
 * eight child views: two EditText, one ImageView, two LinearLayout and three TextView. inflate
 * builds the layout detached, optionally adds it to the parent, and hands the root to bind. bind
 * looks up every child by id and builds the binding only when all eight are present. Otherwise it
 * throws NullPointerException that names the resource of the first child it failed to find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

// CHECKSTYLE:OFF
public final class BottomSheetGuestGiftCardBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot and cast from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextBottomSheetGuestGiftCardNumber;

  @NonNull
  public final EditText editTextBottomSheetGuestGiftCardPin;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final LinearLayout layoutBottomSheetGuestGiftCardPin;

  @NonNull
  public final LinearLayout linearLayout12;

  @NonNull
  public final TextView textViewBottomSheetGuestGiftCardHeader;

  @NonNull
  public final TextView textViewBottomSheetGuestGiftCardNumber;

  @NonNull
  public final TextView textViewBottomSheetGuestGiftCardPin;

  private BottomSheetGuestGiftCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextBottomSheetGuestGiftCardNumber,
      @NonNull EditText editTextBottomSheetGuestGiftCardPin, @NonNull ImageView imageView6,
      @NonNull LinearLayout layoutBottomSheetGuestGiftCardPin,
      @NonNull LinearLayout linearLayout12,
      @NonNull TextView textViewBottomSheetGuestGiftCardHeader,
      @NonNull TextView textViewBottomSheetGuestGiftCardNumber,
      @NonNull TextView textViewBottomSheetGuestGiftCardPin) {
    this.rootView = rootView;
    this.editTextBottomSheetGuestGiftCardNumber = editTextBottomSheetGuestGiftCardNumber;
    this.editTextBottomSheetGuestGiftCardPin = editTextBottomSheetGuestGiftCardPin;
    this.imageView6 = imageView6;
    this.layoutBottomSheetGuestGiftCardPin = layoutBottomSheetGuestGiftCardPin;
    this.linearLayout12 = linearLayout12;
    this.textViewBottomSheetGuestGiftCardHeader = textViewBottomSheetGuestGiftCardHeader;
    this.textViewBottomSheetGuestGiftCardNumber = textViewBottomSheetGuestGiftCardNumber;
    this.textViewBottomSheetGuestGiftCardPin = textViewBottomSheetGuestGiftCardPin;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGuestGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGuestGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.bottom_sheet_guest_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGuestGiftCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id kept in "id" for the error below.
    int id;
    // Labelled block used as a forward jump: any failed lookup breaks out to the error code after
    // it, and only a complete set of views reaches the return inside it.
    missingId: {
      id = R.id.edit_text_bottom_sheet_guest_gift_card_number;
      // ViewBindings.findChildViewById returns null when no matching view is found under rootView,
      // which is what triggers the break.
      EditText editTextBottomSheetGuestGiftCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextBottomSheetGuestGiftCardNumber == null) {
        break missingId;
      }

      id = R.id.edit_text_bottom_sheet_guest_gift_card_pin;
      EditText editTextBottomSheetGuestGiftCardPin = ViewBindings.findChildViewById(rootView, id);
      if (editTextBottomSheetGuestGiftCardPin == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.layout_bottom_sheet_guest_gift_card_pin;
      LinearLayout layoutBottomSheetGuestGiftCardPin = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomSheetGuestGiftCardPin == null) {
        break missingId;
      }

      id = R.id.linearLayout12;
      LinearLayout linearLayout12 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout12 == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_guest_gift_card_header;
      TextView textViewBottomSheetGuestGiftCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGuestGiftCardHeader == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_guest_gift_card_number;
      TextView textViewBottomSheetGuestGiftCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGuestGiftCardNumber == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_guest_gift_card_pin;
      TextView textViewBottomSheetGuestGiftCardPin = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGuestGiftCardPin == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new BottomSheetGuestGiftCardBinding((ConstraintLayout) rootView,
          editTextBottomSheetGuestGiftCardNumber, editTextBottomSheetGuestGiftCardPin, imageView6,
          layoutBottomSheetGuestGiftCardPin, linearLayout12,
          textViewBottomSheetGuestGiftCardHeader, textViewBottomSheetGuestGiftCardNumber,
          textViewBottomSheetGuestGiftCardPin);
    }
    // The label and this local share the name missingId without clashing, because Java keeps
    // labels and variables apart. id still holds the last id tried, so if, for example, the number
    // and pin EditText are found but imageView6 is not, the message names R.id.imageView6. If
    // several children are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry name, so the message identifies the exact
    // missing id rather than its raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
