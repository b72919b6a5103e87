/*
 * Shows the comment tab of a watch app detail page: a header with the app summary, rating,
 * screenshot list and install/hide buttons, followed by a paged comment list. Everything about the
 * app is read from the host WAppDetailActivity, so onActivityCreated must set detailActivity and
 * app before initData, updateHeader and bindListeners run. loadComments fetches one page through
 * AppStoreUtils, parses the JSON reply in the callback and posts list and refresh-layout changes
 * back through runOnUiThread. Pull-to-refresh reloads page 1, load-more asks for the next page,
 * and event-bus messages re-bind only the install and hide buttons.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.Subscribe;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.CommentViewHolder;
import com.welderex.wear.WAppDescViewHolder;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.activitys.WAppDetailActivity;
import com.evdevan.xun.WatchAppStore.adapters.WAppDetailIconAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.adapter.CommentAdapter;
import com.evdevan.xun.beans.CommentBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表应用商店详情页面评论界面
 */
public class WAppCommFragment extends Fragment implements View.OnClickListener {

    /**
     * Install/state button and hide/show button; both are drawn by
     * WatchAppInstallUtils.bindDetailButtons and get their click handlers in bindListeners.
     */
    private BorderTextView stateView, hideStateView;

    private BralalorApp app;
    private WatchData watchData;
    private WAppDetailActivity detailActivity;
    private WAppDescViewHolder descHolder;
    private RecyclerView recyclerView;
    private SHSwipeRefreshLayout refreshLayout;

    private WAppDetailIconAdapter iconAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Holds only the most recently parsed page of comments; each successful reply clears it before
     * refilling, and the adapter receives it together with the refresh flag.
     */
    private ArrayList comments;
    /**
     * One-based number of the page being requested. Refresh resets it to 1, load-more increments
     * it before the request, and a failed or impossible request takes the increment back, so it
     * tracks the last page asked for.
     */
    private int page = 1;
    /**
     * Screenshot URLs for the horizontal icon list; starts as an empty array so the adapter can be
     * built in initView before the app info is read, and updateHeader replaces it.
     */
    private String[] pages = new String[0];

    /**
     * Fills the list header from the host's app info: summary item, install buttons, comment
     * count, rating bar and score text, then swaps in the screenshot URLs and redraws the icon
     * list. It needs detailActivity set, so it runs from onActivityCreated.
     */
    private void updateHeader() {
        WatchAppInstallUtils.bindAppItem(getContext(), descHolder, detailActivity.getAppInfo());
        updateStateViews();

        // Wraps the header's comment section to reach its count, rating and score views; the same
        // score value feeds both the bar and the text.
        CommentViewHolder vh = new CommentViewHolder(descHolder.getCommentSection());
        vh.getCountText().setText(getString(R.string.comments_num, AppStoreUtils.transformCount(detailActivity, detailActivity.getAppInfo().getComments())));
        vh.getRatingBar().setRating(detailActivity.getAppInfo().getComment_score());
        vh.getScoreText().setText(String.valueOf(detailActivity.getAppInfo().getComment_score()));

        pages = detailActivity.getAppInfo().getPage();
        iconAdapter.setUrls(pages);
        iconAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the user's focused watch, whose device type every comment request sends, then loads
     * the first page.
     */
    private void initData() {
        watchData = app.getCurUser().getFocusWatch();
        loadComments(true);
    }

    private void initView(View contentView) {
        stateView = contentView.findViewById(R.id.tv_app_state);
        hideStateView = contentView.findViewById(R.id.tv_app_hide_state);
        // The header is inflated without a parent and handed to the comment adapter as its header
        // view, so it scrolls together with the comments.
        View headerView = getLayoutInflater().inflate(R.layout.wapp_detail_desc, null);
        descHolder = new WAppDescViewHolder(headerView);

        recyclerView = contentView.findViewById(R.id.list);
        refreshLayout = contentView.findViewById(R.id.swipeRefreshLayout);

        // The comment tab gets a different color from the intro tab and the score button, marking
        // it as the current tab.
        descHolder.getIntroTab().setTextColor(Color.parseColor("#000000"));
        descHolder.getCommTab().setTextColor(Color.parseColor("#FF5A00"));
        descHolder.getScoreButton().setTextColor(Color.parseColor("#000000"));

        LinearLayoutManager iconListManager = new LinearLayoutManager(detailActivity);
        iconListManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        iconAdapter = new WAppDetailIconAdapter(getContext(), pages);
        descHolder.getIconList().setLayoutManager(iconListManager);
        descHolder.getIconList().setAdapter(iconAdapter);

        // The comment summary section of the shared header layout is made visible on this tab.
        descHolder.getCommentSection().setVisibility(View.VISIBLE);

        comments = new ArrayList();
        commentAdapter = new CommentAdapter();
        commentAdapter.setHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(detailActivity));
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * Installs the load-more footer and the refresh callbacks. Load-more starts disabled and is
     * switched on only after a reply returns at least one comment.
     */
    private void setupRefresh() {
        //refresh
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_view, null);
        final TextView textTv = (TextView) v
                .findViewById(R.id.title);
        refreshLayout.setFooterView(v);
        refreshLayout.setLoadmoreEnable(false);
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
            @Override
            public void onLoadmorePullStateChange(float fraction, int state) {
                // States 1 to 3 each pick a footer prompt; any other state leaves the text as it
                // is.
                switch (state) {
                    case 1:
                        textTv.setText(getString(R.string.pull_up_load_more));
                        break;
                    case 2:
                        textTv.setText(getString(R.string.release_loading));
                        break;
                    case 3:
                        textTv.setText(getString(R.string.loading_next));
                        break;
                }
            }

            @Override
            public void onRefresh() {
                loadComments(true);
            }

            @Override
            public void onLoading() {
                loadComments(false);
            }

            @Override
            public void onRefreshPullStateChange(float offset, int state) {
                // States 1 to 3 each set the refresh header prompt; other states change nothing.
                switch (state) {
                    case 1:
                        refreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        refreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        refreshLayout.setRefreshViewText("正在刷新");
                        break;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only views are built here; data loading waits for onActivityCreated, where the host
        // activity is available.
        View rootView = inflater.inflate(R.layout.fragment_w_app_comm, container, false);
        initView(rootView);
        setupRefresh();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a WAppDetailActivity, or the cast fails. Order matters: initData needs
        // app, and updateHeader and bindListeners need detailActivity.
        detailActivity = (WAppDetailActivity) getActivity();
        app = (BralalorApp)getActivity().getApplication();
        initData();
        updateHeader();
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void updateStateViews() {
        WatchAppInstallUtils.bindDetailButtons(getContext(), stateView, hideStateView, detailActivity.getAppInfo(), "1");
    }

    /**
     * Runs on the main thread; only content type 1 re-binds the install and hide buttons, other
     * types are just logged.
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
        // Registered in onStart and unregistered in onStop, so events reach the fragment only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //commentFlag 是否刷新列表
    public void loadComments(boolean commentFlag) {
        if (commentFlag) {
            page = 1;
        } else {
            page++;
        }
        // A positive dev_server_flag selects the development server.
        boolean isDev = app.getIntValue("dev_server_flag", 0)>0? true : false;
        // Without a network service no request is sent, so the load-more increment is undone.
        if(null == app.getNetService()) {
            if (!commentFlag) page--;
            return;
        }
        AppStoreUtils mAppUtils = AppStoreUtils.getInstance(getActivity());
        mAppUtils.getAppStoreCommentList(isDev, detailActivity.getAppInfo().getApp_id(), detailActivity.getAppInfo().getVersion(), watchData.getDeviceType(), page, app.getNetService().baseUrl, app.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String retStr) {
                try {
                    // Drops the reply once the fragment is no longer added, since getString and
                    // the views below need an attached fragment.
                    if (!isAdded())
                        return;
                    comments.clear();
                    final JSONObject jsonObject = new JSONObject(retStr);
                    // Comments come in the PL array; an absent or empty array leaves the adapter
                    // untouched but the spinners are still stopped below.
                    final JSONArray list = jsonObject.optJSONArray("PL");
                    if (list != null && list.length() > 0) {
                        detailActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setLoadmoreEnable(true);
                            }
                        });
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject comment_item = list.getJSONObject(i);
                            CommentBean couponBean = new CommentBean();
                            couponBean.setNickname(comment_item.optString("nickname"));
                            couponBean.setHeadicon(comment_item.optString("headicon"));
                            couponBean.setComment_score(comment_item.optString("comment_score"));
                            couponBean.setComment_content(comment_item.optString("comment_content"));
                            couponBean.setVersion(comment_item.optString("version"));
                            couponBean.setPublish_time(comment_item.optString("publish_time"));
                            couponBean.setReply_text(comment_item.optString("reply_text"));
                            couponBean.setDevice_name(comment_item.optString("device_name"));
                            comments.add(couponBean);
                        }

                        // The adapter receives this page together with commentFlag, the same flag
                        // that chose page 1 or the next page.
                        detailActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentAdapter.updateItems(comments, commentFlag);
                            }
                        });
                    }

                    detailActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                            // pages is the total page count from the reply. 0 means no comments at
                            // all; equal to the current page means this was the last one. Example:
                            // pages 3 with page 3 turns load-more off, pages 3 with page 2 leaves
                            // it on.
                            int pages = jsonObject.optInt("pages");
                            if (pages == 0) {    //无留言
                                ToastUtil2.show(detailActivity, getString(R.string.no_comments));
                                refreshLayout.setLoadmoreEnable(false);
                            } else if (pages == page) { //最后一页留言
                                refreshLayout.setLoadmoreEnable(false);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A malformed reply still stops both spinners so the layout is not left in its
                    // loading state.
                    e.printStackTrace();
                    detailActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
                }
            }

            @Override
            public void onFail(String reason) {
                // Undo the load-more increment so a retry requests the same page.
                if (!commentFlag) page--;
                detailActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();

                        // Only the reason "fail" shows an error toast, and only while the host
                        // activity is alive; other reasons just stop the spinners.
                        if ("fail".equals(reason)) {
                            if (!ActivityUtils.isActivityDestroyed(detailActivity))
                                ToastUtil2.show(detailActivity, getString(R.string.set_error8));
                        }
                    }
                });
            }
        });

    }

    /**
     * Wires the header buttons; called from onActivityCreated once the app info can be read.
     */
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
        // On this tab only the intro tab needs a handler; onClick maps it to page 0.
        descHolder.getIntroTab().setOnClickListener(this);
        // The install button hands the host's watch data and app info to WatchAppInstallUtils.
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
                // the confirm dialog is shown: 0 becomes 1 and any other value becomes 0.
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
    }

    /**
     * Called after the user submits a score: the button is dimmed and loses its listener so it
     * cannot be pressed again, and the list reloads from page 1.
     */
    public void onCommentSubmitted() {
        descHolder.getScoreButton().setText(getContext().getString(R.string.commented));
        descHolder.getScoreButton().setTextColor(Color.parseColor("#4D0D0D0D"));
        descHolder.getScoreButton().setOnClickListener(null);

        loadComments(true);
    }

    @Override
    public void onClick(View v) {
        // The intro tab switches the host to page 0 and the score button to page 2; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.wapp_intro:
                detailActivity.setCurrentPage(0);
                break;


            case R.id.wapp_score:
                detailActivity.setCurrentPage(2);
                break;


        }
    }
}
