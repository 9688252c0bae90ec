// Stand-in for the platform's entry grid over the model's entry rows; selectRow() is the user's focus.
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;

public class EntryGrid extends Control {
    private int focusRow = -1;

    public void selectRow(int row) {
        focusRow = row;
    }

    public EntryGrid getEntryData() {
        return this;
    }

    public EntryGrid getEntryState() {
        return this;
    }

    public DynamicObject[] getDataEntitys() {
        return view.getModel().getDataEntity().getDynamicObjectCollection(key).toArray(new DynamicObject[0]);
    }

    public int getFocusRow() {
        return focusRow;
    }
}
