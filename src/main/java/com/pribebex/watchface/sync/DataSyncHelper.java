package com.pribebex.watchface.sync;

import android.content.Context;

import com.welderex.wear.Observable;
import com.unisoc.watchtool.OnGetDeviceIDListener;
import com.unisoc.watchtool.OnInstallWatchFinishListener;
import com.unisoc.watchtool.UnisocWatchConFacade;

/**
 * Wraps UnisocWatchConFacade. registConneted must run first; until then facade and deviceId are
 * null.
 */
public class DataSyncHelper {
    private static final String TAG = DataSyncHelper.class.getSimpleName();
    private Context context;
    private volatile UnisocWatchConFacade facade;
    private boolean enable = true;
    private long currentTime = System.currentTimeMillis();
    private String deviceId;

    private DataSyncHelper() {

    }

    private static class SingleInstance {
        private static DataSyncHelper INSTANCE = new DataSyncHelper();
    }

    public static DataSyncHelper getInstance() {
        return SingleInstance.INSTANCE;
    }


    /**
     * Runs off the caller's thread. deviceId stays null until onGetDeviceIDSucess fires, and
     * onFailed leaves it unchanged.
     */
    private void registDeviceListener() {
        new Thread(() -> {
            try {
                // give the facade created in registConneted time to initialise
                Thread.sleep(3_000);
                facade.GetDeviceID(new OnGetDeviceIDListener() {

                    @Override
                    public void onFailed(String err) {

                    }

                    @Override
                    public void onGetDeviceIDSucess(String id) {
                        deviceId = id;
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }


    public interface InstallCallback {
        void fail(String err);

        void success();
    }

    /**
     * Results arrive through the callback. If InstallDial itself throws, the exception is
     * reported through callback.fail.
     */
    public void install(String path, InstallCallback callback) {
        try {
            facade.InstallDial(deviceId, path, new OnInstallWatchFinishListener() {
                @Override
                public void onFailed(String err) {
                    callback.fail(err);
                }

                @Override
                public void onInstallFinish() {
                    callback.success();
                }
            });
        } catch (Exception e) {
            callback.fail(e.toString());
        }


    }

    /**
     * The facade is built on a background thread, so it can still be null when this returns.
     * registDeviceListener is started once it has been built.
     */
    public void registConneted(Context context) {
        this.context = context;
        new Thread(() -> {
            facade = new UnisocWatchConFacade(context);
            registDeviceListener();
        }).start();
    }

    public void unRegistConneted() {
    }

    /**
     * Returns at once; the install starts when the observable is subscribed. It emits the path once
     * the install finishes, or the device's error if it fails. If registConneted has not created
     * the facade yet, the subscriber gets a NullPointerException.
     */
    public Observable install(String path) {
        Observable observable = Observable.create(emitter -> facade.InstallDial(deviceId, path, new OnInstallWatchFinishListener() {
            @Override
            public void onFailed(String err) {
                emitter.onError(new Exception(err));
            }

            @Override
            public void onInstallFinish() {
                emitter.onNext(path);
                emitter.onComplete();
            }
        }));
        return observable;
    }
}
