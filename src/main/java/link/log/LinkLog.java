/*
 * Writes link-trace messages to standard output between begin and end banner lines, and only while
 * StableProbeConfig.isOpenLinkLog is set. Long text is split into 2000-character pieces so that no
 * single printed line grows without limit. The class also builds prefixed Exception objects for
 * callers to throw or record.
 */
package link.log;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.sdk.core.StableProbeConfig;

public class LinkLog {

    private static final String TAG = "StableProbeLink";

    public static void logLink(String logMessage) {
        if (StableProbeConfig.isOpenLinkLog) {
            System.out.println(TAG+" ---> begin  =============================================================  ");
            printChunked(TAG,logMessage,2000);
            System.out.println(TAG+" ---> end  =============================================================  ");
        }
    }

    public static void logLinkObject(String logMessage,Object jsonObject) {
        if (StableProbeConfig.isOpenLinkLog) {
            System.out.println(TAG+" ---> begin  =============================================================  ");
            // The object is serialized to JSON and appended directly after the message, with no
            // separator between them.
            printChunked(TAG,logMessage+JSON.toJSONString(jsonObject),2000);
            System.out.println(TAG+" ---> end  =============================================================  ");
        }
    }

    public static Exception createException(String logMessage) {
        // Only creates the exception; nothing here throws or logs it.
        return new Exception("StableProbeException | " + logMessage);
    }

    /**
     * Prints temp in pieces of sliceNum characters, each prefixed with name, and recurses while
     * more than one piece is left. For a length of 4500 and a sliceNum of 2000, it prints
     * characters 0–2000, sees that the remaining 2500 exceed 2000 and recurses, then prints the
     * next 2000 and the last 500. sliceNum must be positive, or the string never shrinks between
     * calls.
     */
    public static void printChunked(String name, String temp, int sliceNum) {
        String subStr;
        if (temp.length() > sliceNum) {
            subStr = temp.substring(0, sliceNum);
            System.out.println(name+" --->  " + subStr);
            // 剩余部分超过一段时继续分段
            if (temp.length() - sliceNum > sliceNum) {
                printChunked(name, temp.substring(sliceNum, temp.length()), sliceNum);
            } else {
                subStr = temp.substring(sliceNum, temp.length());
                System.out.println(name+" --->  " + subStr);
            }
        } else {
            System.out.println(name+" --->  " + temp);
        }
    }

}
