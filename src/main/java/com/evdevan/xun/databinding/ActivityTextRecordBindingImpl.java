package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.bralalor.client.R;

/**
 * activity_text_record as DataBinderMapperImpl makes it: the one variable is the click listener
 * (variable id 3, "clickListener" in the mapper's keys), set on the two actions and the three
 * word book buttons.
 */
public class ActivityTextRecordBindingImpl extends ActivityTextRecordBinding {
    private static final int VAR_CLICK_LISTENER = 3;

    public ActivityTextRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.cl_wordbook_bottom), root.findViewById(R.id.cl_wordbook_check),
                root.findViewById(R.id.cl_wordbook_list), root.findViewById(R.id.cl_wordbook_title),
                root.findViewById(R.id.iv_noword_tip), root.findViewById(R.id.recycler_noword),
                root.findViewById(R.id.recycler_view), root.findViewById(R.id.iv_action1),
                root.findViewById(R.id.tv_action1), root.findViewById(R.id.iv_action2),
                root.findViewById(R.id.tv_action2), root.findViewById(R.id.title_tv),
                root.findViewById(R.id.tv_noword_tip), root.findViewById(R.id.btn_wordbook_a),
                root.findViewById(R.id.btn_wordbook_b), root.findViewById(R.id.btn_wordbook_large));
    }

    @Override
    public void setListener(@Nullable View.OnClickListener listener) {
        clickListener = listener;
        View[] clickable = {ivAction1, tvAction1, ivAction2, tvAction2, btnWordbookA, btnWordbookB, btnWordbookLarge};
        for (View v : clickable) {
            if (v != null) v.setOnClickListener(listener);
        }
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != VAR_CLICK_LISTENER) return false;
        setListener((View.OnClickListener) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
