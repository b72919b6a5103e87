/*
 * Abstract data-binding class for a study report screen. It exposes the screen's chips, chip
 * groups, cards, texts, share button and toolbar binding as fields, and accepts a
 * StudyPlanViewModel through setViewModel. Five extra views are looked up by id rather than passed
 * in.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public abstract class ReportCardBinding extends ViewDataBinding {
  public final FrameLayout contentFrame;

  public final CardView bottomCard;

  public final Chip chipFirst;

  public final Chip chipSecond;

  public final Chip chipThird;

  public final ChipGroup levelChipGroup;

  /**
   * Holds the nested binding of the toolbar layout rather than a plain view.
   */
  public final ToolbarBinding includedBar;

  public final MaterialButton shareButton;

  public final TextView subtitleText;

  public final TextView titleText;

  public final CardView topCard;

  public final ChipGroup typeChipGroup;

  // Looked up by id in the layout: the dictation and units cards and the order chips.
  public final View cvDictationContent;
  public final View cvUnitsContent;
  public final Chip chipOrderAsc;
  public final Chip chipOrderDesc;
  public final Chip chipOrderBook;

  /**
   * Declared here; only the subclass's setViewModel assigns it.
   */
  protected StudyPlanViewModel viewModel;

  protected ReportCardBinding(Object _bindingComponent, View _root,
      MaterialButton shareButton, ChipGroup levelChipGroup, ChipGroup typeChipGroup,
      Chip chipFirst, Chip chipSecond, Chip chipThird, CardView topCard, CardView bottomCard,
      FrameLayout contentFrame, ToolbarBinding includedBar, TextView titleText,
      TextView subtitleText) {
    // The 2 tells the binding base to track two observable local fields.
    super(_bindingComponent, _root, 2);
    this.shareButton = shareButton;
    this.levelChipGroup = levelChipGroup;
    this.typeChipGroup = typeChipGroup;
    this.chipFirst = chipFirst;
    this.chipSecond = chipSecond;
    this.chipThird = chipThird;
    this.topCard = topCard;
    this.bottomCard = bottomCard;
    this.contentFrame = contentFrame;
    this.includedBar = includedBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    // findViewById searches the whole tree under the root and returns null for any id the inflated
    // layout lacks, so these five fields can be null.
    this.cvDictationContent = _root.findViewById(R.id.cv_dictation_content);
    this.cvUnitsContent = _root.findViewById(R.id.cv_units_content);
    this.chipOrderAsc = _root.findViewById(R.id.chip_order_asc);
    this.chipOrderDesc = _root.findViewById(R.id.chip_order_desc);
    this.chipOrderBook = _root.findViewById(R.id.chip_order_book);
  }

  public abstract void setViewModel(StudyPlanViewModel viewModel);
}
