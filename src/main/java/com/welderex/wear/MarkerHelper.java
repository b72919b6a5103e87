/*
 * Builds Baidu map marker bitmaps by inflating a marker layout, filling in its text and images,
 * and converting the view with BitmapDescriptorFactory.fromView. createInfoMarker parses a sensor
 * JSON reply and, when its code is 1, shows mood, heart rate and pressure. It reads these through
 * getMoodIconRes, getMoodText, getHeartRateText and getPressureText, each of which ages its
 * reading with elapsedSeconds and falls back to a default once the reading is too old.
 * createMarker and createStatusMarker draw an image marker with a title bubble that shifts
 * sideways when selected. The class also measures distance for EntryDistance through DistanceUtil.
 */
package com.welderex.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evdevan.mapadapter.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerHelper implements EntryDistance {

    /**
     * Expects epoch milliseconds as a decimal string. A null argument throws NullPointerException
     * before the try, and the callers below catch it. An unparseable value returns 0, so the
     * reading counts as fresh, and a timestamp in the future gives a negative result.
     */
    public static long elapsedSeconds(String startTimestamp) {
        Date now = new Date();
        long elapsedSeconds = 0;
        // Timestamps in seconds are padded to milliseconds
        if (startTimestamp.length() == 10) {
            startTimestamp = startTimestamp + "000";
        }
        try {
            long start = Long.parseLong(startTimestamp);
            elapsedSeconds = (now.getTime() - start) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elapsedSeconds;
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the device's display density; at density 2, for example, 15 dp becomes 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float metersPerPixel(BaiduMap baiduMap, float zoom, float latitude) {
        float standardZoom = 18f;
        // The divisor is 2^(18 - zoom): at zoom 16 it is 4, so a latitude of 40 returns 10, and at
        // zoom 18 the latitude is returned unchanged.
        double average = Math.pow(2, standardZoom - zoom);
        return (float) (latitude / average);
    }

    /**
     * Both fields must be JSON strings. A missing key or a non-string value is caught and yields
     * "--".
     */
    private static String getHeartRateText(Context context, JSONObject joHeart) {
        String heartRate = "--";
        try {
            String value = (String) joHeart.get("heartRate");
            String dt = (String) joHeart.get("dateTime");
            long diffSeconds = elapsedSeconds(dt);
            int diffMinutes = (int) (diffSeconds / 60);
            // Whole minutes are compared, so 1859 seconds (30 minutes) still shows the value,
            // while 1860 seconds (31 minutes) shows "--".
            if (diffMinutes > 30) {
                value = "--";
            }
            heartRate = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heartRate;
    }

    static BitmapDescriptor createInfoMarker(Context context, String title, boolean isSelected, int onlineStatus, View.OnClickListener watenBtnClick, String sensorData) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.win_info_layout_marker, null);
        RelativeLayout layoutShow0 = inflate.findViewById(R.id.layout_show_0);
        TextView markerTitle = inflate.findViewById(R.id.marker_title);
        ConstraintLayout layoutShow1 = inflate.findViewById(R.id.layout_show_1);
        TextView title_info = inflate.findViewById(R.id.layout_1_title_info);
        ImageView iv0 = inflate.findViewById(R.id.iv_show_info_0);
        TextView tv0 = inflate.findViewById(R.id.tv_show_info_0);
        TextView tv1 = inflate.findViewById(R.id.tv_show_info_1);
        TextView tv2 = inflate.findViewById(R.id.tv_show_info_2);

        title_info.setText(title);
        markerTitle.setText(title);
        // When code is 1, the detail layout is shown; any other code, or a JSONException from a
        // missing data, emotion, pressure or heart object, falls back to the plain title layout.
        if (sensorData != null) {
            try {
                JSONObject jo = new JSONObject(sensorData);
                int code = jo.getInt("code");
                if (code == 1) {
                    JSONObject data = jo.getJSONObject("data");
                    JSONObject joMood = data.getJSONObject("emotion");
                    JSONObject joPressure = data.getJSONObject("pressure");
                    JSONObject joHeart = data.getJSONObject("heart");
                    int moodIconResId = getMoodIconRes(joMood);
                    iv0.setBackgroundResource(moodIconResId);
                    tv0.setText(getMoodText(context, joMood));
                    tv1.setText(getHeartRateText(context, joHeart));
                    tv2.setText(getPressureText(context, joPressure));
                    layoutShow0.setVisibility(View.GONE);
                    layoutShow1.setVisibility(View.VISIBLE);
                } else {
                    layoutShow0.setVisibility(View.VISIBLE);
                    layoutShow1.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                layoutShow0.setVisibility(View.VISIBLE);
                layoutShow1.setVisibility(View.GONE);
            }
        } else {
            // The online-state background is set only in this branch; an onlineStatus of 1 selects
            // the offline drawable.
            layoutShow0.setVisibility(View.VISIBLE);
            layoutShow1.setVisibility(View.GONE);
            boolean isOffline = onlineStatus == 1;
            if (isOffline) {
                layoutShow0.setBackground(context.getResources().getDrawable(R.drawable.watch_location_offline_state));
            } else {
                layoutShow0.setBackground(context.getResources().getDrawable(R.drawable.watch_location_state));
            }
        }
        // Runs last so that an empty or null title hides both layouts, overriding whichever one
        // was chosen above.
        if (TextUtils.isEmpty(title)) {
            layoutShow0.setVisibility(View.GONE);
            layoutShow1.setVisibility(View.GONE);
        }

        return BitmapDescriptorFactory.fromView(inflate);
    }

    static BitmapDescriptor createMarker(Context context, String title, Bitmap b, boolean selected) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_marker, null);
        RelativeLayout preTitle = inflate.findViewById(R.id.layout_marker_title);
        TextView markerTitle = inflate.findViewById(R.id.marker_title);
        markerTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            preTitle.setVisibility(View.GONE);
        }
        ImageView markerImage = inflate.findViewById(R.id.marker_image);
        markerImage.setBackground(new BitmapDrawable(context.getResources(), b));
        ImageView markerImage3D = inflate.findViewById(R.id.marker_image_3d);
        // These offsets are raw pixels, unlike createStatusMarker, which converts the same numbers
        // from dp.
        if (selected) {
            markerImage3D.setVisibility(View.VISIBLE);
            preTitle.setTranslationX(15f);
            markerImage.setTranslationX(17f);
        } else {
            markerImage3D.setVisibility(View.GONE);
            preTitle.setTranslationX(0f);
            markerImage.setTranslationX(0f);
        }
        return BitmapDescriptorFactory.fromView(inflate);
    }

    /**
     * Works like createMarker but tints the title bubble by onlineStatus (1 selects the offline
     * drawable) and scales the selected offsets with dpToPx.
     */
    static BitmapDescriptor createStatusMarker(Context context, String title, Bitmap b, boolean selected, int onlineStatus) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_marker, null);
        boolean isOffline = onlineStatus == 1;
        RelativeLayout preTitle = inflate.findViewById(R.id.layout_marker_title);
        if (isOffline) {
            preTitle.setBackground(context.getResources().getDrawable(R.drawable.watch_location_offline_state));
        } else {
            preTitle.setBackground(context.getResources().getDrawable(R.drawable.watch_location_state));
        }
        TextView markerTitle = inflate.findViewById(R.id.marker_title);
        markerTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            preTitle.setVisibility(View.GONE);
        }
        ImageView markerImage = inflate.findViewById(R.id.marker_image);
        markerImage.setBackground(new BitmapDrawable(context.getResources(), b));
        ImageView markerImage3D = inflate.findViewById(R.id.marker_image_3d);
        if (selected) {
            markerImage3D.setVisibility(View.VISIBLE);
            preTitle.setTranslationX(MarkerHelper.dpToPx(context, 15f));
            markerImage.setTranslationX(MarkerHelper.dpToPx(context, 17f));
        } else {
            // An unselected status marker hides its title bubble even when a title is present.
            preTitle.setVisibility(View.GONE);
            markerImage3D.setVisibility(View.GONE);
            preTitle.setTranslationX(0f);
            markerImage.setTranslationX(0f);
        }
        return BitmapDescriptorFactory.fromView(inflate);
    }

    /**
     * Mood codes "1" to "4" map to string resources, and any other code keeps "--". A null value
     * makes the switch throw, which is caught and yields "--".
     */
    private static String getMoodText(Context context, JSONObject joMood) {
        String moodText = "--";
        try {
            String value = (String) joMood.get("value");
            String dt = (String) joMood.get("dateTime");
            long elapsedSeconds = elapsedSeconds(dt);
            int moodElapsedHour = (int) (elapsedSeconds / 3600);
            // Hours are truncated, so 32399 seconds counts as 8 hours and is still shown; 32400
            // seconds also counts as 8, and only 9 hours or more gives "--".
            if (moodElapsedHour > 8) {
                moodText = "--";
            } else {
                switch (value) {
                    case "1":
                        moodText = context.getString(R.string.mood_happy);
                        break;
                    case "2":
                        moodText = context.getString(R.string.mood_peace);
                        break;
                    case "3":
                        moodText = context.getString(R.string.mood_nervous);
                        break;
                    case "4":
                        moodText = context.getString(R.string.mood_low);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moodText;
    }

    /**
     * The happy icon is returned for an old reading, an unknown code or any parse failure, so the
     * image never stays empty.
     */
    private static int getMoodIconRes(JSONObject joMood) {
        int res = R.drawable.mood_happly;
        try {
            String value = (String) joMood.get("value");
            String dt = (String) joMood.get("dateTime");
            long elapsedSeconds = elapsedSeconds(dt);
            int moodElapsedHour = (int) (elapsedSeconds / 3600);
            if (moodElapsedHour > 8) {
                res = R.drawable.mood_happly;
            } else {
                switch (value) {
                    case "1":
                        res = R.drawable.mood_happly;
                        break;
                    case "2":
                        res = R.drawable.mood_calm;
                        break;
                    case "3":
                        res = R.drawable.mood_nervous;
                        break;
                    case "4":
                        res = R.drawable.mood_lose;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String getPressureText(Context context, JSONObject joPressure) {
        String pressureText = "--";
        try {
            String value = (String) joPressure.get("value");
            String dt = (String) joPressure.get("dateTime");
            long elapsedSeconds = elapsedSeconds(dt);
            int pressureElapsedHour = (int) (elapsedSeconds / 3600);
            // Parsing happens before the age check, so a non-numeric value throws
            // NumberFormatException and is caught, giving "--" even when the reading is recent.
            int pressureValue = Integer.valueOf(value);
            if (pressureElapsedHour > 8) {
                pressureText = "--";
            } else {
                // The bands are 80 and up, 60 to 79, 30 to 59 and below 30; a value of 65, for
                // example, selects the middle text.
                if (pressureValue >= 80) {
                    pressureText = context.getString(R.string.pressure_strong);
                } else if (pressureValue >= 60) {
                    pressureText = context.getString(R.string.pressure_middle);
                } else if (pressureValue >= 30) {
                    pressureText = context.getString(R.string.pressure_suitable);
                } else {
                    pressureText = context.getString(R.string.pressure_relex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pressureText;
    }

    @Override
    public float measure(GeoPoint start, GeoPoint end) {
        LatLng latLngStart = new LatLng(start.latitude, start.longitude);
        LatLng latLngEnd = new LatLng(end.latitude, end.longitude);
        return (float) DistanceUtil.getDistance(latLngStart, latLngEnd);
    }
}
