/*
 * Drives an in-app ad banner and an optional developer map point. The caller constructs it with
 * the app and activity, then calls bindViews to hand over the views; this must happen before
 * showAds or showPoint, since both act on the stored views. showAds reads ad settings from app
 * storage, fills the banner and wires its click and close handlers. showPoint is gated by a
 * developer preference read once in the constructor; it creates or moves a map marker and prints
 * the point's coordinates.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.DevOptActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.utils.WechatUtils;
import com.evdevan.xun.utils.XunAdUtils;

public class AdBannerController {
     /**
      * Created on the first enabled showPoint call and reused afterwards, so later calls move the
      * same marker instead of adding another one.
      */
     ImageLoadBuilder marker;
    private TextView subtitleView;

    private Activity activity;

    private TextView infoView;

    private ImageView adImage;

    private ImageView closeButton;
    private TextView adText;
    private TextView titleView;
    private ImageView locationIcon;
    private View adView;
    private BralalorApp app;

    private View placeholderView;

    /**
     * Developer-options flag read once at construction with an empty default, so showPoint stays
     * inactive until the stored value equals "true" ignoring case; a later preference change only
     * takes effect in a new controller.
     */
    private String enabledValue;
    private View adBackground;

    public void release() {
    }

    public AdBannerController(BralalorApp app, Activity activity) {
        this.app = app;
        this.activity = activity;

        SharedPreferences preferences = app.getSharedPreferences(DevOptActivity.PREFS_NAME, Context.MODE_PRIVATE);
        enabledValue = preferences.getString(DevOptActivity.KEY_SHOW_POINT, "");
    }

    private void hidePlaceholder() {
        placeholderView.setVisibility(View.INVISIBLE);
    }
    public void showAds() {
        // When the ad check fails the banner is hidden; otherwise each ad field is loaded from app
        // storage with an empty or 0 default.
        if (XunAdUtils.checkShowAds(app)) {
            String imgUrl = app.getStringValue("share_pref_xun_ads_image_url", "");
            String targetUrl = app.getStringValue("share_pref_xun_ads_target_url", "");
            String adsContent = app.getStringValue("share_pref_xun_ads_content", "");
            int adsType = app.getIntValue("share_pref_xun_ads_type", 0);
            String appId= app.getStringValue("share_pref_xun_ads_appid", "");
            String username = app.getStringValue("share_pref_xun_ads_username", "");
            String path = app.getStringValue("share_pref_xun_ads_path", "");
            String wechatType = app.getStringValue("share_pref_xun_ads_mini_type", "");
            // type 3 is a WeChat mini program ad
            if (adsType == 3) {
                // A mini program ad needs appId, username and path, but not the image, target or
                // text. Any other type needs image URL, target URL and content. A missing field
                // hides the banner and skips all handler setup.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(username) || TextUtils.isEmpty(path)) {
                    adView.setVisibility(View.GONE);
                    return;
                }
            } else if (TextUtils.isEmpty(imgUrl) ||
                    TextUtils.isEmpty(targetUrl) ||
                    TextUtils.isEmpty(adsContent)) {
                adView.setVisibility(View.GONE);
                return;
            }

            Glide.with(activity).load(imgUrl).into(adImage);

            adText.setText(adsContent);
            // Stored colors override the defaults, which Color.parseColor reads as #RRGGBB and
            // #AARRGGBB; the background default is the text default's color with an added alpha
            // byte.
            adText.setTextColor(Color.parseColor(app.getStringValue("share_pref_xun_ads_text_color", "#008679")));
            adBackground.setBackgroundColor(Color.parseColor(app.getStringValue("share_pref_xun_ads_bg_color", "#4d008679")));

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click reports stat id 150 and then opens the target by ad type. Types 1
                    // and 2 open targetUrl in the web view with different channel tags, 3 launches
                    // the mini program, and any other value opens HelpWebActivity with web_type
                    // 11.
                    BaiDuStatCollect.onBaiDuStatHandlerById(activity, 150);
                    switch (adsType) {
                        case 1:
                            WebViewUtil.onNextPage(activity, targetUrl, "channel_sub_store");
                            break;
                        case 2:
                            WebViewUtil.onNextPage(activity, targetUrl, "channel_sub_find");
                            break;
                        case 3:
                            WechatUtils.goToWechatMiniProgram(activity,appId, username, path, wechatType);
                            break;
                        default:
                            Intent webIntent = new Intent(activity, HelpWebActivity.class);
                            webIntent.putExtra("web_type", 11);
                            webIntent.putExtra("help_url", targetUrl);
                            activity.startActivity(webIntent);
                            break;
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing records the current local time under the last-display key and then
                    // hides the banner; both handlers are set again on each showAds call.
                    app.setValue("share_pref_xun_ads_last_display_timestamp", TimeUtil.getTimeStampLocal());
                    adView.setVisibility(View.GONE);
                }
            });
            // The banner becomes visible, and stat id 149 is reported, only after both handlers
            // are attached.
            adView.setVisibility(View.VISIBLE);
            BaiDuStatCollect.onBaiDuStatHandlerById(activity, 149);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void setupLocationIcon() {
        locationIcon.setBackgroundResource( R.drawable.image_rectify_location );
        locationIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );
    }




    public void bindViews(ImageView locationIcon, View adView, View adBackground, ImageView adImage,
                          TextView adText, ImageView closeButton, View placeholderView,
                          TextView titleView, TextView subtitleView,
                          TextView infoView) {
        this.locationIcon = locationIcon;
        this.adView = adView;
        this.adBackground = adBackground;
        this.adImage = adImage;
        this.adText = adText;
        this.closeButton = closeButton;
        this.placeholderView=placeholderView;
        this.titleView=titleView;
        this.subtitleView=subtitleView;
        this.infoView=infoView;
        // The placeholder is made invisible rather than gone, so it still takes up its layout
        // space.
        hidePlaceholder();
    }
    public void showPoint(MapController mapController,GeoPoint geoPoint){
        // Any other flag value, including the empty default, leaves the map and infoView
        // untouched.
        if(enabledValue.equalsIgnoreCase("true")){
        // A reused marker is moved and passed to showInfo with anchor 0.95. A new one is built
        // with vertical anchor 0.89 and added through addLabelledMarker.
        if(marker != null){
            marker.setPosition(geoPoint)
                    .setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.point_0))
                    .setAnchor(0.5f, 0.95f);
            mapController.showInfo(activity, marker,false);
            }else{
            marker = new ImageLoadBuilder(activity).setPosition(geoPoint)
                .setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.point_0))
                .setAnchor(0.5f, 0.89f);
            mapController.addLabelledMarker(activity, marker,false);
        }
        infoView.setVisibility(View.VISIBLE);
        // Two lines: latitude and longitude, then bdLatitude and bdLongitude, each pair split by
        // two spaces, e.g. "1.5  2.5\n1.6  2.6".
        infoView.setText(geoPoint.latitude + "  "
                + geoPoint.longitude + "\n" + geoPoint.bdLatitude + "  " + geoPoint.bdLongitude);
     }
    }
}
