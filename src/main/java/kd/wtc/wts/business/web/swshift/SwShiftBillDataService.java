/*
 * Queries data for switch-shift bills: schedule records grouped by the file boid they belong to,
 * and shift records keyed by id.
 */
package kd.wtc.wts.business.web.swshift;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调班单数据查询
 */
public class SwShiftBillDataService {

    private static final SwShiftBillDataService INSTANCE = new SwShiftBillDataService();

    public static SwShiftBillDataService getInstance() {
        return INSTANCE;
    }

    /**
     * 档案的排班计划，按档案boid分组
     */
    public Map<Long, List<DynamicObject>> querySwsPlanOfFileByFileBoId(List<Long> fileBoIds) {
        // Only boids that have at least one schedule appear as keys. With the seed, [101, 102]
        // gives a map holding key 101 alone.
        return Arrays.stream(new HRBaseServiceHelper("wtp_attfileschedule").query(new QFilter("attfilebo", "in", fileBoIds)))
                .collect(Collectors.groupingBy(dy -> dy.getLong("attfilebo")));
    }

    public Map<Long, DynamicObject> queryShiftDyMap(List<Long> shiftIds) {
        // Ids with no record are absent from the map, and two records with the same id make toMap
        // throw IllegalStateException.
        return Arrays.stream(new HRBaseServiceHelper("wtbd_shift").loadDynamicObjectArray(shiftIds.toArray()))
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy));
    }
}
