/*
 * Declares one callback that receives a bound item view and its position.
 */
package com.welderex.wear;

import android.view.View;

public interface ViewPositionCallback {
   void onItemBound(View itemView, int position);
}
