/*
 * Lets the user choose a school by typing its name: each text change starts a POI search limited
 * to the zone passed in the intent, and a handler rebuilds the result list when the search
 * answers. The list starts with a placeholder item holding the typed text, followed by any
 * returned POIs. Tapping a row puts that row's title under RESULT_SCHOOL_NAME, sets RESULT_OK and
 * finishes. The text watcher writes poiItems, selectedPoi and schoolName, and the handler reads
 * them, so both run against the same state.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.welderex.wear.PoiSearchAdapter;
import com.welderex.wear.ScheduleApi;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScheduleSchoolSearchActivity extends NormalActivity {

    public static String EXTRA_SCHOOL_NAME = "key_school_name";

    public static String EXTRA_SCHOOL_ZONE = "key_school_zone";

    private ImageView deleteButton;

    private PoiSearchAdapter resultAdapter;

    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged refreshes the ListView.
     */
    private ArrayList poiItems;

    /**
     * Placeholder row rebuilt on every keystroke from the current keyword, so the typed text
     * itself can always be picked.
     */
    private PoiItem selectedPoi;

    /**
     * Mirrors the current input. An empty value makes the handler ignore search results that come
     * in after the field was cleared.
     */
    private String schoolName;

    private String schoolZone;

    public static String RESULT_SCHOOL_NAME = "result_school_name";

    private SearchHandler searchHandler;

    public static int REQUEST_CODE = 1;

    private ImageView backButton;

    private TextView titleText;

    private ListView resultList;

    private EditText schoolNameInput;

    private AdapterView.OnItemClickListener itemClickListener;

    public ScheduleSchoolSearchActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_school_search);
        // initData must run first: initView hands poiItems to the adapter, and the watcher it
        // installs uses schoolZone and searchHandler.
        this.initData();
        this.initView();
    }

    /**
     * Hiding the list also dismisses the soft keyboard; showing it leaves the keyboard as it is.
     */
    private void setResultVisible(boolean isVisible) {
        if (isVisible) {
            this.resultList.setVisibility(View.VISIBLE);
        } else {
            this.resultList.setVisibility(View.GONE);
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.schoolNameInput.getWindowToken(), 0);
        }

    }

    private void initData() {
        Intent intent = this.getIntent();
        this.schoolName = intent.getStringExtra(EXTRA_SCHOOL_NAME);
        this.schoolZone = intent.getStringExtra(EXTRA_SCHOOL_ZONE);
        this.poiItems = new ArrayList();
        this.searchHandler = new SearchHandler(this);
    }

    private void initView() {
        StatusBarUtil.changeStatusBarColor(this, Color.TRANSPARENT);
        this.backButton = findViewById(R.id.iv_title_back);

        this.titleText = findViewById(R.id.tv_title);
        this.titleText.setText(R.string.set_school_title);

        this.resultList = findViewById(R.id.lv_poi_search);

        this.schoolNameInput = findViewById(R.id.sp_school_name);
        this.deleteButton = findViewById(R.id.iv_school_name_delete);
        this.resultAdapter = new PoiSearchAdapter(this, this.poiItems, 1);
        this.resultList.setAdapter(this.resultAdapter);
        // Typed names are capped at 20 characters, which bounds each search keyword.
        this.schoolNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        this.schoolNameInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input clears the name and the list and hides the delete button, and no
                // search is started.
                if (TextUtils.isEmpty(ScheduleSchoolSearchActivity.this.schoolNameInput.getText())) {
                    ScheduleSchoolSearchActivity.this.schoolName = "";
                    ScheduleSchoolSearchActivity.this.poiItems.clear();
                    ScheduleSchoolSearchActivity.this.resultAdapter.notifyDataSetChanged();
                    ScheduleSchoolSearchActivity.this.deleteButton.setVisibility(View.GONE);
                } else {
                    ScheduleSchoolSearchActivity.this.deleteButton.setVisibility(View.VISIBLE);
                    String keyWord = ScheduleSchoolSearchActivity.this.schoolNameInput.getText().toString();
                    // The placeholder has the keyword as its title and no location, so tapping it
                    // returns exactly what was typed.
                    ScheduleSchoolSearchActivity.this.selectedPoi = new PoiItem("", (LatLonPoint)null, keyWord, "");
                    // A search starts on every change, not once typing stops; results arrive later
                    // as messages to searchHandler.
                    ScheduleApi.searchPoi(ScheduleSchoolSearchActivity.this, keyWord, ScheduleSchoolSearchActivity.this.schoolZone, ScheduleSchoolSearchActivity.this.searchHandler);
                    ScheduleSchoolSearchActivity.this.setResultVisible(true);
                    // Set in the same callback that starts the search, so the handler's non-empty
                    // check already sees the keyword when results arrive.
                    ScheduleSchoolSearchActivity.this.schoolName = keyWord;
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is attached before this setText, so a school name passed in prefills the
        // field and also starts a first search.
        if (!TextUtils.isEmpty(this.schoolName)) {
            this.schoolNameInput.setText(this.schoolName);
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }

        this.itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View view, int idx, long position) {
                // idx indexes poiItems directly, so row 0 is the placeholder and picking it
                // returns the keyword as the school name.
                PoiItem item = (PoiItem)ScheduleSchoolSearchActivity.this.poiItems.get(idx);
                String schoolName = item.getTitle();
                Intent intent = new Intent();
                intent.putExtra(ScheduleSchoolSearchActivity.RESULT_SCHOOL_NAME, schoolName);
                ScheduleSchoolSearchActivity.this.setResult(RESULT_OK, intent);
                ScheduleSchoolSearchActivity.this.finish();
            }
        };
        this.resultList.setOnItemClickListener(this.itemClickListener);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScheduleSchoolSearchActivity.this.finish();
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires the watcher's empty branch, which resets the name and
                // the list.
                ScheduleSchoolSearchActivity.this.schoolNameInput.setText("");
            }
        });
    }

    /**
     * Holds the activity only weakly, so a pending search message does not keep a finished
     * activity alive; if the activity has been collected, the message is dropped.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<ScheduleSchoolSearchActivity> activityRef;

        public SearchHandler(ScheduleSchoolSearchActivity context) {
            this.activityRef = new WeakReference(context);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScheduleSchoolSearchActivity context = (ScheduleSchoolSearchActivity)this.activityRef.get();
            // Messages with any other what code, or arriving while the input is empty, are
            // ignored.
            if (context != null && msg.what == 5 && !TextUtils.isEmpty(context.schoolName)) {
                PoiResult result = (PoiResult)msg.obj;
                // With a null result the list is cleared and only the placeholder is shown.
                if (result == null) {
                    context.poiItems.clear();
                    context.poiItems.add(0, context.selectedPoi);
                    context.resultAdapter.notifyDataSetChanged();
                } else {
                    // Placeholder first, then the returned POIs; a keyword with three results
                    // gives four rows, the first being the typed text.
                    context.poiItems.clear();
                    context.poiItems.add(0, context.selectedPoi);
                    context.poiItems.addAll(result.getPois());
                    context.resultAdapter.notifyDataSetChanged();
                }

            }
        }
    }
}
