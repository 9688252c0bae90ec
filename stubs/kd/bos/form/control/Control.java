// Stand-in for the platform's control: its key, its view and its listeners; click() is the user's click.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;

public class Control {
    public String key;
    public String entity;
    public FormView view;
    public final List<Object> listeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void click() {
        listeners.forEach(listener -> ((AbstractFormPlugin) listener).click(new EventObject(this)));
    }
}
