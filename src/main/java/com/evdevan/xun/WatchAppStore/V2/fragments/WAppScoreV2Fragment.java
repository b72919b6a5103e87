/*
 * Shows a star rating control for one app and keeps the chosen score for the page that hosts it,
 * which reads it through getScore. The app snapshot is read back from the arguments when the view
 * is made, and its comment state decides whether the bar or a not-installed text is shown.
 */
package com.evdevan.xun.WatchAppStore.V2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.FragmentWAppScoreV2Binding;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.RatingBar;

public class WAppScoreV2Fragment extends Fragment {
    private FragmentWAppScoreV2Binding binding;
    private BralalorApp app;
    private WatchData watchData;
    private WAppInfoSnapShot snapshot;
    /**
     * Starts at 5, so getScore gives 5 when the user never touches the bar; after that it holds
     * the last value the bar reported.
     */
    private float score = 5f;

    public WAppScoreV2Fragment() {
    }

    public WAppScoreV2Fragment(BralalorApp app, WatchData wd, WAppInfoSnapShot snapshot) {
        this.app = app;
        this.watchData = wd;
        this.snapshot = snapshot;
        // Kept in the arguments too, so the fragment the system makes again (the phone turned) reads it back.
        Bundle args = new Bundle();
        args.putParcelable("snapshot", snapshot);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_w_app_score_v2, container, false);
        // Read from the arguments, not the field, so a fragment made again by the system gets the
        // same snapshot as one made through the constructor.
        snapshot = getArguments().getParcelable("snapshot");
        initView();
        return binding.getRoot();
    }

    private void initView() {
        // State 0, worked out from the app's status and comment flag, shows the not-installed text
        // instead of the bar; any other state shows the bar.
        if (WatchAppInstallUtils.getCommentState(
                snapshot.status, snapshot.getComment_flag()) == 0) {
            binding.notInstallText.setVisibility(View.VISIBLE);
            binding.ratingLayout.setVisibility(View.GONE);
            binding.notInstallText.setText(R.string.not_install_des);
        } else {
            binding.notInstallText.setVisibility(View.GONE);
            binding.ratingLayout.setVisibility(View.VISIBLE);
        }

        binding.ratingBar.setClickable(true);
        // Half steps, so a score can be 3.5 as well as 3 or 4.
        binding.ratingBar.setStepSize(RatingBar.StepSize.Half);
        binding.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCountCount) {
                LogUtil.e("RatingBarRatingBar-Count=" + RatingCountCount);
                score = RatingCountCount;
            }
        });
    }

    public float getScore() {
        return score;
    }
}
