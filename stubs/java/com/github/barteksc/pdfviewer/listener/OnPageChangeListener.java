/*
 * Stand-in for android-pdf-viewer 1.x (com.github.barteksc.pdfviewer; its pdfium renderer is an
 * Android native library), written for this build with the members the app calls: it draws no
 * page, but load() reads the PDF file and reports its real page count, as the viewer does.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** page starts at 1. */
    void onPageChanged(int page, int pageCount);
}
