package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;

/**
 * The steps of correcting the watch's shown location or floor: ask which kind of correction
 * (checkRectifyMode), hand the chosen kind back (onRectifyModeResult, info1 "1" = location,
 * "0" = floor), and send the correction (submitRectifyInfo).
 */
public interface RectifyPresenter {

    void onRectifyModeResult(BaseVPInfo info);

    void submitRectifyInfo(BaseVPInfo info);

    void checkRectifyMode(BaseVPInfo info);
}
