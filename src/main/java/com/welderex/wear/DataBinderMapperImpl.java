/*
 * Maps layout resource ids and root-view tags to binding objects for 32 data-bound layouts, and
 * turns variable ids into names. A layout id is first reduced by INTERNAL_LAYOUT_ID_LOOKUP to a
 * dense index from 1 to 32. A switch on that index then checks that the root view's tag equals the
 * one "layout/<name>_0" string expected for it, and builds the matching binding. getLayoutId runs
 * the reverse path, from such a tag back to the layout id, through InnerLayoutIdLookup.
 * convertBrIdToString reads variable names from InnerBrLookup. collectDependencies returns the
 * library's base adapter mapper so the caller consults it as well.
 */
package com.welderex.wear;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every lookup goes through the static tables below, so one instance can
 * serve any number of calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Dense indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "layout not handled here". Adding a layout needs a new constant, a
   * put in the static block, a switch case and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYDICTATIONCHECK = 1;

  private static final int LAYOUT_ACTIVITYFAMILIARCHECK = 2;

  private static final int LAYOUT_ACTIVITYMEMORIZEHOME = 3;

  private static final int LAYOUT_ACTIVITYMODULELIST = 4;

  private static final int LAYOUT_ACTIVITYREPORTMORE = 5;

  private static final int LAYOUT_ACTIVITYREVIEWPLANEDIT = 6;

  private static final int LAYOUT_ACTIVITYSTUDYREPORTDETAILS = 7;

  private static final int LAYOUT_DIALOGCOMMONINPUT = 8;

  private static final int LAYOUT_DIALOGCOMMONIOSLIKE = 9;

  private static final int LAYOUT_DIALOGREPORTFAMILIARDETAILS = 10;

  private static final int LAYOUT_DIALOGREPORTWORDSDETAILS = 11;

  private static final int LAYOUT_FRAGMENTHOMEWORKPHOTO = 12;

  private static final int LAYOUT_FRAGMENTMEMOBOOKSLIST = 13;

  private static final int LAYOUT_INCLUDETIMEPICKERTHEMETOOBLAR = 14;

  private static final int LAYOUT_LAYOUTBINDINGTOOLBARCENTERIZE = 15;

  private static final int LAYOUT_LAYOUTDICTATIONITEM = 16;

  private static final int LAYOUT_LAYOUTDICTATIONSCARD = 17;

  private static final int LAYOUT_LAYOUTFAMILIARITEM = 18;

  private static final int LAYOUT_LAYOUTHOMEDATACENTERCONTENT = 19;

  private static final int LAYOUT_LAYOUTITEMADDBOOK = 20;

  private static final int LAYOUT_LAYOUTSTUDYREPORTACCOMPLISHMENT = 21;

  private static final int LAYOUT_LAYOUTSTUDYREPORTBEST = 22;

  private static final int LAYOUT_LAYOUTSTUDYREPORTCARD = 23;

  private static final int LAYOUT_LAYOUTSTUDYREPORTCHART = 24;

  private static final int LAYOUT_LAYOUTSTUDYREPORTITEM = 25;

  private static final int LAYOUT_LAYOUTSTUDYREPORTTODAY = 26;

  private static final int LAYOUT_LAYOUTSTUDYREPORTVOCABULARY = 27;

  private static final int LAYOUT_LAYOUTTIMEPICKERVIEWTITLE = 28;

  private static final int LAYOUT_LAYOUTWORDDETAILCOLUMNHEAD = 29;

  private static final int LAYOUT_LAYOUTWORDDETAILCOLUMNITEM = 30;

  private static final int LAYOUT_LAYOUTWORDFAMILIARITEM = 31;

  /**
   * The highest index, 32, equals the number of layouts; INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup each hold 32 entries to match.
   */
  private static final int LAYOUT_MEMORIZEWORDCOLUMNITEMBOOKLAYOUT = 32;

  /**
   * Capacity 32 matches the number of puts below; more entries would still work, the array would
   * just grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Keys are R.layout resource ids and values are the dense indices above. The order of puts
    // does not matter, but each layout must appear once, since a second put for the same key
    // overwrites the first.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dictation_check, LAYOUT_ACTIVITYDICTATIONCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_familiar_check, LAYOUT_ACTIVITYFAMILIARCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_memorize_home, LAYOUT_ACTIVITYMEMORIZEHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_module_list, LAYOUT_ACTIVITYMODULELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_more, LAYOUT_ACTIVITYREPORTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_review_plan_edit, LAYOUT_ACTIVITYREVIEWPLANEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_study_report_details, LAYOUT_ACTIVITYSTUDYREPORTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_input, LAYOUT_DIALOGCOMMONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_ioslike, LAYOUT_DIALOGCOMMONIOSLIKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report_familiar_details, LAYOUT_DIALOGREPORTFAMILIARDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report_words_details, LAYOUT_DIALOGREPORTWORDSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_homework_photo, LAYOUT_FRAGMENTHOMEWORKPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_memo_books_list, LAYOUT_FRAGMENTMEMOBOOKSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_timepicker_theme_tooblar, LAYOUT_INCLUDETIMEPICKERTHEMETOOBLAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_binding_toolbar_centerize, LAYOUT_LAYOUTBINDINGTOOLBARCENTERIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dictation_item, LAYOUT_LAYOUTDICTATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dictations_card, LAYOUT_LAYOUTDICTATIONSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_familiar_item, LAYOUT_LAYOUTFAMILIARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_datacenter_content, LAYOUT_LAYOUTHOMEDATACENTERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_add_book, LAYOUT_LAYOUTITEMADDBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_accomplishment, LAYOUT_LAYOUTSTUDYREPORTACCOMPLISHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_best, LAYOUT_LAYOUTSTUDYREPORTBEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_card, LAYOUT_LAYOUTSTUDYREPORTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_chart, LAYOUT_LAYOUTSTUDYREPORTCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_item, LAYOUT_LAYOUTSTUDYREPORTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_today, LAYOUT_LAYOUTSTUDYREPORTTODAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_study_report_vocabulary, LAYOUT_LAYOUTSTUDYREPORTVOCABULARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_time_picker_view_title, LAYOUT_LAYOUTTIMEPICKERVIEWTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_word_detail_column_head, LAYOUT_LAYOUTWORDDETAILCOLUMNHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_word_detail_column_item, LAYOUT_LAYOUTWORDDETAILCOLUMNITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_word_familiar_item, LAYOUT_LAYOUTWORDFAMILIARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.memorize_word_column_item_book_layout, LAYOUT_MEMORIZEWORDCOLUMNITEMBOOKLAYOUT);
  }

  /**
   * Multi-view overload: a null or empty array, or an unknown layout, returns null without
   * touching the views; a known layout throws if views[0] has no tag and otherwise also ends in
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes first so that views[0] below cannot throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Example: a layoutId that is not one of the 32 registered ones yields 0, so the tag check is
    // skipped.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // No layout here has multiple roots; only the root tag is validated.
      final Object tag = views[0].getTag();
      // A null tag means the view did not come from a data-bound layout, so it is raised as an
      // error rather than treated like an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Single-view overload: resolves the layout id to its dense index, requires a non-null root tag,
   * then compares the tag with the single string that layout's root carries. A match constructs
   * the binding over that view; a mismatch throws IllegalArgumentException naming the layout and
   * the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // This overload does not null-check view, so a null view throws NullPointerException here
      // once the layout is known.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is one case per constant, so every non-zero index ends in a return or a throw; only
      // layouts absent from the table reach the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDICTATIONCHECK: {
          // Tags follow "layout/<resource name>_0", and the same strings key InnerLayoutIdLookup,
          // so editing one must be matched in the other or getLayoutId and this check will
          // disagree. Example: a root tagged "layout/activity_dictation_check_0" passes, while the
          // same view tagged "layout/activity_familiar_check_0" throws, because the layout id
          // already chose this case.
          if("layout/activity_dictation_check_0".equals(tag)) {
            return new ActivityDictationCheckBinding(component, view);
          }
          // Reached when a tag exists but belongs to another layout or has another suffix; because
          // equals is called on the literal, a tag that is not a String simply fails the
          // comparison and lands here too.
          throw new IllegalArgumentException("The tag for activity_dictation_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAMILIARCHECK: {
          if("layout/activity_familiar_check_0".equals(tag)) {
            return new ActivityFamiliarCheckBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_familiar_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEMORIZEHOME: {
          if("layout/activity_memorize_home_0".equals(tag)) {
            return new ActivityMemorizeHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_memorize_home is invalid. Received: " + tag);
        }
        // Binding class names do not always follow the layout name: activity_module_list builds
        // BookTabsBinding, and several cases below differ in the same way. Find a layout's binding
        // through this switch, not by its name.
        case  LAYOUT_ACTIVITYMODULELIST: {
          if("layout/activity_module_list_0".equals(tag)) {
            return new BookTabsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_module_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTMORE: {
          if("layout/activity_report_more_0".equals(tag)) {
            return new ActivityReportMoreBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREVIEWPLANEDIT: {
          if("layout/activity_review_plan_edit_0".equals(tag)) {
            return new PlanSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_review_plan_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTUDYREPORTDETAILS: {
          if("layout/activity_study_report_details_0".equals(tag)) {
            return new ActivityStudyReportDetailsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_report_details is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONINPUT: {
          if("layout/dialog_common_input_0".equals(tag)) {
            return new DialogCommonInputBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_input is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONIOSLIKE: {
          if("layout/dialog_common_ioslike_0".equals(tag)) {
            return new DialogCommonIoslikeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_ioslike is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPORTFAMILIARDETAILS: {
          if("layout/dialog_report_familiar_details_0".equals(tag)) {
            return new WordDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report_familiar_details is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPORTWORDSDETAILS: {
          if("layout/dialog_report_words_details_0".equals(tag)) {
            return new DialogReportWordsDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report_words_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEWORKPHOTO: {
          if("layout/fragment_homework_photo_0".equals(tag)) {
            return new FragmentHomeworkPhotoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_homework_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMOBOOKSLIST: {
          if("layout/fragment_memo_books_list_0".equals(tag)) {
            return new RecyclerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_memo_books_list is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETIMEPICKERTHEMETOOBLAR: {
          if("layout/include_timepicker_theme_tooblar_0".equals(tag)) {
            return new ButtonBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_timepicker_theme_tooblar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBINDINGTOOLBARCENTERIZE: {
          if("layout/layout_binding_toolbar_centerize_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_binding_toolbar_centerize is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDICTATIONITEM: {
          if("layout/layout_dictation_item_0".equals(tag)) {
            return new DictationResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dictation_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDICTATIONSCARD: {
          if("layout/layout_dictations_card_0".equals(tag)) {
            return new LayoutDictationsCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dictations_card is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFAMILIARITEM: {
          if("layout/layout_familiar_item_0".equals(tag)) {
            return new LayoutFamiliarItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_familiar_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHOMEDATACENTERCONTENT: {
          if("layout/layout_home_datacenter_content_0".equals(tag)) {
            return new LayoutHomeDatacenterContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_datacenter_content is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMADDBOOK: {
          if("layout/layout_item_add_book_0".equals(tag)) {
            return new LayoutItemAddBookBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_add_book is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTACCOMPLISHMENT: {
          if("layout/layout_study_report_accomplishment_0".equals(tag)) {
            return new ReportCountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_accomplishment is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTBEST: {
          if("layout/layout_study_report_best_0".equals(tag)) {
            return new LayoutStudyReportBestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_best is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTCARD: {
          if("layout/layout_study_report_card_0".equals(tag)) {
            return new LayoutStudyReportCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_card is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTCHART: {
          if("layout/layout_study_report_chart_0".equals(tag)) {
            return new LayoutStudyReportChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTITEM: {
          if("layout/layout_study_report_item_0".equals(tag)) {
            return new StudyReportBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTTODAY: {
          if("layout/layout_study_report_today_0".equals(tag)) {
            return new LayoutStudyReportTodayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_today is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTUDYREPORTVOCABULARY: {
          if("layout/layout_study_report_vocabulary_0".equals(tag)) {
            return new LayoutStudyReportVocabularyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_study_report_vocabulary is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTIMEPICKERVIEWTITLE: {
          if("layout/layout_time_picker_view_title_0".equals(tag)) {
            return new TimePickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_time_picker_view_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWORDDETAILCOLUMNHEAD: {
          if("layout/layout_word_detail_column_head_0".equals(tag)) {
            return new ColumnHeadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_word_detail_column_head is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWORDDETAILCOLUMNITEM: {
          if("layout/layout_word_detail_column_item_0".equals(tag)) {
            return new ReviewWordItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_word_detail_column_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWORDFAMILIARITEM: {
          if("layout/layout_word_familiar_item_0".equals(tag)) {
            return new LayoutWordFamiliarItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_word_familiar_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MEMORIZEWORDCOLUMNITEMBOOKLAYOUT: {
          if("layout/memorize_word_column_item_book_layout_0".equals(tag)) {
            return new BookSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for memorize_word_column_item_book_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Builds a fresh list on each call, holding one new instance of the library's base adapters
   * mapper, so the caller consults that mapper's layouts and names as well as these.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable ids 0 to 25 map to names, and SparseArray.get returns null for any other id. Example:
   * 5 gives "data" and 24 gives "vm". The first access to sKeys runs InnerBrLookup's static
   * initializer, so the table is built only when a name is first requested.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Reverse of the tag check in getDataBinder: returns the R.layout id for a root tag, or 0 for a
   * null or unknown tag. Android resource ids are never 0, so a 0 also misses
   * INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key and none is stored, so this check only short-circuits; the result
    // would be 0 either way.
    if(tag == null) {
      return 0;
    }
    // Example: "layout/dialog_common_input_0" gives R.layout.dialog_common_input, while
    // "layout/dialog_common_input_1" misses and gives 0, since only the _0 suffix is registered.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, hence the explicit test before
    // returning.
    return layoutId != null ? layoutId : 0;
  }

  /**
   * Abstract holder that cannot be instantiated directly; the JVM builds its table lazily on first
   * access to sKeys, not when the mapper class loads.
   */
  private abstract static class InnerBrLookup {
    /**
     * Capacity 26 matches ids 0 to 25.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(26);

    static {
      // Ids run from 0 to 25 with no gaps. Id 5, "data", is the id LayoutWordFamiliarItemBinding
      // accepts in setVariable and passes to notifyPropertyChanged.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "arrowMode");
      sKeys.put(3, "count");
      sKeys.put(4, "daily");
      sKeys.put(5, "data");
      sKeys.put(6, "deadline");
      sKeys.put(7, "dictations");
      sKeys.put(8, "empty_data");
      sKeys.put(9, "examAverage");
      sKeys.put(10, "fullWords");
      sKeys.put(11, "highWords");
      sKeys.put(12, "learning");
      sKeys.put(13, "learningCount");
      sKeys.put(14, "master");
      sKeys.put(15, "masterCount");
      sKeys.put(16, "name");
      sKeys.put(17, "overPercent");
      sKeys.put(18, "pks");
      sKeys.put(19, "review");
      sKeys.put(20, "reviewCount");
      sKeys.put(21, "spokenAverage");
      sKeys.put(22, "title");
      sKeys.put(23, "todayAverage");
      sKeys.put(24, "vm");
      sKeys.put(25, "words");
    }
  }

  /**
   * Same lazy-holder pattern for the tag-to-layout table read by getLayoutId; it must hold exactly
   * the tags the switch in getDataBinder expects.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * 32 is only the initial bucket count; with HashMap's default load factor of 0.75 the map
     * resizes while these 32 entries are added, which affects speed and not results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      sKeys.put("layout/activity_dictation_check_0", R.layout.activity_dictation_check);
      sKeys.put("layout/activity_familiar_check_0", R.layout.activity_familiar_check);
      sKeys.put("layout/activity_memorize_home_0", R.layout.activity_memorize_home);
      sKeys.put("layout/activity_module_list_0", R.layout.activity_module_list);
      sKeys.put("layout/activity_report_more_0", R.layout.activity_report_more);
      sKeys.put("layout/activity_review_plan_edit_0", R.layout.activity_review_plan_edit);
      sKeys.put("layout/activity_study_report_details_0", R.layout.activity_study_report_details);
      sKeys.put("layout/dialog_common_input_0", R.layout.dialog_common_input);
      sKeys.put("layout/dialog_common_ioslike_0", R.layout.dialog_common_ioslike);
      sKeys.put("layout/dialog_report_familiar_details_0", R.layout.dialog_report_familiar_details);
      sKeys.put("layout/dialog_report_words_details_0", R.layout.dialog_report_words_details);
      sKeys.put("layout/fragment_homework_photo_0", R.layout.fragment_homework_photo);
      sKeys.put("layout/fragment_memo_books_list_0", R.layout.fragment_memo_books_list);
      sKeys.put("layout/include_timepicker_theme_tooblar_0", R.layout.include_timepicker_theme_tooblar);
      sKeys.put("layout/layout_binding_toolbar_centerize_0", R.layout.layout_binding_toolbar_centerize);
      sKeys.put("layout/layout_dictation_item_0", R.layout.layout_dictation_item);
      sKeys.put("layout/layout_dictations_card_0", R.layout.layout_dictations_card);
      sKeys.put("layout/layout_familiar_item_0", R.layout.layout_familiar_item);
      sKeys.put("layout/layout_home_datacenter_content_0", R.layout.layout_home_datacenter_content);
      sKeys.put("layout/layout_item_add_book_0", R.layout.layout_item_add_book);
      sKeys.put("layout/layout_study_report_accomplishment_0", R.layout.layout_study_report_accomplishment);
      sKeys.put("layout/layout_study_report_best_0", R.layout.layout_study_report_best);
      sKeys.put("layout/layout_study_report_card_0", R.layout.layout_study_report_card);
      sKeys.put("layout/layout_study_report_chart_0", R.layout.layout_study_report_chart);
      sKeys.put("layout/layout_study_report_item_0", R.layout.layout_study_report_item);
      sKeys.put("layout/layout_study_report_today_0", R.layout.layout_study_report_today);
      sKeys.put("layout/layout_study_report_vocabulary_0", R.layout.layout_study_report_vocabulary);
      sKeys.put("layout/layout_time_picker_view_title_0", R.layout.layout_time_picker_view_title);
      sKeys.put("layout/layout_word_detail_column_head_0", R.layout.layout_word_detail_column_head);
      sKeys.put("layout/layout_word_detail_column_item_0", R.layout.layout_word_detail_column_item);
      sKeys.put("layout/layout_word_familiar_item_0", R.layout.layout_word_familiar_item);
      sKeys.put("layout/memorize_word_column_item_book_layout_0", R.layout.memorize_word_column_item_book_layout);
    }
  }
}
