/*
 * Reads /proc/cpuinfo and returns the text after the colon on the first matching line; the two
 * getters use it for the Hardware and Serial entries and trim the result.
 */
package app.device;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuInfo
{
    public static String getCpuHardware()
    {
        return readCpuInfo("Hardware").trim();
    }

    public static String getCpuSerial()
    {
        return readCpuInfo("Serial").trim();
    }

    /**
     * Matching is a substring test, so the first line that contains the keyword anywhere wins. A
     * line whose split on ':' gives other than two parts is passed over and the scan continues.
     * Any exception, or no match, returns the empty string.
     */
    public static String readCpuInfo(String keyword)
    {
        String content = "";
        try
        {
            FileReader reader = new FileReader("/proc/cpuinfo");
            BufferedReader in = new BufferedReader(reader);
            String str;
            while ((str = in.readLine()) != null)
            {
                if (str.contains(keyword))
                {
                    String[] kv = str.split(":");
                    if (kv.length == 2)
                    {
                        content = kv[1];
                        break;
                    }
                }
            }
            in.close();
        }
        catch (Exception ignored)
        {
        }
        return content;
    }
}
