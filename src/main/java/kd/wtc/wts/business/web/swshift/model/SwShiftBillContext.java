/*
 * Finds the switch-shift rule that applies to a file on a date. Each file boid's wtbd_swshiftrule
 * records are queried once and then reused from a map, and the constructor preloads that map for
 * the file boid of every given bill.
 */
package kd.wtc.wts.business.web.swshift.model;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调班规则查询上下文：按档案boid缓存其调班规则
 */
public class SwShiftBillContext {

    private final Map<Long, DynamicObject[]> ruleDyMap = new HashMap<>();

    public SwShiftBillContext(String authAppId, String entityId, String attFileField, List<DynamicObject> bills) {
        bills.forEach(bill -> getRuleDys(bill.getLong(attFileField + ".boid")));
    }

    /**
     * 档案在该日期生效的调班规则，没有时为null
     */
    public DynamicObject getSwShiftConfigRuleDy(long attFileBoId, Date date) {
        // Both bounds are inclusive and the first matching rule wins. For the seeded rule
        // 2026-01-01 to 2026-12-31, 2026-12-31 matches, while 2027-01-01 gives null, as does a
        // null date.
        return Arrays.stream(getRuleDys(attFileBoId))
                .filter(rule -> date != null && !date.before(rule.getDate("bsed")) && !date.after(rule.getDate("bsled")))
                .findFirst().orElse(null);
    }

    private DynamicObject[] getRuleDys(long attFileBoId) {
        // computeIfAbsent stores even an empty result, so a file without rules is queried only
        // once.
        return ruleDyMap.computeIfAbsent(attFileBoId,
                boId -> new HRBaseServiceHelper("wtbd_swshiftrule").query(new QFilter("attfilebo", "=", boId)));
    }
}
