/*
 * Builds a wheel-style picker of `num` scrolling columns placed side by side. Each column is
 * padded with blank rows, so any entry can rest in the middle row, which onDraw marks with a
 * filled band and two lines. setDate runs later through post and picks one of four modes from the
 * kind of data passed: a string list, two independent lists, parent/child relation lists or weight
 * lists. It sizes the columns, installs a DataAdapter in each and scrolls each column to its
 * current value. While the user scrolls, the shared scroll listener copies the middle entry of the
 * moving column into the shared result array and passes that array to listener. onMeasure fixes
 * the row height and the start x that onLayout uses to lay out the children from left to right.
 */
package com.evdevan.xun.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevan.xun.R
import com.evdevan.xun.utils.DisplayUtil

/**
 * For each column, init adds children in this order: the column view tagged with its index, then a
 * unit TextView when tpvUnitScroll is false, then a PlaceView of width tpvPlaceView, except after
 * the last column. onMeasure and onLayout rely on this order.
 */
class TempPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Receives the result array itself. It is invoked once at the start of setDate, after every
     * scroll step and when the first column settles in relation and weight modes.
     */
    var listener: ((Array<String>) -> Unit)? = null

    /**
     * The initial value of each column as given to setDate. scrollToPosition looks these values
     * up, and an empty entry leaves the column at its first item.
     */
    private lateinit var currentDateList: List<String>
    private var unitList: List<String>
    /**
     * The current value of each column, indexed by column tag. It is created with three empty
     * entries in setDate, so setDate must run before any scroll callback reads it.
     */
    private lateinit var result: Array<String>
    private var isScrolling = false
    /**
     * One of the companion constants, chosen in setDate from the kind of data. It stays SINGLE (0)
     * until then.
     */
    private var type = 0
    /**
     * The number of visible rows. init requires an odd value of at least 3, which gives one centre
     * row and dateShowSize / 2 padding rows above and below it.
     */
    private var dateShowSize = 5
    private var placeViewWidth = 5
    /**
     * The second-column list in WEIGHT mode. It is either list1 or a single "0", depending on the
     * initial first value.
     */
    private var weightTwoList: List<String> = mutableListOf()
    private var isolateData: IsolateData? = null
    private var isWeightData: IsWeightData? = null
    /**
     * Each entry pairs a first-column value (str) with the second-column list shown when that
     * value is selected.
     */
    private var relationData: MutableList<RelationData>? = null
    private var stringData: List<String> = mutableListOf()
    /**
     * Second-column entries for the initial first value in relation mode. It is filled only by
     * setDate.
     */
    private var cityList: List<String> = mutableListOf()
    /**
     * The str of every RelationData, in order, as the first-column entries.
     */
    private var provinceList: MutableList<String> = mutableListOf()
    var drawListener: RecyclerPickerView.DrawListener? = null
    /**
     * A single listener shared by all columns, which tells them apart by their integer tag.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // The column tagged 1, that is, the second column, whose content depends on
                    // the first column in relation and weight modes.
                    val tvUnit = findViewWithTag<RecyclerView>(1)
                    var state: List<String> = mutableListOf()

                    when {
                        type == DOUBLE_RELATION -> {
                            // When the first column settles, the second column is reloaded with
                            // the list of the matching RelationData and jumped to its first item;
                            // with no match or an empty list the second result is empty.
                            if (recyclerView.tag == 0) {
                                getCurrentText(recyclerView).run {
                                    relationData?.forEach {
                                        if (this == it.str) {
                                            state = it.list
                                        }
                                    }
                                }
                                (tvUnit.adapter as DataAdapter).setData(state)
                                scrollToPosition(tvUnit, 1, 0)
                                // Column 1 has just been moved to its first item, so result[1] is
                                // set at once instead of waiting for the delayed read in
                                // scrollToPosition.
                                result[1] = state.firstOrNull() ?: ""
                                listener?.invoke(result)
                            }
                        }

                        type == WEIGHT -> {
                            if (recyclerView.tag == 0) {
                                // If isWeightData is null, the comparison below is made against
                                // the string "null".
                                val state0 = getCurrentText(recyclerView)
                                if (state0 ==  isWeightData?.list?.last().toString()) { //如果第一个是无限重量 、第二个选择0
                                    state = mutableListOf("0")
                                    (tvUnit.adapter as DataAdapter).setData(state)
                                    scrollToPosition(tvUnit, 1, 0)
                                    result[1] = state[0]
                                    listener?.invoke(result)
                                } else {
                                    (tvUnit.adapter as DataAdapter).setData(
                                        isWeightData?.list1 ?: mutableListOf<String>("0")
                                    )
                                    listener?.invoke(result)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll step of any column, so result follows the wheel continuously.
            // The column's tag selects the result slot.
            result[(recyclerView.tag as Int)] = getCurrentText(recyclerView)
            listener?.invoke(result)
        }
    }

    /**
     * Returns the text of the middle row: the first fully visible adapter position plus
     * dateShowSize / 2. With dateShowSize 5 and position 3 as the first fully visible row, it
     * reads position 5, which is data item 3 because of the two blank rows above. It returns "0"
     * if that row has no bound TextView.
     */
    private fun getCurrentText(recyclerView: RecyclerView): String {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
        //得到在中间的position
        val positionInCenter = dateShowSize / 2 + position
        val positionInCenterView =
            recyclerView.findViewHolderForAdapterPosition(positionInCenter)?.itemView
        //得到在中间view
        val textView = positionInCenterView as? TextView
        return textView?.text?.toString() ?: "0"
    }

    /**
     * Reused by onDraw on every frame, which is why it is reset before use.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rectF = RectF()
    /**
     * Measured width and height. onMeasure rounds the height down to a whole number of rows.
     */
    private var sizeWidth = 0
    private var sizeHeight = 0
    /**
     * The x at which onLayout places the first child, computed in onMeasure.
     */
    private var leftLocation = 0
    private var cellHeight = 0
    /**
     * When true, units are appended to each row's text instead of being shown as separate
     * TextViews.
     */
    private var unitScroll = false


    private var textColor = 0
    private var textSideColor = 0
    private var textSize = 0f
    private var unitMarginStart = 0
    private var lineStrokeWidth = 0f
    private var lineColor = 0
    private var backColor = 0
    private var datePaddingStart = 0
    private var datePaddingEnd = 0
    private var padTop = 0f
    /**
     * The number of columns created in init, read from tpvNum. A value of 0 creates no children.
     */
    private var num = 0
    /**
     * Read only when setDate creates the adapters, so setCompatibleTxtSize has effect only if it
     * is called before setDate's posted block runs.
     */
    private var isCompatibleTxtSize = false

    fun setCompatibleTxtSize(compatibleTxtSize:Boolean) {
        isCompatibleTxtSize = compatibleTxtSize
    }

    companion object {
        /**
         * 单列数据选择
         */
        const val SINGLE = 0
        /**
         * 双列数据 独立数据选择
         */
        const val DOUBLE = 1

        /**
         * 双列数据 关联数据选择
         */
        const val DOUBLE_RELATION = 2

        /**
         * Two columns. The second list collapses to a single "0" when the first column shows the
         * last entry of the weight list.
         */
        const val WEIGHT = 3
    }

    init {

        // A ViewGroup skips onDraw by default, and the selection band needs onDraw.
        setWillNotDraw(false)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TempPickerView)
        unitScroll = ta.getBoolean(R.styleable.TempPickerView_tpvUnitScroll, false)

        textColor = ta.getColor(R.styleable.TempPickerView_pTextColor, Color.BLACK)
        // The selected text color falls back to the normal text color.
        textSideColor = ta.getColor(R.styleable.TempPickerView_pTextSelectColor, textColor)

        val unitColor = ta.getColor(R.styleable.TempPickerView_pUnitColor, textColor)

        textSize =
            ta.getDimension(
                R.styleable.TempPickerView_pTextSize,
                20 * resources.displayMetrics.density
            )
        val unitSize =
            ta.getDimension(
                R.styleable.TempPickerView_pUnitSize,
                18 * resources.displayMetrics.density
            )
        dateShowSize = ta.getInt(R.styleable.TempPickerView_tpvDateSize, 5)
        if (dateShowSize % 2 == 0 || dateShowSize < 3) {
            throw Throwable("tpvDateSize value must be  odd number and must be bigger than 2")
        }
        unitMarginStart =
            ta.getDimension(
                R.styleable.TempPickerView_tpvUnitMargin,
                2 * resources.displayMetrics.density
            ).toInt()

        lineStrokeWidth =
            ta.getDimension(R.styleable.TempPickerView_pLineStrokeWidth, resources.displayMetrics.density)

        lineColor = ta.getColor(R.styleable.TempPickerView_pLineColor, Color.TRANSPARENT)
        backColor = ta.getColor(R.styleable.TempPickerView_pBackColor, Color.TRANSPARENT)
        datePaddingStart =
            ta.getDimension(R.styleable.TempPickerView_tpvDatePaddingStart, 0F).toInt()
        datePaddingEnd = ta.getDimension(R.styleable.TempPickerView_tpvDatePaddingEnd, 0F).toInt()
        placeViewWidth = ta.getDimension(R.styleable.TempPickerView_tpvPlaceView, 0f).toInt()
        val enableAlpha = ta.getBoolean(R.styleable.TempPickerView_tpvEnableAlpha, true)
        padTop = ta.getDimension(R.styleable.TempPickerView_ppadTop, 0f)
        num = ta.getInt(R.styleable.TempPickerView_tpvNum, 0)
        ta.recycle()
        // The unit labels start empty. init reads one label per column here, and setDate replaces
        // the list.
        unitList = mutableListOf("", "")

        for (i in 0 until num) {
            val recyclerPickerView = RecyclerPickerView(context)
            // The tag is the column index, used both as the result slot and for findViewWithTag
            // lookups.
            recyclerPickerView.tag = i
            recyclerPickerView.addOnScrollListener(scrollListener)
            recyclerPickerView.setEnableAlpha(enableAlpha)
            addView(recyclerPickerView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            )
            // A unit label exists as a separate child only when units do not scroll with the rows.
            if (!unitScroll) {
                TextView(
                    context
                ).apply {
                    tag = "TextView$i"
                    text = unitList[i]
                    setTextColor(unitColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize)
                    setSingleLine()
                    addView(this)
                }
            }

            // PlaceViews sit only between columns. Their width is the gap that onMeasure centres
            // in multi-column modes.
            if (i != num - 1) {
                addView(
                    PlaceView(
                        context
                    ), LinearLayout.LayoutParams(placeViewWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                )
            }
        }
        listener?.invoke(result)
    }

    /**
     * Scrolls a column so that a value ends up in the middle row. With index -1 the value is
     * looked up in currentDateList; otherwise index is used directly. position is both the
     * column's index and its result slot.
     */
    private fun scrollToPosition(recyclerView: RecyclerView, position: Int = 0, index: Int = -1) {
        var endIndex = 0
        if (index == -1) {
            when (type) {
                SINGLE -> {
                    // SINGLE ignores position and always looks up currentDateList[0] in
                    // stringData.
                    if (currentDateList[0] != "") {
                        // If a value occurs more than once, the last match wins. With no match or
                        // an empty current value, endIndex stays 0.
                        stringData.forEachIndexed { index, s ->
                            if (s == currentDateList[0]) {
                                endIndex = index
                            }
                        }
                    }
                }

                DOUBLE_RELATION -> {
                    when (position) {
                        0 -> {
                            if (currentDateList[position] != "") {
                                provinceList.forEachIndexed { index, s ->
                                    if (s == currentDateList[position]) {
                                        endIndex = index
                                    }
                                }
                            }
                        }

                        1 -> {
                            if (currentDateList[position] != "") {
                                relationData?.forEach {
                                    // The second column is searched only within the list of the
                                    // RelationData whose str equals the first current value.
                                    if (it.str == currentDateList[0]) {
                                        it.list.forEachIndexed { index, s ->
                                            if (s == currentDateList[1]) {
                                                endIndex = index
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                WEIGHT -> {
                    when (position) {
                        0 -> {
                            val dataList = isWeightData?.list
                            if (currentDateList[position] != "" && dataList != null) {
                                dataList.forEachIndexed { index, s ->
                                    if (s == currentDateList[position]) {
                                        endIndex = index
                                    }
                                }
                            }
                        }

                        1 -> {
                            if (currentDateList[position] != "") {
                                weightTwoList.forEachIndexed { index, s ->
                                    if (s == currentDateList[position]) {
                                        endIndex = index
                                    }
                                }
                            }
                        }
                    }
                }

                DOUBLE -> {
                    when (position) {
                        0 -> {
                            val dataList = isolateData?.list
                            if (currentDateList[position] != "" && dataList != null) {
                                dataList.forEachIndexed { index, s ->
                                    if (s == currentDateList[position]) {
                                        endIndex = index
                                    }
                                }
                            }
                        }

                        1 -> {
                            val dataList = isolateData?.list1
                            if (currentDateList[position] != "" && dataList != null) {
                                dataList.forEachIndexed { index, s ->
                                    if (s == currentDateList[position]) {
                                        endIndex = index
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } else {
            endIndex = index
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // The offset puts adapter position endIndex at the top, so data item endIndex lands in the
        // middle row after the blank padding. With dateShowSize 5 and endIndex 3, the top row is
        // position 3 and the centre is position 5, which is data item 3.
        layoutManager.scrollToPositionWithOffset(endIndex, 0)
        // The middle row is read after 500 ms so the scroll has been laid out. This updates result
        // without invoking listener.
        recyclerView.postDelayed({
            val state = getCurrentText(recyclerView)
            result[position] = state
        }, 500)
    }

    /**
     * A second finger going down is not dispatched, so a multi-touch gesture cannot drive two
     * columns at once.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> false
            else -> super.dispatchTouchEvent(ev)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Everything drawn below, including both listener hooks, is shifted down by padTop.
        canvas.translate(0F, padTop)
        drawListener?.drawBelow(canvas, measuredWidth, measuredHeight, cellHeight)
        // The centre row band: with sizeHeight 500 and cellHeight 100 it spans y 200 to 300,
        // across the full width.
        rectF.set(
            0F,
            (sizeHeight - cellHeight) / 2F,
            sizeWidth / 1F,
            (sizeHeight + cellHeight) / 2F
        )
        paint.reset()
        paint.strokeWidth = lineStrokeWidth
        paint.color = backColor
        paint.style = Paint.Style.FILL
        canvas.drawRect(rectF, paint)
        paint.color = lineColor
        paint.style = Paint.Style.STROKE
        canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, paint)
        canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint)
        // The band and lines are drawn before super.onDraw, and drawOver is called after it, so
        // drawOver paints on top.
        super.onDraw(canvas)
        drawListener?.drawOver(canvas, measuredWidth, measuredHeight, cellHeight)
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = leftLocation
        var right: Int
        var top: Int
        var bottom: Int

        // The height of a two-character sample at 26 sp serves as the reference height for
        // vertically placing unit labels.
        var paint = Paint().apply {
            textSize = DisplayUtil.sp2px(context, 26f).toFloat()
        }
        val rect = Rect()
        paint.getTextBounds("测量", 0, 2, rect)
        val h = rect.height()
        children.forEach { child ->

            val isRv = child is RecyclerView
            val isTV = child is TextView
            // unitMarginStart is added only before a TextView that has width, which matches the
            // margin term used in onMeasure.
            if (isTV && child.measuredWidth != 0) {
                left += unitMarginStart
            }

            right = left + child.measuredWidth
            // Columns fill the full height. A TextView is placed with its top at (measuredHeight -
            // h) / 2. Other children are centred on their own height.
            top = if (isRv) {
                0
            } else {
                (if (isTV) measuredHeight.minus(h) else measuredHeight - child.measuredHeight) / 2
            }
            bottom = if (isRv) {
                measuredHeight
            } else {
                if (isTV) (measuredHeight - h) / 2 + child.measuredHeight else (measuredHeight + child.measuredHeight) / 2
            }
            child.layout(
                left,
                top,
                right,
                bottom
            )
            // The next child starts where this one ended, so the only gaps are the unit margins
            // and the PlaceView widths.
            left = right
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        // With a height of 503 and dateShowSize 5, cellHeight becomes 100 and the measured height
        // becomes 500.
        val newCellHeight = sizeHeight / dateShowSize
        // Adapters use cellHeight only when they create new rows, so rows created earlier keep
        // their old height.
        if (newCellHeight != cellHeight) {
            children.forEach {
                if (it is RecyclerView && it.adapter is DataAdapter) {
                    (it.adapter as DataAdapter).cellHeight = newCellHeight
                }
            }
        }
        cellHeight = newCellHeight
        sizeHeight = cellHeight * dateShowSize
        setMeasuredDimension(sizeWidth, sizeHeight)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val childWidthList = arrayListOf<Int>()
        children.forEach {
            childWidthList.add(it.measuredWidth)
        }

        // SINGLE centres the first column plus its label: with width 400, column 100, label 30 and
        // margin 4, leftLocation = 133. Other modes centre the PlaceView instead: with a gap of
        // 20, (400 - 20) / 2 - 100 - 30 - 4 = 56, which puts the gap at x 190 to 210.
        leftLocation = if (type == SINGLE) {
            (sizeWidth - childWidthList[0] - childWidthList.getOrElse(1) { 0 } - (if (childWidthList.getOrElse(1) { 0 } == 0) 0 else unitMarginStart)) / 2
        } else {
            (sizeWidth - placeViewWidth) / 2 - childWidthList[0] - childWidthList.getOrElse(1) { 0 } - (if (childWidthList.getOrElse(1) { 0 } == 0) 0 else unitMarginStart)
        }
    }


    /**
     * Feeds one column. It adds dateShowSize / 2 blank rows before and after dataList, so the
     * first and last entries can reach the middle row.
     */
    private class DataAdapter(
        var dataList: List<String>,
        var cellHeight: Int,
        val unit: String = "",
        val dateShowSize: Int,
        val txtSize: Float,
        val textColor: Int,
        val textSelectColor: Int,
        val isCompatibleTxtSize : Boolean
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Maps text length to a size in sp: under 5 characters keeps the current size, 5 gives 21,
         * 6 to 8 give 19, 17 and 15, 9 gives 13, and 10 or more gives 8. Empty text leaves the row
         * unchanged.
         */
        private fun setTextSize(holder: RecyclerView.ViewHolder, textValue: String) {
            if (TextUtils.isEmpty(textValue)) return

            val textView = holder.itemView as TextView
            var currentTextSize = textView.textSize
            textValue.apply {
                // 根据字符串大小来设置字体大小
                currentTextSize = when {
                    this.length < 5 -> textView.textSize / textView.resources.displayMetrics.scaledDensity
                    this.length == 6 -> 19F
                    this.length == 7 -> 17F
                    this.length == 8 -> 15F
                    this.length >= 10 -> 8F
                    this.length >= 9 -> 13F
                    else -> 21F
                }
            }
            // On API 26 and later the chosen size becomes the auto-size maximum, with 8 sp as the
            // floor; a size at the floor (8 sp) is set as it is, with auto-size off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && currentTextSize.toInt() > 8) {
                textView.setAutoSizeTextTypeUniformWithConfiguration(8, currentTextSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentTextSize)
            }
        }

        override fun getItemCount(): Int {
            // With 3 entries and dateShowSize 5 there are 7 rows: positions 0 and 1 are blank, 2
            // to 4 hold data, and 5 and 6 are blank.
            return dataList.size + dateShowSize - 1
        }

        /**
         * Padding rows get empty text. The others show dataList[position - dateShowSize / 2]
         * followed by the unit suffix, which is empty unless units scroll.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text =
                if ((position >= 0 && position < (dateShowSize / 2)) || (itemCount - dateShowSize / 2 <= position && position < itemCount)) {
                    ""
                } else {
                    dataList[position - dateShowSize / 2] + unit
                }
            (holder.itemView as TextView).setOnClickListener {
                (holder.itemView as TextView).text.toString()
            }

            if (isCompatibleTxtSize) {
                setTextSize(holder, (holder.itemView as TextView).text.toString())
            }
        }


        @SuppressLint("NotifyDataSetChanged")
        fun setData(dataList: List<String>) {
            this.dataList = dataList
            notifyDataSetChanged()
        }

        /**
         * Each row is as tall as cellHeight at the time it is created, and auto-sizes text from 11
         * sp up to txtSize converted to sp.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(
                PickerTextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        cellHeight
                    )
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize)
                    setTextColor(textSelectColor)
                    setAutoSizeTextTypeUniformWithConfiguration(11, (txtSize / resources.displayMetrics.scaledDensity).toInt(), 1, TypedValue.COMPLEX_UNIT_SP)
                    setPTextSelectColor(textColor)
                    setPTextColor(textSelectColor)
                }
            ) {}
        }

    }

    /**
     * Loads data and initial values. dataList must be an IsWeightData, an IsolateData, or a
     * MutableList of RelationData or String; any other type leaves the mode unchanged. unitList
     * supplies labels for unit TextViews in child order, or suffixes per column when units scroll.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun <T> setDate(
        dataList: T,
        unitList: ArrayList<String>,
        currentDateList: ArrayList<String>
    ) {

        // Everything runs later on the view's message queue, so the effects of this call appear
        // only after it returns.
        post {
            this.unitList = unitList
            this.currentDateList = currentDateList
            // There are always three slots. Each is filled from currentDateList by index, and
            // slots with no given value stay empty.
            result = Array(3) {
                ""
            }
            val paint = Paint().apply {
                textSize = DisplayUtil.sp2px(context, 23f).toFloat()
            }
            currentDateList.forEachIndexed { index, s ->
                result[index] = s
            }
            listener?.invoke(result)

            when (dataList) {
                is IsWeightData -> {
                    type = WEIGHT
                    isWeightData = dataList
                    val weightOneData = currentDateList.first()
                    // If the initial first value is the last weight entry, the second column
                    // starts with only "0", which matches what the scroll listener does when the
                    // first column settles there.
                    weightTwoList = if (weightOneData == isWeightData!!.list.last()) {
                        mutableListOf("0")
                    } else {
                        isWeightData!!.list1
                    }
                    // Each column is as wide as its widest entry measured at 23 sp.
                    findViewWithTag<RecyclerView>(0).layoutParams =
                        LinearLayout.LayoutParams(isWeightData!!.list.maxOf { paint.measureText(it) }
                            .toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                    findViewWithTag<RecyclerView>(1).layoutParams =
                        LinearLayout.LayoutParams(isWeightData!!.list1.maxOf { paint.measureText(it) }
                            .toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                }

                is IsolateData -> {
                    type = DOUBLE
                    isolateData = dataList
                    findViewWithTag<RecyclerView>(0).layoutParams =
                        LinearLayout.LayoutParams(isolateData!!.list.maxOf { paint.measureText(it) }
                            .toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                    findViewWithTag<RecyclerView>(1).layoutParams =
                        LinearLayout.LayoutParams(
                            isolateData!!.list1.maxOf { paint.measureText(it) }
                                .toInt(), LinearLayout.LayoutParams.MATCH_PARENT
                        )
                }

                is MutableList<*> -> {
                    // The type of the first element decides between relation mode and single mode.
                    when (dataList[0]) {
                        is RelationData -> {
                            relationData = dataList as MutableList<RelationData>
                            type = DOUBLE_RELATION
                            provinceList = mutableListOf()
                            repeat(dataList.size) {
                                provinceList.add((dataList[it] as RelationData).str)
                            }
                            cityList = mutableListOf()
                            // With no initial first value, the first relation's list is shown.
                            // Otherwise the list of the last RelationData whose str matches is
                            // used, or an empty list if none matches.
                            cityList = if (currentDateList[0] == "") {
                                relationData?.get(0)?.list ?: mutableListOf()
                            } else {
                                relationData?.forEach {
                                    if (it.str == currentDateList[0]) {
                                        cityList = it.list
                                    }
                                }
                                cityList
                            }

                            // The widths in relation mode come from fixed sample strings, not from
                            // the data.
                            findViewWithTag<RecyclerView>(0).layoutParams =
                                LinearLayout.LayoutParams(
                                    paint.measureText("新疆维吾尔自治区").toInt(),
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                )

                            findViewWithTag<RecyclerView>(1).layoutParams =
                                LinearLayout.LayoutParams(
                                    paint.measureText("澳门特别行政区").toInt(),
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                )
                        }

                        is String -> {
                            // Only the first column gets data in single mode. The entries are the
                            // strings themselves.
                            stringData = dataList as MutableList<String>
                            type = SINGLE
                            paint.measureText(
                                stringData[stringData.withIndex().maxBy { it.value.length }.index.coerceAtMost(stringData.lastIndex)]
                            )
                            // The column is as wide as its widest string at 23 sp.
                            findViewWithTag<RecyclerView>(0).layoutParams =
                                LinearLayout.LayoutParams(
                                    stringData.maxOf { paint.measureText(it) }.toInt(),
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                )
                        }
                    }
                }

                else -> {}
            }

            // unitCount walks unitList over TextView children, and index counts columns in child
            // order.
            var unitCount = 0
            var index = 0
            children.forEach {
                if (it is TextView) {
                    // unitList must have one entry for each TextView child.
                    it.text = unitList[unitCount++]
                }
                if (it is RecyclerView) {
                    val data = when (type) {
                        SINGLE -> stringData
                        DOUBLE -> {
                            if (index == 0) {
                                isolateData?.list ?: mutableListOf()
                            } else {
                                isolateData?.list1 ?: mutableListOf()
                            }
                        }
                        DOUBLE_RELATION -> {
                            if (index == 0) {
                                provinceList
                            } else {
                                cityList
                            }
                        }
                        WEIGHT -> {
                            if (index == 0) {
                                isWeightData?.list ?: mutableListOf()
                            } else {
                                weightTwoList
                            }
                        }
                        else -> mutableListOf<String>()
                    }
                    it.apply {
                        // A new adapter is created for each column. Units become row suffixes only
                        // when unitScroll is true.
                        adapter = DataAdapter(
                            data, cellHeight,
                            if (unitScroll) unitList[index] else "",
                            dateShowSize,
                            textSize,
                            textColor,
                            textSideColor,
                            isCompatibleTxtSize
                        )
                        adapter?.notifyDataSetChanged()
                    }
                    index++
                }
            }

            // After all adapters are in place, each column scrolls to the position of its current
            // value. Its index in the filtered list is used as both the column position and the
            // result slot.
            children.filter { it is RecyclerView }.forEachIndexed { index, view ->
                scrollToPosition(view as RecyclerView, index)
            }
        }
    }
}
