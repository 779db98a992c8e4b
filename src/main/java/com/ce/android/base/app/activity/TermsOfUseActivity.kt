/*
 * Shows the app's terms of use, together with checkboxes for accepting the terms and opting in to
 * email and SMS messages. The checkbox states are handed back to the launching screen as boolean
 * extras. onCreate either loads a web page set in a string resource, loads a bundled HTML asset,
 * or shows HTML text from resources, depending on the brand settings and which assets exist.
 * Tapping the SMS label opens SMSMessagingTermsOfUseActivity with the current states. That
 * screen's result is written back into the checkboxes in onActivityResult. Leaving through back or
 * finish returns RESULT_OK and, when isWebViewLoaded is set, the three states.
 */
package com.ce.android.base.app.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat

import com.ce.android.base.app.IncentivioAplication.getIncentivioAplicationInstance
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.ACTION_BAR
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.EDIT_TEXT

import java.io.IOException
import java.util.Locale

class TermsOfUseActivity : RootActivity() {

    private lateinit var touCheckBox: CheckBox
    private lateinit var esCheckBox: CheckBox
    private lateinit var smCheckBox: CheckBox
    private lateinit var smCheckBoxLabel: TextView
    private lateinit var smCheckBoxLinearLayout: LinearLayout
    /**
     * Holds the launching intent's extras; when it is null the checkboxes keep their layout
     * defaults.
     */
    private var extras: Bundle? = null
    /**
     * Set only by the remote-page branch and the asset branch. When it stays false (text fallback
     * or IOException), onBackPressed returns an intent with no checkbox extras.
     */
    private var isWebViewLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_of_use)
        val mainLayout = findViewById<FrameLayout>(R.id.terms_of_use_main_layout)
        mainLayout.setPadding(0, 0, 0, 0)
        initActionBar()

        val linearLayout = findViewById<LinearLayout>(R.id.terms_of_use_linear_layout)
        val linearLayoutWithWebView = findViewById<LinearLayout>(R.id.terms_of_use_linear_layout_with_web_view)
        val termsTextView = findViewById<TextView>(R.id.terms_of_use_text_view)

        val versionTextView = findViewById<TextView>(R.id.terms_of_use_version)
        // For versionName 1.2 and version code 34, the label reads as the version string resource
        // followed by " 1.2(34)". If the package lookup fails, the label is hidden instead.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)

            CommonUtils.setTextViewStyle(this, versionTextView, EDIT_TEXT)
            versionTextView.text = "${getString(R.string.terms_of_use_version)} ${packageInfo.versionName}($versionCode)"
        } catch (e: PackageManager.NameNotFoundException) {
            versionTextView.visibility = View.GONE
            e.printStackTrace()
        }

        // Web view settings
        val webView = findViewById<WebView>(R.id.terms_of_use_web_view)
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // Renders the web view in software and gives it a transparent background, so the screen
        // behind shows through the page.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.setBackgroundColor(Color.TRANSPARENT)

        // Check Boxes
        smCheckBoxLinearLayout = findViewById(R.id.sms_messaging_checkbox_linear_layout)
        smCheckBoxLabel = findViewById(R.id.check_box_sms_messaging_label)
        touCheckBox = findViewById(R.id.check_box_terms_of_use)
        val touCheckBoxText = findViewById<TextView>(R.id.check_box_terms_of_use_text)
        esCheckBox = findViewById(R.id.check_box_email_subscribe)
        val esCheckBoxText = findViewById<TextView>(R.id.check_box_email_subscribe_text)
        smCheckBox = findViewById(R.id.check_box_sms_messaging)
        // set e mail subscribe check box hidden by default
        findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.GONE
        // set events for all the check boxes and their labels
        findViewById<View>(R.id.check_box_terms_of_use_layout)
                .setOnClickListener { touCheckBox.isChecked = !touCheckBox.isChecked }

        findViewById<View>(R.id.check_box_email_subscribe_layout)
                .setOnClickListener { esCheckBox.isChecked = !esCheckBox.isChecked }

        // Highlights the caption, disables the label so it cannot start the SMS screen twice, and
        // passes all three current states so that screen can return them unchanged or edited.
        smCheckBoxLabel.setOnClickListener {
            val smsMessagingMarkdown = Html.fromHtml(resources.getString(
                    R.string.sign_up_sms_messaging_caption,
                    resources.getString(R.string.app_name)
            ), FROM_HTML_MODE_LEGACY)

            val spannedHtmlText = Spannable.Factory
                    .getInstance()
                    .newSpannable(smsMessagingMarkdown)

            // The resource must hold a decimal integer, or toInt throws NumberFormatException.
            // setSpan also requires 0 ≤ start ≤ length of the spanned caption; otherwise it
            // throws. For example, a start of 10 on a 40-character caption colours characters 10
            // through 39.
            val startPositionText = getString(R.string.sms_termsofuse_span_text_start_position)
            val startPosition = startPositionText.toInt()
            spannedHtmlText.setSpan(BackgroundColorSpan(0xFF00A3CC.toInt()), startPosition, (spannedHtmlText.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            smCheckBoxLabel.text = spannedHtmlText
            smCheckBoxLabel.isClickable = false
            val intent = Intent(applicationContext, SMSMessagingTermsOfUseActivity::class.java)
            intent.putExtra(TOU_KEY_IS_CHECKED, touCheckBox.isChecked)
            intent.putExtra(ES_KEY_IS_CHECKED, esCheckBox.isChecked)
            intent.putExtra(SM_KEY_IS_CHECKED, smCheckBox.isChecked)
            startActivityForResult(intent, TOU_REQUEST_CODE)
        }

        // check boxes - Setting captions & text
        touCheckBoxText.text = Html.fromHtml(getString(R.string.sign_up_terms_caption_text_only), FROM_HTML_MODE_LEGACY)
        esCheckBoxText.text = Html.fromHtml(resources.getString(
                R.string.sign_up_email_subscribe_label_caption,
                resources.getString(R.string.app_name)
        ), FROM_HTML_MODE_LEGACY)

        smCheckBoxLabel.text = Html.fromHtml(resources.getString(
                R.string.sign_up_sms_messaging_caption,
                resources.getString(R.string.app_name)
        ), FROM_HTML_MODE_LEGACY)

        CommonUtils.setTextViewStyle(this, touCheckBoxText, EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, esCheckBoxText, EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, smCheckBoxLabel, EDIT_TEXT)


        // Missing keys read as false through getBoolean. The email and SMS rows are revealed and
        // restored only when the brand enables them.
        extras = intent.extras
        if (extras != null) {
            val touIsSelected = extras!!.getBoolean(TOU_KEY_IS_CHECKED)
            touCheckBox.isChecked = touIsSelected
            if (getIncentivioAplicationInstance().brand.isEmailSubscribeRequired()) {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.VISIBLE
                val esIsSelected = extras!!.getBoolean(ES_KEY_IS_CHECKED)
                esCheckBox.isChecked = esIsSelected
            }

            if (getIncentivioAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled()) {
                smCheckBoxLinearLayout.visibility = View.VISIBLE
                val smIsSelected = extras!!.getBoolean(SM_KEY_IS_CHECKED)
                smCheckBox.isChecked = smIsSelected
            }
        }

        // Remote-page mode: a progress dialog covers loading. The web view stays INVISIBLE until
        // the chrome client reports 100 percent progress, then it is shown and the dialog is
        // closed.
        if (getIncentivioAplicationInstance().brand.loadWebPageInTermsOfUse()) {
            showProgressDialog(getString(R.string.prog_title_loading))
            findViewById<View>(R.id.check_box_terms_of_use_layout).visibility = View.VISIBLE
            // This overrides the visibility set from the extras. The email row is hidden whenever
            // an authentication session exists, even if email subscribe is required.
            if (getIncentivioAplicationInstance().authenticationSession != null) {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.GONE
            } else {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.VISIBLE
            }

            // Hide web view
            webView.visibility = View.INVISIBLE

            // Load the configured web page
            webView.loadUrl(getString(R.string.web_page_link_to_load_on_terms_of_use))
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // show the page and close the progress dialog once loading is complete
                    if (newProgress == 100) {
                        webView.visibility = View.VISIBLE
                        stopProgressDialog()
                    }
                }
            }

            // Re-reads the same intent extras. Visibility is not changed here; only the checked
            // states are set again.
            extras = intent.extras
            if (extras != null) {
                val touIsSelected = extras!!.getBoolean(TOU_KEY_IS_CHECKED)
                touCheckBox.isChecked = touIsSelected

                if (getIncentivioAplicationInstance().brand.isEmailSubscribeRequired()) {
                    val esIsSelected = extras!!.getBoolean(ES_KEY_IS_CHECKED)
                    esCheckBox.isChecked = esIsSelected
                }

                if (getIncentivioAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled()) {
                    val smIsSelected = extras!!.getBoolean(SM_KEY_IS_CHECKED)
                    smCheckBox.isChecked = smIsSelected
                }
            }

            isWebViewLoaded = true
        } else {
            // check if asset termsofuse exists
            try {
                // Only termsofuse.html is tested for. A language code of "en" (any case) loads
                // that file, while "FR" loads termsofuse_fr.html whether or not it exists.
                val assetList = resources.assets.list("")!!
                if (assetList.contains(ASSET_TERMS_OF_USE_HTML)) {
                    if (getIncentivioAplicationInstance().languageCode.equals("EN", ignoreCase = true)) {
                        webView.loadUrl("file:///android_asset/termsofuse.html")
                    } else {
                        webView.loadUrl("file:///android_asset/termsofuse_" + getIncentivioAplicationInstance().languageCode.lowercase(Locale.ROOT) + ".html")
                    }
                    linearLayoutWithWebView.visibility = View.VISIBLE
                    linearLayout.visibility = View.GONE
                    isWebViewLoaded = true
                } else {
                    // Fallback when no asset exists. LinkMovementMethod makes links in the HTML
                    // string tappable inside the text view.
                    termsTextView.text = Html.fromHtml(getString(R.string.terms_of_use_text), FROM_HTML_MODE_LEGACY)
                    termsTextView.movementMethod = LinkMovementMethod.getInstance()
                    termsTextView.isClickable = true
                    linearLayout.visibility = View.VISIBLE
                    linearLayoutWithWebView.visibility = View.GONE
                }
            } catch (e: IOException) {
                // After an IOException neither layout's visibility is changed from the XML, and
                // isWebViewLoaded stays false.
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides the platform action bar and styles the custom title bar in the layout instead. The
     * brand flag adds custom colours for the title and the back arrow.
     */
    private fun initActionBar() {
        supportActionBar?.hide()
        val titleView = findViewById<TextView>(R.id.action_bar_title)
        CommonUtils.setTextViewStyle(applicationContext, titleView, ACTION_BAR)
        titleView.text = CommonUtils.getFormattedText(
                getString(R.string.terms_of_use_title)
        )

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            titleView.isAllCaps = true
        }

        val backButton = findViewById<ImageButton>(R.id.action_bar_back_image_button)
        if (getIncentivioAplicationInstance().brand.isTermsOfUseActionBarCustomColorPropertyEnabled) {
            titleView.setTextColor(ContextCompat.getColor(this, R.color.terms_of_use_action_bar_text_color))
            backButton.setColorFilter(ContextCompat.getColor(this, R.color.terms_of_use_back_navigation_arrow_tint_color))
        }
        // The custom back arrow goes through onBackPressed so it returns the same result as the
        // system back key.
        backButton.setOnClickListener { onBackPressed() }
    }

    /**
     * The superclass is not called; the result is set and finish is called directly, so the caller
     * always receives RESULT_OK. The checkbox extras are added only when isWebViewLoaded is true.
     */
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val intent = Intent()
        if (isWebViewLoaded) {
            intent.putExtra(TOU_KEY_IS_CHECKED, touCheckBox.isChecked)
            intent.putExtra(ES_KEY_IS_CHECKED, esCheckBox.isChecked)
            intent.putExtra(SM_KEY_IS_CHECKED, smCheckBox.isChecked)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun showProgressDialog(progressTitle: String) {
        showCustomProgressDialog(progressTitle)
    }

    /**
     * Public because the WebChromeClient created in onCreate calls it when the page finishes
     * loading.
     */
    fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is routed through onBackPressed so it returns the same result as the
        // back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each forward navigation from this screen plays the up transition, including the SMS screen
     * launch, which goes through startActivityForResult.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    /**
     * The back transition runs after super.finish, so every exit path, including onBackPressed,
     * animates the same way.
     */
    override fun finish() {
        super.finish()
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a non-OK result for this one, shows the generic error dialog.
        // In that case the SMS label is not restored.
        if (requestCode == TOU_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // touCheckBox
                var booleanExtra = data.getBooleanExtra(TOU_KEY_IS_CHECKED, false)
                touCheckBox.isChecked = booleanExtra

                // esCheckBox
                if (getIncentivioAplicationInstance().brand.isEmailSubscribeRequired() && esCheckBox != null) {
                    booleanExtra = data.getBooleanExtra(ES_KEY_IS_CHECKED, false)
                    esCheckBox.isChecked = booleanExtra
                }

                //smCheckBox
                if (getIncentivioAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled && smCheckBox != null) {
                    booleanExtra = data.getBooleanExtra(SM_KEY_IS_CHECKED, false)
                    smCheckBox.isChecked = booleanExtra
                }
            }
            // Replaces the highlighted span set by the label's click handler with the plain
            // caption. It then re-enables the label so it can open the SMS screen again.
            smCheckBoxLabel.text = Html.fromHtml(resources.getString(
                    R.string.sign_up_sms_messaging_caption,
                    resources.getString(R.string.app_name)
            ), FROM_HTML_MODE_LEGACY)

            smCheckBoxLabel.isClickable = true
        } else {
            CommonUtils.displayAlertDialog(this.supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
    }

    companion object {
        /**
         * Asset file name checked in the asset directory listing; the same name is used in the
         * asset URL for "en".
         */
        private const val ASSET_TERMS_OF_USE_HTML = "termsofuse.html"
        /**
         * Request code used for the SMS terms screen. The three keys below carry the checkbox
         * states in both directions: the launching intent, the SMS screen request and result, and
         * this screen's own result.
         */
        const val TOU_REQUEST_CODE = 8448
        const val TOU_KEY_IS_CHECKED = "tou_key_is_checked"
        const val ES_KEY_IS_CHECKED = "es_key_is_checked"
        const val SM_KEY_IS_CHECKED = "sm_key_is_checked"
    }
}
