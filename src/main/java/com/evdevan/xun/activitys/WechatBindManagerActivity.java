/*
 * Lists the accounts bound to the focused watch for notices, each with an on/off toggle. Each
 * onResume builds a signed list URL and posts the watch eid. The reply is merged into the entries
 * list, which the adapter shares by reference, and the adapter is then refreshed. Tapping a toggle
 * is allowed only for the watch admin: it flips the entry's authCode at once and keeps the old
 * value in savedAuthCode, then builds a signed inform URL and posts the change. A failed or
 * rejected post restores the saved value.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WechatBindManagerActivity extends NormalActivity {

    /**
     * Rebuilt by buildListUrl before each list request, so each post carries a fresh timestamp and
     * sn.
     */
    private static String listUrl = "";

    private static String informUrl = "";

    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView recyclerView;

    private BralalorApp app;

    /**
     * The same list object is handed to the adapter. parseWechatList changes it in place and never
     * replaces it, so the adapter always sees the current entries.
     */
    private ArrayList<WechatEntry> entries = new ArrayList<>();

    private BindAdapter adapter;

    TextView noMemberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wechat_bind_manager);

        app = (BralalorApp)getApplication();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The URL must be built first, because requestWechatList posts to listUrl.
        buildListUrl();

        requestWechatList();
    }

    private void initViews () {

        titleView = (TextView)findViewById(R.id.tv_title);

        titleView.setText(getString(R.string.wechat_notice_bind_manager));


        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.wechat_list);

        adapter = new BindAdapter(entries);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        noMemberView = (TextView)findViewById(R.id.no_member);
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits. For example, len 14 gives
     * a 14-character string.
     */
    private String randomString(int len){
        String allChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i=0; i<len; i++) {
            builder.append(allChar.charAt(random.nextInt(allChar.length())));
        }
        return builder.toString();
    }

    /**
     * The sign is the MD5 of the key, then sn, then updateTime, joined in that order. All three
     * values go in the query string.
     */
    private void buildListUrl () {
        String md5Key = "SIGN_KEY_PLACEHOLDER";

        long currentTime = System.currentTimeMillis();

        // Timestamp text from the current time using this exact pattern; buildInformUrl uses the
        // same pattern.
        SimpleDateFormat sf = new SimpleDateFormat("yyyymmddHHssSSS");
        String updateTime = sf.format(new Date(currentTime));
        String sn = randomString(14);
        String sign = StrUtil.md5(md5Key + sn + updateTime);
        listUrl = ServerConfig.getInstance().getBaseUrl() + "/xuncloud/getInformList?updateTime="+updateTime+"&sn="+sn+"&sign="+sign;

    }

    /**
     * Same signing steps as buildListUrl, but for the doInform endpoint. It is called just before
     * each sendBindState.
     */
    private void buildInformUrl () {
        String md5Key = "SIGN_KEY_PLACEHOLDER";

        long currentTime = System.currentTimeMillis();

        SimpleDateFormat sf = new SimpleDateFormat("yyyymmddHHssSSS");
        String updateTime = sf.format(new Date(currentTime));
        String sn = randomString(14);
        String sign = StrUtil.md5(md5Key + sn + updateTime);
        informUrl = ServerConfig.getInstance().getBaseUrl() + "/xuncloud/doInform?updateTime="+updateTime+"&sn="+sn+"&sign="+sign;

    }

    private void requestWechatList () {
        JSONObject json = new JSONObject();
        json.put("DeviceId", app.getCurUser().getFocusWatch().getEid());
        HttpPostTask request = new HttpPostTask(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply shorter than 4 characters is logged and ignored, so the list stays as it
                // was. Network errors on this request are not handled.
                if (result == null || result.equals("") || result.length() < 4) {
                    app.sdcardLog("xxxxno result!");
                    return;
                }
                app.sdcardLog("xxxxrequestList : " + result);
                parseWechatList(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onError(String error) {

            }
        });

        request.post(listUrl, json.toJSONString());
    }

    /**
     * Posts the entry's current authCode, which the click has already flipped, together with its
     * openId and the watch nickname.
     */
    private void sendBindState (final WechatEntry entry) {
        JSONObject json = new JSONObject();
        json.put("DeviceId", app.getCurUser().getFocusWatch().getEid());
        json.put("OpenId", entry.openId);
        json.put("DeviceNickName", app.getCurUser().getFocusWatch().getNickname());
        json.put("OuthCode", entry.authCode);

        HttpPostTask request = new HttpPostTask(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.equals("") || result.length() < 4) {
                    app.sdcardLog("xxxxno result!");
                    return;
                }

                JSONObject json = (JSONObject) JSONValue.parse(result);

                // On RC 1 the flipped value stays. Any other RC shows an error and puts back the
                // value saved at click time.
                if ((Integer)json.get("RC")==1) {
                    app.sdcardLog("xxxxset success.");
                } else {
                    ToastUtil2.show(getApplicationContext(), getString(R.string.set_error),  Toast.LENGTH_LONG);
                    entry.authCode = entry.savedAuthCode;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onError(String error) {
                app.sdcardLog(error);
                // A transport error also restores the saved value and redraws the list, so the
                // toggle shows the old state again.
                entry.authCode = entry.savedAuthCode;
                adapter.notifyDataSetChanged();
            }
        });

        request.post(informUrl, json.toJSONString());
    }

    /**
     * RC 1 merges the payload into entries. RC -14 empties the list and shows the no-member text.
     * Any other RC shows a toast and leaves the list unchanged.
     */
    private void parseWechatList (String inString){
        JSONObject jsonObjIn = (JSONObject) JSONValue.parse(inString);
        int rc = (int)jsonObjIn.get("RC");

        if (rc == 1) {
            JSONArray pl = (JSONArray) jsonObjIn.get("PL");
            ArrayList<WechatEntry> kept = new ArrayList<>();

            for (int i=0; i<pl.size(); i++) {
                WechatEntry entry = new WechatEntry();
                JSONObject t = (JSONObject) pl.get(i);
                entry.nickname = (String)t.get("WechatNickName");

                entry.authCode = (Integer)t.get("OuthCode");

                entry.sex = (Integer)t.get("WechatSex");

                entry.openId = (String)t.get("WechatOpenId");

                // update an entry with the same openId, otherwise add it
                boolean flag = true;
                // Matches on openId and updates the existing object in place. For example, with
                // entries [A,B] and a reply of [B,C], B is updated, C is appended, kept becomes
                // [B,C], and retainAll then drops A.
                for (WechatEntry tentry : entries) {
                    if (tentry.openId.equals(entry.openId)) {
                        tentry.nickname = entry.nickname;
                        tentry.authCode = entry.authCode;
                        tentry.sex = entry.sex;
                        tentry.openId = entry.openId;
                        kept.add(tentry);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    entries.add(entry);
                    kept.add(entry);
                }

            }


            // WechatEntry does not override equals, so retainAll compares by identity. That works
            // only because kept holds the very objects found in or added to entries.
            entries.retainAll(kept);

            noMemberView.setVisibility(View.GONE);

        } else {
            if (rc == -14) { //no member
                entries.clear();
                noMemberView.setVisibility(View.VISIBLE);
            } else {
                noMemberView.setVisibility(View.GONE);
                ToastUtil2.show(this, getString(R.string.wechat_notice_bind_manager_get_list_failed),  Toast.LENGTH_LONG);
            }
        }
    }

    private class BindViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        ImageButton switchView;

        public BindViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.wechat_name);
            switchView = (ImageButton)itemView.findViewById(R.id.wechat_switch);
        }
    }

    /**
     * One bound account. savedAuthCode is written only when its toggle is tapped, and it is read
     * back only if that request fails.
     */
    private class WechatEntry {

        public String nickname;

        public int authCode;

        public int sex;

        public String openId;

        public int savedAuthCode;

    }

    private class BindAdapter extends RecyclerView.Adapter {

        /**
         * The same list as the activity's entries, so item positions here match entries.
         */
        private ArrayList items;

        public BindAdapter(ArrayList items) {
            this.items = items;
        }

        /**
         * The position is captured when the row is bound, and the click handler indexes items with
         * it.
         */
        public void bindItem (BindViewHolder holder, final int position) {
            holder.nameView.setText(((WechatEntry)items.get(position)).nickname);
            if (((WechatEntry)items.get(position)).authCode==1) {
                holder.switchView.setBackgroundResource(R.drawable.switch_toggle_on);

            } else {
                holder.switchView.setBackgroundResource(R.drawable.switch_toggle_off);
            }

            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Non-admins get a message, and neither the entry nor the toggle changes.
                    if (!app.getCurUser().isMeAdminByWatch(app.getCurUser().getFocusWatch())) {
                        ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth),  Toast.LENGTH_LONG);
                        return;
                    }
                    // keep the previous value to restore it if the request fails
                    ((WechatEntry)items.get(position)).savedAuthCode = ((WechatEntry)items.get(position)).authCode;
                    if (((WechatEntry)items.get(position)).authCode==1) {
                        ((WechatEntry)items.get(position)).authCode=0;
                        holder.switchView.setBackgroundResource(R.drawable.switch_toggle_off);
                    } else {
                        ((WechatEntry)items.get(position)).authCode=1;
                        holder.switchView.setBackgroundResource(R.drawable.switch_toggle_on);
                    }
                    buildInformUrl();
                    sendBindState((WechatEntry)items.get(position));
                }
            });
        }

        @NonNull
        @Override
        public BindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflated without a parent, so the row is created without layout params from the
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wechat_notice_bind_item, null);
            BindViewHolder viewHolder = new BindViewHolder(view);

            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BindViewHolder) holder, position);
        }
    }

}
