/*
 * Lets the user edit a school name for a watch and hands it back to the caller. onCreate reads the
 * starting name from the "schoolStr" extra. initViews fills the field before initListeners
 * attaches the text watcher. The watcher then filters each edit and keeps the clear and save
 * buttons matched to whether the text has non-blank content. Save returns the text as typed under
 * "school" with RESULT_OK, and back finishes with no result set.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.welderex.wear.ToastUtil2;

public class DeviceSchoolActivity extends NormalActivity implements View.OnClickListener{
    private String watchId;
    private EditText schoolEdit;
    private String schoolText;
    private String initialSchool;
    private ImageView clearButton;
    private Button saveButton;
    private TextView titleView;
    private ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_school);
        Bundle bundle = getIntent().getExtras();
        watchId = bundle.getString("watch_id");

        initialSchool = getIntent().getStringExtra("schoolStr");
        initViews();
        initListeners();
    }

    private void initViews(){
        titleView =  findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);
        schoolEdit = findViewById(R.id.ed_text);
        clearButton = findViewById(R.id.iv_delete);
        saveButton = findViewById(R.id.btn_save);
        // Starting state assumes an empty field: clear hidden, save disabled. The watcher is not
        // attached yet, so a preset name below shows the clear button but leaves save disabled,
        // and it skips the character filter until the user edits.
        clearButton.setVisibility(View.INVISIBLE);
        saveButton.setEnabled(false);
        titleView.setText(R.string.set_school_title);

        if(initialSchool != null && !initialSchool.isEmpty()){
            schoolEdit.setText(initialSchool);
            schoolEdit.setSelection(initialSchool.length());
            clearButton.setVisibility(View.VISIBLE);
        }
    }
    private void initListeners(){
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        schoolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

               // Text that is blank after trimming counts as empty, so "   " hides clear and
               // disables save.
               if(!charSequence.toString().trim().isEmpty()){
                   clearButton.setVisibility(View.VISIBLE);
                   saveButton.setEnabled(true);
               }else{
                   clearButton.setVisibility(View.INVISIBLE);
                   saveButton.setEnabled(false );

               }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str = editable.toString();
                String replaceStr;
                // keep only letters, digits, CJK characters and spaces
                if (!str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5 ]*")) {
                    replaceStr = str.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5 ]","");
                    // Replacing the whole content calls this watcher again, but the filtered text
                    // now matches the pattern, so the second pass changes nothing and the calls
                    // stop. onTextChanged also runs for the replacement, so "Ab-1!" becomes "Ab1"
                    // and "!!" becomes empty with save disabled.
                    editable.replace(0,editable.length(),replaceStr);

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        }else if(v == clearButton){
            // setText("") fires onTextChanged, which disables save and hides clear; the next line
            // then removes clear from the layout with GONE.
            schoolEdit.setText("");
            clearButton.setVisibility(View.GONE);
        }else if(v == saveButton){
            schoolText = schoolEdit.getText().toString();
            // Guards against blank text alongside the disabled button; a blank name shows a toast
            // and keeps the screen open.
            if(TextUtils.isEmpty(schoolText.trim())){
                ToastUtil2.show(this, getString(R.string.set_school_null_title));
                return;
            }
            Intent retData = new Intent();
            // The text goes back as typed, so " A " keeps its spaces.
            retData.putExtra("school",schoolText);
            setResult(RESULT_OK,retData);
            finish();
        }
    }
}
