/*
 * Shows the bind success screen. Its button starts the main activity with the code "100003" and
 * then finishes this screen, so going back does not return here.
 */
package com.evdevan.xun.guideProcess

import android.os.Bundle
import android.widget.Button
import com.bralalor.client.R
import com.evdevan.xun.activitys.NormalActivity

class BindSuccessActivity : NormalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_success_activity)
        setTintColor(resources.getColor(R.color.transparent))
        findViewById<Button>(R.id.btn_success).setOnClickListener {
            myApp.startMainActivity(this@BindSuccessActivity,"100003")
            finish()
        }
    }
}
