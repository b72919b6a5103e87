/*
 * Shows one watch's guard report for a single day and lets the user move between days with
 * previous and next arrows or a date picker. The selected day lives in the date field as a
 * yyyyMMdd string. Each change of day rewrites that field, updates the header, clears the stats
 * and calls fetchDayReport. That method posts an AES-encrypted request on an IO thread and hands
 * the reply to main-thread callbacks, which render the first report entry or the empty view.
 * onCreate must resolve app and watchData before onCreateView sets the initial day to yesterday
 * and onViewCreated makes the first request.
 */
package com.evdevan.xun.securityarea.guardReport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.adapter.GuardDayStopAdapter;
import com.evdevan.xun.securityarea.bean.GuardReportInput;
import com.evdevan.xun.securityarea.bean.GuardReportOutput;
import com.evdevan.xun.securityarea.guardReport.GuardReportActivity;
import com.evdevan.xun.securityarea.guardReport.GuardReportMapActivity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GuardReportDayFragment extends Fragment {

    /**
     * Device id read from the arguments set by newInstance; used only to look up watchData.
     */
    private String eid;
    private BralalorApp app;
    /**
     * Watch record for eid; its getEid() supplies the id for every request and map launch, so it
     * must be non-null once views exist.
     */
    private WatchData watchData;
    /**
     * Rebuilt by setupDatePicker on every tap of the date header, so its allowed range is
     * recomputed from the current time.
     */
    private DateSelectDialog datePicker;
    /**
     * Currently selected day as yyyyMMdd; callbacks compare against it to discard replies for a
     * day the user has already left.
     */
    private String date;
    private TextView dateView, scoreView, amArriveView, pmArriveView,deviationView,dangerView;
    private ConstraintLayout amArriveLayout, pmArriveLayout, emptyView;
    private ScrollView resultView;
    private Gson gson=new Gson();

    private ConstraintLayout stopAreaLayout;
    private RecyclerView stopRecyclerView;
    private GuardDayStopAdapter stopAdapter;

    /**
     * Blanks the stat texts before a new request so the previous day's values don't stay on screen
     * while it loads.
     */
    private void clearStats(){
        scoreView.setText("");
        amArriveView.setText("");
        pmArriveView.setText("");
        deviationView.setText("");
        dangerView.setText("");
    }

    /**
     * Takes a 1-based month and turns it into Calendar's 0-based index; e.g. month 3, day 5 gives
     * a string ending "0305".
     */
    private String formatDate(int year,int month,int day){
        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR,year);
        c.set(Calendar.MONTH,month-1);
        c.set(Calendar.DAY_OF_MONTH,day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(c.getTime());
    }

    /**
     * Requests the report for a single day by sending the same value as start and end date; day is
     * captured so the callbacks can check it against the field date.
     */
    private void fetchDayReport(BralalorApp app,String day,String eid){
        LogUtil.e("getDayReport day="+day);
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter e) {
                // The endpoint is a static field on GuardReportActivity, read inside subscribe so
                // it runs on the IO thread with the rest of the request.
                String reportUrl = GuardReportActivity.reportUrl;
                GuardReportInput input = new GuardReportInput();
                input.setDeviceId(eid);
                input.setStartDate(day);
                input.setEndDate(day);
                String data = gson.toJson(input);
                LogUtil.e("getDayReport :data  "+data);
                String key = app.getNetService().getAesKey();
                String token = app.getToken();
                // request body: Base64 of the AES-encrypted JSON, followed by the token
                HttpWorks.HttpResponse2 r = HttpWorks.httpPost(reportUrl, Base64.encodeToString(AESUtil.encryptAESCBC(data,key,key), Base64.NO_WRAP)+token);
                // A failed HTTP call reaches the observer's onError, which shows the empty view
                // when this day is still selected.
                if (r.isSuccess()) {
                    LogUtil.e("getDayReport : "+r.data);
                    e.onNext(r.data);
                }else {
                    e.onError(new Throwable("getDayReport failed."));
                }
                // onComplete is called after both onNext and onError, so completion only logs and
                // no UI depends on it.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer3() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Turns the JSON into GuardReportOutput; code 200 with a non-empty data list
                    // renders, 200 with no entries shows the empty state, and anything else goes
                    // through onError.
                    public void handleResponse(String r) {
                        GuardReportOutput guardReportOutput=gson.fromJson(r,GuardReportOutput.class);
                        if (guardReportOutput!=null&&guardReportOutput.getCode()==200){
                            List<GuardReportOutput.ReportInfo> reportInfos=guardReportOutput.getData();
                            if (reportInfos!=null&&reportInfos.size()>0){
                                showReport(reportInfos);
                            }else {
                                handleNoReport();
                            }
                        }else {
                            // Reuses onError so a server-side error code gets the same empty-state
                            // handling as a transport failure.
                            onError(new IllegalArgumentException("Server error"));
                        }
                    }

                    @Override
                    public void onNext(Object r) {
                        // A reply for a day other than the one now selected is dropped; this keeps
                        // a slow earlier request from overwriting a newer day's display.
                        if (!day.equals(date)){
                            return;
                        }
                        handleResponse((String) r);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.e(t.getMessage());
                        // isAdded prevents touching views after the fragment is detached; the day
                        // check has the same role as in onNext.
                        if (isAdded()&&day.equals(date)){
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e("getDayReport complete.");
                    }
                });
    }

    /**
     * Parses a yyyyMMdd string and rebuilds it as month, month label, day, day label from string
     * resources; e.g. "...0305" gives 3, the month label, 5, the day label. Returns "" if parsing
     * fails.
     */
    private String formatDisplayDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date d= sdf.parse(date);
            Calendar c= Calendar.getInstance();
            c.setTime(d);
            // MONTH is 0-based in Calendar, hence the +1 for display.
            return (c.get(Calendar.MONTH)+1)+getString(R.string.month)+c.get(Calendar.DAY_OF_MONTH)+getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The fragment must be created here so that onCreate finds eid in its arguments.
     */
    public static GuardReportDayFragment newInstance(String eid) {
        GuardReportDayFragment fragment = new GuardReportDayFragment();
        Bundle args = new Bundle();
        args.putString("eid", eid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new dialog whose listener follows the same steps as the arrow buttons: store the
     * day, update the header, clear the stats and fetch.
     */
    private void setupDatePicker() {
        datePicker = new DateSelectDialog(getContext(), null);
        datePicker.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                date=formatDate(year,month,day);
                String displayDate=formatDisplayDate(date);
                dateView.setText(displayDate);
                LogUtil.e("Eid : "+watchData.getEid());
                clearStats();
                fetchDayReport(app,date, watchData.getEid());
            }
        });
        // selectable range: the last 90 days up to today
        Calendar c = Calendar.getInstance();
        // End of the range is today; months are shifted to 1-based because formatDate in the
        // listener subtracts one again.
        int dyear = c.get(Calendar.YEAR);
        int dmonth = c.get(Calendar.MONTH) + 1;
        int ddayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Adding to DAY_OF_YEAR rolls across month and year boundaries, so 90 days back from early
        // January lands in the previous year.
        c.add(Calendar.DAY_OF_YEAR, -90);
        int syear = c.get(Calendar.YEAR);
        int smonth = c.get(Calendar.MONTH) + 1;
        int sdayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        datePicker.setDateRange(syear, smonth, sdayOfMonth, dyear, dmonth, ddayOfMonth);
    }

    /**
     * Called from onCreateView after date is set, because the header text is formatted from it
     * right away.
     */
    private void bindViews(View v) {
        ImageView preImage = v.findViewById(R.id.iv_pre);
        preImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreDay();
            }
        });
        ImageView nextImage = v.findViewById(R.id.iv_next);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextDay();
            }
        });
        LinearLayout dateLayout = v.findViewById(R.id.date_ly);
        dateView = v.findViewById(R.id.tv_date);
        dateView.setText(formatDisplayDate(date));
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setupDatePicker runs again before each show, so the listener and range are
                // fresh; the dialog is then pre-set to the current day.
                setupDatePicker();
                datePicker.setSelectedDate(date);
                datePicker.show();
            }
        });
        scoreView=v.findViewById(R.id.tv_report_score);
        amArriveView=v.findViewById(R.id.tv_am_arrrive);
        pmArriveView=v.findViewById(R.id.tv_pm_arrrive);
        deviationView=v.findViewById(R.id.tv_deviation);
        dangerView=v.findViewById(R.id.tv_danger);

        amArriveLayout = v.findViewById(R.id.cl_am_arrive);
        pmArriveLayout = v.findViewById(R.id.cl_pm_arrive);
        // Opens the map for the morning trip (type 1); the selected yyyyMMdd day is sent under the
        // "timestamp" key.
        amArriveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), GuardReportMapActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("timestamp",date);
                intent.putExtra("eid",watchData.getEid());
                startActivity(intent);
            }
        });
        // Same as the morning handler but with type 2 for the afternoon trip.
        pmArriveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),GuardReportMapActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("timestamp",date);
                intent.putExtra("eid",watchData.getEid());
                startActivity(intent);
            }
        });
        emptyView=v.findViewById(R.id.report_empty_view);
        resultView=v.findViewById(R.id.report_result_view);

        stopAreaLayout=v.findViewById(R.id.cl_report_stop_area);
        stopRecyclerView=v.findViewById(R.id.report_stop_recyclerview);
        stopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; renderReport fills it with replaceData.
        stopAdapter = new GuardDayStopAdapter(getContext(),null);
        stopRecyclerView.setAdapter(stopAdapter);
        stopAdapter.bindToRecyclerView(stopRecyclerView);
    }

    // true when the date lies 91 days or more in the past
    private boolean isBeyondLimit(Date date) {
        Date today=new Date();
        // 91*24*3600 = 7,862,400 fits in an int, and the 1000L turns the product into a long,
        // giving 7,862,400,000 ms. The date parsed from yyyyMMdd is at midnight, so time already
        // passed today counts toward the gap.
        return today.getTime() - date.getTime() >= 91 * 24 * 3600 * 1000L;
    }

    private void showReport(List<GuardReportOutput.ReportInfo> reportInfos) {
        // Only the first entry is shown; the request asks for a single day.
        GuardReportOutput.ReportInfo reportInfo=reportInfos.get(0);
        if (isAdded()){
            renderReport(reportInfo);
        }
    }

    private void handleNoReport() {
        if (isAdded()){
            showEmptyState();
        }
    }

    /**
     * Hides the report and shows the empty view; showResultView does the opposite, so exactly one
     * of the two is visible.
     */
    private void showEmptyState(){
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Called only while the fragment is added, because it uses getString and getResources.
     */
    private void renderReport(GuardReportOutput.ReportInfo reportInfo){
        showResultView();
        scoreView.setText(reportInfo.getScore());
        // States 0, 1 and 2 choose the late, on-time and early arrival labels followed by the
        // arrival time; any other value shows the not-arrived string.
        if (reportInfo.getAmState()==0){
            amArriveView.setText("迟到到校\t"+reportInfo.getAmArrival());
        }else if (reportInfo.getAmState()==1){
            amArriveView.setText("准时到校\t"+reportInfo.getAmArrival());
        }else if (reportInfo.getAmState()==2){
            amArriveView.setText("提前到校\t"+reportInfo.getAmArrival());
        }else {
            amArriveView.setText(getString(R.string.guard_report_not_arrive));
        }

        // The afternoon trip is decoded like the morning one, with its own labels.
        if (reportInfo.getPmState()==0){
            pmArriveView.setText("迟到到家\t"+reportInfo.getPmArrival());
        }else if (reportInfo.getPmState()==1){
            pmArriveView.setText("准时到家\t"+reportInfo.getPmArrival());
        }else if (reportInfo.getPmState()==2){
            pmArriveView.setText("提前到家\t"+reportInfo.getPmArrival());
        }else{
            pmArriveView.setText(getString(R.string.guard_report_not_arrive));
        }

        // Morning and afternoon route-deviation counts are summed; any total above zero switches
        // the text to the warning color, e.g. 1 + 2 shows 3 in that color.
        int deviation=reportInfo.getAmDeviation()+reportInfo.getPmDeviation();
        if (deviation>0){
            deviationView.setTextColor(getResources().getColor(R.color.guard_report_warn_color));
        }else {
            deviationView.setTextColor(getResources().getColor(R.color.color_13));
        }
        deviationView.setText("偏移路线"+deviation+"次");

        // Danger-zone entries are summed and colored by the same rule as deviations.
        int danger=reportInfo.getAmInDanger()+reportInfo.getPmInDanger();
        if (danger>0){
            dangerView.setTextColor(getResources().getColor(R.color.guard_report_warn_color));
        }else {
            dangerView.setTextColor(getResources().getColor(R.color.color_13));
        }
        dangerView.setText("进入危险区域"+danger+"次");

        List<GuardReportOutput.ReportInfo.StopInfo> amStop=reportInfo.getAmStopList();
        List<GuardReportOutput.ReportInfo.StopInfo> pmStop=reportInfo.getPmStopList();
        // Morning stops come first, then afternoon stops; null or empty lists are skipped, and
        // with no stops at all the whole stop area is hidden.
        List<GuardReportOutput.ReportInfo.StopInfo> allStop=new ArrayList<GuardReportOutput.ReportInfo.StopInfo>();
        if (amStop!=null&&amStop.size()>0){
            allStop.addAll(amStop);
        }
        if (pmStop!=null&&pmStop.size()>0){
            allStop.addAll(pmStop);
        }
        if (allStop.size()>0){
            stopAreaLayout.setVisibility(View.VISIBLE);
            stopAdapter.replaceData(allStop);
        }else {
            stopAreaLayout.setVisibility(View.GONE);
        }
    }

    private void showResultView(){
        resultView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Refuses to move past the current day, so the newest day reachable with this arrow is today.
     */
    private void toNextDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Compares the selected day with the current time; only when they are the same day is
            // the step blocked.
            if (TimeUtil.isTheSameDay(d,Calendar.getInstance().getTime())){
                return;
            }
            // DAY_OF_YEAR addition rolls over month and year ends, e.g. the last day of a year
            // steps to the first of the next.
            c.add(Calendar.DAY_OF_YEAR, 1);
            date = sdf.format(c.getTime());
            String displayDate=formatDisplayDate(date);
            dateView.setText(displayDate);
            LogUtil.e("toNextDay : "+displayDate);
            clearStats();
            fetchDayReport(app,date, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one day unless that day would be 91 or more days before now; in that case the
     * date and display stay unchanged.
     */
    private void toPreDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DAY_OF_YEAR, -1);
            Date date2 = c.getTime();
            if (isBeyondLimit(date2)) {
                LogUtil.e("xlk preday limit.");
                return;
            }

            date = sdf.format(date2);
            String displayDate=formatDisplayDate(date);
            LogUtil.e("toPreDay : "+displayDate);
            dateView.setText(displayDate);
            clearStats();
            fetchDayReport(app,date, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the hosting activity's application to be BralalorApp.
        app =(BralalorApp)getActivity().getApplication();

        // Without arguments watchData stays null, and the later getEid() calls in onViewCreated
        // and the click handlers would fail, so newInstance is the required entry point.
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
            watchData=app.getCurUser().queryWatchDataByEid(eid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guard_report_day, container, false);
        // Every new view starts on yesterday, so returning to this fragment resets the selection.
        // The string is later parsed as yyyyMMdd, so TimeUtil's result has to be in that form.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        date = TimeUtil.getDayTimeStrFromDate(c.getTime());
        bindViews(view);
        setupDatePicker();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch waits until bindViews has set every view that the callbacks write to.
        fetchDayReport(app,date,watchData.getEid());
    }
}
