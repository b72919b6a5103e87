/*
 * Shows a live back-camera preview, saves a photo into the app's external pictures folder, and
 * then opens ImagePreView2Activity with that one image. checkCameraPermission runs when the view
 * is created and again whenever the fragment becomes visible afterwards. With the CAMERA
 * permission it starts the camera; otherwise it shows an explanation dialog and requests the
 * permission. startCamera sets imageCapture, which capturePhoto needs, and binds both use cases to
 * this fragment's lifecycle.
 */
package com.evdevan.xun.feedback.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.ListenableFuture;
import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.beans.Image;
import com.evdevan.xun.feedback.ImagePreView2Activity;
import com.evdevan.xun.utils.ShowAuthUseRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 图片选择页面-拍照
 */
public class FeedbackPhotoFragment extends Fragment {


    @BindView(R.id.camera_view)
    public PreviewView surfacePreview;
    @BindView(R.id.feedback_photo_take)
    public ImageView feedback_photo_take;
    @BindView(R.id.feedback_photo_cancel)
    public ImageView feedback_photo_cancel;

    private ImageCapture imageCapture;
    Dialog permissionDialog;
    /**
     * Becomes true in onCreateView, after the first permission check, and gates the check done on
     * visibility changes.
     */
    private boolean viewCreated = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback_photo,container,false);
        ButterKnife.bind(this,v);
        checkCameraPermission();
        viewCreated = true;
        feedback_photo_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shutter rechecks the permission at press time; without it the whole activity
                // closes instead of trying to capture.
                if (null == getActivity()){
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    capturePhoto();
                }else {
                    getActivity().finish();
                }
            }
        });
        feedback_photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return v;
    }
    /**
     * The request is made through the activity with code 1, so its result goes to the host
     * activity. The explanation dialog is kept so dismissPermissionDialog can close it.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            permissionDialog = ShowAuthUseRequest.showCurDialogUseInfo(getActivity(),
                    getString(R.string.auth_permission_use_1,
                            getString(R.string.phont_auth_title_5),
                            getString(R.string.camera_permission_purpose_1)));
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        }
    }
    public void startCamera(){
        // get blocks until the provider is ready; a failure or interruption is only printed, and
        // the camera stays off.
        ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(getContext());
        try {
            ProcessCameraProvider cameraProvider = listenableFuture.get();
            Preview preview = new Preview.Builder().build();
            imageCapture = new ImageCapture.Builder().build(); // 初始化ImageCapture
            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build();
            try {
                // Releases the use cases bound by an earlier call, since each call builds a new
                // preview and a new capture.
                cameraProvider.unbindAll();
                // Binding to the fragment lets CameraX open and close the camera as the fragment
                // starts and stops.
                Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
                if (preview != null && surfacePreview != null && camera != null) {
                    preview.setSurfaceProvider(surfacePreview.getSurfaceProvider());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private void capturePhoto() {
        // Each file is named by the current time in milliseconds, so each shot gets its own file
        // in the app-specific Pictures folder.
        final File dirFile = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File photoFile = new File(dirFile.getAbsolutePath(), System.currentTimeMillis() + ".jpeg");

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        // The callbacks run on the main executor, so launching the activity and showing the toast
        // happen on the UI thread.
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(getActivity()), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // The saved file is wrapped by its file Uri in a single Image and passed on as a
                // one-item list.
                Uri uri = Uri.fromFile(photoFile);
                Image image = new Image(uri,"",0 ,"","");
                ArrayList list = new ArrayList();
                list.add(image);
                ImagePreView2Activity.launch(getActivity(),list);
            }

            @Override
            public void onError(ImageCaptureException exception) {
                exception.printStackTrace();
                // The activity may be gone by the time the error arrives, so the toast needs this
                // check.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Public so code outside the fragment can close the camera explanation dialog.
     */
    public void dismissPermissionDialog(){
        ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // viewCreated stops a visibility report that comes before onCreateView from reaching the
        // camera and the unbound views.
        if (isVisibleToUser && viewCreated) {
            // Fragment 可见时的操作
            checkCameraPermission();
        }
    }
}
