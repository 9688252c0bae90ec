// Stand-in for the attendance library's bill unify service: it takes the operations that formmeta.properties lists under "<bill>.unifyops" and needs selected rows.
package kd.wtc.wtbs.business.bill;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.wtc.wtbs.common.util.Tuple;

public class BillUnifyService {
    public static Tuple<Boolean, OperationResult> opTargetBillForm(BeforeDoOperationEventArgs args, ListView view, Object option) {
        String[] ops = FormMetadataCache.get(view.getEntityId() + ".unifyops");
        if (ops == null || !Arrays.asList(ops[0].split(",")).contains(((FormOperate) args.getSource()).getOperateKey())) {
            return new Tuple<>(false, null);
        }
        return new Tuple<>(true, new OperationResult(!view.selectedRows.isEmpty()));
    }

    public static String getOpSuccessTip(String billFormId, String operateKey) {
        return ResManager.loadKDString("操作成功。", "BillUnifyService_0", "wtc-wtbs-business");
    }
}
