/*
 * Holds the CameraX ProcessCameraProvider as LiveData, so UI code can observe it and it outlives
 * configuration changes along with the ViewModel. The first getProvider call creates the LiveData
 * and starts the asynchronous provider lookup. Later calls return that same LiveData, which gets
 * its value when the lookup completes.
 */
package app.camera;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class CameraProviderViewModel extends AndroidViewModel {
    private MutableLiveData<ProcessCameraProvider> providerData;
    /**
     * The listener fires only after the future completes, so get() returns at once here. A failed
     * or interrupted lookup is swallowed, and the LiveData then never gets a value.
     */
    private void setProvider(ListenableFuture<ProcessCameraProvider> future) {
        try {
            providerData.setValue(future.get());
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }
    public CameraProviderViewModel(@NonNull Application application) {
        super(application);
    }
    public LiveData<ProcessCameraProvider> getProvider() {
        if (providerData == null) {
            providerData = new MutableLiveData<>(); //Init MutableLiveData
            final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getApplication());
            // The main executor runs the listener on the main thread, which setValue requires.
            future.addListener(() -> setProvider(future), ContextCompat.getMainExecutor(getApplication()));
        }
        return providerData;
    }
}
