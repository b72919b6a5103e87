/*
 * Base for activities that bind a data-binding layout and a view model obtained by reflection.
 * onCreate needs a nonzero contentLayoutID from the subclass constructor, inflates it through
 * DataBindingUtil, makes the activity the binding's lifecycle owner and sets the activity and view
 * model as binding variables. initViewModel reads the second type argument of the generic
 * superclass, the VM, and asks a ViewModelProvider with NewInstanceFactory for it. The activity is
 * its own MainScope, cancelled as a whole in onDestroy.
 */
package com.evdevan.xun.base

import android.os.Bundle
import android.os.Handler

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.evdevan.xun.activitys.NormalAppCompatActivity

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import android.view.View

abstract class BaseMvvmActivity<DB : ViewDataBinding, VM : BaseViewModel>(
    private val contentLayoutID: Int = 0
) :
    NormalAppCompatActivity(),
    CoroutineScope by MainScope(), View.OnClickListener {

    lateinit var dataBinding: DB
    lateinit var viewModel: VM
    /**
     * When not null, the activity is also set as the binding variable with this id, after the view
     * model.
     */
    private val variableIdClickListener: Int? = 3
    /**
     * Handler() binds to the Looper of the thread that first reads mHandler.
     */
    protected val mHandler: Handler by lazy { Handler() }

    /**
     * Index 1 is used because DB is the first type argument; as with fragments, the subclass must
     * extend this class directly, or viewModel is read unset.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun initViewModel(): VM {
        javaClass.genericSuperclass.let {
            if (it is ParameterizedType) {
                // falls back to BaseViewModel when the type argument is not a plain class
                val clazz = ((it.actualTypeArguments[1] as? Class<*>) ?: BaseViewModel::class.java) as Class<VM>
                viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[clazz]
            }
        }
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default 0 makes a subclass that passes no layout fail here, before any binding
        // exists.
        contentLayoutID.let {
            if (it == 0) {
                throw IllegalArgumentException("contentViewLayoutID can not be empty!")
            } else {
                dataBinding = DataBindingUtil.setContentView(this, it)
            }
        }
        // 21 and 40 are the generated data binding variable ids for this activity and its view model
        dataBinding.apply {
            lifecycleOwner = this@BaseMvvmActivity
            setVariable(21, this@BaseMvvmActivity)
        }
        // Must precede setVariable(40, ...), since viewModel is lateinit and would throw if read
        // first.
        viewModel = initViewModel()
        dataBinding.setVariable(40, viewModel)
        variableIdClickListener?.let {
            dataBinding.setVariable(it, this@BaseMvvmActivity)
        }
    }

    override fun onDestroy() {
        // The whole scope is cancelled, not just its children, because a destroyed activity hosts
        // no further coroutines.
        cancel()
        super.onDestroy()
    }
}
