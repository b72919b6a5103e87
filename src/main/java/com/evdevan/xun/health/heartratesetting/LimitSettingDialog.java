/*
 * Shows a bottom-anchored, full-width dialog with a title, a picker of numeric strings and cancel
 * and confirm buttons, and reports the outcome to an OnLimitSelectListener. The constructor builds
 * everything, including the picker list counted from start to end in steps of step. The picker's
 * select callback keeps selectedValue current, and confirm passes that value to the listener
 * before dismissing. setListener must be called before either button is tapped, because both click
 * handlers call the listener directly.
 */
package com.evdevan.xun.health.heartratesetting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.PickerView;

import java.util.ArrayList;

public class LimitSettingDialog extends Dialog {

    /**
     * Last value chosen on the picker, with spaces removed; it stays null until the picker reports
     * a selection or a non-empty initValue is given.
     */
    private String selectedValue;

    private OnLimitSelectListener listener;

    public LimitSettingDialog(Context context, String title, int start, int end, int step, String initValue) {
        super(context);
        setContentView(R.layout.heartrate_limit_setting_ly);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(title);
        Button cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        Button confirmBtn = findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(selectedValue);
                dismiss();
            }
        });

        PickerView pickerView = (PickerView) findViewById(R.id.start_hour_pv);
        ArrayList<String> hours = new ArrayList<>();
        // Both ends are included when end falls on a step: start 100, end 150, step 10 gives 100,
        // 110, 120, 130, 140, 150; start 155, end 195, step 1 gives 41 entries.
        for (int i = start; i <= end; i += step) {
            hours.add(String.valueOf(i));
        }
        pickerView.setSelectTextColor(0xFFFF8846);
        pickerView.setData(hours);
        pickerView.setmTextSizeMeasure(6);
        pickerView.setMarginAlphaValue(2.6f);
        pickerView.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Spaces are stripped so that the value handed to onConfirm is a bare digit
                // string.
                selectedValue = text.replace(" ", "");
                LogUtil.e("limitSettingDlg select value = " + selectedValue);
            }
        });
        // Seeds both the picker and selectedValue, so confirming without scrolling still returns
        // initValue; a null or empty initValue leaves both untouched.
        if (initValue != null && !initValue.equals("")) {
            pickerView.setSelected(initValue);
            selectedValue = initValue;
        }
        // Anchors the dialog to the bottom of the screen and stretches it to the full width.
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
    }

    public void setListener(OnLimitSelectListener listener) {
        this.listener = listener;
    }

    public interface OnLimitSelectListener {
        void onConfirm(String value);

        void onCancel();
    }
}
