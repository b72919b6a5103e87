/*
 * Fills a RecyclerView with watch app entries, one WatchAppBean per row. Each row shows the name,
 * a formatted size, the install count, a description, a Glide-loaded icon and an action button.
 * The button's colour, text and clickable flag follow the bean's status. Taps are not handled
 * here; they are forwarded by position to two optional callbacks, one for the button and one for
 * the whole row, registered through the setters at the end. While a callback is unset, its taps
 * are ignored.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.ToolUtils;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import java.util.List;

public class WatchAppListAdapter extends RecyclerView.Adapter<WatchAppListAdapter.AppViewHolder> {

    Context context;

    /**
     * Raw list whose elements are cast to WatchAppBean in onBindViewHolder. It must not be null,
     * because getItemCount reads its size.
     */
    List items;

    private WatchAppButtonClickListener buttonClickListener;

    private WatchAppItemClickListener itemClickListener;

    public WatchAppListAdapter(Context context, List items){
        this.context = context;
        this.items = items;
    }

    /**
     * Receives only the row position, so the receiver must map it back to the list it passed to
     * the adapter.
     */
    public interface WatchAppButtonClickListener{
        void onButtonClick(int position);
    }

    public interface WatchAppItemClickListener{
        void onItemClick(int position);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        //item布局，所有子控件全部定义在这里，方面统一管理
        View layout;

        TextView installNum;

        ImageView icon;

        TextView name;

        TextView size;

        TextView desc;

        BorderTextView button;

        AppViewHolder(View view){
            super(view);
            layout = view.findViewById(R.id.layout_watch_app);
            installNum = (TextView) view.findViewById(R.id.tv_install_num);
            icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            name = (TextView) view.findViewById(R.id.tv_app_name);
            size =  (TextView) view.findViewById(R.id.tv_app_size);
            desc = (TextView) view.findViewById(R.id.tv_app_desc);
            button = (BorderTextView) view.findViewById(R.id.btn_download_app);
        }
    }

    private void loadIcon(Context context, String url, ImageView iv){
        // DiskCacheStrategy.RESOURCE keeps the decoded, transformed image on disk rather than the
        // downloaded source data.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv);
    }

    /**
     * Maps status to the button's look. Status 0 uses app_color2 and status 3 uses app_color4, and
     * the clickable flag is set false only for these two. Statuses 1 and 2 share app_color3, and 4
     * shows text_update. Any other value, negatives included, falls to default with the install
     * text and app_color1.
     */
    private void updateButton(int status, BorderTextView button){
        switch (status){
            case 0:
                button.setContentColorResource(R.color.app_color2);
                button.setText(context.getString(R.string.text_installed));
                button.setClickable(false);
                break;
            case 1:
                button.setContentColorResource(R.color.app_color3);
                button.setText(context.getString(R.string.text_wait_install));
                button.setClickable(true);
                break;
            case 2:
                button.setContentColorResource(R.color.app_color3);
                button.setText(context.getString(R.string.text_update_wait));
                button.setClickable(true);
                break;
            case 3:
                button.setContentColorResource(R.color.app_color4);
                button.setText(context.getString(R.string.text_uninstall_wait));
                button.setClickable(false);
                break;
            case 4:
                button.setContentColorResource(R.color.app_color1);
                button.setText(context.getString(R.string.text_update));
                button.setClickable(true);
                break;
            default:
                button.setContentColorResource(R.color.app_color1);
                button.setText(context.getString(R.string.install));
                button.setClickable(true);
        }
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        WatchAppBean appbean = (WatchAppBean) items.get(position);
        holder.name.setText(appbean.name);
        // The size text is built from two helpers called on the same size/1024 value: element 0 of
        // formatFlowStatiticsDataInfo2 followed by element 1 of formatFlowStatiticsDataInfo.
        String fileSize = ToolUtils.formatFlowStatiticsDataInfo2(context, appbean.size/1024)[0]+ToolUtils.formatFlowStatiticsDataInfo(context, appbean.size/1024)[1];
        holder.size.setText(fileSize);
        // The text from transformCount is followed directly by the install_text string, with
        // nothing between them.
        String installNum = AppStoreUtils.transformCount(context, appbean.install_num)+context.getString(R.string.install_text);
        holder.installNum.setText(installNum);
        holder.desc.setText(appbean.description);
        loadIcon(context, appbean.icon, holder.icon);
        // Runs on every bind, so a recycled holder does not keep the previous bean's button state.
        updateButton(appbean.status, holder.button);
        // Reports the position captured at bind time. It matches the list only while rows are
        // rebound after inserts or removals.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener!=null){
                    buttonClickListener.onButtonClick(position);
                }
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载item布局
        View view = View.inflate(context, R.layout.item_watch_app_new, null);

        //创建ViewHolder对象
        AppViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Can be called before or after binding, because the row listeners read this field at click
     * time, not at bind time.
     */
    public void setOnButtonClickLitener(WatchAppButtonClickListener buttonClickListener){
        this.buttonClickListener = buttonClickListener;
    }

    public void setOnItemClickLitener(WatchAppItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
