/*
 * Process-wide singleton that turns network calls into LiveData for the UI. Category and
 * theme-list requests each create a fresh MutableLiveData, enqueue a Retrofit call and fill it
 * from the callback. On a response, only a resultCode of 200 sets a value; on a transport failure,
 * the list is set to an empty value. The purchased-theme id list is a switchMap over
 * historyRefresh, which HistoryRepository flips through setHistoryRefresh after saving or deleting
 * a record, so the ids are reread from the local database.
 */
package com.pribebex.watchface.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welderex.wear.Observable;
import com.pribebex.watchface.http.DialService;
import com.pribebex.watchface.http.RetrofitManager;
import com.pribebex.watchface.request.ThemeListBody;
import com.pribebex.watchface.response.Category;
import com.pribebex.watchface.response.CommonResponse;
import com.pribebex.watchface.response.ThemeItem;
import com.pribebex.watchface.response.ThemeList;
import com.pribebex.watchface.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialRepository {
    public final static String TAG = "DialRepository";
    /**
     * Built from RetrofitManager.getInstance(), so DialService paths resolve against that
     * instance's base URL.
     */
    private DialService dialService = RetrofitManager.getInstance().create(DialService.class);

    /**
     * SingletonHolder is initialized by the JVM on the first call, at most once, which creates
     * INSTANCE lazily.
     */
    public static DialRepository getInstance() {
        return DialRepository.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static DialRepository INSTANCE = new DialRepository();
    }

    final MutableLiveData<String> errorObserver = new MutableLiveData<>();
    /**
     * Replaced on each getHistoryThemeIds call; the initial MutableLiveData here never receives a
     * value.
     */
    LiveData<List<String>> historyThemeIds = new MutableLiveData<>();
    /**
     * Used only to trigger the switchMap, whose lambda ignores the Boolean it carries.
     */
    final MutableLiveData<Boolean> historyRefresh = new MutableLiveData<>();

    private DialRepository() {
    }

    public MutableLiveData<List<Category>> getCategoryList() {
        MutableLiveData<List<Category>> categoryList = new MutableLiveData<>();
        dialService.getCategoryList().enqueue(new Callback<CommonResponse<List<Category>>>() {
            @Override
            public void onResponse(Call<CommonResponse<List<Category>>> call, Response<CommonResponse<List<Category>>> response) {
                // A non-200 code or a missing body leaves categoryList without a value, so its
                // observers are never called.
                if (response != null && response.body() != null) {
                    CommonResponse<List<Category>> commonResponse = response.body();
                    if (commonResponse.resultCode == 200) {
                        categoryList.setValue(commonResponse.data);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<List<Category>>> call, Throwable t) {
                // On a transport failure, observers receive an empty list instead of nothing.
                categoryList.setValue(new ArrayList<>());
            }
        });

        return categoryList;
    }

    public MutableLiveData<String> getErrorObserver() {
        return errorObserver;
    }

    /**
     * Resets historyRefresh to false, which is the value setHistoryRefresh later negates. If it
     * has not run yet, setHistoryRefresh treats the missing value as false.
     */
    public LiveData<List<String>> getHistoryThemeIds(Context context) {
        historyRefresh.setValue(false);
        // While the result is observed, each change of historyRefresh reruns this lambda, which
        // rereads every history row synchronously and keeps only the themeId values in table
        // order.
        historyThemeIds = Transformations.switchMap(historyRefresh, input -> {
            List<ThemeItem> themeHistoryList = HistoryRepository.getInstance().getPayThemeHistoryList2(context);
            List<String>  ids = new ArrayList<>();
            for (ThemeItem item: themeHistoryList) {
                ids.add(item.themeId);
            }
            MutableLiveData<List<String>> ret = new MutableLiveData<>();
            // The value is posted to a LiveData that switchMap starts observing after the return,
            // and it reaches observers once the main thread runs the post.
            ret.postValue(ids);
            return ret;
        });
        return historyThemeIds;
    }

    public Observable getPayThemeList(ThemeListBody uidQueryBody) {
        return dialService.getPayWatchList(uidQueryBody);
    }

    public LiveData<ThemeList> getThemeList(int categoryId) {
        return getThemeListWithPage(categoryId, 1);
    }

    public LiveData<ThemeList> getThemeListWithPage(int categoryId, int pageNum) {
        MutableLiveData<ThemeList> themeList = new MutableLiveData<>();

        // The request is built only after UserHelper emits a uid; an error from that source goes
        // to the empty handler below, and themeList then never gets a value.
        UserHelper.getInstance().getUidObserver().doOnNext(id -> {
        }).subscribe(uid -> {
            ThemeListBody uidQueryBody = new ThemeListBody();
            // categoryId travels as a string, so 7 becomes "7"; pageNum stays an int, and
            // getThemeList passes 1.
            uidQueryBody.categoryId = "" + categoryId;
            uidQueryBody.pageNum = pageNum;
            uidQueryBody.userId = uid;
            dialService.getWatchList(uidQueryBody).enqueue(new Callback<CommonResponse<ThemeList>>() {
                @Override
                public void onResponse(Call<CommonResponse<ThemeList>> call, Response<CommonResponse<ThemeList>> response) {
                    if (response != null && response.body() != null) {
                        CommonResponse<ThemeList> commonResponse = response.body();
                        if (commonResponse.resultCode == 200) {
                            // Retrofit on Android delivers enqueue callbacks on the main thread,
                            // which setValue requires.
                            themeList.setValue(commonResponse.data);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse<ThemeList>> call, Throwable t) {
                    // A failure does two things: it posts a network-check message to the shared
                    // errorObserver, and it sets an empty ThemeList so the list observer is still
                    // called.
                    errorObserver.postValue("请检查网络");
                    themeList.setValue(new ThemeList());
                }
            });
        }, err -> {
        });


        return themeList;
    }

    public void setHistoryRefresh() {
        // Flips the flag: null or false posts true, and true posts false. postValue lets
        // HistoryRepository call this from its io-scheduled callbacks.
        historyRefresh.postValue(!Boolean.TRUE.equals(historyRefresh.getValue()));
    }



}
