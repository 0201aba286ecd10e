/*
 * Changes ViewPager's child-scroll check so a PDFView child answers from its page index rather
 * than its scroll offsets; any other view uses the default check.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * ViewPager that lets a PDFView scroll horizontally until its first or last page before paging.
 */

public class ViewPagerWithPdfView extends ViewPager {

    public ViewPagerWithPdfView(Context context) {
        super(context);
    }

    public ViewPagerWithPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof PDFView) {
            if (dx > 0) {
                // A positive dx drags toward the previous page; on page 0 this returns false and
                // the pager takes the gesture.
                return ((PDFView) v).getCurrentPage() != 0;
            } else if (dx < 0) {
                PDFView pdfView = (PDFView) v;
                // With 5 pages, page 4 gives 4 < 4, which is false, so the pager moves on; a dx of
                // 0 falls through to the default check.
                return pdfView.getCurrentPage() < pdfView.getPageCount() - 1;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
