/*
 * Stand-in for android-pdf-viewer 1.x (com.github.barteksc.pdfviewer; its pdfium renderer is an
 * Android native library), written for this build with the members the app calls: it draws no
 * page, but load() reads the PDF file and reports its real page count, as the viewer does.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Pages are numbered from 0 by getCurrentPage and from 1 by defaultPage and the page change
 * listener, as in the viewer's 1.x API. Loading reports on the main thread, after the call.
 */
public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();

    private int currentPage;
    private int pageCount;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Shows a page, counted from 1. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page - 1, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
        }
        invalidate();
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Swipe, double tap, vertical swipe and minimap settings are ignored here; the viewer
         * applies them.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** On success shows defaultPage, then calls onLoad; on failure logs and calls nothing. */
        public void load() {
            PDFView.this.currentPage = 0;
            PDFView.this.pageCount = 0;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            int count;
            try {
                // The file is read and counted on the calling thread, while the viewer decodes the
                // document in the background.
                count = countPages(Files.readAllBytes(file.toPath()));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "load pdf error", e);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                pageCount = count;
                jumpTo(defaultPage);
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(count);
                }
            });
        }
    }

    // ---- page count, read from the PDF's page tree ----

    private static final Pattern PAGES_COUNT = Pattern.compile(
            "/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    /**
     * The /Count of the page tree's root (the largest of the /Pages nodes), or else the number of
     * /Page objects; objects packed in compressed object streams are read too.
     */
    static int countPages(byte[] pdf) {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IllegalArgumentException("Not a PDF file");
        }
        StringBuilder all = new StringBuilder(text);
        int index = 0;
        while ((index = text.indexOf("stream", index)) >= 0) {
            if (index >= 3 && text.startsWith("end", index - 3)) {
                index += 6;
                continue;
            }
            int dataStart = index + 6;
            if (dataStart < text.length() && text.charAt(dataStart) == '\r') {
                dataStart++;
            }
            if (dataStart < text.length() && text.charAt(dataStart) == '\n') {
                dataStart++;
            }
            int dataEnd = text.indexOf("endstream", dataStart);
            if (dataEnd < 0) {
                break;
            }
            String dictionary = text.substring(Math.max(0, text.lastIndexOf(" obj", index)), index);
            if (dictionary.contains("/ObjStm") && dictionary.contains("/FlateDecode")) {
                all.append('\n').append(inflate(pdf, dataStart, dataEnd - dataStart));
            }
            index = dataEnd + 9;
        }
        int count = 0;
        Matcher pages = PAGES_COUNT.matcher(all);
        while (pages.find()) {
            String value = pages.group(1) != null ? pages.group(1) : pages.group(2);
            count = Math.max(count, Integer.parseInt(value));
        }
        if (count == 0) {
            Matcher page = PAGE.matcher(all);
            while (page.find()) {
                count++;
            }
        }
        if (count == 0) {
            throw new IllegalArgumentException("No page found");
        }
        return count;
    }

    private static String inflate(byte[] data, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // a damaged stream adds nothing
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
