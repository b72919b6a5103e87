/*
 * Holds the integer identifiers of seven dimension resources as named constants; the five
 * pickerview_ entries have consecutive values 2131165759 to 2131165763, unlike the first two.
 */
package com.welderex.wear;

public final class R$dimen {
    public static final int detail_text_margin = 2131165369;
    public static final int indicator_size = 2131165418;
    public static final int pickerview_textsize = 2131165759;
    public static final int pickerview_topbar_btn_textsize = 2131165760;
    public static final int pickerview_topbar_height = 2131165761;
    public static final int pickerview_topbar_padding = 2131165762;
    public static final int pickerview_topbar_title_textsize = 2131165763;

    private R$dimen() {
    }
}
