/*
 * Binds an incoming image message. bindBody first sizes the image view from the message's stored
 * dimensions and the screen width. It then fills the view's background with a rounded, scaled
 * bitmap chosen by message type, and finally sets this holder as the click and long-click target.
 * Type 7 decodes the message path directly and asks the net service to download the file when
 * decoding fails. Type 10 reads a copy in the chat cache directory and falls back to
 * downloadNoticeVideo, with the view tag guarding late callbacks. findViews must have run before
 * bindBody, since bindBody uses contentImage.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welderex.wear.SuccessCallback;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.ImageUtil;

import java.io.File;

/**
 * 手表消息：图片消息
 */
public class ChatLeftImageHolder extends ChatLeftHolder {

    /**
     * Image view whose background, not its image source, carries the picture; looked up in
     * findViews.
     */
    private ImageView contentImage;

    public ChatLeftImageHolder(View itemView, Activity activity, int mode, ItemClickListener2 callback,boolean movedTime) {
        super(itemView, activity, mode, callback,movedTime);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        this.contentImage = itemView.findViewById(R.id.iv_left_image_content);
    }

    @Override
    protected void bindBody() {
        // Resets the background to the default placeholder first, so a reused row does not keep
        // the previous message's picture while this one loads or fails.
        contentImage.setBackgroundResource(R.drawable.icon_message_default_new);

        int imageWidth = message.getImageWith();
        int imageHeight = message.getImageHeight();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        //大于0表示从服务器下载已经有值了
        if (imageWidth > 0 && imageHeight > 0) {
            //默认图为354像素
            float scaleW = (float) 354 / imageWidth;
            // The width always comes out as 354 * screenWidth / 1080 whatever the image width, and
            // the height keeps the aspect ratio: a 708x500 image on a 720-pixel screen gives
            // scaleW 0.5 and scaleH 0.333, so the view is 236x166.
            float scaleH = screenWidth * scaleW / 1080;
            ViewGroup.LayoutParams params = contentImage.getLayoutParams();
            params.width = (int) (scaleH * imageWidth);
            params.height = (int) (scaleH * imageHeight);
            contentImage.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = contentImage.getLayoutParams();
            // Uses the same 354/1080 share of the screen (118 * 3 = 354) and lets the content
            // decide the height; a 720-pixel screen gives a width of 236.
            params.width = screenWidth * 118 * 3 / 1080;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentImage.setLayoutParams(params);
        }

        switch (message.getmType()) {
            //长按碎片发给手表的图片
            case 7 : {
                // For this type the message path names a local file that is decoded in place; a
                // missing or unreadable file yields null.
                Bitmap bitmap = BitmapFactory.decodeFile(message.getmAudioPath());
                if(bitmap != null) {
                    float scale = (float) 354 / bitmap.getWidth();
                    Bitmap bitmap2 = ImageUtil.SetRoundCornerBitmap(ImageUtil.scale2(message.getmAudioPath(),bitmap, scale,activity), 12);
                    contentImage.setBackground(ImageUtil.BitmapToDrawable(bitmap2,activity));
                }else {
                    // Shows the deleted-image resource scaled to 354 pixels wide and, if a net
                    // service exists, requests the file again so a later bind can find it.
                    Bitmap bitmap2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_deleted);
                    float scale = (float) 354 / bitmap2.getWidth();
                    bitmap2 = ImageUtil.SetRoundCornerBitmap(ImageUtil.scale(bitmap2,scale,activity), 12);
                    contentImage.setBackground(ImageUtil.BitmapToDrawable(bitmap2,activity));

                    if(app.getNetService()!=null){
                        app.getNetService().downloadChatMsgFile(message);
                    }
                }
                break;
            }
            //碎片发给手表的图片
            case 10:
                // Keeps only the part of the path from its last slash (slash included) and joins
                // it to the chat cache directory.
                File oriFile = new File(BralalorApp.getChatCacheDir().getPath(), message.getmAudioPath().substring(message.getmAudioPath().lastIndexOf("/")));
                // 缓存文件不存在或无法解码时重新下载
                Bitmap bitmap = oriFile.exists() ? BitmapFactory.decodeFile(oriFile.getAbsolutePath()) : null;
                if (bitmap != null) {
                    // The tag records which file this view is now waiting for; onSuccess compares
                    // the downloaded path against it.
                    contentImage.setTag(message.getmAudioPath().substring(message.getmAudioPath().lastIndexOf("/")));
                    float scale = (float) 354 / bitmap.getWidth();
                    Bitmap bitmap2 = ImageUtil.SetRoundCornerBitmap(ImageUtil.scale2(oriFile.getAbsolutePath(), bitmap, scale, activity), 12);
                    contentImage.setBackground(ImageUtil.BitmapToDrawable(bitmap2, activity));
                } else {
                    // Deletes an undecodable cached copy before downloading a new one.
                    oriFile.delete();
                    contentImage.setTag(message.getmAudioPath().substring(message.getmAudioPath().lastIndexOf("/")));
                    app.downloadNoticeVideo(watchEid, message.getmAudioPath(), new SuccessCallback() {
                        @Override
                        public void onSuccess(String path) {
                            // If the holder has since been bound to another message, the tag
                            // differs, so a late download for the old message does not overwrite
                            // this view.
                            if (path.endsWith((String) contentImage.getTag())) {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                if (bitmap == null) {
                                    // A downloaded file that still cannot be decoded leaves the
                                    // placeholder in place.
                                    return;
                                }
                                float scale = (float) 354 / bitmap.getWidth();
                                Bitmap bitmap2 = ImageUtil.SetRoundCornerBitmap(ImageUtil.scale2(path, bitmap, scale, activity), 12);
                                contentImage.setBackground(ImageUtil.BitmapToDrawable(bitmap2, activity));
                            }
                        }

                        // A failed download also leaves the default placeholder showing.
                        @Override
                        public void onFail() {
                        }
                    });

                }
                break;
            default:
                break;
        }

        contentImage.setOnClickListener(this);
        //需要长按删除
        if (mode != 2) {
            // Long-click is attached only when mode is not 2, while the click listener above is
            // attached in every mode.
            contentImage.setOnLongClickListener(this);
        }
    }
}
