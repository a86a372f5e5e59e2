/*
 * Holds one immutable location and language result: country code, province, city, language and a
 * language-country code. Every field is final and set only in the constructor. The getters are
 * what fastjson reads when the object is turned into text.
 */
package com.weltazo.model;

/**
 * Result of LocationManager.getLocation; SDKUtils hands it to Unity as fastjson text.
 */
public class LocationData {
    private final String countryCode;
    private final String province;
    private final String city;
    private final String language;
    private final String languageCountryCode;

    public LocationData(String countryCode, String province, String city, String language, String languageCountryCode) {
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.language = language;
        this.languageCountryCode = languageCountryCode;
    }

    public String getCountryCode() { return countryCode; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getLanguage() { return language; }

    public String getLanguageCountryCode() { return languageCountryCode; }
}
