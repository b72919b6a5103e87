/*
 * Shows a health summary screen for the focused watch. It has an activity ring for steps, movement
 * and exercise, the latest sports record and report, and cards for heart rate, oxygen, sight,
 * brain fatigue, pressure and mood, each opening its own screen on tap. onCreate builds the view
 * model, and setupViews then registers LiveData observers that turn its string values into text,
 * ring progress and visibility, with "--" standing for no data. The cloud authorisation result
 * decides whether the view model's fetchSnapshot is called. A SloganHandler reposts itself every
 * ten seconds between onResume and onPause to show a random tip.
 */
package com.evdevan.xun.healthV3.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.brain.BrainMainActivity;
import com.evdevan.xun.healthV3.emotion.EmotionMainActivity;
import com.evdevan.xun.healthV3.heartrate.HeartRateMainActivity;
import com.evdevan.xun.healthV3.oxygen.OxygenMainActivity;
import com.evdevan.xun.healthV3.pressure.PressureMainActivity;
import com.evdevan.xun.healthV3.settings.SettingMainActivity;
import com.evdevan.xun.healthV3.sight.SightMainActivity;
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryViewModel;
import com.evdevan.xun.sportsV3.activitys.SportReportEntryActivity;
import com.evdevan.xun.sportsV3.activitys.SportsRecordActivity;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CircleBarView;
import com.evdevan.xun.views.ScrollingTextView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class HealthSummaryActivity extends NormalAppCompatActivity {
    /**
     * Set in onCreate before setupViews, because setupViews reads the focused watch and its device
     * config through it.
     */
    private BralalorApp app;
    /**
     * Obtained through ViewModelProvider, so it outlives configuration changes of this Activity;
     * every observer in setupViews and the auth callback in onCreate work on this one instance.
     */
    private HealthSummaryViewModel viewModel;
    private ScrollingTextView sloganView;
    /**
     * 0 selects the boy figure and any other value the girl figure; setupViews reads it from the
     * focused watch, and after that only the switch button flips it.
     */
    private int sex = 0;
    /**
     * Created in onCreate after setupViews, started by onResume and emptied by onPause; its loop
     * calls refreshSlogan, which writes to sloganView.
     */
    private SloganHandler sloganHandler;

    /**
     * Turns a compact yyyyMMdd string into yyyy/MM/dd using two formatters in the default locale.
     * A string that does not parse makes it throw a RuntimeException wrapping the ParseException,
     * which is not caught on the observer path, so callers must filter out "--" first.
     */
    private String toSlashDate(String date) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat targetSdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            Date d = sdf.parse(date);
            result = targetSdf.format(d);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Builds a yyyy/MM/dd date from a Unix time string. A string of exactly ten characters is
     * treated as seconds and padded to milliseconds, so 1234567890 becomes 1234567890000 before
     * TimeUtil.unixTimeToDate. Strings of any other length are passed on unchanged.
     */
    private String unixTimeToSlashDate(String unixTime) {
        if (unixTime.length() == 10) {
            unixTime += "000";
        }
        Date date = TimeUtil.unixTimeToDate(unixTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Maps fatigue levels 0 to 3 onto the four level strings. Any other value, negative or above
     * 3, yields the literal "--", so an unexpected level looks like missing data.
     */
    private String getLevelLabel(int level) {
        switch (level) {
            case 0:
                return getString(R.string.level_normal);
            case 1:
                return getString(R.string.level_light);
            case 2:
                return getString(R.string.level_middle);
            case 3:
                return getString(R.string.level_severe);
            default:
                return "--";
        }
    }

    /**
     * Only moods 2, 3 and 4 have their own icon. Mood 1 and every other value get the plain
     * circle, the same icon shown when there is no data, even though getMoodText gives mood 1 its
     * own text.
     */
    private int getMoodIconRes(int moodValue) {
        switch (moodValue) {
            case 2:
                return R.drawable.icon_mood_peace;
            case 3:
                return R.drawable.icon_mood_nervous;
            case 4:
                return R.drawable.icon_mood_low;
            default:
                return R.drawable.icon_mood_circle;
        }
    }

    /**
     * Mood 1 to 4 map to their texts. Any other number gives an empty string rather than "--",
     * which blanks the value view.
     */
    private String getMoodText(int moodValue) {
        switch (moodValue) {
            case 1:
                return getString(R.string.health_mood_happy);
            case 2:
                return getString(R.string.health_mood_peace);
            case 3:
                return getString(R.string.health_mood_nervous);
            case 4:
                return getString(R.string.health_mood_low);
            default:
                return "";
        }
    }

    /**
     * Checks the thresholds from the top down, so each branch covers a band: 80 and above strong,
     * 60 to 79 middle, 30 to 59 suitable, and anything below 30, including negatives, relaxed. For
     * example, 65 fails the first test and stops at the middle text.
     */
    private String getPressureText(int pressureValue) {
        if (pressureValue >= 80) {
            return getString(R.string.health_pressure_strong);
        } else if (pressureValue >= 60) {
            return getString(R.string.health_pressure_middle);
        } else if (pressureValue >= 30) {
            return getString(R.string.health_pressure_suitable);
        } else {
            return getString(R.string.health_pressure_relex);
        }
    }

    /**
     * Unlike getLevelLabel, there is no "--" fallback: every value other than 0, 1 or 2 falls
     * through to the severe label. A level of 5 therefore reads as severe here but as "--" in
     * getLevelLabel.
     */
    private String getLevelLabelOrSevere(int level) {
        if (level == 0) {
            return getString(R.string.level_normal);
        } else if (level == 1) {
            return getString(R.string.level_light);
        } else if (level == 2) {
            return getString(R.string.level_middle);
        }
        return getString(R.string.level_severe);
    }

    /**
     * Looks up every view and registers one observer per LiveData, so it must run after
     * setContentView and after app and viewModel are set. The String observers call equals on the
     * value and parse it with parseFloat or parseInt, so each relies on the view model posting
     * either "--" or a number; a null or other text would throw.
     */
    private void setupViews() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept in a field rather than a local, because refreshSlogan writes to it long after this
        // method returns.
        sloganView = findViewById(R.id.st_slogan);
        ConstraintLayout lyRing = findViewById(R.id.ly_ring);
        lyRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, HealthSummaryDayActivity.class);
                startActivity(intent);
            }
        });
        CircleBarView cvStep = findViewById(R.id.cv_step);
        CircleBarView cvMotion = findViewById(R.id.cv_motion);
        CircleBarView cvPractice = findViewById(R.id.cv_practice);
        TextView tvStep = findViewById(R.id.tv_step);
        TextView tvMotion = findViewById(R.id.tv_motion);
        TextView tvPractice = findViewById(R.id.tv_practice);
        // Updates only the step text. The step ring is recomputed in the target observer below, so
        // a new step count alone does not move the ring until the target emits.
        viewModel.getSteps().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvStep.setText(value);
            }
        });
        viewModel.getTarget().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // No target yet falls back to 8000 steps, so the division below never uses a
                // parsed "--".
                if (value.equals("--")) {
                    value = "8000";
                }
                float target = Float.parseFloat(value);
                // Reads the current step value directly instead of waiting for its own observer; a
                // null or "--" count counts as zero steps.
                value = viewModel.getSteps().getValue();
                float steps = 0f;
                if (value != null && !value.equals("--")) {
                    steps = Float.parseFloat(value);
                }
                // Percentage of the target: 4000 steps against 8000 gives 50. Steps above the
                // target give more than 100, and a target of "0" would give infinity or NaN.
                float ratio = (steps * 1.0f / target) * 100;
                cvStep.setProgressNum(ratio);
            }
        });
        viewModel.getMovement().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvMotion.setText(value);
                float movement = 0f;
                if (!value.equals("--")) {
                    movement = Float.parseFloat(value);
                }
                // The movement ring is measured against a fixed 12, so a movement of 6 gives 50
                // percent.
                float target = Float.parseFloat("12");
                float ratio = (movement * 1.0f / target) * 100;
                cvMotion.setProgressNum(ratio);
            }
        });

        viewModel.getExercise().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvPractice.setText(value);
                float practice = 0f;
                if(!value.equals("--")) {
                    practice = Float.parseFloat(value);
                }
                // The exercise ring uses a fixed target of 30, so 15 gives 50 percent and 45 gives
                // 150.
                float target = Float.parseFloat("30");
                float ratio = (practice * 1.0f / target) * 100;
                cvPractice.setProgressNum(ratio);
            }
        });
        ImageView ivFigure = findViewById(R.id.iv_figure);
        ImageView ivFigureSwitch = findViewById(R.id.iv_figure_switch);
        // Starts from the focused watch's stored sex, so this lookup assumes the current user has
        // a focused watch.
        sex = app.getCurUser().getFocusWatch().getSex();
        int resId = (sex == 0) ? R.drawable.health_summary_figure_boy
                : R.drawable.health_summary_figure_girl;
        ivFigure.setImageResource(resId);
        ivFigureSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and swaps the image. It changes only this field and the
                // picture, with nothing written back to the watch data.
                sex = (sex == 0) ? 1 : 0;
                int newResId = (sex == 0) ? R.drawable.health_summary_figure_boy
                        : R.drawable.health_summary_figure_girl;
                ivFigure.setImageResource(newResId);
            }
        });
        ivFigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ConstraintLayout lySportRecord = findViewById(R.id.ly_sport_record);
        lySportRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, SportsRecordActivity.class);
                startActivity(intent);
            }
        });
        TextView tvSportRecordTime = findViewById(R.id.tv_sport_record_time);
        TextView tvSportRecordValue = findViewById(R.id.tv_sport_record_value);
        TextView tvSportRecordUnit = findViewById(R.id.tv_sport_record_unit);
        // This observer sets the no-data text whatever value it receives; the sports value, posted
        // after the flag, then replaces it when there is a record.
        viewModel.getSportsRecordFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                tvSportRecordValue.setText(getString(R.string.health_summary_sport_record_nodata));
            }
        });
        viewModel.getSportsTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Sports record times arrive as yyyyMMdd and go through toSlashDate, while the
                // health cards below use Unix times and unixTimeToSlashDate.
                if (!value.equals("--")) {
                    value = toSlashDate(value);
                }
                tvSportRecordTime.setText(value);
            }
        });
        viewModel.getSportsType().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // The type code picks the unit text: "1" minutes, "2" kilometres, "3" the
                // rope-jump unit. Any other code, "--" included, clears the unit.
                if(value.equals("1")) {
                    tvSportRecordUnit.setText(getString(R.string.unit_minute_single));
                } else if(value.equals("2")) {
                    tvSportRecordUnit.setText(getString(R.string.unit_kilometer));
                } else if(value.equals("3")) {
                    tvSportRecordUnit.setText(getString(R.string.sport_rope_jump_unit));
                } else {
                    tvSportRecordUnit.setText("");
                }
            }
        });
        viewModel.getSportsValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvSportRecordValue.setText(value);
            }
        });

        ConstraintLayout lySportReport = findViewById(R.id.ly_sport_report);
        lySportReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, SportReportEntryActivity.class);
                startActivity(intent);
            }
        });
        TextView tvSportReportValue = findViewById(R.id.tv_sport_report_value);
        // This observer writes tvSportReportValue, and the report time observer writes it only
        // while no report is flagged. The Boolean is unboxed, so a null value throws.
        viewModel.getReportFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if(value == true) {
                    tvSportReportValue.setText("");
                } else {
                    tvSportReportValue.setText(getString(R.string.health_summary_sport_report_nodata));
                }
            }
        });
        viewModel.getReportTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!Boolean.TRUE.equals(viewModel.getReportFlag().getValue())) {
                    tvSportReportValue.setText(getString(R.string.health_summary_sport_report_nodata));
                }
            }
        });

        ImageView ivHealthSetting = findViewById(R.id.iv_health_setting);
        ivHealthSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, SettingMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lyHeartRate = findViewById(R.id.ly_heartRate);
        lyHeartRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, HeartRateMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lyHeartRateNodata = findViewById(R.id.ly_heartRate_nodata);
        ConstraintLayout lyHeartRateData = findViewById(R.id.ly_heartRate_data);
        TextView tvHeartRateDataValue = findViewById(R.id.tv_heartRate_data_value);
        TextView tvHeartRateDataTime = findViewById(R.id.tv_heartRate_data_time);
        // Each card uses this flag pattern: true shows the data layout and hides the no-data
        // layout, and false does the reverse, so one of the pair is visible once a value arrives.
        // A null flag would throw when unboxed.
        viewModel.getHeartFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                lyHeartRateNodata.setVisibility(value ? View.GONE : View.VISIBLE);
                lyHeartRateData.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getHeartRate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvHeartRateDataValue.setText(value);
            }
        });
        viewModel.getHeartTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // "--" is shown as is; any other value is treated as a Unix time and formatted to
                // a date.
                if (!value.equals("--")) {
                    value = unixTimeToSlashDate(value);
                }
                tvHeartRateDataTime.setText(value);
            }
        });
        ConstraintLayout lyOxy = findViewById(R.id.ly_oxy);
        lyOxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, OxygenMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lyOxyNodata = findViewById(R.id.ly_oxy_nodata);
        ConstraintLayout lyOxyData = findViewById(R.id.ly_oxy_data);
        TextView tvOxyDataValue = findViewById(R.id.tv_oxy_data_value);
        TextView tvOxyDataStatus = findViewById(R.id.tv_oxy_data_status);
        TextView tvOxyDataTime = findViewById(R.id.tv_oxy_data_time);
        viewModel.getOxygenFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                lyOxyNodata.setVisibility(value ? View.GONE : View.VISIBLE);
                lyOxyData.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getOxygenValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvOxyDataValue.setText(value);
                // The status label comes from getOxygenLabel. Because the value is parsed with
                // parseInt, a decimal reading such as "97.5" would throw here, while "--" leaves
                // the status blank.
                String text = value.equals("--") ? "" : getOxygenLabel(Integer.parseInt(value));
                tvOxyDataStatus.setText(text);
            }
        });
        viewModel.getOxygenTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!value.equals("--")) {
                    value = unixTimeToSlashDate(value);
                }
                tvOxyDataTime.setText(value);

            }
        });
        ConstraintLayout lySight = findViewById(R.id.ly_sight);
        lySight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, SightMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lySightNoData = findViewById(R.id.ly_sight_nodata);
        ConstraintLayout lySightData = findViewById(R.id.ly_sight_data);
        TextView tvSightDataValue = findViewById(R.id.tv_sight_data_value);
        TextView tvSightDataTime = findViewById(R.id.tv_sight_data_time);
        viewModel.getVisualFatigueFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                lySightNoData.setVisibility(value ? View.GONE : View.VISIBLE);
                lySightData.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getVisualFatigueLevel().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                String text = value;
                if (!value.equals("--")) {
                    // Sight uses getLevelLabelOrSevere, so any level above 2 is labelled severe.
                    text = getLevelLabelOrSevere(Integer.parseInt(value));
                }
                tvSightDataValue.setText(text);
            }
        });
        viewModel.getVisualFatigueTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!value.equals("--")) {
                    value = unixTimeToSlashDate(value);
                }
                tvSightDataTime.setText(value);
            }
        });
        ConstraintLayout lyBrain = findViewById(R.id.ly_brain);
        lyBrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, BrainMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lyBrainNodata = findViewById(R.id.ly_brain_nodata);
        ConstraintLayout lyBrainData = findViewById(R.id.ly_brain_data);
        TextView tvBrainDataValue = findViewById(R.id.tv_brain_data_value);
        TextView tvBrainDataTime = findViewById(R.id.tv_brain_data_time);
        viewModel.getBrainFatigueFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                lyBrainNodata.setVisibility(value ? View.GONE : View.VISIBLE);
                lyBrainData.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getBrainFatigueLevel().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {

                String text = value;
                // Brain fatigue uses getLevelLabel, so a level outside 0 to 3 shows "--" rather
                // than severe.
                if (!value.equals("--")) {
                    int level = Integer.parseInt(value);
                    text = getLevelLabel(level);
                }
                tvBrainDataValue.setText(text);
            }
        });
        viewModel.getBrainFatigueTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!value.equals("--")) {
                    value = unixTimeToSlashDate(value);
                }
                tvBrainDataTime.setText(value);
            }
        });
        ConstraintLayout lyPressure = findViewById(R.id.ly_pressure);
        lyPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, PressureMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lyPressureNodata = findViewById(R.id.ly_pressure_nodata);
        ConstraintLayout llPressureData = findViewById(R.id.ly_pressure_data);
        TextView tvPressureDataValue = findViewById(R.id.tv_pressure_data_value);
        TextView tvPressureDataUnit = findViewById(R.id.tv_pressure_data_unit);
        TextView tvPressureDataTime = findViewById(R.id.tv_pressure_data_time);
        viewModel.getPressureFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                lyPressureNodata.setVisibility(value ? View.GONE : View.VISIBLE);
                llPressureData.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getPressureValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tvPressureDataValue.setText(value);
                // Shows the raw number in the value view and the band text from getPressureText in
                // the unit view; "--" clears the band text.
                value = value.equals("--") ? "" : getPressureText(Integer.parseInt(value));
                tvPressureDataUnit.setText(value);
            }
        });
        viewModel.getPressureTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!value.equals("--")) {
                    value = unixTimeToSlashDate(value);
                }
                tvPressureDataTime.setText(value);
            }
        });
        ConstraintLayout lyMood = findViewById(R.id.ly_mood);
        lyMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthSummaryActivity.this, EmotionMainActivity.class);
                startActivity(intent);
            }
        });
        ConstraintLayout lyMoodNodata = findViewById(R.id.ly_mood_nodata);
        ConstraintLayout lyMoodData = findViewById(R.id.ly_mood_data);
        TextView tvMoodDataValue = findViewById(R.id.tv_mood_data_value);
        TextView tvMoodDataTime = findViewById(R.id.tv_mood_data_time);
        ImageView ivMoodData = findViewById(R.id.iv_mood_img);
        viewModel.getEmotionFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                lyMoodNodata.setVisibility(value ? View.GONE : View.VISIBLE);
                lyMoodData.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getEmotionValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // The text and the icon are chosen separately. "--" shows "--" with the circle
                // icon, and a number goes through getMoodText and getMoodIconRes.
                String levelTip = value.equals("--") ? value : getMoodText(Integer.parseInt(value));
                tvMoodDataValue.setText(levelTip);
                int iconRes = value.equals("--") ? R.drawable.icon_mood_circle : getMoodIconRes(Integer.parseInt(value));
                ivMoodData.setImageResource(iconRes);
            }
        });
        viewModel.getEmotionTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!value.equals("--")) {
                    value = unixTimeToSlashDate(value);
                }
                tvMoodDataTime.setText(value);
            }
        });
        Group groupheartRate = findViewById(R.id.group_heartrate_funs);
        WatchData watchData = app.getCurUser().getFocusWatch();
        // The whole heart-rate function group is hidden when the device config for this watch's
        // type, version and serial number has the health v2 heart-rate switch set, and shown
        // otherwise.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn())
                .getSwitch_health_v2_heartrate()) {
            groupheartRate.setVisibility(View.GONE);
        } else {
            groupheartRate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one tip at random. nextInt(19) returns 0..18, so num falls in 1..19. tip starts as
     * tip1 so that it always holds text.
     */
    private void refreshSlogan() {
        int num = new Random().nextInt(19) + 1;
        String tip = getString(R.string.health_slogan_tip1);
        switch (num) {
            case 1:
                tip = getString(R.string.health_slogan_tip1);
                break;
            case 2:
                tip = getString(R.string.health_slogan_tip2);
                break;
            case 3:
                tip = getString(R.string.health_slogan_tip3);
                break;
            case 4:
                tip = getString(R.string.health_slogan_tip4);
                break;
            case 5:
                tip = getString(R.string.health_slogan_tip5);
                break;
            case 6:
                tip = getString(R.string.health_slogan_tip6);
                break;
            case 7:
                tip = getString(R.string.health_slogan_tip7);
                break;
            case 8:
                tip = getString(R.string.health_slogan_tip8);
                break;
            case 9:
                tip = getString(R.string.health_slogan_tip9);
                break;
            case 10:
                tip = getString(R.string.health_slogan_tip10);
                break;
            case 11:
                tip = getString(R.string.health_slogan_tip11);
                break;
            case 12:
                tip = getString(R.string.health_slogan_tip12);
                break;
            case 13:
                tip = getString(R.string.health_slogan_tip13);
                break;
            case 14:
                tip = getString(R.string.health_slogan_tip14);
                break;
            case 15:
                tip = getString(R.string.health_slogan_tip15);
                break;
            case 16:
                tip = getString(R.string.health_slogan_tip16);
                break;
            case 17:
                tip = getString(R.string.health_slogan_tip17);
                break;
            case 18:
                tip = getString(R.string.health_slogan_tip18);
                break;
            case 19:
                tip = getString(R.string.health_slogan_tip19);
                break;
        }
        // Copied into a new local because tip is reassigned in the switch, so it is not
        // effectively final and the anonymous Runnable cannot capture it.
        String tipText = tip;
        // When called from SloganHandler on the main looper, runOnUiThread runs the Runnable at
        // once; from another thread it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sloganView.setText(tipText);
            }
        });
    }


    /**
     * Bands the value as 95 and above normal, 90 to 94 low, and anything below 90 severe; for
     * example, 92 fails the first test and matches the second.
     */
    public String getOxygenLabel(int age) {
        if (age >= 95) {
            return getString(R.string.health_report_oxy_normal); // 正常
        } else if (age >= 90 && age < 95) {
            return getString(R.string.health_report_oxy_light); // 偏低
        } else {
            return getString(R.string.health_report_oxy_severe); // 过低
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, whose findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_health_summary);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.health_summary_title_color));
        app = (BralalorApp) getApplication();
        viewModel = new ViewModelProvider(this).get(HealthSummaryViewModel.class);
        // Runs before the handler is created and before the auth request, so every observer is in
        // place when fetchSnapshot later fills the LiveData.
        setupViews();
        sloganHandler = new SloganHandler(this);
        // An authority type of "2" selects the sport check. Any other value, null included since
        // Objects.equals accepts null, selects the heart-protection check.
        boolean isHeartRate = !Objects.equals(app.getCurWatchConfigData().getHealth_v2_authority_type(), "2");
        String authType = isHeartRate?"protection":"sport";
        // The callback ignores resultCode and resultDescription and then reads the stored
        // authorisation through isHeartProtectionAuthorised or isSportAuthorised, so it relies on
        // getAuthResultFromCloud having updated that state first.
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),
                authType, app, new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int resultCode, String resultDescription) {
                        // flag is true when the selected authorisation is missing.
                        boolean flag = isHeartRate?
                                !PersonalAuth.isHeartProtectionAuthorised(app, app.getCurUser().getFocusWatch().getEid()):
                                !PersonalAuth.isSportAuthorised(app, app.getCurUser().getFocusWatch().getEid());
                        if (flag) {
                            // Only an admin of the focused watch is offered a dialog that can
                            // grant access; in that dialog, choice 1 fetches the snapshot and any
                            // other choice closes the screen.
                            if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                                if(isHeartRate) {
                                    PersonalAuth.showHeartProtectionAuthorisedDialog(HealthSummaryActivity.this, app, app.getCurUser().getEid(),
                                                    app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            if (which == 1) {
                                                                viewModel.fetchSnapshot(app, app.getCurUser().getFocusWatch().getEid());
                                                            } else {
                                                                finish();
                                                            }
                                                        }
                                                    });
                                } else {
                                    PersonalAuth.showSportAuthorisedDialog(HealthSummaryActivity.this, app, app.getCurUser().getEid(),
                                                    app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            if (which == 1) {
                                                                viewModel.fetchSnapshot(app, app.getCurUser().getFocusWatch().getEid());
                                                            } else {
                                                                finish();
                                                            }
                                                        }
                                                    });
                                }
                            } else {
                                // A non-admin only sees an informational dialog; this branch never
                                // calls fetchSnapshot, so the cards keep whatever the LiveData
                                // already holds.
                                if (isHeartRate) {
                                    PersonalAuth.showHeartProtectionAuthorisedNotAdminDialog(HealthSummaryActivity.this, app);
                                } else {
                                    PersonalAuth.showSportAuthorisedNotAdminDialog(HealthSummaryActivity.this, app);
                                }
                            }
                        } else {
                            // Already authorised, so the snapshot is fetched without any dialog.
                            viewModel.fetchSnapshot(app, app.getCurUser().getFocusWatch().getEid());
                        }
                    }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // sloganHandler is created in onCreate, which always runs before onPause; the null check
        // only guards against it not being built.
        if (sloganHandler != null) {
            // Queued messages are removed here, and onResume starts the loop again.
            sloganHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sloganHandler != null) {
            // Sends the first message with no delay, so a slogan shows as soon as the screen
            // resumes; handleMessage then keeps the loop going.
            sloganHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Static, with only a weak reference to the Activity, so queued messages do not keep the
     * screen in memory. Once the Activity is collected, the next message returns without reposting
     * and the loop ends.
     */
    private static class SloganHandler extends Handler {
        private WeakReference activityRef;
        public SloganHandler(HealthSummaryActivity healthSummaryActivity) {
            this.activityRef = new WeakReference(healthSummaryActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            HealthSummaryActivity activity = (HealthSummaryActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Only message 100 is handled. Each one refreshes the slogan and queues the next for
            // 10 × 1000 = 10000 ms, so exactly one message is pending while the loop runs.
            if (msg.what == 100) {
                activity.refreshSlogan();
                sendEmptyMessageDelayed(100, 10*1000);
            }
        }
    }
}
