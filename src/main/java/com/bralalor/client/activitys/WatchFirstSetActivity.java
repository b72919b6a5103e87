/*
 * Walks a user through the first setup of one watch, found by the "EID" extra: its nickname, sex,
 * head image and SIM number are each sent to the server, and the replies come back through
 * onResponse. A head image goes from the gallery or camera to the system crop screen and then to
 * saveCroppedImage, which uploads it (cid 40111). The 40112 reply then sends a 10251 request
 * carrying the image key. Pressing next sends the number first (60151) when it changed, and its
 * 60152 reply sends the nickname; otherwise the nickname goes at once. The 10252 reply whose SN
 * equals phoneRequestId saves the watch data and opens the device detail screen.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.DeviceDetailActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.HashUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.DialogClickListener2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**首次设置手表信息
 */
public class WatchFirstSetActivity extends NormalActivity implements OnClickListener, LoadingDialog.LoadingListener,ResponseListener{
	Button nextButton;
	Button femaleButton;
	Button maleButton;
	EditText nicknameEdit;
	ImageButton nicknameClearButton;
	EditText phoneEdit;
	ImageButton phoneClearButton;
	private ImageButton backButton;
	private LoadingDialog loadingDialog;
	private TextView phoneTips;
	private View loadingLayer;
	private ImageView headImage;
	/**
	 * Sequence of the latest nickname update; only a 10252 reply with this SN leaves the screen.
	 * The number request's sequence is never stored here.
	 */
	int phoneRequestId;
	/**
	 * Sequence of the latest head upload; 40112 replies with any other SN are ignored.
	 */
	private int headRequestId;
	/**
	 * Photo the camera writes to, named by capture time; onActivityResult skips request 2 while it
	 * is null or the file is missing.
	 */
	private File cameraFile = null;
	/**
	 * The fixed tempcrop.jpg the crop screen writes to; saveCroppedImage reads it, recompresses it
	 * and renames it.
	 */
	private File cropFile = null;
	private boolean isSubmitting = false;
	private int setupReady = STATE_NICKNAME_UNREADY;
	private static final int STATE_NICKNAME_UNREADY = 0;
	private static final int STATE_SETUP_READY = 1;
	String nickname;
	/**
	 * Formatted number shown at start, or what next read from the field; while the field is locked
	 * it keeps the stored number, so next reuses it.
	 */
	String phoneNumber;
	/**
	 * Replaced in onCreate by the user's stored copy; edits land here first and are reverted from
	 * DeviceDataManager on some failures.
	 */
	WatchData watchInfo = new WatchData();
	private String watchEid;
	/**
	 * Bytes of the last cropped image exactly as saved under its MD5 name.
	 */
	byte[] headBytes = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_first_set);
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with the EID extra.
		watchEid = extras.getString("EID");
		watchInfo = getMyApp().getCurUser().queryWatchDataByEid(watchEid);
		// Nicknames longer than 8 characters are cut to their first 8, e.g. a 10-character name
		// keeps characters 0 to 7.
		if(watchInfo.getNickname()!=null&&watchInfo.getNickname().length()>8)
			watchInfo.setNickname(watchInfo.getNickname().substring(0, 8));
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(this.getText(R.string.watch_info_set));
		initViews();
		loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet,this);
		loadingDialog.initView();
	}
	
	private void initViews(){
		loadingLayer = findViewById(R.id.layer_waiting);
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		// The back arrow is hidden and onBackPressed does nothing, so neither can close this
		// screen; it finishes only after a successful 10252 reply.
		backButton.setVisibility(View.GONE);
		nextButton = (Button)findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.iv_head);
		headImage.setOnClickListener(this);
		nicknameClearButton = (ImageButton)findViewById(R.id.nickname_delete_keyword);
		nicknameClearButton.setOnClickListener(this);
		nicknameEdit = (EditText)findViewById(R.id.edit_nickname);
		nicknameEdit.setOnEditorActionListener(new NicknameEditorListener(this));
		nicknameEdit.addTextChangedListener(new NicknameWatcher(this));
		if(watchInfo.getNickname() != null&&watchInfo.getNickname().length()>=1){
			nicknameEdit.setText(watchInfo.getNickname());
			nicknameEdit.setSelection(watchInfo.getNickname().length());
		}else
			nicknameEdit.setHint("小宝贝");
		ImageUtil.setMaskImage(headImage, R.drawable.mask, getMyApp().getHeadDrawable(this.getResources(), watchInfo.getHeadPath(),
				watchInfo.getEid(), R.drawable.default_head));
		maleButton = (Button) findViewById(R.id.sel_sex_male);
		maleButton.setOnClickListener(this);
		femaleButton = (Button) findViewById(R.id.sel_sex_female);
		femaleButton.setOnClickListener(this);
		// Sex above zero is shown as male, zero or below as female; updateSexButtons repeats the
		// same styling after a tap.
		if(watchInfo.getSex()>0){
			maleButton.setBackgroundResource(R.drawable.selsex_left_focus);
			maleButton.setTextColor(this.getResources().getColor(R.color.white));
			femaleButton.setBackgroundResource(R.drawable.selsex_right_unfocus);
			femaleButton.setTextColor(this.getResources().getColor(R.color.red_color));
		}else{
			maleButton.setBackgroundResource(R.drawable.selsex_left_unfocus);
			maleButton.setTextColor(this.getResources().getColor(R.color.red_color));
			femaleButton.setBackgroundResource(R.drawable.selsex_right_focus);
			femaleButton.setTextColor(this.getResources().getColor(R.color.white));
		}
		phoneClearButton = (ImageButton)findViewById(R.id.number_delete_keyword);
		phoneClearButton.setOnClickListener(this);
		phoneEdit = (EditText)findViewById(R.id.edit_phonenum);
		phoneEdit.addTextChangedListener(new PhoneWatcher(this));
		phoneTips = (TextView) findViewById(R.id.tv_edit_phonenum_tips);
		if(watchInfo.getCellNum()!=null&&watchInfo.getCellNum().length()>=1){
			String readablePhone = FileUtil.formatPhoneNumber(watchInfo.getCellNum());
			phoneNumber = readablePhone;
			// A nonzero SIM certification status locks the number: it shows only as a hint, the
			// field cannot take focus, and next keeps phoneNumber because isFocusable is false.
			if(watchInfo.getSimCertiStatus() != 0){
				phoneEdit.setClickable(false);
				phoneEdit.setHint(readablePhone);
				phoneEdit.setFocusableInTouchMode(false);
				phoneEdit.setFocusable(false);
				phoneEdit.setCursorVisible(false);
				phoneTips.setVisibility(View.GONE);
			}else{
				phoneEdit.setText(readablePhone);
				phoneEdit.setSelection(readablePhone.length());
				phoneTips.setVisibility(View.VISIBLE);
			}
		}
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
	public void onBackPressed() {
		return;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResponse(JSONObject resp, JSONObject reqhead) {
		// Replies are told apart by cid, and within a cid by the SN set when the request was
		// built; a result code of 1 means success.
		int code = MessageUtil.getResultCode(reqhead);
		switch (MessageUtil.getCid(reqhead)) {
		case 40112:
			// head image uploaded: submit the watch's custom info next
			if (code == 1) {
				// Only the reply to the latest upload counts, so the answer to an older upload
				// does not send the image key.
				int requestId = ((Number) reqhead.get("SN")).intValue();
				if(requestId == headRequestId){
					sendWatchInfo(watchInfo);
				}
			}else{
				int requestId = ((Number) reqhead.get("SN")).intValue();
				if(requestId == headRequestId){
					if (code == -201
							|| code == -202) {
						ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
					} else {
						ToastUtil.show(this, "设置失败", Toast.LENGTH_SHORT);
					}
					// On upload failure the head key is cleared, the stored watch data is reverted
					// and the views are rebuilt from watchInfo.
					loadingDialog.dismiss();
					watchInfo.setHeadPath(null);
					DeviceDataManager.getInstance(this.getApplicationContext()).revertWatchData(watchInfo);
					initViews();
				}
			}
			break;
		// Reply to every 10251 request: field updates, the image key and the nickname all share
		// this cid, and each one dismisses the dialog and saves watchInfo on success.
		case 10252:
			loadingDialog.dismiss();
			if (code == 1) {
				FamilyData g = getMyApp().getCurUser().queryFamilyByGid(watchInfo.getGid());
				if (g!= null) {
					g.setFamilyName(StrUtil.genFamilyName(g, getApplicationContext()));
				}
				DeviceDataManager.getInstance(this.getApplicationContext()).saveWatchData(watchInfo);
				int requestId = ((Number) reqhead.get("SN")).intValue();
				// Only the nickname update stores its sequence here, so a sex or image-key reply
				// saves the data but stays on this screen.
				if (requestId == phoneRequestId) {
					Intent intent = new Intent(this, DeviceDetailActivity.class);
					intent.putExtra("eid", watchEid);
					startActivity(intent);
					finish();
				}
			} else {
				// Codes -201 and -202 get the network message and revert the stored data; other
				// failures only show a toast and keep the edits in watchInfo.
				if (code == -201
						|| code == -202) {
					ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
					DeviceDataManager.getInstance(this.getApplicationContext()).revertWatchData(watchInfo);
					initViews();
				} else {
					ToastUtil.show(this, "设置失败", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 60152:
			if (code == 1) {
				// Reply to sendPhoneUpdate: the number is stored on watchInfo only after the
				// server accepts it, and only then is the nickname sent, so leaving the screen
				// waits for both.
				watchInfo.setCellNum(phoneNumber);
				phoneRequestId = sendNicknameUpdate();
			} else {
				ToastUtil.show(this, "号码设置失败", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the head image key as the watch's Custom field under cid 10251; the request is skipped
	 * without notice when there is no net service.
	 */
	private void sendWatchInfo(WatchData info){
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject eobj = new JSONObject();
		eobj.put("EID", info.getEid());
		eobj.put("Custom", info.getHeadPath()); // a watch's custom data is its head image key
		request.setRequest(getMyApp().createRequest(10251, eobj));
		if(getMyApp().getNetService()!=null)
			getMyApp().getNetService().sendRequest(request);
	}
	
	@Override
	public void onClick(View v) {
		// The back arrow is hidden, so its branch is empty.
		if (v == backButton) {
		} else if (v == maleButton) {
			// Each sex tap is sent at once, without waiting for next.
			watchInfo.setSex(1);
			sendFieldUpdate("Sex", watchInfo.getSex());
			updateSexButtons();
		} else if (v == femaleButton) {
			watchInfo.setSex(0);
			sendFieldUpdate("Sex", watchInfo.getSex());
			updateSexButtons();
		} else if (v == headImage) {
			ArrayList<String> items = new ArrayList<>();
			items.add(this.getText(R.string.head_edit_camera).toString());
			items.add(this.getText(R.string.head_edit_pics).toString());
			DialogUtil.createListDialog(this, this.getText(R.string.edit_head).toString(),
					items, new CameraPickListener(this), -1, new PicPickListener(this), 
					 getText(R.string.cancel).toString()).show();
		}else if(v==nextButton){
			// A nickname of at least one character is required; the number is checked only after
			// that.
			nickname = nicknameEdit.getText().toString();
			if(nickname.length()<1)
				ToastUtil.show(this, this.getText(R.string.wrong_nickname).toString(), Toast.LENGTH_SHORT);
			else{
				watchInfo.setNickname(nickname);
				// A locked field is not focusable, so the number set in initViews is kept.
				if(phoneEdit.isFocusable())
					phoneNumber = phoneEdit.getText().toString();
				// With no number, the dialog lets the user go on with only the nickname.
				if(phoneNumber==null||phoneNumber.length()==0){
					DialogUtil.CustomNormalDialog(this, "提示", 
							"没有填写号码，继续设置或者稍后在手表资料界面修改。", 
							new ContinueSetupListener(this), "稍后再说", 
							new LaterSetupListener(this),"继续设置").show();
				}else{
					// An invalid number stops here with a toast. A valid one is formatted the same
					// way as in initViews before the comparison, so an unchanged number skips
					// straight to the nickname update.
					if(!FileUtil.checkPhoneNumber(phoneNumber, 2)){
						ToastUtil.show(this, this.getText(R.string.format_error).toString(), Toast.LENGTH_SHORT);
					}else{
						phoneNumber = FileUtil.formatPhoneNumber(phoneNumber);
						if(watchInfo.getCellNum()==null||!watchInfo.getCellNum().equals(phoneNumber)){
							// The returned sequence is not kept; the 60152 reply carries the flow
							// on.
							sendPhoneUpdate();
						}else
							phoneRequestId = sendNicknameUpdate();
					}
				}
			}
		} else if (v == nicknameClearButton) {
			nicknameEdit.setText("");
			nicknameClearButton.setVisibility(View.GONE);
		} else if (v == phoneClearButton) {
			phoneEdit.setText("");
			phoneClearButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same styling as initViews: the chosen side gets the focus drawable and white text, the other
	 * the unfocus drawable and red text.
	 */
	private void updateSexButtons(){
		if(watchInfo.getSex()>0){
			maleButton.setBackgroundResource(R.drawable.selsex_left_focus);
			maleButton.setTextColor(this.getResources().getColor(R.color.white));
			femaleButton.setBackgroundResource(R.drawable.selsex_right_unfocus);
			femaleButton.setTextColor(this.getResources().getColor(R.color.red_color));
		}else{
			maleButton.setBackgroundResource(R.drawable.selsex_left_unfocus);
			maleButton.setTextColor(this.getResources().getColor(R.color.red_color));
			femaleButton.setBackgroundResource(R.drawable.selsex_right_focus);
			femaleButton.setTextColor(this.getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Sends one field with the EID under cid 10251 through the app's request builder; its 10252
	 * reply saves watchInfo but never leaves the screen.
	 */
	private void sendFieldUpdate(String field, Object value){
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject eobj = new JSONObject();
		eobj.put(field, value);
		eobj.put("EID", watchInfo.getEid());
		request.setRequest(getMyApp().createRequest(10251, eobj));
		if (getMyApp().getNetService() != null)
			getMyApp().getNetService().sendRequest(request);
	}
	
	
	
	/**
	 * Enables next once both a head key and a nickname exist; nothing here disables it again.
	 */
	private void checkSetupReady(){
		if(this.watchInfo.getHeadPath()!=null&&this.watchInfo.getHeadPath().length()>0
				&&this.watchInfo.getNickname()!=null&&this.watchInfo.getNickname().length()>0){
			setupReady = STATE_SETUP_READY;
			nextButton.setEnabled(true);
		}
	}
	
	final int sendNicknameUpdate() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject eobj = new JSONObject();
		eobj.put("NickName", watchInfo.getNickname());
		eobj.put("EID", watchInfo.getEid());
		// The sequence is the timestamp cut to its low 32 bits by intValue, so it may be negative,
		// and two requests built at the same timestamp value would share one.
		int sequence = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setRequest(MessageUtil.buildMessage(10251, sequence, getMyApp().getToken(), (Object) eobj));
		getMyApp().getNetService().sendRequest(request);
		return sequence;
	}
	
	/**
	 * Binds the number to the watch and its group under cid 60151; the reply comes back as cid
	 * 60152.
	 */
	private int sendPhoneUpdate() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject eobj = new JSONObject();
		eobj.put("TGID", watchInfo.getGid());
		eobj.put("sub_action", 180);
		eobj.put("SimNo", phoneNumber);
		eobj.put("EID", watchInfo.getEid());
		eobj.put("RemoveOld", 0);
		int sequence = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setRequest(MessageUtil.buildMessage(60151, sequence, getMyApp().getToken(), (Object) eobj));
		getMyApp().getNetService().sendRequest(request);
		return sequence;
	}
	
	
	/**
	 * Request code 1; the chosen image's Uri comes back in the result data.
	 */
	final void pickFromGallery(){
		Intent i = new Intent(Intent.ACTION_PICK,null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(i, 1);
	}
	
	/**
	 * Request code 2; the camera writes straight to cameraFile, so the result intent is not used.
	 */
	final void captureFromCamera(){
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		BralalorApp app = getMyApp();
		File dir = BralalorApp.getImageDir();
		String filename = System.currentTimeMillis()+".jpg";
		File f = new File(dir,filename);
		if(f.exists())
			f.delete();
		cameraFile = f;
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(i, 2);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: a cancel shows only as missing data or a missing file.
		switch(requestCode){
		case 1:
			if(data!=null){
				try {
					cropImage(data.getData());
				} catch (Exception e) {
					LogUtil.error("从相册获取图片失败:", e);
				}
			}
			break;
		case 2:
			if(cameraFile!=null&&cameraFile.exists()){
				try {
					// The photo is added to the media store to get a content Uri that the crop
					// screen can open.
					String url = MediaStore.Images.Media.insertImage(getContentResolver(), cameraFile.getAbsolutePath(), null, null);
					cropImage(Uri.parse(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			if(data != null){
				getMyApp().writeLog("startPhotoZoom crop data =="+data);
				
			}else{
				getMyApp().writeLog("startPhotoZoom crop data == null");
			}
			// The crop result is read from cropFile, not from data, so this runs whether or not
			// data is null.
			saveCroppedImage(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Asks the system crop screen for a square 160 by 160 JPEG written to cropFile; return-data
	 * false keeps the bitmap out of the result intent. The crop's result arrives as request code
	 * 3.
	 */
	public void cropImage(Uri uri){
		BralalorApp app = getMyApp();
		File dir = BralalorApp.getImageDir();
		File f = new File(dir,"tempcrop.jpg");
		// Any old temp crop is deleted first, so an earlier image is not read back if the crop
		// writes nothing.
		if(f.exists())
			f.delete();
		cropFile = f;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}
	
	private void saveCroppedImage(Intent data) {
		Bitmap cropIcon = null;
		try {
			cropIcon = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(cropFile));
			// Crops larger than 160 on either side are decoded again from the file with a 160 by
			// 160 target.
			if(cropIcon.getWidth()>160||cropIcon.getHeight()>160){
				cropIcon = BitmapUtil.decodeSampledBitmap(cropFile.getPath(),
						160, 160);
			}
			// The bitmap is written back over cropFile as JPEG at quality 70, so the bytes read
			// below are the recompressed image.
			FileOutputStream out = new FileOutputStream(cropFile);
			try {
				cropIcon.compress(Bitmap.CompressFormat.JPEG, 70, out);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			getMyApp().writeLog("startPhotoZoom crop data FileNotFoundException");
		}catch (IOException e) {
			getMyApp().writeLog("startPhotoZoom crop data IOException");
			e.printStackTrace();
		}catch (Exception e) {
			getMyApp().writeLog("startPhotoZoom crop data get other Exception:"+e.getMessage());
		}
		Resources res = getApplicationContext().getResources();
		BitmapDrawable bm = new BitmapDrawable(res,cropIcon);
		try {
			byte[] content = FileUtil.readFileBytes(cropFile);
			// md5 is the file's MD5 in hex. It becomes both the head key on watchInfo and the
			// cached file name.
			String md5 = HashUtil.md5Hex(content);
			headBytes = content;
			BralalorApp app = getMyApp();
			File dir =  BralalorApp.getImageDir();
			File f = new File(dir,md5+".jpg");
			// The file is renamed to <md5>.jpg and the same bytes are written again under that
			// name, so the cached file exists even if the rename fails.
			cropFile.renameTo(f);
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(content);
				out.flush();
			} finally {
				out.close();
			}
			// The key is set before the upload so that the 40112 reply can send it through
			// sendWatchInfo.
			this.watchInfo.setHeadPath(md5);
			if(headBytes!=null)
				headRequestId = uploadHead(watchInfo.getEid(), headBytes);
			checkSetupReady();
			ImageUtil.setMaskImage(headImage, R.drawable.mask, bm);
			// The dialog stays up until a 40112 failure or a 10252 reply dismisses it.
			if(!loadingDialog.isShowing()){
				loadingDialog.setMessage(1, "正在上传头像");
				loadingDialog.show();
			}
		} catch (FileNotFoundException e) {
			LogUtil.error("保存裁剪之后的图片数据失败：", e);
			getMyApp().writeLog("startPhotoZoom crop data save FileNotFoundException");
		}catch (Exception e) {
			getMyApp().writeLog("startPhotoZoom crop data save other Exception:"+e.getMessage());
		}
		
	}
	
	/**
	 * Uploads the image as Base64 without line breaks under the key GP/<eid>/HEAD/ with cid 40111,
	 * and returns the sequence so that the 40112 reply can be matched.
	 */
	private int uploadHead(String eid,byte[] cont){
		NetRequest request = new NetRequest();
		request.setListener(this);
		JSONObject obj = new JSONObject();
		JSONObject headImage = new JSONObject();
		headImage.put("head_image_date", Base64.encodeToString(cont, Base64.NO_WRAP));
		obj.put("GP/"+eid+"/HEAD/", headImage);
		int sequence = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setRequest(MessageUtil.buildMessage(40111, sequence, getMyApp().getToken(), (Object) obj));
		if(getMyApp().getNetService()!=null)
			getMyApp().getNetService().sendRequest(request);
		return sequence;
	}

	/**
	 * Nothing happens when the loading dialog is dismissed.
	 */
	@Override
	public void onLoadingDismissed() {
		
	}

	/** The nickname's clear button shows while there is a name. */
	static class NicknameWatcher extends PromptWatcher {
		NicknameWatcher(WatchFirstSetActivity activity) {
			// The watcher gets the clear button and View.GONE; how it uses them is up to
			// PromptWatcher.
			super(activity.nicknameClearButton, View.GONE);
		}
	}

	/** The number's clear button shows while there is a number. */
	static class PhoneWatcher extends PromptWatcher {
		PhoneWatcher(WatchFirstSetActivity activity) {
			super(activity.phoneClearButton, View.GONE);
		}
	}

	/** The keyboard's action on the nickname goes on to the number. */
	static class NicknameEditorListener implements TextView.OnEditorActionListener {
		private final WatchFirstSetActivity activity;

		NicknameEditorListener(WatchFirstSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action moves focus to the number field; returning true marks the action
			// as handled.
			activity.phoneEdit.requestFocus();
			return true;
		}
	}

	/** Row 1 takes a photo, row 2 picks one from the gallery. */
	static class CameraPickListener implements DialogUtil.ItemSelectListener {
		private final WatchFirstSetActivity activity;

		CameraPickListener(WatchFirstSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(View view, int position) {
			// Positions other than 1 and 2 do nothing.
			if (position == 1) {
				activity.captureFromCamera();
			} else if (position == 2) {
				activity.pickFromGallery();
			}
		}
	}

	/**
	 * The second listener given to the list dialog; it does nothing on input.
	 */
	static class PicPickListener implements DialogUtil.InputCallback {
		PicPickListener(WatchFirstSetActivity activity) {
		}

		@Override
		public void onInput(View view, String text) {
		}
	}

	/** "Later": the setup goes on without a number (the nickname is sent). */
	static class ContinueSetupListener implements DialogClickListener2 {
		private final WatchFirstSetActivity activity;

		ContinueSetupListener(WatchFirstSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Stores the nickname request's sequence, so its 10252 reply opens the device detail
			// screen.
			activity.phoneRequestId = activity.sendNicknameUpdate();
		}
	}

	/** "Go on setting": the user stays to give the number. */
	static class LaterSetupListener implements DialogClickListener2 {
		/**
		 * Nothing is sent, and the number field stays as it was.
		 */
		LaterSetupListener(WatchFirstSetActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}
}
