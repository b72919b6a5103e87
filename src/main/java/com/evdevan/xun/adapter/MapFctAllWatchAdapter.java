/*
 * Shows one horizontal card per watch in a RecyclerView, from a sorted copy of the app's watch
 * list. A full bind fills the avatar, name, battery gauge, wear state and safe-zone label. If map
 * data is authorised, it also fills the location text, the weather and the location on/off toggle.
 * If not, it shows an authorisation panel instead. Taps go out through OnWatchActionListener and
 * OnBehaviorClickListener, and the on/off toggle sends a cloud message first. A partial bind with
 * a payload only redraws the accuracy subtitle and the battery. The activity, app, lastClickTime
 * and watchListener fields are package-private so the auth click classes can read and write them.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DensityUtil2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.DevOptActivity;
import com.evdevan.xun.activitys.LocationTypeActivity;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WeatherStateInfo;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DisplayUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class MapFctAllWatchAdapter extends RecyclerView.Adapter<MapFctAllWatchAdapter.WatchViewHolder> {

    /**
     * The host activity and its application are read directly by AuthClickListener, and through it
     * by AuthRefreshTask.
     */
    Activity activity;
    BralalorApp app;
    /**
     * Holds WatchData elements, sorted by their natural order. reloadWatchList is the only method
     * here that refills it, and getWatchList hands out this same instance.
     */
    private ArrayList watchList = new ArrayList();
    private Map cache = new HashMap();
    private long lastLoadTime = 0;
    /**
     * Starts at 0, so the first authorise tap always passes the 1500 ms check in
     * AuthClickListener.
     */
    long lastClickTime = 0;
    /**
     * Read once in the constructor and defaults to an empty string. The payload bind appends
     * accuracy text only when this equals "true", ignoring case.
     */
    private String mapPreference;
    /**
     * Chosen once in the constructor: AMAP when the app's "change_map" value is 1, which is also
     * the default when it is unset; BDMAP for any other value.
     */
    private MapConstant.MapProvider mapProvider;
    /**
     * One weather record shared by every card. Null, or a null temperature range, hides the
     * weather block on all cards.
     */
    private WeatherStateInfo weatherInfo;
    /**
     * Null until setOnWatchActionListener is called. The refresh, call-info and AuthRefreshTask
     * paths check for null before using it.
     */
    OnWatchActionListener watchListener;
    private OnBehaviorClickListener behaviorListener;

    public interface OnBehaviorClickListener {
        void onBehaviorClick();
    }

    /**
     * Every position argument comes from holder.getAdapterPosition() at the moment of the tap, not
     * from the position at bind time.
     */
    public interface OnWatchActionListener {
        void onRefreshLocation(WatchData watch, int position);
        void onItemClick(WatchData watch);
        void onLocationOnoffChanged(WatchData watch, int locationOnoff);
        void onCallInfoClick(WatchData watch, int position);
    }

    /**
     * The app must be assigned before reloadWatchList, which reads the app's list. If that list is
     * null, the adapter starts with no cards.
     */
    public MapFctAllWatchAdapter(Activity activity) {
        this.activity = activity;
        app = (BralalorApp) activity.getApplication();
        reloadWatchList();

        SharedPreferences preferences = app.getSharedPreferences(DevOptActivity.S, Context.MODE_PRIVATE);
        mapPreference = preferences.getString(DevOptActivity.T, "");
        if (app.getIntValue("change_map",1)==1) {
            mapProvider = MapConstant.MapProvider.AMAP;
        } else {
            mapProvider = MapConstant.MapProvider.BDMAP;
        }
    }

    /**
     * Looks up every child view once per inflated card, so rebinding a recycled card needs no
     * further findViewById calls.
     */
    static class WatchViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout batteryLayout;
        ConstraintLayout watchItemLayout;
        ImageView headImage;
        TextView nameText;
        TextView batteryText;
        ImageView refreshButton;
        TextView refreshText;
        ImageView callInfoButton;
        ImageView locationTypeButton;
        ImageView chargeIcon;
        TextView locationDescText;
        TextView batteryValueText;
        TextView batteryStateText;
        TextView securityZoneText;
        TextView locationIntervalText;
        TextView locationSubtitleText;
        TextView authButton;
        RelativeLayout authLayout;
        TextView authDescText;
        TextView wearStateText;
        Group locationOnoffGroup;
        ImageView locationOnoffIcon;
        TextView locationOnoffText;
        ImageView batteryIconView;
        View batteryValueView;
        View behaviorView;
        ConstraintLayout weatherLayout;
        ImageView weatherIcon;
        TextView weatherInfoText;
        WatchViewHolder(View itemView) {
            super(itemView);
            batteryLayout=(ConstraintLayout)itemView.findViewById(R.id.battery_layout);
            watchItemLayout = itemView.findViewById(R.id.layout_watch_item);
            headImage = itemView.findViewById(R.id.iv_watch_head);
            nameText = itemView.findViewById(R.id.tv_watch_name);
            batteryText = itemView.findViewById(R.id.tv_device_battery);
            refreshButton = itemView.findViewById(R.id.iv_watch_location_refresh);
            refreshText = itemView.findViewById(R.id.tv_watch_location_refresh);
            callInfoButton = itemView.findViewById(R.id.iv_item_callinfo);
            locationTypeButton = itemView.findViewById(R.id.iv_watch_location_type);
            chargeIcon = itemView.findViewById(R.id.iv_battery_charge_on);
            locationDescText = itemView.findViewById(R.id.tv_watch_location_desc);
            batteryValueText = itemView.findViewById(R.id.tv_battery_value);
            batteryStateText = itemView.findViewById(R.id.tv_battery_state);
            securityZoneText = itemView.findViewById(R.id.tv_security_zone_info);
            locationIntervalText = itemView.findViewById(R.id.tv_watch_location_inteval);
            locationSubtitleText = itemView.findViewById(R.id.tv_watch_location_subtitle);
            authButton = itemView.findViewById(R.id.btn_auth);
            authLayout = itemView.findViewById(R.id.auth_ly);
            authDescText = itemView.findViewById(R.id.tv_watch_auth_desc);
            wearStateText = itemView.findViewById(R.id.tv_watch_wear_state);
            locationOnoffGroup = itemView.findViewById(R.id.group_location_onoff);
            locationOnoffIcon = itemView.findViewById(R.id.iv_location_onoff);
            locationOnoffText = itemView.findViewById(R.id.tv_location_onoff);
            batteryIconView = itemView.findViewById(R.id.map_fct_battery);
            batteryValueView = itemView.findViewById(R.id.battery_view_value);
            behaviorView = itemView.findViewById(R.id.v_behavior);
            weatherLayout = itemView.findViewById(R.id.layout_weather);
            weatherIcon = itemView.findViewById(R.id.iv_weather_icon);
            weatherInfoText = itemView.findViewById(R.id.tv_weather_info);
        }
    }

    @Override
    public int getItemCount() {
        return watchList.size();
    }

    /**
     * Scans the list for a matching eid. It returns 0 both when the first card matches and when
     * nothing matches, so callers cannot tell those two cases apart.
     */
    public int indexOfWatch(WatchData watch) {
        for (int i = 0; i < watchList.size(); i++) {
            if (((WatchData)watchList.get(i)).getEid().equals(watch.getEid())) {
                return i;
            }
        }
        return 0;
    }

    public WatchData getWatchAt(int index) {
        return (WatchData)watchList.get(index);
    }

    /**
     * Picks the card that covers most of the screen by checking where the last visible card
     * starts. Example: display width 1080 gives a threshold of 540. If the last card's left edge
     * is at 300, it returns the last visible position; at 700, it returns the position before it.
     * It returns 0 when the last card has no view.
     */
    public int getScrollPosition(LinearLayoutManager layoutManager) {
        int position = 0, scrollX, screenWidth;
        int[] location = new int[2];
        View lastItemView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        if (lastItemView == null) {
            return 0;
        }
        lastItemView.getLocationInWindow(location);
        scrollX = location[0];
        // Despite its name, this variable holds half the display width.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth()/2;
        LogUtil.i("MapFctAllWatchAdapter onScrollStateChanged scrollX=" + scrollX + " screenWidth/2=" + screenWidth);
        if (scrollX < screenWidth) {
            position = layoutManager.findLastVisibleItemPosition();
        } else {
            position = layoutManager.findLastVisibleItemPosition() - 1;
        }
        return position;
    }

    /**
     * Returns the live backing list. Changes made through it reach the adapter without any notify
     * call.
     */
    public ArrayList getWatchList() {
        return watchList;
    }

    @Override
    public void onBindViewHolder(final WatchViewHolder holder, int position) {
        // Reads the row from the holder's current adapter position, not from the position
        // argument.
        final WatchData watch = (WatchData)watchList.get(holder.getAdapterPosition());

        showHead(holder.headImage, watch);
        holder.nameText.setText(watch.getNickname());
        holder.batteryText.setText(activity.getString(R.string.device_cur_battery, String.valueOf(watch.getBattery())));
        updateBatteryView(holder.batteryIconView,holder.batteryValueView,holder.batteryValueText,holder.batteryStateText, holder.chargeIcon,watch.getBattery(),watch.getEid());

        // A wear status of 1 means worn and 0 means not worn; any other value hides the label.
        if (watch.getWearStatus() == 1) {
            holder.wearStateText.setVisibility(View.VISIBLE);
            holder.wearStateText.setText(activity.getString(R.string.wear_status_worn));
        } else if (watch.getWearStatus() == 0) {
            holder.wearStateText.setVisibility(View.VISIBLE);
            holder.wearStateText.setText(activity.getString(R.string.wear_status_not_worn));
        } else {
            holder.wearStateText.setVisibility(View.GONE);
        }

        // Runs before the authorisation check, so the safe-zone or danger label can appear even on
        // an unauthorised card.
        showDangerLabel(holder.securityZoneText,watch.getCurLocation());
        LogUtil.e("MapFctAllWatchAdapter onBindView location.");
        // An unauthorised card hides battery, weather and all location fields. It uses INVISIBLE
        // rather than GONE for the type button and the two location texts so they keep their
        // space.
        if (!PersonalAuth.isMapDataAuthorised(app, watch.getEid())) {
            LogUtil.e("MapFctAllWatchAdapter onBindView location watch : "+watch.getNickname());
            holder.authLayout.setVisibility(View.VISIBLE);
            holder.batteryLayout.setVisibility(View.GONE);
            holder.batteryStateText.setVisibility(View.GONE);
            holder.weatherLayout.setVisibility(View.GONE);
            holder.locationTypeButton.setVisibility(View.INVISIBLE);
            holder.locationDescText.setVisibility(View.INVISIBLE);
            holder.locationSubtitleText.setVisibility(View.INVISIBLE);
            holder.locationIntervalText.setVisibility(View.GONE);

            // Only an admin of this watch sees the authorise button. Other users see an
            // explanatory text, and the button stays INVISIBLE.
            if (app.getCurUser().isMeAdminByWatch(watch)) {
                holder.authDescText.setText(activity.getString(R.string.personal_authorise_map_data_description));
                holder.authButton.setVisibility(View.VISIBLE);
            } else {
                holder.authDescText.setText(activity.getString(R.string.personal_authorise_map_data_description_not_admin));
                holder.authButton.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.authLayout.setVisibility(View.GONE);
            holder.batteryLayout.setVisibility(View.VISIBLE);
            if (null != watch.getCurLocation()) {
                // navigating
                if (watch.isNavigating) {
                    holder.locationDescText.setVisibility(View.VISIBLE);
                    holder.locationSubtitleText.setVisibility(View.GONE);
                    holder.locationDescText.setText(watch.mNavigationDescription);
                    // Selecting the text views lets marquee scrolling run if the layout enables
                    // it; an unselected TextView does not scroll.
                    holder.locationDescText.setSelected(true);
                    holder.locationSubtitleText.setSelected(true);
                    holder.locationTypeButton.setVisibility(View.GONE);
                    holder.locationIntervalText.setVisibility(View.GONE);
                } else {
                    LocationData locationData = watch.getCurLocation();
                    holder.locationDescText.setVisibility(View.VISIBLE);
                    holder.locationSubtitleText.setVisibility(View.VISIBLE);
                    holder.locationTypeButton.setVisibility(View.VISIBLE);
                    holder.locationIntervalText.setVisibility(View.VISIBLE);
                    // The map always holds "desc", "subtitle" and "3d", and "3d" is an empty
                    // string without floor data. So desc is "Park(indoor)" for an indoor fix and
                    // just "Park" without floor info.
                    Map<String,String> descText = buildLocationTexts(locationData);
                    String desc = descText.get("desc") + descText.get("3d");

                    // The string is empty only when both the description and the indoor/outdoor
                    // tag are empty. In that case the placeholder also goes into the subtitle, but
                    // the subtitle branch below overwrites it.
                    if (desc.isEmpty()) {
                        holder.locationDescText.setText(activity.getString(R.string.null_location));
                        holder.locationSubtitleText.setText(activity.getString(R.string.null_location));
                    } else {
                        holder.locationDescText.setText(desc);
                    }
                    holder.locationDescText.setSelected(true);

                    String subtitle = (String)descText.get("subtitle");
                    if (!TextUtils.isEmpty(subtitle)) {
                        // The width must be adjusted before setText so the new text is laid out at
                        // the chosen width.
                        adjustTextWidth(holder.locationSubtitleText,subtitle);
                        holder.locationSubtitleText.setText(subtitle);
                    } else {
                        holder.locationSubtitleText.setText(activity.getString(R.string.null_location));
                        holder.locationSubtitleText.setText(activity.getString(R.string.null_location));
                    }
                    holder.locationSubtitleText.setSelected(true);
                    holder.locationTypeButton.setBackgroundResource(getLocationIconRes(locationData));
                    holder.locationIntervalText.setText(TimeUtil.getLocationTimeIntervalDescInCard(activity,locationData.getTimestamp()));
                }
            } else {
                // With no location yet, both lines show the placeholder and the icon falls back to
                // the base-station image. No time interval is shown.
                holder.locationDescText.setText(activity.getString(R.string.null_location));
                holder.locationDescText.setVisibility(View.VISIBLE);
                holder.locationSubtitleText.setText(activity.getString(R.string.null_location));
                holder.locationSubtitleText.setVisibility(View.VISIBLE);
                holder.locationTypeButton.setVisibility(View.VISIBLE);
                holder.locationTypeButton.setBackgroundResource(R.drawable.loc_grey_base_station);
                holder.locationIntervalText.setVisibility(View.GONE);
            }

            // Every card uses the same weather record. Only the day or night choice of icon
            // depends on the watch, through its weather-type config.
            if(weatherInfo!=null&&weatherInfo.getTemp_range()!=null){
                holder.weatherLayout.setVisibility(View.VISIBLE);
                boolean isDaytime = isDaytime(app, watch);
                holder.weatherIcon.setBackgroundResource(CommonUtil.getSmallWeatherIconByName(weatherInfo.getWeather(), isDaytime));
                holder.weatherInfoText.setText(weatherInfo.getTemperature());
            }else{
                holder.weatherLayout.setVisibility(View.GONE);
            }
        }

        // A new spinner is built on each bind: one full turn in 500 ms with a repeat count of 1,
        // so two turns, about 1 s, after a 10 ms offset. The rotation is not kept after it ends.
        final RotateAnimation animation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setRepeatCount(1);
        animation.setFillAfter(false);
        animation.setStartOffset(10);
        holder.refreshButton.setAnimation(animation);

        LogUtil.i("MapFctAllWatchAdapter"+watch.getNickname()+" ivLocationRefresh isReqLocation："+watch.isReqLocation);
        // The spin is restarted on bind only while a location request for this watch is in flight.
        // Otherwise any leftover spin is cleared.
        if (watch.isReqLocation) {
            holder.refreshButton.startAnimation(animation);
        } else {
            holder.refreshButton.clearAnimation();
        }

        // Spins the icon and asks the listener to refresh, using the card's position at tap time.
        // If location is switched off (0), it also shows a tip, but the refresh request is still
        // sent. Any exception is caught and only printed.
        holder.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("zed--- ivLocationRefresh: " +
                        ":time:" + TimeUtil.getTimeStampGMT());
                try {
                    if (watchListener != null) {
                        holder.refreshButton.startAnimation(animation);
                        watchListener.onRefreshLocation(watch, holder.getAdapterPosition());
                    }
                    if (watch.getLocationOnoff() == 0) {
                        ToastUtil2.show(activity,activity.getString(R.string.sw711_location_onoff_tips));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same action as the refresh icon, but without the spin animation and without the
        // try/catch.
        holder.refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchListener != null) {
                    watchListener.onRefreshLocation(watch, holder.getAdapterPosition());
                }
                if (watch.getLocationOnoff() == 0) {
                    ToastUtil2.show(activity,activity.getString(R.string.sw711_location_onoff_tips));
                }
            }
        });

        // location type select
        holder.locationTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location-type screen with no extras, so nothing about this watch is
                // passed to it.
                activity.startActivity(new Intent(activity, LocationTypeActivity.class));
            }
        });

        //location onoff
        if (app.getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).getSwitch_location_onoff()) {
            // The on/off switch appears only when the watch's device-type, version and serial
            // config enables it.
            holder.locationOnoffGroup.setVisibility(View.VISIBLE);
            LogUtil.e("xxxx MapFctAllWatchAdapter onbindview loc onoff = " + watch.getEid() + " | " + watch.getLocationOnoff());
            // Only the value 1 draws the orange "on" state; 0 or any other value draws the grey
            // "off" state.
            if(watch.getLocationOnoff() == 1) {
                holder.locationOnoffIcon.setImageResource(R.drawable.icon_loc_onoff);
                holder.locationOnoffText.setTextColor(activity.getResources().getColor(R.color.score_orange));
            }
            else {
                holder.locationOnoffIcon.setImageResource(R.drawable.icon_loc_off);
                holder.locationOnoffText.setTextColor(activity.getResources().getColor(R.color.txt_loc_light_black));
            }
            View.OnClickListener click =new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the value: 1 requests 0, and any other value, 0 included, requests
                    // 1. The watch itself changes only after the cloud confirms.
                    int newLocOnoff = 1;
                    if(watch.getLocationOnoff() == 1) {
                        newLocOnoff = 0;
                    }
                    // The position is read when tapped, and the response callback later uses it in
                    // notifyItemChanged.
                    requestLocationOnoff(holder.getAdapterPosition(),watch, newLocOnoff);
                }
            };
            holder.locationOnoffIcon.setOnClickListener(click);
            holder.locationOnoffText.setOnClickListener(click);
        }
        else {
            holder.locationOnoffGroup.setVisibility(View.GONE);
        }
        // behavior
        holder.behaviorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaviour taps pass no watch, so the listener cannot tell which card was tapped.
                behaviorListener.onBehaviorClick();
            }
        });
        // map auth
        holder.authButton.setOnClickListener(new AuthClickListener(this, watch, holder));
        // Tapping anywhere else on the card reports that card's watch as the selected item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchListener.onItemClick(watch);
            }
        });

        holder.callInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchListener!=null) {
                    watchListener.onCallInfoClick(watch, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Payloads come from notifyItemChanged calls that pass a payload. Only the first one is read,
     * it must be a String, and its text only matters for being non-null. Nothing at all is
     * refreshed when the watch has no current location, not even the battery.
     */
    @Override
    public void onBindViewHolder(final WatchViewHolder holder, int position, List<Object> payloads) {
        LogUtil.i("MapFctAllWatchAdapter onBindViewHolder position = " + position + " payloads.isEmpty = " + payloads.isEmpty());
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final WatchData watch = (WatchData)watchList.get(holder.getAdapterPosition());
            if (null != watch.getCurLocation()) {
                String payload = (String) payloads.get(0);
                LogUtil.i("MapFctAllWatchAdapter payload = " + payload);
                if (payload != null) {
                    // Appends accuracy to the location subtitle, only when the stored
                    // preference equals "true" (case-insensitive).
                    if (mapPreference.equalsIgnoreCase("true")) {
                        String subtitle = (String) buildLocationTexts(watch.getCurLocation()).get("subtitle");
                        if (TextUtils.isEmpty(subtitle)) {
                            subtitle = activity.getString(R.string.null_location);
                        }
                        subtitle = subtitle + buildAccuracyText(watch.getCurLocation());
                        holder.locationSubtitleText.setText(subtitle);
                    }
                    updateBatteryView(holder.batteryIconView,holder.batteryValueView,holder.batteryValueText,holder.batteryStateText, holder.chargeIcon,watch.getBattery(),watch.getEid());
                }
            }
        }
    }

    @Override
    public WatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.item_mapfct_watch, parent, false);
        return new WatchViewHolder(contentView);
    }

    public void setOnBehaviorClickListener(OnBehaviorClickListener behaviorListener) {
        this.behaviorListener = behaviorListener;
    }

    public void setOnWatchActionListener(OnWatchActionListener watchListener) {
        this.watchListener = watchListener;
    }

    public void setWeatherInfo(WeatherStateInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    /**
     * Leaves the current cards untouched when the app has no list. Otherwise it replaces them with
     * a sorted copy, which needs WatchData to be Comparable. It does not notify, so callers must
     * call notifyDataSetChanged afterwards.
     */
    public void reloadWatchList() {
        if (app.getWatchList() == null) {
            return;
        }
        watchList.clear();
        watchList.addAll(app.getWatchList());
        Collections.sort(watchList);
    }

    /**
     * Maps the location type to a short tag: 0 N, 1 G, 2 W, 3 H, 4 C, 5 O, 50 GO, and no tag for
     * anything else. It joins the tag with the accuracy truncated to an int, so 35.7 gives "G35".
     * The time-used text is appended only when it is non-zero.
     */
    private String buildAccuracyText(LocationData locationData) {
        StringBuffer accuracyText = new StringBuffer();
        int accuracy = (int)locationData.getAccuracy();
        String accuracyTag = "";
        if (locationData.getType()==0) {
            accuracyTag = "N";
        } else if(locationData.getType()==1) {
            accuracyTag = "G";
        } else if(locationData.getType()==2) {
            accuracyTag = "W";
        } else if(locationData.getType()==3) {
            accuracyTag = "H";
        } else if(locationData.getType()==4) {
            accuracyTag = "C";
        } else if(locationData.getType()==5) {
            accuracyTag = "O";
        } else if(locationData.getType()==50) {
            accuracyTag = "GO";
        }
        accuracyText.append(activity.getString(R.string.map_fragment_accuracy,
                accuracyTag + accuracy));
        if (locationData.getUse_time()!=0) {
            accuracyText.append(activity.getString(R.string.text13, String.valueOf(locationData.getUse_time())));
        }
        return accuracyText.toString();
    }

    /**
     * For map type "1", the description is cut to the text between the first "(" and the first
     * end-marker string, which must come after that "(". The "zai" string is removed, and the
     * subtitle is built from city, district and road. For other map types, the subtitle is the
     * full description.
     */
    private Map buildLocationTexts(LocationData locationData) {
        Map texts = new HashMap();
        String desc = "";
        String subtitle = "";
        desc= locationData.getDescription();
        if (locationData.getMapType().equals("1")) {
            String addressSubstringEnd = activity.getString(R.string.address_desc_substring_end);
            if (desc.contains("(") && desc.contains(addressSubstringEnd)) {
                String substring = desc.substring(desc.indexOf("(")+1, desc.indexOf(addressSubstringEnd));
                desc = substring.replace(activity.getString(R.string.zai_str),"");
            }
            subtitle = locationData.getCity() + locationData.getDistrict() + locationData.getRoad();
        } else {
            subtitle = desc;
        }
        texts.put("desc",desc);
        texts.put("subtitle",subtitle);
        String str_3D="";
        // A null floor record gives "" rather than a missing key, so callers can concatenate "3d"
        // without getting the text "null".
        if (locationData.getPtFloorInfo() != null) {
            if(locationData.getPtFloorInfo().is_show_floor) {
                str_3D = "(" + activity.getString(R.string.indoor_str) + ")";
            }
            else {
                str_3D = "(" + activity.getString(R.string.outdoor_str) + ")";
            }
            texts.put("3d", str_3D);
        } else {
            texts.put("3d", "");
        }

        return texts;
    }

    /**
     * Checks in order of priority: a user-corrected fix, then a fix with floor data marked as
     * shown (indoor), then the location type. Types 0, 5, 50 and all others fall back to the Wi-Fi
     * icon.
     */
    private int getLocationIconRes(LocationData locationData) {
        if (locationData.getUserReloc() == 1) {
            // Fix Recorde
            return R.drawable.loc_grey_rectfition;
        } else if (locationData.getPtFloorInfo() != null && locationData.getPtFloorInfo().is_show_floor) {
            return R.drawable.loc_grey_indoor;
        } else {
            switch (locationData.getType()) {
                case 1:
                    return R.drawable.loc_grey_satellite;
                case 2:
                    return R.drawable.loc_grey_wifi;
                case 3:
                    return R.drawable.loc_grey_mixed;
                case 4:
                    return R.drawable.loc_grey_base_station;
                default:
                    return R.drawable.loc_grey_wifi;
            }
        }
    }

    private boolean isDaytime(BralalorApp app,WatchData watchData) {
        boolean isDaytime;
        // Only devices whose weather type is "1" switch to the night icon by clock time; all
        // others always use the day icon.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getWeather_type().equals("1")) {
            isDaytime = TimeUtil.getDayNotNight();
        }
        else {
            isDaytime = true; //默认天气为白天
        }
        return isDaytime;
    }

    /**
     * Builds the reply callback first, then the request. The message is sent only when the network
     * service exists and is connected; otherwise nothing happens, no error is shown and the
     * callback never runs.
     */
    private void requestLocationOnoff(int position,WatchData watch,int locationOnoff){
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject resp) {
                JSONObject respObj = resp;
                // A return code of 1 means success. The watch object is changed only then, and the
                // listener is told before the card at the position captured at tap time is
                // redrawn. Any other code shows a failure toast.
                if (CloudBridgeUtil.getCloudMsgRC(respObj) == 1) {
                    watch.setLocationOnoff(locationOnoff);
                    watchListener.onLocationOnoffChanged(watch, locationOnoff);
                    notifyItemChanged(position);
                } else {
                    ToastUtil2.show(activity,activity.getString(R.string.set_error));
                }
            }
        });
        JSONObject content = new JSONObject();
        // The target eid and the group id both come from the watch being changed, not from the
        // current focus watch.
        content.put("TEID", watch.getEid());
        // The group id comes from the watch being changed.
        content.put("TGID",watch.getFamilyId());
        content.put("settype","true");
        // The new state is sent as the string "0" or "1".
        content.put("loc_onoff",String.valueOf(locationOnoff));
        myMsgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, TimeUtil.generateMsgSN(),app.getToken(),content));
        if (app.getNetService() != null && app.getNetService().isConnected()) {
            app.getNetService().sendMessage(myMsgData);
        }
    }

    /**
     * The app resolves the avatar from the stored file path, or the round default head when there
     * is none. Glide then crops it to a circle and loads it into the view.
     */
    private void showHead(ImageView headView,WatchData watch) {
        String headPath = watch.getHeadPath();
        Drawable headDrawable = app.getHeadDrawableByFile(activity.getResources(),headPath,watch.getEid(),R.drawable.default_head_round);
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                .load(headDrawable)
                .transform(new CircleCrop());
        requestBuilder.into(headView);
    }

    /**
     * Applies layers in order, each later one overriding the earlier ones. The base is the normal
     * colour. Low is used when the value is at or below the config minimum and the charge state is
     * null or 0. Charging (state 1) shows the plug and a full or charging text. Offline (offline
     * flag 1 or on-state 2) wins over all of these. A charge state other than 0 or 1 skips the low
     * styling but gets no charging styling either.
     */
    public void updateBatteryView(ImageView batteryIconView,View batteryValueView,TextView batteryValueText,TextView batteryStateText, ImageView chargeIcon, int battery_value,String eid) {
        Integer watchOffline = (Integer)app.getmWatchOfflineState().get(eid);
        Integer chargeState = (Integer) app.getmChargeState().get(eid);
        int batteryColor = activity.getResources().getColor(R.color.battery_normal);
        int batteryIconID = R.drawable.map_fct_battery;
        int minBatteryValue = app.getCurWatchConfigData().getValue_battery_min_level_value();
        batteryStateText.setVisibility(View.GONE);
        chargeIcon.setVisibility(View.GONE);
        batteryValueText.setVisibility(View.VISIBLE);
        batteryValueText.setText(String.valueOf(battery_value));
        //正常状态
        if(battery_value > minBatteryValue || (chargeState!= null && chargeState != 0)){

        }else{
            batteryColor = activity.getResources().getColor(R.color.battery_lower);
            batteryIconID = R.drawable.map_fct_battery_lower;
            batteryValueText.setVisibility(View.VISIBLE);
            chargeIcon.setVisibility(View.GONE);
            batteryValueText.setText(String.valueOf(battery_value));
            batteryStateText.setVisibility(View.GONE);
            // A reading of 0 hides the number and leaves only the red empty gauge.
            if(battery_value == 0) {
                batteryValueText.setVisibility(View.GONE);
            }
        }
        if(chargeState!= null&& chargeState == 1){
            batteryColor = activity.getResources().getColor(R.color.battery_normal);
            batteryValueText.setVisibility(View.GONE);
            chargeIcon.setVisibility(View.VISIBLE);
            batteryIconID = R.drawable.map_fct_battery;
            String batteryState;
            if(battery_value==100){
                batteryState = activity.getResources().getString(R.string.battery_state_1);
                batteryStateText.setText(batteryState);
            }else{
                batteryState = activity.getResources().getString(R.string.battery_state_2);
                batteryStateText.setText(batteryState);
            }
            batteryStateText.setVisibility(View.VISIBLE);
        }
        Integer watchOn = (Integer)app.getmWatchIsOn().get(eid);
        if((watchOffline!=null&&watchOffline==1) || (watchOn!=null&&watchOn==2)){
            batteryColor = activity.getResources().getColor(R.color.battery_offline);
            batteryValueText.setVisibility(View.GONE);
            chargeIcon.setVisibility(View.GONE);
            batteryIconID = R.drawable.map_fct_battery_offline;
            batteryStateText.setText(activity.getResources().getString(R.string.battery_state_3));
            batteryStateText.setVisibility(View.VISIBLE);
        }
        batteryValueView.setBackgroundColor(batteryColor);
        batteryIconView.setBackgroundResource(batteryIconID);


        // The fill is a share of a 16 dp bar. Example: at density 3 the bar is 48 px, so battery
        // 50 gives 24 px and battery 1 gives 0.48 px.
        float total = (float)DensityUtil2.dp2px(activity, 16f);
        float valueWidth = battery_value*total / (float)100;
        ViewGroup.LayoutParams layoutParams = batteryValueView.getLayoutParams();
        // A width that truncates to 0 px, such as battery 1 at density 3, hides the fill instead
        // of giving it a zero width.
        if((int)valueWidth==0){
            batteryValueView.setVisibility(View.GONE);
        }else{
            layoutParams.width = (int) valueWidth;
            LogUtil.e("MapFctFragement onState:"+valueWidth+":"+total);
            batteryValueView.setLayoutParams(layoutParams);
            batteryValueView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text longer than 14 characters gets a fixed 140 dp width so it is clipped or scrolled.
     * Shorter text wraps its content. The width is reset on every call, so a recycled view does
     * not keep its old width.
     */
    private void adjustTextWidth(TextView textView,String text) {
        if(text.length()>14){
            int width = DisplayUtil.INSTANCE.dip2px(activity,140f);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = width;
            textView.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The label starts INVISIBLE so it keeps its space. It becomes visible only with a danger flag
     * or a zone of type 1. The zone data is a JSON string; its entries other than "inDanger" must
     * be objects with an Integer "type".
     */
    private void showDangerLabel(TextView textView,LocationData data) {
        String text = null;
        textView.setVisibility(View.INVISIBLE);
        if (data!=null&& data.getmEfids() != null) {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(data.getmEfids());
            textView.setBackgroundResource(R.drawable.bg_text_operation_time);
            // An inDanger value of 1 wins over everything else: red background, white text, and no
            // zone names.
            if(jsonObject.containsKey("inDanger")&&(Integer)jsonObject.get("inDanger")==1){
                textView.setVisibility(View.VISIBLE);
                text = activity.getString(R.string.map_danger_info);
                textView.setText(text);
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.bg_text_bg_red);
            }else {
                // Shows the name of the first zone of type 1 in the map's iteration order, then
                // stops. If no zone has type 1, the label stays invisible.
                for (Object obj : jsonObject.entrySet()) {
                    if (!((Map.Entry) obj).getKey().equals("inDanger")) {
                        JSONObject jo = (JSONObject) ((Map.Entry) obj).getValue();
                        if ((Integer) jo.get("type") == 1) {
                            text = (String) jo.get("name");
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(text);
                            textView.setTextColor(activity.getResources().getColor(R.color.health_ring_walk_fill));
                            textView.setBackgroundResource(R.drawable.bg_text_operation_time);
                            break;
                        }
                    }
                }
            }
        }
    }
}
