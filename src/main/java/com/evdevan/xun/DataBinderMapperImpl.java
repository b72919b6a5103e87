/*
 * Turns an inflated layout's root view into the typed binding object for that layout, and answers
 * the reverse lookups the data binding library asks of a module mapper. A layout resource id is
 * first narrowed to a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. That number picks a
 * switch case, and the root view's tag string must then match the expected "layout/<name>_0" value
 * before the matching binding class is built. InnerLayoutIdLookup answers the opposite question,
 * tag string to resource id, and InnerBrLookup turns bindable property ids back into their names.
 * All three tables are filled once in static initializers and only read afterwards, while
 * collectDependencies names further mappers for layouts not listed here.
 */
package com.evdevan.xun;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.databinding.ActivityCmccalbum2BindingImpl;
import com.evdevan.xun.databinding.ActivityHealthCodeBindingImpl;
import com.evdevan.xun.databinding.ActivityHomeWorkBindingImpl;
import com.evdevan.xun.databinding.ActivityLongBatteryBindingImpl;
import com.evdevan.xun.databinding.ActivitySoundRecordBindingImpl;
import com.evdevan.xun.databinding.ActivityTextRecordBindingImpl;
import com.evdevan.xun.databinding.ActivityTitleBindingImpl;
import com.evdevan.xun.databinding.ActivityWappCategoryV2BindingImpl;
import com.evdevan.xun.databinding.ActivityWappDetailV2BindingImpl;
import com.evdevan.xun.databinding.ActivityWappSearchV2BindingImpl;
import com.evdevan.xun.databinding.ActivityWappSettingV2BindingImpl;
import com.evdevan.xun.databinding.ActivityWatchAppV2MainBindingImpl;
import com.evdevan.xun.databinding.ActivityWatchChangeBindingImpl;
import com.evdevan.xun.databinding.DialogBottom0BindingImpl;
import com.evdevan.xun.databinding.DialogBottomBindingImpl;
import com.evdevan.xun.databinding.DialogEditBottom2BindingImpl;
import com.evdevan.xun.databinding.DialogEditBottomBindingImpl;
import com.evdevan.xun.databinding.FragmentWAppIntroV2BindingImpl;
import com.evdevan.xun.databinding.FragmentWAppMainRotsBindingImpl;
import com.evdevan.xun.databinding.FragmentWAppMeV2BindingImpl;
import com.evdevan.xun.databinding.FragmentWAppRecommonV2BindingImpl;
import com.evdevan.xun.databinding.FragmentWAppScoreV2BindingImpl;
import com.evdevan.xun.databinding.HealthFatigueMonitorBindingImpl;
import com.evdevan.xun.databinding.HealthHeartRateMonitorBindingImpl;
import com.evdevan.xun.databinding.HealthRingBindingImpl;
import com.evdevan.xun.databinding.HealthSettingBindingImpl;
import com.evdevan.xun.databinding.ItemBottomCheckBindingImpl;
import com.evdevan.xun.databinding.ItemBottomMapBindingImpl;
import com.evdevan.xun.databinding.ItemBottomSingleRadioCheckBindingImpl;
import com.evdevan.xun.databinding.ItemBottomTakeCheckBindingImpl;
import com.evdevan.xun.databinding.ItemBottomTextBindingImpl;
import com.evdevan.xun.databinding.TestDialogActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The data binding runtime calls each public method with resource ids, tags or property ids; no
 * method keeps per-instance state, so one instance can serve any number of calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers run from 1 to 32 with no gaps. Starting at 1 matters because a
   * SparseIntArray lookup of an absent key yields 0, which getDataBinder reads as "not listed
   * here".
   */
  private static final int LAYOUT_ACTIVITYCMCCALBUM2 = 1;

  private static final int LAYOUT_ACTIVITYHEALTHCODE = 2;

  private static final int LAYOUT_ACTIVITYHOMEWORK = 3;

  private static final int LAYOUT_ACTIVITYLONGBATTERY = 4;

  private static final int LAYOUT_ACTIVITYSOUNDRECORD = 5;

  private static final int LAYOUT_ACTIVITYTEXTRECORD = 6;

  private static final int LAYOUT_ACTIVITYTITLE = 7;

  private static final int LAYOUT_ACTIVITYWAPPCATEGORYV2 = 8;

  private static final int LAYOUT_ACTIVITYWAPPDETAILV2 = 9;

  private static final int LAYOUT_ACTIVITYWAPPSEARCHV2 = 10;

  private static final int LAYOUT_ACTIVITYWAPPSETTINGV2 = 11;

  private static final int LAYOUT_ACTIVITYWATCHAPPV2MAIN = 12;

  private static final int LAYOUT_ACTIVITYWATCHCHANGE = 13;

  private static final int LAYOUT_DIALOGBOTTOM = 14;

  private static final int LAYOUT_DIALOGBOTTOM0 = 15;

  private static final int LAYOUT_DIALOGEDITBOTTOM = 16;

  private static final int LAYOUT_DIALOGEDITBOTTOM2 = 17;

  private static final int LAYOUT_FRAGMENTWAPPINTROV2 = 18;

  private static final int LAYOUT_FRAGMENTWAPPMAINROTS = 19;

  private static final int LAYOUT_FRAGMENTWAPPMEV2 = 20;

  private static final int LAYOUT_FRAGMENTWAPPRECOMMONV2 = 21;

  private static final int LAYOUT_FRAGMENTWAPPSCOREV2 = 22;

  private static final int LAYOUT_HEALTHFATIGUEMONITOR = 23;

  private static final int LAYOUT_HEALTHHEARTRATEMONITOR = 24;

  private static final int LAYOUT_HEALTHRING = 25;

  private static final int LAYOUT_HEALTHSETTING = 26;

  private static final int LAYOUT_ITEMBOTTOMCHECK = 27;

  private static final int LAYOUT_ITEMBOTTOMMAP = 28;

  private static final int LAYOUT_ITEMBOTTOMSINGLERADIOCHECK = 29;

  private static final int LAYOUT_ITEMBOTTOMTAKECHECK = 30;

  private static final int LAYOUT_ITEMBOTTOMTEXT = 31;

  /**
   * The highest internal number equals the count of layouts handled, matching the capacity of 32
   * given to both lookup tables.
   */
  private static final int LAYOUT_TESTDIALOGACTIVITY = 32;

  /**
   * Keys are the app's R.layout resource ids and values are the internal numbers above. It must
   * list exactly the same layouts as the switch in getDataBinder and as InnerLayoutIdLookup, or a
   * layout would resolve in one direction but not the other.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Each put pairs one resource id with its constant. Adding a layout takes a new constant, a
    // put here, a switch case below and a tag entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_cmccalbum2, LAYOUT_ACTIVITYCMCCALBUM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_health_code, LAYOUT_ACTIVITYHEALTHCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_home_work, LAYOUT_ACTIVITYHOMEWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_long_battery, LAYOUT_ACTIVITYLONGBATTERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_sound_record, LAYOUT_ACTIVITYSOUNDRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_text_record, LAYOUT_ACTIVITYTEXTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_title, LAYOUT_ACTIVITYTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_wapp_category_v2, LAYOUT_ACTIVITYWAPPCATEGORYV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_wapp_detail_v2, LAYOUT_ACTIVITYWAPPDETAILV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_wapp_search_v2, LAYOUT_ACTIVITYWAPPSEARCHV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_wapp_setting_v2, LAYOUT_ACTIVITYWAPPSETTINGV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_watch_app_v2_main, LAYOUT_ACTIVITYWATCHAPPV2MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.activity_watch_change, LAYOUT_ACTIVITYWATCHCHANGE);
    // dialog_bottom and dialog_bottom_0 are separate layouts with separate numbers, 14 and 15,
    // even though one name is a prefix of the other.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.dialog_bottom, LAYOUT_DIALOGBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.dialog_bottom_0, LAYOUT_DIALOGBOTTOM0);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.dialog_edit_bottom, LAYOUT_DIALOGEDITBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.dialog_edit_bottom2, LAYOUT_DIALOGEDITBOTTOM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.fragment_w_app_intro_v2, LAYOUT_FRAGMENTWAPPINTROV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.fragment_w_app_main_rots, LAYOUT_FRAGMENTWAPPMAINROTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.fragment_w_app_me_v2, LAYOUT_FRAGMENTWAPPMEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.fragment_w_app_recommon_v2, LAYOUT_FRAGMENTWAPPRECOMMONV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.fragment_w_app_score_v2, LAYOUT_FRAGMENTWAPPSCOREV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.health_fatigue_monitor, LAYOUT_HEALTHFATIGUEMONITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.health_heart_rate_monitor, LAYOUT_HEALTHHEARTRATEMONITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.health_ring, LAYOUT_HEALTHRING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.health_setting, LAYOUT_HEALTHSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.item_bottom_check, LAYOUT_ITEMBOTTOMCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.item_bottom_map, LAYOUT_ITEMBOTTOMMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.item_bottom_single_radio_check, LAYOUT_ITEMBOTTOMSINGLERADIOCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.item_bottom_take_check, LAYOUT_ITEMBOTTOMTAKECHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.item_bottom_text, LAYOUT_ITEMBOTTOMTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bralalor.client.R.layout.test_dialog_activity, LAYOUT_TESTDIALOGACTIVITY);
  }

  /**
   * Lists the other mappers to ask for layouts or property ids not found here; the list capacity
   * of 2 matches the two entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A second module's mapper, covering layouts that this mapper's tables do not list.
    result.add(new com.welderex.wear.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps a bindable property id to its name through InnerBrLookup. For example, 5 gives "count"
   * and 40 gives "viewModel", while an id outside 0 to 42 gives null because SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localizedId) {
    return InnerBrLookup.sKeys.get(localizedId);
  }

  /**
   * Builds the binding for a single root view. A resource id not in INTERNAL_LAYOUT_ID_LOOKUP
   * returns null so another mapper can handle it. A known id with a missing tag throws
   * RuntimeException, and a known id with the wrong tag throws IllegalArgumentException naming the
   * layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when layoutId is absent, which is why no internal constant uses
    // 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A positive value means the layout is listed here; only then is the view's tag read.
    if(localizedLayoutId > 0) {
      // The tag string on the root view shows which layout the view came from, so it is checked
      // against the layout the caller names; a null tag cannot match any case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same shape: compare the tag with one exact string, build the
      // binding on a match, otherwise throw. No case falls through to the next.
      switch(localizedLayoutId) {
        // Worked case: the resource id of activity_cmccalbum2 maps to 1, and the tag must equal
        // "layout/activity_cmccalbum2_0". When it does, the component and view are passed to
        // ActivityCmccalbum2BindingImpl.
        case  LAYOUT_ACTIVITYCMCCALBUM2: {
          // Calling equals on the literal lets the tag stay a plain Object, so a tag of another
          // type fails the match and reaches the throw below instead of needing a cast.
          if ("layout/activity_cmccalbum2_0".equals(tag)) {
            return new ActivityCmccalbum2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cmccalbum2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHEALTHCODE: {
          if ("layout/activity_health_code_0".equals(tag)) {
            return new ActivityHealthCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_health_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMEWORK: {
          if ("layout/activity_home_work_0".equals(tag)) {
            return new ActivityHomeWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_work is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLONGBATTERY: {
          if ("layout/activity_long_battery_0".equals(tag)) {
            return new ActivityLongBatteryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_long_battery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSOUNDRECORD: {
          if ("layout/activity_sound_record_0".equals(tag)) {
            return new ActivitySoundRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sound_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEXTRECORD: {
          if ("layout/activity_text_record_0".equals(tag)) {
            return new ActivityTextRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_text_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTITLE: {
          if ("layout/activity_title_0".equals(tag)) {
            return new ActivityTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWAPPCATEGORYV2: {
          if ("layout/activity_wapp_category_v2_0".equals(tag)) {
            return new ActivityWappCategoryV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wapp_category_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWAPPDETAILV2: {
          if ("layout/activity_wapp_detail_v2_0".equals(tag)) {
            return new ActivityWappDetailV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wapp_detail_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWAPPSEARCHV2: {
          if ("layout/activity_wapp_search_v2_0".equals(tag)) {
            return new ActivityWappSearchV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wapp_search_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWAPPSETTINGV2: {
          if ("layout/activity_wapp_setting_v2_0".equals(tag)) {
            return new ActivityWappSettingV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wapp_setting_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWATCHAPPV2MAIN: {
          if ("layout/activity_watch_app_v2_main_0".equals(tag)) {
            return new ActivityWatchAppV2MainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_watch_app_v2_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWATCHCHANGE: {
          if ("layout/activity_watch_change_0".equals(tag)) {
            return new ActivityWatchChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_watch_change is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOM: {
          if ("layout/dialog_bottom_0".equals(tag)) {
            return new DialogBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom is invalid. Received: " + tag);
        }
        // The expected tag is "layout/dialog_bottom_0_0", the layout name dialog_bottom_0 plus the
        // "_0" suffix every tag carries. It therefore never matches dialog_bottom's
        // "layout/dialog_bottom_0".
        case  LAYOUT_DIALOGBOTTOM0: {
          if ("layout/dialog_bottom_0_0".equals(tag)) {
            return new DialogBottom0BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_0 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITBOTTOM: {
          if ("layout/dialog_edit_bottom_0".equals(tag)) {
            return new DialogEditBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITBOTTOM2: {
          if ("layout/dialog_edit_bottom2_0".equals(tag)) {
            return new DialogEditBottom2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_bottom2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAPPINTROV2: {
          if ("layout/fragment_w_app_intro_v2_0".equals(tag)) {
            return new FragmentWAppIntroV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_w_app_intro_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAPPMAINROTS: {
          if ("layout/fragment_w_app_main_rots_0".equals(tag)) {
            return new FragmentWAppMainRotsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_w_app_main_rots is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAPPMEV2: {
          if ("layout/fragment_w_app_me_v2_0".equals(tag)) {
            return new FragmentWAppMeV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_w_app_me_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAPPRECOMMONV2: {
          if ("layout/fragment_w_app_recommon_v2_0".equals(tag)) {
            return new FragmentWAppRecommonV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_w_app_recommon_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAPPSCOREV2: {
          if ("layout/fragment_w_app_score_v2_0".equals(tag)) {
            return new FragmentWAppScoreV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_w_app_score_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_HEALTHFATIGUEMONITOR: {
          if ("layout/health_fatigue_monitor_0".equals(tag)) {
            return new HealthFatigueMonitorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for health_fatigue_monitor is invalid. Received: " + tag);
        }
        case  LAYOUT_HEALTHHEARTRATEMONITOR: {
          if ("layout/health_heart_rate_monitor_0".equals(tag)) {
            return new HealthHeartRateMonitorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for health_heart_rate_monitor is invalid. Received: " + tag);
        }
        case  LAYOUT_HEALTHRING: {
          if ("layout/health_ring_0".equals(tag)) {
            return new HealthRingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for health_ring is invalid. Received: " + tag);
        }
        case  LAYOUT_HEALTHSETTING: {
          if ("layout/health_setting_0".equals(tag)) {
            return new HealthSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for health_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMCHECK: {
          if ("layout/item_bottom_check_0".equals(tag)) {
            return new ItemBottomCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMMAP: {
          if ("layout/item_bottom_map_0".equals(tag)) {
            return new ItemBottomMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMSINGLERADIOCHECK: {
          if ("layout/item_bottom_single_radio_check_0".equals(tag)) {
            return new ItemBottomSingleRadioCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_single_radio_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMTAKECHECK: {
          if ("layout/item_bottom_take_check_0".equals(tag)) {
            return new ItemBottomTakeCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_take_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMTEXT: {
          if ("layout/item_bottom_text_0".equals(tag)) {
            return new ItemBottomTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_text is invalid. Received: " + tag);
        }
        case  LAYOUT_TESTDIALOGACTIVITY: {
          if ("layout/test_dialog_activity_0".equals(tag)) {
            return new TestDialogActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for test_dialog_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in the lookup, since every number from 1 to 32 has a case
    // that either returns or throws.
    return null;
  }

  /**
   * Does the reverse of the tag check, turning a root view's tag into its layout resource id. It
   * returns 0 when the tag is null or unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is consulted.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/health_ring_0" yields the health_ring resource id, while
    // "layout/health_ring" without the suffix finds no entry.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Testing for null before returning keeps an absent entry from being unboxed, which would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Variant taking several root views. A null or empty array gives null, a listed layout id whose
   * first view has no tag throws, and every other path returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-id narrowing as the single-view method, with 0 again meaning the
    // layout is not listed.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. views[0] exists because the guard above returned early
      // for null and empty arrays.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Holds the names of bindable properties, indexed by their numeric ids. It is filled once, when
   * convertBrIdToString first touches the class and triggers its initialization.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 43 matches ids 0 through 42.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(43);

    static {
      // Id 0 is the name "_all". Ids 1 to 42 are consecutive and follow the names in
      // character-code order, which is why mEditText comes before master.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "arrowMode");
      sKeys.put(3, "clickListener");
      sKeys.put(4, "content");
      sKeys.put(5, "count");
      sKeys.put(6, "daily");
      sKeys.put(7, "data");
      sKeys.put(8, "deadline");
      sKeys.put(9, "dictations");
      sKeys.put(10, "empty_data");
      sKeys.put(11, "examAverage");
      sKeys.put(12, "fullWords");
      sKeys.put(13, "highWords");
      sKeys.put(14, "isCenter");
      sKeys.put(15, "itemData");
      sKeys.put(16, "itemGravity");
      sKeys.put(17, "itemListener");
      sKeys.put(18, "learning");
      sKeys.put(19, "learningCount");
      sKeys.put(20, "leftText");
      sKeys.put(21, "listener");
      sKeys.put(22, "mEditText");
      sKeys.put(23, "master");
      sKeys.put(24, "masterCount");
      sKeys.put(25, "name");
      sKeys.put(26, "onlyBtn");
      sKeys.put(27, "overPercent");
      sKeys.put(28, "pks");
      sKeys.put(29, "review");
      sKeys.put(30, "reviewCount");
      sKeys.put(31, "rightDrawable");
      sKeys.put(32, "rightText");
      sKeys.put(33, "showBottom");
      sKeys.put(34, "spokenAverage");
      sKeys.put(35, "textSize");
      sKeys.put(36, "title");
      sKeys.put(37, "todayAverage");
      sKeys.put(38, "tvHint");
      sKeys.put(39, "type");
      sKeys.put(40, "viewModel");
      sKeys.put(41, "vm");
      sKeys.put(42, "words");
    }
  }

  /**
   * Maps each root-view tag string back to its layout resource id for getLayoutId. Every key is
   * the same literal that getDataBinder compares in the matching case, so the two must change
   * together.
   */
  private static class InnerLayoutIdLookup {
    /**
     * One entry per internal layout number, 32 in all.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      sKeys.put("layout/activity_cmccalbum2_0", com.bralalor.client.R.layout.activity_cmccalbum2);
      sKeys.put("layout/activity_health_code_0", com.bralalor.client.R.layout.activity_health_code);
      sKeys.put("layout/activity_home_work_0", com.bralalor.client.R.layout.activity_home_work);
      sKeys.put("layout/activity_long_battery_0", com.bralalor.client.R.layout.activity_long_battery);
      sKeys.put("layout/activity_sound_record_0", com.bralalor.client.R.layout.activity_sound_record);
      sKeys.put("layout/activity_text_record_0", com.bralalor.client.R.layout.activity_text_record);
      sKeys.put("layout/activity_title_0", com.bralalor.client.R.layout.activity_title);
      sKeys.put("layout/activity_wapp_category_v2_0", com.bralalor.client.R.layout.activity_wapp_category_v2);
      sKeys.put("layout/activity_wapp_detail_v2_0", com.bralalor.client.R.layout.activity_wapp_detail_v2);
      sKeys.put("layout/activity_wapp_search_v2_0", com.bralalor.client.R.layout.activity_wapp_search_v2);
      sKeys.put("layout/activity_wapp_setting_v2_0", com.bralalor.client.R.layout.activity_wapp_setting_v2);
      sKeys.put("layout/activity_watch_app_v2_main_0", com.bralalor.client.R.layout.activity_watch_app_v2_main);
      sKeys.put("layout/activity_watch_change_0", com.bralalor.client.R.layout.activity_watch_change);
      // Keys here and on the next line differ only by the extra "_0", so the exact-string HashMap
      // lookup keeps dialog_bottom and dialog_bottom_0 apart.
      sKeys.put("layout/dialog_bottom_0", com.bralalor.client.R.layout.dialog_bottom);
      sKeys.put("layout/dialog_bottom_0_0", com.bralalor.client.R.layout.dialog_bottom_0);
      sKeys.put("layout/dialog_edit_bottom_0", com.bralalor.client.R.layout.dialog_edit_bottom);
      sKeys.put("layout/dialog_edit_bottom2_0", com.bralalor.client.R.layout.dialog_edit_bottom2);
      sKeys.put("layout/fragment_w_app_intro_v2_0", com.bralalor.client.R.layout.fragment_w_app_intro_v2);
      sKeys.put("layout/fragment_w_app_main_rots_0", com.bralalor.client.R.layout.fragment_w_app_main_rots);
      sKeys.put("layout/fragment_w_app_me_v2_0", com.bralalor.client.R.layout.fragment_w_app_me_v2);
      sKeys.put("layout/fragment_w_app_recommon_v2_0", com.bralalor.client.R.layout.fragment_w_app_recommon_v2);
      sKeys.put("layout/fragment_w_app_score_v2_0", com.bralalor.client.R.layout.fragment_w_app_score_v2);
      sKeys.put("layout/health_fatigue_monitor_0", com.bralalor.client.R.layout.health_fatigue_monitor);
      sKeys.put("layout/health_heart_rate_monitor_0", com.bralalor.client.R.layout.health_heart_rate_monitor);
      sKeys.put("layout/health_ring_0", com.bralalor.client.R.layout.health_ring);
      sKeys.put("layout/health_setting_0", com.bralalor.client.R.layout.health_setting);
      sKeys.put("layout/item_bottom_check_0", com.bralalor.client.R.layout.item_bottom_check);
      sKeys.put("layout/item_bottom_map_0", com.bralalor.client.R.layout.item_bottom_map);
      sKeys.put("layout/item_bottom_single_radio_check_0", com.bralalor.client.R.layout.item_bottom_single_radio_check);
      sKeys.put("layout/item_bottom_take_check_0", com.bralalor.client.R.layout.item_bottom_take_check);
      sKeys.put("layout/item_bottom_text_0", com.bralalor.client.R.layout.item_bottom_text);
      sKeys.put("layout/test_dialog_activity_0", com.bralalor.client.R.layout.test_dialog_activity);
    }
  }
}
