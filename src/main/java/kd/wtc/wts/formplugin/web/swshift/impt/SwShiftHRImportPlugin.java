/*
 * Adds data-permission filtering to the attendance-file lookups of the shift-swap bill import.
 * When the start page loads, the permission app id and the list's bill form id are saved as JSON
 * in the extension params. beforeQueryRefBd reads them back and, for users who are not super
 * users, adds a data-rule filter to lookups on the attfile and toattfilebo fields. That filter
 * depends on afterLoadStartPage having run first; without the params nothing is added. The
 * built-in data-rule permission validator is replaced by one that is ignored and checks nothing.
 */
package kd.wtc.wts.formplugin.web.swshift.impt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.common.plugin.AfterLoadStartPageEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * description: 换班申请单导入插件
 *
 */
public class SwShiftHRImportPlugin implements HRImportPlugin {

    @Override
    public void afterLoadStartPage(AfterLoadStartPageEventArgs args) {
        HRImportPlugin.super.afterLoadStartPage(args);
        // The view is found in the session by page id; if none is found, no params are set, and
        // the later lookups add no permission filter.
        IFormView view = SessionManager.getCurrent().getView(args.getPageId());
        if (view == null) {
            //无法获取listView对象
            return;
        }
        Map<String, String> map = new HashMap<>(16);
        // The app id is stored even if it is null; beforeQueryRefBd treats an empty one as no
        // filtering.
        map.put("checkRightAppId", view.getFormShowParameter().getCheckRightAppId());
        //设置单据的formID
        if (view.getFormShowParameter() instanceof ListShowParameter) {
            map.put("formId", ((ListShowParameter) view.getFormShowParameter()).getBillFormId());
        }
        args.setExtParams(SerializationUtils.toJsonString(map));
    }

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        HRImportPlugin.super.beforeQueryRefBd(args);
        // Lookups made as part of the import run itself are skipped; only the other
        // attendance-file lookups get the extra filter.
        if (args.isImportInvoke()) {
            return;
        }
        //查询考勤档案前增加数据权限过滤条件
        if (StringUtils.equalsAny(args.getFieldId(), "attfile", "toattfilebo")
                && HRStringUtils.isNotEmpty(args.getExtParams())) {
            Map<String, String> map = SerializationUtils.fromJsonString(args.getExtParams(), Map.class);
            String checkRightAppId = map.get("checkRightAppId");
            String formId = map.get("formId");
            if (formId == null) {
                formId = "wts_swshiftbill";
            }
            // With no app id, or for a super user, the existing filters stay unchanged.
            if (HRStringUtils.isNotEmpty(checkRightAppId) &&
                    !PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId())) {
                List<QFilter> qFilters = Arrays.stream(args.getFilters()).collect(Collectors.toList());
                // Gets the user's data rule for the attfilebasef7 property of the chosen form,
                // using the fixed item id as written.
                QFilter permQFilter = HRAuthService.getInstance().getDataRuleForBdProp(RequestContext.get().getCurrUserId(),
                        checkRightAppId, formId, "attfilebasef7",
                        "47150e89000000ac",
                        new HashMap<>());
                // A null rule means there is nothing to restrict, so the filters are not replaced.
                if (permQFilter != null) {
                    qFilters.add(permQFilter);
                    args.setFilters(qFilters.toArray(new QFilter[0]));
                }
            }
        }
    }

    /**
     * Replaces the data-rule permission validator so no row fails that check during import.
     */
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        //忽略数据规则权限校验
        args.setValidator(ValidatorEnum.DATA_RULE_PERM_VALIDATOR, new AbstractValidateHandler() {
            @Override
            public ValidatorOrderEnum setValidatorRole() {
                // IGNORE order together with the empty validate below means this handler reports
                // nothing to the import log.
                return ValidatorOrderEnum.IGNORE;
            }

            @Override
            public void validate(List<ImportBillData> list, ImportLog importLog) {

            }
        });
    }
}
