/*
 * Base for dialog fragments whose content is inflated through data binding. onCreateView inflates
 * getLayoutId() with this fragment as the binding's lifecycle owner. onViewCreated resolves VM
 * from the subclass's first generic argument, creates or retrieves it in this fragment's store,
 * then runs initListeners, initView and initData. onActivityCreated styles the dialog window:
 * transparent background, scale animation, centred, full width and content height, with a 0.7 dim.
 * obtainViewModel instead gives subclasses view models that live in the host activity's store.
 */
package com.welderex.wear

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import com.welderex.wear.base.BaseViewModel

/**
 * 为Dialog页面提供DataBinding和ViewModel的基础封装
 *
 */
abstract class BaseBindingDialogFragment<VM : BaseViewModel, DB : ViewDataBinding> :
  AppCompatDialogFragment() {

  lateinit var binding: DB

  private var viewModelProvider: ViewModelProvider? = null
  /**
   * Uses a provider scoped to the host activity, so the models it returns are shared with the
   * activity and its other fragments. requireActivity throws when the fragment is not attached, so
   * call this only while attached. The provider is cached after the first call.
   */
  protected fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T {
    if (null == viewModelProvider) {
      viewModelProvider = ViewModelProvider(requireActivity())
    }
    return viewModelProvider!!.get(modelClass)
  }

  /**
   * This is final, so subclasses supply their layout only through getLayoutId. attachToRoot is
   * false because the fragment machinery adds the returned root to the dialog itself.
   */
  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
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
    ViewModelProvider(this)[viewModelClass]
    initListeners()
    initView()
    initData()
  }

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
   * Runs only when the dialog has a window: after gravity, width and height are set on wl, and
   * before dimAmount is set to 0.7 and the attributes are written back.
   */
  abstract fun configureWindow()

  /**
   * 界面控件的事件监听初始化
   */
  abstract fun initListeners()

  final override fun onActivityCreated(savedInstanceState: Bundle?) {
    val dialog = dialog
    val window = dialog?.window
    super.onActivityCreated(savedInstanceState)
    // The window is null when the fragment has no dialog, and then no styling is applied.
    if (window != null) {
      window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      window.setWindowAnimations(R.style.picker_view_scale_anim)
      val wl = window.attributes
      // Combining the two flags centres the window both horizontally and vertically.
      wl.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
      wl.width = ViewGroup.LayoutParams.MATCH_PARENT
      wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
      configureWindow()
      wl.dimAmount = 0.7f
      window.attributes = wl
    }
  }
}
