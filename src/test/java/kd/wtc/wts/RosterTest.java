/*
 * Tests the roster view's search panel, the date-type adjustment form and the batch result form,
 * all through the form harness in Example. Each test reseeds the data and opens a roster view for
 * org 10. Child forms opened from that view report back through its page cache, log, child and
 * loading fields. The panel tests check the bill form, app id, pickable values and default values
 * for each tab. The adjustment tests drive the org and file pickers and the confirmation answers,
 * and the result tests check counts, failure messages and where "see more" leads.
 */
package kd.wtc.wts;

import static java.util.Arrays.asList;
import static kd.wtc.wts.Example.adjust;
import static kd.wtc.wts.Example.date;
import static kd.wtc.wts.Example.open;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wts.formplugin.web.roster.manage.BatchRosterViewService;

class RosterTest {

    /**
     * Shared parent of every search panel and result form opened below; it is rebuilt before each
     * test, so changes to its custom params or page cache stay within one test.
     */
    private FormView rosterView;

    @BeforeEach
    void seed() {
        // Seeding runs before the view opens, so the view and its children read the seeded orgs,
        // files, rosters and users.
        Example.seed();
        FormShowParameter parameter = new FormShowParameter();
        // The org is passed as text; panelFillsDefaultValues shows that "10" becomes the default,
        // "0" becomes an empty default and a missing key gives no defaults at all.
        parameter.setCustomParam("org", "10");
        rosterView = open(parameter, "wts_rosterview");
    }

    /**
     * Opens the search form as a child of rosterView with the given tab and returns its filter
     * container. The tab is matched without regard to case, since both "TabOrg" and "taborg" pick
     * the org roster.
     */
    private FilterContainer openPanel(String currentTab) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wts_rostersearch");
        parameter.setCustomParam("currentTab", currentTab);
        return FormView.open(parameter, rosterView).getControl("filtercontainerap");
    }

    @Test
    void panelQueriesOrgRosterOnlyForTheOrgTab() {
        FilterContainer orgPanel = openPanel("TabOrg");
        assertEquals("wts_orgroster", orgPanel.getBillFormId());
        // The org tab leaves the app id unset, while the file tab switches it to wtte and also
        // sets the title.
        assertNull(orgPanel.view.param.getAppId());
        FilterContainer filePanel = openPanel("tabfile");
        assertEquals("wts_attfilequerylist", filePanel.getBillFormId());
        assertEquals("wtte", filePanel.view.param.getAppId());
        assertEquals("排班视图", filePanel.title.getLocaleValue());
    }

    @Test
    void panelLimitsPickableValues() {
        FilterContainer panel = openPanel("taborg");
        // setFilter returns the QFilters added for a field; here admin orgs are limited to 500 and
        // orgs to 10 and 20.
        assertEquals(asList(500L), panel.setFilter("adminorg.name").get(0).getValue());
        assertEquals(asList(10L, 20L), panel.setFilter("org.name").get(0).getValue());
        assertEquals("bussinessfield", panel.setFilter("empgroup.name").get(0).getProperty());
        // The admin-org id picker is limited to the same orgs and records affiliateadminorg as its
        // parent property, while the name picker gets no custom filter.
        assertEquals(asList(500L), panel.f7("adminorg.id").getCustomQFilters().get(0).getValue());
        assertEquals("affiliateadminorg", panel.view.param.getCustomParam("custom_parent_f7_prop"));
        assertTrue(panel.f7("adminorg.name").getCustomQFilters().isEmpty());
        assertEquals(asList(10L, 20L), panel.f7("org.name").getCustomQFilters().get(0).getValue());
        // After a bos_user record with id 1 is saved, the org filter is gone and the admin-org
        // range grows to 500 and 501, so both limits depend on that user record.
        Example.save("bos_user", "id", 1L);
        assertTrue(panel.setFilter("org.name").isEmpty());
        assertEquals(asList(500L, 501L), panel.setFilter("adminorg").get(0).getValue());
    }

    @Test
    void panelFillsDefaultValues() {
        // init returns the columns in the order asked for, so the defaults map one to one to org,
        // tag name and attend status.
        List<FilterColumn> columns = openPanel("taborg").init("org.id", "atttag.name", "atttag.attendstatus");
        assertEquals(asList("10", "1", "1"), columns.stream().map(column -> column.getDefaultValues()[0]).collect(Collectors.toList()));
        // An org of "0" yields an empty default rather than "0".
        rosterView.param.setCustomParam("org", "0");
        assertEquals("", openPanel("taborg").init("org.id").get(0).getDefaultValues()[0]);
        // With no org param the default value array itself is null.
        rosterView.param.getCustomParams().remove("org");
        assertNull(openPanel("taborg").init("org.id").get(0).getDefaultValues());
    }

    @Test
    void panelRefreshesRosterView() {
        FilterContainer panel = openPanel("taborg");
        // Opening the panel alone already triggers initdata on the roster view.
        assertEquals(asList("op:initdata"), rosterView.log);
        // The org ids from the "in" filter are cached under search_orgs, the person filter holds
        // org.id, and the admin-org filter holds the name text before the number condition.
        panel.search(Collections.singletonMap("org.id", 20L), asList(new QFilter("adminorg.org.id", "in", asList(10L, 20L)),
                new QFilter("name", "ftlike", "adminorg.研发")), asList(new QFilter("adminorg.number", "=", "A1")));
        assertEquals(asList(10L, 20L), SerializationUtils.deSerializeFromBase64(rosterView.getPageCache().get("search_orgs")));
        assertTrue(rosterView.getPageCache().get("cache_person_qfilter").contains("\"org.id\""));
        assertTrue(rosterView.getPageCache().get("cache_adminorg_qfilter").matches(".*\"研发\".*\"number\".*"));
        assertEquals("op:search", rosterView.log.get(1));
        // The loading flag is cleared once the search has finished.
        assertFalse(rosterView.loading);
    }

    private static DynamicObject data(FormView view) {
        return view.getModel().getDataEntity();
    }

    @Test
    void adjustFormTakesPermissionItemAndDefaultOrg() {
        // Opened with no org param, the adjustment form still defaults to org 10 and takes its
        // permission item from the form itself.
        FormView adjView = open(new FormShowParameter(), "wts_rosterdatetypeadj");
        assertEquals("4715a0df000000ac", adjView.param.getPermissionItemId());
        assertEquals(10L, data(adjView).getLong("org.id"));
    }

    @Test
    void adjustFormOrgAndFilePicks() {
        FormView adjView = open(new FormShowParameter(), "wts_rosterdatetypeadj");
        BasedataEdit orgEdit = adjView.getControl("org");
        BasedataEdit fileEdit = adjView.getControl("attfilebases");
        // Picking org 30 shows a picker limited to orgs 10 and 20, and the file picker is limited
        // to the current org 10.
        assertEquals(asList(10L, 20L), orgEdit.select(30L).getCustomQFilters().get(0).getValue());
        assertEquals(10L, fileEdit.select(101L, 102L).getCustomQFilters().get(0).getValue());
        // Changing org while files are chosen asks first: No keeps org 10 and both files, Yes
        // switches to 20 and clears the files.
        orgEdit.select(20L);
        adjView.answer(MessageBoxResult.No);
        assertEquals(10L, data(adjView).getLong("org.id"));
        assertEquals(2, data(adjView).getDynamicObjectCollection("attfilebases").size());
        orgEdit.select(20L);
        adjView.answer(MessageBoxResult.Yes);
        assertEquals(20L, data(adjView).getLong("org.id"));
        assertTrue(data(adjView).getDynamicObjectCollection("attfilebases").isEmpty());
        // With no files left, the change back to 10 is applied without any answer.
        orgEdit.select(10L);
        assertEquals(10L, data(adjView).getLong("org.id"));
        // With the org cleared, picking a file is cancelled.
        adjView.getModel().setValue("org", null);
        assertTrue(fileEdit.select(101L).isCancel());
    }

    private static String label(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void adjustOkChangesDateTypesAndOpensResult() {
        // Adjusting file 101 on that date sets its roster date type to 3, closes the form and
        // opens a result form on rosterView.
        FormView adjView = adjust(rosterView, "2026-12-03", 101L);
        QFilter day = new QFilter("attfilebo", "=", 101L).and(new QFilter("rosterdate", "=", date("2026-12-03")));
        assertEquals(3L, new HRBaseServiceHelper("wts_roster").query(day)[0].getLong("datetype.id"));
        assertTrue(adjView.closed);
        // A run with no failures reports one file done and writes no log bill.
        assertEquals("1", label(rosterView.child, "okfilenum"));
        assertNull(rosterView.child.param.getCustomParam("logbillid"));
    }

    @Test
    void adjustChecksAndCountsFiles() {
        // Of three files, none succeed, one fails and two half succeed. Each of the eight failures
        // in failList also becomes one entry row in the wts_rosterlog bill whose id is passed as
        // text.
        FormView resultView = adjust(null, "2026-12-04", 101L, 102L, 103L).child;
        assertEquals(asList("3", "3", "0", "1", "2"), asList(label(resultView, "allfilenum"), label(resultView, "runfilenum"),
                label(resultView, "okfilenum"), label(resultView, "failfilenum"), label(resultView, "halffilenum")));
        List<Map<String, String>> failList = (List<Map<String, String>>) resultView.param.getCustomParam("failList");
        assertEquals(asList("datetypeanddateattr", "attfilestatus", "attfilestatus", "attfilestatus", "attfilestatus",
                "beforeattfileeffdate", "beforeattfileeffdate", "datetypeanddateattr"), failList.stream().map(fail -> fail.get("validType")).collect(Collectors.toList()));
        Long logBillId = Long.valueOf((String) resultView.param.getCustomParam("logbillid"));
        assertEquals(8, new HRBaseServiceHelper("wts_rosterlog").queryOne(logBillId).getDynamicObjectCollection("entryentity").size());
        // Calling the service directly with this date range, file 101 and types 2 and 3 counts no
        // run files.
        assertEquals(0, BatchRosterViewService.getInstance().rosterDateTypeAdj(date("2026-12-01"), date("2026-12-04"), asList(101L),
                Collections.singleton(2L), 3L).getRunFileNum());
    }

    /**
     * Builds a result form with one file done and a single failure; logBillId decides what "see
     * more" opens: null, "" or a number.
     */
    private FormView openResult(String logBillId, String validType) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setAppId("wts");
        parameter.setRootPageId("root");
        parameter.setCustomParam("okfilenum", "1");
        parameter.setCustomParam("logbillid", logBillId);
        Map<String, String> fail = new HashMap<>();
        fail.put("number", "A001");
        fail.put("name", "张三");
        fail.put("rosterdate", "2026-12-02");
        fail.put("validType", validType);
        fail.put("message", "2026-12-02班次重叠");
        parameter.setCustomParam("failList", Collections.singletonList(fail));
        parameter.setFormId("wts_rosteropresult");
        return FormView.open(parameter, rosterView);
    }

    private static Object message(FormView view) {
        return data(view).getDynamicObjectCollection("entryentity").get(0).get("message");
    }

    @Test
    void resultShowsCountsAndFailures() {
        FormView resultView = openResult(null, "shiftoverlap");
        assertEquals("1", label(resultView, "okfilenum"));
        // The half-success panel stays hidden here.
        assertFalse(resultView.visible.get("halfflex"));
        // For shiftoverlap the text after the date is a fixed label, while for attfilestatus the
        // supplied message follows the date in full.
        assertEquals("A001 张三:2026-12-02 班次重叠", message(resultView));
        assertEquals("A001 张三:2026-12-02 2026-12-02班次重叠", message(openResult(null, "attfilestatus")));
    }

    @Test
    void resultSeeMoreOpensLogOrDetail() {
        FormShowParameter appParameter = new FormShowParameter();
        appParameter.setPageId("wtsroot");
        FormView appView = open(appParameter, "wts");
        // With log bill "7", see more opens wts_rosterlog in a new main tab under the wts app view
        // and closes the result form.
        FormView resultView = openResult("7", "attfilestatus");
        resultView.controls.get("nmore").click();
        assertEquals("wts_rosterlog", appView.child.param.getFormId());
        assertEquals(ShowType.MainNewTabPage, appView.child.param.getShowType());
        assertTrue(resultView.closed);
        // With an empty log id it opens the detail form as a child, passes on okfilenum, and
        // closes the owner once the detail returns "success" and closes.
        FormView detailOwner = openResult("", "attfilestatus");
        detailOwner.controls.get("nmore").click();
        FormView detailView = detailOwner.child;
        assertEquals("wts_rosterresultdetail", detailView.param.getFormId());
        assertEquals("1", detailView.param.getCustomParam("okfilenum"));
        detailView.returnDataToParent("success");
        detailView.close();
        assertTrue(detailOwner.closed);
    }

    @Test
    void resultCloseReturnsSuccess() {
        // Closing the form directly also returns "success" to the parent.
        FormView resultView = openResult(null, "attfilestatus");
        resultView.close();
        assertEquals("success", resultView.returnData);
    }
}
