// Stand-in for the attendance library's bill view helper: checks a query date range against the system parameter's limit.
package kd.wtc.wtbs.formplugin.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtbs.common.util.Tuple;

public class WTCBillViewUtils {
    public static Tuple<Boolean, String> dateCheckSuccess(BillSystemParamRange range, Date start, Date end) {
        if (start == null || end == null || TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime()) <= range.maxDays) {
            return new Tuple<>(true, null);
        }
        return new Tuple<>(false, String.format(ResManager.loadKDString("查询日期范围不能超过%s天。", "WTCBillViewUtils_0", "wtc-wtbs-formplugin"), range.maxDays));
    }
}
