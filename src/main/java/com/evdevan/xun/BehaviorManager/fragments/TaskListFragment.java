package com.evdevan.xun.BehaviorManager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.activitys.CloudTaskDetailActivity;
import com.evdevan.xun.BehaviorManager.activitys.LocalTaskDetailActivity;
import com.evdevan.xun.BehaviorManager.adapters.TaskListAdapter;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;
import com.google.gson.Gson;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.TaskListCallback2;
import com.welderex.wear.TaskPresenter;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of the behavior manager: the tasks of the focused watch, unfinished ones first.
 * The last answer is kept under "task_list_network_sp_data" + eid and shown until a new one comes.
 */
public class TaskListFragment extends Fragment implements TaskListCallback2 {
    private Context context;
    private BralalorApp app;
    private WatchData watchData;
    private TaskListAdapter adapter;
    private final List tasks = new ArrayList();
    private final TaskPresenter presenter = new TaskPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        context = getContext();
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().getFocusWatch();
        RecyclerView list = view.findViewById(R.id.task_list_data);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskListAdapter(context, tasks);
        list.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View v, int position) {
                TaskDetailInfo info = (TaskDetailInfo) tasks.get(position);
                Intent intent = new Intent(context, info.getType() == 0 ? LocalTaskDetailActivity.class : CloudTaskDetailActivity.class);
                intent.putExtra("task_detail_object", info);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        String cached = app.getStringValue("task_list_network_sp_data" + watchData.getEid(), "");
        if (!cached.isEmpty()) {
            presenter.onTaskListReceived(new HaviorRequestInfo(cached, null, null));
        }
        requestTaskList();
        return view;
    }

    private void requestTaskList() {
        if (app.getNetService() != null) {
            presenter.requestTaskList(new HaviorRequestInfo(watchData.getEid(), app.getNetService().sessionId, app.getToken()));
        }
    }

    @Override
    public void onTaskListReceived(TaskListInfo taskListInfo) {
        if (taskListInfo == null || getActivity() == null) {
            return;
        }
        if (taskListInfo.getCode() == 0) {
            app.setValue("task_list_network_sp_data" + watchData.getEid(), new Gson().toJson(taskListInfo));
        }
        BehaviorTaskUtils.loadTaskList(taskListInfo, tasks, true, getActivity());
        adapter.notifyDataSetChanged();
    }

    /** A task was added, changed or deleted: ask again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskDetailInfo info) {
        requestTaskList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
