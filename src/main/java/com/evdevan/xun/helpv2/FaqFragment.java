package com.evdevan.xun.helpv2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.FaqRepository;

/**
 * One category page of the help screen: the questions FaqRepository holds under its title; a tap
 * on a question asks it of the online service (MyFaqRecyclerViewAdapter).
 */
public class FaqFragment extends Fragment {

    private static final String ARG_TITLE = "title";

    public static FaqFragment newInstance(String title) {
        FaqFragment fragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new MyFaqRecyclerViewAdapter(getActivity(), FaqRepository.faqMap.get(title)));
        return list;
    }
}
