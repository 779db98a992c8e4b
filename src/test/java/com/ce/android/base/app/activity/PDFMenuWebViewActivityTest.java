package com.ce.android.base.app.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.ce.android.base.app.R;
import com.ce.sdk.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDF menu (PDFMenuWebViewActivity, opened from the home) downloads the client's PDF menu
 * from the backend; the progress dialog closes once the viewer reports the page count.
 */
public class PDFMenuWebViewActivityTest extends BackendTest {

    @Before
    public void downloadInStep() {
        // The download runs as the activity starts, so the viewer gets its stream on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the PDF menu from the home's entry, which the brand's pdf_menu_path shows. */
    private Dialog open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View entry = main.findViewById(R.id.main_pdf_menu);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Robolectric.buildActivity(PDFMenuWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The viewer reads the stream on its own thread and reports on the main one. */
    private static void awaitClosed(Dialog progress) throws InterruptedException {
        for (int i = 0; i < 250 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void thePdfMenuIsDownloadedAndItsPagesCounted() throws Exception {
        awaitClosed(open());
    }

    @Test
    public void aMenuTheServerDoesNotHaveClosesTheProgress() throws Exception {
        // Without catalogs the backend answers 404: the viewer reports an error instead of pages.
        backend.data().with("catalogs").removeAll();
        awaitClosed(open());
    }
}
