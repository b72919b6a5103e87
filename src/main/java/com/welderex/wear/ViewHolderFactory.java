/*
 * Contract for an object that creates a View, receives resume, pause and destroy calls, and
 * reports MapController events to a listener.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.View;

public interface ViewHolderFactory {
    public interface ViewListener{
        public void onViewEvent(MapController event);
    }
    public View createView(Context context);
    public void onResume();
    public void onPause();
    public void onDestroy();
    public void setListener (ViewListener listener);
}
