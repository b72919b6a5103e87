/*
 * Button click handler that passes its StudyReportInfo to the adapter's onItemClick; when that
 * callback is null, the click does nothing.
 */
package com.welderex.wear

import com.google.android.material.button.MaterialButton
import com.welderex.wear.pojo.StudyReportInfo

internal class StudyReportClickAction(
    private val host: StudyReportAdapter,
    private val info: StudyReportInfo
) : (MaterialButton) -> Unit {
    override fun invoke(button: MaterialButton) {
        host.onItemClick?.invoke(info)
    }
}
