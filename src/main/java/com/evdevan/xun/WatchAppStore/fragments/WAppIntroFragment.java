/*
 * Shows the intro tab of a watch app detail page: the shared header, description, function text,
 * version line, screenshot list, and optional privacy and permission entries. All data comes from
 * the host WAppDetailActivity's app info, so onActivityCreated sets detailActivity and app before
 * updateContent and bindListeners run. Click handlers open web or permission pages, switch host
 * tabs, or go through WatchAppInstallUtils for install and hide actions, while event-bus messages
 * re-bind only the install and hide buttons.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welderex.wear.ServerConfig;
import com.welderex.wear.Subscribe;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WAppDescViewHolder;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.activitys.WAppDetailActivity;
import com.evdevan.xun.WatchAppStore.activitys.WAppPerssionDescActivity;
import com.evdevan.xun.WatchAppStore.adapters.WAppDetailIconAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.feedback.WebJsBridge2Activity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 手表应用商店详情页面详情界面
 */
public class WAppIntroFragment extends Fragment implements View.OnClickListener {

    /**
     * Install/state button and hide/show button, drawn by bindDetailButtons and given handlers in
     * bindListeners.
     */
    private BorderTextView stateView, hideStateView;
    private TextView detailText, functionsText, othersText;

    private TextView userPrivacyText;
    private TextView protectPrivacyText;
    private LinearLayout privacyLayout;
    private LinearLayout feedbackLayout;

    private WAppDescViewHolder descHolder;
    private WAppDetailIconAdapter iconAdapter;
    private LinearLayout permissionLayout;

    private WAppDetailActivity detailActivity;
    private BralalorApp app;
    /**
     * Screenshot URLs; empty until updateContent reads them, so the icon adapter can be created in
     * initView first.
     */
    private String[] pages = new String[0];

    private void initView(View contentView) {
        // Unlike the comment tab, the header here is part of this fragment's own layout rather
        // than a list header.
        View headerView = contentView.findViewById(R.id.wapp_detail_desc);
        descHolder = new WAppDescViewHolder(headerView);

        detailText = contentView.findViewById(R.id.tv_app_detail);
        functionsText = contentView.findViewById(R.id.tv_app_functions);
        othersText = contentView.findViewById(R.id.tv_app_others);
        stateView = contentView.findViewById(R.id.tv_app_state);
        hideStateView = contentView.findViewById(R.id.tv_app_hide_state);

        userPrivacyText = contentView.findViewById(R.id.tv_privacy_user);
        protectPrivacyText = contentView.findViewById(R.id.tv_privacy_protect);
        privacyLayout = contentView.findViewById(R.id.layout_privacy);
        feedbackLayout = contentView.findViewById(R.id.layout_feekback);
        permissionLayout = contentView.findViewById(R.id.layout_perssion);

        // The intro tab gets a different color from the comment tab and the score button, marking
        // it as the current tab.
        descHolder.getIntroTab().setTextColor(Color.parseColor("#FF5A00"));
        descHolder.getCommTab().setTextColor(Color.parseColor("#000000"));
        descHolder.getScoreButton().setTextColor(Color.parseColor("#000000"));

        //icon list
        LinearLayoutManager iconListManager = new LinearLayoutManager(detailActivity);
        iconListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconAdapter = new WAppDetailIconAdapter(getContext(), pages);
        descHolder.getIconList().setLayoutManager(iconListManager);
        descHolder.getIconList().setAdapter(iconAdapter);
    }

    private void updateStateViews() {
        WatchAppInstallUtils.bindDetailButtons(getContext(), stateView, hideStateView, detailActivity.getAppInfo(), "1");
    }

    /**
     * Fills every view from the host's app info; it runs once from onActivityCreated, while events
     * later re-bind only the buttons.
     */
    private void updateContent() {
        WatchAppInstallUtils.bindAppItem(getContext(), descHolder, detailActivity.getAppInfo());
        updateStateViews();

        detailText.setText(detailActivity.getAppInfo().getDescription());
        functionsText.setText(detailActivity.getAppInfo().getFunction());
        // The version is inserted into a formatted string resource rather than shown raw.
        othersText.setText(getString(R.string.app_store_version, detailActivity.getAppInfo().getVersion()));

        pages = detailActivity.getAppInfo().getPage();
        iconAdapter.setUrls(pages);
        iconAdapter.notifyDataSetChanged();

        // The privacy links are shown only when both the user URL and the privacy URL are
        // non-empty; one missing URL hides both.
        if(TextUtils.isEmpty(detailActivity.getAppInfo().getUserUrl()) || TextUtils.isEmpty(detailActivity.getAppInfo().getPrivacyUrl())) {
            privacyLayout.setVisibility(View.GONE);
        } else {
            privacyLayout.setVisibility(View.VISIBLE);
        }

        // The permission entry is hidden when the list is null or empty.
        if(detailActivity.getAppInfo().getPermissions() == null || detailActivity.getAppInfo().getPermissions().size() <= 0) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only views are built here; content waits for onActivityCreated, where the host activity
        // is set.
        View rootView = inflater.inflate(R.layout.fragment_w_app_intro, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a WAppDetailActivity; updateContent and bindListeners both read its app
        // info, so these assignments come first.
        detailActivity = (WAppDetailActivity) getActivity();
        app = (BralalorApp)getActivity().getApplication();
        updateContent();
        bindListeners();
    }

    /**
     * Runs on the main thread; only content type 1 re-binds the buttons, other types are just
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean event) {
        LogUtil.e("WAppAmwayFragment:" + event.getmContType());
        if (event.getmContType() == 1) {
            updateStateViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void bindListeners() {
        int comment_state = WatchAppInstallUtils.getCommentState(detailActivity.getAppInfo().status, detailActivity.getAppInfo().getComment_flag());
        // only states 0 and 1 let the score button open the score page
        switch (comment_state) {
            case 0:
            case 1:
                descHolder.getScoreButton().setOnClickListener(this);
                break;

            default:
                descHolder.getScoreButton().setOnClickListener(null);
                break;
        }
        // On this tab only the comment tab needs a handler; onClick maps it to page 1.
        descHolder.getCommTab().setOnClickListener(this);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WAppInfoSnapShot mDetailInfo = detailActivity.getAppInfo();
                WatchAppInstallUtils.onInstallClick(app, getContext(), detailActivity.getWatchData(), mDetailInfo);
            }
        });

        hideStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //判断是不是管理员
                if(!app.isMeAdmin(detailActivity.getWatchData())) {
                    ToastUtil2.show(detailActivity, detailActivity.getString(R.string.need_admin_auth));
                    return;
                }

                // Only admins get here. The hidden flag is flipped on the app info object before
                // the confirm dialog: 0 becomes 1 and any other value becomes 0.
                WAppInfoSnapShot mDetailInfo = detailActivity.getAppInfo();
                if (mDetailInfo == null) {
                    return;
                }

                if (mDetailInfo.hidden == 0) {
                    mDetailInfo.hidden = 1;
                } else {
                    mDetailInfo.hidden = 0;
                }

                WatchAppInstallUtils.showHideConfirm(app, getContext(), detailActivity.getWatchData(), mDetailInfo, true);
            }
        });

        // Both privacy entries open HelpWebActivity with the chosen URL under help_url;
        // updateContent hides them when either URL is empty.
        userPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WAppInfoSnapShot mDetailInfo = detailActivity.getAppInfo();
                Intent intent = new Intent(detailActivity, HelpWebActivity.class);
                intent.putExtra("help_url", mDetailInfo.getUserUrl());
                startActivity(intent);
            }
        });

        protectPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WAppInfoSnapShot mDetailInfo = detailActivity.getAppInfo();
                Intent intent = new Intent(detailActivity, HelpWebActivity.class);
                intent.putExtra("help_url", mDetailInfo.getPrivacyUrl());
                startActivity(intent);

            }
        });

        // Opens the feedback page of the configured server in WebJsBridge2Activity, passing
        // ua_mitu and entry 1 as given, with FLAG_ACTIVITY_NEW_TASK set.
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebJsBridge2Activity.class);
                intent.putExtra("targetUrl", ServerConfig.getInstance().getServerUrl() + "/advice/index.html");
                intent.putExtra("ua_mitu", true);
                intent.putExtra("entry", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Passes the whole app info under app_detail_info to the permission description page.
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WAppPerssionDescActivity.class);
                intent.putExtra("app_detail_info", detailActivity.getAppInfo());
                startActivity(intent);
            }
        });
    }

    /**
     * Dims the score button and removes its listener so it cannot be pressed again; unlike the
     * comment tab, there is no list here to reload.
     */
    public void onCommentSubmitted() {
        descHolder.getScoreButton().setText(getContext().getString(R.string.commented));
        descHolder.getScoreButton().setTextColor(Color.parseColor("#4D0D0D0D"));
        descHolder.getScoreButton().setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // The comment tab switches the host to page 1 and the score button to page 2; other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.wapp_comm:
                detailActivity.setCurrentPage(1);
                break;


            case R.id.wapp_score:
                detailActivity.setCurrentPage(2);
                break;


        }
    }
}
