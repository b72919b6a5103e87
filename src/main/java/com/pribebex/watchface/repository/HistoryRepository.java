/*
 * Keeps the local purchase history of themes in a database reached through DataBaseHelper. Saves,
 * deletes and the LiveData read run inside an Observable subscribed on Schedulers.io(), and a
 * successful write calls DialRepository.setHistoryRefresh so the id list it exposes reloads. Each
 * operation opens its own DataBaseHelper and closes it when finished. getPayThemeHistoryList feeds
 * one cached LiveData shared by all callers, while getPayThemeHistoryList2 reads synchronously on
 * the calling thread, which is how DialRepository's switchMap uses it.
 */
package com.pribebex.watchface.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import com.welderex.wear.EventSource;
import com.welderex.wear.Observable;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SportDataCallback;
import com.pribebex.watchface.db.DataBaseHelper;
import com.pribebex.watchface.response.ThemeItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryRepository {
    public final static String TAG = "HistoryRepository";
    /**
     * Created by the first getPayThemeHistoryList call and reused afterwards, so every caller
     * observes the same instance.
     */
    private MutableLiveData<List<ThemeItem>> historyThemeList;

    public static HistoryRepository getInstance() {
        return HistoryRepository.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static HistoryRepository INSTANCE = new HistoryRepository();
    }

    private HistoryRepository() {
    }

    public void delPayThemeHistory(Context context, String themeId) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        Observable.create(new EventSource() {
            @Override
            @SuppressLint("Range")
            public void subscribe(SportDataCallback emitter) throws Throwable {
                // Emits true whenever delete returns without throwing, whatever it matched, so the
                // refresh also fires for a themeId that has no row.
                dataBaseHelper.delete(themeId);
                dataBaseHelper.close();
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe(result -> {
            if ((Boolean) result) {
                DialRepository.getInstance().setHistoryRefresh();
            }
        });
    }

    public MutableLiveData<List<ThemeItem>> getPayThemeHistoryList(Context context) {
        // On the first call this seeds an empty list, so observers see a value before the query
        // ends; setValue here means that first call must come from the main thread.
        if (null == historyThemeList) {
            historyThemeList = new MutableLiveData<>();
            historyThemeList.setValue(new ArrayList<ThemeItem>());
        }
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        Observable.create(new EventSource() {
            @Override
            @SuppressLint("Range")
            public void subscribe(SportDataCallback emitter) throws Throwable {
                List<ThemeItem> themeItems = new ArrayList<>();
                Cursor cursor = dataBaseHelper.select();
                while (cursor.moveToNext()) {
                    ThemeItem themeItem = new ThemeItem();
                    // Columns are looked up by name on every row; a name absent from the result
                    // set gives index -1, which getString rejects.
                    themeItem.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                    themeItem.name = cursor.getString(cursor.getColumnIndex("name"));
                    themeItem.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                    themeItem.authorName = cursor.getString(cursor.getColumnIndex("authorName"));
                    themeItem.authorId = cursor.getString(cursor.getColumnIndex("authorId"));
                    themeItem.userName = cursor.getString(cursor.getColumnIndex("userName"));
                    themeItem.categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
                    themeItem.price = cursor.getString(cursor.getColumnIndex("price"));
                    themeItem.zipUrl = cursor.getString(cursor.getColumnIndex("zipUrl"));
                    themeItems.add(themeItem);
                }
                // The cursor and helper are closed before the list is emitted, so the whole result
                // is already copied into ThemeItem objects.
                cursor.close();
                dataBaseHelper.close();
                emitter.onNext(themeItems);
            }
        }).subscribeOn(Schedulers.io()).subscribe(result -> {
            // postValue is used because this callback may run off the main thread; the emitted
            // Object is cast back to the list built above.
            historyThemeList.postValue((List<ThemeItem>) result);
        });
        return historyThemeList;
    }

    @SuppressLint("Range")
    public List<ThemeItem> getPayThemeHistoryList2(Context context) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);

        List<ThemeItem> themeItems = new ArrayList<>();
        Cursor cursor = dataBaseHelper.select();
        while (cursor.moveToNext()) {
            ThemeItem themeItem = new ThemeItem();
            themeItem.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
            themeItem.name = cursor.getString(cursor.getColumnIndex("name"));
            themeItem.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
            themeItem.authorName = cursor.getString(cursor.getColumnIndex("authorName"));
            themeItem.authorId = cursor.getString(cursor.getColumnIndex("authorId"));
            themeItem.userName = cursor.getString(cursor.getColumnIndex("userName"));
            themeItem.categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
            themeItem.price = cursor.getString(cursor.getColumnIndex("price"));
            themeItem.zipUrl = cursor.getString(cursor.getColumnIndex("zipUrl"));
            themeItems.add(themeItem);
        }
        cursor.close();
        dataBaseHelper.close();
        return themeItems;
    }

    public void savePayThemeHistory(Context context, ThemeItem themeItem) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        Observable.create(new EventSource() {
            @Override
            @SuppressLint("Range")
            public void subscribe(SportDataCallback emitter) throws Throwable {
                // Any result above 0 counts as saved; 0 or a negative value such as -1 emits
                // false, and the refresh is then skipped.
                long result = dataBaseHelper.insert(
                        themeItem.themeId,
                        themeItem.name,
                        themeItem.thumbnail,
                        themeItem.authorName,
                        themeItem.authorId,
                        themeItem.userName,
                        themeItem.categoryId,
                        themeItem.price,
                        themeItem.zipUrl);
                dataBaseHelper.close();
                emitter.onNext(result > 0);
            }
        }).subscribeOn(Schedulers.io()).subscribe(result -> {
            if ((Boolean) result) {
                DialRepository.getInstance().setHistoryRefresh();
            }
        });
    }
}
