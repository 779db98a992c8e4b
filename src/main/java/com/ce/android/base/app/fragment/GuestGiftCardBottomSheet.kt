/*
 * Collects a guest gift card number and, when the app config enables security codes, a PIN, then
 * looks the card up through a bound GiftCardLookupService, adding a reCAPTCHA token when a handle
 * is ready. The checkout click validates and stores the inputs in giftCardNo and giftCardPin, then
 * calls lookupGiftCard. The first call finds no service and binds it, and onServiceConnected calls
 * lookupGiftCard again to run the lookup. Results arrive at giftCardLookupListener: success
 * reports the number through the listener set by setListener, and failure shows an alert.
 * Dismissing without a successful lookup presses back on the host activity.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import com.ce.android.base.app.IncentivioAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetGuestGiftCardBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.giftcard.GiftCardLookupListener
import com.ce.sdk.services.giftcard.GiftCardLookupService
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.incentivio.sdk.data.jackson.appconfig.GiftCard
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha
import com.incentivio.sdk.exceptions.IncentivioException

class GuestGiftCardBottomSheet: BottomSheetDialogFragment() {


    /**
     * Assigned in onCreateView; touching it earlier throws because it is lateinit.
     */
    private lateinit var viewBinding: BottomSheetGuestGiftCardBinding

    /**
     * Stays null until onServiceConnected; lookupGiftCard treats null as the cue to bind the
     * service.
     */
    private var giftCardLookupService: GiftCardLookupService? = null

    /**
     * Holds the result of bindService, so onDestroy unbinds only a connection that was really
     * bound.
     */
    private var isServiceBound: Boolean = false

    /**
     * Filled later by the initRecaptcha callback; while it is still null, lookups go out without a
     * token.
     */
    private var recaptchaHandle: RecaptchaHandle?= null

    private var customProgress: CustomProgressDialog? = null

    /**
     * While true, onDismiss presses back on the host activity. The success path clears it first,
     * so a found card leaves the host open.
     */
    private var closeParentActivity: Boolean = true

    /**
     * If setListener was never called, the success callback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: GuestGiftCardBottomSheetListener

    /**
     * Kept in fields because the lookup may run later from onServiceConnected, after the click
     * handler has returned.
     */
    private var giftCardNo: String = ""
    private var giftCardPin: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent, ignoring the passed
        // inflater and container.
        viewBinding = BottomSheetGuestGiftCardBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // closeCustomProgressDialog sets this to null, and showCustomProgressDialog fetches a new
        // instance when needed.
        customProgress = CustomProgressDialog.getInstance()

        CommonUtils.setTextViewStyle(
            context,
            view.findViewById(R.id.button_layout_checkout) as TextView,
            TextViewUtils.TextViewTypes.BUTTON
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGuestGiftCardHeader,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGuestGiftCardNumber,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGuestGiftCardPin,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.editTextBottomSheetGuestGiftCardNumber,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.editTextBottomSheetGuestGiftCardPin,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        val appConfigs = IncentivioAplication.getIncentivioAplicationInstance().appConfigs
        val giftCardBundle : GiftCard? = appConfigs?.giftCard
        // The PIN row appears only when isSecurityCodeEnabled is exactly true, so a missing config
        // or a null flag both hide it. Done goes on whichever field is last.
        if (appConfigs != null && giftCardBundle != null && giftCardBundle.isSecurityCodeEnabled == true) {
            viewBinding.layoutBottomSheetGuestGiftCardPin.visibility = View.VISIBLE
            viewBinding.editTextBottomSheetGuestGiftCardPin.imeOptions = EditorInfo.IME_ACTION_DONE
        } else {
            viewBinding.editTextBottomSheetGuestGiftCardNumber.imeOptions = EditorInfo.IME_ACTION_DONE
        }


        viewBinding.editTextBottomSheetGuestGiftCardNumber.addTextChangedListener(object:
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            // Holds the last formatted text. The write-back below fires this watcher again, and
            // matching this value ends that second pass.
            private var current: String = ""
            override fun afterTextChanged(s: Editable) {
                if (s.toString() != current) {
                    // Spaces are stripped and letters upper-cased, so "ab12 cd34e" becomes
                    // "AB12CD34E" and then "AB12 CD34 E".
                    val str = s.toString().replace("\\s".toRegex(), "").uppercase()
                    // Input longer than 40 characters or holding other symbols leaves current
                    // unchanged, so the write-back restores the earlier text and the edit is
                    // rejected.
                    if (str.length <= 40)
                    {
                        // Group the card number in blocks of four characters
                        if (str.matches(allowedDigits) || str.isEmpty())
                        {
                            current = str.chunked(4).joinToString(" ")
                            // Input filters are cleared so they cannot alter the spaced text
                            // written back below.
                            s.filters = arrayOf()
                        }
                    }
                    // Rewrites the whole field with current; the nested call sees equal text and
                    // does nothing.
                    s.replace(0, s.length, current, 0, current.length)
                }
            }
        })

        // The button is wired before reCAPTCHA starts, so a quick click can look up the card
        // without a token.
        initCheckoutButton(view)

        initRecaptcha()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reached on any dismissal except the success path, which cleared the flag first.
        if(closeParentActivity) {
            if (activity != null) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reCAPTCHA handle is released when one was obtained.
        recaptchaHandle?.let { CaptchaManager.closeCaptcha(
            context,
            it
        ) }
        if (isServiceBound) {
            // Unbinds through the activity, matching the bind made on requireActivity. The flag
            // and service are reset even when the activity is already gone.
            activity?.unbindService(giftCardLookupConnection)
            isServiceBound = false
            giftCardLookupService = null
        }
    }

    private val giftCardLookupConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // A binder that is not a LocalBinder makes this cast throw.
            giftCardLookupService = (binder as LocalBinder<*>).service as GiftCardLookupService?
            if (giftCardLookupService != null) {
                // Resumes the lookup whose missing service caused the bind.
                lookupGiftCard()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            giftCardLookupService = null
        }
    }

    private fun lookupGiftCard() {
        // Connectivity is checked first; when offline, a NO_INTERNET alert is shown and nothing is
        // bound or sent.
        if(CommonUtils.isConnectionAvailable(context)) {
            if(giftCardLookupService != null) {
                try {
                    // Shown before the token request so it spans both steps; a listener callback
                    // or the catch below closes it.
                    showCustomProgressDialog(getString(R.string.loading_caption))
                    // The listener is set again before every lookup, because the service may have
                    // been rebound.
                    giftCardLookupService!!.setGiftCardLookupListener(giftCardLookupListener)
                    if(recaptchaHandle != null) {
                        // The token arrives in a callback, and only then is the lookup sent with
                        // it.
                        CaptchaManager.getCaptchaToken(
                            context,
                            recaptchaHandle!!
                        ) { token ->
                            giftCardLookupService!!.giftCardLookup(
                                giftCardNo, giftCardPin, token
                            )
                        }
                    } else {
                        // Without a handle, only the number and PIN are sent.
                        giftCardLookupService!!.giftCardLookup(
                            giftCardNo, giftCardPin
                        )
                    }
                } catch (e: IncentivioException) {
                    // The progress dialog is closed and the generic error is shown to the user.
                    closeCustomProgressDialog()
                    CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            } else {
                // The service is bound here and unbound in onDestroy.
                isServiceBound = requireActivity().bindService(Intent(context, GiftCardLookupService::class.java),
                    giftCardLookupConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false)
        }
    }

    private val giftCardLookupListener = object: GiftCardLookupListener {
        override fun onGiftCardLookupSuccess(response: String?) {
            Log.d(this@GuestGiftCardBottomSheet.tag,
                "[onGiftCardLookupSuccess] Received response:$response")
            // Must come before dismiss, because dismiss runs onDismiss, which reads this flag.
            closeParentActivity = false
            closeCustomProgressDialog()
            dismiss()
            // The caller gets the number without spaces, as stored by the click handler.
            listener.lookupGiftCardSuccess(giftCardNo)
        }

        override fun onGiftCardLookupFailed(error: IncentivioException) {
            Log.d(this@GuestGiftCardBottomSheet.tag,
                "[onGiftCardLookupFailed]Exception Occurred:$error")
            closeCustomProgressDialog()
            // A CUSTOM_ERROR alert is shown only when both the message and the localized
            // description are non-empty; anything else falls back to GENERIC_ERROR.
            if (error.errorMessage != null && error.errorMessage != "" && error.getErrorDescription(context) != null && error.getErrorDescription(context) != "") {
                CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(context))
            } else {
                CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
            }
        }
    }

    fun setListener(listener: GuestGiftCardBottomSheetListener) {
        this.listener = listener
    }

    fun showCustomProgressDialog(message: String) {

        // Fetches again because closeCustomProgressDialog clears the field.
        if(customProgress == null) {
            customProgress = CustomProgressDialog.getInstance()
        }
        customProgress!!.showProgress(requireActivity(), message)
    }

    fun closeCustomProgressDialog() {
        if(customProgress != null) {
            try {
                if(customProgress!!.isShowingProgress) {
                    customProgress!!.hideProgress()
                }
            } catch (exc: Exception) {
                // A failure while hiding is logged and not rethrown.
                Log.e("customProgress", "closeCustomProgressDialog: ", exc.fillInStackTrace())
            } finally {
                // Cleared even when hiding throws, so the next show starts from a fresh instance.
                customProgress = null
            }
        }
    }

    /**
     * Method to initialize the recaptcha service
     */
    private fun initRecaptcha() {
        val recaptCha: Recaptcha? = AppConfigs.getRecaptcha()
        // With no config or no keyId, no handle is ever created and every lookup goes without a
        // token.
        if(recaptCha != null && recaptCha.keyId != null) {
            CaptchaManager.initCaptcha(
                context, recaptCha.keyId
            ) { recaptchaHandle = it }
        }
    }

    private fun initCheckoutButton(view: View) {
        val checkoutBtn = view.findViewById<Button>(R.id.button_layout_checkout)
        checkoutBtn.text = CommonUtils.getCheckoutButtonText(
            context
        )

        checkoutBtn.setOnClickListener {
            val trimmedCardNo = viewBinding.editTextBottomSheetGuestGiftCardNumber.text.toString().replace("\\s".toRegex(), "")
            // At least five characters must remain after removing whitespace: "1234" is rejected
            // and "1234 5" is accepted as "12345".
            if (!CommonUtils.isStringEmpty(trimmedCardNo) && trimmedCardNo.length >= 5) {
                giftCardNo = trimmedCardNo
                val appConfigs = IncentivioAplication.getIncentivioAplicationInstance().appConfigs
                val giftCardBundle : GiftCard? = appConfigs?.giftCard
                // Read again at click time, so the PIN rule follows the current config rather than
                // the state when the view was built.
                if (appConfigs != null && giftCardBundle != null && giftCardBundle.isSecurityCodeEnabled == true) {
                    val trimmedPin = viewBinding.editTextBottomSheetGuestGiftCardPin.text.toString().replace("\\s".toRegex(), "")
                    // Only emptiness is checked, after whitespace is removed.
                    if (!CommonUtils.isStringEmpty(trimmedPin)) {
                        giftCardPin = trimmedPin
                        lookupGiftCard()
                    } else {
                        viewBinding.editTextBottomSheetGuestGiftCardPin.error = getString(R.string.gift_card_code_invalid)
                    }
                } else {
                    // Without the PIN rule, giftCardPin keeps its earlier value, which starts as
                    // "".
                    lookupGiftCard()
                }
            } else {
                viewBinding.editTextBottomSheetGuestGiftCardNumber.error = getString(R.string.gift_card_no_invalid)
            }

        }
    }


    /**
     * Implemented by the host to receive the card number after a successful lookup.
     */
    interface GuestGiftCardBottomSheetListener {
        fun lookupGiftCardSuccess(cardNo : String)
    }



    companion object {
        val TAG: String = GuestGiftCardBottomSheet::class.java.name

        const val EXTRA_GUEST_GIFT_CARD_NO = "extra_guest_gift_card_no"

        /**
         * Requires one or more letters or digits, so an empty string fails; the watcher therefore
         * allows empty text separately.
         */
        private val allowedDigits = "[a-zA-Z0-9]+".toRegex()
    }


}
