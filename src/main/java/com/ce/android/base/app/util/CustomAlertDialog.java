/*
 * Shows a message and up to two buttons whose text and click events depend on the dialog's type,
 * and passes each click to a listener along with the type. newInstance fills the fields directly
 * and also stores type and message in the arguments, so onCreate can restore them when the system
 * recreates the fragment without them. The listener lives only in its field, so a recreated
 * instance has none, and its buttons then just dismiss.
 */
package com.ce.android.base.app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * The app's alert: a message of a type (no internet, a generic or the server's error, ...) with
 * the buttons that type offers; a click goes to the listener with the button and the type.
 */
public class CustomAlertDialog extends DialogFragment {

    public static final String TAG = "CustomAlertDialog";

    public enum CustomAlertDialogType {
        NO_INTERNET, GENERIC_ERROR, CUSTOM_ERROR, CHANGE_STORE, REQUEST_AUTHENTICATION, USE_OFFER,
        NO_ITEM_ERROR, CONTINUE_SHARE, EASY_ORDER, DELETE_CREDIT_CARD, CANCEL_ORDER
    }

    public enum ButtonEvent {
        OK, CANCEL, RETRY, DISMISS, SHOW_LOCATIONS, PAY_IN_STORE, PAYMENT_METHOD, OTHER_CARD, MY_CARD,
        GUEST_GIFT_CARD, GOOGLE_PAY, SIGN_IN, SIGN_UP
    }

    public interface CustomAlertDialogListener {
        void onCustomAlertDialogClicked(ButtonEvent event, CustomAlertDialogType type);
    }

    private static final String ARG_TYPE = "type";
    private static final String ARG_MESSAGE = "message";

    private CustomAlertDialogListener listener;
    private CustomAlertDialogType type;
    private String message;

    /**
     * Type and message go into the arguments as well as the fields, because a fragment rebuilt
     * from saved state keeps only its arguments.
     */
    public static CustomAlertDialog newInstance(CustomAlertDialogListener listener, CustomAlertDialogType type, String message) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.listener = listener;
        dialog.type = type;
        dialog.message = message;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Only a recreated fragment reaches this with a null type; a fresh one from newInstance
        // already holds its fields, and the arguments are skipped.
        if (type == null && args != null) {
            type = (CustomAlertDialogType) args.getSerializable(ARG_TYPE);
            message = args.getString(ARG_MESSAGE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.custom_alert_dialog);
        TextView messageView = dialog.findViewById(R.id.custom_alert_dialog_message);
        Button positive = dialog.findViewById(R.id.custom_alert_dialog_positive_button);
        Button negative = dialog.findViewById(R.id.custom_alert_dialog_negative_button);
        // Types without their own case (CHANGE_STORE, USE_OFFER, NO_ITEM_ERROR, EASY_ORDER,
        // DELETE_CREDIT_CARD, CANCEL_ORDER) fall to the default, which shows the passed message
        // with OK and CANCEL events.
        switch (type) {
            case NO_INTERNET:
                messageView.setText(R.string.custom_dialog_no_internet_message);
                positive.setText(R.string.custom_dialog_retry_button);
                setButton(positive, ButtonEvent.RETRY);
                setButton(negative, ButtonEvent.CANCEL);
                break;
            case GENERIC_ERROR:
                messageView.setText(R.string.custom_dialog_generic_error_message);
                setButton(positive, ButtonEvent.OK);
                // Leaves a single button; the positive one keeps the layout's own label and
                // reports OK.
                negative.setVisibility(View.GONE);
                break;
            case CUSTOM_ERROR:
                messageView.setText(message);
                setButton(positive, ButtonEvent.OK);
                negative.setVisibility(View.GONE);
                break;
            case CONTINUE_SHARE:
                // Without the Facebook app: the negative button shares on Facebook's web site.
                messageView.setText(R.string.custom_dialog_continue_share_message);
                // Only the negative label changes here; the positive button keeps the layout's
                // text.
                negative.setText(R.string.custom_dialog_continue_share_button);
                setButton(positive, ButtonEvent.OK);
                setButton(negative, ButtonEvent.CANCEL);
                break;
            case REQUEST_AUTHENTICATION:
                messageView.setText(R.string.custom_dialog_request_authentication_message);
                positive.setText(R.string.sign_up_card_sign_in);
                negative.setText(R.string.sign_up_card_sign_up);
                setButton(positive, ButtonEvent.SIGN_IN);
                setButton(negative, ButtonEvent.SIGN_UP);
                break;
            default:
                messageView.setText(message);
                setButton(positive, ButtonEvent.OK);
                setButton(negative, ButtonEvent.CANCEL);
                break;
        }
        return dialog;
    }

    /**
     * Dismisses before calling the listener, and uses the state-loss variant so a click that
     * arrives after the host saved its state does not throw. The event sent is fixed per button,
     * and it comes with the dialog's type.
     */
    private void setButton(Button button, final ButtonEvent event) {
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCustomAlertDialogClicked(event, type);
            }
        });
    }

    /**
     * Returns the message that was passed in, which for the fixed-text types is not the text the
     * dialog shows.
     */
    public String getMessage() {
        return message;
    }
}
