// Stand-in for the platform's list column.
package kd.bos.entity.list.column;

import kd.bos.form.control.Control;

public class AbstractColumnDesc extends Control {
    public String getFieldKey() {
        return key;
    }
}
