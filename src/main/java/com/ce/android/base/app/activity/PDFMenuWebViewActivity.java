/*
 * Shows a PDF menu: it downloads the file from the brand-configured URL on a background task and
 * renders it with a PDFView. onCreate opens a blocking progress dialog and starts
 * RetrivePDFStream. The task returns a buffered stream only for an HTTP 200 response and null
 * otherwise. onPostExecute hands that stream to the viewer, and the viewer's load or error
 * callback closes the stream and dismisses the dialog. The progressDialog field is the shared
 * state: null means no dialog is showing.
 */
package com.ce.android.base.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFMenuWebViewActivity extends CustomActionBarActivity {

    PDFView pdfView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_menu);
        setTitle(getResources().getString(R.string.navigation_drawer_item_pdf_menu_text));

        // This is the framework action bar, not the support one, and it may be null depending on
        // the theme.
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // The URL is wrapped in a one-element array because AsyncTask.execute takes varargs;
        // doInBackground reads index 0.
        String[] strings = new String[1];
        strings[0] = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPDFMenuUrl();

        // The dialog is not cancelable and is only dismissed from the viewer's load-complete or
        // error callback.
        showProgressDialog();

        new RetrivePDFStream().execute(strings);
    }

    /**
     * The null check keeps a second call from stacking a second dialog.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(R.string.progress_dialog_default_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        // Skipped while finishing; onDestroy then dismisses the dialog instead.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window. Nulling the field
        // makes later viewer callbacks do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar back button action here
        switch (item.getItemId()) {
            case android.R.id.home:
                // go up to the parent activity
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An inner class, so it reads pdfView and calls the activity's dialog methods directly.
     */
    class RetrivePDFStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // A non-200 response disconnects and leaves the stream null. An IOException also
                // yields null, and null is passed on to the viewer.
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(final InputStream inputStream) {
            // Runs on the UI thread. Rendering starts at page 0 with 12 units of spacing between
            // pages, and pages are fitted to the view's width.
            pdfView.fromStream(inputStream)
                    .defaultPage(0)
                    .spacing(12)
                    .enableAntialiasing(true)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            closeStream(inputStream);
                            stopProgressDialog();
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            closeStream(inputStream);
                            stopProgressDialog();
                        }
                    })
                    .load();
        }

        /**
         * Accepts null and ignores close failures, because the stream is no longer needed once the
         * viewer has reported.
         */
        private void closeStream(InputStream stream) {
            if (stream == null) {
                return;
            }
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

}
