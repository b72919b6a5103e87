/*
 * Screen for editing a name. It receives the current name in the "name" Intent extra, lets the
 * user change or clear it in a length-limited text box, and returns the new value under the same
 * extra. The name field follows the text box through a TextWatcher, and updateButtonState keeps
 * the clear icon and the save button's look in step with whether the text is blank. Saving an
 * empty name shows a toast and keeps the screen open.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.BehaviorTaskUtils;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.StrUtil;

public class RefuseDisturbSetNameActivity extends NormalActivity {

    /**
     * Current name; it starts as the incoming extra, which is null if the extra is absent, and
     * each edit overwrites it.
     */
    String name;

    @BindView(R.id.ed_set_name)
    EditText mEdSetName;
    @BindView(R.id.iv_close_select)
    ImageView mIvCloseSelect;
    @BindView(R.id.tv_save_info)
    TextView mTvSaveInfo;

    private void loadNameFromIntent() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
    }

    /**
     * Shows the clear icon and the active save background when str passes StrUtil.isNotBlank and
     * is not empty; otherwise it hides the icon and shows the inactive background. The returned
     * boolean lets initView reuse the same check.
     */
    private boolean updateButtonState(String str) {
        if (StrUtil.isNotBlank(str) && !str.equals("")) {
            mIvCloseSelect.setVisibility(View.VISIBLE);
            mTvSaveInfo.setBackgroundResource(R.drawable.rectangle_btn_save);
            return true;
        } else {
            mIvCloseSelect.setVisibility(View.GONE);
            mTvSaveInfo.setBackgroundResource(R.drawable.rectangle_btn_no_save);
            return false;
        }
    }

    private void initView() {
        if (updateButtonState(name)) {
            mEdSetName.setText(name);
        } else {
            mEdSetName.setText("");
        }
        // Hint texts for the input filters; 8 is the maximum length, and the same number is passed
        // to createInputFilters below.
        String hint1 = getString(R.string.watch_behavior_input_length_filter, getString(R.string.refuse_disturb_name), String.valueOf(8));
        String hint2 = getString(R.string.watch_behavior_input_filter, getString(R.string.refuse_disturb_name));
        mEdSetName.setFilters(BehaviorTaskUtils.createInputFilters(this, 8, true, hint1, hint2));
        // The listener is added after the first setText, so filling the box from the extra does
        // not fire it.
        mEdSetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameTemp = s.toString();
                updateButtonState(nameTemp);//更新按钮状态
                name = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.iv_title_back)
    public void onActionBack() {
        finish();
    }

    @OnClick(R.id.iv_close_select)
    public void onActionCloseSelect() {
        // setText("") also fires the TextWatcher, which sets name and the button state again;
        // these explicit calls leave the same result.
        name = "";
        mEdSetName.setText("");
        updateButtonState(name);
    }

    @OnClick(R.id.tv_save_info)
    public void onActionSaveInfo() {
        // Only null or empty is refused here; otherwise the new name goes back with result code 0
        // and the screen closes.
        if (name == null || "".equals(name)) {
            ToastUtil2.showToast(this, getString(R.string.refuse_disturb_name_hint), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_disturb_set_name);
        // Views must be bound before initView, which reads and writes them.
        ButterKnife.bind(this);
        loadNameFromIntent();
        initView();
    }
}
