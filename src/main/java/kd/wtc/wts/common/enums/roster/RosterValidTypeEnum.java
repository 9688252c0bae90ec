/*
 * Pairs each roster validation failure with a validType code and a default message.
 */
package kd.wtc.wts.common.enums.roster;

import kd.bos.dataentity.resource.ResManager;

/**
 * 排班校验类型
 */
public enum RosterValidTypeEnum {

    ATTFILE_STATUS_VALID("attfilestatus", "考勤档案不是正常状态。"),
    ROSTER_BEFORE_ATTFILE_EFFDATE_VALID("beforeattfileeffdate", "排班日期早于考勤档案生效日期。"),
    DATETYPE_AND_DATEATTR_VALID("datetypeanddateattr", "调整后日期类型的日期属性与原日期属性不一致。"),
    SHIFT_OVERLAP_VALID("shiftoverlap", "班次时间重叠。"),
    SHIFT_FIRST_BSED_VALID("shiftfirstbsed", "首个班次早于生效日期。");

    private final String validType;

    private final String message;

    RosterValidTypeEnum(String validType, String message) {
        this.validType = validType;
        this.message = message;
    }

    public String getValidType() {
        return validType;
    }

    public String getMessage() {
        // The resource key is built from the ordinal, so SHIFT_OVERLAP_VALID uses
        // RosterValidTypeEnum_3, and inserting or reordering constants shifts the keys of those
        // after it.
        return ResManager.loadKDString(message, "RosterValidTypeEnum_" + ordinal(), "wtc-wts-common");
    }
}
