/*
 * Records a voice clip for an alarm, lets the user replay or discard it, and uploads the confirmed
 * clip to the focused watch's group. Recording and playback touches go to RecordTouchListener and
 * PlayClickListener, which are built with this activity; the shared recordFile, timing fields and
 * durationSeconds describe the current clip. Confirm sends command 40111 through the app's net
 * service and shows a waiting layer. The 40112 reply hides it, deletes the local file and closes
 * the screen whether or not the save succeeded.
 */
package com.bralalor.client.activitys;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.TimeoutButton;

import java.io.File;

import net.minidev.json.JSONObject;

/**
 * 
 * 功能：语音闹钟录制 界面
 */
public class AlarmCustomRecord extends NormalActivity implements View.OnClickListener, ResponseListener {
	TimeoutButton recordButton;

	TextView durationText;
	private BralalorApp app;
	/**
	 * 删除按钮
	 */
	private TextView deleteButton;
	/**
	 * 确定按钮
	 */
	private TextView confirmButton;

	View operationLayout;

	private ImageButton playButton;

	public ImageView recordAnim;

	/**
	 * One player is reused for every replay and released in onDestroy.
	 */
	private MediaPlayer player = new MediaPlayer();

	private Watch user;

	private View waitingLayer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_custom_record);
		this.app = (BralalorApp) getApplication();
		user = this.app.getCurrentUser().getFocusWatch();
		initViews();
	}

	private void initViews() {
		recordButton = (TimeoutButton) findViewById(R.id.record_button);

		ImageButton backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setVisibility(View.GONE);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.record_alarm_clock);

		durationText = (TextView) findViewById(R.id.duration_time);

		deleteButton = (TextView) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);

		confirmButton = (TextView) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);

		operationLayout = findViewById(R.id.operation_linearlayout);
		operationLayout.setVisibility(View.GONE);

		recordAnim = (ImageView) findViewById(R.id.play_record_anim);
		playButton = (ImageButton) findViewById(R.id.play_button);
		playButton.setOnClickListener(new PlayClickListener(this));

		recordButton.setOnTouchListener(new RecordTouchListener(this));

		waitingLayer = findViewById(R.id.layer_waiting);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself rather than leaving it to default
		// handling.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Stops any current playback and resets the player before loading the new path; prepare runs
	 * synchronously, any failure is only printed, and a null path is only logged.
	 */
	final void playRecord(String recordPath) {
		if (recordPath != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				player.setDataSource(recordPath);
				player.prepare();
				player.start();
				player.setOnCompletionListener(new PlaybackCompletionListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.e("chat path is null ! playRecord");
		}
	}

	/**
	 * State of the current clip; durationSeconds is sent as the upload's Duration.
	 */
	File recordFile;
	long recordStartTime;
	long recordEndTime;
	int durationSeconds;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_button:
			// recordFile is dereferenced without a null check, so it must already refer to a
			// recording when either button is pressed.
			if (recordFile.exists()) {
				recordFile.delete();
			}
			operationLayout.setVisibility(View.GONE);
			break;
		case R.id.confirm_button:
			uploadRecord();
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
		// Frees the player's resources; it cannot be used after this point.
		player.release();
		super.onDestroy();
	}

	private String uploadRecord() {
		NetRequest mHttpReq = new NetRequest();
		mHttpReq.setResponseListener(this);
		JSONObject json = new JSONObject();
		// The payload is keyed by "GP/<groupId>/ALARM_RING/2", e.g. "GP/42/ALARM_RING/2" for group
		// 42.
		StringBuilder to = new StringBuilder("GP/");
		to.append(user.getGroupId());

		to.append("/ALARM_RING/2");
		JSONObject content = new JSONObject();
		content.put("Type", "alarmvoice");
		content.put("EID", app.getCurrentUser().getEid());
		content.put("Duration", durationSeconds);
		try {
			// If reading the file fails, the request is still sent, without a Content entry.
			content.put("Content", FileUtil2.readFileContent(recordFile.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		json.put(to.toString(), content);

		mHttpReq.setRequestMessage(app.buildMessage(40111, json));

		// Without a net service nothing is sent and the waiting layer stays hidden. The returned
		// key string is not used by onClick.
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(mHttpReq);
			waitingLayer.setVisibility(View.VISIBLE);
		}

		return to.toString();
	}

	@Override
	public void onResponse(JSONObject reply, JSONObject status) {
		// The layer is hidden for every reply, but only command 40112 is acted on; the local file
		// is removed on success and on failure alike.
		waitingLayer.setVisibility(View.INVISIBLE);
		int cmdId = MessageUtil.getCid(status);
		int statusCode = MessageUtil.getStatus(status);
		switch (cmdId) {
		case 40112:
			if (1 == statusCode) {
				ToastUtil.showToast(getApplication(), "语音保存成功", Toast.LENGTH_LONG);
				recordFile.delete();
				finish();
			} else {
				recordFile.delete();
				ToastUtil.showToast(getApplication(), "语音保存失败", Toast.LENGTH_LONG);
				finish();
			}
			break;
		}
	}
}
