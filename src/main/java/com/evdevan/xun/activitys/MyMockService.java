/*
 * Bound service that hands every client a new plain Binder exposing no methods.
 */
package com.evdevan.xun.activitys;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MyMockService extends Service {
    @Override
    public IBinder onBind(Intent intent) {


        return new Binder();
    }
}
