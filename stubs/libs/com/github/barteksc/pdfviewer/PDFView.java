/*
 * Loads without drawing anything: load reads the stream on a new thread, counts page objects by
 * pattern, and reports the count or the error on the main thread. The library instead decodes and
 * draws each page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for android-pdf-viewer's PDFView, which no registry here serves. It draws no pages: it
 * reads the document's stream off the main thread, counts its pages (the /Type /Page objects) and
 * hands the count to the OnLoadCompleteListener on the main thread. A missing stream, a read error
 * or a document without pages is logged and handed to the OnErrorListener instead.
 */
public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {

        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * The default page, spacing, antialiasing and fit policy are ignored here, though the
         * library applies them to the pages it shows.
         */
        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            if (stream == null) {
                fail(new IOException("no document"));
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                int pages = 0;
                try (InputStream in = stream) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    Matcher page = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
                    while (page.find()) {
                        pages++;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "load pdf error", e);
                }
                int count = pages;
                main.post(() -> {
                    if (count == 0) {
                        fail(new IOException("no pages"));
                    } else if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(count);
                    }
                });
            }).start();
        }

        private void fail(Throwable error) {
            Log.e(TAG, "load pdf error", error);
            if (onErrorListener != null) {
                onErrorListener.onError(error);
            }
        }
    }
}
