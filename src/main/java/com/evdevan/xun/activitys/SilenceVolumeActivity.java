package com.evdevan.xun.activitys;

import com.evdevan.xun.WatchManage.activitys.RefuseClassDisturbActivity;

/**
 * The watch's silence periods ("setting_watch_silence") for watches whose silence type is neither the class
 * schedule (1) nor focus time (2, 3): the same periods screen RefuseClassDisturbActivity is.
 */
public class SilenceVolumeActivity extends RefuseClassDisturbActivity {
}
