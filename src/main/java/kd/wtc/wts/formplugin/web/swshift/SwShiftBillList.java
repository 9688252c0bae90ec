/*
 * Serves as the list plugin for shift-swap application bills, hooking into the list's operation,
 * filter and row-rendering events. Operations first go to BillUnifyService, which may handle them
 * itself and cancel the default run. When filters are built, the query-date condition is moved
 * onto the entry date field and a fixed sort order is set. For each page, beforePackageData loads
 * every referenced shift into shiftDyMap, and packageData reads that map to fill the before and
 * after shift-time columns. packageData therefore depends on beforePackageData having run for the
 * same page. A search in the filter container checks the chosen date range against a system
 * parameter.
 */
package kd.wtc.wts.formplugin.web.swshift;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.InitOperateOptionEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.enums.BillSystemParamConfigEnum;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.formplugin.util.WTCBillViewUtils;
import kd.wtc.wts.business.web.swshift.SwShiftBillDataService;
import kd.wtc.wts.business.web.swshift.SwShiftBillService;

/**
 * description: SwShiftBillList 换班申请单列表插件
 *
 */
public class SwShiftBillList extends HRCoreBaseBillList {

    private static final Log LOG = LogFactory.getLog(SwShiftBillList.class);
    /**
     * Filter key shown in the filter container; it is not used as a query column, so setFilter
     * rewrites it to entryentity.swdate before the query runs.
     */
    private static final String QUERY_DATE_FIELD = "swshiftquerydate";

    /**
     * 用来缓存班次数据
     */
    private Map<Long, DynamicObject> shiftDyMap = Maps.newHashMap();

    @Override
    public void initOperateOption(InitOperateOptionEventArgs args) {
        super.initOperateOption(args);
        // Runs after the base setup, so the discard confirmation message set there is the last one
        // applied.
        handleOpInit(args);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        FormOperate formOperate = (FormOperate) args.getSource();
        //快速填报、复制生成、关联、参数配置、单据列表一体化、关联创建控制
        Tuple<Boolean, OperationResult> booleanOperationResultTuple = BillUnifyService.opTargetBillForm(args, (ListView) this.getView(), null);
        // A true key means the unify service took the operation over; whatever the result, the
        // default operation is cancelled at the end of this branch.
        if (booleanOperationResultTuple.getKey()) {
            OperationResult operationResult = booleanOperationResultTuple.getValue();
            if (operationResult != null) {
                if (operationResult.isSuccess()) {
                    // On success, the message and list refresh happen only when a tip is
                    // configured for this bill form and operation key; otherwise success shows
                    // nothing.
                    String opSuccessTip = BillUnifyService.getOpSuccessTip(listShowParameter.getBillFormId(), formOperate.getOperateKey());
                    if (HRStringUtils.isNotEmpty(opSuccessTip)) {
                        this.getView().showSuccessNotification(opSuccessTip);
                        this.getView().invokeOperation("refresh");
                    }
                } else {
                    this.getView().showOperationResult(operationResult);
                }
            }
            args.setCancel(true);
        }
    }

    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        // Rewriting runs after the base class has built its filters. The sort then puts the newest
        // created bills first, then the latest modified, with id and entry seq as tie-breakers so
        // a bill's entry rows stay together in order.
        setQueryDate(evt);
        //设置倒序
        evt.setOrderBy("createtime desc,modifytime desc,id,entryentity.seq");
    }

    /**
     * 将查询日期字段替换为分录字段entryentity.swdate
     */
    private void setQueryDate(SetFilterEvent evt) {
        for (QFilter qFilter : evt.getQFilters()) {
            // A top-level filter on the query-date key is renamed whatever its value type.
            if (QUERY_DATE_FIELD.equals(qFilter.getProperty())) {
                qFilter.__setProperty("entryentity.swdate");
            }
            // Only one level of nesting is scanned, and a nested filter is renamed only when its
            // value is a Date. For example, a range filter >= d1 with a nested <= d2 ends up
            // applying both bounds to entryentity.swdate.
            List<QFilter.QFilterNest> nests = qFilter.getNests(true);
            for (QFilter.QFilterNest nest : nests) {
                if (QUERY_DATE_FIELD.equals(nest.getFilter().getProperty())
                        && nest.getFilter().getValue() instanceof Date) {
                    nest.getFilter().__setProperty("entryentity.swdate");
                }
            }
        }
    }


    /**
     * 列表插件特殊处理 将一页单据的beforeshift aftershift 关联的班次数据批量查询出来
     */
    @Override
    public void beforePackageData(BeforePackageDataEvent evt) {
        super.beforePackageData(evt);
        //获取当前页所有的换班申请单中的beforeshift aftershift
        List<Long> shiftIds = Lists.newArrayListWithCapacity(evt.getPageData().size() * 2);
        // Capacity allows two ids per row, so a page of 10 bills collects 20 ids, duplicates
        // included.
        for (DynamicObject pageDatum : evt.getPageData()) {
            // If any row's type lacks either shift field, the method returns before querying and
            // shiftDyMap keeps its previous contents.
            if (!pageDatum.getDynamicObjectType().getProperties().containsKey("beforeshift_id") ||
                    !pageDatum.getDynamicObjectType().getProperties().containsKey("aftershift_id")) {
                //不存在before或者afterShift 直接退出
                return;
            }
            long beforeShiftId = pageDatum.getLong("beforeshift_id");
            long afterShiftId = pageDatum.getLong("aftershift_id");
            shiftIds.add(beforeShiftId);
            shiftIds.add(afterShiftId);
        }
        // Replaces the whole map for this page; packageData looks up both shift ids of each row
        // here.
        shiftDyMap = SwShiftBillDataService.getInstance().queryShiftDyMap(shiftIds);
    }

    /**
     * 列表插件特殊处理 设置调整前、调整后班次时间列的显示值
     */
    @Override
    public void packageData(PackageDataEvent evt) {
        super.packageData(evt);
        // Only column cell formatting is handled; other sources keep the base behaviour.
        if (!(evt.getSource() instanceof AbstractColumnDesc)) {
            return;
        }
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        if ("beforeshifttime".equals(columnDesc.getFieldKey())) {
            // Rows without the shift field get an empty cell instead of failing on getLong.
            if (!evt.getRowData().getDynamicObjectType().getProperties().containsKey("beforeshift_id")) {
                evt.setFormatValue("");
                return;
            }
            long beforeShiftId = evt.getRowData().getLong("beforeshift_id");
            DynamicObject shiftDy = shiftDyMap.get(beforeShiftId);
            // An id not returned by the batch query, or left over when the page load returned
            // early, also shows as blank.
            if (shiftDy == null) {
                evt.setFormatValue("");
                return;
            }
            evt.setFormatValue(SwShiftBillService.getInstance().getShiftTime(shiftDy));
        } else if ("aftershifttime".equals(columnDesc.getFieldKey())) {
            // Same lookup as above, for the after-swap shift.
            if (!evt.getRowData().getDynamicObjectType().getProperties().containsKey("aftershift_id")) {
                evt.setFormatValue("");
                return;
            }
            long afterShiftId = evt.getRowData().getLong("aftershift_id");
            DynamicObject shiftDy = shiftDyMap.get(afterShiftId);
            if (shiftDy == null) {
                evt.setFormatValue("");
                return;
            }
            evt.setFormatValue(SwShiftBillService.getInstance().getShiftTime(shiftDy));
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        Map<String, List<Object>> currentCommonFilter = args.getCurrentCommonFilter();
        // With no common filter there is nothing to check, so only a log line is written.
        if (WTCCollections.isEmpty(currentCommonFilter)) {
            LOG.info("filterContainerAfterSearchClick.no.commonFilter");
        } else {
            List<Object> fieldNameList = currentCommonFilter.get("FieldName");
            if (fieldNameList != null) {
                // The date check runs once for each FieldName entry equal to the query-date key.
                for (Object fieldName : fieldNameList) {
                    if (QUERY_DATE_FIELD.equals(fieldName)) {
                        //进行时间判断
                        handleBTDateFilter(args, currentCommonFilter);
                    }
                }
            }
        }
    }

    /**
     * 废弃操作时设置确认提示
     *
     * @param args
     */
    private void handleOpInit(InitOperateOptionEventArgs args) {
        // Only form operations can carry a confirmation message.
        if (!(args.getSource() instanceof FormOperate)) {
            return;
        }
        FormOperate formOperate = (FormOperate) args.getSource();
        // Applies only to the discard operation, and uses the rows selected when the options are
        // initialised.
        if ("discard".equals(formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRows = this.getSelectedRows();
            // Counts distinct Long primary keys, so several selected rows of one bill count once;
            // for example, 3 rows from 2 bills gives 2. A null selection gives 0.
            long billCount = listSelectedRows == null ? 0L : listSelectedRows.stream()
                    .map(ListSelectedRow::getPrimaryKeyValue)
                    .filter(pkId -> pkId instanceof Long).distinct().count();
            formOperate.setConfirmMessage(String.format(ResManager.loadKDString("废弃选中的%s条记录后将无法恢复，是否继续？", "SwShiftBillList_0", "wtc-wts-formplugin"),
                     billCount));
            // Marks the operation option with op_afterconfirm so the confirm step is tied to this
            // message.
            formOperate.getOption().setVariableValue("op_afterconfirm", "true");
        }
    }

    /**
     * 校验查询日期范围是否超出系统参数限制，超出时提示并重置过滤值
     */
    private void handleBTDateFilter(FilterContainerSearchClickArgs args, Map<String, List<Object>> currentCommonFilter) {
        Date startDate = null;
        Date endDate = null;
        // The start date comes from the first filter on the query-date key, and the end date from
        // the last of its nested filters; either stays null if nothing matches.
        List<QFilter> qFilters = args.getFilterModel().getFilterObject().getFilterResult().getQFilters();
        for (QFilter qFilter : qFilters) {
            if (!StringUtils.equals(QUERY_DATE_FIELD, qFilter.getProperty())) {
                continue;
            }
            startDate = (Date) qFilter.getValue();
            for (QFilter.QFilterNest nest : qFilter.getNests(true)) {
                endDate = (Date) nest.getFilter().getValue();
            }
            break;
        }
        List<Object> values = currentCommonFilter.get("Value");
        // The check runs only when the common filter holds more than one value, that is, a range.
        if (values != null && values.size() > 1) {
            BillSystemParamRange range = SystemParamQueryUtil.getBillSystemParamRange(BillSystemParamConfigEnum.SHIFT);
            // With no shift-bill range configured in the system parameters, any range is accepted.
            if (Objects.nonNull(range)) {
                Tuple<Boolean, String> result = WTCBillViewUtils.dateCheckSuccess(range, startDate, endDate);
                // When the range fails the check, a tip is shown and the filter's values are
                // replaced by a single preset value.
                if (!result.getKey()) {
                    getView().showTipNotification(result.getValue());
                    values.clear();
                    values.add("63");
                }
            }
        }
    }


}
