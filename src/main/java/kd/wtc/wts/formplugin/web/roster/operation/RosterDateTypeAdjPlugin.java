/*
 * Dialog for batch changing the date type of rosters for chosen attendance files and shifts within
 * a date range. Before opening it takes the permission item of the roster view's "datetypeadjust"
 * operation, so access is checked against that operation. Org and attendance-file F7 selection,
 * and the org-change close callback, are handed to RosterViewService; a confirmed "org" message
 * box rebuilds the form data. After a successful "ok" operation, rosterDateTypeAdj reads the form
 * fields and calls BatchRosterViewService, and the returned validation result is shown in a result
 * popup, in the parent view when one exists.
 */
package kd.wtc.wts.formplugin.web.roster.operation;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wts.business.web.roster.log.RosterLogService;
import kd.wtc.wts.common.enums.roster.RosterBatchOpTypeEnum;
import kd.wtc.wts.common.enums.roster.RosterValidTypeEnum;
import kd.wtc.wts.common.model.roster.RosterValidateResult;
import kd.wtc.wts.formplugin.web.roster.manage.BatchRosterViewService;
import kd.wtc.wts.formplugin.web.roster.service.RosterViewService;

/**
 * 日期类型调整单据插件
 *
 */
public class RosterDateTypeAdjPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener  {

    private static final Log LOG = LogFactory.getLog(RosterDateTypeAdjPlugin.class);

    /**
     * Field keys read from the data entity in rosterDateTypeAdj; KEY_ATTFILEBASES is also the
     * attendance-file F7 control key.
     */
    private static final String KEY_ATTFILEBASES = "attfilebases";
    private static final String KEY_STARTDATE = "startdate";
    private static final String KEY_ENDDATE = "enddate";
    private static final String KEY_SHIFTS = "shifts";
    private static final String KEY_DATETYPEADJ = "datetypeadj";

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        //使用排班视图日期类型调整操作的权限项
        EntityMetadataCache.getDataEntityOperate("wts_rosterview", "datetypeadjust");
        FormOperate operate =  (FormOperate) FormMetadataCache.getFormOperation("wts_rosterview", "datetypeadjust");
        // The dialog's permission item is replaced by the one from the roster view operation, so a
        // user allowed that operation can open this form.
        args.getFormShowParameter().setPermissionItemId(operate.getPermissionItemId());
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        // Initial org value is set by RosterViewService on the view.
        RosterViewService.getInstance().initOrgId(this.getView());
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        OrgEdit orgEdit = (OrgEdit) this.getControl("org");
        // Each control is null-checked, so the form still opens when either field is absent.
        if (orgEdit != null) {
            orgEdit.addBeforeF7SelectListener(this);
        }
        BasedataEdit attFileEdit = (BasedataEdit) this.getControl(KEY_ATTFILEBASES);
        if(attFileEdit != null){
            attFileEdit.addBeforeF7SelectListener(this);
        }
    }
    
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // The two checks are independent; each delegates its F7 setup to RosterViewService,
        // passing this plugin or the view.
        if("org".equals(name)){
            RosterViewService.getInstance().dealOrgBeforeF7(beforeF7SelectEvent,true,this);
        }
        if(KEY_ATTFILEBASES.equals(beforeF7SelectEvent.getProperty().getName())){
            RosterViewService.getInstance().dealAffFileF7Select(beforeF7SelectEvent,name,this.getView());
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Close callbacks, including the one from the org F7, go to RosterViewService.
        RosterViewService.getInstance().dealOrgSelectedClosed(closedCallBackEvent,this);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        // Any answer other than Yes leaves the form unchanged.
        if(evt.getResult() != MessageBoxResult.Yes){
            return;
        }

        // For the "org" callback the data is recreated between beginInit and endInit, then
        // updateView pushes the fresh data to the client.
        if("org".equals(evt.getCallBackId())){
            this.getModel().beginInit();
            this.getModel().createNewData();
            this.getModel().endInit();
            this.getView().updateView();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Runs only after "ok" reports success.
        if("ok".equals(afterDoOperationEventArgs.getOperateKey()) && afterDoOperationEventArgs.getOperationResult().isSuccess()){
            DynamicObject dataEntity = this.getModel().getDataEntity();
            RosterValidateResult rosterValidateResult = this.rosterDateTypeAdj(dataEntity);

            // Popup params use the date-type-adjust batch code and list three validation types:
            // date type and date attribute, roster before attendance file effective date, and
            // attendance file status.
            FormShowParameter resultPageParams = RosterLogService.getInstance().getRosterBatchOperateResultPopParams(rosterValidateResult,
                    RosterBatchOpTypeEnum.DATETYPE_ADJUST.CODE,Sets.newHashSet(
                            RosterValidTypeEnum.DATETYPE_AND_DATEATTR_VALID.getValidType(),
                            RosterValidTypeEnum.ROSTER_BEFORE_ATTFILE_EFFDATE_VALID.getValidType(),
                            RosterValidTypeEnum.ATTFILE_STATUS_VALID.getValidType()));
            // With a parent, the result opens there, the parent's actions are sent and this dialog
            // closes; without one, the result opens over this dialog.
            if(getView().getParentView() != null){
                getView().getParentView().showForm(resultPageParams);
                this.getView().sendFormAction(getView().getParentView());
                this.getView().close();
            }else{
                this.getView().showForm(resultPageParams);
            }
        }
    }

    /**
     * Collects the adjustment inputs from the data entity and passes them to
     * BatchRosterViewService, returning its validation result unchanged.
     */
    public RosterValidateResult rosterDateTypeAdj(DynamicObject dataEntity) {
        Date startDate = dataEntity.getDate(KEY_STARTDATE);
        Date endDate = dataEntity.getDate(KEY_ENDDATE);
        DynamicObjectCollection attFileBaseDyColl = dataEntity.getDynamicObjectCollection(KEY_ATTFILEBASES);
        //考勤档案id
        List<Long> attFileBoIds = attFileBaseDyColl.stream().map(dy -> dy.getLong("fbasedataid.boid")).collect(Collectors.toList());
        DynamicObjectCollection shiftDys = dataEntity.getDynamicObjectCollection(KEY_SHIFTS);
        //班次id
        Set<Long> shiftBoIds = shiftDys.stream().map(dy -> dy.getLong("fbasedataid.boid")).collect(Collectors.toSet());
        //日期类型
        long dateTypeAdjId = dataEntity.getLong("datetypeadj.id");
        // dateTypeAdjId is the id of the chosen target date type.
        return BatchRosterViewService.getInstance().rosterDateTypeAdj(startDate, endDate, attFileBoIds, shiftBoIds, dateTypeAdjId);
    }
}
