/*
 * Builds a device identifier as the MD5 hex of manufacturer, model and serial number, each read
 * from system properties with fallbacks. A lazily created shared instance holds the result.
 * Callers must set context before calling getDeviceSn, or the value stays empty. Each step is
 * logged through DeviceSnLogger.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;

public class DeviceSnProvider
{
    public static DeviceSnProvider INSTANCE = null;
    public Context context;

    public static DeviceSnProvider getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new DeviceSnProvider();
        }
        return INSTANCE;
    }

    public String deviceSn = "";
    public String serialNo;

    /**
     * Computes only while deviceSn is empty and a context is set, so a failed attempt is retried
     * on the next call.
     */
    public String getDeviceSn()
    {
        if (TextUtils.isEmpty(deviceSn) && context != null)
        {
            makeDeviceSn();
        }
        return deviceSn;
    }

    public final boolean makeDeviceSn()
    {
        // A ROM-specific model property takes precedence over the standard product model.
        String model = SystemUtil.getSystemProperty("ro.atmp_rom.model", "");
        if (TextUtils.isEmpty(model))
        {
            model = SystemUtil.getSystemProperty("ro.product.model", "");
        }
        DeviceSnLogger.log("DeviceSnOffer", "model:" + model);
        String manufacturer = SystemUtil.getSystemProperty("ro.product.manufacturer", "");
        DeviceSnLogger.log("DeviceSnOffer", "manufacturer:" + manufacturer);
        String serialno = SystemUtil.getSystemProperty("ro.serialno", "");
        String logTxt = "";
        // Without a system serial, SDK O and later use the UTDevice id for the context. Older
        // versions join the CPU hardware and serial from /proc/cpuinfo, and either part may be
        // empty.
        if (TextUtils.isEmpty(serialno))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                serialno = UTDevice.getUtdid(context);
                logTxt = "system serialno is null ,android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O),  serialno = UTDevice.getUtdid(mContext) = " + serialno;
            }
            else
            {
                serialno = CpuInfo.getCpuHardware() + CpuInfo.getCpuSerial();
                logTxt = "system serialno is null,serialno = CpuUtil.getCpuHardware() + CpuUtil.getCpuSerial() = " + serialno;
            }
        }
        serialNo = serialno;
        String manufacturerTxt = "manufacturer:" + manufacturer;
        String modelTxt = "model:" + model;
        String serialnoTxt = "serialno:" + serialno;
        boolean res = false;
        // deviceSn is set only when all three parts are non-empty. Otherwise it keeps its previous
        // value and false is returned.
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(serialno))
        {
            deviceSn = SystemUtil.md5(manufacturer + model + serialno);
            DeviceSnLogger.log("DeviceSnOffer", "makeDeviceSn", "deviceSn:" + deviceSn);
            res =  true;
        }
        else
        {
            DeviceSnLogger.log("DeviceSnOffer","makeDeviceSn", "model:" + model + "   manufacturer：" + manufacturer + "   serialno：" + serialno);
        }
        String deviceSnTxt = "deviceSn:" + deviceSn;
        return res;
    }
}
