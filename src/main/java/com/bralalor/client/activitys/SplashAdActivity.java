/*
 * Shows a downloaded ad image full screen during a countdown and then closes. When the path is
 * missing or the image doesn't decode, it starts MainActivity unless that has already started, and
 * finishes. Tapping the image opens WebViewActivity with the target URL, and tapping the countdown
 * closes the screen; in network state 2 the countdown is hidden and the image can't be tapped.
 * Back presses are ignored.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.utils.CountdownTimer;
import com.bralalor.client.utils.ICountdown;
import com.bralalor.client.utils.LogUtil;

public class SplashAdActivity extends NormalActivity {

	CountdownTimer ticker = null;
	int secondsLeft = 5;
	TextView countdownView;

	private ImageView adImageView;
	String adFilePath;
	BralalorApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_ad);
		setStatusBarColor(getResources().getColor(R.color.black));
		this.app = (BralalorApp)getApplication();
		adFilePath = getIntent().getStringExtra("adfilepath");
		Bitmap bitmap;
		if( adFilePath == null || adFilePath.equals("")
				|| (bitmap = BitmapFactory.decodeFile(app.getAdDirPath() + "/" + adFilePath + ".jpg")) == null){
			if(!this.app.isMainActivityStarted()){
				this.startActivity(new Intent(SplashAdActivity.this,MainActivity.class));
			}
			finish();
			return;
		}
		
		int adInterval = getIntent().getIntExtra("adInterval", 0);
		final String targetUrl = getIntent().getStringExtra("targetUrl");
		
		countdownView = (TextView)findViewById(R.id.closeTimer);
		countdownView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adImageView = (ImageView)findViewById(R.id.splashAd);
		adImageView.setImageBitmap(bitmap);
		adImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SplashAdActivity.this,WebViewActivity.class);
				intent.putExtra("url", targetUrl);
				startActivity(intent);
				finish();
			}
		});
		if(app.getNetworkState() == 2){
			countdownView.setVisibility(TextView.GONE);
			adImageView.setOnClickListener(null);
		}
		// Exceptions from reporting are ignored so the ad still shows.
		try{
			app.reportAdEvent(1, app.getCurrentUser().getFocusWatch().getEid(), adFilePath);
		}catch(Exception e){
			
		}
		// adInterval is divided by 1000 into seconds, and 0 means 5 s; for example 3000 gives 3,
		// while 999 gives 0, which closes on the first tick.
		if(adInterval == 0){
			startCountdown(5);
		}else{
			startCountdown(adInterval / 1000);
		}
		
		app.setForegroundState(0);
	}

	@Override
	public void onBackPressed() {
		LogUtil.info("SplashAdActivity onBackPressed");
		//ignore
	}
	
	private void startCountdown(int seconds){
		stopCountdown();
		this.secondsLeft = seconds;
		// Each callback shows the current value, closes at 0 or below, and only then decrements;
		// starting at 5 it shows 5, 4, 3, 2, 1, 0 and closes while showing 0.
		ticker = new CountdownTimer(1000, new ICountdown() {
			@Override
			public void onTick(long millisUntilFinished) {
				countdownView.setText(String.valueOf(secondsLeft));
				if(secondsLeft <= 0){
					finish();
				}
				secondsLeft--;
			}
			@Override
			public void onFinish() {
				countdownView.setText(String.valueOf(secondsLeft));
				if(secondsLeft <= 0){
					finish();
				}
				secondsLeft--;
			}
		});
		ticker.start();
	}
	
	/**
	 * Setting ticker to null makes repeated calls do nothing.
	 */
	final void stopCountdown(){
		if(ticker != null){
			LogUtil.info("time is stop!");
			ticker.stop();
			ticker = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the ticker keeps its callbacks from running after the screen is gone.
		stopCountdown();
	}
}
