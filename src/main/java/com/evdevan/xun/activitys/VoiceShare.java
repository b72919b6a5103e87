/*
 * Offers sharing to WeChat chat, WeChat timeline and Weibo from a three-button screen. On create,
 * checkShareTargets asks the package manager which installed apps accept a send intent. Buttons
 * whose target is missing get a gray background and no click listener. The WeChat chat button
 * sends a webpage message through the WeChat SDK. The other two build a send intent with a cached
 * PNG and direct it at the matching app when one is found.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bralalor.client.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceShare extends Activity implements View.OnClickListener {

	/**
	 * Keys "weibo", "weixin" and "weixin_friend", each set to false before detection, so the
	 * lookups in onCreate never find a missing value.
	 */
	HashMap<String, Boolean> shareAvailability = new HashMap<String, Boolean>(3);

	private BralalorApp app = null;

	private ImageButton weixinButton = null;

	private ImageButton weiboButton = null;

	private ImageButton weixinFriendButton = null;

	private ArrayList<Integer> sendData = null;

	private IWXAPI wxApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareyuyin);
		Intent temp = getIntent();

		app = (BralalorApp) getApplication();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		// Integer list passed in under the "senddata" extra.
		sendData = temp.getIntegerArrayListExtra("senddata");
		weixinButton = (ImageButton) findViewById(R.id.weixin);

		weiboButton = (ImageButton) findViewById(R.id.weibo);
		
		weixinFriendButton = (ImageButton) findViewById(R.id.weixin_friend);

		checkShareTargets();
		if (shareAvailability.get("weibo")) {	
			weiboButton.setOnClickListener(this);
		}else {
			weiboButton.setBackgroundResource(R.drawable.weibo);
		}

		// One WeChat match enables both the chat and timeline buttons, because checkShareTargets
		// sets both keys together.
		if (shareAvailability.get("weixin")) {
			weixinButton.setOnClickListener(this);
		}else {
			weixinButton.setBackgroundResource(R.drawable.weixin_gray);
		}
		if (shareAvailability.get("weixin_friend")) {
			weixinFriendButton.setOnClickListener(this);
		}else {
			weixinFriendButton.setBackgroundResource(R.drawable.weixin_friend_gray);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_title_back:
			finish();
			break;
		case R.id.weixin:
			shareWebpage();
			break;

		case R.id.weixin_friend:
			shareToWeixinTimeline();
			break;

		case R.id.weibo:
			shareToWeibo();
			break;
		}
	}

	private void shareWebpage() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.baidu.com";

		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
		msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";

		Bitmap thumbBmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bind_ok_icon);

		// The thumbnail is a bundled drawable converted to bytes; the request's transaction string
		// and scene 0 complete the message.
		msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("webpage");
		req.message = msg;
		// 这里scene值为0, 为发给朋友
		// scene值为1, 为发到朋友圈
		// scene值为2, 为收藏
		req.scene = 0;
		wxApi.sendReq(req);
	}

	// 根据type生成唯一标识
	private String createTransaction(String type) {
		// For example, type "webpage" at time 1234 gives "webpage1234"; a null type gives just
		// "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void shareToWeixinTimeline() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "BBwatch分享的内容");
		StringBuilder builder = new StringBuilder();
		builder.append("好玩的").append(getText(R.string.url)).append("（来自@nihao）");
		intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		File file = BralalorApp.getShareCacheDir();
		File shareFile = new File(file, "aboutq.png");
		// The share image is written from a drawable as PNG only when missing, so later shares
		// reuse the cached file; a failed write is only printed and the intent still points at
		// that path.
		if (!shareFile.exists()) {
			BitmapDrawable bmpDraw = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.alarm_0);
			Bitmap bmp = bmpDraw.getBitmap();
			try {
				FileOutputStream out = new FileOutputStream(shareFile);
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(shareFile));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				intent, 0);
		// The first resolved activity whose package name contains the WeChat timeline string pins
		// the intent to that component; with no match the intent is left open for the system to
		// resolve.
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				ActivityInfo activity = info.activityInfo;
				if (activity.packageName.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
					intent.setPackage(activity.packageName);
					intent.setComponent(new ComponentName(activity.packageName,
							activity.name));
					break;
				}
			}
		}
		startActivity(intent);
	}

	private void shareToWeibo() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "BBwatch分享的内容");
		StringBuilder builder = new StringBuilder();
		builder.append("好玩的").append(getText(R.string.url)).append("（来自@nihao）");
		intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		File file = BralalorApp.getShareCacheDir();
		File shareFile = new File(file, "aboutq.png");
		if (!shareFile.exists()) {
			BitmapDrawable bmpDraw = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.alarm_0);
			Bitmap bmp = bmpDraw.getBitmap();
			try {
				FileOutputStream out = new FileOutputStream(shareFile);
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(shareFile));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				ActivityInfo activity = info.activityInfo;
				// Weibo is chosen by package name; if it is not installed the intent goes out
				// unpinned.
				if (activity.packageName.contains("com.sina.weibo")) {
					intent.setPackage(activity.packageName);
					intent.setComponent(new ComponentName(activity.packageName,
							activity.name));
					break;
				}
			}
		}
		startActivity(intent);
	}

	// 检测可用的分享渠道
	private void checkShareTargets() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		for (int i = 0; i < 3; i++) {
			shareAvailability.put("weibo", false);
			shareAvailability.put("weixin", false);
			shareAvailability.put("weixin_friend", false);
		}
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				ActivityInfo activity = info.activityInfo;
				// Weibo is detected by package name, while WeChat is detected by activity name
				// containing "tencent.mm".
				if (activity.packageName.contains("com.sina.weibo")
						|| activity.name.contains("tencent.mm")) {
					if (activity.packageName.contains("com.sina.weibo")) {
						shareAvailability.put("weibo", true);
					} else if (activity.name.contains("tencent.mm")) {
						shareAvailability.put("weixin", true);
						shareAvailability.put("weixin_friend", true);
					}
				}
			}
		}
	}
}
