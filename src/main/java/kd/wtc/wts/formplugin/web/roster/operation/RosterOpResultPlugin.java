/*
 * Shows the outcome of a roster batch operation in a dialog. It fills count labels from the
 * caller's custom parameters and hides the half-success block when that count is missing. The
 * "nmore" link opens either the roster log bill or a modal detail form, and "success" is returned
 * to the parent when this dialog closes. getFailMsgList turns the caller's "failList" entries into
 * one display line each.
 */
package kd.wtc.wts.formplugin.web.roster.operation;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.formplugin.web.WTCOperationErrorPlugin;
import kd.wtc.wts.common.enums.roster.RosterValidTypeEnum;

/**
 *
 * 排班操作结果插件
 */
public class RosterOpResultPlugin extends WTCOperationErrorPlugin {
    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Each count parameter is cast to String, so the caller must pass text; any other type
        // throws ClassCastException.
        setLabelText("allfilenum", (String) formShowParameter.getCustomParam("allfilenum"));
        setLabelText("runfilenum", (String) formShowParameter.getCustomParam("runfilenum"));
        setLabelText("okfilenum", (String) formShowParameter.getCustomParam("okfilenum"));
        setLabelText("failfilenum", (String) formShowParameter.getCustomParam("failfilenum"));
        setLabelText("exportexcel", ResManager.loadKDString("导出Excel详情", "RosterOpResultPlugin_01", "wtc-wts-formplugin"));
        setLabelText("nmore", ResManager.loadKDString("查看更多", "RosterOpResultPlugin_02", "wtc-wts-formplugin"));
        // A missing "halffilenum" hides the whole "halfflex" container rather than showing an
        // empty label.
        if(formShowParameter.getCustomParam("halffilenum") != null){
            setLabelText("halffilenum", (String) formShowParameter.getCustomParam("halffilenum"));
        } else {
            this.getView().setVisible(Boolean.FALSE,"halfflex");
        }
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control)evt.getSource()).getKey();
        // Only the "nmore" control is handled; clicks on other controls do nothing here.
        if("nmore".equals(key)){
            this.showMore();
        }
    }

    private void showMore(){
        //有日志单据时打开日志单据页面，否则弹框查看详情
        String logBillIdStr = (String) this.getView().getFormShowParameter().getCustomParam("logbillid");
        if(HRStringUtils.isNotEmpty(logBillIdStr)){
            // A non-numeric "logbillid" makes Long.valueOf throw NumberFormatException.
            Long logBillId = Long.valueOf(logBillIdStr);
            //打开排班日志页面
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setFormId("wts_rosterlog");
            billShowParameter.setPkId(logBillId);
            billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            billShowParameter.setHasRight(true);
            // The main app view is found by app id plus root page id; if it exists, the log opens
            // there as a new tab and this dialog closes, otherwise it opens from this view.
            IFormView appView = this.getView().getViewNoPlugin(this.getView().getFormShowParameter().getAppId()+ this.getView().getFormShowParameter().getRootPageId());
            if (appView != null) {
                appView.showForm(billShowParameter);
                this.getView().sendFormAction(appView);
                this.getView().close();
            } else {
                this.getView().showForm(billShowParameter);
            }
        } else {
            FormShowParameter parameter = new FormShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setFormId("wts_rosterresultdetail");
            // The detail modal gets all of this form's custom parameters, including "failList",
            // and its close is routed back under its form id.
            parameter.setCustomParams(this.getView().getFormShowParameter().getCustomParams());
            parameter.setCloseCallBack(new CloseCallBack(this, "wts_rosterresultdetail"));
            this.getView().showForm(parameter);
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if("wts_rosterresultdetail".equals(closedCallBackEvent.getActionId())
            && "success".equals(closedCallBackEvent.getReturnData())){
            this.getView().returnDataToParent("success");
            this.getView().close();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        // Every close, however it is triggered, reports "success" to the parent.
        this.getView().returnDataToParent("success");
    }

    protected List<String> getFailMsgList(){
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // A missing "failList" makes the stream call throw NullPointerException.
        List<Map<String,String>> failList = (List<Map<String,String>>) parameter.getCustomParam("failList");
        // Each line reads "number name:date message", with the date shown in the system time zone
        // and user date format.
        return failList.stream().map(map ->
                MessageFormat.format("{0} {1}:{2} {3}",
                        map.get("number"),
                        map.get("name"),
                        //按系统时区和用户日期格式展示
                        WTCInteDateUtil.formatDateStrBySysTzAndUserFmt(map.get("rosterdate"),"yyyy-MM-dd"),
                        //班次重叠和首班校验的提示信息去掉其中的日期
                        StringUtils.equalsAny(map.get("validType"),RosterValidTypeEnum.SHIFT_OVERLAP_VALID.getValidType(),RosterValidTypeEnum.SHIFT_FIRST_BSED_VALID.getValidType())
                                ? map.get("message").replace(WTCInteDateUtil.formatDateStrBySysTzAndUserFmt(map.get("rosterdate"),"yyyy-MM-dd"),"")
                                : map.get("message")))
                .collect(Collectors.toList());
    }

    /**
     * Controls missing from the layout are skipped, so callers need not check for them.
     */
    private void setLabelText(String key,String text){
        Label label = (Label) this.getControl(key);
        if(label!=null){
            label.setText(text);
        }
    }
}
