/*
 * Talks to the sport cloud service and shapes sport records for display. The two fetch methods
 * post a JSON body holding the app token, eid and appEid through HttpWorks inside an Observable2.
 * Each reports to a ResultCallback4 with a code: 1 with the response text, -2 for a rejected body,
 * or -1 with the error message. groupByMonth buckets a local list of summary items into
 * SportRecordGroup objects per calendar month, and parseRecordGroups builds groups from a cloud
 * response.
 */
package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class SportRecordCloud {
    /**
     * Asks for one record by id; the response text goes unchanged to resultCallback4, so the
     * caller parses it, and the callback runs on a Schedulers.io() thread.
     */
    public static void fetchRecordDetail(final BralalorApp app, final String eid, final String appEid, final int id, final ResultCallback4 resultCallback4) {
        final JSONObject params = new JSONObject();
        params.put("sid", app.getToken());
        params.put("eid", eid);
        params.put("appEid", appEid);
        params.put("id", id);
        Observable2.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(Emitter observer) {
                // The request blocks the subscribing thread; a failed response emits onError, and
                // onComplete is called after either outcome.
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(SportUrls.SPORT_DETAIL_URL, params.toJSONString());
                if (response.isSuccess()) {
                    observer.onNext(response.data);
                } else {
                    observer.onError(new Throwable("getSportRecordDetail http err."));
                }
                observer.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer3() {
            public void handleResponse(String data) {
                // A null body, or one that ToolUtils.isNumberic accepts, gives code -2; any other
                // text is passed on with code 1.
                if (data == null || ToolUtils.isNumberic(data)) {
                    resultCallback4.onResult(-2, "respon data err");
                } else {
                    resultCallback4.onResult(1, data);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed response arrives here as code -1 with the message "getSportRecordDetail
                // http err.".
                resultCallback4.onResult(-1, throwable.getMessage());
            }

            @Override
            public void onNext(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Requests a page of records beginning at start, optionally filtered by type, with the same
     * result codes as fetchRecordDetail.
     */
    public static void fetchRecordsFromCloud(final BralalorApp app, final String eid, final String appEid, final int type, final int start, final int size, final ResultCallback4 resultCallback4) {
        final JSONObject params = new JSONObject();
        params.put("sid", app.getToken());
        params.put("eid", eid);
        params.put("appEid", appEid);
        // A type of -100 means no filter, and the key is left out of the body.
        if (type != -100) {
            params.put("type", Integer.valueOf(type));
        }
        params.put("start", Integer.valueOf(start));
        // The caller's size is not sent: -1 requests 1000 records and any other value requests
        // 200, so size 50 still asks for 200.
        params.put("size", Integer.valueOf(size != -1 ? 200 : 1000));

        Observable2.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(Emitter emitter) {
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(SportUrls.SPORT_DATA_URL, params.toJSONString());
                if (response.isSuccess()) {
                    emitter.onNext(response.data);
                } else {
                    emitter.onError(new Throwable("getRecordFromCloud http err."));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer3() {
            public void handleResponse(String data) {
                if (data == null || ToolUtils.isNumberic(data)) {
                    resultCallback4.onResult(-2, "respon data err");
                } else {
                    resultCallback4.onResult(1, data);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                resultCallback4.onResult(-1, throwable.getMessage());
            }

            @Override
            public void onNext(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Buckets items into month groups in first-seen order, keeping input order within each group
     * and adding every item to both items and filteredItems. An empty list gives an empty result;
     * a timestamp that does not parse throws ParseException.
     */
    public static List groupByMonth(List list) throws ParseException {
        // Each timestamp is parsed as year-to-millisecond digits and formatted again as year and
        // month only, so every record in one calendar month maps to the same six-digit key.
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        ArrayList groups = new ArrayList();
        if (list.isEmpty()) {
            return groups;
        }
        SportRecordSummeryItem summeryItem = (SportRecordSummeryItem) list.get(0);
        String month = monthFormat.format(fullFormat.parse(summeryItem.getTimeStamp()));
        SportRecordGroup firstGroup = new SportRecordGroup(month);
        firstGroup.getItems().add(summeryItem);
        firstGroup.getFilteredItems().add(summeryItem);
        groups.add(firstGroup);
        int i = 1;
        while (i < list.size()) {
            summeryItem = (SportRecordSummeryItem) list.get(i);
            String itemMonth = monthFormat.format(fullFormat.parse(summeryItem.getTimeStamp()));
            // Searches the groups built so far one by one; -1 starts a new group at the end.
            int index = indexOfGroup(itemMonth, groups);
            if (index != -1) {
                SportRecordGroup existingGroup = (SportRecordGroup) groups.get(index);
                existingGroup.getItems().add(summeryItem);
                existingGroup.getFilteredItems().add(summeryItem);
            } else {
                SportRecordGroup newGroup = new SportRecordGroup(itemMonth);
                newGroup.getItems().add(summeryItem);
                newGroup.getFilteredItems().add(summeryItem);
                groups.add(newGroup);
            }
            i++;
        }
        LogUtil.e("xlk parse local size = " + groups.size());
        return groups;
    }

    /**
     * Returns the index of the first group whose key equals key, or -1.
     */
    private static int indexOfGroup(String key, List list) {
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(((SportRecordGroup) list.get(i)).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds groups only when the response's code is the Integer 1 and otherwise returns an empty
     * list. Each member of data becomes one group named by its key, holding one summary item per
     * record in its array.
     */
    public static List parseRecordGroups(String result) {
        ArrayList groups = new ArrayList();
        JSONObject root = ((JSONObject) JSONValue.parse(result));
        Integer code = (Integer) root.get("code");
        if (code != null && code.intValue() == 1) {
            boolean isTest;
            // json-smart's JSONObject is a HashMap, so the members of data are visited in hash
            // order.
            for (Map.Entry<String, Object> entry : ((JSONObject) root.get("data")).entrySet()) {
                ArrayList items = new ArrayList();
                String key = entry.getKey();
                JSONArray records = (JSONArray) entry.getValue();
                for (int i = 0; i < records.size(); i++) {
                    JSONObject record = (JSONObject) records.get(i);
                    Integer id = (Integer) record.get("id");
                    String isTestFlag = (String) record.get("istest");
                    String testMode = (String) record.get("testMode");
                    Integer type = (Integer) record.get("type");
                    String time = (String) record.get("time");
                    String duration = (String) record.get("duration");
                    String calorie = (String) record.get("calorie");
                    String val = (String) record.get("val");
                    String testGrade = (String) record.get("testGrade");

                    if (isTestFlag != null) {
                        isTest = isTestFlag.equals("1");
                    } else {
                        isTest = false;
                    }

                    // Missing fields fall back to id -1, type 500 and empty testGrade and
                    // testMode; isTest is true only for the string "1".
                    SportRecordSummeryItem item = new SportRecordSummeryItem(
                            id != null ? id.intValue() : -1,
                            type != null ? type.intValue() : 500,
                            time,
                            val,
                            duration,
                            calorie,
                            isTest,
                            testGrade != null ? testGrade : "",
                            testMode != null ? testMode : ""
                    );
                    // Inserting at index 0 reverses the array, so each group lists its last record
                    // first.
                    items.add(0, item);
                }

                SportRecordGroup group = new SportRecordGroup(key);
                group.setItems(items);
                group.setFilteredItems(items);
                // Prepending also reverses the order in which data's members were visited.
                groups.add(0, group);
            }
            return groups;
        }
        return groups;
    }
}
