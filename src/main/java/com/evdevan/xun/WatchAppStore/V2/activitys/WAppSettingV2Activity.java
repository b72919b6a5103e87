/*
 * Shows and edits the app-store settings of one watch, chosen by the "EID" intent extra. After
 * loadSettings, the view model exposes four string settings as LiveData: auto update, update net
 * type, auth and traffic remind. Observers set the switches and row visibility from these values.
 * Switch taps and the picker's confirm send single key and value pairs back through saveSetting,
 * and a status value from the view model becomes an error toast. Traffic remind is stored as a
 * code from "0" to "5" and shown as a label, and convertToCode and mapCodeToLabel translate
 * between the two forms.
 */
package com.evdevan.xun.WatchAppStore.V2.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.V2.ViewModel.WAppSettingV2ViewModel;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.ActivityWappSettingV2Binding;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class WAppSettingV2Activity extends NormalAppCompatActivity {
    ActivityWappSettingV2Binding binding;
    WAppSettingV2ViewModel viewModel;
    private BralalorApp app;
    private WatchData watch;

    private void initData() {
        app = getMyApp();
        String eid = getIntent().getStringExtra("EID");
        // queryWatchDataByEid picks the watch by its id, and every load and save on this screen
        // uses that watch.
        watch = getMyApp().getCurUser().queryWatchDataByEid(eid);
    }

    private void observeViewModel(){
        // Loading starts before the observers are attached. LiveData still delivers the latest
        // value to each observer once it starts observing, so values that load early are not lost.
        viewModel.loadSettings(app,watch);
        viewModel.getAutoUpdate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String autoUpdate) {
                // Any value other than "0" counts as on. With auto update on, the traffic remind
                // row also depends on the net type: net type "0" hides it, while "1" or a value
                // not yet loaded (null) shows it. With auto update off, both dependent rows are
                // hidden.
                if (autoUpdate.equals("0")) {
                    binding.switchAutoUpdate.setChecked(false);
                    binding.layoutUpdateNetType.setVisibility(View.GONE);
                    binding.layoutTrafficRemind.setVisibility(View.GONE);
                } else {
                    binding.switchAutoUpdate.setChecked(true);
                    binding.layoutUpdateNetType.setVisibility(View.VISIBLE);
                    if (Objects.equals(viewModel.getUpdateNetType().getValue(), "0")) {
                        binding.layoutTrafficRemind.setVisibility(View.GONE);
                    } else {
                        binding.layoutTrafficRemind.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        viewModel.getAuthOnOff().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String authonoff) {
                // Any value other than "0" turns the switch on.
                if (authonoff.equals("0")) {
                    binding.switchAuth.setChecked(false);
                } else {
                    binding.switchAuth.setChecked(true);
                }
            }
        });
        viewModel.getUpdateNetType().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String updateNettype) {
                // Mirrors the check in the auto-update observer, so the traffic remind row shows
                // only when neither value is "0", whichever of the two arrives last. A null
                // auto-update value counts as not "0".
                if (updateNettype.equals("0")) {
                    binding.switchUpdateNetType.setChecked(false);
                    binding.layoutTrafficRemind.setVisibility(View.GONE);
                } else {
                    binding.switchUpdateNetType.setChecked(true);
                    binding.layoutTrafficRemind.setVisibility(Objects.equals(viewModel.getAutoUpdate().getValue(), "0") ? View.GONE : View.VISIBLE);
                }
            }
        });
        viewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                String  tip="";
                // Maps the failure code to a toast: 0 gives the timeout text, 1 a network error
                // and 2 a setting error. Any other code also shows the timeout text.
                switch (status){
                    case 0:
                        tip=getString(R.string.phone_set_timeout);
                        break;
                    case 1:
                        tip=getString(R.string.network_err);
                        break;
                    case 2:
                        tip=getString(R.string.set_error);
                        break;
                    default:
                        tip=getString(R.string.phone_set_timeout);
                }
                ToastUtil2.show(WAppSettingV2Activity.this, tip, Toast.LENGTH_SHORT);
            }
        });
        viewModel.getTrafficRemind().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String trafficRemind) {
                // Shows the stored code as its label; for example, "2" becomes "10" followed by
                // the unit string.
                String remindTip=mapCodeToLabel(trafficRemind);
                binding.tvTrafficRemind.setText(remindTip);
            }
        });

    }
    private void initViews() {
        binding.titleBinding.tvTitle.setText(R.string.app_store_setting);
        // Checked by default until the loaded auto-update value arrives and sets the real state.
        binding.switchAutoUpdate.setChecked(true);
        binding.layoutContent.setVisibility(View.VISIBLE);
        binding.titleBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.switchAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only user taps are saved, not changes made by setChecked
                if(!buttonView.isPressed()){return;}

                // Sends the new state as "1" or "0", the same values the observers read, and logs
                // it to statistics event 174 under the key "satate".
                String atuoUpdate = "0";
                if (isChecked){
                    atuoUpdate = "1";
                    viewModel.saveSetting(app, watch, "app_auto_update", "1");
                }else {
                    viewModel.saveSetting(app, watch, "app_auto_update", "0");
                }
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("satate",atuoUpdate);
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppSettingV2Activity.this,174,hashMap);
            }
        });
        binding.switchUpdateNetType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same user-tap guard as above: without it, setChecked in the net-type observer
                // would save the loaded value straight back.
                if(!buttonView.isPressed()){return;}
                String netType = "0";
                if (isChecked){
                    netType = "1";
                    viewModel.saveSetting(app, watch, "app_update_nettype", "1");
                }else {
                    viewModel.saveSetting(app, watch, "app_update_nettype", "0");
                }
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("satate",netType);
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppSettingV2Activity.this,175,hashMap);
            }
        });
        binding.switchAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!buttonView.isPressed()){return;}
                String authonoff = "0";
                if (isChecked){
                    authonoff = "1";
                    // Saved under "appstore_auth_onoff". In this screen, its observer only sets
                    // this switch and changes no other view.
                    viewModel.saveSetting(app, watch, "appstore_auth_onoff", "1");
                }else {
                    viewModel.saveSetting(app, watch, "appstore_auth_onoff", "0");
                }
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("satate",authonoff);
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppSettingV2Activity.this,176,hashMap);
            }
        });
        View.OnClickListener trafficRemindListner=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Six labels in code order, so picker position i is code i. mapCodeToLabel
                // supplies the localized text for each.
                List<String> timesArray1=new ArrayList<String>();
                timesArray1.add(mapCodeToLabel("0"));
                timesArray1.add(mapCodeToLabel("1"));
                timesArray1.add(mapCodeToLabel("2"));
                timesArray1.add(mapCodeToLabel("3"));
                timesArray1.add(mapCodeToLabel("4"));
                timesArray1.add(mapCodeToLabel("5"));
                ArrayList<String> noLinkTimes=new ArrayList<String>();
                // The second list given to the picker holds one empty entry; only the first
                // selection, times1, is read on confirm.
                noLinkTimes.add("");
                ArrayList<String> valuUhour=new ArrayList<>();
                // Preselects the label of the current setting. It falls back to code "3" when
                // nothing has loaded yet, which also keeps a null out of mapCodeToLabel's switch.
                valuUhour.add(mapCodeToLabel(viewModel.getTrafficRemind().getValue()!=null?viewModel.getTrafficRemind().getValue():"3"));
                PickViewSelectDialog<List<String>> timePicker= new PickViewSelectDialog<List<String>>(WAppSettingV2Activity.this, getString(R.string.watch_app_setting_flow_remind), "", timesArray1, noLinkTimes, valuUhour, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String times1, String times2, String times3) {
                        try {
                            // Turns the chosen label back into its code; for example, "10" plus
                            // the unit gives "2". The code is saved under "traffic_remind_setting"
                            // and logged as event 177 with key "option". Any exception is only
                            // printed, and nothing further runs.
                            String value=convertToCode(times1);
                            viewModel.saveSetting(app, watch, "traffic_remind_setting", value);
                            HashMap<String,String> hashMap=new HashMap<>();
                            hashMap.put("option",value);
                            BaiDuStatCollect.onBaiDuStatHandlerById(WAppSettingV2Activity.this,177,hashMap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                timePicker.show();
            }
        };
        // Both the value text and the row entry open the same picker.
        binding.tvTrafficRemind.setOnClickListener(trafficRemindListner);
        binding.trafficRemindEntry.setOnClickListener(trafficRemindListner);
    }

    /**
     * Compares the label with each fixed label in turn. The "every time" label, and any label that
     * matches none of the fixed ones, fall through to "5".
     */
    private String convertToCode(String label){
        String code ="3";
        if (label.equals(getString(R.string.mind_time_no))){
            code="0";
        }
        else if (label.equals("5"+getString(R.string.flow_statistics_unit))){
            code="1";
        }
        else if (label.equals("10"+getString(R.string.flow_statistics_unit))){
            code="2";
        }
        else if (label.equals("15"+getString(R.string.flow_statistics_unit))){
            code="3";
        }
        else if (label.equals("20"+getString(R.string.flow_statistics_unit))){
            code="4";
        }else {
            code ="5";
        }
        return code;
    }
    /**
     * The inverse of convertToCode for codes "0" to "5". An unknown code such as "9" keeps the
     * default label, the same one as "3" (15 followed by the unit), so convertToCode reads it back
     * as "3". A null code throws from the string switch.
     */
    public String mapCodeToLabel(String code){
        String label ="15"+getString(R.string.flow_statistics_unit);
        switch (code){
            case "0":
                label=getString(R.string.mind_time_no);
                break;
            case "1":
                label="5"+getString(R.string.flow_statistics_unit);
                break;
            case "2":
                label="10"+getString(R.string.flow_statistics_unit);
                break;
            case "3":
                label="15"+getString(R.string.flow_statistics_unit);
                break;
            case "4":
                label="20"+getString(R.string.flow_statistics_unit);
                break;
            case "5":
                label=getString(R.string.watch_app_setting_flow_remindEveryTime);
                break;
        }
        return label;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this, R.layout.activity_wapp_setting_v2);
        viewModel=new ViewModelProvider(this).get(WAppSettingV2ViewModel.class);
        StatusBarUtil.changeStatusBarColor(this, this.getResources().getColor(R.color.white));
        initData();
        // initViews runs before observeViewModel, so the listeners are attached before any loaded
        // value is applied. Their isPressed guards stop those applied values from being saved
        // back.
        initViews();
        observeViewModel();
    }
}
