/*
 * Bridges a remote device and the phone's music playback. onReceive parses incoming text commands
 * into media key presses, volume steps or a status reply, and sendMusicInfo wraps outgoing status
 * text in a header carrying the sender and receiver tags. Media keys go to the package set by
 * setMusicApp when that package has a media-button receiver; otherwise they are broadcast. In
 * working mode 0, connection state 3 registers a MusicInfoReceiver so that player updates flow
 * back through the same sending path, and state 5 unregisters it.
 */
package com.mediatek.ctrl.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoteMusicController extends Controller {

	private static final String TAG = "AppManager/Music/Controller";

	private static final String CLASS_TAG = "RemoteMusicController";
	private static final String SENDER_TAG = "mtk_msctrl";
	private static final String RECEIVER_TAG = "msctrl_apk";

	private static final int COMMAND_ZERO = 0x00;
	private static final int COMMAND_ONE = 0x01;
	private static final int COMMAND_TWO = 0x02;
	private static final int COMMAND_THREE = 0x03;
	private static final int COMMAND_FOUR = 0x04;
	private static final int COMMAND_FIVE = 0x05;
	private static final int COMMAND_SIX = 0x06;
	private static final int COMMAND_SEVEN = 0x07;
	private static final int COMMAND_EIGHT = 0x08;
	private static final int COMMAND_NINE = 0x09;
	private static final int COMMAND_THIRTEEN = 0x0D;

	private Context mContext;
	private static RemoteMusicController instance = null;
	/**
	 * The same receiver object is used for registering and for unregistering.
	 */
	private final MusicInfoReceiver musicReceiver;
	/**
	 * Package name of the preferred player. Null or empty means media keys are broadcast instead.
	 */
	private String musicApp = null;
	private AudioManager audioManager = null;

	/**
	 * The first caller's context is kept, and later context arguments are ignored.
	 */
	public static RemoteMusicController getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		instance = new RemoteMusicController(context);
		return instance;
	}

	private RemoteMusicController(Context context) {
		super(CLASS_TAG, 9);

		Set<String> receivers = new HashSet<String>();
		receivers.add(RECEIVER_TAG);
		super.setReceiverTags(receivers);
		if (mContext != null) {
			audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
		}
		musicReceiver = new MusicInfoReceiver();

		mContext = context;
		if (mContext != null) {
			audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	private void sendMediaKey(int keyCode) {
		if (musicApp != null && musicApp != "") {
			sendMediaKeyToApp(keyCode);
		} else {
			broadcastMediaKey(keyCode);
		}
	}

	/**
	 * Sends a full key press as a down event followed by an up event. Both go out as ordered
	 * broadcasts with no permission requirement, so any media-button receiver may take them.
	 */
	private void broadcastMediaKey(int keyCode) {
		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent downEvent = new KeyEvent(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, 0);

		downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);

		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent upEvent = new KeyEvent(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0);

		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);

		mContext.sendOrderedBroadcast(downIntent, null, null, null,
				Activity.RESULT_OK, null, null);

		mContext.sendOrderedBroadcast(upIntent, null, null, null,
				Activity.RESULT_OK, null, null);
	}

	/**
	 * Queries the media-button receivers and picks the first one whose package equals musicApp.
	 * Both key events are then made explicit by setting that receiver's component, so only that
	 * receiver gets the press. If the package has no such receiver, the press falls back to a
	 * general broadcast.
	 */
	private void sendMediaKeyToApp(int keyCode) {

		boolean musicAppForeground = false;
		PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> broadcastReceivers = packageManager
				.queryBroadcastReceivers(new Intent(
						Intent.ACTION_MEDIA_BUTTON),
						PackageManager.GET_INTENT_FILTERS
								| PackageManager.GET_RESOLVED_FILTER);

		ResolveInfo resloveInfo = null;
		for (ResolveInfo resolveInfo : broadcastReceivers) {
			if (resolveInfo == null) {
				continue;
			}

			// You need to use both the class name and the package name to
			// create a ComponentName.
			ComponentName componentName = new ComponentName(
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);

			if (musicApp.equals(componentName.getPackageName())) {
				musicAppForeground = true;
				resloveInfo = resolveInfo;
				break;
			}
		}

		// the target music app has no media button receiver
		if (musicAppForeground == false) {
			broadcastMediaKey(keyCode);
			return;
		}

		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent downEvent = new KeyEvent(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, 0);

		downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);

		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent upEvent = new KeyEvent(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0);

		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);

		downIntent.setComponent(new ComponentName(resloveInfo.activityInfo.packageName,
				resloveInfo.activityInfo.name));

		upIntent.setComponent(new ComponentName(resloveInfo.activityInfo.packageName,
				resloveInfo.activityInfo.name));

		mContext.sendOrderedBroadcast(downIntent, null, null, null,
				Activity.RESULT_OK, null, null);

		mContext.sendOrderedBroadcast(upIntent, null, null, null,
				Activity.RESULT_OK, null, null);

	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void tearDown() {
		super.tearDown();
	}

	@Override
	public void onConnectionStateChange(int state) {
		super.onConnectionStateChange(state);

		// Outside working mode 0 the base class still sees the change, but nothing is registered
		// or sent here.
		if (WearableManager.getInstance().getWorkingMode() != 0) {
			return;
		}

		if (state == 3) {

			// Tells the remote side the link is up before the receiver registered below can
			// deliver any player updates.
			sendMusicInfo("E FF".getBytes());

			IntentFilter iflt = new IntentFilter();

			iflt.addAction("com.amazon.mp3.metachanged");
			iflt.addAction("com.andrew.apollo.metachanged");
			iflt.addAction("com.android.music.metachanged");
			iflt.addAction("com.android.music.playstatechanged");
			iflt.addAction("com.htc.music.metachanged");
			iflt.addAction("com.miui.player.metachanged");
			iflt.addAction("com.rdio.android.metachanged");
			iflt.addAction("com.real.IMP.metachanged");
			iflt.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
			iflt.addAction("com.sec.android.app.music.metachanged");
			iflt.addAction("com.sonyericsson.music.metachanged");
			iflt.addAction("com.oppo.music.service.meta_changed");
			iflt.addAction("com.oppo.music.service.playstate_changed");
			iflt.addAction("com.lge.music.metachanged");

			if (mContext != null) {
				mContext.registerReceiver(musicReceiver, iflt);
			}
		} else if (state == 5) {
			if (mContext != null) {
				try {
					// Unregistering a receiver that is not registered throws
					// IllegalArgumentException. That happens when state 5 arrives without an
					// earlier state 3.
					mContext.unregisterReceiver(musicReceiver);
				} catch (Exception e) {
					// unregister failures are ignored
				}
			}
		}

	}

	@Override
	public void onReceive(byte[] data) {
		super.onReceive(data);
		String playState = "";

		String dataString = new String(data);
		// Commands are space-separated text, and the fifth field (index 4) is the decimal command
		// code. For example, "a b c d 8" selects the next track.
		String[] content = dataString.split(" ");

		long callTime = SystemClock.uptimeMillis();

		// Volume steps show the system volume UI but play no sound or vibration.
		int flags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
		// the command code is the fifth field
		int command;
		// A message with too few fields or a non-numeric code lands here and is dropped whole.
		try {
			command = Integer.valueOf(content[4]);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Codes 0, 2, 0x0a and 13 are accepted but do nothing, and unknown codes are ignored.
		switch (command) {
		case COMMAND_ZERO:

			break;
		case COMMAND_ONE:
			sendMediaKey(KeyEvent.KEYCODE_MUSIC);
			break;
		case COMMAND_TWO:

			break;
		case COMMAND_THREE:
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
			break;
		case COMMAND_FOUR:
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
			break;
		case COMMAND_FIVE:
			if (audioManager != null) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, flags);
			}
			break;
		case COMMAND_SIX:
			if (audioManager != null) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, flags);
			}
			break;
		case COMMAND_SEVEN:

			sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			break;
		case COMMAND_EIGHT:
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
			break;
		case COMMAND_NINE:
			// Command 9 expects a sixth field holding a request id, which comes back as the second
			// field of the reply.
			String id = content[5];

			// Used here only to hold the track name, the play state and the current music-stream
			// volume.
			NumberPickerDialog musicinfo = new NumberPickerDialog();
			musicinfo.songName = MusicInfoReceiver.getTrackName();
			musicinfo.playing = MusicInfoReceiver.isPlaying();

			if (audioManager != null)
				musicinfo.volume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (musicinfo.playing)
				playState = "1";
			else
				playState = "0";

			// For example, id 7, track "Song", playing and volume 5 give "9 7 00 31 4 Song 30 1 1
			// 32 1 5 FF". The length is the byte count of the name.
			String str = "9 " + id + " 00" + " 31 "
					+ musicinfo.songName.getBytes().length + " "
					+ musicinfo.songName + " 30 1 " + playState + " 32 1 "
					+ musicinfo.volume + " FF";

			sendMusicInfo(str.getBytes());
			break;
		case 0x0a:

			break;
		case COMMAND_THIRTEEN:

			break;
		default:
			break;
		}
	}

	@Override
	public void send(String sender, byte[] data, boolean requireResponse,
			boolean urgent, int timeout) {
		// Any exception from the base send is printed and swallowed, so callers such as
		// sendMusicInfo never see a send failure.
		try {
			super.send(sender, data, requireResponse, urgent, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendMusicInfo(byte[] musicData) {
		// Prefixes the payload with both tags and its byte length. For example, "E FF" is 4 bytes
		// and gives the header "mtk_msctrl msctrl_apk 0 0 4 ". The header goes in as the sender
		// argument, with a response requested, urgent off and timeout 0.
		String head = SENDER_TAG + " " + RECEIVER_TAG + " 0 0 "
				+ musicData.length + " ";

		send(head, musicData, true, false, 0);
	}

	/**
	 * Takes effect on the next media key. Passing null or an empty string returns to broadcasting.
	 */
	public void setMusicApp(String packageName) {

		musicApp = packageName;
	}
}
