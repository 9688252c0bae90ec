// Stand-in for the platform's filter search event.
package kd.bos.form.control.events;

import java.util.Map;

public class SearchClickEvent {
    private final Map<String, Object> filterValues;

    public SearchClickEvent(Map<String, Object> filterValues) {
        this.filterValues = filterValues;
    }

    public Object getFilterValue(String fieldName) {
        return filterValues.get(fieldName);
    }
}
