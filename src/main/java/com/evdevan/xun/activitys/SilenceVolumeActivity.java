package com.evdevan.xun.activitys;

import com.evdevan.xun.personcenter.RefuseDisturbForClass.SchoolRefuseV3Activity;

/**
 * The watch's class-time silence ("setting_watch_silence") for watches whose silence type is neither the class
 * schedule screen's (1) nor focus time (2, 3): the third version of the class-time screen, SchoolRefuseV3Activity,
 * which nothing else opens.
 */
public class SilenceVolumeActivity extends SchoolRefuseV3Activity {
}
