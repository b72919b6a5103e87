/*
 * Confirmation shown after a successful bind. It shows an icon and tip chosen by the int extra
 * "bind_type", then counts down four seconds on the button and closes with RESULT_OK; tapping the
 * button closes the same way early. Back presses are ignored, so the screen ends only through the
 * button or the timer.
 */
package com.evdevan.xun.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;

public class BindAccountSuccessActivity extends LoginNormalActivity {
    private Button confirmButton;
    private CountDownTimer countDownTimer;
    int bindType;
    private ImageView thirdAccountIcon = null;
    private TextView tipsText = null;

    /**
     * Left empty so back cannot close the screen without setting RESULT_OK.
     */
    @Override
    public void onBackPressed() {
    }

    private void showBindTips() {
        // Only types 1, 2, 3 and 5 change the icon and tip; any other value keeps the layout's
        // defaults.
        int i = this.bindType;
        if (i == 1) {
            this.thirdAccountIcon.setImageResource(R.drawable.bind_account_xiaomi);
            this.tipsText.setText(getString(R.string.bind_account_success_tips, new Object[]{getString(R.string.xiaomi_account)}));
        } else if (i == 2) {
            this.thirdAccountIcon.setImageResource(R.drawable.bind_account_wechat);
            this.tipsText.setText(getString(R.string.bind_account_success_tips, new Object[]{getString(R.string.weixin_account)}));
        } else if (i == 3) {
            this.thirdAccountIcon.setImageResource(R.drawable.bind_account_qq);
            this.tipsText.setText(getString(R.string.bind_account_success_tips, new Object[]{getString(R.string.qq_account)}));
        } else if (i == 5) {
            this.thirdAccountIcon.setImageResource(R.drawable.bind_account_alipay);
            this.tipsText.setText(getString(R.string.bind_account_success_tips, new Object[]{getString(R.string.alipay_account)}));
        }
    }

    private void initViews() {
        this.thirdAccountIcon = (ImageView) findViewById(R.id.iv_third_account);
        this.confirmButton = (Button) findViewById(R.id.btn_bind_success);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindAccountSuccessActivity.this.setResult(-1);
                BindAccountSuccessActivity.this.finish();
            }
        });
        this.tipsText = (TextView) findViewById(R.id.tv_bind_account_success_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_success);
        // A missing "bind_type" extra counts as type 1.
        this.bindType = getIntent().getIntExtra("bind_type", 1);
        initViews();
        showBindTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen restarts the wait from four seconds;
        // startCountDown cancels any earlier timer first.
        startCountDown(4);
    }

    private void startCountDown(int seconds) {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // Four seconds become 4000 ms with a tick each 1000 ms, so the button shows about 3, 2 and
        // 1. The guard skips a 0 tick, and onFinish closes the screen.
        int seconds2 = seconds * 1000;
        this.countDownTimer = new CountDownTimer(seconds2, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long delta = millisUntilFinished / 1000;
                if (delta != 0) {
                    BindAccountSuccessActivity.this.confirmButton.setText(BindAccountSuccessActivity.this.getString(R.string.back_to_main_page_mills_until_finished, Long.valueOf(delta)));
                }
            }

            @Override
            public void onFinish() {
                // Same outcome as the button, so the caller sees RESULT_OK either way.
                BindAccountSuccessActivity.this.setResult(-1);
                BindAccountSuccessActivity.this.finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling finish on an already destroyed screen.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
