/*
 * Lets the user pick what to change for a watch and, from the bottom button, starts a scan to bind
 * a replacement. The watch id arrives as the "watch" intent extra and is forwarded to
 * CaptureActivity together with a bind type, a source tag and the click time, unless the user
 * already has ten or more watches, in which case only a toast is shown.
 */
package com.evdevan.xun.WatchChange

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.welderex.wear.ToastUtil2
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.activitys.CaptureActivity
import com.evdevan.xun.activitys.NormalActivity
import com.evdevan.xun.utils.StatusBarUtil

/**
 * 选择更换的类型
 */
class WatchChangeChooseActivity : NormalActivity() {

    /**
     * Resolved on first use; the cast assumes the app's Application subclass is BralalorApp.
     */
    private val mApp: BralalorApp by lazy {
        application as BralalorApp
    }

    /**
     * Read lazily from the launching Intent; stays null if the caller passed no "watch" extra, and
     * that null is forwarded as is.
     */
    private val watchEid: String? by lazy {
        intent.getStringExtra("watch")
    }

    private fun addDevice() {
        // The limit is ten watches: with 10 in watchList the toast shows, with 9 the scan starts;
        // a null watchList skips the check and also starts the scan.
        if (mApp.curUser.watchList != null && mApp.curUser.watchList.size >= 10) {
            ToastUtil2.showToast(
                this,
                getString(com.bralalor.client.R.string.max_watch_num_prompt_msg),
                Toast.LENGTH_SHORT
            )
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra(CaptureActivity.typeExtra, "bind")
            intent.putExtra(CaptureActivity.captureTypeExtra, "watch_change_choose")
            intent.putExtra(CaptureActivity.watchIdExtra, watchEid)
            intent.putExtra(CaptureActivity.clickAddTimeExtra, System.currentTimeMillis())
            startActivity(intent)
        }
    }

    private fun initView() {
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(com.bralalor.client.R.color.white))

        val activity = this

        activity.findViewById<Button>(com.bralalor.client.R.id.watch_change_bottom_btn).setOnClickListener {
            addDevice()
        }

        activity.findViewById<ImageView>(com.bralalor.client.R.id.title_back).setOnClickListener {
            activity.finish()
        }

        val connectLayout = findViewById<ConstraintLayout>(com.bralalor.client.R.id.watch_connect_layout)
        val settingLayout = findViewById<ConstraintLayout>(com.bralalor.client.R.id.watch_setting_layout)
        val albumLayout = findViewById<ConstraintLayout>(com.bralalor.client.R.id.watch_album_layout)
        val connectIv = findViewById<ImageView>(com.bralalor.client.R.id.iv_connect_check)
        val settingIv = findViewById<ImageView>(com.bralalor.client.R.id.iv_setting_check)
        val albumIv = findViewById<ImageView>(com.bralalor.client.R.id.iv_album_check)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.bralalor.client.R.layout.activity_watch_change_choose)
        initView()
    }
}
