package com.pribebex.watchface.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that builds its view from a binding (or, when that gives none, from a layout id), sets it
 * up once it is created, and loads its data only when it is first shown (first onResume).
 */
public abstract class NewLazyFragment extends Fragment {
    private boolean dataLoaded = false;

    protected abstract View getContentViewBinding(LayoutInflater inflater);

    protected abstract int getContentViewId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void initEvent() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getContentViewBinding(inflater);
        if (view == null && getContentViewId() != 0) {
            view = inflater.inflate(getContentViewId(), container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataLoaded = false;
        initView(view);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }
}
