package com.welderex.wear

import android.app.AlertDialog
import android.content.Context
import com.bralalor.client.R

/**
 * Asks before fatigue monitoring goes into high-frequency sport mode: yes keeps the common mode
 * (yesBack), no goes on into high-frequency mode (noBack). timeBound picks the text for watches that
 * keep high-frequency mode to a set time of day.
 */
class HfModeSwitchDialog(context: Context, yesBack: () -> Unit, noBack: () -> Unit, timeBound: Boolean) {
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.health_fatigue_hf_switch_title)
        .setMessage(if (timeBound) R.string.health_fatigue_hf_switch_content_time else R.string.health_fatigue_hf_switch_content)
        .setCancelable(false)
        .setPositiveButton(R.string.health_fatigue_hf_switch_yes) { _, _ -> yesBack() }
        .setNegativeButton(R.string.health_fatigue_hf_switch_no) { _, _ -> noBack() }
        .create()

    fun show() {
        dialog.show()
    }
}
