/*
 * Records a voice clip while the record button is held, then lets the user replay it, discard it,
 * or upload it as the focused watch's custom alarm sound. The touch handler fills recordFile and
 * duration, and the play, delete and confirm actions all read those fields afterwards. The
 * delete/confirm row only appears once a stop leaves a clip at least one second long. Uploading
 * puts the clip, Base64-encoded, into a JSON request keyed by the family path, and the reply
 * handler deletes the local file and closes the screen.
 */
package com.evdevan.xun.activitys;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.RecordManager;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.TimeoutButton;

import java.io.File;

import net.minidev.json.JSONObject;

public class AlarmCustomRecord extends NormalActivity implements View.OnClickListener, ResponseListener{

	private View waitingLayer;
	private View operationLayout;
	public ImageView playRecordAnim;
	private TimeoutButton recordButton;
	private ImageButton playButton;
	private BralalorApp app;
	private TextView durationText;
	private TextView deleteButton;
	private TextView confirmButton;
	/**
	 * Wall-clock times of the press and the release; their difference in whole seconds becomes
	 * duration, which is shown on screen and sent as "Duration".
	 */
	private long startTime;
	private long endTime;
	private int duration ;
	/**
	 * The latest clip returned by RecordManager.stopRecord; the next press deletes it before
	 * recording again.
	 */
	private File recordFile;
	private WatchData deviceInfo;
	/**
	 * A single player is reused for every playback and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alarm_custom_record);
		app = (BralalorApp)getApplication();
		// The watch captured here supplies the family id used in the upload path.
		deviceInfo = app.getCurUser().getFocusWatch();
		initViews();
	}
	
	private void initViews() {
		recordButton = (TimeoutButton) findViewById(R.id.record_button);
		ImageButton imageButton = (ImageButton)findViewById(R.id.iv_title_back);
		imageButton.setVisibility(View.GONE);
		TextView textView = (TextView)findViewById(R.id.tv_title);
		textView.setText(R.string.record_alarm_clock);
		durationText = (TextView) findViewById(R.id.duration_time);
		deleteButton = (TextView) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		operationLayout = findViewById(R.id.operation_linearlayout);
		// This row stays hidden until a recording of one second or more exists.
		operationLayout.setVisibility(View.GONE);
		playRecordAnim = (ImageView) this.findViewById(R.id.play_record_anim);
		playButton = (ImageButton) findViewById(R.id.play_button);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback setup runs off the UI thread, while the frame animation is reset to its
				// first frame and started here; the completion listener in playRecord stops it
				// again.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						playRecord(recordFile.getPath());
					}
				});
				AnimationDrawable animationDrawable = (AnimationDrawable) playRecordAnim
						.getBackground();
				animationDrawable.selectDrawable(0);
				animationDrawable.start();
				thread.start();
			}
		});

		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Touches are ignored when the external storage directory does not exist.
				if (Environment.getExternalStorageDirectory().exists()) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

						startTime = System.currentTimeMillis();
						// 每次录音先将之前的录音缓存清除
						if (recordFile != null)
							recordFile.delete();
						RecordManager.getInstance().startRecord();
					} else if (arg1.getAction() == MotionEvent.ACTION_UP) {

						// There are two release paths. When the button's mTimeFlag is set, that
						// flag is cleared and mRepeatAction is set before stopping, and a
						// too-short clip is dropped silently. Otherwise the stop runs only while
						// mRepeatAction is false, and a too-short clip shows a toast.
						if (recordButton.getmTimeFlag()) {
							recordButton.setmTimeFlag(false);
							recordButton.setmRepeatAction(true);
							// 录音结束，关闭录音
							recordFile = RecordManager.getInstance().stopRecord();
							endTime = System.currentTimeMillis();
							// The cast applies to the millisecond difference before the integer
							// division, so 1999 ms gives 1 second and 999 ms gives 0, which counts
							// as too short.
							duration = (int) (endTime - startTime)/ 1000;
							if (duration < 1) {
								// 录音时间小于1秒，删除录音文件
								if (recordFile != null && recordFile.exists()) {
									recordFile.delete();
								}
							} else {
								
								// A null file after a long enough press is reported as a failure
								// that may come from a denied recording permission.
								if (recordFile != null) {
									durationText.setText(Integer.toString(duration)+"s");
									operationLayout.setVisibility(View.VISIBLE);
								} else {
									ToastUtil.showToast(app,"录音失败,请检查录音权限是否被禁止！",Toast.LENGTH_LONG);
								}
							}

						} else if (!recordButton.getmRepeatAction()) {
							recordFile = RecordManager.getInstance().stopRecord();
							endTime = System.currentTimeMillis();
							duration = (int) (endTime - startTime)/ 1000;
							if (duration < 1) {
								// 录音时间小于1秒，删除录音文件
								if (recordFile != null && recordFile.exists()) {
									recordFile.delete();
								}
								ToastUtil.showToast(getApplication(),"时间太短，录音失败",Toast.LENGTH_LONG);
							} else {
								if (recordFile != null) {
									durationText.setText(Integer.toString(duration)+"s");
									operationLayout.setVisibility(View.VISIBLE);
								} else {
									ToastUtil.showToast(app,"录音失败,请检查录音权限是否被禁止！",Toast.LENGTH_LONG);
								}
							}
						}

					}
				}
				
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
		
		waitingLayer = this.findViewById(R.id.layer_waiting);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself.
		return true;
	}
	@Override
	protected void onStart() {
		
		super.onStart();
	}

	// 使用MediaPlayer播放录音
	private synchronized void playRecord(String path) {
		// Synchronized on the activity, like the release in onDestroy, so the player is not
		// released while this background thread is setting it up.
		if (path != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// reset returns the player to its idle state, so a new data source can be set even
				// after an earlier playback.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Attached after start; on completion it stops the animation and shows its first
				// frame again.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						AnimationDrawable animationDrawable = (AnimationDrawable) playRecordAnim
								.getBackground();
						animationDrawable.stop();
						animationDrawable.selectDrawable(0);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.e("chat path is null ! playRecord");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_button:
		
			// Removes the clip file and hides the row, so a new press is needed before anything
			// can be sent.
			if(recordFile.exists()){
				recordFile.delete();
			}
			operationLayout.setVisibility(View.GONE);
			break;
		case R.id.confirm_button:
			sendRecord();
			break;
		default:
			break;
		}
	}
	
	 
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Waits for any playRecord call in progress before releasing the player.
		synchronized (this) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	
	private String sendRecord(){
		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setCallback(this);
		net.minidev.json.JSONObject data = new net.minidev.json.JSONObject();
		StringBuilder pathBuilder = new StringBuilder();
		// Example: family id 42 gives the key "GP/42/ALARM_RING/2", under which the content object
		// is placed.
		pathBuilder.append("GP/").append(deviceInfo.getFamilyId()).append("/ALARM_RING/2");
		net.minidev.json.JSONObject contentObject = new net.minidev.json.JSONObject();
		contentObject.put("Type", "alarmvoice");
		contentObject.put("EID", app.getCurUser().getEid());
		contentObject.put("Duration", duration);
		
		// If encoding throws, the exception is only printed and the request goes out without a
		// Content field.
		try {
			contentObject.put("Content", StrUtil.encodeBase64File(recordFile.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.put(pathBuilder.toString(), contentObject);
		// Sent as command 40111; onResponse handles the reply under CID 40112.
		commandRequest.setRequestMsg(app.createRequest(40111, data));
		// The waiting layer is shown only when a network service exists to carry the request.
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(commandRequest);
			waitingLayer.setVisibility(View.VISIBLE);
		}
		return pathBuilder.toString();
	}

	@Override
	public void onResponse(net.minidev.json.JSONObject request,
			net.minidev.json.JSONObject response) {
		// The waiting layer is hidden for every reply, before its command id is checked.
		waitingLayer.setVisibility(View.INVISIBLE);
		int cid = MessageUtil.getCid(response);
		int resultCode = MessageUtil.getRc(response);
		switch (cid) {
		case 40112:
			// Result code 1 means the sound was saved; both outcomes delete the local clip and
			// finish the activity.
			if(1==resultCode){
				ToastUtil.showToast(getApplication(),"语音保存成功",Toast.LENGTH_LONG);
				recordFile.delete();
				this.finish();
				
			}else{
				recordFile.delete();
				ToastUtil.showToast(getApplication(),"语音保存失败",Toast.LENGTH_LONG);
				this.finish();
			    break;
			}
		default:
			break;
		}
	}

	
}
