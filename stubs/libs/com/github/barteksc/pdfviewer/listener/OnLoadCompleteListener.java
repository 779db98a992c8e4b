package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in (android-pdf-viewer is not served): told the page count once a document is read.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
