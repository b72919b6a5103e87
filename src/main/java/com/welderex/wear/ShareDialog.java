/*
 * Shows a share sheet with three target buttons and a cancel button, and onClick handles all four.
 * onCreate sets the layout, starts a background thread that fetches the image at shareUrl into
 * thumbnailBytes, then creates shareUtil and attaches this class as the click listener. When
 * useThumbnailOnly is true, as the constructor sets it, each target receives the title and the
 * thumbnail URL; otherwise the two chat targets get the description, image bytes and share URL,
 * and the qzone target gets the share URL.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.ShareUtil;

public class ShareDialog
  extends Dialog
  implements View.OnClickListener
{
  private View cancelButton;
  private Context context;
  private String description;
  private String qzoneTitle;
  private ShareUtil shareUtil;
  private String shareUrl;
  /**
   * Written by the background thread started in onCreate; it stays null until that thread
   * finishes, and stays null for good when shareUrl is empty.
   */
  private byte[] thumbnailBytes = null;
  private String thumbnailUrl;
  private boolean useThumbnailOnly;
  private ImageView weixinButton;
  private ImageView pengyouquanButton;
  private ImageView qzoneButton;
  private String title;

  public ShareDialog(Context context, String title, String description, String thumbnailUrl)
  {
    super(context, R.style.Theme_DataSheet);
    this.context = context;
    this.title = title;
    this.description = description;
    this.thumbnailUrl = thumbnailUrl;
    this.useThumbnailOnly = true;
  }

  @Override
  public void onClick(View view)
  {
    // Unknown ids return at the default; the qzone case has no body, so it drops out of the switch
    // to the code below, which only that id reaches.
    switch (view.getId())
    {
    default:
      return;
    case R.id.acb_cancel:
      dismiss();
      return;
    case R.id.iv_share_weixin:
      if (this.useThumbnailOnly)
      {
        // The two chat targets make the same calls except for the first argument, which is false
        // here and true for the pengyouquan button.
        this.shareUtil.sharewx(false, this.title, "", this.thumbnailUrl);
        return;
      }
      this.shareUtil.sharewx(false, this.title, "", this.description, this.thumbnailBytes, this.shareUrl);
      return;
    case R.id.iv_share_pengyouquan:
      if (this.useThumbnailOnly)
      {
        this.shareUtil.sharewx(true, this.title, "", this.thumbnailUrl);
        return;
      }
      this.shareUtil.sharewx(true, this.title, "", this.description, this.thumbnailBytes, this.shareUrl);
      return;
    case R.id.iv_share_qzone:
    }
    if (this.useThumbnailOnly)
    {
      this.shareUtil.shareToQzone(this.title, this.qzoneTitle, this.description, this.thumbnailUrl);
      return;
    }
    this.shareUtil.shareToQzone(this.title, this.qzoneTitle, this.description, this.shareUrl);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_dialog_share);
    // The fetch runs off the UI thread; TextUtils.isEmpty treats null and empty alike, so either
    // one skips the download.
    new Thread()
    {
      @Override
      public void run()
      {
        if (!TextUtils.isEmpty(ShareDialog.this.shareUrl))
        {
          Bitmap localBitmap = BitmapUtil.getbitmap(ShareDialog.this.shareUrl);
          ShareDialog.this.thumbnailBytes = BitmapUtil.bmpToByteArray(localBitmap, false);
        }
      }
    }
    .start();
    // Created before the listeners are attached, so clicks that come through these listeners find
    // it already set.
    this.shareUtil = new ShareUtil(this.context);
    this.weixinButton = ((ImageView)findViewById(R.id.iv_share_weixin));
    this.pengyouquanButton = ((ImageView)findViewById(R.id.iv_share_pengyouquan));
    this.qzoneButton = ((ImageView)findViewById(R.id.iv_share_qzone));
    this.cancelButton = findViewById(R.id.acb_cancel);
    this.weixinButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.pengyouquanButton.setOnClickListener(this);
    this.qzoneButton.setOnClickListener(this);
  }
}
