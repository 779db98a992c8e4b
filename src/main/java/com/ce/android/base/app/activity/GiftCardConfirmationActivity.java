/*
 * Shows the formatted gift card number passed in the "gift_card_number" extra and, on Done, sends
 * the user to scan-to-pay, to the gift card view, or simply closes. The "is_from_wallet" extra,
 * read in onCreate, changes both the Done route and finish: when set, Done only closes and the
 * caller receives RESULT_OK. finish, startActivity and startActivityForResult are overridden to
 * add screen transition animations.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;

public class GiftCardConfirmationActivity extends AppCompatActivity {
    private AppConfigResponse appConfig;
    /**
     * Defaults to false when the extra is missing, which selects the scan-to-pay or gift card view
     * route.
     */
    private boolean isFromWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_confirmation_card);
        isFromWallet = getIntent().getBooleanExtra("is_from_wallet", false);
        // Read once here; a null config makes Done skip scan-to-pay.
        appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        initActionBar();
        TextView tvLabelTop = (TextView) findViewById(R.id.tv_label_top);
        CommonUtils.setTextViewStyle(getApplicationContext(), tvLabelTop, TextViewUtils.TextViewTypes.LABELS);
        TextView tvCardNumber = (TextView) findViewById(R.id.tv_gift_card_number);
        CommonUtils.setTextViewStyle(getApplicationContext(), tvCardNumber, TextViewUtils.TextViewTypes.LABELS);
        tvCardNumber.setText(CommonUtils.getFormattedCardNo(getIntent().getStringExtra("gift_card_number"), " "));
        TextView tvLabelBottom = (TextView) findViewById(R.id.tv_label_bottom);
        CommonUtils.setTextViewStyle(getApplicationContext(), tvLabelBottom, TextViewUtils.TextViewTypes.LABELS);
        Button btnConfirmation = (Button) findViewById(R.id.confirmation_done_button);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnConfirmation, TextViewUtils.TextViewTypes.BUTTON);
        btnConfirmation.setOnClickListener(view -> {
            // Scan-to-pay opens only when the config has a scan-to-pay entry that is enabled and
            // the screen was not opened from the wallet; the card number is passed along.
            if (appConfig != null && appConfig.getClientConfig().getScanToPay() != null && appConfig.getClientConfig().getScanToPay().getEnabled() && !isFromWallet) {
                String giftCardNumber = getIntent().getStringExtra("gift_card_number");
                Intent intent = new Intent(GiftCardConfirmationActivity.this, ScanToPayActivity.class);
                intent.putExtra("gift_card_number", giftCardNumber);
                startActivity(intent);
                finish();
            } else {
                // From the wallet, Done only finishes, and finish reports RESULT_OK to the caller.
                if (!isFromWallet) {
                    Intent intent = new Intent(GiftCardConfirmationActivity.this, GiftCardViewActivity.class);
                    // Opens the gift card view flagged to show the default card.
                    intent.putExtra("is_default_gift_card", true);
                    startActivity(intent);
                }
                finish();
            }

        });
    }

    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView title = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), title, TextViewUtils.TextViewTypes.ACTION_BAR);
        title.setText(R.string.gift_card_confirmation_header);
        setTitle(R.string.gift_card_confirmation_header);

        // Upper and lower case are exclusive here; camel case, checked afterwards, overrides
        // either.
        if (CommonUtils.isGiftCardTitleUpperCaseEnabled()) {
            title.setAllCaps(true);
        } else if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
            title.setText(title.getText().toString().toLowerCase());
        }

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            title.setAllCaps(false);
            title.setText(CommonUtils.convertToCamelCase(title.getText().toString()));
        }

        ImageButton backBtn = findViewById(R.id.action_bar_back_image_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image button, the system back key and the Done button all close through
                // the overridden finish.
                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so it is delivered to the caller; outside the
        // wallet flow no result is set.
        if (isFromWallet)
            setResult(Activity.RESULT_OK);
        super.finish();
        // Every close of this screen plays the back transition.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this screen plays the up transition, including the Done navigation.
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

}
