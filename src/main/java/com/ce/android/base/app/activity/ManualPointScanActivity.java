/*
 * Lets the user type a code by hand instead of scanning it. Proceed checks that the field is not
 * empty, then starts ScanProductResultActivity with the code under the "checkInCode" extra and
 * finishes itself, so going back from the result skips this screen. The action bar's home button
 * finishes the screen, and every start or finish plays the shared up or back transition.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.Validator;

public class ManualPointScanActivity extends Activity {

	
	private Button proceedButton;
	private TextView codeTextView;
	private static final String TAG = ManualPointScanActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_point_scan);
		CommonUtils.setupSurface((LinearLayout)findViewById(R.id.manualPointScanRootView), ManualPointScanActivity.this);
		codeTextView = (TextView)findViewById(R.id.code);
		proceedButton = (Button)(findViewById(R.id.operationButton));
		proceedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = String.valueOf(codeTextView.getText());
				// Empty input marks the field with an error and starts nothing.
				if(Validator.isEmpty(code)){
					codeTextView.setError("Please enter code");
				}else{
					Log.d(TAG, "Manually enter code : ["+code+"]");
					Intent i = new Intent(ManualPointScanActivity.this, ScanProductResultActivity.class);
					i.putExtra("checkInCode", code);
					startActivity(i);
					finish();
				}
			}
		});
		// Make the actionbar home button enable
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// A transparent icon takes the place of the app icon. With home and logo display turned
		// off below, only the up affordance and the centered title remain.
		getActionBar().setIcon(R.drawable.transparent_back_button);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_background_color));
		setTitle(R.string.scan_points_page_header);
		CommonUtils.centerActionBarTitle(this,40);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Up navigation just finishes, the same as the back key, without setting a result.
		case android.R.id.home:
			// Perform the home operation.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

	@Override
	public void startActivity(Intent intent) {
		// Both start overrides play the up transition. The startActivity call in the Proceed
		// listener goes through this override, so it animates too.
		super.startActivity(intent);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}
	
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		CommonUtils.makeScreenBackTransitionAnimation(this);

	}

}
