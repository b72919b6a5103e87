/*
 * Stores a Flutter Play Store deferred component manager, a component name and a loading unit id
 * for use as a Play Core success listener. The three public final fields are set once in the
 * constructor, and the int argument becomes loadingUnitId.
 */
package com.welderex.wear;

import com.google.android.play.core.tasks.OnSuccessListener;

import io.flutter.embedding.engine.deferredcomponents.PlayStoreDeferredComponentManager;

public final class DeferredComponentSuccessListener implements OnSuccessListener {
    public final PlayStoreDeferredComponentManager manager;
    public final String componentName;
    public final int loadingUnitId;

    public DeferredComponentSuccessListener(PlayStoreDeferredComponentManager deferredComponentManager, String componentName, int i) {
        this.manager = deferredComponentManager;
        this.componentName = componentName;
        this.loadingUnitId = i;
    }
}
