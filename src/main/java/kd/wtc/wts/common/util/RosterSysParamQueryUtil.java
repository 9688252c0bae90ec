/*
 * Loads /wts_sysparam.properties from the classpath once, when the class initializes, and serves
 * roster settings from it. An IOException is rethrown unchecked and so fails class initialization.
 */
package kd.wtc.wts.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * 排班系统参数查询，参数见 wts_sysparam.properties
 */
public class RosterSysParamQueryUtil {

    private static final Properties SYS_PARAMS = new Properties();

    static {
        try (InputStream in = RosterSysParamQueryUtil.class.getResourceAsStream("/wts_sysparam.properties")) {
            SYS_PARAMS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 排班使用其考勤档案数据权限的应用
     */
    public static String getRosterFileRightAppId() {
        // Returns null when the key is absent.
        return SYS_PARAMS.getProperty("rosterfilerightappid");
    }
}
