/*
 * An Android test screen that edits two location-policy parameter sets for a watch (Common, id 0,
 * and Fast, id 1), keeps them in SharedPreferences and sends, exports, activates or reads them
 * back through NetService. All values live in paramValues under keys made of the policy id
 * followed by the parameter name. The load methods fill that map from preferences, falling back to
 * hardcoded defaults. refreshViews copies the selected policy's values into the form and
 * readViewsToPolicy copies them back. sendPolicy and exportPolicy parse the form first and then
 * build one JSON object per policy. startPolicy and readbackPolicy send commands for the selected
 * type, and onResponse reports each reply and puts readback values into the form.
 */
package com.bralalor.test;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.calendar.LoadingDialog.CalendarDialogListener;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.activitys.NormalActivity;
import com.bralalor.client.listeners.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as both the CalendarDialogListener of waitDialog and the ResponseListener of every
 * NetRequest it builds, so all server replies arrive at onResponse.
 */
public class TestLocPolicyActivity extends NormalActivity  implements CalendarDialogListener, ResponseListener{

	private final String tag = "TestLocPolicyActivity";

	/**
	 * Export folder on external storage; exportPolicy creates it if absent and writes one file per
	 * policy id into it.
	 */
	private final String exportDir = Environment.getExternalStorageDirectory() + "/TEST_LOCPOLICY";
	public final String watchDataPrefix = "Data From Watch // ";
	public final String servicePrefix = "Data From Service // ";
	/**
	 * Private preferences file holding saved values under keys such as "0normal_interval";
	 * onCreate also reads the selected type from it under "pref_policy_type".
	 */
	private final String prefsName = "test_policy_cfg";
	public final String locationTypeKey = "location_type";
	public final String regularValue = "regular";
	public final String timeIntervalKey = "time_interval";
	
	private final int policyCode = 301;
	/**
	 * 60000; every request here sets twice this, 120000, as its timeout.
	 */
	private final int defaultTimeout = 1 * 60 * 1000;	
	
	private final String commonLabel = "Common";
	private final String fastLabel = "Fast";
		
	/**
	 * Exclusive upper bound of the id loops in sendPolicy and exportPolicy, so only ids 0 and 1
	 * are sent or exported.
	 */
	private final int policyIdCount = 2;
	private final int normalPolicyId = 0;
	private final int policyVersion = 1;
	private final int flightPolicyId = 1;
	private final int flightVersion = 1;
	private final int sleepPolicyId = 2;
	
	// initialize
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;	
	BralalorApp app = null;	

	// server module
	NetService netService = null;
	private ServiceConnection serviceConnection; // only for bindService and unbindService

	private LoadingDialog waitDialog;
	
	// panel
	Spinner policyTypeSpinner;
	ArrayAdapter<String> policyTypeAdapter;
	private List<String> policyTypeLabels = new ArrayList<String>();
	
	Button sendPolicyButton;
	Button sendAllPolicyButton;
	Button resetPolicyButton;
	Button exportPolicyButton;
	Button startPolicyButton;
	Button readbackPolicyButton;
	
	// data
	int policyType = 0; // 0: Common, 1: Fast
	/**
	 * Filled by fillParamNames; the reset, send and export loops walk this list, so a name not
	 * added there is never reset, sent or exported.
	 */
	private List<String> paramNames = new ArrayList<String>();
	/**
	 * Keyed by policy id followed by parameter name, e.g. "1normal_interval" for the Fast
	 * interval; the form reads and writes only entries whose prefix equals policyType.
	 */
	private HashMap<String, Integer> paramValues = new HashMap<String, Integer>();
	
	private EditText modeDurationEdit;
	private EditText normalIntervalEdit;
	private EditText sleepIntervalEdit;
	private EditText flightIntervalEdit;
	private EditText normalMotionStepsEdit;
	private EditText sleepMotionStepsEdit;
	private EditText ignoreCellThresholdEdit;
	private EditText cellPartChgStepsEdit;
	private EditText cellNoChgStepsEdit;

	private EditText sleepToFlightStepsEdit;
	private EditText deepsleepExitStepsEdit;
	private EditText flightExitStepsEdit;

	private EditText toFlightDurationEdit;
	private EditText toDeepsleepDurationEdit;
	private EditText normalToSleepDurationEdit;
	
	private CheckBox sleepOffCheckBox;
	private CheckBox gpsOnCheckBox;
	private EditText reportFreqEdit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_loc_policy_activity);	
		
		app = (BralalorApp) this.getApplication();
		
		// Preferences must be open before loadDefaults, which reads every stored value through
		// them.
		prefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
	    prefsEditor = prefs.edit();	
	    // Used both as the spinner position and as the key prefix; a value other than 0 or 1 would
	    // find no map entries, so every field would show -1.
	    policyType = prefs.getInt("pref_policy_type", 0);
	    
	    fillParamNames();
	    
	    loadDefaults(); 
	    // initViews ends in refreshViews, which reads paramValues, so the map has to be filled
	    // first.
	    initViews();
	    
		// bindService connects asynchronously; the connection object is kept so onDestroy can
		// unbind it.
		bindNetService();
		waitDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		
	}

	//---------------------------- UI part ----------------------------------------
	private void fillParamNames() {
		// Clearing first keeps the list from doubling if this runs again; sixteen names are added.
		paramNames.clear();
		paramNames.add("normal_interval");
		paramNames.add("sleep_interval");
		paramNames.add("flightout_interval");
		paramNames.add("ignore_cell_thrshold");
		paramNames.add("cell_no_chg_steps");
		paramNames.add("cell_part_chg_steps");
		paramNames.add("normal_motion_steps");
		paramNames.add("normal_to_sleep_dur");
		paramNames.add("sleep_motion_steps");
		paramNames.add("sleep_to_flight_steps");
		paramNames.add("deepsleep_exit_steps");
		paramNames.add("to_deepsleep_dur");
		paramNames.add("to_flight_dur");
		paramNames.add("flight_exit_steps");
		paramNames.add("pos_ctrl");
		paramNames.add("report_freq");
	}
	
	/**
	 * Looks up the spinner, six buttons and the form fields, attaches a listener object to each
	 * control, then fills the form from the selected policy.
	 */
	private void initViews() {
		// policy type
		policyTypeSpinner = (Spinner) this.findViewById(R.id.policy_type);
		// Label order fixes the spinner positions: 0 is Common and 1 is Fast, matching the policy
		// id prefixes.
		policyTypeLabels.add(commonLabel);
		policyTypeLabels.add(fastLabel);
		policyTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, policyTypeLabels);
		policyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		policyTypeSpinner.setAdapter(policyTypeAdapter);
		policyTypeSpinner.setSelection(policyType);
		policyTypeSpinner.setOnItemSelectedListener(new PolicyTypeSelectListener(this));
		
		sendPolicyButton = (Button) this.findViewById(R.id.send_policy);
		sendPolicyButton.setOnClickListener(new SendPolicyClickListener(this));
		
		sendAllPolicyButton = (Button) this.findViewById(R.id.send_all_policy);
		sendAllPolicyButton.setOnClickListener(new SendAllPolicyClickListener(this));
		
		resetPolicyButton = (Button) this.findViewById(R.id.reset_policy);
		resetPolicyButton.setOnClickListener(new ResetPolicyClickListener(this));
		
		exportPolicyButton = (Button) this.findViewById(R.id.export_policy);
		exportPolicyButton.setOnClickListener(new ExportPolicyClickListener(this));
		
		startPolicyButton = (Button) this.findViewById(R.id.start_policy);
		startPolicyButton.setOnClickListener(new StartPolicyClickListener(this));
		
		readbackPolicyButton = (Button) this.findViewById(R.id.readback_policy);
		readbackPolicyButton.setOnClickListener(new ReadbackPolicyClickListener(this));
		
		modeDurationEdit = (EditText) this.findViewById(R.id.mode_duration);
		normalIntervalEdit = (EditText) this.findViewById(R.id.nor_interval);
		sleepIntervalEdit = (EditText) this.findViewById(R.id.sleep_interval);
		flightIntervalEdit = (EditText) this.findViewById(R.id.flight_interval);
		ignoreCellThresholdEdit = (EditText) this.findViewById(R.id.ignore_cell_threshold);
		cellNoChgStepsEdit = (EditText) this.findViewById(R.id.cell_no_chg_steps);
		cellPartChgStepsEdit = (EditText) this.findViewById(R.id.cell_part_chg_steps);

		sleepMotionStepsEdit = (EditText) this.findViewById(R.id.sleep_motion_steps);
		sleepToFlightStepsEdit = (EditText) this.findViewById(R.id.sleep_to_flight_steps);
		deepsleepExitStepsEdit = (EditText) this.findViewById(R.id.deepsleep_exit_steps);
		
		
		toDeepsleepDurationEdit = (EditText) this.findViewById(R.id.to_deepsleep_duration);
		toFlightDurationEdit = (EditText) this.findViewById(R.id.to_flight_duration);
		
		normalMotionStepsEdit = (EditText) this.findViewById(R.id.normal_motion_steps);
		normalToSleepDurationEdit = (EditText) this.findViewById(R.id.normal_to_sleep_duration);
		flightExitStepsEdit = (EditText) this.findViewById(R.id.flight_exit_steps);
		
		gpsOnCheckBox = (CheckBox) this.findViewById(R.id.chkboxGpsOn);
		sleepOffCheckBox = (CheckBox) this.findViewById(R.id.chkboxSleepOff);
		reportFreqEdit = (EditText) this.findViewById(R.id.report_freq);
		
		refreshViews();
	}

	/**
	 * Removes every stored and in-memory value of the given id, then reloads that id's table. With
	 * the stored keys gone, each getInt falls back to its literal default; e.g. resetting id 1
	 * after Fast normal_interval was saved as 120 brings back 90. Ids other than 0 and 1 are only
	 * cleared. The form is redrawn from policyType, so it shows the reset only when policyId
	 * equals the selected type.
	 */
	private void resetPolicy(int policyId) {
		String pvName;
		for (String paramName : paramNames) {	
			pvName = policyId + paramName;
			prefsEditor.remove(pvName);
			// Each removal is committed at once, so a stored key is gone before the defaults are
			// read below.
			prefsEditor.commit();
			paramValues.remove(pvName);
		}

		if (policyId ==  normalPolicyId) {
			loadCommonDefaults();
		} else if (policyId ==  flightPolicyId) {
			loadFastDefaults();
		} 
				
		refreshViews();
	}
	
	// values of the Common policy (id 0): saved preference or default
	private void loadCommonDefaults() {
		// Each entry takes the saved value if one exists, otherwise the literal; e.g. with nothing
		// saved, "0normal_interval" becomes 300.
		String pvName;
		Integer pv;
		pvName = normalPolicyId + "normal_interval";
		pv = prefs.getInt(pvName, 300);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "sleep_interval";
		pv = prefs.getInt(pvName, 300);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "flightout_interval";
		pv = prefs.getInt(pvName, 60);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "ignore_cell_thrshold";
		pv = prefs.getInt(pvName, 1200);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "cell_part_chg_steps";
		pv = prefs.getInt(pvName, 100);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "cell_no_chg_steps";
		pv = prefs.getInt(pvName, 300);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "sleep_motion_steps";
		pv = prefs.getInt(pvName, 10);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "sleep_to_flight_steps";
		pv = prefs.getInt(pvName, 30);
		paramValues.put(pvName, pv);

		pvName = normalPolicyId + "to_flight_dur";
		pv = prefs.getInt(pvName, 480);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "to_deepsleep_dur";
		pv = prefs.getInt(pvName, 60);
		paramValues.put(pvName, pv);
		
		pvName = normalPolicyId + "deepsleep_exit_steps";
		pv = prefs.getInt(pvName, 100);
		paramValues.put(pvName, pv);

		pvName = normalPolicyId + "normal_motion_steps";
		pv = prefs.getInt(pvName, 50);
		paramValues.put(pvName, pv);

		pvName = normalPolicyId + "normal_to_sleep_dur";
		pv = prefs.getInt(pvName, 180);
		paramValues.put(pvName, pv);

		pvName = normalPolicyId + "flight_exit_steps";
		pv = prefs.getInt(pvName, 50);
		paramValues.put(pvName, pv);
			
		// Default 0 leaves both pos_ctrl bits clear, so both check boxes start unchecked.
		pvName = normalPolicyId + "pos_ctrl";
		pv = prefs.getInt(pvName, 0);
		paramValues.put(pvName, pv);
				
		pvName = normalPolicyId + "report_freq";
		pv = prefs.getInt(pvName, 1800);
		paramValues.put(pvName, pv);

	}
	
	// values of the Fast policy (id 1): saved preference or default
	private void loadFastDefaults() {
		// Same keys as the Common table, but with the prefix 1 and partly different literals.
		String pvName;
		Integer pv;
		pvName = flightPolicyId + "normal_interval";
		pv = prefs.getInt(pvName, 90);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "sleep_interval";
		pv = prefs.getInt(pvName, 90);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "flightout_interval";
		pv = prefs.getInt(pvName, 60);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "ignore_cell_thrshold";
		pv = prefs.getInt(pvName, 1200000);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "cell_part_chg_steps";
		pv = prefs.getInt(pvName, 50);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "cell_no_chg_steps";
		pv = prefs.getInt(pvName, 150);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "sleep_motion_steps";
		pv = prefs.getInt(pvName, 10);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "sleep_to_flight_steps";
		pv = prefs.getInt(pvName, 30);
		paramValues.put(pvName, pv);

		pvName = flightPolicyId + "to_flight_dur";
		pv = prefs.getInt(pvName, 480);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "to_deepsleep_dur";
		pv = prefs.getInt(pvName, 60);
		paramValues.put(pvName, pv);
		
		pvName = flightPolicyId + "deepsleep_exit_steps";
		pv = prefs.getInt(pvName, 100);
		paramValues.put(pvName, pv);

		pvName = flightPolicyId + "normal_motion_steps";
		pv = prefs.getInt(pvName, 25);
		paramValues.put(pvName, pv);

		pvName = flightPolicyId + "normal_to_sleep_dur";
		pv = prefs.getInt(pvName, 180);
		paramValues.put(pvName, pv);

		pvName = flightPolicyId + "flight_exit_steps";
		pv = prefs.getInt(pvName, 50);
		paramValues.put(pvName, pv);
			
		pvName = flightPolicyId + "pos_ctrl";
		pv = prefs.getInt(pvName, 0);
		paramValues.put(pvName, pv);
				
		pvName = flightPolicyId + "report_freq";
		// Fast defaults report_freq to 0, while Common uses 1800.
		pv = prefs.getInt(pvName, 0);
		paramValues.put(pvName, pv);

	}
	
	/**
	 * Clearing first drops any unsaved form edits; both tables are then loaded so either type can
	 * be shown without another load.
	 */
	private void loadDefaults() {		
		paramValues.clear();
		loadCommonDefaults();
		loadFastDefaults();
	}
	
	/**
	 * Reads a value of the selected policy. A missing key is logged and returned as -1, which
	 * callers cannot tell apart from a stored -1.
	 */
	private int getPolicyValue(String paramName) {
		String pvName  = policyType + paramName;
		int ret = 0;

		Integer pv = paramValues.get(pvName);
	
		if (pv == null) {
			Log.e(tag, pvName + " has no value");
			ret = -1;
		} else {
			ret = pv.intValue();
		}

		return ret;
	}

	/**
	 * Same lookup as getPolicyValue but for an explicit id, so the send-all and export loops can
	 * read both tables whatever is selected.
	 */
	private int getPolicyValueFor(String paramName, int policyType) {
		String pvName  = policyType + paramName;
		int ret = 0;

		Integer pv = paramValues.get(pvName);
	
		if (pv == null) {
			Log.e(tag, pvName + " has no value");
			ret = -1;
		} else {
			ret = pv.intValue();
		}

		return ret;
	}

	/**
	 * Changes the map only; nothing reaches preferences until savePolicyValue runs in sendPolicy.
	 */
	private void putPolicyValue(String paramName, int pv) {
		String pvName  = policyType + paramName;
		paramValues.put(pvName, Integer.valueOf(pv));		
	}

	/**
	 * Always stores under the selected policy's prefix, so callers must pass values belonging to
	 * policyType; commit writes synchronously on every call.
	 */
	private void savePolicyValue(String paramName, int pv) {
		String pvName  = policyType + paramName;
		prefsEditor.putInt(pvName, Integer.valueOf(pv));
		prefsEditor.commit();
	}

	/**
	 * Copies the selected policy's values from the map into the form; because keys come from
	 * policyType, calling this after the type changes shows the other table without touching
	 * preferences.
	 */
	final void refreshViews() {
		int pv = getPolicyValue("normal_interval");
		normalIntervalEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("sleep_interval");
		sleepIntervalEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("flightout_interval");
		flightIntervalEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("ignore_cell_thrshold");
		ignoreCellThresholdEdit.setText(String.valueOf(pv));

		pv = getPolicyValue("cell_part_chg_steps");
		cellPartChgStepsEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("cell_no_chg_steps");
		cellNoChgStepsEdit.setText(String.valueOf(pv));

		pv = getPolicyValue("sleep_motion_steps");
		sleepMotionStepsEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("sleep_to_flight_steps");
		sleepToFlightStepsEdit.setText(String.valueOf(pv));

		pv = getPolicyValue("to_flight_dur");
		toFlightDurationEdit.setText(String.valueOf(pv));

		pv = getPolicyValue("to_deepsleep_dur");
		toDeepsleepDurationEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("deepsleep_exit_steps");
		deepsleepExitStepsEdit.setText(String.valueOf(pv));
	
		pv = getPolicyValue("normal_motion_steps");
		normalMotionStepsEdit.setText(String.valueOf(pv));
		
		// normal_to_sleep_dur
		pv = getPolicyValue("normal_to_sleep_dur");
		normalToSleepDurationEdit.setText(String.valueOf(pv));
 		
		pv = getPolicyValue("flight_exit_steps");
		flightExitStepsEdit.setText(String.valueOf(pv));

		// pos_ctrl is a bit set: bit value 1 drives the sleep-off box and 2 the GPS box; e.g. 3
		// checks both, 2 checks only GPS.
		pv = getPolicyValue("pos_ctrl");
		if ((pv & 1) != 0)  {
			sleepOffCheckBox.setChecked(true);
		} else {
			sleepOffCheckBox.setChecked(false);
		}

		if ((pv & 2) != 0)  {
			gpsOnCheckBox.setChecked(true);
		} else {
			gpsOnCheckBox.setChecked(false);
		}

		pv = getPolicyValue("flight_exit_steps");
		flightExitStepsEdit.setText(String.valueOf(pv));
		
		pv = getPolicyValue("report_freq");
		reportFreqEdit.setText(String.valueOf(pv));
		
	}
	
	/**
	 * Parses every field into the selected policy's map entries in order. Integer.parseInt throws
	 * NumberFormatException on empty or non-numeric text. Values parsed before the bad field stay
	 * in the map, and the callers catch the exception and stop.
	 */
	final void readViewsToPolicy() {
		int pv = policyType;

		putPolicyValue("normal_interval", Integer.parseInt(normalIntervalEdit.getText().toString().trim()));
		putPolicyValue("sleep_interval", Integer.parseInt(sleepIntervalEdit.getText().toString().trim()));
		putPolicyValue("flightout_interval", Integer.parseInt(flightIntervalEdit.getText().toString().trim()));
		putPolicyValue("ignore_cell_thrshold", Integer.parseInt(ignoreCellThresholdEdit.getText().toString().trim()));
		putPolicyValue("cell_part_chg_steps", Integer.parseInt(cellPartChgStepsEdit.getText().toString().trim()));
		putPolicyValue("cell_no_chg_steps", Integer.parseInt(cellNoChgStepsEdit.getText().toString().trim()));
		putPolicyValue("sleep_motion_steps", Integer.parseInt(sleepMotionStepsEdit.getText().toString().trim()));
			
		putPolicyValue("sleep_to_flight_steps", Integer.parseInt(sleepToFlightStepsEdit.getText().toString().trim()));
		putPolicyValue("to_flight_dur", Integer.parseInt(toFlightDurationEdit.getText().toString().trim()));
		putPolicyValue("to_deepsleep_dur", Integer.parseInt(toDeepsleepDurationEdit.getText().toString().trim()));
		putPolicyValue("deepsleep_exit_steps", Integer.parseInt(deepsleepExitStepsEdit.getText().toString().trim()));

		putPolicyValue("normal_motion_steps", Integer.parseInt(normalMotionStepsEdit.getText().toString().trim()));
		putPolicyValue("normal_to_sleep_dur", Integer.parseInt(normalToSleepDurationEdit.getText().toString().trim()));
		
		putPolicyValue("flight_exit_steps", Integer.parseInt(flightExitStepsEdit.getText().toString().trim()));

		// pos_ctrl bits: 1 = sleep off, 2 = gps on
		pv = getPolicyValue("pos_ctrl");
		if (sleepOffCheckBox.isChecked()) {
			pv |= 1;
		} else {
			pv &= (~1);
		}
		
		if (gpsOnCheckBox.isChecked()) {
			pv |= 2;
		} else {
			pv &= (~2);
		}
		putPolicyValue("pos_ctrl", pv);
		
		putPolicyValue("report_freq", Integer.parseInt(reportFreqEdit.getText().toString().trim()));		
	}
	
	// send the current policy, or all policies in policy id order 0,1,...
	private void sendPolicy(String[] deviceIds, boolean sendAll) {
		// Builds one request with sub_action 701 carrying a policylist array; this activity, as
		// listener, receives the reply in onResponse.
		NetRequest netRequest = new NetRequest();	
		// The timestamp is narrowed to int, keeping only its low 32 bits, and used as the message
		// id.
		int messageId = Long.valueOf(TimeUtil.getTimestamp()).intValue();

		netRequest.setListener(this);			
		netRequest.setTimeout(defaultTimeout * 2);
		
		JSONObject payload = new JSONObject();
		payload.put("sub_action", 701);
		// The form is parsed before anything is built, so current edits go out; on a parse error a
		// toast is shown and nothing is sent or saved.
		try {
			readViewsToPolicy();
		} catch (NumberFormatException e) {
			ToastUtil.show(this.getApplication(), "请输入有效的数字！！", Toast.LENGTH_LONG);
			return;
		}
		
		JSONArray policyList = new JSONArray();
		if (sendAll) {
			int pv;
			// Ids 0 to policyIdCount-1 each get version, policy_id and every name in paramNames.
			for (int policyId = normalPolicyId; policyId < policyIdCount; policyId++) {
				JSONObject policy = new JSONObject();
				policy.put("policy_id", policyId);
				policy.put("version", policyVersion);
				
				for (String paramName : paramNames) {	
					pv = getPolicyValueFor(paramName, policyId);
					policy.put(paramName, pv);
					
					if (policyId == policyType) {  // only save current
						// savePolicyValue always keys by policyType, so saving during another id's
						// pass would overwrite the selected policy's stored values with that
						// policy's numbers.
						savePolicyValue(paramName, pv);
					}
				}
				policyList.add(policy);
			}
		} else {
			// only send current policy
			JSONObject policy = new JSONObject();
			policy.put("policy_id", policyType);
			policy.put("version", policyVersion);
			
			int pv;
			for (String paramName : paramNames) {	
				pv = getPolicyValue(paramName);
				// Persisting each value here means a later loadDefaults restores what was last
				// sent.
				savePolicyValue(paramName, pv); // save all
				policy.put(paramName, pv);
			}
			policyList.add(policy);
		}
		payload.put("policylist", policyList);
		
		// MessageUtil packs message code 30011, the id, the app session and the target devices
		// around the JSON payload into the bytes NetService sends.
		byte[] dataPkt = MessageUtil.buildMessage(30011, messageId, app.getSessionId(), null,
										deviceIds, payload);
			
		netRequest.setData(dataPkt);
		netService.sendRequest(netRequest);
	}
	
	// export all policies in policy id order 0,1,...
	final void exportPolicy() {
		// Parses the form first, so unsent edits are exported; unlike sendPolicy, nothing is saved
		// to preferences here.
		try {
			readViewsToPolicy();
		} catch (NumberFormatException e) {
			ToastUtil.show(this.getApplication(), "请输入有效的数字！！", Toast.LENGTH_LONG);
			return;
		}
		
		boolean exported = true;
		for (int policyId = normalPolicyId; policyId < policyIdCount; policyId++) {
			JSONObject policy = new JSONObject();
			policy.put("policy_id", policyId);
			policy.put("version", policyVersion);
			
			int pv;
			for (String paramName : paramNames) {	
				pv = getPolicyValueFor(paramName, policyId);
				policy.put(paramName, pv);
			}
			
			try {
				File dirFile = new File(exportDir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				
				// One file per id, named plcy_0 and plcy_1, with no extension.
				File file = new File(exportDir +  "/" + "plcy_" + String.valueOf(policyId));
				if (!file.exists()) {
					file.createNewFile();
				}

				// The file is opened in overwrite mode, so each export leaves one JSON object.
				FileOutputStream fos = new FileOutputStream(file, false);
				fos.write(policy.toJSONString().getBytes());
				fos.flush();
				fos.close();
			} catch (IOException e) {
				// Any IOException only prints a stack trace, and the loop goes on to the next
				// policy. The success toast below is then not shown.
				e.printStackTrace();
				exported = false;
			}
		}
		// exported stays true only if both writes succeed; one failure gives the failure toast
		// even if the other file was written.
		if (exported) {
			ToastUtil.show(this.getApplication(), "定位策略已经导出！！", Toast.LENGTH_LONG);
		} else {
			ToastUtil.show(this.getApplication(), "定位策略导出失败！！", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Asks the current watch to switch to the selected policy type for a limited time. The
	 * duration field is in seconds; 119 is rejected with a toast, while 120 is accepted.
	 */
	final void startPolicy() {
		String durationString = modeDurationEdit.getText().toString().trim();
		
		if (durationString.isEmpty()) {
			ToastUtil.show(this.getApplication(), "请输入模式持续时间！！", Toast.LENGTH_LONG);
		} else {
			int duration = Integer.parseInt(durationString);
			if (duration < 120) {
				ToastUtil.show(this.getApplication(), "模式持续时间必须大于120秒！！", Toast.LENGTH_LONG);
			} else {
				NetRequest netRequest = new NetRequest();			
				int messageId = Long.valueOf(TimeUtil.getTimestamp()).intValue();

				netRequest.setListener(this);			
				netRequest.setTimeout(defaultTimeout * 2);
				
				JSONObject payload = new JSONObject();
				// Targets only the watch the app's data cache marks as current.
				String[] deviceIds = { app.getDataCache().getCurrentWatch().getDeviceId() };

				payload.put("sub_action", 106);

				payload.put("value", 1);
				payload.put("freq", 0);
				// mode carries the selected index, 0 for Common or 1 for Fast.
				payload.put("mode", policyType);
				
				// endTime is local wall-clock time, duration seconds from now, as built by
				// formatEndTime.
				payload.put("endTime", formatEndTime(duration));
				
				byte[] dataPkt = MessageUtil.buildMessage(30011, messageId, app.getSessionId(), null,
												deviceIds, payload);
					
				netRequest.setData(dataPkt);
				netService.sendRequest(netRequest);
			}
		}
	}

	/**
	 * Requests the parameters stored on the watch for the selected policy with sub_action 702;
	 * onResponse shows the reply's policylist through showPolicyList. The form is not parsed here.
	 */
	final void readbackPolicy() {
		NetRequest netRequest = new NetRequest();			
		int messageId = Long.valueOf(TimeUtil.getTimestamp()).intValue();

		netRequest.setListener(this);			
		netRequest.setTimeout(defaultTimeout * 2);
		
		JSONObject payload = new JSONObject();
		String[] deviceIds = { app.getDataCache().getCurrentWatch().getDeviceId() };

		payload.put("sub_action", 702);
		payload.put("policy_id", policyType);
		
		byte[] dataPkt = MessageUtil.buildMessage(30011, messageId, app.getSessionId(), null,
										deviceIds, payload);
			
		netRequest.setData(dataPkt);
		netService.sendRequest(netRequest);
	}

	
	/**
	 * Writes a returned policy straight into the form without touching paramValues or preferences;
	 * the values reach the map only when sendPolicy or exportPolicy next parses the form. A null
	 * policy leaves the form unchanged.
	 */
	private void showPolicy(JSONObject policy) {

		if (policy != null) {
			String pv = policy.get("normal_interval").toString();
			normalIntervalEdit.setText(pv);

			pv = policy.get("sleep_interval").toString();
			sleepIntervalEdit.setText(pv);
			
			pv = policy.get("flightout_interval").toString();
			flightIntervalEdit.setText(pv);
			
			pv = policy.get("ignore_cell_thrshold").toString();
			ignoreCellThresholdEdit.setText(pv);

			pv = policy.get("cell_part_chg_steps").toString();
			cellPartChgStepsEdit.setText(pv);

			pv = policy.get("cell_no_chg_steps").toString();
			cellNoChgStepsEdit.setText(pv);

			pv = policy.get("sleep_motion_steps").toString();
			sleepMotionStepsEdit.setText(pv);

			pv = policy.get("sleep_to_flight_steps").toString();
			sleepToFlightStepsEdit.setText(pv);

			pv = policy.get("to_flight_dur").toString();
			toFlightDurationEdit.setText(pv);

			pv = policy.get("to_deepsleep_dur").toString();
			toDeepsleepDurationEdit.setText(pv);

			pv = policy.get("deepsleep_exit_steps").toString();
			deepsleepExitStepsEdit.setText(pv);			
		
			pv = policy.get("normal_motion_steps").toString();
			normalMotionStepsEdit.setText(pv);

			pv = policy.get("normal_to_sleep_dur").toString();
			normalToSleepDurationEdit.setText(pv);

			pv = policy.get("flight_exit_steps").toString();
			flightExitStepsEdit.setText(pv);
		
			// pos_ctrl
			Integer pvi = (Integer) policy.get("pos_ctrl");
			if ((pvi & 1) != 0)  {
				sleepOffCheckBox.setChecked(true);
			} else {
				sleepOffCheckBox.setChecked(false);
			}

			if ((pvi & 2) != 0)  {
				gpsOnCheckBox.setChecked(true);
			} else {
				gpsOnCheckBox.setChecked(false);
			}
			
			pv = policy.get("report_freq").toString();
			reportFreqEdit.setText(pv);		
		}
	}
	
	/**
	 * Each returned policy is written into the same fields in turn, so with several entries the
	 * last one stays on screen; a null list does nothing.
	 */
	private void showPolicyList(JSONArray policyList) {
		if (policyList != null) {
			Integer count = policyList.size();

			for (int i = 0; i < count; i++) {
				JSONObject policy = (JSONObject) policyList.get(i);
				showPolicy(policy);
			}
		}
	}
	
    /**
     * Adds duration seconds to the current local time and formats it as 17 digits,
     * yyyyMMddHHmmssSSS; e.g. a clock at 09:58:30.250 plus 120 gives a string ending in 100030250.
     */
    private String formatEndTime(int duration) {
		GregorianCalendar cal = new GregorianCalendar();
		
		cal.setTime(new Date());  
        cal.add(Calendar.SECOND, duration);  
        Date endTime = cal.getTime();  
        
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return format.format(endTime).toString();
    }

	// -------------------------- NetService part ----------------------------------------
	private void bindNetService() {
		app.log("TestPointActivityActivity initservice ");

		Intent it = new Intent(this, NetService.class);
		
		// for bindService and unbindService
		serviceConnection = new NetServiceConnection(this);
		// BIND_AUTO_CREATE creates NetService if it is not running; the connection completes
		// asynchronously, after onCreate returns.
		this.bindService(it, serviceConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * Only message code 30012 is examined. There, result code 1 counts as success, and sub_action
	 * picks the toast: 106 for a mode switch, 702 for a readback, anything else (such as 701 from
	 * sendPolicy) for a policy upload. The readback list is shown only on success.
	 */
	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int messageCode = ((Integer) response.get("CID")).intValue();
		
		switch (messageCode) {			
		case 30012: 
			JSONObject respPayload = (JSONObject) response.get("PL");
			int replySubAction = ((Integer) respPayload.get("sub_action")).intValue();

			int resultCode = MessageUtil.getResultCode(respPayload);
			
			if (resultCode == 1) {
				if (replySubAction == 106) { 
					ToastUtil.show(this.getApplication(), "手表已切换定位模式！", Toast.LENGTH_LONG);
				} else if (replySubAction == 702) { 
					ToastUtil.show(this.getApplication(), "手表回读参数已收到！", Toast.LENGTH_LONG);

					JSONArray policyList = (JSONArray) respPayload.get("policylist");
					showPolicyList(policyList);
				} else {
					ToastUtil.show(this.getApplication(), "手表已接收到定位策略参数！", Toast.LENGTH_LONG);
				}
			} else {
				if (replySubAction == 106) { 
					ToastUtil.show(this.getApplication(), "手表切换定位模式失败！", Toast.LENGTH_LONG);
				} else if (replySubAction == 702) { 
					ToastUtil.show(this.getApplication(), "回读手表参数失败！", Toast.LENGTH_LONG);
				} else {
					ToastUtil.show(this.getApplication(), "手表配置定位策略参数失败！", Toast.LENGTH_LONG);
				}

				// The dialog is dismissed on failures and on other message codes; a successful
				// 30012 reply leaves it as it is.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
			break;

		default:
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			break;		
		}
	}

	/**
	 * Leaves test mode and clears the app's test state, then unbinds with the same connection
	 * object that bindNetService created.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();

		app.setTestMode(false);
		app.clearTestState();

		this.unbindService(serviceConnection);
		
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		// With the field nulled, the checks in onResponse skip the dialog from here on.
		waitDialog = null;
    }
	
	@Override
	public void onDismiss() {
		
	}
}
