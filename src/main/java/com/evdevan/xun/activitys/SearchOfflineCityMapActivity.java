/*
 * Lets the user search for offline-map cities by typing, and adds the chosen city to the
 * application's shared offline city list. Depending on the stored "change_map" setting, it
 * searches the application's city list or the Baidu offline map records. The Baidu offline map
 * object arrives only after the bound OfflineMapService connects, so record searches must tolerate
 * it being null. A chosen city is inserted just above the download-section header in
 * app.getmListCityMap(). Both selection and the back button post a
 * "com.bralalor.client.action.select.offline" event on the "connect" bus, and this activity's own
 * observer answers that event by finishing.
 */
package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.welderex.wear.OfflineCityAdapter2;
import com.welderex.wear.OfflineMapDao;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.services.OfflineMapService;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchOfflineCityMapActivity extends NormalActivity implements View.OnClickListener {

    /**
     * 离线地图管理类
     */
    public MKOfflineMap offlineMap = null;
    private ImageButton backButton;
    private EditText cityListWordInput;
    private ListView cityListView;
    private BralalorApp app;
    private ImageButton clearButton;
    private OfflineCityAdapter2 cityAdapter;
    /**
     * Results of the Baidu record search, rebuilt on every keystroke; item clicks index into this
     * list by adapter position.
     */
    private List recordResults = new ArrayList();
    /**
     * Results of the application city-list search, rebuilt on every keystroke in the same way as
     * recordResults.
     */
    private List cityResults = new ArrayList();
    /**
     * bindService is asynchronous, so searches typed before this callback runs see offlineMap as
     * null and hide the list.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.d("HYY   in onServiceConnected");
            OfflineMapService.LocalBinder binder = (OfflineMapService.LocalBinder) iBinder;
            OfflineMapService offlineMapService = binder.getService();
            offlineMap = offlineMapService.getBaiduMap();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.d("HYY in onServiceDisconnected");
        }
    };
    /**
     * The observation is tied to this activity's lifecycle, so it stops when the activity is
     * destroyed; it also catches the events this activity posts itself.
     */
    private void registerConnectObserver(){
        LiveEventBus.get("connect",  ConnectEvent.class)
                .observe(this, (event) -> handleConnectEvent6(event));
    }

    /**
     * Any select-offline event closes this screen, whether or not it carries an "index" extra.
     */
    private void handleConnectEvent6(ConnectEvent event){
        if ("com.bralalor.client.action.select.offline".equals(event.getEventName())) {
            finish();
        }
    }
    /**
     * Used when change_map is 2; each text change clears recordResults and rebuilds the list and
     * its adapter from scratch.
     */
    private void bindRecordSearch(){
        cityListWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                recordResults.clear();
                if (!charSequence.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                    // The service has not connected yet, so there is nothing to search; the list
                    // is hidden and no results are shown.
                    if (offlineMap==null) {
                        cityListView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    if (offlineMap.searchCity(charSequence.toString())!=null){
                        ArrayList<MKOLSearchRecord> records = offlineMap.searchCity(charSequence.toString());

                            for (MKOLSearchRecord record : records
                                    ) {
                                // Records with a cityID above 10000 or a cityType of 1 are skipped
                                // and never shown.
                                if (record.cityID>10000||record.cityType==1){
                                    continue;
                                }
                                OfflineMapData offlineMapData = new OfflineMapData();
                                offlineMapData.setCityBaidu(record);
                                //可以进行遍历 得到城市列表的里面  如果有子城市的都过滤掉
                                recordResults.add(offlineMapData);
                            }
                        cityListView.setVisibility(View.VISIBLE);
                        // A new adapter is created on each keystroke, so list positions always
                        // match the freshly filled recordResults.
                        cityAdapter = new OfflineCityAdapter2(SearchOfflineCityMapActivity.this,recordResults,2);
                        cityListView.setAdapter(cityAdapter);
                        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                OfflineMapData item = new OfflineMapData();
                                item.setType(1);
                                item.setCityBaidu(((OfflineMapData)recordResults.get(i)).getCityBaidu());
                                item.setCompleteCode(0);
                                // If a local update entry already has the same city name, nothing
                                // is inserted; the event is posted without an index and the screen
                                // closes.
                                List<MKOLUpdateElement> localUpdateInfo1 = offlineMap.getAllUpdateInfo();
                                if (localUpdateInfo1 != null && localUpdateInfo1.size() > 0) {
                                    for (MKOLUpdateElement updateElement : localUpdateInfo1) {
                                        String cityName = updateElement.cityName;
                                        if (cityName != null) {
                                            if (cityName.equals(item.getCityBaidu().cityName)){
                                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.select.offline");
                                                LiveEventBus.get("connect").postOrderly(event);
                                                return;
                                            }
                                        }
                                    }
                                }

                                // Inserting at j pushes the header down by one, so the new item
                                // sits just above it. Example: [A, B, header, C] becomes [A, B,
                                // item, header, C] with anyIndex 2. The break stops the loop
                                // before it walks the shifted list, whose size no longer matches
                                // count.
                                int anyIndex = -1;
                                int count = app.getmListCityMap().size();
                                for (int j = 0; j < count; j++) {
                                    if (((OfflineMapData) app.getmListCityMap().get(j)).getTypeText() != null && ((OfflineMapData) app.getmListCityMap().get(j)).getTypeText().equals(getString(R.string.city_download))) {
                                        app.getmListCityMap().add(j, item);
                                        anyIndex = j;
                                        break;
                                    }
                                }
                                // No header exists yet. The header is added at 0 first and the
                                // item then goes in front of it, giving [item, header, ...] with
                                // anyIndex 0.
                                if (anyIndex == -1) {
                                    OfflineMapData header = new OfflineMapData();
                                    header.setType(2);
                                    header.setTypeText(getString(R.string.city_download));
                                    app.getmListCityMap().add(0, header);
                                    app.getmListCityMap().add(0, item);
                                    anyIndex = 0;
                                }

                                // The index tells receivers where the new entry was placed in the
                                // shared list.
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.select.offline");
                                event.putExtra("index", anyIndex);
                                LiveEventBus.get("connect").postOrderly(event);
                            }
                        });
                    }else{
                        cityListView.setVisibility(View.INVISIBLE);
                    }


                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    cityListView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Used when change_map is 1; it searches app.getCityMap() and leaves offlineMap unused.
     */
    private void bindCitySearch(){

        cityListWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cityResults.clear();
                if (!charSequence.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                    for (OfflineMapCity element : app.getCityMap()) {
                        // This is a case-sensitive substring match on the city name; an empty
                        // result still shows the (empty) list.
                        if (element.getCity().contains(charSequence)) {
                            OfflineMapData city = new OfflineMapData();
                            city.setCity(element);
                            cityResults.add(city);
                        }
                    }
                    cityListView.setVisibility(View.VISIBLE);
                    cityAdapter = new OfflineCityAdapter2(SearchOfflineCityMapActivity.this, cityResults,1);
                    cityListView.setAdapter(cityAdapter);
                    cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            OfflineMapData item = new OfflineMapData();
                            item.setType(1);
                            item.setCity(((OfflineMapData)cityResults.get(i)).getCity());
                            item.setCompleteCode(0);
                            // A city counts as already added when any entry in the shared list
                            // holds a city with the same name. Section headers have no city and
                            // are skipped by the null check.
                            boolean isHistory = false;
                            for (OfflineMapData element : app.getmListCityMap()) {
                                if (element.getCity() != null && element.getCity().getCity().equals(item.getCity().getCity())) {
                                    isHistory = true;
                                    break;
                                }
                            }
                            if (isHistory) {
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.select.offline");
                                LiveEventBus.get("connect").postOrderly(event);
                                return;
                            }

                            // Unlike the record search, this branch saves the city through
                            // OfflineMapDao before putting it into the in-memory list.
                            OfflineMapDao.getInstance(app).saveCity(item);
                            // Placement follows the same rule as the record search: the item goes
                            // just above the first download header, or a new header is created at
                            // the front.
                            int anyIndex = -1;
                            int count = app.getmListCityMap().size();
                            for (int j = 0; j < count; j++) {
                                if (((OfflineMapData) app.getmListCityMap().get(j)).getTypeText() != null && ((OfflineMapData) app.getmListCityMap().get(j)).getTypeText().equals(getString(R.string.city_download))) {
                                    app.getmListCityMap().add(j, item);
                                    anyIndex = j;
                                    break;
                                }
                            }
                            if (anyIndex == -1) {
                                OfflineMapData header = new OfflineMapData();
                                header.setType(2);
                                header.setTypeText(getString(R.string.city_download));
                                app.getmListCityMap().add(0, header);
                                app.getmListCityMap().add(0, item);
                                anyIndex = 0;
                            }

                            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.select.offline");
                            event.putExtra("index", anyIndex);
                            LiveEventBus.get("connect").postOrderly(event);
                        }
                    });


                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    cityListView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        clearButton = findViewById(R.id.delete_keyword);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);
        cityListView = findViewById(R.id.city_list);
        cityListView.setVisibility(View.INVISIBLE);
        cityListWordInput = findViewById(R.id.keyWord);

        TextView titleTextView = (TextView)findViewById(R.id.tv_title);
        titleTextView.setText(R.string.offline_city_search);


        // If the value is anything other than 1 or 2, no text watcher is attached, and typing
        // neither shows results nor the clear button.
        int changeMap = myApp.getIntValue("change_map", 1);
        // 1: AMap city search, 2: Baidu record search
        if (changeMap == 1) {
            bindCitySearch();

        } else if (changeMap == 2) {
            bindRecordSearch();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_keyword: {
                // Setting empty text fires the bound watcher, which hides both the clear button
                // and the list.
                cityListWordInput.setText("");
                break;
            }
            case R.id.iv_title_back:
                // Posting the event instead of calling finish() directly still closes this screen,
                // through handleConnectEvent6.
                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.select.offline");
                LiveEventBus.get("connect").postOrderly(event);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_offlinemap);
        app = (BralalorApp) getApplication();
        // The service is bound before initView, but the connection completes later, on the main
        // thread.
        bindService(new Intent(this, OfflineMapService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        initView();
        registerConnectObserver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException when the connection is not registered; the
        // catch keeps destruction from failing in that case.
        try {
            unbindService(serviceConnection);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
