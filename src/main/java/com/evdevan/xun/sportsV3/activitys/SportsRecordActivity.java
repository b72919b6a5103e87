/*
 * Shows a watch's sport records as month groups in a list, with a popup menu that filters them by
 * sport type. After a cloud permission check, initData opens a Room database for the focused
 * watch. If that database is empty, it fills it from one cloud fetch; otherwise it groups the
 * stored records by month and then asks the cloud for more. loadMoreRecords pages further records
 * in when the footer is pulled, saves them, and merges them into the same recordGroups list that
 * the adapter displays. selectedIndex is shared by the popup's click handler, its tab highlighting
 * and the refilter after each merge, so the chosen filter survives new data.
 */
package com.evdevan.xun.sportsV3.activitys;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.welderex.wear.ClickableItem;
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.ResultCallback4;
import com.welderex.wear.SportRecordCloud;
import com.welderex.wear.SportRecordDao2;
import com.welderex.wear.SportRecordGroup;
import com.welderex.wear.RecordSelectConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.evdevan.xun.sportsV3.adapters.SportRecordDateListAdapter;
import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;
import com.evdevan.xun.sportsV3.db.SportRecordDataBase;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.RefreshView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen for one watch's sport records. onCreate must run initViews before
 * checkSportAuthorisation, because the data callbacks started from there touch refreshLayout,
 * emptyLayout and dateListAdapter.
 */
public class SportsRecordActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    private SHSwipeRefreshLayout refreshLayout;
    private RecyclerView parentList;

    private TextView sportSelectText;
    /**
     * Localized sport names built from the device's record-select config. The popup shows a sport
     * tab only when its label text is in this list.
     */
    private List sportSelectItems;
    private ClickableItem popup;
    private LinearLayout emptyLayout;
    private WatchData watch;
    private SportRecordDao2 recordDao;
    private SportRecordDataBase recordDb;
    /**
     * Month groups kept newest first by groupComparator. The same list object is handed to the
     * adapter constructor, so every change here is followed by notifyDataSetChanged or
     * applyFilter.
     */
    private List recordGroups = new ArrayList();
    /**
     * Set once a cloud page comes back with no groups, and the shown code never clears it again.
     * After that, pulling the footer only shows a toast.
     */
    private boolean noMoreData = false;
    private RecordSelectConfig sportConfig;

    private SportRecordDateListAdapter dateListAdapter;
    /**
     * Current filter, from 0 (all sports) to 7 (other), in the order of the popup's tabs. It is
     * read again by updateSportTabs and after each merge in loadMoreRecords.
     */
    private int selectedIndex = 0;
    /**
     * Maps each popup tab id to a filter index: all 0, run 1, walk 2, ride 3, rope skip 4, sit-up
     * 5, test 6, other 7. It updates the title text and applies that filter to the adapter.
     */
    View.OnClickListener sportItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays 0 if the id matches no tab, so an unknown view shows the empty layout.
            int count = 0;
            if (v.getId()== R.id.tv_all_sport) {
                LogUtil.e("sportsItemOnClick all");
                sportSelectText.setText(R.string.motion_type_0);
                count = dateListAdapter.applyFilter(0);
                selectedIndex = 0;
            }else if (v.getId() == R.id.tv_run) {
                LogUtil.e("sportsItemOnClick run");
                sportSelectText.setText(R.string.sport_steps_running_hint0);
                count = dateListAdapter.applyFilter(1);
                selectedIndex = 1;
            } else if (v.getId() == R.id.tv_walk){
                LogUtil.e("sportsItemOnClick walk");
                sportSelectText.setText(R.string.sport_motion_type_walk);
                count = dateListAdapter.applyFilter(2);
                selectedIndex = 2;
            } else if (v.getId() == R.id.tv_ride) {
                LogUtil.e("sportsItemOnClick ride");
                sportSelectText.setText(R.string.motion_type_6);
                count = dateListAdapter.applyFilter(3);
                selectedIndex = 3;
            } else if (v.getId() == R.id.tv_rope_skip) {
                LogUtil.e("sportsItemOnClick skip");
                sportSelectText.setText(R.string.motion_type_3);
                count = dateListAdapter.applyFilter(4);
                selectedIndex = 4;
            } else if (v.getId() == R.id.tv_sit_up) {
                LogUtil.e("sportsItemOnClick situp");
                sportSelectText.setText(R.string.motion_type_4);
                count = dateListAdapter.applyFilter(5);
                selectedIndex = 5;
            } else if (v.getId() == R.id.tv_sport_test) {
                LogUtil.e("sportsItemOnClick test");
                sportSelectText.setText(R.string.sport_record_type_test);
                count = dateListAdapter.applyFilter(6);
                selectedIndex = 6;
            } else if (v.getId() == R.id.tv_other) {
                LogUtil.e("sportsItemOnClick other");
                sportSelectText.setText(R.string.motion_type_7);
                count = dateListAdapter.applyFilter(7);
                selectedIndex = 7;
            }
            // applyFilter returns the number of matching items, and a count of 0 swaps the list
            // for the no-data layout.
            refreshLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(count != 0 ? View.GONE : View.VISIBLE);
            popup.refresh();
        }
    };
    // Puts items with the larger timestamp first.
    private Comparator itemComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((SportRecordSummeryItem) o1, (SportRecordSummeryItem) o2);
        }

        // Timestamps are strings parsed as doubles, and the arguments are swapped in compare. For
        // stamps "5" and "9", compare(9, 5) is 1, so the item stamped 9 sorts first. A non-numeric
        // stamp throws NumberFormatException.
        public int compareItems(SportRecordSummeryItem item1, SportRecordSummeryItem item2) {
            double t1 = Double.parseDouble(item1.getTimeStamp());
            double t2 = Double.parseDouble(item2.getTimeStamp());
            return Double.compare(t2, t1);
        }
    };
    // Puts groups with the later date first.
    private Comparator groupComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareGroups((SportRecordGroup) o1, (SportRecordGroup) o2);
        }

        // Keys are compared as numbers. With fixed-width year-month keys, numeric order matches
        // calendar order, so the later month sorts first.
        public int compareGroups(SportRecordGroup group1, SportRecordGroup group2) {
            double t1 = Double.parseDouble(group1.getKey());
            double t2 = Double.parseDouble(group2.getKey());
            return Double.compare(t2, t1);
        }
    };

    /**
     * The config string holds sport ids joined by "-". Each id is parsed as an int and turned into
     * its display name, so a non-numeric piece throws NumberFormatException.
     */
    private List loadSportSelectItems() {
        List itemList = new ArrayList<>();
        String[] recordsIds = sportConfig.getRecordSelect().split("-");
        for (int i= 0;i<recordsIds.length;i++) {
            String text = DurationFormatter.getSportName(Integer.parseInt(recordsIds[i]),this);
            itemList.add(text);
            LogUtil.e("getSportSelectContent : " + text);
        }
        return itemList;
    }

    /**
     * The cloud result and text passed to onResult are ignored; permission is read again from
     * PersonalAuth once the cloud call returns.
     */
    private void checkSportAuthorisation() {
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(), "sport", app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int result,String text) {
                if (PersonalAuth.isSportAuthorised(app,app.getCurUser().getFocusWatch().getEid())) {
                    initData();
                } else {
                    // Only an admin of the focused watch is offered the grant dialog. Confirming
                    // (clickParam 1) loads the data, and any other choice closes the screen.
                    if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                        PersonalAuth.showSportAuthorisedDialog(SportsRecordActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int clickParam) {
                                if (clickParam == 1) {
                                    initData();
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Non-admins get a notice only: initData is not called, so the list and
                        // database stay unset.
                        PersonalAuth.showSportAuthorisedNotAdminDialog(SportsRecordActivity.this,app);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the popup's tab states from selectedIndex, and is called just before the popup is
     * shown.
     */
    private void updateSportTabs() {
        TextView mAllSport =popup.findView(R.id.tv_all_sport);
        TextView mRun = popup.findView(R.id.tv_run);
        TextView mWalk = popup.findView(R.id.tv_walk);
        TextView mRide = popup.findView(R.id.tv_ride);
        TextView mRopeSkip = popup.findView(R.id.tv_rope_skip);
        TextView mSitUp =popup.findView(R.id.tv_sit_up);
        TextView mSportTest = popup.findView(R.id.tv_sport_test);
        TextView mOther = popup.findView(R.id.tv_other);

        // The device-type config can ban the "other" tab whatever the record-select list holds.
        if (app.getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).isBan_other_sports()) {
            mOther.setVisibility(View.GONE);
        } else {
            mOther.setVisibility(View.VISIBLE);
        }

        // Every background is cleared first so that only the selected tab ends up highlighted
        // below.
        mAllSport.setBackgroundResource(R.color.transparent);
        mRun.setBackgroundResource(R.color.transparent);
        mWalk.setBackgroundResource(R.color.transparent);
        mRide.setBackgroundResource(R.color.transparent);
        mRopeSkip.setBackgroundResource(R.color.transparent);
        mSitUp.setBackgroundResource(R.color.transparent);
        mSportTest.setBackgroundResource(R.color.transparent);
        mOther.setBackgroundResource(R.color.transparent);

        // One drawable instance is shared, but at most one tab receives it as its end-side check
        // mark.
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.icon_item_selected_xiaomi);
        mAllSport.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 0 ? drawable : null,null);
        mRun.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 1 ? drawable : null,null);
        mWalk.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 2 ? drawable : null,null);
        mRide.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 3 ? drawable : null,null);
        mRopeSkip.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 4 ? drawable : null,null);
        mSitUp.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 5 ? drawable : null,null);
        mSportTest.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 6 ? drawable : null,null);
        mOther.setCompoundDrawablesWithIntrinsicBounds(null,null,selectedIndex == 7 ? drawable : null,null);


        // An index outside 0–7 leaves every tab unhighlighted.
        switch (selectedIndex) {
            case 0:
                mAllSport.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 1:
                mRun.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 2:
                mWalk.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 3:
                mRide.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 4:
                mRopeSkip.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 5:
                mSitUp.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 6:
                mSportTest.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            case 7:
                mOther.setBackgroundResource(R.color.sprot_record_list_item_select_bg);
                break;
            default:

        }

    }
    private void initSportPopup() {
        // The layout is inflated with no parent, so the popup width is set in code (140 dp,
        // converted to pixels).
        CardView cardView = (CardView) LayoutInflater.from(SportsRecordActivity.this).inflate(R.layout.sport_record_custom_list, null, false);

        // The popup is built once and reused for every opening. Tab listeners and visibility are
        // set in the item callback, not here.
        popup = ClickableItem.create().setView(cardView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.GRAY)
                .setWidth(DensityUtil.dip2px(this,140))
                .setOnItemClickListener((view, popup1) -> {
                    // The "all" tab gets a listener, but its visibility is left as the layout
                    // defines it.
                    TextView mAllSport = view.findViewById(R.id.tv_all_sport);
                    mAllSport.setOnClickListener(sportItemClickListener);

                    TextView mRun = view.findViewById(R.id.tv_run);
                    mRun.setOnClickListener(sportItemClickListener);
                    // Visibility compares localized strings with the names from
                    // loadSportSelectItems, so both must come from the same resources.
                    mRun.setVisibility(sportSelectItems.contains(getString(R.string.sport_steps_running_hint0)) ? View.VISIBLE : View.GONE);

                    TextView mWalk = view.findViewById(R.id.tv_walk);
                    mWalk.setOnClickListener(sportItemClickListener);
                    mWalk.setVisibility(sportSelectItems.contains(getString(R.string.sport_motion_type_walk)) ? View.VISIBLE : View.GONE);

                    TextView mRide = view.findViewById(R.id.tv_ride);
                    mRide.setOnClickListener(sportItemClickListener);
                    mRide.setVisibility(sportSelectItems.contains(getString(R.string.motion_type_6)) ? View.VISIBLE : View.GONE);

                    TextView mRopeSkip = view.findViewById(R.id.tv_rope_skip);
                    mRopeSkip.setOnClickListener(sportItemClickListener);
                    mRopeSkip.setVisibility(sportSelectItems.contains(getString(R.string.motion_type_3)) ? View.VISIBLE : View.GONE);

                    TextView mSitUp = view.findViewById(R.id.tv_sit_up);
                    mSitUp.setOnClickListener(sportItemClickListener);
                    mSitUp.setVisibility(sportSelectItems.contains(getString(R.string.motion_type_4)) ? View.VISIBLE : View.GONE);

                    TextView mSportTest = view.findViewById(R.id.tv_sport_test);
                    mSportTest.setOnClickListener(sportItemClickListener);
                    mSportTest.setVisibility(sportSelectItems.contains(getString(R.string.sport_record_type_test)) ? View.VISIBLE : View.GONE);

                    TextView mOther = view.findViewById(R.id.tv_other);
                    mOther.setOnClickListener(sportItemClickListener);
                    mOther.setVisibility(sportSelectItems.contains(getString(R.string.motion_type_7)) ? View.VISIBLE : View.GONE);
                })
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .apply();
    }

    /**
     * Wires the title bar, the filter popup, the footer-only swipe layout and the list. Must run
     * before any data arrives.
     */
    private void initViews() {
        ImageView mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportsRecordActivity.this.finish();
            }
        });
        LinearLayout selectLayout = findViewById(R.id.ly_title_select);
        sportSelectText = findViewById(R.id.tv_sports_select);

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlighting is recomputed on each opening, so the popup reflects the latest
                // selectedIndex.
                updateSportTabs();
                popup.showAtAnchorView(selectLayout,2,0,10,0);
            }
        });
        initSportPopup();

        RefreshView refreshView = new RefreshView(this);
        refreshView.setTip(app.getString(R.string.loading_not_drop));

        refreshLayout = findViewById(R.id.ly_swipe_content);
        // Pull-down refresh is disabled and onRefresh is empty; only the footer's load-more
        // gesture does anything.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setFooterView(refreshView);
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoading() {
                // The footer always has to be finished. In the no-more-data branch that happens
                // here; otherwise it happens in loadMoreRecords' UI-thread callback.
                if (!noMoreData) {
                    loadMoreRecords();
                } else {
                    ToastUtil2.show(SportsRecordActivity.this, getString(R.string.sport_record_no_more_data));
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefreshPullStateChange(float percent, int status) {

            }

            @Override
            public void onLoadmorePullStateChange(float percent, int status) {

            }
        });

        parentList = findViewById(R.id.rv_parent_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        parentList.setLayoutManager(linearLayoutManager);
        // The adapter gets recordGroups itself, which initData and mergeRecords later fill.
        dateListAdapter = new SportRecordDateListAdapter(this,recordGroups);
        parentList.setAdapter(dateListAdapter);

        emptyLayout = findViewById(R.id.ly_nodata);


    }


    /**
     * Requests the next cloud page and merges it in. A page with no groups marks the end of data.
     */
    private void loadMoreRecords() {
        LogUtil.e("xlk load more.");
        int size = 0;
        // Counts every record held across all groups, and that total is passed to the fetch below.
        for (int i = 0; i< recordGroups.size(); i++) {
            int n = ((SportRecordGroup) recordGroups.get(i)).getItems().size();
            size = size + n;
        }
        SportRecordCloud.fetchRecordsFromCloud(app, watch.getEid(), app.getCurUser().getEid(), -100, size, 200, new ResultCallback4() {
            @Override
            public void onResult(int errCode, String jsonText) {
                // Other codes only close the footer. For errCode 1, records are written to the database on the callback
                // thread before switching to the UI thread.
                if (errCode == 1) {
                    List records = SportRecordCloud.parseRecordGroups(jsonText);
                    if (records.size() > 0) {
                        saveRecords(records);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The footer is closed only if a load-more gesture is in progress,
                            // since initData also calls this method without one.
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.finishLoadmore();
                            }
                            if (records.size() > 0) {
                                mergeRecords(records);
                                // The current filter is reapplied so the merged records show under
                                // the chosen sport.
                                dateListAdapter.applyFilter(selectedIndex);
                            } else {
                                // An empty page stops further fetches. The toast appears only when
                                // the user pulled for it.
                                noMoreData = true;
                                if (refreshLayout.isLoadingMore()) {
                                    ToastUtil2.show(SportsRecordActivity.this, getString(R.string.sport_record_no_more_data));
                                }
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Folds a fetched page into the loaded groups. recordGroups must be non-empty, since its last
     * group is read directly. When the first fetched group has the same month as that group, its
     * records go to the end of that group's list and the remaining fetched groups are appended.
     * Otherwise all fetched groups are appended. The whole list is then re-sorted by date.
     */
    private void mergeRecords(List records) {
        DateFormat format = new SimpleDateFormat("yyyyMM",Locale.getDefault());
        // recordGroups is sorted newest first, so its last group holds the smallest key, the
        // oldest loaded month.
        SportRecordGroup g1 = (SportRecordGroup) recordGroups.get(recordGroups.size() - 1);
        String date = g1.getKey();
        try {
            Date d1 = format.parse(date);
            Calendar g1Calendar = Calendar.getInstance();
            g1Calendar.setTime(d1);
            Calendar g2Calendar = Calendar.getInstance();
            SportRecordGroup g2 = (SportRecordGroup) records.get(0);
            Date d2 = format.parse(g2.getKey());
            g2Calendar.setTime(d2);
            if (g1Calendar.get(Calendar.YEAR) == g2Calendar.get(Calendar.YEAR)
                    && g1Calendar.get(Calendar.MONTH) == g2Calendar.get(Calendar.MONTH)) {
                // Only getItems is re-sorted here; the loaded groups are then re-sorted by
                // groupComparator below.
                g1.getItems().addAll(g2.getItems());
                Collections.sort(g1.getItems(), itemComparator);
                for (int i = 1 ; i<records.size() ;i++) {
                    recordGroups.add((SportRecordGroup) records.get(i));
                }
            } else {
                recordGroups.addAll(records);
            }
            Collections.sort(recordGroups, groupComparator);
        } catch (ParseException e) {
            // A key that is not in yyyyMM form ends in an unchecked exception.
            throw new RuntimeException(e);
        }

    }
    /**
     * Writes the records of each group through the DAO, one insertAll call per group. An empty
     * list writes nothing.
     */
    private void saveRecords(List records) {
        for (int i = 0 ;i<records.size();i++) {
            SportRecordGroup item = (SportRecordGroup) records.get(i);
            List recordItems = item.getItems();
            recordDao.insertAll(recordItems);
        }
    }

    /**
     * Chooses between the list and the no-data layout from whether any group is loaded.
     */
    private void updateViews() {
        if (recordGroups.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            dateListAdapter.notifyDataSetChanged();
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opens the per-watch database and fills recordGroups from it, or from the cloud when it is
     * empty. It runs only once permission is granted.
     */
    private void initData() {
        String eid = watch.getEid();
        // A separate database file per watch, named "SportRecord" plus its eid.
        // allowMainThreadQueries lets getAll and insertAll run on whatever thread calls them.
        SportRecordDataBase db = Room.databaseBuilder(this, SportRecordDataBase.class, "SportRecord"+eid).addMigrations().allowMainThreadQueries().build();
        recordDb = db;
        recordDao = db.sportRecordDao();
        List records = recordDao.getAll();
        if (records == null || records.size() == 0) {
            // A cloud fetch is made only when nothing is stored locally for this watch.
            SportRecordCloud.fetchRecordsFromCloud(app, watch.getEid(), app.getCurUser().getEid(), -100, 0, -1, new ResultCallback4() {
                @Override
                public void onResult(int errCode, String jsonText) {
                    if (errCode == 1) {
                        List groups = SportRecordCloud.parseRecordGroups(jsonText);
                        // Groups are sorted before saving and before they are added on the UI
                        // thread, so the list starts newest first.
                        Collections.sort(groups,groupComparator);
                        saveRecords(groups);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // recordGroups is changed only on the UI thread here, where the
                                // adapter reads it.
                                recordGroups.addAll(groups);
                                updateViews();
                            }
                        });

                    } else {
                        // On failure the empty layout is shown, because recordGroups is still
                        // empty, together with a load-failed toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateViews();
                                ToastUtil2.show(SportsRecordActivity.this, getString(R.string.gallery_load_failed));
                            }
                        });
                    }
                }
            });
        } else {
            try {
                // Stored records are grouped by month, and both the full and filtered lists of
                // each group are sorted newest first.
                List items = SportRecordCloud.groupByMonth(records);
                for (int i = 0;i<items.size();i++) {
                    Collections.sort(((SportRecordGroup) items.get(i)).getItems(),itemComparator);
                    Collections.sort(((SportRecordGroup) items.get(i)).getFilteredItems(),itemComparator);
                }
                recordGroups.addAll(items);
                // The groups are sorted again as a whole, because groupByMonth's output order is
                // not relied on.
                Collections.sort(recordGroups,groupComparator);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateViews();
                    }
                });
                // After showing the local data, the next cloud page is asked for at once, passing
                // the local record count.
                loadMoreRecords();

            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
    }
    /**
     * Reads the focused watch and its device config, builds the sport list, then the views, and
     * finally checks permission. Each step uses what the one before it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_record);
        StatusBarUtil.changeStatusBarColor(SportsRecordActivity.this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        watch = app.getCurUser().getFocusWatch();
        // sportConfig has to be set before loadSportSelectItems, which reads its record-select
        // string.
        sportConfig = RecordSelectConfig.getInstance(app.getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSportV3_config());
        sportSelectItems = loadSportSelectItems();
        initViews();
        checkSportAuthorisation();
    }

    /**
     * recordDb is null when initData never ran, for example when permission was refused, so
     * closing is skipped.
     */
    @Override
    protected void onDestroy() {
        if (recordDb != null) {
            recordDb.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
