/*
 * A demo screen that opens a differently configured bottom dialog for each clicked view and
 * reports what the user did through toasts, logs or observable fields on the view model. Each
 * branch builds a fresh dialog, registers its callbacks and then calls show(), so no dialog
 * instance is reused between clicks. The result, result1, result2, result3 and result6 fields each
 * belong to one branch. The checkedItem and checkedSaved pair is shared state used only by the
 * selector_dialog1 branch to undo a selection when its dialog is cancelled.
 */
package com.evdevan.test.dialog

import android.view.View
import android.widget.Toast
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.databinding.TestDialogActivityBinding
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.views.RelationData

/**
 * The layout id goes to the base class, which also supplies the binding and the viewModel used
 * throughout onClick.
 */
class TestDialogActivity :
    BaseMvvmActivity<TestDialogActivityBinding, TestDialogViewModel>(R.layout.test_dialog_activity) {
    /**
     * A null view gives a null id, which matches no branch, so the click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> finish()
            R.id.normal_dialog -> {
                val dialog = BottomSelectorDialog<String>(
                    this,
                    "单选弹窗",
                    tvContent = "文字说明"
                )
                dialog.setConfirmCallback {
                    viewModel.result.set("结果2")
                }
                dialog.setCancelCallback {
                    ToastUtil2.showToast(this, "取消弹窗")
                    viewModel.result.set("取消弹窗")
                }
                // Only this dialog passes false here; every other branch keeps the dialog's
                // default for this setting.
                dialog.setIsClickBtnDissmiss(false)
                dialog.show()
            }
            R.id.normal_dialog1 -> { /*提示 确定*/
                val dialog = BottomSelectorDialog<String>(
                    this,
                    "提示demo",
                    tvContent = "文字说明",
                    rightText = "是"
                )
                dialog.setConfirmCallback {
                    viewModel.result1.set("结果1")
                }
                dialog.setCancelCallback {
                    ToastUtil2.showToast(this, "取消弹窗")
                    viewModel.result1.set("取消弹窗")
                }
                dialog.show()
            }
            R.id.picker_dialog2 -> {/*带输入框*/
                val dialog = BottomEditDialog(
                    this,
                    "弹窗",
                    BottomEditDialog.TYPE.TYPE_NUM,
                    "请输入",
                    resources.getDrawable(R.drawable.icon_mail_list)
                )
                // The callback gets the entered text as it and dismisses the dialog itself after
                // showing it in a toast.
                dialog.setConfirmCallback() {
                    ToastUtil2.showToast(this, it)
                    dialog.dismiss()
                }
                // Tapping the right-hand image fills the input with a fixed numeric string,
                // replacing whatever was typed.
                dialog.setRightImgCallback {
                    dialog.setEditText("123123121")
                }
                dialog.show()
            }
            R.id.selector_dialog2 -> {/*带图*/
                val dialog = BottomSelectorDialog<String>(
                    this,
                    "地图弹窗",
                    BottomSelectorDialog.TYPE.TYPE_SEL,
                    R.layout.item_bottom_map,
                    false
                )
                dialog.setItemCallback {
                    LogUtil.e("item = " + it)
                    // The checks use contains, not equality, so any item whose text includes one
                    // of the two map labels gets that label's toast. With the data set below, the
                    // final else runs only if an item contains neither label.
                    if (it.contains("百度地图")) {
                        ToastUtil2.showToast(this, "百度地图")
                    } else if (it.contains("高德地图")) {
                        ToastUtil2.showToast(this, "高德地图")
                    } else {
                        ToastUtil2.showToast(this, it)
                    }
                    // The chosen item is stored before dismissing, so result3 holds the last
                    // picked entry.
                    viewModel.result3.set(it)
                    dialog.dismiss()
                }
                dialog.setCancelCallback {
                    ToastUtil2.showToast(this, "取消弹窗")
                    viewModel.result3.set("取消弹窗")
                }
                dialog.setData(listOf("百度地图", "高德地图"))
                dialog.show()
            }
            R.id.selector_dialog3 -> {/*带文字+勾选*/
                val dialog = BottomSelectorDialog<String>(
                    this,
                    "不再提示弹窗",
                    BottomSelectorDialog.TYPE.TYPE_SEL,
                    R.layout.item_bottom_single_radio_check,
                    tvContent = "文字说明",
                    itemDefNotSelected = false,
                    onlyBotton = true
                )
                // Only the boolean flag is recorded as "true" or "false"; the checked item passed
                // alongside it is not used.
                dialog.setPickCallback { flag, checkedItem ->
                    viewModel.result6.set(flag.toString())
                }
                dialog.setCancelCallback {
                    ToastUtil2.showToast(this, "取消弹窗")
                    viewModel.result6.set("取消弹窗")
                }
                dialog.setData(listOf("不再提示"))
                dialog.show()
            }
            R.id.picker_dialog1 -> {
                ToastUtil2.showToast(this, "这是一个用户提示的文案，可能会超出TextView的范围，需要友好地换行。")
                val dialog = BottomSelectorDialog<String>(
                    this,
                    "弹窗",
                    BottomSelectorDialog.TYPE.TYPE_SEL
                )
                dialog.setData(listOf("123", "321"))
                dialog.setItemCallback {
                    // The index is looked up in a new list with the same contents as the data.
                    // Picking "321" logs 1, and any item not in that list logs -1.
                    LogUtil.e(listOf("123", "321").indexOf(it).toString())
                    ToastUtil2.showToast(this, it)
                }
                dialog.setCheckCallback {
                    LogUtil.e(it)
                }
                dialog.show()
            }
            R.id.selector_dialog1 -> {/*单选*/
                val dialog = BottomSelectorDialog<String>(
                    this,
                    "单选弹窗",
                    BottomSelectorDialog.TYPE.TYPE_SEL
                )
                // The current checkedItem is copied before the dialog opens, so the cancel
                // callback can put checkedItem back to the value it had at that moment.
                viewModel.checkedSaved.set(viewModel.checkedItem.get())
                dialog.setCheckCallback {
                    viewModel.result2.set(it)
                }
                dialog.setCancelCallback {
                    ToastUtil2.showToast(this, "取消弹窗")
                    viewModel.checkedItem.set(viewModel.checkedSaved.get())
                    viewModel.result2.set("取消弹窗")
                }
                dialog.setData(viewModel.checkList)
                dialog.show()
            }
            R.id.picker_dialog3 -> {/*多选+单选 时分*/
                // This builds 12 hour entries, "1" to "12". Each entry gets its own new list of 64
                // minute strings, "36" to "99", so no two entries share a list.
                val hours = mutableListOf<RelationData>()
                for (i in 1..12) {
                    val minutes = mutableListOf<String>()
                    for (j in 36..99) {
                        minutes.add(j.toString())
                    }
                    hours.add(RelationData(i.toString(), minutes))
                }
                // The column labels are the hour and minute units, and the preset selection is
                // "11" and "66", both present in the data. onConfirm receives three selections but
                // shows only the first two, for example "11+66".
                val dialog: PickViewSelectDialog<MutableList<RelationData>> = PickViewSelectDialog<MutableList<RelationData>>(
                    this, "title", "",
                    hours, arrayListOf("时", "分"),
                    arrayListOf("11", "66"),
                    object : PickViewSelectDialog.BtnClick {
                        override fun onConfirm(
                            select1: String,
                            select2: String,
                            select3: String
                        ) {
                            Toast.makeText(
                                this@TestDialogActivity,
                                "$select1+$select2",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        // Cancelling this picker does nothing: no toast is shown and no field is
                        // changed.
                        override fun onCancel() {

                        }
                    })
                dialog.show()
            }
        }
    }

    fun show1() {
        ToastUtil2.showToast(this, "111111")
    }

    fun show2() {
        ToastUtil2.showToast(this, "222222")
    }


}
