/*
 * Shows a map image for each geofence area row. convert first tries a local cached file decrypted
 * with AESUtil, then always downloads the image on an AsyncTask and applies the result on the main
 * thread. The remote path is stored as the ImageView's tag, which lets a late result be dropped
 * when the recycled view now belongs to another item.
 */
package com.evdevan.xun.securityarea.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welderex.wear.SuccessCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.CustomFileUtils;

import java.io.FileInputStream;
import java.util.List;

public class AreaMapAdapter extends BaseQuickAdapter<EfencesAreaBean, BaseViewHolder> {
    Context context;
    BralalorApp app;
    String deviceDir;
    private SuccessCallback listener;

    public AreaMapAdapter(List<EfencesAreaBean> data, Context context, String deviceDir, BralalorApp app) {
        super(R.layout.adapter_item_map_pic_area, data);
        this.deviceDir = deviceDir;
        this.context = context;
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder helper, EfencesAreaBean itemBean) {
        final ImageView iv = helper.getView(R.id.iv_map);
        // The view stays hidden until a cached image or onPostExecute makes it visible, whether
        // the download succeeds or fails.
        iv.setVisibility(View.GONE);
        boolean cached = false;
        // show the locally cached, encrypted map image first
        String urlPath = BralalorApp.getIconCacheDir() + "/" + deviceDir + itemBean.getEfid() + ".jpg";
        try {
            FileInputStream istream = new FileInputStream(urlPath);
            // For a local file available() covers the whole file, so one read fills the buffer. A
            // missing file throws into the catch and cached stays false.
            byte[] getData = new byte[istream.available()];
            istream.read(getData);
            istream.close();
            byte[] encodeBytes = AESUtil.getInstance().decrypt(getData);
            Bitmap bmp = BitmapFactory.decodeByteArray(encodeBytes, 0, encodeBytes.length);
            iv.setImageBitmap(bmp);
            // A null bitmap means the decrypted bytes were not a decodable image, so the view
            // stays hidden.
            if (bmp != null) {
                cached = true;
                iv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This final copy lets the AsyncTask tell whether a cached image is already shown.
        final boolean hasCache = cached;
        if (helper.getLayoutPosition() != mData.size()) {

        }
        final String imageUrl = "EP/" + deviceDir + "/EFENCE/" + itemBean.getEfid() + ".jpg";
        iv.setTag(R.id.iv_map, imageUrl);
        new AsyncTask<byte[], Void, byte[]>() {
            @Override
            protected byte[] doInBackground(byte[]... params) {
                try {
                    CustomFileUtils util = CustomFileUtils.getInstance(app);
                    byte[] data = util.downloadUrl(imageUrl);
                    return data;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // context is cast to Activity, so the adapter must be built with one. The tag
                // comparison drops a result whose view was rebound to another item in the
                // meantime.
                if (!CommonUtil.isDestroy((Activity) context) && imageUrl.equals(iv.getTag(R.id.iv_map))) {
                    if (result == null) {
                        // A failed download keeps the cached image, and the default drawable
                        // appears only when there is none.
                        if (!hasCache) {
                            iv.setImageResource(R.drawable.security_default);
                        }
                    } else {
                        // Downloaded bytes are decoded as they are, without the AES step used for
                        // the cached file.
                        Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
                        iv.setImageBitmap(bmp);
                    }
                    iv.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    public void setListener(SuccessCallback listener) {
        this.listener = listener;
    }
}
