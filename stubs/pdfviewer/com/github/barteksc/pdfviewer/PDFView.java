/*
 * Stand-in for the PDF viewer library's PDFView, which no package registry reachable here serves.
 * It renders nothing: the configurator takes the settings the guide screens pass and ignores them,
 * and its closing a() opens the Uri through the content resolver, reads the PDF and counts its pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.a.a_2;
import com.github.barteksc.pdfviewer.a.b_2;
import com.github.barteksc.pdfviewer.a.c;
import com.github.barteksc.pdfviewer.a.d;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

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

        public Configurator a(int value) {
            return this;
        }

        public Configurator a(boolean value) {
            return this;
        }

        public Configurator b(boolean value) {
            return this;
        }

        public Configurator c(boolean value) {
            return this;
        }

        public Configurator d(boolean value) {
            return this;
        }

        public Configurator e(boolean value) {
            return this;
        }

        public Configurator f(boolean value) {
            return this;
        }

        public Configurator a(String password) {
            return this;
        }

        public Configurator a(a_2 listener) {
            return this;
        }

        public Configurator a(b_2 listener) {
            return this;
        }

        public Configurator a(c listener) {
            return this;
        }

        public Configurator a(d listener) {
            return this;
        }

        /** Loads the document; one that can't be opened or read leaves 0 pages. */
        public void a() {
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
