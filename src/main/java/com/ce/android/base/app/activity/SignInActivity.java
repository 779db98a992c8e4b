/*
 * Hosts SignInFragment under a custom title bar and sends the user to StarterActivity on any back
 * action. The framework action bar is hidden, and the layout's own title and back button are
 * styled and wired in initActionBar. Every start and finish call adds the shared screen transition
 * animation.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

public class SignInActivity extends AppCompatActivity {
    private static final String TAG = "SignInActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initActionBar();

        // Add Sign In Fragment
        FragmentManager manager = getSupportFragmentManager();
        // The tag lookup stops a recreated activity, whose fragments the FragmentManager restores,
        // from stacking a second SignInFragment on top.
        if(manager.findFragmentByTag("SignInFragment") == null) {
        manager.beginTransaction()
                .replace(R.id.activity_sign_in_content_frame, new SignInFragment(),"SignInFragment")
                .commit();
        }
    }

    private void initActionBar() {
        // Hide Old Action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Set Action bar Title
        final TextView actionTextView = (TextView) findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionTextView.setText(getString(R.string.sign_in_title));
        if(CommonUtils.isUpperCaseTitlesEnabled()) {
            actionTextView.setAllCaps(true);
        }

        // Action bar Back button listener
        ImageButton cancelImageButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        // The custom back button shares onBackPressed with the system back key and the Home item.
        cancelImageButton.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        Intent startIntent = new Intent(this, StarterActivity.class);
        // Back does not pop to an earlier screen: it starts a new StarterActivity carrying this
        // flag and then finishes this one.
        startIntent.putExtra("is_auto_sign_in_skip", true);
        startActivity(startIntent);
        finish();
        // Called after startActivity and finish, whose overrides each request an animation, so
        // this slide-right pair is the last one requested for the transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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

    @Override
    public void finish() {
        super.finish();

        // Make screen in back transition animation
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

}
