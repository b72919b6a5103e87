/*
 * Lists the focused watch's danger or safe areas, chosen by the "type" extra, and opens
 * MapDrawAreaActivity to add or edit one. onCreate reads the type and finishes if it is absent,
 * then builds the adapter with a header and fills in type-specific texts. Each onResume shows a
 * loading dialog and queries the cloud for the watch's fences. The callback keeps only fences
 * whose etype matches the type, refreshes the adapter and re-enables the add button.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.SuccessCallback;
import com.welderex.wear.CloudRequestManager;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.adapter.AreaMapAdapter;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class DangerAreaActivity extends NormalActivity implements View.OnClickListener, HistoryTraceDialog.ConfirmListener {

    private TextView tipTitleView, tipVisibleView;
    private ImageView headIcon, tipVisibleIcon;
    private TextView titleView, setAreaTipsView;
    private TextView titleVisibleView;

    private CardView tipCard;
    private TextView tipView, tipsView;

    private RecyclerView recyclerView;
    private AreaMapAdapter areaAdapter;

    private Button saveButton;
    private ImageButton backButton;

    /**
     * Taken from the current user's focused watch; its eid keys both the fence query and the
     * adapter.
     */
    private WatchData watchData;

    private String drawType;//用于传递 MapDrawAreaActivity类的参数

    private String areaType;//电子围栏 危险区域 安全区域

    /**
     * Handed to the adapter's constructor and refilled by the query callback with only fences
     * whose etype equals areaType; its size drives the ten-area limit.
     */
    private List areaList = new ArrayList<>();

    /**
     * Recreated on each resume and dismissed either by the query callback or by the adapter's
     * success callback.
     */
    private HistoryTraceDialog loadingDialog;

    private BralalorApp app;

    /**
     * Required by HistoryTraceDialog.ConfirmListener; confirming the loading dialog does nothing
     * here.
     */
    @Override
    public void onConfirm2() {

    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            finish();
        } else if (v == saveButton) {

            // The limit counts only the current type, since areaList holds one type; with ten
            // danger areas, for example, the add screen is not opened. For a type other than
            // danger or safe, the return still happens but no toast is shown.
            if (areaList.size() >= 10) {
                if (areaType.equals("danger")) {
                    Toast.makeText(this, "危险区域数量达到上限", Toast.LENGTH_SHORT).show();
                } else if (areaType.equals("safe")) {
                    Toast.makeText(this, "安全区域数量达到上限", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            Intent intent = new Intent(this, MapDrawAreaActivity.class);
            // Add-type values tell the draw screen to create a new area; for any other type,
            // drawType keeps its previous value, which starts as null.
            if (areaType.equals("danger")) {
                drawType = "dangerAdd";
            } else if (areaType.equals("safe")) {
                drawType = "safeAdd";
            }
            intent.putExtra("drawType", drawType);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        app = (BralalorApp) getApplication();

        setContentView(R.layout.activity_danger_area);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));

        areaType = getIntent().getStringExtra("type");

        // This check must come before initViews, initData and loadAreas, because all of them
        // dereference areaType.
        if (areaType == null) {
            finish();
            return;
        }

        watchData = getMyApp().getCurUser().getFocusWatch();

        initViews();

        initData();

        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so areas saved in MapDrawAreaActivity show up on return. Each
        // resume also replaces any dialog still showing with a new one, which the response dismisses.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadAreas();

        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);

        loadingDialog.setContent(1, getString(R.string.steps_share_readying_data));

        loadingDialog.show();
    }

    private void loadAreas() {

        // Without a net service nothing is requested, so the dialog and the disabled add button
        // stay as they are.
        if (getMyApp().getNetService() != null) {
            CloudRequestManager.getInstance(app).queryEfences(watchData.getEid(), new CloudCallback() {

                @Override
                public void doCallBack(JSONObject head, JSONObject body) {

                    // A missing PL leaves areaList and the views unchanged, but the button is
                    // still enabled and the dialog dismissed below.
                    JSONObject PL = (JSONObject) body.get("PL");

                    if (PL != null) {

                        // Clearing before refilling keeps repeated resumes from duplicating rows.
                        areaList.clear();

                        // efences is turned back into JSON text so Gson can parse it; if the key
                        // is absent the text is "null", Gson yields null, and the null check below
                        // skips the loop.
                        String efences = String.valueOf(PL.get("efences"));

                        Type effenceType = new TypeToken<ArrayList<EfencesAreaBean>>() {
                        }.getType();
                        List<EfencesAreaBean> areaBeans = new Gson().fromJson(efences, effenceType);

                        if (areaBeans != null && areaBeans.size() > 0) {
                            for (int i = 0; i < areaBeans.size(); i++) {
                                // Filters by type; with areaType "safe", for example, a fence
                                // whose etype is "danger" is skipped.
                                if (areaBeans.get(i).getEtype().equals(areaType)) {
                                    areaList.add(areaBeans.get(i));
                                }
                            }
                        }

                        // tipsView is visible in both cases; the tip card shows only when this
                        // type has no areas.
                        if (areaList != null && areaList.size() > 0) {

                            tipsView.setVisibility(View.VISIBLE);
                            tipCard.setVisibility(View.GONE);

                            areaAdapter.replaceData(areaList);
                        } else {

                            tipsView.setVisibility(View.VISIBLE);
                            tipCard.setVisibility(View.VISIBLE);

                            areaAdapter.notifyDataSetChanged();
                        }
                    }

                    // initViews disables the button, so adding is possible only after a response
                    // has loaded the current count.
                    saveButton.setClickable(true);

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Editing passes the bare type ("danger" or "safe") as drawType together with the clicked
        // bean, unlike the add values set in onClick.
        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DangerAreaActivity.this, MapDrawAreaActivity.class);
                intent.putExtra("drawType", areaType);
                intent.putExtra("efenceData", (Serializable) areaList.get(position));
                startActivity(intent);
            }
        });
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        saveButton = (Button) findViewById(R.id.btn_save);
        recyclerView = (RecyclerView) findViewById(R.id.rv_area);

        areaAdapter = new AreaMapAdapter(areaList, this, watchData.getEid(), app);

        // The adapter reports a completed operation here; success only closes the loading dialog,
        // and failure is ignored.
        areaAdapter.setListener(new SuccessCallback() {
            @Override
            public void onSuccess(String response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFail() {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(areaAdapter);

        // The header is inflated against the list's parent for layout parameters and then attached
        // to the adapter; every tip view below lives in it.
        View headerView = getLayoutInflater().inflate(R.layout.adapter_danger_area_head, (ViewGroup) recyclerView.getParent(), false);

        headIcon = (ImageView) headerView.findViewById(R.id.iv_tip);
        tipTitleView = (TextView) headerView.findViewById(R.id.tv_tip_title);
        tipView = (TextView) headerView.findViewById(R.id.tv_tip);
        tipsView = (TextView) headerView.findViewById(R.id.tv_tips);
        setAreaTipsView = (TextView) headerView.findViewById(R.id.set_area_tips);
        tipCard = (CardView) headerView.findViewById(R.id.cv_tip);

        tipVisibleIcon = (ImageView) headerView.findViewById(R.id.iv_tip_visible);
        titleVisibleView = (TextView) headerView.findViewById(R.id.tv_title_visible);
        tipVisibleView = (TextView) headerView.findViewById(R.id.tv_tip_visible);

        areaAdapter.addHeaderView(headerView);

        saveButton.setClickable(false);
    }

    /**
     * Only the danger branch hides setAreaTipsView and writes tipsView; for safe, both keep their
     * layout defaults, and an unknown type sets no texts.
     */
    private void initData() {
        if (areaType.equals("danger")) {
            titleView.setText(R.string.danger_area_warning);
            headIcon.setImageResource(R.drawable.danger_area);
            tipTitleView.setText(R.string.danger_area);
            tipView.setText(R.string.danger_area_content);
            saveButton.setText(R.string.add_danger_area);
            tipVisibleIcon.setImageResource(R.drawable.icon_danger_visible);
            titleVisibleView.setText(R.string.danger_area_warning);
            tipVisibleView.setText(R.string.danger_area_warning1);
            setAreaTipsView.setVisibility(View.GONE);

            String area = getResources().getString(R.string.danger_area_content);
            String tip = getResources().getString(R.string.danger_area_tips);
            // tipsView shows the area description and the tips text on two lines.
            tipsView.setText(area + "\n" + tip);

        } else if (areaType.equals("safe")) {
            titleView.setText(R.string.safe_area_guard);
            headIcon.setImageResource(R.drawable.safe_area);
            tipTitleView.setText(R.string.guard_efence);
            tipView.setText(R.string.set_safe_area_tips);
            saveButton.setText(R.string.add_safe_area);
            tipVisibleIcon.setImageResource(R.drawable.icon_safe_visible);
            titleVisibleView.setText(R.string.safe_area_0);
            tipVisibleView.setText(R.string.safe_area_1);
        }
    }
}
