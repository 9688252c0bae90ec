/*
 * Handles the organization and attendance-file pickers of roster forms, limiting each to orgs the
 * current user may use as found through ShiftGroupService. An org picked while files for another
 * org are chosen waits in the page cache under org until initOrgId reads it. Otherwise it is set
 * on the model at once.
 */
package kd.wtc.wts.formplugin.web.roster.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wts.business.web.roster.ShiftGroupService;
import kd.wtc.wts.common.util.RosterSysParamQueryUtil;

/**
 * 排班视图的组织、考勤档案F7处理
 */
public class RosterViewService {

    private static final RosterViewService INSTANCE = new RosterViewService();

    private static final String KEY_ORG = "org";

    public static RosterViewService getInstance() {
        return INSTANCE;
    }

    /**
     * The admin-org picker receives the roster file right app id as checkRightAppId and is limited
     * by id to the authorized admin orgs.
     */
    public void dealAdminOrgF7CustomParam(Map<String, Object> customParams, List<QFilter> customQFilters) {
        customParams.put("checkRightAppId", RosterSysParamQueryUtil.getRosterFileRightAppId());
        customQFilters.add(ShiftGroupService.getInstance().getAuthorizedAdminOrgQFilter("id"));
    }

    /**
     * 新建数据的组织：组织F7选中并缓存的组织，否则为第一个有权组织
     */
    public void initOrgId(IFormView view) {
        String cachedOrgId = view.getPageCache().get(KEY_ORG);
        // The cached id is removed as it is read, so it serves one initialization only.
        view.getPageCache().remove(KEY_ORG);
        List<Long> permOrgIds = getPermOrgIds();
        // Example: with no cached id and permitted orgs [10, 20], the org becomes 10; with none
        // permitted, the org is left unchanged.
        Long orgId = cachedOrgId != null ? Long.valueOf(cachedOrgId) : permOrgIds.isEmpty() ? null : permOrgIds.get(0);
        if (orgId != null) {
            view.getModel().setValue(KEY_ORG, new HRBaseServiceHelper("bos_org").queryOne(orgId));
        }
    }

    public void dealOrgBeforeF7(BeforeF7SelectEvent evt, boolean isCallBack, AbstractFormPlugin plugin) {
        evt.getCustomQFilters().add(new QFilter("id", "in", getPermOrgIds()));
        if (isCallBack) {
            // The callback's action id is org, the only one dealOrgSelectedClosed acts on.
            evt.getFormShowParameter().setCloseCallBack(new CloseCallBack(plugin, KEY_ORG));
        }
    }

    public void dealAffFileF7Select(BeforeF7SelectEvent evt, String name, IFormView view) {
        DynamicObject org = view.getModel().getDataEntity().getDynamicObject(KEY_ORG);
        // With no org chosen, the file picker is cancelled and a tip shown; otherwise files are
        // limited to that org's id.
        if (org == null) {
            view.showTipNotification(ResManager.loadKDString("请先选择考勤管理组织。", "RosterViewService_0", "wtc-wts-formplugin"));
            evt.setCancel(true);
        } else {
            evt.getCustomQFilters().add(new QFilter(KEY_ORG, "=", org.getLong("id")));
        }
    }

    /**
     * 已录入考勤档案时更换组织需确认，确认后由 initOrgId 取缓存的组织
     */
    public void dealOrgSelectedClosed(ClosedCallBackEvent evt, AbstractFormPlugin plugin) {
        // Other actions, a return that is not a list selection, and an empty selection are all
        // ignored.
        if (!KEY_ORG.equals(evt.getActionId()) || !(evt.getReturnData() instanceof ListSelectedRowCollection)
                || ((ListSelectedRowCollection) evt.getReturnData()).isEmpty()) {
            return;
        }
        // Only the first selected row's primary key is used.
        long orgId = ((Number) ((ListSelectedRowCollection) evt.getReturnData()).get(0).getPrimaryKeyValue()).longValue();
        IFormView view = plugin.getView();
        DynamicObject dataEntity = view.getModel().getDataEntity();
        // Example: with org 10 and two files chosen, picking 20 asks first, while picking 10
        // again, or picking with no files chosen, sets the org directly.
        if (!dataEntity.getDynamicObjectCollection("attfilebases").isEmpty() && dataEntity.getLong("org.id") != orgId) {
            view.getPageCache().put(KEY_ORG, String.valueOf(orgId));
            view.showConfirm(ResManager.loadKDString("更换考勤管理组织将清空已选考勤档案，是否继续？", "RosterViewService_1", "wtc-wts-formplugin"),
                    MessageBoxOptions.YesNo, new ConfirmCallBackListener(KEY_ORG, plugin));
        } else {
            view.getModel().setValue(KEY_ORG, new HRBaseServiceHelper("bos_org").queryOne(orgId));
        }
    }

    private List<Long> getPermOrgIds() {
        return ShiftGroupService.getInstance().getAuthorizedOrgIds("wtp_attfilebase", "bos_org");
    }
}
