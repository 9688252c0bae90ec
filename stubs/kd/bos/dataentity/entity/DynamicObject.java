// Stand-in for the platform's data entity: named values, read through dotted names and "<basedata>_id".
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;

public class DynamicObject implements Serializable {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    private final Set<Integer> bizChanged = new HashSet<>();

    /**
     * Takes alternating keys and values, whereas the platform's DynamicObject is built from a
     * DynamicObjectType.
     */
    public DynamicObject(Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
    }

    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object ref = get(key.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(key.substring(dot + 1)) : null;
        }
        if (!values.containsKey(key) && key.endsWith("_id")) {
            Object ref = values.get(key.substring(0, key.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get("id") : null;
        }
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
        int ordinal = getDataEntityType().getProperties().get(key).getOrdinal();
        bizChanged.add(ordinal);
        bizChanged.add(ordinal + 1);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        if (get(key) == null && key.indexOf('.') < 0) {
            values.put(key, new DynamicObjectCollection());
        }
        return (DynamicObjectCollection) get(key);
    }

    public Type getDataEntityType() {
        return new Type();
    }

    public Type getDynamicObjectType() {
        return new Type();
    }

    public State getDataEntityState() {
        return new State();
    }

    /**
     * Properties are derived from the values held, in insertion order. A key's ordinal therefore
     * shifts as keys are added, and a null value counts as basedata with an "_id" companion. The
     * platform's type comes from entity metadata instead.
     */
    public class Type {
        public Map<String, IDataEntityProperty> getProperties() {
            Map<String, IDataEntityProperty> props = new LinkedHashMap<>();
            List<String> keys = new ArrayList<>(values.keySet());
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                if (values.get(key) == null || values.get(key) instanceof DynamicObject) {
                    props.put(key, new BasedataProp(key, 2 * i));
                    props.put(key + "_id", new FieldProp(key + "_id", 2 * i + 1));
                } else {
                    props.put(key, new FieldProp(key, 2 * i));
                }
            }
            return props;
        }
    }

    public class State {
        public void setBizChanged(int ordinal, boolean changed) {
            if (changed) {
                bizChanged.add(ordinal);
            } else {
                bizChanged.remove(ordinal);
            }
        }

        public boolean isBizChanged(int ordinal) {
            return bizChanged.contains(ordinal);
        }
    }
}
