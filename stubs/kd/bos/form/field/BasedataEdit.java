// Stand-in for the platform's basedata field; select() is the user's pick in its F7 list.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BasedataEdit extends Control {
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /**
     * The platform has no such call, since the user picks in an F7 list; here the given ids are
     * queried under the listener's custom QFilters, and any that do not pass them are dropped.
     */
    public BeforeF7SelectEvent select(Object... pks) {
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(key);
        listeners.forEach(listener -> ((BeforeF7SelectListener) listener).beforeF7Select(evt));
        if (evt.isCancel()) {
            return evt;
        }
        List<QFilter> filters = new ArrayList<>(evt.getCustomQFilters());
        filters.add(new QFilter("id", "in", pks));
        DynamicObject[] picked = new HRBaseServiceHelper(entity).query(filters.toArray(new QFilter[0]));
        CloseCallBack closeCallBack = evt.getFormShowParameter().getCloseCallBack();
        if (closeCallBack != null) {
            ListSelectedRowCollection rows = new ListSelectedRowCollection();
            for (DynamicObject dy : picked) {
                rows.add(new ListSelectedRow(dy.get("id")));
            }
            closeCallBack.getPlugin().closedCallBack(new ClosedCallBackEvent(closeCallBack.getActionId(), rows));
        } else if (this instanceof MulBasedataEdit) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject dy : picked) {
                rows.add(new DynamicObject("fbasedataid", dy));
            }
            view.getModel().setValue(key, rows);
        } else {
            view.getModel().setValue(key, picked.length == 0 ? null : picked[0]);
        }
        return evt;
    }
}
