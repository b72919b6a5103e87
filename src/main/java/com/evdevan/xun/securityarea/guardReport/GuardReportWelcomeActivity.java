/*
 * Intro screen for the patrol report. It shows a blue status bar. The title back button and the
 * system back key both just close it. The next button opens GuardReportActivity with an int extra
 * "hasSet" set to 0, then closes this screen.
 */
package com.evdevan.xun.securityarea.guardReport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

public class GuardReportWelcomeActivity extends NormalActivity {
    private Button nextButton;
    private ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_report_welcome);
        StatusBarUtil.changeStatusBarColor(this,Color.parseColor("#0156FC"));
        nextButton = findViewById(R.id.bt_next);
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuardReportWelcomeActivity.this,GuardReportActivity.class);
                intent.putExtra("hasSet",0);
                startActivity(intent);
                // Finishing after startActivity takes this screen off the back stack, so leaving
                // the report does not return here.
                GuardReportWelcomeActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity, the same as the title back button.
        finish();
    }
}
