/*
 * A reusable bottom-sheet picker that shows a RecyclerView list in one of two modes. In TYPE_NOR a
 * tapped row closes the sheet and is reported. In TYPE_SEL every row is paired with a
 * MutableLiveData<Boolean> flag, and the confirm button reports the flagged result. The init block
 * inflates the layout, sets up the buttons, picks the adapter and wires the dismiss, hide and
 * back-key paths to the stored callbacks. Call setData before or after show() to fill the list; it
 * also updates itemCount, whose observer sizes the list to at most six rows.
 */
package com.evdevan.xun.miCustomViews.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bralalor.client.R
import com.evdevan.xun.base.adapter.BaseBindingAdapter
import com.evdevan.xun.databinding.DialogBottomBinding
import com.evdevan.xun.utils.LogUtil

/**
 * itemLayout defaults from type, so a TYPE_SEL dialog gets a check-style row unless a layout is
 * passed. Passing null fails at the first use of itemLayout!!.
 */
class BottomSelectorDialog<T: Any> @JvmOverloads constructor(
    private val activity: AppCompatActivity,
    title: String? = null,
    private val type: TYPE = TYPE.TYPE_NOR,
    private val itemLayout: Int? = if (type == TYPE.TYPE_SEL) R.layout.item_bottom_check else R.layout.item_bottom_map,
    showBottom: Boolean = true,
    onlyBotton: Boolean = false,
    tvContent: String? = null,
    tvIsCenter: Boolean = true,
    private val isReversSel: Boolean = false,
    var rightText:String? = null,
    var leftText:String? = null,
    textSize:Float = 16f,
    isRightHide:Boolean = false,
    touchOutsideCancel:Boolean = true,
    layoutManager: RecyclerView.LayoutManager? = null,
    itemDecoration: RecyclerView.ItemDecoration? = null,
    itemDefNotSelected:Boolean = true
) : View.OnClickListener, DialogInterface.OnKeyListener{

    /**
     * This one sheet is built once and reused by every show() and dismiss() call.
     */
    private val mBottomSheetDialog: BottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialogStyle)
    /**
     * Only setData reads this, and nothing in this class reassigns it, so the default-checked row
     * is index 0.
     */
    private var mSelected = 0
    private var isAllowEmpty = false
    private var mCancelCallback: (()-> Unit)? = null
    private var mConfirmCallback: (()-> Unit)? = null
    private var mCheckCallback: ((item: T)-> Unit)? = null
    private var mItemCallback: ((item: T)-> Unit)? = null
    /**
     * In reversed-selection mode, confirm passes this the first row's flag and item instead of
     * calling mCheckCallback.
     */
    var mPickerCallback: ((isMute: Boolean, item: T)-> Unit)? = null
    var mDismissCallback: (()-> Unit)? = null
    var clickRightBtnDismiss = true //点击确定是否可以自动关闭 默认为true 可以关闭
    //是否点击按钮可以取消
    private var isClickBtnDissmiss = true
    /**
     * Copied from itemDefNotSelected in init; when true, setData pre-checks the row at mSelected.
     */
    private var defSelected = true

    enum class TYPE{
        TYPE_NOR,
        TYPE_SEL
    }
    /**
     * Built lazily, so only a TYPE_NOR dialog ever creates it. A row tap closes the sheet
     * directly, bypassing isClickBtnDissmiss, and then reports the item.
     */
    private val mAdapter: BaseBindingAdapter<T> by lazy {
        BaseBindingAdapter<T>(itemLayout!!, 15, 17).apply {
            setItemListener(object : BaseBindingAdapter.OnItemListener<T>{
                override fun onClick(v: View, item: T) {
                    mBottomSheetDialog.dismiss()
                    mItemCallback?.invoke(item)
                }
            })
        }
    }

    /**
     * A row tap leaves the sheet open. Normal mode makes the tapped row the only checked one;
     * reversed mode toggles it and clears the others.
     */
    private val mSelAdapter: BaseBindingAdapter<Pair<MutableLiveData<Boolean>, T>> by lazy {
        BaseBindingAdapter<Pair<MutableLiveData<Boolean>, T>>(itemLayout!!, 15, 17).apply {
            setItemListener(object : BaseBindingAdapter.OnItemListener<Pair<MutableLiveData<Boolean>, T>>{
                override fun onClick(v: View, item: Pair<MutableLiveData<Boolean>, T>) {
                    if(!isReversSel) {
                        // Pair equality compares the per-row LiveData objects too, and every row
                        // has its own flag object, so indexOf finds exactly the tapped row.
                        setSelected(getData().indexOf(item))
                    } else {
                        setUnSelected(item)
                    }
                    mItemCallback?.invoke(item.second)
                }
            })
        }
    }

    /**
     * Written only by setData; the observer in init turns each new count into a list height.
     */
    private var itemCount = MutableLiveData<Int>()

    init {
        val v: DialogBottomBinding =
            DataBindingUtil.inflate(
                activity.layoutInflater,
                R.layout.dialog_bottom,
                null,
                false
            )

        if (title != null && title != "") { //如果 title 内容不为 null，就设置其可见性和内容
            v.headerTitleView.visibility = View.VISIBLE
            v.headerTitleView.text = title
        } else { //否则，就隐藏这个view
            v.headerTitleView.visibility = View.GONE
        }

        // Missing button labels fall back to the confirm and cancel string resources and are
        // written back into the public properties.
        if(rightText == null) {
            rightText = activity.getString(R.string.confirm)
        }

        if(leftText == null) {
            leftText = activity.getString(R.string.cancel)
        }

        v.type = type
        v.title = tvContent
        v.listener = this
        v.isVisible = showBottom
        v.textSize = textSize
        v.secondButtonText = rightText
        v.firstButtonText = leftText

        // Gives the binding a lifecycle owner so LiveData-backed expressions in the layout can
        // refresh.
        v.lifecycleOwner = activity
        this.defSelected = itemDefNotSelected
        // onlyBotton shows a single button: isRightHide = true keeps the first (left) one, and
        // false keeps the second.
        if(onlyBotton){
            if(isRightHide){
                v.secondButton.visibility = View.GONE
                v.firstButton.visibility = View.VISIBLE
            } else{
                v.firstButton.visibility = View.GONE
                v.secondButton.visibility = View.VISIBLE
            }
        } else {
            v.secondButton.visibility = View.VISIBLE
            v.firstButton.visibility = View.VISIBLE
        }

        // 设置数据
        when(type) {
            TYPE.TYPE_NOR -> {
                mAdapter.setHasStableIds(true)
                v.listView.adapter = mAdapter
            }
            TYPE.TYPE_SEL -> {
                mSelAdapter.setHasStableIds(true)
                v.listView.adapter = mSelAdapter
            }
        }
        // The list's size is set by the itemCount observer, not by adapter changes, so a fixed
        // size is declared.
        v.listView.setHasFixedSize(true)
        v.listView.layoutManager = layoutManager ?: LinearLayoutManager(activity)
        itemDecoration?.let {
            v.listView.addItemDecoration(itemDecoration) // 添加分割线
        }
        // 初始化弹窗
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.setContentView(v.root)
        // On Android, setCanceledOnTouchOutside(true) also turns cancelable back on. With the
        // default touchOutsideCancel, back and outside taps still cancel; only false keeps the
        // earlier setCancelable(false).
        mBottomSheetDialog.setCanceledOnTouchOutside(touchOutsideCancel)
        mBottomSheetDialog.setOnKeyListener(this)
        // Runs on every dismissal path: item tap, buttons, back key, outside tap and swipe.
        mBottomSheetDialog.setOnDismissListener {
            mDismissCallback?.invoke()
        }
        mBottomSheetDialog.behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet fully down counts as a cancel.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mCancelCallback?.invoke()
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Inflates one detached row and measures it to get a per-row height, capped at six rows.
        // For example, with 48px rows, 4 items give 192px and 10 items give 288px. An empty list
        // gives height 0. Resetting the content view applies the new height.
        itemCount.observe(activity) {
            val params = v.listView.layoutParams

            val dataBinding = DataBindingUtil.inflate<ViewDataBinding>(activity.layoutInflater,itemLayout!!, null, false)
            val itemView = dataBinding.root
            // A width spec of 0 equals makeMeasureSpec(0, UNSPECIFIED), so the row is measured at
            // its natural size.
            itemView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val mHeight = itemView.measuredHeight
            LogUtil.e("BaseBindingAdapter onCreateViewHolder.mHeight =  $mHeight")
            // Non-null here because the observer only fires after setData has assigned a value.
            val listCount = itemCount.value!!
            if (listCount >= 6) {
                params.height = mHeight * 6
            } else {
                params.height = listCount * mHeight
            }
            LogUtil.e("mBottomSheetDialog listCount = $listCount, params.height = ${params.height}")
            v.listView.layoutParams = params
            mBottomSheetDialog.setContentView(v.root)
        }

        // 布局完成后根据行数更新标题显示
        v.itemName.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs once, since the listener removes itself at the end. If the title is already
            // laid out, its lineCount is read now; otherwise a one-shot layout-change listener
            // waits for it. Titles that fit on one line are centered.
            override fun onGlobalLayout() {
                val tv = v.itemName
                if (tv.isLaidOut && !tv.isLayoutRequested) {
                    v.titleCentered = tv.lineCount <= 1
                } else {
                    tv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            tv.removeOnLayoutChangeListener(this)
                            v.titleCentered = (view as TextView).lineCount <= 1
                        }
                    })
                }
                v.itemName.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Every button path goes through here, so setIsClickBtnDissmiss(false) keeps the sheet open on
     * button clicks while leaving other dismissal paths alone.
     */
    fun dismiss() { if (isClickBtnDissmiss) mBottomSheetDialog.dismiss() }

    fun setIsClickBtnDissmiss(dismissOnClick: Boolean) {
        isClickBtnDissmiss = dismissOnClick
    }

    fun isShowing() = mBottomSheetDialog.isShowing

    /**
     * The layout binding routes button clicks here by view id.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tvConfirm ->{
                when(type) {
                    TYPE.TYPE_NOR -> {
                        mConfirmCallback?.invoke()
                        if (clickRightBtnDismiss) dismiss()
                    }
                    TYPE.TYPE_SEL -> {
                        // The confirm callback runs before any selection callback and before
                        // dismissal.
                        mConfirmCallback?.invoke()
                        // Non-reversed confirm reports the first selected item, if any.
                        val listSelect = mSelAdapter.getData().filter { (enabled, _) -> enabled.value == true }.map { (_, item) ->  item}
                        if(isReversSel) {
                            // Reads only row 0, so this path needs at least one row of data.
                            mPickerCallback?.invoke(mSelAdapter.getData()[0].first.value == true, mSelAdapter.getData()[0].second)
                        } else{
                            listSelect.firstOrNull()?.let { mCheckCallback?.invoke(it) }
                        }
                        // TYPE_SEL confirm closes the sheet whatever clickRightBtnDismiss says;
                        // only isClickBtnDissmiss can stop it.
                        dismiss()
                    }
                }
            }
            R.id.tvCancel ->{
                mCancelCallback?.invoke()
                dismiss()
            }
        }
    }

    fun setPickCallback(callback: (isSel:Boolean, item: T)-> Unit) = this.apply {
        mPickerCallback = callback
    }

    // 根据下标选中
    @SuppressLint("NotifyDataSetChanged")
    fun setSelected(index: Int) {
        // A negative index is ignored. An index past the end throws when getData()[index] is read.
        if(index<0) return
        if(type == TYPE.TYPE_SEL){
            // Every row gets a fresh false flag, and only the row at index gets true. For example,
            // index 2 of 5 rows leaves just row 2 checked.
            val mList = mSelAdapter.getData().mapIndexed{ _, v ->
                val enable = MutableLiveData(false)
                if(mSelAdapter.getData()[index] == v) enable.value = true
                Pair(enable, v.second)
            }
            mSelAdapter.setData(mList)
            mSelAdapter.notifyDataSetChanged()
        }
    }

    //根据选中事件，取消其他的选中子项
    @SuppressLint("NotifyDataSetChanged")
    fun setUnSelected(item: Pair<MutableLiveData<Boolean>, T>) {
        if(type == TYPE.TYPE_SEL){
            // The tapped row gets the opposite of its current flag and all others are cleared. A
            // checked tap leaves nothing checked; an unchecked tap leaves only that row checked.
            val mList = mSelAdapter.getData().mapIndexed{ _, v ->
                val enable = MutableLiveData(false)
                if(v == item) enable.value = item.first.value != true
                Pair(enable, v.second)
            }
            mSelAdapter.setData(mList)
            mSelAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The back-key release reports a cancel. Returning false lets the dialog still run its own
     * back handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            mCancelCallback?.invoke()
        }
        return false
    }

    fun setItemCallback(callback: (item: T)-> Unit) = this.apply {
        mItemCallback = callback
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(items: List<T>) {
        // Setting the count first triggers the height observer while the activity is at least
        // started.
        itemCount!!.value = items.size
        when(type) {
            TYPE.TYPE_NOR -> {
                mAdapter.setData(items)
            }
            TYPE.TYPE_SEL -> {
                // Row matching uses equality on T, so any later item equal to items[mSelected] is
                // also pre-checked. An empty list never reads items[0], because the mapping body
                // does not run.
                mSelAdapter.setData(items.mapIndexed { _,t ->
                    val enable = MutableLiveData(false)
                    if(items[mSelected] == t && defSelected) {
                        enable.value = true
                    }
                    Pair(enable, t)
                })
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        when(type) {
            TYPE.TYPE_NOR -> {
                mAdapter.notifyDataSetChanged()
            }
            TYPE.TYPE_SEL -> {
                mSelAdapter.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(index: Int) {
        when(type) {
            TYPE.TYPE_NOR -> {
                mAdapter.notifyItemChanged(index)
            }
            TYPE.TYPE_SEL -> {
                mSelAdapter.notifyItemChanged(index)
            }
        }
    }

    fun setDisMissCallback(callback: () -> Unit) = this.apply {
        mDismissCallback = callback
    }
    fun setCheckCallback(callback: (item: T)-> Unit) = this.apply {
        mCheckCallback = callback
    }

    fun setConfirmCallback(callback: () -> Unit) = this.apply {
        mConfirmCallback = callback
    }

    fun setCancelCallback(callback: () -> Unit) = this.apply {
        mCancelCallback = callback
    }

    /**
     * Does nothing once the activity is destroyed or while the sheet is already up, so repeated
     * calls are harmless.
     */
    fun show() {
        if (!activity.isDestroyed && !mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.show()
        }
    }
}
