/*
 * Shows the focused watch's feature switches as a list of checkboxes and sends the edited list to
 * the cloud. onCreate builds a default list from the watch model and overlays the cached on/off
 * states. After the app-store authorisation check passes, it requests the cloud list and the app
 * auth list, and doCallBack handles each reply by its CID. The rows live in the functions list,
 * which the adapter shares, and checkbox clicks edit those beans directly. Saving through the menu
 * sends every row; only a successful reply caches the list and closes the screen.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.FunctionBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CallBack;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implements CloudCallback so that getMapValue, setMapValue and getAppAuthList deliver their
 * replies to doCallBack.
 */
public class FunctionControlActivity extends NormalActivity implements CloudCallback {

    private BralalorApp app;
    private WatchData watch;
    /**
     * Created in initData and handed to the adapter by reference, so any change here shows once
     * notifyDataSetChanged is called; it must exist before buildFunctionList runs.
     */
    private ArrayList<FunctionBean> functions;
    private FunctionAdapter adapter;

    private TextView titleView;
    private TextView backView;
    private TextView menuView;

    private RecyclerView functionRecycler;
    private LinearLayoutManager layoutManager;

    private RelativeLayout coverLayout;

    /**
     * Set on any checkbox click and never cleared, so after a failed save the menu button still
     * tries to sync rather than simply closing.
     */
    private boolean isModify;

    /**
     * App ids whose auth entry has attr "1", filled by the 60092 reply; while it is empty, turning
     * a switch on needs no confirmation.
     */
    private List<String> flist = new ArrayList<>();

    /**
     * Binds one row per FunctionBean; the beans, not the views, hold the switch state, so recycled
     * rows redraw correctly from onoff.
     */
    class FunctionAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<FunctionBean> items;

        FunctionAdapter(Context context,ArrayList<FunctionBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the row's own root layout params from XML are not
            // applied against the RecyclerView.
            View itemView = View.inflate(context,R.layout.item_function_control,null);
            FunctionViewHolder holder = new FunctionViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            FunctionViewHolder holder = (FunctionViewHolder) viewHolder;
            bindItemView(holder,i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Sets the label and the checkbox from onoff ("1" checked, anything else unchecked), then
         * installs a fresh click listener that captures this bean and replaces the one left on a
         * recycled holder.
         */
        public void bindItemView(final FunctionViewHolder holder, int position) {
            final FunctionBean bean = items.get(position);
            holder.nameView.setText(bean.functionNameDesc);
            if("1".equals(bean.onoff)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isModify = true;
                    // By the time onClick runs the CheckBox has already toggled itself, so
                    // isChecked() here reports the state the user asked for.
                    if("0".equals(bean.onoff)){//开关关(未选中)
                        holder.checkBox.isChecked();
                        if(holder.checkBox.isChecked()){//当期为false,点击
                            // Walks flist with a counter: each app id contained in functionName
                            // opens its own confirm dialog, and the bean is switched on directly
                            // only when the last id is reached with no match. Example: flist [a,
                            // b] with no match gives bBack 2 == size on the second pass and onoff
                            // "1"; a match on b instead shows the dialog and leaves the bean at
                            // "0" until the user confirms.
                            if(flist.size() > 0){
                                int bBack=0;
                                boolean activityWithSkill=false;
                                for(int i=0;i<flist.size();i++){
                                    bBack++;
                                    String appId = flist.get(i);

                                    if (bean.functionName.contains(appId)){
                                        //弹窗提醒
                                        showConfirmDialog(bean.functionNameDesc, new CallBack.ReturnCallback() {
                                            @Override
                                            public void back(Object obj) {
                                                // The dialog answers with the string "true" or
                                                // "false"; only confirm changes the bean.
                                                if (((String)obj).equals("true")) {
                                                    bean.onoff = "1";//开关开
                                                    holder.checkBox.setChecked(true);
                                                } else {
                                                    // On cancel only the box is unchecked, and the bean
                                                    // keeps "0" so a later save sends it as off.
                                                    holder.checkBox.setChecked(false);
                                                }
                                            }
                                        });
                                        activityWithSkill = true;
                                    } else if(bBack == flist.size() && activityWithSkill == false){
                                        bean.onoff = "1";//开关开
                                    }
                                }
                            } else {
                                bean.onoff = "1";//开关开
                            }
                        } else {
                            // The bean was off and the click left the box unchecked, so it stays
                            // off.
                            bean.onoff = "0";//开关关
                        }
                    } else {//开关开
                        // Switching a feature off never asks for confirmation.
                        bean.onoff = "0";//开关关
                    }
                }
            });
        }

        /**
         * Looks up the row's views once per holder so that binding does not repeat findViewById.
         */
        class FunctionViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView iconView;
            TextView nameView;
            CheckBox checkBox;
            public FunctionViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.function_icon);
                nameView = (TextView) itemView.findViewById(R.id.function_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.function_onoff);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_control);
        app = (BralalorApp) getApplication();
        watch = app.getCurUser().getFocusWatch();
        initView();
        initData();
        bindListeners();
        buildFunctionList();
        loadLocalFunctionList();
        PersonalAuth.getAuthResultFromCloud(myApp.getCurUser().getFocusWatch().getEid(), "appstore", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int authResult, String authors) {
                if (!PersonalAuth.isAppStoreAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())) {
                    if(myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())) {
                        PersonalAuth.showAppStoreAuthorisedDialog(FunctionControlActivity.this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                if(which == 1) {
                                    fetchFunctionList();
                                    fetchAppAuthList();
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        PersonalAuth.showAppStoreAuthorisedNotAdminDialog(FunctionControlActivity.this, myApp);
                    }
                } else {
                    fetchFunctionList();
                    fetchAppAuthList();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.setText(getString(R.string.function_control));
        menuView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the defaults in display order; the second constructor argument is the order and the
     * third is onoff (see syncFunctionList), so every entry starts as "1"/"1" except the 660 sport
     * rank. Cached or cloud states replace these later.
     */
    private void buildFunctionList() {
        functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
        functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
        functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
        functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
        functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
        functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
        // The first chain only adds the chat entry, and for some models the sport rank, after the
        // six shared rows; the 501 split depends on the "T16" version check.
        if(watch.isDevice501() && !myApp.isControledByVersion(watch,false,"T16")) {
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
        } else if((watch.isDevice501() && myApp.isControledByVersion(watch,false,"T16")) || watch.isDevice502()) {
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if(watch.isDevice305()){
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
        }
        // some devices replace the default list with their own
        if(watch.isDevice701()){
            // This chain runs after the one above, so a watch that also matched there ends up with
            // only this list.
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_701,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            if(app.isControledByVersion(watch,false,"T41")) {
                functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
            }
        } else if(watch.isDevice703()){
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_MOOD_DIARY,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_7XX,"1","1",myApp));
            // A 760 watch that passes the 703 check never gets this entry, whatever its version.
            if(!watch.isDevice760() && app.isControledByVersion(watch,false,"T19")) {
                functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_703_705,"1","1",myApp));
            }
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if (watch.isDevice730()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_710_730,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_730,"1","1",myApp));
            if(app.isControledByVersion(watch,false,"T28")) {
                functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_7XX,"1","1",myApp));
            }
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if (watch.isDevice710()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_710_730,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            if(app.isControledByVersion(watch,false,"T28")) {
                functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_7XX,"1","1",myApp));
            }
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if (watch.isDevice705()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_7XX,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_705,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_FOR_703_705,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if(watch.isDevice306()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_MOOD_DIARY,"1","1",myApp));
        } else if (watch.isDevice307()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_MOOD_DIARY,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
        } else if (watch.isDevice505()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_OFFLINE_ADDRESS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_MOOD_DIARY,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if (watch.isDevice560()) {
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_MOOD_DIARY,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","1",myApp));
        } else if(watch.isDevice660()){
            functions.clear();
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SOS,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CARE,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_EFENCE,"1","1",myApp));
            // The only default that starts switched off.
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_RANK,"1","0",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_SPORT_DATA,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHECK,"1","1",myApp));
            functions.add(new FunctionBean(PrefKeys.FUNCTION_CHAT,"1","1",myApp));
        }
    }

    /**
     * The back button leaves without saving. The menu button syncs only after a checkbox was
     * clicked and otherwise just closes.
     */
    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isModify) {
                    syncFunctionList();
                    // Made clickable only when a request can actually be sent; doCallBack sets it
                    // back to false on any reply.
                    coverLayout.setClickable(app.getNetService()!=null);
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * The adapter gets the same list object that buildFunctionList and mergeFunctionStates edit in
     * place.
     */
    private void initData() {
        functions = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        functionRecycler.setLayoutManager(layoutManager);
        adapter = new FunctionAdapter(this, functions);
        functionRecycler.setAdapter(adapter);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (TextView) findViewById(R.id.iv_title_back);
        menuView = (TextView) findViewById(R.id.iv_title_menu);
        functionRecycler = (RecyclerView) findViewById(R.id.function_control_recyclerview);
        coverLayout = (RelativeLayout) findViewById(R.id.cover);
    }

    /**
     * Serialises every row in its current order. The extra FUNCTION_VOICE entry copies the chat
     * row's order and onoff and is dropped again by loadLocalFunctionList, so it never appears as
     * a row.
     */
    private void syncFunctionList() {
        JSONArray functionlist = new JSONArray();
        for(FunctionBean item : functions) {
            JSONObject functionJson = FunctionBean.toJsonObjectFromSleepTimeBean(new JSONObject(), item);
            functionlist.add(functionJson);
            // the chat entry is sent together with a linked entry in the same state
            if (item.functionName.equals(PrefKeys.FUNCTION_CHAT)) {
                FunctionBean functionBean = new FunctionBean(PrefKeys.FUNCTION_VOICE,item.order,item.onoff,myApp);
                JSONObject jsonObject = FunctionBean.toJsonObjectFromSleepTimeBean(new JSONObject(), functionBean);
                functionlist.add(jsonObject);
            }
        }
        int sn = TimeUtil.generateMsgSN();
        // Without a net service nothing is sent and no callback follows, so the screen stays open
        // with the edits unsaved.
        if(app.getNetService()!=null){
            app.getNetService().setMapValue(watch.getEid(),watch.getFamilyId(), sn, "functionlist",functionlist.toString(),this);
        }
    }

    /**
     * title is the function's shown name. The callback receives the string "true" for confirm and
     * "false" for cancel.
     */
    private void showConfirmDialog(String title, final CallBack.ReturnCallback callback) {
        Dialog noticeDialog = DialogUtil.CustomNormalDialog(FunctionControlActivity.this, getString(R.string.prompt),
                getString(R.string.dialog_prompt, title),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        callback.back("false");
                    }
                }, getString(R.string.cancel),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        callback.back("true");
                    }
                }, getString(R.string.confirm));

        // Touching outside does not close the dialog, so the user has to answer with one of the
        // buttons.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * Reads the cached JSON stored under the watch eid plus the suffix. An empty or "[]" value
     * skips the merge, and a parse or cast failure is only printed, which leaves the defaults in
     * place. Also called after the cloud list arrives and after a failed save, which puts the
     * switches back to the cached states and drops unsaved toggles.
     */
    public void loadLocalFunctionList() {
        String localFunctionlistJsonString = app.getStringValue(watch.getEid() + PrefKeys.FUNCTION_LIST_SUFFIX, "");
        if(!localFunctionlistJsonString.equals("") && !localFunctionlistJsonString.equals("[]")) {
            try {
                ArrayList<FunctionBean> localFunctionlist = new ArrayList<FunctionBean>();
                JSONArray localFunctionlistJsons = (JSONArray) JSONValue.parse(localFunctionlistJsonString);
                for (int i = 0; i < localFunctionlistJsons.size(); i++) {
                    JSONObject functionObj = (JSONObject) localFunctionlistJsons.get(i);
                    FunctionBean local = FunctionBean.toBeFunctionBean(new FunctionBean(), functionObj, myApp);
                    // The voice entry only rides along with chat on upload and has no row of its
                    // own.
                    if (local.functionName.equals(PrefKeys.FUNCTION_VOICE)) {
                        continue;
                    } else {
                        localFunctionlist.add(local);
                    }
                }
                mergeFunctionStates(localFunctionlist);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when nothing was merged, so the first call also draws the freshly built
        // defaults.
        adapter.notifyDataSetChanged();
    }

    /**
     * For each displayed row, the first cached entry with the same name supplies onoff and attr
     * and is then removed, so duplicate cache entries are used once each. Breaking out right after
     * remove keeps the inner for-each from touching the modified list. Example: rows [SOS, CARE]
     * with cache [CARE "0"] turn CARE off and leave SOS at its default. Cached names with no row
     * are ignored.
     */
    private void mergeFunctionStates(ArrayList<FunctionBean> localFunctionlist) {
        for(FunctionBean item : functions) {
            for(FunctionBean local : localFunctionlist) {
                if(item.functionName.equals(local.functionName)) {
                    item.onoff = local.onoff;
                    item.attr = local.attr;
                    localFunctionlist.remove(local);
                    break;
                }
            }
        }
    }

    /**
     * Asks for the watch's stored "functionlist" value; the answer reaches doCallBack with this
     * activity as the callback.
     */
    public void fetchFunctionList() {
        if(app.getNetService()!=null) {
            app.getNetService().getMapValue(watch.getEid(), "functionlist", FunctionControlActivity.this);
        }
    }

    /**
     * The reply fills flist, which decides which switches need confirmation when turned on; until
     * it arrives, no switch asks.
     */
    public void fetchAppAuthList() {
        if(app.getNetService()!=null) {
            app.getNetService().getAppAuthList(watch.getEid(),this);
        }
    }

    @Override
    public void doCallBack(JSONObject oReq, JSONObject oRes) {
        coverLayout.setClickable(false);
        int cid = (Integer) oRes.get("CID");
        JSONObject PL = (JSONObject) oRes.get("PL");
        int rc;
        // The request's own payload, used on a successful save to cache exactly the list that was
        // sent.
        JSONObject PL_S=(JSONObject) oReq.get("PL");
        switch (cid) {
            // On rc 1 a non-empty cloud list overwrites the cache and is merged into the rows. An
            // empty or missing list keeps the old cache. On -202 an error toast is shown.
            case 60022:
                rc = CloudBridgeUtil.getCloudMsgRC(oRes);
                if(rc == 1) {
                    String globalFunctionlist = (String)PL.get("functionlist");
                    if(null!=globalFunctionlist&&globalFunctionlist.length()>0){
                        app.setValue(watch.getEid() + PrefKeys.FUNCTION_LIST_SUFFIX, globalFunctionlist);
                        loadLocalFunctionList();
                    }
                } else if(rc == -202) {
                    ToastUtil2.showToast(this,getString(R.string.set_error8), Toast.LENGTH_SHORT);
                }
                break;
            case 60032:
                coverLayout.setClickable(false);
                rc = CloudBridgeUtil.getCloudMsgRC(oRes);
                // Any positive rc counts as success. Listed negative codes revert the switches
                // from the cache and show a matching toast; any other code leaves the screen as it
                // is.
                if (rc > 0) {
                    String localSaveFunctionlist = (String)PL_S.get("functionlist");
                    app.setValue(watch.getEid()+PrefKeys.FUNCTION_LIST_SUFFIX,localSaveFunctionlist);
                    ToastUtil2.showToast(this,getString(R.string.phone_set_success), Toast.LENGTH_SHORT);//设置完成
                    finish();
                } else if(rc == -200) { // request timeout.
                    loadLocalFunctionList();
                    ToastUtil2.showToast(this,getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);//设置超时
                } else if(rc == -201 || rc == -202) { // normal network error.
                    loadLocalFunctionList();
                    ToastUtil2.showToast(this,getString(R.string.network_err), Toast.LENGTH_SHORT);//网络错误
                } else if(rc == -12) {
                    loadLocalFunctionList();
                    ToastUtil2.showToast(this,getString(R.string.set_error), Toast.LENGTH_SHORT);//设置失败
                }
                break;
            // Rebuilds flist from scratch on every successful reply, keeping only entries whose
            // attr is "1". If an entry fails to parse, the ids read before it stay in the list.
            case 60092:
                if (CloudBridgeUtil.getCloudMsgRC(oRes) == 1) {
                    try {
                        JSONArray flistData = (JSONArray) PL.get("flist");
                        flist.clear();
                        for(int i=0;i<flistData.size();i++){
                            JSONObject flistLine;
                            flistLine = (JSONObject) flistData.get(i);
                            if (((String) (flistLine.get("attr"))).equals("1")){
                                String flistAppId = (String) flistLine.get("app_id");
                                flist.add(flistAppId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
