/*
 * Shows one challenge's detail image, name and description, all taken from the extras sent by the
 * challenge grid, plus the watch's nickname. onCreate reads the nickname and the extras, finds the
 * views, wires the listeners and then binds the text. The share button appears only for achieved
 * challenges. It snapshots the root layout to a local file and opens the share dialog. Results
 * with request code 10104 are handed to the Tencent SDK.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ShareUtil;

public class SportChallDetailActivity extends NormalActivity {
    private ConstraintLayout rootLayout;
    private TextView shareView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    private String challName;
    private String copyText;
    private String brightIcon;
    private String gloomyIcon;
    private String isActived;
    private String activeRatio;
    private String detailsIcon;

    private String nickname;
    private String descText;

    private WatchData watchData;

    /**
     * Must run before bindChallDetail, because the achieved description embeds this nickname.
     */
    private void loadWatchNickname() {
        String stringExtra = getIntent().getStringExtra("watchEid");
        watchData = myApp.getCurUser().queryWatchDataByEid(stringExtra);
        nickname = watchData.getNickname();
    }

    /**
     * Each extra is null if the caller did not send it.
     */
    private void readIntentExtras() {
        challName = getIntent().getStringExtra("name");
        copyText = getIntent().getStringExtra("copytext");
        brightIcon = getIntent().getStringExtra("brighticon");
        gloomyIcon = getIntent().getStringExtra("gloomyicon");
        isActived = getIntent().getStringExtra("isactived");
        activeRatio = getIntent().getStringExtra("activeratio");
        detailsIcon = getIntent().getStringExtra("detailsicon");
    }

    /**
     * Depends on initView having set shareView.
     */
    private void setupListeners() {
        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.sport_chall_title);
        this.findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SportChallDetailActivity.this.finish();
            }
        });
        this.shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The snapshot is taken at click time, so it captures the text and image bound at
                // that moment.
                String localShareFile = ShareUtil.getLocalShareFile(SportChallDetailActivity.this.rootLayout);
                DialogUtil.shareLocalFileToPlat(SportChallDetailActivity.this, SportChallDetailActivity.this.getString(R.string.sport_step_rank), "http://www.share.example/product_all.html", localShareFile);
            }
        });
    }

    /**
     * The image is always detailsicon, whatever the state. When isActived is "1", the text uses
     * desc0 with nickname, name and ratio, and sharing is shown. Otherwise it uses desc1 with only
     * the ratio, and sharing is hidden.
     */
    private void bindChallDetail() {
        Glide.with(this).load(this.detailsIcon).into(this.iconView);

        if (this.isActived.equals("1")) {
            this.descText = getString(R.string.sport_chall_detail_desc0, this.nickname, this.challName, this.activeRatio);
            this.shareView.setVisibility(View.VISIBLE);
        } else {
            this.descText = getString(R.string.sport_chall_detail_desc1, this.activeRatio);
            this.shareView.setVisibility(View.GONE);
        }
        this.titleView.setText(this.challName);
        this.descView.setText(this.descText);
    }

    private void initView() {
        this.rootLayout = (ConstraintLayout) findViewById(R.id.layout_all_view);
        this.shareView = (TextView) findViewById(R.id.tv_chall_shared);
        this.iconView = (ImageView) findViewById(R.id.iv_chall_icon);
        this.titleView = (TextView) findViewById(R.id.tv_chall_name);
        this.descView = (TextView) findViewById(R.id.tv_chall_desc);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only this request code is forwarded to the SDK, with a null listener; other results only
        // reach the superclass.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout must be set before the find and bind steps, and initView must precede
        // setupListeners and bindChallDetail.
        super.onCreate(bundle);
        setContentView(R.layout.activity_sport_chall_detail);
        loadWatchNickname();
        readIntentExtras();
        initView();
        setupListeners();
        bindChallDetail();
    }
}
