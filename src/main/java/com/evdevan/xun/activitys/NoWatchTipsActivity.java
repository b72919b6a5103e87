/*
 * Screen shown when the account has no watch. It offers binding a watch by opening the scan
 * screen, subject to a limit of 10 watches per user, and logging out after a confirmation dialog.
 * Logging out first sends one status request to the cloud and then clears the stored login data.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

public class NoWatchTipsActivity extends NormalActivity {
    BralalorApp app;

    private void checkWatchLimitAndBind() {
        // For example, a user with 10 watches gets the limit toast and no scan screen; a user with
        // 9 goes on. A null watch list is treated as below the limit.
        int limitWatchCount = 10;
        if((app.getCurUser().getWatchList()!=null)&&(app.getCurUser().getWatchList().size()>=limitWatchCount)){
            ToastUtil2.showDurationToast(NoWatchTipsActivity.this,getString(R.string.max_watch_num_prompt_msg),Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(NoWatchTipsActivity.this, CaptureActivity.class);
        intent.putExtra(CaptureActivity.typeExtra, "bind");
        // The click time goes with the "bind" mode so the scan screen receives the moment the user
        // asked to bind.
        intent.putExtra(CaptureActivity.clickAddTimeExtra,System.currentTimeMillis());
        startActivity(intent);
    }

    private void initViews(){
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.nowatch_tips_title_name));
        ImageView ib_back = findViewById(R.id.iv_title_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button logout = findViewById(R.id.bt_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSelectorDialog customDialog = new MiCustomDialog.Builder(NoWatchTipsActivity.this)
                        .setTvContent(getString(R.string.logout_really))
                        .setLeftText(getString(R.string.cancel))
                        .setRightText(getString(R.string.confirm))
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                // The status request is built and sent before doLogout runs, so it
                                // reads the token as it is at that moment; the stored access token
                                // and user id are removed after the logout.
                                NoWatchTipsActivity.this.refreshWatchStatus();
                                app.doLogout("normal do logout");
                                app.clearCfgUpdateTime();
                                app.deletValue("accessToken");
                                app.deletValue("userId");
                            }

                            @Override
                            public void onItemClick(Object event) {

                            }
                        }).create();
                customDialog.show();
            }
        });

        Button bind = findViewById(R.id.bt_bind);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistics event with id 8 is recorded before the limit check, so it counts
                // taps even when the limit blocks binding.
                BaiDuStatCollect.onBaiDuStatHandlerById(
                        NoWatchTipsActivity.this,
                        8);
                NoWatchTipsActivity.this.checkWatchLimitAndBind();
            }
        });

        TextView tv_solution1_content = findViewById(R.id.tv_content1);
        // The strings contain HTML markup, which Html.fromHtml turns into styled text.
        tv_solution1_content.setText(Html.fromHtml(getString(R.string.nowathc_tips_solution1_content)));
        TextView ttv_solution2_content = findViewById(R.id.content2);
        ttv_solution2_content.setText(Html.fromHtml(getString(R.string.nowatch_tips_solution2_content)));
    }

    private void refreshWatchStatus(){
        MyMsgData cloudMsgData = new MyMsgData();
        // The callback is null, so no reply to this request is handled here.
        cloudMsgData.setCallback(null);
        int cid = 10021;
        int cloudMsgSN = TimeUtil.generateMsgSN();
        JSONObject reqObj = new JSONObject();
        reqObj.put("CID", cid);
        // SID is added only when a token exists; SN comes from TimeUtil.generateMsgSN.
        if(app.getToken()!=null){
            reqObj.put("SID", app.getToken());
        }
        reqObj.put("SN", cloudMsgSN);
        cloudMsgData.setReqMsg(reqObj);
        app.getNetService().sendNetMsg(cloudMsgData);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_watch_tips);
        app = (BralalorApp)getApplication();
        initViews();
    }
}
