/*
 * Screen where a teacher or student checks a dictation: the words appear as chips, the checked
 * chips are submitted, and a dialog then closes the screen. initData loads the homework for the id
 * passed in the intent. After that, the view model's LiveData drives the screen: words build the
 * chips, tags fill the pager, the finished flag locks the chips, and each submitted value animates
 * the next layout change. initListeners wires the binding, the tabs, the submit button and a
 * first-run guide overlay, whose dismissal is saved in preferences.
 */
package com.welderex.wear.ui.modules.dictation.ui

import android.graphics.Color
import android.view.LayoutInflater
import androidx.transition.TransitionManager
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.DictationPagerAdapter
import com.welderex.wear.HomeworkViewModel
import com.welderex.wear.DictationCheckBinding
import com.welderex.wear.PickerDialogs
import com.welderex.wear.PreferenceDelegate
import com.welderex.wear.R
import com.welderex.wear.base.binding.click
import com.welderex.wear.base.utils.ScreenApi
import com.welderex.wear.hide
import com.welderex.wear.pojo.HomeworkWord
import com.welderex.wear.show

class DictationCheckActivity : BaseBindingActivity<HomeworkViewModel, DictationCheckBinding>() {
    /**
     * The value is created lazily, so one adapter instance is both attached to the ViewPager and
     * later fed by setPagerWords.
     */
    private val adapterLazy = lazy { DictationPagerAdapter(this) }
    private val vm: HomeworkViewModel get() = viewModel
    /**
     * guideShow reads and writes this preference, which defaults to 0; 0 means the guide has not
     * been dismissed yet.
     */
    private val guidePreference = PreferenceDelegate("200001", 0)
    var guideShow by guidePreference

    override fun getLayoutId(): Int = R.layout.activity_dictation_check

    override fun initView() {
        vm.getWords().observe(this) {
            populateChips(it)
        }
        vm.getTags().observe(this) {
            setPagerWords(it)
        }

        vm.getFinished().observe(this) {
            setChipsEnabled(it)
        }
        vm.getSubmitted().observe(this) {
            beginTransitionOnChange(it)
        }
    }

    override fun initData() {
        // If the extra is missing, wordId is null and is passed on unchanged.
        val wordId = intent.getStringExtra(EXTRA_WORD_ID)
        vm.loadHomework(wordId)
    }

    override fun initListeners() {
        val layoutDictationCheckBinding = binding
        layoutDictationCheckBinding.setVm(vm)

        layoutDictationCheckBinding.titleBar.setTitle(getString(R.string.dictation_check_title))

        layoutDictationCheckBinding.titleBar.backButton.click {
            finish()
        }


        // The adapter must be set before attach, because TabLayoutMediator fails to attach to a
        // pager that has no adapter.
        layoutDictationCheckBinding.viewPager.adapter = adapterLazy.value
        TabLayoutMediator(layoutDictationCheckBinding.tabLayout, layoutDictationCheckBinding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        layoutDictationCheckBinding.btnSubmit.click {
                // The uids are captured before saving, and the callback's message uses this same
                // list. Two checked chips give the count format with 2, and none gives the
                // all-correct message.
                val checked = getCheckedWordUids()
                vm.saveSelection(checked) {
                    val title = getString(R.string.dictation_check_finish)
                    val msg = if (checked.isNotEmpty()) {
                        getString(R.string.dictation_check_msg_format, checked.size)
                    } else {
                        getString(R.string.dictation_check_all_correct)
                    }
                    PickerDialogs.showCommonDialog(supportFragmentManager, title, msg) {
                        finish()
                        //返回上一个页面
                    }
                }
            }


        // The guide overlay is shown only until it has been dismissed once.
        if (guideShow == 0) {
            // The status bar is darkened to match the overlay and set back to white on dismissal.
            // Storing 1 keeps the guide from showing on later launches.
            ScreenApi.setStatusBarColor(this, Color.parseColor("#616161"))
            layoutDictationCheckBinding.ivDictationGuide.show()
            layoutDictationCheckBinding.ivDictationGuide.click {
                ScreenApi.setStatusBarColor(this, Color.WHITE)
                layoutDictationCheckBinding.ivDictationGuide.hide()
                guideShow = 1
            }
        }
    }

    /**
     * The submitted value itself is ignored; every emission animates the next layout change under
     * layoutRoot.
     */
    private fun beginTransitionOnChange(submitted: Boolean) {
        val layoutDictationCheckBinding = binding
        TransitionManager.beginDelayedTransition(layoutDictationCheckBinding.layoutRoot)
    }

    // Tabs are left without text or icon.
    private fun configureTab(tab: TabLayout.Tab, position: Int) {

    }


    // Chips are locked while the finished flag is set.
    private fun setChipsEnabled(enabled: Boolean) {
        // The parameter receives the finished flag, so each chip gets its inverse: true disables
        // every chip currently in the group.
        val group = binding.cgWords
        for (index in 0 until group.childCount) {
            val chip = group.getChildAt(index)
            chip.isEnabled = !enabled
        }
    }

    private fun getCheckedWordUids(): List<String> {
        val layoutDictationCheckBinding = binding
        val checkedIds = layoutDictationCheckBinding.cgWords.getCheckedChipIds()
        val uids = ArrayList<String>(checkedIds.size)
        for (chipId in checkedIds) {
            val chip = binding.cgWords.findViewById<Chip>(chipId)
            // The tag holds the word's uwid, which populateChips set.
            val uid = chip.tag.toString()
            uids.add(uid)
        }
        return uids.toList()
    }

    private fun populateChips(words: List<HomeworkWord>) {
        // Before the flag has been emitted, its value is null and counts as not finished.
        val finished = vm.getFinished().value ?: false
        // New chips are appended to the group as it stands, and existing chips are never removed.
        words.forEach { word ->
            val chip = LayoutInflater.from(this)
                .inflate(R.layout.layout_check_chip_template, binding.cgWords, false) as Chip
            chip.text = word.word
            chip.tag = word.uwid
            chip.isEnabled = !finished
            binding.cgWords.addView(chip)
        }
        // A second pass matches each child to its word by the uwid tag, skips children with no
        // matching word, and checks those marked checked.
        for (index in 0 until binding.cgWords.childCount) {
            val chip = binding.cgWords.getChildAt(index)
            val uid = chip.tag.toString()
            val word = words.firstOrNull { it.uwid == uid } ?: continue
            if (word.checked) {
                binding.cgWords.check(chip.id)
            }
        }
    }

    private fun setPagerWords(words: List<String>) {
        val adapter = adapterLazy.value
        adapter.setItems(words)
    }

    companion object {
        /**
         * Key for the intent extra that initData reads to get the homework id.
         */
        const val EXTRA_WORD_ID = "extra_dictation_id"
    }
}
