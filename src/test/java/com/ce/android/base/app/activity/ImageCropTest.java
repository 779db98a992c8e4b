/*
 * Checks the profile image flow against the test backend. Setup saves a 200 by 100 PNG in the
 * cache directory and opens the settings tab. It then taps the profile photo entry, answers the
 * content picker intent with the file's URI and builds ImageCropActivity from the intent settings
 * starts next. Each test taps done, then reads the backend's first user, the user object cached
 * under user_details_cache and the crop screen's state. The failure case swaps the SDK access
 * token before the upload.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile image crop and upload: settings' profile photo entry picks an image and hands it to
 * ImageCropActivity, whose done uploads the crop.
 */
public class ImageCropTest extends TabHostTest {

    /**
     * Crop screen built in setup; each test taps its done button.
     */
    private ImageCropActivity activity;
    /**
     * The user object put in the app cache; a successful upload is expected to write the new image
     * URL into this same instance.
     */
    private UserDetailsResponse cached;

    /** Ann, signed in with no profile image, picks a 200x100 image from settings. */
    @Before
    public void pickImage() throws Exception {
        cached = new UserDetailsResponse();
        cached.setUserId("user-1");
        IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().put("user_details_cache", cached);
        // The picked image is 200 by 100, so the 100 by 100 upload checked later shows the crop
        // changed its size.
        Bitmap picked = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentHostActivity settings = openTab(R.id.main_tab_settings);
        settings.findViewById(R.id.settings_profile_photo).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the file's URI as the picker result; settings then starts the crop screen, whose
        // intent is read on the next line.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity = Robolectric.buildActivity(ImageCropActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private void done() throws Exception {
        activity.findViewById(R.id.content_image_crop_done_button).performClick();
        // Lets the upload request reach the backend and its response come back before the
        // assertions.
        run();
    }

    @Test
    public void theCroppedImageIsUploadedAndBecomesTheUsersImage() throws Exception {
        done();
        String url = backend.data().withArray("users").get(0).path("userProfileImageUrl").asText();
        // The stored URL is the backend's profile image endpoint for user-1; it is then fetched to
        // check the size of the uploaded bitmap.
        assertEquals(backend.baseUrl() + "/api/users/user-1/profileimage", url);
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(100, uploaded.getWidth());
            assertEquals(100, uploaded.getHeight());
        }
        // The cached user carries the same URL, so screens that read the cache see the new image.
        assertEquals(url, cached.getUserProfileImageUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedUploadShowsAnErrorAndKeepsTheScreen() throws Exception {
        // A token the backend rejects makes the upload fail.
        SDKContext.getContextInstance().setAccessToken("expired-token");
        done();
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        TextView message = dialog.getDialog().findViewById(R.id.custom_alert_dialog_message);
        assertEquals("Error in uploading profile image.", message.getText().toString());
        // The backend stores no image URL for the user, and the crop screen is not finished.
        assertFalse(backend.data().withArray("users").get(0).has("userProfileImageUrl"));
        assertFalse(activity.isFinishing());
    }
}
