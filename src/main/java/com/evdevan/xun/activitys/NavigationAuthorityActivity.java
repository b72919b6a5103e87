/*
 * Shows whether a watch's navigation feature has been authorized and lets the watch's admin grant
 * or withdraw that authorization. Button states come first from a per-watch value cached in the
 * app store. The server value is then fetched, and its reply arrives in doCallBack, which saves it
 * and redraws the buttons. Granting or withdrawing goes through authorize, which shows a loading
 * dialog until doCallBack gets the result, then saves the new value and redraws again. A clickable
 * privacy text links to the agreement, the privacy policy and a disclaimer page.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

public class NavigationAuthorityActivity extends NormalActivity implements CloudCallback {
    /**
     * Taken from the "watch_id" intent extra; it is part of the cache key and identifies the watch
     * in server requests.
     */
    private String watchId;
    /**
     * Resolved from watchId in onCreate; the activity finishes at once when it is null, so later
     * code may use it without a check.
     */
    private WatchData watchData;

    private LoadingDialog loadingDialog;
    private ImageButton backButton;

    private Button agreeAuthorityButton;
    private Button cancelAuthorityButton;
    private Button confirmAuthorityButton;

    private ImageView watchNaviImage;

    /**
     * Does nothing when no net service exists. Passing this as the callback sends the reply to
     * doCallBack, which caches the value and refreshes the buttons.
     */
    private void queryNavigationAuthority() {
        if (myApp.getNetService() != null) {
            myApp.getNetService().getPrivacySetting(watchId, "navigation_authority", this);
        }
    }

    /**
     * The key is the watch id with "navi_authority" appended, so each watch has its own entry; for
     * watchId "abc" the key is "abcnavi_authority". An entry that was never stored reads as "0",
     * which counts as not authorized.
     */
    private String getSavedAuthority() {
        return myApp.getStringValue(watchId + "navi_authority", "0");
    }

    /**
     * The three spans differ only in onClick; each draws its text in the same color and without
     * the default underline.
     */
    private ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // The argument "1" selects the agreement document and "2" in privacySpan selects the
            // privacy document.
            PromptUtils.showAppAgreementAndPrivacy(myApp, NavigationAuthorityActivity.this, "1");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文字颜色
            ds.setColor(getResources().getColor(R.color.color_new_fail));
            ds.setUnderlineText(false);
        }
    };

    private ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            PromptUtils.showAppAgreementAndPrivacy(myApp, NavigationAuthorityActivity.this, "2");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文字颜色
            ds.setColor(getResources().getColor(R.color.color_new_fail));
            ds.setUnderlineText(false);
        }
    };

    private ClickableSpan disclaimerSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intentHelpUrl = new Intent(NavigationAuthorityActivity.this, HelpWebActivity.class);
            intentHelpUrl.putExtra("web_type", 8);
            // The base address comes from a JVM system property, with a built-in fallback; the
            // path added to it depends on whether the running package name matches the one checked
            // here.
            if (getPackageName().equals("com.bralalor.client")) {
                intentHelpUrl.putExtra("help_url", System.getProperty("bralalor.docs.url", "https://storage.example")
                        + "/authorize/privacy/navigation/disclaimer.html");
            } else {
                intentHelpUrl.putExtra("help_url", System.getProperty("bralalor.docs.url", "https://docs.example") + "/navigation/disclaimer.html");
            }
            startActivity(intentHelpUrl);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文字颜色
            ds.setColor(getResources().getColor(R.color.color_new_fail));
            ds.setUnderlineText(false);
        }
    };

    private TextView tvPrivacyPolicy;

    /**
     * Must run before any call to showLoading or authorize, since those use loadingDialog without
     * a null check; initViews calls it last for that reason.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(NavigationAuthorityActivity.this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {
            }
        });
        loadingDialog.hideReloadView();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.to_where);

        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        agreeAuthorityButton = findViewById(R.id.iv_agree_authority);
        confirmAuthorityButton = findViewById(R.id.iv_confirm_authority);
        cancelAuthorityButton = findViewById(R.id.iv_cancle_authority);

        watchNaviImage = findViewById(R.id.iv_watch_navi);

        agreeAuthorityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do authorize
                authorize("1");
            }
        });
        // Withdrawing needs a confirmation: only the dialog's right button sends authorize("0"),
        // and the left button and item clicks do nothing.
        cancelAuthorityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MiCustomDialog.Builder(NavigationAuthorityActivity.this)
                        .setTitle(getString(R.string.navigation_withdraw_authority))
                        .setTvContent(getString(R.string.navigation_withdraw_authority_content))
                        .setRightText(getString(R.string.confirm))
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                authorize("0");
                            }

                            @Override
                            public void onItemClick(Object event) {

                            }
                        }).create().show();
            }
        });

        initLoadingDialog();
    }

    /**
     * Buttons are first drawn from the cached value so the screen is usable at once;
     * queryNavigationAuthority then asks the server, and doCallBack redraws if the reply is for
     * this watch.
     */
    private void loadContent() {
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.watch_navi_description))
                .placeholder(R.drawable.watch_navi_description)
                .fitCenter()
                .into(watchNaviImage);
        updateButtonVisibility();
        queryNavigationAuthority();
        initPrivacyText();
    }

    /**
     * Non-admins get all three buttons INVISIBLE, which keeps their layout space; admins get
     * exactly one visible button and the other two GONE. Config "1" with cached "1" shows cancel;
     * config "1" with cached "0" shows agree; any other config with cached "1" shows confirm; any
     * other config with cached "0" shows agree.
     */
    private void updateButtonVisibility() {
        if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
            agreeAuthorityButton.setVisibility(View.INVISIBLE);
            confirmAuthorityButton.setVisibility(View.INVISIBLE);
            cancelAuthorityButton.setVisibility(View.INVISIBLE);
        } else {
            String savedAuthority = getSavedAuthority();
            if (myApp.getCurWatchConfigData().getNavigation_value().equals("1")) {
                if ("1".equals(savedAuthority)) {
                    confirmAuthorityButton.setVisibility(View.GONE);
                    agreeAuthorityButton.setVisibility(View.GONE);
                    cancelAuthorityButton.setVisibility(View.VISIBLE);
                } else {
                    confirmAuthorityButton.setVisibility(View.GONE);
                    agreeAuthorityButton.setVisibility(View.VISIBLE);
                    cancelAuthorityButton.setVisibility(View.GONE);
                }
            } else {
                if ("1".equals(savedAuthority)) {
                    confirmAuthorityButton.setVisibility(View.VISIBLE);
                    agreeAuthorityButton.setVisibility(View.GONE);
                    cancelAuthorityButton.setVisibility(View.GONE);
                } else {
                    confirmAuthorityButton.setVisibility(View.GONE);
                    agreeAuthorityButton.setVisibility(View.VISIBLE);
                    cancelAuthorityButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The isShowing check stops a second tap from resetting the text of a dialog that is already
     * open.
     */
    private void showLoading(String prompt) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.setStatus(1, prompt);
            loadingDialog.show();
        }
    }

    private void initPrivacyText() {
        String agreementString = "《" + getString(R.string.agreement) + "》";
        String privacyString = "《" + getString(R.string.privacy) + "》";
        String disclaimerString = getString(R.string.disclaimer);
        // The three pieces are formatted into one resource string, and each span is then placed at
        // the first place its piece occurs in the result.
        String content = getString(R.string.navi_authority_privacy, agreementString, privacyString, disclaimerString);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        //设置点击事件
        int agreementIndex = content.indexOf(agreementString);
        spannableString.setSpan(agreementSpan, agreementIndex, agreementIndex + agreementString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyIndex = content.indexOf(privacyString);
        spannableString.setSpan(privacySpan, privacyIndex, privacyIndex + privacyString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int disclaimerIndex = content.indexOf(disclaimerString);
        spannableString.setSpan(disclaimerSpan, disclaimerIndex, disclaimerIndex + disclaimerString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本内容
        tvPrivacyPolicy.setText(spannableString);
        //开启超链接响应
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Any type other than "1" is treated as a withdrawal for the loading text, but the type string
     * itself is sent to the server. Without a net service only a network-error toast appears and
     * no dialog opens.
     */
    public void authorize(String type) {
        if (myApp.getNetService() != null) {
            if (type.equals("1")) {
                showLoading(getString(R.string.authoritying));
            } else {
                showLoading(getString(R.string.navigation_withdraw_authority));
            }
            myApp.getNetService().setPrivacySetting(watchId, watchData.getFamilyId(), "navigation_authority", type, this);
        } else {
            ToastUtil2.showToast(this, getString(R.string.network_err));
        }
    }

    /**
     * The request passed back is the one that was sent, so its PL fields tell which watch and
     * which value the reply refers to.
     */
    @Override
    public void doCallBack(JSONObject request, JSONObject response) {
        int cid = (int) response.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(response);
        switch (cid) {
            // Replies for another watch are ignored, so an answer that arrives late for a
            // different watch does not overwrite this one's cache.
            case 60022:
                if (rc == 1) {
                    JSONObject payload = (JSONObject) response.get("PL");
                    String eid = (String) ((JSONObject) request.get("PL")).get("EID");
                    if (watchId.equals(eid)) {
                        String authority = (String) payload.get("navigation_authority");
                        myApp.setValue(watchId + "navi_authority", authority);
                        updateButtonVisibility();
                    }
                }
                break;
            case 60032:
                // The loading dialog is closed before rc is checked, so it closes on failure too.
                loadingDialog.dismiss();
                if (rc == 1) {
                    JSONObject req = (JSONObject) request.get("PL");
                    // The saved value follows the value sent in the request, not any value in the
                    // response, and is written only when rc is 1.
                    if (req.get("navigation_authority").equals("1")) {
                        ToastUtil2.showToast(this, getString(R.string.authority_success));
                        myApp.setValue(watchId + "navi_authority", "1");
                    } else {
                        ToastUtil2.showToast(this, getString(R.string.navigation_withdraw_authority_success));
                        myApp.setValue(watchId + "navi_authority", "0");
                    }
                    updateButtonVisibility();
                } else {
                    ToastUtil2.showToast(this, getString(R.string.authority_fail));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_authority);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        Intent intent = getIntent();
        watchId = intent.getStringExtra("watch_id");
        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);
        // Returning here skips initViews and loadContent, so no listeners or requests are set up
        // for an unknown watch.
        if (watchData == null) {
            finish();
            return;
        }
        initViews();
        loadContent();
    }
}
