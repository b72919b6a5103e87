/*
 * Keeps a floating view that bound clients show or hide, and that opens a chosen activity when
 * tapped. A client binds, gets the service through LocalBinder, then calls showFloatingView,
 * hideFloatingView or setTargetActivity. The view is built in onCreate and dropped in onDestroy,
 * so after that the show, hide and click paths do nothing.
 */
package com.evdevan.xun.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import com.evdevan.xun.activitys.VideoCallActivity2;
import com.evdevan.xun.views.VoiceFloatingView;

public class VoiceFloatingService extends Service {
    private IBinder binder = new LocalBinder();
    private VoiceFloatingView floatingView;
    /**
     * This is read when the view is tapped, not in onCreate, so a setTargetActivity call made
     * after creation still changes which activity a tap opens.
     */
    Class targetActivity=VideoCallActivity2.class;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = new VoiceFloatingView(this);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceFloatingService.this, targetActivity);
                // A service is not an activity context, so startActivity needs the new-task flag
                // to launch from here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if(floatingView!=null){
                    floatingView.hide();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if(floatingView!=null){
            floatingView.hide();
        }
        floatingView=null;
        super.onDestroy();
    }

    public void showFloatingView() {
        if (floatingView != null) {
            floatingView.show();
        }
    }
    public void hideFloatingView() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    public class LocalBinder extends Binder {
        public VoiceFloatingService getService(){
            return VoiceFloatingService.this;
        }
    }

    public void setTargetActivity(Class targetActivity){
        this.targetActivity=targetActivity;
    }
}
