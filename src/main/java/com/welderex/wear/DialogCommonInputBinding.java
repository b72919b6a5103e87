package com.welderex.wear;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_common_input: title, number input and the cancel / confirm bar.
 */
public abstract class DialogCommonInputBinding extends ViewDataBinding {
    public final TextView titleView;
    public final EditText inputView;
    public final ButtonBarBinding buttonsBar;

    protected DialogCommonInputBinding(Object bindingComponent, View root, TextView titleView, EditText inputView, ButtonBarBinding buttonsBar) {
        super(bindingComponent, root, 0);
        this.titleView = titleView;
        this.inputView = inputView;
        this.buttonsBar = buttonsBar;
    }
}
