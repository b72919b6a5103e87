/*
 * Collects user feedback: a choice of one of four feature categories and a free-text description,
 * sent encrypted to the comments server. onCreate builds the category list, binds the views and
 * reads an optional "label" extra, in that order. Upload first checks that a category is chosen
 * and the text is not empty, then shows a loading dialog and posts with OkHttp. Both OkHttp
 * callbacks pass a result code to the handler, which runs on the main thread. There a code of 0
 * swaps the form for the success views, and any other code shows a network error toast.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.views.DividerItemDecoration;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppFeedbackActivity extends NormalActivity implements View.OnClickListener, HistoryTraceDialog.ConfirmListener {
    private FunctionAdapter functionAdapter;
    private ArrayList<FunctionItem> functionItems = new ArrayList<>();
    /**
     * The single checked category; null until the user taps a row, and upload is refused while it
     * is null.
     */
    private FunctionItem selectedFunction;
    private RecyclerView functionRecyclerView;
    private ImageButton backButton;
    private Button uploadButton;
    private TextView titleView;
    private EditText feedbackEditText;
    private TextView inputNumberView;
    private TextWatcher textWatcher;
    private Group feedbackGroup;
    private Group successGroup;
    private Button confirmButton;
    private HistoryTraceDialog loadingDialog;
    /**
     * Sent with every upload; stays "" unless the starting intent carries a "label" extra.
     */
    private String label = "";

    /**
     * Needs initViews to have run first, because it uses titleView and functionRecyclerView.
     */
    private void initFromIntent(Intent intent){
        titleView.setText(R.string.feedback);
        functionAdapter = new FunctionAdapter();
        functionRecyclerView.setAdapter(functionAdapter);
        functionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        functionRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        if(intent.hasExtra("label")){
            label = intent.getStringExtra("label");
        }
    }

    /**
     * The four categories start unchecked; the list is filled before the adapter is created, so
     * the first layout already shows them.
     */
    private void fillFunctionItems(){
        functionItems.add(new FunctionItem(getString(R.string.location),R.drawable.app_score_location,false));
        functionItems.add(new FunctionItem(getString(R.string.chat),R.drawable.app_score_chat,false));
        functionItems.add(new FunctionItem(getString(R.string.battery_life),R.drawable.app_score_battery,false));
        functionItems.add(new FunctionItem(getString(R.string.other_issue),R.drawable.app_score_others,false));
    }

    private void initViews(){
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        functionRecyclerView = findViewById(R.id.function_recyclerview);
        inputNumberView = findViewById(R.id.tv_input_number);
        feedbackEditText = findViewById(R.id.et_feedback);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the counter text changes, for example 12 characters gives "12/400"; nothing
                // here limits what can be typed.
                inputNumberView.setText(s.length() + "/" + 400);
            }
        };
        feedbackEditText.addTextChangedListener(textWatcher);
        uploadButton = findViewById(R.id.btn_upload_feedback);
        uploadButton.setOnClickListener(this);
        feedbackGroup = (Group) findViewById(R.id.feedback_group);
        successGroup = (Group) findViewById(R.id.success_group);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        } else if(v == uploadButton){
            // The category check comes before the text check, so with both missing only the
            // category tip is shown.
            if(selectedFunction == null){
                ToastUtil2.showToast(this,getString(R.string.feedback_function_tips));
                return;
            }

            if(TextUtils.isEmpty(feedbackEditText.getText())){
                ToastUtil2.showToast(this,getString(R.string.feedback_desc_tips));
                return;
            }

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setTouchOutsideCancelable(false);
                loadingDialog.setStatus(1, getString(R.string.repair_upload_data));
                loadingDialog.show();
            }
            // Nothing blocks a second tap while a request is pending; the dialog is made not
            // cancellable by touching outside it.
            uploadFeedback();
        } else if(v == confirmButton){
            finish();
        }
    }

    private void uploadFeedback(){
        JSONArray devices = new JSONArray();
        // Lists the type and current version of every watch on the account, not only the focused
        // one.
        for(WatchData watchData : myApp.getCurUser().getWatchList()){
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("type",watchData.getDeviceType());
            deviceInfo.put("version",watchData.getVerCur());
            devices.add(deviceInfo);
        }
        JSONObject jsonObject = new JSONObject();
        // "ads" carries the phone's device info from SystemUtils.
        jsonObject.put("ads", SystemUtils.getDeviceInfo(getApplicationContext()));
        // The category is sent as its localized display name.
        jsonObject.put("function",selectedFunction.name);
        jsonObject.put("desc",feedbackEditText.getText().toString());
        jsonObject.put("device",devices);
        jsonObject.put("label",label);
        // AES-CBC encrypted body (session key used as key and IV), followed by the token
        String aes_curEid = BASE64Encoder.encode(AESUtil.encryptAESCBC(jsonObject.toString(), myApp.getNetService().getAESKey(), myApp.getNetService().getAESKey())) + myApp.getToken();
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json, utf-8");
        RequestBody body = RequestBody.create(JSON,aes_curEid);
        Request request = new Request.Builder()
                .url(ServerConfig.getInstance().getCommentServerUrl()+"/comments/upload")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // Runs asynchronously; the callbacks do not run on the main thread, so they only post to
        // the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported as -1, which the handler shows as a network
                // error.
                handler.sendMessage(handler.obtainMessage(1, -1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseResult = response.body().string();
                // A reply that is not a JSON object, or whose "code" is missing or not a number,
                // becomes -1; for example {"code":0} gives 0 and {"code":"0"} gives -1.
                Object parsed = JSONValue.parse(responseResult);
                Object codeObj = parsed instanceof JSONObject ? ((JSONObject) parsed).get("code") : null;
                int code = codeObj instanceof Number ? ((Number) codeObj).intValue() : -1;
                Message message = handler.obtainMessage(1,code);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * One category row: its display name, icon resource and whether it is checked.
     */
    class FunctionItem{
        String name;
        int iconRes;
        boolean checked;
        public FunctionItem(String name,int iconRes,boolean checked){
            this.name = name;
            this.checked = checked;
            this.iconRes = iconRes;
        }
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        ImageView iconView;
        CheckBox checkBox;
        RelativeLayout itemLayout;

        public FunctionViewHolder(View view){
            super(view);
            titleText = view.findViewById(R.id.tv_function_name);
            iconView = view.findViewById(R.id.iv_function_icon);
            checkBox = view.findViewById(R.id.check_function);
            itemLayout = view.findViewById(R.id.layout_feedback_item);
        }
    }

    class FunctionAdapter extends RecyclerView.Adapter{
        @NonNull
        @Override
        public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View childView = View.inflate(parent.getContext(),R.layout.item_feedback_function,null);
            return new FunctionViewHolder(childView);
        }

        /**
         * Tapping the checkbox or anywhere on the row does the same thing: uncheck the previous
         * choice, select this item, mark it checked and redraw every row. For example, picking
         * Location and then Chat leaves only Chat checked. Tapping the selected row again keeps it
         * checked.
         */
        public void bindItem(FunctionViewHolder holder,int position){
            FunctionItem item = functionItems.get(position);
            holder.titleText.setText(item.name);
            holder.iconView.setImageResource(item.iconRes);
            holder.checkBox.setChecked(item.checked);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedFunction == null){
                        selectedFunction = item;
                    } else {
                        selectedFunction.checked = false;
                        selectedFunction = item;
                    }
                    selectedFunction.checked = true;
                    FunctionAdapter.this.notifyDataSetChanged();
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedFunction == null){
                        selectedFunction = item;
                    } else {
                        selectedFunction.checked = false;
                        selectedFunction = item;
                    }
                    selectedFunction.checked = true;
                    FunctionAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((FunctionViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return functionItems.size();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Unboxes the Integer both callbacks put in obj.
                int code = (int) msg.obj;
                // Only 0 counts as success; the form group is hidden and the success group, with
                // its confirm button, is shown.
                if(code == 0){
                    successGroup.setVisibility(View.VISIBLE);
                    feedbackGroup.setVisibility(View.GONE);
                } else {
                    ToastUtil2.showToast(AppFeedbackActivity.this,getString(R.string.map_fragment_net_error));
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);
        // Items must exist before initFromIntent creates the adapter, and views must exist before
        // it uses them.
        fillFunctionItems();
        initViews();
        initFromIntent(getIntent());
    }

    @Override
    public void onConfirm2() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Cleared so the handler's null check skips the dialog if a reply arrives after
        // destruction.
        loadingDialog = null;
    }
}
