package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;

/**
 * Whether the watch may use the behaviour-task feature. BehaviorManagerActivity implements it as
 * the screen, and BehaviorStatusPresenter implements it to run the query.
 */
public interface BehaviorStatusContract {
    /** info: eid, key, session (mInfo1..3). */
    void queryBehaviorStatus(BaseVPInfo info);

    /** info.mInfo1: "0" when the feature can be used. */
    void onBehaviorStatusResult(BaseVPInfo info);
}
