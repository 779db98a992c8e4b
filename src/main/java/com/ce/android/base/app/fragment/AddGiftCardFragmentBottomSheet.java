package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.incentivio.sdk.data.jackson.appconfig.GiftCard;

/**
 * Adds an existing gift card: its number and, where the app config asks for it, its PIN, and
 * whether it becomes the default card; Add hands them to the listener and closes the sheet.
 */
public class AddGiftCardFragmentBottomSheet extends BottomSheetDialogFragment {

    public interface AddGiftCardListener {
        void onAddGiftCard(String paymentToken, String securityCode, boolean isDefault);
    }

    private boolean isDefaultGiftCard;
    private AddGiftCardListener listener;

    public void setData(boolean isDefaultGiftCard, AddGiftCardListener listener) {
        this.isDefaultGiftCard = isDefaultGiftCard;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_gift_card, container, false);
        bindForm(view, isDefaultGiftCard, (paymentToken, securityCode, isDefault) -> {
            dismiss();
            listener.onAddGiftCard(paymentToken, securityCode, isDefault);
        });
        return view;
    }

    /**
     * Wires the form of layout_add_gift_card: an empty number, or an empty PIN where the PIN is
     * asked for, is refused in its field.
     */
    public static void bindForm(View form, boolean isDefaultGiftCard, AddGiftCardListener listener) {
        EditText number = form.findViewById(R.id.et_add_gift_card_number);
        EditText pin = form.findViewById(R.id.et_add_gift_card_pin);
        CheckBox defaultCheckBox = form.findViewById(R.id.cb_add_gift_card_default);
        GiftCard giftCard = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard();
        pin.setVisibility(giftCard.isSecurityCodeEnabled() ? View.VISIBLE : View.GONE);
        defaultCheckBox.setChecked(isDefaultGiftCard);
        form.findViewById(R.id.btn_add_gift_card).setOnClickListener(v -> {
            String cardNo = number.getText().toString().replaceAll("\\s", "");
            String securityCode = pin.getText().toString().trim();
            if (cardNo.length() < 4) {
                number.setError(form.getContext().getString(R.string.gift_card_no_invalid));
            } else if (giftCard.isSecurityCodeEnabled() && securityCode.isEmpty()) {
                pin.setError(form.getContext().getString(R.string.gift_card_code_invalid));
            } else {
                listener.onAddGiftCard(cardNo, securityCode.isEmpty() ? null : securityCode, defaultCheckBox.isChecked());
            }
        });
    }
}
