package com.evdevan.xun.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The empty gap between two wheels of a TempPickerView. */
class PlaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
