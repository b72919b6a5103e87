/*
 * Assigns the given array to the editor's contentMimeTypes field unchanged.
 */
package com.welderex.wear;

import android.view.inputmethod.EditorInfo;

public abstract class InputMimeTypes {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] types) {
        editorInfo.contentMimeTypes = types;
    }
}
