/*
 * Binds an incoming short-video message as a sized thumbnail with an optional duration label.
 * bindBody sizes contentImage from the stored dimensions and the screen width. It then loads a
 * thumbnail from the chat cache directory, using the file name taken from the message path. When
 * that copy is missing or unreadable, the thumbnail is downloaded through downloadNoticeVideo. The
 * view tag names the awaited file, so a callback from an earlier binding is ignored.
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
import android.widget.TextView;

import com.welderex.wear.SuccessCallback;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;

/**
 * 手表消息：短视频消息
 */
public class ChatLeftVideoHolder extends ChatLeftHolder {

    private ImageView contentImage;
    private TextView durationText;

    public ChatLeftVideoHolder(View itemView, Activity activity, int mode, ItemClickListener2 callback,boolean movedTime) {
        super(itemView, activity, mode, callback,movedTime);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        this.contentImage = itemView.findViewById(R.id.iv_left_image_content);
        this.durationText = itemView.findViewById(R.id.tv_video_time);
    }

    @Override
    protected void bindBody() {
        // Resets to the placeholder so a reused row does not keep the previous thumbnail while
        // this one loads or fails.
        contentImage.setBackgroundResource(R.drawable.icon_message_default_new);

        int imageWidth = message.getImageWith();
        int imageHeight = message.getImageHeight();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        //大于0表示从服务器下载已经有值了
        if(imageWidth > 0 && imageHeight > 0) {
            //默认图为354像素
            float scaleW = (float) 354 / imageWidth;
            // The width always works out to 354 * screenWidth / 1080: a 400x300 image on a
            // 1440-pixel screen gives scaleW 0.885 and scaleH 1.18, so the view is 472x354.
            float scaleH = screenWidth * scaleW / 1080;
            ViewGroup.LayoutParams params = contentImage.getLayoutParams();
            params.width = (int) (scaleH * imageWidth);
            params.height = (int) (scaleH * imageHeight);
            contentImage.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = contentImage.getLayoutParams();
            // 354/1080 of the screen width, with the height left to the content; a 720-pixel
            // screen gives 236.
            params.width = screenWidth * 118 * 3 / 1080;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentImage.setLayoutParams(params);
        }

        // The cache file name is the part of the message path from its last slash onward.
        File f = new File(BralalorApp.getChatCacheDir().getPath(), message.getmAudioPath().substring(message.getmAudioPath().lastIndexOf("/")));
        // 缓存文件不存在或无法解码时重新下载
        Bitmap bit = f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
        if(bit != null) {
            // Here the tag is the bare name; the download branch stores the slash-prefixed suffix,
            // which onSuccess's endsWith check matches.
            contentImage.setTag(f.getName());
            float scale = (float) 354 / bit.getWidth();
            bit = ImageUtil.SetRoundCornerBitmap(ImageUtil.scale(bit, scale,activity), 12);
            contentImage.setBackground(ImageUtil.BitmapToDrawable(bit,activity));
        } else {
            // Removes an unreadable cached copy so the download replaces it.
            f.delete();
            contentImage.setTag(message.getmAudioPath().substring(message.getmAudioPath().lastIndexOf("/")));
            app.downloadNoticeVideo(watchEid, message.getmAudioPath(), new SuccessCallback() {
                @Override
                public void onSuccess(String path) {
                    // Skips the result when this view has been bound to a different file since the
                    // request was made.
                    if(path.endsWith((String) contentImage.getTag()) ) {
                        Bitmap bit = BitmapFactory.decodeFile(path);
                        // A download that cannot be decoded leaves the placeholder showing.
                        if(bit == null) {
                            return;
                        }
                        float scale = (float) 354 / bit.getWidth();
                        bit = ImageUtil.SetRoundCornerBitmap(ImageUtil.scale(bit, scale,activity), 12);
                        contentImage.setBackground(ImageUtil.BitmapToDrawable(bit,activity));
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }

        // The click listener is set in every mode, while long-click is added only outside mode 2.
        contentImage.setOnClickListener(this);
        //需要长按删除
        if (mode != 2) {
            contentImage.setOnLongClickListener(this);
        }

        //视频播放时长
        int duration = message.getmDuration();
        if (duration > 0 && duration != 100){//目前长度为100不显示
            durationText.setVisibility(View.VISIBLE);
            // TimeUtil.tranfVideoTime turns the stored duration into the label text.
            durationText.setText(TimeUtil.tranfVideoTime(duration));
        } else {
            durationText.setVisibility(View.GONE);
        }
    }
}
