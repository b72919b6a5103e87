/*
 * Shows 21 class numbers in a three-column grid and returns the chosen row index to the caller as
 * the string extra "classForUpLoad". The incoming "classStr" extra is read as that same index,
 * with -1 meaning none. Highlighting is painted directly onto visible view holders: a tap moves it
 * from the old row to the new one, and a global-layout listener reapplies it to the selected row.
 * A row tap and the save button both set RESULT_OK and finish.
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

public class DeviceClassActivity extends NormalActivity implements View.OnClickListener{
    private TextView titleView;
    private ImageButton backButton;
    private Button saveButton;
    private String watchId;
    private RecyclerView classRecyclerView;
    private DeviceGradeClassAdapter classAdapter;
    private List classList = new ArrayList();
    private String classStr;
    /**
     * Row index into classList, so index 0 is the first class; -1 when the caller passed none.
     */
    private int selectedClass;
    private NetService netService;


    private void bindListeners(){
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        classAdapter.setOnItemClickListener(new DeviceGradeClassAdapter.GradeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The old holder is null when its row is off screen, so only a visible one is
                // reset to the normal background and orange text.
                if(selectedClass!=-1){
                    DeviceGradeClassAdapter.GradeClassViewHolder preSelectedVH = (DeviceGradeClassAdapter.GradeClassViewHolder) classRecyclerView.findViewHolderForAdapterPosition(selectedClass);
                    if(preSelectedVH!=null){
                        preSelectedVH.container.setBackground(DeviceClassActivity.this.getResources().getDrawable(R.drawable.bg_grade_class_item_normal));
                        preSelectedVH.label.setTextColor(Color.parseColor("#FF8846"));
                    }
                }

                selectedClass = position;
                DeviceGradeClassAdapter.GradeClassViewHolder curSelectedVH = (DeviceGradeClassAdapter.GradeClassViewHolder) classRecyclerView.findViewHolderForAdapterPosition(selectedClass);
                curSelectedVH.container.setBackground(DeviceClassActivity.this.getResources().getDrawable(R.drawable.bg_grade_class_item));
                curSelectedVH.label.setTextColor(Color.parseColor("#FFFFFF"));

                // Returns the index, not the label: tapping "03班" at index 2 sends "2".
                String newClass = selectedClass+"";
                Intent upIntent = new Intent();
                upIntent.putExtra("classForUpLoad", newClass);
                setResult(RESULT_OK, upIntent);
                finish();
            }
        });

        //第一次进入页面时，初始化已选中描边
        classRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this runs after every layout pass, including
                // scrolls that bind the selected row again.
                if(selectedClass!=-1){
                    DeviceGradeClassAdapter.GradeClassViewHolder curSelectedVH = (DeviceGradeClassAdapter.GradeClassViewHolder) classRecyclerView.findViewHolderForAdapterPosition(selectedClass);
                    if(curSelectedVH!=null){
                        curSelectedVH.container.setBackground(DeviceClassActivity.this.getResources().getDrawable(R.drawable.bg_grade_class_item));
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

        titleView.setText(getString(R.string.title_class_no));

        populateClasses();

        classRecyclerView = findViewById(R.id.rv_grade);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DeviceClassActivity.this,3);
        classRecyclerView.setLayoutManager(gridLayoutManager);
        classAdapter = new DeviceGradeClassAdapter(DeviceClassActivity.this,classList);
        classRecyclerView.setAdapter(classAdapter);
    }

    private void populateClasses(){
        // Builds 21 labels: "01班" to "09班" with a leading zero, then "10班" to "21班", so index i
        // shows class i+1.
        for(int i=1;i<10;i++){
            String classI = "0"+i+"班";
            classList.add(classI);
        }
        for(int i=10;i<22;i++){
            String classI = i+"班";
            classList.add(classI);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==backButton){
            finish();
        } else if(v==saveButton){
            // With nothing picked, this returns "-1".
            String newClass = selectedClass+"";
            Intent upIntent = new Intent();
            upIntent.putExtra("classForUpLoad", newClass);
            setResult(RESULT_OK, upIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_class);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));


        // The caller must pass extras containing "watch_id"; a null Bundle throws here, and a
        // non-numeric classStr makes parseInt throw.
        Bundle bd = getIntent().getExtras();
        watchId = bd.getString("watch_id");
        classStr = getIntent().getStringExtra("classStr");
        if (classStr == null) {
            selectedClass = -1;
        }else {
            selectedClass = Integer.parseInt(classStr);
        }
        netService = myApp.getNetService();

        initViews();
        // Runs after initViews, which creates the adapter and recycler view that the listeners
        // attach to.
        bindListeners();

        if(netService!=null) {
            // No callback is passed, so nothing on this page waits for the answer.
            netService.requestWatchState(watchId);
        }
    }
}
