/*
 * Fills FeedbackPhotoFragment's preview view and its two buttons from the inflated layout,
 * throwing if any id is missing, and unbind sets them back to null. No click listeners are
 * attached here; the fragment sets its own.
 */
package com.evdevan.xun.feedback.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class FeedbackPhotoFragment_ViewBinding implements Unbinder {
  private FeedbackPhotoFragment target;

  @UiThread
  public FeedbackPhotoFragment_ViewBinding(FeedbackPhotoFragment target, View source) {
    this.target = target;

    target.surfacePreview = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'surfacePreview'", PreviewView.class);
    target.feedback_photo_take = Utils.findRequiredViewAsType(source, R.id.feedback_photo_take, "field 'feedback_photo_take'", ImageView.class);
    target.feedback_photo_cancel = Utils.findRequiredViewAsType(source, R.id.feedback_photo_cancel, "field 'feedback_photo_cancel'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedbackPhotoFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfacePreview = null;
    target.feedback_photo_take = null;
    target.feedback_photo_cancel = null;
  }
}
