// Stand-in for the attendance library's data-rule service: a user limited to some orgs sees the records of those orgs.
package kd.wtc.wtbs.business.auth;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRAuthService {
    private static final HRAuthService INSTANCE = new HRAuthService();

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    public QFilter getDataRuleForBdProp(long userId, String appId, String formId, String field, String permItemId, Map<String, Object> params) {
        List<Long> orgs = (List<Long>) new HRBaseServiceHelper("bos_user").queryOne(userId).get("wtp_attfilebase");
        return orgs == null ? null : new QFilter("org", "in", orgs);
    }
}
