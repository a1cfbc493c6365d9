/*
 * Stand-in for the PDF viewer library's PDFView, which no package registry reachable here serves.
 * It renders nothing: the configurator takes the settings the guide screens pass and ignores them,
 * and its closing load() opens the Uri through the content resolver, reads the PDF and counts its pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /**
     * Counts pages by matching page objects in the raw text, not by parsing as the library does.
     * The \b keeps the /Type /Pages tree node out, so a one-page file with both counts 1.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** Pages of the loaded document, 0 before a load or when the file is no PDF. */
    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final Uri uri;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator pages(int... pageNumbers) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public Configurator showPageWithAnimation(boolean showPageWithAnimation) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            return this;
        }

        /** Loads the document; one that can't be opened or read leaves 0 pages. */
        public void load() {
            // Runs on the calling thread and only prints a failure, unlike the library, which
            // loads in the background and passes errors to the onError listener.
            pageCount = 0;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
                if (text.startsWith("%PDF-")) {
                    Matcher pages = PAGE.matcher(text);
                    while (pages.find()) {
                        pageCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }
    }
}
