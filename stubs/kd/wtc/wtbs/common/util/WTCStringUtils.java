// Stand-in for the attendance library's string helper.
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {
    public static String toStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
