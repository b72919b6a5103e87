/*
 * Static helpers behind the behavior-task screens: encoding and decoding the five task attributes,
 * counting scheduled days, binding statistics and task data to views, filtering text input and
 * ordering task lists. Attributes travel as "KEY,value" strings or as five-slot "0"/"1" flag
 * arrays, and every slot index lines up with attrKeys, enableIcons and disableIcons. Schedule
 * logic reads a repeat kind ("one", "every", "week", "month") plus a repeat string, which
 * parseRepeatDays turns into Calendar day numbers that countMatchingDays and isRepeatToday test in
 * a GMT+8 calendar. The class keeps no mutable state of its own: callers pass in flag arrays and
 * lists that several methods change in place.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.google.gson.Gson;
import com.bralalor.client.R;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.circleprogress.CircleProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, and being abstract it cannot be instantiated directly.
 */
public abstract class BehaviorTaskUtils {
    /**
     * Prefix for the per-day log line written by countMatchingDays.
     */
    public static String TAG = "ji";

    /**
     * Counts calendar days from start to end, counting both ends. Both strings need at least eight
     * leading date characters, or substring throws.
     */
    public static int daysBetween(String start, String end) {
        // Keeps the first eight characters and pads them with nine zeros to a 17-character stamp,
        // so both ends fall at the start of their day and the time of day cannot change the
        // result.
        String startS = start.substring(0, 8) + "000000000";
        String endS = end.substring(0, 8) + "000000000";
        // Divides the difference by 24*3600 and adds 1, so equal start and end days give a
        // difference of 0 and a result of 1.
        return (int) TimeUtil.compareToDiffForTwoTime(startS, endS) / (24 * 3600) + 1;
    }

    /**
     * Decodes "KEY,value" entries into a five-slot array in attrKeys order. A null array gives all
     * zeros, and when a key repeats, the last entry wins.
     */
    public static int[] parseAttributes(String[] valueBs) {
        // Slots for keys that never appear stay 0.
        int[] attrs = {0, 0, 0, 0, 0};
        if (valueBs == null) {
            return attrs;
        }
        for (String v : valueBs) {
            // A malformed entry (no comma, or a non-numeric value) is logged and skipped, so one
            // bad entry does not stop the others.
            try {
                String[] seg = v.split(",");
                // Unknown or empty keys map to index 0, so such an entry overwrites the first
                // slot.
                int idx = attrIndex(seg[0]);
                attrs[idx] = Integer.parseInt(seg[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attrs;
    }

    /**
     * Checks whether a day number appears in a list built by parseRepeatDays. Each Integer is
     * unboxed for the comparison, so the list must not hold nulls.
     */
    private static boolean containsDay(int dayOfWeek, ArrayList dayList) {
        for (Integer d : (ArrayList<Integer>) dayList) {
            if (dayOfWeek == d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a key's position in attrKeys. Empty, null or unknown keys all return 0, which callers
     * cannot tell apart from a real first-slot match.
     */
    private static int attrIndex(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // Splitting on the comma means both a bare "KEY" and a whole "KEY,value" entry resolve to
        // the same index.
        String[] parts = key.split(",");
        for (int i = 0; i < attrKeys.length; i++) {
            String k = attrKeys[i];
            if (parts[0].equals(k)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Counts the days between startTime and endTime, both ends included, whose weekday (repeatKind
     * 0) or day of the month (any other kind) is in the repeat set. With a 14-day range and a
     * weekly string "1000000", only the two Mondays match, so it returns 2.
     */
    public static int countMatchingDays(String startTime, String endTime, String repeatTs, int repeatKind) {
        ArrayList repeatDayList = parseRepeatDays(repeatTs, repeatKind);
        int totalDays = daysBetween(startTime, endTime);
        String startDay = startTime.substring(0, 8);
        int matched = 0;

        for (int i = 0; i < totalDays; i++) {
            // A fresh GMT+8 calendar on each pass keeps the offset i from piling up across
            // iterations.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                dayFormat.setTimeZone(cal.getTimeZone());
                // If parsing fails, the calendar keeps the current instant, so counting starts
                // from now rather than from startDay.
                cal.setTime(dayFormat.parse(startDay));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calendar.add carries across month and year ends, so offsets past the end of a month
            // land on the right next day.
            cal.add(Calendar.DATE, i);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            int dayOfMonth = cal.get(Calendar.DATE);
            LogUtil.i(TAG + ":" + dayOfWeek + ":" + dayOfMonth);
            // Weekday numbers follow Calendar constants (Sunday 1 to Saturday 7), which matches
            // the values parseRepeatDays stores for weekly strings.
            if (repeatKind == 0) {
                if (containsDay(dayOfWeek, repeatDayList)) {
                    matched++;
                }
            } else {
                if (containsDay(dayOfMonth, repeatDayList)) {
                    matched++;
                }
            }
        }

        return matched;
    }

    /**
     * Drawables for a selected and an unselected attribute. Both arrays are indexed by attribute
     * slot, so their order must stay in step with attrKeys.
     */
    public static final int[] enableIcons = {R.drawable.behavior_attar_create_enable, R.drawable.behavior_attar_endurance_enable, R.drawable.behavior_attar_power_enable, R.drawable.behavior_attar_vitality_enable, R.drawable.behavior_attar_wisdom_enable};
    public static final int[] disableIcons = {R.drawable.behavior_attar_create_disable, R.drawable.behavior_attar_endurance_disable, R.drawable.behavior_attar_power_disable, R.drawable.behavior_attar_vitality_disable, R.drawable.behavior_attar_wisdom_disable};
    /**
     * Canonical slot order for attribute keys. Flag arrays, parsed values and the two icon arrays
     * all use these positions.
     */
    public static final String[] attrKeys = {"CHR", "STA", "STR", "VIT", "INT"};

    /**
     * True as soon as any flag is exactly "1". An empty array gives false.
     */
    public static boolean anySelected(String[] flags) {
        for (String flag : flags) {
            if ("1".equals(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once three or more flags are "1", which is the cap toggleAttr enforces.
     */
    public static boolean isAttrLimitReached(String[] selectFlags) {
        int count = 0;
        for (int i = 0; i < selectFlags.length; i++) {
            if ("1".equals(selectFlags[i])) {
                count++;
            }
        }
        return count >= 3;
    }

    /**
     * Flips one attribute flag in place and refreshes its icon. Only selecting a fourth attribute
     * is refused; deselecting always works.
     */
    public static void toggleAttr(Context context, String[] selectFlags, int pos, ImageView iv) {
        // The check uses equals on the flag itself, so selectFlags[pos] must not be null here.
        if (isAttrLimitReached(selectFlags) && selectFlags[pos].equals("0")) {
            ToastUtil2.showToast(context, context.getString(R.string.watch_behavior_attar_limit_hint), 0);
            return;
        }
        if ("1".equals(selectFlags[pos])) {
            selectFlags[pos] = "0";
        } else {
            selectFlags[pos] = "1";
        }
        // The icon is redrawn only after the array changes, so the view always shows the stored
        // state.
        setAttrBackground(selectFlags[pos], iv, pos);
    }

    /**
     * Strips all whitespace, including tabs and line breaks, from src. For example, " a b\n"
     * becomes "ab". A null src throws.
     */
    public static String removeWhitespace(String src) {
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(src);
        return m.replaceAll("");
    }

    /**
     * Sets the check mark, label, clickability and background of the add button to match whether
     * the task is already in the user's list.
     */
    public static void updateCloudAddButton(ImageView checkIcon, TextView addBtn, boolean alreadyAdded) {
        if (alreadyAdded) {
            checkIcon.setVisibility(View.VISIBLE);
            addBtn.setText(R.string.watch_behavior_cloud_added);
            addBtn.setClickable(false);
            addBtn.setBackgroundResource(R.drawable.bg_btn_confirm_unclickble);
        } else {
            checkIcon.setVisibility(View.GONE);
            addBtn.setText(R.string.watch_behavior_cloud_addto);
            addBtn.setClickable(true);
            addBtn.setBackgroundResource(R.drawable.bg_bottom_btn_confirm);
        }
    }

    /**
     * Drops a single trailing "&". Null or empty builders are left alone.
     */
    private static void trimTrailingAmpersand(StringBuilder sb) {
        if (sb != null && sb.length() != 0 && sb.lastIndexOf("&") == sb.length() - 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Compares the user's attribute values with the averages in display order, appends the
     * above-average names to strength and the below-average names to weak, and returns "2" when
     * strength stays empty, "1" when only weak is empty, and "0" otherwise.
     */
    private static String buildAttrSummary(Context context, BehaviorStatInfo statInfo, StringBuilder strength, StringBuilder weak) {
        int[] selfAttrs = parseAttributes(statInfo.getSelfAttr());
        int[] avgAttrs = parseAttributes(statInfo.getAvgAttr());
        int[] ordered = reorderAttrValues(selfAttrs);
        int[] orderedAvg = reorderAttrValues(avgAttrs);
        for (int i = 0; i < orderedAvg.length; i++) {
            // A tie counts as strength, because only an average strictly above the user's value
            // marks an attribute as weak.
            if (orderedAvg[i] > ordered[i]) {
                weak.append(attrName(context, i));
                // A separator goes after every name except the one at the last index, so whichever
                // builder misses that last name ends with a stray "&".
                if (i < orderedAvg.length - 1) {
                    weak.append("&");
                }
            } else {
                strength.append(attrName(context, i));
                if (i < orderedAvg.length - 1) {
                    strength.append("&");
                }
            }
        }
        // Example: with weak names at indices 0 and 2 and strength names at 1, 3 and 4, weak reads
        // "A&C&" and is trimmed to "A&C", while strength already ends cleanly.
        trimTrailingAmpersand(weak);
        trimTrailingAmpersand(strength);
        // Strength is checked last, so when every attribute is weak the result is "2" even though
        // weak is also non-empty.
        String summary = weak.length() == 0 ? "1" : "0";
        return strength.length() == 0 ? "2" : summary;
    }

    /**
     * Fills the statistics page. filterType 0 uses the "today" and weekly strings, and any other
     * value uses the "last week" or notice strings. Counts, top-three names, city label and
     * rankings are set the same way in both cases.
     */
    public static void setStatViews(int filterType, Context context, TextView remindView1, TextView todayTitle, CircleProgressView progressView, TextView finishNum, TextView overNum, TextView finishTitle, TextView finishLike, TextView likeTop1, TextView likeTop2, TextView likeTop3, TextView failLike, TextView failTop1, TextView failTop2, TextView failTop3, TextView finishRanking, TextView cityLeft, TextView cityNum, TextView countryNum1, TextView friendNum2, BehaviorStatInfo statInfo) {
        StringBuilder orderBuilder = new StringBuilder();
        StringBuilder disorderBuilder = new StringBuilder();
        // orderBuilder receives the strength names and disorderBuilder the weak names, which fills
        // the two slots of the remind template.
        String flag = buildAttrSummary(context, statInfo, orderBuilder, disorderBuilder);
        // Only in the filterType 0 branch can the summary flag replace the template with the
        // all-strong or all-weak message.
        if (filterType == 0) {
            if ("1".equals(flag)) {
                remindView1.setText(context.getString(R.string.watch_behavior_stat_remind_nice));
            } else if ("2".equals(flag)) {
                remindView1.setText(context.getString(R.string.watch_behavior_stat_remind_bad));
            } else {
                remindView1.setText(context.getString(R.string.watch_behavior_stat_remind_title, context.getString(R.string.today), orderBuilder.toString(), disorderBuilder.toString()));
            }
            todayTitle.setText(context.getString(R.string.watch_behavior_stat_today_title));
            finishTitle.setText(context.getString(R.string.watch_behavior_stat_week_finish_title));
            finishLike.setText(context.getString(R.string.watch_behavior_stat_week_love_finish));
            failLike.setText(context.getString(R.string.watch_behavior_stat_week_lost_fail));
            finishRanking.setText(context.getString(R.string.watch_behavior_stat_zone_ranking));
        } else {
            // This branch ignores the flag and always formats the template, even when one of the
            // two name lists is empty.
            remindView1.setText(context.getString(R.string.watch_behavior_stat_remind_title, context.getString(R.string.watch_behavior_last_week), orderBuilder.toString(), disorderBuilder.toString()));
            todayTitle.setText(context.getString(R.string.watch_behavior_stat_notice_title));
            finishTitle.setText(context.getString(R.string.watch_behavior_stat_notice_finish_title));
            finishLike.setText(context.getString(R.string.watch_behavior_stat_notice_love_finish));
            failLike.setText(context.getString(R.string.watch_behavior_stat_notice_lost_fail));
            finishRanking.setText(context.getString(R.string.watch_behavior_stat_notice_zone_ranking));
        }
        // finishRate must be a numeric string, or parseInt throws and the rest of the views stay
        // unset.
        progressView.setProgress(Integer.parseInt(statInfo.getFinishRate()));
        finishNum.setText(String.valueOf(statInfo.getFinishNum()));
        overNum.setText(String.valueOf(statInfo.getOverNum()));
        setTopTaskNames(statInfo.getLikeTop(), likeTop1, likeTop2, likeTop3);
        setTopTaskNames(statInfo.getOverTop(), failTop1, failTop2, failTop3);
        if (statInfo.getCityName() != null && !"".equals(statInfo.getCityName())) {
            cityLeft.setText(statInfo.getCityName());
        } else {
            cityLeft.setText(context.getString(R.string.ranks_area));
        }
        // A rank of 0 shows as "--". The conditional mixes a String and an int, so the result is
        // boxed to Object before String.valueOf.
        cityNum.setText(String.valueOf(statInfo.getCity() == 0 ? "--" : statInfo.getCity()));
        countryNum1.setText(String.valueOf(statInfo.getCountry() == 0 ? "--" : statInfo.getCountry()));
        friendNum2.setText(String.valueOf(statInfo.getFriend() == 0 ? "--" : statInfo.getFriend()));
    }

    /**
     * Sets up to three attribute icons from repeatts, choosing the disabled drawable for a
     * finished task. Types outside 1 to 3 are logged and nothing changes.
     */
    public static void setAttrIcons(int repeatType, String[] repeatts, boolean isFinished, ImageView ivLeft, ImageView ivCenter, ImageView ivRight) {
        if (repeatType <= 0 || repeatType > 3) {
            LogUtil.e("Task attr error!");
            return;
        }
        // The cases deliberately fall through, so type 3 sets the right, center and left icons,
        // and type 2 sets the center and left ones. repeatts needs at least repeatType entries.
        switch (repeatType) {
            case 3:
                setBackgroundByState(ivRight, isFinished, enableIcons[attrIndex(repeatts[2])], disableIcons[attrIndex(repeatts[2])]);
            case 2:
                setBackgroundByState(ivCenter, isFinished, enableIcons[attrIndex(repeatts[1])], disableIcons[attrIndex(repeatts[1])]);
            case 1:
                setBackgroundByState(ivLeft, isFinished, enableIcons[attrIndex(repeatts[0])], disableIcons[attrIndex(repeatts[0])]);
                break;
        }
    }

    /**
     * Returns the largest value in either array, rounded up to the next multiple of 5. The start
     * value of 0 means an all-negative or empty input gives 0.
     */
    public static float maxAttrRoundedUp(int[] mySelfAttrs, int[] avgAttrs) {
        float maxVal = 0;
        for (int val : mySelfAttrs) {
            if (maxVal <= val) {
                maxVal = val;
            }
        }
        for (int val : avgAttrs) {
            if (maxVal <= val) {
                maxVal = val;
            }
        }
        // Example: a maximum of 12 leaves a remainder of 2, so 3 is added and the result is 15. A
        // maximum of 10 stays 10.
        float mod = maxVal % 5.0f;
        if (mod > 0.0f) {
            maxVal = maxVal + (5 - mod);
        }
        return maxVal;
    }

    /**
     * Shows as many icons as the attribute count: 1 shows the left icon, 2 adds the center one and
     * 3 shows all three. Other values are logged and nothing changes.
     */
    public static void setAttrIconVisibility(int repeatType, ImageView ivLeft, ImageView ivCenter, ImageView ivRight) {
        if (repeatType <= 0 || repeatType > 3) {
            LogUtil.e("Task attr error!");
            return;
        }
        switch (repeatType) {
            case 1:
                ivLeft.setVisibility(View.VISIBLE);
                ivCenter.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                break;
            case 2:
                ivLeft.setVisibility(View.VISIBLE);
                ivCenter.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
                break;
            default:
                ivLeft.setVisibility(View.VISIBLE);
                ivCenter.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * True only for a task bound to an app package whose speed is non-zero and no greater than
     * speedself. loadTaskList uses it to group tasks with the finished ones.
     */
    public static boolean isSpeedReached(TaskDetailInfo info) {
        return info.getPg_app() != null && !"".equals(info.getPg_app())
                && !(info.getSpeed() > info.getSpeedself())
                && info.getSpeed() != 0;
    }

    /**
     * Shows the value part of the first reward entry in all three views, then hides views so the
     * visible count matches the list length. One entry shows t1, two show t1 and t2, and three or
     * more show all three.
     */
    public static void setRewardText(String[] rewardList, TextView t1, TextView t2, TextView t3) {
        if (rewardList.length == 0) {
            return;
        }
        // Only entry 0 is read, so every visible view shows the same value.
        String[] parts = rewardList[0].split(",");
        if (parts.length < 2) {
            return;
        }
        t1.setText(parts[1]);
        t2.setText(parts[1]);
        t3.setText(parts[1]);
        t1.setVisibility(View.VISIBLE);
        t2.setVisibility(View.VISIBLE);
        t3.setVisibility(View.VISIBLE);
        // The views are made visible first and then trimmed, so a view hidden by an earlier call
        // comes back when the list grows.
        if (rewardList.length == 2) {
            t3.setVisibility(View.GONE);
        } else if (rewardList.length == 1) {
            t2.setVisibility(View.GONE);
            t3.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a display-order index (the order reorderAttrValues produces) to its localized name. Any
     * index outside 0 to 4 falls back to the first label.
     */
    private static String attrName(Context context, int idx) {
        String label = context.getString(R.string.watch_behavior_reward_attr_power);
        switch (idx) {
            case 0:
                label = context.getString(R.string.watch_behavior_reward_attr_power);
                break;
            case 1:
                label = context.getString(R.string.watch_behavior_reward_attr_wisdom);
                break;
            case 2:
                label = context.getString(R.string.watch_behavior_reward_attr_endurance);
                break;
            case 3:
                label = context.getString(R.string.watch_behavior_reward_attr_vitality);
                break;
            case 4:
                label = context.getString(R.string.watch_behavior_reward_attr_create);
                break;
        }
        return label;
    }

    /**
     * res1 is the drawable for an unfinished task and res2 the one for a finished task.
     */
    private static void setBackgroundByState(ImageView iv, boolean isFinished, int res1, int res2) {
        if (isFinished) {
            iv.setBackgroundResource(res2);
        } else {
            iv.setBackgroundResource(res1);
        }
    }

    // Reorders values from attrKeys order (CHR, STA, STR, VIT, INT) into display order (STR, INT, STA, VIT, CHR)
    private static int[] reorderAttrValues(int[] values) {
        // source must have at least five entries. The output always has exactly five.
        int[] ordered = {0, 0, 0, 0, 0};
        ordered[0] = values[2];
        ordered[1] = values[4];
        ordered[2] = values[1];
        ordered[3] = values[3];
        ordered[4] = values[0];
        return ordered;
    }

    /**
     * Switches each statistics section between its data views and its placeholder text, depending
     * on whether attributes, counts and the two top lists have any content.
     */
    public static void updateStatVisibility(TextView filterRemindFirst, TextView filterInfoFirst, Group lostWeekGroup, TextView lostWeekRemindFirst, TextView finishWeekLayout, TextView finishRankLayout, TextView finishWeek1, TextView finishWeek2, TextView finishWeek3, TextView lostWeek1, TextView lostWeek2, TextView lostWeek3, TextView finishRank1, TextView finishRank2, TextView finishRank3, TextView lostRank1, TextView lostRank2, TextView lostRank3, BehaviorStatInfo statInfo) {
        if (statInfo.getSelfAttr() == null || statInfo.getAvgAttr() == null
                || statInfo.getSelfAttr().length == 0 || statInfo.getAvgAttr().length == 0) {
            filterRemindFirst.setVisibility(View.GONE);
            filterInfoFirst.setVisibility(View.VISIBLE);
        } else {
            filterRemindFirst.setVisibility(View.VISIBLE);
            filterInfoFirst.setVisibility(View.GONE);
        }

        // The lost-week group is hidden only when both the finish count and the over count are
        // zero.
        if (statInfo.getFinishNum() == 0 && statInfo.getOverNum() == 0) {
            lostWeekGroup.setVisibility(View.GONE);
            lostWeekRemindFirst.setVisibility(View.VISIBLE);
        } else {
            lostWeekGroup.setVisibility(View.VISIBLE);
            lostWeekRemindFirst.setVisibility(View.GONE);
        }

        // A null or empty like list shows the placeholder and hides all three ranked rows.
        if (statInfo.getLikeTop() == null || statInfo.getLikeTop().size() == 0) {
            finishWeekLayout.setVisibility(View.VISIBLE);
            setVisibleCount(0, finishRank1, finishWeek1, finishRank2, finishWeek2, finishRank3, finishWeek3);
        } else {
            finishWeekLayout.setVisibility(View.GONE);
            // The list size sets how many rows show. setVisibleCount only knows sizes 1 to 3, so a
            // longer list leaves every row hidden.
            setVisibleCount(statInfo.getLikeTop().size(), finishRank1, finishWeek1, finishRank2, finishWeek2, finishRank3, finishWeek3);
        }

        if (statInfo.getOverTop() == null || statInfo.getOverTop().size() == 0) {
            finishRankLayout.setVisibility(View.VISIBLE);
            setVisibleCount(0, lostRank1, lostWeek1, lostRank2, lostWeek2, lostRank3, lostWeek3);
        } else {
            finishRankLayout.setVisibility(View.GONE);
            setVisibleCount(statInfo.getOverTop().size(), lostRank1, lostWeek1, lostRank2, lostWeek2, lostRank3, lostWeek3);
        }
    }

    /**
     * Writes up to three task names. A null or empty list leaves all three views unchanged.
     */
    private static void setTopTaskNames(ArrayList topList, TextView optimusName, TextView generalName, TextView worseName) {
        if (topList == null || topList.size() == 0) {
            return;
        }
        // The second and third names reset to "--" first, so a shorter list does not leave names
        // from an earlier call.
        worseName.setText("--");
        generalName.setText("--");
        int size = topList.size();
        // The cases fall through, so size 3 fills all three names and size 2 fills two. A size
        // above 3 matches no case, which leaves the first view unchanged and the other two as
        // "--".
        switch (size) {
            case 3:
                worseName.setText(((BehaviorStatInfo.TaskSimpleInfo) topList.get(2)).getName());
            case 2:
                generalName.setText(((BehaviorStatInfo.TaskSimpleInfo) topList.get(1)).getName());
            case 1:
                optimusName.setText(((BehaviorStatInfo.TaskSimpleInfo) topList.get(0)).getName());
                break;
        }
    }

    /**
     * Uses the enabled drawable only when the flag is exactly "1". idx must be 0 to 4 to index the
     * icon arrays.
     */
    public static void setAttrBackground(String flag, ImageView iv, int idx) {
        if ("1".equals(flag)) {
            iv.setBackgroundResource(enableIcons[idx]);
        } else {
            iv.setBackgroundResource(disableIcons[idx]);
        }
    }

    /**
     * Paints five fixed image views from a flag array in attrKeys order. Entries past index 4 are
     * ignored, and a shorter array updates only the views it covers.
     */
    public static void setAttrBackgrounds(String[] attrFlags, ImageView ivHeart, ImageView ivStar, ImageView ivThunder, ImageView ivClover, ImageView ivDiamond) {
        if (attrFlags == null) {
            return;
        }
        // Each slot goes to a fixed view: 0 the diamond, 1 the thunder, 2 the heart, 3 the clover
        // and 4 the star. The drawable always comes from slot i, so this pairing must stay in step
        // with enableIcons.
        for (int i = 0; i < attrFlags.length; i++) {
            switch (i) {
                case 0:
                    setAttrBackground(attrFlags[i], ivDiamond, i);
                    break;
                case 1:
                    setAttrBackground(attrFlags[i], ivThunder, i);
                    break;
                case 2:
                    setAttrBackground(attrFlags[i], ivHeart, i);
                    break;
                case 3:
                    setAttrBackground(attrFlags[i], ivClover, i);
                    break;
                case 4:
                    setAttrBackground(attrFlags[i], ivStar, i);
                    break;
            }
        }
    }

    /** buildInputFilters under the names the edit dialogs use. */
    public static InputFilter[] createInputFilter(Context context, int maxLen, boolean showToast, String lenToast, String hintToast) {
        return buildInputFilters(context, maxLen, showToast, lenToast, hintToast);
    }

    /**
     * Passes the same five arguments straight to buildInputFilters.
     */
    public static InputFilter[] createInputFilters(Context context, int maxLen, boolean showToast, String lenToast, String hintToast) {
        return buildInputFilters(context, maxLen, showToast, lenToast, hintToast);
    }

    /**
     * Also passes straight to buildInputFilters, so changes there apply to every edit dialog that
     * uses any of these names.
     */
    public static InputFilter[] buildEditFilter(Context context, int maxLen, boolean showToast, String lenToast, String hintToast) {
        return buildInputFilters(context, maxLen, showToast, lenToast, hintToast);
    }

    /**
     * Builds two edit-text filters that Android applies in array order. The first caps the length
     * at maxLen, and the second rejects any insertion containing a disallowed character. Returning
     * null accepts the change unchanged, and returning "" drops it.
     */
    public static InputFilter[] buildInputFilters(final Context context, final int maxLen, final boolean showToast, final String lenToast, final String hintToast) {
        return new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned destSpanned, int destStart, int destEnd) {
                        // Space left after the edit equals maxLen minus the text that remains once
                        // the replaced range is gone. Example: maxLen 10, destination length 8,
                        // replacing 2 characters gives 10 − 6 = 4.
                        int remaining = maxLen - (destSpanned.length() - (destEnd - destStart));
                        // With no space left, the whole insertion is dropped and the length toast
                        // is shown if showToast is set.
                        if (remaining <= 0) {
                            if (showToast) {
                                ToastUtil2.showToast(context, lenToast);
                            }
                            return "";
                        }
                        // When the inserted text fits, it is accepted as is and no toast appears.
                        if (remaining >= end - start) {
                            return null;
                        }
                        // Example: with 4 characters of space left and 10 inserted from start 0,
                        // the cut falls at index 4.
                        int candidateEnd = remaining + start;
                        // If the last kept character is a high surrogate, the cut moves back one
                        // so a surrogate pair is never split. If that leaves nothing, the
                        // insertion is dropped.
                        if (Character.isHighSurrogate(source.charAt(candidateEnd - 1)) && --candidateEnd == start) {
                            return "";
                        }
                        if (showToast) {
                            ToastUtil2.showToast(context, lenToast);
                        }
                        // Only the part that fits is kept, and the toast reports the truncation.
                        return source.subSequence(start, candidateEnd);
                    }
                },
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Both patterns are recompiled on every keystroke. Anything the second
                        // pattern allows is also allowed by the first, so in effect only ASCII
                        // letters, digits and characters from U+4E00 to U+9FA5 pass.
                        Pattern emojiPattern = Pattern.compile("[^\\u0020-\\u007E\\u00A0-\\u00BE\\u2E80-\\uA4CF\\uF900-\\uFAFF\\uFE30-\\uFE4F\\uFF00-\\uFFEF\\u2000-\\u201f\\r\\n]");
                        Pattern textPattern = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]");
                        Matcher m1 = emojiPattern.matcher(source);
                        Matcher m2 = textPattern.matcher(source);
                        // Any single disallowed character rejects the whole insertion. This toast
                        // does not depend on showToast.
                        if (m1.find() || m2.find()) {
                            ToastUtil2.showToast(context, hintToast);
                            return "";
                        }
                        // Deletions have an empty source, find nothing and are always allowed.
                        return null;
                    }
                }
        };
    }

    /**
     * Hides all six views, then shows the first cnt rank-and-title pairs. A cnt outside 1 to 3
     * leaves all six hidden.
     */
    private static void setVisibleCount(int cnt, TextView rankTop1, TextView titleTop1, TextView rankTop2, TextView titleTop2, TextView rankTop3, TextView titleTop3) {
        rankTop1.setVisibility(View.GONE);
        titleTop1.setVisibility(View.GONE);
        rankTop2.setVisibility(View.GONE);
        titleTop2.setVisibility(View.GONE);
        rankTop3.setVisibility(View.GONE);
        titleTop3.setVisibility(View.GONE);
        // The views come in pairs (rank, title) per position, so cnt pairs are turned back on.
        if (cnt == 3) {
            rankTop1.setVisibility(View.VISIBLE);
            titleTop1.setVisibility(View.VISIBLE);
            rankTop2.setVisibility(View.VISIBLE);
            titleTop2.setVisibility(View.VISIBLE);
            rankTop3.setVisibility(View.VISIBLE);
            titleTop3.setVisibility(View.VISIBLE);
        } else if (cnt == 2) {
            rankTop1.setVisibility(View.VISIBLE);
            titleTop1.setVisibility(View.VISIBLE);
            rankTop2.setVisibility(View.VISIBLE);
            titleTop2.setVisibility(View.VISIBLE);
        } else if (cnt == 1) {
            rankTop1.setVisibility(View.VISIBLE);
            titleTop1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets to "1" the flag slot of each key in keys, without clearing any others. A null keys
     * array changes nothing, and flags must have five slots.
     */
    public static void markAttrs(String[] keys, String[] flags) {
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            int idx = attrIndex(key);
            // Unknown keys map to slot 0, so they select the first attribute.
            flags[idx] = "1";
        }
    }

    // Builds "KEY,value" entries for every selected attribute
    public static String[] selectedAttrRewards(String[] selectFlags, int value) {
        // Example: flags {"0","1","1","0","0"} with value 5 give {"STA,5","STR,5"}, the same
        // format parseAttributes reads back.
        ArrayList<String> rewards = new ArrayList<>();
        for (int i = 0; i < selectFlags.length; i++) {
            if ("1".equals(selectFlags[i])) {
                rewards.add(attrKeys[i] + "," + value);
            }
        }
        return rewards.toArray(new String[rewards.size()]);
    }

    /**
     * Writes into an array the caller supplies, using the same index mapping as reorderAttrValues.
     * source needs at least five entries.
     */
    public static void reorderAttrValuesInto(int[] target, int[] source) {
        // A target shorter than five is left untouched, with no error.
        if (target.length < 5) {
            return;
        }
        target[0] = source[2];
        target[1] = source[4];
        target[2] = source[1];
        target[3] = source[3];
        target[4] = source[0];
    }

    /**
     * Parses the task-list JSON, looks for a task whose id equals taskId, and updates the add
     * button to match the result.
     */
    public static boolean checkTaskAdded(String taskId, String taskListJson, TextView addBtn, ImageView checkIcon) {
        // The JSON is parsed again on every call. A list with no entries falls through to the
        // not-added state.
        for (TaskDetailInfo info : new Gson().fromJson(taskListJson, TaskListInfo.class).getList()) {
            if (taskId.equals(info.getId())) {
                updateCloudAddButton(checkIcon, addBtn, true);
                return true;
            }
        }
        updateCloudAddButton(checkIcon, addBtn, false);
        return false;
    }

    /**
     * Maps a repeat name to its code: "one" to 0, "every" to 1, "week" to 2 and "month" to 3.
     * Unknown names give 0, and a null name throws when the switch runs.
     */
    public static int repeatTypeCode(String cycle) {
        int typeCode = 0;
        switch (cycle) {
            case "one":
                typeCode = 0;
                break;
            case "every":
                typeCode = 1;
                break;
            case "week":
                typeCode = 2;
                break;
            case "month":
                typeCode = 3;
                break;
        }
        return typeCode;
    }

    /**
     * Inverse of repeatTypeCode. Any code other than 1 to 3 gives "one".
     */
    public static String repeatCodeToType(int code) {
        String type = "one";
        switch (code) {
            case 0:
                type = "one";
                break;
            case 1:
                type = "every";
                break;
            case 2:
                type = "week";
                break;
            case 3:
                type = "month";
                break;
        }
        return type;
    }

    /**
     * True when the task names an app package that is not empty.
     */
    public static boolean hasPgApp(TaskDetailInfo info) {
        return info.getPg_app() != null && !"".equals(info.getPg_app());
    }

    /**
     * True only when the task's package equals one fixed package name.
     */
    public static boolean isEnglishDailyStudy(TaskDetailInfo info) {
        return info.getPg_app() != null && "com.evdevan.englishdailystudy".equals(info.getPg_app());
    }

    /**
     * Linear exact-match search. Each list item must be non-null, while target itself may be null.
     */
    public static boolean containsString(String[] list, String target) {
        for (String item : list) {
            if (item.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps idx 1 to 4 to a number chosen by two cases: whether repeat is "one", and whether
     * repeatType is 0. An empty repeat or any other idx gives 0, and a null idx throws when it is
     * unboxed.
     */
    public static int repeatDayIndex(int repeatType, String repeat, Integer idx) {
        int result = 0;
        if ("".equals(repeat)) {
            return result;
        }
        // For any repeat other than "one": with type 0 the result is idx + 1 (1 gives 2, 4 gives
        // 5), and with any other type it is idx itself.
        if (!"one".equals(repeat)) {
            if (repeatType == 0) {
                switch (idx) {
                    case 1:
                        result = 2;
                        break;
                    case 2:
                        result = 3;
                        break;
                    case 3:
                        result = 4;
                        break;
                    case 4:
                        result = 5;
                        break;
                    default:
                        result = 0;
                        break;
                }
            } else {
                switch (idx) {
                    case 1:
                        result = 1;
                        break;
                    case 2:
                        result = 2;
                        break;
                    case 3:
                        result = 3;
                        break;
                    case 4:
                        result = 4;
                        break;
                    default:
                        result = 0;
                        break;
                }
            }
        } else {
            // For "one": with type 0 the result is 2·idx + 3 (1 gives 5, 4 gives 11), and with any
            // other type it is idx + 2 (1 gives 3, 4 gives 6).
            if (repeatType == 0) {
                switch (idx) {
                    case 1:
                        result = 5;
                        break;
                    case 2:
                        result = 7;
                        break;
                    case 3:
                        result = 9;
                        break;
                    case 4:
                        result = 11;
                        break;
                    default:
                        result = 0;
                        break;
                }
            } else {
                switch (idx) {
                    case 1:
                        result = 3;
                        break;
                    case 2:
                        result = 4;
                        break;
                    case 3:
                        result = 5;
                        break;
                    case 4:
                        result = 6;
                        break;
                    default:
                        result = 0;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Returns base moved back by the given number of days in the default time zone. A negative
     * count moves forward.
     */
    public static Date minusDays(Date base, int daysToSubtract) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(base);
        // Calendar is lenient by default, so a day below 1 rolls into earlier months. Example: day
        // 3 minus 5 sets day −2, which resolves to five days before day 3.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - daysToSubtract);
        return cal.getTime();
    }

    /**
     * Turns a repeat string into Calendar day numbers. For kind 0 it reads a seven-character
     * "0"/"1" mask from Monday to Sunday, and for any other kind a comma-separated list of days of
     * the month.
     */
    public static ArrayList parseRepeatDays(String repeatTs, int repeatKind) {
        ArrayList<Integer> dayList = new ArrayList<>();
        if (repeatKind == 0) {
            dayList.clear();
            // The mask must have at least seven characters, or charAt throws. Example: "1000001"
            // gives MONDAY and SUNDAY (2 and 1).
            if (repeatTs.charAt(0) == '1') {
                dayList.add(Calendar.MONDAY);
            }
            if (repeatTs.charAt(1) == '1') {
                dayList.add(Calendar.TUESDAY);
            }
            if (repeatTs.charAt(2) == '1') {
                dayList.add(Calendar.WEDNESDAY);
            }
            if (repeatTs.charAt(3) == '1') {
                dayList.add(Calendar.THURSDAY);
            }
            if (repeatTs.charAt(4) == '1') {
                dayList.add(Calendar.FRIDAY);
            }
            if (repeatTs.charAt(5) == '1') {
                dayList.add(Calendar.SATURDAY);
            }
            if (repeatTs.charAt(6) == '1') {
                dayList.add(Calendar.SUNDAY);
            }
        } else {
            dayList.clear();
            // Each entry must be an integer with no spaces, or parseInt throws. Duplicates are
            // kept.
            String[] dayStrs = repeatTs.split(",");
            for (int i = 0; i < dayStrs.length; i++) {
                dayList.add(Integer.parseInt(dayStrs[i]));
            }
        }
        return dayList;
    }

    /**
     * Chooses a small or large task icon. With no tag, it depends on whether creator matches
     * myAccountId, and a null creator counts as someone else.
     */
    public static int getTaskIconRes(String tag, String creator, String myAccountId, boolean small) {
        if (tag == null || tag.equals("")) {
            if (creator != null && creator.equals(myAccountId)) {
                return small ? R.drawable.behavior_mytask_small : R.drawable.behavior_mytask_big;
            } else {
                return small ? R.drawable.behavior_person_small : R.drawable.behavior_person_big;
            }
        } else {
            // "hot" has no case of its own and shares the default icon with any unknown tag.
            switch (tag) {
                case "behavior":
                    return small ? R.drawable.behavior_behavior_small : R.drawable.behavior_behavior_big;
                case "outhome":
                    return small ? R.drawable.behavior_outhome_small : R.drawable.behavior_outhome_big;
                case "sport":
                    return small ? R.drawable.behavior_sport_small : R.drawable.behavior_sport_big;
                default:
                    return small ? R.drawable.behavior_hot_small : R.drawable.behavior_hot_big;
            }
        }
    }

    /**
     * Strings longer than eight characters are reformatted by TimeUtil, and shorter ones are
     * returned as they are.
     */
    public static String formatTaskTime(String src) {
        String res = src;
        if (src.length() > 8) {
            res = TimeUtil.getTimeByYMS(src);
        }
        return res;
    }

    /**
     * Uses only the first eight characters, so src must have at least eight.
     */
    public static String toSlashDate(String src) {
        return TimeUtil.getSlashFormatTimeFromTimeStr(src.substring(0, 8));
    }

    /**
     * Cuts longer strings to their first eight characters before formatting, so a full stamp and a
     * bare day string give the same result.
     */
    public static String toYearMonthDay(String timeStr) {
        String normalized = timeStr;
        if (timeStr.length() > 8) {
            normalized = timeStr.substring(0, 8);
        }
        return TimeUtil.getYearMonthDayBuDate(normalized);
    }

    /**
     * Chooses the task-hall tag icon. With no tag, creator must be non-null for the comparison,
     * and unknown tags get the hot icon.
     */
    public static int getTagIconRes(String tag, String creator, String myAccountId) {
        if (tag == null || tag.equals("")) {
            if (creator.equals(myAccountId)) {
                return R.drawable.task_hall_tag_mytask;
            } else {
                return R.drawable.task_hall_tag_person;
            }
        } else {
            int iconRes;
            switch (tag) {
                case "outhome":
                    iconRes = R.drawable.task_hall_tag_outhome;
                    break;
                case "sport":
                    iconRes = R.drawable.task_hall_tag_sport;
                    break;
                case "hot":
                    iconRes = R.drawable.task_hall_tag_hot;
                    break;
                case "behavior":
                    iconRes = R.drawable.task_hall_tag_behavior;
                    break;
                default:
                    iconRes = R.drawable.task_hall_tag_hot;
                    break;
            }
            return iconRes;
        }
    }

    /**
     * Returns startTime unchanged unless it is null or empty. In that case it asks TimeUtil for a
     * 17-digit stamp using offset 30 for "week", 60 for "month" and 7 for any other type.
     */
    public static String withDefaultTime(String startTime, String repeatType) {
        if (startTime == null || "".equals(startTime)) {
            if ("week".equals(repeatType)) {
                startTime = TimeUtil.getTimeByDateFromDel(30, "yyyyMMddHHmmssSSS");
            } else if ("month".equals(repeatType)) {
                startTime = TimeUtil.getTimeByDateFromDel(60, "yyyyMMddHHmmssSSS");
            } else {
                startTime = TimeUtil.getTimeByDateFromDel(7, "yyyyMMddHHmmssSSS");
            }
        }
        return startTime;
    }

    /**
     * Counts scheduled runs between two stamps: every day in the range for "every", matching
     * weekdays for "week" and matching days of the month for "month". Any other repeat gives 0,
     * and a null repeat throws.
     */
    public static int countRepeatTimes(String repeat, String taskRepeatTs, String startTime, String endTime) {
        int times = 0;
        switch (repeat) {
            case "every":
                times = daysBetween(startTime, endTime);
                break;
            case "week":
                times = countMatchingDays(startTime, endTime, taskRepeatTs, 0);
                break;
            case "month":
                times = countMatchingDays(startTime, endTime, taskRepeatTs, 1);
                break;
        }
        return times;
    }

    /**
     * Returns how many scheduled runs are left for a repeating task, counted from its creation
     * time to endTime and never below 0. A one-time task always gives 0.
     */
    public static int getRemainingCount(TaskDetailInfo task, String endTime) {
        int remaining = 0;
        if ("one".equals(task.getRepeat())) {
            return remaining;
        }
        int totalCount = countRepeatTimes(task.getRepeat(), task.getRepeatts(), task.getCreatetime(), endTime);
        // When today is a scheduled day not yet finished, one more is subtracted. Example: total
        // 10 and finishnum 4 give 5 if today is pending, or 6 if today is done or not scheduled.
        if (isRepeatToday(task.getRepeat(), task.getRepeatts())) {
            if (getFinishedToday(task) == 0) {
                remaining = totalCount - task.getFinishnum() - 1;
            } else {
                remaining = totalCount - task.getFinishnum();
            }
        } else {
            remaining = totalCount - task.getFinishnum();
        }
        // Clamping to 0 covers a finish count above the computed total.
        if (remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }

    /**
     * One-time tasks report 0 done, whatever their finishnum.
     */
    public static int getDoneCount(TaskDetailInfo task) {
        return "one".equals(task.getRepeat()) ? 0 : task.getFinishnum();
    }

    /**
     * Finds the value stored for the target date in "yyyyMMdd,value" records, formatting the date
     * in the default time zone. The first match wins, and no match gives 0.
     */
    public static int findDayValue(Date targetDate, String[] records) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String targetDay = sdf.format(targetDate);
        int dayValue = 0;
        for (String rec : records) {
            String[] segments = rec.split(",");
            // Every record needs a comma before its value, or the value lookup throws, but only
            // for the record that matches.
            if (segments[0].equals(targetDay)) {
                dayValue = Integer.parseInt(segments[1]);
                break;
            }
        }
        return dayValue;
    }

    /**
     * Passes the task's repeat and repeatts to getRepeatLabel.
     */
    public static String getRepeatText(Context context, TaskDetailInfo task) {
        return getRepeatLabel(context, task.getRepeat(), task.getRepeatts());
    }

    /**
     * Returns a localized repeat description. Week and month text come from CommonUtil using
     * repeatts, and unknown repeat names fall back to the one-time label. A null repeat throws.
     */
    public static String getRepeatLabel(Context context, String repeat, String repeatts) {
        String label = context.getString(R.string.watch_behavior_task_type_one);
        if (repeat.equals("one")) {
            label = context.getString(R.string.watch_behavior_task_type_one);
        } else if (repeat.equals("every")) {
            label = context.getString(R.string.watch_behavior_task_type_every);
        } else if (repeat.equals("week")) {
            label = CommonUtil.getRepeatWeeksInfoByDays(context, repeatts);
        } else if (repeat.equals("month")) {
            label = CommonUtil.getMonthInfoByDays(context, repeatts);
        }
        return label;
    }

    /**
     * Returns 1 when the task's finish time falls on TimeUtil.getDay(), otherwise 0. A missing
     * finish time gives 0.
     */
    public static int getFinishedToday(TaskDetailInfo task) {
        String today = TimeUtil.getDay();
        if (isSameDay(task.getFinishtime(), today)) {
            return 1;
        }
        return 0;
    }

    /**
     * True every day for "every" and "one". Any other repeat is checked against today's date in
     * GMT+8.
     */
    public static boolean isRepeatToday(String repeat, String repeatts) {
        boolean repeatToday = false;
        if ("every".equals(repeat)) {
            repeatToday = true;
        } else if ("one".equals(repeat)) {
            repeatToday = true;
        } else {
            // Only "week" is read as a weekday mask. Every other value is parsed as a list of days
            // of the month.
            int repeatCode = "week".equals(repeat) ? 0 : 1;
            ArrayList dayList = parseRepeatDays(repeatts, repeatCode);
            // The same GMT+8 zone as countMatchingDays keeps "today" consistent with the counted
            // range.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            int dayOfMonth = cal.get(Calendar.DATE);
            if (repeatCode == 0) {
                if (containsDay(dayOfWeek, dayList)) {
                    repeatToday = true;
                }
            } else {
                if (containsDay(dayOfMonth, dayList)) {
                    repeatToday = true;
                }
            }
        }
        return repeatToday;
    }

    /**
     * Compares the first eight characters of timstamp with target. A null string, or one of eight
     * characters or fewer, gives false.
     */
    public static boolean isSameDay(String timstamp, String target) {
        if (timstamp == null || timstamp.length() <= 8) {
            return false;
        }
        return timstamp.substring(0, 8).equals(target);
    }

    /**
     * Replaces taskList with the tasks from a successful response. With doneFirst, unfinished
     * tasks come before finished ones; otherwise tasks are filtered by installed app version and
     * ordered by popularity.
     */
    public static void loadTaskList(TaskListInfo taskListInfo, List taskList, boolean doneFirst, Context context) {
        // context must be an Activity, or the cast throws. Nothing changes once that Activity is
        // being destroyed.
        if (CommonUtil.isDestroy((Activity) context)) {
            return;
        }
        // A null response or a non-zero code leaves taskList as it was, because the clear happens
        // only after this check.
        if (taskListInfo != null && taskListInfo.getCode() == 0) {
            taskList.clear();
            List<TaskDetailInfo> allTasks = taskListInfo.getList();
            // A task counts as finished when it was done today or has reached its speed goal. Each
            // group is sorted by TaskDetailInfo's own ordering.
            if (doneFirst) {
                List<TaskDetailInfo> unfinished = new ArrayList<>();
                List<TaskDetailInfo> finished = new ArrayList<>();
                for (TaskDetailInfo t : allTasks) {
                    if (getFinishedToday(t) == 1 || isSpeedReached(t)) {
                        finished.add(t);
                    } else {
                        unfinished.add(t);
                    }
                }
                Collections.sort(unfinished);
                Collections.sort(finished);
                taskList.addAll(unfinished);
                taskList.addAll(finished);
            } else {
                List<TaskDetailInfo> validTasks = new ArrayList<>();
                for (TaskDetailInfo t : allTasks) {
                    // Tasks with no package are always kept. Tasks with a package are kept only
                    // when the installed version code is at least sup_vs.
                    if (t.getPg_app() != null) {
                        LogUtil.e("behaior filter:" + t.getPg_app() + ":" + WatchAppManager.getInstance(context).getAppVersionCode(t.getPg_app()) + ":" + t.getSup_vs() + ":" + t.getName());
                        if (WatchAppManager.getInstance(context).getAppVersionCode(t.getPg_app()) >= t.getSup_vs()) {
                            validTasks.add(t);
                        }
                    } else {
                        validTasks.add(t);
                    }
                }
                // Most popular tasks first
                Collections.sort(validTasks, new Comparator<TaskDetailInfo>() {
                    // Returns −1 when o1 is hotter, 1 when it is cooler and 0 on a tie.
                    // Collections.sort is stable, so tasks with equal hot values keep their
                    // relative order.
                    public int compareByHot(TaskDetailInfo o1, TaskDetailInfo o2) {
                        int order = 0;
                        if (o1.getHot() > o2.getHot()) {
                            order = -1;
                        } else if (o1.getHot() < o2.getHot()) {
                            order = 1;
                        }
                        return order;
                    }

                    @Override
                    public int compare(TaskDetailInfo t1, TaskDetailInfo t2) {
                        return compareByHot(t1, t2);
                    }
                });
                // Appends after the clear above, so taskList ends up holding only the filtered,
                // sorted tasks.
                taskList.addAll(validTasks);
            }
        }
    }
}
