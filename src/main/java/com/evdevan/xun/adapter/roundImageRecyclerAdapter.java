/*
 * Base adapter that keeps its own item list and can show one optional header view at adapter
 * position 0, using view type 0 for the header and 1 for items. Subclasses build and bind only
 * item rows, through createItemViewHolder and bindItem, and receive positions already shifted past
 * the header. In grid and staggered grid layouts the header is stretched across the full row.
 */
package com.evdevan.xun.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public abstract class roundImageRecyclerAdapter<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<T>    items = new ArrayList<>();

    private View            headerView;

    public interface OnItemClickListener {

    }

    public void setOnItemClickListener(OnItemClickListener l) {

    }

    /**
     * 更新内容，*方法*会自动刷新RecyclerView
     *
     * @param clearFirst true 代表先清空原有内容
     */
    public void updateItems(ArrayList<T> newItems, boolean clearFirst)
    {
        // The new items are copied into the adapter's own list, so later changes to newItems are
        // not shown. When clearFirst is false, they are appended.
        if (clearFirst)
        {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 获取数据位置
     * 如果没有添加头部视图，返回的就是 Adapter 中的position；如果添加了，返回的就是去掉头部视图（position为0）的Adapter中的position
     *
     * @param holder holder
     * @return 位置
     */
    public int getDataPosition(RecyclerView.ViewHolder holder)
    {
        int position = holder.getLayoutPosition();
        // For example, with a header set, layout position 3 maps to data index 2.
        return headerView == null ? position : position - 1;
    }

    public void setHeaderView(View view)
    {
        headerView = view;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null)
        {
            // Without a header every position is an item, so subclasses always get viewType 1.
            return 1;
        }
        if (position == 0)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached.
        if (layoutManager instanceof GridLayoutManager)
        {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    //如果是HeaderView，则SpanSize设置为一整行
                    return getItemViewType(position) == 0 ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The header view is shown as it is given and is never bound.
        if (getItemViewType(position) == 0)
        {
            return;
        }
        int dataPosition = getDataPosition(holder);
        bindItem(holder, dataPosition, items.get(dataPosition));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0)
            return new mViewHolder(headerView);
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The header, when one is set, is made full-span.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getItemViewType() == 0)
        {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * @param viewType 按照 getItemViewType()这个方法的值设置
     * @return common view holder
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the data index, already shifted past any header, and item is the element at that
     * index.
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, T item);

    public class mViewHolder extends RecyclerView.ViewHolder
    {
        public mViewHolder(View itemView) {
            super(itemView);
        }
    }

}
