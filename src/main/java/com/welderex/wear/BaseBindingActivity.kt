/*
 * Sets up an activity's data binding and view model before handing control to the subclass.
 * onCreate inflates the layout from getLayoutId() as the content view and makes the activity the
 * binding's lifecycle owner. It then resolves VM by reflection from the subclass's generic
 * superclass and gets it from an activity-scoped ViewModelProvider. Last, it calls initView,
 * initListeners and initData in that order, so all three hooks can use binding and viewModel.
 */
package com.welderex.wear

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * 为Activity页面提供DataBinding和ViewModel的基础封装
 */
abstract class BaseBindingActivity<VM : ViewModel, DB : ViewDataBinding> : BaseActivity2() {

    lateinit var viewModel: VM
    lateinit var binding: DB

    private var viewModelProvider: ViewModelProvider? = null

    private fun obtainViewModelClass(): Class<VM> {
        // This works only when the concrete activity extends this class directly with a concrete
        // VM class as its first type argument; otherwise tClass is null or not a Class, and the
        // cast below throws.
        val tClass = (this.javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0)
        return tClass as Class<VM>
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        binding.setLifecycleOwner(this)
        val viewModelClass = this.obtainViewModelClass()
        // The provider is created once and reused; it is scoped to this activity's ViewModelStore,
        // so get returns the same VM instance across configuration changes.
        if (viewModelProvider == null) {
            viewModelProvider = ViewModelProvider(this)
        }
        viewModel = viewModelProvider!!.get(viewModelClass)
        // These hooks run after viewModel is assigned, so they may read it.
        initView()
        initListeners()
        initData()
    }

    /**
     * 获取Activity的布局文件ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 界面控件初始化
     */
    abstract fun initView()

    /**
     * 界面控件的事件监听初始化
     */
    abstract fun initListeners()

    /**
     * 界面相关的初始化
     */
    abstract fun initData()
}
