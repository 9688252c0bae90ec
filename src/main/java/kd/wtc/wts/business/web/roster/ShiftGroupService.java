/*
 * Resolves which organizations the current user may use for a permission entity, under the app id
 * read from the roster system parameters, and turns the admin-org result into an in filter. With
 * all-org permission, the answer is every record of the org entity instead of the permission list.
 */
package kd.wtc.wts.business.web.roster;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wts.common.util.RosterSysParamQueryUtil;

public class ShiftGroupService {

    private static final ShiftGroupService INSTANCE = new ShiftGroupService();

    public static ShiftGroupService getInstance() {
        return INSTANCE;
    }

    /**
     * field in 当前用户有权的行政组织
     */
    public QFilter getAuthorizedAdminOrgQFilter(String field) {
        return new QFilter(field, "in", getAuthorizedOrgIds("haos_adminorghr", "haos_adminorghr"));
    }

    /**
     * 当前用户在排班档案权限应用下对 permEntity 有权的组织 id，有全部组织权限时为 orgEntity 的全部组织
     */
    public List<Long> getAuthorizedOrgIds(String permEntity, String orgEntity) {
        HasPermOrgResult permOrgs = WTCPermUtils.getAllPermOrgs(RosterSysParamQueryUtil.getRosterFileRightAppId(), permEntity);
        // Example: a user permitted only admin org 500 gets [500]; with all-org permission, every
        // haos_adminorghr id, such as [500, 501], comes back.
        return permOrgs.hasAllOrgPerm()
                ? Arrays.stream(new HRBaseServiceHelper(orgEntity).query()).map(dy -> dy.getLong("id")).collect(Collectors.toList())
                : permOrgs.getHasPermOrgs();
    }
}
