/*
 * Edits a sleep time range. The caller passes start and end hour and minute strings, plus onoff
 * and timeid, in the inTime bundle, and four wheel pickers edit a working copy of them.
 * originalTime stays fixed, seeding the pickers and detecting edits, while the picker listeners
 * write into currentTime and refresh the HH:MM labels. Confirm finishes without a result when the
 * four time fields are unchanged; otherwise it returns them with result code 1 in an outTime
 * bundle, and back simply finishes. onCreate must read the intent before initViews, because the
 * views read both copies.
 */
package com.bralalor.client.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.beans.SleepSchedule;
import com.bralalor.client.views.CustomerPickerView;
import com.bralalor.client.views.CustomerPickerView.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SleepModeActivity extends NormalActivity implements OnClickListener{

    private ImageButton menuButton;
	private ImageButton backButton;
	
	/**
	 * Snapshot of the incoming times; it is never modified, so it serves both as the pickers'
	 * starting position and as the baseline for isTimeUnchanged.
	 */
	private SleepSchedule originalTime;
	/**
	 * Working copy written by the picker listeners; onOff and timeId are copied in and returned
	 * unchanged.
	 */
	SleepSchedule currentTime;

	private View startTimeView;
	View startTimeSelectView;
	private View endTimeView;
	View endTimeSelectView;
	ImageView startSelectIcon;
	ImageView endSelectIcon;
	TextView startTitleView;
	TextView endTitleView;
	TextView startTimeDetailView;
	TextView endTimeDetailView;
	
	private CustomerPickerView startHourPicker;
	private CustomerPickerView startMinPicker;
	private CustomerPickerView endHourPicker;
	private CustomerPickerView endMinPicker;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_mode);
		readTimeFromIntent();
		initViews();
	}
	
	private void readTimeFromIntent(){
		currentTime = new SleepSchedule();
		originalTime = new SleepSchedule();
		Intent i = getIntent();
		// Without the bundle both schedules keep SleepSchedule's initial field values, which the
		// pickers then parse in initViews.
		if(i.getBundleExtra("inTime") != null){
			Bundle bundle = i.getBundleExtra("inTime");
			// Chained assignment puts the same String in both copies. The listeners replace
			// currentTime's reference rather than changing the string, so originalTime is
			// unaffected.
			currentTime.startHour = originalTime.startHour = bundle.getString("starthour");
			currentTime.startMin = originalTime.startMin = bundle.getString("startmin");
			currentTime.endHour = originalTime.endHour = bundle.getString("endhour");
			currentTime.endMin = originalTime.endMin = bundle.getString("endmin");
			currentTime.onOff = originalTime.onOff = bundle.getString("onoff");
			currentTime.timeId = originalTime.timeId = bundle.getString("timeid");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover a destroy that happens before initViews assigned the pickers.
		if(startHourPicker != null){
			startHourPicker.release();
		}
		if(startMinPicker != null){
			startMinPicker.release();
		}
		if(endHourPicker != null){
			endHourPicker.release();
		}
		if(endMinPicker != null){
			endMinPicker.release();
		}
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_watch_sleep);
		
		// The title layout is re-centred horizontally in code on top of its XML rules.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.ly_title).getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		findViewById(R.id.ly_title).setLayoutParams(params);
		
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		// Back is restyled as cancel and the menu button as confirm; onClick tells them apart by
		// reference.
		backButton.setBackground(getResources().getDrawable(R.drawable.btn_cancel_selector));
		
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);
		menuButton.setBackground(getResources().getDrawable(R.drawable.btn_confirm_selector));
		
		startTimeDetailView = (TextView) findViewById(R.id.sleep_startime_title_detail);
		startTimeDetailView.setText(currentTime.startHour + ":" + currentTime.startMin);
		
		endTimeDetailView = (TextView) findViewById(R.id.sleep_endtime_title_detail);
		endTimeDetailView.setText(currentTime.endHour + ":" + currentTime.endMin);
		this.startTimeView = findViewById(R.id.sleep_start_time_view);
		this.startTimeSelectView = findViewById(R.id.sleep_start_time_select_view);
		endTimeView = findViewById(R.id.sleep_end_time_view);
		this.endTimeSelectView = findViewById(R.id.sleep_end_time_select_view);
		// Tapping either time area moves the highlight: updateSelectIcons switches the icon and
		// title colour, and the bars under the two areas swap orange and line colours.
		this.startTimeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateSelectIcons(1);
				startTimeSelectView.setBackgroundColor(getResources().getColor(R.color.bg_color_orange));
				endTimeSelectView.setBackgroundColor(getResources().getColor(R.color.bg_color_line));
			}
		});
		this.endTimeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateSelectIcons(2);
				startTimeSelectView.setBackgroundColor(getResources().getColor(R.color.bg_color_line));
				endTimeSelectView.setBackgroundColor(getResources().getColor(R.color.bg_color_orange));
			}
		});
		
		startSelectIcon = (ImageView) findViewById(R.id.iv_select_start);
		endSelectIcon = (ImageView) findViewById(R.id.iv_select_end);
		startTitleView = (TextView) findViewById(R.id.sleep_startime_title);
		endTitleView = (TextView) findViewById(R.id.sleep_endtime_title);
		
		startHourPicker = (CustomerPickerView) findViewById(R.id.start_hour_pv);
		startHourPicker.setMarginAlphaValue(3.8f, "H");
		
		startMinPicker = (CustomerPickerView) findViewById(R.id.start_min_pv);
		startMinPicker.setMarginAlphaValue(3.8f, "M");
        
        // The lists hold zero-padded values "00" to "23" and "00" to "59", so each entry's index
        // equals its numeric value.
        List<String> dataHour = new ArrayList<String>();
        List<String> dataMin = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
        	if(i < 10){
        		dataHour.add("0" + i);
        	}else{
        		dataHour.add("" + i);
        	}
        }
        
        for (int i = 0; i < 60; i++) {
        	if(i < 10){
        		dataMin.add("0" + i);
        	}else{
        		dataMin.add("" + i);
        	}
        }
        
        startHourPicker.setData(dataHour);
        startHourPicker.setOnSelectListener(new OnSelectListener() {
            
            @Override
            public void onSelect(String text) {
            	// Only the hour is replaced; the label is rebuilt from both current parts, so it
            	// always shows HH:MM.
            	currentTime.startHour = text;
            	startTimeDetailView.setText(currentTime.startHour + ":" + currentTime.startMin);
            }
        });
        // Selection works by index. For example, "07" parses to 7, the index of "07" in the hour
        // list, so the stored strings must be decimal numbers in range or Integer.valueOf throws.
        startHourPicker.setSelected(Integer.valueOf(this.originalTime.startHour));
        
        startMinPicker.setData(dataMin);
        startMinPicker.setOnSelectListener(new OnSelectListener() {
            
            @Override
            public void onSelect(String text) {
            	currentTime.startMin = text;
            	startTimeDetailView.setText(currentTime.startHour + ":" + currentTime.startMin);
            }
        });
        startMinPicker.setSelected(Integer.valueOf(this.originalTime.startMin));
        
        endHourPicker = (CustomerPickerView) findViewById(R.id.end_hour_pv);
        endHourPicker.setMarginAlphaValue(3.8f, "H");
        endMinPicker = (CustomerPickerView) findViewById(R.id.end_min_pv);
        endMinPicker.setMarginAlphaValue(3.8f, "M");
        
        // The end pickers get their own lists with the same contents as the start pickers.
        List<String> dataHourE = new ArrayList<String>();
        List<String> dataMinE = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
        	if(i < 10){
        		dataHourE.add("0" + i);
        	}else{
        		dataHourE.add("" + i);
        	}
        }
        
        for (int i = 0; i < 60; i++) {
        	if(i < 10){
        		dataMinE.add("0" + i);
        	}else{
        		dataMinE.add("" + i);
        	}
        }
        
        endHourPicker.setData(dataHourE);
        endHourPicker.setOnSelectListener(new OnSelectListener() {
            
            @Override
            public void onSelect(String text) {
            	currentTime.endHour = text;
            	endTimeDetailView.setText(currentTime.endHour + ":" + currentTime.endMin);
            }
        });
        endHourPicker.setSelected(Integer.valueOf(this.originalTime.endHour));
        
        endMinPicker.setData(dataMinE);
        endMinPicker.setOnSelectListener(new OnSelectListener() {
            
            @Override
            public void onSelect(String text) {
            	currentTime.endMin = text;
            	endTimeDetailView.setText(currentTime.endHour + ":" + currentTime.endMin);
            }
        });
        endMinPicker.setSelected(Integer.valueOf(this.originalTime.endMin));

        View startTimeViewPV = findViewById(R.id.sleep_start_picker_view);
        startTimeViewPV.getBackground().getMinimumHeight();
        
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The unit labels are padded in proportion to the screen width so they sit beside the
        // picker columns. At a width of 1080, (1080 - 17) / 4 is 265 in integer arithmetic, giving
        // 313 for the hour label and 1080 - 265 + 28 = 843 for the minute label.
        int width = dm.widthPixels;
        TextView startHourLabel = (TextView) findViewById(R.id.start_hour_pv_hour);
        startHourLabel.setPadding((width - width * 17 / 1080) / 4 + width * 48 / 1080, 0, 0, 0);
        // 颜色
        startHourLabel.setTextColor(0xffdf5600);
        TextView startMinLabel = (TextView) findViewById(R.id.start_min_pv_min);
        startMinLabel.setPadding(width - (width - width * 17 / 1080) / 4 + width * 28 / 1080, 0, 0, 0);
        startMinLabel.setTextColor(0xffdf5600);
        
        TextView endHourLabel = (TextView) findViewById(R.id.end_hour_pv_hour);
        endHourLabel.setPadding((width-width*17/1080)/4 +width*48/1080, 0, 0, 0);
        endHourLabel.setTextColor(0xffdf5600);
        TextView endMinLabel = (TextView) findViewById(R.id.end_min_pv_min);
        endMinLabel.setPadding(width-(width-width*17/1080)/4+width*28/1080, 0, 0, 0);
        endMinLabel.setTextColor(0xffdf5600);
	}
	
	/**
	 * Compares only the four time fields, as text with equals; onOff and timeId are never edited
	 * here, so they are left out.
	 */
	private boolean isTimeUnchanged(){
		if(currentTime.startHour.equals(originalTime.startHour) 
				&& currentTime.startMin.equals(originalTime.startMin)
				&& currentTime.endHour.equals(originalTime.endHour) 
				&& currentTime.endMin.equals(originalTime.endMin)){
			return true;
		}
		return false;
	}
	
	/**
	 * Type 1 highlights the start row and type 2 the end row; any other value leaves both
	 * unchanged.
	 */
	final void updateSelectIcons(int type){
		if(type == 1){
			startSelectIcon.setVisibility(View.VISIBLE);
			startTitleView.setTextColor(getResources().getColor(R.color.bg_color_orange));
			endSelectIcon.setVisibility(View.INVISIBLE);
			endTitleView.setTextColor(getResources().getColor(R.color.black));
		}else if(type == 2){
			startSelectIcon.setVisibility(View.INVISIBLE);
			startTitleView.setTextColor(getResources().getColor(R.color.black));
			endSelectIcon.setVisibility(View.VISIBLE);
			endTitleView.setTextColor(getResources().getColor(R.color.bg_color_orange));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(backButton == v){
			finish();
		} else if(menuButton == v){
			// An unchanged range finishes with no result set, so the caller sees no outTime
			// bundle.
			if(isTimeUnchanged()){
				finish();
			}else{
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("starthour", currentTime.startHour);
				bundle.putString("startmin", currentTime.startMin);
				bundle.putString("endhour", currentTime.endHour);
				bundle.putString("endmin", currentTime.endMin);
				bundle.putString("timeid", currentTime.timeId);
				bundle.putString("onoff", currentTime.onOff);
				i.putExtra("outTime", bundle);
				// The caller has to check for result code 1 to detect an edited range.
				setResult(1, i);
				finish();
			}
		}	
	}
}
