/*
 * Lets a user pick school details for a watch's schedule card (province and city, district,
 * school, grade and class), then either starts first-time setup or updates an existing card.
 * onCreate reads the intent extras, loads a region tree from a bundled JSON asset, builds the
 * grade and class label arrays, and then wires the views. The pickers and the school search screen
 * all write into shared fields, and refreshSchoolText mirrors those fields on screen. On save, the
 * fields go into a ScheduleCardBean. First setup queries the school's course from the network and
 * moves on to the time or card screen, while editing sends an update and returns the new card JSON
 * to the caller.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.MapsInitializer;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.beans.ScheduleCardBean;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.ProvityInfo;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;
import com.evdevan.xun.views.RelationData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class ScheduleSchoolSetActivity extends NormalActivity implements View.OnClickListener {

    private final String TAG = ScheduleSchoolSetActivity.class.getSimpleName();
    /**
     * Card being built or edited. initData creates it from an empty object on first setup or from
     * cardInfo otherwise, and saveSchoolInfo fills it.
     */
    private ScheduleCardBean cardBean;
    private WatchData focusWatch;
    /**
     * JSON form of the card: read from the intent, rewritten from cardBean before each screen
     * launch or update, and handed back on exit when editing.
     */
    private String cardInfo;

    private ImageView backView;
    private TextView saveView;
    /**
     * Region tree parsed from chinacity.json as ProvityInfo items; it is a raw list, so the loops
     * cast it back.
     */
    private ArrayList provinces;
    /**
     * District names for the currently chosen province and city, refilled by loadZones and listed
     * by the zone picker.
     */
    private ArrayList zoneNames;

    private ConstraintLayout schoActLayout;
    private ConstraintLayout cityActLayout;
    private ConstraintLayout zoneActLayout;
    private ConstraintLayout nameActLayout;
    private ConstraintLayout gradeActLayout;
    private ConstraintLayout classActLayout;

    private TextView currentCityView;
    private TextView currentZoneView;
    private TextView currentNameView;
    private TextView currentGradeView;
    private TextView currentClassView;

    /**
     * These start as empty strings, so the save and zone checks treat them as not chosen; district
     * has no default and stays null until picked or loaded.
     */
    private String province = "";
    private String city = "";
    private String district;
    /**
     * Comes from the intent flag and decides how initData builds the bean, the save button label,
     * which path saveSchoolInfo takes, and whether onBackAction sets a result.
     */
    private Boolean firstSetup = false;

    /**
     * Labels built once in initData; the bean stores values that ScheduleApi derives from the
     * chosen label and these arrays.
     */
    private String[] gradeChoios;
    private String[] classChoios;

    /**
     * Chosen labels, empty on first setup and shown as they are by refreshSchoolText.
     */
    private String gradeName;
    private String schoolName;
    private String className;
    /**
     * Default location string sent with the card; replaced by the bean's value when editing.
     */
    private String location ="121.117,31.117";

    /**
     * Returns the whole asset as one string, joining lines with no separator because readLine
     * drops line breaks. On an IO error the error is printed and whatever was read so far,
     * possibly nothing, is returned.
     */
    private String readAssetText(String fileName) {
        StringBuffer content = new StringBuffer();
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader buffer = null;
        AssetManager asset = getAssets();
        try {
            is = asset.open(fileName);
            reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            buffer = new BufferedReader(reader);
            String line = null;
            while ((line = buffer.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the reader and stream beneath it, so the raw
            // stream is closed directly only when the buffer was never built.
            try {
                if (buffer != null) {
                    buffer.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    /**
     * Must run before initData, because cardInfo and firstSetup decide how the bean is built.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        cardInfo = intent.getStringExtra("schedule_card_info");
        firstSetup = intent.getBooleanExtra("schedule_setting_first",false);
        String filterStr = intent.getStringExtra("watchEid");
        // Looks up the watch by the eid extra; the fallback below covers a missing or unknown eid.
        focusWatch =  getMyApp().getCurUser().queryWatchDataByEid(filterStr);
        if (null==focusWatch){
            // fall back to the currently focused watch
            focusWatch = getMyApp().getCurUser().getFocusWatch();
        }
    }


    /**
     * Reached only after onClick has checked that all six fields are non-empty. Grade and class
     * labels are mapped to stored values by ScheduleApi before they go into the bean or the query.
     */
    private void saveSchoolInfo(){
        if (firstSetup){
            // First setup fills the bean locally and asks the server for this school's course;
            // nothing is sent as an update on this path.
            ScheduleApi.fillCardBean(cardBean,province,city,district,schoolName,ScheduleApi.getGradeValue(gradeName,gradeChoios),ScheduleApi.getClassValue(className,classChoios),location,focusWatch.getEid(),focusWatch.getFamilyId());
            ScheduleApi.querySchoolCourse(this, getMyApp(), province, city, district, schoolName, ScheduleApi.getGradeValue(gradeName,gradeChoios),location, ScheduleApi.getClassValue(className,classChoios), new NetworkRequestUtils.OperationCallback() {
                @Override
                public void onFail(String message) {
                    // The toast is posted through runOnUiThread, so it is shown on the main thread
                    // whatever thread runs this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(ScheduleSchoolSetActivity.this,getString(R.string.net_check_alert),Toast.LENGTH_SHORT);
                        }
                    });
                }
                @Override
                public void onSuccess(String response) {
                    // A null response does nothing at all: no toast and no next screen.
                    if (response !=null ) {
                        String md5Key = getMyApp().getNetService().aesKey;
                        // The response is Base64 text, decoded without line wrapping and then
                        // AES-CBC decrypted with the network service's key. A null or empty result
                        // goes straight to time setup.
                        byte[] respByte = AESUtil.decryptAESCBC(Base64.decode(response,Base64.NO_WRAP ), md5Key,md5Key);
                        if (respByte!=null && respByte.length>0){
                            String decMesString  = new String(respByte);
                            try {
                                // Any parse, cast or lookup error is caught below and also leads
                                // to time setup, for example a code that is not an Integer or a
                                // missing course object.
                                JSONObject jsonObject = (JSONObject) JSONValue.parse(decMesString);
                                int code = (int) jsonObject.get("code");
                                if (code == 0) {
                                    JSONObject result = (JSONObject)jsonObject.get("course");
                                    JSONArray timelist = (JSONArray)result.get("timelist");
                                    JSONArray weeklist = (JSONArray)result.get("weeklist");
                                    // A non-empty timelist means the server knows this school's
                                    // course. The dialog lets the user either set times by hand or
                                    // take the lists that were found.
                                    if (timelist!=null && !timelist.isEmpty()){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Built inside runOnUiThread, like the toast above.
                                                new MiCustomDialog.Builder(ScheduleSchoolSetActivity.this)
                                                        .setTitle(getText(R.string.prompt).toString())
                                                        .setTvContent(getText(R.string.schedule_search_hint_1).toString())
                                                        .setLeftText(getText(R.string.schedule_search_hint_2).toString())
                                                        .setRightText(getText(R.string.schedule_use_scan_info).toString())
                                                        .setClickListener(new MiCustomDialog.OnClickListener() {
                                                            @Override
                                                            public void onLeftClick() {
                                                                // The left choice keeps the bean without the server
                                                                // lists and opens manual time setup, the same as
                                                                // openTimeSet does.
                                                                cardInfo = ScheduleApi.toCardJson(cardBean);
                                                                Intent detailSet = new Intent(ScheduleSchoolSetActivity.this, ScheduleTimeSetActivity.class);
                                                                detailSet.putExtra("schedule_card_info", cardInfo);
                                                                detailSet.putExtra("schedule_setting_first",true);
                                                                startActivity(detailSet);
                                                            }

                                                            @Override
                                                            public void onRightClick() {
                                                                // The right choice copies the server timelist and
                                                                // weeklist into the bean, skips time setup and opens
                                                                // the card screen, still flagged as first setup.
                                                                cardBean.setTimelist(ScheduleApi.parseJsonList(timelist));
                                                                cardBean.setWeeklist(ScheduleApi.parseJsonList(weeklist));
                                                                cardInfo = ScheduleApi.toCardJson(cardBean);
                                                                Intent detailSet = new Intent(ScheduleSchoolSetActivity.this, ScheduleCardActivity.class);
                                                                detailSet.putExtra("schedule_card_info", cardInfo);
                                                                detailSet.putExtra("schedule_setting_first",true);
                                                                startActivity(detailSet);
                                                            }
                                                            @Override
                                                            public void onItemClick(Object o) {

                                                            }
                                                        })
                                                        .create().show();
                                            }
                                        });
                                    }
                                    else {
                                        // No course times came back, so the user sets them by
                                        // hand.
                                        openTimeSet();
                                    }
                                }else {
                                    // A non-zero code is treated like an empty course.
                                    openTimeSet();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                openTimeSet();
                            }
                        }
                        else {
                            openTimeSet();
                        }

                    }
                }

            });

        }else{
            // Editing path: optype 1 is set along with the fields, and the whole bean is
            // serialized and sent as an update.
            cardBean.setOptype(1);
            cardBean.setProvince(province);
            cardBean.setCity(city);
            cardBean.setDistrict(district);
            cardBean.setSchool(schoolName);
            cardBean.setGrade(ScheduleApi.getGradeValue(gradeName,gradeChoios));
            cardBean.setMclass(ScheduleApi.getClassValue(className,classChoios));
            cardBean.setLocation(location);
            cardInfo = ScheduleApi.toCardJson(cardBean);
            ScheduleApi.updateScheduleCard(getMyApp(), cardInfo, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                    LogUtil.e(TAG+"respMsg:"+respMsg.toJSONString());
                    // Only a result code of 1 counts as success. It shows a toast and caches the
                    // card under the focused watch's eid, and is skipped if there is no focused
                    // watch.
                    if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
                        ToastUtil2.showToast(ScheduleSchoolSetActivity.this,getString(R.string.phone_set_success),Toast.LENGTH_SHORT);
                        if (getMyApp().getCurUser().getFocusWatch() != null){
                            ScheduleApi.saveScheduleCardCache(getMyApp(),getMyApp().getCurUser().getFocusWatch().getEid(),cardInfo);
                        }
                    }
                    // Runs whatever the result code, so the screen closes and hands the new
                    // cardInfo back to the caller.
                    onBackAction();
                }
            });
        }
    }

    /**
     * Serializes the current bean and opens time setup flagged as first setup. Every first-setup
     * outcome that yields no usable course goes through here.
     */
    private void openTimeSet(){
        cardInfo = ScheduleApi.toCardJson(cardBean);
        Intent detailSet = new Intent(ScheduleSchoolSetActivity.this, ScheduleTimeSetActivity.class);
        detailSet.putExtra("schedule_card_info", cardInfo);
        detailSet.putExtra("schedule_setting_first",true);
        startActivity(detailSet);
    }

    /**
     * Fills zoneNames with the districts of the named city in the named province, matching names
     * exactly. If either name is null or not found, the list ends up empty; a matching city with
     * no area list also adds nothing.
     */
    private void loadZones(String pro,String cty){
        zoneNames.clear();
        for (ProvityInfo p: (ArrayList<ProvityInfo>)provinces) {
            if (TextUtils.equals(pro, p.getName())){
                for(ProvityInfo.CityInfo c :p.getCityList()){
                    if (TextUtils.equals(cty, c.getName())){
                        for (ProvityInfo.ZoneInfo a :c.getAreaList()) {
                            zoneNames.add(a.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a province-to-cities list for a two-column picker. A province with no cities gets its
     * own name as its only city, so the second column is never empty.
     */
    private void showCityPicker(){
        ArrayList list = new ArrayList<>();
        for (ProvityInfo p: (ArrayList<ProvityInfo>)provinces) {
            String key = p.getName();
            List<String> value = new ArrayList();
            for(ProvityInfo.CityInfo c :p.getCityList()){
                value.add(c.getName());
            }
            if (value.size()==0){
                value.add(key);//直辖市填充
            }
            list.add(new RelationData(key, value));
        }

        String cityName;
        String provinceName= null;
        // Both fields start as empty strings, so this branch normally preselects the current
        // values even when they are empty. The first province and its first city are used only
        // when either field is null, for example when an edited bean lacks them.
        if (province !=null && city !=null){
            provinceName = province;
            cityName = city;
        }
        else {
            RelationData  firstInfo = (RelationData)list.get(0);
            provinceName = firstInfo.getStr();
            cityName = (String)firstInfo.getList().get(0);
        }
        ArrayList  area = new ArrayList<>();
        area.add("");
        area.add("");
        ArrayList  seleArray = new ArrayList<>();
        seleArray.add(provinceName);
        seleArray.add(cityName);
        PickViewSelectDialog mSelectDia = new PickViewSelectDialog(ScheduleSchoolSetActivity.this,getString(R.string.select_city),"",list,area,seleArray, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String first, String second,String third) {
                // The province is trimmed before matching, and zones are loaded for the raw city
                // name. Only after that does ScheduleApi normalise the city and district, which
                // replaces any district picked earlier.
                String pro = first.trim();
                loadZones(pro,second);//加载区域
                province = pro;
                city = ScheduleApi.formatCityName(province,second, "");
                district = ScheduleApi.formatDistrictName(city, "");
                refreshSchoolText();

            }
            @Override
            public void onCancel() {
            }
        },true);
        mSelectDia.show();
    }

    /**
     * Single-column picker over the 32 class labels with the current label preselected; confirming
     * stores the label, not its value.
     */
    private void showClassPicker(){
        ArrayList area = new ArrayList<>();
        area.add("");
        ArrayList seleArray = new ArrayList<>();
        seleArray.add(className);
        PickViewSelectDialog mSelectDia = new PickViewSelectDialog(ScheduleSchoolSetActivity.this,"选择班级","",new ArrayList<>(Arrays.asList(classChoios)),area,seleArray, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String first, String second,String third) {
                className = first;
                refreshSchoolText();
            }
            @Override
            public void onCancel() {
            }
        });
        mSelectDia.show();
    }

    /**
     * Works like the class picker but over the nine grade labels.
     */
    private void showGradePicker(){
        ArrayList area = new ArrayList<>();
        area.add("");
        ArrayList seleArray = new ArrayList<>();
        seleArray.add(gradeName);
        PickViewSelectDialog mSelectDia = new PickViewSelectDialog(ScheduleSchoolSetActivity.this,"选择年级","",new ArrayList<>(Arrays.asList(gradeChoios)),area,seleArray, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String first, String second,String third) {
                gradeName = first;
                refreshSchoolText();
            }
            @Override
            public void onCancel() {
            }
        });
        mSelectDia.show();
    }

    /**
     * Lists the zones loaded for the current city; onClick opens it only when that list is
     * non-empty.
     */
    private void showZonePicker(){
        ArrayList area = new ArrayList<>();
        area.add("");
        ArrayList seleArray = new ArrayList<>();
        seleArray.add(district);
        PickViewSelectDialog mSelectDia = new PickViewSelectDialog(ScheduleSchoolSetActivity.this,"选择地区","",zoneNames,area,seleArray, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String first, String second,String third) {
                district = first;
                refreshSchoolText();
            }
            @Override
            public void onCancel() {
            }
        });
        mSelectDia.show();
    }

    /**
     * Province and city share one view, separated by two tabs; the other fields each have their
     * own view.
     */
    private void refreshSchoolText(){
        currentCityView.setText(province+"\t\t"+city);
        currentZoneView.setText(district);
        currentNameView.setText(schoolName);
        currentGradeView.setText(gradeName);
        currentClassView.setText(className);
    }

 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the school search changes the name; a cancelled search
        // keeps the old one.
        if (requestCode == ScheduleSchoolSearchActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (null!=data) {
                schoolName = data.getStringExtra(ScheduleSchoolSearchActivity.RESULT_SCHOOL_NAME);
                refreshSchoolText();
            }
        }
 }

    /**
     * Depends on readIntentExtras having run. The label arrays are built before the bean because
     * editing turns stored grade and class values back into labels by index.
     */
    private void initData(){
        provinces = new ArrayList<ProvityInfo>();
        zoneNames = new ArrayList<String>();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ProvityInfo> >(){}.getType();
        String str = readAssetText("chinacity.json");
        // Replaces the empty list created just above with the parsed tree.
        provinces = gson.fromJson(str, type);

        // Class labels come from one format string with the numbers 1 to 32, so index 0 gets 1 and
        // index 31 gets 32.
        classChoios = new String[32];
        for (int i = 0; i < 32; i++) {
            classChoios[i] = getString(R.string.schedule_class_set, (i + 1));
        }
        gradeChoios = new String[]{getString(R.string.schedule_grade_1),
                getString(R.string.schedule_grade_2),
                getString(R.string.schedule_grade_3), getString(R.string.schedule_grade_4),
                getString(R.string.schedule_grade_5), getString(R.string.schedule_grade_6),
                getString(R.string.schedule_grade_7), getString(R.string.schedule_grade_8),
                getString(R.string.schedule_grade_9)};

        // First setup starts from an empty card with empty grade and class labels, and province
        // and city keep their empty defaults.
        if (firstSetup){
            cardBean = ScheduleApi.parseCardBean("{}");
            gradeName = "";
            className = "";
        }else {
            cardBean = ScheduleApi.parseCardBean(cardInfo);
            province = cardBean.getProvince();
            city = cardBean.getCity();
            district = cardBean.getDistrict();
            // ScheduleApi turns each stored value into an index, with the array length as the
            // bound, and the label at that index becomes the current choice.
            gradeName = gradeChoios[ScheduleApi.getChoiceIndex(cardBean.getGrade(), gradeChoios.length)];
            schoolName = cardBean.getSchool();
            className = classChoios[ScheduleApi.getChoiceIndex(cardBean.getMclass(),classChoios.length)];
            location = cardBean.getLocation();
            // Preloads the districts so the zone picker works without picking the city again.
            loadZones(province,city);
        }
    }

    private void initView(){
        backView = findViewById(R.id.iv_back);
        schoActLayout = findViewById(R.id.layout_schedule_school);
        saveView = findViewById(R.id.iv_save_info);
        cityActLayout = findViewById(R.id.cl_school_city);
        zoneActLayout = findViewById(R.id.cl_school_zone);
        nameActLayout = findViewById(R.id.cl_school_name);
        gradeActLayout = findViewById(R.id.cl_school_grade);
        classActLayout = findViewById(R.id.cl_school_class);

        currentCityView = findViewById(R.id.school_city);
        currentZoneView = findViewById(R.id.school_zone);
        currentNameView = findViewById(R.id.school_name);
        currentGradeView = findViewById(R.id.school_grade);
        currentClassView = findViewById(R.id.school_class);

        backView.setOnClickListener(this);
        schoActLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cityActLayout.setOnClickListener(this);
        zoneActLayout.setOnClickListener(this);
        nameActLayout.setOnClickListener(this);
        gradeActLayout.setOnClickListener(this);
        classActLayout.setOnClickListener(this);
        // Set before the branch so first setup also shows the school name field; when editing,
        // refreshSchoolText fills every field.
        currentNameView.setText(schoolName);
        if (firstSetup){
            saveView.setText(R.string.security_zone_next);
        }
        else {
            saveView.setText(R.string.save_edit);
            refreshSchoolText();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_school_set);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.white));
        // Tells the AMap SDK that its privacy notice was shown and accepted before this screen
        // goes on.
        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);
        // Order matters: the extras set firstSetup and cardInfo, initData builds state from them,
        // and initView displays that state.
        readIntentExtras();
        initData();
        initView();
    }

  /**
   * When editing, returns the current cardInfo with result code 1, the value of
   * Activity.RESULT_FIRST_USER; first setup just finishes without setting a result.
   */
  private void onBackAction(){
      if (!firstSetup){
          Intent intent = new Intent();
          intent.putExtra("schedule_card_info", cardInfo);
          setResult(1, intent);
      }
      finish();
  }

    @Override
    public void onBackPressed() {
       onBackAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackAction();
                break;
            case R.id.cl_school_city:
                showCityPicker();
                break;
            case R.id.cl_school_zone:
                // District and school depend on a chosen province and city, so both actions are
                // refused until those are set.
                if (province ==null || "".equals(province) || city ==null || "".equals(city)) {
                    ToastUtil2.showToast(this,getString(R.string.schedule_select_error_0),Toast.LENGTH_SHORT);
                    return;
                }
                // A city with no district list uses its own name as the district, and no picker
                // opens.
                if (zoneNames==null || zoneNames.size()==0){
                    district = city;
                    refreshSchoolText();
                    break;
                }
                showZonePicker();
                break;
            case R.id.cl_school_name:
                if (province ==null || "".equals(province) || city ==null || "".equals(city)) {
                    ToastUtil2.showToast(this,getString(R.string.schedule_select_error_0),Toast.LENGTH_SHORT);
                    return;
                }
                Intent intentSearch = new Intent(this, ScheduleSchoolSearchActivity.class);
                // The current name, if any, and the district go to the search screen; the chosen
                // school comes back in onActivityResult.
                if (!TextUtils.isEmpty(schoolName)) {
                    intentSearch.putExtra(ScheduleSchoolSearchActivity.EXTRA_SCHOOL_NAME,schoolName);
                }
                intentSearch.putExtra(ScheduleSchoolSearchActivity.EXTRA_SCHOOL_ZONE,district);
                startActivityForResult(intentSearch, ScheduleSchoolSearchActivity.REQUEST_CODE);
                break;
            case R.id.cl_school_grade:
                showGradePicker();
                break;
            case R.id.cl_school_class:
                showClassPicker();
                break;
            case R.id.iv_save_info:
                // All six fields must be non-empty before anything is saved or sent.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)
                        || TextUtils.isEmpty(schoolName) || TextUtils.isEmpty(gradeName) || TextUtils.isEmpty(className)){
                    ToastUtil2.showToast(this,getString(R.string.schedule_select_error_0),Toast.LENGTH_SHORT);
                    return;
                }
                saveSchoolInfo();
                break;
        }
    }
}
