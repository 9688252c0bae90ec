/*
 * Drives the shift-swap bill editor: on open it appends the employee name to the caption, and
 * afterwards it reacts to changes of the swap type and employee fields by switching grid columns,
 * checking for a schedule plan and clearing entry rows. Rows are added, edited or viewed in a
 * modal dialog whose Base64 return map is copied back into the grid, and every entry change
 * re-renders the policy panel from the swap rules matched to each row. A page-cache flag links
 * confirmCallBack and propertyChanged so that reverting the swap type does not prompt twice. The
 * rule lookup context is built lazily and then kept in a field.
 */
package kd.wtc.wts.formplugin.web.swshift;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wts.business.web.swshift.SwShiftBillDataService;
import kd.wtc.wts.business.web.swshift.model.SwShiftBillContext;
import kd.wtc.wts.common.constants.swshift.SwShiftBillConst;
import kd.wtc.wts.common.constants.swshift.SwShiftBillKDString;

/**
 * 调班申请单编辑插件
 */
public class SwShiftBillEdit extends HRCoreBaseBillEdit {

    private static final Log LOG = LogFactory.getLog(SwShiftBillEdit.class);

    /**
     * Serves both as the confirm callback id and as the page-cache key marking a programmatic
     * revert of swshifttype, which the next propertyChanged consumes instead of prompting.
     */
    private static final String CHANGE_SWTYPE = "change_swshifttype";

    /**
     * 调班规则查询上下文
     */

    private SwShiftBillContext swShiftBillContext;


    /**
     * Built on first use from the app id authorized for this view, the entity id, the employee
     * field key and a one-element list holding the current bill; later calls return the same
     * object instead of rebuilding it.
     */
    private SwShiftBillContext getSwShiftBillContext() {
        if (swShiftBillContext == null) {
            swShiftBillContext = new SwShiftBillContext(BillCommonService.getInstance().getAuthAppIdForFormPlugin(this.getView()), this.getView().getEntityId(), "attfilebasef7",
                    Lists.newArrayList(this.getModel().getDataEntity(true)));
        }
        return swShiftBillContext;
    }


    /**
     * Only for an existing bill (non-null pk id): the stored bill is loaded from wts_swshiftbill
     * so its employee's textname can be appended, e.g. caption "Swap" becomes "Swap-name"; the
     * form config caption, when present, replaces the parameter's own first.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        if (formShowParameter instanceof BillShowParameter) {
            Object pkId = ((BillShowParameter) formShowParameter).getPkId();
            if (pkId != null) {
                String caption = formShowParameter.getCaption();
                if (formShowParameter.getFormConfig() != null) {
                    caption = formShowParameter.getFormConfig().getCaption().getLocaleValue();
                }
                HRBaseServiceHelper helper = new HRBaseServiceHelper("wts_swshiftbill");
                DynamicObject dy = helper.queryOne(pkId);
                DynamicObject attFile = dy.getDynamicObject("attfile");
                // Without an employee or a caption, the caption is set back unchanged.
                if (attFile != null && caption != null) {
                    caption = caption + "-" + attFile.getString("textname");
                }
                formShowParameter.setCaption(caption);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        switch (evt.getProperty().getName()) {
            // With entry rows present, a change prompts for confirmation and stores the old type
            // for confirmCallBack; if the flag is already set, the change came from the cancel
            // branch restoring the old value, so the flag is cleared and nothing else happens.
            // With no rows there is nothing to lose, so rows are reset without a snapshot and
            // columns switch at once.
            case "swshifttype": {
                // 调班类型字段变化
                DynamicObjectCollection entryDys = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                if (WTCCollections.isNotEmpty(entryDys)) {
                    ChangeData[] changeSet = evt.getChangeSet();
                    if (getPageCache().get(CHANGE_SWTYPE) == null) {
                        // Only the first change record is used; the old value is read back either
                        // to snapshot the rows or to restore the field.
                        getPageCache().put("swshifttype_oldvalue", (String) changeSet[0].getOldValue());
                        //调班方式变更提示
                        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(CHANGE_SWTYPE, this);
                        getView().showConfirm(ResManager.loadKDString("更改调班方式，会清空现有分录内容，是否继续？", "SwShiftSelfBillMobEdit_3",
                                        "wtc-wts-formplugin"), MessageBoxOptions.OKCancel,
                                confirmCallBackListener);
                    } else {
                        getPageCache().remove(CHANGE_SWTYPE);
                    }
                } else {
                    resetEntry(null);
                    setEntryColumnVisible();
                }
                break;
            }
            case "attfilebasef7":
                //员工档案变化
                attfileF7Change(evt);
                break;
        }

    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        /**
         * 调班方式变更后，确认是否清空明细
         */
        if (CHANGE_SWTYPE.equals(messageBoxClosedEvent.getCallBackId())) {
            String swshifttypeOldvalue = getPageCache().get("swshifttype_oldvalue");
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                //清空明细，重加载明细列
                resetEntry(swshifttypeOldvalue);
                setEntryColumnVisible();
            } else {
                getPageCache().put(CHANGE_SWTYPE, "false");
                getModel().setValue("swshifttype", swshifttypeOldvalue);
            }
        }
    }


    /**
     * addentry opens an empty dialog, editentry and viewentry open it for the focused row, and
     * deleteentry only refreshes the policy panel, since rows are already gone.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // 新增分录弹窗
        if ("addentry".equals(args.getOperateKey())) {
            openDialog(null, "addentry");
        } else if (StringUtils.equalsAny(args.getOperateKey(), "editentry", "viewentry")) {
            //编辑或查看行
            EntryGrid entryGrid = getControl("entryentity");
            entryGrid.getEntryData().getDataEntitys();
            int focusRow = entryGrid.getEntryState().getFocusRow();
            // Focus row is checked against the grid's row count so an unfocused grid (negative
            // index) or a stale index opens nothing.
            if (focusRow >= 0 && entryGrid.getEntryData().getDataEntitys().length > focusRow) {
                DynamicObject entryDy = entryGrid.getEntryData().getDataEntitys()[focusRow];
                openDialog(entryDy, args.getOperateKey());
            }
        } else if ("deleteentry".equals(args.getOperateKey())) {
            //删除明细，刷新制度政策
            entryChanged();
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only returns from the entry dialog are handled; the action id matches the one set in
        // openDialog.
        if ("wts_swshiftbilldialog".equals(closedCallBackEvent.getActionId())) {
            Object returnDataObj = closedCallBackEvent.getReturnData();
            if (returnDataObj instanceof Map) {
                Map<String, Object> returnDataMap = (Map<String, Object>) returnDataObj;
                Object entryDataStr = returnDataMap.get("entryentity");
                Object operate = returnDataMap.get("operate");
                // entryentity holds a Base64-serialized map of row field values, built the same
                // way openDialog sends a row.
                if (entryDataStr != null && HRStringUtils.isNotEmpty(entryDataStr.toString())) {
                    Map<String, Object> dataMap = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(entryDataStr.toString());
                    String swShiftType = getModel().getDataEntity().getString("swshifttype");
                    Object swTypeEntry = dataMap.get("swtype");
                    //调班类型不一致不予添加分录值，提示校验不一致
                    if (HRObjectUtils.equals(swShiftType, swTypeEntry)) {
                        int index;
                        if ("editentry".equals(operate)) {
                            // entryseq is the 1-based row seq, so seq 3 maps to index 2; adds get
                            // a freshly appended row instead.
                            index = Integer.parseInt(returnDataMap.get("entryseq").toString()) - 1;
                        } else {
                            index = getModel().createNewEntryRow("entryentity");
                        }
                        int entryRowCount = getModel().getEntryRowCount("entryentity");
                        // Writes each field in SwShiftBillConst.ENTRY_FIELDS only when the index
                        // falls inside the grid.
                        if (index < entryRowCount) {
                            for (String entryField : SwShiftBillConst.ENTRY_FIELDS) {
                                getModel().setValue(entryField, dataMap.get(entryField), index);
                            }
                        }
                    } else {
                        getView().showTipNotification(SwShiftBillKDString.swShiftTypeChangeTip());
                    }
                }
                //刷新制度政策
                entryChanged();
            }
        }
    }

    /**
     * Clears the business-changed marks on entry fields so they are not counted as business
     * changes on close; which fields depends on each row's swtype, with type "1" covering
     * swapscope and any other type the before/after shift, date type and target employee fields.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        DynamicObject dataEntity = getModel().getDataEntity(true);
        DynamicObjectCollection entryDys = dataEntity.getDynamicObjectCollection("entryentity");
        if (entryDys != null) {
            for (DynamicObject entryDy : entryDys) {
                //关闭时重置分录字段的业务变更标记
                setBizChangedFalse(entryDy, "fromattfilebase");
                String swType = entryDy.getString("swtype");
                if ("1".equals(swType)) {
                    setBizChangedFalse(entryDy, "swapscope");
                } else {
                    setBizChangedFalse(entryDy, "beforeshift");
                    setBizChangedFalse(entryDy, "beforedatetype");
                    setBizChangedFalse(entryDy, "aftershift");
                    setBizChangedFalse(entryDy, "afterdatetype");
                    setBizChangedFalse(entryDy, "toattfilebo");
                }

            }
        }


    }

    /**
     * Order: schedule-plan panel first, then column visibility for the bound swap type, then the
     * policy panel for the bound rows.
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        //尝试查询排班计划
        initContentPanel();
        //动态列维护显示隐藏
        setEntryColumnVisible();
        // 获取需要显示的制度政策
        entryChanged();
    }


    /**
     * Rows are cleared unless both old and new values are objects with equal boid; e.g. picking
     * another record with the same boid keeps rows, while a first pick or a cleared field resets
     * them and drops all cached type snapshots.
     */
    private void attfileF7Change(PropertyChangedArgs evt) {
        //员工基础信息变化
        //尝试查询排班计划
        initContentPanel();
        //员工基础信息变化,清空分录
        boolean isChangeBo = true;
        if (evt.getChangeSet() != null && evt.getChangeSet().length > 0) {
            Object oldValue = evt.getChangeSet()[0].getOldValue();
            Object newValue = evt.getChangeSet()[0].getNewValue();
            if (oldValue instanceof DynamicObject && newValue instanceof DynamicObject) {
                isChangeBo = !HRObjectUtils.equals(((DynamicObject) oldValue).get("boid"), ((DynamicObject) newValue).get("boid"));
            }
        }

        if (isChangeBo) {
            resetEntry(null);
        }

    }


    /**
     * 分录行数据变化
     */
    private void entryChanged() {
        // Every entry change funnels here so the policy panel tracks the rows.
        loadPolicy();
    }

    /**
     * 加载制度
     */
    private void loadPolicy() {
        // For each row, the swap rule matching its from-employee boid and swap date is looked up
        // through the shared context; ids are collected in row order, zero ids skipped, duplicates
        // kept.
        List<Long> policyIds = new ArrayList<>();
        //获取调班规则
        DynamicObjectCollection entryDys = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        for (DynamicObject entryDy : entryDys) {
            //调班自己的规则
            long attFileBoId = WTCDynamicObjectUtils.getBaseDataId(entryDy, "fromattfilebo");
            Date swDate = entryDy.getDate("swdate");
            DynamicObject swShiftConfigRuleDy = getSwShiftBillContext().getSwShiftConfigRuleDy(attFileBoId, swDate);
            if (swShiftConfigRuleDy != null) {
                long policyId = WTCDynamicObjectUtils.getBaseDataId(swShiftConfigRuleDy, "swshiftpolicy");
                if (policyId != 0L) {
                    policyIds.add(policyId);
                }
            }
        }


        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        String systemDes = billSystemParam.getSystemdes();
        // With system parameter "2", only the policy of the last row that produced one is shown;
        // e.g. collected ids [5, 7, 5] show [5], otherwise all three ids are passed on.
        if ("2".equals(systemDes) && !policyIds.isEmpty()) {
            //取最后一条规则
            showPolicyByIds(Lists.newArrayList(policyIds.get(policyIds.size() - 1)));
        } else {
            showPolicyByIds(policyIds);
        }

    }

    /**
     * Concatenates each loaded policy's content, restyling every plain p tag and putting a dashed
     * rule before every policy after the first, so three policies get two rules.
     */
    private void showPolicyByIds(List<Long> policyIds) {
        //获取调班的政策
        int index = 0;
        StringBuilder builder = new StringBuilder();
        HRBaseServiceHelper policyHelper = new HRBaseServiceHelper("wtbd_attpolicy");
        DynamicObject[] policyList = policyHelper.loadDynamicObjectArray(policyIds.toArray());
        for (DynamicObject policyDyn : policyList) {
            //制度政策内容
            String content = policyDyn.getString("content");
            if (index != 0) {
                //添加隔行线
                builder.append("<hr style=\"border-style: dashed;\">");
            }
            content = content.replace("<p>", "<p style=\"line-height:20px;font-size:12px;color:#666666\">");
            builder.append(content);
            index++;
        }
        //1、当没有制度政策显示缺省页、否则显示制度政策
        getView().setVisible(!policyIds.isEmpty(), "richtexteditorap");
        getView().setVisible(policyIds.isEmpty(), "lackpageflex");
        RichTextEditor richTextEditor = getView().getControl("richtexteditorap");
        richTextEditor.setText(builder.toString());

    }


    /**
     * 员工是否存在可用的排班计划
     */
    private void initContentPanel() {
        //没有选择员工、缺省页提示选择员工
        DynamicObject attFileBaseF7Dy = getModel().getDataEntity().getDynamicObject("attfilebasef7");
        boolean isAllowOp = false;
        if (attFileBaseF7Dy != null) {
            long fileBoId = attFileBaseF7Dy.getLong("boid");
            Map<Long, List<DynamicObject>> scheduleDyMap = SwShiftBillDataService.getInstance()
                    .querySwsPlanOfFileByFileBoId(Lists.newArrayList(fileBoId));
            List<DynamicObject> scheduleDys = scheduleDyMap.get(fileBoId);
            if (scheduleDys == null || scheduleDys.isEmpty()) {
                getView().showTipNotification(SwShiftBillKDString.noPlanTip());
            } else {
                isAllowOp = true;
            }
        }
        //当不可操作显示缺省页，否则显示内容
        getView().setVisible(!isAllowOp, "nocontentflex");
        getView().setVisible(isAllowOp, "flexpanelap12");

    }


    /**
     * 重置分录信息
     */
    private void resetEntry(String oldSwType) {
        // With an old type, every row is converted to a map and the list is cached in Base64 under
        // "swshifttype_" plus that type, e.g. "swshifttype_2"; without one, the snapshots for
        // types 1, 2 and 3 are removed.
        getModel().getDataEntity(true);
        if (HRStringUtils.isNotEmpty(oldSwType)) {
            DynamicObjectCollection dyColl = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            List<Map<String, Object>> entryList = new ArrayList<>(dyColl.size());
            for (DynamicObject entryDy : dyColl) {
                entryList.add(WTCDynamicObjectUtils.convertDy2Map(entryDy));
            }
            getPageCache().put("swshifttype_" + oldSwType,
                    SerializationUtils.serializeToBase64(entryList));
        } else {
            getPageCache().batchRemove(Lists.newArrayList("swshifttype_1", "swshifttype_2", "swshifttype_3"));
        }
        // After deleting rows, the policy refresh finds no ids and switches to the default page.
        getModel().deleteEntryData("entryentity");
        entryChanged();
    }

    /**
     * 动态列维护显示隐藏
     */
    private void setEntryColumnVisible() {
        // Type "1" shows the before/after columns and hides the from/to and swapscope columns; any
        // other value, including empty, does the reverse, and the target employee column appears
        // only for type "3".
        DynamicObject dataEntity = getModel().getDataEntity();
        String swShiftType = dataEntity.getString("swshifttype");
        getView().setVisible(!"1".equals(swShiftType),
                "fromshift", "fromdatetype", "toshift", "todate", "todatetype", "torostertype", "swapscope");
        getView().setVisible("1".equals(swShiftType),
                "beforeshift", "beforedatetype", "aftershift", "afterdatetype");
        getView().setVisible("3".equals(swShiftType), "toattfilebase");
    }


    /**
     * Fields absent from the row's type are skipped; for a basedata field its "_id" companion
     * property is also reset, since that property also changes.
     */
    private void setBizChangedFalse(DynamicObject entryDy, String fieldKey) {
        IDataEntityProperty fieldProp = entryDy.getDataEntityType().getProperties().get(fieldKey);
        if (fieldProp != null) {
            entryDy.getDataEntityState().setBizChanged(fieldProp.getOrdinal(), false);
            if (fieldProp instanceof BasedataProp) {
                //在基础资料的情况下，id属性是变化的
                IDataEntityProperty idProp = entryDy.getDataEntityType().getProperties().get(fieldKey + "_id");
                if (idProp != null) {
                    entryDy.getDataEntityState().setBizChanged(idProp.getOrdinal(), false);
                }
            }
        }
    }


    /**
     * Opens the dialog modally with the callback id closedCallBack checks; an existing row is sent
     * as its seq plus a Base64 field map, the same format the dialog returns.
     */
    private void openDialog(DynamicObject entryDy, String action) {
        //打开分录维护弹窗
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("wts_swshiftbilldialog");
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "wts_swshiftbilldialog"));
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParam("operate", action);
        OperationStatus viewStatus = getView().getFormShowParameter().getStatus();
        if (null != entryDy) {
            formShowParameter.setCustomParam("entryseq", entryDy.getString("seq"));
            formShowParameter.setCustomParam("entryentity", SerializationUtils.serializeToBase64(WTCDynamicObjectUtils.convertDy2Map(entryDy)));
        }
        // For a bill, the dialog status comes from the bill status: new or edit gives EDIT (even
        // for viewentry), anything else VIEW; other forms keep their own status.
        if (getView().getFormShowParameter() instanceof BillShowParameter) {
            BillShowParameter showParameter = (BillShowParameter) getView().getFormShowParameter();
            if (BillOperationStatus.ADDNEW == showParameter.getBillStatus() || BillOperationStatus.EDIT == showParameter.getBillStatus()) {
                viewStatus = OperationStatus.EDIT;
            } else {
                viewStatus = OperationStatus.VIEW;
            }
        }
        formShowParameter.setStatus(viewStatus);
        getView().showForm(formShowParameter);
    }
}
