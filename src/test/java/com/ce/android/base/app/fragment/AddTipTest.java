package com.ce.android.base.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job: the cart's tip. A percentage picked from the options becomes the order's tip, that share
 * of the subtotal, and the total the cart shows includes it.
 */
public class AddTipTest extends BackendTest {

    @Test
    public void pickedPercentageSetsTipAndTotal() {
        OrderManager.getOrderManagerInstance().clearInstance();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddTipFragment tip = new AddTipFragment();
        tip.setTipPercentageOptions(new int[]{10, 15, 20});
        int[] changes = new int[1];
        tip.setData(24.50, () -> changes[0]++);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tip).commitNow();
        ShadowLooper.idleMainLooper();

        RadioButton fifteen = (RadioButton) ((ViewGroup) tip.requireView()).getChildAt(2);
        assertEquals("15%", fifteen.getText().toString());
        fifteen.performClick();

        assertEquals(1, changes[0]);
        assertEquals(3675, OrderManager.getOrderManagerInstance().getTipAmount());
        assertEquals(3.675, OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), 1e-9);
    }
}
