/*
 * Shows and edits a watch wearer's profile rows: emergency contact, phone, name, sex, birthday,
 * height, weight, blood type and four free-text health fields. onCreate resolves which watch to
 * show, builds the rows with their prompt strings as placeholder text, wires click handlers,
 * subscribes to "connect" bus events and asks the watch for its state. Each row opens a bottom
 * dialog or picker after an admin check; height and weight also need personal-info authorisation.
 * Height and weight picks are sent to the watch at once and set savePending. The set reply then
 * copies the local working values into watchData and persists them.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.DateFormatHelper;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog2;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.DateData;
import com.evdevan.xun.views.MiCustomSettingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

/**
 * Acts as its own View.OnClickListener for the back button and the sex, birthday, height and
 * weight rows. The other rows get anonymous listeners in initView.
 */
public class AegisInfoActivity extends NormalActivity implements View.OnClickListener{
    private TextView titleView;
    private ImageButton backButton;
    /**
     * Created in initView with its reload view hidden; the send-image-data event dismisses it.
     */
    private HistoryTraceDialog progressDialog;
    /**
     * Re-read from the current user's focus watch in every onResume. Click handlers and
     * refreshInfo read it, so it must be assigned before they run.
     */
    private WatchData watchData;
    private NetService netService;
    /**
     * Comes from the "eid" intent extra, or from the focus watch when that extra is missing or
     * empty. It is passed to requestWatchState.
     */
    private String eid;

    /**
     * Local working copies of the profile. They reach watchData only when a set reply reports
     * success; onConnectEvent copies height and weight only after they were picked.
     */
    private int sex;
    private String birthday;
    private double height;
    private double weight;
    private MiCustomSettingView contactsView;
    private MiCustomSettingView phoneView;
    private MiCustomSettingView nameView;
    private MiCustomSettingView sexView;
    private MiCustomSettingView birthdayView;
    private MiCustomSettingView heightView;
    private MiCustomSettingView weightView;
    private MiCustomSettingView bloodTypeView;

    /**
     * Set after a height or weight value is sent. While it is true, get and refresh events skip
     * refreshInfo, so a state that arrives before the set reply cannot overwrite the row the user
     * just picked. The set reply clears it.
     */
    private boolean savePending;
    /**
     * Both flags are cleared by loadInfoFromWatch on every refresh and set only by the pickers.
     * This way a set reply copies only values picked since the last reload.
     */
    private boolean heightPicked;
    private boolean weightPicked;
    private MiCustomSettingView allergyView;
    private MiCustomSettingView medicalView;
    private MiCustomSettingView drugView;
    private MiCustomSettingView remarkView;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(170 == requestCode){
            if(PermissionUtils.hasPermissions(this,PermissionUtils.storagePermissions)){
                ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                myApp.initFileDirs();
            }else{
                PermissionUtils.showPermissionPromptDialog(this, getString(R.string.need_storage_new), new DialogClickListener2() {
                    @Override
                    public void onClick(View view) {
                        ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                    }
                },true);
            }
        }

    }

    /**
     * Seeded from PersonalAuth in onCreate and set to true when the authorisation dialog reports
     * 1. It is never set back to false here, so once it is true, height and weight clicks open
     * their pickers directly.
     */
    private boolean authorised = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aegis_info);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        netService = myApp.getNetService();

        eid = getIntent().getStringExtra("eid");
        // An explicit eid switches the application's focus watch to that watch. Later
        // getFocusWatch calls, in the authorisation check and in onResume, then refer to it.
        if(eid != null && eid.length() > 0){
            myApp.setFocusWatch(myApp.getCurUser().queryWatchDataByEid(eid));
        }else{
            // With no extra and no user or focus watch, the activity closes before any view is
            // built.
            if(myApp.getCurUser() == null || myApp.getCurUser().getFocusWatch() == null){
                this.finish();
                return;
            }
            eid = myApp.getCurUser().getFocusWatch().getEid();
        }
        // initView must run first because bindClickListeners attaches listeners to the views it
        // looks up.
        initView();
        bindClickListeners();
        observeConnectEvents();

        if(netService != null)
            netService.requestWatchState(eid);
        if(PersonalAuth.isPersonalInfoAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())){
            authorised = true;
        }
        // Kept so that onRequestPermissionsResult can dismiss this dialog once the user has
        // answered.
        permissionDialog = PermissionUtils.checkInitPermission(myApp,this);
    }

    /**
     * The picker spans 1900-01-01 to 2099-12-01 and starts on today, formatted as yyyy-MM-dd. On
     * confirm, month and day are zero-padded to two digits. For example, year "1990", month "3"
     * and day "7" become "1990-03-07". Only the birthday row's text is set here.
     */
    private void showBirthdayPicker() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String toDayDate =  DateFormatHelper.formatToday(simpleDateFormat);
        PickViewSelectDialog<DateData> sex = new PickViewSelectDialog<DateData>(this, getString(R.string.aegis_birthday_prompt),"",new DateData("1900-01-01","2099-12-01",toDayDate),new ArrayList<String>(),new ArrayList<String>(), new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String str, String select, String str2) {
                if(select.length()<2){
                    select = "0" + select;
                }
                if(str2.length()<2){
                    str2 = "0" + str2;
                }
                LogUtil.e("str = "+str+" str1 = "+select+" str2 = "+str2);
                str = str + "-" + select+"-"+str2;
                birthdayView.setState(str);
            }
            @Override
            public void onCancel() {
            }
        });
        sex.show();
    }

    /**
     * Reloads the working copies from watchData, applies the defaults, then formats the height and
     * weight rows. Height is shown as an integer, so 172.6 shows "172" followed by str_cm. Weight
     * uses one decimal in the default locale, so 60.0 shows "60.0" followed by str_kg.
     */
    private void refreshInfo() {


        loadInfoFromWatch();
        applyDefaultValues();
        titleView.setText(getString(R.string.aegis_set_title));
        // These rows read watchData, not the defaulted fields. A stored 0 therefore shows an empty
        // row, even though the picker will start from 110.0 or 18.0.
        this.heightView.setState(watchData.getHeight() == 0 ? "" : String.format("%d%s",(int)watchData.getHeight(),getText(R.string.str_cm)));
        this.weightView.setState(watchData.getWeight() == 0 ? "" : String.format("%.1f%s",watchData.getWeight(),getText(R.string.str_kg)));
        watchData.getBirthday();
    }


    /**
     * Reads every row's current text. A row whose text still equals its prompt string counts as
     * unset. Contacts is checked before phone, so when both are unset only the contacts prompt is
     * toasted. Nothing is sent in either case.
     */
    private void  submitInfo(){
        String contactsValue= this.contactsView.getTvState().getText().toString();
        String phoneNumber= this.phoneView.getTvState().getText().toString();
        String nameValue = this.nameView.getTvState().getText().toString();
        String genderValue= this.sexView.getTvState().getText().toString();
        String birthDayValue= this.birthdayView.getTvState().getText().toString();
        String heightValue= this.heightView.getTvState().getText().toString();
        String weightValue= this.weightView.getTvState().getText().toString();
        String bloodType= this.bloodTypeView.getTvState().getText().toString();
        String allergy = this.allergyView.getTvState().getText().toString();
        String medical = this.medicalView.getTvState().getText().toString();
        String drug = this.drugView.getTvState().getText().toString();
        String remark = this.remarkView.getTvState().getText().toString();

        if(contactsValue.equals(getText(R.string.aegis_contacts_prompt).toString())){
            ToastUtil2.showToast(AegisInfoActivity.this,getText(R.string.aegis_contacts_prompt).toString());
            return;
        }
        if(phoneNumber.equals(getText(R.string.aegis_phone_prompt).toString())){
            ToastUtil2.showToast(AegisInfoActivity.this,getText(R.string.aegis_phone_prompt).toString());
            return;
        }
        if(nameValue.equals(getText(R.string.aegis_name_prompt).toString())){

        }
        if(genderValue.equals(getText(R.string.aegis_gender_prompt).toString())){

        }
        if(birthDayValue.equals(getText(R.string.aegis_birthday_prompt).toString())){

        }


        if(heightValue.equals(getText(R.string.aegis_height_prompt).toString())){

        }
        if(weightValue.equals(getText(R.string.aegis_weight_prompt).toString())){

        }
        if(bloodType.equals(getText(R.string.aegis_bloodtype_prompt).toString())){

        }
        if(allergy.equals(getText(R.string.aegis_allergy_prompt).toString())){

        }
        if(medical.equals(getText(R.string.aegis_medical_prompt).toString())){

        }
        if(drug.equals(getText(R.string.aegis_drug_prompt).toString())){

        }
        if(remark.equals(getText(R.string.aegis_remark_prompt).toString())){

        }



        if (netService != null) {
                netService.sendSettingValue(
                        watchData.getEid(),
                        "Height",
                        "122");


        }
    }

    /**
     * Copies sex, birthday, weight and height from watchData into the working fields. It also
     * clears both picked flags, so a later set reply does not copy a pick made before this reload.
     */
    private void loadInfoFromWatch() {
        this.sex = watchData.getSex();
        this.birthday = watchData.getBirthday();
        this.weight = watchData.getWeight();
        this.height = watchData.getHeight();
        this.heightPicked = false;
        this.weightPicked = false;
    }

    /**
     * A height under 30 or a weight under 15 changes only the working copy that the pickers start
     * from; watchData keeps its stored value. A null birthday, however, is written into watchData
     * itself. The birthday field copied just before stays null until the next refresh.
     */
    private void applyDefaultValues() {
        if (watchData.getHeight() < 30) {
            this.height = 110.0;
        }
        if (watchData.getWeight() < 15) {
            this.weight = 18.0;
        }
        if (watchData.getBirthday() == null) {
            watchData.setBirthday("20121212");
        }
    }

    /**
     * The picker opens at the current working height. On confirm, the string is parsed, so "165"
     * becomes 165.0. The value is stored and marked picked, the row shows "165" plus str_cm, the
     * "Height" setting is sent, and savePending is set. Double.valueOf runs first, so text that
     * does not parse changes nothing; the exception is only printed.
     */
    private void showHeightDialog() {

        CommonUtil.openHeightEditDialog(this, height, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String str, String select, String str2) {
                try {
                    Double value = Double.valueOf(str);
                    height = value;
                    heightPicked = true;
                    heightView.setState(String.format("%d%s", value.intValue(), getText(R.string.str_cm)));
                    if (netService != null) {
                        netService.sendSettingValue(watchData.getEid(), "Height", value);
                    }
                    savePending = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                //do nothing
            }
        });
    }

    private void showWeightDialog() {
        // The weight is split at its decimal point to preselect the two picker wheels. For
        // example, 62.5 gives "62" and "5", and 18.0 gives "18" and "0".
        String weight = String.valueOf(this.weight);

        // These defaults are used only when the text has no decimal point.
        String integerPart = "18" ;
        String decimalPart = "0" ;

        if (!TextUtils.isEmpty(weight)) {
            if (weight.contains(".")) {
                String[] split = weight.split("\\.");
                integerPart = split[0];
                decimalPart = split[1];
            }
        }

        CommonUtil.openWeightSelDialog2(this,integerPart,decimalPart ,new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String str, String select, String str2) {
                try {
                    // The two wheels are joined with a point, so "62" and "5" give 62.5. The row
                    // then shows "62.5" plus str_kg, and the "Weight" setting is sent. A parse
                    // failure leaves everything unchanged, as in the height picker.
                    Double value = Double.valueOf(str + "." + select);
                    AegisInfoActivity.this.weight = value;
                    weightPicked = true;
                    weightView.setState(String.format("%.1f%s", value, getText(R.string.str_kg)));

                    if (netService != null) {
                        netService.sendSettingValue(watchData.getEid(), "Weight", value);
                    }
                    savePending = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                //do nothing
            }
        });



    }

    /**
     * Index 1 (female) is preselected only when the row text equals the female string. Any other
     * text, including the prompt, preselects male at index 0.
     */
    private void showGenderDialog() {
        String genderValue= this.sexView.getTvState().getText().toString();

        int getSelect = getText(R.string.female).toString().equals(genderValue) ? 1 : 0;
        ArrayList<String> object = new ArrayList<>();
        object.add(getText(R.string.male).toString());
        object.add(getText(R.string.female).toString());
        BottomSelectorDialog<String> stringBottomSelectorDialog = new BottomSelectorDialog<>(
                this,
                getString(R.string.aegis_gender_prompt),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                false,
                "",
                true,
                false,
                getString(R.string.confirm),
                getString(R.string.cancel),
                16,
                false);
        stringBottomSelectorDialog.setData(object);
        stringBottomSelectorDialog.setSelected(getSelect);
        // Seeds selectedItem with the preselected label, so confirming without touching the list
        // keeps it. The blood type dialog shares this field and reseeds it when opened.
        selectedItem = object.get(getSelect);
        stringBottomSelectorDialog.setItemCallback(this::onGenderSelected);
        stringBottomSelectorDialog.setConfirmCallback(() -> onGenderConfirmed(stringBottomSelectorDialog));
        stringBottomSelectorDialog.show();

    }

    private String selectedItem;

    /**
     * Records the tapped label. It returns null as the Unit result that the Kotlin callback type
     * expects; the other dialog callbacks here do the same.
     */
    private Unit onGenderSelected(String item) {
        selectedItem = item;
        return null;
    }

    /**
     * Puts the chosen label into the sex row and closes the dialog. Only the row text changes, not
     * the sex field.
     */
    private Unit onGenderConfirmed(BottomSelectorDialog<String> stringBottomSelectorDialog) {
        if (!TextUtils.isEmpty(selectedItem) && !selectedItem.equals(getText(R.string.male).toString())) {
            selectedItem.equals(getText(R.string.female).toString());
        }
        sexView.setState(selectedItem);
        stringBottomSelectorDialog.dismiss();
        return null;
    }


    /**
     * Opens a numeric edit dialog prefilled with the current number, or empty while the row still
     * shows its prompt.
     */
    private void showPhoneDialog() {
        String phoneNumber= this.phoneView.getTvState().getText().toString();

        BottomEditDialog phoneDialog = new BottomEditDialog(
                this,
                getText(R.string.aegis_phone).toString(),
                BottomEditDialog.TYPE.TYPE_NUM,
                getText(R.string.aegis_phone_prompt).toString(),
                getDrawable(R.drawable.edit_close),
                true,
                false,
                16,
                 getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                true,
                11);
        phoneDialog.setConfirmCallback(s -> onPhoneConfirmed(phoneDialog, s));
        phoneDialog.setRightImgCallback(() -> clearPhoneInput(phoneDialog));
        phoneDialog.setEditText(phoneNumber.equals(getText(R.string.aegis_phone_prompt).toString()) ? "" : phoneNumber);
        phoneDialog.show();
    }

    /**
     * The trimmed input must be exactly 11 characters. For example, " 12345678901 " passes after
     * trimming. Any other length toasts the prompt and returns without dismissing, so the user can
     * correct the input in place.
     */
    private Unit onPhoneConfirmed(BottomEditDialog phoneDialog, String value) {
        value = value.trim();

        if (value.length() != 11) {
            ToastUtil2.showToastWithDuration(this, getText(R.string.aegis_phone_prompt).toString(), Toast.LENGTH_SHORT);
            return null;
        }
        phoneView.setState(value);
        phoneDialog.dismiss();
        return null;
    }

    /**
     * Runs when the dialog's right-hand image is tapped: it empties the input and hides the close
     * icon. It is static because it touches only the dialog passed in.
     */
    private static Unit clearPhoneInput(BottomEditDialog phoneDialog) {
        phoneDialog.setEditText("");
        phoneDialog.setCloseVisibility(false);
        return null;
    }

    /**
     * Index 1 to 4 selects the allergy, medical, drug or remark row; the index sets both the
     * prompt and the current text that prefill the dialog.
     */
    private void showTextEditDialog(int index) {

        String aegisPrompt = "";
        String aegisValue = "";
        switch (index) {
            case 1:
                aegisPrompt = getText(R.string.aegis_allergy_prompt).toString();
                aegisValue = this.allergyView.getTvState().getText().toString();
                break;
            case 2:
                aegisPrompt = getText(R.string.aegis_medical_prompt).toString();
                aegisValue = this.medicalView.getTvState().getText().toString();
                break;
            case 3:
                aegisPrompt = getText(R.string.aegis_drug_prompt).toString();
                aegisValue = this.drugView.getTvState().getText().toString();
                break;
            case 4:
                aegisPrompt = getText(R.string.aegis_remark_prompt).toString();
                aegisValue = this.remarkView.getTvState().getText().toString();
                break;
            default:
                aegisPrompt = getText(R.string.aegis_allergy_prompt).toString();
                aegisValue = this.nameView.getTvState().getText().toString();
                break;
        }
        BottomEditDialog2 otherDialog = new BottomEditDialog2(
                this,
                getText(R.string.aegis_name).toString(),
                BottomEditDialog2.TYPE.TYPE_CHAR,
                aegisPrompt,
                getDrawable(R.drawable.edit_close),
                true,
                false,
                16,
                getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                true);

        // aegisPrompt is assigned inside the switch, so it is not effectively final, and the
        // lambda needs this final copy.
        int finalIndex = index;
        String finalAegisPrompt = aegisPrompt;
        otherDialog.setConfirmCallback(s -> onTextFieldConfirmed(finalAegisPrompt, finalIndex, otherDialog, s));
        otherDialog.setRightImgCallback(() -> clearTextFieldInput(otherDialog));
        // A row that still shows its prompt opens with an empty input rather than the prompt text.
        otherDialog.setEditText(aegisValue.equals(aegisPrompt) ? "" : aegisValue);
        otherDialog.show();
    }

    /**
     * The trimmed text must be 1 to 200 characters long. Otherwise the field's own prompt is
     * toasted and the dialog stays open. An index outside 1 to 4 updates no row, but the dialog
     * still closes.
     */
    private Unit onTextFieldConfirmed(String prompt, int index, BottomEditDialog2 otherDialog, String value) {
        value = value.trim();
        if (value.length() < 1 || value.length() > 200) {
            ToastUtil2.showToastWithDuration(this, prompt, Toast.LENGTH_SHORT);
            return null;
        }
        switch (index) {
            case 1:
                allergyView.setState(value);
                break;
            case 2:
                medicalView.setState(value);
                break;
            case 3:
                drugView.setState(value);
                break;
            case 4:
                remarkView.setState(value);
                break;
        }
        otherDialog.dismiss();
        return null;
    }

    private static Unit clearTextFieldInput(BottomEditDialog2 otherDialog) {
        otherDialog.setEditText("");
        otherDialog.setCloseVisibility(false);
        return null;
    }

    /**
     * The list order is A, B, AB, O at indices 0 to 3. Row text matching B, AB or O preselects
     * that entry; anything else, including the prompt, preselects A.
     */
    private void showBloodTypeDialog() {
        String bloodType= this.bloodTypeView.getTvState().getText().toString();
        int getSelect = 0;
        if(getText(R.string.aegis_bloodtype_B).toString().equals(bloodType)){
            getSelect = 1;
        }else if(getText(R.string.aegis_bloodtype_AB).toString().equals(bloodType)){
            getSelect = 2;
        }else if(getText(R.string.aegis_bloodtype_O).toString().equals(bloodType)){
            getSelect = 3;
        }

        ArrayList<String> instance = new ArrayList<>();
        instance.add(getText(R.string.aegis_bloodtype_A).toString());
        instance.add(getText(R.string.aegis_bloodtype_B).toString());
        instance.add(getText(R.string.aegis_bloodtype_AB).toString());
        instance.add(getText(R.string.aegis_bloodtype_O).toString());
                BottomSelectorDialog<String> stringBottomSelectorDialog = new BottomSelectorDialog<>(
                this,
                getString(R.string.aegis_bloodtype_prompt),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                false,
                "",
                true,
                false,
                getString(R.string.confirm),
                getString(R.string.cancel),
                16,
                false);
        stringBottomSelectorDialog.setData(instance);
        stringBottomSelectorDialog.setSelected(getSelect);
        // Reseeds the shared selectedItem, overwriting whatever the gender dialog left there, so
        // confirming at once keeps the preselected type.
        selectedItem = instance.get(getSelect);
        stringBottomSelectorDialog.setItemCallback(this::onBloodTypeSelected);
        stringBottomSelectorDialog.setConfirmCallback(() -> onBloodTypeConfirmed(stringBottomSelectorDialog));
        stringBottomSelectorDialog.show();


    }

    private Unit onBloodTypeSelected(String item) {
        selectedItem = item;
        return null;
    }

    /**
     * Writes the chosen blood type label into its row and closes the dialog.
     */
    private Unit onBloodTypeConfirmed(BottomSelectorDialog<String> stringBottomSelectorDialog) {
        if (!TextUtils.isEmpty(selectedItem) && !selectedItem.equals(getText(R.string.male).toString())) {
            selectedItem.equals(getText(R.string.female).toString());
        }
        bloodTypeView.setState(selectedItem);

        stringBottomSelectorDialog.dismiss();
        return null;
    }

    /**
     * Opens a text dialog prefilled with the current name, or empty while the row still shows its
     * prompt.
     */
    private void showNameEditDialog() {
        String nameValue  = this.nameView.getTvState().getText().toString();
        BottomEditDialog nameDialog = new BottomEditDialog(
                this,
                getText(R.string.aegis_name).toString(),
                BottomEditDialog.TYPE.TYPE_CHAR,
                getText(R.string.aegis_name_prompt).toString(),
                getDrawable(R.drawable.edit_close),
                true,
                false,
                16,
                getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                true);
        nameDialog.setConfirmCallback(s -> onNameConfirmed(nameDialog, s));
        nameDialog.setRightImgCallback(() -> clearNameInput(nameDialog));
        nameDialog.setEditText(nameValue.equals(getText(R.string.aegis_name_prompt).toString()) ? "" : nameValue);
        nameDialog.show();

    }

    /**
     * Requires at least one non-space character. No upper length is checked here; an empty result
     * toasts the prompt and keeps the dialog open.
     */
    private Unit onNameConfirmed(BottomEditDialog nameDialog, String value) {
        value = value.trim();
        if (value.length() < 1) {
            ToastUtil2.showToastWithDuration(this, getText(R.string.aegis_name_prompt).toString(), Toast.LENGTH_SHORT);
            return null;
        }
        nameView.setState(value);
        nameDialog.dismiss();
        return null;
    }

    private static Unit clearNameInput(BottomEditDialog nameDialog) {
        nameDialog.setEditText("");
        nameDialog.setCloseVisibility(false);
        return null;
    }


    /**
     * Opens a text dialog for the emergency contact, prefilled unless the row still shows its
     * prompt.
     */
    private void showContactsEditDialog() {

        String contactsValue = this.contactsView.getTvState().getText().toString();

        BottomEditDialog contactsDialog = new BottomEditDialog(
                this,
                 getText(R.string.aegis_contacts).toString(),
                BottomEditDialog.TYPE.TYPE_CHAR,
                getText(R.string.aegis_contacts_prompt).toString(),
                getDrawable(R.drawable.edit_close),
                true,
                 false,
                16,
                getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                true,
                10);

        contactsDialog.setConfirmCallback(s -> onContactsConfirmed(contactsDialog, s));

        contactsDialog.setRightImgCallback(() -> clearContactsInput(contactsDialog));

        contactsDialog.setEditText(contactsValue.equals(getText(R.string.aegis_contacts_prompt).toString()) ? "" : contactsValue);
        contactsDialog.show();
    }

    /**
     * The trimmed value must be 1 to 10 characters long. For example, "  Mum  " trims to 3 and is
     * accepted, while an 11-character name toasts the prompt and keeps the dialog open.
     */
    private Unit onContactsConfirmed(BottomEditDialog contactsDialog, String value) {
        value = value.trim();
        if (value.length() < 1 || value.length() > 10) {
            ToastUtil2.showToastWithDuration(this, getText(R.string.aegis_contacts_prompt).toString(), Toast.LENGTH_SHORT);
            return null;
        }
        contactsView.setState(value);
        contactsDialog.dismiss();
        return null;
    }

    private static Unit clearContactsInput(BottomEditDialog contactsDialog) {
        contactsDialog.setEditText("");
        contactsDialog.setCloseVisibility(false);
        return null;
    }

    private void handleStepsExtra() {
        String step = getIntent().getStringExtra("isSteps");
        if (step != null && step.equals("1")) {

        }
    }

    /**
     * Each edit row checks isMeAdminByWatch first and stops with a toast for non-admins. Height
     * and weight also need personal-info authorisation. If it is missing, the authorisation dialog
     * opens, and the picker follows only when that dialog reports 1, which also sets authorised.
     * Sex and birthday need only admin rights.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back://返回
                this.finish();
                break;
            case R.id.layout_height:
                //身高
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }
                if (!authorised) {
                    PersonalAuth.showPersonalInfoAuthorisedDialog(this, myApp, myApp.getCurUser().getEid(),
                            myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                @Override
                                public void onClick(int value) {
                                    if (value == 1) {
                                        authorised = true;
                                        showHeightDialog();
                                    }
                                }
                            });
                } else {
                    showHeightDialog();
                }
                break;
            case R.id.layout_weight:
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }
                //体重
                if (!authorised) {
                    PersonalAuth.showPersonalInfoAuthorisedDialog(this, myApp, myApp.getCurUser().getEid(),
                            myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                @Override
                                public void onClick(int value) {
                                    if (value == 1) {
                                        authorised = true;
                                        showWeightDialog();
                                    }
                                }
                            });
                } else {
                    showWeightDialog();
                }
                break;
            case R.id.layout_sex:
                //性别
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }
                showGenderDialog();
                break;

            case R.id.layout_birthday:
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }
                showBirthdayPicker();
                break;
        }
    }

    /**
     * Every row starts with its prompt string as its text. That string doubles as the "unset"
     * marker that submitInfo and the dialogs compare against. Contacts, phone, name, blood type,
     * the four text rows and the confirm button get their listeners here, each with the same admin
     * check.
     */
    private void initView() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);
        contactsView = findViewById(R.id.layout_aegis_contacts);

        phoneView = findViewById(R.id.layout_phone_number);
        nameView = findViewById(R.id.layout_aegis_name);
        sexView = findViewById(R.id.layout_sex);
        birthdayView = findViewById(R.id.layout_birthday);
        heightView = findViewById(R.id.layout_height);
        weightView = findViewById(R.id.layout_weight);
        bloodTypeView  = findViewById(R.id.layout_bloodtype);

        this.contactsView.setIvArrow(null);
        contactsView.setState(getString(R.string.aegis_contacts_prompt));
        contactsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showContactsEditDialog();
                }
            }
        });

        this.phoneView.setIvArrow(null);
        phoneView.setState(getString(R.string.aegis_phone_prompt));
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showPhoneDialog();
                }
            }
        });

        this.nameView.setIvArrow(null);
        nameView.setState(getString(R.string.aegis_name_prompt));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showNameEditDialog();
                }
            }
        });


        this.sexView.setState(getString(R.string.aegis_gender_prompt));
        birthdayView.setState(getString(R.string.aegis_birthday_prompt));

        bloodTypeView.setState(getString(R.string.aegis_bloodtype_prompt));

        bloodTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showBloodTypeDialog();
                }
            }
        });

        // The four free-text rows are looked up by the ids layout_11 to layout_14, in the order
        // allergy, medical, drug, remark; this matches indices 1 to 4 of showTextEditDialog.
        this.allergyView = findViewById(R.id.layout_11);
        allergyView.setState(getString(R.string.aegis_allergy_prompt));
        allergyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showTextEditDialog(1);
                }

            }
        });

        this.medicalView = findViewById(R.id.layout_12);
        medicalView.setState(getString(R.string.aegis_medical_prompt));
        medicalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showTextEditDialog(2);
                }

            }
        });

        this.drugView = findViewById(R.id.layout_13);
        drugView.setState(getString(R.string.aegis_drug_prompt));
        drugView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showTextEditDialog(3);
                }

            }
        });
        this.remarkView = findViewById(R.id.layout_14);
        remarkView.setState(getString(R.string.aegis_remark_prompt));
        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    showTextEditDialog(4);
                }

            }
        });

        // Cancel closes the screen without sending anything.
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showToast(AegisInfoActivity.this, "需要管理员权限");
                    return;
                }else{
                    submitInfo();
                }

            }
        });

        // Its confirm listener does nothing. In this class the dialog is only dismissed, by the
        // send-image-data event.
        progressDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });
        progressDialog.hideReloadView();
    }

    /**
     * Routes these five views to this activity's onClick.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
    }

    private void observeConnectEvents() {
        // Observes with the activity as lifecycle owner, so the subscription follows the
        // activity's lifecycle and onDestroy removes nothing by hand.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::onConnectEvent);
    }

    /**
     * Refresh events reload the view only when no save is pending. A set reply always clears the
     * pending flag and reloads. On success, the local sex, birthday and a picked weight and height are
     * first copied into watchData and persisted. On failure they are not copied, so the reload shows
     * watchData's old values again.
     */
    private void onConnectEvent(ConnectEvent event) {
        String eventName = event.getEventName();
        if (eventName.equals("com.bralalor.client.action.receive.get.device.info")
                || eventName.equals("com.bralalor.client.action.refresh.allgroups")) {
            if (!savePending) {
                refreshInfo();
            }
        } else if (eventName.equals("com.bralalor.client.action.receive.set.device.info")) {
            savePending = false;
            // A missing setting_result defaults to 0, which is treated as success.
            int errorCode = event.getIntExtra("setting_result", 0);
            if (errorCode == 0) {
                watchData.setBirthday(birthday);
                if (weightPicked) {
                    watchData.setWeight(weight);
                }
                if (heightPicked) {
                    watchData.setHeight(height);
                }
                watchData.setSex(sex);
                // Persists the updated watch, then posts a change event on the same "connect" bus.
                // No branch in this handler matches that event name, so it does not trigger a
                // reload here.
                DeviceDataManager.getInstance(getApplicationContext()).saveWatchData(watchData);
                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.receive.set.device.info.change"));
            }
            // Runs on both success and failure. It reloads the working fields from watchData and
            // clears both picked flags.
            refreshInfo();
        } else if (eventName.equals("com.bralalor.client.action.receive.send.image.data")) {
            progressDialog.dismiss();
        } else if (eventName.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * For non-admins, passes null to setIvArrow on the editable rows. Contacts, phone and name
     * already received null in initView for every user.
     */
    private void updateArrowVisibility() {
        if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
            sexView.setIvArrow(null);
            heightView.setIvArrow(null);
            weightView.setIvArrow(null);
            birthdayView.setIvArrow(null);
            phoneView.setIvArrow(null);
            bloodTypeView.setIvArrow(null);
            this.allergyView.setIvArrow(null);
            this.medicalView.setIvArrow(null);
            this.drugView.setIvArrow(null);
            this.remarkView.setIvArrow(null);

        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // 更新 watchData
        watchData = myApp.getCurUser().getFocusWatch();
        refreshInfo();
        updateArrowVisibility();
        handleStepsExtra();
    }

    /**
     * Set in onCreate from checkInitPermission and dismissed in onRequestPermissionsResult.
     */
    Dialog permissionDialog;
}
