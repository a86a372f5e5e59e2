/*
 * Keeps one string under a fixed key in a private SharedPreferences file, and tells whether two
 * millisecond timestamps fall on the same calendar day. The read and write catch exceptions, so
 * callers get an empty string or a no-op rather than an error.
 */
package com.weltazo.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocalStore {
    private static final String Index_Data = "index_data";
    private static final String IndexKey_Data = "INDEX_KEY";

    public static String getIndexKey(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(Index_Data, Context.MODE_PRIVATE);
            // An absent key, as before the first saveIndexKey, reads as an empty string.
            return sp.getString(IndexKey_Data, "");
        } catch (Exception e) {
            return "";
        }
    }


    public static void saveIndexKey(Context context, String indexKey) {
        try {
            SharedPreferences sp = context.getSharedPreferences(Index_Data, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(IndexKey_Data, indexKey);
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // a getIndexKey right afterwards already sees the new value.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSameDay(Long oldTime, Long newTime) {
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Timestamps are formatted to whole seconds and parsed back in the default time zone.
            // This drops the milliseconds but keeps the calendar day.
            String old = sdf.format(oldTime);
            String now = sdf.format(newTime);
            Date date1 = sdf.parse(old);
            Date date2 = sdf.parse(now);
            Calendar oldCal = Calendar.getInstance();//获取日历
            Calendar newCal = Calendar.getInstance();
            assert date1 != null;
            oldCal.setTime(date1);
            int oldYear = oldCal.get(Calendar.YEAR);
            int oldDay = oldCal.get(Calendar.DAY_OF_YEAR);
            assert date2 != null;
            newCal.setTime(date2);
            int newYear = newCal.get(Calendar.YEAR);
            int newDay = newCal.get(Calendar.DAY_OF_YEAR);
            // Year and day-of-year are compared together, so the same day number in different
            // years counts as different. For example, 23:59:59 and the following 00:00:00 give
            // different days and return false.
            return oldYear == newYear && oldDay == newDay;
        } catch (ParseException ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
