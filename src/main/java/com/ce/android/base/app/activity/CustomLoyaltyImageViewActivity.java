/*
 * Shows a single full-screen image with its own back button. On create it makes the image visible
 * and hides the support action bar. The back button and any other finish play the back-transition
 * animation.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;

public class CustomLoyaltyImageViewActivity extends AppCompatActivity {
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_custom_loyalty_image_view);
	        
	        // Get the image-view
	        ImageView imageView = (ImageView) findViewById(R.id.custom_loyalty_image_view);
	        
	        // Make visible again
	        imageView.setVisibility(View.VISIBLE);
	        
	        // Hide the Action-Bar
	        if (getSupportActionBar() != null) {
	        	
	        	getSupportActionBar().hide();
	        }

	        ImageButton backBtn = (ImageButton) findViewById(R.id.action_bar_back_image_button);
	        // The layout supplies its own back button because the action bar is hidden.
	        backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    }
	 
	 	@Override
	    public void finish() {
	    	// The animation runs after super.finish, so it replaces the default exit transition.
	    	super.finish();
	    	//Code for animation to go back to previous screen
	    	CommonUtils.makeScreenBackTransitionAnimation(CustomLoyaltyImageViewActivity.this);
	    }
}
