// Stand-in for the platform's filter panel; init, setFilter, f7 and search are the host's and the user's acts.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.AfterSearchClickListener;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.FilterContainerInitListener;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;

public class FilterContainer extends Control {
    private String billFormId;
    public FormShowParameter.LocaleString title;
    private final List<AfterSearchClickListener> searchListeners = new ArrayList<>();
    private final List<FilterContainerInitListener> initListeners = new ArrayList<>();
    private final List<Consumer<SetFilterEvent>> setFilterListeners = new ArrayList<>();
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();
    private final Parameter client = new Parameter();
    private final Parameter fast = new Parameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setTitle(FormShowParameter.LocaleString title) {
        this.title = title;
    }

    public void addAfterSearchClickListener(AfterSearchClickListener listener) {
        searchListeners.add(listener);
    }

    public void addFilterContainerInitListener(FilterContainerInitListener listener) {
        initListeners.add(listener);
    }

    public void addSetFilterListeners(Consumer<SetFilterEvent> listener) {
        setFilterListeners.add(listener);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    public FilterContainer getContext() {
        return this;
    }

    public Parameter getClientQueryFilterParameter() {
        return client;
    }

    public Parameter getFastQueryFilterParameter() {
        return fast;
    }

    public List<FilterColumn> init(String... fieldNames) {
        List<FilterColumn> columns = new ArrayList<>();
        for (String fieldName : fieldNames) {
            columns.add(new FilterColumn(fieldName));
        }
        initListeners.forEach(listener -> listener.filterContainerInit(new FilterContainerInitEvent(columns)));
        return columns;
    }

    public List<QFilter> setFilter(String fieldName) {
        SetFilterEvent evt = new SetFilterEvent(fieldName, new ArrayList<>());
        setFilterListeners.forEach(listener -> listener.accept(evt));
        return evt.getQFilters();
    }

    public BeforeF7SelectEvent f7(String fieldName) {
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(fieldName);
        f7Listeners.forEach(listener -> listener.beforeF7Select(evt));
        return evt;
    }

    public void search(Map<String, Object> values, List<QFilter> clientFilters, List<QFilter> fastFilters) {
        client.qFilters = clientFilters;
        fast.qFilters = fastFilters;
        searchListeners.forEach(listener -> listener.click(new SearchClickEvent(values)));
    }

    public static class Parameter {
        private List<QFilter> qFilters = new ArrayList<>();

        public List<QFilter> getQFilters() {
            return new ArrayList<>(qFilters);
        }
    }
}
