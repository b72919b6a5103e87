package com.evdevan.xun.services;

import android.app.Service;
import com.evdevan.xun.interfaces.ResponseListener;
import android.content.Intent;
import android.text.Html;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NewChatMsgActivity;
import com.evdevan.xun.beans.ChatMessage;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.db.ContactDao;
import com.evdevan.xun.db.ContactManager;
import com.evdevan.xun.db.NoticeDbHelper;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.PhoneUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import java.util.Collections;
import java.util.List;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Part of NetService still to join NetService.java: it needs classes or app members the build does
 * not have yet (see helper net's report).
 */
public class NetService extends Service implements ResponseListener {

    
    /**
     * Handles one response. RC is read only when present, and a negative RC fetches RN. After
     * that, the CID selects a case.
     */
    @Override
    public void onResponse(JSONObject request,JSONObject response) {
    	int cid = MessageUtil.getCid(response);
    	MessageUtil.logMessage(response);
    	// When the message has no RC, rc stays 0, so every rc == 1 check below is false for it.
    	int rc = 0;
    	if (response.containsKey("RC"))
    	{
    		rc = MessageUtil.getRc(response);
    	}
    	
    	if (rc <0)
    	{
    		MessageUtil.getRn(response);
    	}
    	
    	// cid 2 is dropped without any handling. Every cid below 1000 is only logged.
    	if (cid == 2)
    	{
    		return;
    	}
    	
    	if (cid < 1000)
    	{
    		LogUtil.e("msg cid:" + cid);
    		((JSONObject)response.get("PL")).get("ss");
    		return;
    	}
    	
    	switch (cid)
    	{
    	case 10012: // login response
    	{
			int loginRc = MessageUtil.getRc(response);
			if (loginRc == 1)
			{
				String sid = (String)response.get("SID");
				app.setSid(sid);
				String eid = (String)MessageUtil.getPayload(response).get("EID");
				app.getAccount().setEid(eid);
				//登录成功后重新发送query group 命令
				if(!isAuthorized())
				{
					Intent reqIntent = new Intent("action.query.groups");
					reqIntent.putExtra("get_offline_chat", 1);
					sendBroadcast(reqIntent);
					if(app.isGroupQueryPending())
					{
						app.clearGroupQuery();
					}
				}
				
				app.setConnectionState(259);
				setAuthorized(true);
				loginRetries = 0;
				break;
			}
			
			// Only these three failure codes lead to a retry or close. Any other failure just
			// logs. Within this handler, loginRetries is only reset to 0, on success.
			if (loginRc != -200 && loginRc != -201 && loginRc != -202)
			{
				app.logInfo("login resp fail");
				break;
			}
			// While fewer than 3 retries have been counted, log in again. Otherwise the socket is
			// closed.
			if (loginRetries < 3)
			{
				sendLogin();
				break;
			}
			closeWebsocket();
			break;
    	}
    	case 20092: // group list response
    		// rc -14 on the group list is ignored entirely, with no log.
    		if (rc != -14)
    		{
    			if (rc == 1)
    			{
    				int groupResult = app.updateGroups(MessageUtil.getGroupArray(response));
    				// The group update counts as usable only with at least one group and a
    				// non-empty watch list. Otherwise the account is treated as no longer bound to
    				// any watch.
    				if (app.getAccount().getGroupCount() != 0 && app.getAccount().getWatches() != null
    						&& app.getAccount().getWatches().size() != 0)
    				{
    					WatchData simWatch = app.getSimReactiveWatch();
    					app.setNoGroupPending(false);
    					if (simWatch != null)
    					{
    						// Watches other than the T22 model get a restart prompt; T22 watches
    						// get a cancel-or-send-SMS prompt instead.
    						if (!app.isWatchModel(simWatch, false, "T22"))
    						{
    							String name = simWatch.getName();
    							String alert = getText(R.string.str_sim_reactive_restart_alert).toString();
    							DialogUtil.showConfirmDialog(getApplicationContext(), "\u63d0\u793a", name + alert, null, null,
    									new RestartConfirmListener(this),
    									getText(R.string.confirm).toString());
    						}
    						else
    						{
    							String name = simWatch.getName();
    							String alert = getText(R.string.str_sim_reactive_sms).toString();
    							DialogUtil.showConfirmDialog(getApplicationContext(), "\u63d0\u793a", name + alert, new SmsCancelListener(this),
    									getText(R.string.cancel).toString(),
    									new SmsSendListener(this, simWatch),
    									getText(R.string.sendSms).toString());
    						}
    					}
    					if (app.getAccount().getFocusWatch() != null)
    					{
    						WatchData focusWatch = app.getAccount().getFocusWatch();
    						// The certification refresh goes out only when the stored state for
    						// this watch's key differs from its current state.
    						if (app.getSavedCertiState(focusWatch.getCertiKey()) != focusWatch.getCertiState())
    						{
    							sendBroadcast(new Intent("action.simcerti.refresh.focuswatch"));
    						}
    					}
    					app.saveGroupInfo();
    					// A result of -1 from updateGroups resets the watch binding instead of
    					// refreshing the groups.
    					if (groupResult == -1)
    					{
    						sendBroadcast(new Intent("action.unbind.resetwatch"));
    					}
    					else
    					{
    						sendBroadcast(new Intent("action.refresh.allgroups"));
    					}
    					sendBroadcast(new Intent("action.get.offline.chat.msg"));
    					break;
    				}
    				// no watch is bound any more
    				if (app.isAppActive())
    				{
    					DialogUtil.showConfirmDialog(getApplicationContext(), "\u63d0\u793a",
    							"\u60a8\u5df2\u4e0d\u5728\u4efb\u4f55\u5bb6\u5ead\u7ec4\u4e2d\uff0c\u8bf7\u9000\u51fa",
    							null, null, new LogoutListener(this),
    							getText(R.string.confirm).toString());
    					break;
    				}
    				app.setNoGroupPending(true);
    				break;
    			}
    			// -200 and -201 are expected failures and are not logged.
    			if (rc != -200 && rc != -201)
    			{
    				LogUtil.e("resp rc error:" + rc);
    				LogUtil.e("resp error rn" + MessageUtil.getRn(response));
    			}
    		}
    		break;
    	case 20162:
    	{
    		Intent reqIntent = new Intent("com.bralalor.client.action.receive.add.new.friend.resp");
    		reqIntent.putExtra("json_msg", response.toJSONString());
    		sendBroadcast(reqIntent);
    		break;
    	}
    	case 20172:
    	{
    		Intent reqIntent = new Intent("com.bralalor.client.action.receive.join.watch.resp");
    		reqIntent.putExtra("json_msg", response.toJSONString());
    		sendBroadcast(reqIntent);
    		break;
    	}
    	case 30012:
    	{
    		JSONObject json = (JSONObject)response.get("PL");
    		if (json == null)
    		{
    			break;
    		}
    		
    		// An EFID in the payload takes priority: the message goes out as a safe-area warning
    		// regardless of RC or sub_action.
    		if (json.containsKey("EFID"))
    		{
    			Intent reqIntent = new Intent("action.warnning.safearea");
				reqIntent.putExtra("json_msg", response.toJSONString());
				sendBroadcast(reqIntent);
				break;
    		}
    		
    	    // Once RC is present, nothing reaches the sub_action switch below; only rc 1 with
    	    // sub_action 301 broadcasts. Server notices without RC fall through to that switch.
    	    if (response.containsKey("RC"))
    	    {
	    	    	if (rc == 1)
	    	    	{
	    	    	    String gid = (String)response.get("SEID");
	    	            Integer action = (Integer)json.get("sub_action");
	    	            if (action == null) {
					            app.logDebug("e2g server notice respMsg content= " + response.toString());
					            break;
					          }
					          switch (action) {
						          case 301:{
								            Intent reqIntent = new Intent("action.testpoint.watchdata");
								            reqIntent.putExtra("watchdata", response.toJSONString());
								            sendBroadcast(reqIntent);
								            break;
						          }
						          default:
						        	  break;
					          }
	    	    	}
	    	    	break;
    	    }
    	    
			if (json.get("sub_action") == null) {
			      app.logDebug("e2g server notice respMsg content= " + response.toString());
			      break;
			}
			switch( (Integer)json.get("sub_action") )
			{
    			case 100:
    			{
    				Intent reqIntent = new Intent("action.location.resp");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 102:
    			case 105:
    			{
    				Intent reqIntent = new Intent("action.receive.chatmsg");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 154:
    			{
			        Intent reqIntent = new Intent("action.watch.shutdown.check");
			        reqIntent.putExtra("json_msg", response.toJSONString());
			        sendBroadcast(reqIntent);
					break;
    			}
    			case 161:
    			{
    				Intent reqIntent = new Intent("action.warnning.sos");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;	
    			}
    			case 164:
    			{
    				Intent reqIntent = new Intent("action.warnning.power");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;	
    			}
    			case 171:
    			{
	                Intent reqIntent = new Intent("action.watch.slience_time.set.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
			    }
    			case 172:
    			{
	                Intent reqIntent = new Intent("action.watch.slience_time.changed.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
    			}
    			case 173:
    			{
	                Intent reqIntent = new Intent("action.watch.slience_time.delete.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;
			    }
    			case 175://闹铃设置
    			{
	                Intent reqIntent = new Intent("action.watch.alarm.setting.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
			    }
    			case 176://闹铃删除
    			{
	                Intent reqIntent = new Intent("action.watch.alarm.delete.check");
	                reqIntent.putExtra("json_msg", response.toJSONString());
	                sendBroadcast(reqIntent);
	                break;	
			    }
    			case 181:{
    				Intent reqIntent = new Intent("com.bralalor.client.action.receive.request.add.new.friend");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 200:
    			{
    				// An RC inside the payload marks a reply to a join request; without it, the
    				// message is a new join request.
    				if (json.containsKey("RC"))
    				{
    					Intent reqIntent = new Intent("action.receive.resojoingroup");
	    				reqIntent.putExtra("json_msg", response.toJSONString());
	    				sendBroadcast(reqIntent);
	    				break;
    				}
    				Intent reqIntent = new Intent("action.receive.reqjoingroup");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 202:{
    				String gid = (String)json.get("GID");
    				String uid = (String)json.get("EID");
    				sendBroadcast(new Intent("action.query.groups"));
    				
    				Intent reqIntent = new Intent("action.receive.groupchange");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 205:
    				sendBroadcast(new Intent("com.bralalor.client.action.contact.change"));
    				break;
    			case 206:
    			{
    				Intent reqIntent = new Intent("com.bralalor.client.action.watch.download.change");
    				reqIntent.putExtra("json_msg", response.toJSONString());
    				sendBroadcast(reqIntent);
    				break;
    			}
    			case 220:
    			{
    				String gid = (String)json.get("GID");
    				String uid = (String)json.get("EID");
    				// A non-empty EID naming another account is ignored. A null or empty EID is
    				// treated as this account.
    				if (uid != null && uid.length() != 0 && !uid.equalsIgnoreCase(app.getAccount().getEid()))
    				{
    					break;
    				}
				    WatchData targetUser = null;
					groupList = app.getAccount().getGroups();
					for (GroupBean group:groupList)
					{
						if (gid.equals(group.getGroupId())) {
						    targetUser = (WatchData) group.getWatches().get(0);
						    // The break right after removing the group is required, since the
						    // for-each loop over groupList would throw
						    // ConcurrentModificationException if it kept iterating after the list
						    // was modified.
						    groupList.remove(group);
						    ContactManager.getInstance(getApplicationContext()).removeGroup(gid);
						    app.getAccount().getWatches().remove(targetUser);
						    // Focus moves to the first remaining watch only when the removed watch
						    // had focus. When no watch remains, focus is left unchanged and only a
						    // log line is written.
						    if(app.getAccount().getWatches().size()>0)
							{
							    if (targetUser.equals(app.getAccount().getFocusWatch()))
							    {
							    	app.getAccount().setFocusWatch((WatchData) app.getAccount().getWatches().get(0));
							    	sendBroadcast(new Intent("action.unbind.resetwatch"));
							    }
						    }else
						    {
						    	app.logInfo("e2e be remove by admin");
						    }
						    break;
						}
					}
					if (targetUser != null)
					{
						ToastUtil.showToast(this, "\u88ab\u7ba1\u7406\u5458\u79fb\u51fa" + targetUser.getName() + getText(R.string.family_suffix), 0);
					}
    				break;
    			}
    			case 300:
    			{
		            Intent reqIntent = new Intent("action.firmware.update.check");
		            reqIntent.putExtra("json_msg", response.toJSONString());
		            sendBroadcast(reqIntent);
    			    break;
    			}
    			case 501:{
    				String eid =(String) json.get("EID");
					String watch_status =(String) json.get("watch_status");
					String battery_level =(String) json.get("battery_level");
					String deviceState =(String) json.get("status");
					String signal_level = (String) json.get("signal_level");
					String stepsStatus = (String) json.get("cur_steps");
					if(watch_status != null){
				       // watch_status is a 12-character timestamp, then "_", then the state. For
				       // example, twelve digits followed by "_3" record state 3 with the first 12
				       // characters as its time. A value without "_" throws
				       // ArrayIndexOutOfBoundsException.
				       int status = Integer.valueOf(watch_status.split("_")[1]);
					   recordWatchState(eid, watch_status.substring(0, "yyMMddHHmmss".length()), status);
				    }
					
					if (deviceState != null)
					{
						updateWatchEnterState(eid, Integer.valueOf(deviceState));
					}
					
					if(battery_level != null){
					   String[] data = battery_level.split("_");
				       // battery_level has the form "<timestamp>_<level>". data[0] is saved as the
				       // battery timestamp, and data[1] is the level. Both are applied only when
				       // EID matches one of the account's watches.
				       int value = Integer.valueOf(data[1]);
					   WatchData targetWatch = null;
    				   for(WatchData watch:app.getAccount().getWatches())
    				   {
    					   if(eid.equals(watch.getEid()))
    					   {
    						   targetWatch = watch;
    						   break;
    					   }
    				   }
    				   if (targetWatch != null)
    				   {
	    					app.setBatteryLevel(targetWatch, value);
	    				    app.saveString(eid+"battery_timestamp", data[0]);
    				   }
				    }
					// The title, health, signal and steps broadcasts need a focus watch, but they
					// carry the message's EID, not the focus watch's EID.
					if(app.getAccount().getFocusWatch() != null){
						String  eidString =  app.getAccount().getFocusWatch().getEid();
						Intent majorIntent = new Intent("action.referesh.watchtitle");
						majorIntent.putExtra("watch_id", eid);

						if(battery_level != null){
							majorIntent.putExtra("battery_level", battery_level);
						}
						this.sendBroadcast(majorIntent);
						String healthInfo = (String)json.get("health_info");
					
						if(null != healthInfo&&healthInfo.length()>0){
							
							JSONObject healthJson  = (JSONObject) JSONValue.parse(healthInfo);
    						
							String steps = (String) healthJson.get("steps");
    						
							String timestamp = (String)healthJson.get("timestamp");
    						majorIntent = new Intent("action.watch.health_data.notice");
							majorIntent.putExtra("json_msg", healthInfo);
							sendBroadcast(majorIntent);
						}
						
						if(signal_level != null){
							app.saveString(eid+"signal_level", signal_level);
							Intent intent = new Intent("action.cloud.bridge.signal.change");
							intent.putExtra("watch_id", eid);
							intent.putExtra("signal_level", signal_level);
							this.sendBroadcast(intent);
						}
						
						if(stepsStatus != null) {
							LogUtil.verbose("发送广播！"+ stepsStatus);
							app.saveString(eid+"cur_steps", stepsStatus);
							Intent intent = new Intent("com.bralalor.client.action.cloud.bridge.steps.change");
							intent.putExtra("watch_id", eid);
							intent.putExtra("cur_steps", stepsStatus);
							this.sendBroadcast(intent);
						}
					  }
					
					String device_contact = (String)json.get("phone_white_list");
					if (null != device_contact&&device_contact.length()>0)
					{
						app.saveString(eid+"device_contact", device_contact);
						sendBroadcast(new Intent("com.bralalor.client.action.contact.change"));
					}
					//自动升级
					String watch_auto_upgrade = (String)json.get("watch_auto_upgrade");
					if (watch_auto_upgrade !=null)
					{
    					WatchData myWatch = app.getAccount().findWatch(eid);
    					if (myWatch != null)
    					{
    					// Integer.valueOf throws NumberFormatException on a non-numeric
    					// watch_auto_upgrade.
    					myWatch.setAutoUpgrade(Integer.valueOf(watch_auto_upgrade));
						app.putInt(myWatch.getEid() + "watch_auto_upgrade", myWatch.getAutoUpgrade());
    					}
					}
					
					if (json.containsKey("SilenceList"))
					{
						this.onTimeSettingsReceived(eid,(String) json.get("SilenceList"));
					}
					
					if (json.containsKey("SleepList"))
					{
						saveWatchSettings(eid, (String) json.get("SleepList"));
					}
					
					 if (json.containsKey("wlan")) {
					      broadcastWlanState(eid, (String) json.get("wlan"));
					    }
					 break;
    			}
    			case 721:
    			{
    			     if (json.get("splashOnOff") != null)
    			     {
    			    	 Integer temp = (Integer)json.get("splashOnOff");
    			    	 // Only 0 and 1 change the splash setting. Any other value leaves it
    			    	 // untouched. xmlyOnOff below is stored as received.
    			    	 if (temp == 0)
    			    	 {
    			    		 app.setSplashEnabled(false);
    			    		 app.putInt("share_pref_ad_splash_onoff", 0);
    			    	 }
    			    	 else if (temp == 1)
    			    	 {
    			    		 app.setSplashEnabled(true);
    			    		 app.putInt("share_pref_ad_splash_onoff", 1);
    			    	 }
    			     }
    			     
    			     if (json.get("mainADOnOff") != null)
    			     {
    			    	 Integer temp = (Integer)json.get("mainADOnOff");
    			    	 if (temp == 0)
    			    	 {
    			    		 app.setMainAdEnabled(false);
    			    		 app.putInt("share_pref_ad_mainpage_onoff", 0);
    			    	 }
    			    	 else if (temp == 1)
    			    	 {
    			    		 app.setMainAdEnabled(true);
    			    		 app.putInt("share_pref_ad_mainpage_onoff", 1);
    			    	 }
    			     }
    			     
    			     if (json.get("xmlyOnOff") != null)
    			     {
    			    	 Integer temp = (Integer)json.get("xmlyOnOff");
    			    	 app.putInt("story_visible", temp);
    			    	 sendBroadcast(new Intent("com.bralalor.client.action.story.visible.change"));
    			     }
    			     break;
    			}
    			default:
    				break;
			}
    		break;
    	}
    	case 30032: // notice from the server
    	{
    		JSONObject json = (JSONObject)response.get("PL");
    		String seid = (String)response.get("SEID");
    		Integer sourceType;
    		if (json != null && json.get("sourceType") != null)
    		{
    			sourceType = (Integer)json.get("sourceType");
    		}
    		else
    		{
    			sourceType = null;
    		}
    		
    		// skip messages this account sent itself
    		if (seid != null && (sourceType != null || !app.getAccount().getEid().equals(seid)))
    		{
    			if (json.get("sub_action") == null) {
			      app.logDebug("e2g server notice respMsg content= " + response.toString());
			      break;
    			}
    			// The payload must hold an Integer sub_action here; an absent key is handled
    			// above.
    			int action = (Integer)json.get("sub_action");
              switch (action) {
	              case 100:
	              {
						      Intent reqIntent = new Intent("action.location.resp");
						      reqIntent.putExtra("json_msg", response.toJSONString());
						      sendBroadcast(reqIntent);
						      break;
	              }
	              case 102:
	              case 105:
	              {
						      Intent reqIntent = new Intent("action.receive.chatmsg");
						      reqIntent.putExtra("json_msg", response.toJSONString());
						      sendBroadcast(reqIntent);
						      break;
	              }
	              case 161:
	            	  {
	            	  		Intent reqIntent = new Intent("action.warnning.sos");
	            	  		reqIntent.putExtra("json_msg", response.toJSONString());
	            	  		sendBroadcast(reqIntent);
	            	  		break;
	            	  }
	              case 163:
	              {
	                  Intent reqIntent = new Intent("action.warnning.safearea");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 164:
	              {
	                  Intent reqIntent = new Intent("action.warnning.power");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 165:
	              case 166:
	              case 400:
	              {
	            	  app.logDebug("WatchState msg= " + response.toString());
	            	  boolean batteryEmpty;
	            	  if (action == 165)
	            	  {
	            		  // For 165, a non-zero battery_level only sends the battery-change
	            		  // broadcast. A level of 0 is treated as a watch-state change with state
	            		  // 7.
	            		  if (Integer.valueOf((String)json.get("battery_level")).intValue() != 0)
	            		  {
	            			  Intent reqIntent = new Intent("action.receive.batterychange");
	            			  reqIntent.putExtra("json_msg", response.toJSONString());
	            			  sendBroadcast(reqIntent);
	            			  break;
	            		  }
	            		  batteryEmpty = true;
	            	  }
	            	  else
	            	  {
	            		  batteryEmpty = false;
	            	  }
	            	  if (!batteryEmpty && action == 165)
	            	  {
	            		  break;
	            	  }
	            	  String timestamp = (String)json.get("timestamp");
	            	  String watchEid = (String)json.get("Eid");
	            	  // Notices may spell the key "Eid" or "EID"; "Eid" is tried first.
	            	  if (watchEid == null)
	            	  {
	            		  watchEid = (String)json.get("EID");
	            	  }
	            	  int state;
	            	  if (batteryEmpty)
	            	  {
	            		  state = 7;
	            	  }
	            	  else
	            	  {
	            		  String watchStatus = (String)json.get("watch_status");
	            		  if (watchStatus.isEmpty())
	            		  {
	            			  // the state follows the "_" in the timestamp
	            			  int index = timestamp.indexOf("_");
	            			  if (index == -1)
	            			  {
	            				  break;
	            			  }
	            			  index++;
	            			  state = Integer.valueOf(timestamp.substring(index));
	            		  }
	            		  else
	            		  {
	            			  state = Integer.valueOf(watchStatus);
	            		  }
	            	  }
	            	  LogUtil.info("WatchState  Recv subaction: " + action);
	            	  Intent reqIntent = new Intent("action.receive.watch.state.change");
	            	  reqIntent.putExtra("watch_id", watchEid);
	            	  reqIntent.putExtra("watch_status", state);
	            	  reqIntent.putExtra("timestamp", timestamp);
	            	  sendBroadcast(reqIntent);
	            	  // State 2 additionally requests the watch's power-on time (a key request
	            	  // answered to this service).
	            	  if (state == 2)
	            	  {
	            		  sendKeysRequest(watchEid, new String[]{"device_power_on_time"});
	            	  }
	            	  break;
	              }
	              case 178:
	              {
	                  Intent reqIntent = new Intent("action.watch.ota.result");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 180: // sim card of a watch changed
	              {
	            	  String iccid = (String)json.get("Iccid");
	            	  String simNo = (String)json.get("SimNo");
	            	  String eidValue = (String)json.get("Eid");
	            	  // Same "Eid" then "EID" fallback as in the watch-state case.
	            	  String watchEid = eidValue == null ? (String)json.get("EID") : eidValue;
	            	  for (int i = 0; i < app.getAllWatches().size(); i++)
	            	  {
	            		  WatchData watch = (WatchData) app.getAllWatches().get(i);
	            		  if (watch.getEid().equals(watchEid))
	            		  {
	            			  // The incoming number is normalized before comparing, so it matches
	            			  // the normalized form stored on the watch by setSimNo below.
	            			  if (simNo != null)
	            			  {
	            				  simNo = PhoneUtil.normalizeNumber(simNo);
	            			  }
	            			  // Any null SIM number or ICCID, on either the stored watch or the
	            			  // message, counts as a change. So a first report for a watch with no
	            			  // stored SIM data always records a notice and shows the dialog.
	            			  if (watch.getSimNo() == null || simNo == null || !watch.getSimNo().equals(simNo)
	            					  || iccid == null || watch.getIccid() == null || !watch.getIccid().equals(iccid))
	            			  {
	            				  NoticeMsgData data = new NoticeMsgData();
	            				  data.setEid(watch.getEid());
	            				  data.setFamilyId(watch.getFamilyId());
	            				  String key = (String)json.get("Key");
	            				  TimeUtil.parseKey(key);
	            				  data.setTimestamp(TimeUtil.parseKey(key));
	            				  data.setType(NoticeMsgData.TYPE_SIM_CHANGE);
	            				  JSONObject content = new JSONObject();
	            				  content.put("Iccid", iccid);
	            				  content.put("SimNo", simNo);
	            				  data.setContent(content.toString());
	            				  NoticeDbHelper.getInstance(getApplicationContext())
	            				  		.insertNotice(data.getFamilyId(), app.getAccount().getEid(), data);
	            				  app.getNoticeList(data.getFamilyId()).add(data);
	            				  watch.setIccid(iccid);
	            				  watch.setSimNo(simNo);
	            				  ContactDao.getInstance(getApplicationContext()).updateWatch(watch);
	            				  app.saveString(watch.getEid() + "sms_number", "101");
	            				  String nameHtml = "<font color=\"#12a7e5\">\"" + watch.getName() + "\"</font>";
	            				  String numberHtml = watch.getSimNo() != null && watch.getSimNo().length() > 0
	            						  ? "<font color=\"#a3a3a3\">\u6700\u65b0\u53f7\u7801\u4e3a\uff1a</font><font color=\"#12a7e5\">"
	            						  + watch.getSimNo()
	            						  + "</font><font color=\"#a3a3a3\">,\u8bf7\u7ba1\u7406\u5458\u4fee\u6539\u786e\u8ba4\u3002</font>"
	            						  : "<font color=\"#a3a3a3\">\u8bf7\u7ba1\u7406\u5458\u6dfb\u52a0\u786e\u8ba4\u3002</font>";
	            				  DialogUtil.showHtmlDialog(getApplicationContext(),
	            						  "SIM\u5361\u53f7\u7801\u53d8\u66f4",
	            						  Html.fromHtml("<font color=\"#a3a3a3\">\u68c0\u6d4b\u5230\u624b\u8868</font>"
	            						  + nameHtml
	            						  + "<font color=\"#a3a3a3\">\u7684SIM\u5361\u53f7\u7801\u5df2\u7ecf\u53d8\u66f4,</font>"
	            						  + numberHtml), null, null, new SimChangedListener(this, watch),
	            						  getText(R.string.confirm).toString());
	            			  }
	            		  }
	            	  }
	            	  break;
	              }
	              case 200:
	              {
	                  Intent reqIntent = new Intent("action.receive.reqjoingroup");
	                  reqIntent.putExtra("json_msg", response.toJSONString());
	                  sendBroadcast(reqIntent);
	                  break;
	              }
	              case 202:
	              {
		              String gidStr = (String)json.get("GID");
			          String uid = (String)json.get("EID");
			          String type = (String)json.get("Type");
			          // Only a Type "2" change that names this account removes the group locally.
			          // Every other 202 re-queries the group list and forwards the raw message.
			          if (uid.equals(app.getAccount().getEid()) && type.equals("2"))
			          {
			        	  groupList = app.getAccount().getGroups();
			        	  for (GroupBean group:groupList)
			        	  {
			        		  if (gidStr.equals(group.getGroupId())) {
			        			  WatchData targetUser = (WatchData) group.getWatches().get(0);
			        			  // The break after groupList.remove(group) is required;
			        			  // continuing the for-each loop over a modified list would throw
			        			  // ConcurrentModificationException.
			        			  groupList.remove(group);
			        			  ContactManager.getInstance(getApplicationContext()).removeGroup(gidStr);
			        			  app.getAccount().getWatches().remove(targetUser);
			        			  if(app.getAccount().getWatches().size()>0)
			        			  {
			        				  if (targetUser.equals(app.getAccount().getFocusWatch()))
			        				  {
			        					  app.getAccount().setFocusWatch((WatchData) app.getAccount().getWatches().get(0));
			        					  sendBroadcast(new Intent("action.unbind.resetwatch"));
			        				  }
			        				  else
			        				  {
			        					  Intent reqIntent = new Intent("action.unbind.resetwatch");
			        					  reqIntent.putExtra("family_id", targetUser.getFamilyId());
			        					  sendBroadcast(reqIntent);
			        				  }
			        			  }else
			        			  {
			        				  app.logInfo("CID_E2G_DOWN be remove out");
			        			  }
			        			  // The first toast text is used only when sourceType is 1 and
			        			  // SEID is this account. Any other combination uses the
			        			  // removed-by-admin text.
			        			  if (sourceType !=null && sourceType.intValue() == 1 && seid.equals(app.getAccount().getEid()))
			        			  {
			        				  ToastUtil.showToast(this, "\u5728\u5176\u4ed6\u5904\u9000\u51fa" + targetUser.getName() + getText(R.string.family_suffix), 0);
			        			  }else
			        			  {
			        				  ToastUtil.showToast(this, "\u88ab\u7ba1\u7406\u5458\u79fb\u51fa" + targetUser.getName() + getText(R.string.family_suffix), 0);
			        			  }
			        			  break;
			        		  }
			        	  }
			        	  break;
			          }
			          sendBroadcast(new Intent("action.query.groups"));
			          Intent reqIntent = new Intent("action.receive.groupchange");
			          reqIntent.putExtra("json_msg", response.toJSONString());
			          sendBroadcast(reqIntent);
					break;
	              }
	              case 210:
	              {
	            	  String gid = (String)json.get("GID");
	            	  String uid = (String)json.get("EID");
	            	  Intent reqIntent = new Intent("action.watch.change");
	            	  reqIntent.putExtra("EID", uid);
	            	  reqIntent.putExtra("GID", gid);
	            	  sendBroadcast(reqIntent);
	            	  break;
	              }
	              case 211:
	            	  sendBroadcast(new Intent("action.query.groups"));
	            	  break;
	              case 220:
	              {
	            	  String gidStr = (String)json.get("GID");
	            	  // A missing or empty GID does nothing.
	            	  if (gidStr != null && gidStr.length() > 0)
	            	  {
	            		  WatchData targetUser = null;
	            		  groupList = app.getAccount().getGroups();
	            		  for (GroupBean group:groupList)
	            		  {
	            			  if (gidStr.equals(group.getGroupId())) {
	            				  targetUser = (WatchData) group.getWatches().get(0);
	            				  // Removing from groupList inside the for-each loop is only safe
	            				  // because the loop breaks immediately afterwards.
	            				  groupList.remove(group);
	            				  ContactManager.getInstance(getApplicationContext()).removeGroup(gidStr);
	            				  app.getAccount().getWatches().remove(targetUser);
	            				  if(app.getAccount().getWatches().size()>0)
	            				  {
	            					  if (targetUser.equals(app.getAccount().getFocusWatch()))
	            					  {
	            						  app.getAccount().setFocusWatch((WatchData) app.getAccount().getWatches().get(0));
	            						  sendBroadcast(new Intent("action.unbind.resetwatch"));
	            					  }
	            				  }else
	            				  {
	            					  app.logInfo("CID_E2G_DOWN  group be remove  by admin");
	            				  }
	            				  break;
	            			  }
	            		  }
	            		  // The toast appears only if a matching group was found and removed.
	            		  if (targetUser != null)
	            		  {
	            			  ToastUtil.showToast(this, targetUser.getName() + getText(R.string.family_suffix) + "\u88ab\u7ba1\u7406\u5458\u89e3\u6563", 0);
	            		  }
	            	  }
	            	  break;
	              }
	              default:
	            	  break;
	            }
	          }
    		break;
      }
    	case 40192: // offline chat messages
    		if (rc == 1)
    		{
    			ChatMessage chatMessage = null;
    			JSONArray list = (JSONArray)((JSONObject)response.get("PL")).get("List");
    			// Every item is parsed, but only the last parsed message is kept. Its family id
    			// alone drives the sort, the notify broadcast and the notification below.
    			for (Object item : list)
    			{
    				chatMessage = parseVoiceMessage((JSONObject) item);
    			}
    			if (chatMessage != null)
    			{
    				// The family's chat list is sorted after adding, so offline messages stay in
    				// order.
    				Collections.sort(app.getChatList(chatMessage.getFamilyId()));
    				Intent reqIntent = new Intent();
    				reqIntent.setAction("action.processed.notify");
    				sendBroadcast(reqIntent);
    				if (!app.isChatVisible())
    				{
    					updateChatNotification(chatMessage.getFamilyId());
    				}
    				// The notification appears only while the unread count for that family is
    				// above 0. findWatch must return a watch for the message's EID here.
    				if (app.getMsgCount().get(chatMessage.getFamilyId()) != null
    						&& ((Integer) app.getMsgCount().get(chatMessage.getFamilyId())).intValue() > 0)
    				{
    					app.showNotification(chatMessage.getEid() + "_2", app.getAccount().findWatch(chatMessage.getEid()).getName(),
    							"\u6709\u65b0\u7684\u8bed\u97f3\u6d88\u606f", 11, chatMessage.getFamilyId(),
    							NewChatMsgActivity.class, false);
    				}
    			}
    		}
    		break;
    	case 50112:
    	case 50122:
    	{
    		app.logDebug(response.toString());
    		Intent reqIntent = new Intent("action.receive.new.location.notify");
    		reqIntent.putExtra("json_msg", response.toJSONString());
    		sendBroadcast(reqIntent);
    		break;
    	}
    	case 60132:
    	{
    		JSONObject json =  (JSONObject)response.get("PL");
    		String eid = (String)response.get("EID");
    		
    		if(json != null){
    			app.putBoolean("sim_notice", true);
    			
    			Intent reqIntent = new Intent("action.simop.notice");
				reqIntent.putExtra("sim_op_notice_msg", response.toString());
				sendBroadcast(reqIntent);
				this.showNotification(response);
    		}
			
    		// handleNotification runs even when the payload is missing.
    		this.handleNotification(response);
    		break;		    		
    	}
    	case 70012:
    		// rc -14 clears authorization and nothing else; rc 1 re-queries the groups.
    		if (rc == -14)
    		{
		    	setAuthorized(false);
		    	break;
    		}
    		if (rc == 1)
    		{
    			sendBroadcast(new Intent("action.query.groups"));
    		}
    		break;
    	case 70022: // server time
    	{
    		int timeRc = MessageUtil.getRc(response);
    		if (1 == timeRc)
    		{
	    		String GMT = TimeUtil.normalizeGmt((String)((JSONObject)response.get("PL")).get("GMT"));
	    		for (GroupBean item : app.getAccount().getGroups())
	    		{
	    			// "**********" is the default returned when nothing is stored. Each key is set
	    			// from the server GMT only when absent, so stored keys are never overwritten
	    			// by a later time response.
	    			if (app.getString("next_key" + item.getGroupId(), "**********").equals("**********"))
	    			{
	    				app.setNextKey(item, GMT);
	    			}
	    			
		    		if (app.getString("family_change_key" + item.getGroupId(), "**********").equals("**********"))
		    		{
		    			app.setFamilyChangeKey(item, GMT);
		    		}
	    			
		    		if (app.getString("next_warning_key" + item.getGroupId(), "**********").equals("**********"))
		    		{
		    			app.setWarningKey(item, GMT);
		    		}
	    		}
	    		
	    		if (app.getString(app.getAccount().getEid() + "next_key", "**********").equals("**********"))
	    		{
	    			app.setAccountNextKey(app.getAccount().getEid(), GMT);
	    		}
	    		break;
    		}
    		// -12 and -200 are only logged; no time keys are set.
    		if (-12 == timeRc)
    		{
    			LogUtil.e("error rc = " + timeRc);
    			break;
    		}
    		if (-200 == timeRc)
    		{
    			LogUtil.e("error rc = " + timeRc);
    		}
    		break;
    	}
    	case 79002: // logged in elsewhere
    	{
    		DialogUtil.showConfirmDialog(getApplicationContext(), "\u63d0\u793a",
    				"\u5df2\u7ecf\u5728\u5176\u4ed6\u5904\u767b\u5f55\uff01\u8bf7\u6ce8\u610f\u8d26\u53f7\u5b89\u5168",
    				null, null, new DuplicateLoginListener(this), getText(R.string.confirm).toString());
    		break;
    	}
    	default:
    		break;
    	}
    }
}
