/*
 * Shows one contact's voice chat thread and records, stores and sends voice messages for it.
 * onCreateView resolves the thread id from the contact's EID and requests the device contacts when
 * no id is known; onViewCreated wires the touch listeners and a broadcast receiver; onResume binds
 * the app-wide record list for the thread to the list view. Holding the record button starts
 * RecordManager, and VoiceRunnable stops it, appends a ChatRecord, saves it through MessageDao and
 * calls sendVoiceMessage, which keys the record by serial number in pendingMessages. onResponse
 * finds the record by that serial number, then marks it sent or failed, resends it, or adds hourly
 * send statistics through saveVoiceStats. It then broadcasts a data change, which the receiver
 * turns into a list refresh.
 */
package com.bralalor.client.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.PrivateMessageActivity;
import com.evdevan.xun.adapter.VoiceMsgAdapter;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.db.MessageDao;
import com.evdevan.xun.utils.CancellableTask;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.RecordManager;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.TimeoutButton;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class VoiceFragment extends Fragment implements View.OnClickListener,ResponseListener{
	ListView chatList;
	RelativeLayout noChatLayout;
	/**
	 * startTime is set on touch down and read by VoiceRunnable to compute the message duration.
	 */
	long startTime,lastTime;
	int status;
	File recordFile;
	static boolean enabled=true;
	TimeoutButton recordButton;
	RelativeLayout recordLayout;
	long lastRecordTime = 0;
	/**
	 * Set on ACTION_DOWN and cleared by VoiceRunnable, so when both the 60 s timeout and the
	 * finger lift run the runnable, the second run does nothing.
	 */
	boolean isRecording = false;
	private ChatActionReceiver receiver;
	/**
	 * The group id that keys both app.getChatRecordMap() and MessageDao rows; it stays null when
	 * the app has no id for the contact, since the device contact request does not set it.
	 */
	String threadId = null;
	private View silenceView;
	VoiceMsgAdapter chatAdapter;
	private RelativeLayout recordingLayout;
	ImageView animationView;
	/**
	 * Records sent and not yet answered, keyed by the serial number used as the request SN;
	 * onResponse reads the same number back from the request's "SN" field.
	 */
	private HashMap<Integer, ChatRecord> pendingMessages;
	CancellableTask<String, Integer, String> pendingTask = null;
	String contactId;
	Handler handler=new Handler();
	/**
	 * A single instance, so that handler.removeCallbacks(this) inside run cancels the pending 60 s
	 * timeout.
	 */
	Runnable runnable = new VoiceRunnable(this);
	BralalorApp app;
	private PrivateMessageActivity chatActivity;
	@Override
	public void onResume() {
		super.onResume();
		// 获取数据
		if(app.getChatRecordMap().computeIfAbsent(threadId, k -> new ArrayList<>()).size()==0){
		// 显示无聊天记录的布局文件
			noChatLayout.setVisibility(View.VISIBLE);
		}else{
			noChatLayout.setVisibility(View.GONE);
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// chatAdapter outlives the view, so a ListView recreated after onDestroyView must have the
		// existing adapter attached again.
		if (chatAdapter != null) {
			if (chatList.getAdapter() != chatAdapter) {
				chatList.setAdapter(chatAdapter);
			}
			chatAdapter.notifyDataSetChanged();
			chatList.setSelection(chatList.getCount() - 1);
		} else {
			chatAdapter = new VoiceMsgAdapter(getActivity(), inflater,
					app.getChatRecordMap().computeIfAbsent(threadId, k -> new ArrayList<>()),
					3);
			chatList.setAdapter(chatAdapter);
			chatList.setSelection(chatList.getCount() - 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	/**
	 * Requires arguments holding "EID" and a PrivateMessageActivity host; silence state 2 shows
	 * the silence cover, whose listener consumes every touch so no recording can start.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (BralalorApp) getActivity()
				.getApplication();
		chatActivity = (PrivateMessageActivity) getActivity();
		Bundle b = getArguments();
		contactId = b.getString("EID");
		threadId = app.getWatchPrivateGid(contactId);
		if(threadId==null){
			requestDeviceContact(contactId);
		}
		// Created only once, so pending sends survive a recreated view.
		if (pendingMessages == null) {
			pendingMessages = new HashMap<Integer, ChatRecord>();
		}
		View v = inflater.inflate(R.layout.private_voice_msg_list, container,false);
		recordLayout = (RelativeLayout) v.findViewById(R.id.luying);
		animationView = (ImageView) v.findViewById(R.id.view2);
		recordingLayout = (RelativeLayout) v
				.findViewById(R.id.recording_ly);
		noChatLayout = (RelativeLayout) v.findViewById(R.id.no_chat_ly);
		recordButton = (TimeoutButton) v
				.findViewById(R.id.record_button);
		chatList = (ListView) v.findViewById(R.id.chat_list);
		 silenceView=v.findViewById(R.id.record_silence);
		 if(app.getSilenceState(contactId)==2){
			 silenceView.setVisibility(View.VISIBLE);
		 }
		
	return v;
	}

	/**
	 * The receiver is registered here and unregistered in onDestroyView, giving one registration
	 * per view lifetime.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		receiver = new ChatActionReceiver();
		receiver.register(getActivity());
		silenceView.setOnTouchListener(new SilenceTouchListener(this));
		
		recordButton.setOnTouchListener(new RecordTouchListener(this));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		receiver.unregister(getActivity());
	}
	/**
	 * json is the request as it was sent and response is the server reply; the reply is dispatched
	 * on its command id, and the request's SN links a send reply to its pendingMessages entry.
	 */
	@Override
	public void onResponse(JSONObject json, JSONObject response) {
		int cmd = MessageUtil.getCid(response);
		int errno = MessageUtil.getRc(response);
		int sn = (Integer) json.get("SN");

		switch (cmd) {
		case 70142:
			// 获取设备通讯录
			if(MessageUtil.getRc(response)==1){
				JSONArray jsonArray = (JSONArray) ((JSONObject) response.get("PL")).get("sync_array");
				JSONObject jsonpl=(JSONObject) json.get("PL");
				app.setStringValue(jsonpl.get("EID")+"device_contact", jsonArray.toString());
			}
			
			break;
		case 70092:
			if(1 == errno){
				if(app.getNetService()!=null)
				app.getNetService().clearSendFailCount();
				// 获取到key值
				JSONObject value = (JSONObject) response.get("PL");
				String key = (String) value.get("Key");
				ChatRecord message = pendingMessages.get(sn);
				message.setSendState(1);
				// The file path serves as the row id that MessageDao updates by.
				String id = message.getFilePath();
				// The text after "/MSG/" in the returned Key becomes the message's time; the offset 5
				// skips the five characters of "/MSG/" itself.
				message.setDateTime(TimeUtil.parseServerTime(key.substring(key
						.indexOf("/MSG/") + 5)));
				MessageDao.getInstance(app)
						.updateChatMsg(threadId, message, id);
				app.sdcardLog("chenyu send num:" + message.getSendCount());
				// saveVoiceStats reads the record from pendingMessages by sn, so it has to run
				// before the entry is removed.
				saveVoiceStats(sn, true);
				pendingMessages.remove(sn);
				broadcastDataChange();
			} else if (-201 == errno) {
				ChatRecord message = pendingMessages.get(sn);
				message.setSendCount(0);
				message.setSendState(2);
				String id = message.getFilePath();
				MessageDao.getInstance(app)
						.updateChatMsg(threadId, message, id);
				pendingMessages.remove(sn);
				broadcastDataChange();

			} else if (-203 == errno
					|| -202 == errno) {
				ChatRecord message = pendingMessages.get(sn);
				saveVoiceStats(sn, false);
				app.sdcardLog("chenyu 333 send num:" + message.getSendCount());
				message.setSendState(2);
				message.setSendCount(0);
				String id = message.getFilePath();
				MessageDao.getInstance(app)
						.updateChatMsg(threadId, message, id);
				pendingMessages.remove(sn);
				broadcastDataChange();
			}else if(-200==errno){
				if(app.getNetService()!=null)
				app.getNetService().addSendFailCount();
				if(app.getNetService()!=null&&app.getNetService().isSendFailCountExceeded())
					app.getNetService().reconnect();
				ChatRecord message = pendingMessages.get(sn);
				

				// Gives up and marks the message failed once its retry count exceeds
				// ChatRecord.MAX_SEND_COUNT; otherwise counts one more try and resends.
				if (message.getSendCount() > ChatRecord.MAX_SEND_COUNT) {
					saveVoiceStats(sn, false);
					app.sdcardLog("chenyu 1111 send num:" + message.getSendCount());
					message.setSendState(2);
					message.setSendCount(0);
					String id = message.getFilePath();
					MessageDao.getInstance(app).updateChatMsg(
							threadId, message, id);
					pendingMessages.remove(sn);
					broadcastDataChange();
				} else {
					message.setSendCount(message.getSendCount() + 1);
					app.sdcardLog("chenyu 2222 send num:" + message.getSendCount());
					// sendVoiceMessage registers the record under the serial number it generates,
					// and the entry for the answered sn is then removed.
					sendVoiceMessage(message);
					pendingMessages.remove(sn);
				}
			}else {
				ChatRecord message = pendingMessages.get(sn);

				if (message.getSendCount() > ChatRecord.MAX_SEND_COUNT) {
					saveVoiceStats(sn, false);
					app.sdcardLog("chenyu 111 send num:" + message.getSendCount());
					message.setSendState(2);
					message.setSendCount(0);
					String id = message.getFilePath();
					MessageDao.getInstance(app).updateChatMsg(
							threadId, message, id);
					pendingMessages.remove(sn);
					broadcastDataChange();
				} else {
					message.setSendCount(message.getSendCount() + 1);
					app.sdcardLog("chenyu 222 send num:" + message.getSendCount());
					sendVoiceMessage(message);
					pendingMessages.remove(sn);
				}
			}
			break;
		case 30012:
			JSONObject js = (JSONObject) json.get("PL");
			int sub_action = (Integer) js.get("sub_action");
			if (sub_action == 103) {
			}
			break;
		// Only a 30032 reply to a 30031 request with rc 0 and reply sub_action 105 is rebroadcast
		// whole, as "action.receive.chatmsg".
		case 30032:
			js = (JSONObject) json.get("PL");
			if (30031 == MessageUtil.getCid(json)) {
				sub_action = (Integer) js.get("sub_action");
				if (sub_action == 103) {

				}

				if (errno == 0) {
					js = (JSONObject) response.get("PL");
					if (js != null) {
						int tmpAction = (Integer) js.get("sub_action");
						if (tmpAction == 105) {
							Intent intent = new Intent(
									"action.receive.chatmsg");
							intent.putExtra("json_msg",
									response.toJSONString());
							app.sendBroadcast(intent);
						}
					}
				}
			}
			break;
		}

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			return;
		}
		
	}
	/**
	 * Registered with the activity context and without a handler, so onReceive runs on the main
	 * thread and may touch views directly.
	 */
	private class ChatActionReceiver extends BroadcastReceiver {
		public void register(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.processed.notify");
			filter.addAction("action.resend.chat");
			filter.addAction("action.adpater.data.change");
			filter.addAction("action.play.record.completion");
			filter.addAction("action.stop.voice.animation");
			context.registerReceiver(this, filter);
		}

		public void unregister(Context context) {
			context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The refresh runs only when the list already has rows, and it hides the empty-state
			// layout.
			if (intent.getAction().equals("action.processed.notify")) {
				if (chatList.getCount() >= 1) {
					noChatLayout.setVisibility(View.GONE);
					chatList.setVisibility(View.VISIBLE);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
				}
				
			} else if (intent.getAction().equals("action.resend.chat")) {
				// Only type 3 is handled; the position must index the thread's list and the
				// network must be up, otherwise the broadcast is ignored.
				int type = intent.getIntExtra("type", -1);
				if (type == 3) {
					int position = intent.getIntExtra("position", -1);
					if (position < 0 || position >= app.getChatRecordMap().computeIfAbsent(threadId, k -> new ArrayList<>()).size()
							|| !app.isNetworkAvailable()) {
						return;
					}
					ChatRecord message = app.getChatRecordMap().computeIfAbsent(threadId, k -> new ArrayList<>())
							.get(position);
					// State 3 is shown and persisted before the send, so the row changes at once.
					message.setSendState(3);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
					MessageDao.getInstance(app)
							.updateChatMsg(threadId, message, message.getFilePath());
					sendVoiceMessage(message);
				}
			} else if (intent.getAction()
					.equals("action.adpater.data.change")) {
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
			} else if (intent.getAction().equals(
					"action.play.record.completion")) {
				// The position is that of the voice that finished; the adapter picks what plays
				// next.
				int position = intent.getIntExtra("position", -1);
				if (position < 0 || position >= app.getChatRecordMap().computeIfAbsent(threadId, k -> new ArrayList<>()).size()) {
						return;
					}
				ChatRecord message = app.getChatRecordMap().computeIfAbsent(threadId, k -> new ArrayList<>())
						.get(position);
				if (message != null && message.getVoicePath() != null) {
					chatAdapter.playNextVoice(message);
				}
			} else if (intent.getAction().equals(
					"action.stop.voice.animation")) {
				chatAdapter.stopVoiceAnimation();
			}

		}
	}
	/**
	 * Refreshes go out as an app broadcast instead of touching views, reaching this fragment's
	 * receiver and any other receiver registered for the action.
	 */
	private void broadcastDataChange() {
		Intent intent = new Intent("action.adpater.data.change");
		app.sendBroadcast(intent);
	}
	
	/**
	 * Adds one send outcome to per-hour counters kept as a JSON array string under
	 * "cloudbridge_stat" plus the user id, one object per watch EID and hour, and logs two
	 * calculate events with the elapsed seconds. It returns without recording when the record's
	 * group has no family.
	 */
	private void saveVoiceStats(int sn,boolean state){
		VoiceSendStats stats = new VoiceSendStats();
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHH");
		SimpleDateFormat sdfstatic=new SimpleDateFormat("yyyyMMdd");
		ChatRecord chatMessage=pendingMessages.get(sn);
		if(app.getCurUser().queryFamilyByGid(chatMessage.getGroupId())==null) return;
		// The EID is taken from the first watch of the family, so that watch list must be
		// non-empty.
		String eid=app.getCurUser().queryFamilyByGid(chatMessage.getGroupId()).getWatchlist().get(0).getEid();
		Boolean containTimestamp = false;
		// Elapsed milliseconds since the last sendVoiceMessage call for this record.
		long timesap = System.currentTimeMillis()-chatMessage.getSendTime();
		String event = "Chat_to_server_"+TimeUtil.formatMillis(chatMessage.getSendTime()).substring(8,10);
		String label="";
		stats.total = 1;
		if(!state){
			label = "fail";
			stats.failCount = 1;
		}else if(timesap<5000){
			label = "5";
			stats.successCount=1;
			stats.under5sCount = 1;
			// Integer division truncates, for example 4999 ms gives 4 seconds.
			stats.under5sSeconds = (int)(timesap/1000);
		}else if(timesap < 10000){
			label = "10";
			stats.successCount=1;
			stats.under10sCount = 1;
			stats.under10sSeconds = (int)(timesap/1000);
		}else if(timesap < 20000){
			label = "20";
			stats.successCount=1;
			stats.under20sCount = 1;
			stats.under20sSeconds = (int)(timesap/1000);
		}else if(timesap < 30000){
			label = "30";
			stats.successCount=1;
			stats.under40sCount = 1;
			stats.under40sSeconds = (int)(timesap/1000);
		}else if(timesap < 40000){
			label = "40";
			stats.successCount=1;
			stats.under40sCount = 1;
			stats.under40sSeconds = (int)(timesap/1000);
		}else if(timesap < 60000){
			label = "60";
			stats.successCount=1;
			stats.over60sCount = 1;
			stats.over60sSeconds = (int)(timesap/1000);
		}else{
			label = "fail";
			stats.failCount = 1;
		}
		label = "ok_"+label;
		MiStatInterface.recordCalculateEvent("Chat_to_server", label, (timesap/1000));
		MiStatInterface.recordCalculateEvent(event, label, (timesap/1000));
		String tmpStr = app.getStringValue("cloudbridge_stat"+app.getCurUser().getUid()	, null);
		JSONArray newChatArray;
		// The stored array covers one day: when the first object's timestamp starts with a day
		// other than today's yyyyMMdd, the old array is kept as yesterday's stats only if none is
		// stored, and the array is emptied.
		if(tmpStr==null){
			newChatArray = new JSONArray();
		}else{
			newChatArray=(JSONArray) JSONValue.parse(tmpStr);
			String timestamp = (String)((JSONObject)newChatArray.get(0)).get("timestamp");
			if(!timestamp.substring(0, 8).equals(sdfstatic.format(date).toString())){
				String yestodaystat = app.getStringValue("cloudbridge_yestoday_stat"+app.getCurUser().getUid()	, "**********");
				// The row of asterisks is just the default returned when no yesterday value is
				// stored.
				if(yestodaystat.equals("**********")){
					app.setStringValue("cloudbridge_yestoday_stat"+app.getCurUser().getUid(), tmpStr);
				}
				newChatArray.clear();
			}
		}
		// Merges into the object with the same EID and the same yyyyMMddHH hour.
		for(JSONObject object: (Iterable<JSONObject>) (Iterable) newChatArray){
			if( ((String)object.get("EID")).equals(eid) && ((String)object.get("timestamp")).equals(sdf.format(date).toString())){
				// add the stored comma separated counters of this hour to the new ones
				String valueVoiceSend = (String)object.get("voice_send"); 
				// voice_send holds thirteen comma-separated ints in VoiceSendStats field order,
				// and each step takes the leading number then drops it with its comma;
				// "2,1,1,1,3,0,0,0,0,0,0,0,0" plus a 7 s success becomes
				// "3,2,1,1,3,1,7,0,0,0,0,0,0".
				stats.total = stats.total + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.successCount =stats.successCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.failCount =stats.failCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under5sCount =stats.under5sCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under5sSeconds =stats.under5sSeconds + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under10sCount =stats.under10sCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under10sSeconds =stats.under10sSeconds + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under20sCount =stats.under20sCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under20sSeconds =stats.under20sSeconds + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under40sCount =stats.under40sCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.under40sSeconds =stats.under40sSeconds + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.over60sCount =stats.over60sCount + Integer.valueOf(valueVoiceSend.substring(0,valueVoiceSend.indexOf(",")));
				valueVoiceSend=valueVoiceSend.substring(valueVoiceSend.indexOf(",")+1);
				stats.over60sSeconds =stats.over60sSeconds + Integer.valueOf(valueVoiceSend);
				object.put("voice_send",	stats.total+","
						+stats.successCount+","
						+stats.failCount+","
						+stats.under5sCount+","
						+stats.under5sSeconds+","
						+stats.under10sCount+","
						+stats.under10sSeconds+","
						+stats.under20sCount+","
						+stats.under20sSeconds+","
						+stats.under40sCount+","
						+stats.under40sSeconds+","
						+stats.over60sCount+","
						+stats.over60sSeconds);
				containTimestamp=true;
			}
		}
		// A new hour or EID gets a fresh object, with zero-filled voice_recv and location strings
		// beside voice_send.
		if(!containTimestamp){
			JSONObject	newChatObject = new JSONObject();
			newChatObject.put("EID", eid);
			newChatObject.put("timestamp", sdf.format(date).toString());
			newChatObject.put("voice_recv", "0,0");
			newChatObject.put("location", "0,0,0,0,0,0,0,0,0,0,0,0,0");
			newChatObject.put("voice_send",	 stats.total+","
					 +stats.successCount+","
					 +stats.failCount+","
					 +stats.under5sCount+","
					 +stats.under5sSeconds+","
					 +stats.under10sCount+","
					 +stats.under10sSeconds+","
					 +stats.under20sCount+","
					 +stats.under20sSeconds+","
					 +stats.under40sCount+","
					 +stats.under40sSeconds+","
					 +stats.over60sCount+","
					 +stats.over60sSeconds);
			newChatArray.add(newChatObject);
		}
		
		// The whole array is written back on every call.
		app.setStringValue("cloudbridge_stat"+app.getCurUser().getUid(), newChatArray.toString());
	}
	/**
	 * The reply arrives in onResponse as command 70142, which stores its sync_array under the
	 * request's EID plus "device_contact".
	 */
	private void requestDeviceContact(String eid) {
		NetRequest request = new NetRequest();
		request.setListener(this);

		JSONObject payload = new JSONObject();
		payload.put("EID", eid);

		request.setRequest(MessageUtil.buildMessage(
				70141,
				Long.valueOf(TimeUtil.getTimeStampSn()).intValue(), app.getToken(),
				(Object) payload));
		app.getNetService().sendRequest(request);
	}
	private void sendVoiceMessage(ChatRecord message){
		// A record with no source EID is neither sent nor added to pendingMessages.
		if (message.getSrcEid() != null) {
			NetRequest request = new NetRequest();
			// The request waits 60 s and is marked for resending by the net service.
			request.setTimeout(60000);
			request.setResendTimeout(60000);
			request.setNeedResend(true);
			request.setListener(this);
		
			JSONObject valueObject = new JSONObject();
			valueObject.put("TGID", message.getGroupId());
			// The Key ends in the "#TIME#" placeholder; the time is read later from the text after
			// "/MSG/" in the reply's Key.
			valueObject.put("Key", "GP/" + message.getGroupId()+"/MSG/#TIME#");
			JSONObject msgObject=new JSONObject();
			msgObject.put("Type", "voice");
			msgObject.put("EID", message.getSrcEid());
			msgObject.put("Duration", message.getDuration());
			// When the file cannot be encoded, the stack trace is printed and the message goes out
			// without Content.
			try {
				msgObject.put("Content", FileUtil.encodeBase64File(message.getVoicePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			valueObject.put("Value",msgObject);
			int sn=Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
    		String tgid=message.getGroupId();
    		StringBuffer sbf = new StringBuffer();
    		// For sn 123 and group G1 this builds "<123,G1,G105,1@GP/G1/MSG/#TIME#>".
    		sbf.append("<" + sn + "," + tgid + ",G105,1@GP/" + tgid + "/MSG/#TIME#>");
    		valueObject.put("SMS", sbf.toString());
    		LogUtil.debug("Sms = " + sbf.toString());
			// Each attempt resets the send time, so the statistics time only the last attempt.
			message.setSendTime(System.currentTimeMillis());
			// The record is registered before sendRequest, so the reply can find it.
			pendingMessages.put(sn, message);
			request.setRequest(MessageUtil.buildMessage(
					70091, sn,
					app.getToken(),(Object) valueObject));
			// The version comes from the user's focused watch, not from the record's group.
			request.getRequest().put("Version", app.getCurUser().getFocusWatch().getVersion());
			app.getNetService().sendRequest(request);
		}
	}
	/**
	 * Counters for one outcome, in the same order as the voice_send string; each Seconds field
	 * sums whole seconds of elapsed send time.
	 */
	class VoiceSendStats{
		public int total;
		public int successCount;
		public int failCount;
		public int under5sCount;
		public int under5sSeconds;
		public int under10sCount;
		public int under10sSeconds;
		public int under20sCount;
		public int under20sSeconds;
		public int under40sCount;
		public int under40sSeconds;
		public int over60sCount;
		public int over60sSeconds;
	}

	/** The recording ends (its button let go, or the longest voice reached): the voice is kept and sent. */
	static class VoiceRunnable implements Runnable {
		private final VoiceFragment fragment;

		VoiceRunnable(VoiceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (!fragment.isRecording) {
				return;
			}
			fragment.isRecording = false;
			// Cancels the timeout when the finger lift comes first.
			fragment.handler.removeCallbacks(this);
			fragment.recordingLayout.setVisibility(View.GONE);
			fragment.recordFile = RecordManager.getInstance().stopRecord();
			if (fragment.recordFile != null) {
				ChatRecord cr = new ChatRecord();
				cr.setFilePath(fragment.recordFile.getPath());
				// Whole seconds, truncated: a 12.8 s recording gets duration 12.
				cr.setDuration((int) ((System.currentTimeMillis() - fragment.startTime) / 1000));
				cr.setSrcEid(fragment.app.getCurUser().getEid());
				cr.setDateTime(TimeUtil.getCurrentTimeStamp());
				cr.setPlayed(Boolean.valueOf(false));
				cr.setGroupId(fragment.threadId);
				cr.setSendState(0);
				cr.setSendCount(1);
				cr.setMsgType(1);
				// The record is added to the map list the adapter shows, saved, and broadcast
				// before sending, so the row appears even while the send is pending.
				fragment.app.getChatRecordMap().computeIfAbsent(fragment.threadId, k -> new ArrayList<>()).add(cr);
				MessageDao.getInstance(fragment.app).addChatMsg(fragment.threadId, cr);
				fragment.broadcastDataChange();
				fragment.sendVoiceMessage(cr);
			}
		}
	}

	/** Holding the button records (at most a minute); letting it go sends the voice. */
	static class RecordTouchListener implements View.OnTouchListener {
		private final VoiceFragment fragment;

		RecordTouchListener(VoiceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A second down while recording is ignored; up or cancel always calls run, which
			// returns when nothing is being recorded.
			if (event.getAction() == MotionEvent.ACTION_DOWN && !fragment.isRecording) {
				fragment.isRecording = true;
				fragment.startTime = System.currentTimeMillis();
				fragment.recordingLayout.setVisibility(View.VISIBLE);
				RecordManager.getInstance().startRecord();
				fragment.handler.postDelayed(fragment.runnable, 60000);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				fragment.runnable.run();
			}
			// Returning true for ACTION_DOWN lets the view keep receiving the rest of the gesture,
			// including the up event.
			return true;
		}
	}

	/** While the watch is in class-time silence its cover takes every touch: no voice is recorded. */
	static class SilenceTouchListener implements View.OnTouchListener {
		SilenceTouchListener(VoiceFragment fragment) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
}
