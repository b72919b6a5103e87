package com.welderex.wear;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalor.client.R;

/**
 * The long-press menu of a message: "mark as read" and "delete" (and "export" / "copy" when
 * given), or a single action with the given label (pin / unpin). The listeners dismiss the popup themselves.
 */
public class NoticeActionPopup extends PopupWindow {

    private final LinearLayout menu;

    public NoticeActionPopup(Activity activity, View.OnClickListener markReadListener, View.OnClickListener deleteListener) {
        this(activity);
        addItem(activity, activity.getString(R.string.notice_mark_read), markReadListener);
        addItem(activity, activity.getString(R.string.notice_delete), deleteListener);
    }

    /** Mark as read, delete, export, copy: an item whose listener is null is left out. */
    public NoticeActionPopup(Activity activity, View.OnClickListener markReadListener, View.OnClickListener deleteListener,
                             View.OnClickListener exportListener, View.OnClickListener copyListener) {
        this(activity);
        String[] labels = {activity.getString(R.string.notice_mark_read), activity.getString(R.string.notice_delete),
                activity.getString(R.string.notice_export), activity.getString(R.string.notice_copy)};
        View.OnClickListener[] listeners = {markReadListener, deleteListener, exportListener, copyListener};
        for (int i = 0; i < labels.length; i++) {
            if (listeners[i] != null) {
                addItem(activity, labels[i], listeners[i]);
            }
        }
    }

    /** The chat message menu: delete, clear all, export (left out when null). */
    public NoticeActionPopup(Activity activity, View.OnClickListener deleteListener, View.OnClickListener clearAllListener,
                             View.OnClickListener exportListener) {
        this(activity, new String[]{activity.getString(R.string.notice_delete), activity.getString(R.string.delete_all_message),
                activity.getString(R.string.notice_export)}, deleteListener, clearAllListener, exportListener);
    }

    /** One item per label; an item whose listener is null is left out. */
    public NoticeActionPopup(Activity activity, String[] labels, View.OnClickListener... listeners) {
        this(activity);
        for (int i = 0; i < labels.length && i < listeners.length; i++) {
            if (listeners[i] != null) {
                addItem(activity, labels[i], listeners[i]);
            }
        }
    }

    public NoticeActionPopup(Activity activity, String label, View.OnClickListener listener) {
        this(activity);
        addItem(activity, label, listener);
    }

    private NoticeActionPopup(Activity activity) {
        super(activity);
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addItem(Activity activity, String label, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.BLACK);
        item.setText(label);
        item.setOnClickListener(listener);
        menu.addView(item);
    }
}
