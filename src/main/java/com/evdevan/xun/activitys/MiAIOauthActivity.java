/*
 * Screen that links a Xiaomi account to the current user's AI voice feature and lists the voice
 * functions that account exposes. On create it shows the function list cached in preferences under
 * the user's eid, if there is one. It then fetches a fresh list from the server, caches it and
 * parses it again. Both paths go through parseFctList, which swaps the shared fcts list and calls
 * updateUi on the UI thread. Binding runs a third-party account picker and then a server bind
 * call; unbinding asks for confirmation, clears the cache and closes the screen. On/off changes
 * made on the detail screen come back as EventBus events and are written into the row last tapped.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.BindListener;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.EventBus;
import com.welderex.wear.Subscribe;
import com.welderex.wear.ThirdBindLauncher;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MiAIFctBean;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MiAIOauthUtils;
import com.evdevan.xun.views.MiCustomSettingView;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.greenrobot.eventbus.ThreadMode;

public class MiAIOauthActivity extends NormalActivity {

    private TextView titleText; // 标题
    private ImageButton backButton; // 返回按钮
    private Button unbindButton; // 解绑按钮
    private View bindLayout; // 绑定布局
    private Button bindButton; // 绑定按钮
    private ImageView headImage; //  头像
    private TextView stateText; // 授权状态
    private RecyclerView fctList; // 功能列表

    private NetService netService;  // 网络接口
    /**
     * Set from the list response or after a successful bind, then passed to unbind and to the
     * detail screen; together with authNick it decides whether updateUi shows the bound or unbound
     * layout.
     */
    private String xiaomiId; // 小米授权标识
    private String authNick; // 授权后昵称
    private String authHead; // 授权后头像
    private Bitmap headBitmap; // 头像 bitmap

    /**
     * Adapter position of the row most recently tapped; onEvent writes the returned on/off state
     * into this entry, so it must still point at the same function when the detail screen posts
     * back.
     */
    private int currentIndex; // 当前选项

    /**
     * Raw list of MiAIFctBean shared by the adapter, parseFctList and onEvent; it is only changed
     * on the UI thread, so notifyDataSetChanged always follows a change the adapter can see.
     */
    private List fcts;
    private FctAdapter fctAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miai_oauth);
        initView();
        initData();
        initListeners();
        // Runs after initData so the cached list is already on screen while the request is in
        // flight.
        fetchFctList();

        // Registered only after initData has created fcts, so onEvent never reads a null list;
        // onDestroy unregisters before the activity is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * 初始化view
     */
    private void initView() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.function_control_aivoice);
        backButton = findViewById(R.id.iv_title_back);

        unbindButton = findViewById(R.id.btn_miai_unbind);
        bindLayout = findViewById(R.id.layout_miai_bind);
        bindButton = findViewById(R.id.btn_miai_bind);

        headImage = findViewById(R.id.iv_head_image);
        stateText = findViewById(R.id.tv_mi_oauth_state);

        fctList = findViewById(R.id.recyclerView_miai_fct);
    }

    /**
     * 初始化数据，先显示本地缓存的功能列表
     */
    private void initData() {
        netService = myApp.getNetService();
        fcts = new ArrayList();
        fctAdapter = new FctAdapter();
        fctList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fctList.setAdapter(fctAdapter);
        // The key is the user's eid followed by a fixed suffix, so each user keeps a separate
        // cached list; an empty string means nothing is cached, which is also what a successful
        // unbind writes back.
        String flist = myApp.getStringValue(myApp.getCurUser().getEid() + "share_pref_miaifct_flist", "");
        if (!TextUtils.isEmpty(flist)) {
            parseFctList(flist, 1);
        }

    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiAIOauthActivity.this.finish();
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickXiaomiAccount();
            }
        });

        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnbindDialog(xiaomiId);
            }
        });

    }

    /**
     * 解析功能列表
     * @param result
     */
    private void parseFctList(String result, int type) {
        // Each parse replaces the list rather than appending to it. The cached parse
        // and the network parse can both run during one launch.
        final List parsed = new ArrayList();
        // Parsing runs on the caller's thread and only the list swap is posted to the UI thread; a
        // response without an flist array leaves allF null, and the loop then throws on size().
        JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
        JSONArray allF = (JSONArray) jsonObject.get("flist");
        for (int i = 0; i < allF.size(); i++) {
            JSONObject jo = (JSONObject) allF.get(i);
            MiAIFctBean bean = MiAIFctBean.toMiAIFctBean(jo);
            parsed.add(bean);
        }

        // Account fields come from the same response and are read later by updateUi, the unbind
        // button and the row click handler.
        xiaomiId = (String) jsonObject.get("xiaomiId");
        authNick = (String) jsonObject.get("authnick");
        authHead = (String) jsonObject.get("authhead");

        // When the app login is itself a Xiaomi account, the nickname and avatar come from local
        // preferences instead of the response, with xiaomiId given as the fallback for a missing
        // nick_name.
        if (myApp.getCurUser().getAuthType().equals("xiaomi")) {
            authNick = myApp.getStringValueNoDecrypt("nick_name", xiaomiId);
            authHead = myApp.getStringValue("share_pref_auth_headicon","");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fcts.clear();
                fcts.addAll(parsed);
                updateUi();
            }
        });
    }

    /**
     * 获取功能列表
     */
    private void fetchFctList() {
        MiAIOauthUtils.getMiAIFlist(myApp.getCurUser().getEid(), netService.client, myApp.getToken(), new MiAIOauthUtils.OperationCallback() {

            @Override
            public void onSuccess(String result) {
                // The raw response is cached before parsing so the next launch can show it
                // straight away from initData.
                myApp.setValue(myApp.getCurUser().getEid() + "share_pref_miaifct_flist", result);
                parseFctList(result, 2);
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * 选择要绑定的小米账号
     */
    private void pickXiaomiAccount() {
        // On success the picked third-party user goes straight to bindMiAIAccount; on error only a
        // toast is shown and no state changes.
        ThirdBindLauncher.startBind(1, getMyApp(), this, new BindListener() {
            @Override
            public void onBindSuccess(ThirdUser user) {
                LogUtil.i("MiOauthActivity  xiaomiId:" + user.getUserId() + " nickname:" + user.getNickname());
                bindMiAIAccount(user);
            }

            @Override
            public void onBindError(int errcode) {
               ToastUtil2.showToast(MiAIOauthActivity.this, getString(R.string.failed));
            }
        });
    }

    /**
     * 绑定小米AI
     */
    private void bindMiAIAccount(ThirdUser user) {
        MiAIOauthUtils.bindMiAI(myApp.getCurUser(), user, netService.client, myApp.getToken(), new MiAIOauthUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                // Local account fields change only after the server accepts the bind, and updateUi
                // then re-checks the bound state using the picked user's id, nickname and avatar.
                xiaomiId = user.getUserId();
                authNick = user.getNickname();
                authHead = user.getHeadUrl();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUi();
                    }
                });
            }

            @Override
            public void onFail(String result) {
                ToastUtil2.showToast(MiAIOauthActivity.this, getString(R.string.failed));
            }
        });
    }

    /**
     * 显示解绑对话框
     */
    private void showUnbindDialog(String xiaomiId) {
        // Arguments are title, message, then the cancel listener and label, then the confirm
        // listener and label; only the confirm listener calls unbind.
        DialogUtil.CustomALertDialog(MiAIOauthActivity.this, getText(R.string.miai_function_unbind).toString(),
                getText(R.string.miai_function_unbind_desc).toString(),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {

                    }
                },getText(R.string.cancel).toString(),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        unbindMiAIAccount(xiaomiId);
                    }
                },getText(R.string.confirm).toString()
         ).show();
    }

    /**
     * 解绑小米AI
     */
    private void unbindMiAIAccount(String xiaomiId) {
        MiAIOauthUtils.unBindMiAI(myApp.getCurUser(), xiaomiId, netService.client, myApp.getToken(), new MiAIOauthUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the cached list makes initData skip the cached parse on the
                        // next launch, so an old bound state is not shown before the network
                        // reply.
                        myApp.setValue(myApp.getCurUser().getEid() + "share_pref_miaifct_flist","");
                        MiAIOauthActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFail(String result) {
                ToastUtil2.showToast(MiAIOauthActivity.this, getString(R.string.failed));
            }
        });
    }

    /**
     * 更新UI
     */
    private void updateUi() {
        fctAdapter.notifyDataSetChanged();
        // checkBindSuccess, given xiaomiId and authNick, chooses between the bind prompt and the
        // bound view.
        if (!MiAIOauthUtils.checkBindSuccess(xiaomiId, authNick)) {
            bindLayout.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.GONE);
        }else {
            bindLayout.setVisibility(View.GONE);
            // A Xiaomi login cannot be unbound from here, so the button is hidden for that auth
            // type.
            unbindButton.setVisibility(myApp.getCurUser().getAuthType().equals("xiaomi") ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(authHead)) {
                ImageDownloadHelper imageDownloadHelper = new ImageDownloadHelper(MiAIOauthActivity.this);
                // The returned bitmap is applied at once when not null, and the listener applies
                // the bitmap it delivers, so either route ends with the avatar drawn under the
                // head_2 mask.
                headBitmap = imageDownloadHelper.downloadImage(authHead, new ImageDownloadHelper.OnImageDownloadListener() {
                    @Override
                    public void onImageDownload(String url, Bitmap bitmap) {
                        headBitmap = bitmap;
                        BitmapDrawable mapDrawable = new BitmapDrawable(MiAIOauthActivity.this.getResources(),bitmap);
                        ImageUtil.setMaskImage(headImage,R.drawable.head_2,mapDrawable);
                    }
                });
                if (headBitmap != null) {
                    BitmapDrawable mapDrawable = new BitmapDrawable(this.getResources(),headBitmap);
                    ImageUtil.setMaskImage(headImage,R.drawable.head_2,mapDrawable);
                }
            }
            // Within the bound branch an empty xiaomiId still shows the unbound state text;
            // otherwise the nickname is shown.
            stateText.setText(TextUtils.isEmpty(xiaomiId) ? getString(R.string.miai_function_unbind_state) : authNick);
        }

    }


    /**
     * One MiCustomSettingView row per function, showing its prompt and on/off state. Tapping a row
     * opens the function's detail screen.
     */
    class FctAdapter extends RecyclerView.Adapter {

        @Override
        public FctViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            MiCustomSettingView settingView = new MiCustomSettingView(MiAIOauthActivity.this);
            FctViewHolder holder = new FctViewHolder(settingView);
            return  holder;
        }

        /**
         * Reads the bean by the holder's adapter position; the click listener captures the bean
         * shown at bind time and records the tapped position for onEvent.
         */
        public void bindItem(FctViewHolder holder, int i) {
            MiAIFctBean bean = (MiAIFctBean) fcts.get(holder.getAdapterPosition());
            holder.settingView.setTitle(bean.prompt);
            // Any onoff value other than 1 is shown as closed.
            holder.settingView.setState(bean.onoff == 1 ? getString(R.string.open) : getString(R.string.close));
            holder.settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MiAIOauthActivity.this,MiAIOauthFctActivity.class);
                    // Passed as a Serializable extra, so the detail screen works on its own
                    // deserialized copy and changes come back only through the EventBus post.
                    intent.putExtra("MiAIFctBean",bean);
                    intent.putExtra("xiaomiId",xiaomiId);
                    startActivity(intent);
                    currentIndex = holder.getAdapterPosition();
                }
            });
        }

        @Override
        public int getItemCount() {
            return fcts.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((FctViewHolder) viewHolder,i);
        }
    }

    // 更新开关
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MiAIFctBean bean) {
        // Copies only the on/off flag into the entry at currentIndex, because the posted bean is
        // the detail screen's copy, not this list's object; then the whole list is redrawn.
        MiAIFctBean bean1 = (MiAIFctBean) fcts.get(currentIndex);
        bean1.onoff = bean.onoff;
        fctAdapter.notifyDataSetChanged();
    }

    static class FctViewHolder extends  RecyclerView.ViewHolder {

        MiCustomSettingView settingView;

        public FctViewHolder(MiCustomSettingView view) {
            super(view);
            settingView = view;
        }
    }


}
