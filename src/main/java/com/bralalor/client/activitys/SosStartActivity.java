/*
 * Full-screen alert for an incoming SOS from a watch. loadIntentData runs on create and on every
 * new intent: it registers an empty chat list for the SOS in the app, finds the device of the
 * family member whose key equals the SOS id, shows the watch's nickname and time, and builds a
 * looping four-frame animation of the head image. It then starts a looping alarm on the ring
 * stream and a single vibration pattern, while the handler stops the alarm and closes the screen 6
 * seconds after playback starts. The buttons either dismiss the alert or open SosActivity, and
 * onDestroy stops sound and vibration and releases the player.
 */
package com.bralalor.client.activitys;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.ChatMessage;
import com.bralalor.client.beans.DeviceConfig;
import com.bralalor.client.beans.FamilyMember;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DensityUtil;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.ImageLoader2;
import com.bralalor.client.utils.TimeUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SosStartActivity extends NormalActivity implements OnClickListener{
	
	private BralalorApp app;
	private Paint paint;
	private Bitmap baseBitmap;
	private Bitmap headBitmap;
	private Bitmap frameBitmap;
	private Canvas canvas;
	/**
	 * Any message stops the alarm and closes the screen; only what 0 is posted, by playAlarmSound.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			stopAlarmSound();
			finish();
		}
	};
	
	
	private TextView nameView;
	private TextView timeView;
	private ImageView headView;
	private ImageButton noButton;
	private ImageButton nowButton;
	private MediaPlayer player;
	private Vibrator vibrator2;
	private String sosId;
	private DeviceConfig binding;
	private String familyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_sos_warning);
		setStatusBarColor(getResources().getColor(R.color.color_3));
		
		app = (BralalorApp)getApplication();
		Intent intent = getIntent();
		// In this class only the dismiss button sets the flag back to false.
		app.setSosShowing(true);
		nameView = (TextView)findViewById(R.id.nicename);
		timeView = (TextView)findViewById(R.id.sos_time);
		headView = (ImageView)findViewById(R.id.watch_head);
		noButton = (ImageButton)findViewById(R.id.nothing);
		noButton.setOnClickListener(this);
		nowButton = (ImageButton)findViewById(R.id.donow);
		nowButton.setOnClickListener(this);
		loadIntentData(intent);
	}

	private void loadIntentData(Intent intent){
		familyId = intent.getStringExtra("familyid");
		sosId = intent.getStringExtra("sos");
		
		HashMap<String,ArrayList<ChatMessage>> chatList =  new HashMap<String, ArrayList<ChatMessage>>();
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		// put replaces any earlier chat map for the same SOS id with a fresh, empty one.
		chatList.put(familyId, messages);
        app.getSosChatMap().put(sosId, chatList);
        app.setCurrentFamilyId(familyId);

		// When more than one member matches, the last match's device is kept.
		for(FamilyMember m : app.getFamilyMembersMap().get(familyId)){
			if(m.getKey().equals(sosId)){
				binding = m.getDevice();
			}
		}
		Watch w = app.getCurrentUser().getWatchByEid(binding.getEid());
		if(w != null){
			nameView.setText(w.getNickname());
			// The SOS id is passed to TimeUtil.formatTime, so it also serves as the alert's time
			// value.
			timeView.setText(TimeUtil.formatTime(sosId) + "向您求救");
		}
		AnimationDrawable anim = new AnimationDrawable();
		Drawable head = app.getHeadDrawable(getResources()
                , app.getCurrentUser().getHeadImagePath(binding.getEid())
                , binding.getEid()
                , R.drawable.default_head);
		// The head is masked by the max_0 shape once, before the frames, because drawFrame draws
		// it onto each one.
		headBitmap = ImageLoader2.maskBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.max_0),head);
		// drawFrame takes (id, top, left): top is 70.66, 64.66, 70.66 and 78 dp across the frames
		// while left stays 52.33 dp, so the head moves only vertically; four frames of 150 ms make
		// a 600 ms cycle.
		drawFrame(R.drawable.animation_1,DensityUtil.dip2px(app, 70.66f),DensityUtil.dip2px(app, 52.33f));
		anim.addFrame(new BitmapDrawable(frameBitmap), 150);
		drawFrame(R.drawable.animation_2,DensityUtil.dip2px(app, 64.66f),DensityUtil.dip2px(app, 52.33f));
		anim.addFrame(new BitmapDrawable(frameBitmap), 150);
		drawFrame(R.drawable.animation_3,DensityUtil.dip2px(app, 70.66f),DensityUtil.dip2px(app, 52.33f));
		anim.addFrame(new BitmapDrawable(frameBitmap), 150);
		drawFrame(R.drawable.animation_4,DensityUtil.dip2px(app, 78),DensityUtil.dip2px(app, 52.33f));
		anim.addFrame(new BitmapDrawable(frameBitmap), 150);
		headView.setBackground(anim);
		anim.setOneShot(false);
		anim.start(); 
		if(player == null){
			player = new MediaPlayer();
		}
		playAlarmSound();
		vibrate();
	}
	
	/**
	 * Copies the base image into a new bitmap of the same size and config and draws the head at
	 * (left, top). The result goes to frameBitmap, which each call overwrites, so the caller wraps
	 * it before the next call.
	 */
	private void drawFrame(int id,int top,int left){
		baseBitmap = BitmapFactory.decodeResource(getResources(), id);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		frameBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
		canvas = new Canvas(frameBitmap);
		canvas.drawBitmap(baseBitmap, new Matrix(), paint);
		canvas.drawBitmap(headBitmap, left, top, paint);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs the whole load again, restarting the animation, sound, vibration and timeout for
		// the new SOS.
		loadIntentData(intent);
	}
	
	@Override
	protected void onResume() {
		app.setForegroundState(0);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAlarmSound();
		cancelVibration();
		if(player != null){
			player.release();
			player = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.nothing:
				app.setSosShowing(false);
				// Dismissing drops the SOS's chat entry that loadIntentData registered.
				if(app.getSosChatMap().get(sosId) != null){
					app.getSosChatMap().remove(sosId);
				}
				finish();
				break;
			case R.id.donow:
				Watch w = app.getCurrentUser().getWatchByEid(binding.getEid());
				// When the watch is no longer found, a dialog is shown; confirm closes the screen
				// and cancel does nothing.
				if(w == null){
					DialogUtil.createDialog(this, "提示", "手表已经解除绑定!",
						new OnClickListener() {
						@Override
						public void onClick(View v) {}},getText(R.string.cancel).toString(),
						new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
						},getText(R.string.confirm).toString()).show();
				}else{
					// The alert is closed and SosActivity gets the same family and SOS ids.
					finish();
					Intent intent = new Intent(SosStartActivity.this,SosActivity.class);
					intent.putExtra("familyid", familyId);
					intent.putExtra("sos", sosId);
					startActivity(intent);
				}
				break;
		}
	}
	
	private void playAlarmSound(){
		try {
			if(player != null){
				AssetFileDescriptor afd = getAssets().openFd("music/sos_sound.mp3");
				FileDescriptor fd = afd.getFileDescriptor();
				// Reset first so the same player can load the sound again when a new intent
				// arrives.
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_RING);
				player.setDataSource(fd,afd.getStartOffset(),afd.getLength());
				afd.close();
				player.setLooping(true);
				player.prepare();
				player.start();
				// Removing pending messages before posting keeps a single timeout, restarted at
				// 6000 ms on each play.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 6000);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	final void stopAlarmSound(){
		if(player != null && player.isPlaying()){
			player.stop();
		}
		handler.removeMessages(0);
	}
	
	private void vibrate(){
		if(vibrator2 == null){
			vibrator2 = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		}
		// Waits 100 ms, vibrates 600 ms, pauses 200 ms, vibrates 600 ms; a repeat index of -1
		// plays the pattern once.
		long pattern[]={100,600,200,600 };
		vibrator2.vibrate(pattern,-1);
	}
	
	final void cancelVibration(){
		if(vibrator2 != null){
			vibrator2.cancel();
		}
	}
	
	@Override
	protected void onAdUpdate(String id) {
		super.onAdUpdate(id);
		// Closes the alert only when the id matches this SOS's family id.
		if(id.equals(familyId)){
			finish();
		}
	}
	
}
