/*
 * Runs one background upgrade check against the server and caches the reply in app storage. A
 * static task reference blocks new checks while one is running and is cleared when the result
 * arrives. The request body comes from buildUpgradeRequest and is posted with a bundled keystore
 * asset. Unless the check was called for the menu, a non-empty outcome is broadcast on the connect
 * event bus.
 */
package com.welderex.wear;

import android.content.res.AssetManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;

import org.json.JSONObject;

import java.io.InputStream;

public abstract class AppUpgradeChecker {

	private static MioAsyncTask upgradeTask;

	static void setUpgradeTask(MioAsyncTask task) {
		upgradeTask = task;
	}

	public static void checkAppUpgrade(final BralalorApp app,final boolean for_menu) {

		// Returns at once while a check is pending; setUpgradeTask can set or clear this reference
		// from inside the package.
		if (upgradeTask != null)
			return;

		upgradeTask = new MioAsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... str) {

				try {

					String httpsurl = ServerConfig.getInstance().getServerUrl() + "/upgradeApp/v2";
					String jsonStr = buildUpgradeRequest(app);
					boolean secure = true;
					AssetManager asset = app.getAssets();
					InputStream inputStrek = asset.open("dxclient_t.bks");

					String netResult = BralalorApp.PostJsonWithURLConnection(jsonStr,
							httpsurl, secure, inputStrek);

					return netResult;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				upgradeTask = null;
				int rc = 0;
				String value = "";
				// An empty reply falls back to the cached app_update.info; if that is empty too,
				// no broadcast is sent.
				if (result == null  || result.length() <=0)
				{
					LogUtil.i("AppXunUpdateUtils  use old upgrade info");
					result = app.getStringValue("app_update.info" , "");
					value = result;

				}else if (result != null && result.length() > 0)
				{

					try {
						JSONObject jsonObj =  new JSONObject(result);
						// A reply that fails to parse or lacks rc keeps rc at 0, so it is cached
						// and handled as a successful result.
						if( jsonObj.has("rc") )
							rc = jsonObj.getInt("rc");

					} catch (Exception e1)
					{
						e1.printStackTrace();
					}
					if(rc >= 0) {
						LogUtil.i("AppXunUpdateUtils  get new upgrade info");
						app.setNextUpdateTimeout("next.check.update");
						app.setValue("app_update.info" , result);
						value = result;

					} else {
						// A negative rc clears the cache and broadcasts the literal "app" in place
						// of JSON.
						LogUtil.i("AppXunUpdateUtils  no app  upgrade info");
						app.setValue("app_update.info" , null);
						value = "app";
					}
				}

				if (for_menu)
						return;
					if(value.isEmpty())
						return;

					ConnectEvent event = new ConnectEvent("com.bralalor.client.action.upgrade.result");
					event.putExtra("json_msg" ,value);
					LiveEventBus.get("connect")
							.postOrderly(event);


			}

		};
		upgradeTask.execute();
	}


	public static String buildUpgradeRequest(BralalorApp context) {
		net.minidev.json.JSONObject jsonObject = new net.minidev.json.JSONObject();
		// Project, version code and package name are fixed; only unikey varies, taken from the
		// current user's eid.
		jsonObject.put("project", "SW501");
		jsonObject.put("versionCode", 178);
		jsonObject.put("packageName", "com.bralalor.client");
		jsonObject.put("unikey", context.getCurUser().getEid());
		return jsonObject.toJSONString();
	}
}
