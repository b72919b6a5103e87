/*
 * Cloud reply handler that refreshes the SettingFragment's watch list when a reply with CID 10262
 * carries RC 1.
 */
package com.evdevan.xun.fragment;

import com.welderex.wear.CloudCallback;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONObject;

class WatchContactUpdateCallback implements CloudCallback {
	 final SettingFragment settingFragment;
	 
	 WatchContactUpdateCallback(SettingFragment settingFragment){
		this.settingFragment = settingFragment;
	 }

	@Override
	public void doCallBack(JSONObject request, JSONObject reply) {
		int CID = (Integer) reply.get("CID");
		int RC = CloudBridgeUtil.getCloudMsgRC(reply);
		switch (CID) {
		case 10262:
			// Any other RC or CID leaves the list unchanged.
			if(RC==1)
				settingFragment.refreshWatchList();
			break;	
		}
	}
	 
	 

}
