/*
 * Runs the account-deletion page. On creation it binds the views, then fetches a reminder text
 * over HTTP on an IO scheduler and shows it on the main thread when the reply's "code" is "1".
 * Tapping the check image toggles the agreed flag, and the confirm button reads that flag. Without
 * agreement the button only shows a toast; with agreement it opens a confirmation dialog whose
 * right button sends the deletion message through the app's net service. The reply callback clears
 * local login data and opens the result page when the code is 1, and otherwise shows a network or
 * retry toast.
 */
package com.evdevan.xun.AccountDelete;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.Disposable;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.FamilyDbManager;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AccountDeleteMainActivity extends NormalAppCompatActivity {

    /**
     * Starts false and is flipped only by taps on the check image. The confirm button refuses to
     * open the dialog while it is false.
     */
    private boolean agreed = false;
    /**
     * Assigned in initViews and written by the network observer, so initViews must run before
     * loadDeleteContentFromCloud.
     */
    private TextView dynamicContentView;
    /**
     * Holds the most recent confirmation dialog; each confirm tap with agreement builds a new one
     * and replaces it.
     */
    private BottomSelectorDialog dialog;
    private AppCompatButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete_main);

        // Must come first: it assigns dynamicContentView, which the asynchronous load writes once
        // the reply arrives.
        initViews();
        loadDeleteContentFromCloud();
    }

    private void loadDeleteContentFromCloud() {
        Observable2.create((ObservableOnSubscribe<String>) emitter -> {

            // The base comes from the system property bralalor.privacy.url when it is set,
            // otherwise from the fallback, and "/getRemind" is appended to it.
            String url = System.getProperty("bralalor.privacy.url", "https://api.service.example/privacy") + "/getRemind";

            // This blocking POST with an empty body runs on the IO scheduler chosen below, not on
            // the main thread.
            HttpWorks.HttpResponse2 response = HttpWorks.httpPost(url, "");
            if (response.isSuccess()) {
                emitter.onNext(response.data);
            } else {
                // The observer's onError is empty, so a failed request leaves the text the layout
                // already has.
                emitter.onError(new Throwable("http err"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer3<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String resData) {
                        LogUtil.e("getContentFromCloud next : " + resData);

                        // JSONValue.parse returns null for input it cannot parse, and the null
                        // check below then skips the update.
                        JSONObject data = (JSONObject) (JSONValue.parse(resData));
                        if (data != null) {
                            String codeStr = (String) data.get("code");
                            // Only the string "1" counts as success. For example, a reply with
                            // "code" "0" only logs, and a missing "code" also only logs.
                            if (codeStr == null || !codeStr.equals("1")) {
                                LogUtil.e("get delete account content fail");
                            } else {
                                String content = (String) data.get("content");
                                // A successful reply without "content" leaves the view unchanged.
                                if (content != null) {
                                    dynamicContentView.setText(content);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initViews() {
        ImageView backBtn = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDeleteMainActivity.this.finish();
            }
        });

        dynamicContentView = findViewById(R.id.tv_dynamic_content);

        // Because initViews runs once from onCreate while agreed still holds its initial false,
        // this picks select_2, the unchecked image.
        ImageView checkImage = findViewById(R.id.iv_check);
        if (agreed) {
            checkImage.setImageResource(R.drawable.select_0);
        } else {
            checkImage.setImageResource(R.drawable.select_2);
        }
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select_0 marks the agreed state and select_2 the unagreed one, and the flag is
                // kept in step with the image on each tap.
                if (agreed) {
                    checkImage.setImageResource(R.drawable.select_2);
                    agreed = false;
                } else {
                    checkImage.setImageResource(R.drawable.select_0);
                    agreed = true;
                }
            }
        });

        TextView checkLabel = findViewById(R.id.tv_check);
        String privacyStr = getString(R.string.app_about_delete_account_check_privacy_2);
        // The label is part 1 followed by part 2. Only the part-2 text becomes the link.
        String labelStr = getString(R.string.app_about_delete_account_check_privacy_1) +
                getString(R.string.app_about_delete_account_check_privacy_2);
        SpannableStringBuilder builder = new SpannableStringBuilder(labelStr);
        // indexOf returns the first occurrence of part 2. For example, if part 1 has 10 characters
        // and part 2 has 6, the span covers characters 10 to 16.
        int index = labelStr.indexOf(privacyStr);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AccountDeleteMainActivity.this,
                        HelpWebActivity.class);
                // HelpWebActivity receives web_type 10 and a help_url built from the same property
                // as the reminder request, with its own fallback and "/cancellation_notice.html"
                // appended.
                intent.putExtra("web_type", 10);
                intent.putExtra("help_url", System.getProperty("bralalor.privacy.url", "https://cdn.service.example/authorize/privacy/static") + "/cancellation_notice.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the checked colour and without an underline.
                ds.setColor(ContextCompat.getColor(AccountDeleteMainActivity.this, R.color.bottom_grade_checked));
                ds.setUnderlineText(false);
            }
        }, index, index + privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        checkLabel.setMovementMethod(LinkMovementMethod.getInstance());
        checkLabel.setText(builder);

        AppCompatButton cancelBtn = findViewById(R.id.tvCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDeleteMainActivity.this.finish();
            }
        });

        confirmButton = findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreed) {
                    // The toast text is the "check first" string followed by the part-2 text,
                    // pointing the user at the link they must agree to.
                    String checkStr = getString(R.string.app_about_delete_account_check_first) +
                            getString(R.string.app_about_delete_account_check_privacy_2);
                    ToastUtil2.show(AccountDeleteMainActivity.this, checkStr);
                    return;
                }
                showDeleteDialog();
            }
        });
    }


    /**
     * Only the right button acts; the left button and item callbacks are empty.
     */
    private void showDeleteDialog() {
        dialog = new MiCustomDialog.Builder(AccountDeleteMainActivity.this)
                .setTitle(getString(R.string.app_about_delete_account_dlg_title))
                .setTvContent(getString(R.string.app_about_delete_account_dlg_content))
                .setRightText(getText(R.string.app_about_delete_account_dlg_confirm_str).toString())
                .setTvIsCenter(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Object o) {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        sendAccountDeleteRequest(getMyApp());
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The callback is attached before the request is built, so it is in place when the net service
     * delivers the reply.
     */
    public void sendAccountDeleteRequest(final BralalorApp app) {
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                // An rc of 1 means the account was cancelled on the server. The steps below then
                // remove the token, the user id, the privacy prompt and agreement flags, the
                // cached watch and family lists, and the stored relations and device data.
                if (rc == 1) {
                    LogUtil.e("sendAccountDeleteMsg success.");

                    AccountCancellationHelper.onAccountCancelled(app);
                    //do local logout
                    app.clearCfgUpdateTime();
                    app.deletValue("accessToken");
                    app.deletValue("userId");
                    app.deletValue("share_pref_privacy_prompt");
                    app.deletValue("share_pref_privacy_agree");
                    app.getCurUser().getWatchList().clear();
                    app.getCurUser().getFamilyList().clear();
                    FamilyDbManager.getInstance(AccountDeleteMainActivity.this.getApplicationContext()).clearRelations();
                    DeviceDataManager.getInstance(AccountDeleteMainActivity.this.getApplicationContext()).clearAll();


                    // Finishing after starting the result page keeps the back key from returning
                    // to this page.
                    Intent intent = new Intent(AccountDeleteMainActivity.this, AccountDeleteResultActivity.class);
                    startActivity(intent);
                    AccountDeleteMainActivity.this.finish();
                } else if (rc == -201
                        || rc == -200
                        || rc == -202) {
                    ToastUtil2.show(AccountDeleteMainActivity.this, getString(R.string.network_err));
                } else {
                    ToastUtil2.show(AccountDeleteMainActivity.this, getString(R.string.account_cancellation_failed_retry));
                }
            }
        });

        // The message carries CID, a serial number from TimeUtil and a Version string. SID is
        // added only when a token exists.
        int sn = TimeUtil.generateMsgSN();
        JSONObject reqMsg = new JSONObject();
        reqMsg.put("CID", 20261);
        reqMsg.put("SN", sn);
        if (app.getToken() != null) {
            reqMsg.put("SID", app.getToken());
        }
        reqMsg.put("Version", "00020000");
        LogUtil.e("sendAccountDeleteMsg SN : " + sn);

        myMsgData.setReqMsg(reqMsg);

        // If the net service is missing or not connected to the cloud, only a toast is shown, and
        // the callback never runs.
        if (app.getNetService() != null && app.getNetService().isCloudConnected()) {
            app.getNetService().sendNetMsg(myMsgData);
        } else {
            ToastUtil2.show(this, getString(R.string.network_err));
        }

    }
}
