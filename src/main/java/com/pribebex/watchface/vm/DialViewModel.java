/*
 * Supplies dial categories and paid-theme streams to the UI. The category list is created once as
 * a switchMap over cateGoryRetry, so each new retry value starts a fresh repository load. Each
 * pay-theme getter builds a new chain from the user-id observable and stores it in its field.
 */
package com.pribebex.watchface.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.Observable;
import com.pribebex.watchface.repository.DialRepository;
import com.pribebex.watchface.repository.PayRepository;
import com.pribebex.watchface.request.ThemeListBody;
import com.pribebex.watchface.response.Category;
import com.pribebex.watchface.user.UserHelper;

import java.util.List;

public class DialViewModel extends ViewModel {
    private LiveData<List<Category>> cateGoryList;
    private MutableLiveData<Boolean> cateGoryRetry = new MutableLiveData();
    private Observable payThemeList;
    private Observable payXXThemeList;

    public LiveData<List<Category>> getCateGoryList() {
        // Created lazily on the first call; seeding cateGoryRetry with FALSE lets switchMap load
        // as soon as the result is observed, and later calls return the same LiveData.
        if (this.cateGoryList == null) {
            this.cateGoryRetry.setValue(Boolean.FALSE);
            this.cateGoryList = Transformations.switchMap(this.cateGoryRetry,
                    input -> DialRepository.getInstance().getCategoryList());
        }
        return this.cateGoryList;
    }

    public Observable getPayThemeList() {
        // Every call rebuilds the chain: each emitted user id becomes a ThemeListBody with isPay
        // "1", which is then flat-mapped into the repository request.
        this.payThemeList = UserHelper.getInstance().getUidObserver().map(o -> {
            ThemeListBody body = new ThemeListBody();
            body.userId = o;
            body.isPay = "1";
            return body;
        }).flatMap(o -> DialRepository.getInstance().getPayThemeList(o));
        return this.payThemeList;
    }

    public Observable getXXPayThemeList() {
        this.payXXThemeList = UserHelper.getInstance().getUidObserver()
                .flatMap(o -> PayRepository.getInstance().getXXPayThemeList(o));
        return this.payXXThemeList;
    }

    public void retryCateGoryList() {
        // setValue must run on the main thread; every call, even with TRUE repeated, dispatches a
        // value, so switchMap requests the list again.
        this.cateGoryRetry.setValue(Boolean.TRUE);
    }
}
