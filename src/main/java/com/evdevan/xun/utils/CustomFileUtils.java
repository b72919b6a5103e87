/*
 * Moves byte arrays and files between the device and storage URLs handed out by the server. Each
 * request to the configured base URL goes through runWithHttpsClient, which AES-encrypts a small
 * JSON body, Base64-encodes it, appends the session token, posts it, then decodes and decrypts the
 * reply. Uploads first ask /upload or /uploadpub for a target URL and then PUT the bytes there
 * with putData; downloads ask /download for a URL and GET it. When a later step of an upload
 * fails, /delsfile is asked to remove keys already handed out. The AsyncTask variants run this
 * work off the main thread and report to an UploadListener from onPostExecute.
 */
package com.evdevan.xun.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welderex.wear.ProgressListener;
import com.welderex.wear.ResponseDecoder;
import com.welderex.wear.ServerConfig;
import com.huawei.hms.utils.IOUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomFileUtils {
	/**
	 * Created on the first getInstance call; the app passed on any later call is ignored.
	 */
	private static CustomFileUtils instance;
	/**
	 * Supplies the secret key, the session token and the string resources used below.
	 */
	private BralalorApp mApp;
	
	private CustomFileUtils(BralalorApp mApp) {
		this.mApp = mApp;
	}

	public static CustomFileUtils getInstance(BralalorApp app) {
		if (instance == null) {
			instance = new CustomFileUtils(app);
		}
		return instance;
	}

	/**
	 * 云平台获取URL
	 * */
	private String runWithHttpsClient(String postData,String postUrl) throws IOException{
		LogUtil.i("runWithHttpsClient postUrl="+postUrl);
		String result = "";
		ClientConnectionManager cm = null;
		try {
			// Both the connect and the read timeout are 30 seconds for every server call.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
		    HttpConnectionParams.setTcpNoDelay(httpParams, true);
		    
			// Maps http to port 80 and https to port 443 with the library's default socket
			// factories; a fresh pool is built on each call and shut down in the finally block.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			
			
			DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
			
			HttpPost httpPost = new HttpPost(postUrl);
			
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("Charset","UTF-8");
			
			// The same secret string is passed as both the AES key and the IV, for the request
			// here and for the reply below.
			String aesPrv = mApp.getNetService().secretKey;
			byte [] encryPre = AESUtil.encryptAESCBC(postData, aesPrv, aesPrv);
			String encryS = BASE64Encoder.encode(encryPre);
			
			// The body is the Base64 ciphertext with the token appended directly, with no
			// separator between them.
			StringEntity se = new StringEntity(encryS + mApp.getToken());
			httpPost.setEntity(se);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			BufferedReader bufr = new BufferedReader(new InputStreamReader(resEntity.getContent()));
			StringBuilder sbr = new StringBuilder();
			String tmpStr;
			try {
				while ((tmpStr = bufr.readLine()) != null) {
					sbr.append(tmpStr);
				}
			} finally {
				bufr.close();
			}
			
			LogUtil.i("runWithHttpsClient postUrl="+postUrl+" ,HttpResponse="+sbr.toString());
			
			String sbStr = sbr.toString();
			// The reply text is decoded by ResponseDecoder before decryption, and the plaintext
			// bytes become a String in the platform default charset.
			byte[] ds = ResponseDecoder.decode(sbStr);
			byte[] de = AESUtil.decryptAESCBC(ds, aesPrv, aesPrv);
			String pos = new String(de);
			LogUtil.i("runWithHttpsClient result="+pos);
			
			
			result = pos;
		} catch (Exception e) {
			e.printStackTrace();
			// Host and connect failures return the localized network-error string, which the async
			// uploadData compares against; any other failure returns null, so callers must handle
			// both.
			if (e instanceof UnknownHostException || e instanceof ConnectException){
				return mApp.getString(R.string.adview_net_error);
			} else {
				return null;
			}
		} finally {
			if (cm != null) {
				cm.shutdown();
			}
		}
		return result;
	}
	
	/**
	 * Encrypts the whole local file at oriPath with AESKey as key and IV, then uploads the
	 * ciphertext under the server key given as filePath.
	 */
	public boolean uploadEncryptFile(String filePath,String oriPath,String AESKey) throws IOException{
		byte[]data = AESUtil.encryptFile(oriPath, AESKey, AESKey);
		return uploadData(filePath, data);
	}

	public boolean uploadData(String key, byte[] data) throws IOException {
		JSONObject jsonObject = new JSONObject();
		// Null or empty data returns false without contacting the server.
		if (data != null && data.length > 0) {

			jsonObject.put("key", key);
			jsonObject.put("sid", mApp.getToken());
			String url = ServerConfig.getInstance().getBaseUrl() + "/upload";
			String result = runWithHttpsClient(jsonObject.toJSONString(), url);
			JSONObject out = (JSONObject) JSONValue.parse(result);
			// A code of 0 means the server granted an upload URL; the cast assumes the reply's
			// code is an integer.
			int code = (Integer) out.get("code");
			if (code == 0) {
				String uploadUrl = (String) out.get("url");
				LogUtil.i(" uploadData url : " + uploadUrl);
				// The startsWith check accepts both http and https URLs.
				if (uploadUrl != null && uploadUrl.startsWith("http")) {
					if (putData(uploadUrl, data))
						return true;
					else {
						// The PUT failed, so the key that /upload handed out is removed again
						// before reporting failure.
						JSONArray keys = new JSONArray();
						keys.add(key);
						deleteServerFiles(keys);
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the whole object into memory from the URL returned by /download; returns null when the
	 * code is not 0. Connect and read timeouts are both 10 seconds.
	 */
	public byte[] downloadUrl(String key) throws Exception {
		byte[] bytes = null;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("key", key);
		jsonObject.put("sid", mApp.getToken());
		String url = ServerConfig.getInstance().getBaseUrl() + "/download";
		String result = runWithHttpsClient(jsonObject.toJSONString(), url);
		JSONObject out = (JSONObject) JSONValue.parse(result);
		int code = (Integer) out.get("code");
		if (code == 0) {
			String url1 = (String) out.get("url");
			URL url2 = new URL(url1);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			try {
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10*1000);
				InputStream inputStream = conn.getInputStream();
				try {
					bytes = IOUtils.toByteArray(inputStream);
				} finally {
					inputStream.close();
				}
			} finally {
				conn.disconnect();
			}
		}
		return bytes;
	}

	
	/**
	 * Same steps as downloadUrl, except the connect timeout is 5 seconds.
	 */
	public byte[] downloadFile(String key) throws Exception {
		byte[] bytes = null;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("key", key);
		jsonObject.put("sid", mApp.getToken());
		String url = ServerConfig.getInstance().getBaseUrl() + "/download";
		String result = runWithHttpsClient(jsonObject.toJSONString(), url);
		JSONObject out = (JSONObject) JSONValue.parse(result);
		int code = (Integer) out.get("code");
		if (code == 0) {
			String url1 = (String) out.get("url");
			URL url2 = new URL(url1);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			try {
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(10 * 1000);
				InputStream inputStream = conn.getInputStream();
				try {
					bytes = IOUtils.toByteArray(inputStream);
				} finally {
					inputStream.close();
				}
			} finally {
				conn.disconnect();
			}
		}
		return bytes;
	}

	/**
	 * Streams the file with an HTTP PUT, ignoring progress; only status 200 counts as success and
	 * any exception yields false.
	 */
	private boolean putFile(String url, String filePath) {
		try {
			File file = new File(filePath);
			InputStreamEntity reqEntity = getInputStreamRequestEntity(new FileInputStream(file), file.length());
			ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(reqEntity, new ProgressListener() {
				
				@Override
				public void transferred(long transferedBytes) {
					
				}
			});
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpPut put = new HttpPut(url);
			put.setEntity(progressHttpEntity);
			HttpResponse res = httpClient.execute(put);
			if (res.getStatusLine().getStatusCode() == 200)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends the bytes with an HTTP PUT, logging each progress callback; only status 200 counts as
	 * success, and the client's connections are shut down in every case.
	 */
	private boolean putData(String url, byte[] data) {
		HttpClient httpClient = null;
		try {
			InputStreamEntity reqEntity = getInputStreamRequestEntity(new ByteArrayInputStream(data), data.length);
			
			ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(reqEntity, new ProgressListener() {
				
				@Override
				public void transferred(long transferedBytes) {
					LogUtil.i("HYY  putData transferedBytes=" + transferedBytes);
				}
			});
			
			httpClient = new DefaultHttpClient();
			HttpPut put = new HttpPut(url);
			put.setEntity(progressHttpEntity);
			HttpResponse res = httpClient.execute(put);
			LogUtil.i("CustomFileUtils putData response=" + res);
			if (res.getStatusLine().getStatusCode() == 200)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return false;
	}
	
	private InputStreamEntity getInputStreamRequestEntity(InputStream instream, long contentLength) {
        // The explicit length makes the entity send a fixed-length body rather than a chunked one.
        InputStream instream2 = new BufferedInputStream(instream);
        InputStreamEntity entity = new InputStreamEntity(instream2, contentLength);
        return entity;
    }
	
	/**
	 * Uploads data under key in the background; the listener gets "success upload." on success, or
	 * uploadFail with an empty string otherwise.
	 */
	public void uploadData(final byte[]data, final String key, final UploadListener uploadListener) {
		new AsyncTask<String, Boolean, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.i("HYY uploadData onPostExecute result=" + result);
				if (result != null) {
					uploadListener.uploadSuccess(result);
				} else {
					uploadListener.uploadFail("");
				}
			}

			@Override
			protected void onProgressUpdate(Boolean... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					JSONObject jsonObject = new JSONObject();
					String url = ServerConfig.getInstance().getBaseUrl() + "/upload";
					jsonObject.put("key", key);
					jsonObject.put("sid", mApp.getToken());
					String result = runWithHttpsClient(jsonObject.toJSONString(), url);
					
					if (result != null && !TextUtils.isEmpty(result)) {
						// The network-error text from runWithHttpsClient is recognized here so it
						// is not parsed as JSON.
						if (result.equals(mApp.getString(R.string.adview_net_error))) {
							// onProgressUpdate only calls super, so this flag has no visible
							// effect.
							publishProgress(true);
							return null;
						}
					}
					
					LogUtil.i("CustomFileUtils uploadData doInBackground url="+url+" out="+result);
					JSONObject out = (JSONObject) JSONValue.parse(result);
					
					int code = (Integer) out.get("code");
					String uploadUrl = "";
					if (code == 0) {
						uploadUrl = (String) out.get("url");
						String pkey = (String) out.get("pkey");
					}
					// When the code is not 0, uploadUrl stays empty and fails this check, so no
					// PUT is attempted.
					if (uploadUrl != null && uploadUrl.startsWith("http")) {
						if (putData(uploadUrl, data)) {
							return "success upload.";
						}
					}
					
					publishProgress(true);
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}
	
	public void uploadFile(final String peerId,final String groupId, String filePath, String picPath, final UploadListener uploadListener) {
		
		// Both keys share one stem built from the reversed GMT timestamp. With filePath "a/v.mp4"
		// and picPath "b/p.jpg", fileKey is stem + ".mp4" and picKey is stem + "_mp4.jpg"; with no
		// file, picKey is stem + "_xxx.jpg".
		final String key = TimeUtil.getReversedOrderTime(TimeUtil.getTimeStampGMT());
		final String fileKey;
		final String picKey;
		if (filePath != null && filePath.length() > 0) {
			String exName = filePath.substring(filePath.lastIndexOf(".") + 1);
			fileKey = key + "." + exName;
			picKey = key + "_" + exName + picPath.substring(picPath.lastIndexOf("."));
		} else {
			fileKey = null;
			picKey = key + "_xxx" + picPath.substring(picPath.lastIndexOf("."));
		}
		
		new AsyncTask<Void, Boolean, Boolean>() {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// On success the listener receives the full preview key,
					// GP/<groupId>/MSG/PREVIEW/<picKey>, not the source key.
					String keyTmp = "GP/" + groupId + "/MSG/PREVIEW/" + picKey;
					uploadListener.uploadSuccess(keyTmp);
				} else {
					uploadListener.uploadFail(mApp.getResources().getString(R.string.upload_file_fail));
				}
			}

			@Override
			protected void onProgressUpdate(Boolean... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if (filePath != null && filePath.length() > 0) {
						String filkey = "GP/" + groupId + "/MSG/SOURCE/" + fileKey;
						// The first 16 characters of peerId serve as AES key and IV, so peerId
						// needs at least 16 characters. A failed source upload stops before the
						// preview is tried.
						if (!uploadEncryptFile(filkey, filePath, peerId.substring(0, 16))) {
							return false;
						}
					}

					boolean uploadPic = false;

					String picAbsKey = "GP/" + groupId + "/MSG/PREVIEW/" + picKey;
					uploadPic = uploadEncryptFile(picAbsKey, picPath, peerId.substring(0, 16));

					// The source file was already stored, so it is deleted when the preview upload
					// fails, leaving neither file on the server.
					if (!uploadPic && filePath != null && filePath.length() > 0) {
						JSONArray keys = new JSONArray();
						keys.add("GP/" + groupId + "/MSG/SOURCE/" + fileKey);
						deleteServerFiles(keys);
					}
					return uploadPic;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

		}.execute();
	}
	
	/**
	 * Asks /delsfile to remove the given keys; the server's reply is not checked.
	 */
	private void deleteServerFiles(JSONArray keyArray) throws IOException {
		JSONObject json = new JSONObject();
		json.put("keys", keyArray);
		json.put("sid", mApp.getToken());
		String url = ServerConfig.getInstance().getBaseUrl() + "/delsfile";
		runWithHttpsClient(json.toJSONString(), url);
	}
	
	public void uploadData(final byte[] data, final String ownerId, final String subDir, final UploadListener uploadListener) {
		
		// The key has the form EP/<ownerId>/<subDir>/IMAGE/<local timestamp>.jpg, so two uploads
		// with the same timestamp share one key.
		final String fileKey = "EP/" + ownerId + "/" + subDir + "/IMAGE/" + TimeUtil.getTimeStampLocal() + ".jpg";
		
		new AsyncTask<String, Boolean, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.i("HYY uploadData onPostExecute result=" + result);
				if (result != null) {
					uploadListener.uploadSuccess(result);
				} else {
					uploadListener.uploadFail("");
				}
			}

			@Override
			protected void onProgressUpdate(Boolean... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					JSONObject jsonObject = new JSONObject();
					String url = ServerConfig.getInstance().getBaseUrl() + "/uploadpub";
					jsonObject.put("key", fileKey);
					jsonObject.put("sid", mApp.getToken());
					String result = runWithHttpsClient(jsonObject.toJSONString(), url);
					
					JSONObject out = (JSONObject) JSONValue.parse(result);
					
					int code = (Integer) out.get("code");
					String uploadUrl = "";
					String pkey = "";
					if (code == 0) {
						uploadUrl = (String) out.get("url");
						// pkey from /uploadpub is what /downloadpub later resolves to a public
						// download URL.
						pkey = (String) out.get("pkey");
					}
					if (uploadUrl != null && uploadUrl.startsWith("http")) {
						if (putData(uploadUrl, data)) {
							// On success the listener receives the URL from /downloadpub, not the
							// upload URL; a non-zero code there gives null.
							JSONObject downloadOut = (JSONObject) JSONValue.parse(getDownloadUrl(pkey));
							int downloadCode = (Integer) downloadOut.get("code");
							return downloadCode == 0 ? (String) downloadOut.get("url") : null;
						}
					}
					
					publishProgress(true);
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	/**
	 * 获取下载地址
	 * */
	private String getDownloadUrl(String pkey){
		// Returns the decrypted reply text, the network-error string, or null on failure; the
		// caller parses it as JSON.
		String result = null;
		try {
			String url = ServerConfig.getInstance().getBaseUrl() + "/downloadpub";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("key", pkey);
			jsonObject.put("sid", mApp.getToken());
			result = runWithHttpsClient(jsonObject.toJSONString(), url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Both callbacks are invoked from onPostExecute, so they run on the main thread.
	 */
	public interface UploadListener {
		public void uploadSuccess(String name);
		public void uploadFail(String name);
	}

	
}
