/*
 * Offers sharing to WeChat chat, WeChat timeline and a Weibo client from a small screen whose
 * buttons are enabled according to which installed apps handle ACTION_SEND. The chat button goes
 * through the WeChat SDK with a webpage message. The timeline and Weibo buttons send an
 * image-and-text intent pinned to the matching app's activity when one is found.
 * refreshShareOptions must fill shareAvailability before onCreate reads it, because the unboxed
 * lookups fail on missing keys.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.utils.ThumbUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceShare extends Activity implements View.OnClickListener{
	
	/**
	 * Keys are "weibo", "weixin" and "weixin_friend"; all three are always written by
	 * refreshShareOptions.
	 */
	HashMap<String,Boolean> shareAvailability = new HashMap<String, Boolean>(3);
	private BralalorApp app;
	private ImageButton weixinButton=null;
	private ImageButton weiboButton=null;
	private ImageButton weixinFriendButton=null;
	private ArrayList<Integer> sendData = null;
	private IWXAPI wxApi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareyuyin);
		Intent intent = getIntent();
		app= (BralalorApp) this.getApplication();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Stored from the "senddata" extra; may be null if the extra is absent.
		sendData = intent.getIntegerArrayListExtra("senddata");
		weixinButton =(ImageButton)findViewById(R.id.weixin);
		weiboButton =(ImageButton)findViewById(R.id.weibo);
		weixinFriendButton =(ImageButton)findViewById(R.id.weixin_friend);
		refreshShareOptions();
		// Available targets get this activity as click listener; unavailable ones only get a
		// different background and stay inert.
		if(shareAvailability.get("weibo")){
			weiboButton.setOnClickListener(this);
		} else {
			weiboButton.setBackgroundResource(R.drawable.weibo);
		}
		if(shareAvailability.get("weixin")){
			weixinButton.setOnClickListener(this);
		} else {
			weixinButton.setBackgroundResource(R.drawable.weixin_gray);
		}
		if(shareAvailability.get("weixin_friend")){
			weixinFriendButton.setOnClickListener(this);
		} else {
			weixinFriendButton.setBackgroundResource(R.drawable.weixin_friend_gray);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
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
		default:
			break;
		}
	}

	/**
	 * Builds a WeChat webpage message with a thumbnail from a bundled drawable and sends it to a
	 * chat session through the SDK.
	 */
	private void shareWebpage() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.baidu.com";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
        msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.bind_ok_icon);
        msg.thumbData = ThumbUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // WXSceneSession targets a chat, not the timeline; timeline sharing goes through
        // shareToWeixinTimeline instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * A null type gives just the millisecond time; "webpage" at time 12345 gives "webpage12345".
     */
    private String buildTransactionId(final String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis());
    }
	
	/**
	 * Sends an image plus text through ACTION_SEND, routed to WeChat's timeline activity when it
	 * is installed.
	 */
	private void shareToWeixinTimeline() {
		
		Intent intent0 = new Intent(Intent.ACTION_SEND);
		
		intent0.setType("image/*");
		
		intent0.putExtra(Intent.EXTRA_SUBJECT, "BBwatch分享的内容");
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("好玩的").append(getText(R.string.url)).append("（来自@nihao）");
		
		intent0.putExtra(Intent.EXTRA_TEXT, sb.toString());
		
		// The share image is written only once, as a PNG of a bundled drawable; later calls reuse
		// the existing file.
		File aboutFile = new File(BralalorApp.getSharePicDir(), "aboutq.png");
		
		if(!aboutFile.exists()) {
			Bitmap aboutPicBitmap=((BitmapDrawable)getResources().getDrawable(R.drawable.alarm_0)).getBitmap();
			try {
				OutputStream out = new FileOutputStream(aboutFile);
				try {
					aboutPicBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Uri uri = Uri.fromFile(aboutFile);

		intent0.putExtra(Intent.EXTRA_STREAM, uri);
		
		intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
    	PackageManager packageManager = getPackageManager();
    	
    	final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent0, 0);
    	
    	// The first activity whose class name contains ShareToTimeLineUI becomes the explicit
    	// target; with no match the intent stays implicit and the system picks the handler.
    	if (!matches.isEmpty()) {
    		for (final ResolveInfo info : matches) {
    			final ActivityInfo activityInfo = info.activityInfo;
    			
    			if (activityInfo.name.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
    				intent0.setPackage(activityInfo.packageName);
    				intent0.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
    				break;
    			}
    		}
    	}

    	// If no activity handles the intent at all, startActivity throws
    	// ActivityNotFoundException.
    	startActivity(intent0);
	}
	
	/**
	 * Same share intent as the timeline case, but the target is chosen by a package name
	 * containing com.sina.weibo.
	 */
	private void shareToWeibo() {
			
		Intent intent0 = new Intent(Intent.ACTION_SEND);
		
		intent0.setType("image/*");
		
		intent0
				.putExtra(Intent.EXTRA_SUBJECT, "BBwatch分享的内容");
		StringBuilder sb = new StringBuilder();
		
		sb.append("好玩的").append(getText(R.string.url)).append("（来自@nihao）");
		
		intent0.putExtra(Intent.EXTRA_TEXT, sb.toString());
		
		File aboutFile = new File(BralalorApp.getSharePicDir(), "aboutq.png");
		
		if(!aboutFile.exists()) {
			Bitmap aboutPicBitmap=((BitmapDrawable)getResources().getDrawable(R.drawable.alarm_0)).getBitmap();
			try {
				OutputStream out = new FileOutputStream(aboutFile);
				aboutPicBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		Uri uri = Uri.fromFile(aboutFile);

		intent0.putExtra(Intent.EXTRA_STREAM, uri);
		
		intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
    	PackageManager packageManager = getPackageManager();
    	
    	final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent0, 0);
    	 
			if (!matches.isEmpty()) {
				for (final ResolveInfo info : matches) {
					final ActivityInfo activityInfo = info.activityInfo;
	
					if (activityInfo.packageName.contains("com.sina.weibo")) {
						intent0.setPackage(activityInfo.packageName);
						intent0.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
						break;
					}
				}
			}
		startActivity(intent0);
		
	}
	
	private void refreshShareOptions() {
		
		Intent intent0 = new Intent(Intent.ACTION_SEND);
    	intent0.setType("*/*");

		for (int i = 0; i < 3; i++) {
			// Resets every flag to false first, so an app that has been removed is not left marked
			// as available.
			shareAvailability.put("weibo", false);
			shareAvailability.put("weixin", false);
			shareAvailability.put("weixin_friend", false);
		}
		
    	PackageManager packageManager = getPackageManager();
    	
    	final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent0, 0);
    	 
			if (!matches.isEmpty()) {
				for (final ResolveInfo info : matches) {
					
					final ActivityInfo activityInfo = info.activityInfo;
					
					// A single WeChat activity (name containing "tencent.mm") enables both WeChat
					// buttons; a Weibo package enables only the Weibo button.
					if (activityInfo.packageName.contains("com.sina.weibo") || activityInfo.name.contains("tencent.mm")) {
						
						if(activityInfo.packageName.contains("com.sina.weibo"))
						{
							shareAvailability.put("weibo", true);
						} else if(activityInfo.name.contains("tencent.mm"))
						{
							shareAvailability.put("weixin", true);
							shareAvailability.put("weixin_friend", true);
						}
						
					}
				}
			}
	}
}
