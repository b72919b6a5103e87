package com.evdevan.test.dialog

import androidx.databinding.ObservableField
import com.evdevan.xun.base.BaseViewModel

/**
 * View model of the dialog demo screen: one result text per demo row, written by the dialogs' callbacks
 * and shown by test_dialog_activity's bindings.
 */
class TestDialogViewModel : BaseViewModel() {
    val result = ObservableField<String>()
    val result1 = ObservableField<String>()
    val result2 = ObservableField<String>()
    val result3 = ObservableField<String>()
    val result4 = ObservableField<String>()
    val result5 = ObservableField<String>()
    val result6 = ObservableField<String>()

    /** The single-choice demo: its items, the checked one, and the choice kept while the dialog is open. */
    val checkList = listOf("1", "2", "3")
    val checkedItem = ObservableField<String>()
    val checkedSaved = ObservableField<String>()
}
