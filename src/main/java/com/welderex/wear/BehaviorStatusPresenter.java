package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;

/**
 * Asks the cloud for the watch's task statistics; the reply's code tells whether the feature can
 * be used ("0") and goes back to the screen in mInfo1.
 */
public class BehaviorStatusPresenter implements BehaviorStatusContract {
    private final BehaviorStatusContract screen;

    public BehaviorStatusPresenter(BehaviorStatusContract screen) {
        this.screen = screen;
    }

    @Override
    public void queryBehaviorStatus(final BaseVPInfo info) {
        new CloudApiClient.Builder().build().getTaskStatCloudInfo(info.getmInfo1(), info.getmInfo2(), info.getmInfo3(), new ResponseCallback() {
            @Override
            public void onResult(Object response) {
                BehaviorStatInfo stat = (BehaviorStatInfo) response;
                onBehaviorStatusResult(new BaseVPInfo(info.getmContext(), String.valueOf(stat.getCode())));
            }
        }, null);
    }

    @Override
    public void onBehaviorStatusResult(BaseVPInfo info) {
        screen.onBehaviorStatusResult(info);
    }
}
