/*
 * Overwrites the colorMode field of the given Configuration with the supplied value.
 */
package com.welderex.wear;

import android.content.res.Configuration;

public abstract class ColorModeUtil {
    public static void setColorMode(Configuration configuration,int colorMode){
        configuration.colorMode = colorMode;
    }
}
