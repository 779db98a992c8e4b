package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.model.CustomActionBarResource;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * This is the class , which is used to use Custom ActionBar or to setup Default ActionBar
 *
 * @class CustomActionBarActivity
 */
public class CustomActionBarActivity extends BaseActivity {

    /**
     * ActionBar CharSequence
     **/
    protected CharSequence mTitle;

    /**
     * Check Flag to check whether Custom action-bar is set or not?
     **/
    private boolean isUsingCustomActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles change the support action bar only while the custom bar is not in use;
        // otherwise they are ignored. title must be non-null, and a String when camel-case is
        // enabled, because it is cast.
        if (!isUsingCustomActionBar && getSupportActionBar() != null) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                title = CommonUtils.convertToCamelCase((String) title);
            }
           // The menu title is displayed without being kept in mTitle; every other title is stored
           // in mTitle.
           if (getString(R.string.title_menu).equalsIgnoreCase(title.toString())) {
                getSupportActionBar().setTitle(title);
            } else {
                Log.d("MyActionBar","setTitle: #3 "+title);
               mTitle = title;
                getSupportActionBar().setTitle(mTitle);
            }
        }
    }

    /**
     *
     * This is used to
     * Apply Default ActionBar to the screen
     *
     *
     */
    public void setActionbar() {
        // Clearing the flag lets later setTitle calls take effect again.
        Log.d("MyAction","setActionbar: #setActionbar ");
        // Apply Default ActionBar
        isUsingCustomActionBar = false;

        // Get the ActionBar
        ActionBar actionBar = getSupportActionBar();

        // Check ActionBar object is NULL or Not
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // A transparent colour as the icon leaves no visible icon.
            actionBar.setIcon(R.color.transparent);
            // Center-Up ActionBar Title
            CommonUtils.centerActionBarTitle(this, 55);
            actionBar.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.background_gradiant_actionbar));
        } else {
            // Without an action bar nothing is applied; the problem is only logged.
            Log.v(this.getClass().getSimpleName(),
                    "Unable to load the actionbar.");
        }
    }

    /**
     *
     * This is used to
     * Apply Custom ActionBar to the screen
     *
     *
     */
    public void setCustomActionBar(
            final CustomActionBarListener listener) {
        Log.d("MyAction","setActionbar: #setCustomActionBar ");
        // Notify has set custom action bar
        isUsingCustomActionBar = true;

        // Get the ActionBar
        ActionBar actionBar = getSupportActionBar();

        // Check ActionBar object is NULL or Not
        if (actionBar != null) {
            // Disable Title in ActionBar
            actionBar.setDisplayShowTitleEnabled(false);

            // Disable home icon and back button for ActionBar
            actionBar.setDisplayShowHomeEnabled(false);

            // Title, home icon and up button are all turned off so the custom view alone fills the
            // bar.
            actionBar.setDisplayHomeAsUpEnabled(false);

            // Enable custom view for ActionBar
            actionBar.setDisplayShowCustomEnabled(true);

            // Center-Up ActionBar Title
            CommonUtils.centerActionBarTitle(this, 55);

            // Inflate ActionBar View
            final View actionbarView = getLayoutInflater().inflate(R.layout.action_bar_custom_layout_material, null);

            // Get the Custom layout-params
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

            // Set view to ActionBar
            actionBar.setCustomView(actionbarView, layout);

            // Get the Action-Bar Button from the custom layout
            final ImageView leftImageView = (ImageView) actionbarView.findViewById(R.id.action_bar_action_left);
            final ImageView rightImageView = (ImageView) actionbarView.findViewById(R.id.action_bar_action_right);
            final ImageView centerImageView = (ImageView) actionbarView.findViewById(R.id.action_bar_center_logo);
            final TextView titleTextView = (TextView) actionbarView.findViewById(R.id.action_bar_center_title);
            // Apply font style for Text
            CommonUtils
                    .setTextViewStyle(
                            getApplicationContext(),
                            titleTextView,
                            TextViewUtils.TextViewTypes.ACTION_BAR);
            // Add Listener to the Button
            leftImageView.setOnClickListener(new View.OnClickListener() {
                // With a null listener, taps on either image do nothing.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This will notify the activity which use this
                        // ActionBar
                        listener.onCustomActionBarLeftButtonClicked();
                    }
                }
            });

            rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This will notify the activity which use this
                        // ActionBar
                        listener.onCustomActionBarRightButtonClicked();
                    }
                }
            });
            // Get the images from Application Object
            CustomActionBarResource resource = IncentivioAplication
                    .getIncentivioAplicationInstance()
                    .getCustomActionBarResource();
            // Check object is not NULL
            if (resource != null) {
                // Apply it to ImageButton
                leftImageView.setImageResource(resource
                        .getActionLeftImageResource());
                // A resource supplies all three images. Without one, only the left and center
                // images get defaults and the right image keeps its layout drawable.
                rightImageView.setImageResource(resource
                        .getActionRightImageResource());
                centerImageView.setImageResource(resource
                        .getActionCenterImageResource());

                // Set Background for ActionBar
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gradiant_actionbar));

            } else {

                // Apply Default resources to Images from local device
                leftImageView.setImageResource(R.drawable.menu_icon);
                centerImageView.setImageResource(R.drawable.ic_launcher);

                // Set Background for ActionBar
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gradiant_actionbar));
            }
        } else {
            Log.v(this.getClass().getSimpleName(), "Unable to load the custom actionbar.");
        }
    }

    /**
     *
     * @interface CustomActionBarListener
     * Listener is for the Action-Bar Button-Click
     */
    public interface CustomActionBarListener {
        /**
         * Implemented by screens that call setCustomActionBar to react to its two buttons.
         */
        public void onCustomActionBarLeftButtonClicked();

        public void onCustomActionBarRightButtonClicked();
    }

}
