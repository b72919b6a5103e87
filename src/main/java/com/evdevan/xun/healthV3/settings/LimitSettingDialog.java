/*
 * Shows a bottom-anchored, full-width dialog with a title and a picker of numbers from min to max
 * in steps of step, and reports the chosen value through a listener. The picker's select callback
 * stores the value in selectedValue, and the confirm button passes it to the listener before the
 * dialog closes; cancel calls onCancel and closes. setListener must be called before the user can
 * tap either button, since both click handlers call the listener directly.
 */
package com.evdevan.xun.healthV3.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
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
     * Stays null until the picker reports a selection or a non-empty initialValue is supplied, so
     * onConfirm can receive null if the user confirms without moving the picker.
     */
    private String selectedValue;
    private LimitSelectionListener listener;

    public LimitSettingDialog(Context context, String title, int min, int max, int step,String initialValue) {
        super(context);
        setContentView(R.layout.heartrate_limit_setting_ly);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(selectedValue);
                dismiss();
            }
        });

        TextView unitTv = findViewById(R.id.tv_unit);
        PickerView startHourPv = findViewById(R.id.start_hour_pv);
        ArrayList<String> startHourList = new ArrayList<>();
        // The upper bound is inclusive only when reached exactly: min 40, max 60, step 10 gives
        // "40","50","60", while step 15 gives "40","55". step must be positive for the loop to
        // end.
        for (int i = min; i <= max; i+=step) {
            startHourList.add(String.valueOf(i));
        }
        startHourPv.setSelectTextColor(0xFFFF8846);
        startHourPv.setData(startHourList);
        startHourPv.setmTextSizeMeasure(6);
        startHourPv.setMarginAlphaValue(2.6f);
        startHourPv.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Spaces are stripped from the picker's text before storing, so the value handed
                // to onConfirm holds only the number.
                String selectText = text.replace(" ","");
                selectedValue=selectText;
                LogUtil.e("limitSettingDlg select value = " + selectedValue);
            }
        });

        // A null or empty initialValue leaves the picker at its default position and selectedValue
        // null.
        if(initialValue!=null && !initialValue.equals("")){
            startHourPv.setSelected(initialValue);
            this.selectedValue = initialValue;
        }

        // Pins the window to the bottom edge at full screen width; the transparent background set
        // earlier lets the layout's own shape show.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setListener(LimitSelectionListener listener) {
        this.listener = listener;
    }

    public interface LimitSelectionListener {
        void onConfirm(String selectedValue);

        void onCancel();
    }
}
