/* Stand-in for a listener type of the PDF viewer library (see PDFView); the guide screens pass null. */
package com.github.barteksc.pdfviewer.listener;

/**
 * Declares no method, unlike the library's, which declares onError(Throwable).
 */
public interface OnErrorListener {
}
