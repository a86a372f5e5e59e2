package com.weltazo.tool;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.weltazo.model.LocationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's country, province and city from its last known position (Android's location
 * service and Geocoder), and the language from the locale.
 */
public class LocationManager {
    /** The IP and country code of the last lookup; SendDataPool puts them on every batch. */
    public static String DefaultIP = "";
    public static String DefaultCountryCode = "CN";

    private static final int REQUEST_CODE = 0x4c43;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /** Lookups waiting for the answer to the permission request. */
    private static final List<Object[]> pending = new ArrayList<>();

    public interface LocationListener {
        void onEvent(LocationData locationData);
    }

    /**
     * Reports once, on the main thread. Without the location permission, an activity that carries
     * the SDK's report fragment (tag "tag_fragment_report", see SDKUtils) is asked for it first and
     * the lookup waits for the answer (Gamer.onRequestPermissionsResult); otherwise the lookup runs
     * at once and falls back to the locale's country.
     */
    public static void getLocation(Context context, LocationListener listener) {
        if (context == null || listener == null) return;
        if (!granted(context) && context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            final Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag("tag_fragment_report");
            if (fragment != null && fragment.isAdded()) {
                synchronized (pending) {
                    pending.add(new Object[]{context, listener});
                    if (pending.size() > 1) return;
                }
                // Callers may be on a network thread; the request belongs on the UI thread.
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
                    }
                });
                return;
            }
        }
        locate(context, listener);
    }

    /** The answer to this class's permission request: runs the waiting lookups, granted or not. */
    static void onPermissionResult(int requestCode) {
        if (requestCode != REQUEST_CODE) return;
        List<Object[]> waiting;
        synchronized (pending) {
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] item : waiting) locate((Context) item[0], (LocationListener) item[1]);
    }

    private static boolean granted(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    /** Geocoding may use the network, so it runs on its own thread. */
    private static void locate(final Context context, final LocationListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Locale locale = Locale.getDefault();
                String country = TextUtils.isEmpty(locale.getCountry()) ? DefaultCountryCode : locale.getCountry();
                String province = GamerCenter.DEFAULT_VAULE;
                String city = GamerCenter.DEFAULT_VAULE;
                DefaultIP = DeviceUtil.getPhoneIp();
                try {
                    Location location = lastKnown(context);
                    if (location != null && Geocoder.isPresent()) {
                        // Chinese names, so CountryCodeUtil can map the country name to its code.
                        List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            Address address = list.get(0);
                            country = CountryCodeUtil.getCountryCode(address.getCountryName());
                            if (address.getAdminArea() != null) province = address.getAdminArea();
                            if (address.getLocality() != null) city = address.getLocality();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DefaultCountryCode = country;
                final LocationData data = new LocationData(country, province, city, locale.getLanguage(), locale.getCountry());
                Logd.e("LocationManager", "location: " + country + ", " + province + ", " + city);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(data);
                    }
                });
            }
        }).start();
    }

    /** The newest last known position of the enabled providers; needs the location permission. */
    private static Location lastKnown(Context context) {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !granted(context)) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }
}
