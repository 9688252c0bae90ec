/*
 * Replaces the exported shift code with readable shift time text. Every before and after shift
 * reference on every entry of every exported bill is collected, all are queried again by id in one
 * batch, and each reference's number is overwritten in place with the text from getShiftTime.
 * Shifts the query does not return get an empty string.
 */
package kd.wtc.wts.formplugin.web.swshift.impt;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wts.business.web.swshift.SwShiftBillDataService;
import kd.wtc.wts.business.web.swshift.SwShiftBillService;

/**
 * description: 换班申请单导出班次时间转换
 */
public class SwShiftHRExportPlugin implements HRExportPlugin {

    private static final Log LOG = LogFactory.getLog(SwShiftHRExportPlugin.class);

    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        HRExportPlugin.super.afterQueryData(args);
        // An empty or null data list needs no query.
        if (WTCCollections.isEmpty(args.getDataList())) {
            return;
        }
        // Shift objects from all bills go into one set, so one batch query covers the whole
        // export.
        Set<DynamicObject> shiftDys = new HashSet<>(16);
        for (DynamicObject billDy : args.getDataList()) {
            DynamicObjectCollection entryDys = billDy.getDynamicObjectCollection("entryentity");
            // Bills with no entry collection add no shifts.
            if (entryDys == null) {
                continue;
            }
            for (DynamicObject entryDy : entryDys) {
                DynamicObject beforeShiftDy = entryDy.getDynamicObject("beforeshift");
                if (beforeShiftDy != null) {
                    shiftDys.add(beforeShiftDy);
                }
                DynamicObject afterShiftDy = entryDy.getDynamicObject("aftershift");
                if (afterShiftDy != null) {
                    shiftDys.add(afterShiftDy);
                }
            }
        }
        //根据主键id 再查询一遍 获取班次时间
        //查询出导出结果中所有班次的时间
        List<Long> shiftIds = shiftDys.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
        Map<Long, DynamicObject> shiftDyMap = SwShiftBillDataService.getInstance().queryShiftDyMap(shiftIds);
        //用班次时间替换班次编码的导出值
        for (DynamicObject shiftDy : shiftDys) {
            // Shift objects whose type has no number property cannot carry the text and are left
            // as loaded.
            if (!shiftDy.getDataEntityType().getProperties().containsKey("number")) {
                continue;
            }
            long shiftId = shiftDy.getLong("id");
            DynamicObject shiftDyFromDb = shiftDyMap.get(shiftId);
            if (shiftDyFromDb != null) {
                shiftDy.set("number", SwShiftBillService.getInstance().getShiftTime(shiftDyFromDb));
            } else {
                // An empty value is written when the shift is not found, so the raw code does not
                // appear in the export.
                shiftDy.set("number", "");
            }
        }
    }


}
