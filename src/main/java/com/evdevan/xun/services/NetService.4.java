package com.evdevan.xun.services;

import android.app.Service;
import com.evdevan.xun.interfaces.ResponseListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.widget.Toast;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.SimManagerActivity;
import com.evdevan.xun.beans.ChatMessage;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.db.ContactManager;
import com.evdevan.xun.db.TrackDataStore;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import net.minidev.json.JSONObject;

/**
 * Part of NetService still to join NetService.java: it needs classes or app members the build does
 * not have yet (see helper net's report).
 */
public class NetService extends Service implements ResponseListener {


	private void handleNotification(JSONObject node) {
		JSONObject payloadNode = (JSONObject) node.get("PL");
		Integer notificationType = (Integer) payloadNode.get("type");
		Integer value1 = (Integer) payloadNode.get("value");
		String simno = (String) node.get("SIMNO");
		String eid = (String) node.get("EID");
		String text = " ";
		DecimalFormat df = new DecimalFormat("0.00");
		if (simno != null) {
			if (notificationType != null) {
				if (value1 != null) {
					if (payloadNode.containsKey("identity_status")) {
						if (value1 == 0) {
							if (app.getCurrentUser().getWatchByEid(eid) != null) {
								Intent intent = new Intent("action.query.groups");
								sendBroadcast(intent);
							}
						}else {
							if (app.getCurrentUser().getWatchByEid(eid) != null) {
								Intent intent = new Intent("action.query.groups");
								sendBroadcast(intent);
							}
						}
					}else if(payloadNode.containsKey("account_status")){
						if (app.getCurrentUser().getWatchByEid(eid) != null) {
							Intent intent = new Intent("action.query.groups");
							sendBroadcast(intent);
						}
					}else if (payloadNode.containsKey("return_notify")){
						String gid = app.getCurrentUser().getWatchByEid(eid).getGid();
						if (gid != null && gid.length() >0) {
							groupList = app.getCurrentUser().getGroupList();
							WatchData watch = null;
							for (Iterator<GroupBean> it = groupList.iterator(); it.hasNext();) {
								GroupBean groupInGroupList = (GroupBean) it.next();
								if (gid.equals(groupInGroupList.getGid())) {
									watch = (WatchData)groupInGroupList.getMembers().get(0);
									// Removing from groupList while iterating it only works
									// because the loop breaks right after; going on would make the
									// iterator throw ConcurrentModificationException. The same
									// holds in the change_notify branch.
									groupList.remove(groupInGroupList);
									ContactManager.getInstance(getApplicationContext()).deleteGroup(gid);
									app.getCurrentUser().getWatchList().remove(watch);
									if (app.getCurrentUser().getWatchList().size() > 0) {
										// Focus moves to the first remaining watch only when the
										// removed watch was the focused one; the broadcast lets
										// screens reset to it.
										if (watch.equals(app.getCurrentUser().getFocusWatch())) {
											app.getCurrentUser().setFocusWatch(app.getCurrentUser().getWatchList().get(0));
											Intent intent = new Intent("action.unbind.resetwatch");
										    sendBroadcast(intent);
										    DialogUtil.showConfirmDialog(getApplicationContext(), "提示", watch.getNickname()+"的号码已被回收！", null, null, new ConfirmDialogListener(this), getText(R.string.confirm).toString());
										}
									}else{
										DialogUtil.showConfirmDialog(getApplicationContext(), "提示", watch.getNickname()+"的号码已被回收！", null, null, new ReturnDialogListener(this), getText(R.string.confirm).toString());
									}
									break;
								}
							}
						}
					}else if (payloadNode.containsKey("change_notify")){
						String gid = app.getCurrentUser().getWatchByEid(eid).getGid();
						if (gid != null && gid.length() >0) {
							groupList = app.getCurrentUser().getGroupList();
							WatchData watch = null;
							for (Iterator<GroupBean> it = groupList.iterator(); it.hasNext();) {
								GroupBean groupInGroupList = (GroupBean) it.next();
								if (gid.equals(groupInGroupList.getGid())) {
									watch = (WatchData)groupInGroupList.getMembers().get(0);
									groupList.remove(groupInGroupList);
									ContactManager.getInstance(getApplicationContext()).deleteGroup(gid);
									app.getCurrentUser().getWatchList().remove(watch);
									if (app.getCurrentUser().getWatchList().size() > 0) {
										if (watch.equals(app.getCurrentUser().getFocusWatch())) {
											app.getCurrentUser().setFocusWatch(app.getCurrentUser().getWatchList().get(0));
											Intent intent = new Intent("action.unbind.resetwatch");
										    sendBroadcast(intent);
										}
									}else{
										app.writeEventLog("CID_E2G_DOWN  group be remove  by admin");
									}
									break;
								}
							}
							// The toast is shown only when a group with this gid was found and
							// removed.
							if (watch == null) {
								return;
							}
							String watchName = watch.getNickname();
							text = watchName+"的手表"+"被换机处理";
							ToastUtil.showToast(this, text, Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}
	}

	private void showNotification(JSONObject node) {
		JSONObject payloadNode = (JSONObject) node.get("PL");
		Integer value = (Integer) payloadNode.get("value");
		String simno = (String) node.get("SIMNO");
		int flag = 0;
		String text = " ";
		DecimalFormat df = new DecimalFormat("0.00");
		StringBuilder title = new StringBuilder();
		StringBuilder noticeContent = new StringBuilder();
		String eid = null;
		int notificationMsg = 0;
		if (simno != null) {
			// title is the nickname of the first watch with a matching SIM number. If none
			// matches, title stays empty and eid stays null.
			for (Iterator<WatchData> it = app.getAllWatches().iterator(); it.hasNext();) {
				WatchData watch = (WatchData) it.next();
				if (watch.getSimNo() != null && watch.getSimNo().equals(simno)) {
					title.append(watch.getNickname());
					eid = watch.getEid();
					break;
				}
			}
			if (payloadNode.containsKey("account_status")) {
				notificationMsg = 0x0F;
				if (value == 10) {
					text = "已复机！";
				} else if (value == 20) {
					text = "已停机！";
				}else if (value == 25){
					text = "欠费停机！";
				}

			} else if (payloadNode.containsKey("callerid")) {
				notificationMsg = 0x10;
				if (value == 0) {
					text = "来电显示已开启！";
				} else {
					text = "来电显示已关闭！";
				}

			} else if (payloadNode.containsKey("charge")) {
				notificationMsg = 0x11;
				Integer balance = (Integer) payloadNode.get("balanace");
				// Amounts arrive as integers scaled by 100000. For example, charge 5000000 shows
				// as "50.00" and balance 123456 shows as "1.23". The balance is read from the key
				// "balanace".
				text= "成功充值："+df.format(((Integer) payloadNode.get("charge"))/100000f)+"元，当前余额："+df.format(balance/100000f)+"元";
				
				// flag picks the notification form below: 0 opens SimManagerActivity, 1 opens
				// MainActivity, -1 posts a simple notification. -2 matches none of them, so a
				// recharge that leaves a zero or negative balance posts nothing.
				if (balance>0) {
					flag = 0;
				}else {
					flag = -2;
				}
				

			} else if (payloadNode.containsKey("balance_notify")) {
				notificationMsg = 0x12;
				text = "可用余额：" + df.format(value/100000f) + "元，请注意及时充值！";
				
			} else if (payloadNode.containsKey("identity_status")) {
				if (value == 0) {
					text = "实名认证成功！";
				} else {
					text = "实名认证失败！";
				}	
				flag = 1;
				notificationMsg = 0x13;
			} else if (payloadNode.containsKey("return_notify")){
				notificationMsg = 0x14;
				text = "号码已被回收！";
				flag =-1;
				app.onNumberRecycled();
				
			}else if (payloadNode.containsKey("change_notify")){
				// change_notify is shown exactly like return_notify, with the same id 0x14 and
				// text.
				notificationMsg = 0x14;
				text = "号码已被回收！";
				flag =-1;
				app.onNumberRecycled();
			}

			// text stays a single space when the payload holds none of the known keys; then
			// nothing is posted.
			if (!text.equals(" ")) {
				noticeContent.append(text);
				if (flag == 0) {
					app.showNotification(eid, title.toString(), noticeContent.toString(),
							notificationMsg, null,SimManagerActivity.class, false);
				}else if (flag == 1) {
					app.showNotification(eid, title.toString(), noticeContent.toString(),
							notificationMsg, null,MainActivity.class, false);
				}else if (flag==-1) {
					app.showSimpleNotification(title.toString(),noticeContent.toString(),notificationMsg,null,false);
				}
			}
		}
	}

	private ChatMessage parseVoiceMessage(JSONObject msgNode) {
		ChatMessage msg = new ChatMessage();
		if (msgNode.get("Type").equals("voice")) {
			msg.setContentType(1);

			if (msgNode.get("Duration") != null) {
				msg.setDuration((Integer) msgNode.get("Duration"));
			}
					
			msg.setEid((String) msgNode.get("EID"));
			// A message whose EID is the current user's is one the user sent: outgoing, with
			// status 1.
			if (!msg.getEid().equals(app.getCurrentUser().getEid())) {
				msg.setIncoming(true);
			} else {
				msg.setIncoming(false);
				msg.setStatus(1);
			}
			msg.setPlayed(false);

			String key = (String) msgNode.get("Key");
			// Key has the form "GP/<eid>/MSG/<time>": substring(3) skips "GP/", and +5 skips the
			// five characters of "/MSG/".
			String eid = key.substring(3, key.indexOf("/MSG/"));
			String time = key.substring(key.indexOf("/MSG/") + 5);
			msg.setDate(TimeUtil.parseKeyTime(time));
			msg.setGid(eid);
			
			boolean msgexists = false;
			// A message counts as a duplicate when any stored message of this group has the same
			// date; duplicates are not written again and the method returns null.
			for (Iterator<ChatMessage> it = app.getChatMessages(eid).iterator();it.hasNext();){
				ChatMessage msg2 = it.next();
				if(msg2.getDate().equals(msg.getDate())){
					msgexists = true;
					break;
				}
			}
			if(msgexists == false){
				try {
					// Content is Base64 without line breaks and is passed through
					// FileUtil.decodeVoice before saving. Any failure lands in the catch, so the
					// message is neither stored nor counted as unread.
					byte[] is = Base64.decode((String) msgNode
							.get("Content"), Base64.NO_WRAP);
					File file = new File(app.getVoiceDir()
							.getPath(),
							app.newVoiceFileName());
					FileOutputStream fs = new FileOutputStream(file);
					FileUtil.getInstance();
					fs.write(FileUtil.decodeVoice(is));
					fs.close();
					msg.setFilePath(file.getPath());
					
					app.getChatMessages(eid).add(msg);
					TrackDataStore.getInstance(
							getApplicationContext()).saveMessage(eid,msg);
					
					//关联更新
					app.setLastChatTime(app.getCurrentUser().getEid(), TimeUtil.formatDate(TimeUtil.parseKeyTime(time)));
					
					// The unread count for this group starts at 1 and then grows by one per new
					// message.
					if(app.getUnreadCountMap().get(eid)!=null){
						app.getUnreadCountMap().put(eid,app.getUnreadCountMap().get(eid)+1);
					}else{
						app.getUnreadCountMap().put(eid,1);
					}
					return msg;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
	 return null;
	}

	private void registerMsgReceiver() {
		msgReceiver = new ChatReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.receive.chatmsg");
		filter.addAction("action.warnning.safearea");
		filter.addAction("action.warnning.sos");
		filter.addAction("action.receive.batterychange");
		filter.addAction("action.receive.groupchange");
		filter.addAction("action.receive.reqjoingroup");
		filter.addAction("action.get.offline.chat.msg");
		filter.addAction("com.bralalor.client.action.receive.request.add.new.friend");
		registerReceiver(msgReceiver, filter);
	}
}
