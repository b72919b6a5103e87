/*
 * Edits a study plan for the book whose id arrives in the intent. The book is loaded, and its
 * entity is bound when the LiveData emits. The user then picks a unit, an order and a daily limit
 * or an end date, and saves. The daily limit and the end date are kept in step, because changing
 * one recomputes the other through CalendarUtils. Saving reads the checked chips and the limit
 * text back from the views.
 */
package com.welderex.wear.ui.modules.review.activity

import android.view.LayoutInflater
import androidx.core.view.get
import com.google.android.material.chip.Chip
import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.CalendarUtils
import com.welderex.wear.PickerDialogs
import com.welderex.wear.R
import com.welderex.wear.ReportCardBinding
import com.welderex.wear.StudyPlanViewModel
import com.welderex.wear.ViewUtils
import com.welderex.wear.base.binding.click
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.pojo.StudyBookEntity

class ReviewPlanEditActivity : BaseBindingActivity<StudyPlanViewModel, ReportCardBinding>() {

    override fun getLayoutId() = R.layout.activity_review_plan_edit

    override fun initView() {
        viewModel.bookLiveData.observe(this) { it?.let { book -> bindBookEntity(book) } }
    }

    override fun initData() {
        // Without the extra, no book is loaded here.
        intent.getStringExtra("extra_book_id")?.let { viewModel.loadBook(it) }
    }

    override fun initListeners() = binding.run {
        setViewModel(viewModel)
        click(includedBar.backButton) { finish() }
        click(titleText) { showDatePicker() }
        click(contentFrame) {
            // The dialog starts with the plan's current limit. The clamped value is shown, and the
            // end date is derived from it and the book's word count, which is 0 if the book hasn't
            // loaded.
            PickerDialogs.showReviewInputDialog(supportFragmentManager, getString(R.string.number_input_hint), viewModel.currentPlan?.limit) { value ->
                val fixed = viewModel.clampWordCount(value,
                    alertCallback = { ViewUtils.toast(this@ReviewPlanEditActivity, getString(R.string.too_much_size)) },
                    tooManyCallback = { ViewUtils.toast(this@ReviewPlanEditActivity, getString(R.string.too_much_plan)) })
                subtitleText.text = fixed.toString()
                titleText.text = CalendarUtils.getDateString(fixed, viewModel.bookLiveData.value?.wordCount ?: 0)
            }
        }
        click(shareButton){
            // The tag is the chip's index in the unit list, so 0 means the "all" chip. It is also
            // 0 when no chip is checked.
            val targetId = levelChipGroup.findViewById<Chip>(levelChipGroup.checkedChipId)?.tag as? Int ?: 0
            // 501: follow book order, 504: random order
            val orderBy = if(typeChipGroup.checkedChipId == R.id.chip_order_book) 501 else 504
            // Falls back to 10 when the text isn't a number, for example when it is empty.
            val limit = subtitleText.text.toString().toIntOrNull() ?:10
            viewModel.saveStudyPlan(targetId, orderBy, limit) { finish() }
        }
    }

    private fun bindBookEntity(entity: StudyBookEntity) = binding.run {
        val realName = entity.booktitle ?: entity.name ?: entity.title
        includedBar.setTitle(realName)
        // A null or empty unit list hides the unit card and the book-order chip, and offers the
        // ascending and descending chips instead.
        if (entity.list?.size ?: 0 == 0){
            ViewUtils.hide(cvDictationContent)
            ViewUtils.hide(cvUnitsContent)
            ViewUtils.show(chipOrderAsc)
            ViewUtils.show(chipOrderDesc)
            ViewUtils.hide(chipOrderBook)
            val plan = viewModel.currentPlan
            // 501 is the book-order value, and its chip is hidden in this branch.
            if (plan?.errorCode == 501) plan.markTimedOut()
            // A code of 503 checks descending, 502 checks ascending, and any other code checks
            // random.
            if (plan != null) when(plan.errorCode) {
                503 -> typeChipGroup.check(R.id.chip_order_desc)
                502 -> typeChipGroup.check(R.id.chip_order_asc)
                else -> typeChipGroup.check(R.id.chip_order_random)
            }
        } else {
            // Builds n+1 titles: for 3 units this gives "all", "1", "2", "3".
            val unitList = ArrayList<String>().apply {
                val all = getString(R.string.unit_all)
                this.add(all)
                for (i in 1..(entity.list?.size?:0)){
                    this.add(i.toString())
                }
            }
            ViewUtils.show(cvUnitsContent)
            unitList.forEachIndexed { index, title ->
                val itemChip = LayoutInflater.from(this@ReviewPlanEditActivity)
                    .inflate(R.layout.layout_tag_chip_template, levelChipGroup, false) as Chip
                itemChip.text = title
                // Each chip's tag equals its position, which is what the save click reads as
                // targetId.
                itemChip.tag = index
                levelChipGroup.addView(itemChip)
            }
            viewModel.currentPlan?.run {
                // Fall back to the first chip when the saved unit has no chip
                try{ levelChipGroup.check(levelChipGroup[unit].id)
                }catch (throwable: Throwable){ levelChipGroup.check(levelChipGroup[0].id)}
                // Any code other than 504 selects book order.
                typeChipGroup.check(if (errorCode !=504) R.id.chip_order_book else R.id.chip_order_random)
            }
        }
        // Both branches fill the limit and the end date from the saved plan.
        viewModel.currentPlan?.run {
            subtitleText.text = limit.toString()
            titleText.text = CalendarUtils.getDateString(limit, entity.wordCount)
        }
    }

    private fun showDatePicker() {
        val title = getString(R.string.review_time_select_title)
        PickerDialogs.showTimePicker(this, title) { date, _ ->
            val zeroTime = LocalTimeUtil.getZeroTime(date.time)
            // Counts the days from today's midnight to the picked date's midnight. findIndex turns
            // that day count and the word count into a daily size. Only a positive result is
            // applied, so otherwise both fields stay unchanged.
            val betweenTime = LocalTimeUtil.differentDaysByMillisecond(LocalTimeUtil.zeroTime, zeroTime)
            val suggestedSize = viewModel.bookLiveData.value?.wordCount ?: 0
            val selectDay = CalendarUtils.findIndex(betweenTime, suggestedSize)
            if (selectDay > 0) {
                binding.subtitleText.text = selectDay.toString()
                binding.titleText.text = LocalTimeUtil.getDateString(zeroTime, "yyyy-MM-dd")
            }
        }.show()
    }
}
