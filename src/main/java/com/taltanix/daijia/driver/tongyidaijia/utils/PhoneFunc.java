/*
 * Answers device checks through system services: whether a GPS provider exists, whether it is
 * switched on, and whether Wi-Fi is enabled.
 */
package com.taltanix.daijia.driver.tongyidaijia.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class PhoneFunc {

    public static boolean hasGps(Context context) {
        return locationManager(context).getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean checkWifi(Context context) {
        // Taken from the application context so the manager is not bound to an Activity passed in.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static boolean isGPSEnable(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
