package com.evdevan.xun.services;

import android.app.Service;
import com.evdevan.xun.interfaces.ResponseListener;
import android.content.Intent;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NewChatMsgActivity;
import com.evdevan.xun.beans.ChatMessage;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.db.NoticeDbHelper;
import com.evdevan.xun.db.TrackDataStore;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.CancellableTask;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.FileUtil2;
import com.evdevan.xun.utils.TimeUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Part of NetService still to join NetService.java: it needs classes or app members the build does
 * not have yet (see helper net's report).
 */
public class NetService extends Service implements ResponseListener {

	private void dispatchMessage(String topic, JSONObject data) {
		ChatMessage chat=new ChatMessage();
		Boolean isGroupNotExists=true;
		// The topic's first three characters are dropped. The group id is the text before the
		// first '/', and timePart starts five characters after that slash. A topic with no '/'
		// after the first three characters makes the groupId substring throw before any handling.
		String mainTopic=topic.substring(3);
		String timePart=mainTopic.substring(mainTopic.indexOf('/')+5);
		String groupId=mainTopic.substring(0,mainTopic.indexOf('/'));
		// Only a group already in the store gets the full type handling. isGroupNotExists stays
		// true when no group id matches, and the voice-only fallback below then runs.
		for(GroupBean group:app.getStore().getGroups()){
			if(groupId.equals(group.getGroupId())){
				isGroupNotExists=false;
				// Any other type for a known group is ignored.
				if (data.get("Type").equals("voice") || data.get("Type").equals("sos")
						|| data.get("Type").equals("record") || data.get("Type").equals("sms")
						|| data.get("Type").equals("steps") || data.get("Type").equals("download")
						|| data.get("Type").equals("battery")) {
					// For a known group, messages whose EID is the current user's are dropped, so
					// everything handled below was sent by someone else.
					if (!data.get("EID").equals(app.getStore().getUserId())) {
						if (data.get("Type").equals("voice")) {
							chat.setMsgType(1);// 1: voice
						} else if (data.get("Type").equals("sos")) {
							chat.setMsgType(1);//这个是sos语音消息，和普通的没区别
							chat.setForceUploadType(2);
							//sos结束后完成下载任务
							app.logInfo("sos receive record time=" + TimeUtil.now() + "line=" + LogUtil.getCallerLine());
							// Before an SOS or forced recording is stored, any download task
							// running for this sender is cancelled and its flag cleared. The
							// message then continues as an ordinary voice message with
							// forceUploadType 2.
							if (app.getDownloadTasks().get((String)data.get("EID"))!=null){
								((CancellableTask) app.getDownloadTasks().get((String)data.get("EID"))).cancel(true);
							}
							app.getDownloadFlags().put((String)data.get("EID"),false);
						} else if (data.get("Type").equals("record")) {
							//如果是力录音转化为语音
							chat.setMsgType(1);
							chat.setForceUploadType(2);
							app.logInfo("handleC2eResp receive force record " + LogUtil.getCallerLine());
							//力录音前完成下载任务
							if (app.getDownloadTasks().get((String)data.get("EID"))!=null){
								((CancellableTask) app.getDownloadTasks().get((String)data.get("EID"))).cancel(true);
							}
							app.getDownloadFlags().put((String)data.get("EID"),false);
						}else {
							// SMS, battery, steps and download become notices and return early, so
							// they never reach the voice file handling or the fallback below.
							if (data.get("Type").equals("sms")) {
								boolean isExist =false;
								// Notices count as duplicates when an existing notice in this
								// group has the same parsed time as its title, whatever its type.
								// Two different events with one timestamp keep only the first.
								for (NoticeMsgData mData : app.getNoticeList(group.getGroupId())){
									if (mData.getTitle().equals(TimeUtil.parseTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist) {
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseTime(timePart));
									mData.setCount(NoticeMsgData.TYPE_7);//短信类型
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getGroupId());
									// Flag 2 is Base64.NO_WRAP. The decoded bytes are turned into
									// the stored SMS text.
									byte [] content = android.util.Base64.decode((String) data.get("Content"), 2);
									mData.setLink(FileUtil2.decodeBytes(content,0,content.length));
									NoticeDbHelper.getInstance(getApplicationContext()).insertNotice(group.getGroupId(),app.getStore().getUserId(),mData);
									//更新时间和列表
									app.updateGroupTime(group, TimeUtil.formatDate(TimeUtil.parseTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									Collections.sort(app.getNoticeList(group.getGroupId()));
									// Outside the current user's own group, the unread count and
									// the notification are always raised. Inside it, they are
									// raised only while the app is in the background.
									if (!group.getGroupId().equals(app.getStore().getCurrentUser().getUserId())){
										//未读数加1
										if (app.getUnreadNoticeCounts().get(group.getGroupId())!=null){
											app.getUnreadNoticeCounts().put(group.getGroupId(),((Integer) app.getUnreadNoticeCounts().get(group.getGroupId()))+1);
										}else{
											app.getUnreadNoticeCounts().put(group.getGroupId(), 1);
										}
										sendRefreshMarkerBroadcast(group.getGroupId());
										// The SMS text must contain a '\n', because the sender
										// shown is everything before it and indexOf returns -1
										// otherwise. The group must also hold at least one watch.
										app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1", "短信消息", mData.getLink().substring(0,mData.getLink().indexOf("\n")) + "给" + ((WatchData) group.getWatches().get(0)).getNickname() + "发送了一条短信",30,null, NewChatMsgActivity.class,false);
									}else {
										if (app.isForeground()){
											//在tab界面就不做处理
										}else {
											if (app.getUnreadNoticeCounts().get(group.getGroupId())!=null){
												app.getUnreadNoticeCounts().put(group.getGroupId(),((Integer) app.getUnreadNoticeCounts().get(group.getGroupId()))+1);
											}else{
												app.getUnreadNoticeCounts().put(group.getGroupId(), 1);
											}
											sendRefreshMarkerBroadcast(app.getStore().getCurrentUser().getUserId());
											app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1", "短信消息", mData.getLink().substring(0,mData.getLink().indexOf("\n")) + "给" + ((WatchData) group.getWatches().get(0)).getNickname() + "发送了一条短信",30,null, NewChatMsgActivity.class,false);
										}
									}
								}
								// Returning here also skips the fallback, which could not run
								// anyway because isGroupNotExists is already false.
								return;
							}else if (data.get("Type").equals("battery")){
								//电池消息
								boolean isExist =false;
								for (NoticeMsgData mData : app.getNoticeList(group.getGroupId())){
									if (mData.getTitle().equals(TimeUtil.parseTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist) {
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseTime(timePart));
									mData.setCount(NoticeMsgData.TYPE_4);//电池类型
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getGroupId());
									mData.setLink((String) data.get("Content"));
									NoticeDbHelper.getInstance(getApplicationContext()).insertNotice(group.getGroupId(),app.getStore().getUserId(),mData);
									//更新时间和列表
									app.updateGroupTime(group, TimeUtil.formatDate(TimeUtil.parseTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									Collections.sort(app.getNoticeList(group.getGroupId()));
									if (!group.getGroupId().equals(app.getStore().getCurrentUser().getUserId())){
										//未读数加1
										if (app.getUnreadNoticeCounts().get(group.getGroupId())!=null){
											app.getUnreadNoticeCounts().put(group.getGroupId(),((Integer) app.getUnreadNoticeCounts().get(group.getGroupId()))+1);
										}else{
											app.getUnreadNoticeCounts().put(group.getGroupId(), 1);
										}
										sendRefreshMarkerBroadcast(group.getGroupId());
										app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1", "电量过低", ((WatchData) group.getWatches().get(0)).getNickname() + "的手表只有" + mData.getLink() + "%电量啦，请赶紧充电", 31,null, NewChatMsgActivity.class,false);
									}else {
										if (app.isForeground()){
											//在tab界面就不做处理

										}else {
											if (app.getUnreadNoticeCounts().get(group.getGroupId())!=null){
												app.getUnreadNoticeCounts().put(group.getGroupId(),((Integer) app.getUnreadNoticeCounts().get(group.getGroupId()))+1);
											}else{
												app.getUnreadNoticeCounts().put(group.getGroupId(), 1);
											}
											sendRefreshMarkerBroadcast(app.getStore().getCurrentUser().getUserId());
											app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1", "电量过低", ((WatchData) group.getWatches().get(0)).getNickname() + "的手表只有" + mData.getLink() + "%电量啦，请赶紧充电", 31,null, NewChatMsgActivity.class,false);
										}
									}
								}
								return;
							}else if (data.get("Type").equals("steps")){
								//计步完成消息
								boolean isExist = false;
								for (NoticeMsgData mData : app.getNoticeList(group.getGroupId())){
									if (mData.getTitle().equals(TimeUtil.parseTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist){
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseTime(timePart));
									mData.setCount(NoticeMsgData.TYPE_5);//计步类型
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getGroupId());
									mData.setLink((String) data.get("Content"));
									NoticeDbHelper.getInstance(getApplicationContext()).insertNotice(group.getGroupId(),app.getStore().getUserId(),mData);
									//更新时间和列表
									app.updateGroupTime(group, TimeUtil.formatDate(TimeUtil.parseTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									// Steps content is "<steps>_<target>". For "6000_10000",
									// progress 6000 is above 5000 and below 10000, so the half-way
									// text is used. "10000_10000" and "3000_10000" both get the
									// finish text. A missing '_' or a non-numeric part throws
									// here, and nothing in this method catches it.
									String stepNumber = mData.getLink().substring(0,mData.getLink().indexOf("_"));
									int progress = Integer.valueOf(mData.getLink().substring(0,mData.getLink().indexOf("_")));
									int count = Integer.valueOf(mData.getLink().substring(mData.getLink().indexOf("_") + 1));
									Collections.sort(app.getNoticeList(group.getGroupId()));
									// Steps and download bump the unread count unless this is the
									// current user's group and the app is in the foreground. The
									// notification rule below follows the same split.
									if (group.getGroupId().equals(app.getStore().getCurrentUser().getUserId()) && app.isForeground()){

									}else {
										if (app.getUnreadNoticeCounts().get(group.getGroupId())==null){
											app.getUnreadNoticeCounts().put(group.getGroupId(),1);
										}else {
											app.getUnreadNoticeCounts().put(group.getGroupId(), ((Integer) app.getUnreadNoticeCounts().get(group.getGroupId()))+1);
										}
									}
									if (!group.getGroupId().equals(app.getStore().getCurrentUser().getUserId())){
										sendRefreshMarkerBroadcast(group.getGroupId());
										if (progress > count/2 && progress < count){
											app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1",getString(R.string.steps_notice_title),
													((WatchData) group.getWatches().get(0)).getNickname() + getString(R.string.steps_notice_start)
													+ stepNumber + getString(R.string.steps_notice_half_end), 32,null, NewChatMsgActivity.class,false);
										}else {
											app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1",getString(R.string.steps_notice_title),
													((WatchData) group.getWatches().get(0)).getNickname() + getString(R.string.steps_notice_start)
													+ stepNumber + getString(R.string.steps_notice_finish_end), 32,null, NewChatMsgActivity.class,false);
										}
									}else {
										if (app.isForeground()){
											//在tab界面就不做处理
										}else{
											sendRefreshMarkerBroadcast(app.getStore().getCurrentUser().getUserId());
											if (progress > count/2 && progress < count){
												app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1",getString(R.string.steps_notice_title),
														((WatchData) group.getWatches().get(0)).getNickname() + getString(R.string.steps_notice_start)
														+ stepNumber + getString(R.string.steps_notice_half_end), 32,null, NewChatMsgActivity.class,false);
											}else {
												app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1",getString(R.string.steps_notice_title),
														((WatchData) group.getWatches().get(0)).getNickname() + getString(R.string.steps_notice_start)
														+ stepNumber + getString(R.string.steps_notice_finish_end), 32,null, NewChatMsgActivity.class,false);
											}
										}
									}
								}
								return;
							}else if (data.get("Type").equals("download")){
								boolean isExist =false;
								for (NoticeMsgData mData : app.getNoticeList(group.getGroupId())){
									if (mData.getTitle().equals(TimeUtil.parseTime(timePart))){
										isExist =true;
										break;
									}
								}
								if (!isExist){
									NoticeMsgData mData = new NoticeMsgData();
									mData.setTitle(TimeUtil.parseTime(timePart));
									mData.setCount(8);
									mData.setContent((String) data.get("EID"));
									mData.setImageUrl(group.getGroupId());
									String content = (String) data.get("Content");
									mData.setLink(content);
									String completeStatus ="已经完成";
									// Content is a JSON object with an integer "status" and a
									// "file" name. Status 105 switches the text to the failure
									// wording, and every other status reads as completed.
									if (((Integer)((JSONObject)JSONValue.parse(content)).get("status"))== 105){
										completeStatus = "失败了";
									}
									NoticeDbHelper.getInstance(getApplicationContext()).insertNotice(group.getGroupId(),app.getStore().getUserId(),mData);
									//更新时间和列表
									app.updateGroupTime(group, TimeUtil.formatDate(TimeUtil.parseTime(timePart)));
									app.getNoticeList(mData.getImageUrl()).add(mData);
									this.sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
									// Download notices also send this second broadcast in addition
									// to the general notice one.
									this.sendBroadcast(new Intent("com.bralalor.client.action.watch.download.notice"));
									Collections.sort(app.getNoticeList(group.getGroupId()));
									String fileName = (String) ((JSONObject)JSONValue.parse(content)).get("file");
									if (group.getGroupId().equals(app.getStore().getCurrentUser().getUserId()) && app.isForeground()){

									}else {
										if (app.getUnreadNoticeCounts().get(group.getGroupId())==null){
											app.getUnreadNoticeCounts().put(group.getGroupId(),1);
										}else {
											app.getUnreadNoticeCounts().put(group.getGroupId(), ((Integer) app.getUnreadNoticeCounts().get(group.getGroupId()))+1);
										}
									}
									if (!group.getGroupId().equals(app.getStore().getCurrentUser().getUserId())){
										sendRefreshMarkerBroadcast(group.getGroupId());
										app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1", "文件下载", ((WatchData) group.getWatches().get(0)).getNickname() + "下载的" + fileName + completeStatus, 34,null, NewChatMsgActivity.class,false);
									}else {
										if (app.isForeground()) {
											//在tab界面就不做处理
										}else{
											sendRefreshMarkerBroadcast(app.getStore().getCurrentUser().getUserId());
											app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId() + "_1", "文件下载", ((WatchData) group.getWatches().get(0)).getNickname() + "下载的" + fileName + completeStatus, 34,null, NewChatMsgActivity.class,false);
										}
									}
								}
								return;
							}
						}
						chat.setMsgTime(TimeUtil.parseTime(timePart));
						if (data.get("Duration")!=null) {
							// Duration must arrive as an Integer, or the cast throws. That
							// exception is outside the try block and is not caught.
							chat.setDuration((int)(data.get("Duration")));
						}
						chat.setSenderId((String)data.get("EID"));
						if (!chat.getSenderId().equals(app.getStore().getUserId())) {
							chat.setReceived(true);//是否是接收的消息
						}else {
							chat.setReceived(false);//是否是接收的消息
							chat.setStatus(1);
						}
						chat.setPlayed(false);
						chat.setGroupId(group.getGroupId());
						boolean duplicated = false;
						// The duplicate check only looks at the in-memory list for this group.
						for (ChatMessage msg : app.getChatMessages(group.getGroupId())) {
							if (msg.getMsgKey().equals(chat.getMsgKey())) {
								duplicated = true;
								break;
							}
						}
						if (!duplicated) {
							// Any failure from here on is printed and swallowed. Steps already
							// done, such as the file write or the list add, are not rolled back.
							try{
								String b64 = (String) data.get("Content");
								byte[] decoded = android.util.Base64.decode(b64,2);

								File file = new File(BralalorApp.recordDir().getPath(),
										BralalorApp.newRecordName());
								FileOutputStream os = new FileOutputStream(file);
								// The audio bytes are encrypted before being written, and init
								// runs before every encrypt call.
								FileUtil.init();
								decoded = FileUtil.encrypt(decoded);
								os.write(decoded);
								os.close();
								chat.setFilePath(file.getPath());
								app.getChatMessages(group.getGroupId()).add(chat);
								//判断sos状态，添加语音消息
								if (app.isSosActive()){
									// The chat is appended to every SOS track that already has a
									// list for this group. Tracks without one are left alone.
									for (String userSosId : app.getSosTracks().keySet()){
										HashMap<String ,ArrayList<ChatMessage>> sosChat = (HashMap) app.getSosTracks().get(userSosId);
										if (sosChat.get(group.getGroupId())!=null){
											app.logInfo("sos receive record add list. time="+TimeUtil.now()+"line="+LogUtil.getCallerLine());
											sosChat.get(group.getGroupId()).add(chat);
										}
									}
								}
								TrackDataStore.getInstance(this.getApplicationContext()).insertChat(group.getGroupId(),chat);
								//更新时间
								app.updateGroupTime(group, TimeUtil.formatDate(TimeUtil.parseTime(timePart)));

								//按时间排序
								Collections.sort(app.getChatMessages(group.getGroupId()));

								//最新消息到第几条
								Intent intent = new Intent();
								// Receivers get the position of the newest message under the
								// "index" extra.
								intent.putExtra("index", app.getChatMessages(group.getGroupId()).indexOf(chat));
								intent.setAction("action.processed.notify");
								this.sendBroadcast(intent);

								if (app.getUnreadChatCounts().get(group.getGroupId())!=null){
									app.getUnreadChatCounts().put(group.getGroupId(),((Integer) app.getUnreadChatCounts().get(group.getGroupId()))+1);
								}else{
									app.getUnreadChatCounts().put(group.getGroupId(), 1);
								}

								if (!group.getGroupId().equals(app.getStore().getCurrentUser().getUserId())){
									sendRefreshMarkerBroadcast(group.getGroupId());
								}else {
									if (!app.isForeground()){
										sendRefreshMarkerBroadcast(app.getStore().getCurrentUser().getUserId());
									}
								}

							    if (app.getUnreadChatCounts().get(group.getGroupId())!=null
								    && ((Integer) app.getUnreadChatCounts().get(group.getGroupId())) > 0) {
									app.postNotification(((WatchData) group.getWatches().get(0)).getDeviceId(),"语音消息" ,
										((WatchData) group.getWatches().get(0)).getNickname() +
												"发送了一条新的语音消息",
                                     11,
										 ((WatchData) group.getWatches().get(0)).getAvatarUrl(),
									 NewChatMsgActivity.class,false);
							    }

								}catch(Exception e){

								e.printStackTrace();
							}
						}
					}

				}
			}
		}
		// For a group not in the store, only voice is kept and the sender is not checked against
		// the current user. The group time is updated under the user id.
		if (isGroupNotExists){
			if (data.get("Type").equals("voice")){
				chat.setMsgType(1);// 1: voice
				chat.setMsgTime(TimeUtil.parseTime(timePart));
				if (data.get("Duration")!=null) {
					chat.setDuration((int)(data.get("Duration")));
				}
				chat.setSenderId((String)data.get("EID"));
				if (!chat.getSenderId().equals(app.getStore().getUserId())) {
					chat.setReceived(true);//是否是接收的消息
				}else {
					chat.setReceived(false);//是否是接收的消息
					chat.setStatus(1);
				}
				chat.setPlayed(false);
				chat.setGroupId(groupId);
				boolean duplicated = false;
				for (ChatMessage msg : app.getChatMessages(groupId)) {
					if (msg.getMsgKey().equals(chat.getMsgKey())) {
						duplicated = true;
						break;
					}
				}
				if (!duplicated) {
					try{
						String b64 = (String) data.get("Content");
						byte[] decoded = android.util.Base64.decode(b64,2);

						File file = new File(BralalorApp.recordDir().getPath(),
								BralalorApp.newRecordName());
						FileOutputStream os = new FileOutputStream(file);

						FileUtil.init();
						decoded = FileUtil.encrypt(decoded);
						os.write(decoded);
						os.close();
						chat.setFilePath(file.getPath());
						app.getChatMessages(groupId).add(chat);
						TrackDataStore.getInstance(this.getApplicationContext()).insertChat(groupId,chat);

						//更新时间
						app.updateGroupTime(app.getStore().getUserId(), TimeUtil.formatDate(TimeUtil.parseTime(timePart)));

						//按时间排序
						Collections.sort(app.getChatMessages(groupId));

						//最新消息到第几条
						Intent intent = new Intent();
						intent.putExtra("index", app.getChatMessages(groupId).indexOf(chat));
						intent.setAction("action.processed.notify");
						this.sendBroadcast(intent);

						if (app.getUnreadChatCounts().get(groupId)!=null){
							app.getUnreadChatCounts().put(groupId,((Integer) app.getUnreadChatCounts().get(groupId))+1);
						}else{
							app.getUnreadChatCounts().put(groupId, 1);
						}
						if (!app.isForeground()){
							// getDeviceUser must find the sender here, for both the marker refresh
							// and the nickname below.
							sendRefreshMarkerBroadcast(app.getStore().getDeviceUser(chat.getSenderId()).getUserId());
						}
						if (app.getUnreadChatCounts().get(groupId)!=null
								&& ((Integer) app.getUnreadChatCounts().get(groupId)) > 0) {
							// Notifications from unknown groups are keyed by the sender id plus
							// "_2". Known groups use the watch device id, plus "_1" for notices.
							app.postNotification(chat.getSenderId()+"_2","语音消息" ,
									app.getStore().getDeviceUser(chat.getSenderId()).getNickname() +
											"发送了一条新的语音消息",
									11,
									groupId,
									NewChatMsgActivity.class,false);
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}

	}
}
