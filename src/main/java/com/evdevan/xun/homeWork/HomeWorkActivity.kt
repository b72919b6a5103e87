/*
 * Shows a watch's homework messages, looking up its nickname and WatchData by the intent's
 * watch_id. On creation it observes the view model's request. Each successful reply goes into
 * homeWorkInfo, which initRecyclerView reads to choose between the empty group and the list. The
 * message count and data text are saved under keys ending in the eid. Each resume posts a
 * ConnectEvent on the connect bus.
 */
package com.evdevan.xun.homeWork

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralalor.client.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evdevan.xun.LiveDataBus.ConnectEvent
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.databinding.ActivityHomeWorkBinding
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.ToastUtil

class HomeWorkActivity : BaseMvvmActivity<ActivityHomeWorkBinding, HomeWorkViewModel>(R.layout.activity_home_work) {
    private val eid by lazy { intent.getStringExtra("watch_id") }
    lateinit var watchData :WatchData
    private var homeWorkAdapter: HomeWorkMessageAdapter? = null

    private fun initData() {
        // The empty group is shown until a reply arrives, so a failed request leaves it in place.
        dataBinding.group.visibility = View.VISIBLE
        dataBinding.recyclerView.visibility = View.GONE
        dataBinding.subtitleText.text =
            getString(R.string.home_work_message, this.myApp.getCurUser().queryNicknameByEid(eid))
        // This must be set before the observer below runs, since initRecyclerView passes this
        // lateinit field to the adapter and would throw if it were unset.
        watchData = myApp.getCurUser().queryWatchDataByEid(eid)

        viewModel.getHomeWorkList(eid).observe(this, Observer {
            // Only a code of "0000" updates the list and the stored values; any other code just
            // shows a failure toast.
            if(it.code == "0000"){
                LogUtil.e("----getHomeWorkList = $it")
                viewModel.homeWorkInfo.set(it)
               initRecyclerView()
                if(it.data.isNotEmpty()){
                    LogUtil.e("----getHomeWorkList it.data = ${it.data}")
                    // The data text is only saved when there are entries, so an empty reply keeps
                    // the earlier stored text while the count below becomes 0.
                    myApp.setValue("home_work_data" + eid, it.data.toString())
                }
                myApp.setValue("home_work_count" + eid, it.data.size)
                myApp.setValue("home_work_update_count" + eid, 0)
            }else {
                LogUtil.e("----getHomeWorkList false")
                ToastUtil.show(this, "获取作业信息失败")
            }
        })
    }

    private fun initRecyclerView() {
        if(viewModel.homeWorkInfo.get()?.data.isNullOrEmpty()){
            dataBinding.group.visibility = View.VISIBLE
            dataBinding.recyclerView.visibility = View.GONE
        }else{
            dataBinding.group.visibility = View.GONE
            dataBinding.recyclerView.visibility = View.VISIBLE
        }
        // Sorted largest time first; a null homeWorkInfo or data gives the adapter a null list.
        val data = viewModel.homeWorkInfo.get()?.data?.sortedByDescending { it.time }

        // A new adapter replaces the old one on every successful reply rather than updating it.
        homeWorkAdapter = HomeWorkMessageAdapter(this, data, watchData)
        dataBinding.recyclerView.adapter = homeWorkAdapter
        val mLayoutManager = LinearLayoutManager(this)
        dataBinding.recyclerView.layoutManager = mLayoutManager
    }

    override fun onClick(v: View?) {
       when(v?.id){
           R.id.iv_title_back -> finish()
       }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        LiveEventBus.get<ConnectEvent>("connect").postOrderly(
            ConnectEvent("com.bralalor.client.action.update.new.message.notice")
        )
    }
}
