/*
 * Gets a picture from the gallery or the camera, shows it in a PhotoCropView beneath a
 * CropOverlayView, and saves the crop as a JPEG scaled to the watch's output size. An "action"
 * extra in onCreate chooses the source; onActivityResult then puts the picture into a per-watch
 * temp.jpg, and init decodes it with power-of-two sampling and EXIF rotation before handing it to
 * the crop view. The crop view learns the window position by asking the overlay through
 * ImageBoundsProvider. Confirm writes the scaled crop back over temp.jpg, and the name dialog
 * renames that file to a timestamp and returns name, time and path with RESULT_OK. Back, a
 * cancelled or unknown picker result, and a failed gallery copy finish with result code 9.
 */
package com.evdevan.xun.dialBg;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evdevan.xun.utils.ToastUtil;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.TimeUtil;
import com.welderex.wear.ImageBoundsProvider;
import com.evdevan.xun.utils.photoCrop.PhotoCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CropPreviewActivity extends NormalActivity {

    private PhotoCropView cropView;
    private CropOverlayView overlayView;
    private Button confirmButton;
    private ImageButton changeButton;
    private ImageButton backButton;
    private ContentResolver cr;
    private WatchData watchData;
    private Uri sourceUri = null;
    private Uri resultUri = null;
    Dialog authDialog;

    /**
     * 240 is kept unless onResume finds a two-part device ratio.
     */
    private int outputWidth = 240;//裁剪后图片宽度
    private int outputHeight = 240;//裁剪后图片高度

    /**
     * Images whose longer side exceeds this are decoded at a reduced power-of-two sample size.
     */
    private final int maxDecodeSize = 1024;//最长边

    /**
     * This one file holds, in turn, the camera output or gallery copy, then the cropped result,
     * and is finally renamed to the saved image.
     */
    private File tempFile;//裁剪结果缓存文件

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1 KB chunks until read returns -1; the caller closes both streams.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while (true) {
            bytesRead = input.read(buffer);
            if (bytesRead == -1) break;
            output.write(buffer, 0, bytesRead);
        }
    }

    private void prepareTempFile() {

        // The watch's eid is AES-encrypted and used as a folder name, so each watch gets its own
        // directory under the app's external files directory.
        String devSN = watchData.getEid();
        AESUtil.getInstance();
        String encryptDev = AESUtil.getInstance().encryptDataStr(devSN);

        String filePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "Bralalor/DIAL_LOCAL_BG";
        File dir = new File(filePath + "/" + encryptDev);
        // mkdirs also creates the intermediate folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        tempFile = new File(dir, "/temp.jpg");
        // An empty file is created if missing; a creation failure is only printed.
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            //只解码图片边长，获取图片大小信息
            InputStream input = cr.openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // The first pass reads only the dimensions, which is why the stream is opened twice.
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();

            int originalHeight = onlyBoundsOptions.outHeight;
            int originalWidth = onlyBoundsOptions.outWidth;

            //缩放比为2的幂，使最长边接近maxDecodeSize
            int be = 1;//be=1表示不缩放
            if (originalHeight > maxDecodeSize || originalWidth > maxDecodeSize) {
                // This rounds log2 of the longer side divided by maxDecodeSize to the nearest
                // integer and raises 2 to it; for example, a 4000x3000 image gives log2(3.9),
                // which rounds to 2, so be is 4 and the decode is 1000x750.
                be = (int) Math.pow(2.0, (int) Math.round(Math.log((double) maxDecodeSize / Math.max(originalHeight, originalWidth)) / Math.log(0.5)));
            }

            //比例压缩
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = be;//设置缩放比例
            input = cr.openInputStream(uri);
            Bitmap bit = BitmapFactory.decodeStream(input, null, bitmapOptions);
            input.close();

            ExifInterface exifInterface = new ExifInterface(uri.getPath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            //旋转处理
            Bitmap rotated;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotated = rotateBitmap(bit, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotated = rotateBitmap(bit, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotated = rotateBitmap(bit, 270);
                    break;
                default:
                    // An unrotated image is returned as decoded, and only the rotated cases
                    // recycle the original after copying.
                    return bit;
            }
            bit.recycle();
            return rotated;

        } catch (FileNotFoundException e) {
            LogUtil.e(e.toString());
        } catch (IOException e) {
            LogUtil.e(e.toString());
        }
        return null;
    }

    private Uri fileToUri(String path) {
        Uri uri = null;
        File file = new File(path);
        uri = Uri.fromFile(file);
        return uri;
    }

    private void initViews() {
        cropView = findViewById(R.id.iv_photo);
        overlayView = findViewById(R.id.crop_overlay);
        // The bounds are fetched on each call, so the crop view always sees the overlay's current
        // Edge window.
        cropView.setImageBoundsListener(new ImageBoundsProvider() {
            @Override
            public Rect getImageBounds() {
                return overlayView.getImageBounds();
            }
        });

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name dialog opens only if the crop was written to tempFile.
                if (saveCroppedImage()) {
                    showEditNameDialog();
                }

            }
        });

        changeButton = findViewById(R.id.change);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 9 is the result code this screen returns when nothing was saved.
                setResult(9);
                finish();
            }
        });

    }

    private void takePhoto() {
        prepareTempFile();

        // This authority must match the FileProvider the app declares, or getUriForFile cannot map
        // tempFile.
        String authorities = getMyApp().getPackageName() + ".xun.fileprovider";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The old temp.jpg is removed so the camera writes a new file.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        Uri imgUri = FileProvider.getUriForFile(getMyApp(), authorities, tempFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // The flags let the camera app read and write the content URI that maps to tempFile.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 2 is the camera branch in onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            // Request code 1 is the gallery branch; if no app can handle the intent, nothing
            // happens.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void init() {
        Bitmap bit = loadBitmap(sourceUri);
        BitmapDrawable sourceDrawable = new BitmapDrawable(getResources(), bit);

        //设置图片缩放控制
        float scale = cropView.setMinimumScaleToFit(sourceDrawable);
        // Zoom is capped at three times the fit scale, with the double-tap step at two; for
        // example, a fit scale of 0.5 gives 1.0 and 1.5.
        cropView.setMaximumScale(scale * 3);
        cropView.setMediumScale(scale * 2);

        //设置图片
        cropView.setImageDrawable(sourceDrawable);
    }

    private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap; turns of 90 or 270 degrees swap width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap scaleToOutputSize(Bitmap origin) {
        // 原始图片的宽度和高度
        int inputWidth = origin.getWidth();
        int inputHeight = origin.getHeight();

        // 目标尺寸
        int outputWidth = this.outputWidth;
        int outputHeight = this.outputHeight;

        // 计算缩放比例
        Matrix matrix = new Matrix();
        float scaleX = (float) outputWidth / inputWidth;
        float scaleY = (float) outputHeight / inputHeight;
        // Taking the larger factor makes both sides at least the target; for example, a 1000x800
        // crop to 240x240 uses 0.3 and becomes 300x240, so the output is not cut to the exact
        // size.
        float scale = Math.max(scaleX, scaleY);
        matrix.postScale(scale, scale);

        // 生成缩放后的Bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, inputWidth, inputHeight, matrix, true);

        return scaledBitmap;
    }

    private boolean saveCroppedImage() {

        Bitmap cropped;

        cropped = cropView.getCroppedImage();

        cropped = scaleToOutputSize(cropped);

        new StringBuilder().append("after compressPictureByFixedSize : ").append(cropped.getByteCount());

        FileOutputStream outputStream = null;
        try {
            // The crop overwrites tempFile, so the picture that was loaded is replaced by the
            // 90-quality JPEG result.
            outputStream = new FileOutputStream(tempFile.getPath());
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

        } catch (IOException e) {
            e.printStackTrace();
            // On false the caller skips the name dialog and the activity stays open.
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bitmap is recycled only after compress has written it.
        cropped.recycle();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Rebuilt here because onCreate never sets tempFile, so it is also valid when a recreated
        // activity gets the result.
        prepareTempFile();

        switch (requestCode) {
            case 1://相册
                // Both non-OK branches return code 9, the same code the back button uses.
                if (resultCode == RESULT_CANCELED) {
                    setResult(9);
                    finish();
                } else if (resultCode == RESULT_OK) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = getContentResolver().openInputStream(result.getData());
                        fos = new FileOutputStream(tempFile);
                        copyStream(is, fos);
                        fos.close();
                        is.close();

                        sourceUri = fileToUri(tempFile.getPath());
                        resultUri = fileToUri(tempFile.getPath());

                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        setResult(9);
                        finish();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setResult(9);
                    finish();
                }
                break;
            case 2://自拍
                if (resultCode == RESULT_CANCELED) {
                    setResult(9);
                    finish();
                } else if (resultCode == RESULT_OK) {
                    // The camera has already written into tempFile through EXTRA_OUTPUT.
                    sourceUri = Uri.fromFile(tempFile);
                    resultUri = Uri.fromFile(tempFile);
                    init();
                } else {
                    setResult(9);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);

        cr = getContentResolver();

        // Without a focused watch there is no eid for prepareTempFile, so the screen closes
        // immediately.
        watchData = getMyApp().getCurUser().getFocusWatch();
        if (watchData == null) {
            finish();
            return;
        }

        initViews();

        // Nothing is launched when the saved state has restoreState set; removing the extra keeps
        // a later onCreate with the same intent from launching the picker again.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("restoreState")) {
            String action = getIntent().getStringExtra("action");
            if (action != null) {
                switch (Integer.valueOf(action)) {
                    case 1:
                        getIntent().removeExtra("action");
                        pickFromGallery();
                        break;
                    case 2:
                        getIntent().removeExtra("action");
                        takePhoto();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void showEditNameDialog() {
        BottomEditDialog bottomEditDialog = new BottomEditDialog(this, getString(R.string.WatchDialName),
                BottomEditDialog.TYPE.TYPE_CHAR, getString(R.string.please_input),
                getResources().getDrawable(R.drawable.edit_close));

        bottomEditDialog.setConfirmCallback(confirmStr -> {
            bottomEditDialog.dismiss();

            // The timestamp becomes both the file name and the "time" extra.
            String imgName = TimeUtil.getOrderTime(TimeUtil.getTimeStampLocal());

            String dial_diy = getApplication().getResources().getString(R.string.dial_bg_txt);

            // A null, empty or blank name falls back to the default dial label.
            if (confirmStr == null || confirmStr.isEmpty() || confirmStr.trim().isEmpty()) {
                confirmStr = dial_diy;
            }


            // The dialog is already dismissed at this point, so a name longer than six characters
            // leaves temp.jpg unrenamed and the user must confirm again.
            if (confirmStr != null && confirmStr.length() > 6) {
                ToastUtil.show(this, getString(R.string.name_limited_six_char_length), Toast.LENGTH_SHORT);
                return null;
            }


            File destFile = new File(tempFile.getParentFile(), imgName + ".jpg");

            // The rename moves temp.jpg to the timestamp name in the same per-watch folder.
            boolean rename = tempFile.renameTo(destFile);

            if (rename) {
                Intent it = new Intent(this, DialBgActivity.class);
                it.putExtra("name", confirmStr);
                it.putExtra("time", imgName);
                it.putExtra("img_path", destFile.getAbsolutePath());
                setResult(RESULT_OK, it);
                finish();
            } else {
                // On a failed rename the activity stays open and returns nothing.
                LogUtil.e("rename failed.");
            }
            return null;
        });
        // The right-hand icon clears the text and hides the close icon.
        bottomEditDialog.setRightImgCallback(() -> {
            bottomEditDialog.setEditText("");
            bottomEditDialog.setCloseVisibility(false);
            return null;
        });
        bottomEditDialog.setEditText("");
        bottomEditDialog.setCloseVisibility(false);
        bottomEditDialog.show();
    }

    private void showImageSourceDialog() {
        ArrayList<String> select_tools = new ArrayList<>();
        select_tools.add(getResources().getText(R.string.head_edit_camera).toString());
        select_tools.add(getResources().getText(R.string.head_edit_pics).toString());

            CustomSelectDialogUtil.CustomItemSelectDialogWithTitle(CropPreviewActivity.this,
                    getResources().getText(R.string.dial_bg_dialog_title).toString(), select_tools, new CustomSelectDialogUtil.AdapterItemClickListener() {
                        @Override
                        public void onClick(View v, int pos) {
                            // Position 1 takes the camera path, with a permission check; any other
                            // position opens the gallery.
                            if(pos==1){
                                if(ContextCompat.checkSelfPermission(CropPreviewActivity.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                                    takePhoto();
                                }else{
                                    //申请相机权限
                                    authDialog = ShowAuthUseRequest.showCurDialogUseInfo(CropPreviewActivity.this, getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_5), getString(R.string.camera_permission_purpose_0)));
                                    // authDialog keeps the explanation dialog so the permission
                                    // callback can dismiss it; request code 255 is matched there.
                                    ActivityCompat.requestPermissions(CropPreviewActivity.this, new String[]{Manifest.permission.CAMERA},255);
                                }
                            }else{
                                pickFromGallery();
                            }
                        }
                    },-1, new CustomSelectDialogUtil.CustomDialogListener() {
                        @Override
                        public void onClick(View v, String deviceId) {
                        }
                    }
                    , getResources().getText(R.string.cancel).toString()).show();
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 255:
                // Only a single-result answer is handled; it closes the explanation dialog, then
                // takes a photo on grant or shows a toast on denial.
                if(grantResults.length==1){
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                    if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                        //申请成功，进行相应操作
                        takePhoto();
                    }else{
                        Toast.makeText(CropPreviewActivity.this,getString(R.string.camera_premission_tips), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A ratio such as "360_360" sets a 360x360 output; any other number of parts keeps the
        // earlier size, and because this runs on every resume the size is set before confirm.
        String devModel = getMyApp().getCurWatchConfigData().getDevice_ratio();
        String[] ratios = devModel.split("_");
        if(ratios.length == 2){
            outputWidth = Integer.valueOf(ratios[0]);
            outputHeight = Integer.valueOf(ratios[1]);
        }
    }
}
