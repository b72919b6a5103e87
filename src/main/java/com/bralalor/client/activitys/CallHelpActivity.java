/*
 * Shows the call-help screen: a titled page whose back button finishes the activity and whose tip
 * text carries a clickable span that opens HelpWebActivity.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.NormalActivity;

public class CallHelpActivity extends NormalActivity{
    private TextView tipsText;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_help);

        // 设置标题
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.call_help_main_title);

        // 返回
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new CallHelpBackClickListener(this));

        // 帮助信息
        tipsText = (TextView) findViewById(R.id.tips1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipsText.getText().toString());
        //将部分文字变成span
        ssb.setSpan(new HelpLinkSpan(this), ssb.length()-8, ssb.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(ssb);
        tipsText.setClickable(true);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the span
        // would not respond to taps.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the activity passed in and finishes it on click.
     */
    static class CallHelpBackClickListener implements View.OnClickListener {
        private final CallHelpActivity activity;

        CallHelpBackClickListener(CallHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The linked words of the tips open the help pages. */
    static class HelpLinkSpan extends ClickableSpan {
        private final CallHelpActivity activity;

        HelpLinkSpan(CallHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            // Starts the help page with an explicit intent on top of this activity, which stays in
            // the back stack.
            activity.startActivity(new Intent(activity, HelpWebActivity.class));
        }
    }
}
