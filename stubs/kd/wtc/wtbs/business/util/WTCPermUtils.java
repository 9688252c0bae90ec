// Stand-in for the attendance library's permission helper: the current user's record bos_user in the store lists the permitted orgs per entity (none listed: all orgs).
package kd.wtc.wtbs.business.util;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WTCPermUtils {
    public static HasPermOrgResult getAllPermOrgs(String appId, String entity) {
        return new HasPermOrgResult((List<Long>) new HRBaseServiceHelper("bos_user").queryOne(RequestContext.get().getCurrUserId()).get(entity));
    }
}
