// Stand-in for the attendance library's bill service.
package kd.wtc.wtbs.business.bill;

import kd.bos.form.IFormView;

public class BillCommonService {
    private static final BillCommonService INSTANCE = new BillCommonService();

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    public String getAuthAppIdForFormPlugin(IFormView view) {
        String checkRightAppId = view.getFormShowParameter().getCheckRightAppId();
        return checkRightAppId != null ? checkRightAppId : view.getFormShowParameter().getAppId();
    }
}
