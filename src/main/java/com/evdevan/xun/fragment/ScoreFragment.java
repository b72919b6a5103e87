/*
 * Rating and comment form for one app on the AppDetailNewActivity screen. onCreateView binds the
 * views and their listeners. onActivityCreated then takes the host activity and the app, and
 * initData shows either the form or a not-installed tip, depending on isScoreEnabled. A global
 * layout listener scrolls the root up when the soft keyboard covers the bottom view, and a text
 * watcher caps the trimmed comment at 100 characters. sendComment posts the score through
 * AppStoreUtils. Success, or restoreComment for an existing comment, locks the form; failure shows
 * a toast.
 */
package com.evdevan.xun.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppDetailNewActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.SimpleRatingBar;

public class ScoreFragment extends Fragment implements View.OnClickListener {


    private Button sendButton;
    /**
     * Host activity, cast in onActivityCreated. It provides the app id, version, network session
     * and the isScoreEnabled switch.
     */
    private AppDetailNewActivity detailActivity;
    /**
     * The current user's focused watch as read in initData; its device type and serial number go
     * out with the comment.
     */
    private WatchData watchData;

    private TextView commentTipText;
    private RelativeLayout rootLayout;
    private RelativeLayout commentLayout;
    private SimpleRatingBar ratingBar;
    private EditText commentEdit;

    /**
     * firstLayout and scrollOffset record the height already covered on the first layout pass,
     * before any keyboard. Later passes measure against that baseline.
     */
    private boolean firstLayout = true;
    private int scrollOffset;

    private View bottomView;

    private BralalorApp app;

    /**
     * Last accepted comment text; it is put back into the field when an edit would push the
     * trimmed text over 100 characters.
     */
    private String commentText = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailActivity = (AppDetailNewActivity) getActivity();
        app = (BralalorApp) getActivity().getApplication();
        initData();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score, container, false);

        // Touches on the root are forwarded to the activity's onTouchEvent. Returning false leaves
        // the event for normal view handling as well.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getActivity().onTouchEvent(event);
                return false;
            }
        });

        // Views are bound here, before onActivityCreated, so initData can change their visibility.
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    private void initData() {
        // Read once here; sendComment later uses this watch rather than re-reading the focused
        // one.
        watchData = app.getCurUser().getFocusWatch();

        // When scoring is disabled, only the tip text is shown with the not-installed message;
        // otherwise only the comment form is made visible.
        if (!detailActivity.isScoreEnabled()){
            commentTipText.setVisibility(View.VISIBLE);
            commentTipText.setText(R.string.not_install_des);
        }else{
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        bottomView = view.findViewById(R.id.view_bottom);
        commentTipText = (TextView) view.findViewById(R.id.tv_comment);
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
        ratingBar = (SimpleRatingBar) view.findViewById(R.id.ratingbar);
        commentEdit = (EditText) view.findViewById(R.id.et_comment_content);

        sendButton = (Button) view.findViewById(R.id.btn_send_comment);
        sendButton.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Any rating change that leaves 0 is set back to 1, so the lowest rating the bar
                // keeps is 1.
                if (ratingBar.getRating() == 0.0f)ratingBar.setRating(1.0f);
            }

        });


        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
//                获取窗口可见区域
                rootLayout.getWindowVisibleDisplayFrame(r);
//                获取屏幕的高度
                int screenHeight = rootLayout.getRootView().getHeight();
//                计算出被遮挡的高度
                int heightDiff = screenHeight - r.bottom;
//                首次布局时记录初始高度差，之后超出初始值100以上视为软键盘弹出
                if (firstLayout) {
                    // The first pass only records the baseline and never scrolls.
                    scrollOffset = heightDiff;
                    firstLayout = false;
                } else {
                    // Example: baseline 120, heightDiff 900, bottom view 200. Since 900 > 220 and
                    // 900 > 320, the root scrolls by 900 - 200 - 120 = 580 px. With heightDiff 200
                    // the else branch resets the scroll to 0.
                    if (heightDiff > scrollOffset + 100) {
                        if (heightDiff > bottomView.getHeight()
                                + scrollOffset) {//推断软键盘是否显示，并获取软键盘高度
                            rootLayout.scrollTo(0, heightDiff - bottomView.getHeight()
                                    - scrollOffset);
                        }
                    } else
                        //软键盘没显示就移除高度
                        rootLayout.scrollTo(0, 0);
                }
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the trimmed text, but commentText stores the untrimmed
                // text. So 100 letters plus trailing spaces are accepted, while 101 letters revert
                // the field to the last accepted text with the cursor at its end.
                String temp = s.toString().trim();
                if (temp.length() > 0) {
                    if (temp.length() > 100) {
                        // setText runs this watcher again. The restored text already passed the
                        // check, so the second pass only stores it and the cycle ends.
                        commentEdit.setText(commentText);
                        commentEdit.setSelection(commentText.length());
                        Toast.makeText(detailActivity.getApplicationContext(), R.string.no_over_100, Toast.LENGTH_SHORT).show();
                    } else {
                        commentText = s.toString();
                    }


                } else {
                    commentText = s.toString();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                // The float rating is truncated, so 3.5 becomes 3.
                int score = (int) ratingBar.getRating();
                String comment = commentEdit.getText().toString().trim();
                // An empty or whitespace-only comment shows a toast and sends nothing.
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(detailActivity.getApplicationContext(), R.string.no_text_warning, Toast.LENGTH_SHORT).show();
                    return;
                }
                sendComment(score, comment);
                break;
        }

    }

    private void sendComment(final int score, String comment) {
        // Any positive dev_server_flag selects the development environment; a missing flag
        // defaults to 0, which does not.
        boolean isDevEnv = app.getIntValue("dev_server_flag", 0) > 0 ? true : false;
        AppStoreUtils.getInstance(getActivity()).sendAppStoreScore(isDevEnv
                ,detailActivity.getAppId() , score,comment,
                detailActivity.getVersion(),app.getCurUser().getEid(),
                watchData.getDeviceType(),watchData.getMachSn(),detailActivity.getNetService().sessionId, app.getToken(), new AppStoreUtils.OperationCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the fragment has been detached. Returning
                        // then avoids getString and view updates, which need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        // UI changes are posted to the main thread. They lock the form the same
                        // way restoreComment does, then ask the activity to show its comment tab.
                        detailActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ratingBar.setIndicator(true);
                                commentEdit.setCursorVisible(false);
                                commentEdit.setFocusable(false);
                                commentEdit.setFocusableInTouchMode(false);
                                sendButton.setEnabled(false);
                                sendButton.setText(R.string.commented);
                                sendButton.setBackgroundResource(R.drawable.btn_comment_selector_no);
                                ToastUtil2.showText(detailActivity, getString(R.string.feedback_success));
                                detailActivity.showCommentTab();
                            }
                        });

                    }

                    @Override
                    public void onFail(final String result) {
                        detailActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The isAdded check runs inside the posted task, so it
                                        // reflects the state at the moment the toast would show. A
                                        // result of exactly "fail" gets its own message; anything
                                        // else, null included, gets the generic failure text.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if ("fail".equals(result)){
                                            ToastUtil2.showText(detailActivity, getString(R.string.set_error8));
                                        }else {
                                            ToastUtil2.showText(detailActivity, getString(R.string.comment_fail));
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
    }


    /**
     * @param IsComment 1 --- has comment
     */
    public void restoreComment(int IsComment, String score, String comment) {
        // Returns early when scoring is disabled, because the form is hidden in that case.
        if (!detailActivity.isScoreEnabled()) return;

        // The score string must parse as a float (for example "4" becomes 4.0); a non-numeric
        // value throws NumberFormatException. After the values are filled in, the form is locked
        // as after a successful send.
        if (IsComment == 1) {
            ratingBar.setRating(Float.parseFloat(score));
            commentEdit.setText(comment);
            LogUtil.i("TAGresults = " + comment);
            LogUtil.i("TAGresults = " + comment.length());
            ratingBar.setIndicator(true);
            commentEdit.setCursorVisible(false);
            commentEdit.setFocusable(false);
            commentEdit.setFocusableInTouchMode(false);
            sendButton.setEnabled(false);
            sendButton.setText(R.string.commented);
            sendButton.setBackgroundResource(R.drawable.btn_comment_selector_no);
        }
    }
}
