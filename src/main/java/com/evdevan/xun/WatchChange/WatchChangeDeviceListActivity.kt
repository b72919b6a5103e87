/*
 * Shows the current user's admin list of watches as a scrolling list and opens the choose screen
 * for the watch that is tapped. onCreate sets the layout, then initView builds ItemAdapter over
 * mApp.curUser.adminList, attaches it with a vertical LinearLayoutManager and makes the back
 * button finish the activity. ItemAdapter inflates each row into a ViewHolder that caches its four
 * views, and onBindViewHolder fills them from the WatchData at that position. A tap on a row
 * starts WatchChangeChooseActivity with the watch's eid under the "watch" extra.
 */
package com.evdevan.xun.WatchChange

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.h
import com.bralalor.client.R
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.activitys.NormalActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.utils.ImageUtil
import com.evdevan.xun.utils.StatusBarUtil

class WatchChangeDeviceListActivity : NormalActivity() {
    var mAdapter: ItemAdapter? = null
    /**
     * Lazy, so the cast to BralalorApp runs on first use in initView, once the activity is
     * attached to its application.
     */
    private val mApp: BralalorApp by lazy {
        application as BralalorApp
    }

    private fun initView() {
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(R.color.white))

        val watch_new_layout = findViewById<RecyclerView>(R.id.watch_new_layout)
        // The list is handed over by reference, so the adapter reads the same list that curUser
        // holds.
        mAdapter = ItemAdapter(this, mApp.curUser.adminList)
        h.s("initView onBindViewHolder  ${mApp.curUser.adminList.size}")
        mAdapter?.setDatas(mApp.curUser.adminList)
        watch_new_layout.layoutManager = LinearLayoutManager(this)
        watch_new_layout.adapter = mAdapter

        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, because the findViewById calls there look up views in this
        // layout.
        setContentView(R.layout.activity_watch_change_device_list)
        initView()
    }

    class ItemAdapter(private val context: Context, private var datas: List<WatchData>?) :
        RecyclerView.Adapter<ViewHolder>() {

        /**
         * A null list counts as zero rows.
         */
        override fun getItemCount(): Int = if (datas == null) 0 else datas!!.size

        /**
         * Stores the new list reference without copying it and redraws every row, since no
         * per-item changes are computed.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setDatas(list: List<WatchData>) {
            this.datas = list
            notifyDataSetChanged()
        }

        /**
         * The adapter's context must be a WatchChangeDeviceListActivity, because it is cast to
         * reach BralalorApp; the drawable is built from headPath and eid with default_head passed
         * along, then masked with the head_1 shape.
         */
        private fun showHead(headView: ImageView, watch: WatchData) {
            val watchHeadPath = watch.headPath
            val drawable =
                ((context as WatchChangeDeviceListActivity).application as BralalorApp).getHeadDrawableByFile(
                    context.resources,
                    watchHeadPath,
                    watch.eid,
                    R.drawable.default_head
                )
            ImageUtil.setMaskImage(headView, R.drawable.head_1, drawable)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val mApp = lazy { a_2.a().application as BralalorApp }
            h.s("onBindViewHolder  $datas")
            // getItemCount already yields zero rows for a null or empty list, so this guard only
            // matters if binding is asked for anyway.
            if (datas == null || datas!!.isEmpty()) {
                return
            }
            val watch = datas!![position]
            showHead(viewHolder.iv_watch_head, watch)
            // The type label is the value_watch_name of the config chosen by deviceType, verCur
            // and machSn together.
            viewHolder.tv_watch_type.text = mApp.value.getConfigFormDeviceType(
                watch.deviceType, watch.verCur, watch.machSn
            ).value_watch_name
            viewHolder.tv_watch_name.text = watch.nickname

            // The listener is set again on every bind, so a recycled row always opens the watch it
            // currently shows.
            viewHolder.watch_item_layout.setOnClickListener {
                context.startActivity(
                    Intent(context, WatchChangeChooseActivity::class.java)
                        .putExtra("watch", watch.eid)
                )
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            // The parent is passed so the row gets its layout params, and attachToRoot is false
            // because RecyclerView adds the view itself.
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_watch_change_device_item, viewGroup, false)
            return ViewHolder(itemView)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_watch_head: ImageView
        var tv_watch_name: TextView
        var tv_watch_type: TextView
        var watch_item_layout: ConstraintLayout

        /**
         * Each view is looked up once per holder, not on every bind.
         */
        init {
            iv_watch_head = itemView.findViewById(R.id.iv_watch_head)
            tv_watch_name = itemView.findViewById(R.id.tv_watch_name)
            tv_watch_type = itemView.findViewById(R.id.tv_watch_type)
            watch_item_layout = itemView.findViewById(R.id.watch_item_layout)
        }
    }
}
