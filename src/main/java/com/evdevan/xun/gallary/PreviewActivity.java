/*
 * Shows one album image full-screen and, when the full-size file is not on the device, asks the
 * server for a download link and hands it to the system download manager. onCreate loads or
 * creates the DownloadRecord for the name passed in the intent. It then shows the local source
 * file, or else the preview, and checks whether an earlier download is still running.
 * requestDownloadUrl posts an AES-encrypted, Base64-encoded key to the server's /download
 * endpoint, and downloadFromResponse decrypts the reply, starts the download and stores its id on
 * the record. A finished download arrives as a "connect" bus event; handleConnectEvent matches its
 * id against the record and runs the callback attached to it, which shows the file and sets
 * downloadState to 1.
 */
package com.evdevan.xun.gallary;

import alex.photojar.photoView.PhotoView;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.welderex.wear.AlbumDownloadDbHelper;
import com.welderex.wear.DownloadManagerHelper;
import com.welderex.wear.DownloadRecord;
import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.PathConfig;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.io.File;
import java.net.URL;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 相册图片预览，本地没有原图时下载原图
 */
public class PreviewActivity extends NormalActivity implements View.OnClickListener{
	private URL baseUrl = null;   
	private PhotoView photoView;
	private ProgressBar progressBar;
	private ImageButton backButton;
	private ImageButton menuButton;
	private int screenWidth,screenHeight;
	private DownloadManagerHelper downloader;
	private AlbumDownloadDbHelper store;
	private String fileName=null;
	private String srcName=null;//预览图转原图名字
	private int downloadState;//0:not downloaded 1:downloaded  2:downloading
	private BralalorApp app;
	/**
	 * Record shared by onCreate, the request methods and every callback; its downloadId and
	 * callback link a bus event back to this screen.
	 */
	private DownloadRecord item;
    /**
     * Local path where the full-size file is expected. It is set in onCreate before any request is
     * made, and the completion callbacks read it to find the downloaded file.
     */
    private String filePath;


    /**
     * Only download-complete events are handled. A missing id extra defaults to -1, and the
     * record's callback runs only when the event id equals the stored downloadId.
     */
    private void handleConnectEvent(ConnectEvent connectEvent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(connectEvent.getEventName())) {
            long completeId = connectEvent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (item.getDownloadId() == completeId) {
                if (item.getCallback() != null) {
                    item.getCallback().onSuccess(String.valueOf(completeId));
                }
            }
        }
    }

	
	 /**
	  * Expects a reply with an integer "code" and a string "url". Any code of zero or more starts
	  * a download, and a negative code only shows a toast.
	  */
	 private void downloadFromResponse(String jsStr) {
		net.minidev.json.JSONObject json = (net.minidev.json.JSONObject) JSONValue.parse(jsStr); // 把json字符串转为JSON对象
		int code = (Integer) json.get("code");
		if (code >= 0) {
			// 请求成功，获取下载链接
			String downloadURL = (String) json.get("url");
			// The message is the download id as text. Only when it matches the record and the file
			// exists at filePath is the image shown, the source path saved and sharing enabled;
			// otherwise nothing changes.
			HttpCallback downloadCallback = new HttpCallback() {
				@Override
				public void onSuccess(String message) {
					if (Long.valueOf(message) == item.getDownloadId()) {
						File file = new File(filePath);
						if (file.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
							photoView.setImageBitmap(bm);
                            item.setSrcPath(file.getAbsolutePath());
							store.updateRecord(item);
							progressBar.setVisibility(View.INVISIBLE);
							menuButton.setClickable(true);
							downloadState = 1;
						}
					}
				}

				@Override
				public void onError(String message) {
					progressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onStartDownload() {

				}
			};

            // The callback is attached first. The id is stored only after startDownload returns,
            // and handleConnectEvent compares events against that stored id.
            item.setCallback(downloadCallback);
			// Configure the download
			long downloadId = downloader.startDownload(PreviewActivity.this,downloadURL, DownloadManagerHelper.NETWORK_WIFI | DownloadManagerHelper.NETWORK_MOBILE,
					item.getEid(), item.getName(), PathConfig.ALBUM_DOWNLOAD_DIR);
            item.setDownloadId(downloadId);
			// Saving the downloadId also lets a later onCreate find this download and report it as
			// running.
			store.updateRecord(item); // 指定好了callback，因此重新存一遍数据库

		} else {
			ToastUtil2.showToast(PreviewActivity.this, "loading failed,please try again later!");
		}

	}

	/**
	 * For names containing "xxx" the server is asked for /ALBUM/PREVIEW/, otherwise for
	 * /ALBUM/SOURCE/. The file name comes from the record name through ToolUtils.getSrcName, or
	 * from the srcName field when there is no record.
	 */
	private void requestDownloadUrl() {
		/* 请求原图下载链接 */
		String srcName = this.srcName;
		if (item != null){
			srcName = ToolUtils.getSrcName(item.getName());
		}
		String apiCall = "";
		if (item.getName().contains("xxx")){
			apiCall = "/ALBUM/PREVIEW/";
		}else {
			apiCall = "/ALBUM/SOURCE/";
		}
		// For example, eid E1 and source name s.jpg give the key "EP/E1/ALBUM/SOURCE/s.jpg".
		String mpath = "EP/" + app.getCurUser().getFocusWatch().getEid() + apiCall + srcName;
		JSONObject jb = new JSONObject();
		jb.put("key", mpath);
		jb.put("sid", app.getToken());
		HttpPostTask downloadPostTask = new HttpPostTask(new HttpCallback() {
			@Override
			public void onSuccess(String message) {
				/* 解码 */
				if (message != null && !message.equals("") && message.length() >= 4) {
					// Empty replies or replies shorter than 4 characters only hide the progress
					// bar; longer ones are decrypted with the session AES key.
					String jsStr = ToolUtils.decryptUrl(message, app.getNetService().getAesKey());
					downloadFromResponse(jsStr);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onError(String message) {
				progressBar.setVisibility(View.INVISIBLE);
				ToastUtil2.showToast(PreviewActivity.this, "loading failed,please try again later!");

			}

			@Override
			public void onStartDownload() {

			}
		});
		// The session AES key string is passed as both the key and the IV argument. The token is
		// appended as plain text after the Base64 ciphertext, and the result is posted as the
		// request body.
		String aeskeyJsstr = app.getNetService().getAesKey();
		String jbStr = jb.toJSONString();
		// 加密url
		String urlAfterEncrypt = BASE64Encoder.encode((AESUtil.encryptAESCBC(jbStr, aeskeyJsstr, aeskeyJsstr)))
				+ app.getToken();
		String downloadAPI = ServerConfig.getInstance().getBaseUrl() + "/download";
		downloadPostTask.post(downloadAPI, urlAfterEncrypt);
	}

	/**
	 * Shares the file at the record's source path through a system chooser as a file Uri; the menu
	 * button stays unclickable until that path is set.
	 */
	public void shareImage() {
		String imageFilePath = item.getSrcPath(); // 图片文件路径
		Uri imageUri = Uri.fromFile(new File(imageFilePath));
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);// 設置分享行為
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);// 添加分享内容
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "分享到")); //分享界面的title
	}

	/**
	 * The download button acts only in state 0, so taps while the file is downloading (2) or
	 * already downloaded (1) are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			switch (downloadState) {
			case 0: {
				requestDownloadUrl();
				progressBar.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}

			break;
		case R.id.iv_title_menu:
			shareImage();
			break;
		case R.id.iv_title_userinfo:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		photoView = (PhotoView) findViewById(R.id.img);
		photoView.setMinimumScale(0.5f); // 允许缩小到0.5
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		app = (BralalorApp) getApplication();
		store = new AlbumDownloadDbHelper(this);
		downloader = new DownloadManagerHelper(this);
		// 1. 检查数据库中是否有record 2. 显示图像 3. 根据当前状态显示按钮
		String jpathOnServer = getIntent().getStringExtra("name");
		fileName = jpathOnServer;
        // The record is looked up by image name together with the eid of the current user's focus
        // watch.
        item = store.getRecord(fileName, app.getCurUser().getFocusWatch().getEid());

		if (item == null) {
            item = new DownloadRecord();
            item.setEid(app.getCurUser().getFocusWatch().getEid());
            item.setName(fileName);
            // A new record takes its time from the name; Long.parseLong throws if ToolUtils
            // returns text that is not a number.
            String itsTime = ToolUtils.getTimeFromName(fileName);
            item.setTime(Long.parseLong(itsTime));
            item.setType(ToolUtils.imgOrVideo(fileName));
			store.addRecord(item);
		}

		// Names containing "xxx" are kept as they are and stored under the preview directory; all
		// other names are mapped to a source name under the source directory.
		if (fileName.contains("xxx")){
			this.srcName = fileName;
            filePath = getExternalFilesDir(null)
                    + "/" + PathConfig.ALBUM_PREVIEW_DIR
                    + item.getEid() + "/" + srcName;
		}else {
			this.srcName = ToolUtils.getSrcName(fileName);
            filePath = getExternalFilesDir(null)
                    + "/" + PathConfig.ALBUM_SOURCE_DIR
                    + item.getEid() + "/" + srcName;
		}

		// 首先检查是否download过了
		File f = new File(filePath);

		// A local full-size file means state 1, and its path is written to the record if none was
		// stored yet.
		if (f.exists()) {
			// 图片文件存在则显示图片
			Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
			photoView.setImageBitmap(bm);
			downloadState = 1;
			if (item.getSrcPath() == null) {
                item.setSrcPath(f.getAbsolutePath());
				store.updateRecord(item);
			}

		} else {
			downloadState = 0;
			String localPath;
			// Without a stored preview path, the default location under the preview directory for
			// the focus watch is tried and saved once found.
			if (item.getPreviewPath() == null) {
				localPath = getExternalFilesDir(null) + "/" + PathConfig.ALBUM_PREVIEW_DIR + app.getCurUser().getFocusWatch().getEid()
						+ "/" + fileName;
			} else {
				localPath = item.getPreviewPath();
			}
			File fp = new File(localPath);
			if (fp.exists()) {
				// 图片文件存在则显示图片
				Bitmap bm = BitmapFactory.decodeFile(fp.getAbsolutePath());
				photoView.setImageBitmap(bm);

				if (item.getPreviewPath() == null) {
                    item.setPreviewPath(localPath);
					store.updateRecord(item);
				}
			}

			// 检查是否正在下载
			long downloadId = item.getDownloadId();
			// A downloadId of -1 means no download was started. Otherwise the download manager's
			// status decides whether this screen waits for that download instead of requesting a
			// new one.
			if (downloadId != -1) {
                Map<String,Object> map = downloader.queryDownload(downloadId);
				int status = (Integer) map.get("status");
				if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
					// 正在下载中
					downloadState = 2;
					progressBar.setVisibility(View.VISIBLE);
					// 设置下载完成的callback
                    HttpCallback downloadCallback = new HttpCallback() {
						@Override
						public void onSuccess(String message) {
							if (store==null){//页面退出时store即set为空,此处不能避免
								  return;
							}
							if (Long.valueOf(message) == item.getDownloadId()) {
								File file = new File(filePath);
								if (file.exists()) {
									Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
									photoView.setImageBitmap(bm);
                                    item.setSrcPath(file.getAbsolutePath());
                                    // The callback is cleared before the record is saved.
                                    item.setCallback(null);
									store.updateRecord(item);
									progressBar.setVisibility(View.INVISIBLE);
									menuButton.setClickable(true);
									downloadState = 1;
								}
							}
						}

						@Override
						public void onError(String message) {
							progressBar.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onStartDownload() {

						}
					};

                    item.setCallback(downloadCallback);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					// A download that is finished, failed or paused is treated as not downloaded,
					// which sends a new request below.
					downloadState = 0;
				}

			}
		}
		
		// State 0 requests the source at once on opening, without waiting for the download button.
		if (downloadState == 0) {
			requestDownloadUrl();
			progressBar.setVisibility(View.VISIBLE);
		}

		backButton = (ImageButton) findViewById(R.id.iv_title_userinfo);
		backButton.setOnClickListener(this);
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton.setOnClickListener(this);
		// Sharing stays disabled until a source path exists; both completion callbacks make the
		// button clickable again.
		if (item.getSrcPath() == null) {
			menuButton.setClickable(false);
		}
        // The observer is bound to this activity's lifecycle, so events are delivered only while
        // the screen exists.
        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, connectEvent -> {
                    handleConnectEvent(connectEvent);
                });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		store.close();
		// The running-download callback checks store for null, so a completion that arrives after
		// close does no database work.
		store = null;
		if(progressBar != null && progressBar.isActivated()) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
