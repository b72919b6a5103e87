/*
 * Shows the focused watch's location-correction records and lets the user select and delete them.
 * onCreate builds the views through initViews and then calls fetchLogs, which posts an encrypted
 * request on a background task and, in onPostExecute, refills the shared logs list that the
 * adapter also holds. The edit toggle switches the adapter between plain and checkbox rows.
 * Checkbox and select-all changes flow back through updateSelectionState, which drives the delete
 * button. Deleting runs from a confirmation dialog through deleteSelectedLogs to requestDelete,
 * which calls fetchLogs again when the server answers RC 1.
 */
package com.evdevan.xun.correction;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralalor.client.R;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ServerConfig;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.CorrectionLogData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalDialog;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.json.JSONArray;

/**
 * @ClassName CorrectionLogActivity
 * @Description: 定位纠偏记录
 */
public class CorrectionLogActivity extends NormalActivity implements View.OnClickListener, HistoryTraceDialog.ConfirmListener {
    private ImageButton backButton, helpButton;
    private CorrectionLogAdapter adapter;
    private RelativeLayout noLogLayout,refreshLayout;
    private ConstraintLayout editBar,hasLogLayout;
    private ListView logListView;
    private CheckBox selectAllBox;
    private Button refreshButton,deleteButton;
    private WatchData focusWatch;
    /**
     * Created in initViews and shown while either request runs; it is dismissed in onPostExecute
     * and nulled in onDestroy, so every use checks for null first.
     */
    private HistoryTraceDialog loadingDialog;
    /**
     * The same list object is handed to the adapter, and fetchLogs clears and refills it in place,
     * so the adapter sees new data without being given a new list.
     */
    private ArrayList logs ;
    /**
     * Flipped only by the helpButton listener; it controls the edit bar, the delete button and,
     * through setEditMode, which row layout the adapter inflates.
     */
    private boolean editMode = false;

    /**
     * Required by HistoryTraceDialog.ConfirmListener, because the activity passes itself to the
     * loading dialog; the callback does nothing here.
     */
    @Override
    public void onConfirm2() {

    }

    /**
     * Refresh hides the error layout before re-requesting; fetchLogs shows it again if the new
     * request also fails.
     */
    public void onClick(View v) {
        if(v == backButton){
            finish();
        } else if (v == refreshButton) {
            refreshLayout.setVisibility(View.GONE);
            fetchLogs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_log);
       // Read once; its eid is sent with every fetch and delete request.
       focusWatch = getMyApp().getCurUser().getFocusWatch();
        // Must exist before initViews, because the adapter is built around this reference.
        logs  = new ArrayList();

       // initViews has to run first, since fetchLogs uses loadingDialog and the layouts it looks
       // up.
       initViews();
        fetchLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window; setting the field to
        // null makes a late onPostExecute skip the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void initViews(){
        ((TextView)findViewById(R.id.tv_title)).setText("纠偏记录");
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
       // Shares this.logs, so the adapter and the activity read and change the same items.
       adapter = new CorrectionLogAdapter(this,this.logs,getMyApp());
        // Fired when a single row checkbox is toggled, so the delete label and the select-all box
        // follow each click.
        adapter.setSelectionListener(new CorrectionLogAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                updateSelectionState();
            }
        });
        logListView = (ListView) findViewById(R.id.call_log_list);
        logListView.setAdapter(adapter);
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_correction_log_bottom,null);
        logListView.addFooterView(footer);
        noLogLayout =(RelativeLayout)findViewById(R.id.layout_no_call_log);
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
        refreshLayout = (RelativeLayout)findViewById(R.id.layout_refresh);
        refreshButton =(Button)findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        hasLogLayout =  (ConstraintLayout) findViewById(R.id.layout_has_call_log);
        editBar = (ConstraintLayout) findViewById(R.id.con1);
        selectAllBox = (CheckBox) findViewById(R.id.checkbox);

        helpButton = (ImageButton) findViewById(R.id.ib_help_web);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setBackgroundResource(R.drawable.correction_edit);
        // Acts as an edit/save toggle. Setting the adapter again makes the ListView rebuild its
        // rows, so each row inflates the layout for the new mode. Leaving edit mode keeps each
        // item's selection flag.
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(editMode){
                    editMode = false;
                    helpButton.setBackgroundResource(R.drawable.correction_edit);
                    editBar.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }else{
                    editMode = true;
                    helpButton.setBackgroundResource(R.drawable.save_action_icon);
                    editBar.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                adapter.setEditMode(editMode);
                logListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        deleteButton = (Button)findViewById(R.id.btn_start);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDeleteConfirmDialog();
            }
        });
        // The click has already toggled the box, so its state is the target for every row;
        // updateSelectionState then refreshes the delete button, since selectAll does not notify
        // the listener.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean b = selectAllBox.isChecked();
                selectAllBox.setChecked(b);
                (new StringBuilder()).append("box : ").append(b);
                if(adapter==null){
                    return;
                }
                adapter.selectAll(b);
                updateSelectionState();
            }
        });
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
            }
        });
    }

    /**
     * times holds the time strings of the selected records, sent with the watch eid as the JSON
     * body {eid, times}.
     */
    private void requestDelete(final ArrayList times) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.loading));
            loadingDialog.show();
        }
        final String url = ServerConfig.getInstance().getBaseUrl() + "/xx/del/loccorrect";
        new MioAsyncTask<String, String, String>() {
            protected String doInBackground(String... strings) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", focusWatch.getEid());
                    jsonObject.put("times",times);
                    String srcStr = jsonObject.toString();
                    LogUtil.e("jsonObject=" + jsonObject.toString());
                    // The JSON text is encrypted with AESUtil.encryptAESCBC using the network
                    // service's AES key and Base64-encoded; the session token is then appended
                    // before posting.
                    String aesStr = BASE64Encoder.encode(AESUtil.encryptAESCBC(srcStr.toString(), getMyApp().getNetService().getAesKey(), getMyApp().getNetService().getAesKey()));
                    aesStr = aesStr + getMyApp().getToken();
                    // The opened asset stream is passed to the POST helper with the body and URL;
                    // any exception on this path returns null to onPostExecute.
                    String respStr = BralalorApp.PostJsonWithURLConnection(aesStr, url,false, getMyApp().getAssets().open("dxclient_t.bks"));
                    return respStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Only RC 1 triggers a reload of the list. Any other code, or a null or unparsable
            // response caught below, leaves the current list and selections unchanged.
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    LogUtil.e("CorrectionLogActivity delLoccorrect  resp:" + s);
                    JSONObject result = (JSONObject) JSONValue.parse(s);
                    int rc = (int) result.get("RC");
                    if (rc == 1) {
                       fetchLogs();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Walks the adapter's list and collects the time of each selected item (the eids list holds
     * times, not ids). The delete button is clickable only when at least one item is selected.
     */
    private void deleteSelectedLogs(){
        CorrectionLogAdapter adapter = this.adapter;
        if(adapter==null){
            return;
        }
        ArrayList logs = adapter.getLogs();
        if(logs==null){
            return;
        }
        ArrayList<String> eids = new ArrayList();
        for (int i = 0; i < logs.size(); i++) {
            CorrectionLogData item = (CorrectionLogData)logs.get(i);
            if(item.isSelect()){
                eids.add(item.getTime());
            }
        }
        requestDelete(eids);
    }
    /**
     * Requests all correction records for the focused watch and rebuilds the list and visibility
     * states from the response.
     */
    private void fetchLogs() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.loading));
            loadingDialog.show();
        }
        // Uses the same encrypt, token and POST sequence as requestDelete, but the body carries
        // only the eid.
        final String url = ServerConfig.getInstance().getBaseUrl() + "/xx/get/loccorrect";
        new MioAsyncTask<String, String, String>() {
            protected String doInBackground(String... strings) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", focusWatch.getEid());
                    String srcStr = jsonObject.toString();
                    LogUtil.e("jsonObject=" + jsonObject.toString());
                    String aesStr = BASE64Encoder.encode(AESUtil.encryptAESCBC(srcStr.toString(), getMyApp().getNetService().getAesKey(), getMyApp().getNetService().getAesKey()));
                    aesStr = aesStr + getMyApp().getToken();
                    String respStr = BralalorApp.PostJsonWithURLConnection(aesStr, url,false, getMyApp().getAssets().open("dxclient_t.bks"));
                    return respStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    LogUtil.e("CorrectionLogActivity getLoccorrect resp:" + s);
                    JSONObject result = (JSONObject) JSONValue.parse(s);
                    int rc = (int) result.get("RC");
                    if (rc == 1) {
                        // The response is parsed a second time with org.json to read the data
                        // array.
                        org.json.JSONObject status = new org.json.JSONObject(s);
                        // Cleared before filling, so a reload replaces the records instead of
                        // appending duplicates.
                        logs.clear();

                        try {
                            JSONArray datas = status.getJSONArray("data");
                            for (int i = 0; i < datas.length(); i++) {
                                org.json.JSONObject data = (org.json.JSONObject) datas.get(i);
                                CorrectionLogData item = new CorrectionLogData();

                                if (data.has("lnglat")) {
                                    item.setLnglat(data.getString("lnglat"));
                                }
                                if (data.has("errlnglat")) {
                                    item.setErrlnglat(data.getString("errlnglat"));
                                }
                                // A missing errfloor becomes the placeholder 无. For example,
                                // {"time":"t1","address":"A"} gives errfloor 无, and the other
                                // absent fields keep the bean's defaults.
                                if (data.has("errfloor")) {
                                    item.setErrfloor(data.getString("errfloor"));
                                }else{
                                    item.setErrfloor("无");
                                }
                                if (data.has("time")) {
                                    item.setTime(data.getString("time"));
                                }
                                if (data.has("type")) {
                                    item.setType(data.getString("type"));
                                }
                                if (data.has("uid")) {
                                    item.setUid(data.getString("uid"));
                                }
                                if (data.has("eid")) {
                                    item.setEid(data.getString("eid"));
                                }
                                if (data.has("address")) {
                                    item.setAddress(data.getString("address"));
                                }
                                if (data.has("erraddress")) {
                                    item.setErraddress(data.getString("erraddress"));
                                }
                                logs.add(item);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Toggles between the empty-state layout and the list layout based on the
                        // final count.
                        if(logs.size()==0){
                            noLogLayout.setVisibility(View.VISIBLE);
                            hasLogLayout.setVisibility(View.GONE);
                        }else{
                            noLogLayout.setVisibility(View.GONE);
                            hasLogLayout.setVisibility(View.VISIBLE);
                        }
                      // The order matters: updateSelectionState sets the delete button and
                      // select-all box, and updateEditButton then sets the edit icon last, based
                      // on the new count and mode.
                      adapter.setLogs(logs);
                        adapter.notifyDataSetChanged();
                        updateSelectionState();
                        updateEditButton();
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    helpButton.setBackgroundResource(R.drawable.correction_edit_disable);
                    helpButton.setClickable(false);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    hasLogLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Counts the selected items. For example, with 3 records and 2 selected, the button becomes
     * orange and clickable with count 2, and the select-all box is unchecked; with 0 selected the
     * button is grey and unclickable.
     */
    private void updateSelectionState(){
        CorrectionLogAdapter adapter = this.adapter;
        if(adapter==null){
            return;
        }
        ArrayList logs = adapter.getLogs();
        if(logs==null){
            helpButton.setBackgroundResource(R.drawable.correction_edit_disable);
            return;
        }
        int selectedCount = 0;
        for (int i = 0; i < logs.size(); i++) {
            CorrectionLogData item = (CorrectionLogData)logs.get(i);
            if(item.isSelect()){
                selectedCount+=1;
            }
        }
        if(selectedCount>0){
            deleteButton.setBackground(getResources().getDrawable(R.drawable.btn_normal_orange_selector));
            deleteButton.setClickable(true);
            deleteButton.setText("删除（已选"+selectedCount+"）");
        }else{
            deleteButton.setBackground(getResources().getDrawable(R.drawable.btn_normal_disable));
            deleteButton.setClickable(false);
            deleteButton.setText(this.getString(R.string.remove));
        }
        if(selectedCount == logs.size()){
            selectAllBox.setChecked(true);
        }else{
            selectAllBox.setChecked(false);
        }
    }

    /**
     * Outside edit mode the toggle is enabled only when there are records. In edit mode it always
     * stays clickable with the save icon, so the user can leave the mode.
     */
    private void updateEditButton(){
        if(!editMode){
            if(logs!=null&&logs.size()>0){
                helpButton.setBackgroundResource(R.drawable.correction_edit);
                helpButton.setClickable(true);
            }else{
                helpButton.setBackgroundResource(R.drawable.correction_edit_disable);
                helpButton.setClickable(false);
            }
        }else{
            helpButton.setBackgroundResource(R.drawable.save_action_icon);
            helpButton.setClickable(true);
        }
    }

    /**
     * Touching outside is disabled, so the user must choose. Cancel does nothing, and confirm
     * starts the delete of the selected records.
     */
    private void showDeleteConfirmDialog() {
        Dialog dialog = new BottomNormalDialog(this, "确定删除纠偏信息", "将删除你对原位置信息的纠正数据", this.getString(R.string.cancel), new DialogClickListener2() {
            public void onClick(View view) {

            }
        }, this.getString(R.string.confirm), new DialogClickListener2() {
            public void onClick(View view) {
                deleteSelectedLogs();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
