// Stand-in for the HR platform's data service: one in-memory store of entities in place of the database.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.SerializationUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();
    private static long lastId = 100000L;
    private final String entity;

    public HRBaseServiceHelper(String entity) {
        this.entity = entity;
    }

    public static void clear() {
        STORE.clear();
    }

    private Map<Object, DynamicObject> rows() {
        return STORE.computeIfAbsent(entity, key -> new LinkedHashMap<>());
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    public DynamicObject queryOne(Object pk) {
        DynamicObject row = rows().get(key(pk));
        return row == null ? null : SerializationUtils.clone(row);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Arrays.stream(pks).map(HRBaseServiceHelper::key).distinct().map(this::queryOne).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] query(QFilter... filters) {
        return rows().values().stream().filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(SerializationUtils::clone).toArray(DynamicObject[]::new);
    }

    public Object saveOne(DynamicObject dy) {
        if (dy.get("id") == null) {
            dy.set("id", ++lastId);
        }
        rows().put(key(dy.get("id")), SerializationUtils.clone(dy));
        return dy.get("id");
    }
}
