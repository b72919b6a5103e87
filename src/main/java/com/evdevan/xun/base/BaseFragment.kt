/*
 * Base for fragments that obtain their view model by reflection and run coroutines on the main
 * thread. onCreateView calls initViewModel, which reads the first type argument of the subclass's
 * generic superclass and asks a ViewModelProvider with NewInstanceFactory for that class; the view
 * itself still comes from Fragment's default onCreateView. The fragment is its own MainScope,
 * whose child jobs are cancelled in onDestroyView together with any open loading dialog. The three
 * dialog methods share loadingDialog: one shows a new dialog, the other two dismiss it and show a
 * short toast.
 */
package com.evdevan.xun.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bralalor.client.R
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.h

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

abstract class BaseFragment<VM : BaseViewModel> : Fragment(), View.OnClickListener,
    CoroutineScope by MainScope() {

    lateinit var viewModel: VM
    var loadingDialog: LoadingDialog? = null

    /**
     * Works when the subclass extends BaseFragment with a concrete VM directly; otherwise the
     * superclass is not parameterized, viewModel stays unset and reading it throws.
     * NewInstanceFactory needs a no-argument constructor, and the provider scoped to this fragment
     * returns the same instance across recreation.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun initViewModel(): VM {
        javaClass.genericSuperclass.let {
            if (it is ParameterizedType) {
                // falls back to BaseViewModel when the type argument is not a plain class
                val clazz = ((it.actualTypeArguments[0] as? Class<*>) ?: BaseViewModel::class.java) as Class<VM>
                viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[clazz]
            }
        }
        return viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        h.s("---------------- onCreateView -----------------")
        viewModel = initViewModel()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Only children are cancelled, so the scope stays usable for new coroutines if the view is
     * created again while this fragment instance lives on.
     */
    override fun onDestroyView() {
        //关闭协程
        coroutineContext.cancelChildren()
        loadingDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        h.s("---------------- onViewCreated -----------------")
    }

    /**
     * Any earlier dialog is dismissed first so only one is tracked; with no context, as when
     * detached, loadingDialog becomes null and nothing is shown.
     */
    fun showLoadingDialog(message: String? = null) {
        loadingDialog?.dismiss()
        loadingDialog =
            context?.let {
                LoadingDialog.Builder(it)
                    .setMessage(message ?: getString(R.string.loading))
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .create()
            }
        loadingDialog?.show()
    }

    /**
     * Both of these methods are null-safe when no dialog was ever shown.
     */
    fun showLoadingFailDialog(message: String? = null) {
        loadingDialog?.dismiss()
        ToastUtils.showShort(message ?: "失败")
    }

    fun showLoadingSuccessDialog(message: String? = null) {
        loadingDialog?.dismiss()
        ToastUtils.showShort(message ?: "成功")
    }
}
