/*
 * Asks whether the replacement watch is new or already bound: the new option starts a bind scan
 * through CaptureActivity, subject to the ten-watch limit, and the existing option opens
 * WatchChangeDeviceListActivity. Unlike WatchChangeChooseActivity, the scan request carries no
 * watch id or capture-type tag, only the bind type and click time.
 */
package com.evdevan.xun.WatchChange

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.welderex.wear.ToastUtil2
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.activitys.CaptureActivity
import com.evdevan.xun.activitys.NormalActivity
import com.evdevan.xun.utils.StatusBarUtil

/**
 * 选择更换的设备是新设备还是已经有的设备
 */
class WatchChangeChooseDeviceActivity : NormalActivity() {

    private val mApp: BralalorApp by lazy {
        application as BralalorApp
    }

    private fun addDevice() {
        // Ten watches is the cap: 10 in watchList shows the toast and stops, 9 proceeds; a null
        // watchList goes straight to scanning.
        if (mApp.curUser.watchList != null && mApp.curUser.watchList.size >= 10) {
            ToastUtil2.showToast(
                this,
                getString(com.bralalor.client.R.string.max_watch_num_prompt_msg),
                Toast.LENGTH_SHORT
            )
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra(CaptureActivity.typeExtra, "bind")
            // Passes the tap time from System.currentTimeMillis, taken when the click handler
            // runs.
            intent.putExtra(CaptureActivity.clickAddTimeExtra, System.currentTimeMillis())
            startActivity(intent)
        }
    }

    private fun initView() {
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(com.bralalor.client.R.color.white))

        val activity = this

        activity.findViewById<ImageView>(com.bralalor.client.R.id.title_back).setOnClickListener {
            activity.finish()
        }

        val newLayout = findViewById<ConstraintLayout>(com.bralalor.client.R.id.watch_new_layout)
        val oldLayout = findViewById<ConstraintLayout>(com.bralalor.client.R.id.watch_old_layout)

        newLayout.setOnClickListener {
            // 新设备走添加设备逻辑
            addDevice()
        }

        oldLayout.setOnClickListener {
            // 已有设备跳转已有设备页面
            startActivity(
                Intent(activity, WatchChangeDeviceListActivity::class.java)
            )

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.bralalor.client.R.layout.activity_watch_change_choose_device)
        // setContentView precedes initView so the findViewById lookups for both option layouts
        // find their views.
        initView()
    }
}
