/*
 * Guides the user through binding: it lays out the guide screen, wires its buttons to listener
 * objects and registers a broadcast receiver for the bind-end action, which stays registered until
 * onDestroy. A scan result arriving under request code 1 becomes a BindResultActivity launch whose
 * extras depend on whether the scanned ID is already bound. Pressing back while the app reports
 * the bind as not finished logs the user out.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;

/**
 * 绑定引导的页面
 */
public class BindNewActivity extends NormalActivity {
    private Button nextStepButton;

    private View missQrCodeLine;

    private TextView titleView;
    private ImageButton backButton;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it listens for the
     * whole life of the activity.
     */
    private BroadcastReceiver bindEndReceiver;

    private ImageButton helpWebButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_guide);

        // 设置状态栏颜色
        this.setStatusBarColor(getResources().getColor(R.color.welcome_bg_color));

        // 注册绑定广播接收器
        this.registerBindReceiver();

        // 下一步按钮
        nextStepButton = (Button) findViewById(R.id.btn_next_step);
        nextStepButton.setOnClickListener(new NextStepClickListener(this));
        // Set as soon as the guide is created; nothing in this class sets it back to false.
        AppContext.setInBindGuide(true);

        // "我没有二维码"
        missQrCodeLine = findViewById(R.id.line_miss_qr_code);
        missQrCodeLine.setOnClickListener(new MissQrCodeClickListener(this));

        // 标题内容
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);

        // 返回键
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new BindBackClickListener(this));

        // 帮助网页
        helpWebButton = (ImageButton) findViewById(R.id.ib_help_web);
        helpWebButton.setVisibility(View.GONE);
        // The listener is attached even though the button starts hidden, so it fires only if the
        // button is made visible again.
        helpWebButton.setOnClickListener(new HelpWebClickListener(this));
    }

    /**
     * 注册绑定广播接收器
     */
    private void registerBindReceiver() {
        this.bindEndReceiver = new BindEndReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach the BindEndReceiver.
        filter.addAction("action.receive.bindend");
        registerReceiver(this.bindEndReceiver, filter);
    }

    /**
     * 取消注册绑定广播接收器
     */
    private void unregisterBindReceiver() {
        // Any exception, such as the one thrown when the receiver is not registered, is swallowed
        // so onDestroy can finish.
        try {
            this.unregisterReceiver(this.bindEndReceiver);
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after the default back handling has run, so leaving while the bind is unfinished
        // also ends the login session.
        if(!getBralalorApp().isBindEnd()) {
            AppContext.quitLogin("bind not end quit login");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterBindReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 二维码返回的结果之后进行做相应的操作
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            // Three outcomes: an already bound ID gives result_code 0 with the already-bound
            // message; a new ID gives result_code 1, the ID as SerialNo and the request-sent
            // message; a missing value gives result_code 0 with the wrong-code message. Results
            // other than RESULT_OK start nothing.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String montiorId = bundle.getString("result");
                if (montiorId != null) {
                    if(this.getBralalorApp().getBindManager().isBound(montiorId)){
                        Intent intent = new Intent();
                        intent.setClass(BindNewActivity.this, BindResultActivity.class);
                        // If a BindResultActivity is already in the task, the activities above it
                        // are cleared rather than a second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("result_code", 0);
                        intent.putExtra("msg_content", getText(R.string.bind_result_binded));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(BindNewActivity.this, BindResultActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("result_code", 1);
                        intent.putExtra("SerialNo", montiorId);
                        intent.putExtra("msg_content", getText(R.string.bind_result_req_send));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(BindNewActivity.this, BindResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("result_code", 0);
                    intent.putExtra("msg_content", getText(R.string.bind_result_wrong));
                    startActivity(intent);
                }
            }

            break;
        }
    }
}
