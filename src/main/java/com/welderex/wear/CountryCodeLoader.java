/*
 * Lazily built singleton that reads the countrycode.json asset into a JSON array once. It then
 * keeps the first entry whose "locale" equals the default locale's country code. Both steps run in
 * the constructor, so getCountry2 returns the match found at that time, or null if none matched.
 */
package com.welderex.wear;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 读取json文件获取国家列表
 */
public class CountryCodeLoader {
    private JSONArray countryList;
    private static String countryCodeFile = "countrycode.json";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile CountryCodeLoader instance;
    private JSONObject countryInfo;

    private CountryCodeLoader(Context ctx) {
        countryList = readCountryList(ctx);
        findCurrentCountry();
    }

    /**
     * Reads the asset bytes in the platform default charset and parses them; an IOException is
     * logged and leaves the empty array to be returned.
     */
    public static JSONArray readCountryList(Context context){
        String result = "";
        JSONArray arr = new JSONArray();
        try (InputStream is = context.getAssets().open(countryCodeFile)) {
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = new String(buffer);
            arr = (JSONArray)JSONValue.parse(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arr;
    }

    public static CountryCodeLoader getInstance(Context context) {
        // Only the first caller's context is used for loading; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            synchronized ((CountryCodeLoader.class)) {
                if (instance == null) {
                    instance = new CountryCodeLoader(context);
                }
            }
        }
        return instance;
    }

    private void findCurrentCountry(){
        for(int i=0;i<countryList.size();i++){
            JSONObject obj = (JSONObject) countryList.get(i);
            String country = (String)obj.get("locale");
            if (country.equals(Locale.getDefault().getCountry())){
                countryInfo = obj;
                break;
            }
        }
    }

    public JSONObject getCountry2(){
        return countryInfo;
    }
}
