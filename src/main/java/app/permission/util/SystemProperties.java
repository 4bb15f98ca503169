/*
 * Supplies device facts. A DeviceInfo built once at class load holds the lower-cased
 * Build.MANUFACTURER. getProp reads a single system property by running the getprop shell command,
 * and DeviceInfo.getProp simply forwards to it.
 */
package app.permission.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * get system properties
 */

public class SystemProperties {

    public static final DeviceInfo deviceInfo;

    static {
        // Runs during class initialization, so Build is read once and every getDeviceInfo call
        // returns the same object.
        deviceInfo = loadDeviceInfo();
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static DeviceInfo loadDeviceInfo() {
        return createDeviceInfo();
    }

    public static DeviceInfo createDeviceInfo() {
        DeviceInfo deviceInfo = new SystemProperties.DeviceInfo();
        // Locale.ROOT keeps lower-casing independent of the user's language; for example, Turkish
        // rules would turn "I" into a dotless i.
        deviceInfo.setManufacturer(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        return deviceInfo;
    }


    public static String getProp(String prop) {
        String line;
        BufferedReader input = null;
        try {
            // Only the first line of the command's output is returned. An IOException is logged
            // and gives null, and empty output also gives null because readLine returns null at
            // the end of the stream.
            Process p = Runtime.getRuntime().exec("getprop " + prop);
            if (p == null) {
                return null;
            }
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            String message = "Unable to read prop " + prop;
            Log.w("SystemProperties", message, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static class DeviceInfo {

        public String manufacturer;

        public String getProp(String prop) {
            return SystemProperties.getProp(prop);
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }
    }
}
