/*
 * Holds the identifier of one XML resource as a named constant.
 */
package com.welderex.wear;

public final class R$xml {
    public static final int com_welderex_evdevan_file_paths = 2131951620;

    private R$xml() {
    }
}
