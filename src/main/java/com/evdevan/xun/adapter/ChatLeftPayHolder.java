/*
 * Renders an incoming payment-request card whose details arrive as a JSON string in the message's
 * audio-path field. bindBody parses that JSON once to fill the icon, title, optional text, app
 * name, pay button and discount badge. It prefers the explicit fields iconUrl, title and
 * buttonText over values built from appid, appName, goodsName and orderSettlementAmount. The
 * button and the card share one click listener, which parses the same JSON again at click time to
 * read orderCode and opens the pay page in MultFunWebViewActivity. The nickname view inherited
 * from the parent is hidden for this card.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;

import java.text.DecimalFormat;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 手表消息：支付消息
 */
public class ChatLeftPayHolder extends ChatLeftHolder {

    /**
     * These views are looked up in findViews, and bindBody writes to each of them without a null
     * check.
     */
    private TextView contentText;
    private TextView payText;
    private LinearLayout contentLayout;
    private ImageView appIcon;
    private TextView appName;
    private Button payButton;
    private ImageView discountIcon;

    public ChatLeftPayHolder(View itemView, Activity activity, int mode, ItemClickListener2 callback, boolean movedTime) {
        super(itemView, activity, mode, callback, movedTime);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        this.contentLayout = itemView.findViewById(R.id.ly_left_pay_content);
        this.contentText = itemView.findViewById(R.id.tv_pay_content);
        this.payText = itemView.findViewById(R.id.tv_pay_text);
        this.appIcon = itemView.findViewById(R.id.iv_app_icon);
        this.appName = itemView.findViewById(R.id.app_name);
        this.payButton = itemView.findViewById(R.id.btn_pay);
        this.discountIcon = itemView.findViewById(R.id.iv_app_discount_icon);

    }

    @Override
    protected void bindBody() {
        // Fields are read with plain casts, so a missing key gives null for that value.
        JSONObject param = (JSONObject) JSONValue.parse(message.getmAudioPath());
        String appNameValue = (String) param.get("appName");
        String appId = (String) param.get("appid");
        String goodsName = (String) param.get("goodsName");
        String appIconUrl = buildAppIconUrl(appId);
        //支付的金额
        Object amountValue = param.get("orderSettlementAmount");
        // A non-number value, including a missing key, yields an empty amount; 12.5 becomes
        // "12.50" through formatAmount.
        String susAmount = amountValue instanceof Number ? formatAmount(((Number) amountValue).doubleValue()) : "";
        //折扣标识
        String disconut = (String)param.get("disconut");
        // 如果有title,则标题显示title，如果没有title，则显示appName和goodsName
        String title = (String) param.get("title");
        //文案
        String text = (String) param.get("text");
        //icon
        String iconUrl = (String) param.get("iconUrl");
        // 按钮文案
        String buttonText = (String) param.get("buttonText");

        if(!TextUtils.isEmpty(iconUrl)) {
            // A custom iconUrl wins; otherwise the icon loads from the address built from appid.
            // Both paths use 20-pixel rounded corners and show the default icon while loading.
            Glide.with(activity).load(iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .placeholder(R.drawable.default_app_icon)
                    .into(this.appIcon);
        } else {
            Glide.with(activity).load(appIconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .placeholder(R.drawable.default_app_icon)
                    .into(this.appIcon);
        }

        // A non-empty title replaces the generated appName/goodsName description.
        if(!TextUtils.isEmpty(title)) {
            this.contentText.setText(title);
        } else {
            this.contentText.setText(buildPayDescription(appNameValue, goodsName));
        }
        if(!TextUtils.isEmpty(text)) {
            this.payText.setVisibility(View.VISIBLE);
            this.payText.setText(text);
        } else {
            // GONE rather than empty text, so the line takes no space when there is nothing to
            // show.
            payText.setVisibility(View.GONE);
        }

        this.appName.setText(appNameValue);
        if(buttonText == null || buttonText.isEmpty()) {
            // The default label puts the formatted amount into pay_balance_format; with no numeric
            // amount, the format receives an empty string.
            this.payButton.setText(activity.getString(R.string.pay_balance_format, susAmount));
        } else {
            this.payButton.setText(buttonText);
        }
        //折扣
        if(!TextUtils.isEmpty(disconut)){
            // This branch runs only for non-empty text, so getDiscountIconRes never switches on
            // null.
            discountIcon.setVisibility(View.VISIBLE);
            discountIcon.setImageResource(getDiscountIconRes(disconut));
        } else {
            discountIcon.setVisibility(View.GONE);
        }

        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports statistics event id 131 before opening the page.
                BaiDuStatCollect.onBaiDuStatHandlerById(activity, 131);
                Intent web = new Intent(activity, MultFunWebViewActivity.class);
                // Parsed from the message field at click time rather than captured, so the click
                // uses whatever message this holder holds when tapped.
                JSONObject json = (JSONObject) JSONValue.parse(message.getmAudioPath());
                String orderCode = (String) json.get("orderCode");
                // A missing orderCode is appended by StringBuilder as the text "null".
                web.putExtra("targetUrl", buildPayUrl(orderCode));
                web.putExtra(IntentKeys.EXTRA_CHANNEL, "channel_sub_find");
                web.putExtra("show_title_menu", false);
                activity.startActivity(web);

            }
        };
        this.payButton.setOnClickListener(btnClickListener);
        this.contentLayout.setOnClickListener(btnClickListener);
        // nicknameText comes from the parent holder; it is checked for null before being hidden.
        if(nicknameText != null) {
            nicknameText.setVisibility(View.GONE);
        }

    }

    /**
     * 获取折扣图标
     * 折扣级别，取值含义：1-打一折，2-打两折，3-打三折，
     * 4-打四折，5-打五折，6-打六折，7-打七折，8-打八折，9-打九折，其他为默认图标
     */
    private int getDiscountIconRes(String discountTag){
        // A String switch compares with equals, so values such as "01" or " 1" fall through to
        // this default badge.
        int res = R.drawable.discount_normal;
        switch (discountTag) {
            case "1":
                res = R.drawable.discount1;
                break;
            case "2":
                res = R.drawable.discount2;
                break;
            case "3":
                res = R.drawable.discount3;
                break;
            case "4":
                res = R.drawable.discount4;
                break;
            case "5":
                res = R.drawable.discount5;
                break;
            case "6":
                res = R.drawable.discount6;
                break;
            case "7":
                res = R.drawable.discount7;
                break;
            case "8":
                res = R.drawable.discount8;
                break;
            case "9":
                res = R.drawable.discount9;
                break;
        }
        return res;
    }

    private String formatAmount(double value) {
        // Always gives two decimals using the default locale's symbols: 3 becomes "3.00", and
        // 0.125 becomes "0.12" under DecimalFormat's default half-even rounding.
        DecimalFormat f = new DecimalFormat("0.00");
        return f.format(value);
    }

    private SpannableString buildPayDescription(String appName, String goodsName) {
        String text = activity.getString(R.string.message_app_pay_description, appName, goodsName);
        SpannableString spanText = new SpannableString(text);
        // The colour span starts one character before goodsName and ends one after it: "Pen" found
        // at index 10 gives start 9 and end 13, covering indexes 9 to 12.
        int startIndex = text.indexOf(goodsName) - 1;
        int endIndex = goodsName.length() + startIndex + 2;
        spanText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_message_state_text)), startIndex,
                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    private String buildAppIconUrl(String appId) {
        StringBuilder strBuilder = new StringBuilder();
        // The icon address is a fixed prefix plus appId plus ".png"; a null appId is appended as
        // "null".
        strBuilder.append("https://openfile.vendor.example/thirdapp/icon/");
        strBuilder.append(appId);
        strBuilder.append(".png");
        return strBuilder.toString();
    }

    private String buildPayUrl(String orderCode) {
        StringBuilder strBuilder = new StringBuilder();
        // The order code is appended unencoded as the ordercode value.
        strBuilder.append("https://open.vendor.example/open/#/pay?ordercode=");
        strBuilder.append(orderCode);
        return strBuilder.toString();
    }

}
