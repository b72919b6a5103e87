/*
 * Wires a MotionScoreActivity's score list, title text and back button from a root view, sends
 * back-button clicks to the activity's onClickToBack, and later releases those references. The
 * constructor must run before unbind, and unbind works only once.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class MotionScoreActivity_ViewBinding implements Unbinder {
  private MotionScoreActivity activity;

  private View backView;

  @UiThread
  public MotionScoreActivity_ViewBinding(final MotionScoreActivity activity, View source) {
    this.activity = activity;

    // Throws if the id is absent or the view is not the named type, so a layout mismatch fails at
    // bind time.
    activity.mSocreRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_score_list, "field 'mSocreRecyclerView'", RecyclerView.class);
    activity.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view1 = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickToBack'");
    backView = view1;
    // The debouncing listener drops rapid repeat clicks, so onClickToBack is not run twice from
    // one burst of taps.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickToBack();
      }
    });
  }

  @Override
  public void unbind() {
    MotionScoreActivity activity = this.activity;
    // A null activity means unbind already ran.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.activity = null;
      activity.mSocreRecyclerView = null;
      activity.mTvTitle = null;
      // Removing the listener drops the anonymous class's hold on the activity.
      backView.setOnClickListener(null);
      backView = null;
    }
  }
}
