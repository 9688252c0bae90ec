// Stand-in for the attendance library's date helper: the system time zone and the user's date format are yyyy-MM-dd here.
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class WTCInteDateUtil {
    public static String formatDateStrBySysTzAndUserFmt(String dateStr, String pattern) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(pattern).parse(dateStr));
        } catch (ParseException e) {
            throw new IllegalArgumentException(dateStr, e);
        }
    }
}
