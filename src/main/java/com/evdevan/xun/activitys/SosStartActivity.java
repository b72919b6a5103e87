/*
 * Full-screen alert for an incoming SOS warning. It reads the family id, the SOS id and a
 * collision flag from the intent, and finds the warning whose timestamp equals the SOS id. It then
 * shows the watch's nickname and the time, animates the head image, plays a looping sound and
 * vibrates, with a handler stopping sound and vibration 6 seconds after playback starts. App-wide
 * state is touched as well: the SOS start flag, a collect-list entry under the SOS id, and the
 * current SOS family. One button dismisses the alert and clears that state, and the other opens a
 * map screen for the SOS. onNewIntent repeats the whole setup for a later SOS, and onDestroy stops
 * and releases the player.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SosStartActivity extends NormalActivity2 implements
		View.OnClickListener {

	private Vibrator vibrator3;
	private TextView nicknameView;
	private TextView timeView;
	private SosWarning sosWarning;
	private BralalorApp app;
	private String familyId;
	private String sosId;
	private ImageView watchHead;
	private ImageButton noButton;
	private ImageButton doNowButton;
	/**
	 * Chooses the collision wording over the help wording, and is passed on to the map screen.
	 */
	private boolean collide = false;

	private Bitmap baseBitmap;
	private Bitmap headBitmap;
	private Bitmap frameBitmap;
	private MediaPlayer mediaPlayer;
	private Paint paint;
	private Canvas frameCanvas;

	/**
	 * Any message stops both sound and vibration; the only one posted is message 0, delayed by
	 * playSosSound.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopSound();
			stopVibration();
		}
	};

	/**
	 * Decodes the background resource, copies it onto a new bitmap of the same size and config,
	 * then draws headBitmap at pixel offset (left, top). The result is left in frameBitmap, so the
	 * caller must wrap it before the next call; each call allocates a new frameBitmap, so earlier
	 * frames stay intact.
	 */
	private void drawFrame(int resource,int paddingTop,int paddingLeft) {
		baseBitmap = BitmapFactory.decodeResource(getResources(),
				resource);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		frameBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
				baseBitmap.getHeight(), baseBitmap.getConfig());
		frameCanvas = new Canvas(frameBitmap);
		frameCanvas.drawBitmap(baseBitmap, new Matrix(), paint);
		frameCanvas.drawBitmap(headBitmap, paddingLeft, paddingTop, paint);
	}

	private void playSosSound() {
		try {
			// Plays only after readIntent has created the player. reset lets the same player be
			// reused when a new intent arrives.
			if (mediaPlayer != null) {
				AssetFileDescriptor fileDescriptor = getAssets().openFd(
						"music/sos_sound.mp3");

				FileDescriptor fd = fileDescriptor.getFileDescriptor();
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setDataSource(fd, fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				// The asset descriptor is closed once setDataSource has taken its file range.
				fileDescriptor.close();
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Drops any earlier pending stop, so a repeated SOS gets the full 6000 ms before
				// the stop runs.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 6000);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readIntent(Intent intent) {
		familyId = intent.getStringExtra("familyid");
		sosId = intent.getStringExtra("sos");
		collide = intent.getBooleanExtra("collide", false);
		// Registers an empty message list for this family under the SOS id in the app's collect
		// list.
		HashMap<String, ArrayList<ChatMsgEntity>> temp = new HashMap<String, ArrayList<ChatMsgEntity>>();
		temp.put(familyId, new ArrayList<ChatMsgEntity>());
		app.getmSosCollectList().put(sosId, temp);
		app.setmSosFamily(familyId);
		sosWarning = null;
		// Scans this family's warnings; if several carry a timestamp equal to sosId, the last one
		// wins.
		for (WarningInfo warningInfo : (ArrayList<WarningInfo>) (ArrayList) app.getmWarningMsg().get(familyId)) {
			if (warningInfo.getmTimestamp().equals(sosId)) {
				sosWarning = warningInfo.getmSos();
			}
		}
		// With no matching warning or no current user, the alert closes before any sound or
		// animation starts.
		if (sosWarning == null || app.getCurUser() == null) {
			finish();
			return;
		}
		WatchData wd = app.getCurUser().queryWatchDataByEid(
				sosWarning.getmEid());
		// If the watch is not found, the nickname and time keep whatever text they already had.
		if (wd != null) {
			nicknameView.setText(wd.getNickname());
			if (!collide)
				timeView.setText(getString(R.string.ask_for_help,
						TimeUtil.getSosTime(sosId)));
			else
				timeView.setText(getString(R.string.collision_for_help,
						TimeUtil.getSosTime(sosId)));
		}

		// Four frames of 150 ms each, looped, give a 600 ms cycle. The head's top offset steps
		// through 70.66, 64.66, 70.66 and 78 dp while its left offset stays at 52.33 dp, all
		// converted to pixels.
		AnimationDrawable animationDrawable = new AnimationDrawable();
		Drawable headDrawable = app.getHeadDrawableByFile(this.getResources(),
				app.getCurUser().getHeadPathByEid(sosWarning.getmEid()),
				sosWarning.getmEid(), R.drawable.default_head);
		// The head drawable is clipped to the max_0 shape before it is drawn into each frame.
		headBitmap = ImageUtil.getMaskBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.max_0), headDrawable);
		drawFrame(R.drawable.animation_1, DensityUtil.dip2px(
				app, 70.66f), DensityUtil.dip2px(app,
				52.33f));
		animationDrawable.addFrame(new BitmapDrawable(frameBitmap), 150);
		drawFrame(R.drawable.animation_2, DensityUtil.dip2px(
				app, 64.66f), DensityUtil.dip2px(app,
				52.33f));
		animationDrawable.addFrame(new BitmapDrawable(frameBitmap), 150);
		drawFrame(R.drawable.animation_3, DensityUtil.dip2px(
				app, 70.66f), DensityUtil.dip2px(app,
				52.33f));
		animationDrawable.addFrame(new BitmapDrawable(frameBitmap), 150);
		drawFrame(R.drawable.animation_4, DensityUtil.dip2px(
				app, 78f), DensityUtil.dip2px(app,
				52.33f));
		animationDrawable.addFrame(new BitmapDrawable(frameBitmap), 150);
		watchHead.setBackground(animationDrawable);
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		// The player is created once and then reused for later intents.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		playSosSound();
		startVibration();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 0x00080000 锁屏显示
		| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 0x00400000 解锁
		| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 0x00200000 屏幕点亮
		);
	}

	/**
	 * The pattern waits 100 ms, vibrates 600 ms, pauses 200 ms and vibrates 600 ms again; a repeat
	 * index of -1 plays it once.
	 */
	private void startVibration() {
		if (vibrator3 == null)
			vibrator3 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		long[] pattern = { 100, 600, 200, 600 }; // OFF/ON/OFF/ON...
		vibrator3.vibrate(pattern, -1);
	}

	private void stopVibration() {
		if (vibrator3 != null)
			vibrator3.cancel();
	}

	private void stopSound() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// Clears the pending stop message even when nothing is playing.
		handler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.nothing:
			// Dismissing clears the app's SOS start flag and this SOS's collect-list entry.
			app.setmSosStartFlag(false);
			if (app.getmSosCollectList().get(sosId) != null) {
				app.getmSosCollectList().remove(sosId);
			}
			finish();
			break;
		case R.id.donow:
			WatchData wd = app.getCurUser().queryWatchDataByEid(
					sosWarning.getmEid());
			// The watch is no longer bound to the user: a dialog is shown, and either of its
			// buttons closes the alert.
			if (wd == null) {
				DialogClickListener2 cancelListener = new DialogClickListener2() {
					@Override
					public void onClick(View v) {
						finish();
					}
				};
				DialogClickListener2 confirmListener = new DialogClickListener2() {
					@Override
					public void onClick(View v) {
						finish();
					}
				};
				
				Dialog noWatchDialog = DialogUtil.CustomALertDialog(this,
						getString(R.string.prompt),
						getString(R.string.watch_unbind_already),
						confirmListener, getText(R.string.cancel).toString(),
						cancelListener, getText(R.string.confirm).toString());
				
				noWatchDialog.show();
			} else {
				// The alert closes first, then the app's "change_map" value (default 1) picks
				// which of the two map activities opens; both receive the same three extras.
				finish();
				if (app.getIntValue("change_map", 1) == 1) {
					Intent i = new Intent(this, SosActivity.class);
					i.putExtra("familyid", familyId);
					i.putExtra("sos", sosId);
					i.putExtra("collide", collide);
					startActivity(i);
				} else {
					Intent i = new Intent(this, SosBaiduActivity.class);
					i.putExtra("familyid", familyId);
					i.putExtra("sos", sosId);
					i.putExtra("collide", collide);
					startActivity(i);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_sos_warning);
		setTintColor(getResources().getColor(R.color.color_3));
		app = (BralalorApp) this.getApplication();
		Intent intent = getIntent();
		// Set before readIntent, which may call finish if no warning matches.
		app.setmSosStartFlag(true);
		nicknameView = (TextView) findViewById(R.id.nicename);
		timeView = (TextView) findViewById(R.id.sos_time);
		watchHead = (ImageView) findViewById(R.id.watch_head);
		noButton = (ImageButton) findViewById(R.id.nothing);
		noButton.setOnClickListener(this);
		doNowButton = (ImageButton) findViewById(R.id.donow);
		doNowButton.setOnClickListener(this);
		readIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sound and vibration stop before the player is released. Nulling the player makes any
		// later stopSound call skip it.
		stopSound();
		stopVibration();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new SOS reaching this instance reruns the full setup, replacing the ids, the frames
		// and the sound.
		readIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void unbindOtherWatch(String focusWatchEid) {
		super.unbindOtherWatch(focusWatchEid);
		// Closes the alert when the unbound eid equals this alert's familyId.
		if (focusWatchEid.equals(familyId)) {
			finish();
		}
	}

}
