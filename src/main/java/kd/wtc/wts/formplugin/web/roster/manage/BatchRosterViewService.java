/*
 * Runs the roster date-type adjustment. For each file boid it finds the file, loads that file's
 * roster days between the two dates, and checks each day, either saving the new date type on it or
 * recording a failure. It then classifies the file by its counts.
 */
package kd.wtc.wts.formplugin.web.roster.manage;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wts.common.enums.roster.RosterValidTypeEnum;
import kd.wtc.wts.common.model.roster.RosterValidateResult;

/**
 * 排班视图批量操作
 */
public class BatchRosterViewService {

    private static final BatchRosterViewService INSTANCE = new BatchRosterViewService();

    public static BatchRosterViewService getInstance() {
        return INSTANCE;
    }

    /**
     * 调整档案在日期范围内（指定班次时仅这些班次）排班日的日期类型，校验不通过的排班日记为失败
     */
    public RosterValidateResult rosterDateTypeAdj(Date startDate, Date endDate, List<Long> attFileBoIds, Set<Long> shiftBoIds, long dateTypeId) {
        RosterValidateResult result = new RosterValidateResult();
        // The target date type is read once and shared by every file and day.
        DynamicObject dateType = new HRBaseServiceHelper("wbd_datetype").queryOne(dateTypeId);
        HRBaseServiceHelper rosterHelper = new HRBaseServiceHelper("wts_roster");
        for (Long attFileBoId : attFileBoIds) {
            // The first record with this boid supplies the status, the start date, and the number
            // and name shown on failures.
            DynamicObject[] attFiles = new HRBaseServiceHelper("wtp_attfilebase").query(new QFilter("boid", "=", attFileBoId));
            QFilter rosterFilter = new QFilter("attfilebo", "=", attFileBoId)
                    .and(new QFilter("rosterdate", ">=", startDate)).and(new QFilter("rosterdate", "<=", endDate));
            // An empty shiftBoIds adds no shift condition, so days of every shift are taken.
            if (!shiftBoIds.isEmpty()) {
                rosterFilter.and(new QFilter("shift.boid", "in", shiftBoIds));
            }
            int okDays = 0;
            int failDays = 0;
            // With no file record for the boid, no days are queried, so the file counts toward all
            // but not toward run.
            for (DynamicObject roster : attFiles.length == 0 ? new DynamicObject[0] : rosterHelper.query(rosterFilter)) {
                RosterValidTypeEnum failType = validate(attFiles[0], roster, dateType);
                if (failType == null) {
                    roster.set("datetype", dateType);
                    rosterHelper.saveOne(roster);
                    okDays++;
                } else {
                    result.addFail(attFiles[0], roster.getDate("rosterdate"), failType);
                    failDays++;
                }
            }
            result.addFile(okDays, failDays);
        }
        return result;
    }

    private RosterValidTypeEnum validate(DynamicObject attFile, DynamicObject roster, DynamicObject dateType) {
        // The checks run in a fixed order and the first failure wins. A not-normal file fails
        // every day on status, even rest days, and a day before the start date fails on that
        // before its attribute is compared.
        if (!AttStatusEnum.ATT_NORMAL.getCode().equals(attFile.getString("attstatus"))) {
            return RosterValidTypeEnum.ATTFILE_STATUS_VALID;
        }
        if (roster.getDate("rosterdate").before(attFile.getDate("startdate"))) {
            return RosterValidTypeEnum.ROSTER_BEFORE_ATTFILE_EFFDATE_VALID;
        }
        // Example: target type 3 has attribute 1, so a workday (1) passes and a rest day (2)
        // fails.
        if (!Objects.equals(dateType.getString("dateattribute"), roster.getString("datetype.dateattribute"))) {
            return RosterValidTypeEnum.DATETYPE_AND_DATEATTR_VALID;
        }
        return null;
    }
}
