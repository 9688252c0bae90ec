// Stand-in for the platform's query filter: "property cp value", ANDed nests, tested against data entities.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;

public class QFilter implements Serializable {
    private String property;
    private final String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public Object getOriginValue() {
        return value;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(filter));
        return this;
    }

    public List<QFilterNest> getNests(boolean recursive) {
        return nests;
    }

    public String toSerializedString() {
        return SerializationUtils.toJsonString(this);
    }

    public boolean test(DynamicObject dy) {
        return values(dy, property).stream().anyMatch(this::matches) && nests.stream().allMatch(nest -> nest.filter.test(dy));
    }

    private boolean matches(Object field) {
        Object left = field instanceof DynamicObject ? ((DynamicObject) field).get("id") : field;
        if ("in".equals(cp)) {
            Collection<?> range = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
            return range.stream().anyMatch(v -> compare(left, v) == 0);
        }
        int result = compare(left, value);
        return cp.contains("=") && result == 0 || left != null && (cp.contains(">") && result > 0 || cp.contains("<") && result < 0);
    }

    private static int compare(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return Long.compare(((Number) left).longValue(), ((Number) right).longValue());
        }
        if (left == null || right == null || left.getClass() != right.getClass()) {
            return Objects.equals(String.valueOf(left), String.valueOf(right)) ? 0 : 1;
        }
        return ((Comparable<Object>) left).compareTo(right);
    }

    private static List<Object> values(Object target, String path) {
        List<Object> found = new ArrayList<>();
        if (target instanceof Collection) {
            ((Collection<?>) target).forEach(row -> found.addAll(values(row, path)));
        } else if (path.isEmpty() || !(target instanceof DynamicObject)) {
            found.add(target);
        } else {
            int dot = path.indexOf('.');
            String head = dot < 0 ? path : path.substring(0, dot);
            found.addAll(values(((DynamicObject) target).get(head), dot < 0 ? "" : path.substring(dot + 1)));
        }
        return found;
    }

    public static class QFilterNest implements Serializable {
        private final QFilter filter;

        QFilterNest(QFilter filter) {
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
