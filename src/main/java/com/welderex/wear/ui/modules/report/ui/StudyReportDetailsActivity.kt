/*
 * Shows one study report as a radar chart and a words-history column chart, and can share a
 * captured image of the report. initData loads the report named by the intent extras. Observers
 * set up in initView redraw the charts whenever the view model emits new data, and they switch the
 * root background while loading is true. Sharing sets loading, waits for the gradient background,
 * captures the root layout into a PNG in the cache, and passes it through a FileProvider URI to
 * the system chooser. Chart resource requests are served from local images through
 * ChartResourceInterceptor.
 */
package com.welderex.wear.ui.modules.report.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import com.welderex.wear.StudyReportBaseBinding
import com.welderex.wear.AppLogger
import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.ChartResourceInterceptor
import com.welderex.wear.LayoutCapture
import com.welderex.wear.R
import com.welderex.wear.ReportFamiliarDetailsDialog
import com.welderex.wear.StudyReportViewModel
import com.welderex.wear.ReportWordsDetailsFragment
import com.welderex.wear.base.binding.click
import com.welderex.wear.base.binding.clickWithTrigger
import com.welderex.wear.base.tools.AppStringApi
import com.welderex.wear.base.tools.LocalTimeUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class StudyReportDetailsActivity :
    BaseBindingActivity<StudyReportViewModel, StudyReportBaseBinding>(),
    ChartResourceInterceptor {

    /**
     * 避免滑动时触发弹窗
     */
    var reportTime = 0L

    /**
     * ChartEventListener creates this dialog on the first hover and reuses it after that.
     */
    var familiarDetail: ReportFamiliarDetailsDialog? = null
    val detailDialog by lazy { ReportWordsDetailsFragment() }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_report_details
    }

    /**
     * Each emission fully redraws its chart and sets its listeners again.
     */
    override fun initView() {
        viewModel.getTypeScoresLiveData().observe(this) { data ->
            bindRadarChart(this, data)
        }
        viewModel.getTypeCountsLiveData().observe(this) { data ->
            bindWordsHistoryChart(this, data)
        }
        viewModel.getLoadingLiveData().observe(this) { loading ->
            updateShareBackground(this, loading)
        }
    }

    override fun initData() {
        val reportId = intent.getStringExtra("extra_report_source")
        // A missing or non-numeric time falls back to LocalTimeUtil.zeroTime; for example "abc"
        // fails toLongOrNull and becomes zeroTime.
        val reportTime = intent.getStringExtra("extra_report_time") ?: LocalTimeUtil.zeroTime.toString()
        viewModel.loadReportByTs(reportId.toString(), reportTime.toLongOrNull() ?: LocalTimeUtil.zeroTime)
        viewModel.downloadReportImage { bitmap ->
            binding.layoutShareInfo.ivReportImage.setImageBitmap(bitmap)
        }
    }

    override fun initListeners() {
        binding.viewModel = viewModel

        binding.ivBack.click { finish() }

        // Setting loading to true makes the observer switch to the gradient share background. The
        // 300 ms delay gives that background time to draw before the layout is captured.
        binding.tvShare.click {
            // 生成分享图片
            viewModel.getLoadingLiveData().postValue(true)
            binding.llReportRoot.postDelayed({ captureAndShare(this@StudyReportDetailsActivity) }, 300)
        }

        binding.layoutShareInfo.tvUserId.text = viewModel.getUserId()
        val duration = intent.getIntExtra("extra_report_duration", 1)
        binding.tvShareDuration.text = AppStringApi.text2Html(getString(R.string.share_prefix_duration, duration))
    }

    /**
     * Fixed cache file name, so each share overwrites the previous image. An IOException is
     * printed and rethrown.
     */
    private fun saveBitmapToFile(bitmap: Bitmap, context: Context): File {
        val file = File(context.cacheDir, "report_share_pic.png")
        try {
            val outputStream = FileOutputStream(file)
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw IOException("Bitmap compress returned false")
            }
            outputStream.flush()
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
        return file
    }

    /**
     * Failures anywhere in saving or sharing are only logged, so the share button fails without
     * any message to the user.
     */
    private fun shareBitmap(bitmap: Bitmap, context: Context) {
        runCatching {
            val file = saveBitmapToFile(bitmap, context)
            // The authority is the package name with ".xun.fileprovider" appended; FileProvider
            // throws if that authority has not been declared for the app.
            val uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".xun.fileprovider",
                file
            )

            // Lets the system chooser read the shared image
            grantUriPermission(
                "android",
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            context.startActivity(Intent.createChooser(intent, "分享图像"))
        }.getOrElse {
            AppLogger.logVerbose(it.message)
        }
    }

    /**
     * The radar chart routes its resource loads here because bindRadarChart sets this activity as
     * its requestListener.
     */
    override fun openResource(url: String?): ByteArrayInputStream? {
        AppLogger.logTaggedInfo(TAG, url)
        return StudyReportViewModel.loadLocalImageStream(this, url)
    }

    override fun onPageStarted() {

    }

    override fun onPageFinished() {

    }

    override fun onReceivedError() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is drawn edge-to-edge, behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * These helpers take the activity explicitly because companion functions have no activity
     * instance of their own.
     */
    companion object {
        private const val TAG = "StudyReportDetails"

        private fun bindRadarChart(context: StudyReportDetailsActivity, data: MutableList<Int>) {
            context.binding.layoutVocabulary.run {
                // The request listener must be set before drawing so that chart resources are
                // loaded through openResource.
                this.chartRadarVocabulary.requestListener = context
                this.chartRadarVocabulary.aa_drawChartWithChartOptions(
                    StudyReportViewModel.createRadarOptions(data)
                )

                // The click listener is attached again on every radar update, and each time it
                // shows the same lazily created detail dialog.
                btnWordsDetail.clickWithTrigger {
                    context.detailDialog.show(context.supportFragmentManager, "TAG-detail-dialog")
                }
            }
        }

        private fun bindWordsHistoryChart(context: StudyReportDetailsActivity, data: List<Int>) {
            // Each redraw attaches a new ChartEventListener, but the debounce time and the dialog
            // stay on the activity and so carry over.
            context.binding.layoutWordsHistory.chartWordsHistory.setCallBack(
                ChartEventListener(context)
            )
            context.binding.layoutWordsHistory.chartWordsHistory.aa_drawChartWithChartOptions(
                StudyReportViewModel.createColumnOptions(data)
            )
        }

        private fun updateShareBackground(context: StudyReportDetailsActivity, loading: Boolean) {
            context.binding.llReportRoot.run {
                if (loading) {
                    setBackgroundResource(R.drawable.bg_study_report_gradient_share)
                } else {
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        private fun captureReportLayout(
            context: StudyReportDetailsActivity,
            layout: LinearLayout
        ): Bitmap? {
            return LayoutCapture.BitmapCapture.captureLayout(layout)
        }

        /**
         * If capture returns null, nothing is shared. Loading is reset to false in either case,
         * and that restores the transparent background.
         */
        private fun captureAndShare(context: StudyReportDetailsActivity) {
            val bitmap = captureReportLayout(context, context.binding.llReportRoot)
            bitmap?.let { context.shareBitmap(it, context) }
            context.viewModel.getLoadingLiveData().postValue(false)
        }

    }

}
