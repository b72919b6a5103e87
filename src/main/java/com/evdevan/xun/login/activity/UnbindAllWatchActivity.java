/*
 * Lists watches and unbinds them one at a time for the account named by the intent extras
 * "thnickname" and "thtype". Tapping a row opens a confirm dialog. Confirming shows a loading
 * dialog that touches outside cannot dismiss, then hands the watch at that row position in the
 * app's watch list to WatchRemovalUtil.removeWatch. On success the adapter is refreshed, and once
 * the app's watch list is null or empty the activity returns RESULT_OK and finishes. On failure
 * only the loading dialog is dismissed.
 */
package com.evdevan.xun.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.RemovalCallback;
import com.welderex.wear.WatchRemovalUtil;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.login.adapter.UnbindAllWatchAdapter;
import com.evdevan.xun.utils.DialogUtil;

public class UnbindAllWatchActivity extends LoginNormalActivity {

    private TextView titleView, tipsView;
    private RecyclerView watchRecyclerView;

    private String nickname;
    private int accountType;

    private UnbindAllWatchAdapter watchAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_all_watch);
        nickname = getIntent().getStringExtra("thnickname");
        // A missing "thtype" extra defaults to 1, so getAccountLabel takes its first case rather
        // than the bare-nickname default.
        accountType = getIntent().getIntExtra("thtype", 1);
        findViews();
        initLoadingDialog();
        initViews();
    }

    private void initViews() {
        titleView.setText(R.string.unbind);
        // The same label is passed twice because the tips string has two format arguments.
        tipsView.setText(getString(R.string.unbind_all_watch_tips, getAccountLabel(), getAccountLabel()));
        watchAdapter = new UnbindAllWatchAdapter(this);
        watchAdapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position is later used directly as an index into the app's watch list,
                // so adapter rows must stay in that list's order.
                showUnbindDialog(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        watchRecyclerView.setLayoutManager(layoutManager);
        watchRecyclerView.setAdapter(watchAdapter);
        // The divider is added once here; calling initViews again would stack a second decoration.
        watchRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void findViews() {
        titleView = findViewById(R.id.tv_title);
        tipsView = findViewById(R.id.tv_unbind_watch_tips);
        watchRecyclerView = findViewById(R.id.all_watch_recyclerview);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener(){
            @Override
            public void onConfirm2() {

            }
        });
    }

    /**
     * Posting to the UI thread lets this be called from any thread. The isShowing check keeps a
     * visible dialog from being re-shown or having its message reset.
     */
    private void showLoadingDialog(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null && !loadingDialog.isShowing()){
                    loadingDialog.setTouchOutsideCancelable(false);
                    loadingDialog.setStatus(1, msg);
                    loadingDialog.show();
                }
            }
        });
    }

    private void dismissLoadingDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
            }
        });
    }

    /**
     * Types 1, 2, 3 and 5 give a localized prefix, a colon and the nickname; for example, type 2
     * with nickname "abc" gives "<weixin label>:abc". Any other value, 4 included, returns the
     * nickname alone.
     */
    private String getAccountLabel() {
        switch (accountType) {
            case 1:
                return getString(R.string.account_type_xiaomi) + ":" + nickname;
            case 2:
                return getString(R.string.account_type_weixin) + ":" + nickname;
            case 3:
                return getString(R.string.account_type_qq) + ":" + nickname;
            case 5:
                return getString(R.string.alipay) + ":" + nickname;
            default:
                return nickname;
        }
    }

    private void showUnbindDialog(final int position) {
        // Arguments come in listener-then-label pairs: the no-op listener goes with the cancel
        // text, and the second listener goes with the confirm text and starts the removal.
        DialogUtil.CustomALertDialog(this, getText(R.string.unbind).toString(),
                getText(R.string.unbind_watch_tips).toString(),
                new DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, getText(R.string.cancel).toString(),
                new DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog(getString(R.string.unbinding));
                        unbindWatch(position);
                    }
                }, getText(R.string.confirm).toString()).show();
    }

    private void unbindWatch(int watchIndex) {
        // The list is read again at confirm time, so the index refers to its current contents, not
        // to the contents when the dialog opened.
        WatchData watchData = getMyApp().getWatchList().get(watchIndex);
        WatchRemovalUtil.removeWatch(getMyApp(), watchData, new RemovalCallback() {
            @Override
            public void onFailure() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess() {
                watchAdapter.notifyDataSetChanged();
                // The list is re-read after removal; only a null or empty list ends the screen,
                // while any remaining watch keeps it open for further unbinding.
                if (getMyApp().getWatchList() == null || getMyApp().getWatchList().size() <= 0) {
                    dismissLoadingDialog();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Leaving the default call out keeps back presses from finishing the activity.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
