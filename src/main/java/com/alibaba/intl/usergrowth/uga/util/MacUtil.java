/*
 * Looks up the device MAC address. It tries the sysfs address files for wlan0, then eth0, and then
 * WifiManager, which needs the ACCESS_WIFI_STATE permission. Any failure gives null.
 */
package com.alibaba.intl.usergrowth.uga.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MacUtil {

    public static String getAddressByInterface(String interfaceName) {
        try {
            // The sysfs file holds the address followed by a newline, and the newline is removed
            // below.
            String filePath = "/sys/class/net/" + interfaceName
                    + "/address";
            StringBuilder sb = new StringBuilder(1000);
            BufferedReader br = new BufferedReader(new FileReader(filePath),
                    1024);
            int bufferSize = 1024;
            char[] chars = new char[bufferSize];
            int length;
            while ((length = br.read(chars)) != -1) {
                sb.append(String.valueOf(chars, 0, length));
            }
            br.close();
            // "\\s" strips all whitespace, including the trailing newline. Any IOException, such
            // as a missing interface directory, returns null.
            return sb.toString().replaceAll("\\s", "");
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            String address;
            if ((address = getAddressByInterface("wlan0")) != null) {
                return address;
            } else if ((address = getAddressByInterface("eth0")) != null) {
                return address;
            } else {
                // Without the permission the method returns null and skips the WifiManager call.
                if (!UgaUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    return null;
                }
                WifiManager wifiMan = (WifiManager) context
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                String rawMac = wifiMan.getConnectionInfo().getMacAddress();
                if (rawMac != null) {
                    return rawMac;
                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as a null connection info, also yields null.
            return null;
        }
        return null;
    }
}
