package com.evdevan.xun.services;

import android.app.Service;
import com.evdevan.xun.interfaces.ResponseListener;
import android.content.Intent;
import android.os.Vibrator;
import com.amap.api.maps.model.LatLng;
import com.evdevan.xun.activitys.NewChatMsgActivity;
import com.evdevan.xun.activitys.SosStartActivity;
import com.welderex.wear.LocationCache;
import com.evdevan.xun.db.NoticeDbHelper;
import com.evdevan.xun.db.WatchDataStore;
import com.evdevan.xun.beans.DeviceConfig;
import com.evdevan.xun.beans.FamilyMember;
import com.evdevan.xun.beans.LocationInfo;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.SignalStats;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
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
	 * dc is dereferenced without a check, so it must be non-null whenever w and li are.
	 */
	private void setupSosInfo(WatchData w,DeviceConfig dc,LocationInfo li) {
		if (w != null && li != null) {
			
			String conversionId = w.getFamilyId();
			w.setLocation(li);
			LocationCache.getInstance(app).saveLocation(w.getEid(), li);
			dc.setLocation(li);
			FamilyMember m = new FamilyMember();
			m.setType(2);
			m.setKey(dc.getKey());
			m.setConfig(dc);
			if (app.getMemberMap().get(conversionId) == null) {
				app.getMemberMap().put(conversionId, new ArrayList<FamilyMember>());
			}
			((ArrayList) app.getMemberMap().get(conversionId)).add(m);
			Collections.sort((List) app.getMemberMap().get(conversionId));
			//save to database
			WatchDataStore.getInstance(getApplication()).saveMember(conversionId, m);
			Intent it = null;
			it = new Intent(this, SosStartActivity.class);
			// A service context needs NEW_TASK to start an activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("sos", dc.getKey());
			it.putExtra("familyid", conversionId);
			startActivity(it);						
			app.writeLog("sos startActivity time=" + TimeUtil.getTimestamp() + ",line=" + LogUtil.getCallerLine() + ":setupSosInfo");					
		}
	
	}
	
	private void handleSosMessage(WatchData w,DeviceConfig dc,JSONObject obj) {
		LocationInfo li = new LocationInfo();
		if (w != null) {			
			String conversionId = w.getFamilyId();
			li.setTimestamp((String) obj.get("timestamp"));
			JSONObject loc = (JSONObject) obj.get("result");
			// ignore results whose type is 0
			if (loc != null && obj.get("status").equals("1") && !loc.get("type").equals("0")) {
				
				li.setType(Integer.valueOf((String) loc.get("type")).intValue());
				li.setCity((String) loc.get("city"));
				li.setDesc((String) loc.get("desc"));
				li.setPoi((String) loc.get("poi"));
				// The radius is also used as the accuracy value.
				li.setRadius(Integer.valueOf((String) loc.get("radius")).intValue());
				li.setAccuracy((float) Integer.valueOf((String) loc.get("radius")).intValue());
				li.setRoad((String) loc.get("road"));
				// The location string is "longitude,latitude". For example, "116.3,39.9" gives lat
				// 39.9 and lon 116.3.
				StringBuilder sbd = new StringBuilder((String) loc.get("location"));
				int i = sbd.indexOf(",");
				double lon = Double.valueOf(sbd.substring(0, i));
				double lat = Double.valueOf(sbd.substring(i + 1));
				li.setLatLng(new LatLng(lat, lon));
				li.setLatitude(lat);
				li.setLongitude(lon);
				w.setLocation(li);
				LocationCache.getInstance(app).saveLocation(w.getEid(), li);
				dc.setLocation(li);
				FamilyMember m = new FamilyMember();
				m.setType(2);
				m.setKey(dc.getKey());
				m.setConfig(dc);				
				if (app.getMemberMap().get(conversionId) == null) {
					app.getMemberMap().put(conversionId, new ArrayList<FamilyMember>());
				}
				((ArrayList) app.getMemberMap().get(conversionId)).add(m);
				Collections.sort((List) app.getMemberMap().get(conversionId));
				//save to database				
				WatchDataStore.getInstance(getApplication()).saveMember(conversionId, m);	
				// Notices are de-duplicated by timestamp, so a repeated SOS is stored once but
				// still opens the SOS screen below.
				boolean sosAlreadyFound = false;
				for (NoticeMsgData nmd : app.getNoticeList(conversionId)) {
					if(nmd.getTimestamp().equals(li.getTimestamp())) {
						sosAlreadyFound = true;
						break;
					}
				}
				//save a new sos into database and into the notice list
				if(!sosAlreadyFound){
					NoticeMsgData mm = new NoticeMsgData();
					mm.setTimestamp(li.getTimestamp());
					mm.setType(NoticeMsgData.TYPE_3);
					mm.setEid(w.getEid());
					mm.setGid(conversionId);
					JSONObject jobj = new JSONObject();
					jobj.put("Location", loc);
					jobj.put("timestamp", mm.getTimestamp());
					mm.setContent(jobj.toString());
					// save into database
					NoticeDbHelper.getInstance(getApplicationContext()).addNotice(conversionId, app.getCurUser().getEid(), mm);
					// add into notice list and sort by timestamp
					app.getNoticeList(mm.getGid()).add(mm);
					Collections.sort(app.getNoticeList(mm.getGid()));
					sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));
				}
				
				LogUtil.info("netservice  接收到sos信息！");
				Intent sosIntent = null;
				sosIntent = new Intent(this, SosStartActivity.class);
				sosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sosIntent.putExtra("sos", dc.getKey());
				sosIntent.putExtra("familyid", conversionId);
				startActivity(sosIntent);							
				app.writeLog("sos startActivity time=" + TimeUtil.getTimestamp() + ",line=" + LogUtil.getCallerLine());
		
			}
		}
	}
	


	protected void notifyNewMessages(int newCount, WatchData w) {
		if (app.isNotifyOn(w.getNotifySetting())) {
			int notifyType = app.getNotifyMode();
			// Mode 0 posts a notification and mode 1 vibrates. Any other mode does nothing.
			if (notifyType == 0) {
				StringBuilder sbd = new StringBuilder();
				String name = w.getNickname();
				sbd.append("发送" + newCount + "条新的消息");
				app.showNotification(w.getEid(), name + "", sbd.toString(), 0xb, w.getFamilyId(), NewChatMsgActivity.class, false);
			} else if (notifyType == 1) {
				// Waits 100 ms, vibrates 600 ms, pauses 200 ms, then vibrates 600 ms. A repeat
				// index of -1 plays the pattern once.
				long[] pattern = {100, 600, 200, 600};
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(pattern, -1);
			} 
			
		} 
	}

	
	void handleLocationResponse(JSONObject loc, int from) {
		LocationInfo li = new LocationInfo();
		li.setTimestamp((String) loc.get("timestamp"));
		String eid = "";
		JSONObject lo = (JSONObject) loc.get("result");

		switch (from) {
		case 0:
			LogUtil.debug("huangqilin service location:" + TimeUtil.getTimestamp());
			break;
		case 1:
			LogUtil.debug("huangqilin retrieve:" + TimeUtil.getTimestamp());
			break;
		default:
			break;
		}

		if (lo != null) {
			// ignore results whose type is 0
			if ((loc.get("status").equals("1")) && (!lo.get("type").equals("0"))) {

				li.setType(Integer.valueOf((String) lo.get("type")).intValue());
				String cityStr = (String) lo.get("city");
				String prov = (String) lo.get("province");
				// An empty city falls back to the province, and a null city becomes "".
				if (cityStr != null) {
					if (cityStr.equals("") && prov != null) {
						cityStr = prov;
					}
				} else {
					cityStr = "";
				}
				li.setCity(cityStr);
				li.setDesc((String) lo.get("desc"));
				li.setPoi((String) lo.get("poi"));
				li.setRadius(Integer.valueOf((String) lo.get("radius")).intValue());
				li.setAccuracy((float) Integer.valueOf((String) lo.get("radius")).intValue());
				li.setRoad((String) lo.get("road"));
				StringBuilder sbd = new StringBuilder((String) lo.get("location"));
				int i = sbd.indexOf(",");
				double lon = Double.valueOf(sbd.substring(0, i));
				double lat = Double.valueOf(sbd.substring(i + 1));
				li.setLatLng(new LatLng(lat, lon));
				li.setLatitude(lat);
				li.setLongitude(lon);
				eid = (String) loc.get("EID");
				// The update is dropped by updateLocationForFamily when road is null. City is
				// never null here.
				updateLocationForFamily(li, eid, from);
		
				// refresh the map's watch icon
				sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());

			} else {
				if (app.getCurUser().getFocusWatch().getLocation() != null) {
					sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
				} 
				
				
			}
		} else {
			LogUtil.debug("get location error,status=" + loc.get("status") + " info=" + loc.get("info"));

			// refresh the map's watch icon
			if (app.getCurUser().getFocusWatch().getLocation() != null) {
				sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
			} 
			
		}

	}
	
	private void sendLocationToService(JSONObject pl,String eid_former) {

		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		pl.put("GID", app.getCurUser().getFocusWatch().getFamilyId());
		app.writeLog("sendLocationToService,pl=" + pl.toString());
		nr.setRequest(app.createRequest(50011, pl));
		String sn = String.valueOf(nr.getRequest().get("SN"));
		// Keeps the request's timestamp under its SN in attributes.
		attributes.put(sn, (String) pl.get("timestamp"));
		sendRequest(nr);
		//calculate satellite duration
		if(eid_former != null && (app.getSatelliteStartMap().get(eid_former) != null)){
			// Seconds since the satellite start. For example, 90500 ms gives 90. The entry is
			// removed so it is counted once. The duration is saved under the payload's EID, not
			// eid_former.
			long duration = (System.currentTimeMillis() - ((Long) app.getSatelliteStartMap().get(eid_former)).longValue())/1000;
			app.saveSatelliteDuration(duration, (String) pl.get("EID"));
			app.getSatelliteStartMap().remove(eid_former);
		}
	}

	private void updateBatteryTime(String eid, int battery, long time) {
		// record the update time in the signal stats of the watch
		SignalStats ss = (SignalStats) app.getSignalStatsMap().get(eid);
		if (ss != null) {
			ss.setUpdateTime(battery, time);
		} else {
			ss = new SignalStats();
			ss.setUpdateTime(battery, time);
		}
		app.getSignalStatsMap().put(eid, ss);
	}
	
	private void updateWatchEnterState(String eid, int newState) {
		Integer oldState = (Integer) app.getEnterStateMap().get(eid);
		// Seeds a missing enter state with 0 so later reads find an entry, even for an eid the
		// user does not own.
		if (oldState == null) {
			oldState = 0;
			app.setEnterState(eid, 0);
		}
		if (app.getCurUser().getWatchByEid(eid) != null) {
			String wn = app.getCurUser().getWatchByEid(eid).getNickname();
			app.writeLog("watchEnterState: " + wn + " " + oldState + "--->" + newState);
			LogUtil.debug(TAG + "  watchEnterState: " + wn + " " + oldState + "--->" + newState);

			if (newState != oldState.intValue()) {
				app.setEnterState(eid, newState);
			}
		}
	}
	
	private void recordWatchState(String eid, String time, int newState) {

		// A missing previous state counts as 0, so a new state of 0 for an unseen watch is never
		// recorded. Only watches of the current user are recorded.
		Integer oldState = (Integer) app.getWatchStateMap().get(eid);

		if (oldState == null) {
			oldState = 0;
		}
		if (newState != oldState.intValue() && app.getCurUser().getWatchByEid(eid) != null) {
			int battery = app.getCurUser().getWatchByEid(eid).getBattery();
			String wn = app.getCurUser().getWatchByEid(eid).getNickname();
			app.writeLog("watchEnterState: " + wn + " " + oldState + "--->" + newState + ",time: " + time + ",battery: " + battery);
			LogUtil.debug(TAG + "  watchEnterState: " + wn + " " + oldState + "--->" + newState + ",time: " + time + ",battery: " + battery);

			app.setWatchState(eid, newState);

		}
	}
	
	final void calculateWatchState(String eid) {
		
		//before caculate ,make sure it is calculate  the right eid ;
		if (app.getCurUser().getWatchByEid(eid) != null) {
			Integer stat = (Integer) app.getWatchStateMap().get(eid);
			int battery = app.getCurUser().getWatchByEid(eid).getBattery();
			// no state yet but battery is not 0: set the state to 3 when no trace came for too long
			if (stat == null && battery != 0 && app.isStateCalcEnabled()) {					
				long lastTraceTime = 0;
				if(app.lastTraceTimeMap.get(eid) != null){
					lastTraceTime = app.lastTraceTimeMap.get(eid);
				}
				// No trace recorded, or none for at least 10 minutes (600000 ms), moves the watch
				// to state 3.
				if ((lastTraceTime == 0) || (System.currentTimeMillis() - lastTraceTime) >= 600000L) {
					if (app.isStateCalcEnabled()) {
						recordWatchState(eid, TimeUtil.getTimestamp().substring(0, 12),3);
					}
				}
	
			} else if (stat != null && stat.intValue() != 2 && stat.intValue() != 7 && battery != 0 && app.isStateCalcEnabled()) {
				long lastTraceTime = 0;
				if(app.lastTraceTimeMap.get(eid) != null){
					lastTraceTime = app.lastTraceTimeMap.get(eid);
				}
				if ((lastTraceTime == 0) || (System.currentTimeMillis() - lastTraceTime) >= 600000L) {
					if (app.isStateCalcEnabled()) {
						recordWatchState(eid, TimeUtil.getTimestamp().substring(0, 12),3);
					}
				}
	
			} else {
				// derive the state from the latest update time
				SignalStats ss = (SignalStats) app.getSignalStatsMap().get(eid);
				if (ss == null) {
					// A watch with no signal stats yet is recorded as state 1.
					recordWatchState(eid, TimeUtil.getTimestamp().substring(0, 12),1);
					return;
				}
				Integer newState = null;
				int i = 0;
				// Picks the slot with the latest update time. Slot 0 is battery, 1 is state and 2
				// is trace, matching the log lines below. On a tie the lower slot wins.
				for (int j = 1; j < 3; j++) {
					if (ss.updateTimes[j] > ss.updateTimes[i])
						i = j;
				}
				long lastTs = ss.updateTimes[i];
	
				long now = System.currentTimeMillis();
				long iv = now - lastTs;
	
				String time = TimeUtil.formatTime(lastTs);
				String wn = app.getCurUser().getWatchByEid(eid).getNickname();
				switch (i) {
				case 0:
					LogUtil.debug(TAG + "  Battery update at: " + time);
					// Battery at or below 10 with no newer update for over 90 minutes (5400000 ms)
					// gives state 7.
					if (battery <= 10 && iv > 5400000L) {
						newState = 7;
					} else if(stat != null &&( stat.intValue() == 2 || stat.intValue() == 7 || stat.intValue() == 3 || stat.intValue()==0) ) {//if found low battery, set it back;
						newState = 1;
					}else{
						newState = stat;
					}
					break;
				case 1:
					LogUtil.debug(TAG + "  State update at: " + time);
					newState = stat;
					break;
				case 2:
					LogUtil.debug(TAG + "  Trace update at: " + time);
					if (stat != null && (stat.intValue() == 2 || stat.intValue() == 7 || stat.intValue() == 3 || stat.intValue()==0) ){//if found low battery, set it back;
						newState = 1;
					} else {
						newState = stat;
					}
					break;
				}
	
				// In this branch a state is only rewritten when one already exists. A null state
				// with stats present records nothing.
				if (stat != null) {
					if (stat != newState) {
						LogUtil.debug(TAG + "  calWatchStateByParamTime " + wn + ": " + stat + "--->" + newState);
						app.writeLog("calWatchStateByParamTime " + wn + ": " + stat + "--->" + newState);
						if (newState == null) {
							newState = 1;
						}
	
						recordWatchState(eid, TimeUtil.getTimestamp().substring(0, 12), newState);
	
					}
				}
			}
		}
	}
	
	private void handleMemberNotice(JSONObject obj) {


		boolean idDuplicate = false;
		String gid = (String) obj.get("GID");
		for (NoticeMsgData nm : app.getNoticeList(gid)) {
			// A notice whose timestamp is already in the group's list is ignored entirely.
			if (nm.getTimestamp().equals(obj.get("timestamp"))) {
				idDuplicate = true;
				break;
			}
		}
		if (idDuplicate == false) {
			NoticeMsgData nmd = new NoticeMsgData();
			nmd.setTimestamp((String) obj.get("timestamp"));
			nmd.setType(NoticeMsgData.TYPE_1);
			nmd.setEid((String)obj.get("EID"));
			nmd.setGid((String) obj.get("GID"));
			nmd.setContent(obj.get("NickName") + "_" + obj.get("Type"));
			// save into database
			NoticeDbHelper.getInstance(getApplicationContext()).addNotice(nmd.getGid(), app.getCurUser().getEid(), nmd);
			// add into notice list and sort by timestamp
			app.getNoticeList(nmd.getGid()).add(nmd);
			Collections.sort(app.getNoticeList(nmd.getGid()));
			sendBroadcast(new Intent("com.bralalor.client.acion.notice.msg"));

		
			// Unread counts always grow for groups other than the focused one. For the focused
			// group they grow only while the notice screen is not showing.
			if (!nmd.getGid().equals(app.getCurUser().getFocusWatch().getFamilyId())) {
				if (app.getUnreadNoticeMap().get(nmd.getGid()) != null) {
					app.getUnreadNoticeMap().put(nmd.getGid(), ((Integer) app.getUnreadNoticeMap().get(nmd.getGid())).intValue() + 1);
				} else {
					app.getUnreadNoticeMap().put(nmd.getGid(), 1);
				}
				// refresh the map's watch icon
				sendRefreshMarkerBroadcast(nmd.getGid());
			} else {
				if (!app.isNoticeShowing()) {
					if (app.getUnreadNoticeMap().get(nmd.getGid()) != null) {
						app.getUnreadNoticeMap().put(nmd.getGid(), ((Integer) app.getUnreadNoticeMap().get(nmd.getGid())).intValue() + 1);
					} else {
						app.getUnreadNoticeMap().put(nmd.getGid(), 1);
					}
					// refresh the current watch's icon
					sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
				}


			}


			//send notification			
			if(app.getUnreadNoticeMap().get(nmd.getGid()) != null){
				// The count is never decreased here, so once it is set, every later notice for the
				// group notifies.
				if (((Integer) app.getUnreadNoticeMap().get(nmd.getGid())).intValue()>0) {

					if (app.getCurUser().getGroupByGid(nmd.getGid()) != null) {
						StringBuilder sbd = new StringBuilder();
						int type = Integer.valueOf((String) obj.get("Type"));
						String name = (String) obj.get("NickName");
						GroupBean gb = app.getCurUser().getGroupByGid(nmd.getGid());
						// Type 1 is a join, 2 is a leave and 4 is becoming admin. Other types give
						// empty notification text.
						switch (type) {
						case 1:
							sbd.append(name).append("加入了");					
							sbd.append(gb.getName());
							break;
						case 2:
							sbd.append(name).append("退出了");					
							sbd.append(gb.getName());
							break;
						case 4:
							sbd.append(name).append("成为了");					
							sbd.append(gb.getName());
							sbd.append("管理员");
							break;
						default:
							break;
						}
						// The notification id is the group's first member EID plus "_1", so member
						// notices of one group share one slot.
						app.showNotification(((WatchData) app.getCurUser().getGroupByGid(nmd.getGid()).getMembers().get(0)).getEid() + "_1", "成员消息", sbd.toString(), 0x21, null, NewChatMsgActivity.class, false);

					}					
					
				}
				
			}			


		}
		
	}


	final void sendRefreshMarkerBroadcast(String id) {
		Intent i = new Intent("action.referesh.watchmarker");
		i.putExtra("family_id", id);
		sendBroadcast(i);
	}

	private void updateLocationForFamily(LocationInfo li, String eid, int from) {
		// Every watch with this EID gets the location, and it is cached once per match.
		if (li != null && li.getCity() != null && li.getRoad() != null && li.getTimestamp() != null) {

			for (WatchData w : app.getWatchList()) {
				if (eid.equals(w.getEid())) {
					w.setLocation(li);
					LocationCache.getInstance(app).saveLocation(eid, li);
				}
			}
		}
	}
	
	private void handleWatchLocation(JSONObject resp) {
		DeviceConfig dc = new DeviceConfig();
		dc.setEid((String) resp.get("EID"));
		dc.setTypeKey((String) resp.get("Typekey"));
		dc.setTimestamp((String) resp.get("Timestamp"));
		JSONObject loc = (JSONObject) resp.get("Location");
		// The Location object from the message is changed in place: its timestamp becomes the
		// device config key.
		loc.put("timestamp", dc.getKey());
		loc.put("EID", (String) resp.get("EID"));
		String eid = (String) resp.get("EID");
		WatchData w = app.getCurUser().getWatchByEid(eid);
		// The watch must belong to the current user. Location and SOS are forwarded only when its
		// notifications are on.
		if (app.isNotifyOn(w.getNotifySetting())) {
			sendLocationToService(loc, null);
			String conversionId = app.getCurUser().getWatchByEid(dc.getEid()).getFamilyId();
			app.getSosMap().put(dc.getKey(), dc);
			app.notifySos(app.getCurUser().getGroupByGid(conversionId), dc.getKey());

		}
		
	}

	


	
	private void sendKeySizeRequest(int size, String key) {

		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		JSONObject ver = new JSONObject();
		ver.put("Key", key);
		ver.put("Size", size);
		nr.setRequest(app.createRequest(40131, ver));
		sendRequest(nr);
	}

	

	final void updateCloudStat(String topic) {
		Date now = new Date();
		// Entries are bucketed per hour. The day format is only used to detect that the day has
		// changed.
		DateFormat df = new SimpleDateFormat("yyyyMMddHH");
		DateFormat df1 = new SimpleDateFormat("yyyyMMdd");
		Boolean found = false;
	
		// The first three characters of the topic are dropped, and the id is the text up to the
		// next "/". A topic with no "/" after that point makes substring throw.
		String payload = topic.substring(3);
		String eid = payload.substring(0, payload.indexOf("/"));
		//make sure it is update the right watch's statistics;
		if (app.getCurUser().getGroupByGid(eid) != null) {
			// The id from the topic is looked up as a group id, and statistics are kept under the
			// EID of that group's first member.
			String eid_ = ((WatchData) app.getCurUser().getGroupByGid(eid).getMembers().get(0)).getEid();
			// The timestamp is read from four characters past the first "/" of the payload, so the
			// topic text must keep that fixed-width segment after the id.
			long pubTime = TimeUtil.getMillis(TimeUtil.parseTimestamp(payload.substring(payload.indexOf("/") + 5)));		
			long voiceDuration = System.currentTimeMillis() - pubTime;
	
			String str = app.getStringValue("cloudbridge_stat" + app.getCurUser().getEid(), null);
			JSONArray ja = null;
			if (str == null) {
				ja = new JSONArray();
			} else {
				ja = (JSONArray) JSONValue.parse(str);
				// The first stored entry's day decides whether the whole array still belongs to
				// today.
				String ja_date = (String) ((JSONObject) ja.get(0)).get("timestamp");
				if (!(ja_date.substring(0, 8).equals(df1.format(now).toString()))){
					// "**********" marks an empty yesterday slot. Stored entries from an earlier
					// day move there only if the slot is empty. Otherwise they stay in the array
					// next to today's entries.
					String yestoday_str = app.getStringValue("cloudbridge_yestoday_stat" + app.getCurUser().getEid(), "**********");
					if (yestoday_str.equals("**********")) {
						//save unuploaded statics to yesterday
						app.setStringValue("cloudbridge_yestoday_stat" + app.getCurUser().getEid(), str);
						ja.clear();
					}
				}
			}
	
			Iterator<Object> iter = ja.iterator();
			while (iter.hasNext()) {
				JSONObject tmp = (JSONObject) iter.next();
				if (((String) tmp.get("EID")).equals(eid_) && ((String) tmp.get("timestamp")).equals(df.format(now).toString())) {
					String vr = (String) tmp.get("voice_recv");
					// voice_recv holds "count,seconds". For example, "3,40" plus a 12500 ms delay
					// becomes "4,52". Anything after a second comma is not kept when the value is
					// rewritten.
					int vr_num = Integer.valueOf(vr.substring(0, vr.indexOf(","))).intValue() + 1;
					String vr_second = vr.substring(vr.indexOf(",") + 1);
					int vr_seconds = 0;
					if (vr_second.indexOf(",") == -1) {
						vr_seconds = Integer.valueOf(vr_second);
					} else {
						vr_seconds = Integer.valueOf(vr_second.substring(0, vr_second.indexOf(",")));
					}
	
					// A non-positive delay, for example from clock skew, still counts the message
					// but adds no seconds.
					if (voiceDuration > 0) {
						vr_seconds += (voiceDuration / 1000);
					}
					tmp.put("voice_recv", vr_num + "," + vr_seconds);
					found = true;
				}
			}
	
			if (!found) {
				//create a new statics entity
				JSONObject ver = new JSONObject();
				ver.put("EID", eid_);
				ver.put("timestamp", df.format(now).toString());
				ver.put("voice_recv", "1," + (int) (voiceDuration / 1000));
				// A new entry starts with thirteen zero counters for location and voice_send, and
				// one received message.
				ver.put("location", "0,0,0,0,0,0,0,0,0,0,0,0,0");
				ver.put("voice_send", "0,0,0,0,0,0,0,0,0,0,0,0,0");
				ja.add(ver);
			}
			app.setStringValue("cloudbridge_stat" + app.getCurUser().getEid(), ja.toString());
		}
		
	}

	
	/**
	 * Replies with the original payload plus sub_action 200 and RC, and echoes Version when the
	 * message had one.
	 */
	private void sendActionResponseWithVersion(int rc, int action, String from, JSONObject js) {
		String[] to = {from};
		String ver = (String) js.get("Version");
		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		JSONObject msg = MessageUtil.getPayload(js);
		JSONObject jsobj = new JSONObject(msg);
		jsobj.put("sub_action", 200);
		jsobj.put("RC", rc);
		nr.setRequest(MessageUtil.buildMessage(30011, action, app.getToken(), null, to, jsobj));
		if (ver != null) {
			nr.getRequest().put("Version", ver);
		}
		sendRequest(nr);
	}
	
	final void sendCommandReply(int rc, int action, String from, JSONObject js) {
		String[] to = {from};
		String ver = (String) js.get("Version");
		NetRequest nr = new NetRequest();
		nr.setListener(listener);
		// The extracted payload is discarded. This reply carries only sub_action and RC.
		MessageUtil.getPayload(js);
		JSONObject jsobj = new JSONObject();
		jsobj.put("sub_action", 200);
		jsobj.put("RC", rc);
		nr.setRequest(MessageUtil.buildMessage(30011, action, app.getToken(), null, to, jsobj));
		if (ver != null) {
			nr.getRequest().put("Version", ver);
		}
		sendRequest(nr);
	}
}
