/*
 * A list row that shows an area name with its dialing code, plus a section header drawn above the
 * row when a section label is given. Child views are looked up once in onFinishInflate, so bind
 * can only be used on a row inflated from a layout that holds those ids.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderex.wear.AreaCodeModel;
import com.xiaomi.passport.R;

public class AreaCodePickerListItem extends LinearLayout {

    private TextView areaName;
    private TextView areaCode;

    private TextView sectionHeader;
    private View sectionHeaderLayout;

    /**
     * Only the inflation constructor exists, so rows are built from XML and not in code.
     */
    public AreaCodePickerListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final AreaCodeModel.AreaCodeItem item, String section) {

        areaName.setText(item.name);
        areaCode.setText(item.code);

        // A null or empty section hides the header with GONE so it takes no space; setting
        // visibility in both branches stops a reused row from keeping an earlier header.
        if (!TextUtils.isEmpty(section)) {
            sectionHeader.setText(section);
            sectionHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            sectionHeaderLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If any id is absent from the layout the field stays null, and bind would throw a
        // NullPointerException.
        areaName = (TextView) this.findViewById(R.id.area);
        areaCode = (TextView) this.findViewById(R.id.area_code);

        sectionHeader = (TextView) this.findViewById(R.id.section_header);
        sectionHeaderLayout = this.findViewById(R.id.section_header_layout);
    }
}
