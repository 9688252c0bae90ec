/*
 * Tests the shift-swap bill form, its entry dialog and its list, starting from seeded bill 900.
 * The form tests check the caption, plan and policy panels, swap-type changes that confirm and
 * cache the old rows, employee changes, and row add, edit, view and delete through a child dialog.
 * The list tests check the swap-date query and its sort order, shift time text, the 31-day range
 * limit, discard counting, unified operations, export and the rights carried into import.
 */
package kd.wtc.wts;

import static java.util.Arrays.asList;
import static kd.wtc.wts.Example.date;
import static kd.wtc.wts.Example.open;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.enu.ValidatorOrderEnum;

class SwShiftTest {

    /**
     * Reads and saves bills directly, so tests can change stored data before opening the form or
     * list.
     */
    private final HRBaseServiceHelper billHelper = new HRBaseServiceHelper("wts_swshiftbill");

    @BeforeEach
    void seed() {
        Example.seed();
    }

    /**
     * A null pk opens a new bill in ADDNEW; any other pk opens that bill in EDIT.
     */
    private static FormView openBill(Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pkId);
        parameter.setBillStatus(pkId == null ? BillOperationStatus.ADDNEW : BillOperationStatus.EDIT);
        return open(parameter, "wts_swshiftbill");
    }

    private static DynamicObjectCollection rows(FormView view) {
        return view.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
    }

    /**
     * The policy HTML is read as the text of the rich text label.
     */
    private static String policy(FormView view) {
        return ((Label) view.getControl("richtexteditorap")).getText();
    }

    @Test
    void billCaptionNamesEmployee() {
        assertEquals("调班申请-张三", openBill(900L).param.getCaption());
    }

    @Test
    void billShowsPlanColumnsAndPolicies() {
        FormView view = openBill(900L);
        // Bill 900 shows the plan panel and the before-shift column but hides to-shift, which
        // later appears only for swap type 2.
        assertTrue(view.visible.get("flexpanelap12") && view.visible.get("beforeshift") && !view.visible.get("toshift"));
        assertTrue(policy(view).contains("每月调班不超过3次") && !view.visible.get("lackpageflex"));
        DynamicObject bill = billHelper.queryOne(900L);
        // A second policy is linked through a swap rule to file 102 for all of 2026. Adding a row
        // for that file makes the form show both policies, in row order, with an <hr separator
        // between them.
        DynamicObject policy2 = Example.save("wtbd_attpolicy", "content", "<p>第二条</p>");
        Example.save("wtbd_swshiftrule", "attfilebo", 102L, "bsed", date("2026-01-01"), "bsled", date("2026-12-31"), "swshiftpolicy", policy2);
        DynamicObject row2 = new DynamicObject("seq", 2, "swtype", "1", "swdate", date("2026-12-02"), "fromattfilebo", 102L);
        bill.getDynamicObjectCollection("entryentity").add(row2);
        billHelper.saveOne(bill);
        String policies = policy(openBill(900L));
        assertTrue(policies.indexOf("每月") < policies.indexOf("<hr") && policies.indexOf("<hr") < policies.indexOf("第二条"));
        // With this system parameter saved, the first policy's text is no longer shown.
        Example.save("wtbs_billsysparam", "id", 1L, "systemdes", "2");
        assertFalse(policy(openBill(900L)).contains("每月"));
        // Switching the employee to file 102 and dropping all rows shows both the no-content and
        // lack-page panels; a new bill shows no-content as well.
        bill.set("attfilebasef7", new HRBaseServiceHelper("wtp_attfilebase").queryOne(102L));
        bill.set("entryentity", new DynamicObjectCollection());
        billHelper.saveOne(bill);
        FormView noPlan = openBill(900L);
        assertTrue(noPlan.visible.get("nocontentflex") && noPlan.visible.get("lackpageflex"));
        assertTrue(openBill(null).visible.get("nocontentflex"));
    }

    @Test
    void swapTypeChangeAsksAndKeepsOldRows() {
        FormView view = openBill(900L);
        // Changing the swap type asks first; Cancel puts "1" back and logs exactly one confirm.
        view.getModel().setValue("swshifttype", "2");
        view.answer(MessageBoxResult.Cancel);
        assertEquals("1", view.getModel().getDataEntity().getString("swshifttype"));
        assertEquals(1, view.log.stream().filter(line -> line.startsWith("confirm:")).count());
        view.getModel().setValue("swshifttype", "2");
        // Yes clears the rows and shows to-shift, and the old rows are kept in the page cache as a
        // base64 list of maps under swshifttype_1. Moving on to type 3 drops that cache and shows
        // toattfilebase.
        view.answer(MessageBoxResult.Yes);
        assertTrue(rows(view).isEmpty() && view.visible.get("toshift"));
        List<Map<String, Object>> kept = SerializationUtils.deSerializeFromBase64(view.getPageCache().get("swshifttype_1"));
        assertEquals(date("2026-12-02"), kept.get(0).get("swdate"));
        view.getModel().setValue("swshifttype", "3");
        assertTrue(view.visible.get("toattfilebase") && view.getPageCache().get("swshifttype_1") == null);
    }

    @Test
    void employeeChangeClearsRowsOfAnotherEmployee() {
        FormView view = openBill(900L);
        // Choosing file 101, which the existing row already uses, keeps the row; file 103 clears
        // it.
        view.getModel().setValue("attfilebasef7", new HRBaseServiceHelper("wtp_attfilebase").queryOne(101L));
        assertEquals(1, rows(view).size());
        view.getModel().setValue("attfilebasef7", new HRBaseServiceHelper("wtp_attfilebase").queryOne(103L));
        assertTrue(rows(view).isEmpty());
    }

    /**
     * Plays the entry dialog's side: it returns one serialized row dated 2026-12-03 for file 101,
     * echoes back the operate value the dialog was given, and names the target row by its entry
     * seq.
     */
    private static void answerDialog(FormView view, String swType, Object entrySeq) {
        Map<String, Object> row = new HashMap<>();
        row.put("swtype", swType);
        row.put("swdate", date("2026-12-03"));
        row.put("fromattfilebo", 101L);
        Map<String, Object> answer = new HashMap<>();
        answer.put("entryentity", SerializationUtils.serializeToBase64(row));
        answer.put("operate", view.child.param.getCustomParam("operate"));
        answer.put("entryseq", entrySeq);
        view.child.returnDataToParent(answer);
        view.child.close();
    }

    @Test
    void entryRowsAreAddedEditedViewedAndDeleted() {
        FormView view = openBill(900L);
        view.invokeOperation("addentry");
        assertEquals(OperationStatus.EDIT, view.child.param.getStatus());
        // A null seq adds the row, so the count goes from one to two.
        answerDialog(view, "1", null);
        assertEquals(2, rows(view).size());
        ((EntryGrid) view.getControl("entryentity")).selectRow(0);
        view.invokeOperation("editentry");
        // Editing the selected first row passes seq "1", so seqs start at one.
        assertEquals("1", view.child.param.getCustomParam("entryseq"));
        answerDialog(view, "1", "1");
        assertEquals(date("2026-12-03"), rows(view).get(0).getDate("swdate"));
        view.invokeOperation("editentry");
        // A row whose swap type differs from the bill's is refused with a tip.
        answerDialog(view, "2", "1");
        assertTrue(view.log.contains("tip:分录的调班方式与单据不一致，不能添加。"));
        view.invokeOperation("editentry");
        // An answer naming seq 3, beyond the two rows, leaves the count at two.
        answerDialog(view, "1", "3");
        assertEquals(2, rows(view).size());
        // Two deletes empty the grid, and the lack-page panel shows again.
        view.invokeOperation("deleteentry");
        view.invokeOperation("deleteentry");
        assertTrue(rows(view).isEmpty() && view.visible.get("lackpageflex"));
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(900L);
        parameter.setBillStatus(BillOperationStatus.VIEW);
        FormView viewOnly = open(parameter, "wts_swshiftbill");
        ((EntryGrid) viewOnly.getControl("entryentity")).selectRow(0);
        // In a VIEW bill the entry dialog opens read-only.
        viewOnly.invokeOperation("viewentry");
        assertEquals(OperationStatus.VIEW, viewOnly.child.param.getStatus());
    }

    @Test
    void closeResetsEntryChangedFlags() {
        FormView view = openBill(900L);
        DynamicObject row = rows(view).get(0);
        // Setting the row's file marks that property as changed; closing the form clears the flag
        // for it and for the property right after it.
        view.getModel().setValue("fromattfilebase", new HRBaseServiceHelper("wtp_attfilebase").queryOne(101L), 0);
        int ordinal = row.getDataEntityType().getProperties().get("fromattfilebase").getOrdinal();
        assertTrue(row.getDataEntityState().isBizChanged(ordinal));
        view.close();
        assertFalse(row.getDataEntityState().isBizChanged(ordinal) || row.getDataEntityState().isBizChanged(ordinal + 1));
    }

    /**
     * The list is a bos_list of swap bills, with wtte as the app used for rights.
     */
    private static ListView openList() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("wts_swshiftbill");
        parameter.setCheckRightAppId("wtte");
        return (ListView) open(parameter, "bos_list");
    }

    private static QFilter queryDate(String from, String to) {
        return new QFilter("swshiftquerydate", ">=", date(from)).and(new QFilter("swshiftquerydate", "<=", date(to)));
    }

    @Test
    void listQueriesSwapDateNewestFirst() {
        // Bill 901 is a copy of 900 created later; both match the swap-date range, with the newer
        // one first.
        DynamicObject newer = billHelper.queryOne(900L);
        newer.set("id", 901L);
        newer.set("createtime", date("2026-12-05"));
        billHelper.saveOne(newer);
        ListView list = openList();
        List<DynamicObject> bills = list.search(queryDate("2026-12-01", "2026-12-02"));
        assertEquals(asList(901L, 900L), asList(bills.get(0).get("id"), bills.get(1).get("id")));
        // No bill matches a range after the seeded swap date of 2026-12-02.
        assertTrue(list.search(queryDate("2026-12-03", "2026-12-31")).isEmpty());
    }

    @Test
    void listShowsShiftTimes() {
        DynamicObject bill = billHelper.queryOne(900L);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
        // An extra row has the same before shift and no after shift; packageData gives one map per
        // row, and a missing shift becomes an empty string.
        rows.add(new DynamicObject("beforeshift", rows.get(0).get("beforeshift"), "aftershift", null));
        List<Map<String, Object>> page = openList().packageData(Collections.singletonList(bill));
        assertEquals("22:00-06:00", page.get(0).get("aftershifttime"));
        assertEquals("09:00-18:00", page.get(1).get("beforeshifttime"));
        assertEquals("", page.get(1).get("aftershifttime"));
    }

    @Test
    void listDateRangeCheck() {
        ListView list = openList();
        Map<String, List<Object>> commonFilter = new HashMap<>();
        commonFilter.put("FieldName", asList("swshiftquerydate"));
        commonFilter.put("Value", new ArrayList<>(asList("2026-12-01", "2026-12-31")));
        // A range within 31 days leaves both values in place; a longer one replaces them with the
        // single value "63" and shows a tip.
        list.filterSearch(commonFilter, asList(queryDate("2026-12-01", "2026-12-31")));
        assertEquals(2, commonFilter.get("Value").size());
        list.filterSearch(commonFilter, asList(queryDate("2026-01-01", "2026-12-31")));
        assertEquals(asList("63"), commonFilter.get("Value"));
        assertTrue(list.log.contains("tip:查询日期范围不能超过31天。"));
    }

    @Test
    void listDiscardCountsDistinctBills() {
        ListView list = openList();
        // Duplicate selections of bill 900 count once, so three rows give two records.
        list.selectedRows.addAll(asList(new ListSelectedRow(900L), new ListSelectedRow(900L), new ListSelectedRow(901L)));
        list.invokeOperation("discard");
        assertTrue(list.log.contains("confirm:废弃选中的2条记录后将无法恢复，是否继续？"));
    }

    @Test
    void listHandsUnifyOperationsToTheService() {
        ListView list = openList();
        // Quickfill with nothing selected fails and only logs the operation and its result.
        // Copygenerate with one row selected reports success and refreshes the list.
        assertFalse(list.invokeOperation("quickfill").isSuccess());
        assertEquals(asList("op:quickfill", "result:false"), list.log);
        list.selectedRows.add(new ListSelectedRow(900L));
        list.invokeOperation("copygenerate");
        assertTrue(list.log.contains("success:操作成功。") && list.log.contains("op:refresh"));
    }

    @Test
    void exportShowsShiftTimes() {
        DynamicObject bill = billHelper.queryOne(900L);
        // The seeded before shift exports as its time range, while a shift object built only from
        // an id and number exports as an empty string.
        bill.getDynamicObjectCollection("entryentity").get(0).set("aftershift", new DynamicObject("id", 3L, "number", "S03"));
        billHelper.saveOne(bill);
        DynamicObject row = openList().export().get(0).getDynamicObjectCollection("entryentity").get(0);
        assertEquals("09:00-18:00", row.get("beforeshift.number"));
        assertEquals("", row.get("aftershift.number"));
    }

    @Test
    void importStartCarriesRights() {
        // importStart returns the import parameters as JSON, carrying the form id and the rights
        // app.
        String extParams = openList().importStart();
        assertTrue(extParams.contains("\"checkRightAppId\":\"wtte\"") && extParams.contains("\"formId\":\"wts_swshiftbill\""));
    }

    @Test
    void importLooksUpPermittedFiles() {
        ListView list = openList();
        String extParams = list.importStart();
        // A new file 104 in org 30 is counted for beforeshift but not for attfile. Once user 1 is
        // a super user, toattfilebo also returns all four files.
        Example.save("wtp_attfilebase", "id", 104L, "boid", 104L, "org", new DynamicObject("id", 30L));
        assertEquals(3, list.importRefBd(extParams, "attfile", "wtp_attfilebase").length);
        assertEquals(4, list.importRefBd(extParams, "beforeshift", "wtp_attfilebase").length);
        Example.save("bos_user", "id", 1L, "issuper", true);
        assertEquals(4, list.importRefBd(extParams, "toattfilebo", "wtp_attfilebase").length);
    }

    @Test
    void importIgnoresDataRuleValidator() {
        // The data-rule permission validator is marked to be ignored during import.
        assertEquals(ValidatorOrderEnum.IGNORE, openList().importValidators().get(ValidatorEnum.DATA_RULE_PERM_VALIDATOR).setValidatorRole());
    }
}
