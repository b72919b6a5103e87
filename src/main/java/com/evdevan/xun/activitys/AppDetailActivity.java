/*
 * Shows one app's details. It reads app_id, status and position from the launching intent and sets
 * the download button from status. It then asks AppStoreUtils.getAppDetail for the details; a
 * successful result is parsed into a WatchAppBean.AppDetail, and on the UI thread it fills the
 * text views and replaces pageUrls so the horizontal IconAdapter loads each image URL with Glide.
 * The download button finishes the screen with RESULT_OK and the position, but only for an admin
 * of the current user's focus watch; anyone else gets a toast and stays.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AppDetailActivity extends NormalActivity {
    // header
    private ImageButton backButton;
    private TextView titleText;


    private RecyclerView iconList;
    private LinearLayoutManager layoutManager;
    private IconAdapter iconAdapter;

    private TextView nameView;
    private TextView descriptionView;
    private TextView featuresTitleView;
    private TextView functionsView;
    private TextView othersTitleView;
    private TextView othersView;

    private Button downloadButton;

    // data
    private String appId;
    private int status;
    private int position;
    private NetService netService;
    /**
     * Starts as an empty array rather than null, so getItemCount returns 0 and the icon list draws
     * nothing until a detail arrives.
     */
    private String[] pageUrls = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        // Order matters: initView finds the views that initData and updateDownloadButton use, and
        // updateDownloadButton also needs the status that initData reads.
        initView();
        initData();
        updateDownloadButton();
        setClickListeners();
        loadAppDetail();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title);
        iconList = findViewById(R.id.recyclerview_icon_list);
        nameView = findViewById(R.id.tv_app_name);
        descriptionView = findViewById(R.id.tv_app_detail);
        featuresTitleView = findViewById(R.id.tv_app_features_title);
        functionsView = findViewById(R.id.tv_app_functions);
        othersTitleView = findViewById(R.id.tv_app_others_title);
        othersView = findViewById(R.id.tv_app_others);
        downloadButton = findViewById(R.id.btn_download_app);

        // header ui
        titleText.setText(R.string.app_detail);

        // Lets the functions text scroll inside its own view instead of growing the layout.
        functionsView.setMovementMethod( ScrollingMovementMethod.getInstance() ) ;
    }

    private void initData() {
        appId = getIntent().getStringExtra("app_id");
        // With no "status" extra this is 0, which hides the download button in
        // updateDownloadButton.
        status = getIntent().getIntExtra("status", 0);
        position = getIntent().getIntExtra("position", 0);

        netService = myApp.getNetService();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconList.setLayoutManager(layoutManager);
        iconAdapter = new IconAdapter(this);
        iconList.setAdapter(iconAdapter);
        // pageUrls is still empty here, so this draws no items; real icons appear only after
        // showDetail.
        iconAdapter.notifyDataSetChanged();
    }

    private void showDetail(WatchAppBean.AppDetail detail) {
        nameView.setText(detail.name);
        descriptionView.setText(detail.description);

        featuresTitleView.setVisibility(View.VISIBLE);
        functionsView.setText(detail.function);

        othersTitleView.setVisibility(View.VISIBLE);
        othersView.setText(getString(R.string.app_store_version, detail.version));
        // The adapter reads pageUrls at bind time, so the array is swapped first and
        // notifyDataSetChanged follows to rebind against it.
        pageUrls = detail.page;
        iconAdapter.notifyDataSetChanged();
    }

    private void updateDownloadButton() {
        // Mapping: 1 shows the install-wait label, 2 the update-wait label, 0 and 3 hide the
        // button, 4 shows the update label, and any other value (for example 5 or -1) shows the
        // install label. The click handler does the same thing whatever the label.
        switch (status) {
            case 1:
                downloadButton.setText(getString(R.string.app_install_wait));
                downloadButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                downloadButton.setText(getString(R.string.app_update_wait));
                downloadButton.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 3:
                downloadButton.setVisibility(View.GONE);
                break;
            case 4:
                downloadButton.setText(getString(R.string.text_update));
                downloadButton.setVisibility(View.VISIBLE);
                break;
            default:
                downloadButton.setText(getString(R.string.install));
                downloadButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDetailActivity.this.finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin check uses the focus watch at click time, not a value cached in
                // initData.
                if (!myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())) {
                    ToastUtil2.showToast(AppDetailActivity.this, getString(R.string.need_admin_auth));
                    return;
                }
                Intent intent = new Intent();
                // Only the position goes back; the action to take is left to whoever started this
                // screen.
                intent.putExtra("position", position);
                AppDetailActivity.this.setResult(RESULT_OK, intent);
                AppDetailActivity.this.finish();
            }
        });
    }

    private void loadAppDetail() {
        AppStoreUtils.getInstance(this).getAppDetail(
                myApp.getCurUser().getFocusWatch(),
                appId,
                netService.aesKey,
                myApp.getToken(),
                new AppStoreUtils.OperationCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Parsing happens on the callback's thread; only the view updates are
                        // posted with runOnUiThread. The cast expects the result to be a JSON
                        // object.
                        final WatchAppBean.AppDetail detail = WatchAppBean.toAppDeatilBean((JSONObject) JSONValue.parse(result));
                        AppDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDetail(detail);
                            }

                        });
                    }

                    @Override
                    public void onFail(String error) {

                    }
                }
        );

    }

    /**
     * Inner class, so it reads the activity's current pageUrls on every count and bind. It is
     * declared with the raw Adapter type, which is why onBindViewHolder casts its holder.
     */
    class IconAdapter extends RecyclerView.Adapter {
        Context context;

        IconAdapter(Context context) {
            this.context = context;
        }

        public void bindIcon(IconHolder viewHolder, int position) {
            // The index always falls within 0..pageUrls.length-1 because getItemCount returns that
            // length.
            String url = pageUrls[ position];
            Glide.with(context)
                    .load(url)
                    .into(viewHolder.iconView);
        }

        @Override
        public IconHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View root = View.inflate(context, R.layout.item_watch_icon, null);
            return new IconHolder(root);
        }

        @Override
        public int getItemCount() {
            return pageUrls.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindIcon((IconHolder)viewHolder, i);
        }
    }

    /**
     * Holds the ImageView found once at creation, so binding only needs to hand a new URL to
     * Glide.
     */
    class IconHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        IconHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(R.id.iv_app_icon);
        }
    }
}
