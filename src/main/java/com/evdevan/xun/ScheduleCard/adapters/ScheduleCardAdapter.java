/*
 * Shows schedule cards in a RecyclerView, where each ScheduleCardItemBean's getmItemType() value
 * picks both the layout and how the row is bound. Type 1 gets a text row with a title and a
 * description; every other type shares one card layout whose title, icon, colours and visibilities
 * are set per type. The list given to the constructor is kept by reference, so the owner's edits
 * to it appear once the adapter is notified. Clicks go to four optional ItemClickListener2 slots
 * set through the setters: type 2 card clicks, type 3 clicks and long clicks, type 4 remove clicks
 * and type 5 add clicks, each with the bound position.
 */
package com.evdevan.xun.ScheduleCard.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardItemBean;

import java.util.ArrayList;

public class ScheduleCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList scheduleList;
    private ArrayList displayList = new ArrayList<>();
    private Handler handler;
    /**
     * Each click callback stays null until its setter runs, and until then the matching clicks do
     * nothing.
     */
    private ItemClickListener2 addClassListener;
    private ItemClickListener2 cardItemListener;
    private ItemClickListener2 editItemListener;
    private ItemClickListener2 removeClearListener;

    public ScheduleCardAdapter (Context context, ArrayList scheduleList, Handler handler) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.handler = handler;
    }

    /**
     * A null argument leaves the current contents as they are; otherwise the contents are replaced
     * by the given elements.
     */
    public void setItems(ArrayList arrayList) {
        if (arrayList == null) {
            return;
        }
        displayList.clear();
        displayList.addAll(arrayList);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no view type lookup or binding happens.
        return scheduleList == null ? 0 : scheduleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every element must be a ScheduleCardItemBean or this cast throws; the returned number is
        // what onCreateViewHolder uses to pick the layout.
        return ((ScheduleCardItemBean)scheduleList.get(position)).getmItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ScheduleCardItemBean itemBean = (ScheduleCardItemBean)scheduleList.get(position);
        if (itemBean.getmItemType() == 1) {
            TextItemHolder textItemHolder = (TextItemHolder)holder;
            textItemHolder.titleView.setText(itemBean.getmScheduleName());
            // Restores the description size read from the layout when the holder was created,
            // because adjustTitleSize may have shrunk it to 8sp while a recycled holder showed an
            // earlier item.
            textItemHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textItemHolder.descTextSize);
            textItemHolder.descView.setText(itemBean.getmScheduleDesc());
            textItemHolder.underLineView.setVisibility(View.GONE);
            // Delayed by 200 ms so the TextView has been laid out first; before layout
            // getLineCount reports 0 and the wrap check would never fire.
            textItemHolder.descView.postDelayed(()-> {adjustTitleSize(holder);}, 200);
        } else if (itemBean.getmItemType() == 2) {
            // Card holders are recycled across types 2 to 5, so this branch sets each visibility
            // and colour itself instead of trusting what a previous bind left.
            CardItemHolder cardItemHolder = (CardItemHolder)holder;
            cardItemHolder.blankView.setVisibility(View.GONE);
            cardItemHolder.underLineView.setVisibility(View.VISIBLE);
            cardItemHolder.underLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            cardItemHolder.titleView.setVisibility(View.VISIBLE);
            cardItemHolder.funButton.setVisibility(View.GONE);
            cardItemHolder.underLineView.setVisibility(View.GONE);
            if (itemBean.isEditMode()) {
                // In edit mode a card named "N/A" hides its title, while a named card shows
                // theme-coloured text when isEditOperate() is true and white text on a
                // theme-coloured card when it is false.
                cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.bottom_unchecked));
                if ("N/A".equals(itemBean.getmScheduleName())) {
                    cardItemHolder.titleView.setVisibility(View.GONE);
                    cardItemHolder.funButton.setVisibility(View.GONE);
                } else {
                    if (itemBean.isEditOperate()) {
                        cardItemHolder.titleView.setTextColor(context.getResources().getColor(R.color.xiaomi_theme_style_color));
                        cardItemHolder.titleView.setText(itemBean.getmScheduleName());
                    } else {
                        cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.xiaomi_theme_style_color));
                        cardItemHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                        cardItemHolder.titleView.setText(itemBean.getmScheduleName());
                    }
                }
            } else {
                // Outside edit mode every card uses the unchecked background, and an "N/A" name
                // shows as an empty title instead of the literal text.
                cardItemHolder.titleView.setTextColor(context.getResources().getColor(R.color.xiaomi_theme_style_color));
                cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.bottom_unchecked));
                if ("N/A".equals(itemBean.getmScheduleName())) {
                    cardItemHolder.titleView.setText("");
                } else {
                    cardItemHolder.titleView.setText(itemBean.getmScheduleName());
                }
            }

            // The listener is replaced on each bind and reports the position this row had when it
            // was bound.
            cardItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cardItemListener)
                        cardItemListener.onItemClick(v, position);
                }
            });

        } else if (itemBean.getmItemType() == 3) {
            // Type 3 is a selectable card: it starts with the unchecked background, which
            // isSelect() then overrides with the theme colour and white text.
            CardItemHolder cardItemHolder = (CardItemHolder)holder;
            cardItemHolder.blankView.setVisibility(View.VISIBLE);
            cardItemHolder.underLineView.setVisibility(View.GONE);
            cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.bottom_unchecked));
            if (itemBean.isSelect()) {
                cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.xiaomi_theme_style_color));
                cardItemHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                cardItemHolder.titleView.setTextColor(context.getResources().getColor(R.color.xiaomi_theme_style_color));
            }
            cardItemHolder.titleView.setText(itemBean.getmScheduleName());
            cardItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != editItemListener)
                        editItemListener.onItemClick(v, position);
                }
            });
            // Returning true consumes the long press, so the platform does not also deliver a
            // plain click to the listener above.
            cardItemHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != editItemListener)
                        editItemListener.onItemLongClick(v, position);
                    return true;
                }
            });
        } else if (itemBean.getmItemType() == 4) {
            // Type 4 is the remove button: the title is hidden, and the card colour and icon
            // drawable both follow isSelect().
            CardItemHolder cardItemHolder = (CardItemHolder)holder;
            cardItemHolder.blankView.setVisibility(View.VISIBLE);
            cardItemHolder.underLineView.setVisibility(View.GONE);
            cardItemHolder.titleView.setVisibility(View.GONE);
            cardItemHolder.funButton.setVisibility(View.VISIBLE);
            if (itemBean.isSelect()) {
                cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.xiaomi_theme_style_color));
                cardItemHolder.funButton.setBackgroundResource(R.drawable.schedule_remove_select);
            } else {
                cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.bottom_unchecked));
                cardItemHolder.funButton.setBackgroundResource(R.drawable.schedule_remove_normal);
            }
            cardItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != removeClearListener)
                        removeClearListener.onItemClick(v, position);
                }
            });
        } else if (itemBean.getmItemType() == 5) {
            // Type 5 is the add button, which always uses the unchecked background and the add
            // icon.
            CardItemHolder cardItemHolder = (CardItemHolder)holder;
            cardItemHolder.blankView.setVisibility(View.VISIBLE);
            cardItemHolder.underLineView.setVisibility(View.GONE);
            cardItemHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.bottom_unchecked));
            cardItemHolder.titleView.setVisibility(View.GONE);
            cardItemHolder.funButton.setVisibility(View.VISIBLE);
            cardItemHolder.funButton.setBackgroundResource(R.drawable.schedule_add);
            cardItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != addClassListener)
                        addClassListener.onItemClick(v, position);
                }
            });
        } else {
            // Any other type sets only the title, and it hides the underline on the final row
            // alone; for example, with 6 items only position 5 hides it.
            CardItemHolder cardItemHolder = (CardItemHolder)holder;
            cardItemHolder.titleView.setText(itemBean.getmScheduleName());
            if (position == scheduleList.size() - 1) {
                cardItemHolder.underLineView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gets the text layout, so types 2 to 5 and any unknown type all receive a
        // CardItemHolder, which the card branches in onBindViewHolder rely on when they cast.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_card_0, parent, false);
            return new TextItemHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_card_1, parent, false);
            return new CardItemHolder(v);
        }
    }

    /**
     * Receives clicks on type 5 (add) cards.
     */
    public void setmOnAddClassListener(ItemClickListener2 clickListener) {
        this.addClassListener = clickListener;
    }

    /**
     * Receives clicks on type 2 cards.
     */
    public void setmOnCardItemListener(ItemClickListener2 clickListener) {
        this.cardItemListener = clickListener;
    }

    /**
     * Receives both clicks and long clicks on type 3 cards.
     */
    public void setmOnEditItemListener(ItemClickListener2 clickListener) {
        this.editItemListener = clickListener;
    }

    /**
     * Receives clicks on type 4 (remove) cards.
     */
    public void setmOnRemoveClearListener(ItemClickListener2 clickListener) {
        this.removeClearListener = clickListener;
    }

    /**
     * Holds the views of a type 1 row, which are looked up once when the holder is created.
     */
    class TextItemHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView titleView;
        private TextView descView;
        private float descTextSize;
        private View underLineView;

        public TextItemHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView)itemView.findViewById(R.id.CardView);
            titleView = (TextView)itemView.findViewById(R.id.tv_title_0);
            descView = (TextView)itemView.findViewById(R.id.tv_title_1);
            // getTextSize returns pixels, which is why onBindViewHolder restores this value with
            // COMPLEX_UNIT_PX.
            descTextSize = descView.getTextSize();
            underLineView = itemView.findViewById(R.id.under_line_view);
        }
    }

    /**
     * Holds the views of the shared card layout used by every type except 1.
     */
    class CardItemHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView titleView;
        private ImageView funButton;
        private View blankView;
        private View underLineView;

        public CardItemHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView)itemView.findViewById(R.id.CardView);
            titleView = (TextView)itemView.findViewById(R.id.tv_title_0);
            funButton = (ImageView)itemView.findViewById(R.id.iv_fun_buttion);
            blankView = itemView.findViewById(R.id.blank_view);
            underLineView = itemView.findViewById(R.id.under_line_view);
        }
    }

    /**
     * This is only posted from the type 1 branch, so the cast holds; a description that wraps to 2
     * or more lines drops to 8sp, and a single line keeps the restored layout size.
     */
    private static void adjustTitleSize(RecyclerView.ViewHolder holder) {
        TextItemHolder textItemHolder = (TextItemHolder)holder;
        if (textItemHolder.descView.getLineCount() > 1) {
            textItemHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
    }
}
