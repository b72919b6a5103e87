/*
 * Builds the offline-map download screen: two header rows for the user's current city and the
 * national overview map, and below them an expandable list with one group per region and that
 * region's cities as children. Province and city data come from the host activity's
 * OfflineMapManager. onCreate and loadGroups reshape it into provinceList (group rows) and
 * cityGroups (children keyed by group position); those two structures must stay aligned. Download,
 * pause/resume and delete actions go back to the manager, and the host calls
 * onDownloadStateChanged and refreshViews to repaint the rows. A city whose download starts from a
 * list row is also recorded in the app's offline item list, and a broadcast is sent.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.store.OfflineCityStore;
import com.bralalor.client.beans.CityDownloadItem;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineCityListManage extends Fragment implements View.OnClickListener {
	OffLineMapMainActivity activity;
	BralalorApp app;
	ExpandableListView listView;
	/**
	 * Owned by the host activity and shared with it; this fragment only issues commands and reads
	 * state from it.
	 */
	OfflineMapManager mapManager = null;
	OfflineMapCity currentCity;
	OfflineMapCity nationalCity;
	private CityHolder nationalHolder;
	CityHolder currentHolder;
	/**
	 * Starts as the manager's province list and is then edited in place by loadGroups. Its index
	 * is the group position the adapter uses.
	 */
	List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	/**
	 * One flag per group, kept current by the collapse and expand listeners; sized only after
	 * provinceList reaches its final length.
	 */
	boolean expandedStates[];
	/**
	 * Child lists keyed by boxed Integer group position. Keys must match provinceList indices,
	 * because getChild and getChildrenCount look them up by position.
	 */
	HashMap<Object, List<OfflineMapCity>> cityGroups = new HashMap<Object, List<OfflineMapCity>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (OffLineMapMainActivity) getActivity();
		app = (BralalorApp) activity.getApplication();
		// The manager and province list must be in place before onCreateView, since loadGroups and
		// the header lookups read both.
		mapManager = activity.offlineMapManager;
		provinceList = mapManager.getOfflineMapProvinceList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view pager is passed only for layout parameters; attachToRoot is false, so the
		// fragment machinery adds the returned view itself.
		View view = inflater.inflate(R.layout.offlinemap_activity, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		// Order matters: initHeader creates the holders and listView, loadGroups resolves
		// currentCity and nationalCity, and refreshHeaders needs both.
		initHeader(view);
		loadGroups();
		refreshHeaders();

		return view;
	}

	private void initHeader(View view) {
		// One header layout holds both rows; the ids ending in 1 belong to the national-map row.
		View headerView = RelativeLayout.inflate(activity, R.layout.offlinemap_group_headerview, null);
		bindHolders(headerView);
		listView = (ExpandableListView) view.findViewById(R.id.list);
		listView.setGroupIndicator(null);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
	}

	/**
	 * Both rows register this fragment as their click listener; onClick tells the four buttons
	 * apart by view id.
	 */
	private void bindHolders(View view) {
		currentHolder = new CityHolder();
		currentHolder.name = (TextView) view.findViewById(R.id.city_name);
		currentHolder.size = (TextView) view.findViewById(R.id.city_size);
		currentHolder.downloadText = (TextView) view.findViewById(R.id.city_download_text);
		currentHolder.downloadButton = (ImageButton) view.findViewById(R.id.city_download_btn);
		currentHolder.stopButton = (ImageButton) view.findViewById(R.id.city_stop_btn);
		currentHolder.decollator = (TextView) view.findViewById(R.id.view_decollator);
		currentHolder.schedule = (TextView) view.findViewById(R.id.view_schedule);
		currentHolder.layout = (RelativeLayout) view.findViewById(R.id.city_layout);
		currentHolder.downloadButton.setOnClickListener(this);
		currentHolder.stopButton.setOnClickListener(this);
		currentHolder.layout.setLongClickable(true);

		nationalHolder = new CityHolder();
		nationalHolder.name = (TextView) view.findViewById(R.id.city_name1);
		nationalHolder.size = (TextView) view.findViewById(R.id.city_size1);
		nationalHolder.downloadText = (TextView) view.findViewById(R.id.city_download_text1);
		nationalHolder.downloadButton = (ImageButton) view.findViewById(R.id.city_download_btn1);
		nationalHolder.stopButton = (ImageButton) view.findViewById(R.id.city_stop_btn1);
		nationalHolder.decollator = (TextView) view.findViewById(R.id.view_decollator1);
		nationalHolder.schedule = (TextView) view.findViewById(R.id.view_schedule1);
		nationalHolder.layout = (RelativeLayout) view.findViewById(R.id.city_layout1);
		nationalHolder.downloadButton.setOnClickListener(this);
		nationalHolder.stopButton.setOnClickListener(this);
		nationalHolder.layout.setLongClickable(true);
	}

	/**
	 * Moves each single-city province into group 0 as a pseudo-city, drops those provinces from
	 * the group list, and adds a municipality group at the front and a Hong Kong/Macao group at
	 * the end.
	 */
	private void loadGroups() {
		loadCurrentCities();
		List<OfflineMapProvince> hasSingletonCity = new ArrayList<OfflineMapProvince>();
		List<OfflineMapCity> singletonCity = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> city2 = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> city1 = new ArrayList<OfflineMapCity>();
		for (int i = 0; i < provinceList.size(); i++) {
			OfflineMapProvince offlineMapProvince = provinceList.get(i);
			List<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
			OfflineMapCity city = provinceToCity(offlineMapProvince);
			// A single-city province gets no child list of its own; its data moves into group 0 as
			// a city built from the province.
			if (offlineMapProvince.getCityList().size() != 1) {
				list.addAll(offlineMapProvince.getCityList());
				// The key is shifted by +1 for the municipality group that will be inserted at 0,
				// and by minus the number of singletons seen so far, which will be removed.
				// Example: provinces [A multi, B single, C multi] give A key 1 and C key 3-1-1=2,
				// matching the final list [municipality, A, C, HK/Macao].
				cityGroups.put(i + 1 - hasSingletonCity.size(), list);
			} else {
				singletonCity.add(city);
				hasSingletonCity.add(offlineMapProvince);
			}
		}
		OfflineMapProvince municipality = new OfflineMapProvince();
		municipality.setProvinceName("直辖市");
		provinceList.add(0, municipality);
		// Removal by equality on the very province objects collected above.
		provinceList.removeAll(hasSingletonCity);

		OfflineMapProvince hkAndMacao = new OfflineMapProvince();
		hkAndMacao.setProvinceName("港澳地区");
		provinceList.add(provinceList.size(), hkAndMacao);
		// Only provinces already counted as single-city are scanned here, so the HK/Macao group
		// holds pseudo-cities built from those entries.
		for (OfflineMapProvince p : hasSingletonCity) {
			if (p.getProvinceName().contains("香港") || p.getProvinceName().contains("澳门")) {
				city2.add(provinceToCity(p));
			} else if (p.getProvinceName().contains("全国概要图")) {
				city1.add(provinceToCity(p));
			}
		}
		// 从直辖市分组中去掉第5到第7项
		try {
			// Index 4 is removed three times because each removal shifts the later items down. A
			// list shorter than five throws, which the catch absorbs, leaving group 0 unchanged.
			singletonCity.remove(4);
			singletonCity.remove(4);
			singletonCity.remove(4);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		cityGroups.put(0, singletonCity);
		// Puts the Hong Kong and Macao list at the last index.
		cityGroups.put(provinceList.size() - 1, city2);
		// Sized after every insertion and removal, so it has exactly one slot per group row.
		expandedStates = new boolean[provinceList.size()];
	}

	/**
	 * Picks the header city from the focused watch's last known location, falling back to Beijing
	 * when no location or city name is present.
	 */
	private void loadCurrentCities() {
		currentCity = new OfflineMapCity();
		if (app.getCurUser().getFocusWatch().getLastLocation() != null && app.getCurUser().getFocusWatch().getLastLocation().getCity() != null) {
			currentCity = findCityByName(app.getCurUser().getFocusWatch().getLastLocation().getCity());
		} else {
			currentCity = findCityByName("北京市");
		}
		nationalCity = new OfflineMapCity();
		nationalCity = findCityByName("全国概要图");

	}

	private void refreshHeaders() {
		// findCityByName can return null when neither name exists in the manager's list; this
		// retries so the header has a city. The lookup is the same, though, so the header still
		// depends on Beijing being listed.
		if (currentCity == null) {
			currentCity = findCityByName("北京市");
		}
		if (nationalCity == null) {
			nationalCity = findCityByName("全国概要图");
		}
		currentHolder.name.setText(currentCity.getCity());
		// Bytes to MB, truncated to one decimal place. Example: 16,000,000 bytes / 1048576 =
		// 15.258…, times 10 is 152.58, which the int cast makes 152, and /10.0 gives "15.2MB".
		currentHolder.size.setText((int) (currentCity.getSize() / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
		nationalHolder.name.setText(nationalCity.getCity());
		nationalHolder.size.setText((int) (nationalCity.getSize() / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
		updateHolder(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode());
		updateHolder(nationalHolder, nationalCity.getCity(), nationalCity.getState(), nationalCity.getcompleteCode());
		// Listeners index expandedStates by group position, so the array must already be sized by
		// loadGroups.
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				expandedStates[groupPosition] = false;
			}
		});
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				expandedStates[groupPosition] = true;
			}
		});
		// Long-press routes to confirmDelete, which only prompts for some states.
		currentHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				confirmDelete(currentCity.getCity());
				return true;
			}
		});
		nationalHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				confirmDelete(nationalCity.getCity());
				return true;
			}
		});
	}

	/**
	 * Linear search of the manager's full city list by exact name match. An unknown name falls
	 * back to the Beijing entry.
	 */
	private OfflineMapCity findCityByName(String mCityName) {
		OfflineMapCity city=null;
		ArrayList<OfflineMapCity>mCityList = mapManager.getOfflineMapCityList();
		for (OfflineMapCity offlineMapCity : mCityList) {
			if (offlineMapCity.getCity().equals(mCityName)) {
				city = offlineMapCity;
				break;
			}
		}
		if (city == null) {  //找不到对应城市时退回到北京市
			app.writeLog("getOfflineCityByName: " + mCityName);
			for(OfflineMapCity offlineCity: mCityList){
				if(offlineCity.getCity().equals("北京市")){
					return offlineCity;
				}
			}
		}
		// Null only if neither the requested name nor Beijing was found.
		return city;
	}

	@Override
	public void onClick(View v) {
		  // 可以通过id来区分按钮
        switch (v.getId()) {
        case R.id.city_download_btn:
        	startDownload(currentCity.getCity(),currentCity.getSize(),0);
            break;
        case R.id.city_stop_btn:
        	OfflineMapCity offlineMapCity = findCityByName(currentCity.getCity());
        	// The state is read fresh from the manager rather than from currentCity, so it
        	// reflects the latest download progress.
        	int state = offlineMapCity.getState();
        	// In updateHolder, state 3 draws this button with the download icon and state 0 with
        	// the stop icon. Pressing it in state 3 resumes by city name; in state 0 it pauses the
        	// manager and then restarts it, and the header is repainted from fresh state.
        	if (state == 3) {
        		try {
					mapManager.downloadByCityName(currentCity.getCity());
				} catch (AMapException e) {
					e.printStackTrace();
				}	
			}else if (state == 0) {
				mapManager.pause();
				mapManager.restart();
				onDownloadStateChanged(findCityByName(currentCity.getCity()).getState(), 
						findCityByName(currentCity.getCity()).getcompleteCode(), 
						currentCity.getCity());
			}
            break;
        case R.id.city_download_btn1:
        	// The national row passes type 1, so unlike the current-city row it also records the
        	// map in the app's offline list.
        	startDownload(nationalCity.getCity(),nationalCity.getSize(),1);
            break;
        case R.id.city_stop_btn1:
        	OfflineMapCity offlineMapCity1 = findCityByName(nationalCity.getCity());
        	int state1 = offlineMapCity1.getState();
        	if (state1 == 3) {
        		try {
					mapManager.downloadByCityName(nationalCity.getCity());
				} catch (AMapException e) {
					e.printStackTrace();
				}	
			}else if (state1 == 0) {
				mapManager.pause();
				mapManager.restart();
				onDownloadStateChanged(findCityByName(nationalCity.getCity()).getState(), 
						findCityByName(nationalCity.getCity()).getcompleteCode(), 
						nationalCity.getCity());
			}
            break;

        default:
            break;
        }
	}

	/**
	 * The national overview map and the four listed municipalities are requested by province name;
	 * any other name is requested as a city. Failures are only printed, and the list is repainted
	 * in either case.
	 */
	final void downloadRegion(String cityName) {
		// 全国概要图和直辖市按省份下载
		boolean isCity = true;
		if (cityName.equals("全国概要图")) {
			isCity = false;
		}
		if (cityName.equals("北京")) {
			isCity = false;
		}
		if (cityName.equals("上海")) {
			isCity = false;
		}
		if (cityName.equals("天津")) {
			isCity = false;
		}
		if (cityName.equals("重庆")) {
			isCity = false;
		}
		try {
			if (isCity) {
				mapManager.downloadByCityName(cityName);
			} else {
				mapManager.downloadByProvinceName(cityName);
			}
		} catch (AMapException e) {
			e.printStackTrace();
		}
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
	}

	/**
	 * Groups come from provinceList and children from cityGroups. Both are indexed by the same
	 * group position.
	 */
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Throws if cityGroups has no list for this position, so every group index needs a
			// key.
			OfflineMapCity offlineMapCity = cityGroups.get(groupPosition).get(childPosition);
			return offlineMapCity;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child and group ids are the map sizes in bytes.
			long childId = cityGroups.get(groupPosition).get(childPosition).getSize();
			return childId;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Negative positions report no children instead of being looked up.
			if (groupPosition < 0) {
				return 0;
			}
			return cityGroups.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			List<OfflineMapCity> cities = cityGroups.get(groupPosition);
			// A recycled view is reused only when its tag is a CityHolder; otherwise a fresh child
			// row is inflated.
			if (convertView == null || !(convertView.getTag() instanceof CityHolder)) {
				convertView = RelativeLayout.inflate(activity, R.layout.offlinemap_child_view, null);
				CityHolder holder = new CityHolder();
				holder.name = (TextView) convertView.findViewById(R.id.city_name);
				holder.size = (TextView) convertView.findViewById(R.id.city_size);
				holder.downloadText = (TextView) convertView.findViewById(R.id.city_download_text);
				holder.downloadButton = (ImageButton) convertView.findViewById(R.id.city_download_btn);
				holder.stopButton = (ImageButton) convertView.findViewById(R.id.city_stop_btn);
				holder.decollator = (TextView) convertView.findViewById(R.id.view_decollator);
				holder.schedule = (TextView) convertView.findViewById(R.id.view_schedule);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.city_layout);
				convertView.setTag(holder);

			} 
			CityHolder holder = (CityHolder) convertView.getTag();
			final OfflineMapCity object = (OfflineMapCity) getChild(groupPosition, childPosition);
			holder.name.setText(object.getCity());
			holder.size.setText((int) (object.getSize() / 1024.0 / 1024.0 * 10) / 10.0 + "MB");
			updateHolder(holder, object.getCity(), object.getState(), object.getcompleteCode());
			// Both buttons are tagged with the whole city list of the group.
			holder.downloadButton.setTag(cities);
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 1 makes startDownload also add the city to the app's offline list.
					startDownload(object.getCity(),object.getSize(),1);
				}
			});
			holder.stopButton.setTag(cities);
			holder.stopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the state stored on the list object, whereas the header buttons
					// re-query the manager.
					int state = object.getState();
					if (state == 3) {
		        		try {
							mapManager.downloadByCityName(object.getCity());
						} catch (AMapException e) {
							e.printStackTrace();
						}	
					} else if (state == 0) {
						mapManager.pause();
						mapManager.restart();
						onDownloadStateChanged(findCityByName(object.getCity()).getState(), findCityByName(object.getCity()).getcompleteCode(), object.getCity());
					}
				}
			});
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					confirmDelete(object.getCity());
					return true;
				}
			});
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			OfflineMapProvince offlineMapProvince = provinceList.get(groupPosition);
			return offlineMapProvince;
		}

		@Override
		public int getGroupCount() {
			return provinceList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			long groupId = provinceList.get(groupPosition).getSize();
			return groupId;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
				convertView = View.inflate(activity, R.layout.offlinemap_group_item, null);
				GroupHolder holder = new GroupHolder();
				holder.fixedArea = (RelativeLayout) convertView.findViewById(R.id.offlinemaplist_fixedtitlelayout);
				holder.title = (TextView) convertView.findViewById(R.id.offlinemaplist_btn);
				holder.serialNumber = (TextView) convertView.findViewById(R.id.offlinemaplist_number);
				holder.downloadText = (TextView) convertView.findViewById(R.id.offlinemaplist_singile_loading_btn);
				holder.downloadButton = (ImageButton) convertView.findViewById(R.id.offlinemaplist_singile_download_btn);
				holder.downLayout = (RelativeLayout) convertView.findViewById(R.id.offlinemaplist_down_layout);
				convertView.setTag(holder);
			}
			GroupHolder holder = (GroupHolder) convertView.getTag();
			final OfflineMapProvince object = (OfflineMapProvince) getGroup(groupPosition);
			// Group 0 shows "*", the last group shows "globe", and every other group shows its own
			// position.
			if (groupPosition == 0) {
				holder.serialNumber.setText("*");
			} else if (groupPosition == getGroupCount() - 1) {
				holder.serialNumber.setText("globe");
			} else {
				holder.serialNumber.setText(groupPosition + "");
			}
			holder.title.setText(provinceList.get(groupPosition).getProvinceName());
			final int posi = groupPosition;
			// Each state maps to a text label with the button hidden. Any state not matched here
			// shows the download button instead.
			int state = provinceList.get(posi).getState();
			if (state == OfflineMapStatus.CHECKUPDATES) {
				holder.downloadText.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.INVISIBLE);
				holder.downloadText.setText("下载");
			} else if (state == OfflineMapStatus.PAUSE) {
				holder.downloadText.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.INVISIBLE);
				holder.downloadText.setText("等待");
			} else if (state == OfflineMapStatus.SUCCESS || state == OfflineMapStatus.LOADING || state == OfflineMapStatus.WAITING) {
				holder.downloadText.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.INVISIBLE);
				holder.downloadText.setText(provinceList.get(posi).getcompleteCode() + "%");
			} else if (state == OfflineMapStatus.UNZIP) {
				holder.downloadText.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.INVISIBLE);
				holder.downloadText.setText("解压");
			} else {
				holder.downloadText.setVisibility(View.INVISIBLE);
				holder.downloadButton.setVisibility(View.VISIBLE);
			}

			// Downloads the group by its display name through downloadRegion, which decides
			// between province and city requests.
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					downloadRegion(object.getProvinceName());
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

	};

	/**
	 * Checks the network type from the host activity before downloading. Type 0 only shows a
	 * toast; type 1 asks for confirmation and shows the size in MB, computed as in refreshHeaders;
	 * types 2 and 3 download at once. Any other value does nothing.
	 */
	private void startDownload(final String cityName,final long size, final int type) {
		// The loop body runs exactly once.
		do{
			switch (activity.getNetworkType()) {
			case 0:
				ToastUtil.showToast(activity, "网络连接异常，请检查网络", 0);
				break;
			case 1:
				DialogUtil.createDialog(activity, 
						cityName + "地图约" + ((int) (size / 1024.0 / 1024.0 * 10)) / 10.0 + "MB，建议您使用WIFI下载", 
						null, new DialogUtil.DialogCallback() {

							@Override
							public void onDialogClick() {
								// Cancel just closes the dialog; nothing is downloaded or
								// recorded.
								return;
							}
						}, "取消", new DialogUtil.DialogCallback() {

							@Override
							public void onDialogClick() {
								downloadRegion(cityName);
								// Only type 1 adds to the offline list. The current-city header is
								// repainted first when it shows the same city.
								if (type == 1) {
									if (cityName.equals(currentCity.getCity())) {
										updateHolder(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode());
									}

									addToOfflineList(cityName);
								}
							}
						}, "继续下载").show();
				break;
			case 2:
			case 3:
				downloadRegion(cityName);
				if (type == 1) {
					if (cityName.equals(currentCity.getCity())) {
						updateHolder(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode());
					}
					addToOfflineList(cityName);
				}
				break;
			}
		}while(false);
	}
	
	
	/**
	 * Records a newly requested city in the app's offline item list and persists it. The entry has
	 * type 1, state 1 and progress 0, with the city looked up by name.
	 */
	final void addToOfflineList(String cityName) {
		CityDownloadItem save = new CityDownloadItem();
		save.setType(1);
		save.setCity(findCityByName(cityName));
		save.setState(1);
		save.setCompleteCode(0);
		boolean isHad = false;
		// Duplicate check by city name; a city already in the list is neither stored nor broadcast
		// again.
		for (CityDownloadItem cityDownloadItem : app.getOfflineMapItems()) {
			if (cityDownloadItem.getCity() != null && cityDownloadItem.getCity().getCity().equals(save.getCity().getCity())) {
				isHad = true;
				break;
			}
		}
		if (!isHad) {
			OfflineCityStore.getInstance(app).addItem(save);
			int index = -1;
			int cout = app.getOfflineMapItems().size();
			// Inserts the new item at the title row's index, so it lands just before the "城市下载"
			// title entry.
			for (int i = 0; i < cout; i++) {
				if (app.getOfflineMapItems().get(i).getTitle() != null && app.getOfflineMapItems().get(i).getTitle().equals("城市下载")) {
					index = i;
					app.getOfflineMapItems().add(i, save);
					break;
				}
			}
			
			// With no title row yet, a type-2 title entry is created. Both are pushed to index 0,
			// so the new item ends up first, followed by the title.
			if(index== -1){
				CityDownloadItem union = new CityDownloadItem();
				union.setType(2);
				union.setTitle("城市下载");
				app.getOfflineMapItems().add(0, union);
				app.getOfflineMapItems().add(0, save);
				index = 0;
			}
			LogUtil.info("searchOfflineCityMap" + "  index:" + index);
			// Notifies other components that the offline list changed; only sent when an item was
			// added.
			Intent i = new Intent("action.select.offline");
			activity.sendBroadcast(i);
		}
	}

	/**
	 * View references for one city row. It is used for both header rows and for every child row,
	 * so updateHolder can paint any of them.
	 */
	static class CityHolder {
		TextView name;
		TextView size;
		TextView downloadText;
		TextView decollator;
		TextView schedule;
		ImageButton downloadButton;
		ImageButton stopButton;
		RelativeLayout layout;
	}

	/**
	 * The dialog appears only for states other than 6, 1, 0 and 2; for those states a long-press
	 * does nothing. Confirming removes the map from the manager and repaints the headers and the
	 * list.
	 */
	public void confirmDelete(final String cityName) {
		int state = findCityByName(cityName).getState();
		if (state != 6 && state != 1 && state != 0 && state != 2) {
			DialogUtil.createDialog(activity, "确定删除地图吗？", null, new DialogUtil.DialogCallback() {

				@Override
				public void onDialogClick() {
					return;
				}
			}, "取消", new DialogUtil.DialogCallback() {

				@Override
				public void onDialogClick() {
					mapManager.remove(cityName);
					refreshViews(false, 0 + "", cityName);
				}
			}, "确定").show();
		}

	}

	/**
	 * Copies name, size, progress, state and URL so that a province can be shown and downloaded
	 * like a city row.
	 */
	public OfflineMapCity provinceToCity(OfflineMapProvince province) {
		OfflineMapCity offlineMapCity = new OfflineMapCity();
		offlineMapCity.setCity(province.getProvinceName());
		offlineMapCity.setSize(province.getSize());
		offlineMapCity.setCompleteCode(province.getcompleteCode());
		offlineMapCity.setState(province.getState());
		offlineMapCity.setUrl(province.getUrl());
		return offlineMapCity;
	}

	/**
	 * View references for a group row; fixedArea and downLayout are looked up but not otherwise
	 * used here.
	 */
	static class GroupHolder {

		RelativeLayout fixedArea;
		TextView title;
		TextView serialNumber;
		TextView downloadText;
		ImageButton downloadButton;
		RelativeLayout downLayout;
	}

	/**
	 * Re-requests every city on the manager's downloading list whose state is 0 or 2, going
	 * through downloadRegion so province-level names are still handled. Does nothing before
	 * onCreate has set the manager.
	 */
	final void resumePendingDownloads() {
		if (mapManager == null) { return; }
		ArrayList<OfflineMapCity> downloadingCitys = mapManager.getDownloadingCityList();
		for (OfflineMapCity offlineMapCity : downloadingCitys) {
			if (offlineMapCity.getState() == 0 || offlineMapCity.getState() == 2) {
				downloadRegion(offlineMapCity.getCity());
			}
		}
	}

	/**
	 * Sets row visibility from the numeric state: 4 shows only the installed label; 0 shows
	 * percent with the stop icon; 2 shows the waiting label; 1 shows the unzip label plus percent;
	 * 3, -1 and 101–103 show percent with the download icon on the stop button; any other state
	 * shows just the download button.
	 */
	final void updateHolder(CityHolder holder, String city, int state, int completeCode) {
		if (state == 4) {
			holder.downloadText.setText("已安装");
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.stopButton.setVisibility(View.INVISIBLE);
			holder.decollator.setVisibility(View.INVISIBLE);
			holder.schedule.setVisibility(View.INVISIBLE);
		} else if (state == 0) {
			holder.schedule.setText(completeCode + "%");
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.stopButton.setVisibility(View.VISIBLE);
			holder.stopButton.setBackgroundResource(R.drawable.btn_small_stop_selector);
			holder.decollator.setVisibility(View.VISIBLE);
			holder.schedule.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			holder.downloadText.setText("等待下载");
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.stopButton.setVisibility(View.INVISIBLE);
			holder.decollator.setVisibility(View.INVISIBLE);
			holder.schedule.setVisibility(View.INVISIBLE);
		} else if (state == 1) {
			holder.downloadText.setText("解压中");
			holder.schedule.setText(completeCode + "%");
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.stopButton.setVisibility(View.INVISIBLE);
			holder.decollator.setVisibility(View.VISIBLE);
			holder.schedule.setVisibility(View.VISIBLE);
		} else if (state == 3 || state == -1 || state == 102 ||
				state == 101 || state == 103) {
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.stopButton.setVisibility(View.VISIBLE);
			holder.stopButton.setBackgroundResource(R.drawable.btn_small_download_selector);
			holder.schedule.setText(completeCode + "%");
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.decollator.setVisibility(View.VISIBLE);
			holder.schedule.setVisibility(View.VISIBLE);
		} else {
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.stopButton.setVisibility(View.INVISIBLE);
			holder.decollator.setVisibility(View.INVISIBLE);
			holder.schedule.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Header values are re-read from the held city objects, not taken from the arguments. The
	 * national row repaints only when the event names it, and the list repaints on every call.
	 */
	public void onDownloadStateChanged(int state, int completeCode, String cityName) {
		updateHolder(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode());
		if (nationalCity.getCity().equals(cityName)) {
			updateHolder(nationalHolder, nationalCity.getCity(), nationalCity.getState(), nationalCity.getcompleteCode());
		}
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
	}

	/**
	 * Repaints both header rows and the whole list from the held objects, whatever the arguments.
	 */
	public void refreshViews(boolean isUnZip, String zipRatio, String cityName) {
		updateHolder(currentHolder, currentCity.getCity(), currentCity.getState(), currentCity.getcompleteCode());
		updateHolder(nationalHolder, nationalCity.getCity(), nationalCity.getState(), nationalCity.getcompleteCode());
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
	}
}
