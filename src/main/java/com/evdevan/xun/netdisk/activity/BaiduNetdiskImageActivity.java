/*
 * Shows a swipeable pager of netdisk images described by JSON in the launching intent, and saves
 * each image under the app's save directory when it is first shown. A page shows the saved copy if
 * it exists; otherwise it shows the thumbnail, requests the file's metadata by fs_id and streams
 * its download link to disk. When a download finishes, notifyDataSetChanged makes the pager
 * rebuild the pages whose file now exists, so they reload from disk. Each target path is checked
 * to resolve inside the save directory before a folder is made or a file written.
 */
package com.evdevan.xun.netdisk.activity;

import alex.photojar.photoView.PhotoView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.StreamUtils;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.netdisk.request.RetrofitRequest;
import com.evdevan.xun.netdisk.request.bean.FileInfo;
import com.evdevan.xun.netdisk.request.bean.FileMetas;
import com.evdevan.xun.netdisk.request.bean.FileMetasResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaiduNetdiskImageActivity extends NormalActivity {
    private ViewPager viewPager;
    private ImagePagerAdapter2 adapter;
    /**
     * Raw list of FileInfo, replaced as a whole by loadFileList and read by getCount,
     * instantiateItem and onDownload using the pager's current index.
     */
    private ArrayList fileList = new ArrayList();
    /**
     * First page to show, taken from the intent's "index" extra, or 0 if it is absent.
     */
    private int startIndex = 0;
    private File savedFile;
    private ImageButton backButton;
    private TextView titleView;
    private ImageView downloadButton;
    private String accessToken;
    /**
     * Builds one inflated page per FileInfo and tags each page view with its FileInfo, so
     * getItemPosition can later tell which file a page shows.
     */
    class ImagePagerAdapter2 extends PagerAdapter {
        private Context context;
        public ImagePagerAdapter2(Context context){
            this.context = context;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FileInfo fileInfo = (FileInfo)fileList.get(position);
            View photoView = LayoutInflater.from(context).inflate(R.layout.netdisk_image_item, null);
            PhotoView imageView = (PhotoView) photoView.findViewById(R.id.photoview);
            loadImage(fileInfo, imageView);
            photoView.setTag(fileInfo);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own view, because instantiateItem returns the view it
            // added.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // The pager calls this for each live page after notifyDataSetChanged. A page whose
            // file now exists on disk is reported gone, so it is destroyed and rebuilt, and
            // loadImage then picks the saved file. Pages still lacking a file stay as they are.
            FileInfo fileInfo = (FileInfo) ((View) object).getTag();
            if (fileInfo != null && new File(getMyApp().getSaveDir(), fileInfo.getPath()).exists()) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }
    }

    private void downloadImage(final FileMetas metas){
        // Writes to the same relative path under the save directory that loadImage checks for.
        RetrofitRequest.downloadFile(metas.getDlink(), accessToken, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = (ResponseBody) response.body();
                File file = null;
                BufferedSink sink = null;
                try {
                    file = new File(BralalorApp.getSaveDir(), metas.getPath());
                    // Rejects a path that resolves outside the save directory; the finally block
                    // still closes the body.
                    if (!isInSaveDir(new File(BralalorApp.getSaveDir(), ""), file)) {
                        return;
                    }
                    sink = Okio.buffer(Okio.sink(file));
                    Buffer sinkBuffer = sink.buffer();
                    Source source = body.source();
                    long bytesRead;
                    // Reads at most 200 KB per pass into the sink's own buffer, and emit() pushes
                    // those bytes on to the file; read returns -1 at end of stream.
                    while((bytesRead = source.read(sinkBuffer, 200 * 1024)) != -1){
                        sink.emit();
                    }
                    source.close();
                    sink.close();
                    // The file is complete: a failure after this point must not delete it.
                    sink = null;
                    // Makes getItemPosition rebuild the pages whose file now exists.
                    adapter.notifyDataSetChanged();
                } catch (Exception e){
                    e.printStackTrace();
                    // A non-null sink means writing stopped partway, so the partial file is
                    // removed; file is already set because the sink is only created after it.
                    if (sink != null) {
                        StreamUtils.closeQuietly(sink);
                        file.delete();
                    }
                } finally {
                    if (sink != null) {
                        StreamUtils.closeQuietly(sink);
                    }
                    if (body != null) {
                        body.close();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    private void fetchFileMetas(FileInfo fileInfo){
        JSONArray array = new JSONArray();
        // The request takes a JSON array of ids, here a single one such as [123]; only the first
        // entry returned is used.
        array.put(fileInfo.getFs_id());
        RetrofitRequest.getFileMetas(accessToken, array.toString(), 1, 1, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                FileMetasResponse localResponse = (FileMetasResponse) response.body();
                // A null body or an empty list leaves the page on its thumbnail with no download.
                if (localResponse == null || localResponse.getList() == null || localResponse.getList().isEmpty()) {
                    return;
                }
                ArrayList<FileMetas> tempList = localResponse.getList();
                downloadImage(tempList.get(0));
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    private void loadFileList() {
        titleView.setText(R.string.netdisk_photo);
        String fileListStr = getIntent().getStringExtra("file_list");
        Gson gson = new Gson();
        // Gson turns the JSON array into a list of FileInfo, and the list's order sets the page
        // order.
        fileList = gson.fromJson(fileListStr, new TypeToken<List<FileInfo>>(){}.getType());
    }

    private void setupViewPager() {
        adapter = new ImagePagerAdapter2(this);
        viewPager.setAdapter(adapter);
        // Set after the adapter, so the index is applied to the loaded list.
        viewPager.setCurrentItem(startIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 when a page is at rest, so with 5 files the toasts appear
                // when settled on position 0 or position 4.
                if (position == 0 && positionOffset == 0) {
                    ToastUtil2.show(getApplicationContext(), getString(R.string.first_page));
                } else if (position == fileList.size() - 1 && positionOffset == 0) {
                    ToastUtil2.show(getApplicationContext(), getString(R.string.last_page));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        downloadButton = (ImageView)findViewById(R.id.iv_download);
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduNetdiskImageActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void loadImage(FileInfo fileInfo, PhotoView imageView){
        String path = fileInfo.getPath();
        // This is overwritten for every page the pager instantiates, so onDownload sets it again
        // for the page on screen.
        savedFile = new File(getMyApp().getSaveDir(), path);
        // Only a path inside the save directory gets its parent folders made or a download
        // started; a path outside it only ever shows the thumbnail.
        boolean inSaveDir = isInSaveDir(new File(getMyApp().getSaveDir(), ""), savedFile);
        if (inSaveDir) {
            // The parent is the text before the last '/', so "/pics/a.jpg" gives "/pics". It is
            // created under the save directory so the later download can open the file.
            File file = new File(getMyApp().getSaveDir(), path.substring(0, path.lastIndexOf("/")));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        if (inSaveDir && savedFile.exists()) {
            Glide.with(this).load(savedFile).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.netdisk_not_download).into(imageView);
        } else {
            Glide.with(this).load(fileInfo.getThumbs().getUrl3()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.netdisk_not_download).into(imageView);
            if (inSaveDir) {
                fetchFileMetas(fileInfo);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links. With the save directory at /s,
     * "../x" becomes /x and fails. A separator is appended so that a sibling such as /s2/a does
     * not pass a plain prefix test on /s. An IOException counts as outside.
     */
    private static boolean isInSaveDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dirPath) || filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_netdisk_image);
        accessToken = getIntent().getStringExtra("accessToken");
        startIndex = getIntent().getIntExtra("index", 0);
        // initViews must run first because loadFileList writes to the title view, and the list
        // must be loaded before the adapter reads its size.
        initViews();
        loadFileList();
        setupViewPager();
    }

    /**
     * Starts no download. It only reports where the current page's image is saved, and shows
     * nothing while that file is absent.
     */
    public void onDownload(View view){
        FileInfo current = (FileInfo) fileList.get(viewPager.getCurrentItem());
        savedFile = new File(getMyApp().getSaveDir(), current.getPath());
        if (savedFile.exists()) {
            ToastUtil2.show(this, getString(R.string.file_saved_at_address, getString(R.string.netdisk_photo), savedFile.getPath()));
        }
    }
}
