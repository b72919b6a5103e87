/*
 * Shows the "more settings" screen: the user's head image, nickname and login type, plus entries
 * that open update, offline map, help, APN, about and developer screens, and a logout
 * confirmation. Tapping the head starts a chain through onActivityResult: album pick or camera
 * capture, then a system crop into a 160x160 file, then saveCroppedHead. saveCroppedHead renames
 * the crop to its MD5 name, stores that key as the head path on the user and on their family
 * member entries, and uploads the bytes through NetService. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, closes the upload dialog. It also refreshes the view
 * when the device-info result arrives.
 */
package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.HashUtil;
import com.evdevan.xun.utils.ImageUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.CustomSettingNewView;
import com.welderex.wear.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserSettingActivity extends NormalActivity implements
		View.OnClickListener{

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to move
	 * from pick or capture to crop, and from crop to saving.
	 */
	private final int requestPick = 1;
	private final int requestCapture = 2;
	private final int requestCrop = 3;
	private final String tag = UserSettingActivity.class.getSimpleName();
	private NetService netService;
	private ImageButton backButton;
	private ImageView headImage;
	private TextView usernameText;
	private TextView accountTypeText;
	private Button logoutButton;
	private CustomSettingNewView watchUpdateView;
	private CustomSettingNewView offlineMapView;
	private CustomSettingNewView instructionView;
	private CustomSettingNewView apnConfigView;
	private CustomSettingNewView aboutView;
	private CustomSettingNewView developModeView;
	/**
	 * Head key last resolved by refreshView; the receiver writes it back as the user's head path
	 * when a setting result of 1 arrives.
	 */
	private String headKey;
	/**
	 * Target file of the camera intent, set by captureImage and checked by the capture branch of
	 * onActivityResult.
	 */
	private File cameraFile = null;
	/**
	 * File the crop intent writes to, set by startPhotoCrop and read back by saveCroppedHead.
	 */
	private File cropFile = null;
	private WatchData userBean;
	private BroadcastReceiver receiver;
	private LoadingDialog uploadDialog;
	private BralalorApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_setting);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.setting_more));

		app = getMyApp();
		netService = app.getNetService();
		userBean = app.getCurUser().getFocusWatch();
		initViews();
		setListeners();
		initReceiver();
		// Statistics events are recorded only when the focused watch reports a device type, so a
		// null type skips them here and in onClick.
		if (userBean.getDeviceType() != null) {
			MiStatInterface.recordCountEvent("inputpage", "更多_"+userBean.getDeviceType()+"_NewApp");
		}
	}

	private void initReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action
						.equals("com.bralalor.client.action.receive.set.device.info")) {

					// A missing extra reads as 0 and changes nothing; only result 1 commits the
					// head key, and every result still refreshes the view.
					int setType = intent.getIntExtra("setting_result", 0);
					if(setType != 0){
						if(setType == 1){
							app.getCurUser().setHeadPath(headKey);
						}
					}
					refreshView();
				} else if (action
						.equals("com.bralalor.client.action.receive.send.image.data")) {
					// The upload broadcast only closes the progress dialog that saveCroppedHead
					// opened.
					uploadDialog.dismiss();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bralalor.client.action.receive.set.device.info");
		filter.addAction("com.bralalor.client.action.receive.send.image.data");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rerun on every resume so the head, red point and account text reflect changes made in
		// the screens opened from here.
		refreshView();
		updateAccountInfo();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		headImage = (ImageView) findViewById(R.id.iv_head);
		usernameText = (TextView) findViewById(R.id.tv_username);
		accountTypeText = (TextView) findViewById(R.id.tv_account_type);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		watchUpdateView = (CustomSettingNewView) findViewById(R.id.layout_watch_update);
		offlineMapView = (CustomSettingNewView) findViewById(R.id.layout_offline_map);
		instructionView = (CustomSettingNewView) findViewById(R.id.layout_instruction);
		apnConfigView = (CustomSettingNewView) findViewById(R.id.layout_apnconfig);
		aboutView = (CustomSettingNewView) findViewById(R.id.layout_watch_about);
		developModeView = (CustomSettingNewView) findViewById(R.id.layout_develop_mode);
		uploadDialog = new LoadingDialog(this, R.style.Theme_DataSheet,
				new LoadingDialog.LoadingListener() {
					@Override
					public void onCancel() {
					}
				});
		uploadDialog.setupDialog();
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		watchUpdateView.setOnClickListener(this);
		offlineMapView.setOnClickListener(this);
		instructionView.setOnClickListener(this);
		apnConfigView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		developModeView.setOnClickListener(this);
	}
	private void refreshView() {
		// a head key shorter than 32 characters falls back to the default head
		if (app.getCurUser().getHeadPath().length() < 32) {
			// For example, a head path of 10 characters gives the key "24", while a 32-character
			// path is used as it is.
			headKey = "24";
		} else {
			headKey = app.getCurUser().getHeadPath();
		}

		// The head image is replaced only when the user has a head path for their own eid;
		// otherwise the layout's image stays.
		if(app.getCurUser().getHeadPathByEid(app.getCurUser().getEid()) != null){
			ImageUtils.setHeadImage(
					headImage,
					R.drawable.head_2,
					app.getHeadDrawable(getResources(), headKey,
							app.getCurUser().getEid(), R.drawable.relation_custom));
		}

		watchUpdateView.setRedPointVisible(hasRedPoint());
		// Developer mode stays hidden and APN config shown each time the view refreshes.
		developModeView.setVisibility(View.GONE);
		apnConfigView.setVisibility(View.VISIBLE);
	}

	private void updateAccountInfo() {
		if (app.getCurUser().getNickname() != null)
			usernameText.setText(app.getCurUser().getNickname());
		// The login type is matched by prefix: "qq_123" shows the QQ label, null shows empty text,
		// and any other non-null value shows the Xiaomi label.
		String accountType = app.getLoginType();
		if (accountType == null) {
			accountTypeText.setText("");
		} else if (accountType.startsWith("weixin")) {
			accountTypeText.setText(getString(R.string.account_type_weixin));
		} else if (accountType.startsWith("qq")) {
			accountTypeText.setText(getString(R.string.account_type_qq));
		} else {
			accountTypeText.setText(getString(R.string.account_type_xiaomi));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back: {
			finish();
			break;
		}
		case R.id.iv_head: {
			// The list dialog shows camera first and album second, and the listener maps the
			// selected position to an action.
			ArrayList<String> items = new ArrayList<String>();
			items.add(getText(R.string.head_edit_camera).toString());
			items.add(getText(R.string.head_edit_pics).toString());

			DialogUtil.createListDialog(this,
					getText(R.string.edit_head).toString(),
					items, new DialogUtil.ItemSelectListener() {
						@Override
						public void onItemSelected(View v,
								int position) {
							if (position == 1) {
								captureImage();
							} else {
								pickImageFromAlbum();
							}
						}
					}, -1,
					new DialogUtil.InputCallback() {
						@Override
						public void onInput(View v, String text) {

						}
					}, getText(R.string.cancel).toString()).show();
			break;
		}
		case R.id.layout_watch_update: {
			if (userBean.getDeviceType() != null) {
				MiStatInterface.recordCountEvent("ButtonClick", "检查更新_更多_"+userBean.getDeviceType()+"_NewApp");
			}
			Intent intent = new Intent(UserSettingActivity.this, SystemUpdateActivity.class);
			// Extras tell the update screen to run a check with update type -1.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("SystemUpdateType",-1);
			intent.putExtra("CheckUpdate",1);
			startActivity(intent);
			break;
		}
		case R.id.layout_offline_map: {
			if (userBean.getDeviceType() != null) {
				MiStatInterface.recordCountEvent("ButtonClick", "离线地图_更多_"+userBean.getDeviceType()+"_NewApp");
			}
			startActivity(new Intent(UserSettingActivity.this,
					OffLineMapMainActivity.class));
			break;
		}
		case R.id.layout_instruction: {
			if (userBean.getDeviceType() != null) {
				MiStatInterface.recordCountEvent("ButtonClick", "用户帮助_更多_"+userBean.getDeviceType()+"_NewApp");
			}
			startActivity(new Intent(UserSettingActivity.this,
					HelpWebActivity.class));
			break;
		}
		case R.id.layout_apnconfig:{
			startActivity(new Intent(UserSettingActivity.this,
					APNConfigActivity.class));
			break;
		}
		case R.id.layout_watch_about: {
			if (userBean.getDeviceType() != null) {
				MiStatInterface.recordCountEvent("ButtonClick", "关于_更多_"+userBean.getDeviceType()+"_NewApp");
			}
			startActivity(new Intent(UserSettingActivity.this,
					AppAboutActivity.class));
			break;
		}
		case R.id.layout_develop_mode: {
			startActivity(new Intent(UserSettingActivity.this,DevOptActivity.class));
			break;
		}
		case R.id.btn_logout: {
			// The cancel listener does nothing; only the confirm button calls doLogout.
			ConfirmDialog.createConfirmDialog(UserSettingActivity.this,
					getString(R.string.prompt),
					getString(R.string.logout_really),
					new ConfirmDialog.ClickListener() {
						@Override
						public void onClick(View view) {

						}
					},
					getText(R.string.cancel).toString(),
					new ConfirmDialog.ClickListener() {
						@Override
						public void onClick(View view) {
							app.doLogout("normal do logout");
						}
					}, getText(R.string.confirm).toString()).show();
			break;
		}
		}
	}

	private boolean hasRedPoint(){
		// The red point shows when either the update count or the new notice count is above zero.
		return app.getUpdateNoticeCount(this, true, false,false) > 0 ||
				app.getNewNoticeCount(this, false, false) > 0;
	}
	
	private void pickImageFromAlbum() {
		Intent intent1 = new Intent(Intent.ACTION_PICK, null);
		intent1.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent1, requestPick);
	}

	/**
	 * The photo goes to a new file in the icon cache dir, named by the current time in
	 * milliseconds; any file of that name is deleted first.
	 */
	private void captureImage() {
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = BralalorApp.getIconCacheDir();
		String fileName = System.currentTimeMillis()
				+ ".jpg";

		File tempFile = new File(file, fileName);
		if (tempFile.exists())
			tempFile.delete();

		cameraFile = tempFile;
		imageCaptureIntent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile));
		startActivityForResult(imageCaptureIntent,
				requestCapture);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// A null result intent, as when the picker is left without a choice, skips cropping; a
		// crop start failure is logged with the album failure message.
		case requestPick: {
			if(data != null){
				try {
					Uri originalUri = data.getData();
					startPhotoCrop(originalUri);
				} catch (Exception e) {
					LogUtil.logError(
							getString(R.string.get_image_from_album_failed),
							e);
					e.printStackTrace();
				}
			}
			break;
		}
		case requestCapture: {
			// The camera returns no URI, so the saved file is inserted into the media store and
			// its returned URL is parsed to give the crop step a content URI.
			if (cameraFile != null && cameraFile.exists()) {
				try {
					String url = MediaStore.Images.Media.insertImage(getContentResolver(), cameraFile.getAbsolutePath(), null, null);
				    Uri uri = Uri.parse(url);
					startPhotoCrop(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
		case requestCrop:{
			if (data != null) {
				app.writeLog("startPhotoZoom crop data ==" + data);
			}else{
				app.writeLog("startPhotoZoom crop data == null");
			}
			// Saving runs on this thread after a 100 ms delay rather than inline; the result
			// intent is only logged and passed on.
			Handler mHandler=new Handler();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					saveCroppedHead(data);
				}
			}, 100);
			
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Crops to a square 160x160 JPEG written to tempcrop.jpg; with return-data false the image
	 * comes back as that file, not in the intent. The old file is deleted first so a stale crop is
	 * not read.
	 */
	public void startPhotoCrop(Uri uri) {
		File file = BralalorApp.getIconCacheDir();
		File tempFile = new File(file, "tempcrop.jpg");
		if (tempFile.exists())
			tempFile.delete();
		cropFile = tempFile;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("noFaceDetection", true);//去除人脸识别
		intent.putExtra("outputFormat",  Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);//去除人脸识别
		intent.putExtra("output", Uri.fromFile(cropFile));
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCrop);
	}


	private void saveCroppedHead(final Intent data){
	       FileOutputStream fout;
	       Bitmap bitmap = null;
	       
			try {
				// An image larger than 160 on either side is decoded again scaled to 160x160, then
				// recompressed at JPEG quality 70 over the crop file.
				bitmap = MediaStore.Images.Media
						.getBitmap(getContentResolver(), Uri.fromFile(cropFile));
		        if(bitmap.getWidth()>160||bitmap.getHeight()>160){
		        	bitmap = BitmapUtil.decodeScaledBitmap(cropFile.getPath(), 160, 160);
		        }
			
			fout = new FileOutputStream(cropFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
			fout.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		      
          Resources resources = getApplicationContext().getResources();   
          BitmapDrawable bmpDraw = new BitmapDrawable(resources,bitmap); 
		try {
			// The MD5 of the final bytes names the cached file, so the same image always maps to
			// the same key, and that key becomes the head path.
			byte[] buff = FileUtil.readFileBytes(cropFile);
			String md5 = HashUtil.md5Hex(buff);
			File tempFile = new File(BralalorApp.getIconCacheDir(), (md5+ ".jpg"));
			cropFile.renameTo(tempFile);
			OutputStream out = new FileOutputStream(tempFile);
			try {
				out.write(buff);
				out.flush();
			} finally {
				out.close();
			}
			
			app.getCurUser().setHeadPath(md5);
			List<FamilyData> familyInfo = app.getCurUser().getFamilyList();
			
			// Each family's member list is searched for the user's own eid, and only the first
			// match in each family gets the new head path.
			for (FamilyData item : familyInfo) {
				List<MemberUserData> memberInfo = item.getMemberList();
				for (MemberUserData member : memberInfo) {
					if(member.getEid().equals(app.getCurUser().getEid())){
						member.setHeadPath(md5);
						break;
					}
				}
			}
			ImageUtils.setHeadImage(headImage, R.drawable.head_2, bmpDraw);
			if(buff != null)
				netService.sendImageData(2, app.getCurUser().getEid(),buff);
			
			if(!uploadDialog.isShowing()){
				uploadDialog.setLoadingText(1, getString(R.string.is_upload_image));
				uploadDialog.show();
			}
	    } catch (FileNotFoundException e) {
			LogUtil.logError(
					getString(R.string.save_image_data_failed),
					e);
	    }catch(Exception e){
			LogUtil.logError(
					getString(R.string.save_image_data_failed),
					e);
	    }
	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReceiver so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
