// Stand-in for the platform's list view, with the import and export framework's calls on the list's bill.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.plugin.AfterLoadStartPageEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;

public class ListView extends FormView {
    public final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(FormShowParameter param, FormView parent) {
        super(param, parent);
    }

    public List<DynamicObject> search(QFilter... filters) {
        SetFilterEvent evt = new SetFilterEvent(null, new ArrayList<>(Arrays.asList(filters)));
        fire(plugin -> plugin.setFilter(evt));
        List<DynamicObject> bills = new ArrayList<>(Arrays.asList(new HRBaseServiceHelper(getEntityId()).query(evt.getQFilters().toArray(new QFilter[0]))));
        // This stub sorts in memory by only the first field of the order-by text. The platform
        // hands the whole order-by to its query, so later sort keys count there but are ignored
        // here.
        String[] order = evt.getOrderBy() == null ? new String[]{""} : evt.getOrderBy().split(",")[0].split(" ");
        if (!order[0].isEmpty()) {
            Comparator<DynamicObject> comparator = Comparator.comparing(bill -> (Comparable<Object>) bill.get(order[0]));
            bills.sort(order.length > 1 && "desc".equals(order[1]) ? comparator.reversed() : comparator);
        }
        return bills;
    }

    public void filterSearch(Map<String, List<Object>> commonFilter, List<QFilter> filters) {
        fire(plugin -> plugin.filterContainerSearchClick(new FilterContainerSearchClickArgs(commonFilter, filters)));
    }

    public List<Map<String, Object>> packageData(List<DynamicObject> bills) {
        List<DynamicObject> rows = new ArrayList<>();
        bills.forEach(bill -> rows.addAll(bill.getDynamicObjectCollection("entryentity")));
        fire(plugin -> plugin.beforePackageData(new BeforePackageDataEvent(rows)));
        List<Map<String, Object>> page = new ArrayList<>();
        for (DynamicObject row : rows) {
            Map<String, Object> cells = new HashMap<>();
            for (Control column : controls.values()) {
                PackageDataEvent evt = new PackageDataEvent(column, row);
                evt.setFormatValue(row.get(column.key));
                fire(plugin -> plugin.packageData(evt));
                cells.put(column.key, evt.getFormatValue());
            }
            page.add(cells);
        }
        return page;
    }

    private <T> T plugin(String kind) {
        return newInstance(FormMetadataCache.get(getEntityId() + "." + kind)[0]);
    }

    public List<DynamicObject> export() {
        AfterQueryDataEventArgs args = new AfterQueryDataEventArgs(Arrays.asList(new HRBaseServiceHelper(getEntityId()).query()));
        this.<HRExportPlugin>plugin("export").afterQueryData(args);
        return args.getDataList();
    }

    public String importStart() {
        AfterLoadStartPageEventArgs args = new AfterLoadStartPageEventArgs(param.getPageId());
        this.<HRImportPlugin>plugin("import").afterLoadStartPage(args);
        return args.getExtParams();
    }

    public DynamicObject[] importRefBd(String extParams, String fieldId, String entity) {
        BeforeQueryRefBdEventArgs args = new BeforeQueryRefBdEventArgs(fieldId, extParams);
        this.<HRImportPlugin>plugin("import").beforeQueryRefBd(args);
        return new HRBaseServiceHelper(entity).query(args.getFilters());
    }

    public Map<ValidatorEnum, AbstractValidateHandler> importValidators() {
        BeforeInitValidatorEventArgs args = new BeforeInitValidatorEventArgs();
        this.<HRImportPlugin>plugin("import").beforeInitValidator(args);
        return args.validators;
    }
}
