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

	


	
	

	
}
