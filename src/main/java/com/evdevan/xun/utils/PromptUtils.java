/*
 * Builds user-facing prompt text: it reads and toggles the stored privacy-agreement flag, makes
 * the agreement and privacy phrases inside the login notice clickable, and picks offline or
 * power-off wording for a watch. Most helpers read shared state on BralalorApp: the int preference
 * share_pref_privacy_agree, and the per-eid maps returned by getmWatchIsOn and
 * getmWatchOfflineState, where a value of 2 in the first map swaps in power-off text. Both
 * clickable phrases go through showAppAgreementAndPrivacy, which starts HelpWebActivity with a
 * JSON parameter string.
 */
package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.HelpWebActivity;

import net.minidev.json.JSONObject;

public class PromptUtils {
    /**
     * Returns true only when the stored flag is exactly 1; a missing key reads as 0, which also
     * shows a toast asking the user to agree, and any other value returns false without a toast.
     */
    public static boolean checkAgreementPrivacyState(BralalorApp app, Activity activity) {
        boolean checkState = false;
        int _sharePrefPrivacyState = app.getIntValue("share_pref_privacy_agree", 0);
        if(_sharePrefPrivacyState == 0) {
            ToastUtil2.show(activity, activity.getString(R.string.privacy_prompt_toast_desc));
        }

        if(_sharePrefPrivacyState == 1) {
            checkState = true;
        }

        return checkState;
    }

    /**
     * Binds the image and the notice text together: the image reflects the flag at bind time and
     * the listener flips it between 0 and 1, so a later checkAgreementPrivacyState call sees the
     * new value at once.
     */
    public static void dealAgreementPrivacy(BralalorApp app, Activity activity, TextView tvAgreementPrivacy, ImageView btnAgreementPrivacy) {
        int _sharePrefPrivacyState = app.getIntValue("share_pref_privacy_agree", 0);
        if(_sharePrefPrivacyState == 0) {
            // select_2 marks not agreed (0) and select_0 marks any other value, matching the icons
            // the click listener sets below.
            btnAgreementPrivacy.setBackgroundResource(R.drawable.select_2);
        }else {
            btnAgreementPrivacy.setBackgroundResource(R.drawable.select_0);
        }
        String text = activity.getString(R.string.privacy_prompt_login_desc);
        final SpannableString msp = new SpannableString(text);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PromptUtils.showAppAgreementAndPrivacy(app, activity, "2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.bg_color_dark_orange));//设置文字颜色
            }
        };
        String _helpContent2 = activity.getString(R.string.privacy);//隐私政策
        // Precondition: the login notice must contain the privacy string, since indexOf returns -1
        // otherwise and setSpan rejects a negative start; only the first occurrence becomes
        // clickable.
        int content_start2 = text.indexOf(_helpContent2);
        msp.setSpan(clickableSpan2, content_start2, content_start2 + _helpContent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Type "1" selects the user agreement, which showAppAgreementAndPrivacy maps to
                // web_type 10.
                PromptUtils.showAppAgreementAndPrivacy(app, activity, "1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.bg_color_dark_orange));//设置文字颜色
            }
        };
        String _helpContent = activity.getString(R.string.agreement); //用户协议
        int content_start = text.indexOf(_helpContent);
        msp.setSpan(clickableSpan, content_start, content_start + _helpContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreementPrivacy.setText(msp);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // neither link would open.
        tvAgreementPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgreementPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the preference on each click instead of using the value read at bind
                // time, so repeated taps keep alternating correctly.
                if(app.getIntValue("share_pref_privacy_agree", 0) == 0) {
                    app.setValue("share_pref_privacy_agree", 1);
                    btnAgreementPrivacy.setBackgroundResource(R.drawable.select_0);
                }else {
                    app.setValue("share_pref_privacy_agree", 0);
                    btnAgreementPrivacy.setBackgroundResource(R.drawable.select_2);
                }
            }
        });
    }

    /**
     * Picks the offline hint in priority order: plain offline text, then the super power saving
     * variant when the current watch config enables it, and finally power-off text when
     * getmWatchIsOn holds 2 for eid, which wins over both.
     */
    public static String getOfflinePrompt1(BralalorApp app, String eid) {
        String text = app.getString(R.string.watch_offline);
        Boolean isSupportSuperPower = app.getCurWatchConfigData().getSwitch_super_power_saving();
        if(isSupportSuperPower) {
            text = app.getString(R.string.watch_offline_support_super_power_saving);
        }
        Integer isOn = app.getmWatchIsOn().get(eid);
        // A missing entry for eid keeps the earlier text, and the null check also avoids unboxing
        // null.
        if(isOn != null && isOn == 2) {
            text = app.getString(R.string.watch_poweroff_prompt);
        }

        return text;
    }

    /**
     * Same precedence as getOfflinePrompt1, but with the tips strings.
     */
    public static String getOfflinePrompt2(BralalorApp app, String eid) {
        String text = app.getString(R.string.watch_offline_tips);
        Boolean isSupportSuperPower = app.getCurWatchConfigData().getSwitch_super_power_saving();
        if(isSupportSuperPower) {
            text = app.getString(R.string.watch_offline_support_super_power_saving1);
        }
        Integer isOn = app.getmWatchIsOn().get(eid);
        if(isOn != null && isOn == 2) {
            text = app.getString(R.string.watch_poweroff_tips);
        }

        return text;
    }

    /**
     * minute is the format argument of either string; for example, minute 5 fills
     * watch_offline_state_with_tips unless the state for eid is 2.
     */
    public static String getOfflinePrompt3(BralalorApp app, String eid, int minute) {
        String text = app.getString(R.string.watch_offline_state_with_tips, minute);
        Integer isOn = app.getmWatchIsOn().get(eid);
        if(isOn != null && isOn == 2) {
            text = app.getString(R.string.watch_poweroff_state_with_tips, minute);
        }

        return text;
    }

    /**
     * appointTimes is passed unchanged as the format argument of whichever string is chosen.
     */
    public static String getOfflinePrompt4(BralalorApp app, String eid, String appointTimes) {
        String text = app.getString(R.string.watch_offline_set_state, appointTimes);
        Integer isOn = app.getmWatchIsOn().get(eid);
        if(isOn != null && isOn == 2) {
            text = app.getString(R.string.watch_poweroff_set_state, appointTimes);
        }

        return text;
    }

    /**
     * Short status label: battery_state_3 by default, or the power-off label when the state is 2.
     */
    public static String getOfflinePrompt5(BralalorApp app, String eid) {
        String watchOff = app.getString(R.string.battery_state_3);
        Integer isOn = app.getmWatchIsOn().get(eid);
        if(isOn != null && isOn == 2) {
            watchOff = app.getString(R.string.watch_state_poweroff);
        }

        return watchOff;
    }

    /**
     * Same as getOfflinePrompt1 except that state 2 yields watch_off_offline.
     */
    public static String getOfflinePrompt6(BralalorApp app, String eid) {
        String text = app.getString(R.string.watch_offline);
        Boolean isSupportSuperPower = app.getCurWatchConfigData().getSwitch_super_power_saving();
        if(isSupportSuperPower) {
            text = app.getString(R.string.watch_offline_support_super_power_saving);
        }
        Integer isOn = app.getmWatchIsOn().get(eid);
        if(isOn != null && isOn == 2) {
            text = app.getString(R.string.watch_off_offline);
        }
        return text;
    }

    /**
     * Ignores the power saving switch; only state 2 replaces the offline text.
     */
    public static String getOfflinePrompt7(BralalorApp app, String eid) {
        String nili = app.getString(R.string.watch_status_offline);
        Integer isOn = app.getmWatchIsOn().get(eid);
        if (isOn != null && isOn == 2) {
            nili = app.getString(R.string.watch_poweroff_prompt);
        }

        return nili;
    }

    /**
     * Like getOfflinePrompt7 but starts from watch_status_offline_0.
     */
    public static String getOfflinePrompt8(BralalorApp app, String eid) {
        String text = app.getString(R.string.watch_status_offline_0);
        Integer isOn = app.getmWatchIsOn().get(eid);
        if(isOn != null && isOn == 2) {
            text = app.getString(R.string.watch_poweroff_prompt);
        }

        return text;
    }

    /**
     * Card status label: state 2 returns the offline label immediately, before the offline-state
     * map is consulted.
     */
    public static String getOfflineStatusPrompt(BralalorApp app, String eid) {
        String status = app.getString(R.string.watch_card_status_offline);
        Integer isWatchOff = app.getmWatchIsOn().get(eid);
        if(isWatchOff != null && isWatchOff == 2) {
            return status;
        }

        Integer offlineState = app.getmWatchOfflineState().get(eid);
        // Only a present value other than 1 counts as online; for example, offlineState 0 gives
        // online, while a missing entry or 1 keeps offline.
        if(offlineState != null && offlineState != 1) {
            status = app.getString(R.string.watch_card_status_online);
        }

        return status;
    }

    /**
     * Packs context for the help page into JSON and launches HelpWebActivity at the server's
     * /agreementAndPrivacy path.
     */
    public static void showAppAgreementAndPrivacy(BralalorApp app, Activity activity, String typeStr) {
        JSONObject json = new JSONObject();
        json.put("packageName", activity.getPackageName());
        // deviceType is added only when a user with a focused watch exists, and appEID
        // additionally needs auto-login.
        if(app.getCurUser() != null && app.getCurUser().getFocusWatch() != null) {
            json.put("deviceType", app.getCurUser().getFocusWatch().getDeviceType());
        }
        if(app.isAutoLogin() && app.getCurUser() != null) {
            json.put("appEID", app.getCurUser().getEid());
        }
        json.put("type", typeStr);
        json.put("appver", "3.4.3.01201442");

        Intent intent = new Intent(activity, HelpWebActivity.class);
        // Any typeStr other than "1" falls to web_type 9, so "2" and unexpected values open the
        // same page type.
        if("1".equals(typeStr)) {
            intent.putExtra("web_type", 10);
        }else {
            intent.putExtra("web_type", 9);
        }
        intent.putExtra("help_url", ServerConfig.getInstance().getServerUrl() + "/agreementAndPrivacy");
        intent.putExtra("params", json.toJSONString());
        activity.startActivity(intent);
    }
}
