/*
 * Combines integer flags into one binary string.
 */
package stable.probe.support;

import java.util.Iterator;
import java.util.Set;

public class FlagUtils {
    /* 将多个flag合成二进制表示的字符串 表现为多个标志设为1,即可获得对应字符串 */
    public static String toBinaryFlags(Set<Integer> flags){
         if(flags == null || flags.size() == 0){
             return "";
         }
        int statusFlag = 0;
        Iterator<Integer> iterator = flags.iterator();
        while (iterator.hasNext()){
            int flag = iterator.next();
            statusFlag |= flag;
        }
        // Example: flags {1, 4} OR to 5, giving "101"; a null or empty set gives "".
        return Integer.toBinaryString(statusFlag);
    }

}
