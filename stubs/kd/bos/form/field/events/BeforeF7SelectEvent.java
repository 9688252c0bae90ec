// Stand-in for the platform's before-F7 event: the field, the F7 list's show parameter, custom params and filters.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent {
    private final String fieldName;
    private final ListShowParameter formShowParameter = new ListShowParameter();
    private final Map<String, Object> customParams = new HashMap<>();
    private final List<QFilter> customQFilters = new ArrayList<>();
    private boolean cancel;

    public BeforeF7SelectEvent(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * The platform gives the field's own property metadata; this stub builds a new FieldProp from
     * the field name alone.
     */
    public IDataEntityProperty getProperty() {
        return new FieldProp(fieldName, 0);
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
