/*
 * Shows a full-screen SOS alert that turns the screen on and appears over the lock screen.
 * handleSosIntent reads a family id and SOS timestamp from each launching or new intent. It
 * records them in the app's SOS state and finds the matching warning. It then shows the watch
 * nickname and time, builds a looping four-frame animation with the watch head drawn onto each
 * frame, and starts vibration. If no warning matches, or no user is logged in, the screen closes
 * at once. The button closes it too, first showing a dialog if the watch is no longer bound.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.WarningInfo;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AegisStartActivity extends NormalActivity2 implements View.OnClickListener {
    private AppCompatButton mButton;
    private BralalorApp app;
    /**
     * The watch head drawable clipped by the max_0 mask; it must be set before composeFrame runs.
     */
    private Bitmap maskedHeadBitmap;
    private TextView mNicename;
    private TextView mTime;
    private ImageView mImage;
    private SosWarning sos;
    /**
     * bitmap, resultBmp, canvas and paint are scratch state that each composeFrame call
     * overwrites; resultBmp is wrapped into a frame right after every call.
     */
    private Bitmap bitmap;
    private Bitmap  resultBmp;
    private Canvas canvas;
    private Paint paint;
    private MediaPlayer mediaPlayer;
    private String familyid;
    private String timestamp;
    private Vibrator vibrator;
    /**
     * Any message, whatever its what, stops the alarm and the vibration.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopAlarm();
            stopVibration();
        }
    };
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.pop_aegis_warning);
        setTintColor(getResources().getColor(R.color.color_3));
        app= (BralalorApp)getApplication();
        Intent intent = getIntent();
        // Sets the app-wide SOS-start flag before the intent is processed.
        app.setmSosStartFlag(true);
        mNicename = (TextView) findViewById(R.id.nicename);
        mTime = (TextView)findViewById(R.id.sos_time);
        mImage = (ImageView)findViewById(R.id.watch_head);
        mButton = (AppCompatButton) findViewById(R.id.donow);
        mButton.setOnClickListener(this);
        handleSosIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Lets the alert turn the screen on and show over the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

    @Override
    protected void unbindOtherWatch(String eid){
        super.unbindOtherWatch(eid);
        // Closes the alert when the watch being unbound has the same id as this alert's familyid.
        if (eid.equals(familyid))
            finish();
    }

    /**
     * Copies the base frame into a new bitmap of the same size and config, then draws the masked
     * head with its left edge at width and its top edge at height. For the first frame that is x =
     * dip2px(52.33), y = dip2px(70.66).
     */
    private void composeFrame(int resId, int height, int width){
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        resultBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Matrix matrix = new Matrix();
        canvas = new Canvas(resultBmp);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.drawBitmap(maskedHeadBitmap, width, height, paint);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVibration();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private void startVibration(){
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Waits 100 ms, vibrates 600 ms, pauses 200 ms, then vibrates 600 ms; a repeat index of -1
        // plays the pattern once.
        long [] pattern = { 100, 600, 200, 600 };
        vibrator.vibrate(pattern, -1);
    }

    private void stopAlarm() {
        // Stops playback only if it is running; pending what=0 messages are cleared either way.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        handler.removeMessages(0);
    }

    private void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.donow:
                // If the watch is no longer in the user's list, a dialog is shown and both of its
                // buttons close the screen; otherwise the screen closes at once.
                if (app.getCurUser().queryWatchDataByEid(sos.getmEid()) == null){
                    DialogUtil.CustomALertDialog(this,getString(R.string.prompt),getString(R.string.watch_unbind_already),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            },getText(R.string.cancel ).toString(),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            },getText(R.string.confirm ).toString()).show();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new SOS while this screen is open is processed again, replacing sos and rebuilding the
        // animation and vibration.
        super.onNewIntent(intent);
        handleSosIntent(intent);
    }

    private void handleSosIntent(Intent intent){
        familyid = intent.getStringExtra("familyid");
        timestamp = intent.getStringExtra("sos");
        // Stores an empty chat list keyed by familyid under this timestamp in the app's SOS
        // collection, and marks this family as the current SOS family.
        HashMap<String, ArrayList<ChatMsgEntity>> chatmap = new HashMap<>();
        chatmap.put(familyid,  new ArrayList<ChatMsgEntity>());
        app.getmSosCollectList().put(timestamp, chatmap);
        app.setmSosFamily(familyid);
        ArrayList<WarningInfo> warningInfos = (ArrayList<WarningInfo>) app.getmWarningMsg().get(familyid);
        sos = null;
        // Every warning is checked, so when several share the timestamp, the last one wins; with
        // no match, sos stays null.
        for(WarningInfo warning: warningInfos){
            if(warning.getmTimestamp().equals(timestamp)){
                sos = warning.getmSos();
            }
        }
        // Needs both a matching warning and a logged-in user; otherwise control falls through to
        // finish().
        if(sos != null && app.getCurUser() != null) {
            WatchData wd = app.getCurUser().queryWatchDataByEid(sos.getmEid());
            // Nickname and time are shown only when the watch is found, but the animation is built
            // either way.
            if (wd != null) {
                mNicename.setText(wd.getNickname());
                mTime.setText(getString(R.string.aegis_call, TimeUtil.getSosTime(timestamp)));
            }

            AnimationDrawable frameAnim = new AnimationDrawable();
            Drawable drawable = app.getHeadDrawableByFile(getResources(),
                    app.getCurUser().getHeadPathByEid(sos.getmEid()),
                    sos.getmEid(),
                    R.drawable.default_head);

            maskedHeadBitmap = ImageUtil.getMaskBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.max_0), drawable);

            // Four frames of 150 ms each make one 600 ms cycle. The head's top offset goes 70.66,
            // 64.66, 70.66, 78 dp while its left offset stays at 52.33 dp.
            composeFrame(R.drawable.animation_1, DensityUtil.dip2px(app, 70.66f), DensityUtil.dip2px(app, 52.33f));
            frameAnim.addFrame(new BitmapDrawable(resultBmp), 150);
            composeFrame(R.drawable.animation_2, DensityUtil.dip2px(app, 64.66f), DensityUtil.dip2px(app, 52.33f));
            frameAnim.addFrame(new BitmapDrawable(resultBmp), 150);
            composeFrame(R.drawable.animation_3, DensityUtil.dip2px(app, 70.66f), DensityUtil.dip2px(app, 52.33f));
            frameAnim.addFrame(new BitmapDrawable(resultBmp), 150);
            composeFrame(R.drawable.animation_4, DensityUtil.dip2px(app, 78f), DensityUtil.dip2px(app, 52.33f));
            frameAnim.addFrame(new BitmapDrawable(resultBmp), 150);

            mImage.setBackground(frameAnim);
            // Loops the animation instead of playing it once.
            frameAnim.setOneShot(false);
            frameAnim.start();
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            startVibration();
            // Returning here skips the finish() that handles the no-match case.
            return;
        }
        finish();
    }
}
