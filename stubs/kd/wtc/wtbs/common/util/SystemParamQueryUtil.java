// Stand-in for the attendance library's system parameters, read from the record wtbs_billsysparam 1 in the store.
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;

public class SystemParamQueryUtil {
    private static DynamicObject param() {
        DynamicObject param = new HRBaseServiceHelper("wtbs_billsysparam").queryOne(1L);
        return param == null ? new DynamicObject() : param;
    }

    public static BillSystemParam getBillSystemParam() {
        return new BillSystemParam(param().getString("systemdes"));
    }

    public static BillSystemParamRange getBillSystemParamRange(BillSystemParamConfigEnum config) {
        Object days = param().get(config.name().toLowerCase() + "range");
        return days == null ? null : new BillSystemParamRange(((Number) days).intValue());
    }
}
