/*
 * Shows the terms screen in one of two forms: a bundled HTML asset in a WebView with a group of
 * check boxes, or, when that asset is absent, an HTML string resource in a plain TextView.
 * onCreate picks the form, fills the check boxes from the launching Intent's extras and records
 * the choice in isWebViewLoaded. onBackPressed hands the check-box states back through setResult
 * under the same extra keys it read, so the caller gets its values round-tripped. The navigation
 * overrides add the shared up and back transition animations to every start and finish.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Activity to show Terms of use
 */
public class SMSMessagingTermsOfUseActivity extends RootActivity {
    public static final int SMS_TOU_REQUEST_CODE = 0x2100;
    private CheckBox smCheckBox;
    private CheckBox esCheckBox;
    private CheckBox touCheckBox;
    /**
     * Set only when the asset branch runs; onBackPressed uses it to decide whether the check-box
     * states are returned.
     */
    private boolean isWebViewLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_messaging_terms_of_use);

        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.sms_messaging_terms_of_use_main_layout);
        mainLayout.setPadding(0, 0, 0, 0);

        initActionBar();

        final LinearLayout textLayout = (LinearLayout) findViewById(R.id.sms_messaging_terms_of_use_linear_layout);
        final LinearLayout webViewLayout = (LinearLayout) findViewById(R.id.sms_messaging_terms_of_use_linear_layout_with_web_view);
        final TextView termsTextView = (TextView) findViewById(R.id.sms_messaging_terms_of_use_text_view);

        final TextView versionTextView = (TextView) findViewById(R.id.sms_messaging_terms_of_use_version);

        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String packageVersion = pInfo.versionName;
            CommonUtils.setTextViewStyle(this, versionTextView, TextViewUtils.TextViewTypes.EDIT_TEXT);
            // The label ends in versionName followed by versionCode in parentheses, e.g. name 2.3
            // and code 45 give the resource text plus " 2.3(45)".
            versionTextView.setText(getString(R.string.terms_of_use_version) + " " + pInfo.versionName + "(" + pInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version row is hidden rather than left blank.
            versionTextView.setVisibility(View.GONE);
            e.printStackTrace();
        }

        WebView webView = (WebView) findViewById(R.id.sms_messaging_terms_of_use_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        smCheckBox = (CheckBox) findViewById(R.id.check_box_sms_messaging_tou);
        touCheckBox = (CheckBox) findViewById(R.id.check_box_terms_of_use_sms);
        esCheckBox = (CheckBox) findViewById(R.id.check_box_email_subscribe_sms);
        // touCheckBox and esCheckBox are hidden here yet still labelled, restored and returned
        // below, so smCheckBox is the only one of the three the user sees.
        touCheckBox.setVisibility(View.GONE);

        esCheckBox.setVisibility(View.GONE);

        try {
            // Lists the root of the assets folder, and the web-view form is chosen only when the
            // base file name is present there; an IOException from the listing leaves both layouts
            // with the visibility the XML gives them.
            if (Arrays.asList(getResources().getAssets().list("")).contains("sms_messaging_termsofuse.html")) {

                // For a language code other than EN, the code is lower-cased and appended to the
                // base name, e.g. FR loads sms_messaging_termsofusefr.html; that localized file is
                // not part of the existence check above.
                if (IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode().equalsIgnoreCase("EN")) {
                    webView.loadUrl("file:///android_asset/sms_messaging_termsofuse.html");
                } else {
                    webView.loadUrl("file:///android_asset/sms_messaging_termsofuse" + IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode().toLowerCase() + ".html");
                }

                // Each caption is an HTML string resource, and two of them take the app name as a
                // format argument.
                smCheckBox.setText(Html.fromHtml(getResources().getString(R.string.sms_messages_tou_label_caption, getResources().getString(R.string.app_name)), Html.FROM_HTML_MODE_LEGACY));
                touCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_terms_caption_text_only), Html.FROM_HTML_MODE_LEGACY));
                esCheckBox.setText(Html.fromHtml(getResources().getString(R.string.sign_up_email_subscribe_label_caption, getResources().getString(R.string.app_name)), Html.FROM_HTML_MODE_LEGACY));

                CommonUtils.setTextViewStyle(this, smCheckBox, TextViewUtils.TextViewTypes.EDIT_TEXT);
                CommonUtils.setTextViewStyle(this, touCheckBox, TextViewUtils.TextViewTypes.EDIT_TEXT);
                CommonUtils.setTextViewStyle(this, esCheckBox, TextViewUtils.TextViewTypes.EDIT_TEXT);

                Bundle extras = getIntent().getExtras();
                // getBoolean reads a missing key as false, so a caller that omits a key starts
                // that box unchecked.
                if (extras != null) {
                    boolean checked = extras.getBoolean("sm_key_is_checked");
                    smCheckBox.setChecked(checked);

                    // esCheckBox is restored only when isEmailSubscribeRequired returns true;
                    // otherwise it keeps its layout default, which is still what onBackPressed
                    // returns.
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isEmailSubscribeRequired()) {
                        checked = extras.getBoolean("es_key_is_checked");
                        esCheckBox.setChecked(checked);
                    }

                    checked = extras.getBoolean("tou_key_is_checked");
                    touCheckBox.setChecked(checked);

                }

                webViewLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                isWebViewLoaded = true;
            } else {

                // In the fallback form, LinkMovementMethod together with setClickable makes the
                // links in the HTML terms text respond to taps.
                termsTextView.setText(Html.fromHtml(getString(R.string.terms_of_use_text),Html.FROM_HTML_MODE_LEGACY));
                termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
                termsTextView.setClickable(true);
                textLayout.setVisibility(View.VISIBLE);
                webViewLayout.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the framework action bar and uses the layout's own title bar instead; its back button
     * goes through onBackPressed, so it returns the same result as the system back key.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        final TextView actionTextView = (TextView) findViewById(R.id.action_bar_title);

        CommonUtils.setTextViewStyle(getApplicationContext(), actionTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionTextView.setText(CommonUtils.getFormattedText(getString(R.string.terms_of_use_title)));

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionTextView.setAllCaps(true);
        }

        ImageButton cancelImageButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        cancelImageButton.setOnClickListener(v -> onBackPressed());

    }

    @Override
    public void onBackPressed() {
        // The result code is always RESULT_OK; in the text form the Intent carries no extras, so
        // the absence of the keys is what marks that form to the caller.
        Intent intent = new Intent();
        if (isWebViewLoaded) {
            intent.putExtra("sm_key_is_checked", smCheckBox.isChecked());
            intent.putExtra("tou_key_is_checked", touCheckBox.isChecked());
            intent.putExtra("es_key_is_checked", esCheckBox.isChecked());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home also goes through onBackPressed, so the result is set before the screen
                // finishes.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // Make screen in up transition animation
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        // Make screen in up transition animation
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Because onBackPressed ends in finish, every exit path here gets the back animation.
     */
    @Override
    public void finish() {
        super.finish();

        // Make screen in back transition animation
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
