package com.evdevan.xun.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

/** Binding of activity_wapp_setting_v2 (no variables): the views WAppSettingV2Activity reads. */
public abstract class ActivityWappSettingV2Binding extends ViewDataBinding {
    public final android.view.View layoutContent;
    public final android.widget.Switch switchAuth;
    public final android.widget.Switch switchAutoUpdate;
    public final android.view.View layoutUpdateNetType;
    public final android.widget.Switch switchUpdateNetType;
    public final android.view.View layoutTrafficRemind;
    public final android.view.View trafficRemindEntry;
    public final android.widget.TextView tvTrafficRemind;
    public final WappV2BackTitleBinding titleBinding;

    protected ActivityWappSettingV2Binding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.layoutContent = root.findViewById(R.id.layout_content);
        this.switchAuth = root.findViewById(R.id.switch_auth);
        this.switchAutoUpdate = root.findViewById(R.id.switch_auto_update);
        this.layoutUpdateNetType = root.findViewById(R.id.layout_update_net_type);
        this.switchUpdateNetType = root.findViewById(R.id.switch_update_net_type);
        this.layoutTrafficRemind = root.findViewById(R.id.layout_traffic_remind);
        this.trafficRemindEntry = root.findViewById(R.id.traffic_remind_entry);
        this.tvTrafficRemind = root.findViewById(R.id.tv_traffic_remind);
        this.titleBinding = WappV2BackTitleBinding.bind(root.findViewById(R.id.title_binding));
    }
}
