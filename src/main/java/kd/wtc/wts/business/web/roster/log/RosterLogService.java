/*
 * Packs a batch roster result into the show parameters of a modal wts_rosteropresult form: file
 * counts as strings, the failure rows kept by validType, and, when any row is kept, the id of a
 * wts_rosterlog record saved with those rows. The counts are passed whole; only the failure list
 * is filtered.
 */
package kd.wtc.wts.business.web.roster.log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wts.common.model.roster.RosterValidateResult;

/**
 * 排班操作日志
 */
public class RosterLogService {

    private static final RosterLogService INSTANCE = new RosterLogService();

    public static RosterLogService getInstance() {
        return INSTANCE;
    }

    /**
     * 批量操作结果弹窗参数；有失败时保存排班日志单据，弹窗可查看
     */
    public FormShowParameter getRosterBatchOperateResultPopParams(RosterValidateResult result, String opTypeCode, Set<String> validTypes) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wts_rosteropresult");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("allfilenum", String.valueOf(result.getAllFileNum()));
        parameter.setCustomParam("runfilenum", String.valueOf(result.getRunFileNum()));
        parameter.setCustomParam("okfilenum", String.valueOf(result.getOkFileNum()));
        parameter.setCustomParam("failfilenum", String.valueOf(result.getFailFileNum()));
        // The half count is set only when above zero, so a result with no half-done files has no
        // halffilenum parameter at all.
        if (result.getHalfFileNum() > 0) {
            parameter.setCustomParam("halffilenum", String.valueOf(result.getHalfFileNum()));
        }
        // Rows whose validType is not in validTypes are dropped; an empty set drops every row and
        // so no log is saved.
        List<Map<String, String>> failList = result.getFailList().stream()
                .filter(fail -> validTypes.contains(fail.get("validType"))).collect(Collectors.toList());
        parameter.setCustomParam("failList", failList);
        if (!failList.isEmpty()) {
            DynamicObjectCollection entryDys = new DynamicObjectCollection();
            for (Map<String, String> fail : failList) {
                DynamicObject entryDy = new DynamicObject();
                // Each key of the failure map becomes a property of the same name on the log entry
                // row.
                fail.forEach(entryDy::set);
                entryDys.add(entryDy);
            }
            Object logBillId = new HRBaseServiceHelper("wts_rosterlog").saveOne(
                    new DynamicObject("optype", opTypeCode, "allfilenum", result.getAllFileNum(), "entryentity", entryDys));
            // The saved id is passed as text; with no kept rows this parameter is absent.
            parameter.setCustomParam("logbillid", String.valueOf(logBillId));
        }
        return parameter;
    }
}
