/*
 * Entry screen for binding a watch with two routes: tapping the QR image opens the camera scanner,
 * asking for camera permission first when it is not yet granted, and tapping the number image
 * opens the manual entry screen. The scan result returns through onActivityResult under request
 * code 1 and becomes a bind result launch: already bound, new request carrying the serial, or
 * wrong code when no text came back. Back, by button or key, opens the main screen when a "goBind"
 * extra was given and otherwise sets result 0x07D2 for the caller. The screen also closes on the
 * bind-end connect event.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.ShowAuthUseRequest;

public class BindNewActivity extends NormalActivity {

    private ImageView qrCodeView;
    private ImageView imsiInputView;
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton helpButton;
    /**
     * Non-empty only when the launching intent carried "goBind"; it decides where back leads.
     */
    String goBind;
    private void observeConnectEvent(){
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,
                    connectEvent -> handleConnectEvent3(connectEvent));

    }
    private void handleConnectEvent3(ConnectEvent connectEvent) {
        if(connectEvent.getEventName().equals("com.bralalor.client.action.receive.bindend")){
            finish();
        }
    }

    /**
     * Held so onRequestPermissionsResult can dismiss the explanation dialog shown while the
     * permission request is pending.
     */
    Dialog authDialog ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both scanner launches use request code 1; other codes and cancelled scans are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Reads the scanner's "result" extra; a null string takes the wrong-code branch below.
            String scanResult = data.getExtras().getString("result");
            if (scanResult != null) {
                if (getMyApp().getCurUser().isWatchSNBinded(scanResult)) {
                    Intent intent = new Intent();
                    intent.setClass(BindNewActivity.this, BindResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("result_code", 0);
                    intent.putExtra("msg_content", getText(R.string.bind_result_binded));
                    // Unlike the manual entry screen, this one stays open after starting the
                    // result screen; it closes on the bind-end event or on back.
                    startActivity(intent);
                } else {

                    Intent intent = new Intent();
                    intent.setClass(BindNewActivity.this, BindResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("result_code", 1);
                    // The scanned text is forwarded as the serial number for a new bind request.
                    intent.putExtra("SerialNo", scanResult);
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
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_guide);
        setTintColor(this.getResources().getColor(R.color.welcome_bg_color));
        goBind = getIntent().getStringExtra("goBind");
        observeConnectEvent();
        qrCodeView = (ImageView)findViewById(R.id.iv_bind_code);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With camera permission already granted the scanner opens at once in "bind" mode;
                // otherwise the explanation dialog is shown and the request is made, and
                // onRequestPermissionsResult continues from there.
                if (ContextCompat.checkSelfPermission(BindNewActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.putExtra(CaptureActivity.typeExtra, "bind");
                    intent.setClass(BindNewActivity.this, CaptureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1);
                } else {
                    authDialog = ShowAuthUseRequest.showCurDialogUseInfo(BindNewActivity.this,BindNewActivity.this.getString(R.string.auth_permission_use, BindNewActivity.this.getString(R.string.phont_auth_title_5), BindNewActivity.this.getString(R.string.add_watch_friend)));
                    ActivityCompat.requestPermissions(BindNewActivity.this, new String[]{Manifest.permission.CAMERA}, 1);

                }

            }
        });
        
        myApp.setBindAutoLogin(true);
        imsiInputView = (ImageView) findViewById(R.id.iv_bind_num);
        imsiInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindNewActivity.this, BindInputImsiActivity.class);
                startActivity(intent);
            }
        });

        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty goBind opens MainActivity; without it the caller receives result
                // code 0x07D2. The screen finishes in both cases.
                if (!TextUtils.isEmpty(goBind)){
                    Intent intent = new Intent(BindNewActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    setResult(0x07D2);
                }
                finish();
            }
        });
        helpButton = (ImageButton)findViewById(R.id.ib_help_web);
        helpButton.setVisibility(View.GONE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(myApp.getHelpCenterIntent(BindNewActivity.this, "bindWatch"));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the back button's logic for the hardware back key; returning true consumes the
        // key so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(goBind)){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                setResult(0x07D2);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 1 with exactly one result; the dialog is dismissed whether or
        // not the permission was granted.
        if (1 == requestCode && grantResults.length == 1) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            // A grant launches the scanner the same way as the direct path above; a denial only
            // shows a toast and leaves the user on this screen.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.putExtra(CaptureActivity.typeExtra, "bind");
                intent.setClass(BindNewActivity.this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(BindNewActivity.this, BindNewActivity.this.getString(R.string.camera_premission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
