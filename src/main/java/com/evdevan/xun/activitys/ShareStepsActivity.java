/*
 * Shows one day's step count, the distance and calories derived from it, and the focused watch's
 * avatar and nickname, then shares a snapshot of that panel. Each share button first renders the
 * steps panel into a bitmap, with the app-info strip hidden while the pixels are taken. Two
 * buttons send the bitmap through the WX API, using a different scene value for each. Another
 * saves it to a file and passes it to the Tencent SDK, and the last sends the saved file through
 * the system share chooser. onCreate must create wxApi, tencent and watchData before initView
 * runs, because initView reads all three.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ShareUtil;
import com.evdevan.xun.utils.StepsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class ShareStepsActivity extends NormalActivity2 implements View.OnClickListener
{
	private TextView		shareDateView;
	private TextView		stepsValueView;
	private TextView		kiloValueView;
	private TextView		caloValueView;

	private ImageView		weixinShareView;
	private ImageView		momentsShareView;
	private ImageView		qzoneShareView;
	private ImageView		qqShareView;
	private ImageView		weiboShareView;

	private IWXAPI			wxApi				= null;

	private BralalorApp app;
	private WatchData 		watchData;

	private String sharePicPath;

	private View stepsInfoView;
	private LinearLayout	appInfoLayout;
	private TextView 		kiloUnitView;

	/**
	 * Compresses the bitmap to PNG, where the quality value of 100 is ignored because PNG is
	 * lossless, and returns the encoded bytes. When _isRecycle is true the bitmap is recycled, so
	 * the caller must not use it afterwards. A failure while closing the in-memory stream is only
	 * logged.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean _isRecycle)
	{
		int i = 100;

		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, i, localByteArrayOutputStream);
		if (_isRecycle)
		{
			bitmap.recycle();
		}

		byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
		try
		{
			localByteArrayOutputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return arrayOfByte;
	}


	/**
	 * Returns the type prefix followed by the current millisecond count, for example "img" plus
	 * that count, or the count alone when the type is null.
	 */
	private String buildTransaction(String type)
	{
		if(type == null)
			return String.valueOf(System.currentTimeMillis());
		else
			return type + System.currentTimeMillis();

	}

	/**
	 * Captures stepsInfoView's drawing cache to a file through ShareUtil and returns the saved
	 * path. appInfoLayout is hidden only while the capture runs, and the cache is switched off
	 * again once the file has been written.
	 */
	private String saveShareImage(){

		String sharePicPath = null;
		appInfoLayout.setVisibility(View.INVISIBLE);

		stepsInfoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = stepsInfoView.getDrawingCache();
		sharePicPath = ShareUtil.SaveImageFile(bitmap);
		stepsInfoView.setDrawingCacheEnabled(false);

		appInfoLayout.setVisibility(View.VISIBLE);

		return sharePicPath;
	}

	/**
	 * With no picture path the intent is sent as plain text. With a path that names an existing
	 * regular file it carries a content Uri as the stream, with type image/png. With a path that
	 * does not exist, no type and no stream are set. The subject also becomes the chooser's title.
	 */
	private void shareBySystem(Context context, String subject, String text, String picFilePath) {

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		if(picFilePath == null || picFilePath.equals("")){
			shareIntent.setType("text/plain");
		}else{
			File file = new File(picFilePath);
			if(file.exists() && file.isFile()){
				shareIntent.setType("image/png");
				Uri uri = ShareUtil.getImageContentUri(context, file);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(shareIntent, subject));

	}

	private void shareToQq(String mFilePath, String shareTitle){

		// Passes a local image path to the SDK rather than bitmap data, so the file from
		// saveShareImage must already exist. The result arrives through qqListener.
		final Bundle params = new Bundle();
		//target  为你分享的链接地址
		String summary = "";
		String targetUrl = "http://www.shop.example/product_all.html";
		params.putString("summary", summary);
		params.putString("title", shareTitle);
		params.putString("targetUrl", targetUrl);
		params.putString("imageLocalUrl", mFilePath);
		params.putInt("req_type", 1);
		params.putInt("cflag", 1);

		tencent.shareToQQ(this, params, qqListener);

	}

	/**
	 * Builds the image message for the WX API with scene 0. shareToMoments runs the same steps
	 * with scene 1.
	 */
	private void shareToWeixin()
	{

		appInfoLayout.setVisibility(View.INVISIBLE);

		stepsInfoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = stepsInfoView.getDrawingCache();
		// The drawing cache is copied so that the bitmap handed to WXImageObject survives when the
		// cache is turned off.
		bitmap = Bitmap.createBitmap(bitmap);

		WXImageObject localWXImageObject = new WXImageObject(bitmap);
		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXImageObject;
		// The thumbnail is forced to 60×100 whatever the panel's aspect ratio. bitmapToBytes then
		// recycles this scaled copy once it has been encoded.
		Bitmap localBitmap2 = Bitmap.createScaledBitmap(bitmap, 60, 100, true);
		bitmap.recycle();
		localWXMediaMessage.thumbData = bitmapToBytes(localBitmap2, true);
		stepsInfoView.setDrawingCacheEnabled(false);

		appInfoLayout.setVisibility(View.VISIBLE);

		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("img");
		localReq.message = localWXMediaMessage;
		localReq.scene = 0;
		this.wxApi.sendReq(localReq);
	}

	private void shareToMoments()
	{
		appInfoLayout.setVisibility(View.INVISIBLE);

		stepsInfoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = stepsInfoView.getDrawingCache();
		bitmap = Bitmap.createBitmap(bitmap);

		WXImageObject localWXImageObject = new WXImageObject(bitmap);
		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXImageObject;
		Bitmap localBitmap2 = Bitmap.createScaledBitmap(bitmap, 60, 100, true);
		bitmap.recycle();
		localWXMediaMessage.thumbData = bitmapToBytes(localBitmap2, true);

		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("img");
		localReq.message = localWXMediaMessage;
		localReq.scene = 1;
		this.wxApi.sendReq(localReq);

		stepsInfoView.setDrawingCacheEnabled(false);
		appInfoLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Fills the panel from the intent extras "share_steps_date" and "share_steps_count" and from
	 * watchData. It also looks up the two views that every share path captures, and greys out the
	 * icons of share targets whose app is missing.
	 */
	private void initView()
	{
		Intent intent = getIntent();

		shareDateView = (TextView) findViewById(R.id.share_date);
		shareDateView.setText(intent.getStringExtra("share_steps_date"));

		ImageView headView = (ImageView) findViewById(R.id.iv_head);
		Resources res = getResources();
		String headPath = watchData.getHeadPath();
		// Loads the avatar from the stored head path for this watch's eid, with
		// R.drawable.default_head passed as the fallback resource.
		Drawable headDraw = app.getHeadDrawableByFile(res,headPath,watchData.getEid(), R.drawable.default_head);

		ImageUtil.setMaskImage(headView, R.drawable.share_head_portrait_mask, headDraw);
		TextView nicknameView = (TextView) findViewById(R.id.tv_username);
		nicknameView.setText(watchData.getNickname());

		ImageView backView = (ImageView)findViewById(R.id.iv_title_back);
		backView.setOnClickListener(this);

		String stepsCount = intent.getStringExtra("share_steps_count");
		stepsValueView = (TextView)findViewById(R.id.steps_value);
		kiloValueView = (TextView)findViewById(R.id.kilo_share_count);
		caloValueView = (TextView)findViewById(R.id.calo_share_count);

		stepsValueView.setText(stepsCount);
		kiloUnitView = (TextView)findViewById(R.id.tv_steps_kilo_unit);
		// Distance in metres from the step count. Below 1000 it is truncated to whole metres, so
		// 850.7 shows as "850" m. From 1000 up it is shown in kilometres with two decimals, so
		// 2346 shows as "2.35" km.
		double kiloCount = StepsUtil.calcMeterBySteps(app, stepsCount);
		String calVal = kiloCount+"";
		if(kiloCount<1000){
			kiloValueView.setText(Integer.toString((int) kiloCount));
			kiloUnitView.setText(getString(R.string.unit_meter));
		}else{
			String kmCount = String.format("%.2f", kiloCount/1000);
			kiloValueView.setText(kmCount);
			kiloUnitView.setText(getString(R.string.unit_kilometer));
		}

		caloValueView.setText(String.valueOf(StepsUtil.calcCalBySteps(app, stepsCount)));

		appInfoLayout = (LinearLayout)findViewById(R.id.layout_app_info);
		stepsInfoView = findViewById(R.id.layout_steps_info);

		weixinShareView = (ImageView)findViewById(R.id.iv_weixin_share);
		momentsShareView = (ImageView)findViewById(R.id.iv_pengyouquan_share);
		qzoneShareView = (ImageView)findViewById(R.id.iv_qzone_share);
		qqShareView = (ImageView)findViewById(R.id.iv_qq_share);
		weiboShareView = (ImageView)findViewById(R.id.iv_weibo_share);
		weiboShareView.setOnClickListener(this);
		qqShareView.setOnClickListener(this);

		weixinShareView.setOnClickListener(this);
		momentsShareView.setOnClickListener(this);
		qzoneShareView.setOnClickListener(this);

		// The icons are only swapped here, and the click handlers check installation again before
		// sharing.
		if(!this.wxApi.isWXAppInstalled())
		{
			weixinShareView.setImageResource(R.drawable.share_weixin_uninstall);
			momentsShareView.setImageResource(R.drawable.share_pengyouquan_uninstall);
		}

		if(!isAppInstalled(this, "com.tencent.mobileqq"))
		{
			qzoneShareView.setImageResource(R.drawable.share_qzone_uninstall);
		}
	}

	/**
	 * Returns true when the package manager knows the package. GET_UNINSTALLED_PACKAGES also
	 * matches packages that were removed but kept their data. A null or empty name returns false.
	 */
	public boolean isAppInstalled(Context context, String packagename) {
		if (packagename == null || packagename.length() == 0)
			return false;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10103: result of a share to QQ
		if (requestCode == 10103) {
			// Only a RESULT_OK result is handed to the SDK, which then calls the matching method
			// on qqListener. Any other result code is dropped.
			if (resultCode == RESULT_OK) {
				Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
			}
		}
	}

	/**
	 * Created in onCreate. It must exist before the QQ-zone button calls shareToQq.
	 */
	private Tencent 		tencent;
	private QqShareListener  qqListener = new QqShareListener();
	/**
	 * Turns the SDK's result callbacks into toasts for cancel, success and failure, and errors are
	 * also logged.
	 */
	private class QqShareListener implements IUiListener {
		@Override
		public void onCancel() {
			ToastUtil2.showToast(ShareStepsActivity.this, getString(R.string.share_cancel));
		}
		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = (JSONObject)response;
			String result = "jsonObject: "+jsonObject;
			ToastUtil2.showToast(ShareStepsActivity.this, getString(R.string.steps_share_send_success));
		}
		@Override
		public void onError(UiError e) {
			LogUtil.i("qZone find error:"+e.toString());
			ToastUtil2.showToast(ShareStepsActivity.this, getString(R.string.steps_share_send_fail));
		}
		@Override
		public void onWarning(int viewcode) {
		}
	}

	@Override
	public void onClick(View view)
	{
		// The WX API buttons check isWXAppInstalled, and the QQ-zone button checks the package
		// name, showing a "no app" toast instead of sharing. The system-share button does no
		// install check.
		switch (view.getId())
		{
		case R.id.iv_weixin_share:
			if(this.wxApi.isWXAppInstalled())
			{
				ToastUtil2.showToast(this,getString(R.string.steps_share_readying_data));
				shareToWeixin();
			}else{
				ToastUtil2.showToast(this,getString(R.string.steps_share_no_app));
			}
			break;

		case R.id.iv_pengyouquan_share:
			if(this.wxApi.isWXAppInstalled())
			{
				ToastUtil2.showToast(this,getString(R.string.steps_share_readying_data));
				shareToMoments();
			}else{
				ToastUtil2.showToast(this,getString(R.string.steps_share_no_app));
			}
			break;

		case R.id.iv_qzone_share:
			// Any exception from capturing, saving or sending is only printed, so a failed share
			// leaves the screen unchanged. The same holds for the system-share case below.
			try {
				if(isAppInstalled(this, "com.tencent.mobileqq"))
				{
					ToastUtil2.showToast(this,getString(R.string.steps_share_readying_data));
					// The path is kept in the field, and shareToQq passes it to the SDK as the
					// local image.
					sharePicPath = saveShareImage();
					String shareTitle = getString(R.string.share_evdevan);
					shareToQq(sharePicPath, shareTitle);
				}else{
					ToastUtil2.showToast(this,getString(R.string.steps_share_no_app));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.iv_weibo_share:
			try {
				// The text is empty, so a non-empty picPath decides whether the chooser receives
				// an image or plain text.
				String picPath = saveShareImage();
				shareBySystem(this,getString(R.string.steps_share_to_where), "", picPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.iv_title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steps_share);

		// The WX API instance must be registered before sendReq or isWXAppInstalled is used.
		// initView relies on both being ready.
		wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID",true);
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		this.app = (BralalorApp)getApplication();
		// Sharing always describes the current user's focused watch, and initView reads its avatar
		// and nickname.
		this.watchData = this.app.getCurUser().getFocusWatch();
		initView();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

}
