/*
 * Shows the text details of one app snapshot and opens the screens linked from them. newInstance
 * stores the WAppInfoSnapShot as a Parcelable in the arguments under "param1". onCreate reads it
 * back into appInfo, and onCreateView inflates the data-binding layout and calls bindViews.
 * bindViews copies the description, function and other-info text into views and hides or shows the
 * sections that depend on URLs and permissions. It also attaches click listeners: the user and
 * privacy URLs open in HelpWebActivity, a server page opens in WebJsBridge2Activity, and the
 * permission list opens in WAppPerssionDescActivity.
 */
package com.evdevan.xun.WatchAppStore.V2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.activitys.WAppPerssionDescActivity;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.databinding.FragmentWAppIntroV2Binding;
import com.evdevan.xun.feedback.WebJsBridge2Activity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WAppIntroV2Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WAppIntroV2Fragment extends Fragment {
    /**
     * The permission row's anonymous listener reads the snapshot through this static accessor.
     */
    static WAppInfoSnapShot getAppInfo(WAppIntroV2Fragment classVar) {
        return classVar.appInfo;
    }

    private static final String ARG_PRAM = "param1";


    /**
     * bindViews dereferences it without a null check, so the arguments must carry a non-null
     * snapshot before the view is created.
     */
    private WAppInfoSnapShot appInfo;
    private FragmentWAppIntroV2Binding binding;

    public WAppIntroV2Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WAppIntroV2Fragment.
     */
    public static WAppIntroV2Fragment newInstance(WAppInfoSnapShot appInfo) {
        WAppIntroV2Fragment fragment = new WAppIntroV2Fragment();
        Bundle args = new Bundle();
        // Keeping the snapshot in the arguments bundle lets onCreate recover it when the system
        // recreates the fragment, because the framework restores arguments.
        args.putParcelable(ARG_PRAM, appInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appInfo = getArguments().getParcelable(ARG_PRAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_w_app_intro_v2, container, false);

        // onCreate has already run at this point, so appInfo is set, and binding was assigned just
        // above; bindViews depends on both.
        bindViews();

        return binding.getRoot();
    }


    private void bindViews() {
        binding.justTextFirst.setText(appInfo.getDescription());
        binding.justTextSecond.setText(appInfo.getFunction());
        // The third section shows only when both URLs are non-empty; for example, a user URL with
        // an empty or null privacy URL gives GONE.
        if(TextUtils.isEmpty(appInfo.getUserUrl())||TextUtils.isEmpty(appInfo.getPrivacyUrl())){
            binding.layoutThird.setVisibility(View.GONE);
        }else {
            binding.layoutThird.setVisibility(View.VISIBLE);
        }

        // The permissions row shows only for a non-null list with at least one entry; a null or
        // empty list hides it.
        if (appInfo.getPermissions() != null && appInfo.getPermissions().size() > 0) {
            binding.layoutSecond.setVisibility(View.VISIBLE);
        } else {
            binding.layoutSecond.setVisibility(View.GONE);
        }

        // Other-info text is written only when non-empty; otherwise the view keeps whatever text
        // the layout gives it.
        if (!TextUtils.isEmpty(appInfo.getOtherInfo())) {
            binding.justTextThird.setText(appInfo.getOtherInfo());
        }

        // textFifth opens the user URL and textFourth the privacy URL, both in HelpWebActivity
        // under the same "help_url" extra; each URL is read from appInfo when the click happens.
        binding.textFifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIt = new Intent(getContext(), HelpWebActivity.class);
                webIt.putExtra("help_url", appInfo.getUserUrl());
                startActivity(webIt);
            }
        });

        binding.textFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIt = new Intent(getContext(), HelpWebActivity.class);
                webIt.putExtra("help_url", appInfo.getPrivacyUrl());
                startActivity(webIt);
            }
        });
        binding.layoutFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIt = new Intent(getContext(), WebJsBridge2Activity.class);
                // The target is the configured server URL with "/advice/index.html" appended, and
                // it is sent as "targetUrl" along with entry 1 and ua_mitu true;
                // FLAG_ACTIVITY_NEW_TASK starts the activity with the new-task flag.
                String webRmote = ServerConfig.getInstance().getServerUrl() + "/advice/index.html";
                webIt.putExtra("targetUrl", webRmote);
                webIt.putExtra("entry", 1);
                webIt.putExtra("ua_mitu", true);
                webIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(webIt);
            }
        });
        binding.layoutSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), WAppPerssionDescActivity.class);
                // Hands the whole snapshot, not just its permissions, to the permission screen
                // under "app_detail_info".
                it.putExtra("app_detail_info", getAppInfo(WAppIntroV2Fragment.this));
                startActivity(it);
            }
        });
    }
}
