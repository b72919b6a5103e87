package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.CalendarTable.activitys.CalendarMainActivity;
import com.evdevan.xun.CalendarTable.adapters.CalendarMainAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarEventInfo;
import com.evdevan.xun.CalendarTable.beans.CalendarMainBean;
import com.evdevan.xun.CalendarTable.beans.ThingSelectorBean;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.TempPickerView;
import com.google.gson.Gson;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Calendar table helpers. calendar_data is the PL of the watch's calendar list reply as a JSON
 * string: {"list": [{"src": "sleep" | "goscl" | "outscl" | "custom", "id": "...", "content": "<entry bean JSON>"}]},
 * or "" when there is none. Requests go to the watch over NetService e2e (sub_action named after the member).
 */
public class CalendarHelper {

    /** Head image and relation name of a family member attribute. */
    public static class AttriInfo {
        public int ImageId;
        public int StrId;
    }

    public static void initPicker(TempPickerView picker, String value, int isMonth,
                                  final CustomerPickerView.OnSelectListener listener) {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 1; i <= (isMonth != 0 ? 12 : 31); i++) {
            data.add(String.valueOf(i));
        }
        ArrayList<String> units = new ArrayList<>();
        units.add("");
        ArrayList<String> single = new ArrayList<>();
        single.add(value);
        picker.setListener(new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] cells) {
                if (listener != null && cells.length > 0) listener.onSelect(cells[0]);
                return null;
            }
        });
        picker.setDate(data, units, single);
    }

    public static void setSelectedIcon(int flag, ImageView view) {
        view.setImageResource(flag == 1 ? R.drawable.single_radio_check_selected : R.drawable.shape_single_radio_check_unselect);
    }

    public static void setSwitchImage(int flag, ImageView view) {
        view.setImageResource(flag == 1 ? R.drawable.switch_toggle_on : R.drawable.switch_toggle_off);
    }

    public static void setOnOffIcon(int flag, ImageView view) {
        setSwitchImage(flag, view);
    }

    public static void setVisible(int flag, View view) {
        view.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
    }

    public static void setVisibilityByFlag(int flag, View view) {
        setVisible(flag, view);
    }

    public static void setVisibleByFlag(int flag, View view) {
        setVisible(flag, view);
    }

    public static void updateDeleteView(int flag, View view) {
        setVisible(flag, view);
    }

    public static void showFlag(int flag, View view) {
        setVisible(flag, view);
    }

    /** Morning-only: the night row is greyed out and not clickable. */
    public static void applyOnlyMorning(int onlyMorning, View nightLayout) {
        nightLayout.setEnabled(onlyMorning != 1);
        nightLayout.setAlpha(onlyMorning == 1 ? 0.4f : 1f);
    }

    public static void setSelectState(int flag, View view) {
        view.setSelected(flag == 1);
    }

    public static String formatTime(String hour, String minute) {
        return pad(hour) + ":" + pad(minute);
    }

    public static String formatRemindTime(String hour, String minute) {
        return formatTime(hour, minute);
    }

    private static String pad(String s) {
        s = s == null ? "" : s.trim();
        return s.length() == 1 ? "0" + s : s;
    }

    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    public static String getMonthTitle(Context context, int month) {
        Locale locale = context.getResources().getConfiguration().locale;
        return new DateFormatSymbols(locale).getMonths()[(month + 11) % 12];
    }

    // ---- calendar_data ----

    private static JSONArray getList(String calendarData) {
        if (calendarData == null || calendarData.isEmpty()) return new JSONArray();
        Object o = JSONValue.parse(calendarData);
        Object list = o instanceof JSONObject ? ((JSONObject) o).get("list") : null;
        return list instanceof JSONArray ? (JSONArray) list : new JSONArray();
    }

    private static JSONObject findItem(String calendarData, String src, String id) {
        for (Object o : getList(calendarData)) {
            if (!(o instanceof JSONObject)) continue;
            JSONObject item = (JSONObject) o;
            if (src.equals(item.get("src")) && (id == null || id.equals(String.valueOf(item.get("id"))))) {
                return item;
            }
        }
        return null;
    }

    public static int getCalendarCount(String calendarData, String src) {
        int count = 0;
        for (Object o : getList(calendarData)) {
            if (o instanceof JSONObject && src.equals(((JSONObject) o).get("src"))) count++;
        }
        return count;
    }

    public static int getCalendarItemCount(String calendarData, String src) {
        return getCalendarCount(calendarData, src);
    }

    public static int getDataFlag(String calendarData, String src) {
        return getCalendarCount(calendarData, src);
    }

    public static int getTypeState(String calendarData, String src) {
        return getCalendarCount(calendarData, src) > 0 ? 1 : 0;
    }

    private static String contentOf(JSONObject item) {
        if (item == null || item.get("content") == null) return "";
        Object c = item.get("content");
        return c instanceof String ? (String) c : JSONValue.toJSONString(c);
    }

    public static String getCalendarContent(String calendarData, String src) {
        return contentOf(findItem(calendarData, src, null));
    }

    public static String getCalendarDetail(String calendarData, String src) {
        return getCalendarContent(calendarData, src);
    }

    public static String getTypeContent(String calendarData, String src) {
        return getCalendarContent(calendarData, src);
    }

    public static String loadCustomCalendarJson(String calendarData, String src, String calendarId) {
        return contentOf(findItem(calendarData, src, calendarId));
    }

    public static String getCalendarId(String calendarData, String src) {
        JSONObject item = findItem(calendarData, src, null);
        return item == null ? "" : String.valueOf(item.get("id"));
    }

    public static String getTypeId(String calendarData, String src) {
        return getCalendarId(calendarData, src);
    }

    /** The day's entries (those whose content "days" has the date's weekday on, Sunday first) plus the schedule card. */
    public static void fillDayEvents(Context context, String todate, String calendarData, int scheduleState,
                                     ArrayList events, CalendarMainAdapter adapter) {
        events.clear();
        int weekday = 0;
        try {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).parse(todate));
            weekday = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        } catch (java.text.ParseException e) {
            weekday = 0;
        }
        String[] srcs = {"sleep", "goscl", "outscl", "custom"};
        int[] types = {1, 2, 4, 5};
        String[] times = {"up_time", "remind_time", "remind_time", "remind_time"};
        int[] titles = {R.string.calendar_type_sleep, R.string.calendar_type_to_school, R.string.calendar_type_leave_school, R.string.calendar_type_custom};
        for (Object o : getList(calendarData)) {
            if (!(o instanceof JSONObject)) continue;
            JSONObject item = (JSONObject) o;
            Object parsed = JSONValue.parse(contentOf(item));
            JSONObject content = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
            Object days = content.get("days");
            if (days instanceof String && ((String) days).length() == 7 && ((String) days).charAt(weekday) != '1') continue;
            for (int i = 0; i < srcs.length; i++) {
                if (!srcs[i].equals(item.get("src"))) continue;
                String name = content.get("content") != null ? String.valueOf(content.get("content"))
                        : context.getString(titles[i]);
                events.add(new CalendarMainBean(types[i], String.valueOf(item.get("id")), R.drawable.calendar_guide, name,
                        String.valueOf(content.get(times[i])), "1".equals(String.valueOf(content.get("remind_app"))),
                        "1".equals(String.valueOf(content.get("remind_dvs")))));
            }
        }
        if (scheduleState == 1) {
            events.add(new CalendarMainBean(3, "", R.drawable.calendar_guide, context.getString(R.string.app_schedule_name), "", false, false));
        }
        adapter.notifyDataSetChanged();
    }

    public static void updateFlags(CalendarEventInfo event, TextView sleep, TextView toSchool, TextView leaveSchool) {
        if ("sleep".equals(event.getType())) showFlag(event.getValue(), sleep);
        else if ("goscl".equals(event.getType())) showFlag(event.getValue(), toSchool);
        else if ("outscl".equals(event.getType())) showFlag(event.getValue(), leaveSchool);
    }

    /** Each weekday's card shows its first course's start time (minutes of the day in int[0]); no course hides it. */
    public static void showWeekSchedule(SparseArray<ArrayList<int[]>> schedule,
                                        TextView w0, TextView w1, TextView w2, TextView w3, TextView w4, TextView w5, TextView w6,
                                        TextView t0, TextView t1, TextView t2, TextView t3, TextView t4, TextView t5, TextView t6,
                                        CardView c0, CardView c1, CardView c2, CardView c3, CardView c4, CardView c5, CardView c6) {
        TextView[] weeks = {w0, w1, w2, w3, w4, w5, w6};
        TextView[] times = {t0, t1, t2, t3, t4, t5, t6};
        CardView[] cards = {c0, c1, c2, c3, c4, c5, c6};
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            ArrayList<int[]> day = schedule == null ? null : schedule.get(i);
            weeks[i].setText(names[i + 1]);
            if (day == null || day.isEmpty() || day.get(0).length == 0) {
                cards[i].setVisibility(View.GONE);
            } else {
                cards[i].setVisibility(View.VISIBLE);
                int m = day.get(0)[0];
                times[i].setText(String.format(Locale.US, "%02d:%02d", m / 60, m % 60));
            }
        }
    }

    // ---- goods / reminders ----

    public static ArrayList updateThingSelector(ArrayList infos, ArrayList<String> goods, ArrayList<String> customGoods) {
        ArrayList<ThingSelectorBean> list = new ArrayList<>();
        for (Object name : infos) {
            list.add(new ThingSelectorBean((String) name, goods.contains(name), true));
        }
        for (String name : customGoods) {
            list.add(new ThingSelectorBean(name, true, false));
        }
        if (list.size() < 12) {
            list.add(new ThingSelectorBean("+", false, true));
        }
        return list;
    }

    public static int getSelectedCount(ArrayList things) {
        int count = 0;
        for (Object o : things) {
            if (((ThingSelectorBean) o).isSelector()) count++;
        }
        return count;
    }

    public static boolean hasAddItem(ArrayList things) {
        for (Object o : things) {
            if ("+".equals(((ThingSelectorBean) o).getmThingName())) return true;
        }
        return false;
    }

    public static int getRemindFlag(ArrayList<String> remindDts, String key) {
        return remindDts != null && remindDts.contains(key) ? 1 : 0;
    }

    public static ArrayList<String> buildRemindDts(int weather, int goods) {
        ArrayList<String> dts = new ArrayList<>();
        if (weather == 1) dts.add("weather");
        if (goods == 1) dts.add("goods");
        return dts;
    }

    // ---- family ----

    public static ArrayList<MemberUserData> getFamilyMembers(BralalorApp app, String watchEid) {
        ArrayList<MemberUserData> members = new ArrayList<>();
        FamilyData family = app.getCurUser().queryFamilyByGid(app.getCurUser().getFocusWatch().getFamilyId());
        if (family != null && family.getMemberList() != null) members.addAll(family.getMemberList());
        return members;
    }

    public static ArrayList<MemberUserData> getMemberList(BralalorApp app, String watchEid) {
        return getFamilyMembers(app, watchEid);
    }

    public static ArrayList<String> getSelectedEids(List<MemberUserData> members) {
        ArrayList<String> eids = new ArrayList<>();
        for (MemberUserData m : members) {
            if (m.isSelect()) eids.add(m.getEid());
        }
        return eids;
    }

    public static ArrayList<String> collectSelectedEids(List<MemberUserData> members) {
        return getSelectedEids(members);
    }

    public static UserData findMemberByPhoneNumber(PhoneNumber pn, List<? extends UserData> members) {
        for (UserData ud : members) {
            if (ud.getEid() != null && ud.getEid().equals(pn.userEid)) return ud;
        }
        return null;
    }

    public static AttriInfo getAttriInfo(String attri) {
        AttriInfo info = new AttriInfo();
        info.ImageId = resId(R.drawable.class, "relation_" + attri, R.drawable.relation_110);
        info.StrId = resId(R.string.class, "relation_" + attri, R.string.relation_0);
        return info;
    }

    private static int resId(Class<?> type, String name, int fallback) {
        try {
            return type.getField(name).getInt(null);
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---- requests to the watch ----

    private static void e2e(BralalorApp app, JSONObject pl, CloudCallback cb) {
        app.getNetService().sendE2EMsg(app.getCurUser().getFocusWatch().getEid(), TimeUtil.generateMsgSN(), pl, 30000, false, cb);
    }

    public static void requestCalendarList(BralalorApp app, CloudCallback cb) {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", "getCalendarList");
        e2e(app, pl, cb);
    }

    public static void initWatchCalendar(BralalorApp app, String watchEid) {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", "initWatchCalendar");
        pl.put("EID", watchEid);
        e2e(app, pl, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
            }
        });
    }

    public static void saveCalendar(Activity activity, BralalorApp app, String src, int mode, String calendarId,
                                    String json, boolean isFirst) {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", "saveCalendar");
        pl.put("src", src);
        pl.put("mode", mode);
        pl.put("id", calendarId);
        pl.put("content", json);
        send(activity, app, src, 1, pl, isFirst);
    }

    public static void saveCalendarItem(Activity activity, BralalorApp app, String src, int mode, String calendarId,
                                        String json, boolean isFirst) {
        saveCalendar(activity, app, src, mode, calendarId, json, isFirst);
    }

    public static void deleteCalendar(Activity activity, BralalorApp app, String src, String calendarId,
                                      String json, boolean isFirst) {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", "deleteCalendar");
        pl.put("src", src);
        pl.put("id", calendarId);
        pl.put("content", json);
        send(activity, app, src, 0, pl, isFirst);
    }

    public static void deleteCalendarItem(Activity activity, BralalorApp app, String src, String calendarId,
                                          String json, boolean isFirst) {
        deleteCalendar(activity, app, src, calendarId, json, isFirst);
    }

    /** On RC 1 the first-use flag is cleared, the type screens are told, and the editor closes (opening the main list after the guide). */
    private static void send(final Activity activity, final BralalorApp app, final String src, final int state,
                             JSONObject pl, final boolean isFirst) {
        final String eid = app.getCurUser().getFocusWatch().getEid();
        e2e(app, pl, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                if (respMsg == null || !"1".equals(String.valueOf(respMsg.get("RC")))) {
                    ToastUtil2.showToast(activity, activity.getString(R.string.network_err), Toast.LENGTH_SHORT);
                    return;
                }
                app.setValue("calendar_first" + eid, false);
                EventBus.getDefault().post(new CalendarEventInfo(src, state));
                if (isFirst) {
                    activity.startActivity(new Intent(activity, CalendarMainActivity.class));
                }
                activity.finish();
            }
        });
    }
}
