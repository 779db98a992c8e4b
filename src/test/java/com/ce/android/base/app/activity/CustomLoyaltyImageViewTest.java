package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ce.android.base.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: custom loyalty image (CustomLoyaltyImageViewActivity): the image shows and back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLoyaltyImageViewTest {

    @Test
    public void showsTheImageAndBackClosesIt() {
        CustomLoyaltyImageViewActivity activity = Robolectric.buildActivity(CustomLoyaltyImageViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomLoyaltyImageViewActivity.class)).setup().get();
        ImageView image = activity.findViewById(R.id.custom_loyalty_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        activity.findViewById(R.id.action_bar_back_image_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
