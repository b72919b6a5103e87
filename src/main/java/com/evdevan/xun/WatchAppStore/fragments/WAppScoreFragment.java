/*
 * Scoring tab of the app detail screen. It shows the app's description header and image list, and
 * then either a not-installed message or a star rating with a comment box and send button.
 * onCreateView builds the views and the tab listeners. onActivityCreated then takes the host
 * WAppDetailActivity and the application, reads the focus watch, and fills the header, comment
 * state and images from the activity's app info. Sending posts the rating and comment through
 * AppStoreUtils. On success the controls are locked, and the host switches to page 1 and refreshes
 * its fragments. The intro and comment tabs switch the host to pages 0 and 1.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.WAppDescViewHolder;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.activitys.WAppDetailActivity;
import com.evdevan.xun.WatchAppStore.adapters.WAppDetailIconAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.views.SimpleRatingBar;

public class WAppScoreFragment extends Fragment implements View.OnClickListener {

    private BralalorApp app;
    private WatchData focusWatch;
    private WAppDetailIconAdapter iconAdapter;
    /**
     * Starts as an empty array so that the icon adapter built in initView has non-null data until
     * refreshScoreState replaces it with the app info's pages.
     */
    private String[] pages = new String[0];

    private WAppDetailActivity activity;
    /**
     * Runs after onCreateView, so every view is already bound when refreshScoreState uses it. The
     * host must be a WAppDetailActivity and the application a BralalorApp, or the casts throw.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (WAppDetailActivity)getActivity();
        app = (BralalorApp)getActivity().getApplication();
        initData();
        refreshScoreState();
    }

    private void initData() {
        focusWatch = app.getCurUser().getFocusWatch();
    }

    private WAppDescViewHolder descHolder;
    private RelativeLayout rootLayout;
    private SimpleRatingBar ratingBar;
    private View bottomView;
    private TextView commentText;
    private RelativeLayout commentLayout;
    private EditText commentInput;
    private Button sendButton;
    /**
     * The last accepted comment text, kept so that an over-long edit can be rolled back to it.
     */
    private String comment = "";
    private final boolean commentable = true;
    private void initView(View view) {
        descHolder = new WAppDescViewHolder(view.findViewById(R.id.wapp_detail_desc));
        rootLayout = (RelativeLayout)view.findViewById(R.id.root);
        bottomView = view.findViewById(R.id.view_bottom);
        commentText = (TextView)view.findViewById(R.id.tv_comment);
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
        ratingBar = (SimpleRatingBar) view.findViewById(R.id.scoreratingbar);
        commentInput = (EditText) view.findViewById(R.id.et_comment_content);
        sendButton = (Button) view.findViewById(R.id.btn_send_comment);
        sendButton.setOnClickListener(this);
        descHolder.getIntroTab().setTextColor(Color.parseColor("#000000"));
        descHolder.getCommTab().setTextColor(Color.parseColor("#000000"));
        descHolder.getScoreButton().setTextColor(Color.parseColor("#FF5A00"));

        commentLayout.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);

        LinearLayoutManager mManager = new LinearLayoutManager(activity);
        mManager.setOrientation(RecyclerView.HORIZONTAL);
        iconAdapter = new WAppDetailIconAdapter(getContext(), pages);
        descHolder.getIconList().setLayoutManager(mManager);
        descHolder.getIconList().setAdapter(iconAdapter);

        // Keeps the rating at least 1: any change that lands on 0 is set back to 1.
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float v, boolean b) {
                if(ratingBar.getRating() == 0)
                    ratingBar.setRating(1);
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                if(input.length() > 0){
                    if(input.length() > 100) {
                        commentInput.setText(comment);
                        commentInput.setSelection(comment.length());
                        Toast no100 = Toast.makeText(activity.getApplicationContext(), R.string.no_over_100,
                                Toast.LENGTH_SHORT);
                        no100.show();
                    }else{
                        comment = s.toString();
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        descHolder.getIntroTab().setOnClickListener(this);
        descHolder.getCommTab().setOnClickListener(this);
    }

    private void refreshScoreState() {
        WatchAppInstallUtils.bindAppItem(getContext(),descHolder, activity.getAppInfo());

        // getCommentState takes the install status and the comment flag. A result of 0 shows the
        // not-installed text in place of the input, and any other value shows the input and send
        // button.
        int state =WatchAppInstallUtils.getCommentState(activity.getAppInfo().status,
                activity.getAppInfo().getComment_flag());
        if(state == 0) {
            //不可评分
            commentText.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            commentText.setText(R.string.not_install_des);
        }else {
            //可评分
            commentText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        }

        // The adapter receives the new page URL array through setUrls and is then redrawn.
        pages = activity.getAppInfo().getPage();
        iconAdapter.setUrls(pages);
        iconAdapter.notifyDataSetChanged();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_w_app_score, container, false);
        initView(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wapp_intro:
                activity.setCurrentPage(0);
                break;
            case R.id.wapp_comm:
                activity.setCurrentPage(1);
                break;
            case R.id.btn_send_comment:
                // The rating is cast to int, so a fractional rating loses its fraction (3.5 sends
                // 3). The comment is read from the box and trimmed; the stored comment field is
                // not used.
                sendScore((int) ratingBar.getRating(), commentInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void sendScore(int score, String comment) {
        // A dev_server_flag above 0 sets needCustomServer. The call also carries the app id and
        // version, the user's eid, the watch's device type and getMachSn value, and the session
        // key and token.
        boolean needCustomServer = app.getIntValue("dev_server_flag", 0) > 0;
        AppStoreUtils.getInstance(getActivity()).sendAppStoreScore(needCustomServer
                , activity.getAppInfo().getApp_id(), score, comment, activity.getAppInfo().getVersion(), app.getCurUser().getEid()
                , focusWatch.getDeviceType(), focusWatch.getMachSn()
                , app.getNetService().sessionKey, app.getToken()
                , new AppStoreUtils.OperationCallback() {
                    @Override
                    public void onFail(final String reason) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getString needs an attached fragment, so a detached
                                        // fragment shows nothing. A reason of "fail" shows
                                        // set_error8, and any other reason shows comment_fail.
                                        if (!WAppScoreFragment.this.isAdded())
                                            return;
                                        if ("fail".equals(reason))
                                        ToastUtil2.showToast(activity,
                                                WAppScoreFragment.this.getString(R.string.set_error8));
                                        else
                                            ToastUtil2.showToast(activity,
                                                    WAppScoreFragment.this.getString(R.string.comment_fail));
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String info) {
                        // Checked before posting, so a detached fragment skips the update. On
                        // success the rating becomes display-only, the input stops taking focus,
                        // and the button is disabled and relabelled, so the same score cannot be
                        // sent again from this view.
                        if(!WAppScoreFragment.this.isAdded()){
                            //页面没有加载上
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ratingBar.setIndicator(true);
                                commentInput.setCursorVisible(false);
                                commentInput.setFocusable(false);
                                commentInput.setFocusableInTouchMode(false);
                                sendButton.setEnabled(false);
                                sendButton.setText(R.string.commented);
                                sendButton.setBackgroundResource(R.drawable.btn_comment_selector_no);
                                ToastUtil2.showToast(activity,
                                        WAppScoreFragment.this.getString(R.string.feedback_success));
                                // Moves the host to page 1, the page the comment tab selects in
                                // onClick, and then asks it to refresh its fragments.
                                activity.setCurrentPage(1);
                                activity.refreshFragments();
                            }
                        });
                    }
                });
    }

}
