// Stand-in for the platform's form data model: one data entity with its entry rows; setValue fires propertyChanged.
package kd.bos.entity.datamodel;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;

/**
 * A class here, whereas the platform's IDataModel is an interface. It holds one entity, and
 * setValue with a row index always targets the view's entry grid.
 */
public class IDataModel {
    private final FormView view;
    private DynamicObject data = new DynamicObject();
    private boolean init;

    public IDataModel(FormView view) {
        this.view = view;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    public void load(DynamicObject data) {
        this.data = data;
    }

    public void createNewData() {
        data = new DynamicObject();
        view.fire(plugin -> plugin.afterCreateNewData(new EventObject(this)));
    }

    public void beginInit() {
        init = true;
    }

    public void endInit() {
        init = false;
    }

    public void setValue(String key, Object value) {
        setValue(data, key, value);
    }

    public void setValue(String key, Object value, int row) {
        setValue(entry().get(row), key, value);
    }

    private void setValue(DynamicObject target, String key, Object value) {
        Object oldValue = target.get(key);
        target.set(key, value);
        if (!init) {
            PropertyChangedArgs args = new PropertyChangedArgs(target.getDataEntityType().getProperties().get(key), new ChangeData(oldValue, value));
            view.fire(plugin -> plugin.propertyChanged(args));
        }
    }

    private DynamicObjectCollection entry() {
        return data.getDynamicObjectCollection(view.entryGrid().key);
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        rows.add(new DynamicObject("seq", rows.size() + 1));
        return rows.size() - 1;
    }

    public int getEntryRowCount(String entryKey) {
        return data.getDynamicObjectCollection(entryKey).size();
    }

    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
    }

    public void deleteEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        rows.remove(row);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).set("seq", i + 1);
        }
    }
}
