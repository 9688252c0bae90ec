// Stand-in for the attendance library's data entity helper.
package kd.wtc.wtbs.business.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {
    public static long getBaseDataId(DynamicObject dy, String key) {
        return dy.getLong(key);
    }

    public static Map<String, Object> convertDy2Map(DynamicObject dy) {
        Map<String, Object> map = new HashMap<>();
        dy.getDataEntityType().getProperties().keySet().forEach(key -> map.put(key, dy.get(key)));
        return map;
    }
}
