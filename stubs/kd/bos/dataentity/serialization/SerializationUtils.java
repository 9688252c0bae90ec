// Stand-in for the platform's serialization helper: Java serialization in Base64, and JSON through Gson.
package kd.bos.dataentity.serialization;

import java.io.Serializable;
import java.util.Base64;

import com.google.gson.Gson;

public class SerializationUtils {
    public static String serializeToBase64(Object obj) {
        return Base64.getEncoder().encodeToString(org.apache.commons.lang3.SerializationUtils.serialize((Serializable) obj));
    }

    public static <T> T deSerializeFromBase64(String str) {
        return org.apache.commons.lang3.SerializationUtils.deserialize(Base64.getDecoder().decode(str));
    }

    public static String toJsonString(Object obj) {
        return new Gson().toJson(obj);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
