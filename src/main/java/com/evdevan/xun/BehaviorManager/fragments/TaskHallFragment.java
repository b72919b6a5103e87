/*
 * Shows the behavior tasks of the focused watch, with buttons to add a task and to open a popup
 * that filters the list by category. Tasks first come from a stored JSON copy of the last good
 * response, then from a network request sent through the presenter. Both sources fill loadedTasks,
 * and either a filter result or all of loadedTasks is copied into displayedTasks, the list the
 * adapter renders. filterType is state shared between the popup listeners, which write it, and
 * onTaskListResult, which reapplies it. In onActivityCreated, initData must run before
 * initRecyclerView, and both run before the cache load, the request and the popup setup.
 */
package com.evdevan.xun.BehaviorManager.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.TaskHallPresenter;
import com.welderex.wear.Subscribe;
import com.welderex.wear.ClickableItem;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.DensityUtil2;
import com.welderex.wear.TaskHallView;
import com.welderex.wear.WatchAppManager;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.activitys.CloudTaskDetailActivity;
import com.evdevan.xun.BehaviorManager.activitys.LocalTaskDetailActivity;
import com.evdevan.xun.BehaviorManager.activitys.NewTaskActivity;
import com.evdevan.xun.BehaviorManager.adapters.TaskHallAdapter;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.RewardInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TaskHallFragment
extends Fragment
implements TaskHallView {
    private Context context;
    private BralalorApp app;
    /**
     * The current user's focused watch. Its eid keys both the cached response and every task-list
     * request.
     */
    private WatchData watchData;
    @BindView(R.id.task_list_dataList)
    RecyclerView mDataInfoList;
    @BindView(R.id.iv_task_hall_screen)
    ImageView mIvTaskHallScreen;
    private TaskHallAdapter adapter;
    /**
     * All tasks parsed from the latest cached or network list. Every filter call in this class
     * passes this list, never displayedTasks.
     */
    private List loadedTasks;
    /**
     * The same list object the adapter was given. It is cleared and refilled in place rather than
     * replaced, so the adapter always reads the current contents.
     */
    private List displayedTasks;
    private ClickableItem screenPopup;
    /**
     * Current category: 1 outhome, 2 sport, 3 behavior, 4 hot, 5 all. It starts at 5, so the first
     * network result is shown unfiltered.
     */
    private int filterType = 5;
    /**
     * Requests, cache loads and filtering are forwarded to this presenter, which is constructed
     * with this fragment as its view.
     */
    private TaskHallView presenter = new TaskHallPresenter(this);

    @OnClick(R.id.iv_task_hall_add)
    public void addTaskHallAction() {
        TaskDetailInfo taskDetailInfo = new TaskDetailInfo(0, null, 0, 1, "", "", "", 0, "", "", 0, "", "", "", "", 0, new String[0], new RewardInfo(1, 1, null, 0, null), "", 2);
        Intent intent = new Intent(this.context, NewTaskActivity.class);
        intent.putExtra("create_task_type", "0");
        intent.putExtra("task_detail_object", taskDetailInfo);
        this.startActivity(intent);
    }

    private void initData() {
        // getActivity() is dereferenced here, so this method needs the fragment to be attached to
        // an activity.
        this.context = this.getContext();
        this.app = (BralalorApp)this.getActivity().getApplication();
        this.watchData = this.app.getCurUser().getFocusWatch();
        this.loadedTasks = new ArrayList();
        this.displayedTasks = new ArrayList();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.mDataInfoList.setLayoutManager(layoutManager);
        // The adapter receives displayedTasks by reference, so a later clear and addAll followed
        // by notifyDataSetChanged changes what it shows.
        this.adapter = new TaskHallAdapter(this.context, this.displayedTasks, this.app.getCurUser().getEid());
        this.mDataInfoList.setAdapter(this.adapter);
        this.adapter.setItemClickListener(new ItemClickListener2(){

            @Override
            public void onItemClick(View view, int position) {
                // position indexes displayedTasks, the possibly filtered list. A task of type 0
                // opens the local detail screen; any other type opens the cloud one.
                TaskDetailInfo taskDetailInfo = (TaskDetailInfo)TaskHallFragment.this.displayedTasks.get(position);
                Intent intent = taskDetailInfo.getType() == 0 ? new Intent(TaskHallFragment.this.getContext(), LocalTaskDetailActivity.class) : new Intent(TaskHallFragment.this.getContext(), CloudTaskDetailActivity.class);
                intent.putExtra("task_detail_object", taskDetailInfo);
                TaskHallFragment.this.startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Highlights the popup entry for the current filterType. Value 5 maps to the views with suffix
     * 6, and a value outside 1 to 5 highlights nothing.
     */
    private void updateTabSelection(View view) {
        switch (this.filterType) {
            case 1:
                this.setTabSelected(view.findViewById(R.id.selected_1), (TextView)view.findViewById(R.id.tv_select_1), view.findViewById(R.id.layout_select_1));
                break;
            case 2:
                this.setTabSelected(view.findViewById(R.id.selected_2), (TextView)view.findViewById(R.id.tv_select_2), view.findViewById(R.id.layout_select_2));
                break;
            case 3:
                this.setTabSelected(view.findViewById(R.id.selected_3), (TextView)view.findViewById(R.id.tv_select_3), view.findViewById(R.id.layout_select_3));
                break;
            case 4:
                this.setTabSelected(view.findViewById(R.id.selected_4), (TextView)view.findViewById(R.id.tv_select_4), view.findViewById(R.id.layout_select_4));
                break;
            case 5:
                this.setTabSelected(view.findViewById(R.id.selected_6), (TextView)view.findViewById(R.id.tv_select_6), view.findViewById(R.id.layout_select_6));
                break;
            default:
                break;
        }
    }

    /**
     * Only applies the selected styling: the line drawable, the checked text color and the
     * container background. Nothing here resets an entry that was selected earlier.
     */
    private void setTabSelected(View line, TextView title, View container) {
        line.setBackgroundResource(R.drawable.health_fatigue_motitor_check);
        title.setTextColor(this.getResources().getColor(R.color.bottom_grade_checked));
        container.setBackgroundResource(R.color.bottom_btn_auth_unclickble);
    }

    private void showScreenPopup() {
        // Builds a popup 200dp high over a grey background dimmed to 0.4, which the user can close
        // by touching outside it. When the popup passes its content view to onItemClick, the
        // current filter is highlighted and each category gets a listener. Each listener sets
        // filterType, dismisses the popup, and filters loadedTasks by that category's key.
        this.screenPopup = ClickableItem.create().setContentView(this.context, R.layout.layout_watch_behavior_hall_screen).setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.4f).setDimColor(Color.GRAY).setHeight((int)DensityUtil2.dp2px(this.requireActivity(), 200.0f)).setOnItemClickListener(new ClickableItem.OnItemClickListener(){

            @Override
            public void onItemClick(View view, final ClickableItem item) {
                TaskHallFragment.this.updateTabSelection(view);
                view.findViewById(R.id.layout_select_1).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // filterType is set before dismiss, so the popup rebuilt on dismissal
                        // already sees the new choice.
                        TaskHallFragment.this.filterType = 1;
                        screenPopup.dismiss();
                        TaskHallFragment.this.filterTasks(new BaseVPInfo(TaskHallFragment.this.context, "outhome"), TaskHallFragment.this.loadedTasks);
                    }
                });
                view.findViewById(R.id.layout_select_2).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        TaskHallFragment.this.filterType = 2;
                        screenPopup.dismiss();
                        TaskHallFragment.this.filterTasks(new BaseVPInfo(TaskHallFragment.this.context, "sport"), TaskHallFragment.this.loadedTasks);
                    }
                });
                view.findViewById(R.id.layout_select_3).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        TaskHallFragment.this.filterType = 3;
                        screenPopup.dismiss();
                        TaskHallFragment.this.filterTasks(new BaseVPInfo(TaskHallFragment.this.context, "behavior"), TaskHallFragment.this.loadedTasks);
                    }
                });
                view.findViewById(R.id.layout_select_4).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        TaskHallFragment.this.filterType = 4;
                        screenPopup.dismiss();
                        TaskHallFragment.this.filterTasks(new BaseVPInfo(TaskHallFragment.this.context, "hot"), TaskHallFragment.this.loadedTasks);
                    }
                });
                view.findViewById(R.id.layout_select_6).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        TaskHallFragment.this.filterType = 5;
                        screenPopup.dismiss();
                        TaskHallFragment.this.filterTasks(new BaseVPInfo(TaskHallFragment.this.context, "all"), TaskHallFragment.this.loadedTasks);
                    }
                });
            }
        }).apply();
        this.screenPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                // rebuild the popup so its selection matches the current filter
                TaskHallFragment.this.showScreenPopup();
            }
        });
    }

    @OnClick(R.id.iv_task_hall_screen)
    public void screenTaskHallAction() {
        // screenPopup is assigned by showScreenPopup, which runs at the end of onActivityCreated
        // and again after every dismissal.
        this.screenPopup.showAtAnchorView(this.mIvTaskHallScreen, 0, 1, 0, 0);
    }

    @Override
    public void requestTaskList(HaviorRequestInfo requestInfo) {
        this.presenter.requestTaskList(requestInfo);
    }

    @Override
    public void onTaskListResult(TaskListInfo taskListInfo) {
        // A null response or a null list is ignored, leaving both task lists as they were.
        if (taskListInfo != null && taskListInfo.getList() != null) {
            LogUtil.e("taskList:" + taskListInfo.getList().size() + ":" + new Gson().toJson(taskListInfo));
            // Only a response with code 0 is stored, keyed by watch eid, for the next
            // onActivityCreated to load. Responses with other codes are still parsed and shown.
            if (taskListInfo.getCode() == 0) {
                this.app.setValue("task_hall_network_sp_data" + this.watchData.getEid(), new Gson().toJson(taskListInfo));
            }
            // Fills loadedTasks from this response before the shown list is rebuilt.
            BehaviorTaskUtils.loadTaskList(taskListInfo, this.loadedTasks, false, this.context);
            // Reapplies the current filter, or replaces the shown list with the full loaded set.
            if (this.filterType != 5) {
                this.filterTasks(new BaseVPInfo(this.context, this.filterKey()), this.loadedTasks);
                return;
            }
            this.displayedTasks.clear();
            this.displayedTasks.addAll(this.loadedTasks);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps filterType back to the category key the popup listeners use. For example, 3 gives
     * behavior, while 5 or any unknown value gives all.
     */
    private String filterKey() {
        switch (this.filterType) {
            case 1:
                return "outhome";
            case 2:
                return "sport";
            case 3:
                return "behavior";
            case 4:
                return "hot";
            default:
                return "all";
        }
    }

    @Override
    public void loadCachedTaskList(HaviorRequestInfo requestInfo) {
        this.presenter.loadCachedTaskList(requestInfo);
    }

    @Override
    public void filterTasks(BaseVPInfo baseVPInfo, List tasks) {
        // Both the popup listeners and onTaskListResult filter through this method.
        this.presenter.filterTasks(baseVPInfo, tasks);
    }

    @Override
    public void onTasksFiltered(List tasks) {
        // An empty result still clears the list after the toast, so the screen shows no tasks
        // instead of the previous ones.
        if (tasks.size() == 0) {
            ToastUtil2.showToast(this.context, this.context.getString(R.string.watch_behavior_no_task_info), Toast.LENGTH_SHORT);
        }
        this.displayedTasks.clear();
        this.displayedTasks.addAll(tasks);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCachedTaskListResult(TaskListInfo freshTaskInfo) {
        // Fills loadedTasks from the cached response and copies all of it into the shown list,
        // whatever filterType is.
        BehaviorTaskUtils.loadTaskList(freshTaskInfo, this.loadedTasks, false, this.context);
        this.displayedTasks.clear();
        this.displayedTasks.addAll(this.loadedTasks);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initData();
        this.initRecyclerView();
        // Reads this watch's last stored response, or the given default when none is stored, and
        // loads it before any network reply arrives.
        String cachedData = this.app.getStringValue("task_hall_network_sp_data" + this.watchData.getEid(), "");
        this.loadCachedTaskList(new HaviorRequestInfo(cachedData, null, null));
        // Nothing is requested without a net service. Otherwise fetchInstalledApps runs first, and
        // the task list is requested whether it succeeds or fails.
        if (this.app.getNetService() != null) {
            WatchAppManager.getInstance(this.context).fetchInstalledApps(this.app.getCurUser().getFocusWatch().getEid(), this.app, new AppStoreUtils.OperationCallback(){

                @Override
                public void onFail(String reason) {
                    TaskHallFragment.this.requestTaskList(new HaviorRequestInfo(TaskHallFragment.this.watchData.getEid(), TaskHallFragment.this.app.getNetService().sessionId, TaskHallFragment.this.app.getToken()));
                }

                @Override
                public void onSuccess(String msg) {
                    TaskHallFragment.this.requestTaskList(new HaviorRequestInfo(TaskHallFragment.this.watchData.getEid(), TaskHallFragment.this.app.getNetService().sessionId, TaskHallFragment.this.app.getToken()));
                }
            });
        }
        // Called last, because the popup needs context, which initData sets, and
        // requireActivity().
        this.showScreenPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so keep these two calls together.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_hall, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(TaskDetailInfo info) {
        LogUtil.e("WAppAmwayFragment:" + info.getOptype());
        if (this.app.getNetService() != null) {
            this.requestTaskList(new HaviorRequestInfo(this.watchData.getEid(), this.app.getNetService().sessionId, this.app.getToken()));
        }
    }

}
