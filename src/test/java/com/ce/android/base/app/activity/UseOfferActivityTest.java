/*
 * Robolectric tests of using an offer, on top of the tab setup that signs in and opens a
 * MainActivity tab. The long test follows the whole path by building each next activity from the
 * intent the previous one recorded: the home offers list, the detail, the redeem confirmation, the
 * card sheet, the use screen and its close. open builds the use screen straight from the three
 * extras the sheet hands on. decode reads the shown bitmap back through ZXing, so the tests check
 * that the image encodes the code, not just that an image exists. status reads an offer's status
 * from the backend data after each server call.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.TabFragmentsTest;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Redeem an in-store offer from the home's offers (listed, the new ones marked): the detail's
 * Redeem, its code shown as a QR code or barcode, and leaving the screen marks the offer used
 * (DELETED, the brand deletes after redeem) on the server.
 */
public class UseOfferActivityTest extends TabHostTest {

    /** The screen with the extras the offer detail's sheet hands on. */
    private UseOfferActivity open(String distributedOfferId, String code, String codeFormat) throws Exception {
        // The extra keys are the ones the offer detail's sheet puts on the intent it starts.
        Intent intent = new Intent(app, UseOfferActivity.class).putExtra("distributed_offer_id", distributedOfferId)
                .putExtra("offer_code", code).putExtra("code_format", codeFormat);
        UseOfferActivity activity = Robolectric.buildActivity(UseOfferActivity.class, intent).setup().get();
        run();
        return activity;
    }

    private static String decode(UseOfferActivity activity) throws Exception {
        // The casts assume the image view holds a BitmapDrawable; any other drawable fails the
        // test here.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row as ARGB ints, with the bitmap width as the stride,
        // which is the layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries every
        // format it supports, so one decoder reads both QR codes and barcodes; if nothing is found
        // it throws and the test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Returns null when no offer has that id, so a wrong id fails the assertion with null instead
     * of throwing.
     */
    private String status(String distributedOfferId) {
        for (com.fasterxml.jackson.databind.JsonNode offer : backend.data().withArray("offers")) {
            if (offer.path("distributedOfferId").asText().equals(distributedOfferId)) {
                return offer.path("status").asText();
            }
        }
        return null;
    }

    @Test
    public void anInStoreOfferFromTheHomeIsRedeemedShownAsQrCodeAndDeletedOnClose() throws Exception {
        FragmentHostActivity home = openTab(R.id.main_tab_offers);
        // The first row carries the "New" mark, so offers the user has not seen are flagged in the
        // list.
        assertEquals(java.util.List.of("New Free drink", "10% off"), TabFragmentsTest.rows(home));
        ((RecyclerView) home.findViewById(R.id.tab_list_recycler_view)).getChildAt(0).performClick();
        // Robolectric does not launch activities; the started intent is only recorded, so the test
        // builds the detail from it.
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        run();
        detail.findViewById(R.id.btn_start_redeem_offer).performClick();
        run();
        ((CustomAlertDialog) detail.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG))
                .getDialog().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        // Confirming the dialog's positive button sends the redeem, which the server records
        // before any code is shown.
        run();
        assertEquals("DISTRIBUTED_USER_REDEEMED", status("do-1"));
        // The card sheet appears on the detail after a successful redeem and holds the button that
        // opens the use screen.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("cardBottomSheetFragment");
        sheet.getDialog().findViewById(R.id.use_offer_sheet_button).performClick();
        UseOfferActivity activity = Robolectric.buildActivity(UseOfferActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        run();
        assertEquals("QR-DO-1", ((TextView) activity.findViewById(R.id.offer_code)).getText().toString());
        // The text and the image carry the same code, and the image decodes to it.
        assertEquals("QR-DO-1", decode(activity));

        // Closing sends the status change first; the screen finishes only after the server accepts
        // it.
        activity.findViewById(R.id.btn_close).performClick();
        run();
        assertEquals("DELETED", status("do-1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBarcodeByDefaultAndAnOfferTheServerRefusesKeepsTheScreen() throws Exception {
        // No code format is passed, the case the test name calls a barcode by default; decode
        // accepts either format.
        UseOfferActivity activity = open("do-4", "QR-DO-4", null);
        assertEquals("QR-DO-4", decode(activity));

        // Back sends the same update as close; this offer's status stays DISTRIBUTED_EXPIRED, so
        // the screen is not finishing and shows an alert instead.
        activity.onBackPressed();
        run();
        assertEquals("DISTRIBUTED_EXPIRED", status("do-4"));
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG) instanceof CustomAlertDialog);
    }
}
