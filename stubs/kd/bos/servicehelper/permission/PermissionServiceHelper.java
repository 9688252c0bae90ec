// Stand-in for the platform's permission service: the user record bos_user in the store says who is a super user.
package kd.bos.servicehelper.permission;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PermissionServiceHelper {
    public static boolean isSuperUser(long userId) {
        return Boolean.TRUE.equals(new HRBaseServiceHelper("bos_user").queryOne(userId).get("issuper"));
    }
}
