/*
 * Fragment listing offline map cities for download, built on the hosting activity's
 * OfflineMapManager and backed by two lists held on the app object plus the OfflineCityStore.
 * refreshCityList reconciles the store with the manager: cities the manager reports as downloaded
 * but absent from the store are inserted as complete, and stored cities the manager no longer
 * lists are deleted. It then rebuilds the display list from header rows (type 2) and city rows
 * (type 1): downloaded cities other than the located one, then a recommended section holding the
 * located city. A receiver for "action.select.offline" is registered when the view is first
 * created and removed in onDestroy.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.CityListAdapter2;
import com.bralalor.client.beans.CityDownloadItem;
import com.bralalor.client.store.OfflineCityStore;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.LogUtil;

import java.util.ArrayList;

public class OffLineDownloadCityManage extends Fragment{

	CityListAdapter2 adapter;
	/**
	 * Taken from the hosting OffLineMapMainActivity, so the host must create it before this
	 * fragment's onCreate.
	 */
	OfflineMapManager mapManager = null;
	private ListView listView;
	OffLineMapMainActivity activity;
	private BralalorApp bralalorApp;
	private boolean loaded = false;
	private BroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (OffLineMapMainActivity) getActivity();
		bralalorApp = (BralalorApp) activity.getApplication();
		mapManager = activity.offlineMapManager;
		// Runs before onCreateView, so the app's city item list is filled before the adapter is
		// built from it.
		refreshCityList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view pager only supplies layout parameters; attachToRoot false leaves adding the
		// view to the fragment framework.
		View view = inflater.inflate(R.layout.activity_offlinemap, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		initListView(view);
		// The null check keeps a recreated view from registering a second receiver.
		if (receiver == null) {
			receiver = new OfflineSelectReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.select.offline");
			activity.registerReceiver(receiver, filter);
		}
		return view;
	}


	/**
	 * 初始化城市列表
	 */
	private void initListView(View view) {
		listView = (ListView) view.findViewById(R.id.list);
		// The adapter gets the app's shared item list, so refreshCityList's edits appear after
		// notifyDataSetChanged.
		adapter = new CityListAdapter2(activity, this, bralalorApp.getCityItemList(),mapManager);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 通过字符串找OfflineMapCity,找不到时依次用当前城市、北京市
	 */
	private OfflineMapCity findCityByName(String with) {
		ArrayList<OfflineMapCity> cityList = mapManager.getOfflineMapCityList();
		boolean flag = false;
		OfflineMapCity findMe = null;
		for (OfflineMapCity city : cityList) {
			if (city.getCity().equals(with)) {
				flag = true;
				findMe = city;
				break;
			}
		}
		// Fallback order: exact name, then the activity's current city (also written back as the
		// user's located city), then 北京市; returns null if none matches.
		if (!flag) {
			boolean flag2 = false;
			if (activity.currentCity != null) {
				for (OfflineMapCity city : cityList) {
					if (city.getCity().equals(activity.currentCity)) {
						findMe = city;
						bralalorApp.getUser().getConfig().getCityLocation()
								.setCityName(activity.currentCity);
						flag2 = true;
						break;
					}
				}
			}
			if (!flag2) {
				for (OfflineMapCity city : cityList) {
					if (city.getCity().equals("北京市")) {
						findMe = city;
						break;
					}

				}
			}
		}
		return findMe;
	}
	
	/**
	 * 重建城市列表:先是已下载的其他城市,再是推荐的定位城市
	 */

	final void refreshCityList() {
		// Caches the manager's full city list on the app before the display list is cleared and
		// rebuilt.
		bralalorApp.getOfflineCityList().clear();
		bralalorApp.getOfflineCityList().addAll(
				mapManager.getOfflineMapCityList());
		bralalorApp.getCityItemList().clear();

		String locedCityName = "";
		CityDownloadItem locedCityItem = null;
		if (bralalorApp.getUser().getConfig().getCityLocation() != null
				&& bralalorApp.getUser().getConfig().getCityLocation()
						.getCityName() != null) {
			locedCityName = bralalorApp.getUser().getConfig().getCityLocation()
					.getCityName();
			// Built only when a located city name is set; otherwise it stays null, and the
			// recommended section below is added under the same condition.
			locedCityItem = new CityDownloadItem();
			locedCityItem.setType(1);
			locedCityItem.setCity(findCityByName(locedCityName));
			locedCityName = bralalorApp.getUser().getConfig().getCityLocation()
					.getCityName();
		}

		ArrayList<CityDownloadItem> existsBooks = OfflineCityStore.getInstance(bralalorApp).getAllItems();
		// 扫描已下载列表,补入库中(容错)
		ArrayList<OfflineMapCity> DownloadList = mapManager.getDownloadOfflineMapCityList();
		for (OfflineMapCity done : DownloadList) {
			int index = 0;
			for (; index < existsBooks.size(); index++) {
				if (existsBooks.get(index).getCityName().equals(done.getCity())) {
					break;
				}
			}
			if (index == existsBooks.size()) {
				CityDownloadItem item = new CityDownloadItem();
				item.setType(1);
				item.setCity(done);
				item.setCompleteCode(100);
				OfflineCityStore.getInstance(bralalorApp).insert(item);
			}
		}

		// 检测存在的文件是否改动(用户删除部份离线数据)
		ArrayList<OfflineMapCity> localAllList = mapManager.getOfflineMapCityList();
		// Matches each stored item by name against the manager's full list; index reaching the
		// list size means no match, and 全国概要图 is exempt from deletion.
		for (int i = 0; i < existsBooks.size(); i++) {
			int index = 0;
			CityDownloadItem item = existsBooks.get(i);
			for (OfflineMapCity offLineBook : localAllList) {
				if (offLineBook.getCity().equals(item.getCityName()))
					break;
				index++;
			}
			// item全程没存于文件里,可能出现删除过文件,检查状态
			if (index == localAllList.size()
					&& !item.getCityName().equals("全国概要图")) {// 容错一些是非城市
				OfflineCityStore.getInstance(bralalorApp).delete(item.getCityName());
			}
		}

		// 定位城市是否已在库中
		boolean flag = false;
		boolean headerAdded = false;

		// Reloaded after the inserts and deletes above so the display reflects the reconciled
		// store.
		existsBooks = OfflineCityStore.getInstance(bralalorApp).getAllItems();
		if (existsBooks.size() > 0) {
			for (CityDownloadItem item : existsBooks) {
				if (!item.getCityName().equals(locedCityName)) {
					// The header row is added only before the first non-located city, so it is
					// absent when the located city is the only stored entry.
					if (!headerAdded) {
						headerAdded = true;
						CityDownloadItem locedTip = new CityDownloadItem();
						locedTip.setType(2);
						locedTip.setTitle("城市下载");
						bralalorApp.getCityItemList().add(
								locedTip);
					}
					CityDownloadItem it = new CityDownloadItem();
					it.setType(1);
					it.setCity(findCityByName(item.getCityName()));
					it.setState(item.getState());
					bralalorApp.getCityItemList().add(it);
					// 刷新旧数据
				} else {
					// The located city is not listed in this section; its stored state is copied
					// to the recommended row instead.
					locedCityItem.setState(item.getState());
					flag = true;
				}
			}
		}
		// A located city not yet in the store is inserted, so the next refresh finds it there.
		if (!flag && locedCityItem != null) {
			OfflineCityStore.getInstance(bralalorApp).insert(locedCityItem);
		}
		
		if (bralalorApp.getUser().getConfig().getCityLocation() != null
				&& bralalorApp.getUser().getConfig().getCityLocation()
						.getCityName() != null) {
			// The recommended section is always appended last.
			CityDownloadItem locedTip = new CityDownloadItem();
			locedTip.setType(2);
			locedTip.setTitle("推荐下载城市");
			bralalorApp.getCityItemList().add(locedTip);
			bralalorApp.getCityItemList().add(locedCityItem);
		}
	}

	public void onDownloadProgress(int type, int state, String arg2) {
		LogUtil.log("downLoad by offcity:  " + type + ":"
				+ state + ":" + arg2 + ":");
		// Type, state and text are only logged; the adapter redraws from the shared list.
		adapter.notifyDataSetChanged();
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 点击城市条目:刷新列表后下载该城市,移动网络下先提示确认
	 */
	final void onCityClicked(Context tceContext, int position) {
		// Read before refreshCityList rebuilds the list, so the item is the one at the clicked
		// position as the user saw it.
		CityDownloadItem clickItem = (CityDownloadItem) bralalorApp.getCityItemList()
				.get(position);

		refreshCityList();
		adapter.notifyDataSetChanged();
		// 移动网络,先提示
		if (activity.getNetworkType() == 1) {
			// Bytes to MB truncated to one decimal: 20,000,000 bytes is 19.07 MB, times 10 gives
			// 190.7, cast to 190, divided by 10.0 gives 19.0.
			DialogUtil
					.createConfirmDialog(
							tceContext,
							clickItem.getCity().getCity() + "地图约"
									+ (int) (clickItem.getCity().getSize()
											/ 1024.0 / 1024.0 * 10) / 10.0
									+ "MB，建议您使用WIFI下载", null,
							new CancelDownloadListener(this), "取消",
							new ConfirmDownloadListener(this, clickItem), "继续下载")
					.show();
		} else {// WIFI直接下载

			// On this path the download starts at once; an AMapException is only printed.
			try {
				mapManager.downloadByCityName(clickItem.getCity()
						.getCity());
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}

	}

}
