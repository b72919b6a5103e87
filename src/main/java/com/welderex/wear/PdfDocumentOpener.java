/*
 * Single-method interface for opening a PDF at a path with a supplied Pdfium core.
 */
package com.welderex.wear;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileNotFoundException;

/**
 * Strategy for opening a PDF document.
 */
public interface PdfDocumentOpener {
    PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String path) throws FileNotFoundException;
}
