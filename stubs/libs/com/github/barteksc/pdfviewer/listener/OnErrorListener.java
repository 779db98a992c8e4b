package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in (android-pdf-viewer is not served): told why a document could not be loaded.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
