/*
 * Base for fragments that inflate their view through data binding and own a VM. onCreateView
 * inflates getLayoutId() with the fragment as the binding's lifecycle owner. onViewCreated reads
 * VM from the subclass's first generic argument and assigns viewModel from a fragment-scoped
 * provider. It then calls initListeners, initView and initData, so all three can use binding and
 * viewModel. obtainViewModel returns models from the host activity's store instead.
 */
package com.welderex.wear

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import com.welderex.wear.base.BaseViewModel

/**
 * 为Fragment页面提供DataBinding和ViewModel的基础封装
 *
 */
abstract class BaseBindingFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {
  lateinit var viewModel: VM
  lateinit var binding: DB

  private var viewModelProvider: ViewModelProvider? = null
  /**
   * Unlike viewModel, these models live in the activity's store and are shared across its
   * fragments. The provider is built on first use, and requireActivity throws if the fragment is
   * detached.
   */
  protected fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T {
    if (null == viewModelProvider) {
      viewModelProvider = ViewModelProvider(requireActivity())
    }
    return viewModelProvider!!.get(modelClass)
  }

  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
    binding.setLifecycleOwner(this)
    return binding.root
  }

  /**
   * VM as given by the subclass's direct superclass type arguments (first argument).
   */
  @Suppress("UNCHECKED_CAST")
  private fun obtainViewModelClsFromClsType(): Class<VM> =
    (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>

  final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val viewModelClass = this.obtainViewModelClsFromClsType()
    // ViewModelProvider(this) scopes the VM to this fragment, so it survives configuration changes
    // but is not shared with the activity.
    viewModel = ViewModelProvider(this)[viewModelClass]
    initListeners()
    initView()
    initData()
  }
  /**
   * 获取Fragment对应的Layout布局
   */
  abstract fun getLayoutId(): Int

  /**
   * 界面控件初始化
   */
  abstract fun initView()

  /**
   * 界面相关的初始化
   */
  abstract fun initData()

  /**
   * 界面控件的事件监听初始化
   */
  abstract fun initListeners()

}
