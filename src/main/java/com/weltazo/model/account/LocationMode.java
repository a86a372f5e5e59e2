/*
 * Plain data holder for a location event. It carries an account id, place names, an lbs value,
 * language settings and a timestamp, with getters, setters and a toString that covers every field.
 */
package com.weltazo.model.account;

public class LocationMode {
    /**
     * Fixed to "location" in every instance. It has a getter but no setter, so the event name
     * cannot change.
     */
    private final String event = "location";

    private String accountId;
    private String state;
    private String province;
    private String city;
    private String district;
    private String lbs;
    private String language;

    /**
     * Set separately from language, and nothing here ties the two together.
     */
    private String languageCountryCode;

    /**
     * Stored as given, with no unit or range checked.
     */
    private long ts;

    /**
     * Leaves every string null and ts at 0 until the setters are called.
     */
    public LocationMode() {
    }

    /**
     * Assigns each argument as given, without checks, so null or empty values are kept.
     */
    public LocationMode(String accountId, String state, String province, String city,
                        String district, String lbs, String language, String languageCountryCode, long ts) {
        this.accountId = accountId;
        this.state = state;
        this.province = province;
        this.city = city;
        this.district = district;
        this.lbs = lbs;
        this.language = language;
        this.languageCountryCode = languageCountryCode;
        this.ts = ts;
    }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLbs() {
        return lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getLanguage() { return language;}

    public void setLanguage(String language) { this.language = language; }

    public String getLanguageCountryCode() { return languageCountryCode;}

    public void setLanguageCountryCode(String languageCountryCode) { this.languageCountryCode = languageCountryCode; }

    public String getEvent() { return event; }

    /**
     * Shows null fields as the text null inside quotes, e.g. city='null', because string
     * concatenation turns null into "null".
     */
    @Override
    public String toString() {
        return "LocationMode{" +
                "event='" + event + '\'' +
                ", accountId='" + accountId + '\'' +
                ", state='" + state + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", lbs='" + lbs + '\'' +
                ", language='" + language + '\'' +
                ", languageCountryCode='" + languageCountryCode + '\'' +
                ", ts=" + ts +
                '}';
    }
}
