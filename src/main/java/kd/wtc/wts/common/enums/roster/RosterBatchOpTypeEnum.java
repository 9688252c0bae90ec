/*
 * Lists roster batch operation types, each carrying a fixed string CODE.
 */
package kd.wtc.wts.common.enums.roster;

/**
 * 排班批量操作类型
 */
public enum RosterBatchOpTypeEnum {

    DATETYPE_ADJUST("datetypeadjust");

    public final String CODE;

    RosterBatchOpTypeEnum(String code) {
        this.CODE = code;
    }
}
