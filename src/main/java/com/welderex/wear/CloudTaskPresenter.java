/*
 * Shows confirmation dialogs for the delete and add actions and sends the matching CloudApiClient
 * request only when the right-hand button is pressed, while the rank request is sent at once
 * without a dialog. Each request callback logs the response code and hands the result to one of
 * the three onXxxResult methods, which pass it unchanged to the TaskDetailView given to the
 * constructor. The class itself implements TaskDetailView, so it can stand where that view is
 * expected while wrapping another one. Every request uses a newly built client with
 * setTestMode(false) and the first three getmInfo values of the BaseVPInfo argument.
 */
package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankRequestInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class CloudTaskPresenter implements TaskDetailView {
    private final String tag = CloudTaskPresenter.class.getSimpleName();
    /**
     * Receives every result through the forwarders below; it is assigned only in the constructor.
     */
    private TaskDetailView view;

    public CloudTaskPresenter(TaskDetailView view) {
        this.view = view;
    }

    /**
     * The request callbacks call these forwarders rather than view directly, so all results reach
     * the wrapped view along one path.
     */
    public void onAddToTaskResult(CommonResponseInfo info) {
        view.onAddToTaskResult(info);
    }

    public void onCloudTaskRankResult(CloudTaskRankInfo info) {
        view.onCloudTaskRankResult(info);
    }

    public void onDeleteTaskResult(CommonResponseInfo info) {
        view.onDeleteTaskResult(info);
    }
    
    
    /**
     * The base argument supplies both the Context for strings and the dialog, and the values
     * passed to the client; taskDetailInfo must stay usable until the user confirms.
     */
    @Override
    public void deleteCloudTask(BaseVPInfo base, TaskDetailInfo taskDetailInfo) {
        Context context = base.getmContext();
        new MiCustomDialog.Builder(context)
                .setTitle(context.getString(R.string.watch_behavior_cloud_exit))
                .setTvContent(context.getString(R.string.watch_behavior_cloud_exit_subtitle, taskDetailInfo.getName()))
                .setRightText(context.getString(R.string.confirm))
                .setLeftText(context.getString(R.string.cancel))
                .setTouchOutsideCancel(false)
                .setTvIsCenter(true)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Object arg) {

                    }

                    // Only this button sends a request; the left button and item clicks do
                    // nothing.
                    @Override
                    public void onRightClick() {
                        CloudApiClient client = new CloudApiClient.Builder().setTestMode(false).build2();
                        // This changes the caller's taskDetailInfo object itself, so optype stays
                        // 2 on it after the request is sent.
                        taskDetailInfo.setOptype(2);
                        client.upTaskDetailByTaskInfo(taskDetailInfo,
                                        base.getmInfo1(),
                                        base.getmInfo2(),
                                        base.getmInfo3(),
                                        new ResponseCallback<CommonResponseInfo>() {
                                            @Override
                                            public void onResult(CommonResponseInfo result) {
                                                // The code is logged before forwarding; a null
                                                // result would throw here before the view is told.
                                                LogUtil.e(tag + ":" + result.getCode());
                                                onDeleteTaskResult(result);
                                            }
                                        }, new CommonResponseInfo(0));
                    }

                    @Override
                    public void onLeftClick() {

                    }
                }).create().show();
    }

    /**
     * Both the dialog text and the click handler depend on whether the task is an English daily
     * study with speed 0.
     */
    @Override
    public void addCloudTask(BaseVPInfo base, TaskDetailInfo taskDetailInfo) {
        Context context = base.getmContext();
        String content = null;
        String rightText = null;
        String leftText = null;
        boolean isEnglish = BehaviorTaskUtils.isEnglishDailyStudy(taskDetailInfo);
        // In that case the dialog uses different content and button labels from other string
        // resources instead of the task-name subtitle.
        if (isEnglish && taskDetailInfo.getSpeed() == 0) {
            content = context.getString(R.string.watch_behavior_set_ai_eng_first);
            rightText = context.getString(R.string.goto_permission_set);
            leftText = context.getString(R.string.health_monitor_fatigue_auth_dlg_refuse);
        } else {
            // The subtitle is formatted with the task name and base.getmInfo4().
            content = context.getString(R.string.watch_behavior_cloud_addto_subtitle, taskDetailInfo.getName(), base.getmInfo4());
            rightText = context.getString(R.string.confirm);
            leftText = context.getString(R.string.cancel);
        }
        new MiCustomDialog.Builder(context)
                .setTitle(context.getString(R.string.watch_behavior_cloud_addto))
                .setTvContent(content)
                .setRightText(rightText)
                .setLeftText(leftText)
                .setTouchOutsideCancel(false)
                .setTvIsCenter(true)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Object arg) {

                    }

                    @Override
                    public void onRightClick() {
                        // The condition is checked again at click time on the same object; when it
                        // holds, no request is sent and the view receives a CommonResponseInfo
                        // built locally with -1024 instead of a server result.
                        if (isEnglish && taskDetailInfo.getSpeed() == 0) {
                            onAddToTaskResult(new CommonResponseInfo(-1024));
                        } else {
                            // Otherwise the task state is sent by task id with the value 3.
                            new CloudApiClient.Builder().setTestMode(false).build2()
                                    .upTaskState(base.getmInfo1(), base.getmInfo2(), base.getmInfo3(),
                                            taskDetailInfo.getId(), 3, new ResponseCallback<CommonResponseInfo>() {
                                                @Override
                                                public void onResult(CommonResponseInfo result) {
                                                    LogUtil.e(tag + ":" + result.getCode());
                                                    onAddToTaskResult(result);
                                                }
                                            }, new CommonResponseInfo(0));
                        }
                    }

                    @Override
                    public void onLeftClick() {

                    }
                }).create().show();
    }

    /**
     * No dialog and no user step here: the request is sent as soon as this method is called.
     */
    @Override
    public void requestCloudTaskRank(BaseVPInfo base, CloudTaskRankRequestInfo requestInfo) {
        CloudApiClient client = new CloudApiClient.Builder().setTestMode(false).build2();
        // Four UserRankInfo entries with ranks 1 to 4 go into the CloudTaskRankInfo passed as the
        // last argument to getCloudTaskRankInfo; they are not used anywhere else here.
        ArrayList<CloudTaskRankInfo.UserRankInfo> infoArrayList = new ArrayList<>();
        infoArrayList.add(new CloudTaskRankInfo.UserRankInfo(1, "XXXXXXXXXX", "XX1", 99));
        infoArrayList.add(new CloudTaskRankInfo.UserRankInfo(2, "XXXXXXXXXX", "XX2", 89));
        infoArrayList.add(new CloudTaskRankInfo.UserRankInfo(3, "XXXXXXXXXX", "XX3", 79));
        infoArrayList.add(new CloudTaskRankInfo.UserRankInfo(4, "XXXXXXXXXX", "XX4", 74));
        client.getCloudTaskRankInfo(base.getmInfo1(), base.getmInfo2(), base.getmInfo3(),
                        requestInfo.getTaskId(), new ResponseCallback<CloudTaskRankInfo>() {
                            @Override
                            public void onResult(CloudTaskRankInfo result) {
                                LogUtil.e(tag + ":" + result.getCode());
                                onCloudTaskRankResult(result);
                            }
                        }, new CloudTaskRankInfo(0, 5, 6, "xxxxxxxx", "xxxxxxxx", infoArrayList));
    }
}
