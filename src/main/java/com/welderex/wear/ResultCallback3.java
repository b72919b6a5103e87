package com.welderex.wear;

import android.content.Intent;
import android.view.View;

/**
 * A list row's click with the screen intent it asks for.
 */
public interface ResultCallback3 {

    void onResult(View view, Intent intent);
}
