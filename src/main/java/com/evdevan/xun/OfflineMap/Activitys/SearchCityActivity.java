/*
 * Searches offline map cities as the user types. The map type comes from the same
 * "offline_map_type" extra. On each non-empty text change, searchResults is cleared and refilled
 * from OfflineMapUtil: type 1 searches through the offline map manager and other types through the
 * MKOfflineMap. The list is then redrawn through the adapter. onCreate needs initData first,
 * because searchResults must exist before initView hands it to the adapter; the text watcher is
 * attached last.
 */
package com.evdevan.xun.OfflineMap.Activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welderex.wear.MapCacheHelper;
import com.welderex.wear.OfflineMapUtil;
import com.welderex.wear.SearchCityAdapter;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends NormalActivity implements View.OnClickListener{
    private EditText keyWordInput;
    private ListView cityListView;
    private SearchCityAdapter adapter;
    private ImageButton deleteButton;
    private int mapType ;
    /**
     * The adapter holds this same list object, so the watcher changes it in place rather than
     * replacing it.
     */
    private List searchResults;

    private void initData() {
        mapType = getIntent().getIntExtra("offline_map_type",1);
        // Fetches the helper for this map type up front; the watcher fetches the same instance
        // again on every search.
        MapCacheHelper.getInstance(this,mapType);
        searchResults = new ArrayList();
    }


    private void addSearchWatcher() {
        keyWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text only hides the button and the list; the previous results stay in
                // searchResults.
                if (!s.toString().equals("")) {
                    deleteButton.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    // Cleared first so that results from an earlier keystroke do not pile up with
                    // the new ones.
                    searchResults.clear();
                    // Type 1 searches with getOfflineMapManager; any other type uses
                    // getMKOfflineMap.
                    if (mapType == 1){
                        searchResults.addAll(OfflineMapUtil.searchCitiesByManager(s.toString(),MapCacheHelper.getInstance(SearchCityActivity.this, mapType).getOfflineMapManager()));
                    } else {
                        searchResults.addAll(OfflineMapUtil.searchCities(s.toString(), MapCacheHelper.getInstance(SearchCityActivity.this, mapType).getMKOfflineMap()));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                    cityListView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        deleteButton = (ImageButton) findViewById(R.id.delete_keyword);
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setOnClickListener(this);
        cityListView = (ListView) findViewById(R.id.city_list);
        // The list starts GONE, but clearing the text later only makes it INVISIBLE.
        cityListView.setVisibility(View.GONE);
        keyWordInput = (EditText) findViewById(R.id.keyWord);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.offline_city_search);

        // The activity is passed as the last argument as well as the context.
        adapter = new SearchCityAdapter(this,searchResults,mapType,this);
        cityListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_keyword:
                // Setting empty text fires onTextChanged, which hides the delete button and the
                // list.
                keyWordInput.setText("");
                break;
            case R.id.iv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        initData();
        initView();
        addSearchWatcher();
    }

}
