/*
 * Home screen that reads a stored serial number, authenticates and syncs through StudyViewModel,
 * and shows study reports, dictation results and the current review plan's book stats. initView
 * registers the LiveData observers; each sync time emission reloads reports and the review plan,
 * whose results feed the list and card updates. initData closes the screen when no serial is
 * stored. Otherwise it opens any pending dictation check once and sets up AppLogger with the
 * client id and channel providers. onResume syncs again and uploads logs whenever the screen comes
 * forward.
 */
package com.welderex.wear.ui.modules.home

import android.content.Intent
import androidx.core.os.bundleOf
import com.welderex.wear.ApiRequester
import com.welderex.wear.AppLogger
import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.CalendarUtils
import com.welderex.wear.DictationResultAdapter
import com.welderex.wear.HomeBinding
import com.welderex.wear.PreferenceDelegate
import com.welderex.wear.R
import com.welderex.wear.ReviewPlan
import com.welderex.wear.StudyReportAdapter
import com.welderex.wear.StudyViewModel
import com.welderex.wear.gone
import com.welderex.wear.visible
import com.welderex.wear.base.binding.click
import com.welderex.wear.base.utils.WelderexAppEnvApi
import com.welderex.wear.pojo.DictationResultInfo
import com.welderex.wear.pojo.StudyReportInfo
import com.welderex.wear.ui.modules.dictation.ui.DictationCheckActivity
import com.welderex.wear.ui.modules.review.activity.MemorizeSelectActivity
import com.welderex.wear.ui.modules.review.activity.ReviewPlanEditActivity

class HomeActivity : BaseBindingActivity<StudyViewModel, HomeBinding>() {
    /**
     * Read from preferences with an empty default; an empty value makes initData finish the
     * activity.
     */
    val snSp: String by PreferenceDelegate("001", "")
    /**
     * One-shot pending dictation id: initData opens its check screen and then writes an empty
     * string back, so it is only opened once.
     */
    var directDictationId: String by PreferenceDelegate("002", "")
    private val bookAdapterLazy = lazy {
        StudyReportAdapter(this@HomeActivity, false).apply {
            onItemClick = StudyReportDetailOpener(this@HomeActivity)
        }
    }
    private val planAdapterLazy = lazy{
        DictationResultAdapter(this@HomeActivity).apply {
            clickCallback = DictationCheckOpener(this@HomeActivity)
        }
    }

    /**
     * Not private, because ReportMoreClickListener reads its item count.
     */
    val bookAdapter by bookAdapterLazy

    /**
     * Single shared function object that reads WelderexAppEnvApi.channel on every call, so
     * AppLogger gets the current value rather than a copy taken at setup.
     */
    class ChannelProvider private constructor() : () -> Any? {
        override fun invoke(): Any = WelderexAppEnvApi.channel

        companion object {
            val instance = ChannelProvider()
        }
    }

    class ClientIdProvider private constructor() : () -> Any? {
        /**
         * Returns an empty string when no client id is set, so the logger never receives null.
         */
        override fun invoke(): Any = WelderexAppEnvApi.clientId ?: ""

        companion object {
            val instance = ClientIdProvider()
        }
    }

    private val planAdapter by planAdapterLazy

    override fun getLayoutId() = R.layout.activity_memorize_home

    override fun initView() {
        viewModel.studyReports.observe(this) { updateBookList(it) }
        viewModel.dictationResults.observe(this) { updatePlanList(it) }
        viewModel.reviewPlanLiveData.observe(this) { updateBookStats(it) }
        // The timestamp value is ignored; any emission reloads both reports and the review plan.
        viewModel.syncTimeLiveData.observe(this) { reloadAll(it) }
        // The dictation list follows the database by itself, so it is observed once.
        viewModel.observeDictationResults()
    }

    override fun initData() {
        val sn = snSp
        if (sn.isEmpty()) {
            // finish does not return from this method, so return here to skip the pending-dictation
            // and logger steps below.
            finish()
            return
        } else {
            viewModel.authAndSync(sn)
        }
        // Clearing the id right after launching keeps a refresh tap, which reruns initData, from
        // opening the same dictation again.
        if (directDictationId.isNotEmpty()) {
            startActivity(Intent(this, DictationCheckActivity::class.java).apply {
                putExtras(bundleOf("extra_dictation_id" to directDictationId))
            })
            directDictationId = ""
        }
        // Runs on every initData call, including each refresh tap, so AppLogger.init is called
        // again each time.
        AppLogger.init(
            applicationContext,
            { logData -> ApiRequester.uploadClientLog(logData) },
            getCidTask = ClientIdProvider.instance,
            getChannelTask = ChannelProvider.instance
        )
    }

    /**
     * The two adapters are created lazily on first use here, when they are attached to their
     * lists.
     */
    override fun initListeners() = binding.run {
        viewModel = this@HomeActivity.viewModel
        toolbar.setTitle(getString(R.string.home_major_title))

        toolbar.backButton click {
            finish()
        }

        planCard.selectBook click {
            startActivity(Intent(this@HomeActivity, MemorizeSelectActivity::class.java))
        }
        planCard.editPlan click {
            startActivity(Intent(this@HomeActivity, ReviewPlanEditActivity::class.java).apply {
                // Sends a null book id if no review plan has been loaded yet.
                putExtra("extra_book_id", this@HomeActivity.viewModel.reviewPlanLiveData.value?.bookId)
            })
        }

        addBookCard.addBook click {
            startActivity(Intent(this@HomeActivity, MemorizeSelectActivity::class.java))
        }

        familiarWords click {
            startActivity(Intent(this@HomeActivity, FamiliarQuickActivity::class.java))
        }
        refresh click {
            // Refresh reruns the whole initData path: serial check, sync, pending dictation and
            // logger setup.
            initData()
        }

        reportsCard.list.setAdapter(bookAdapter)
        reportsCard.title click ReportMoreClickListener(this@HomeActivity)

        dictationsCard.list.setAdapter(planAdapter)
    }

    override fun onResume() {
        super.onResume()
        // This sync runs every time the screen resumes, in addition to the sync started in
        // initData.
        viewModel.syncAndReport()
        AppLogger.uploadAppLog()
    }

    // ==================== 私有方法 ====================

    private fun reloadAll(@Suppress("UNUSED_PARAMETER") ts: String?) {
        // Called for each sync time emission, whatever its value.
        viewModel.loadStudyReports()
        viewModel.loadReviewPlan()
    }

    private fun updateBookList(list: List<StudyReportInfo>) {
        bookAdapter.setList(list)
        // An empty list shows the card's empty state and drops the right arrow from the title,
        // matching ReportMoreClickListener, which only opens the full list when there are items.
        binding.reportsCard.setEmptyState(list.isEmpty())
        if (list.isNotEmpty()) {
            binding.reportsCard.title.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_study_xqbg,
                0,
                R.drawable.right_arrow_32,
                0
            )
        } else {
            binding.reportsCard.title.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_study_xqbg,
                0,
                0,
                0
            )
        }
    }

    private fun updatePlanList(list: List<DictationResultInfo>) {
        planAdapter.setList(list)
        binding.dictationsCard.setEmptyState(list.isEmpty())
    }

    private fun updateBookStats(plan: ReviewPlan) {
        // Any plan emission swaps the add-book button for the edit button, even when studyBook is
        // null and the card texts stay unchanged.
        binding.addBookCard.addBook.gone()
        binding.planCard.editPlan.visible()
        viewModel.studyBook?.let { book ->
            binding.planCard.run {
                // Falls back to the book's name when booktitle is null.
                setBookTitle(book.booktitle ?: book.name)
                setDailyTarget(plan.limit.toString())
                // CalendarUtils derives the date text from the daily limit and the book's total
                // word count.
                setDateText(CalendarUtils.getDateString(plan.limit, book.wordCount))
                setWordCount(book.wordCount.toString())
                setLearningCount(book.learningCount.toString())
                setMasteredCount(book.masterdCount.toString())
                setTodayReviewCount(book.todayReviewCount.toString())
            }
        }
    }
}
