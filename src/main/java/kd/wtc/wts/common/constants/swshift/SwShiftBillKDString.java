/*
 * Supplies two switch-shift bill tips through ResManager, each under its own resource key in
 * wtc-wts-common with the Chinese text as the default.
 */
package kd.wtc.wts.common.constants.swshift;

import kd.bos.dataentity.resource.ResManager;

/**
 * 调班单提示语
 */
public class SwShiftBillKDString {

    public static String swShiftTypeChangeTip() {
        return ResManager.loadKDString("分录的调班方式与单据不一致，不能添加。", "SwShiftBillKDString_0", "wtc-wts-common");
    }

    public static String noPlanTip() {
        return ResManager.loadKDString("该员工没有可用的排班计划。", "SwShiftBillKDString_1", "wtc-wts-common");
    }
}
