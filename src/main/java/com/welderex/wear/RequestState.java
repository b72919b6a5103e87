/*
 * Mutable holder pairing an int mode, starting at 1, with optional extras.
 */
package com.welderex.wear;

import android.os.Bundle;

public final class RequestState {
    public int mode = 1;
    public Bundle extras = null;
}
