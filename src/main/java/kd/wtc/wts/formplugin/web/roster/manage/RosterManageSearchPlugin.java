/*
 * Drives the filter panel of a roster list page that sits inside a parent view. On setup it picks
 * the filter's bill form from the "currentTab" custom parameter and registers listeners that
 * narrow dropdown and F7 choices by organization permission. When a search is clicked, and once
 * after data binding, it merges the panel's client and fast filters and rewrites them for the
 * organization tab. It then stores them, serialized, in the parent's page cache under fixed keys
 * before invoking the parent's "search" or "initdata" operation, so those cache writes must happen
 * before the invoke.
 */
package kd.wtc.wts.formplugin.web.roster.manage;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.AfterSearchClickListener;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.FilterContainerInitListener;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.enums.AttendEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.predata.hbss.PreDataBizType;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wts.business.web.roster.ShiftGroupService;
import kd.wtc.wts.common.util.RosterSysParamQueryUtil;
import kd.wtc.wts.formplugin.web.roster.service.RosterViewService;

/**
 * 排班列表-查询插件
 *
 */
public class RosterManageSearchPlugin extends AbstractFormPlugin implements AfterSearchClickListener, FilterContainerInitListener {

    /**
     * Every method finds the filter panel by this key; if the control is absent, initialize
     * registers nothing and click returns at once.
     */
    private static final String KEY_FILTERCONTAINER = "filtercontainerap";

    private static final Log LOGGER = LogFactory.getLog(RosterManageSearchPlugin.class);

    @Override
    public void initialize() {
        super.initialize();
        FilterContainer filterContainer = (FilterContainer)this.getControl(KEY_FILTERCONTAINER);
        if(filterContainer!=null){
            // Only "taborg" (any case) selects the organization roster form; a null or any other
            // value takes the else branch.
            String currentTab = (String) getView().getFormShowParameter().getCustomParam("currentTab");
            if ("taborg".equalsIgnoreCase(currentTab)) {
                filterContainer.setBillFormId("wts_orgroster");
            } else {
                filterContainer.setBillFormId("wts_attfilequerylist");
                // The else branch also switches the form's app id to the roster file permission
                // app and re-caches the show parameter so the change outlives this request.
                getView().getFormShowParameter().setAppId(RosterSysParamQueryUtil.getRosterFileRightAppId());
                this.getView().cacheFormShowParameter();
            }

            if(getView().getParentView() != null){
                // The panel title is copied from the parent form's caption, so the panel reads as
                // part of the page that hosts it.
                filterContainer.setTitle(getView().getParentView().getFormShowParameter().getFormConfig().getCaption());
            }
            filterContainer.addAfterSearchClickListener(this);
            filterContainer.addFilterContainerInitListener(this);
            filterContainer.addSetFilterListeners(setFilterEvent -> {
                // 行政组织权限过滤
                if (setFilterEvent.getFieldName().startsWith("adminorg")) {
                    // The prefix test covers every admin-org field, such as "adminorg.id" and
                    // "adminorg.name", adding the authorized admin-org filter on "id".
                    setFilterEvent.getQFilters().add(ShiftGroupService.getInstance().getAuthorizedAdminOrgQFilter("id"));
                } else if ("org.name".equals(setFilterEvent.getFieldName())){
                    //排班员工视图-管理组织下拉权限过滤注入
                    HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs(RosterSysParamQueryUtil.getRosterFileRightAppId(), "wtp_attfilebase");
                    // A null result or full organization permission adds no filter, so every
                    // organization stays selectable.
                    if(allPermOrgs != null && !allPermOrgs.hasAllOrgPerm()) {
                        setFilterEvent.getQFilters().add(new QFilter("id", "in", allPermOrgs.getHasPermOrgs()));
                    }
                } else if("empgroup.name".equals(setFilterEvent.getFieldName())){
                    // The employee group dropdown is limited to rows whose business field is the
                    // preset type PD_104010L.
                    setFilterEvent.getQFilters().add(new QFilter("bussinessfield","in",PreDataBizType.PD_104010L));
                }
            });
            //根据字段设置组织F7的过滤参数
            filterContainer.addBeforeF7SelectListener(beforeFilterF7SelectEvent -> {
                // These custom parameters go on this form's own show parameter, not the F7 event,
                // and are re-cached so the F7 can read them; the two branches differ only in
                // "custom_parent_f7_prop" ("affiliateadminorg" or "adminorg") and in whether the
                // admin-org F7 helper runs.
                if(StringUtils.equalsAny(beforeFilterF7SelectEvent.getFieldName(),"adminorg.id","affiliateadminorg.name")){
                    RosterViewService.getInstance().dealAdminOrgF7CustomParam(beforeFilterF7SelectEvent.getCustomParams(),beforeFilterF7SelectEvent.getCustomQFilters());
                    FormShowParameter formShowParameter = getView().getFormShowParameter();

                    formShowParameter.setCustomParam("customHREntityNumber","wtp_attfilebase");
                    formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
                    formShowParameter.setCustomParam("custom_parent_f7_prop", "affiliateadminorg");
                    this.getView().cacheFormShowParameter();
                }
                if(StringUtils.equalsAny(beforeFilterF7SelectEvent.getFieldName(),"adminorg.name")){
                    FormShowParameter formShowParameter = getView().getFormShowParameter();
                    formShowParameter.setCustomParam("customHREntityNumber","wtp_attfilebase");
                    formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
                    formShowParameter.setCustomParam("custom_parent_f7_prop", "adminorg");

                    this.getView().cacheFormShowParameter();
                }
                if ("org.name".equals(beforeFilterF7SelectEvent.getFieldName())){
                    HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs(RosterSysParamQueryUtil.getRosterFileRightAppId(), "wtp_attfilebase");
                    // The extra null check on the custom filters lets the event skip the
                    // permission filter when it has no filter list to add to.
                    if(allPermOrgs != null && !allPermOrgs.hasAllOrgPerm() && beforeFilterF7SelectEvent.getCustomQFilters()!=null) {
                        beforeFilterF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", allPermOrgs.getHasPermOrgs()));
                    }
                }
            });

        }
    }

    @Override
    public void click(SearchClickEvent searchClickEvent) {
        IFormView parentView = this.getView().getParentView();
        FilterContainer filterContainer = (FilterContainer)this.getControl(KEY_FILTERCONTAINER);
        // Without a parent view there is nothing to refresh, and without the panel there are no
        // filters to read.
        if(parentView == null || filterContainer == null){
            return;
        }

        if(searchClickEvent != null && "wts_orgroster".equals(filterContainer.getBillFormId())){
            Object filterOrgValue = searchClickEvent.getFilterValue("org.id");
            if(filterOrgValue != null){
                // The org value may come as one Long or as a List, and is stored as a list either
                // way, e.g. 5L becomes [5L].
                List<Long> orgIds = filterOrgValue instanceof List ? (List<Long>) filterOrgValue : Collections.singletonList((Long) filterOrgValue);
                parentView.getPageCache().put("search_orgs", SerializationUtils.serializeToBase64(orgIds));
            }
        }

        // A search click always uses the "search" path; only afterBindData passes true.
        this.refreshParentView(false);
    }

    private void refreshParentView(boolean isInit){
        IFormView parentView = this.getView().getParentView();
        if(parentView == null){
            return;
        }

        FilterContainer filterContainer = (FilterContainer)this.getControl(KEY_FILTERCONTAINER);

        // The fast-query filters are appended to the list returned for the client filters, so the
        // merged list is the one rewritten below.
        List<QFilter> qFilters = filterContainer.getContext().getClientQueryFilterParameter().getQFilters();
        qFilters.addAll(filterContainer.getContext().getFastQueryFilterParameter().getQFilters());

        try {
            parentView.showLoading(null);

            if("wts_orgroster".equals(filterContainer.getBillFormId())){
                for (QFilter qFilter : qFilters) {

                    // For full-text "ftlike" filters the prefix sits in the value, not the
                    // property, so it is stripped there; otherwise the property loses it, e.g.
                    // "adminorg.name" becomes "name".
                    if("ftlike".equals(qFilter.getCP())){
                        String valueStr = qFilter.getOriginValue().toString();
                        qFilter.__setValue(valueStr.replace("adminorg.",""));
                    } else {
                        String property = qFilter.getProperty();
                        qFilter.__setProperty(property.replace("adminorg.",""));
                    }
                    // Filters whose property starts with "org" after the rewrite feed both
                    // "search_orgs" and "cache_person_qfilter"; if several match, the last one
                    // wins.
                    if(qFilter.getProperty().startsWith("org")){
                        parentView.getPageCache().put("search_orgs", SerializationUtils.serializeToBase64(qFilter.getValue() instanceof List ? qFilter.getValue() : Collections.singletonList(qFilter.getValue())));
                        String qFilterStr = qFilter.toSerializedString();
                        parentView.getPageCache().put("cache_person_qfilter", qFilterStr);
                    }
                }
                // The filters that are not org filters are joined with AND; if none remain, null
                // is stored, which clears the earlier value.
                QFilter qFilter = qFilters.stream().filter(qf -> !qf.getProperty().startsWith("org")).reduce((q1, q2) -> q1.and(q2)).orElse(null);
                String qFilterStr = qFilter == null? null: qFilter.toSerializedString();
                parentView.getPageCache().put("cache_adminorg_qfilter", qFilterStr);

            } else {
                // On other tabs all filters are joined with AND into one person filter, and an
                // empty list stores null.
                QFilter qFilter = qFilters.stream().reduce((q1, q2) -> q1.and(q2)).orElse(null);
                String qFilterStr = qFilter == null? null: qFilter.toSerializedString();
                parentView.getPageCache().put("cache_person_qfilter", qFilterStr);
            }

            if(isInit){
                parentView.invokeOperation("initdata");
            } else {
                parentView.invokeOperation("search");
            }
        } finally {
            // Running this in finally clears the parent's loading mask even when the operation
            // throws.
            parentView.hideLoading();
        }

        // Sending the parent's form action pushes its refreshed state to the client along with
        // this view's response.
        this.getView().sendFormAction(parentView);
    }

    @Override
    public void filterContainerInit(FilterContainerInitEvent filterContainerInitEvent) {
        IFormView parentView = this.getView().getParentView();
        if(parentView == null){
            return;
        }

        for (FilterColumn filterColumn : filterContainerInitEvent.getCommonFilterColumns()) {
            if (filterColumn.getFieldName().startsWith("org")) {
                // An empty "org" parameter leaves the default unchanged; "0" blanks it; any other
                // value, e.g. "1001", becomes the column's only default.
                String org = WTCStringUtils.toStr(parentView.getFormShowParameter().getCustomParam("org"));
                LOGGER.info("RosterManageSearchPlugin.filterContainerInit org:{}", org);
                if (HRStringUtils.isNotEmpty(org)) {
                    LOGGER.info("RosterManageSearchPlugin.filterContainerInit ... orgStr:{}", org);
                    //不指定管理组织时，默认值置空
                    if (!"0".equals(org)) {
                        filterColumn.setDefaultValues(new Object[]{org});
                    } else {
                        filterColumn.setDefaultValue("");
                    }
                }
            } else if (filterColumn.getFieldName().equals("atttag.name")) {
                // The attendance tag column defaults to the on-job id, written as a string.
                filterColumn.setDefaultValue(String.valueOf(AttendEnum.ON_JOB.getId()));
            } else if (filterColumn.getFieldName().equals("atttag.attendstatus")) {
                filterColumn.setDefaultValue(AttStatusEnum.ATT_NORMAL.getCode());
            }
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // The first refresh passes true so the parent runs "initdata" with the default filters set
        // in filterContainerInit.
        this.refreshParentView(true);
    }

}
