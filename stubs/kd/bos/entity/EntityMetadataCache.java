// Stand-in for the platform's entity metadata cache.
package kd.bos.entity;

import kd.bos.form.FormMetadataCache;

public class EntityMetadataCache {
    public static Object getDataEntityOperate(String entity, String operateKey) {
        return FormMetadataCache.getFormOperation(entity, operateKey);
    }
}
