/*
 * Searches map points of interest through the AMap PoiSearch service and lists them so a
 * security-zone location can be picked. On creation, a searchType extra of "2" or "1" starts a
 * nearby search with a fixed keyword around the watch's location, or failing that around the app's
 * last known location. searchFromInput instead runs a keyword search in a city. Each search
 * replaces poiQuery, and onPoiSearched fills the shared searchResults list only when the returned
 * query equals it, so stale replies are dropped. Rows carry title, info, code and latlon, and only
 * title and info are shown.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityZoneSearch extends NormalActivity implements
        View.OnClickListener, PoiSearch.OnPoiSearchListener {
    
    private ImageButton backButton;
    ImageButton deleteKeywordButton;
    private View waitingLayer;
    private EditText searchInput;
    
    private String cityname = null;
    private String searchType = null;
    SearchResultAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and filled in place so
     * notifyDataSetChanged sees the changes; replacing the reference would leave the adapter on
     * the old list.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    private ListView listView;
    /**
     * 数据
     */
    private PoiResult poiResult; 
    /**
     * Query of the most recent request, or null after the input is emptied. onPoiSearched compares
     * each reply against it.
     */
    private PoiSearch.Query poiQuery; 
	private PoiSearch poiSearch;
	private Watch watchData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.security_zone_search);

        ((TextView) findViewById(R.id.tv_title))
                .setText(R.string.security_zone_settings);
        watchData = AppContext.getInstance().getCurrentWatch();
        cityname = getIntent().getStringExtra("CityName");
        searchType = getIntent().getStringExtra("searchType");
        initViews();
        initResultList();
        // Type "2" searches with the keyword 学校 and type "1" with 小区. The watch's reported
        // location is preferred over the app's last location, and with neither no search starts
        // and the list stays empty.
        if(searchType.equals("2"))
        {
        	if(watchData != null && watchData.getLocation() != null)
        		searchNearby("学校","",watchData.getLocation().getCity(),watchData.getLocation().getLatitude(),watchData.getLocation().getLongitude());
        	else if(AppContext.getInstance().getLastLocation() != null)
        		searchNearby("学校","",AppContext.getInstance().getLastLocation().getCity(),AppContext.getInstance().getLastLocation().getLatitude(),AppContext.getInstance().getLastLocation().getLongitude());
        }
        else if(searchType.equals("1"))
        {
        	if(watchData != null && watchData.getLocation() != null)
        		searchNearby("小区","",watchData.getLocation().getCity(),watchData.getLocation().getLatitude(),watchData.getLocation().getLongitude());
        	else if(AppContext.getInstance().getLastLocation() != null)
        		searchNearby("小区","",AppContext.getInstance().getLastLocation().getCity(),AppContext.getInstance().getLastLocation().getLatitude(),AppContext.getInstance().getLastLocation().getLongitude());
        }
    }
    
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        
        deleteKeywordButton = (ImageButton) findViewById(R.id.delete_keyword);
        deleteKeywordButton.setOnClickListener(this);
        deleteKeywordButton.setVisibility(View.INVISIBLE);
        searchInput = ((EditText) findViewById(R.id.iv_search_bar_input));
        waitingLayer = findViewById(R.id.layer_waiting);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

	private void initResultList() {
		searchResults = new ArrayList<HashMap<String, Object>>();
		adapter = new SearchResultAdapter(
		        this,
		        searchResults,
		        R.layout.address_adapter_item,
		        new String[] { "title", "info" },
		        new int[] {R.id.title, R.id.info});
		listView = (ListView) findViewById(R.id.address_list_view);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new ZoneItemClickListener(this));
	}
    

	/**
	 * Clearing poiQuery on empty input makes any reply still in flight fail the equals check in
	 * onPoiSearched, so old results cannot reappear. For non-empty input the city comes from the
	 * CityName extra, then the watch's location city, then an empty string.
	 */
	final void searchFromInput() {
		if (TextUtils.isEmpty(searchInput.getText())) {
            poiQuery = null;
            searchResults.clear();
            adapter.notifyDataSetChanged();
        } else {
            // The waiting layer shown here is hidden again only by onPoiSearched, whatever its
            // result code.
            waitingLayer.setVisibility(View.VISIBLE);
            searchResults.clear();
            adapter.notifyDataSetChanged();
            String queryText = searchInput.getText().toString();
            if (queryText.length() > 0) {
            	if(cityname != null)
            		loadPois(queryText,cityname);
            	else
            	{
            		if(watchData != null && watchData.getLocation() != null)
            		{
            			loadPois(queryText,watchData.getLocation().getCity());
            		}
            		else
            		{
            			loadPois(queryText,"");
            		}
            	}
            }
        }		
	}

	@Override
	public void onClick(View v) {
		if(deleteKeywordButton == v)
		{
			
		}
		switch (v.getId())
		{
		case R.id.iv_title_back:
			 finish();
            break;
			
		case R.id.delete_keyword:
			// Emptying the field also fires the text watcher registered in initViews.
			searchInput.setText("");
			break;
		}
	}
	
	/**
	 * Plain SimpleAdapter that binds the title and info keys of each map to the row's two text
	 * views; getView adds nothing to the inherited behaviour.
	 */
	class SearchResultAdapter extends SimpleAdapter {
		public SearchResultAdapter(Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			
			
			super(context, data, resource, from, to);
			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			return view;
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

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		waitingLayer.setVisibility(View.INVISIBLE);
		// 1000 is the success code. 27 and 32 get dedicated network and key error toasts, and any
		// other code gets a generic error message.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A reply whose query differs from poiQuery belongs to an older search and is
				// ignored without touching the list.
				if (result.getQuery().equals(poiQuery)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						for (int index = 0;index < poiItems.size();index++)
						{
							// Items with an empty snippet are skipped. info joins city, district
							// and snippet without separators, so "A", "B" and "C" give "ABC". code
							// and latlon are kept in the map but not displayed.
							if(!"".equals(poiItems.get(index).getSnippet()))
							{
								 HashMap<String, Object> map = new HashMap<String, Object>();
								 map.put("title", poiItems.get(index).getTitle());
								 map.put("info", poiItems.get(index).getCityName()+ poiItems.get(index).getAdName() + poiItems.get(index).getSnippet());
								 map.put("code", poiItems.get(index).getAdCode());
								 map.put("latlon", poiItems.get(index).getLatLonPoint().toString());
								 searchResults.add(map);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						LogUtil.info("toast  " + getString(R.string.no_result));
					}
				}
			} else {
				LogUtil.info("toast  " + getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.showToast(this, R.string.error_key);
		} else {
			ToastUtil.showMessage(this, getString(R.string.error_other));
		}
		
	}
	
	protected void loadPois(String queryText,String cityname) {
		// Only the first page of up to 30 items is requested, so at most 30 rows appear per
		// search. The new query replaces poiQuery before the asynchronous call, so its reply is
		// the one accepted.
		poiQuery = new PoiSearch.Query(queryText, "", cityname);
		// 设置每页最多返回多少条poiitem
		poiQuery.setPageSize(30);
		// 设置查第一页
		poiQuery.setPageNum(0);

		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();

	}
	
	private void searchNearby(String query, String category,String city, double latitude, double longitude) {
		// Same paging as loadPois, but the search is limited to a 2000 m circle around the given
		// coordinates.
		poiQuery = new PoiSearch.Query(query, category, city);
		// 设置每页最多返回多少条poiitem
		poiQuery.setPageSize(30);
		// 设置查第一页
		poiQuery.setPageNum(0);
		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude), 2000));

		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		
	}

}
