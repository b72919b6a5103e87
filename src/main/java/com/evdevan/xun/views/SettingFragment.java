/*
 * Shows the settings page for the watch the current user has in focus: a title bar, a profile card
 * with the watch's name, age and sex, and a list of setting rows that each open another screen.
 * onCreateView takes the application, its network service and the hosting main activity, then
 * finds the views and makes this fragment the one click handler for them all. onResume loads the
 * focus watch into currentWatch and redraws the page from it. Which rows appear depends on the
 * watch's model flags and a stored per-watch flag, and red points mark unread notices and an empty
 * group list. A broadcast receiver refreshes parts of the page when other components report a
 * watch change, a downloaded head image, new device info or a story visibility change.
 */
package com.evdevan.xun.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AddNewFriendActivity;
import com.evdevan.xun.activitys.BindNewActivity;
import com.evdevan.xun.activitys.DeviceDetailActivity;
import com.evdevan.xun.activitys.DeviceQrActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.NewMainActivity;
import com.evdevan.xun.activitys.SecurityZoneActivity;
import com.evdevan.xun.activitys.SimManagerActivity;
import com.evdevan.xun.activitys.StepsActivity;
import com.evdevan.xun.activitys.UserSettingActivity;
import com.evdevan.xun.activitys.WatchManagerActivity;
import com.evdevan.xun.activitys.XimalayaAlbumActivity;
import com.evdevan.xun.activitys.stepsRankActivity;
import com.evdevan.xun.beans.WatchDevice;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Handles every click on the page through one switch keyed on view id, and acts as the listener
 * for the loading dialog it creates.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, LoadingDialog.LoadingListener {

    private NewMainActivity mainActivity;
    private String activityTag;
    private Context context;
    private SettingReceiver receiver;
    private BralalorApp app;
    /**
     * The focus watch as of the last onResume, or the last change-watch broadcast, which reruns
     * onResume. It stays null until the first onResume, so any code that runs earlier must check
     * for null.
     */
    private WatchDevice currentWatch;
    private NetService netService;

    // Title
    private View titleBlank;
    private TextView titleText;
    private ImageButton titleBack, titleMenu, titleSpinner;
    private View titleShadow;
    private RelativeLayout titleLayout;
    /**
     * Holds the most recent title popup; each title tap replaces it with a new one.
     */
    private MapTask popup;

    private View userInfoLayout;
    private TextView usernameText, sexText;
    private ImageView headImage, qrCode;

    /**
     * Setting rows; their visibility and red points are set in updateView from currentWatch.
     */
    private CustomSettingView storyLayout, addFriendLayout, healthStepsLayout,
            watchManagerLayout, safeAreaLayout, familyLayout, payLayout, moreLayout;
    private LoadingDialog calendarDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These fields are filled before initViews because initViews reads app for the focus watch
        // and passes context to the dialog. The casts require the host activity to be a
        // NewMainActivity and the application to be a BralalorApp.
        activityTag = new String("SettingsActivity");
        app = (BralalorApp) getActivity().getApplication();
        netService = app.getNetService();
        mainActivity = (NewMainActivity) getActivity();
        context = mainActivity;

        View view = inflater.inflate(R.layout.fragment_device_setting, container, false);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registered on the activity context in onViewCreated and unregistered with the same
        // activity in onDestroy; a receiver left from an earlier view is unregistered first so
        // only one stays registered.
        if (receiver != null) {
            receiver.unregister(getActivity());
        }
        receiver = new SettingReceiver();
        receiver.register(getActivity());
        // Before the first onResume, currentWatch is still null, so this call changes nothing and
        // onResume fills the card later.
        updateUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read first, because the statistics event, requestStoryStatus, updateView and
        // updateUserInfo all use currentWatch.
        currentWatch = app.getCurUser().getFocusWatch();
        if (currentWatch.getWatchType() != null) {
            MiStatInterface.recordCountEvent("inputpage", "我的界面_" + currentWatch.getWatchType() + "_NewApp");
        }
        requestStoryStatus();
        updateView();
        updateUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has found the views, so the null check avoids
        // touching a row that does not exist yet.
        if (isVisibleToUser && moreLayout != null) {
            moreLayout.setRedPointVisible(this.hasUnreadNotice());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same activity that onViewCreated registered on, because a receiver must be
        // unregistered from the context it was registered with.
        receiver.unregister(getActivity());
    }

    private void initViews(View view) {
        /* Title */
        titleBlank = view.findViewById(R.id.title_blank);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleBack = (ImageButton) view.findViewById(R.id.iv_title_back);
        titleMenu = (ImageButton) view.findViewById(R.id.iv_title_menu);
        titleLayout = (RelativeLayout) view.findViewById(R.id.ly_title);
        titleShadow = view.findViewById(R.id.ly_title_shadow);
        titleSpinner = (ImageButton) view.findViewById(R.id.title_spinner);

        /* user info */
        usernameText = (TextView) view.findViewById(R.id.tv_username);
        sexText = (TextView) view.findViewById(R.id.tv_sex);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        qrCode = (ImageView) view.findViewById(R.id.QR_Code);
        userInfoLayout = view.findViewById(R.id.layout_user_info);

        /* setting layout */
        storyLayout = (CustomSettingView) view.findViewById(R.id.layout_ximalaya_story);
        addFriendLayout = (CustomSettingView) view.findViewById(R.id.layout_add_friend);
        healthStepsLayout = (CustomSettingView) view.findViewById(R.id.layout_health_steps);
        watchManagerLayout = (CustomSettingView) view.findViewById((R.id.layout_watch_manager));
        safeAreaLayout = (CustomSettingView) view.findViewById(R.id.layout_watch_safearea);
        // Hides the safe area row at creation when the focus watch asks for it; updateView sets
        // this row's visibility again on every resume.
        if (app.getCurUser().getFocusWatch().isSafeAreaHidden()) {
            safeAreaLayout.setVisibility(View.GONE);
        }
        familyLayout = (CustomSettingView) view.findViewById(R.id.layout_setting_family);
        payLayout = (CustomSettingView) view.findViewById(R.id.layout_setting_pay);
        moreLayout = (CustomSettingView) view.findViewById(R.id.layout_watch_more);
        calendarDialog = new LoadingDialog(context, R.style.Theme_DataSheet, this);
    }

    private void setListeners() {
        titleBack.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        healthStepsLayout.setOnClickListener(this);
        watchManagerLayout.setOnClickListener(this);
        safeAreaLayout.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

    }


    private void updateView() {
        titleBlank.setVisibility(View.GONE);
        titleMenu.setVisibility(View.GONE);
        titleBack.setVisibility(View.VISIBLE);
        // The back button is reused as an add button; its click opens watch binding, not
        // navigation back.
        titleBack.setBackgroundResource(R.drawable.menu_add_selector);
        titleText.setText(currentWatch.getNickname());
        titleShadow.setVisibility(View.VISIBLE);

        // The dropdown arrow and the title's click handlers appear only when more than one watch
        // is bound. With a single watch, the listeners are set to null so tapping the title does
        // nothing.
        if (app.getCurUser().getWatchList().size() > 1) {
            titleSpinner.setVisibility(View.VISIBLE);
            titleLayout.setOnClickListener(this);
            titleShadow.setOnClickListener(this);
        } else {
            titleSpinner.setVisibility(View.GONE);
            titleLayout.setOnClickListener(null);
            titleShadow.setOnClickListener(null);
        }

        calendarDialog.refresh();
        // The stored flag is keyed by watch id plus a suffix; for watch id "123" the key is
        // "123story_visible". If nothing is stored, it defaults to 1, so the row shows whenever
        // the model is a story or rank model.
        if(app.getIntValue(currentWatch.getWatchId()+"story_visible",1)==1 &&
                (currentWatch.isStoryModel() || currentWatch.isRankModel())){
            storyLayout.setVisibility(View.VISIBLE);

        }else{
            storyLayout.setVisibility(View.GONE);
        }

        // The health steps row and the safe area row follow the same rule: they are shown for
        // SIM-pay, steps, story or rank models and hidden for any other model.
        healthStepsLayout.setVisibility((currentWatch.isSimPayModel() || currentWatch.isStepsModel() ||
                currentWatch.isStoryModel() || currentWatch.isRankModel()) ? View.VISIBLE : View.GONE);

        safeAreaLayout.setVisibility((currentWatch.isSimPayModel() || currentWatch.isStepsModel() ||
                currentWatch.isStoryModel() || currentWatch.isRankModel()) ? View.VISIBLE : View.GONE);
        addFriendLayout.setVisibility(View.GONE);
        payLayout.setVisibility(currentWatch.isSimPayModel() ? View.VISIBLE : View.GONE);

        // The safe area red point is lit when the focus watch has no group entries (see
        // isGroupEmpty).
        safeAreaLayout.setRedPointVisible(this.isGroupEmpty());
        moreLayout.setRedPointVisible(this.hasUnreadNotice());
    }

    private void updateUserInfo() {
        if (currentWatch != null) {
            usernameText.setText(currentWatch.getNickname());
            StringBuilder sb = new StringBuilder();
            // Defaults used when the birthday is missing or too short: the card then reads 3 years
            // and no months.
            int yearInt = 3, monthInt = 0;
            // birthday is formatted as yyyyMMdd
            if (currentWatch.getBirthday() != null && currentWatch.getBirthday().length() > 4) {
                String yearStr = currentWatch.getBirthday().substring(0, 4);
                String monthStr = currentWatch.getBirthday().substring(4, 6);
                String dayStr = currentWatch.getBirthday().substring(6, 8);
                String YN = TimeUtil.getCurrentDate().substring(0, 4);
                String MN = TimeUtil.getCurrentDate().substring(4, 6);
                String DN = TimeUtil.getCurrentDate().substring(6, 8);
                // Age in whole years, counted from year, month and day fields taken from yyyyMMdd
                // strings.
                yearInt = Integer.valueOf(YN) - Integer.valueOf(yearStr);
                if (Integer.valueOf(MN) < Integer.valueOf(monthStr)) {
                    yearInt -= 1;
                    // If the birthday month has not been reached this year, a year is taken back
                    // and the months wrap around 12. Example: born 20150820, today 20240315 gives
                    // 9-1=8 years and 12+3-8=7 months, then 6 after the day check below, because
                    // the 15th is before the 20th.
                    monthInt = 12 + Integer.valueOf(MN) - Integer.valueOf(monthStr);

                } else if (Integer.valueOf(MN) == Integer.valueOf(monthStr)) {
                    // Same month but an earlier day: the birthday has not arrived yet, so the age
                    // is one year less and the months are set to 12. The day check below then
                    // lowers that to 11. Born 20150820, today 20240815 gives 8 years 11 months.
                    if (Integer.valueOf(DN) < Integer.valueOf(dayStr)) {
                        yearInt -= 1;
                        monthInt = 12;
                    }
                } else {
                    monthInt = Integer.valueOf(MN) - Integer.valueOf(monthStr);
                }
                // A partial month is not counted. Born 20150310, today 20240815 gives 9 years and
                // 8-3=5 months, and the 15th is not before the 10th, so the months stay at 5.
                if (Integer.valueOf(DN) < Integer.valueOf(dayStr)) {
                    monthInt -= 1;
                }
            }
            // Months are shown only when positive, so an exact birthday shows the years alone.
            sb.append(yearInt).append(getText(R.string.age_age));
            if (monthInt > 0) {
                sb.append(monthInt).append("个月");
            }

            sb.append(" | ");
            // Any sex value above zero is shown as male; zero or a negative value is shown as
            // female.
            if (currentWatch.getSex() > 0) {
                sb.append(getText(R.string.male));
            } else {
                sb.append(getText(R.string.female));
            }
            sexText.setText(sb.toString());
            // Uses the watch's head image from the app, falling back to the small default head,
            // with head_0 as the placeholder.
            ImageUtils.setHeadImage(headImage, R.drawable.head_0, app.getHeadImage(getResources(),
                    currentWatch.getHeadPath(), currentWatch.getWatchId(), R.drawable.small_default_head));
        }
    }


    private void requestStoryStatus(){
        if(netService!=null){
            // The requested key is per watch type; a watch type "X" gives "GLOBAL:xmlyOnOff:X".
            // The request is sent only when the network service is available.
            String GlobalKey = new StringBuilder()
                    .append("GLOBAL")
                    .append(":xmlyOnOff:")
                    .append(currentWatch.getWatchType()).toString();
            netService.requestMapValues(currentWatch.getWatchId(), new String[]{GlobalKey}, mainActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                // Binding a new watch is refused with a toast once 10 or more watches are bound.
                if (app.getCurUser().getWatchList() != null && app.getCurUser().getWatchList().size() >= 10) {
                    ToastUtil.show(context, getString(R.string.max_watch_num_prompt_msg), Toast.LENGTH_SHORT);
                } else {
                    startActivity(new Intent(context, BindNewActivity.class));
                }
                break;


            case R.id.ly_title:
            case R.id.ly_title_shadow:
                // Title taps are disabled while the popup opens and enabled again 500 ms later, so
                // a quick double tap on the title layout cannot open two popups.
                titleLayout.setClickable(false);
                popup = new MapTask((NewMainActivity) getActivity(), null);
                popup.showAtLocation(getActivity().findViewById(android.R.id.content).getRootView(),
                        Gravity.TOP, 0, 0);
                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        titleLayout.setClickable(true);
                    }
                };
                // The Handler is created on the main thread during the click, so the runnable also
                // runs on the main thread, where it may touch the view.
                handler.postDelayed(r, 500);
                break;

            case R.id.layout_user_info:
                startActivity(new Intent(context, DeviceDetailActivity.class));
                break;

            case R.id.QR_Code:
                Intent intent = new Intent(context, DeviceQrActivity.class);
                intent.putExtra("watch_id", currentWatch.getWatchId());
                startActivity(intent);
                break;

            case R.id.layout_ximalaya_story:
                MiStatInterface.recordCountEvent("ButtonClick", "点击讲故事");
                startActivity(new Intent(context, XimalayaAlbumActivity.class));
                break;

            case R.id.layout_add_friend:
                startActivity(new Intent(context, AddNewFriendActivity.class));
                break;

            case R.id.layout_health_steps:
                // On a SIM-pay model, steps open only if the app reports that the watch version
                // supports "T24"; otherwise a toast is shown.
                if (currentWatch.isSimPayModel() && !app.isVersionSupported(currentWatch, false, "T24")) {
                    ToastUtil.showText(app, getString(R.string.not_support_steps));
                } else {
                    MiStatInterface.recordCountEvent("ButtonClick", "点击运动计步");
                    // Story and rank models open the ranking steps screen; the other models that
                    // reach this branch open the plain steps screen.
                    if (currentWatch.isStoryModel() || currentWatch.isRankModel()) {
                        startActivity(new Intent(context, stepsRankActivity.class));
                    } else {
                        startActivity(new Intent(context, StepsActivity.class));
                    }
                }
                break;

            case R.id.layout_watch_safearea:
                MiStatInterface.recordCountEvent("ButtonClick", "点击安全守护");
                startActivity(new Intent(context, SecurityZoneActivity.class));
                break;

            case R.id.layout_watch_manager:
                MiStatInterface.recordCountEvent("ButtonClick", "点击手表管理");
                Intent intentWM = new Intent(context, WatchManagerActivity.class);
                intentWM.putExtra("watch_id", currentWatch.getWatchId());
                startActivity(intentWM);
                break;

            case R.id.layout_setting_family:
                MiStatInterface.recordCountEvent("ButtonClick", "点击家庭管理");
                Intent intentWFM = new Intent(context, FamilyMemberActivity.class);
                intentWFM.putExtra("family_id", currentWatch.getFamilyId());
                startActivity(intentWFM);
                break;

            case R.id.layout_setting_pay:
                MiStatInterface.recordCountEvent("ButtonClick", "点击充值续费");
                // Clears the stored SIM notice flag before the SIM manager screen opens.
                app.setBooleanValue("sim_notice", false);
                startActivity(new Intent(context, SimManagerActivity.class));
                break;

            case R.id.layout_watch_more:
                startActivity(new Intent(context, UserSettingActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadingDismissed() {
    }

    private boolean hasUnreadNotice() {
        // True when either count is above zero; the flag arguments are passed through to the app's
        // counters unchanged.
        return app.getUnreadMessageCount(context, true, false, false) > 0
                || app.getUnreadNoticeCount(context, false, false) > 0;
    }

    private boolean isGroupEmpty() {
        // Counts as empty when there is no group map, no entry for the focus watch's id, or an
        // entry list of size 0. The entry is cast to a raw ArrayList, so a value of any other type
        // would throw.
        if (app.getGroupMap() == null || app.getGroupMap().get(app.getCurUser().getFocusWatch().getWatchId()) == null
                || ((ArrayList) app.getGroupMap().get(app.getCurUser().getFocusWatch().getWatchId())).size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An inner class, so its handlers reach this fragment's views and currentWatch directly. It
     * assumes onResume has already set currentWatch.
     */
    public class SettingReceiver extends BroadcastReceiver {

        public void register(Context base) {
            IntentFilter filter = new IntentFilter();
            // Every broadcast matching one of these actions reaches onReceive; any action without
            // a matching branch there is received and ignored.
            filter.addAction("com.bralalor.client.action.processed.notify");
            filter.addAction("action.simop.notice");
            filter.addAction("com.bralalor.client.action.story.visible.change");
            filter.addAction("com.bralalor.client.action.change.watch");
            filter.addAction("com.bralalor.client.action.downlaod.headimg.ok");
            filter.addAction("com.bralalor.client.action.receive.get.device.info");
            base.registerReceiver(this, filter);
        }

        public void unregister(Context base) {
            base.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Compares by action string. The SIM notice action is matched first and takes no
            // action.
            if (arg1.getAction().equals("action.simop.notice")) {
            } else if (arg1.getAction().equals("com.bralalor.client.action.story.visible.change")) {
                // Both the stored flag and the watch model are checked, as in updateView.
                if(app.getIntValue(currentWatch.getWatchId()+"story_visible", 1) == 1 &&
                        (currentWatch.isStoryModel() || currentWatch.isRankModel())){
                    storyLayout.setVisibility(View.VISIBLE);
                }else{
                    storyLayout.setVisibility(View.GONE);
                }

            } else if (arg1.getAction().equals("com.bralalor.client.action.change.watch")) {
                // A watch change reruns onResume, which reloads the focus watch, requests the
                // story status again and redraws the rows and profile card.
                onResume();
            } else if (arg1.getAction().equals("com.bralalor.client.action.downlaod.headimg.ok")) {
                // Reapplies the head image once a download finishes, so the new file replaces the
                // placeholder without waiting for a resume.
                ImageUtils.setHeadImage(headImage, R.drawable.head_0, app.getHeadImage(getResources(),
                        currentWatch.getHeadPath(), currentWatch.getWatchId(), R.drawable.small_default_head));
            } else if (arg1.getAction().equals("com.bralalor.client.action.receive.get.device.info")) {
                // Device info can change the nickname and birthday, so both the title and the
                // profile card are refreshed from currentWatch.
                titleText.setText(currentWatch.getNickname());
                updateUserInfo();
            }
        }
    }

}
