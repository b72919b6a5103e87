/*
 * Notice shown before binding a third-party user. It receives the user as "userdata", shows a
 * consent sentence whose agreement and privacy titles are tappable links to help pages, and on the
 * bind button forwards the same user to BindAccountLoginActivity before closing. Back presses are
 * swallowed, so the bind button is the only way off this screen.
 */
package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.login.bean.ThirdUser;

public class BindAccountNoticeActivity extends LoginNormalActivity implements View.OnClickListener {
    private Button bindAccountButton;
    private ThirdUser thirdUser;
    private TextView privacyText;

    /**
     * Left empty on purpose, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        this.bindAccountButton = (Button) findViewById(R.id.btn_bind_account);
        this.bindAccountButton.setOnClickListener(this);
        this.privacyText = (TextView) findViewById(R.id.tv_privacy);
    }

    private void initAgreementText() {
        // The titles are wrapped in 《》 so that indexOf below finds each title inside the formatted
        // sentence.
        String agreement = "《" + getString(R.string.agreement) + "》";
        String privacy = "《" + getString(R.string.privacy) + "》";
        String text = getString(R.string.bind_account_to_agree_privacy, new Object[]{agreement, privacy});
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindAccountNoticeActivity.this, HelpWebActivity.class);
                // web_type 10 selects the agreement page and 9 the privacy page, each built from
                // ServerConfig's web base URL.
                intent.putExtra("web_type", 10);
                intent.putExtra("help_url", ServerConfig.getInstance().getWebBaseUrl() + "/105/agreementOnly.html");
                BindAccountNoticeActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(BindAccountNoticeActivity.this.getResources().getColor(R.color.bg_color_orange));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan privacy2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindAccountNoticeActivity.this, HelpWebActivity.class);
                intent.putExtra("web_type", 9);
                intent.putExtra("help_url", ServerConfig.getInstance().getWebBaseUrl() + "/105/privacy.html");
                BindAccountNoticeActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(BindAccountNoticeActivity.this.getResources().getColor(R.color.bg_color_orange));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        int index = text.indexOf(agreement);
        // If a translation leaves a title out, indexOf returns -1 and that link is simply not
        // added.
        if (index >= 0) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not join
            // the link.
            style.setSpan(service, index, agreement.length() + index, 33);
        }
        int index2 = text.indexOf(privacy);
        if (index2 >= 0) {
            style.setSpan(privacy2, index2, privacy.length() + index2, 33);
        }
        this.privacyText.setText(style);
        this.privacyText.setClickable(true);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored box from flashing over a tapped link.
        this.privacyText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        if (view == this.bindAccountButton) {
            Intent intent = new Intent(this, BindAccountLoginActivity.class);
            // No "type" extra is passed, so the next screen's bindType is null and is treated as
            // not "type_bind_no_login".
            intent.putExtra("userdata", this.thirdUser);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_notice);
        // Read before the views are built and passed on unchanged, even when null.
        this.thirdUser = (ThirdUser) getIntent().getParcelableExtra("userdata");
        initViews();
        initAgreementText();
    }
}
