/*
 * Fills an app detail page with the description, feature text, version line and a side-scrolling
 * strip of screenshots fetched from the app store service. onCreateView looks up the views.
 * onActivityCreated then reads the launching intent and network service from the host activity,
 * sets up the screenshot list and calls loadDetail. loadDetail parses the response off the UI
 * thread and posts bindDetail, which also pushes the score, comment count and the user's own
 * rating to the host activity. The screenshot adapter reads the screenshots array directly, so it
 * shows nothing until a detail arrives and bindDetail notifies it.
 */
package com.evdevan.xun.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.PicPreviewDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppDetailNewActivity;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class IntroductionFragment extends Fragment {
    private RecyclerView iconList;
    private TextView descText, introText, featuresTitle, functionsText, othersTitle, othersText;

    private AppDetailNewActivity activity;
    private BralalorApp app;
    private LinearLayoutManager layoutManager;
    private IconAdapter iconAdapter;
    /**
     * Starts empty, so the adapter reports zero items before the first response.
     */
    private String[] screenshots = new String[]{};
    private int status;
    private int position;
    private NetService netService;
    // Phone numbers in the function text are made tappable to open the dialer
    private String PHONE_PATTERN = "(\\d{3,4}\\d{7,8})|(\\(\\d{3,4}\\)\\d{7,8})|(\\d{3,4}-\\d{7,8})|(\\(\\d{3,4}\\)[ ]\\d{4}[ ]\\d{4})|(\\d{3,4}-\\d{3,4}-\\d{3,4})";
    private String appId;
    /**
     * Relies on iconList from initView, so it must run after onCreateView; it also caches the
     * activity and network service that loadDetail uses.
     */
    private void initData() {
        activity = (AppDetailNewActivity) getActivity();
        // The app_id extra from the launching intent selects which app's detail is fetched.
        appId = activity.getIntent().getStringExtra("app_id");
        status = activity.getIntent().getIntExtra("status", 0);
        position = activity.getIntent().getIntExtra("position",0);
        netService = activity.getNetService();

        layoutManager = new LinearLayoutManager(activity);
        // Horizontal orientation lays the screenshots out as a side-scrolling strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconList.setLayoutManager(layoutManager);
        iconAdapter = new IconAdapter(activity);
        iconList.setAdapter(iconAdapter);
        iconAdapter.notifyDataSetChanged();

    }

    private void initView(View view){

        iconList = view.findViewById(R.id.recyclerview_icon_list);
        descText = view.findViewById(R.id.tv_app_detail);
        introText = view.findViewById(R.id.tv_app_jiesao);
        featuresTitle = view.findViewById(R.id.tv_app_features_title);
        functionsText = view.findViewById(R.id.tv_app_functions);
        othersTitle = view.findViewById(R.id.tv_app_others_title);
        othersText = view.findViewById(R.id.tv_app_others);
    }


    /**
     * Returns null for a null or empty target, and a one-element list holding the whole target
     * when the pattern is null or empty. Otherwise it returns every non-overlapping match in order
     * of appearance, which may be an empty list.
     */
    private ArrayList findMatches(String targetString, String patternString){
        if(targetString == null||targetString.isEmpty()) return null;
        ArrayList matches = new ArrayList();
        if(patternString == null||patternString.isEmpty()){
            matches.add(targetString);
            return matches;
        }
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(targetString);
        while (matcher.find()){
            matches.add(matcher.group());
        }
        return matches;
    }

    /**
     * Runs on the UI thread and does nothing once the fragment is no longer attached, because
     * getString and the views are then unusable.
     */
    private void bindDetail(WatchAppBean.AppDetail detail){
        if(!isAdded()){
            return;
        }
        // An empty version keeps whatever version the activity already holds.
        if(!TextUtils.isEmpty(detail.version)){
            activity.setVersion(detail.version);
        }
        activity.setScore(detail.comment_score);
        activity.setCommentCount(detail.comments);
        // Passes the user's own comment flag, score and text to the host activity.
        activity.submitScore(detail.comment_flag, detail.user_comment_score, detail.user_comment_content);
        introText.setVisibility(View.VISIBLE);
        descText.setText(detail.description);
        featuresTitle.setVisibility(View.VISIBLE);
        String function = detail.function;
        // Sets plain text first; it is replaced below by a linked version only when a phone number
        // is found.
        functionsText.setText(function);
        othersTitle.setVisibility(View.VISIBLE);
        othersText.setText(getString(R.string.app_store_version, detail. version));
        // Swapping the array and then notifying makes the adapter's item count follow the new
        // screenshots.
        screenshots = detail.page;
        iconAdapter.notifyDataSetChanged();
        final SpannableString spannableString = new SpannableString(function);
        // Only the first match is turned into a link.
        final ArrayList matches = findMatches(function, PHONE_PATTERN);
        if(matches != null && matches.size()>0){
            // indexOf finds the first occurrence: for function "Call 010-12345678" the match is
            // "010-12345678", pos is 5, and the span covers characters 5 to 17.
            int pos = function.indexOf(((String)matches.get(0)));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
                    // without placing the call.
                    intent.setData(Uri.parse("tel:"+((String)matches.get(0))));
                    activity.startActivity(intent);
                }
            }, pos, pos+((String)matches.get(0)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            functionsText.setText(spannableString);
            // LinkMovementMethod is what makes the ClickableSpan respond to taps.
            functionsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (BralalorApp) getActivity().getApplication();
        // initData must come before loadDetail, because loadDetail uses the activity, app id and
        // network service that initData sets.
        initData();
        loadDetail();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction,container,false);
        initView(view);
        return view;
    }
    public void loadDetail(){
     // Requests the detail for the current user's focused watch, passing the network service's AES
     // key and the app token.
     AppStoreUtils.getInstance(activity).getAppDetail(app.getCurUser().getFocusWatch(), appId, netService.aesKey, app.getToken(), new AppStoreUtils.OperationCallback() {
         @Override
         public void onFail(final String result) {
             activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     // Only a result of exactly "fail" shows a toast; other failures are silent.
                     if("fail".equals(result)){
                         ToastUtil2.showToast(activity,activity.getString(R.string.set_error8));
                     }
                 }
             });
         }

         @Override
         public void onSuccess(String result) {
             // The body is parsed with json-smart on the callback thread, and the cast assumes the
             // top level is a JSON object.
             final WatchAppBean.AppDetail detail = WatchAppBean.toAppDeatilBean((JSONObject) JSONValue.parse(result));
             // bindDetail touches views, so it is posted to the UI thread.
             activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     bindDetail(detail);
                 }
             });
         }
     });
    }

    /**
     * Holds the single image view of an item_watch_icon row.
     */
    class IconViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
       IconViewHolder(View view){
           super(view);
           icon = view.findViewById(R.id.iv_app_icon);
       }
    }
    /**
     * Reads screenshots from the enclosing fragment, so its count and contents change whenever
     * bindDetail swaps the array.
     */
    class IconAdapter extends RecyclerView.Adapter{
        Context context;
        IconAdapter(Context context){
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the RecyclerView does not supply layout parameters for
            // the row root.
            View view = View.inflate(context, R.layout.item_watch_icon, null);
            return new IconViewHolder(view);
        }

        /**
         * Loads the screenshot URL at this position with Glide; a tap opens a preview dialog over
         * the full screenshot list, starting at that index.
         */
        public void bindIcon(IconViewHolder holder, final int position){
            String icon = screenshots[position];
            Glide.with(context).load(icon).into(holder.icon);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicPreviewDialog dialog = new PicPreviewDialog(activity, Arrays.asList(screenshots),position);
                    dialog.show();
                }
            });
        }
        @Override
        public int getItemCount() {
            return screenshots.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindIcon((IconViewHolder) holder, position);
        }
    }

}
