// Stand-in for the platform's form metadata cache: reads the shipped formmeta.properties.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.bos.form.operate.FormOperate;

public class FormMetadataCache {
    private static final Properties META = new Properties();

    static {
        // Reads a bundled formmeta.properties once at class load; the platform cache serves
        // metadata from its own store.
        try (InputStreamReader reader = new InputStreamReader(FormMetadataCache.class.getResourceAsStream("/formmeta.properties"), StandardCharsets.UTF_8)) {
            META.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String[] get(String key) {
        String value = META.getProperty(String.valueOf(key));
        return value == null ? null : value.split("\\s*\\|\\s*", -1);
    }

    public static Object getFormOperation(String formId, String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        operate.setPermissionItemId(META.getProperty(formId + "." + operateKey));
        return operate;
    }
}
