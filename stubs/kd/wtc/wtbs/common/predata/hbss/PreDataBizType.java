// Stand-in for the attendance library's preset business fields.
package kd.wtc.wtbs.common.predata.hbss;

public class PreDataBizType {
    public static final Long PD_104010L = 1040100L;
}
