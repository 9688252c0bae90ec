// Example: plays the host and the user of the plug-ins on the stand-in platform in stubs/, and prints what the views show.
package kd.wtc.wts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class Example {

    /**
     * Builds a record from property names and values given in alternating order, as every call
     * here lays them out, saves it under the entity, and returns the same object so later records
     * can point to it.
     */
    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject dy = new DynamicObject(keyValues);
        new HRBaseServiceHelper(entity).saveOne(dy);
        return dy;
    }

    /**
     * Parses a yyyy-MM-dd day. Text the pattern cannot parse is rethrown unchecked with the text
     * as the message, so the seeding code needs no try blocks.
     */
    public static Date date(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    /**
     * User 1 may see orgs 10 and 20; files 101 (normal), 102 (not normal) and 103 (starting 12-03) roster 12-01 to 12-04.
     */
    public static void seed() {
        HRBaseServiceHelper.clear();
        // User 1 is not a super user. The lists under wtp_attfilebase and haos_adminorghr are the
        // org ids the tests treat as this user's permitted orgs, so org 30 and admin org 501 lie
        // outside them.
        save("bos_user", "id", 1L, "issuper", false, "wtp_attfilebase", Arrays.asList(10L, 20L), "haos_adminorghr", Arrays.asList(500L));
        DynamicObject org = save("bos_org", "id", 10L, "name", "华南考勤组织");
        save("bos_org", "id", 20L, "name", "华北考勤组织");
        save("bos_org", "id", 30L, "name", "华东考勤组织");
        save("haos_adminorghr", "id", 500L, "name", "研发部");
        save("haos_adminorghr", "id", 501L, "name", "财务部");
        // Date types 1 and 3 share date attribute 1, and type 2 has attribute 2. Adjusting to type
        // 3 therefore passes the attribute check on workdays and fails it on rest days.
        DynamicObject workday = save("wbd_datetype", "id", 1L, "name", "工作日", "dateattribute", "1");
        DynamicObject restday = save("wbd_datetype", "id", 2L, "name", "休息日", "dateattribute", "2");
        save("wbd_datetype", "id", 3L, "name", "调休工作日", "dateattribute", "1");
        // Shift times are seconds after midnight: 32400 and 64800 format as 09:00-18:00, and the
        // night shift's 79200 and 21600 format as 22:00-06:00.
        DynamicObject dayShift = save("wtbd_shift", "id", 1L, "boid", 1L, "number", "S01", "starttime", 32400, "endtime", 64800);
        DynamicObject nightShift = save("wtbd_shift", "id", 2L, "boid", 2L, "number", "S02", "starttime", 79200, "endtime", 21600);
        // Each row holds id (also used as boid), number, name, attstatus and start date.
        Object[][] files = {{101L, "A001", "张三", "1", "2026-01-01"}, {102L, "A002", "李四", "2", "2026-01-01"}, {103L, "A003", "王五", "1", "2026-12-03"}};
        for (Object[] file : files) {
            save("wtp_attfilebase", "id", file[0], "boid", file[0], "number", file[1], "name", file[2], "textname", file[2], "org", org,
                    "attstatus", file[3], "startdate", date((String) file[4]));
            // The date is built by appending a single digit, so days 1 to 4 give 2026-12-01 to
            // 2026-12-04. Day 4 gets the rest day and the others get the workday.
            for (int day = 1; day <= 4; day++) {
                save("wts_roster", "attfilebo", file[0], "rosterdate", date("2026-12-0" + day), "shift", dayShift, "datetype", day == 4 ? restday : workday);
            }
        }
        // Reads file 101 back so the switch bill and its entry reference the stored record.
        DynamicObject attFile = new HRBaseServiceHelper("wtp_attfilebase").queryOne(101L);
        save("wtp_attfileschedule", "attfilebo", 101L);
        DynamicObject policy = save("wtbd_attpolicy", "id", 1L, "content", "<p>每月调班不超过3次</p>");
        // The range 2026-01-01 to 2026-12-31 contains the entry's swdate 2026-12-02, so a rule
        // lookup for file 101 on that date finds this rule and its policy.
        save("wtbd_swshiftrule", "attfilebo", 101L, "bsed", date("2026-01-01"), "bsled", date("2026-12-31"), "swshiftpolicy", policy);
        DynamicObjectCollection entryDys = new DynamicObjectCollection();
        entryDys.add(new DynamicObject("seq", 1, "swtype", "1", "swdate", date("2026-12-02"), "fromattfilebo", attFile,
                "beforeshift", dayShift, "aftershift", nightShift));
        save("wts_swshiftbill", "id", 900L, "attfile", attFile, "attfilebasef7", attFile, "swshifttype", "1", "createtime", date("2026-12-01"),
                "entryentity", entryDys);
        save("wtbs_billsysparam", "id", 1L, "systemdes", "1", "shiftrange", 31);
    }

    /**
     * Sets the form id on the parameter before opening, with no parent view.
     */
    public static FormView open(FormShowParameter parameter, String formId) {
        parameter.setFormId(formId);
        return FormView.open(parameter, null);
    }

    /**
     * The user adjusts the files' roster days from 2026-12-01 to end to the date type 3 (调休工作日) and clicks OK.
     */
    public static FormView adjust(FormView parent, String end, Object... attFileIds) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wts_rosterdatetypeadj");
        FormView adjView = FormView.open(parameter, parent);
        ((BasedataEdit) adjView.getControl("attfilebases")).select(attFileIds);
        adjView.getModel().setValue("startdate", date("2026-12-01"));
        adjView.getModel().setValue("enddate", date(end));
        adjView.getModel().setValue("datetypeadj", new HRBaseServiceHelper("wbd_datetype").queryOne(3L));
        adjView.invokeOperation("ok");
        return adjView;
    }

    public static void main(String[] args) {
        seed();
        // For the seed, the five printed counts are 3, 3, 0, 1 and 2; the test file traces how
        // each file reaches them.
        FormView resultView = adjust(null, "2026-12-04", 101L, 102L, 103L).child;
        for (String key : new String[]{"allfilenum", "runfilenum", "okfilenum", "failfilenum", "halffilenum"}) {
            System.out.println(key + ": " + ((Label) resultView.getControl(key)).getText());
        }
        resultView.getModel().getDataEntity().getDynamicObjectCollection("entryentity").forEach(row -> System.out.println(row.get("message")));

        BillShowParameter billParameter = new BillShowParameter();
        billParameter.setPkId(900L);
        FormView billView = open(billParameter, "wts_swshiftbill");
        System.out.println(billParameter.getCaption() + (billView.visible.get("flexpanelap12") ? " content, policy: " : " empty page, policy: ")
                + ((Label) billView.getControl("richtexteditorap")).getText());

        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId("wts_swshiftbill");
        ListView listView = (ListView) open(listParameter, "bos_list");
        System.out.println(listView.packageData(listView.search()));
        // Each exported bill prints its entry shifts by number, so bill 900 gives S01 -> S02.
        listView.export().forEach(bill -> bill.getDynamicObjectCollection("entryentity")
                .forEach(row -> System.out.println(row.get("beforeshift.number") + " -> " + row.get("aftershift.number"))));
    }
}
