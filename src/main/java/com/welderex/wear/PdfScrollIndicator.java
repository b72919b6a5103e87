/*
 * Contract for a scroll indicator attached to a PDFView, covering layout setup, scroll and page
 * updates, and showing and hiding.
 */
package com.welderex.wear;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfScrollIndicator {

    void detach();

    void setScroll(float position);

    void setPageNum(int pageNum);

    void show();

    void scheduleHide();

    void hide();

    void setupLayout(PDFView pdfView);
    boolean isDisplayed();

}
