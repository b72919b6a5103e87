/*
 * Lets the user edit one free-text field and returns it to the caller. The "type" extra picks one
 * of three categories (1 allergy, 2 medical, 3 drug), which sets the title, hint and empty-input
 * toast. The "schoolStr" extra pre-fills the field. Save is enabled only while the trimmed text is
 * non-empty. It returns the text under "school" with RESULT_OK.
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

public class AegisMedicalActivity extends NormalActivity implements View.OnClickListener {

    private ImageButton titleBackButton;
    private TextView titleText;
    private EditText inputText;
    private ImageView deleteIcon;
    private Button saveButton;

    //1 allergy 2 medical 3 drug
    private int type = 1;
    /**
     * Pre-fill text from the schoolStr extra; null leaves the field empty.
     */
    private String initialSchool;
    /**
     * Shown as a toast when save is pressed with blank text.
     */
    private String hintPrompt;
    private String enteredText;
    private String watchId;

    private void bindListeners(){
        deleteIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);

        // Toggles on trimmed content: for example, "  " hides the delete icon and disables save,
        // while " a" shows the icon and enables save.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().trim().equals("")){
                    deleteIcon.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(true);
                }else{
                    deleteIcon.setVisibility(View.INVISIBLE);
                    saveButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews(){
        titleText = findViewById(R.id.tv_title);
        titleBackButton = findViewById(com.bralalor.client.R.id.iv_title_back);
        inputText = findViewById(com.bralalor.client.R.id.ed_text);
        deleteIcon = findViewById(com.bralalor.client.R.id.iv_delete);
        saveButton = findViewById(com.bralalor.client.R.id.btn_save);

        deleteIcon.setVisibility(View.INVISIBLE);
        saveButton.setEnabled(false);

        // The watcher is attached only afterwards in bindListeners, so this setText does not fire
        // it. That is why the icon is shown by hand here and save stays disabled until the user
        // edits the text.
        if(initialSchool!=null){
            inputText.setText(initialSchool);
            inputText.setSelection(initialSchool.length());
            deleteIcon.setVisibility(View.VISIBLE);
        }

        // An unknown type keeps the layout's default title and hint but still uses the drug prompt
        // for the empty-input toast.
        switch (type){
            case 1:
                titleText.setText(com.bralalor.client.R.string.aegis_allergy);
                inputText.setHint(com.bralalor.client.R.string.aegis_allergy_prompt);
                hintPrompt = getString(com.bralalor.client.R.string.aegis_allergy_prompt);
                break;
            case 2:
                titleText.setText(com.bralalor.client.R.string.aegis_medical);
                inputText.setHint(com.bralalor.client.R.string.aegis_medical_prompt);
                hintPrompt = getString(com.bralalor.client.R.string.aegis_medical_prompt);
                break;
            case 3:
                titleText.setText(com.bralalor.client.R.string.aegis_drug);
                inputText.setHint(com.bralalor.client.R.string.aegis_drug_prompt);
                hintPrompt = getString(com.bralalor.client.R.string.aegis_drug_prompt);
                break;
            default:
                hintPrompt = getString(com.bralalor.client.R.string.aegis_drug_prompt);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.bralalor.client.R.layout.activity_aegis_medical);

        // getExtras() must return a bundle, so the caller has to supply extras.
        watchId = getIntent().getExtras().getString("watch_id");
        initialSchool = getIntent().getStringExtra("schoolStr");
        // A missing type falls back to 1, the allergy category.
        type = getIntent().getIntExtra("type",1);

        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        if(v == titleBackButton){
            finish();
        }else if(v == deleteIcon){
            // Clearing the text fires the watcher, which disables save; the icon is then set to
            // GONE rather than the watcher's INVISIBLE.
            inputText.setText("");
            deleteIcon.setVisibility(View.GONE);
        }else if(v == saveButton){
            enteredText = inputText.getText().toString();
            // The emptiness check uses trimmed text, but the value returned keeps the user's
            // original spacing.
            if(TextUtils.isEmpty(enteredText.trim())){
                ToastUtil2.showToast(AegisMedicalActivity.this,hintPrompt);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("school",enteredText);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
