/*
 * Maps a Chinese country name to a country code using a JSON table read once from the app's
 * assets, and falls back to "CN" when no usable code is found. The LocationListener callback is
 * left empty.
 */
package com.weltazo.tool;

import android.location.Location;
import android.location.LocationListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 位置服务
 */
public class CountryCodeUtil implements LocationListener {
    /**
     * Filled lazily on the first getCountryCode call. Keys are the nameCN fields of the asset
     * entries and values are their code fields.
     */
    private static HashMap<String, String> countryCodes;

    private static void loadCountryCodes() {
        try {
            // The map is assigned before the asset is read, so a parse that fails part-way leaves
            // it non-null with only the entries read so far, and getCountryCode never reloads it.
            countryCodes = new HashMap<>();
            JSONArray cc1 = new JSONArray(DeviceUtil.readFromAssets("Analytics/country_1.0.1.json").toString());
            for (int i = 0; i < cc1.length(); i++) {
                JSONObject jo = cc1.getJSONObject(i);
                countryCodes.put(jo.getString("nameCN"), jo.getString("code"));
            }
            Logd.e("LocationUtil", countryCodes.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param country - 国家名
     * @return - 国家代码 e.g China CN
     */
    public static String getCountryCode(String country) {
        String code = null;
        try {
            if (countryCodes == null) loadCountryCodes();
            code = countryCodes.get(country);
            Logd.e("LocationUtil", "get success !: " + code + ", " + country);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A name missing from the table, a blank code, or any exception all give "CN"; e.g. an
        // unknown name returns "CN" rather than null.
        return (code == null || code.trim().length() == 0) ? "CN" : code;
    }

    @Override
    public void onLocationChanged(Location location) {
    }
}
