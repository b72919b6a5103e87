/*
 * Shows a selectable list of dialing codes. onCreate reads the caller's current code, builds the
 * list adapter over an empty countryCodes array, then requests the codes from AccountApi behind a
 * loading dialog. The network callbacks hop back with runOnUiThread before they touch the dialog,
 * the array, the adapter or a toast. A tap on a row maps its position to a code, hands the code
 * back to the caller, stores it in the app and finishes.
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralalor.client.R;
import com.welderex.wear.AccountApi;
import com.welderex.wear.CountryCodeAdapter;
import com.welderex.wear.DownloadCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.tencent.mm.opensdk.utils.Log;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

/**
 * Lists dialing codes fetched from the server. Picking one returns it as the "code" extra with
 * RESULT_OK and also saves it under "login_evdevan_country_code".
 */
public class CountryCodeListActivity extends LoginNormalActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ListView countryCodeListView;

    private CountryCodeAdapter adapter;
    /**
     * Starts empty, so the first adapter shows no rows. It is cleared and refilled only inside the
     * UI-thread Runnable once a valid response arrives.
     */
    private JSONArray countryCodes = new JSONArray();
    /**
     * Code the caller marked as current, given to every adapter that is built. It is 86 when the
     * intent carries no "code" extra.
     */
    private int code;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_country_code_list);

        code = getIntent().getIntExtra("code", 86);

        // initView must run before initAdapter because initAdapter sets the adapter on the list
        // view that initView finds. The dialog must exist before requestCountryCodes, since
        // showLoadingDialog does nothing while it is null.
        initView();
        initLoadingProgress();
        initAdapter();
        requestCountryCodes();
    }

    private void requestCountryCodes() {
        String loadingTip = getString(R.string.loading);
        showLoadingDialog(loadingTip);
        AccountApi.requestCountryCodes(getMyApp(), new DownloadCallback() {
            @Override
            public void onProgress(int i) {
                showNetError();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("devuser", "response: " + response);
                try {
                    // Any of these inputs throws and falls into the catch, which shows the error
                    // toast: a reply that is not a JSON object, a missing "code" or a non-Integer
                    // "code". Example: {"code":0,"dataarray":[...]} fills the list, while
                    // {"code":1} only shows the toast.
                    net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(response);

                    int StatusCode = ((Integer)jsonObject.get("code")).intValue();
                    if (StatusCode == 0) {
                        net.minidev.json.JSONArray jsonArray = (net.minidev.json.JSONArray) jsonObject.get("dataarray");
                        // Rows are copied into a fresh array on the callback's thread and moved
                        // into countryCodes only inside the Runnable. A missing "dataarray" makes
                        // addAll throw and also ends in the error toast.
                        final JSONArray rows = new JSONArray();
                        rows.addAll(jsonArray);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countryCodes.clear();
                                countryCodes.addAll(rows);
                                hideLoadingDialog();
                                // A new adapter is built over the refilled array and set on the
                                // list before it is notified.
                                initAdapter();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        showNetError();
                    }
                } catch (Exception e) {
                    showNetError();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showNetError();
            }
        });
    }

    /**
     * Called once in onCreate over the empty array and again after each successful load. Each call
     * replaces the list's adapter.
     */
    private void initAdapter() {
        adapter = new CountryCodeAdapter(this, countryCodes, code);
        countryCodeListView.setAdapter(adapter);
    }

    private void initLoadingProgress() {
        // The confirm listener does nothing. The dialog is only shown and cancelled through the
        // two helpers below.
        loadingDialog = new LoadingDialog(this, com.bralalor.client.R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });
    }

    private void initView() {
        ivBack = findViewById(com.bralalor.client.R.id.iv_back);
        ivBack.setOnClickListener(this);
        countryCodeListView = findViewById(com.bralalor.client.R.id.country_code_listview);
        countryCodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long id) {
                int code = 0;
                // Row 0 takes adapter.defaultCountry when there is one. Any other row i reads
                // countryCodes.get(i) at the same index.
                if (i == 0 && adapter.defaultCountry != null) {
                    // The cast unboxes the stored value, so a null or non-Integer "code" throws
                    // inside the click handler.
                    code = (int) adapter.defaultCountry.get("code");
                } else {
                    net.minidev.json.JSONObject country = (net.minidev.json.JSONObject) countryCodes.get(i);
                    code = (int) country.get("code");
                }

                Intent intent = new Intent();
                // The caller reads this as the "code" extra with RESULT_OK. The back button
                // finishes without setting a result here.
                intent.putExtra("code", code);
                setResult(RESULT_OK, intent);
                getMyApp().setValue("login_evdevan_country_code", code);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            finish();
        }

    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void showLoadingDialog(String msg) {
        // A dialog already on screen is left as it is, so repeated calls do not show it again.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, msg);
            loadingDialog.show();
        }
    }

    private void showNetError() {
        // Called from network callbacks, so closing the dialog and showing the toast are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                ToastUtil2.showText(CountryCodeListActivity.this, getString(com.bralalor.client.R.string.net_check_alert));
            }
        });
    }
}
