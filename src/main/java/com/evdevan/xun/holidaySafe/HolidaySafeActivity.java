/*
 * Shows the focused watch's list of holiday safety entries and lets the user add, edit, delete and
 * switch them on or off, keeping the cloud copy in step. onCreate reads the focused watch, builds
 * the list views, then loads the stored list for that watch under the "vacation_guard_list" key
 * into the holidays list. The adapter reads that same list object, so every change is made in
 * place and followed by notifyDataSetChanged. Results from HolidaySafeSettingActivity come back
 * through two launchers, one for editing and one for adding. Each change, including a row toggle,
 * writes the whole list back through saveList.
 */
package com.evdevan.xun.holidaySafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.holidaySafe.databean.HolidayBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

// 休假安全守护
public class HolidaySafeActivity extends NormalAppCompatActivity {
    /**
     * Set in onCreate before loadList runs. Its eid keys both the cloud read and write, and
     * saveList also sends its family id.
     */
    private WatchData watch;
    RecyclerView recyclerView;
    /**
     * Holds HolidayBean items and is shared by reference with the adapter. It is also sent whole
     * to the settings screen as a parcelable list extra.
     */
    ArrayList holidays = new ArrayList();
    HolidayAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_safe);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        // Must be assigned before loadList, which dereferences watch for its eid.
        watch = getMyApp().getCurUser().getFocusWatch();
        initViews();
        loadList();

    }

    private void initViews() {
        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.rv_holiday_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HolidayAdapter(this, holidays);
        recyclerView.setAdapter(adapter);
        // Launchers are registered during onCreate, through initViews, because the Activity Result
        // API requires registration before the activity is started.
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.e("xxxxx setting back : "+result.toString());
                // A cancelled result or one without data leaves the list untouched.
                if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // Defaults to 0 when the extra is absent, which means replace. Any non-zero
                    // value removes the entry with no replacement.
                    int delete = data.getIntExtra("delete", 0);
                    HolidayBean bean = result.getData().getParcelableExtra("set_bean");
                    // Entries are matched by title, which loadList fills from the cloud "id"
                    // field, so title acts as the key. For titles A, B, C and a returned B with
                    // delete 0, B at index 1 is removed and the new bean is put back at index 1,
                    // giving A, B', C. With delete 1 the list becomes A, C. The break stops after
                    // the first match. If nothing matches, nothing is saved but the adapter still
                    // refreshes.
                    for(int i=0; i<holidays.size(); i++) {
                        HolidayBean holiday = (HolidayBean) holidays.get(i);
                        if(holiday.getTitle().equals(bean.getTitle())) {
                            holidays.remove(holiday);
                            if(delete == 0) holidays.add(i,  bean);
                            saveList();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HolidaySafeActivity.this, HolidaySafeSettingActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("selected", (Parcelable) holidays.get(position));
                intent.putParcelableArrayListExtra("list", holidays);
                launcher.launch(intent);
            }
        });

        Button addBtn = findViewById(R.id.btn_add);
        ActivityResultLauncher launcher1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.e("xxxxx setting back : "+result.toString());
                if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                    HolidayBean bean = result.getData().getParcelableExtra("set_bean");
                    LogUtil.e("onActivityResult bean name = "+bean.getHolidayName());
                    holidays.add(bean);
                    adapter.notifyDataSetChanged();
                    saveList();
                }
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 opens the settings screen with no selected entry, only the current list.
                Intent intent = new Intent(HolidaySafeActivity.this, HolidaySafeSettingActivity.class);
                intent.putExtra("mode", 0);
                intent.putParcelableArrayListExtra("list", holidays);
                launcher1.launch(intent);
            }
        });

    }

    /**
     * Does nothing when there is no net service, so the list stays as it was.
     */
    private void loadList() {
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().getMapValues(watch.getEid(), new String[]{"vacation_guard_list"}, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject jsonObject, JSONObject cloudMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(cloudMsg);
                // An RC of 1 is treated as success. A successful reply with a missing or empty
                // list string leaves the current entries in place.
                if (rc == 1) {
                    JSONObject listR = (JSONObject)cloudMsg.get("PL");
                    if(listR != null) {
                        String listStr = (String) listR.get("vacation_guard_list");
                        if (listStr != null && !listStr.isEmpty()) {
                            JSONArray array = JSON.parseArray(listStr);

                            // Clears the list before filling it, so a repeated load cannot
                            // duplicate entries.
                            holidays.clear();

                            for (int i = 0; i < array.size(); i++) {
                                com.alibaba.fastjson.JSONObject holiday = (com.alibaba.fastjson.JSONObject) array.get(i);
                                HolidayBean bean = new HolidayBean();
                                // Cloud keys map to bean fields as follows: id to title, onoff to
                                // status, bssid to note, ssid to subtitle, stime and etime to the
                                // dates, and days to repeat. saveList writes the same keys, so a
                                // load followed by a save keeps each field in place.
                                bean.setTitle((String) holiday.get("id"));
                                bean.setHolidayName((String) holiday.get("name"));
                                // onoff is read as an Integer, matching the integer status that
                                // saveList writes.
                                bean.setStatus((Integer) holiday.get("onoff"));
                                bean.setNote((String) holiday.get("bssid"));
                                bean.setSubtitle((String) holiday.get("ssid"));
                                bean.setStartDate((String) holiday.get("stime"));
                                bean.setEndDate((String) holiday.get("etime"));
                                bean.setRepeatDays((String) holiday.get("days"));
                                holidays.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // Any other RC logs the code and shows a failure toast.
                    LogUtil.e("mapGetHolidyList get list fail : rc="+rc);
                    ToastUtil2.showToast(HolidaySafeActivity.this, getString(R.string.get_group_info_failed));
                }
                }});
        }
    }

    /**
     * Serialises every entry and overwrites the whole stored list. Partial updates are not sent.
     * With no net service it returns without sending anything, and local changes stay only in
     * memory.
     */
    private void saveList() {
        if (getMyApp().getNetService() != null) {
            JSONArray array = new JSONArray();
            for(int i=0;i<holidays.size();i++) {
                JSONObject object = new JSONObject();
                HolidayBean bean = (HolidayBean) holidays.get(i);
                object.put("id", bean.getTitle());
                object.put("name", bean.getHolidayName());
                object.put("onoff", bean.getStatus());
                object.put("bssid", bean.getNote());
                object.put("ssid", bean.getSubtitle());
                object.put("stime", bean.getStartDate());
                object.put("etime", bean.getEndDate());
                object.put("days", bean.getRepeatDays());
                // Each entry also gets a fixed "type" of "1", which loadList does not read back.
                object.put("type", "1");
                array.add(object);
            }

            getMyApp().getNetService().setMapValue(watch.getEid(), watch.getFamilyId(), "vacation_guard_list", array.toJSONString(),
                    new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject jsonObject, JSONObject cloudMsg) {
                            // Only success gives feedback. A failed write shows nothing, and the
                            // local list keeps the change.
                            if (CloudBridgeUtil.getCloudMsgRC(cloudMsg) == 1) {
                                ToastUtil2.showToast(HolidaySafeActivity.this, getString(R.string.phone_set_success));
                            }
                        }
                    });
        }
    }

    /**
     * Uses the activity's own list object, so the activity's changes show up after
     * notifyDataSetChanged without handing a new list over.
     */
    class HolidayAdapter extends RecyclerView.Adapter {
        Context context;
        List holidays;
        OnItemClickListener itemClickListener;

        public HolidayAdapter(Context context, List holidays) {
            this.context = context;
            this.holidays = holidays;
        }

        @Override
        public HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.holiday_safe_item_ly, parent, false);
            return new HolidayViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindView((HolidayViewHolder) holder, position);
        }

        public void bindView(HolidayViewHolder holder, int position) {
            HolidayBean bean = (HolidayBean) holidays.get(position);
            holder.getNameView().setText(bean.getHolidayName());
            holder.getTimeView().setText(bean.getDateRange());
            holder.getRepeatView().setText(bean.describeRepeat(context));
            holder.getWifiView().setText(getString(R.string.holiday_satting_wifi_name_format, bean.getSubtitle()));
            // On a recycled holder, the previous row's listener is still attached when setChecked
            // runs. The isPressed check below keeps that programmatic change from altering a bean
            // or saving.
            holder.getToggleView().setChecked(bean.getStatus() == 1);
            holder.getToggleView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // Changes the bean in place; because it sits in the shared list, saveList
                        // sends the new status.
                        bean.setStatus(isChecked ? 1 : 0);
                        saveList();
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reads the position at click time rather than capturing the bind
                        // position, so it stays correct after items shift.
                        itemClickListener.onItemClick(holder.getBindingAdapterPosition());
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            itemClickListener = l;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return holidays == null ? 0 : holidays.size();
        }
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding only sets values.
     */
    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView repeatView;
        private TextView wifiView;
        private ToggleButton toggleView;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            timeView = itemView.findViewById(R.id.tv_item_time);
            repeatView = itemView.findViewById(R.id.tv_item_repeat);
            wifiView = itemView.findViewById(R.id.tv_item_wifi);
            toggleView = itemView.findViewById(R.id.toggle_bt_item_check);
        }

        public ToggleButton getToggleView() {
            return toggleView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getRepeatView() {
            return repeatView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getWifiView() {
            return wifiView;
        }
    }

    /**
     * Receives the adapter position of a tapped row. The activity's implementation opens the edit
     * screen for it.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
