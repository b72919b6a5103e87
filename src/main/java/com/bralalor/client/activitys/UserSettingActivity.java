/*
 * Lets the signed-in user view and change their profile on a settings screen and opens the related
 * screens (offline map, help, about, developer options, logout). A tapped avatar leads through
 * gallery pick (request 1) or camera capture (request 2) to a system crop (request 3), whose file
 * saveCroppedImage shrinks, renames by hash and uploads with command 40111. A 40112 reply whose
 * serial equals the stored requestId triggers a 10051 profile update. A 10052 reply either spreads
 * the new nickname to the user's group members and contacts, or restores the previous nickname.
 * The fields photoFile, cropFile and requestId carry state between these asynchronous steps.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.CustomAvatar;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.callback.MsgCallback;
import com.bralalor.client.db.ContactManager;
import com.bralalor.client.utils.Base64Util;
import com.bralalor.client.utils.BitmapUtil;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.ImageLoader2;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class UserSettingActivity extends NormalActivity implements
		View.OnClickListener, MsgCallback {
	private static final String TAG = "UserSettingActivity";

	/**
	 * Request codes are matched in onActivityResult; the gallery pick uses the literal 1, so the
	 * three codes are 1, 2 and 3.
	 */
	private final int CAMERA_PHOTO_RESULT = 2;
	private final int CORP_PIC_REQUEST_CODE = 3;
	private Button logoutButton;
	
	private ImageButton backButton;
	private TextView titleView;
	private View offlineMapView;
	private View aboutView;
	private View instructionsView;
	private View developModeView;
	private BralalorApp app = null;
	/**
	 * Set by captureImage and read when the camera result arrives; it must survive between the two
	 * calls.
	 */
	private File photoFile = null;
	/**
	 * Fixed temporary crop target, written by the crop activity and renamed by saveCroppedImage to
	 * its content hash.
	 */
	private File cropFile = null;
	private View usernameLine;
	private ImageView usernameIcon;
	TextView usernameView;
	private TextView accountTypeView;
	private ImageView headImage;
	/**
	 * A short head id (under 32 characters) is replaced by "24"; a longer id is used as given when
	 * building the head drawable.
	 */
	private String headSizeTag;
	String pendingId = null;
	byte[] headBytes = null;
	/**
	 * Serial of the last avatar upload; only a 40112 reply carrying this serial continues to the
	 * profile update.
	 */
	private int requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_setting);

		app = (BralalorApp) getApplication();

		initViews();

		refreshUserInfo();
	}

	private void initViews() {
		headImage = (ImageView) this.findViewById(R.id.iv_head);
		
		// Example: a head id "abc" gives the tag "24", while a 32-character id is passed through
		// unchanged.
		if (bralalorApp.getCurUser().getHeadId() != null && bralalorApp.getCurUser().getHeadId().length()< 32) {
    		headSizeTag = "24";
    	} else {
    		headSizeTag = bralalorApp.getCurUser().getHeadId();
    	}
    	
    	// The avatar is loaded only when the current user has a head for their own eid; otherwise
    	// the layout's default image stays.
    	if(app.getCurUser().getHeadByEid(app.getCurUser().getEid())!=null){
    		ImageLoader2.loadImage(headImage, R.drawable.head_2, getBralalorApp().getHeadDrawable(getResources(), headSizeTag,bralalorApp.getCurUser().getEid(), 
    				R.drawable.relation_custom));
    	}
		headImage.setOnClickListener(this);
		usernameView = (TextView) this.findViewById(R.id.tv_username);
		accountTypeView = (TextView) this.findViewById(R.id.tv_account_type);
		usernameLine = this.findViewById(R.id.line_username);
		usernameIcon = (ImageView) this.findViewById(R.id.iv_username);
		usernameIcon.setVisibility(View.GONE);
		offlineMapView = this.findViewById(R.id.offline_map);
		offlineMapView.setOnClickListener(this);
		instructionsView = this.findViewById(R.id.setting_Instructions);
		instructionsView.setOnClickListener(this);
		logoutButton = (Button) this.findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText("更多");
		aboutView = this.findViewById(R.id.setting_watch_about);
		aboutView.setOnClickListener(this);
		developModeView = this.findViewById(R.id.setting_develop_mode);
		developModeView.setOnClickListener(this);
		developModeView.setVisibility(View.GONE);
	}

	/**
	 * The account label is chosen by the third-party uid prefix: null gives an empty label,
	 * "weixin..." and "qq..." get their own labels, and any other non-null uid gets the third
	 * label; "qq123" yields "QQ：".
	 */
	private void refreshUserInfo() {
		if (app.getCurUser().getNickname() != null) {
			usernameView.setText(app.getCurUser().getNickname());
		}
		String threeuid = app.getThirdPartyUid();
		if (threeuid == null){
			accountTypeView.setText("");
		} else if(threeuid.startsWith("weixin")){
			accountTypeView.setText("微信：");
		} else if(threeuid.startsWith("qq")){
			accountTypeView.setText("QQ：");
		} else {
			accountTypeView.setText("小米：");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		// The two list entries are camera and gallery; the listener objects receive this activity
		// and decide which entry starts which capture.
		case R.id.iv_head:
			// 编辑头像对话框
			ArrayList<String> data = new ArrayList<String>();
			data.add(getText(R.string.head_edit_camera).toString());
			data.add(getText(R.string.head_edit_pics).toString());
			DialogUtil2.createListDialog(this,
					getText(R.string.edit_head).toString(), data,
					new HeadEditCameraListener(this), -1,
					new HeadEditCancelListener(this),
					getText(R.string.cancel).toString()).show();
			break;
		// Three different views open the same nickname edit dialog, prefilled with the current
		// nickname and passing the values 16 and 0 to the dialog builder.
		case R.id.tv_username:
		case R.id.line_username:
		case R.id.iv_username:
			DialogUtil2.createEditDialog(this,
					16,
					0, getText(R.string.edit_nickname)
							.toString(), bralalorApp.getCurUser().getNickname(), null,
					new NicknameConfirmListener2(this), getText(R.string.cancel)
							.toString(), new NicknameCancelListener2(this),
					getText(R.string.confirm).toString()).show();

			break;
		case R.id.offline_map:
			Intent offlineIntent = new Intent(this,
					OffLineMapMainActivity.class);
			startActivity(offlineIntent);
			break;
		case R.id.setting_Instructions:
			MiStatInterface.recordCountEvent("ButtonClick", "点击用户帮助");
            startActivity(new Intent(this, HelpWebActivity.class));
			break;
		case R.id.setting_watch_about:
			Intent intent1 = new Intent(this, AppAboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.setting_develop_mode:
			Intent intent = new Intent(this,DevOptActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_logout:
			DialogUtil.createConfirmDialog(this, "提示",
					"确定退出登录吗？",
					new LogoutConfirmListener2(this),
					getText(R.string.cancel).toString(),
					new LogoutCancelListener2(this),
					getText(R.string.confirm).toString()).show();

			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the nickname and avatar each time the screen returns, so changes made elsewhere
	 * show up; the fallback drawable here is relation_other rather than relation_custom.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordCountEvent("inputpage", "更多页");
		if (app.getCurUser().getNickname() != null) {
			usernameView.setText(app.getCurUser().getNickname());
		}
		if(bralalorApp.getCurUser().getHeadId() != null && bralalorApp.getCurUser().getHeadId().length()< 32 ){
			headSizeTag = "24";
		} else {
			headSizeTag = bralalorApp.getCurUser().getHeadId();
		}
		if(app.getCurUser().getHeadByEid(app.getCurUser().getEid())!=null){
			ImageLoader2.loadImage(headImage, R.drawable.head_2, getBralalorApp().getHeadDrawable(getResources(), headSizeTag, bralalorApp.getCurUser().getEid(), 
					R.drawable.relation_other));
		}
	}

	// 从相册获取图片
	final void pickImageFromGallery() {
		// Result code 1 is handled in onActivityResult as the gallery case.
		Intent fromAlbum = new Intent(Intent.ACTION_PICK, null);
		fromAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(fromAlbum, 1);
	}

	// 从摄像头获取图片
	final void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// A millisecond timestamp name gives each capture its own file in the head picture
		// directory.
		photoFile = new File(
				BralalorApp.getHeadPicDir(),
				System.currentTimeMillis() + ".jpg");
		
		if (photoFile.exists()) {
			photoFile.delete();
		}

		// The camera writes the full image to this file, so the result intent's data is not used
		// for this request.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, CAMERA_PHOTO_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not inspected; each case acts on whether data is present or the photo file
		// exists.
		switch (requestCode) {
		case 1:
			if (data != null) {
				try {
					cropImage(data.getData());
				} catch (Exception e) {
					LogUtil.error("从相册获取图片失败:", e);
				}
			}
			break;
		case CAMERA_PHOTO_RESULT:
			if (photoFile != null && photoFile.exists()) {
				try {
					// The captured file is inserted into the media store so the crop activity
					// receives a content Uri; if the insert returns null, the parse throws and the
					// exception is only printed.
					Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), photoFile.getAbsolutePath(),
							null, null));
					cropImage(u);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// The crop data is logged but not used, because the crop output goes to cropFile.
		case CORP_PIC_REQUEST_CODE:
			if (data != null) {
				bralalorApp.debugLog("startPhotoZoom crop data ==" + data);
			} else {
				bralalorApp.debugLog("startPhotoZoom crop data == null");
			}
			saveCroppedImage(data);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void cropImage(Uri uri) {
		// 进入裁剪界面
			cropFile = new File(BralalorApp.getHeadPicDir(), "tempcrop.jpg");
			
			// The old temp file is removed so a stale crop cannot be read back if the crop
			// activity writes nothing.
			if(cropFile.exists()){
				cropFile.delete();
			}

			Intent intent = new Intent("com.android.camera.action.CROP");
			// 直接从已保存的图片中裁剪图片
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// Requests a square 160x160 crop (aspect 1:1) written to cropFile, with return-data
			// false so no bitmap comes back in the intent.
			intent.putExtra("outputX", 160);
			intent.putExtra("outputY", 160);
			intent.putExtra("noFaceDetection", true); // no face
														// detection
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("output", Uri.fromFile(cropFile));
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CORP_PIC_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */

	private void saveCroppedImage(Intent picdata) {
				// Stays null if loading fails; the drawable built below then wraps a null bitmap.
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), Uri.fromFile(cropFile));
					// 根据需要进行图片大小的重新设置
					if (bitmap.getWidth() > 160 || bitmap.getHeight() > 160) {
						// Only images wider or taller than 160 pixels are re-decoded at 160x160;
						// smaller ones are recompressed as they are.
						bitmap = BitmapUtil.decodeScaledBitmap(cropFile.getPath(), 160, 160);
					}

					// Overwrites cropFile with JPEG at quality 70, so the bytes hashed below are
					// the recompressed image.
					FileOutputStream fos = new FileOutputStream(cropFile);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					} finally {
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Resources resources = this.getApplicationContext()
						.getResources();
				
				BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
				try {
					// The file bytes are read before the rename, so the same bytes are both hashed
					// and written to the hash-named file.
					byte[] data = FileUtil2.readFileBytes(cropFile);
					String md5code = Base64Util.getMd5String(data);
					headBytes = data;
					File newFile = new File(
							BralalorApp.getHeadPicDir(), md5code + ".jpg");
					// The rename result is ignored; the explicit write that follows produces
					// newFile whether or not the rename succeeded.
					cropFile.renameTo(newFile);
					OutputStream outputStream = new FileOutputStream(newFile);
					try {
						outputStream.write(data);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
					// The hash becomes the head id, which is also why a long id is used as its own
					// size tag in initViews.
					bralalorApp.getCurUser().setHeadId(md5code);
					List<GroupBean> groupBeanList = bralalorApp.getCurUser().getGroupList();
					// Within each group only the first member whose eid matches the user is
					// updated, then the inner loop stops; other groups are still visited.
					for(GroupBean groupBean : groupBeanList) {
						List<GroupMember> groupMembersList = groupBean.getMembers();
						for(GroupMember groupMember : groupMembersList) {
							if(groupMember.getEid().equals(bralalorApp.getCurUser().getEid())) {
								groupMember.setHeadId(md5code);
								break;
							}
						}
					}
					ImageLoader2.loadImage(headImage, R.drawable.head_2, drawable);
					if(headBytes != null){
						// Keeps the returned serial so doCallBack can match the 40112 reply to
						// this upload.
						requestId = uploadHead(bralalorApp.getCurUser().getEid(), headBytes);
					}
				} catch (FileNotFoundException e) {
					LogUtil.error("保存裁剪之后的图片数据失败：", e);
				} catch (Exception e) {
					LogUtil.error("保存裁剪之后的图片数据失败：", e);
				}

	}

	private int uploadHead(String userId, byte[] data) {
		NetRequest request = new NetRequest();
		request.setCallback(this);
		JSONObject extra = new JSONObject();
		JSONObject head_it = new JSONObject();
		// The image is sent as single-line Base64 (NO_WRAP) inside the JSON payload.
		String encryptData = Base64.encodeToString(data, Base64.NO_WRAP);
		head_it.put("head_image_date", encryptData);
		// The payload key is built from the user id, e.g. user "u1" gives "GP/u1/HEAD/".
		extra.put("GP/" + userId + "/HEAD/", head_it);
		// intValue keeps only the low 32 bits of the timestamp; that value is both the message
		// serial and the return value.
		int requestId = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setRequestData(MessageUtil.obtainMessageData(40111,
				requestId,
				bralalorApp.getToken(), (Object) extra));
		getBralalorApp().getNetService().sendRequest(request);
		return requestId;
	}
	
	final void updateNickname() {
		NetRequest request = new NetRequest();
		request.setCallback(UserSettingActivity.this);
		JSONObject user = new JSONObject();
		user.put("NickName", bralalorApp.getCurUser().getNickname());
		// Sends the nickname already stored on the current user; doCallBack restores the previous
		// nickname if the 10052 reply reports failure.
		request.setRequestData(bralalorApp.buildMessage(10051, user));
		bralalorApp.getNetService().sendRequest(request);
	}
	
	private void uploadCustomAvatar(CustomAvatar customAvatar) {
		NetRequest request = new NetRequest();
		request.setCallback(UserSettingActivity.this);
		JSONObject user = new JSONObject();
		// Reuses command 10051 to send the custom data as a JSON string; it is called with the
		// current user after a successful avatar upload.
		user.put("Custom", customAvatar.getCustomData().toJsonString());
		request.setRequestData(bralalorApp.buildMessage(10051, user));
		bralalorApp.getNetService().sendRequest(request);
	}
	
	/**
	 * Sends sub-action 211 for the given eid to the group gid through command 30031; it is skipped
	 * when no network service exists.
	 */
	private void sendEidAction(String uid, String gid) {
		NetRequest request = new NetRequest();
		request.setCallback(UserSettingActivity.this);
		JSONObject extra = new JSONObject();
		extra.put("sub_action", 211);
		extra.put("EID", uid);
		int requestId = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		request.setRequestData(MessageUtil.obtainGroupMessageData(30031, requestId,
				bralalorApp.getToken(),
				null,gid, extra));
		
		if (bralalorApp.getNetService() != null) {
			bralalorApp.getNetService().sendRequest(request);
		}
	}

	@Override
	public void doCallBack(JSONObject data, JSONObject jsonObject) {
		// Result and command number come from the reply message; the first argument is not read.
		int result = MessageUtil.getResult(jsonObject);
		int cmdNo = MessageUtil.getCmdNo(jsonObject);
		switch (cmdNo) {
		case 10052:
			// A result of 1 means success. The nickname is then copied to every matching member in
			// every group, and each contact is updated using the group's first watch.
			if(result == 1) {
				ToastUtil.showToast(this, "修改成功", Toast.LENGTH_SHORT);
				for(GroupBean groupBean : bralalorApp.getCurUser().getGroupList()) {
					for(GroupMember groupMember : groupBean.getMembers()) {
						if(groupMember.getEid().equals(bralalorApp.getCurUser().getEid())) {
							groupMember.setNickname(bralalorApp.getCurUser().getNickname());
							// Assumes each group where the user appears has at least one watch;
							// get(0) throws on an empty list.
							Watch watch = (Watch) groupBean.getWatches().get(0);
							ContactManager.getInstance(getApplicationContext()).updateContact(groupMember, watch.getFamilyId(), 
									watch.getEid(), watch.getNickname(), groupMember.getCustomData().toJsonString());
						}
					}
				}
				// After updating local copies, notifies the focused watch's family group about the
				// change.
				sendEidAction(bralalorApp.getCurUser().getEid(), bralalorApp.getCurUser().getFocusWatch().getFamilyId());
			} else {
				// Codes -201 and -202 show the network error prompt; any other failure code shows
				// a generic failure toast.
				if (result == -201 || result == -202) {
					ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(this, "修改失败", Toast.LENGTH_SHORT);
				}
				// Restores the nickname from the user's member entry. The inner break stops at the
				// first match per group, so the match in the last group visited wins.
				for(GroupBean groupBean : bralalorApp.getCurUser().getGroupList()) {
					for(GroupMember groupMember : groupBean.getMembers()) {
						if(groupMember.getEid().equals(bralalorApp.getCurUser().getEid())) {
							bralalorApp.getCurUser().setNickname(groupMember.getNickname());
							break;
						}
					}
				}
				refreshUserInfo();
			}
			break;
		// This case has no break, but it is the last case in the switch.
		case 40112:
			if(result == 1) {
				int requestId = MessageUtil.getSn(jsonObject);
				// Replies for older or unrelated uploads carry a different serial and are ignored.
				if(requestId == this.requestId) {
					uploadCustomAvatar(bralalorApp.getCurUser());
				}
			}
		}
	}
	
}
