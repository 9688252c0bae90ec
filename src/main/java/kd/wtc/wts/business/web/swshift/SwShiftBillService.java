/*
 * Formats a shift's start and end, stored as seconds after midnight, as HH:mm text joined by a
 * dash.
 */
package kd.wtc.wts.business.web.swshift;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 调班单业务
 */
public class SwShiftBillService {

    private static final SwShiftBillService INSTANCE = new SwShiftBillService();

    public static SwShiftBillService getInstance() {
        return INSTANCE;
    }

    /**
     * 班次上下班时间，如 09:00-18:00（时间以当天秒数保存）
     */
    public String getShiftTime(DynamicObject shiftDy) {
        return formatSeconds(shiftDy.getLong("starttime")) + "-" + formatSeconds(shiftDy.getLong("endtime"));
    }

    private static String formatSeconds(long seconds) {
        // Hours wrap at 24 and leftover seconds are dropped: 79200 gives 22:00, 90000 gives 01:00,
        // and 32430 gives 09:00.
        return String.format("%02d:%02d", seconds / 3600 % 24, seconds % 3600 / 60);
    }
}
