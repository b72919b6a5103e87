/*
 * Searches Baidu map points of interest as the user types and returns the one tapped. Each text
 * change clears the shared results list and starts a new PoiSearch. A city is chosen from the city
 * field, then the focused watch's current location, then a country-wide fallback. Only the
 * callback of the most recent search, tracked in currentPoiSearch, fills results and refreshes the
 * adapter. Tapping a row finishes the activity with RESULT_OK and the place's "desc", "lat" and
 * "lng" extras.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POISearchActivity extends NormalAppCompatActivity {
    private AddressAdapter adapter;                        //地址列表的adapter

    private ImageButton clearButton;                       //清除输入图标按钮
    private View loadingLayer;                                   //搜索过程中的进度条
    private EditText searchInput;                                   //输入框
    /**
     * Rows backing the adapter, each a map with "title", "info", "city" and "latlng"; the adapter
     * shows only "title" and "info".
     */
    ArrayList<HashMap<String,String>> results;
    private ListView addressList;

    private WatchData focusWatch;

    private String selectedTitle;
    /**
     * City that searches are scoped to; it is checked first in doSearch and written when a row is
     * tapped.
     */
    private String city;
    /**
     * Most recently started search; callbacks from any other instance are dropped so a slow
     * earlier query cannot add rows for old text.
     */
    private PoiSearch currentPoiSearch;

    /**
     * Starts an asynchronous city search. Results arrive in the listener, and a false return from
     * searchInCity is treated as an immediate failure.
     */
    private void searchPoi(String keyword, String city){
        final PoiSearch mPoiSearch = PoiSearch.newInstance();
        currentPoiSearch = mPoiSearch;
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult poiResult) {
                // Each instance is destroyed when its own result arrives, before the staleness
                // check, so stale searches are released too.
                mPoiSearch.destroy();
                if (mPoiSearch != currentPoiSearch) {
                    return;
                }
                if(poiResult != null){
                    List<PoiInfo> infoList =  poiResult.getAllPoi();
                    if(infoList!= null&&infoList.size()>0){
                        for(int i=0; i<infoList.size(); i++) {
                            // Rows lacking a name, city or location are skipped, so every stored
                            // row can be parsed on tap.
                            if(infoList.get(i).name != null && infoList.get(i).city != null
                                    && infoList.get(i).city!= null && infoList.get(i).location!= null){
                                HashMap<String, String> map = new HashMap<>();
                                map.put("title", infoList.get(i).name);
                                // "info" is the city followed directly by the address, or only the
                                // city when the address is null.
                                map.put("info", infoList.get(i).city + (infoList.get(i).address != null ? infoList.get(i).address : ""));
                                map.put("city", infoList.get(i).city);
                                // Coordinates are packed as "lat,lng" text because the row maps
                                // hold only strings; onItemClick splits them back at the first
                                // comma.
                                map.put("latlng", String.valueOf(infoList.get(i).location.latitude)+","+String.valueOf(infoList.get(i).location.longitude));
                                results.add(map);
                            }

                        }
                    }else{
                        LogUtil.i("toast  "+ getString(R.string.no_result));
                    }
                    // Runs even when nothing was added, so the list redraws after the clear in
                    // doSearch.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // A null result shows an error toast; the loading layer is hidden below in
                    // either case.
                    ToastUtil2.showToast(POISearchActivity.this, getString(R.string.error_other));
                }
                if (loadingLayer != null) {
                    loadingLayer.setVisibility(View.GONE);
                }
            }

            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(listener);

        boolean isSuccess;
        // Both branches use searchInCity with cityLimit(false); an empty city falls back to the
        // country-level name.
        if(!TextUtils.isEmpty(city)) {
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.city(city).keyword(keyword).cityLimit(false);
            isSuccess = mPoiSearch.searchInCity(poiCitySearchOption);
        }
        else {
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.city("中国").keyword(keyword).cityLimit(false);
            isSuccess = mPoiSearch.searchInCity(poiCitySearchOption);
        }
        // When the request is not sent, no callback comes, so cleanup and the error toast happen
        // here.
        if(!isSuccess) {
            mPoiSearch.destroy();
            if (loadingLayer != null) {
                loadingLayer.setVisibility(View.GONE);
            }
            ToastUtil2.showToast(this, getString(R.string.error_other));
        }
    }

    /**
     * Hides the soft keyboard for the search field's window and drops focus from the field.
     */
    private void hideKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
        searchInput.clearFocus();
    }

    private void initViews(){
        clearButton = findViewById(R.id.delete_keyword);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除搜索框的按钮点击事件
                searchInput.setText("");
            }
        });
        loadingLayer = findViewById(R.id.layer_loading);

        // The loading layer shows only while a search is pending.
        loadingLayer.setVisibility(View.GONE);
        addressList = findViewById(R.id.address_list_view);

        searchInput = findViewById(R.id.et_search_bar_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field hides the clear button and the list; doSearch below still runs to
                // clear old rows.
                if (!charSequence.toString().equals("")) {               //搜索的输入框不为空
                    clearButton.setVisibility(View.VISIBLE);
                    addressList.setVisibility(View.VISIBLE);
                } else {                                                //搜索的输入框为空，清除按钮和搜索列表不显示
                    clearButton.setVisibility(View.GONE);
                    addressList.setVisibility(View.GONE);
                }
                // Runs on every keystroke, so each change replaces the previous search as the
                // current one.
                doSearch();                                      //关键字输入事件，这是搜索地址的方法
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Must be created before any text change, since doSearch clears this list and notifies the
        // adapter.
        results = new ArrayList<>();
        adapter = new AddressAdapter
                (this, results, R.layout.address_adapter_item,
                        new String[]{"title", "info"},
                        new int[]{R.id.title, R.id.info});
        addressList.setAdapter(adapter);
        addressList.setDividerHeight(0);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {             //点击列表项事件
                // Reads the row from results by position, so it must match the list the adapter is
                // showing.
                HashMap<String, String> map = results.get(position);
                searchInput.setText("");
                hideKeyboard();
                selectedTitle = map.get("title");
                city = map.get("city");
                String latlng = map.get("latlng");

                // For example, "39.9,116.4" gives lat "39.9" and lng "116.4", which are then
                // parsed as doubles.
                String lat = latlng.substring(0, latlng.indexOf(","));
                String lng = latlng.substring(latlng.indexOf(",")+1, latlng.length());

                double latitude = Double.valueOf(lat);
                double longitude = Double.valueOf(lng);
                map.put("desc", selectedTitle);
                map.put("distance", getString(R.string.unit_meter_with_number, "0"));

                // The result intent carries only the title and the two coordinates; the city is
                // not returned.
                Intent intent = new Intent();
                intent.putExtra("desc",selectedTitle);
                intent.putExtra("lat",latitude);                //返回经纬度
                intent.putExtra("lng",longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Clears old rows first so an empty field leaves an empty list with no loading layer.
     * Otherwise it shows the loading layer and picks the search city.
     */
    private void doSearch(){
        results.clear();
        adapter.notifyDataSetChanged();
        if(TextUtils.isEmpty(searchInput.getText()))
            return;
        loadingLayer.setVisibility(View.VISIBLE);
        String keyword = searchInput.getText().toString();
        if (keyword.length()>0){
            if(city != null){
                searchPoi(keyword, city);
            }else if(focusWatch != null){
                if(focusWatch.getCurLocation() != null){
                    // The watch's last known location city scopes the search; an empty string
                    // falls back to the country-level name in searchPoi.
                    searchPoi(keyword, focusWatch.getCurLocation().getCity());
                }else{
                    searchPoi(keyword, "");
                }
            }else{
                searchPoi(keyword, "");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        StatusBarUtil.changeStatusBarColor(POISearchActivity.this, getResources().getColor(R.color.holiday_safe_bg));
        // The focused watch is read once at start and supplies the fallback search city.
        focusWatch = getMyApp().getCurUser().getFocusWatch();

        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView nameText = findViewById(R.id.tv_title);

        // A non-empty "title" extra replaces the header text; otherwise the layout's text stays.
        String speaker = getIntent().getStringExtra("title");

        if(!TextUtils.isEmpty(speaker))
            nameText.setText(speaker);
        initViews();
    }

    /**
     * Binds "title" and "info" of each row to the item layout's title and info views.
     */
    private class AddressAdapter extends SimpleAdapter {

        public AddressAdapter(Context context, List<? extends Map<String, String>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the view built by SimpleAdapter unchanged.
            View view = super.getView(position, convertView, parent);
            return view;
        }
    }
}
