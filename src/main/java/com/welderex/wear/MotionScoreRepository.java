package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.MotionScoreBean;

import java.util.List;

public interface MotionScoreRepository {


    /**
     * 上传运动评分
     *
     * @param motionScoreBean   运动评分
     */
    void uploadMotionScore(MotionScoreBean motionScoreBean);

    /** 获取运动评分
     *
     * @param teleNum   手表设备电话号
     * @param baseDate  基准日期
     */
    List<MotionScoreBean> queryMotionScores(String teleNum, String baseDate);

    /**
     * Takes the same telephone number and base date as queryMotionScores.
     */
    List<MotionScoreBean> queryMotionScoreHistory(String teleNum, String baseDate);
}
