/*
 * Shows and edits a watch's volume level, LED brightness and vibrate mode. Cached values are
 * loaded per watch and drawn on two seek bars and a text view, and a read request is sent to the
 * server. Replies arrive in onResponse: one branch applies the values returned in PL, and the
 * other confirms or rolls back a write built by sendSetting. Every update goes through
 * updateVolume, updateLed or updateVibrate, which also write the value back to the per-watch
 * cache, so the cache always holds what was last shown.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.CustomConfigSeekbar;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class VolumeActivity extends NormalActivity implements View.OnClickListener,ResponseListener {
	
	private ImageButton backButton;
	private CustomConfigSeekbar volumeSeekBar;
	private CustomConfigSeekbar ledSeekBar;
	private View noticeView;
	
	private TextView resultText;
	
	/**
	 * LED 等级
	 */
	private int ledLevel=10;
	/**
	 * Seek bar index for the LED bar, derived from ledLevel in updateLed. Only levels 10, 4 and 1
	 * change it.
	 */
	private int ledProgress=10;
	
	/**
	 * 声音等级
	 * 0-6
	 */
	private int volumeLevel=6;
	/**
	 * Seek bar index 0-3 derived from volumeLevel in updateVolume. It lines up with the four
	 * entries of volumeLabels.
	 */
	private int volumeProgress=6;
	
	
	/**
	 * 1 means volume only, 2 vibrate only and 3 both, as rendered in updateVibrate.
	 */
	int vibrateMode=3;//默认 震动加音量
	
	Watch currentWatch;
	
	/**
	 * Label order gives the bar index: LED positions 0-2, volume positions 0-3.
	 */
	private ArrayList<String> ledLabels=new ArrayList<String>();
	private ArrayList<String> volumeLabels=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set first, because loadSettings and every update method build cache keys from
		// this watch's EID.
		currentWatch = AppContext.getCurrentUser().getFocusWatch();
		setContentView(R.layout.activity_volume);
		// Views are created before listeners are attached, and the request goes out last so that a
		// reply can already update the bars.
		loadSettings();
		initViews();
		setListeners();
		requestSettings();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws from the fields on every resume, so the bars show the cached values until a
		// server reply replaces them.
		applySettings();
	}
	
	private void loadSettings()
	{
		// Keys are prefixed with the watch EID so each watch keeps its own cache. The defaults 10,
		// 6 and 3 match the field initialisers.
		ledLevel=AppContext.getIntValue(currentWatch.getEid()+"led_level", 10);
		volumeLevel=AppContext.getIntValue(currentWatch.getEid()+"volume_level", 6);
		vibrateMode=AppContext.getIntValue(currentWatch.getEid()+"volumevibrate", 3);
	}
	
	
	private void initViews()
	{
		// LED controls apply to T26 watches that support the setting, or to LED watches. The same
		// test decides whether the light section is shown.
		if((AppContext.isWatchType(currentWatch, false, "T26")&&currentWatch.supportsLedSetting())||currentWatch.isLedWatch())
		{
			((TextView)findViewById(R.id.tv_title)).setText(R.string.volume_vibrate_led);
		}else
		{
			((TextView)findViewById(R.id.tv_title)).setText(R.string.volume_vibrate);
		}
		backButton=(ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		volumeSeekBar = (CustomConfigSeekbar)findViewById(R.id.myCustomSeekBar);
		volumeLabels.add("静音");
		volumeLabels.add("低");
		volumeLabels.add("中");
		volumeLabels.add("高");
		volumeSeekBar.setLabels(volumeLabels);
		
		LinearLayout light_title=(LinearLayout)findViewById(R.id.light_title);
		if((AppContext.isWatchType(currentWatch, false, "T26")&&currentWatch.supportsLedSetting())||currentWatch.isLedWatch())
		{
			light_title.setVisibility(View.VISIBLE);
		}else
		{
			light_title.setVisibility(View.GONE);
		}
		ledSeekBar = (CustomConfigSeekbar)findViewById(R.id.myCustomConfigSeekBar);
		
		ledLabels.add("暗");
		ledLabels.add("中");
		ledLabels.add("亮");
		ledSeekBar.setLabels(ledLabels);
		
		noticeView=findViewById(R.id.watch_notice_view);
		
		resultText=(TextView)findViewById(R.id.volume_result_text);
	}
	
	
	private void applySettings()
	{
		updateLed(ledLevel);
		updateVolume(volumeLevel);
		updateVibrate(vibrateMode);
	}
	
	
	private void setListeners()
	{
		// The seek listeners receive this activity and are its route to changing settings.
		volumeSeekBar.setResponseOnTouch(new VolumeSeekListener(this));
		ledSeekBar.setResponseOnTouch(new LedSeekListener(this));
		NoticeClickListener listener=new NoticeClickListener(this);
		noticeView.setOnClickListener(listener);
		
	}


	@Override
	public void onClick(View v) {
		if(backButton==v)
		{
			finish();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void requestSettings()
	{
		NetRequest request=new NetRequest();
		request.setListener(this);
		//get keys
		JSONArray keysArray=new JSONArray();
		keysArray.add("volume_level");
		keysArray.add("volumevibrate");
		keysArray.add("led_level");
		JSONObject obj=new JSONObject();
		obj.put("EID", currentWatch.getEid());
		obj.put("Keys", keysArray);
		
		// The timestamp is narrowed to int, keeping only its low 32 bits, and serves as the
		// message serial number.
		int serialNum = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		// Asks for the same three keys that the 60052 branch of onResponse reads from PL.
		String message = MessageUtil.buildMessage(60051, serialNum, AppContext.getSessionId(), (Object) obj);
		request.setContent(message);
		if(AppContext.getNetService()!=null)
		{
			AppContext.getNetService().sendRequest(request);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void sendSetting(int value,String keyString)
	{
		NetRequest request=new NetRequest();
		request.setListener(this);
		JSONObject obj=new JSONObject();
		// The value is sent as a string. onResponse parses the echoed strings back with
		// Integer.parseInt.
		obj.put(keyString, Integer.toString(value));
		obj.put("TEID", currentWatch.getEid());
		obj.put("settype", "true");
		obj.put("TGID", AppContext.getCurrentUser().getFocusWatch().getFamilyId());
		int serialNum = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		// Built as "<serial,userEID,E501>" from the same serial number as the message and the
		// current user's EID.
		String content = new StringBuffer().append("<" + serialNum + ","+ getBralalorApp().getCurrentUser().getEid() +",E501>").toString();
		obj.put("SMS", content);
		String message = MessageUtil.buildMessage(60031, serialNum, AppContext.getSessionId(), obj);
		request.setContent(message);
		if(AppContext.getNetService()!=null)
		{
			AppContext.getNetService().sendRequest(request);
		}
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// Unboxes CID directly, so a response without CID would fail here.
		final int cid=(Integer)response.get("CID");
		switch (cid) {
		case 60032:
			int code=MessageUtil.getResultCode(response);
			// Reads the payload of the sent request rather than the response, so these are the
			// values this client tried to set. Keys not in that request stay null and are skipped.
			JSONObject obj=MessageUtil.getPayload(request);
			String ledStatus=(String)obj.get("led_level");
			String volumeStatus=(String)obj.get("volume_level");
			String vibrateStatus=(String)obj.get("volumevibrate");
			
			// A positive code applies the sent values, which moves the bars and refreshes the
			// cache.
			if(code>0)
			{
				//更新缓存
				if(volumeStatus!=null&&volumeStatus.length()>0)
				{
					updateVolume(Integer.parseInt(volumeStatus));
				}
				if(vibrateStatus!=null&&vibrateStatus.length()>0)
				{
					updateVibrate(Integer.parseInt(vibrateStatus));
				}
				if(ledStatus!=null&&ledStatus.length()>0)
				{
					updateLed(Integer.parseInt(ledStatus));
				}
			}else if(code==-200)
			{
				//设置超时
				ToastUtil.show(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
				//更新进度
				if(volumeStatus!=null&&volumeStatus.length()>0)
				{
					// On failure, the bar snaps back to the last cached level. Vibrate mode has no
					// bar and is left unchanged in every failure branch.
					updateVolume(volumeLevel);
				}
				if(ledStatus!=null&&ledStatus.length()>0)
				{
					updateLed(ledLevel);
				}
				
			}else if(code==-201||code==-202)
			{
				//网络错误
				ToastUtil.show(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
				//更新进度
				if(volumeStatus!=null&&volumeStatus.length()>0)
				{
					updateVolume(volumeLevel);
				}
				if(ledStatus!=null&&ledStatus.length()>0)
				{
					updateLed(ledLevel);
				}
			}else if(code==-12)
			{
				//提交失败
				ToastUtil.show(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
				//更新进度
				if(volumeStatus!=null&&volumeStatus.length()>0)
				{
					updateVolume(volumeLevel);
				}
				if(ledStatus!=null&&ledStatus.length()>0)
				{
					updateLed(ledLevel);
				}
			}
			break;
		case 60052:
			int getSettingStatus=MessageUtil.getResultCode(response);
			// Only code 1 is applied; any other result leaves the cached values on screen.
			if(getSettingStatus==1)
			{
				JSONObject jsonObject=(JSONObject)response.get("PL");
				String volume=(String)jsonObject.get("volume_level");
				// Rejects missing, empty and literal "null" values before parsing.
				if(volume!=null&&volume.length()>0&&!volume.equals("")&&!volume.equals("null"))
				{
					volumeLevel=Integer.parseInt(volume);
					updateVolume(volumeLevel);
				}
				
				String vibratemode=(String)jsonObject.get("volumevibrate");
				if(vibratemode!=null&&vibratemode.length()>0&&!vibratemode.equals("")&&!vibratemode.equals("null"))
				{
					vibrateMode=Integer.parseInt(vibratemode);
					if(vibrateMode==0)
					{
						// A zero mode is treated as the default 3 (volume and vibrate).
						vibrateMode=3;
					}
					updateVibrate(vibrateMode);
				}
				
				String led=(String)jsonObject.get("led_level");
				if(led!=null&&led.length()>0&&!led.equals("")&&!led.equals("null"))
				{
					ledLevel=Integer.parseInt(led);
					if(ledLevel==0)
					{
						// A zero LED level falls back to the default brightness 10.
						ledLevel=10;
					}
					updateLed(ledLevel);
				}
			}
			break;

		default:
			break;
		}
	
		
	}
	
	
	/**
	 * 更新震动模式
	 * @param mode
	 */
	private void updateVibrate(int mode)
	{
		vibrateMode=mode;
		// Modes other than 1-3 leave the text unchanged but are still cached.
		if(vibrateMode==1)
		{
			//只有音量
			resultText.setText(R.string.only_volume);
		}else if(vibrateMode==2)
		{
			//只有震动
			resultText.setText(R.string.only_vibrate);
		}else if(vibrateMode==3)
		{
			resultText.setText(R.string.volume_and_vibrate);
		}
		AppContext.setIntValue(currentWatch.getEid()+"volumevibrate", vibrateMode);
	}
	
	/**
	 * 更新音量
	 * @param volume
	 */
	private void updateVolume(int volume)
	{
		volumeLevel=volume;
		// Pairs of levels share one bar position. For example, level 4 gives progress 2 and level
		// 6 gives 3. A level outside 0-6 keeps the previous progress but is still stored.
		if(volumeLevel==5||volumeLevel==6)
		{
			volumeProgress=3;
		}else if(volumeLevel==3||volumeLevel==4)
		{
			volumeProgress=2;
		}else if (volumeLevel==1||volumeLevel==2) {
			volumeProgress=1;
		}else if(volumeLevel==0)
		{
			volumeProgress=0;
		}
		volumeSeekBar.setProgress(volumeProgress);
		AppContext.setIntValue(currentWatch.getEid()+"volume_level", volumeLevel);
	}
	
	/**
	 * 更新led 
	 * @param led
	 */
	private void updateLed(int led)
	{
		ledLevel=led;
		// Only 10, 4 and 1 map to positions 2, 1 and 0. Any other level leaves ledProgress as it
		// was.
		if(ledLevel==10)
		{
			ledProgress=2;
		}else if(ledLevel==4)
		{
			ledProgress=1;
		}else if(ledLevel==1)
		{
			ledProgress=0;
		}
		ledSeekBar.setProgress(ledProgress);
		AppContext.setIntValue(currentWatch.getEid()+"led_level", ledLevel);
	}
	
	

}
