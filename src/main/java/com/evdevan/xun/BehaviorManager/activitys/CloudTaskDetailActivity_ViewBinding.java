/*
 * Connects CloudTaskDetailActivity's annotated view fields and click handlers to its inflated
 * layout, and tears the connections down again. The constructor looks up each id under source,
 * casts the view to the field's type and stores it on the target. Four views also get click
 * listeners that call the activity's handler methods, and those views are kept here so that unbind
 * can detach them. unbind nulls every field and listener, and a second call throws.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

/**
 * One instance belongs to one activity; the target is held only until unbind.
 */
public class CloudTaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also marks this binding as used up.
   */
  private CloudTaskDetailActivity target;

  /**
   * The four clickable views are held here only so unbind can remove their listeners.
   */
  private View viewBack;

  private View viewAddToTask;

  private View viewDelMenu;

  private View viewGroupNum;

  /**
   * Must run on the UI thread once the layout is inflated, since every lookup expects its id to
   * exist under source.
   */
  @UiThread
  public CloudTaskDetailActivity_ViewBinding(final CloudTaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type fails here with an exception whose text includes the quoted
    // field description.
    target.mScrollViewLayout = Utils.findRequiredViewAsType(source, R.id.scroll_view_layout, "field 'mScrollViewLayout'", ScrollView.class);
    target.mIvCreatorIcon = Utils.findRequiredViewAsType(source, R.id.iv_creator_icon, "field 'mIvCreatorIcon'", ImageView.class);
    target.mTvTaskDetailName = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_name, "field 'mTvTaskDetailName'", TextView.class);
    target.mTvTaskDetailDesc = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_desc, "field 'mTvTaskDetailDesc'", TextView.class);
    // This view fills a field and also carries a click handler, so it is found untyped first, then
    // cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_addto_task, "field 'mTvAddToTask' and method 'onAddToTaskList'");
    target.mTvAddToTask = Utils.castView(view, R.id.tv_addto_task, "field 'mTvAddToTask'", AppCompatButton.class);
    viewAddToTask = view;
    // The debouncing listener filters rapid repeat taps before calling the handler, so a double
    // tap does not send two add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToTaskList();
      }
    });
    target.mTvGroupNum = Utils.findRequiredViewAsType(source, R.id.tv_group_num, "field 'mTvGroupNum'", TextView.class);
    // The delete menu icon follows the same pattern and calls onDelTaskAction.
    view = Utils.findRequiredView(source, R.id.iv_menu_0, "field 'mivDelMenu' and method 'onDelTaskAction'");
    target.mivDelMenu = Utils.castView(view, R.id.iv_menu_0, "field 'mivDelMenu'", ImageView.class);
    viewDelMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelTaskAction();
      }
    });
    target.mTvDetailRepeatValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_repeat_value, "field 'mTvDetailRepeatValue'", TextView.class);
    target.mTvDetailRemindValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_remind_value, "field 'mTvDetailRemindValue'", TextView.class);
    target.mTvDetailDeadlineValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_deadline_value, "field 'mTvDetailDeadlineValue'", TextView.class);
    target.mTvDetailRepeatSumValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_repeatsum_value, "field 'mTvDetailRepeatSumValue'", TextView.class);
    target.mTvDetailImportValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_import_value, "field 'mTvDetailImportValue'", TextView.class);
    target.mTvDetailHardValue = Utils.findRequiredViewAsType(source, R.id.tv_detail_hard_value, "field 'mTvDetailHardValue'", TextView.class);
    target.mGroupSelectType = Utils.findRequiredViewAsType(source, R.id.group_select_type, "field 'mGroupSelectType'", Group.class);
    target.mTvRewardInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_reward_info_title, "field 'mTvRewardInfoTitle'", TextView.class);
    target.mTvRewardMoneyValue = Utils.findRequiredViewAsType(source, R.id.tv_reward_money_value, "field 'mTvRewardMoneyValue'", TextView.class);
    target.mIvRewardAttrIcon0 = Utils.findRequiredViewAsType(source, R.id.iv_reward_attr_icon_0, "field 'mIvRewardAttrIcon0'", ImageView.class);
    target.mTvRewardAttrValue0 = Utils.findRequiredViewAsType(source, R.id.tv_reward_attr_value_0, "field 'mTvRewardAttrValue0'", TextView.class);
    target.mIvRewardAttrIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_reward_attr_icon_1, "field 'mIvRewardAttrIcon1'", ImageView.class);
    target.mTvRewardAttrValue1 = Utils.findRequiredViewAsType(source, R.id.tv_reward_attr_value_1, "field 'mTvRewardAttrValue1'", TextView.class);
    target.mIvRewardAttrIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_reward_attr_icon_2, "field 'mIvRewardAttrIcon2'", ImageView.class);
    target.mTvRewardAttrValue2 = Utils.findRequiredViewAsType(source, R.id.tv_reward_attr_value_2, "field 'mTvRewardAttrValue2'", TextView.class);
    target.mIvRewardClothingIcon = Utils.findRequiredViewAsType(source, R.id.iv_reward_clothing_icon, "field 'mIvRewardClothingIcon'", ImageView.class);
    target.mTvRewardClothingName = Utils.findRequiredViewAsType(source, R.id.tv_reward_clothing_name, "field 'mTvRewardClothingName'", TextView.class);
    target.mGroupClothingInfo = Utils.findRequiredViewAsType(source, R.id.group_clothing_info, "field 'mGroupClothingInfo'", Group.class);
    target.mBasicLayout = Utils.findRequiredViewAsType(source, R.id.cv_basic_layout, "field 'mBasicLayout'", CardView.class);
    target.mTimeSetLayout = Utils.findRequiredViewAsType(source, R.id.cv_time_set_layout, "field 'mTimeSetLayout'", CardView.class);
    target.mRewardSetLayout = Utils.findRequiredViewAsType(source, R.id.cv_reward_set_layout, "field 'mRewardSetLayout'", CardView.class);
    target.mMemListLayout = Utils.findRequiredViewAsType(source, R.id.cv_contact_list_layout, "field 'mMemListLayout'", CardView.class);
    target.mTvContactAddtoValue = Utils.findRequiredViewAsType(source, R.id.tv_contact_addto_value, "field 'mTvContactAddtoValue'", TextView.class);
    target.mListContactLayout = Utils.findRequiredViewAsType(source, R.id.list_contact_layout, "field 'mListContactLayout'", RecyclerView.class);
    target.mGroupRelationApp = Utils.findRequiredViewAsType(source, R.id.group_relation_app, "field 'mGroupRelationApp'", Group.class);
    target.mTvRelationApp = Utils.findRequiredViewAsType(source, R.id.tv_app_relation_value, "field 'mTvRelationApp'", TextView.class);
    target.mTvAchieveGoal = Utils.findRequiredViewAsType(source, R.id.tv_achieve_goal_value, "field 'mTvAchieveGoal'", TextView.class);
    // The back and group-count views have no field on the activity; they are kept here only for
    // their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackAction'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
    // The group-count view calls onGroupNum, which scrolls to the member list.
    view = Utils.findRequiredView(source, R.id.tv_group_num_0, "method 'onGroupNum'");
    viewGroupNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupNum();
      }
    });
  }

  /**
   * Releases the activity's views so they are not held after teardown; afterwards the activity
   * must not touch any bound field.
   */
  @Override
  public void unbind() {
    CloudTaskDetailActivity target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a call made part way through still sees the bindings as released.
    this.target = null;

    // Sets every bound field on the activity to null, the same set the constructor filled.
    target.mScrollViewLayout = null;
    target.mIvCreatorIcon = null;
    target.mTvTaskDetailName = null;
    target.mTvTaskDetailDesc = null;
    target.mTvAddToTask = null;
    target.mTvGroupNum = null;
    target.mivDelMenu = null;
    target.mTvDetailRepeatValue = null;
    target.mTvDetailRemindValue = null;
    target.mTvDetailDeadlineValue = null;
    target.mTvDetailRepeatSumValue = null;
    target.mTvDetailImportValue = null;
    target.mTvDetailHardValue = null;
    target.mGroupSelectType = null;
    target.mTvRewardInfoTitle = null;
    target.mTvRewardMoneyValue = null;
    target.mIvRewardAttrIcon0 = null;
    target.mTvRewardAttrValue0 = null;
    target.mIvRewardAttrIcon1 = null;
    target.mTvRewardAttrValue1 = null;
    target.mIvRewardAttrIcon2 = null;
    target.mTvRewardAttrValue2 = null;
    target.mIvRewardClothingIcon = null;
    target.mTvRewardClothingName = null;
    target.mGroupClothingInfo = null;
    target.mBasicLayout = null;
    target.mTimeSetLayout = null;
    target.mRewardSetLayout = null;
    target.mMemListLayout = null;
    target.mTvContactAddtoValue = null;
    target.mListContactLayout = null;
    target.mGroupRelationApp = null;
    target.mTvRelationApp = null;
    target.mTvAchieveGoal = null;

    // Removing each listener cuts the view's reference back to the activity before the stored view
    // is dropped.
    viewAddToTask.setOnClickListener(null);
    viewAddToTask = null;
    viewDelMenu.setOnClickListener(null);
    viewDelMenu = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewGroupNum.setOnClickListener(null);
    viewGroupNum = null;
  }
}
