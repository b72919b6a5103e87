/*
 * Presents twelve school grades in a three-column grid and hands the picked row index back as the
 * string extra "gradeForUpLoad". The optional "gradeStr" extra carries the current index, with -1
 * standing for none. Selection styling is painted straight onto visible view holders: each tap
 * moves it, and a layout listener restores it. Tapping a row or pressing save sets RESULT_OK and
 * closes the page.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.adapter.DeviceGradeClassAdapter;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceGradeActivity extends NormalActivity implements View.OnClickListener{
    private TextView titleView;
    private ImageButton backButton;
    private Button saveButton;
    private String watchId;
    private RecyclerView gradeRecyclerView;
    private DeviceGradeClassAdapter gradeAdapter;
    private List gradeList = new ArrayList();
    private String gradeStr;
    /**
     * Index into gradeList, or -1 when no grade was passed in.
     */
    private int selectedGrade;
    private NetService netService;


    private void bindListeners(){
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        gradeAdapter.setOnItemClickListener(new DeviceGradeClassAdapter.GradeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // findViewHolderForAdapterPosition gives null for a row that is not on screen, so
                // only a visible previous row gets the normal background and orange text back.
                if(selectedGrade!=-1){
                    DeviceGradeClassAdapter.GradeClassViewHolder preSelectedVH = (DeviceGradeClassAdapter.GradeClassViewHolder) gradeRecyclerView.findViewHolderForAdapterPosition(selectedGrade);
                    if(preSelectedVH!=null){
                        preSelectedVH.container.setBackground(DeviceGradeActivity.this.getResources().getDrawable(R.drawable.bg_grade_class_item_normal));
                        preSelectedVH.label.setTextColor(Color.parseColor("#FF8846"));
                    }
                }

                selectedGrade = position;
                DeviceGradeClassAdapter.GradeClassViewHolder curSelectedVH = (DeviceGradeClassAdapter.GradeClassViewHolder) gradeRecyclerView.findViewHolderForAdapterPosition(selectedGrade);
                curSelectedVH.container.setBackground(DeviceGradeActivity.this.getResources().getDrawable(R.drawable.bg_grade_class_item));
                curSelectedVH.label.setTextColor(Color.parseColor("#FFFFFF"));

                // The index goes back as text: picking "高一" at index 9 sends "9".
                String newGrade = selectedGrade+"";
                Intent upIntent = new Intent();
                upIntent.putExtra("gradeForUpLoad", newGrade);
                setResult(RESULT_OK, upIntent);
                finish();
            }
        });

        //第一次进入页面时，初始化已选中描边
        gradeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Because the listener stays registered, this repeats on every layout, which
                // restores the white-on-filled style when the selected row is rebound after
                // scrolling.
                if(selectedGrade!=-1){
                    DeviceGradeClassAdapter.GradeClassViewHolder curSelectedVH = (DeviceGradeClassAdapter.GradeClassViewHolder) gradeRecyclerView.findViewHolderForAdapterPosition(selectedGrade);
                    if(curSelectedVH!=null){
                        curSelectedVH.container.setBackground(DeviceGradeActivity.this.getResources().getDrawable(R.drawable.bg_grade_class_item));
                        curSelectedVH.label.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
            }
        });
    }

    private void initViews(){
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);
        saveButton = findViewById(R.id.btn_save);

        titleView.setText("选择年级");

        populateGrades();

        gradeRecyclerView = findViewById(R.id.rv_grade);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DeviceGradeActivity.this,3);
        gradeRecyclerView.setLayoutManager(gridLayoutManager);
        gradeAdapter = new DeviceGradeClassAdapter(DeviceGradeActivity.this,gradeList);
        gradeRecyclerView.setAdapter(gradeAdapter);
    }

    /**
     * Order defines the index: 0 to 8 are grades one to nine, and 9 to 11 are the three
     * senior-high years.
     */
    private void populateGrades(){
        gradeList.add("一年级");
        gradeList.add("二年级");
        gradeList.add("三年级");
        gradeList.add("四年级");
        gradeList.add("五年级");
        gradeList.add("六年级");
        gradeList.add("七年级");
        gradeList.add("八年级");
        gradeList.add("九年级");
        gradeList.add("高一");
        gradeList.add("高二");
        gradeList.add("高三");
    }

    @Override
    public void onClick(View v) {
        if(v==backButton){
            finish();
        } else if(v==saveButton){
            // Sends "-1" when no grade has been chosen.
            String newGrade = selectedGrade+"";
            Intent upIntent = new Intent();
            upIntent.putExtra("gradeForUpLoad", newGrade);
            setResult(RESULT_OK, upIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_grade);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));


        // Extras holding "watch_id" are required, since a null Bundle throws; gradeStr must be
        // numeric when present, or parseInt throws.
        Bundle bd = getIntent().getExtras();
        watchId = bd.getString("watch_id");
        gradeStr = getIntent().getStringExtra("gradeStr");
        if (gradeStr == null) {
            selectedGrade = -1;
        }else {
            selectedGrade = Integer.parseInt(gradeStr);
        }
        netService = myApp.getNetService();

        initViews();
        // Needs the adapter and recycler view created by initViews.
        bindListeners();

        if(netService!=null) {
            // Fire-and-forget; no reply is handled on this page.
            netService.requestWatchState(watchId);
        }
    }

}
