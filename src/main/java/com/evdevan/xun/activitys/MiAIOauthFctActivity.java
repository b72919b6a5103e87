/*
 * Detail screen for one voice function: shows its prompt, description and example question/answer
 * pairs, and lets the user switch it on or off. It reads the MiAIFctBean and xiaomiId from the
 * launching Intent and builds the example list from the bean's examinfo array. A tap on the switch
 * sends the opposite state to the server. Only after the server accepts does it store the new
 * state in the bean, post the bean on EventBus so the list screen can update its row, and redraw
 * the switch.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.EventBus;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MiAIFctBean;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.MiAIOauthUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class MiAIOauthFctActivity extends NormalActivity {

    private TextView titleText; // 标题
    private ImageButton backButton; // 返回按钮
    private TextView nameText; // 名字
    private TextView descText; // 描述
    private TextView aqText; // 提问例子
    private RecyclerView aqList; // 问题例子
    private ImageButton onoffButton; // 功能开关

    private NetService netService;  // 网络接口

    private String xiaomiId; // 小米授权标识

    /**
     * Deserialized from the launching Intent; when the extra is absent the name, description and
     * examples are left unfilled.
     */
    private MiAIFctBean bean;

    private AqAdapter aqAdapter;
    private List aqItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miai_oauth_fct);
        initView();
        initData();
        setClickListeners();
    }

    /**
     * 初始化view
     */
    private void initView() {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);
        nameText = findViewById(R.id.tv_function_name);
        onoffButton = findViewById(R.id.btn_function_onoff);
        descText = findViewById(R.id.tv_function_desc);
        aqText = findViewById(R.id.tv_function_aq);
        aqList = findViewById(R.id.recycler_function_aqlist);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        netService = myApp.getNetService();
        bean = (MiAIFctBean) getIntent().getSerializableExtra("MiAIFctBean");
        xiaomiId = getIntent().getStringExtra("xiaomiId");

        aqItems = new ArrayList();
        aqAdapter =  new AqAdapter();
        aqList.setAdapter(aqAdapter);
        aqList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        if (bean != null) {
            titleText.setText(bean.prompt);
            nameText.setText(bean.prompt);
            onoffButton.setBackgroundResource(bean.onoff == 1 ?R.drawable.switch_on : R.drawable.switch_off);
            descText.setText(getString(R.string.miai_function_introduction) + bean.descinfo);
            aqText.setText(bean.prompt  + getString(R.string.miai_function_cansay));

            // Each examinfo element must be a JSON object; AqItem.fromJson reads its q and a keys
            // with direct String casts.
            for (int i = 0;i < bean.examinfo.size();i ++) {
                JSONObject jo = (JSONObject) bean.examinfo.get(i);
                aqItems.add(AqItem.fromJson(jo));
            }
            aqAdapter.notifyDataSetChanged();
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiAIOauthFctActivity.this.finish();
            }
        });

        onoffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request asks for the opposite of the bean's current state; any onoff other
                // than 1 counts as off, so it is switched on.
                if (bean.onoff == 1) {
                    updateOnOff(0);
                }else {
                    updateOnOff(1);
                }
            }
        });
    }

    private void updateOnOff(int onoff) {
        // The bean keeps its old value until the server replies, so a failed request leaves both
        // the bean and the switch drawing unchanged.
        MiAIOauthUtils.setMiAIFlist(myApp.getCurUser(),xiaomiId, bean,onoff,netService.client, myApp.getToken(), new MiAIOauthUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                bean.onoff = onoff;
                MiAIOauthFctActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posting from the UI thread reaches MiAIOauthActivity.onEvent on the main
                        // thread, which copies onoff into the row that was tapped to open this
                        // screen.
                        EventBus.getDefault().post(bean);
                        onoffButton.setBackgroundResource(bean.onoff == 1 ?R.drawable.switch_on : R.drawable.switch_off);
                    }
                });
            }

            @Override
            public void onFail(String result) {
                ToastUtil2.showToast(MiAIOauthFctActivity.this, getString(R.string.failed));
            }
        });
    }

    class AqAdapter  extends RecyclerView.Adapter {

        @Override
        public AqViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MiAIOauthFctActivity.this).inflate(R.layout.item_miai_fct_aq,viewGroup,false);
            return   new AqViewHolder(view);
        }

        public void bindItem(AqViewHolder holder, int i) {
            // Uses the holder's adapter position, which matches i when the whole list is refreshed
            // with notifyDataSetChanged.
            AqItem aqItem = (AqItem) aqItems.get(holder.getAdapterPosition());
            holder.questionView.setText("Q：" + aqItem.question);
            holder.answerView.setText("A：" + aqItem.answer);

        }

        @Override
        public int getItemCount() {
            return aqItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder
                , int i) {
            bindItem((AqViewHolder) recyclerViewHolder,i);
        }
    }

    static class AqViewHolder extends  RecyclerView.ViewHolder {

        View itemLayout;
        TextView  questionView;
        TextView answerView;

        public  AqViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            questionView = itemView.findViewById(R.id.tv_fct_question);
            answerView = itemView.findViewById(R.id.tv_fct_answer);
        }
    }


    /**
     * One example pair; fromJson leaves a field null when its key is missing, and the adapter then
     * shows the label followed by the text null.
     */
    static class AqItem  {
        String question;
        String answer;

        static AqItem fromJson(JSONObject jsonObject) {
            AqItem item = new AqItem();
            item.question = (String) jsonObject.get("q");
            item.answer = (String) jsonObject.get("a");
            return  item;
        }
    }

}
