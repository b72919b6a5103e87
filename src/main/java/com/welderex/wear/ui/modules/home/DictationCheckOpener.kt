/*
 * Opens DictationCheckActivity for a given dictation id, passing it as the "extra_dictation_id"
 * extra; HomeActivity uses it as the dictation list's click callback.
 */
package com.welderex.wear.ui.modules.home

import android.content.Intent
import androidx.core.os.bundleOf
import com.welderex.wear.ui.modules.dictation.ui.DictationCheckActivity

/**
 * 打开听写检查界面
 */
class DictationCheckOpener(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(reportId: String) {
        activity.startActivity(
            Intent(activity, DictationCheckActivity::class.java).apply {
                putExtras(bundleOf("extra_dictation_id" to reportId))
            }
        )
    }
}
