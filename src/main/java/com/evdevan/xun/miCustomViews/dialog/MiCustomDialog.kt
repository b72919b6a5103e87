/*
 * A fluent builder that gathers options, with defaults, for a BottomSelectorDialog. create()
 * passes these options to that dialog's constructor. It then routes the dialog's item, cancel and
 * confirm callbacks into a single OnClickListener. That interface has empty default bodies, so a
 * caller overrides only the events it needs.
 */
package com.evdevan.xun.miCustomViews.dialog

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bralalor.client.R

class MiCustomDialog {

    class Builder(context: Context){

        /**
         * The cast throws ClassCastException when the builder is given a Context that is not an
         * AppCompatActivity.
         */
        private val activity = context as AppCompatActivity
        private var title: String? = ""
        private var type: BottomSelectorDialog.TYPE = BottomSelectorDialog.TYPE.TYPE_NOR
        private var onlyBotton: Boolean = false
        private var tvContent:String? = null
        private var tvIsCenter:Boolean = true//是否让文字居中显示
        private var isReversSel: Boolean = false
        private var itemLayout: Int  = R.layout.item_bottom_map
        private var itemDecoration: RecyclerView.ItemDecoration? = null   // 分割线
        private var layoutManager: RecyclerView.LayoutManager? = null     // 列表布局方式
        private var touchOutsideCancel: Boolean = true
        private var data  =  mutableListOf<Any>()
        private var clickListener: OnClickListener? = null
        private var showBottom = true
        private var textSize:Float = 16f
        private var rightText:String? = "确定"
        private var leftText:String? = "取消"

        fun setTitle(title: String?) : Builder{
            this.title = title
            return this
        }
        fun setType(type: BottomSelectorDialog.TYPE) : Builder{
             this.type = type
            // setType also replaces itemLayout. Calling setType(TYPE_SEL) after setItemLayout(x)
            // discards x, so a custom layout must be set after the type.
            itemLayout = if (type == BottomSelectorDialog.TYPE.TYPE_SEL) {
                R.layout.item_bottom_check
            } else {
                R.layout.item_bottom_map
            }
            return this
        }

        fun setOnlyBotton(onlyBotton: Boolean) : Builder{
            this.onlyBotton = onlyBotton
            return this
        }
        fun setTvContent(tvContent: String?) : Builder{
            this.tvContent = tvContent
            return this

        }
        fun setTvIsCenter(tvIsCenter:Boolean) : Builder{
            this.tvIsCenter = tvIsCenter
            return this
        }

        fun setIsReversSel(isReversSel:Boolean):Builder{
            this.isReversSel = isReversSel
            return this
        }

        fun setItemLayout(itemLayout:Int):Builder{
            this.itemLayout = itemLayout
            return this

        }
        fun setItemDecoration(itemDecoration:RecyclerView.ItemDecoration?):Builder{
            this.itemDecoration = itemDecoration
            return this
        }

        fun setLayoutManager(layoutManager:RecyclerView.LayoutManager?):Builder{
            this.layoutManager = layoutManager
            return this
        }

        fun setTouchOutsideCancel(touchOutsideCancel:Boolean):Builder{
            this.touchOutsideCancel = touchOutsideCancel
            return this
        }
        fun setData (data: List<Any>?):Builder{
            // The list is cast, not copied, so later changes by the caller are seen by the
            // builder. A null argument makes the cast to a non-null type throw.
            this.data = data as MutableList<Any>
            return this
        }
        fun setClickListener(clickListener: OnClickListener?):Builder{
            this.clickListener = clickListener
            return this
        }
        fun setShowBottom(showBottom: Boolean):Builder{
            this.showBottom = showBottom
            return this
        }

        fun setTextSize(textSize:Float):Builder{
            this.textSize = textSize
            return this
        }
        fun setRightText(rightText:String?):Builder{
            this.rightText = rightText
            return this
        }

        fun setLeftText(leftText:String?):Builder{
            this.leftText = leftText
            return this
        }

        /**
         * Every call builds a new dialog from the current options. The early arguments are
         * positional, so their order must match BottomSelectorDialog's constructor.
         */
        fun create(): BottomSelectorDialog<Any> {
            val dialog = BottomSelectorDialog<Any>(activity,title,type,itemLayout,showBottom,onlyBotton,tvContent,tvIsCenter,isReversSel,rightText,leftText,textSize,touchOutsideCancel = touchOutsideCancel,layoutManager = layoutManager,itemDecoration = itemDecoration)
            // Each bridge reads clickListener when the event fires, and with no listener set the
            // events are ignored. Cancel maps to onLeftClick and confirm to onRightClick.
            dialog.setItemCallback {
                clickListener?.onItemClick(it)
            }
            dialog.setCancelCallback {
                clickListener?.onLeftClick()
            }
            dialog.setConfirmCallback {
                clickListener?.onRightClick()
            }
            dialog.setData(data)
            return dialog

        }
    }

    /**
     * The empty default bodies let an implementation leave out the events it ignores.
     */
    interface OnClickListener {
        fun onItemClick(item:Any){

        }
        fun onLeftClick(){

        }
        fun onRightClick(){

        }
    }
}
