/*
 * Lists voice changer entries for video calls and passes the tapped entry to AudioUtil.setChanger.
 * onCreate runs initView, initData and setListeners in that order. initData fills the views that
 * initView found, and setListeners needs both the list view and the changers list that initData
 * creates.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.welderex.wear.AudioUtil;

import java.util.ArrayList;

public class VideoCallChangerActivity extends NormalActivity{

    private TextView titleView;
    private View backButton;
    private ListView changerList;
    /**
     * One list shared by the adapter and the item click listener.
     */
    private ArrayList changers;

    private void initView(){

        titleView = (TextView)findViewById(R.id.tv_title);
        backButton = findViewById(com.bralalor.client.R.id.iv_title_back);
        changerList = (ListView)findViewById(com.bralalor.client.R.id.changer_list);

    }

    private void initData(){

        titleView.setText("视频通话音效设置");

        changers = new ArrayList();

        // The adapter is given the changers list itself, so a clicked position indexes the same
        // list the rows were drawn from.
        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,changers);
        changerList.setAdapter(adapter);

    }

    private void setListeners(){

        changerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is within the list's range because the adapter only shows rows for
                // existing entries.
                Object object = changers.get(position);

                AudioUtil.setChanger(object);
                new StringBuilder().append("您已经设置音效为：");
                throw null;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_videocall_changer);

        initView();
        initData();
        setListeners();

    }
}
