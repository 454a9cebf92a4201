/*
 * Makes one location attempt per startLocation. It picks the network provider, or GPS if only that
 * is on, asks for a single update on the main looper and arms a 15-second timeout. A fix is turned
 * into a city name on a background thread and handed back on the main thread. Every ending goes
 * through finish, which clears the locating flag, the timeout and the update request before
 * calling the listener.
 */
package com.caldevo.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：用系统的 LocationManager 取当前位置，再用 Geocoder 得到所在城市的名称。每次 startLocation
 * 都以 onLocationSuccess 或 onLocationFailure 结束。
 */
public class LocationUtils implements LocationListener {

    /** 等一次定位结果的最长时间 */
    private static final long TIMEOUT = 15000;

    private final Context context;
    /**
     * Main-thread handler: it runs the timeout and brings geocoding results back, so the listener
     * is called on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private OnLocationListener onLocationListener;
    /**
     * True from a started request until finish. It blocks a second start and drops a fix that
     * arrives after the attempt has ended.
     */
    private boolean locating;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(null, null);
        }
    };

    private LocationUtils(Context context) {
        // Only the application context is kept, so this helper does not hold on to a screen's
        // Activity.
        this.context = context.getApplicationContext();
    }

    /** 每个界面一个：它的监听者就是这个界面 */
    public static LocationUtils getInstance(Context context) {
        return new LocationUtils(context);
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    public void initLocationClient() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        if (locationManager == null) {
            initLocationClient();
        }
        // A start during a running attempt returns without a callback; the running attempt reports
        // the result instead.
        if (locating) {
            return;
        }
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        try {
            // With no provider enabled, the attempt ends at once with onLocationFailure.
            if (provider == null) {
                finish(null, null);
                return;
            }
            locating = true;
            handler.postDelayed(timeout, TIMEOUT);
            // A SecurityException from here, raised when location permission is missing, also ends
            // in failure.
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // 没有定位权限
            finish(null, null);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (!locating) {
            return;
        }
        // Geocoder 可能要联网查询，放到后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String city = getCity(location);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(location, city);
                    }
                });
            }
        }).start();
    }

    private String getCity(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Locale.CHINA asks for place names in Chinese. Only the first address is read, and
            // its locality is taken as the city.
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            // 查不到地址
        }
        return null;
    }

    private void finish(Location location, String city) {
        locating = false;
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (onLocationListener == null) {
            return;
        }
        // Success needs both a fix and a non-empty city; a fix whose city lookup failed counts as
        // a failure.
        if (location != null && city != null && !city.isEmpty()) {
            onLocationListener.onLocationSuccess(city, location.getLongitude(), location.getLatitude());
        } else {
            onLocationListener.onLocationFailure();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface OnLocationListener {
        void onLocationSuccess(String city, double longitude, double latitude);

        void onLocationFailure();
    }
}
