/*
 * Lets the user pick a payment card type and returns the choice to the calling activity as a
 * result. Visa, Mastercard and other-card taps finish at once with RESULT_OK and an empty intent.
 * An Amex tap reveals a postal code caption, field and next button instead. Next returns RESULT_OK
 * with the entered code under POSTAL_CODE_KEY, so only the Amex path puts that extra in the
 * result.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

public class CardTypeSelectionActivity extends RootActivity implements View
        .OnClickListener {

    private Button nextButton;

    private TextView zipCodeCaptionTextView;

    private EditText zipCodeEditText;

    /**
     * Result extra key for the postal code; it is set only on the next-button path after
     * validation.
     */
    public static final String POSTAL_CODE_KEY = "postal_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated afterwards use it.
        setTheme(com.ce.android.base.app.R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_type_selection);
        CommonUtils.setupSurface(findViewById(R.id.parent_view), this);

        // Initialize action bar
        initActionBar();

        // Visa card tile
        ImageButton visaCardButton = (ImageButton) findViewById(R.id
                .visa_card_selection);
        visaCardButton.setOnClickListener(this);

        // Master card tile
        ImageButton masterCardButton = (ImageButton) findViewById(R.id
                .master_card_selection);
        masterCardButton.setOnClickListener(this);

        // Amex card tile
        ImageButton amexCardButton = (ImageButton) findViewById(R.id
                .amex_card_selection);
        amexCardButton.setOnClickListener(this);

        // Other card tile
        Button otherCardButton = (Button) findViewById(R.id.other_cards_button);
        otherCardButton.setOnClickListener(this);
        CommonUtils.setTextViewStyle(this, otherCardButton, TextViewUtils
                .TextViewTypes.BUTTON);

        // Set content description
        visaCardButton.setContentDescription(getString(R.string
                .accessibility_visa_card));
        masterCardButton.setContentDescription(getString(R.string
                .accessibility_master_card));
        amexCardButton.setContentDescription(getString(R.string
                .accessibility_amex_card));

        // Next button
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        CommonUtils.setTextViewStyle(this, nextButton, TextViewUtils
                .TextViewTypes.BUTTON);

        // action bar title
        TextView actionBarTitleTextView = (TextView) findViewById(R.id
                .action_bar_title);
        CommonUtils.setTextViewStyle(this, actionBarTitleTextView,
                TextViewUtils.TextViewTypes.ACTION_BAR);

        // screen title
        TextView screenTitleTextView = (TextView) findViewById(R.id
                .select_card_title);
        CommonUtils.setTextViewStyle(this, screenTitleTextView,
                TextViewUtils.TextViewTypes.TITLE);

        // Zip code caption
        zipCodeCaptionTextView = (TextView) findViewById(R.id.zip_code_caption);
        CommonUtils.setTextViewStyle(this, zipCodeCaptionTextView,
                TextViewUtils.TextViewTypes.TITLE);

        // Zip code edit text
        zipCodeEditText = (EditText) findViewById(R.id.zip_code);
        CommonUtils.setTextViewStyle(this, zipCodeEditText, TextViewUtils
                .TextViewTypes.EDIT_TEXT);
    }

    /**
     * Method to initialize action bar.
     */
    private void initActionBar() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        TextView actionBarTitleTextView = (TextView) findViewById(R.id
                .action_bar_title);
        actionBarTitleTextView.setText(R.string
                .select_payment_card_type_title);
        setTitle(R.string.select_payment_card_type_title);
        CommonUtils.setTextViewStyle(getApplicationContext(),
                actionBarTitleTextView, TextViewUtils.TextViewTypes.ACTION_BAR);

        // Back image button
        ImageButton backImageButton
                = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Non-Amex choices hide the postal section and return at once; their result intents carry
        // no card type, so the caller cannot tell these three apart.
        if (id == R.id.visa_card_selection) {
            // postal code is needed only in case of AMEX card
            setZipCodeSectionVisibility(false);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.master_card_selection) {
            // postal code is needed only in case of AMEX card
            setZipCodeSectionVisibility(false);
            Intent intentMaster = new Intent();
            setResult(RESULT_OK, intentMaster);
            finish();
        } else if (id == R.id.other_cards_button) {
            // postal code is needed only in case of AMEX card
            setZipCodeSectionVisibility(false);
            Intent intentOther = new Intent();
            setResult(RESULT_OK, intentOther);
            finish();
        } else if (id == R.id.amex_card_selection) {
            // show the postal code entry section upon clicking on AMEX icon.
            setZipCodeSectionVisibility(true);
        } else if (id == R.id.next_button) {
            // The Amex choice returns only after validation passes; on failure the screen stays
            // open with an error shown on the field.
            if (validateZipCode()) {
                Intent zipCodeIntent = new Intent();
                zipCodeIntent.putExtra(POSTAL_CODE_KEY, zipCodeEditText
                        .getText().toString());
                setResult(RESULT_OK, zipCodeIntent);
                finish();
            }
        }
    }

    /**
     * Accepts any non-empty text with no format or length check, so even a single space passes; a
     * null Editable is checked before it is converted to a string.
     */
    private boolean validateZipCode() {
        // Check whether the entered zip code is valid
        if ((zipCodeEditText.getText() == null)
                || (zipCodeEditText.getText().toString().isEmpty())) {
            zipCodeEditText.setError("Please enter valid zip code");
            return false;
        }
        return true;
    }

    /**
     * Shows or hides the caption, field and next button together, so next is only reachable while
     * the field is visible; GONE also frees their layout space.
     */
    private void setZipCodeSectionVisibility(boolean visible) {
        if (visible) {
            zipCodeEditText.setVisibility(View.VISIBLE);
            zipCodeCaptionTextView.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            zipCodeEditText.setVisibility(View.GONE);
            zipCodeCaptionTextView.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }
}
