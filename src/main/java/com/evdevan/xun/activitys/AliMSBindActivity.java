/*
 * Shows the accounts bound to the currently focused watch and lets the user unbind them.
 * fetchBindings posts the watch EID to the bind-list endpoint on every resume and after every
 * unbind attempt. loadBindings then refills the shared bindings list that the adapter displays.
 * Each row's delete button removes its item locally and calls unbindAccount, which puts the item
 * back if the request fails. Requests and replies use one scheme: JSON encrypted with AES-CBC
 * under the network service's AES key, Base64-encoded without line wraps, with the session token
 * appended to each request.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.AESUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 *  查看已绑定的账号列表，并可解除绑定
 */
public class AliMSBindActivity extends NormalActivity {
    /**
     * This is the same list object the adapter holds. Clearing or refilling it here changes what
     * the RecyclerView shows once notifyDataSetChanged is called.
     */
    private ArrayList bindings = new ArrayList();
    private BindAdapter adapter;
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView listView;
    private BralalorApp app;

    /**
     * openId identifies the bound account to the server when unbinding, and nickName is only
     * displayed.
     */
    private class BindItem {
        public String nickName;
        public String openId;
    }

    private class BindViewHolder extends RecyclerView.ViewHolder {
        TextView nickNameText;
        Button deleteButton;

        public BindViewHolder(View itemView) {
            super(itemView);
            nickNameText = (TextView) itemView.findViewById(R.id.nick_name);
            deleteButton = (Button) itemView.findViewById(R.id.del);
        }
    }

    private class BindAdapter extends RecyclerView.Adapter {
        private ArrayList items;

        public BindAdapter(ArrayList items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ali_ms_bind_item, null);
            return new BindViewHolder(view);
        }

        public void bindItem(BindViewHolder holder, final int position) {
            final BindItem item = (BindItem) items.get(position);
            holder.nickNameText.setText(item.nickName);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up again at click time because a refresh may have
                    // replaced the list since the row was bound. A missing item means no request
                    // is sent.
                    int pos = bindings.indexOf(item);
                    if (pos < 0) {
                        return;
                    }
                    // The row is dropped right after the request is started, before any reply
                    // arrives.
                    unbindAccount(item);
                    bindings.remove(pos);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BindViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchBindings();
    }

    private void setView() {
        setContentView(R.layout.activity_ali_msbind);
        // app supplies the focused watch, the AES key, the network service and the token for both
        // requests.
        app = (BralalorApp) getApplication();
        setupViews();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.ali_ms_bind_dialog_name));
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (RecyclerView) findViewById(R.id.ali_list);
        adapter = new BindAdapter(bindings);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(mlayoutManager);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void unbindAccount(BindItem bindItem) {
        JSONObject obj = new JSONObject();
        obj.put("EID", app.getCurUser().getFocusWatch().getEid());
        obj.put("openId", bindItem.openId);
        String key = app.getNetService().getAesKey();
        // The key string serves as both AES key and IV. The token is appended after the Base64
        // text and is not encrypted.
        String str = Base64.encodeToString(AESUtil.encryptAESCBC(obj.toString(), key, key), Base64.NO_WRAP)
                + app.getToken();
        HttpPostTask task = new HttpPostTask(new HttpCallback() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onSuccess(String str) {
                byte[] p = Base64.decode(str, Base64.NO_WRAP);
                try {
                    String key = app.getNetService().getAesKey();
                    byte[] response = AESUtil.decryptAESCBC(p, key, key);
                    JSONObject obj = (JSONObject) JSONValue.parse(new String(response));
                    String msg = (String) obj.get("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is reloaded whether or not the reply could be decrypted.
                fetchBindings();
            }

            @Override
            public void onError(String str) {
                // The row was dropped before the request; put it back until the list is read again.
                if (!bindings.contains(bindItem)) {
                    bindings.add(bindItem);
                    adapter.notifyDataSetChanged();
                }
                fetchBindings();
            }
        });
        task.post(ServerConfig.getInstance().getBaseUrl() + "/bindremove", str);
    }

    private void fetchBindings() {
        JSONObject obj = new JSONObject();
        obj.put("EID", app.getCurUser().getFocusWatch().getEid());
        String key = app.getNetService().getAesKey();
        String str = Base64.encodeToString(AESUtil.encryptAESCBC(obj.toString(), key, key), Base64.NO_WRAP)
                + app.getToken();
        HttpPostTask task = new HttpPostTask(new HttpCallback() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onSuccess(String str) {
                // Null, empty or shorter-than-four-character replies are only logged and leave the
                // list as it is.
                if (str != null && !str.equals("") && str.length() >= 4) {
                    byte[] p = Base64.decode(str, Base64.NO_WRAP);
                    try {
                        String key = app.getNetService().getAesKey();
                        byte[] response = AESUtil.decryptAESCBC(p, key, key);
                        JSONObject obj = (JSONObject) JSONValue.parse(new String(response));
                        loadBindings(obj);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    app.sdcardLog("xxxxno result!");
                }

            }

            // A failed fetch leaves the current list on screen.
            @Override
            public void onError(String str) {

            }
        });

        task.post(ServerConfig.getInstance().getBaseUrl() + "/bindlist", str);
    }

    /**
     * Expects a "list" array of objects holding nickName and openId strings. The previous entries
     * are cleared first, so the list reflects only the latest reply.
     */
    private void loadBindings(JSONObject obj) {
        bindings.clear();
        JSONArray arr = (JSONArray) obj.get("list");
        for (int i = 0; i < arr.size(); i++) {
            BindItem bindItem = new BindItem();
            JSONObject item = (JSONObject) arr.get(i);
            bindItem.nickName = (String) item.get("nickName");
            bindItem.openId = (String) item.get("openId");
            bindings.add(bindItem);
        }
    }
}
