/*
 * Shows the current user's profile (head picture, relation name, xiaomiId line) or, when started
 * with a nickname extra, a read-only profile of another member. A relation edit updates the user's
 * custom data locally and sends it as 10051. A 10052 reply then either copies it to matching
 * family members and the family database and sends 30031, or restores it from a member record and
 * redraws. A new head passes through camera or gallery, system crop, then saveCroppedHead, which
 * stores it under a content hash and uploads it as 40111; a 40112 reply matching headRequestId
 * resends the custom data.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.HashUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.FamilyDbManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * The activity is both the click listener of every view it registers and the ResponseListener of
 * each NetRequest it sends, so onClick dispatches by view identity and onResponse by the reply's
 * cid.
 */
public class UserInfoActivity extends NormalActivity implements View.OnClickListener, ResponseListener
{
    // 总视图
    private View waitingLayer;
    private Button logoutButton;
    private ImageButton backButton;
    // 小米ID，昵称所属视图以及显示控件
    TextView usernameView;
    TextView xiaomiIdView;
    private View usernameLine;
    private ImageView usernameArrow;
    /**
     * Id of the latest head upload, returned by uploadHead. A 40112 reply goes on to
     * sendCustomInfo only when its SN equals this value, so replies to earlier uploads are
     * ignored.
     */
    private int headRequestId;
    // 编辑头像和昵称的视图
    View headLayer;
    View nicknameLayer;
    // 相册与照相机的选择界面
    View selectPhotoLayer;
    View selectCameraLayer;
    // 相册与照相机的临时文件
    private File cameraFile = null;
    /**
     * Always the fixed tempcrop.jpg in the image dir: the crop activity writes it, and
     * saveCroppedHead re-encodes it and renames it to the hash name.
     */
    private File cropFile = null;
    // 显示头像控件，昵称输入框
    ImageView headView;
    EditText markNameInput;
    // 编辑昵称中确认和取消按钮
    Button markConfirmButton;
    Button markCancelButton;
    // 编辑头像中的取消按钮
    Button cancelButton;
    // 暂时保存编辑的昵称，头像相关信息
    String nickname = null;
    /**
     * Filled from the headpath extra only in member mode; in own-profile mode initViews reads the
     * head path from the current user instead.
     */
    String headPath = null;
    /**
     * Taken from the intent in member mode, but initViews overwrites it from the current user in
     * own-profile mode.
     */
    String xiaomiId = null;
    // byte数组保存头像数据
    byte[] headBytes = null;
    private boolean busy = false;
    // 是否被其他用户在查看信息，默认是当前用户在查看
    boolean viewingMember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // A non-null nickname extra alone selects member mode; the headpath and xiaomiId extras
        // are read as they are and may be null.
        if (getIntent().getStringExtra("nickname") != null)
        {
            viewingMember = true;
            nickname = getIntent().getStringExtra("nickname");
            headPath = getIntent().getStringExtra("headpath");
            xiaomiId = getIntent().getStringExtra("xiaomiId");
        }
        else
        {
            ((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.setting_user_info));
        }
        // initViews is also run again from onResponse after a failed relation update, so it must be
        // able to redisplay from current data. It re-registers the same listeners each time.
        this.initViews();
    }

    /**
     * Looks up each view, registers this activity as its click listener, then fills the head
     * image, name and xiaomiId line either from the intent values or from the current user.
     */
    private void initViews()
    {
        this.waitingLayer = this.findViewById(R.id.layer_waiting);
        this.logoutButton = (Button) findViewById(R.id.btn_logout);
        this.logoutButton.setOnClickListener(this);
        this.backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
        this.backButton.setOnClickListener(this);
        this.headLayer = this.findViewById(R.id.layer_edit_head);
        this.nicknameLayer = this.findViewById(R.id.layer_edit_nickname);
        this.selectCameraLayer = this.findViewById(R.id.linear_select_view1);
        this.selectCameraLayer.setOnClickListener(this);
        this.selectPhotoLayer = this.findViewById(R.id.linear_select_view2);
        this.selectPhotoLayer.setOnClickListener(this);
        this.markNameInput = (EditText) this.findViewById(R.id.mark_name_input);
        this.markConfirmButton = (Button) this.findViewById(R.id.mark_confirm_btn);
        markConfirmButton.setOnClickListener(this);
        this.markCancelButton = (Button) this.findViewById(R.id.mark_cancel_btn);
        markCancelButton.setOnClickListener(this);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this);
        this.headView = (ImageView) this.findViewById(R.id.iv_head);
        headView.setOnClickListener(this);
        this.usernameView = (TextView) this.findViewById(R.id.tv_username);
        usernameView.setOnClickListener(this);
        this.xiaomiIdView = (TextView) this.findViewById(R.id.tv_xiaomiId);
        this.usernameLine = this.findViewById(R.id.line_username);
        usernameLine.setOnClickListener(this);
        this.usernameArrow = (ImageView) this.findViewById(R.id.iv_username);
        usernameArrow.setOnClickListener(this);
        // The camera option starts out selected, before any head edit begins.
        this.setSelectedTab(1);
        if (viewingMember)
        {
            usernameView.setClickable(false);
            usernameLine.setClickable(false);
            usernameArrow.setClickable(false);
            usernameArrow.setVisibility(View.GONE);
            headView.setClickable(false);
            logoutButton.setVisibility(View.GONE);
            // A member's head is drawn from the passed head path, using the current user's eid and
            // relation_other as the fallback resource, masked by head_2.
            ImageUtil.setMaskImage(headView, R.drawable.head_2,
                    getMyApp().getHeadDrawable(getResources(), headPath,
                            getMyApp().getCurUser().getEid(), R.drawable.relation_other));
            usernameView.setText(nickname);
            ((TextView) findViewById(R.id.tv_title)).setText("成员信息");
        }
        else
        {
            // In own-profile mode the shown id always comes from the current user, never from the
            // intent.
            xiaomiId = getMyApp().getCurUser().getXiaomiId();
            ImageUtil.setMaskImage(headView, R.drawable.head_2,
                    getMyApp().getHeadDrawable(getResources(), getMyApp().getCurUser().getHeadPath(),
                            getMyApp().getCurUser().getEid(), R.drawable.default_head));
            // The name shown is the relation stored under the focus watch's family id.
            usernameView.setText(getMyApp().getCurUser()
                    .getRelation(getMyApp().getCurUser().getFocusWatch().getFamilyId()));
        }
        // The id line is hidden in member mode and for ids of three characters or fewer; an id of
        // four characters is already shown, behind a fixed label.
        if (viewingMember || xiaomiId == null || xiaomiId.length() <= 3)
        {
            xiaomiIdView.setVisibility(View.GONE);
        }
        else
        {
            // 新增布局，需要不是空的时候显示
            this.xiaomiIdView.setText("小米账号:" + xiaomiId);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handles replies to the requests this activity sends. Only cids 10052 and 40112 are acted on,
     * and replies with other cids fall through the switch untouched.
     */
    @Override
    public void onResponse(JSONObject request, JSONObject result)
    {
        // 检测返回结果是否正确
        int state = MessageUtil.getResultCode(result);
        // 检测是哪种返回结果
        int action = MessageUtil.getCid(result);
        switch (action)
        {
            // Relation update reply: a state of 1 commits the local change, and any other state
            // rolls it back.
            case 10052:
                if (state == 1)
                {
                    ToastUtil.showToast(this, "修改成功", Toast.LENGTH_SHORT);
                    // 重新设置本地的昵称
                    for (FamilyData bean : getMyApp().getCurUser().getFamilyList())
                    {
                        // 设置group里面的昵称
                        for (MemberUserData member : bean.getMemberList())
                        {
                            // Every family is searched, and in each only the member entry whose
                            // eid is the current user's is updated.
                            if (member.getEid().equals(getMyApp().getCurUser().getEid()))
                            {
                                // The custom data is copied through its JSON string, so the member
                                // gets the same values, including the new relation.
                                member.getCustomData().setFromJsonStr(getMyApp().getCurUser().getCustomData().toJsonStr());
                                // The family's first watch is the relation target, so each family
                                // here is expected to have at least one watch.
                                WatchData w = bean.getWatchlist().get(0);
                                // Persists the member's relation row for that watch, with type
                                // WATCH, so the database matches the in-memory member.
                                FamilyDbManager.getInstance(this.getApplicationContext()).addUserRelation2(member,
                                        w.getGid(), w.getEid(), w.getNickname(), member.getCustomData().toJsonStr(), "WATCH");
                            }
                        }
                    }
                    // Once local records agree, sends the 30031 request for the current user's
                    // eid, addressed to the focus watch.
                    this.updateEid(getMyApp().getCurUser().getEid(),
                            getMyApp().getCurUser().getFocusWatch().getEid());
                }
                else if (state == -201 || state == -202)
                {
                    // 网络错误提示
                    ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
                    // 重新设置回去之前的
                    for (FamilyData bean : getMyApp().getCurUser().getFamilyList())
                    {
                        // The member record still holds the custom data from before the edit, so
                        // copying it back undoes the setRelation made before sending.
                        for (MemberUserData member : bean.getMemberList())
                        {
                            if (member.getEid().equals(getMyApp().getCurUser().getEid()))
                            {
                                getMyApp().getCurUser().getCustomData().setFromJsonStr(member.getCustomData().toJsonStr());
                                // This break leaves only the member loop; the outer loop still
                                // goes on through the remaining families.
                                break;
                            }
                        }
                    }
                    // Redraws from the restored data so the name line shows the old relation
                    // again.
                    this.initViews();
                }
                else
                {
                    // Any state other than 1, -201 or -202 rolls back the same way, with a generic
                    // failure toast.
                    ToastUtil.showToast(this, "修改失败", Toast.LENGTH_SHORT);
                    // 重新设置回去之前的
                    for (FamilyData bean : getMyApp().getCurUser().getFamilyList())
                    {
                        for (MemberUserData member : bean.getMemberList())
                        {
                            if (member.getEid().equals(getMyApp().getCurUser().getEid()))
                            {
                                getMyApp().getCurUser().getCustomData().setFromJsonStr(member.getCustomData().toJsonStr());
                                break;
                            }
                        }
                    }
                    this.initViews();
                }
                break;
            // Head upload reply: only a success whose SN matches headRequestId continues.
            case 40112:
                if (state == 1)
                {
                    // SN is read through Number so that either an Integer or a Long from the JSON
                    // parser compares correctly with the int id kept by uploadHead.
                    int reqid = ((Number) result.get("SN")).intValue();
                    if (reqid == this.headRequestId)
                    {
                        // Resends the current user's custom data after the head was stored.
                        this.sendCustomInfo(getMyApp().getCurUser());
                    }
                }
                break;
        }
    }

    /**
     * Sends command 30031 with sub_action 211 and the user's eid, addressed to the watch id wid.
     * Nothing is sent when no net service exists.
     */
    private void updateEid(String uid, String wid)
    {
        NetRequest req = new NetRequest();
        req.setListener(this);
        JSONObject jbkData = new JSONObject();
        jbkData.put("sub_action", 211);
        jbkData.put("EID", uid);
        // intValue keeps only the low 32 bits of the timestamp, so the id may wrap around or be
        // negative; it only tags the request.
        int reqid = Long.valueOf(TimeUtil.getTimestamp()).intValue();
        req.setRequest(MessageUtil.createRequest(30031, reqid, getMyApp().getToken(), new String[] {wid}, null, jbkData));
        if (getMyApp().getNetService() != null)
        {
            getMyApp().getNetService().sendRequest(req);
        }
    }

    /**
     * Sends the given user's custom data as a JSON string under Custom with command 10051, the
     * same request that sendRelationUpdate builds for the current user.
     */
    private void sendCustomInfo(UserData avatar)
    {
        NetRequest req = new NetRequest();
        req.setListener(this);
        JSONObject postData = new JSONObject();
        postData.put("Custom", avatar.getCustomData().toJsonStr());
        req.setRequest(getMyApp().createRequest(10051, postData));
        if (getMyApp().getNetService() != null)
        {
            getMyApp().getNetService().sendRequest(req);
        }
    }

    /**
     * Views not matched below, such as the waiting layer, are ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v == this.backButton)
        {
            this.finish();
        }
        else if (v == usernameView || v == usernameArrow || v == usernameLine)
        {
            // The input dialog is prefilled with the relation stored under the focus watch's eid.
            // Confirm goes to RelationEditConfirmListener; cancel does nothing.
            DialogUtil.createInputDialog(this, 0, 0, getText(R.string.edit_relation).toString(), null,
                    getMyApp().getCurUser().getRelation(getMyApp().getCurUser().getFocusWatch().getEid()),
                    null, new RelationEditCancelListener(this),
                    getText(R.string.cancel).toString(), new RelationEditConfirmListener(this),
                    getText(R.string.confirm).toString()).show();
        }
        else if (v == headView)
        {
            // The order of the options sets the positions that HeadSourceClickListener receives:
            // camera is added first, gallery second.
            ArrayList<String> options = new ArrayList<String>();
            options.add(getText(R.string.head_edit_camera).toString());
            options.add(getText(R.string.head_edit_pics).toString());
            DialogUtil
                    .createListDialog(this, getText(R.string.edit_head).toString(), options,
                            new HeadSourceClickListener(this), -1,
                            new HeadSourceCancelListener(this), getText(R.string.cancel).toString())
                    .show();
        }
        else if (v == selectCameraLayer)
        {
            // The in-page options mark themselves selected before launching their source.
            setSelectedTab(1);
            takePhoto();
        }
        else if (v == selectPhotoLayer)
        {
            setSelectedTab(2);
            pickFromGallery();
        }
        else if (v == this.markConfirmButton)
        {
            this.nickname = markNameInput.getText().toString();
            // An empty entry only gets a toast; nothing is changed locally or sent.
            if (this.nickname.length() < 1)
            {
                ToastUtil.showToast(this, getText(R.string.wrong_relation).toString(), Toast.LENGTH_SHORT);
            }
            else
            {
                // 服务器修改昵称
                this.usernameView.setText(nickname);
                // The relation is changed locally before the server answers; onResponse restores
                // it from the member record if the update fails.
                getMyApp().getCurUser()
                        .setRelation(getMyApp().getCurUser().getFocusWatch().getEid(), nickname);
                this.sendRelationUpdate();
            }
        }
        else if (v == this.markCancelButton)
        {
            this.nicknameLayer.setVisibility(View.GONE);
        }
        else if (v == this.cancelButton)
        {
            this.headLayer.setVisibility(View.GONE);
        }
        else if (v == this.logoutButton)
        {
            // Logout happens only through this dialog's confirm button.
            DialogUtil.CustomNormalDialog(this, "提示", "确定退出登录吗？", new LogoutCancelListener(this),
                    getText(R.string.cancel).toString(), new LogoutConfirmListener(this),
                    getText(R.string.confirm).toString()).show();
        }
    }

    /**
     * 照相与相册两个选项的选中状态切换
     */
    private void setSelectedTab(int index)
    {
        // Both options are reset first, so any index other than 1 or 2 leaves neither one
        // selected.
        findViewById(R.id.iv_selectimg1).setVisibility(View.GONE);
        findViewById(R.id.iv_selectimg2).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.iv_selecttext1)).setTextColor(this.getResources().getColor(R.color.dark_grey));
        ((TextView) this.findViewById(R.id.iv_selecttext2)).setTextColor(this.getResources().getColor(R.color.dark_grey));
        if (index == 1)
        {
            findViewById(R.id.iv_selectimg1).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.iv_selecttext1)).setTextColor(0xffdf5600);
        }
        else if (index == 2)
        {
            findViewById(R.id.iv_selectimg2).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.iv_selecttext2)).setTextColor(0xffdf5600);
        }
    }

    /**
     * Sends the whole custom data, which now carries the edited relation, as command 10051. Both
     * the edit layer's confirm and RelationEditConfirmListener call it, and the 10052 branch of
     * onResponse receives the result.
     */
    final void sendRelationUpdate()
    {
        NetRequest req = new NetRequest();
        req.setListener(this);
        JSONObject jb = new JSONObject();
        jb.put("Custom", getMyApp().getCurUser().getCustomData().toJsonStr());
        req.setRequest(getMyApp().createRequest(10051, jb));
        // With no net service the request is dropped, and no reply follows to confirm or roll back
        // the local change.
        if (getMyApp().getNetService() != null) getMyApp().getNetService().sendRequest(req);
    }

    /**
     * Request code 1: onActivityResult passes the picked content uri on to cropImage.
     */
    final void pickFromGallery()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2: the camera writes to a new file named by the current milliseconds in the
     * image dir, kept in cameraFile for the result.
     */
    final void takePhoto()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = BralalorApp.getImageDir();
        String name = System.currentTimeMillis() + ".jpg";
        File ca = new File(dir, name);
        // An old file of the same name is removed first, so the existence check in
        // onActivityResult sees only the new capture.
        if (ca.exists())
        {
            ca.delete();
        }
        this.cameraFile = ca;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, 2);
    }

    /**
     * Codes 1 (gallery), 2 (camera) and 3 (crop) chain together. resultCode is not read; each
     * branch decides by whether the intent or the file is there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                // A null intent means no picture came back, so no crop is started.
                if (data != null)
                {
                    try
                    {
                        // Any failure while starting the crop is logged, and the flow stops there.
                        this.cropImage(data.getData());
                    }
                    catch (Exception ex)
                    {
                        LogUtil.error("从相册获取图片失败:", ex);
                    }
                }
                break;
            case 2:
                // The camera writes to cameraFile itself rather than returning data, so the branch
                // tests the file instead of the intent.
                if (this.cameraFile != null && this.cameraFile.exists())
                {
                    Uri url = null;
                    try
                    {
                        // The photo is first inserted into the media store, and the returned
                        // content uri is cropped; any failure is printed and the crop is skipped.
                        url = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                cameraFile.getAbsolutePath(), null, null));
                        this.cropImage(url);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                break;
            case 3:
                if (data != null)
                {
                    getMyApp().sdcardLog("startPhotoZoom crop data ==" + data);
                }
                else
                {
                    getMyApp().sdcardLog("startPhotoZoom crop data == null");
                }
                // saveCroppedHead reads cropFile, not this intent, because the crop was asked to
                // write to a file with return-data false.
                this.saveCroppedHead(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop activity on uri for a square 1:1 image of 160 by 160 in JPEG, written
     * to tempcrop.jpg, with request code 3.
     */
    public void cropImage(Uri uri)
    {
        File dir = BralalorApp.getImageDir();
        File ca = new File(dir, "tempcrop.jpg");
        // Clears the previous temp crop so that saveCroppedHead never reads a picture left from an
        // earlier crop.
        if (ca.exists())
        {
            ca.delete();
        }
        this.cropFile = ca;
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cropFile));
        // With return-data false the bitmap does not travel in the result intent; the picture
        // comes back only through the output file.
        intent.putExtra("return-data", false);
        this.startActivityForResult(intent, 3);
        getMyApp().sdcardLog("startPhotoZoom start");
    }

    /**
     * Works in two stages. First it re-encodes the crop file as JPEG at quality 70; then it hashes
     * the file, stores it under the hash name, shows it and uploads it. A failure in the first
     * stage is logged, and the second stage still runs.
     */
    private void saveCroppedHead(Intent data)
    {
        Bitmap bitmap = null;
        try
        {
            // 将Uri图片转换为Bitmap
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(cropFile));
            // For example, a crop returned at 320 by 320 is decoded again through
            // decodeScaledBitmap with 160 by 160 before it is saved.
            if (bitmap.getWidth() > 160 || bitmap.getHeight() > 160)
            {
                bitmap = BitmapUtil.decodeScaledBitmap(cropFile.getPath(), 160, 160);
            }
            // 将处理过的图片重新新存到硬盘
            FileOutputStream out = new FileOutputStream(cropFile);
            try
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
            getMyApp().sdcardLog("startPhotoZoom crop data FileNotFoundException");
        }
        catch (IOException ex)
        {
            getMyApp().sdcardLog("startPhotoZoom crop data IOException");
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            getMyApp().sdcardLog("startPhotoZoom crop data get other Exception:" + ex.getMessage());
        }
        try
        {
            Resources res = this.getApplicationContext().getResources();
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
            // The hash and the upload both use these bytes read back from the file, not the
            // bitmap.
            byte[] bf = FileUtil.readFileBytes(cropFile);
            // The head path key is derived from the image content, so the same picture always
            // gets the same file name.
            String key = HashUtil.md5Hex(bf);
            this.headBytes = bf;
            File dir = BralalorApp.getImageDir();
            File cfile = new File(dir, key + ".jpg");

            // The file is renamed and then written again from bf, so cfile ends up holding these
            // bytes whether or not the rename worked.
            cropFile.renameTo(cfile);
            FileOutputStream outStream = new FileOutputStream(cfile);
            try
            {
                outStream.write(bf);
                outStream.flush();
            }
            finally
            {
                outStream.close();
            }

            // Only the hash key is stored as the user's head path; the file is the key plus .jpg
            // in the image dir.
            getMyApp().getCurUser().setHeadPath(key);
            ImageUtil.setMaskImage(headView, R.drawable.head_2, drawable);
            if (this.headBytes != null)
            {
                // Replaces headRequestId, so that from now on only this upload's reply goes on in
                // onResponse.
                this.headRequestId = this.uploadHead(getMyApp().getCurUser().getEid(), this.headBytes);
            }
            getMyApp().sdcardLog("startPhotoZoom crop data save ok");
        }
        catch (FileNotFoundException ex)
        {
            LogUtil.error("保存裁剪之后的图片数据失败：", ex);
            getMyApp().sdcardLog("startPhotoZoom crop data save FileNotFoundException");
        }
        catch (Exception ex)
        {
            getMyApp().sdcardLog("startPhotoZoom crop data save other Exception:" + ex.getMessage());
        }
    }

    /**
     * Nests the head bytes, Base64 encoded, under head_image_date inside GP/<fwid>/HEAD/. It sends
     * them as command 40111 and returns the request id used to match the reply.
     */
    private int uploadHead(String fwid, byte[] head)
    {
        NetRequest req = new NetRequest();
        req.setListener(this);
        JSONObject jb = new JSONObject();
        JSONObject nb = new JSONObject();
        // NO_WRAP gives one line with no line breaks, so the data fits as a single JSON string
        // value.
        String encoded = Base64.encodeToString(head, Base64.NO_WRAP);
        nb.put("head_image_date", encoded);
        jb.put("GP/" + fwid + "/HEAD/", nb);
        // Like updateEid, the id is the timestamp cut to 32 bits; the caller keeps it in
        // headRequestId.
        int reqid = Long.valueOf(TimeUtil.getTimestamp()).intValue();
        req.setRequest(MessageUtil.createRequest(40111, reqid, getMyApp().getToken(), (Object) jb));
        if (getMyApp().getNetService() != null) getMyApp().getNetService().sendRequest(req);
        return reqid;
    }

    /**
     * The activity argument and the callback are both ignored; cancelling the relation dialog runs
     * no code here.
     */
    static class RelationEditCancelListener implements DialogUtil.InputCallback {
        RelationEditCancelListener(UserInfoActivity activity) {
        }

        @Override
        public void onInput(View view, String text) {
        }
    }

    /** The relation typed is shown, kept for the focus watch and sent (10051), as the edit layer's confirm does. */
    static class RelationEditConfirmListener implements DialogUtil.InputCallback {
        private final UserInfoActivity activity;

        RelationEditConfirmListener(UserInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onInput(View view, String text) {
            // nickname is assigned before the check, so it changes even when the text is then
            // rejected.
            activity.nickname = text;
            // Unlike the edit layer's confirm, this path also rejects a null text.
            if (text == null || text.length() < 1) {
                ToastUtil.showToast(activity, activity.getText(R.string.wrong_relation).toString(), Toast.LENGTH_SHORT);
            } else {
                activity.usernameView.setText(text);
                activity.getMyApp().getCurUser().setRelation(activity.getMyApp().getCurUser().getFocusWatch().getEid(), text);
                activity.sendRelationUpdate();
            }
        }
    }

    /** Row 1 takes a photo, row 2 picks one from the gallery. */
    static class HeadSourceClickListener implements DialogUtil.ItemSelectListener {
        private final UserInfoActivity activity;

        HeadSourceClickListener(UserInfoActivity activity) {
            this.activity = activity;
        }

        /**
         * Positions other than 1 and 2 do nothing.
         */
        @Override
        public void onItemSelected(View view, int position) {
            if (position == 1) {
                activity.takePhoto();
            } else if (position == 2) {
                activity.pickFromGallery();
            }
        }
    }

    /**
     * Ignores both the activity and the callback; cancelling the head source dialog changes
     * nothing.
     */
    static class HeadSourceCancelListener implements DialogUtil.InputCallback {
        HeadSourceCancelListener(UserInfoActivity activity) {
        }

        @Override
        public void onInput(View view, String text) {
        }
    }

    static class LogoutConfirmListener implements DialogClickListener2 {
        private final UserInfoActivity activity;

        LogoutConfirmListener(UserInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Logout is handed to the application with a reason string; this listener does not
            // finish the activity itself.
            activity.getMyApp().doLogout("UserInfoActivity logout");
        }
    }

    /**
     * A no-op, so cancelling the logout dialog leaves the session as it is.
     */
    static class LogoutCancelListener implements DialogClickListener2 {
        LogoutCancelListener(UserInfoActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
