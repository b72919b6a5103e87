/*
 * Runs a chat screen that sends the user's typed questions to a remote question-answering service
 * and shows each reply as entries in a list. onCreate builds the views, then initData creates the
 * reply handler, adapter and session start time, and an empty query is sent so the service answers
 * first. sendQuery and sendFeedback build GET URLs for requestMiAi, whose network callbacks post
 * results as coded messages to MiAiReplyHandler. The handler parses the reply JSON and adds
 * entries to the shared messages list through appendMessage. An optional intent extra queues one
 * extra question, which is sent once the first reply or error has been handled.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.MiAiServiceAdapter;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MiAiServiceMsgEntity;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiAIServiceActivity extends NormalActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText inputText;
    private ListView chatList;
    private ImageButton sendButton;
    //消息列表
    private List messages = new ArrayList();
	/** 消息显示的适配器 */
    private MiAiServiceAdapter adapter;
    /**
     * Millisecond timestamp taken once in initData; it starts every sessionId, so all queries from
     * one opening of this screen share a session.
     */
    private String startTime;
    private String backDoorText;
    /**
     * Set in initData when the intent extra is non-empty, and cleared by the first success or
     * error message, so the queued question is sent at most once.
     */
    private boolean backDoorPending = false;
    private ImageView backButton;
    private MiAIServiceActivity.MiAiReplyHandler replyHandler;

    /**
     * Turns network results into chat entries: what 1 carries a success body and what 2 a failure
     * text; any other code, such as the 3 sent for feedback calls, matches no case and does
     * nothing.
     */
    private class MiAiReplyHandler extends Handler {

        WeakReference activityRef;

        private MiAiReplyHandler(MiAIServiceActivity activity){
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MiAIServiceActivity activity = (MiAIServiceActivity) activityRef.get();
            String result = null;
            String recommendQuestions = null;
            String answerText = null;
            String answerSource = null;
            MiAiServiceMsgEntity  quest = null;
            switch (msg.what){
                case 1:
                    result = (String) msg.obj;
                    answerText = parseAnswerContent(result);
                    answerSource = parseAnswerSource(result);
                    // While the list is still empty, the reply to the initial empty query is shown
                    // as the guide text instead of the service's content.
                    if (TextUtils.isEmpty(answerText)){
                        answerText = activity.getString(R.string.reqics_empty);
                    }
                    if (messages.size() == 0) {
                        answerText = activity.getString(R.string.reqics_guide);
                    }
                    // Line breaks are normalised with CRLF first, so "a\r\nb" becomes "a\nb";
                    // replacing lone CR first would turn it into "a\n\nb". HTML br tags become
                    // newlines after that.
                    answerText = answerText.replace("\r\n","\n");
                    answerText = answerText.replace("\r","\n");
                    answerText = answerText.replace("<br>","\n");
                    answerText = answerText.replace("<br />","\n");
                    // Each recommended question is followed by a "------" separator, so Q1 and Q2
                    // give "Q1------Q2------".
                    recommendQuestions = parseRecommendQuestions(result);
                    System.out.println("MIAI answer = " + answerText);
                    System.out.println("MIAI additional = " + recommendQuestions);
                    quest  = MiAiServiceMsgEntity.addAnswer(answerText, recommendQuestions);
                    appendMessage(quest);
                    //同义句识别和闲聊不需要反馈
                    if (messages.size() > 1 && !answerSource.equals("simwhiteList") &&
                           !answerSource.equals("chat")) {
                        // Just after the answer is added, a size of 1 means this was the greeting,
                        // so the greeting never gets a feedback entry. The entry carries the
                        // reply's feedbackRequest, or "" when that field is missing.
                        quest  = MiAiServiceMsgEntity.addAnswerFeedBack(parseFeedbackRequest(result));
                        appendMessage(quest);
                    }

                    // The queued question is sent only after the first reply, so it follows the
                    // greeting. Its text is worked out from the intent extra by CommonUtil.
                    if (backDoorPending){
                        backDoorPending = false;
                        String backDoor = CommonUtil.calcQuestTxtByBackDoorTxt(MiAIServiceActivity.this,backDoorText);
                        sendQuery(backDoor);
                        quest  = MiAiServiceMsgEntity.addReq(backDoor);
                        appendMessage(quest);
                    }
                    break;
                // On failure the error text is shown with the built-in guide questions as
                // suggestions. The queued question is still sent.
                case 2:
                    result = (String) msg.obj;
                    LogUtil.e("MiAiservice:" + result);
                    answerText = activity.getString(R.string.reqics_error);
                    recommendQuestions = getString(R.string.reqics_guide_question);
                    quest  = MiAiServiceMsgEntity.addAnswer(answerText, recommendQuestions);
                    appendMessage(quest);
                    if (backDoorPending){
                        backDoorPending = false;
                        String backDoor = CommonUtil.calcQuestTxtByBackDoorTxt(MiAIServiceActivity.this,backDoorText);
                        sendQuery(backDoor);
                        quest  = MiAiServiceMsgEntity.addReq(backDoor);
                        appendMessage(quest);
                    }
                    break;
            }
        }
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        chatList = (ListView) findViewById(R.id.chat_list);
        inputText = (EditText) findViewById(R.id.et_ai_nlp_text);
        sendButton = (ImageButton) findViewById(R.id.btn_send_txt);

        titleView.setText(R.string.mi_ai_service);
    }

    private void initData() {
        replyHandler=new MiAiReplyHandler(this);
        startTime = Long.toString(System.currentTimeMillis());
        adapter = new MiAiServiceAdapter(this, getLayoutInflater(), messages);
        chatList.setAdapter(adapter);
        chatList.setSelection(chatList.getCount()-1);
        backDoorText = getIntent().getStringExtra("back_door_txt");
        if (backDoorText!=null&&!"".equals(backDoorText)){
            backDoorPending = true;
        }
    }

    private void sendQuery(String query) {
        // Falls back to a fixed device type when the focused watch reports none.
        String phoneType = myApp.getCurUser().getFocusWatch().getDeviceType() != null ? myApp.getCurUser().getFocusWatch().getDeviceType() : "sw102";
        // Joined as startTime_watchEid_deviceType, e.g. "1000_abc_" followed by the device type.
        String sessionId = startTime + "_" + myApp.getCurUser().getFocusWatch().getEid() + "_" + phoneType;
        String userId = myApp.getCurUser().getEid();
        String levels = CommonUtil.CalcLevelData(myApp,myApp.getCurUser().getFocusWatch());
        String app = CommonUtil.CalcAppData(myApp,myApp.getCurUser().getFocusWatch());
        StringBuilder params = new StringBuilder();
        try {
            // Only the query is URL-encoded; the other parameters are appended as they are. If
            // encoding throws, the query parameter is left out and the string starts with
            // "&levels=".
            params.append("query=" + URLEncoder.encode(query, "utf-8"));
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        params.append("&levels=" + levels);
        params.append("&sessionId=" + sessionId);
        params.append("&userId=" + userId);
        params.append("&useCache=false");
        params.append("&custom_field=" + "android");
        params.append("&app=" + app);
        // The base address comes from a system property when set, otherwise from a built-in
        // default.
        String url = System.getProperty("bralalor.miai.url", "https://cnbj6.cloud.mi.com") + "/api/v2/ics/ask" + "?" + params.toString();

        requestMiAi(0, url);
    }

    /**
     * Each parser re-parses the whole reply. On bad JSON, a missing key or a wrong type it logs
     * the error and returns "", so the handler never receives null from it.
     */
    private static String parseFeedbackRequest(String result) {
        String feedbackRequest = "";
        try {
            JSONObject json = new JSONObject(result);
            feedbackRequest = (String) json.get("feedbackRequest");
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return feedbackRequest;
    }


    /**
     * Collects stdQ from each recomQuestions element in order. If one element fails, the questions
     * read before it are still returned.
     */
    private static String parseRecommendQuestions(String result) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray array = json.getJSONArray("recomQuestions");

            for (int i = 0; i < array.length(); ++i) {
                JSONObject o = array.getJSONObject(i);
                String question = o.getString("stdQ");
                sb.append(question);
                sb.append("------");
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * The handler compares this value with "simwhiteList" and "chat" to decide whether to add a
     * feedback entry.
     */
    private static String parseAnswerSource(String result) {
        String ret = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject answerJson = json.getJSONObject("answer");
            ret = answerJson.getString("source");
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    private static String parseAnswerContent(String result) {
        String ret = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject answerJson = json.getJSONObject("answer");
            ret = answerJson.getString("content");
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike sendQuery, all three values are URL-encoded. Mode 1 routes the result to message code
     * 3.
     */
    public void sendFeedback(String response, String request, String levels) {
        StringBuilder params = new StringBuilder();
        params.append("?");
        try {
            params.append("label=" + URLEncoder.encode(response, "utf-8"));
            params.append("&request=" + URLEncoder.encode(request, "utf-8"));
            params.append("&levels=" + URLEncoder.encode(levels, "utf-8"));
        } catch (final Exception ex){
            ex.printStackTrace();
        }
        String url = System.getProperty("bralalor.miai.url", "https://cnbj6.cloud.mi.com") + "/api/v2/ics/feedback" + params.toString();

        requestMiAi(1, url);
    }

    /**
     * Mode 0 (a query) sends success as code 1 and failure as code 2, with the error text in a
     * two-line string. Any other mode sends code 3 either way. Results go through replyHandler so
     * the chat list is updated on the thread that created the handler.
     */
    private void requestMiAi(final int mode, String url) {
        NetworkRequestUtils.getMAiResponse(myApp,url, new NetworkRequestUtils.OperationCallback() {
            @Override
            public void onFail(String error) {
                LogUtil.e("error:" + error);
                myApp.sdcardLog("MAI Info err:" + error);
                if (mode==0) {
                    Message msg = replyHandler.obtainMessage(2, "errorCode=" + error + "\n" + "errorDesc=" + error);
                    msg.sendToTarget();
                }else{
                    Message msg = replyHandler.obtainMessage(3, error);
                    msg.sendToTarget();
                }
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.e("success:" + result);
                myApp.sdcardLog("MAI Info suc:" + result);
                if (mode==0) {
                    Message msg = replyHandler.obtainMessage(1, result);
                    msg.sendToTarget();
                }else{
                    Message msg = replyHandler.obtainMessage(3, result);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Adds the entry, refreshes the adapter and scrolls to the last row. Callers are the handler
     * and the click paths, so views are touched on the main thread.
     */
    public void appendMessage(MiAiServiceMsgEntity msg) {
        messages.add(msg);
        adapter.notifyDataSetChanged();
        chatList.setSelection(chatList.getCount()-1);
    }

    private void bindClickListeners() {
        sendButton.setOnClickListener(this);
        inputText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.et_ai_nlp_text:
                inputText.requestFocus();
                // Scrolls the list to its last row 210 ms after the field gains focus.
                chatList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatList.setSelection(chatList.getCount()-1);
                    }
                }, 210);
                break;
            case R.id.btn_send_txt:
                // Input is trimmed, so whitespace-only text sends nothing and leaves the field as
                // it is.
                String sendText = inputText.getText().toString().trim();
                if (!TextUtils.isEmpty(sendText)) {
                    sendUserMessage(sendText);
                    // 清空输入框的内容
                    inputText.setText("");
                }
                break;
            default:
                break;
        }
    }

    private void sendInitialQuery(){
        sendQuery("");
    }

    /**
     * The request is sent before the user's entry is added. The reply arrives later through the
     * handler, so the question shows above its answer.
     */
    public void sendUserMessage(String message) {
        // 发送消息
        sendQuery(message);
        // 添加到消息列表里
        MiAiServiceMsgEntity msgBean = MiAiServiceMsgEntity.addReq(message);
        appendMessage(msgBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_aiservice);
        // Without a focused watch, sendQuery would have no watch data, so the screen closes before
        // any setup. replyHandler then stays null, which onDestroy allows for.
        if (myApp.getCurUser().getFocusWatch()==null) {
            finish();
            return;
        }
        initView();
        initData();
        bindClickListeners();
        sendInitialQuery();
        // Shows an informational dialog when the app config lacks the AI index. Both button
        // listeners are empty.
        checkAiIndexAvailable();
    }

    private void checkAiIndexAvailable(){
        if (!CommonUtil.isContainsAiIndex(myApp)){
            DialogUtil.CustomALertDialog(this,getString(R.string.mi_ai_service),getString(R.string.appcfg_error),new DialogClickListener2(){
                @Override
                public void onClick(View view) {

                }
            },getText(R.string.cancel).toString(),new DialogClickListener2(){
                @Override
                public void onClick(View view) {

                }
            },getText(R.string.confirm).toString()).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate 可能在创建 handler 之前就已结束
        if (replyHandler != null) {
            // Drops pending reply messages so none are handled after the screen is destroyed.
            replyHandler.removeCallbacksAndMessages(null);
        }
    }
}
