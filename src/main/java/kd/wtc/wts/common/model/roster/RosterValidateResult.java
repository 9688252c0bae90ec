/*
 * Accumulates the outcome of a batch roster operation: addFile classifies one file by its counts
 * of passed and failed days, and addFail records one failed day as a map of display strings. The
 * totals keep run = ok + fail + half, and all = run + files that had no days.
 */
package kd.wtc.wts.common.model.roster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wts.common.enums.roster.RosterValidTypeEnum;

/**
 * 排班批量操作结果：档案数及校验失败的排班日
 */
public class RosterValidateResult {

    private int allFileNum;

    private int runFileNum;

    private int okFileNum;

    private int failFileNum;

    private int halfFileNum;

    private final List<Map<String, String>> failList = new ArrayList<>();

    /**
     * 计入一个档案：有排班日才算执行，全部成功、全部失败或部分成功
     */
    public void addFile(int okDays, int failDays) {
        allFileNum++;
        if (okDays + failDays == 0) {
            return;
        }
        runFileNum++;
        // Example: 3 passed and 1 failed day count as half, 0 and 4 count as failed, and 4 and 0
        // count as ok.
        if (failDays == 0) {
            okFileNum++;
        } else if (okDays == 0) {
            failFileNum++;
        } else {
            halfFileNum++;
        }
    }

    public void addFail(DynamicObject attFile, Date rosterDate, RosterValidTypeEnum validType) {
        Map<String, String> fail = new HashMap<>(8);
        fail.put("number", attFile.getString("number"));
        fail.put("name", attFile.getString("name"));
        // Formats with a fresh SimpleDateFormat in the default time zone.
        fail.put("rosterdate", new SimpleDateFormat("yyyy-MM-dd").format(rosterDate));
        fail.put("validType", validType.getValidType());
        fail.put("message", validType.getMessage());
        failList.add(fail);
    }

    public int getAllFileNum() {
        return allFileNum;
    }

    public int getRunFileNum() {
        return runFileNum;
    }

    public int getOkFileNum() {
        return okFileNum;
    }

    public int getFailFileNum() {
        return failFileNum;
    }

    public int getHalfFileNum() {
        return halfFileNum;
    }

    /**
     * Returns the internal list itself, so rows a caller adds or removes change this result.
     */
    public List<Map<String, String>> getFailList() {
        return failList;
    }
}
