package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankRequestInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;

/**
 * The cloud task detail screen and its presenter (CloudTaskPresenter) share these: the requests
 * (rank, add, delete) and their results.
 */
public interface TaskDetailView {
    void requestCloudTaskRank(BaseVPInfo baseVPInfo, CloudTaskRankRequestInfo requestInfo);

    void addCloudTask(BaseVPInfo baseVPInfo, TaskDetailInfo info);

    void deleteCloudTask(BaseVPInfo baseVPInfo, TaskDetailInfo info);

    void onAddToTaskResult(CommonResponseInfo info);

    void onCloudTaskRankResult(CloudTaskRankInfo info);

    void onDeleteTaskResult(CommonResponseInfo info);
}
