/*
 * Shows the device-change screen: the bottom button opens WatchChangeDeviceListActivity and the
 * back icon finishes this screen.
 */
package com.evdevan.xun.WatchChange

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import com.bralalor.client.R
import com.evdevan.xun.activitys.NormalActivity
import com.evdevan.xun.utils.StatusBarUtil

/**
 * 更换设备
 */
class WatchChangeActivity : NormalActivity() {

    private fun initView() {
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(R.color.white))

        val activity = this

        activity.findViewById<Button>(com.bralalor.client.R.id.watch_change_bottom_btn).setOnClickListener {
            // 跳转设备选择页面
            startActivity(Intent(activity, WatchChangeDeviceListActivity::class.java))
        }

        activity.findViewById<ImageView>(com.bralalor.client.R.id.title_back).setOnClickListener {
            // Closing just this screen returns to whatever started it in the back stack.
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.bralalor.client.R.layout.activity_watch_change)
        // initView must run after setContentView, since its findViewById lookups only find views
        // once the layout is inflated.
        initView()
    }
}
