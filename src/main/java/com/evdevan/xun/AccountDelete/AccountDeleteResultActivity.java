/*
 * Shows the page that follows a completed deletion. Both the "know" button and the back key call
 * doLogout with the same reason.
 */
package com.evdevan.xun.AccountDelete;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;

public class AccountDeleteResultActivity extends NormalAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete_result);

        Button btn = (Button) findViewById(R.id.btn_know);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyApp().doLogout("normal do logout");
            }
        });
    }

    /**
     * super is not called, so the back key does not simply close this page; it logs out like the
     * button does.
     */
    @Override
    public void onBackPressed() {
        getMyApp().doLogout("normal do logout");
    }
}
