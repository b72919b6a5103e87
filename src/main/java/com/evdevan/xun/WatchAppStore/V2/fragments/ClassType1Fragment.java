/*
 * Shows a page of four category tiles. Tapping a tile opens WAppCategoryV2Activity with a category
 * key. onCreateView inflates the layout, and initView attaches one shared click listener to all
 * four tiles. The listener turns the tapped view's id into the key "learn", "puzzle", "social" or
 * "music". That key passes through openCategory to startCategoryActivity, which builds and fires
 * the intent.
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

public class ClassType1Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public ClassType1Fragment() {
        // Required empty public constructor
    }

    /**
     * Needs the view from fragment_class_type1 that holds all four tile ids; findViewById returns
     * null for a missing id, and the setOnClickListener call on it would then throw.
     */
    private void initView(View v){
        v.findViewById(R.id.iv_class_study).setOnClickListener(clickListener);
        v.findViewById(R.id.iv_class_game).setOnClickListener(clickListener);
        v.findViewById(R.id.iv_class_chat).setOnClickListener(clickListener);
        v.findViewById(R.id.iv_class_music).setOnClickListener(clickListener);
    }

    /**
     * One listener serves all four tiles, and the switch on the tapped view's id picks the key; an
     * id outside the four cases falls to default, and nothing opens.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_class_study:
                    openCategory("learn");
                    break;
                case R.id.iv_class_game:
                    openCategory("puzzle");
                    break;
                case R.id.iv_class_chat:
                    openCategory("social");
                    break;
                case R.id.iv_class_music:
                    openCategory("music");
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
        // getContext() is only non-null while the fragment is attached, which holds during a click
        // on its own view.
        Intent it = new Intent(getContext(), WAppCategoryV2Activity.class);
        // The key travels under the extra name "classify_type", so the opened screen has to read
        // that same name; for example, tapping iv_class_game sends "puzzle".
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
        View v = inflater.inflate(R.layout.fragment_class_type1, container, false);
        // Listeners are set on the freshly inflated view before it is returned, so each recreated
        // view gets them again.
        initView(v);
        return v;
    }
}
