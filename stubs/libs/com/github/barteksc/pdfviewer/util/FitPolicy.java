package com.github.barteksc.pdfviewer.util;

/**
 * Stand-in (android-pdf-viewer is not served): how pages are fitted to the view.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
