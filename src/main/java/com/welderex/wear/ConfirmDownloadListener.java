package com.welderex.wear;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Confirm action of the "download on mobile data?" dialog: downloads the city once the user
 * agrees.
 */
public class ConfirmDownloadListener implements Function0<Unit> {

    private final int mapType;
    private final Context context;
    private final CityItem item;
    private final Listener listener;

    public ConfirmDownloadListener(int mapType, Context context, CityItem item, Listener listener) {
        this.mapType = mapType;
        this.context = context;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        return OfflineMapUtil.downloadCity(mapType, context, item, listener);
    }
}
