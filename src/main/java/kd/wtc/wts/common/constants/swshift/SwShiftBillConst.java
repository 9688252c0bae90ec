package kd.wtc.wts.common.constants.swshift;

import java.util.Arrays;
import java.util.List;

/**
 * 调班单常量
 */
public class SwShiftBillConst {

    /**
     * 分录弹窗返回的分录字段
     */
    public static final List<String> ENTRY_FIELDS = Arrays.asList("swtype", "swdate", "fromattfilebase", "fromattfilebo",
            "beforeshift", "beforedatetype", "aftershift", "afterdatetype", "fromshift", "fromdatetype", "toattfilebase",
            "toattfilebo", "toshift", "todate", "todatetype", "torostertype", "swapscope");
}
