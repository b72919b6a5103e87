/*
 * Shows an app's user reviews in a list under a score header, fetched page by page from the app
 * store service. onCreateView builds the header and list and wires up the swipe layout.
 * onActivityCreated then takes the host activity and app, reads the focused watch and starts a
 * first, refreshing load. loadComments keeps the page counter in step with requests: pull-down
 * resets it to 1, pull-up advances it, and a failed pull-up steps it back. Network callbacks parse
 * off the UI thread and post every view change to the UI thread, while setScore and
 * setCommentCount are public setters for the header values.
 */
package com.evdevan.xun.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ActivityUtils;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppDetailNewActivity;
import com.evdevan.xun.adapter.CommentAdapter;
import com.evdevan.xun.beans.CommentBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.evdevan.xun.utils.AppStoreUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment {
    private TextView scoreText,countText;
    private RatingBar ratingBar;
    private RecyclerView recyclerView;
    private SHSwipeRefreshLayout refreshLayout;
    private AppDetailNewActivity activity;
    private BralalorApp app;
    /**
     * Shared buffer for parsed comments; it is cleared at the start of every successful response,
     * so it holds only the latest page when passed to the adapter.
     */
    private ArrayList comments;
    private CommentAdapter adapter;
    private WatchData watch;
    /**
     * One-based number of the most recently requested page.
     */
    private int page = 1;
    /**
     * Needs app, which is set in onActivityCreated, so it can only run after that point; the watch
     * is captured once here and its device type goes into every request.
     */
    private void initData(){
        watch = app.getCurUser().getFocusWatch();
        loadComments(true);
    }
    private void initView(View view){
        // The header is inflated without a parent and handed to the adapter, so the score and
        // count views scroll inside the list rather than sitting in the fragment layout.
        @SuppressLint("InflateParams") View headerView = getLayoutInflater().inflate(R.layout.head_comment, null);
        scoreText = headerView.findViewById(R.id.comment_fen);
        ratingBar = headerView.findViewById(R.id.ratingbar);
        countText = headerView.findViewById(R.id.comment_count);
        recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Shows a zero count until setCommentCount supplies the real figure.
        countText.setText(getString(R.string.comments_num, "0"));
        comments = new ArrayList();
        adapter = new CommentAdapter();
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

    }
    /**
     * Must run after initView because it uses refreshLayout; load-more starts disabled and is
     * switched on only once a response contains at least one comment.
     */
    private void initRefreshLayout(){
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_view,null);
        TextView footerText = view.findViewById(R.id.title);
        refreshLayout.setFooterView(view);
        refreshLayout.setLoadmoreEnable(false);
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
            @Override
            public void onLoadmorePullStateChange(float f, int i) {
                // States 1 to 3 each pick a footer label; any other state leaves the label as it
                // was.
                switch(i){
                    case 1:
                        footerText.setText(getString(R.string.pull_up_load_more));
                        break;
                    case 2:
                        footerText.setText(getString(R.string.release_loading));
                        break;
                    case 3:
                        footerText.setText(getString(R.string.loading_next));
                }

            }

            @Override
            public void onLoading() {
                // Pull-up fetches the next page.
                loadComments(false);
            }

            @Override
            public void onRefreshPullStateChange(float f, int i) {
                // Same state numbering as the footer, here setting the refresh header's label.
                switch(i){
                    case 1:
                        refreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        refreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        refreshLayout.setRefreshViewText("正在刷新");
                }
            }

            @Override
            public void onRefresh() {
                // Pull-down restarts from page 1.
                loadComments(true);
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is AppDetailNewActivity; both references must be set before
        // initData and every later load.
        activity = (AppDetailNewActivity) getActivity();
        app = (BralalorApp) getActivity().getApplication();
        initData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment,container,false);
        // initView must run before initRefreshLayout, which uses the refreshLayout that initView
        // finds.
        initView(view);
        initRefreshLayout();
     return view;
    }

    /**
     * Page example: after a refresh page is 1, and a pull-up makes it 2 before the request. If
     * that request fails, onFail puts it back to 1 so the next pull-up asks for page 2 again.
     */
    public void loadComments(final boolean refresh){
        if(refresh) page = 1;
        else page++;
        // Any positive dev_server_flag value passes true as open_test; 0 or an absent value passes
        // false.
        boolean open_test = app.getIntValue("dev_server_flag", 0) > 0;
        AppStoreUtils.getInstance(getActivity()).getAppStoreCommentList(open_test, activity.getAppId() ,activity.getVersion(), watch.getDeviceType() , page, activity.getNetService().aesKey, app.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onFail(final String result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only load-more requests roll the counter back, since a refresh is
                        // already at 1.
                        if(!refresh) page--;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // Only a result of exactly "fail" shows the error toast, and only while
                        // the activity is alive; any other failure string just stops the spinners.
                        if("fail".equals(result)&&!ActivityUtils.isActivityDestroyed(activity)) {
                            ToastUtil2.showToast(activity, getString(R.string.set_error8));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A response that arrives after the fragment is detached is dropped entirely,
                    // including the spinner reset.
                    if(!isAdded()){
                        return;
                    }
                    comments.clear();
                    final JSONObject object = new JSONObject(result);
                    // Comments arrive in the "PL" array; a missing or empty array skips both the
                    // list update and enabling load-more.
                    JSONArray array = object.optJSONArray("PL");
                    if(array != null && array.length()>0){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setLoadmoreEnable(true);
                            }
                        });
                        for(int i=0;i<array.length();i++){
                            JSONObject jsonObject = array.getJSONObject(i);
                            CommentBean comment = new CommentBean();
                            comment.setNickname(jsonObject.optString("nickname"));
                            comment.setHeadicon(jsonObject.optString("headicon"));
                            comment.setComment_score(jsonObject.optString("comment_score"));
                            comment.setComment_content(jsonObject.optString("comment_content"));
                            comment.setVersion(jsonObject.optString("version"));
                            comment.setPublish_time(jsonObject.optString("publish_time"));
                            comment.setReply_text(jsonObject.optString("reply_text"));
                            comment.setDevice_name(jsonObject.optString("device_name"));
                            comments.add(comment);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hands the adapter the refresh flag together with this page's
                                // comments.
                                adapter.updateItems(comments,refresh);
                            }
                        });
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                            // pages is the server's total page count and reads as 0 when the key
                            // is absent.
                            int pages = object.optInt("pages");
                            // Example: with pages 3, load-more stays on after pages 1 and 2 and
                            // turns off once page reaches 3; pages 0 means there are no comments
                            // at all.
                            if(pages == 0){
                                ToastUtil2.showToast(activity,getString(R.string.no_comments));
                                refreshLayout.setLoadmoreEnable(false);
                            } else {
                                if(pages == page){
                                    refreshLayout.setLoadmoreEnable(false);
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A malformed body still stops both spinners, so the list is not left in a
                    // loading state.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
                }
            }
        });

    }

    public void setCommentCount(int count){
        // transformCount formats the raw count before it is placed into the comments_num string.
        countText.setText(getString(R.string.comments_num, AppStoreUtils.transformCount(activity, count)));
    }
    public void setScore(String score){
        // The literal "0" is shown as "0.0" and any other string is shown as received; the score
        // must parse as a float or parseFloat throws NumberFormatException.
        scoreText.setText("0".equals(score) ? "0.0" : score);
        ratingBar.setRating(Float.parseFloat(score));
    }
}
