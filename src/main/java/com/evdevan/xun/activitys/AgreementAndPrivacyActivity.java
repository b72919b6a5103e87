package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.PromptUtils;

/**
 * Bind step after the scan: the user reads the User Agreement and the Privacy Policy of the watch ("qrcode" =
 * the scanned code, CaptureActivity.watchIdExtra = the watch id). Agree goes on to the bind tutorial
 * (BindHelpActivity) with the code, disagree ends the bind.
 */
public class AgreementAndPrivacyActivity extends NormalActivity implements View.OnClickListener {
    private Button agreementButton;
    private Button privacyButton;
    private Button agreeButton;
    private Button disagreeButton;
    private String qrcode;
    private String watchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrcode = getIntent().getStringExtra("qrcode");
        watchId = getIntent().getStringExtra(CaptureActivity.watchIdExtra);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tips = new TextView(this);
        tips.setText(R.string.privacy_prompt_login_desc);
        root.addView(tips);
        agreementButton = addButton(root, R.string.agreement);
        privacyButton = addButton(root, R.string.privacy);
        agreeButton = addButton(root, R.string.agree);
        disagreeButton = addButton(root, R.string.disagree);
        setContentView(root);
    }

    private Button addButton(LinearLayout root, int textId) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(this);
        root.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == agreementButton) {
            PromptUtils.showAppAgreementAndPrivacy(getMyApp(), this, "1");
        } else if (v == privacyButton) {
            PromptUtils.showAppAgreementAndPrivacy(getMyApp(), this, "2");
        } else if (v == agreeButton) {
            Intent intent = new Intent(this, BindHelpActivity.class);
            intent.putExtra("qrcode", qrcode);
            intent.putExtra(CaptureActivity.watchIdExtra, watchId);
            startActivity(intent);
            finish();
        } else if (v == disagreeButton) {
            finish();
        }
    }
}
