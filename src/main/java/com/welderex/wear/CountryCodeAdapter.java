/*
 * Feeds a list view with country entries from a JSON array, each row showing a localized name and
 * a "+code" dialing prefix. The constructor first chooses a default country, matching the given
 * code and else the device locale's country, then moves that entry to index 0 of the caller's
 * array. getView reads row 0 from the default entry with an extra label appended, and reuses row
 * views through ViewHolder tags.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalor.client.R;

import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class CountryCodeAdapter extends BaseAdapter {
    private Context context;
    private JSONArray countries;
    private int selectedCode;
    /**
     * Stays null when neither search matches; row 0 is then an ordinary entry.
     */
    public JSONObject defaultCountry;

    public CountryCodeAdapter(Context context, JSONArray countries, int countryCode) {
        this.context = context;
        this.countries = countries;
        this.selectedCode = countryCode;
        // Must run before moveDefaultToTop, which does nothing while defaultCountry is null.
        findDefaultCountry();
        moveDefaultToTop();
    }

    private void moveDefaultToTop() {
        if (defaultCountry != null){
            // Remove then insert at 0 shifts the earlier entries down by one, changing the array
            // the caller passed in.
            countries.remove(defaultCountry);
            countries.add(0, defaultCountry);
        }
    }

    private void findDefaultCountry() {
        for (int i = 0; i < countries.size(); i++) {
            JSONObject country = (JSONObject) countries.get(i);
            // Assumes every "code" value is an Integer; a missing or differently typed value
            // throws and stops the constructor.
            if (selectedCode == ((Integer)country.get("code")).intValue()) {
                defaultCountry = country;
                return;
            }
        }

        // Fallback compares each entry's "locale" field with the device country, such as "CN"; the
        // first entry equal to it wins.
        for (int i = 0; i < countries.size(); i++) {
            JSONObject country = (JSONObject) countries.get(i);
            String language = (String) country.get("locale");
            String country1 = Locale.getDefault().getCountry();
            if (language.equals(country1)) {
                defaultCountry = country;
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            // Inflates without a parent; the tag holds the two TextViews so recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.country_code_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_country_name);
            holder.codeView = convertView.findViewById(R.id.tv_country_code);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name;
        int code;
        try {
            // The device language, such as "en", is used directly as the key for the country name,
            // falling back to the "zh" entry.
            String locale = Locale.getDefault().getLanguage();
            if (position == 0 && defaultCountry != null){
                if (defaultCountry.containsKey(locale)) {
                    name = (String) defaultCountry.get(locale);
                }else {
                    name = (String) defaultCountry.get("zh");
                }
                // The label string is appended only to the default entry at row 0.
                name += context.getString(R.string.current);
                code = ((Integer) defaultCountry.get("code")).intValue();
            }else {
                JSONObject jsonObject = (JSONObject) countries.get(position);
                if (jsonObject.containsKey(locale)) {
                    name = (String) jsonObject.get(locale);
                }else {
                    name = (String) jsonObject.get("zh");
                }
                code = (Integer) jsonObject.get("code");
            }

            holder.nameView.setText(name);
            holder.codeView.setText("+" + code);
            // Row 0 is orange whether or not a default country was found.
            holder.nameView.setTextColor(position == 0 ? context.getColor(R.color.bg_color_orange) : context.getColor(R.color.alipay_666666));
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView codeView;
    }
}
