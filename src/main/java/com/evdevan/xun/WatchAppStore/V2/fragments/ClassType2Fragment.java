/*
 * Shows a page of two category tiles and opens WAppCategoryV2Activity with the tapped tile's key.
 * It is built the same way as the four-tile page. onCreateView inflates fragment_class_type2, and
 * initView gives both tiles one shared listener. That listener maps the view id to "system" or
 * "free" and passes the key through openCategory to startCategoryActivity.
 */
package com.evdevan.xun.WatchAppStore.V2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.V2.activitys.WAppCategoryV2Activity;

public class ClassType2Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public ClassType2Fragment() {
        // Required empty public constructor
    }

    /**
     * Both ids must exist in fragment_class_type2; a missing one makes findViewById return null,
     * and the listener call on it throws.
     */
    private void initView(View v){
        v.findViewById(R.id.iv_class_system).setOnClickListener(clickListener);
        v.findViewById(R.id.iv_class_free).setOnClickListener(clickListener);
    }

    /**
     * The tapped view's id selects the key; any other id reaches default and opens nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_class_system:
                    openCategory("system");
                    break;
                case R.id.iv_class_free:
                    openCategory("free");
                    break;
                default:

                    break;
            }
        }
    };

    private void openCategory(String type) {
        startCategoryActivity(type);

    }

    private void startCategoryActivity(String type){
        Intent it = new Intent(getContext(), WAppCategoryV2Activity.class);
        // The key goes under "classify_type", the same extra name the four-tile page uses, so one
        // category screen serves both pages; for example, iv_class_free sends "free".
        it.putExtra("classify_type",type);
        startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_class_type2, container, false);
        // Wiring happens before the root is returned, so every recreated view gets its listeners
        // again.
        initView(v);
        return v;
    }
}
