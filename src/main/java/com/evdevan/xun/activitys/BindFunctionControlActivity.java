/*
 * Lets the user pick which watch functions are on, as a checkbox list filled from the server.
 * onCreate resolves the watch from the "watch_id" extra, sets up the list and asks the net service
 * for the "functionlist" value; the reply comes to doCallBack, which stores the JSON text under a
 * per-watch key and rebuilds the beans from it in loadLocalFunctions. Tapping a switch marks the
 * screen as edited, and turning a function on first needs a confirm in a dialog. onComplete then
 * either sends the shown list back as a map-set request, whose success reply saves it locally and
 * goes to the main screen, or goes straight there when nothing was touched.
 */
package com.evdevan.xun.activitys;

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
import com.evdevan.xun.beans.FunctionBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CallBack;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class BindFunctionControlActivity extends NormalActivity implements CloudCallback {


    private String watchId;
    private WatchData watchData;


    /**
     * Its clickable flag is set true when a save is sent and false when any cloud reply arrives.
     */
    private RelativeLayout coverLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FunctionAdapter adapter;

    /**
     * Every function parsed from the stored list; functionBeans holds only those with attr "1"
     * that are not the paired companion, and it is the list the adapter shows.
     */
    private ArrayList allFunctionBeans;
    private ArrayList functionBeans;
    /**
     * Set by any tap on a switch and not cleared here; decides whether onComplete saves or just
     * leaves.
     */
    private boolean editMode;


    private void initView(){
        View backButton = findViewById(R.id.iv_title_back);
        backButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.bind_function_remind);
        recyclerView = (RecyclerView) findViewById(R.id.bind_function_list);
        coverLayout = (RelativeLayout) findViewById(R.id.cover);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_function_control);

        watchId = getIntent().getStringExtra("watch_id");
        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);
        initView();
        initData();
        requestFunctionList();
    }

    /**
     * The back key does nothing; leaving goes through onComplete.
     */
    @Override
    public void onBackPressed(){

    }

    /**
     * Builds a JSON array from the shown beans only, one entry each, adding a companion entry
     * right after the paired function. Nothing is sent when the net service is missing.
     */
    private void saveFunctionList(){
        int sn = TimeUtil.generateMsgSN();
        JSONArray jsonArray = new JSONArray();
        for (FunctionBean functionBean2 : (ArrayList<FunctionBean>) functionBeans) {
            for (FunctionBean functionBean : (ArrayList<FunctionBean>) functionBeans) {
                if (functionBean2.functionName.equals(functionBean.functionName)) {
                    functionBean2.onoff = functionBean.onoff;
                    break;
                }
            }


            jsonArray.add(FunctionBean.toJsonObjectFromSleepTimeBean(new JSONObject(), functionBean2));

            // the paired function is sent together with its companion entry
            if (functionBean2.functionName.equals(PrefKeys.FUNCTION_PAIRED)) {
                // Example: a paired function with order 4 and onoff "1" yields a second entry
                // named FUNCTION_PAIRED_COMPANION with order 4, onoff "1" and the same attr.
                FunctionBean item = new FunctionBean(PrefKeys.FUNCTION_PAIRED_COMPANION, functionBean2.order, functionBean2.onoff, myApp);
                item.attr = functionBean2.attr;
                jsonArray.add(FunctionBean.toJsonObjectFromSleepTimeBean(new JSONObject(), item));
            }
        }
        if (myApp.getNetService() != null) {
             // This activity is the CloudCallback, so the reply arrives in doCallBack.
             myApp.getNetService().sendMapSetRequest(watchData.getEid(), watchData.getFamilyId(), sn, "functionlist", jsonArray.toString(), this);
        }
    }

    /**
     * Takes a View so it can act as a click handler. In edit mode it sends the list and sets the
     * cover clickable until the reply; leaving then happens in doCallBack on success.
     */
    public void onComplete(View view) {
        if (editMode) {
            this.saveFunctionList();
            coverLayout.setClickable(true);
        } else {
            myApp.startMainActivity(this);
            finish();
        }

    }

    private void initData(){
        functionBeans = new ArrayList();
        allFunctionBeans = new ArrayList();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FunctionAdapter(this, functionBeans);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds both lists from the JSON saved under eid plus LOCAL_FUNCTION_LIST_DATA. An empty
     * string or "[]" leaves the lists as they were; a parse or cast error stops the loop, keeping
     * beans parsed before it, and is only printed. The adapter is notified in every case, so after
     * a failed save the switches go back to the stored state.
     */
    public void loadLocalFunctions(){
        String functionlist = myApp.getStringValue(watchData.getEid() + PrefKeys.LOCAL_FUNCTION_LIST_DATA, "");
        if(!functionlist.equals("") && !functionlist.equals("[]")){
            // The adapter holds this same functionBeans object, so it is cleared and refilled in
            // place rather than replaced.
            allFunctionBeans.clear();
            functionBeans.clear();
            try {
                JSONArray jsonArray = (JSONArray) JSONValue.parse(functionlist);
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject json = (JSONObject) jsonArray.get(index);

                    FunctionBean beFunctionBean = FunctionBean.toBeFunctionBean(new FunctionBean(), json, myApp);
                    allFunctionBeans.add(beFunctionBean);
                    // Example: an entry with attr "1" and an ordinary name is shown; one with attr
                    // "0", or the paired companion, goes only into allFunctionBeans.
                    if ("1".equals(beFunctionBean.attr) && !PrefKeys.FUNCTION_PAIRED_COMPANION.equals(beFunctionBean.functionName)) {
                        functionBeans.add(beFunctionBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The answer comes to doCallBack; without a net service nothing is requested and the list
     * stays empty.
     */
    public void requestFunctionList(){
        if (myApp.getNetService() != null) {
            myApp.getNetService().requestValueByKey(watchData.getEid(), "functionlist", this);
        }
    }

    @Override
    public void doCallBack(JSONObject sentPayLoad, JSONObject recvPayLoad) {
        coverLayout.setClickable(false);

        int cid = (Integer)recvPayLoad.get("CID");
        JSONObject replyMsg =  (JSONObject)recvPayLoad.get("PL");
        // The sent payload is read so a successful save can store exactly the text that was sent.
        JSONObject requestMsg = (JSONObject)sentPayLoad.get("PL");
        switch (cid){
            case 60022:
                int result = CloudBridgeUtil.getCloudMsgRC(recvPayLoad);
                if (result == 1){
                    String functionlist = (String)replyMsg.get("functionlist");
                    if (functionlist != null && functionlist.length() > 0) {
                        myApp.setValue(watchData.getEid() + PrefKeys.LOCAL_FUNCTION_LIST_DATA, functionlist);
                        this.loadLocalFunctions();
                    }
                } else if (result == -202){
                    ToastUtil2.showToastWithDuration(this,getString(R.string.set_error8),Toast.LENGTH_SHORT);

                }
                break;
            case 60032:
                coverLayout.setClickable(false);
                int rc = CloudBridgeUtil.getCloudMsgRC(recvPayLoad);
                if (rc > 0){
                    String str = (String)requestMsg.get("functionlist");
                    myApp.setValue(watchData.getEid() + PrefKeys.LOCAL_FUNCTION_LIST_DATA, str);
                    ToastUtil2.showToastWithDuration(this, getString(R.string.phone_set_success), Toast.LENGTH_SHORT);
                    myApp.startMainActivity(this);
                    finish();
                }else if (rc == -200){
                    loadLocalFunctions();
                    ToastUtil2.showToastWithDuration(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);

                }else if (rc == -201 || rc == -202){
                    loadLocalFunctions();
                    ToastUtil2.showToastWithDuration(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                }else if (rc == -12){
                    loadLocalFunctions();
                    ToastUtil2.showToastWithDuration(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
                }

        }

    }


    /**
     * Holds the same ArrayList as functionBeans, so in-place changes in loadLocalFunctions show
     * after a notify.
     */
    class FunctionAdapter extends RecyclerView.Adapter{

        Context context;
        ArrayList functions;

        FunctionAdapter(Context context, ArrayList functions){
            this.context = context;
            this.functions = functions;
        }


        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = View.inflate(context, R.layout.item_function_control, null);
            FunctionViewHolder holder = new FunctionViewHolder(layout);
            return holder;
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FunctionViewHolder viewHolder = (FunctionViewHolder)holder;
            bindItem(viewHolder, position);
        }

        public void bindItem(FunctionViewHolder holder, int position){
            FunctionBean bean = (FunctionBean)functions.get(position);
            holder.nameView.setText(bean.functionNameDesc);
            // The checkbox is ticked only when onoff is "1"; any other value shows it unticked.
            if ("1".equals(bean.onoff)) {
                holder.switchBox.setChecked(true);
            } else {
                holder.switchBox.setChecked(false);
            }
            // The CheckBox has already toggled itself when onClick runs. Turning on a function
            // with onoff "0" sets onoff only after the dialog confirms, and cancel unticks the
            // box; for any other onoff the tap sets "0" at once without asking. Every tap sets
            // editMode, a cancelled one too.
            holder.switchBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FunctionBean item = bean;
                    editMode = true;
                    if ("0".equals(item.onoff)) {
                        if (holder.switchBox.isChecked()) {
                            // functionNameDesc is the function's shown name, put into the prompt.
                            showFunctionDialog(bean.functionNameDesc, new CallBack.ReturnCallback() {
                                @Override
                                public void back(Object obj) {
                                    String result = (String) obj;
                                    if (result.equals("true")) {
                                        item.onoff = "1";
                                        holder.switchBox.setChecked(true);
                                    } else {
                                        holder.switchBox.setChecked(false);
                                    }
                                }
                            });
                        }
                    } else {
                        item.onoff = "0";
                    }
                }
            });

        }

        class FunctionViewHolder extends RecyclerView.ViewHolder{

            View itemView;
            ImageView iconView;
            TextView nameView;
            CheckBox switchBox;

            public FunctionViewHolder(View itemView){
                super(itemView);
                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.function_icon);
                nameView = (TextView) itemView.findViewById(R.id.function_name);
                switchBox = (CheckBox) itemView.findViewById(R.id.function_onoff);
            }
        }
    }

    /**
     * The callback gets the string "true" on confirm and "false" on cancel, which bindItem
     * compares as text.
     */
    private void showFunctionDialog(String functionTitle, final CallBack.ReturnCallback callBack) {

        DialogUtil.CustomNormalDialog(BindFunctionControlActivity.this,
                getString(R.string.prompt),
                getString(R.string.dialog_prompt, functionTitle),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        callBack.back("false");
                    }
                },
                getString(R.string.cancel),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        callBack.back("true");
                    }
                },
                getString(R.string.confirm)).show();
    }
}
