/*
 * Hosts a three-page pager (game list, health monitor, sport summary) under a title and a tab row,
 * and shows the tab row only when the current watch config sets switch_health_v2. onCreateView
 * binds the views, builds the pager and then subscribes to the "connect" event bus. A watch-change
 * or group-refresh event resets to page 0 and rebuilds the pager. Selecting page 1 or 2 runs a
 * cloud authorisation check. If access is granted, it loads data through the activity-scoped
 * HealthSummaryViewModel; if not, it shows a dialog, and declining sends the pager back to page 0.
 */
package com.evdevan.xun.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.selnonia.SportGameFragment
import com.bralalor.client.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.LiveDataBus.ConnectEvent
import com.evdevan.xun.healthV3.fragments.HealthMonitorFragment
import com.evdevan.xun.healthV3.fragments.SportSummaryFragment
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryViewModel
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog
import com.evdevan.xun.utils.BaiDuStatUtils
import com.evdevan.xun.utils.CommonUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.PersonalAuth
import com.evdevan.xun.utils.StatusBarUtil
import com.evdevan.xun.views.NoSwipeViewPager

class SportFragment : Fragment() {
    /**
     * Resolved on first use through requireActivity, so touching it before the fragment is
     * attached throws IllegalStateException.
     */
    private val mApp: BralalorApp by lazy {
        requireActivity().application as BralalorApp
    }
    /**
     * These lateinit views are assigned only in initView; any use before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewPager: NoSwipeViewPager
    lateinit var mTvTitle: TextView
    lateinit var tv_title1: TextView
    lateinit var tv_title2: TextView
    lateinit var tv_title3: TextView
    lateinit var tab_layout: LinearLayout
    /**
     * Written only by the page-change listener, so it holds the last page the pager reported as
     * selected.
     */
    private var currIndex: Int = 0

    /**
     * Scoped to the host activity, so every caller using the same activity as owner gets the same
     * instance; the cast throws if the fragment is detached or the host is not an
     * AppCompatActivity.
     */
    val viewModel: HealthSummaryViewModel by lazy {
        ViewModelProvider(activity as AppCompatActivity).get(HealthSummaryViewModel::class.java)
    }

    /**
     * The flag picks the cloud scope ("protection" for heart protection, "sport" otherwise) and
     * the matching local check. The branch taken depends on PersonalAuth's local answer for the
     * focused watch's eid, not on the callback arguments.
     */
    private fun initPermissions(mSetAuthHealth: Boolean) {
        PersonalAuth.getAuthResultFromCloud(mApp.curUser.focusWatch.eid,if (mSetAuthHealth) "protection" else "sport",mApp){ authResult: Int, authList: String? ->
            if(if (mSetAuthHealth) PersonalAuth.isHeartProtectionAuthorised(mApp,mApp.curUser.focusWatch.eid) else PersonalAuth.isSportAuthorised(mApp,mApp.curUser.focusWatch.eid)){
                viewModel.fetchSnapshot(mApp,mApp.curUser.focusWatch.eid)
            }else{
                // Admins of the focused watch get a dialog that can grant access; other users only
                // get an information dialog.
                if (mApp.isMeAdmin(mApp.curUser.focusWatch)) {
                    if (mSetAuthHealth) {
                        // A result of 1 loads the snapshot; any other value moves the pager back
                        // to page 0 so the locked page is left.
                        PersonalAuth.showHeartProtectionAuthorisedDialog(activity, mApp, mApp.curUser.eid, mApp.curUser.focusWatch.eid) { result: Int ->
                            if (result == 1) {
                                viewModel.fetchSnapshot(mApp,mApp.curUser.focusWatch.eid)
                            } else {
                                // index is reset together with the pager so both agree on the
                                // current page.
                                mViewPager.setCurrentItem(0)
                                index=0
                            }
                        }
                    } else {
                        PersonalAuth.showSportAuthorisedDialog(activity, mApp, mApp.curUser.eid, mApp.curUser.focusWatch.eid) { result: Int ->
                            if (result == 1) {
                                viewModel.fetchSnapshot(mApp,mApp.curUser.focusWatch.eid)
                            } else {
                                mViewPager.setCurrentItem(0)
                                index=0
                            }
                        }
                    }
                }else {
                    if (mSetAuthHealth){
                        // The cloud callback arrives later, when the activity may already be gone;
                        // the labelled return leaves only this lambda, so no dialog is built on a
                        // destroyed host.
                        if (CommonUtil.isDestroy(activity)) return@getAuthResultFromCloud
                        // health_v2_authority_type equal to "1" selects one message resource, and
                        // any other value selects the other; both are formatted with the app name.
                        val message: String = if (mApp.curWatchConfigData.health_v2_authority_type == "1") getString(R.string.personal_authorise_heartguard_content_not_admin, getString(R.string.app_name)) else getString(R.string.personal_authorise_heartguard_content_not_admin_not769, getString(R.string.app_name))
                        val bottomSelectorDialog = BottomSelectorDialog<Any>(activity as AppCompatActivity,
                            getString(R.string.personal_authorise_heartrate_title), BottomSelectorDialog.TYPE.TYPE_NOR,
                            null, false, true, message, false, false,
                            getString(R.string.donothing_text),
                            null, 0f, false, false, null,
                            null, false)
                        // Confirming leaves the unauthorised page by returning to page 0; the
                        // empty cancel callback leaves the pager where it is.
                        bottomSelectorDialog.setConfirmCallback{
                            mViewPager.setCurrentItem(0)
                            index=0
                        }
                        bottomSelectorDialog.setCancelCallback {
                        }
                        bottomSelectorDialog.show()
                    }else{
                        if (CommonUtil.isDestroy(activity)) return@getAuthResultFromCloud
                        // Same flow as the heart-protection branch, with the sport title and
                        // message.
                        val sportDialog = BottomSelectorDialog<Any>(activity as AppCompatActivity, getString(R.string.personal_authorise_sport_title), BottomSelectorDialog.TYPE.TYPE_NOR, null, false, true, getString(R.string.personal_authorise_sport_content_not_admin, getString(R.string.app_name)), false, false, getString(R.string.donothing_text), null, 0f, false, false, null, null, false)
                        sportDialog.setConfirmCallback{
                            mViewPager.setCurrentItem(0)
                            index=0
                        }
                        sportDialog.setCancelCallback {
                        }
                        sportDialog.show()
                    }
                }
            }

        }
    }

    private fun initReceiver() {
        // The observer is bound to this fragment's view lifecycle, so it is removed when the view
        // is destroyed.
        LiveEventBus.get("connect", ConnectEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
            if ("com.bralalor.client.action.change.watch" == event.eventName) {//切换或换绑手表时刷新所有活动信息
                // Both events are handled the same way: return to page 0, re-read switch_health_v2
                // from the now-current watch config to set the tab row and title, then rebuild the
                // pager.
                mViewPager.setCurrentItem(0)
                index=0
                if (mApp.curWatchConfigData.switch_health_v2) {
                    tab_layout.visibility = View.VISIBLE
                    mTvTitle.setText(R.string.new_sport_steps)
                } else {
                    tab_layout.visibility = View.GONE
                    mTvTitle.setText(R.string.health_course_tab_txt)
                }
                // Each rebuild creates new fragment instances and a new adapter, so pages reflect
                // the newly focused watch.
                initViewPager()
            } else if ("com.bralalor.client.action.refresh.allgroups" == event.eventName) {
                mViewPager.setCurrentItem(0)
                index=0
                if (mApp.curWatchConfigData.switch_health_v2) {
                    tab_layout.visibility = View.VISIBLE
                    mTvTitle.setText(R.string.new_sport_steps)
                } else {
                    tab_layout.visibility = View.GONE
                    mTvTitle.setText(R.string.health_course_tab_txt)
                }
                initViewPager()
            }
        }
    }

    /**
     * Must run before initViewPager, which writes to tv_title2 and mViewPager. The title set first
     * is overridden by the health flag: with switch_health_v2 false, the tab row is GONE and the
     * title becomes health_course_tab_txt.
     */
    private fun initView(v: View){
        mTvTitle = v.findViewById(R.id.tv_title)
        mViewPager = v.findViewById(R.id.view_pager)
        tv_title1 = v.findViewById(R.id.tv_title1)
        tv_title2 = v.findViewById(R.id.tv_title2)
        tv_title3 = v.findViewById(R.id.tv_title3)
        tab_layout = v.findViewById(R.id.tab_layout)
        mTvTitle.setText(R.string.new_sport_steps)
        tv_title1.setText(R.string.health_course_tab_txt)
        tv_title2.setText(R.string.health_monitor_monitor_name)
        tv_title3.setText(R.string.sport_summary)
        val mIsHealthV2 = mApp.curWatchConfigData.switch_health_v2
        if (mIsHealthV2) {
            tab_layout.visibility = View.VISIBLE
            mTvTitle.setText(R.string.new_sport_steps)
        } else {
            tab_layout.visibility = View.GONE
            mTvTitle.setText(R.string.health_course_tab_txt)
        }
        // Tab clicks are the page-selection path here; when the page actually changes, the pager
        // listener recolours the tabs and runs the authorisation check for pages 1 and 2.
        tv_title1.setOnClickListener{
            mViewPager.setCurrentItem(0)
            index=0
        }
        tv_title2.setOnClickListener{
            mViewPager.setCurrentItem(1)
            index=1
        }
        tv_title3.setOnClickListener{
            mViewPager.setCurrentItem(2)
            index=2
        }
    }

    /**
     * Kept in step with every setCurrentItem call in this class as the requested page index.
     */
    private var index: Int = 0
    private fun initViewPager(){
        val fragmentList : MutableList<Fragment> = ArrayList()
        val mTitleList: MutableList<String> = ArrayList()
        fragmentList.add(SportGameFragment())
        mTitleList.add(getString(R.string.health_course_tab_txt))
        // The heart-rate tab is shown only when a focused watch exists and its device config has
        // switch_health_v2_heartrate false. The monitor page below is added in both cases, so page
        // positions stay 0, 1, 2.
        if (mApp.curUser.focusWatch != null && !mApp.getConfigFormDeviceType(mApp.curUser.focusWatch.deviceType, mApp.curUser.focusWatch.verCur, mApp.curUser.focusWatch.machSn).switch_health_v2_heartrate) {
            tv_title2.visibility = View.VISIBLE
        } else {
            tv_title2.visibility = View.GONE
        }
        val haertrateFragment = HealthMonitorFragment.newInstance("", "")
        fragmentList.add(haertrateFragment)
        mTitleList.add(getString(R.string.health_monitor_monitor_name))
        val summaryFragment = SportSummaryFragment.newInstance("", "")
        fragmentList.add(summaryFragment)
        mTitleList.add( getString(R.string.sport_summary))
        // getCount comes from the title array, so the fragment list and title list must grow
        // together; here both hold 3 entries.
        val myPagerAdapter = MyPagerAdapter(childFragmentManager, fragmentList, mTitleList.toTypedArray())
        mViewPager.setAdapter(myPagerAdapter)
        mViewPager.setCurrentItem(0)
        // With swiping off, page changes come from the tab clicks and from code.
        mViewPager.setCanSwipe(false)
        mViewPager.setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                arg0: Int,
                arg1: Float,
                arg2: Int
            ) {
            }

            // Each selection colours the chosen tab true_black and the others color_hint_4. Pages
            // 1 and 2 run the cloud check on every visit, so the query and any dialog repeat each
            // time the page is selected.
            override fun onPageSelected(arg0: Int) {
                currIndex = arg0
                when (currIndex) {
                    0 -> {
                        tv_title1.setTextColor(resources.getColor(R.color.true_black))
                        tv_title2.setTextColor(resources.getColor(R.color.color_hint_4))
                        tv_title3.setTextColor(resources.getColor(R.color.color_hint_4))
                    }

                    1 -> {
                        initPermissions(true)
                        tv_title1.setTextColor(resources.getColor(R.color.color_hint_4))
                        tv_title2.setTextColor(resources.getColor(R.color.true_black))
                        tv_title3.setTextColor(resources.getColor(R.color.color_hint_4))
                    }

                    2 -> {
                        initPermissions(false)
                        tv_title1.setTextColor(resources.getColor(R.color.color_hint_4))
                        tv_title2.setTextColor(resources.getColor(R.color.color_hint_4))
                        tv_title3.setTextColor(resources.getColor(R.color.true_black))
                    }
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: views are bound first, then the pager is built from them, then the bus
        // observer is attached.
        val v = inflater.inflate(R.layout.sport_fragment, container, false)
        initView(v)
        initViewPager()
        initReceiver()
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, handing the layout's statusbar_seat view and the background
        // colour to StatusBarUtil.
        StatusBarUtil.setStatusbarSeatHeight(activity,view.findViewById(R.id.statusbar_seat),resources.getColor(R.color.color_background))
    }


    /**
     * Returns the prebuilt fragment for each position and never creates pages itself. The fm!!
     * throws NullPointerException on a null manager.
     */
    class MyPagerAdapter(
        fm: FragmentManager?,
        private val fragments: List<Fragment>,
        private val mTitles: Array<String>
    ) :
        FragmentStatePagerAdapter(fm!!) {

        /**
         * The count comes from the titles, and getItem indexes fragments by the same position, so
         * the two arrays must stay the same size.
         */
        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

    }

    /**
     * When the host marks this fragment visible, it logs the event and records a navigation-button
     * statistic labelled with sport_move_title; reading mApp here needs an attached activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            if(mApp!=null){
                LogUtil.e("SportFragment userVisibleHint")
                BaiDuStatUtils.setBaiDuStatNavigationBtnClick(mApp.getString(R.string.sport_move_title),mApp, 183,mApp)
            }
        }
    }

}
