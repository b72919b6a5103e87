/*
 * Lets the user pick a place for a security zone from AMap POI search results. On creation it may
 * run a nearby search within 2000 m of the watch's or user's location, for schools when searchType
 * is "2" and residential compounds when it is "1". After that, every edit of the search box clears
 * the list and starts a keyword search by city. onPoiSearched appends results only for the latest
 * query, and tapping a row returns its title, address and coordinates with result code 6 and
 * finishes.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityZoneSearch extends NormalActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    private EditText searchInput;
    private View waitingLayer;

    private WatchData account;

    private PoiResult poiResult;
    /**
     * Latest query; onPoiSearched compares replies against it so results for older keystrokes are
     * dropped.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Rows for the list, each with title, info, code and latlon keys; the adapter displays only
     * title and info.
     */
    ArrayList<HashMap<String, Object>> results;

    private ListView resultListView;

    private ResultAdapter resultAdapter;

    private ImageButton backButton;
    private ImageButton clearButton;

    /**
     * City from the CityName extra; when present it takes priority over the watch's city in text
     * searches.
     */
    private String cityName = null;
    private String searchType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_zone_search);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.security_zone_settings);
        account = myApp.getCurUser().getFocusWatch();

        cityName = getIntent().getStringExtra("CityName");
        searchType = getIntent().getStringExtra("searchType");

        initViews();
        initResultList();

        // The intent must carry searchType; values other than "1" and "2" start no initial search,
        // and neither does a missing watch and user location.
        if (searchType.equals("2")) {
            // The watch's current location is preferred, with the user's own location as fallback.
            if (account != null && account.getCurLocation() != null) {
                searchNearby("学校", "", account.getCurLocation().getCity(), account.getCurLocation().getLatitude(), account.getCurLocation().getLongitude());
            } else if (myApp.getCurUser().getLocation() != null) {
                searchNearby("学校", "", myApp.getCurUser().getLocation().getCity(), myApp.getCurUser().getLocation().getLatitude(), myApp.getCurUser().getLocation().getLongitude());
            }
        } else if (searchType.equals("1")) {
            if (account != null && account.getCurLocation() != null) {
                searchNearby("小区", "", account.getCurLocation().getCity(), account.getCurLocation().getLatitude(), account.getCurLocation().getLongitude());
            } else if (myApp.getCurUser().getLocation() != null) {
                searchNearby("小区", "", myApp.getCurUser().getLocation().getCity(), myApp.getCurUser().getLocation().getLatitude(), myApp.getCurUser().getLocation().getLongitude());
            }
        }

    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.delete_keyword);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);

        searchInput = (EditText) findViewById(R.id.iv_search_bar_input);
        waitingLayer = findViewById(R.id.layer_waiting);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including clearing the box, reruns performSearch, so the clear
                // button and list follow the text.
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                performSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initResultList() {
        results = new ArrayList<>();

        resultAdapter = new ResultAdapter(this, results, R.layout.address_adapter_item, new String[]{"title", "info"}, new int[]{R.id.title, R.id.info});
        resultListView = (ListView) findViewById(R.id.address_list_view);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read before the list is cleared, since clearing would invalidate
                // position.
                HashMap ma = results.get(position);
                results.clear();
                resultAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("zone_title", (String) ma.get("title"));
                bundle.putString("zone_info", (String) ma.get("info"));
                bundle.putString("zone_code", (String) ma.get("info"));
                // latlon holds LatLonPoint.toString(), so the caller gets the coordinates as text.
                bundle.putString("zone_center", (String) ma.get("latlon"));
                intent.putExtra("outname", bundle);
                // Result code 6 with the bundle under "outname" is what the caller reads back.
                setResult(6, intent);
                finish();
            }
        });
    }

    private void performSearch() {
        // Empty text only clears the list; no search is sent and the waiting layer is left as it
        // is.
        if (TextUtils.isEmpty(searchInput.getText())) {
            results.clear();
            resultAdapter.notifyDataSetChanged();
            return;
        }
        waitingLayer.setVisibility(View.VISIBLE);
        // Rows are cleared at once so results for the previous text never mix with the new ones.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        String searchInputText = searchInput.getText().toString();
        if (searchInputText.length() > 0) {
            // City priority: the CityName extra, then the watch's current city, then an empty
            // city.
            if (cityName != null) {
                searchByCity(searchInputText, cityName);
            } else {
                if (account != null && account.getCurLocation() != null) {
                    searchByCity(searchInputText, account.getCurLocation().getCity());
                } else {
                    searchByCity(searchInputText, "");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clearButton == v) ;
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.delete_keyword:
                // Setting empty text fires onTextChanged, which hides the clear button and empties
                // the list.
                searchInput.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the title and info values to the row's two text views; getView adds nothing to the
     * default.
     */
    private class ResultAdapter extends SimpleAdapter {

        public ResultAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            return convertView;
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The waiting layer is hidden for every reply, including stale and failed ones.
        waitingLayer.setVisibility(View.INVISIBLE);
        // 1000 is success; 27 and 32 get network and key messages, any other code a generic error.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Replies for a query replaced by a later keystroke are ignored.
                if (result.getQuery().equals(query)) {
                    this.poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();

                    if (poiItems != null && poiItems.size() > 0) {
                        for (int i = 0; i < poiItems.size(); i++) {
                            // POIs with an empty snippet are skipped; info joins city, district
                            // and snippet with no separator.
                            if (!"".equals(poiItems.get(i).getSnippet())) {
                                HashMap<String, Object> c = new HashMap<>();
                                c.put("title", poiItems.get(i).getTitle());
                                c.put("info", poiItems.get(i).getCityName() + poiItems.get(i).getAdName() + poiItems.get(i).getSnippet());
                                c.put("code", poiItems.get(i).getAdCode());
                                c.put("latlon", poiItems.get(i).getLatLonPoint().toString());
                                results.add(c);
                            }
                        }

                        resultAdapter.notifyDataSetChanged();

                    } else {
                        // No matches produce only a debug log, not a toast.
                        LogUtil.debug("toast  " + getString(R.string.no_result));
                    }
                }
            } else {
                LogUtil.debug("toast  " + getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            ToastUtil.showToastById(SecurityZoneSearch.this, (R.string.error_network));
        } else if (rCode == 32) {
            ToastUtil.showToastById(SecurityZoneSearch.this, (R.string.error_key));
        } else {
            ToastUtil.showToastText(SecurityZoneSearch.this, getString((R.string.error_other)));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    protected void searchByCity(String keyName, String City) {
        query = new PoiSearch.Query(keyName, "", City);
        // One page of up to 30 results, page index 0.
        query.setPageSize(30);
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    private void searchNearby(String keyName, String type, String City, double lat, double lng) {
        query = new PoiSearch.Query(keyName, type, City);
        query.setPageSize(30);
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        // Restricts the search to a 2000 m circle around the given point.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 2000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

}
