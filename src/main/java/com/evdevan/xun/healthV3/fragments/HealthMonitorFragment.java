/*
 * Shows a dashboard of six health readings: heart rate, blood oxygen, visual fatigue, brain
 * fatigue, pressure and mood. Each reading has its own card that switches between a no-data layout
 * and a data layout. onCreate fetches a HealthSummaryViewModel scoped to the host activity, and
 * onCreateView inflates the layout and calls bindViews. bindViews ties each card to that model's
 * LiveData and to a click that opens the card's detail activity. Readings arrive as strings, with
 * "--" meaning no value, and most observers pass any other value through a label helper or
 * formatDate before showing it. Because bindViews reads viewModel, onCreate must set it before
 * onCreateView runs.
 */
package com.evdevan.xun.healthV3.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.healthV3.brain.BrainMainActivity;
import com.evdevan.xun.healthV3.emotion.EmotionMainActivity;
import com.evdevan.xun.healthV3.heartrate.HeartRateMainActivity;
import com.evdevan.xun.healthV3.oxygen.OxygenMainActivity;
import com.evdevan.xun.healthV3.pressure.PressureMainActivity;
import com.evdevan.xun.healthV3.settings.SettingMainActivity;
import com.evdevan.xun.healthV3.sight.SightMainActivity;
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryViewModel;
import com.evdevan.xun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HealthMonitorFragment extends Fragment {
	
	/**
	 * Maps a pressure score to one of four labels. The thresholds are checked from the top, so the
	 * first match wins: 80 and up, 60–79, 30–59, and anything lower, including negatives. For
	 * example, 65 fails the first test and passes value >= 60, giving health_pressure_middle.
	 */
	private String pressureLevelText( int value ) {
		if (value >= 80) {
			return getString(R.string.health_pressure_strong);
		}
		else if (value >= 60) {
			return getString(R.string.health_pressure_middle);
		}
		else if (value >= 30) {
			return getString(R.string.health_pressure_suitable);
		}
		else {
			return getString(R.string.health_pressure_relex);
		}
	}

	/**
	 * Maps 0, 1 and 2 to the normal, light and middle labels. Every other value, whether 3, a
	 * larger number or a negative, falls through to the severe label. brainLevelText differs here:
	 * it shows "--" for out-of-range levels.
	 */
	private String visualFatigueLevelText( int level ) {
		if (level == 0) {
			return getString(R.string.level_normal);
		}
		else if (level == 1) {
			return getString(R.string.level_light);
		}
		else if (level == 2) {
			return getString(R.string.level_middle);
		}
		return getString(R.string.level_severe);
	}
	
	/**
	 * Uses the same labels as visualFatigueLevelText for 0 to 3, but any other level yields "--".
	 * That is the same placeholder the observers use for a missing reading.
	 */
	private String brainLevelText( int level ) {
		switch (level) {
			case 0:
				return getString(R.string.level_normal);
			case 1:
				return getString(R.string.level_light);
			case 2:
				return getString(R.string.level_middle);
			case 3:
				return getString(R.string.level_severe);
			default:
				return "--";
		}
	}
	
	/**
	 * Turns an epoch timestamp string into a yyyy/MM/dd date in the device locale. A 10-character
	 * string is treated as seconds and padded with three zeros, so "1234567890" becomes
	 * "1234567890000" before TimeUtil converts it. Strings of any other length are passed on
	 * unchanged.
	 */
	private String formatDate(String s) {
		String timeString = s;
		if (s.length() == 10) {
			timeString += "000";
		}
		Date date = TimeUtil.unixTimeToDate(timeString);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		return format.format(date);
	}
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	
	/**
	 * Copied from the arguments bundle in onCreate; they stay null when the fragment was created
	 * without arguments.
	 */
	private String param1;
	private String param2;
	
	/**
	 * Obtained from the activity's provider, so this fragment and any other fragment of the same
	 * activity that asks for this class get one shared model instance.
	 */
	HealthSummaryViewModel viewModel;
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so values are
	 * passed in through newInstance instead.
	 */
	public HealthMonitorFragment() {
	}
	
	/**
	 * Puts both values into the arguments bundle rather than into fields, because the framework
	 * restores a fragment's arguments when it recreates the fragment.
	 */
	public static HealthMonitorFragment newInstance( String param1, String param2 ) {
		HealthMonitorFragment fragment = new HealthMonitorFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_PARAM1, param1);
		bundle.putString(ARG_PARAM2, param2);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			param1 = getArguments().getString(ARG_PARAM1);
			param2 = getArguments().getString(ARG_PARAM2);
		}
		// Scoped to getActivity() rather than this fragment, so the model outlives this fragment's
		// view and keeps its data when the view is rebuilt.
		viewModel = new ViewModelProvider(getActivity()).get(HealthSummaryViewModel.class);
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_health_monitor, container, false );
		// Observers registered here use the view lifecycle owner. They stop receiving updates when
		// this view is destroyed, and a rebuilt view registers fresh ones.
		bindViews(view);
		return view;
	}
	
	/**
	 * Only levels 2, 3 and 4 have their own icon. Level 1, which moodText labels happy, and any
	 * unknown level get the circle icon that is also used for "--".
	 */
	private int moodIcon(int level) {
		int iconId;
		switch (level) {
			case 2:
				iconId = R.drawable.icon_mood_peace;
				break;
			case 3:
				iconId = R.drawable.icon_mood_nervous;
				break;
			case 4:
				iconId = R.drawable.icon_mood_low;
				break;
			default:
				iconId = R.drawable.icon_mood_circle;
				break;
		}
		return iconId;
	}
	
	/**
	 * Levels 1 to 4 map to happy, peace, nervous and low. Any other number gives an empty string,
	 * so the value view goes blank rather than showing "--".
	 */
	private String moodText(int level) {
		String str;
		switch (level) {
			case 1:
				str = getString(R.string.health_mood_happy);
				break;
			case 2:
				str = getString(R.string.health_mood_peace);
				break;
			case 3:
				str = getString(R.string.health_mood_nervous);
				break;
			case 4:
				str = getString(R.string.health_mood_low);
				break;
			default:
				str = "";
				break;
		}
		return str;
	}
	
	
	/**
	 * Oxygen percentage bands: 95 and above is normal, 90–94 is light, and below 90 is severe.
	 * oxygenColor uses the same cut-offs, so a reading's label and colour fall in the same band.
	 * For example, 92 gives the light label with the anaerobic colour.
	 */
	public String oxygenStatusText( int oxygen ) {
		if (oxygen >= 95) {
			return getString(R.string.health_report_oxy_normal);
		}
		else if (oxygen >= 90) {
			return getString(R.string.health_report_oxy_light);
		}
		else {
			return getString(R.string.health_report_oxy_severe);
		}
	}
	
	/**
	 * Once the first test fails, the oxygen < 95 check in the second branch always holds, so only
	 * the 90 bound decides between the second and third colours.
	 */
	public int oxygenColor( int oxygen ) {
		if (oxygen >= 95) {
			return getResources().getColor(R.color.health_record_heartrate_burning);
		}
		else if (oxygen >= 90 && oxygen < 95) {
			return getResources().getColor(R.color.health_record_heartrate_anaerobic);
		}
		else {
			return getResources().getColor(R.color.sport_record_detail_line_heart_color);
		}
	}
	
	/**
	 * Each braced block handles one card and follows the same pattern. A click on the card opens
	 * its detail activity, a Boolean flag observer shows one of the nodata and data layouts, and
	 * string observers fill the value and time views. The blocks share only the inflated view and
	 * viewModel.
	 */
	private void bindViews( View view ) {
		// 心率
		{
			ConstraintLayout layout = view.findViewById(R.id.ly_heartRate);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					startActivity(new Intent(getActivity(), HeartRateMainActivity.class));
				}
			});
			final ConstraintLayout nodataLayout = view.findViewById(R.id.ly_heartRate_nodata);
			final ConstraintLayout dataLayout = view.findViewById(R.id.ly_heartRate_data);
			final TextView valueView = view.findViewById(R.id.tv_heartRate_data_value);
			final TextView timeView = view.findViewById(R.id.tv_heartRate_data_time);
			viewModel.getHeartFlag().observe( getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged( Boolean flag ) {
					// True shows the data layout and hides the placeholder; false does the
					// reverse, so the two are never visible at the same time.
					nodataLayout.setVisibility(flag ? View.GONE : View.VISIBLE );
					dataLayout.setVisibility(flag ? View.VISIBLE : View.GONE );
				}
			} );
			viewModel.getHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					// The heart rate value is shown exactly as received, with no parsing, so "--"
					// and any other text pass straight through.
					valueView.setText(str);
				}
			});
			viewModel.getHeartTime().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					// The "--" placeholder is shown as is; any other value is taken as an epoch
					// timestamp and reformatted.
					if (!str.equals("--")) {
						str = formatDate(str);
					}
					timeView.setText(str);
				}
			});
		}
		
		// 血氧
		{
			ConstraintLayout layout = view.findViewById(R.id.ly_oxy);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					startActivity(new Intent(getActivity(), OxygenMainActivity.class));
				}
			});
			final ConstraintLayout nodataLayout = view.findViewById(R.id.ly_oxy_nodata);
			final ConstraintLayout dataLayout = view.findViewById(R.id.ly_oxy_data);
			final TextView valueView = view.findViewById(R.id.tv_oxy_data_value);
			final TextView statusView = view.findViewById(R.id.tv_oxy_data_status);
			final TextView timeView = view.findViewById(R.id.tv_oxy_data_time);
			viewModel.getOxygenFlag().observe( getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged( Boolean flag ) {
					nodataLayout.setVisibility(flag ? View.GONE : View.VISIBLE );
					dataLayout.setVisibility(flag ? View.VISIBLE : View.GONE );
				}
			} );
			viewModel.getOxygenValue().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					valueView.setText(str);
					// Any value other than "--" must parse as an integer. The status colour is set
					// only for real readings, so on "--" the status text is empty and the view
					// keeps its previous colour.
					statusView.setText(str.equals("--") ? "" : oxygenStatusText(Integer.parseInt(str)));
					if (!str.equals("--")) {
						statusView.setTextColor(oxygenColor( Integer.parseInt(str)));
					}
				}
			});
			viewModel.getOxygenTime().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					if (!str.equals("--")) {
						str = formatDate(str);
					}
					timeView.setText(str);
				}
			});
		}
		
		// 视疲劳
		{
			ConstraintLayout layout = view.findViewById(R.id.ly_sight);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					startActivity(new Intent(getActivity(), SightMainActivity.class));
				}
			});
			final ConstraintLayout nodataLayout = view.findViewById(R.id.ly_sight_nodata);
			final ConstraintLayout dataLayout = view.findViewById(R.id.ly_sight_data);
			final TextView valueView = view.findViewById(R.id.tv_sight_data_value);
			final TextView timeView = view.findViewById(R.id.tv_sight_data_time);
			viewModel.getVisualFatigueFlag().observe( getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged( Boolean flag ) {
					nodataLayout.setVisibility(flag ? View.GONE : View.VISIBLE );
					dataLayout.setVisibility(flag ? View.VISIBLE : View.GONE );
				}
			} );
			viewModel.getVisualFatigueLevel().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					// A real reading must be an integer level and is shown as a word label, while
					// "--" stays as the visible value.
					if (!str.equals("--")) {
						int level = Integer.parseInt(str);
						str = visualFatigueLevelText(level);
					}
					valueView.setText(str);
				}
			});
			viewModel.getVisualFatigueTime().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					if (!str.equals("--")) {
						str = formatDate(str);
					}
					timeView.setText(str);
				}
			});
		}
		
		// 脑力疲劳
		{
			ConstraintLayout layout = view.findViewById(R.id.ly_brain);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					startActivity(new Intent(getActivity(), BrainMainActivity.class));
				}
			});
			final ConstraintLayout nodataLayout = view.findViewById(R.id.ly_brain_nodata);
			final ConstraintLayout dataLayout = view.findViewById(R.id.ly_brain_data);
			final TextView valueView = view.findViewById(R.id.tv_brain_data_value);
			final TextView timeView = view.findViewById(R.id.tv_brain_data_time);
			viewModel.getBrainFatigueFlag().observe( getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged( Boolean flag ) {
					nodataLayout.setVisibility(flag ? View.GONE : View.VISIBLE );
					dataLayout.setVisibility(flag ? View.VISIBLE : View.GONE );
				}
			} );
			viewModel.getBrainFatigueLevel().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					if (!str.equals("--")) {
						int level = Integer.parseInt(str);
						str = brainLevelText(level);
					}
					valueView.setText(str);
				}
			});
			viewModel.getBrainFatigueTime().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					if (!str.equals("--")) {
						str = formatDate(str);
					}
					timeView.setText(str);
				}
			});
		}
		
		// 压力
		{
			ConstraintLayout layout = view.findViewById(R.id.ly_pressure);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					startActivity(new Intent(getActivity(), PressureMainActivity.class));
				}
			});
			final ConstraintLayout nodataLayout = view.findViewById(R.id.ly_pressure_nodata);
			final ConstraintLayout dataLayout = view.findViewById(R.id.ly_pressure_data);
			final TextView valueView = view.findViewById(R.id.tv_pressure_data_value);
			final TextView unitView = view.findViewById(R.id.tv_pressure_data_unit);
			final TextView timeView = view.findViewById(R.id.tv_pressure_data_time);
			viewModel.getPressureFlag().observe( getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged( Boolean flag ) {
					nodataLayout.setVisibility(flag ? View.GONE : View.VISIBLE );
					dataLayout.setVisibility(flag ? View.VISIBLE : View.GONE );
				}
			} );
			viewModel.getPressureValue().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					valueView.setText(str);
					// The unit view shows the pressure band label rather than a unit, and is
					// cleared for "--". For example, "85" shows 85 next to the strong label.
					unitView.setText(str.equals("--") ? "" : pressureLevelText(Integer.parseInt(str)));
				}
			});
			viewModel.getPressureTime().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					if (!str.equals("--")) {
						str = formatDate(str);
					}
					timeView.setText(str);
				}
			});
		}
		
		// 情绪
		{
			ConstraintLayout layout = view.findViewById(R.id.ly_mood);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					startActivity(new Intent(getActivity(), EmotionMainActivity.class));
				}
			});
			final ConstraintLayout nodataLayout = view.findViewById(R.id.ly_mood_nodata);
			final ConstraintLayout dataLayout = view.findViewById(R.id.ly_mood_data);
			final TextView valueView = view.findViewById(R.id.tv_mood_data_value);
			final TextView timeView = view.findViewById(R.id.tv_mood_data_time);
			final ImageView ivMood = view.findViewById(R.id.iv_mood_img);
			viewModel.getEmotionFlag().observe( getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged( Boolean flag ) {
					nodataLayout.setVisibility(flag ? View.GONE : View.VISIBLE );
					dataLayout.setVisibility(flag ? View.VISIBLE : View.GONE );
				}
			} );
			viewModel.getEmotionValue().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					// str is tested twice but never reassigned, so both the label and the icon
					// come from the same raw level. For example, "3" yields the nervous text and
					// icon, while "--" shows "--" with the circle icon.
					valueView.setText(str.equals("--") ? str : moodText( Integer.parseInt(str)));
					ivMood.setImageResource( str.equals("--") ? R.drawable.icon_mood_circle : moodIcon( Integer.parseInt(str)));
				}
			});
			viewModel.getEmotionTime().observe(getViewLifecycleOwner(), new Observer<String>() {
				@Override
				public void onChanged( String str ) {
					if (!str.equals("--")) {
						str = formatDate(str);
					}
					timeView.setText(str);
				}
			});
		}
		
		// The settings button sits outside the six cards and only opens the settings activity.
		Button btn = view.findViewById(R.id.btn_setting);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				startActivity(new Intent(getActivity(), SettingMainActivity.class));
			}
		});
		
		// The pressure tips icon shows a toast with the health_pressure_tips text instead of
		// opening a screen.
		ImageView ivPressureTips = view.findViewById(R.id.iv_pressure_tips);
		ivPressureTips.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				ToastUtil2.show(getActivity(), R.string.health_pressure_tips);
			}
		});
	}
}
