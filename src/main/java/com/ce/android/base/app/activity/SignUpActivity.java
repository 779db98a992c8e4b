/*
 * Hosts SignUpFragment under the support action bar and returns to StarterActivity on back or
 * Home. Like the sign-in screen, it adds the shared transition animations to every start and
 * finish call.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.util.CommonUtils;

public class SignUpActivity extends AppCompatActivity {
    private static final String TAG = "SignUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Set up the ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent_back_button);

            CommonUtils.centerActionBarTitle(this);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_background_color));
        }

        // Add Sign Up Fragment
        FragmentManager manager = getSupportFragmentManager();
        // Adding the fragment only when none with this tag exists avoids a duplicate after
        // recreation, since saved fragments are restored automatically.
        if(manager.findFragmentByTag("SignUpFragment")==null) {
            manager.beginTransaction()
                    .replace(R.id.activity_sign_up_content_frame, new SignUpFragment(), "SignUpFragment")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Intent startIntent = new Intent(this, StarterActivity.class);
        // CLEAR_TOP removes any activities above an existing StarterActivity in the task and
        // brings that instance forward instead of piling a new one on top; this screen then
        // finishes itself.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home and back share onBackPressed, so both land on StarterActivity.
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
