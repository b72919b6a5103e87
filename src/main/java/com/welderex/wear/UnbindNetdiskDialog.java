/*
 * Shows a dialog asking the user to confirm an unbind, with the account's avatar and nickname
 * fetched through an OAuth open API call. onCreate sets the layout, and bindViews wires the
 * caller's cancel and confirm listeners to the buttons. initData sets the tip text, creates the
 * handler and runs fetchProfile on the AppExecutors executor. That task parses miliaoNick and
 * miliaoIcon into the fields and sends message 1, and ProfileHandler then applies them to the
 * views.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 解绑小米网盘的确认对话框，显示当前账号的头像和昵称
 */
public class UnbindNetdiskDialog extends Dialog {

  private String miliaoNick;
  private String miliaoIcon;
  private String accessToken;
  private String macKey;
  private String macAlgorithm;
  private Context context;
  private ProfileHandler profileHandler;

  private ImageView headImageView;
  private TextView nameView, tipsView;

  private AppCompatButton cancelButton;
  private AppCompatButton confirmButton;

  private View.OnClickListener cancelListener;
  private View.OnClickListener confirmListener;

  private static class ProfileHandler extends Handler {
    /**
     * Holds the dialog weakly so a queued message does not keep it in memory; handleMessage
     * returns once the reference has cleared.
     */
    private final WeakReference<UnbindNetdiskDialog> dialogRef;

    private ProfileHandler(UnbindNetdiskDialog dialog) {
      this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      UnbindNetdiskDialog dialog = null;
      if (dialogRef != null) {
        dialog = dialogRef.get();
        if (dialog == null) {
          return;
        }
        // Only what 1 is acted on: Glide loads miliaoIcon into the head view and the name view
        // gets miliaoNick; other codes are ignored.
        switch (message.what) {
          case 1:
            Glide.with(dialog.context).load(dialog.miliaoIcon).into(dialog.headImageView);
            dialog.nameView.setText(dialog.miliaoNick);
            break;
        }
      }
    }
  }

  public UnbindNetdiskDialog(Context context, String accessToken, String macKey, String macAlgorithm, String miliaoNick, String miliaoIcon, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
    super(context, R.style.Theme_DataSheet);
    this.context = context;
    this.accessToken = accessToken;
    this.macKey = macKey;
    this.macAlgorithm = macAlgorithm;
    this.miliaoNick = miliaoNick;
    this.miliaoIcon = miliaoIcon;
    this.cancelListener = cancelListener;
    this.confirmListener = confirmListener;
  }

  /**
   * Calls the /user/profile open API with the stored access token, MAC key and MAC algorithm;
   * fetchProfile reads the result with getResult on the executor thread.
   */
  private XiaomiOAuthFuture requestProfile() {
    // 小米开放平台 AppId
    return (new XiaomiOAuthorize())
        .callOpenApi(context, 0L, "/user/profile",
            accessToken, macKey, macAlgorithm);
  }

  /**
   * 拉取头像和昵称
   */
  private void fetchProfile() {
    AppExecutors.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        try {
          XiaomiOAuthFuture<String> profileFuture = requestProfile();
          String result = profileFuture.getResult();
          new StringBuilder().append("result: ").append(result);
          JSONObject jsonObject = new JSONObject(result);
          JSONObject data = jsonObject.getJSONObject("data");
          miliaoNick = data.getString("miliaoNick");
          miliaoIcon = data.getString("miliaoIcon");
          // Sent only after both fields are assigned; any exception, such as a missing data key,
          // is printed and no message is sent, leaving the head and name views unchanged.
          profileHandler.sendEmptyMessage(1);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void initData() {
    tipsView.setText(R.string.unbind_xiaomi_netdisk_tips);
    // Must exist before fetchProfile starts, because the background task sends through it; created
    // here in onCreate, it uses that thread's Looper.
    profileHandler = new ProfileHandler(this);
    fetchProfile();
  }

  private void bindViews() {
    headImageView = (ImageView) findViewById(R.id.iv_user_head);
    nameView = (TextView) findViewById(R.id.tv_user_name);
    tipsView = (TextView) findViewById(R.id.tv_unbind_tips);
    cancelButton = (AppCompatButton) findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(cancelListener);
    confirmButton = (AppCompatButton) findViewById(R.id.btn_confirm);
    confirmButton.setOnClickListener(confirmListener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.netdisk_unbind_dialog);
    // Must run before initData, which writes to tipsView.
    bindViews();
    initData();
  }

}
