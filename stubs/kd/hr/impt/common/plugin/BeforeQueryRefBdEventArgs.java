// Stand-in for the HR import framework's reference lookup event.
package kd.hr.impt.common.plugin;

import kd.bos.orm.query.QFilter;

public class BeforeQueryRefBdEventArgs {
    private final String fieldId;
    private final String extParams;
    private QFilter[] filters = new QFilter[0];

    public BeforeQueryRefBdEventArgs(String fieldId, String extParams) {
        this.fieldId = fieldId;
        this.extParams = extParams;
    }

    public boolean isImportInvoke() {
        return false;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getExtParams() {
        return extParams;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}
